/*
 * Supplies StickerItem entries through ResProvider's getCount and getResAt. The constructor
 * chooses a source from the banner icon of the given BgImageRes. With an empty icon it scans
 * sticker files on disk into localStickers and leaves stickers empty. With "foto" it builds asset
 * paths of the form folder/N plus extension. With any other icon it prefixes those paths with a
 * resolved cache directory and marks the items online. A null BgImageRes leaves both lists null,
 * so getCount returns 0.
 */
package mobi.alriro.pattern;

import android.content.Context;
import android.os.Environment;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.download.BaseDownloader;
import midatix.github.com.base_libs.download.ResourceManager;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;
import midatix.github.com.base_libs.pkg.PackageUtil;
import midatix.github.com.base_libs.sticker2.StickerItem;
import mobi.alriro.pattern.bean.PatternBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PatternStickerLoader implements ResProvider {
    /**
     * stickers is served by getResAt. localStickers holds files found on disk and is read with the
     * 1-based index of getLocalSticker.
     */
    private List<StickerItem> stickers;
    private List<StickerItem> localStickers;

    private Context context;

    public PatternStickerLoader(Context context, BgImageRes bgImageRes) {
        this.context = context;
        if (bgImageRes == null) {
            return;
        }
        stickers = new ArrayList<>();
        if (bgImageRes.getBanner().getIcon().equals("")) {
            loadLocalStickers();
        } else {
            if (bgImageRes.getBanner().getIcon().equals("foto")) {
                List<PatternBean> list = bgImageRes.getItems();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        String f = list.get(i).getFolder();
                        String ic = list.get(i).getFileName();
                        // N counts from 1. For example, folder "f" at i=0 with extension ".png"
                        // gives "f/1.png". That path is used as both name and icon, while the
                        // image file name is the bean's fileName.
                        String st = f + "/" + (i + 1) + list.get(i).getExtension();
                        stickers.add(createSticker(context, st, st, ic, BaseRes.ResType.ASSERT));
                    }
                }
            } else if (bgImageRes.getBanner().getIcon().equals("golden") || bgImageRes.getBanner().getIcon().equals("love")) {
                List<PatternBean> list = bgImageRes.getItems();
                // The cache directory is resolved once from the first item's folder, the list size
                // and the first item's extension. It is null for a null or empty list, in which
                // case the loop does not run.
                String cacheDir = list == null || list.isEmpty() ? null : ResourceManager.resolveCachedDir(list.get(0).getFolder(), list.size(), list.get(0).getExtension());
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        String f = list.get(i).getFolder();
                        String ic = list.get(i).getFileName();
                        // Example: cacheDir "c", folder "f", i=0, extension ".png" gives
                        // "c/f/1.png".
                        String st = cacheDir + "/" + f + "/" + (i + 1) + list.get(i).getExtension();
                        // Same fields as the "foto" branch, plus the online flag. The type is
                        // still ASSERT.
                        stickers.add(createTrackedSticker(context, st, st, ic, BaseRes.ResType.ASSERT));
                    }
                }

            } else {
                List<PatternBean> list = bgImageRes.getItems();
                // This branch builds items exactly as the golden/love branch does.
                String cacheDir = list == null || list.isEmpty() ? null : ResourceManager.resolveCachedDir(list.get(0).getFolder(), list.size(), list.get(0).getExtension());
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        String f = list.get(i).getFolder();
                        String ic = list.get(i).getFileName();
                        String st = cacheDir + "/" + f + "/" + (i + 1) + list.get(i).getExtension();
                        stickers.add(createTrackedSticker(context, st, st, ic, BaseRes.ResType.ASSERT));
                    }
                }

            }

        }
    }

    /**
     * Name and icon receive the same path, and both the resource type and the image type are set
     * to the given type.
     */
    private StickerItem createSticker(Context context, String name, String iconFN, String imageFN, BaseRes.ResType type) {
        StickerItem s = new StickerItem();
        s.setContext(context);
        s.setName(name);
        s.setType(type);
        s.setIconFileName(iconFN);
        s.setImageFileName(imageFN);
        s.setImageType(type);
        return s;
    }

    @Override
    public int getCount() {
        if (stickers == null) {
            return 0;
        }
        return stickers.size();
    }

    @Override
    public BaseRes getResAt(int location) {
        // Indexes stickers directly. An out-of-range location throws IndexOutOfBoundsException,
        // and a null list throws NullPointerException.
        return stickers.get(location);
    }

    public StickerItem getLocalSticker(int location) {
        // location is 1-based, so location 1 returns element 0.
        return localStickers.get(location - 1);
    }


    /**
     * Must run before getLocalCount or getLocalSticker. Of the constructor's cases, only the
     * empty-icon case calls it.
     */
    public void loadLocalStickers() {
        localStickers = new ArrayList<>();
        String packageName = context.getPackageName();
        String packDir = PackageUtil.getPackageDirName(packageName);

        String dirs = Environment.getExternalStorageDirectory().getPath() + "/" + packDir + AppHelper.smallDiyStickerDir;

        File file = new File(dirs);
        collectFiles(file, localStickers);
        // Each directory's result comes out sorted by collectFiles, so reversing it gives
        // descending compareTo order.
        Collections.reverse(localStickers);

        File file1 = BaseDownloader.getDirectory(AppHelper.smallDiyStickerDir);
        List<StickerItem> list = new ArrayList<>();
        collectFiles(file1, list);
        Collections.reverse(list);

        // The final order puts the downloader directory's files first, followed by the
        // external-storage files. The localStickers list object is reused rather than replaced.
        list.addAll(localStickers);
        localStickers.clear();
        localStickers.addAll(list);
    }

    /**
     * Walks the tree recursively. Every non-directory path becomes a CACHE-type item whose name is
     * the file name and whose icon and image are the absolute path.
     */
    private void collectFiles(File f, List<StickerItem> list) {
        if (f.isDirectory()) {
            File[] listFiles = f.listFiles();
            if (listFiles == null) {
                return;
            }
            for (int i = 0; i < listFiles.length; i++) {
                collectFiles(listFiles[i], list);
            }
        } else {
            // Zero-length files are deleted from disk, yet processing continues and an item is
            // still created for the path.
            if (f == null || f.length() == 0) {
                f.delete();
            }
            String path = f.getAbsolutePath();
            // Takes the text after the last '/'. For example, "/a/b/x.png" gives "x.png".
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            String packageName = "";
            String name = packageName + fileName;
            StickerItem s = new StickerItem();
            s.setContext(context);
            s.setName(name);
            s.setIconFileName(path);
            s.setImageFileName(path);
            s.setType(BaseRes.ResType.CACHE);
            s.setImageType(BaseRes.ResType.CACHE);
            list.add(s);
        }
        // Sorts the whole shared list after every call, including every recursive call, so parent
        // levels re-sort the entries their children added.
        Collections.sort(list, new Comparator<StickerItem>() {

            @Override
            public int compare(StickerItem o1, StickerItem o2) {
                return o1.compareTo(o2);
            }
        });
    }

    /**
     * Throws NullPointerException unless loadLocalStickers has run.
     */
    public int getLocalCount() {
        return localStickers.size();
    }

    /**
     * Identical to createSticker except that the item is flagged as online.
     */
    private StickerItem createTrackedSticker(Context context, String name, String iconFN, String imageFN, BaseRes.ResType type) {
        StickerItem s = new StickerItem();
        s.setContext(context);
        s.setName(name);
        s.setType(type);
        s.setIconFileName(iconFN);
        s.setImageFileName(imageFN);
        s.setImageType(type);
        s.setOnline(true);
        return s;
    }

}
