/*
 * Keeps a title, an array of sticker paths and a raw content string, and turns the content into
 * ContentInfo entries each time setContent is called. Entries from earlier calls stay in the list
 * until clearList empties it, and haveSticker only reports whether that list holds anything, text
 * entries included.
 */
package mobi.alriro.squarequick.service;

import java.util.ArrayList;
import java.util.List;

public class NotifyInfo {
    private String title;
    private String[] stickerPath;
    private String content;
    private List<ContentInfo> infos = new ArrayList<>();

    // Content is a ':'-separated list of entries prefixed with "sticker " or "text "
    public void setContentInfo() {
        // An empty string or one with no ':' yields no entries, so a lone "text hi" without a
        // separator is dropped.
        if (content.isEmpty() || !content.contains(":")) return;
        String[] strs = content.split(":");
        for (String str : strs) {
            ContentInfo contentInfo = new ContentInfo();
            if (str.contains("sticker ")) {
                // The index of "sticker " plus its 8 characters skips the prefix: "x sticker
                // a.png" gives "a.png"; a piece holding both prefixes becomes IMAGE because this
                // test comes first.
                contentInfo.setStickerPath(str.substring(str.indexOf("sticker ") + 8));
                contentInfo.setType(ContentInfo.Type.IMAGE);
            } else if (str.contains("text ")) {
                contentInfo.setContent(str.substring(str.indexOf("text ") + 5));
                contentInfo.setType(ContentInfo.Type.TEXT);
            }
            // A piece matching neither prefix is still added, with every field null.
            infos.add(contentInfo);
        }

    }

    public boolean haveSticker() {
        if (infos.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public List<ContentInfo> getInfos() {
        return infos;
    }

    public void clearList() {
        infos.clear();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStickerPath(String[] stickerPath) {
        this.stickerPath = stickerPath;
    }

    public void setContent(String content) {
        this.content = content;
        setContentInfo();
    }

    public String getTitle() {
        return title;
    }

    public String[] getStickerPath() {
        return stickerPath;
    }

    public String getContent() {
        return content;
    }
}
