/*
 * Builds the stored display orders for stickers, backgrounds and patterns once per process, saving
 * each as a comma-separated name list in the Sort preferences group. Each order is built only
 * while its stored value is empty. For stickers and backgrounds, a non-empty sort file in the
 * cache's .sort folder is used first. Otherwise, as with patterns every time, the resource
 * directory is listed and its entries are joined oldest-modified first. BannerManager.loadBanners
 * reads Sort_Sticker back to reorder its banners.
 */
package app.service;

import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.FileUtils;

import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;

import com.common.log.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class ResourceSorter {

    /**
     * Cleared after the first sortAll so later calls in the same process do nothing.
     */
    public static boolean sortPending = true;

    // Builds the stored sort orders only on the first call
    public static void sortAll(){
        // The three calls can run in any order, since each uses its own key; each method catches
        // its own errors, so the flag is cleared even when a sort fails.
        if(sortPending){
            sortStickers();
            sortBackgrounds();
            sortPatterns();
            sortPending = false;
        }
    }

    private static void sortPatterns() {
        String param = "";
        try {
            // A non-empty stored Sort_Pattern is kept; only an empty or missing value is rebuilt.
            if(TextUtils.isEmpty((String) BoolPrefStore.get(AppHelper.appContext, "Sort", "Sort_Pattern", ""))){
                String url = ResourceDownloader.cacheRoot + "/photocollage//.pattern/";
                // listFiles returns null when the folder is missing or not a directory, which
                // leaves the stored value empty.
                File[] files = new File(url).listFiles();
                if(files == null){
                    return;
                }

                // Oldest files first
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // Only the sign of the difference matters; for example, times 2000 and
                        // 5000 give -3000, so lhs sorts first.
                        long lastModified = lhs.lastModified() - rhs.lastModified();

                        if (lastModified > 0) {
                            return 1;
                        } else if (lastModified == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }

                    @Override
                    public boolean equals(Object obj) {
                        return true;
                    }
                });

                LogUtil.log("文件存储 " + Arrays.toString(files));

                // Each name gets a trailing comma, so entries a and b give "a,b,"; every entry is
                // included, files as well as folders.
                for(int i=0; i<files.length; i++){
                    param += files[i].getName() + ",";
                }

                // An empty directory stores an empty string, so a later build will try again.
                BoolPrefStore.put(AppHelper.appContext, "Sort", "Sort_Pattern", param);
            }

        } catch (Exception e) {
            // Errors are only printed; the stored order stays as it was.
            e.printStackTrace();
        }
    }


    private static void sortBackgrounds() {
        try {
            if(TextUtils.isEmpty((String) BoolPrefStore.get(AppHelper.appContext, "Sort", "Sort_Bg", ""))){
                // A non-empty bg_sort.txt is stored verbatim and replaces the directory scan.
                String sort = FileUtils.readText(ResourceDownloader.cacheRoot + "/photocollage//.sort/bg_sort.txt");
                if (!TextUtils.isEmpty(sort)) {
                    BoolPrefStore.put(AppHelper.appContext, "Sort", "Sort_Bg", sort);
                    return;
                }
                // This folder is found through DownloadManager.getDirectory, not cacheRoot as the
                // patterns folder is.
                File[] files = new File(DownloadManager.getDirectory("").getAbsolutePath() + "/photocollage/.newbackgroud/").listFiles();
                if(files == null){
                    return;
                }

                // Oldest files first
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        long lastModified = lhs.lastModified() - rhs.lastModified();

                        if (lastModified > 0) {
                            return 1;
                        } else if (lastModified == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }

                    @Override
                    public boolean equals(Object obj) {
                        return true;
                    }
                });

                for(int i=0; i<files.length; i++){
                    // Leaves the bg_icon entry out of the order.
                    if(!files[i].getName().equals("bg_icon")){
                        sort += files[i].getName() + ",";
                    }
                }

                LogUtil.log("bg排序 " + sort);

                BoolPrefStore.put(AppHelper.appContext, "Sort", "Sort_Bg", sort);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void sortStickers() {
        try {
            if(TextUtils.isEmpty((String) BoolPrefStore.get(AppHelper.appContext, "Sort", "Sort_Sticker", ""))){
                // A non-empty sticker_sort.txt is stored verbatim and replaces the directory scan.
                String sort = FileUtils.readText(ResourceDownloader.cacheRoot + "/photocollage//.sort/sticker_sort.txt");
                if (!TextUtils.isEmpty(sort)) {
                    BoolPrefStore.put(AppHelper.appContext, "Sort", "Sort_Sticker", sort);
                    return;
                }

                File[] files = new File(DownloadManager.getDirectory("").getAbsolutePath() + "/photocollage/.stickers/").listFiles();
                if(files == null){
                    return;
                }

                // Oldest files first
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        long lastModified = lhs.lastModified() - rhs.lastModified();

                        if (lastModified > 0) {
                            return 1;
                        } else if (lastModified == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }

                    @Override
                    public boolean equals(Object obj) {
                        return true;
                    }
                });

                for(int i=0; i<files.length; i++){
                    // Leaves out sticker_icon and online; the remaining names are the icon names
                    // that BannerManager.loadBanners matches against.
                    if(!files[i].getName().equals("sticker_icon") && !files[i].getName().equals("online")){
                        sort += files[i].getName() + ",";
                    }
                }

                BoolPrefStore.put(AppHelper.appContext, "Sort", "Sort_Sticker", sort);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
