/*
 * Builds the list of stickers for one banner, choosing the source by the banner's icon value.
 * "online" takes the stored id list in shuffled order and points at PNG files in the online
 * sticker folder. "history" reads the history folder, sorts it, trims it to 200 files and deletes
 * the rest from disk. Any other value makes numbered stickers 1 to getNumber(), either from assets
 * for local sticker and brush groups or from downloaded paths. Any exception during this is
 * printed, and the list keeps whatever was added before it.
 */
package mobi.alriro.newsticker.source;

import android.content.Context;

import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.bean.FileComparator;
import midatix.github.com.base_libs.bean.FileInfo;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;
import midatix.github.com.base_libs.sticker2.StickerRes;

import com.common.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BannerStickerList implements ResProvider {
    private List<StickerRes> stickers;
    private String[] names;
    private Context context;

    public BannerStickerList(Context context, NewBannerBean newBannerBean) {
        this.context = context;
        // With no banner, stickers stays null; getCount then reports 0, so no position is valid.
        if (newBannerBean == null) return;
        stickers = new ArrayList<>();
        try {
            // A null icon throws here, and the catch below leaves an empty list.
            String type = newBannerBean.getIcon();
            if (type.equals("online")) {
                names = loadOnlineNames();
                List<String> namesList = new ArrayList<>();
                for (int i = 0; i < names.length; i++) {
                    String name = names[i];
                    System.out.print(name + ", ");
                    namesList.add(name);
                }
                // The order is random on every construction, so positions are not stable between
                // instances.
                Collections.shuffle(namesList);

                String path = DownloadManager.getDirectory( "/.online_sticker/")+File.separator;


                for (String name : namesList) {
                    String sourcePath = path+name+".png";
                    // Entries use full file paths on storage and are flagged online through
                    // createLocalSticker.
                    StickerRes sticker = createLocalSticker(context, name+".png", sourcePath,
                            sourcePath, BaseRes.ResType.ASSERT);
                    stickers.add(sticker);
                }
                return;
            } else if (type.equals("history")) {
                File file = DownloadManager.getDirectory( "/.history/");
                File[] files = file.listFiles();
                // listFiles returns null when the folder is missing or not a directory; either
                // that or an empty folder leaves the list empty.
                if(files==null) return;
                if (files.length<1){
                    return;
                }
                LogUtil.log("history:" + files.length);
                ArrayList<FileInfo> fileInfos=new ArrayList<>();
                for (int i=0;i<files.length;i++){
                    File historyFile=files[i];
                    FileInfo fileInfo=new FileInfo();
                    fileInfo.setFileName(historyFile.getName());
                    fileInfo.setFilePath(historyFile.getPath());
                    fileInfo.setModifiedData(historyFile.lastModified());
                    fileInfos.add(fileInfo);
                }
                try {
                    // If the comparator throws, the failure is printed and the files keep the
                    // order listFiles gave.
                    Collections.sort(fileInfos,new FileComparator()); //排序
                }catch (Exception e){
                    e.printStackTrace();
                }
                //最多200个，删除200个以后的数据
                if (fileInfos.size() > 199) {
                    // Entries at index 200 and above are deleted from disk and dropped, so 250
                    // files leave the first 200 in sorted order; with exactly 200 files nothing is
                    // removed.
                    int i = 0;
                    Iterator<FileInfo> it = fileInfos.iterator();
                    while (it.hasNext()) {
                        FileInfo fileInfo = it.next();
                        if(i>199){
                            LogUtil.log("file:"+fileInfo.getFilePath());
                            FileUtils.deleteFile(new File(fileInfo.getFilePath()));
                            it.remove();
                        }
                        i++;
                    }
                }
                LogUtil.log("list："+fileInfos);

                for (FileInfo fileInfo:fileInfos){
                    StickerRes sticker = createLocalSticker(context, fileInfo.getFileName(), fileInfo.getFilePath(),
                            fileInfo.getFilePath(), BaseRes.ResType.ASSERT);
                    stickers.add(sticker);
                }
                return;
            } else {
                int number = newBannerBean.getNumber();
                String suffix = newBannerBean.getImgType();

                // Numbering starts at 1; a number of 0 or less adds nothing.
                for (int i = 1; i <= number; i++) {
                    String sname;
                    String stickerIcon;
                    if (newBannerBean.isLocal() && "sticker".equals(newBannerBean.getGroup())) {
                        // For icon "cat" and suffix ".png", i = 3 gives the name
                        // "stickers/cat_3.png" and the asset file "stickers/cat/3.png".
                        sname = i + suffix;
                        stickerIcon = "stickers/" + newBannerBean.getIcon() + "_" + sname;
                        String file = "stickers/" + newBannerBean.getIcon() + "/" + sname;
                        StickerRes sticker = createStickerFromAsset(context, stickerIcon, file,
                                file, BaseRes.ResType.ASSERT);
                        stickers.add(sticker);
                    } else if (newBannerBean.isLocal() && "brush_sticker".equals(newBannerBean.getGroup())) {//局部贴纸
                        sname = i + suffix;
                        stickerIcon = "brushsticker/" + newBannerBean.getIcon() + "_" + sname;
                        String file = "brushsticker/" + newBannerBean.getIcon() + "/" + sname;
                        StickerRes sticker = createStickerFromAsset(context, stickerIcon, file, file,
                                BaseRes.ResType.ASSERT);
                        stickers.add(sticker);
                    } else {
                        String numStr;
                        // These sets use plain numbers; all others pad numbers below 10, so i = 7
                        // gives "07.png" and i = 12 gives "12.png".
                        if (newBannerBean.getGroup().equals("brush_sticker") || newBannerBean.getIcon().equals("yummy") ||
                                newBannerBean.getIcon().equals("cartoon") || newBannerBean.getIcon().equals("emoji") || newBannerBean.getIcon().equals("frame")) {
                            numStr = i + suffix;
                        } else {
                            numStr = i < 10 ? "0" + i + suffix : i + suffix;
                        }
                        stickerIcon = newBannerBean.getIcon() + File.separator + numStr;
                        String path = ResourceDownloader.getStickerPath(stickerIcon);
                        LogUtil.log("贴纸单图 " + path);
                        // The name follows the same "stickers/icon_number" pattern as the asset
                        // case, while the files come from the downloaded sticker path.
                        StickerRes sticker = createLocalSticker(context, "stickers/" + newBannerBean.getIcon() + "_" + numStr, path, path,
                                BaseRes.ResType.ASSERT);
                        stickers.add(sticker);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private String[] loadOnlineNames() {
        // A comma-separated string from stored preferences, with AppHelper.stickerIds
        // passed as the default.
        String ids = (String) BoolPrefStore.get(context, "sticker_online_only", "refresh_local_item", AppHelper.stickerIds);
        return ids.split(",");
    }


    /**
     * Identical to createLocalSticker except that the online flag is not set, so the paths are
     * treated as assets.
     */
    private StickerRes createStickerFromAsset(Context context, String name, String iconFile, String imageFile,
                                               BaseRes.ResType type) {
        StickerRes sticker = new StickerRes();
        sticker.setContext(context);
        sticker.setName(name);
        sticker.setType(type);
        sticker.setIconFileName(iconFile);
        sticker.setImageFileName(imageFile);
        sticker.setImageType(type);
        return sticker;
    }

    private StickerRes createLocalSticker(Context context, String name, String iconFile, String imageFile,
                                           BaseRes.ResType type) {
        StickerRes sticker = new StickerRes();
        sticker.setContext(context);
        sticker.setName(name);
        sticker.setType(type);
        sticker.setIconFileName(iconFile);
        sticker.setImageFileName(imageFile);
        sticker.setImageType(type);
        sticker.setOnline(true);
        return sticker;
    }


    @Override
    public BaseRes getResAt(int pos) {
        return stickers.get(pos);
    }

    @Override
    public int getCount() {
        if (stickers == null) {
            return 0;
        }
        return stickers.size();

    }
}
