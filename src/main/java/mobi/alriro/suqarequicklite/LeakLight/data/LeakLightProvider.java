/*
 * Builds the list of light-leak overlay entries from the app's assets once and serves them by
 * position through ResProvider. getInstance creates the singleton lazily, and its constructor runs
 * loadItems. loadItems adds a placeholder original entry first, then one entry for each file in
 * lightleaks/images2, then one for each file in lightleaks/images. Each entry is a
 * FilterBitmapTask that pairs an icon with a full image, both read from assets and set to screen
 * blending.
 */
package mobi.alriro.suqarequicklite.LeakLight.data;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BlendMode;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import mobi.alriro.suqarequicklite.AppResources;

public class LeakLightProvider implements ResProvider {

    private Context context;
    private static LeakLightProvider instance;
    List<BaseRes> items = new ArrayList<>();

    /**
     * Not synchronized; the first caller creates the instance, so the asset listing in loadItems
     * runs on that caller's thread.
     */
    public static LeakLightProvider getInstance() {
        if (instance == null)
            instance = new LeakLightProvider();
        return instance;
    }



    private LeakLightProvider() {
        // Takes the application context from AppHelper rather than a caller's context.
        context = AppHelper.appContext;
        loadItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseRes getResAt(int position) {
        return items.get(position);
    }

    /**
     * Marks both the icon and the image as asset type, so the file names passed in are
     * asset-relative paths such as folder plus "/" plus file name.
     */
    protected FilterBitmapTask createItem(Context context,
                                            String name, String iconFileName,
                                            String imageFileName, BlendMode mode) {
        FilterBitmapTask item = new FilterBitmapTask();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setType(BaseRes.ResType.ASSERT);

        item.setImageFileName(imageFileName);
        item.setImageType(BaseRes.ResType.ASSERT);
        item.setFilterType(mode);

        return item;
    }
    public void loadItems() {
        try {
            String folder = "lightleaks/images2";
            String iconFolder = "lightleaks/icons2";
            String[] files = context.getAssets().list(folder);
            String[] iconfiles = context.getAssets().list(iconFolder);
            // i numbers the entries for their names and icon ids; j indexes the icon listing
            // alongside the image files.
            int i = 0,j=0;

            // 加入一个占位图，实现原图效果
                BaseRes a=createItem(context, AppHelper.appContext.getResources().getString( AppResources.StringRes.original),
                        "lightleaks/none/icon.jpg",
                        "lightleaks/none/img.jpg", BlendMode.BLEND_SCREEN);
                // Added before the loops so it sits at index 0, which the adapter labels as the
                // original.
                items.add(a);
            // Icons are matched to images by list index, so both folders must list in matching
            // order and the icon folder needs at least as many files. With three files in images2,
            // entries C0 to C2 land at indices 1 to 3.
            for (String file : files) {
                BaseRes item = createItem(context,
                        "C"+(i),
                        iconFolder + "/" + iconfiles[j], folder + "/" + file,
                        BlendMode.BLEND_SCREEN);
                // The icon id is i-1, so C0, C1 and C2 get ids -1, 0 and 1.
                item.setIconId(i-1);
                items.add(item);
                i++;j++;
            }

            folder = "lightleaks/images";
            iconFolder = "lightleaks/icons";
            files = context.getAssets().list(folder);
            iconfiles = context.getAssets().list(iconFolder);
            // Both counters reset, so the L series also starts at L0. Here the icon id equals the
            // name number (L0 gets 0), unlike the C series, which is shifted by one.
            i = 0;j=0;
            for (String file : files) {
                BaseRes item = createItem(context,
                        "L"+(i),
                        iconFolder + "/" + iconfiles[j], folder + "/" + file,
                        BlendMode.BLEND_SCREEN);
                item.setIconId(i++);
                items.add(item);j++;
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
