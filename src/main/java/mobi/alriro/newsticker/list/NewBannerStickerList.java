/*
 * Builds the sticker list for one banner entry and serves it through the ResProvider count/index
 * interface. The constructor picks a source from the bean's icon value. "online" gives a shuffled
 * list of IDs stored in preferences, and "history" gives the image files in the history directory.
 * Any other icon gives a numbered series of images, taken either from app assets or from the
 * downloaded sticker directory. Each entry comes from one of two factory methods that differ only
 * in the online flag. All building happens once in the constructor; getCount and getResAt only
 * read the result.
 */
package mobi.alriro.newsticker.list;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.bean.FileComparator;
import midatix.github.com.base_libs.bean.FileInfo;
import midatix.github.com.base_libs.bean.NewBannerBean;
import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.download.ResourceManager;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;
import midatix.github.com.base_libs.sticker2.StickerRes;

import com.common.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NewBannerStickerList implements ResProvider {
    /**
     * Filled once by the constructor; it stays null when the bean is null, and getCount then
     * reports zero.
     */
    private List<StickerRes> stickers;
    /**
     * IDs read from preferences; set only in the online branch.
     */
    private String[] onlineNames;
    private Context context;


    /**
     * Any exception thrown while building, including one from a null icon or group on the bean, is
     * caught at the end, so the list keeps whatever entries were added before the failure.
     */
    public NewBannerStickerList(Context context, NewBannerBean newBannedBean) {
        this.context = context;
        if (newBannedBean == null) {
            return;
        }
        stickers = new ArrayList<>();
        try {
            if (newBannedBean.getIcon().equals("online")) {//获取在线贴纸
                onlineNames = loadOnlineNames();
                List<String> list = new ArrayList<>();
                for (int i = 0; i < onlineNames.length; i++) {
                    System.out.print(onlineNames[i] + ", ");
                    list.add(onlineNames[i]);
                }
                // Shuffled, so each new instance shows the online stickers in a fresh random
                // order.
                Collections.shuffle(list);
                // Each ID maps to <ID>.png in the online sticker directory, and that one path
                // serves as both icon and full image.
                String path = ResourceManager.getDirectory("/.online_sticker/") + File.separator;
                String imgName = ".png";
                for (String idName : list) {
                    String fileName = idName + imgName;
                    String filePath = path + fileName;
                    StickerRes item = createOnlineSticker(context, fileName, filePath, filePath, BaseRes.ResType.ASSERT);
                    stickers.add(item);
                }
                return;
            } else if (newBannedBean.getIcon().equals("history")) {//获取贴纸编辑历史贴纸
                File[] sticker_files = DownloadManager.getDirectory("/.history/").listFiles();
                // A null result (directory missing or unreadable) and an empty directory both
                // leave the list empty.
                if (sticker_files == null) {
                    return;
                } else if (sticker_files.length < 1) {
                    return;
                }
                LogUtil.log("history:" + sticker_files.length);
                ArrayList<FileInfo> list = new ArrayList<FileInfo>();
                FileInfo item;
                for (int i = 0; i < sticker_files.length; i++) {
                    File file = sticker_files[i];
                    item = new FileInfo();
                    item.setFileName(file.getName());
                    item.setFilePath(file.getPath());
                    item.setModifiedData(file.lastModified());
                    list.add(item);
                }
                try {
                    // A sort failure is only logged, so the files then keep the listFiles order,
                    // which is not guaranteed.
                    Collections.sort(list, new FileComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list.size() > 199) {//贴纸编辑历史文件最多保留200个
                    Iterator<FileInfo> iterator = list.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        FileInfo fileInfo = iterator.next();
                        // Indices 0 to 199 are kept. For example, with 250 files the 50 at indices
                        // 200 to 249 are deleted from disk and dropped from the list, while
                        // exactly 200 files removes nothing.
                        if (index > 199) {//删除多余的贴纸编辑历史文件
                            LogUtil.log("file:" + fileInfo.getFilePath());
                            FileUtils.deleteFile(new File(fileInfo.getFilePath()));
                            iterator.remove();
                        }
                        index += 1;
                    }
                }
                LogUtil.log("list：" + list);
                for (FileInfo fileInfo : list) {//将贴纸编辑历史贴纸加入到list
                    StickerRes it = createOnlineSticker(context, fileInfo.getFileName(), fileInfo.getFilePath(), fileInfo.getFilePath(), BaseRes.ResType.ASSERT);
                    stickers.add(it);
                }
                return;
            }
            // Numbered series: image i is named <i><imgType> for i from 1 to the bean's number, so
            // a number below 1 adds nothing.
            String imgName = newBannedBean.getImgType();
            for (int i = 1; i <= newBannedBean.getNumber(); i++) {
                if (newBannedBean.isLocal() && "sticker".equals(newBannedBean.getGroup())) {
                    String _iconFileName = i + imgName;
                    StickerRes item = createLocalSticker(context, "stickers/" + newBannedBean.getIcon() + "_" + _iconFileName, "stickers/" + newBannedBean.getIcon() + "/" + _iconFileName, "stickers/" + newBannedBean.getIcon() + "/" + _iconFileName, BaseRes.ResType.ASSERT);
                    stickers.add(item);
                } else if (newBannedBean.isLocal() && "brush_sticker".equals(newBannedBean.getGroup())) {
                    String _iconFileName = i + imgName;
                    StickerRes item = createLocalSticker(context, "brushsticker/" + newBannedBean.getIcon() + "_" + _iconFileName, "brushsticker/" + newBannedBean.getIcon() + "/" + _iconFileName, "brushsticker/" + newBannedBean.getIcon() + "/" + _iconFileName, BaseRes.ResType.ASSERT);
                    stickers.add(item);
                } else {
                    String _iconFileName;
                    // Downloaded sets pad single digits to two, except for the brush-sticker group
                    // and the listed icons. With icon "abc" and ".png", i = 3 gives 03.png and i =
                    // 12 gives 12.png, while icon "emoji" gives 3.png.
                    if (newBannedBean.getGroup().equals("brush_sticker") || newBannedBean.getIcon().equals("yummy") || newBannedBean.getIcon().equals("cartoon") || newBannedBean.getIcon().equals("emoji") || newBannedBean.getIcon().equals("frame")) {
                        _iconFileName = i + imgName;
                    } else {
                        if (i < 10) {
                            _iconFileName = "0" + i + imgName;
                        } else {
                            _iconFileName = i + imgName;
                        }
                    }
                    String filePath = ResourceManager.getStickerPath(newBannedBean.getIcon() + File.separator + _iconFileName);
                    LogUtil.log("贴纸单图 " + filePath);
                    StickerRes item = createOnlineSticker(context, newBannedBean.getIcon() + "_" + _iconFileName, filePath, filePath, BaseRes.ResType.ASSERT);
                    stickers.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private StickerRes createLocalSticker(Context context, String name, String iconFileName, String imageFileName, BaseRes.ResType imageType) {
        StickerRes sticker = new StickerRes();
        sticker.setContext(context);
        sticker.setName(name);
        sticker.setType(imageType);
        sticker.setIconFileName(iconFileName);
        sticker.setImageFileName(imageFileName);
        sticker.setImageType(imageType);
        return sticker;
    }

    /**
     * Same as createLocalSticker but marks the entry online. Every branch except local assets uses
     * it, history files included.
     */
    private StickerRes createOnlineSticker(Context context, String name, String iconFileName, String imageFileName, BaseRes.ResType imageType) {
        StickerRes sticker = new StickerRes();
        sticker.setContext(context);
        sticker.setName(name);
        sticker.setType(imageType);
        sticker.setIconFileName(iconFileName);
        sticker.setImageFileName(imageFileName);
        sticker.setImageType(imageType);
        sticker.setOnline(true);
        return sticker;
    }

    private String[] loadOnlineNames() {
        // The stored comma-separated ID string falls back to AppHelper.stickerIds when nothing is
        // saved. A stored value that is not a String makes the cast throw, and the constructor's
        // catch absorbs that.
        String ids = (String) BoolPrefStore.get(context, "sticker_online_only", "refresh_local_item", AppHelper.stickerIds);
        return ids.split(",");
    }

    @Override
    public int getCount() {
        return stickers == null ? 0 : stickers.size();
    }

    @Override
    public BaseRes getResAt(int index) {
        // Expects an index below getCount().
        return stickers.get(index);
    }
}
