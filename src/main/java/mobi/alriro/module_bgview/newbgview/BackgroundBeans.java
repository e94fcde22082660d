/*
 * Builds and caches a static list of BgItem entries, each wrapping one NewBannerBean, in one of
 * two layouts chosen by AppHelper.simpleBgMode. In simple mode the list holds nine fixed tool
 * entries followed by every bean of BaseCollageActivity.bgList. Otherwise it holds brush, color,
 * five built-in asset groups that are also recorded in beanMap, the bgList beans marked as shown
 * and a setting entry; the group order saved in preferences is then applied by re-inserting each
 * named group at index 2 through addSortedBean. stickers and beanMap are shared static state: load
 * replaces both, and getStickers reads the cached list.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;

import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import app.banner.BannerManager;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import module.bgview.res.R;
import app.background.BgItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BackgroundBeans {

    /**
     * Stays null until the first load; each call to load replaces it with a new list.
     */
    public static List<BaseImageRes> stickers;

    private static void addBean(Context context, NewBannerBean bean) {
        // Entries carry empty id and file names; what they show comes from the wrapped banner
        // bean.
        BgItem item = createStickerItem(context, "", "", bean);
        stickers.add(item);
    }

    /**
     * Loads only on first use. Later calls return the same list, even if AppHelper.simpleBgMode or
     * BaseCollageActivity.bgList has changed since.
     */
    public static List<BaseImageRes> getStickers(Context context) {
        if (stickers == null) {
            load(context);
        }
        return stickers;
    }


    public static void load(Context context) {

        stickers = new ArrayList<>();
        beanMap = new HashMap<>();
        // This first bean is never added; only the non-simple branch replaces it before use.
        NewBannerBean bean = new NewBannerBean();

        // Simple mode adds the nine tool entries in a fixed order: white, black, picker, blur,
        // mosaic, double blur, gradient, photo and color.
        if (AppHelper.simpleBgMode) {

            NewBannerBean bgWhole = new NewBannerBean();
            bgWhole.setGroup("bg");
            bgWhole.setIcon(whiteIcon);
            bgWhole.initLanguage(BaseCollageActivity.languageMaps);
            bgWhole.setLocal(true);
            addBean(context,bgWhole);

            NewBannerBean black = new NewBannerBean();
            black.setGroup("bg");
            black.setIcon(blackIcon);
            black.initLanguage(BaseCollageActivity.languageMaps);
            black.setLocal(true);
            addBean(context, black);

            NewBannerBean picker = new NewBannerBean();
            picker.setGroup("bg");
            picker.setIcon(pickerIcon);
            picker.initLanguage(BaseCollageActivity.languageMaps);
            picker.setLocal(true);
            addBean(context, picker);

            NewBannerBean blur = new NewBannerBean();
            blur.setGroup("bg");
            blur.setIcon(blurIcon);
            blur.initLanguage(BaseCollageActivity.languageMaps);
            blur.setLocal(true);
            addBean(context, blur);

            NewBannerBean mosaic = new NewBannerBean();
            mosaic.setGroup("bg");
            mosaic.setIcon(mosaicIcon);
            mosaic.initLanguage(BaseCollageActivity.languageMaps);
            mosaic.setLocal(true);
            addBean(context, mosaic);

            NewBannerBean doubleBlur = new NewBannerBean();
            doubleBlur.setGroup("bg");
            doubleBlur.setIcon(doubleBlurIcon);
            doubleBlur.initLanguage(BaseCollageActivity.languageMaps);
            doubleBlur.setLocal(true);
            addBean(context, doubleBlur);

            NewBannerBean gradient = new NewBannerBean();
            gradient.setGroup("bg");
            gradient.setIcon(gradientIcon);
            gradient.initLanguage(BaseCollageActivity.languageMaps);
            gradient.setLocal(true);
            addBean(context, gradient);

            NewBannerBean photo = new NewBannerBean();
            photo.setGroup("bg");
            photo.setIcon(photoIcon);
            photo.initLanguage(BaseCollageActivity.languageMaps);
            photo.setLocal(true);
            addBean(context, photo);

            NewBannerBean color = new NewBannerBean();
            color.setGroup("bg");
            color.setIcon(colorIcon);
            color.initLanguage(BaseCollageActivity.languageMaps);
            color.setLocal(true);
            addBean(context, color);

        } else {
            // The first two entries, brush and color, take indices 0 and 1; later re-sorting
            // inserts at index 2, so these two stay in front.
            bean = new NewBannerBean();
            bean.setGroup("bg");
            bean.setIcon("brush");
            bean.setLocal(true);
            bean.setBgIcon(R.drawable.brush);
            addBean(context, bean);

            bean = new NewBannerBean();
            bean.setGroup("bg");
            bean.setIcon(colorIcon);
            bean.setLocal(true);
            bean.initLanguage(BaseCollageActivity.languageMaps);
            bean.setBgIcon(R.drawable.color_picker);
            addBean(context, bean);

            // Each of the five built-in groups gets a number, ".jpg" as image type and a drawable,
            // and is stored in beanMap under its icon name, so the saved sort order can find it by
            // that name. Only gradient also sets setBgCollage(false).
            bean = new NewBannerBean();
            bean.setGroup("bg");
            bean.setIcon(gradientIcon);
            bean.setOnline(false);
            bean.setLocal(true);
            bean.setNumber(27);
            bean.setBgCollage(false);
            bean.setImgType(".jpg");
            bean.initLanguage(BaseCollageActivity.languageMaps);
            bean.setBgIcon(R.drawable.gradient_bg);
            beanMap.put("gradient", bean);
            addBean(context, bean);

            bean = new NewBannerBean();
            bean.setGroup("bg");
            bean.setIcon("golden");
            bean.setOnline(false);
            bean.setLocal(true);
            bean.setNumber(11);
            bean.setImgType(".jpg");
            bean.initLanguage(BaseCollageActivity.languageMaps);
            bean.setBgIcon(R.drawable.golden_bg);
            beanMap.put("golden", bean);
            addBean(context, bean);

            bean = new NewBannerBean();
            bean.setGroup("bg");
            bean.setIcon("dark");
            bean.setOnline(false);
            bean.setLocal(true);
            bean.setNumber(14);
            bean.setImgType(".jpg");
            bean.initLanguage(BaseCollageActivity.languageMaps);
            bean.setBgIcon(R.drawable.dark_bg);
            beanMap.put("dark", bean);
            addBean(context, bean);

            bean = new NewBannerBean();
            bean.setGroup("bg");
            bean.setIcon("valentine");
            bean.setOnline(false);
            bean.setLocal(true);
            bean.setNumber(17);
            bean.setImgType(".jpg");
            bean.initLanguage(BaseCollageActivity.languageMaps);
            bean.setBgIcon(R.drawable.valentine_bg);
            beanMap.put("valentine", bean);
            addBean(context, bean);

            bean = new NewBannerBean();
            bean.setGroup("bg");
            bean.setIcon("valentine2");
            bean.setOnline(false);
            bean.setLocal(true);
            bean.setNumber(10);
            bean.setImgType(".jpg");
            bean.initLanguage(BaseCollageActivity.languageMaps);
            bean.setBgIcon(R.drawable.valentine2_bg);
            beanMap.put("valentine2", bean);
            addBean(context, bean);
        }
        // Downloaded groups from bgList come after the built-in entries in both modes.
        if (AppHelper.simpleBgMode) {

            for (NewBannerBean newBannerBean : BaseCollageActivity.bgList) {

                // Each bgList entry needs a non-null icon here. setLocal changes the bean inside
                // BaseCollageActivity.bgList itself, so the flag stays after this list is rebuilt.
                if (newBannerBean.getIcon().equals("lovered") || newBannerBean.getIcon().equals("love")
                        || newBannerBean.getIcon().equals("sweet_heart") || newBannerBean.getIcon().equals("funny_heart")
                        || newBannerBean.getIcon().equals("valentine") || newBannerBean.getIcon().equals("golden")) {
                    newBannerBean.setLocal(true);
                }
                addBean(context, newBannerBean);
            }
        } else {
            // In non-simple mode only beans with isShow true are listed.
            for (NewBannerBean newBannerBean : BaseCollageActivity.bgList) {
                if (newBannerBean.isShow()) {
                    addBean(context, newBannerBean);
                }
            }

            //set button
            bean = new NewBannerBean();
            bean.setGroup("bg");
            bean.setIcon("setting");
            bean.setBgIcon(R.drawable.settings);
            addBean(context, bean);
            // apply the saved order of the background groups
            String sortData;
            // The stored value is a comma-separated list of group icon names.
            sortData = (String) BoolPrefStore.get(context, "Sort", "Sort_Bg", "");
            String[] s = sortData.split(",");
            List<LocalStickerBean> stickerBeans = new ArrayList<>();
            for (int m = 0; m < s.length; m++) {
                // Each name is looked up first among the built-in groups in beanMap, then among
                // bgList by icon; a name that matches several bgList beans adds each of them.
                NewBannerBean newBannerBean = beanMap.get(s[m]);

                if (newBannerBean == null) {

                    for (int n = 0; n < BaseCollageActivity.bgList.size(); n++) {
                        if(BaseCollageActivity.bgList.size()>0) {
                            if (BaseCollageActivity.bgList.get(n).getIcon().equals(s[m])) {
                                LocalStickerBean localStickerBean = new LocalStickerBean();
                                localStickerBean.setBean(BaseCollageActivity.bgList.get(n));
                                localStickerBean.setIcon(s[m]);
                                stickerBeans.add(localStickerBean);
                            }
                        }
                    }
                } else {
                    LocalStickerBean localStickerBean = new LocalStickerBean();
                    localStickerBean.setBean(newBannerBean);
                    localStickerBean.setIcon(s[m]);
                    stickerBeans.add(localStickerBean);
                }
            }

            // Every addSortedBean inserts at index 2, so the saved names end up in reverse order
            // from index 2: "dark,golden" first moves dark to index 2, then golden to index 2,
            // leaving golden at 2 and dark at 3.
            for (int i = 0; i < stickerBeans.size(); i++) {
                addSortedBean(context, stickerBeans.get(i).getBean());
            }
        }
    }


    // Moves a matching entry to index 2, or inserts the bean there if none matches.
    public static void addSortedBean(Context c, NewBannerBean bean) {

        // Does nothing until a list has been loaded.
        if (stickers != null) {

            int position = 0;

            // Scans by icon name. A local match stops the scan; a non-local match returns at once
            // if the bean is pro-locked, needs an ad or is not downloaded, otherwise its index is
            // recorded and the scan goes on, so the last such match wins.
            for (int i = 0; i < stickers.size(); i++) {
                if (((BgItem) (stickers.get(i))).getBannerBean().getIcon().equals(bean.getIcon())) {
                    if (((BgItem) (stickers.get(i))).getBannerBean().isLocal()) {
                        position = i;
                        break;
                    } else {
                        if (BannerManager.isProLocked(bean) || BannerManager.shouldShowAd(bean)
                                || BannerManager.isNotDownloaded(bean)) return;
                    }
                    position = i;
                }
            }

            // 0 also means "no match", so a match found at index 0 is handled like no match and a
            // new item is inserted instead of being moved.
            if (position != 0) {
                BaseImageRes item = stickers.get(position);
                int index = 0;
                // Walks the list and removes the element at the recorded position, the same result
                // as removing by index.
                Iterator<BaseImageRes> it = stickers.iterator();
                while (it.hasNext()) {
                    it.next();
                    if (index == position) {
                        it.remove();
                    }
                    index++;
                }
                // add(2, ...) needs at least two entries left after the removal, otherwise it
                // throws IndexOutOfBoundsException.
                stickers.add(2, item);
            } else {
                // With no match, local beans are always inserted; other beans only when they are
                // not pro-locked, need no ad and are downloaded.
                if (bean.isLocal()) {
                    BgItem item = createStickerItem(c, "", "", bean);
                    stickers.add(2, item);
                } else {
                    if (BannerManager.isProLocked(bean) || BannerManager.shouldShowAd(bean) ||
                            BannerManager.isNotDownloaded(bean)) {
                    } else {
                        BgItem item = createStickerItem(c, "", "", bean);
                        stickers.add(2, item);
                    }
                }
            }
        }
    }

    /**
     * Wraps a bean in a BgItem of asset type for both resource and image, with the given id as
     * name and the given name as both file names; every caller here passes empty strings.
     */
    private static BgItem createStickerItem(Context c, String id, String name, NewBannerBean bean) {
        BgItem item = new BgItem();
        item.setContext(c);
        item.setType(BaseRes.ResType.ASSERT);
        item.setImageType(BaseRes.ResType.ASSERT);
        item.setImageFileName(name);
        item.setIconFileName(name);
        item.setName(id);
        item.setBannerBean(bean);
        return item;

    }

    /**
     * Maps the icon names of the five built-in groups to their beans; it is filled only in
     * non-simple mode and read when applying the saved order.
     */
    public static Map<String, NewBannerBean> beanMap;

    /**
     * Icon names the list entries are created with; the adapter compares a banner icon with
     * "color", the value of colorIcon.
     */
    public static String photoIcon = "photo";
    public static String blurIcon = "blur";
    public static String mosaicIcon = "mosaic";
    public static String doubleBlurIcon = "doubleblur";
    public static String whiteIcon = "white";
    public static String blackIcon = "black";
    public static String gradientIcon = "gradient";
    public static String colorIcon = "color";
    public static String pickerIcon = "picker";

}
