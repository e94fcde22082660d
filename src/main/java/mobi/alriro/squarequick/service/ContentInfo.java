/*
 * Holds one entry parsed from a NotifyInfo content string: an IMAGE entry carries a sticker path,
 * a TEXT entry carries text, and type stays null when neither prefix matched.
 */
package mobi.alriro.squarequick.service;

public class ContentInfo {
    private String stickerPath;
    private String content;
    public Type type;

    public String getStickerPath() {
        return stickerPath;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public enum Type {
        IMAGE, TEXT
    }
}
