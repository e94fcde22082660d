/*
 * Keeps one process-wide, ordered list of background group entries, each a BackgroundInfo wrapping
 * a NewBannerBean, which getBeans builds lazily through init. init adds built-in groups chosen by
 * AppHelper.unusedFlagY, then groups from BaseCollageActivity.bgList. Without that flag it also
 * appends a "setting" entry and reorders groups from a saved comma-separated preference. The
 * reorder resolves names through beanMap and calls addOrMoveBean, which inserts or moves a group
 * to index 2. BaseCollageActivity.bgList must be non-null before the first getBeans call.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ConfigReader;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.filter.BgFilter;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import com.example.base.res.Res;
import mobi.alriro.module_bgview.res.BackgroundInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BgBannerManager {
    /**
     * Null until init runs. Order matters because addOrMoveBean always inserts at index 2.
     */
    public static List<BaseImageRes> beans;


    /**
     * Maps icon name to built-in bean. Only the non-flag branch fills it, with gradient, golden,
     * dark, valentine and valentine2, and only the reorder pass reads it.
     */
    public static Map<String,NewBannerBean> beanMap;


    /**
     * Icon and image both get aIconFile and are typed as assets. Every caller passes empty
     * strings, so an entry is told apart only by its banner bean.
     */
    private static BackgroundInfo newStickerItem(Context context, String name, String aIconFile, NewBannerBean newBannerBean){
        BackgroundInfo b = new BackgroundInfo();
        b.setContext(context);
        b.setImageType(BaseRes.ResType.ASSERT);
        b.setType(BaseRes.ResType.ASSERT);
        b.setImageFileName(aIconFile);

        b.setIconFileName(aIconFile);

        b.setName(name);

        b.setBannerBean(newBannerBean);
        return b;
    }

    /**
     * Replaces both static collections, so running it again discards any earlier ordering or
     * insertions.
     */
    public static void  init(Context context){
        beans = new ArrayList<>();
        beanMap = new HashMap<>();
        NewBannerBean fiterBean = new NewBannerBean();
        // With the flag set, nine built-in groups are added in this fixed order, without image
        // counts or button icons.
        if(AppHelper.unusedFlagY){
            NewBannerBean newBannerBean = new NewBannerBean();
            newBannerBean.setGroup("bg");
            newBannerBean.setIcon(WHITE);
            newBannerBean.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean.setLocal(true);
            addItem(context,newBannerBean);

            NewBannerBean newBannerBean12 = new NewBannerBean();
            newBannerBean12.setGroup("bg");
            newBannerBean12.setIcon(BLACK);
            newBannerBean12.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean12.setLocal(true);
            addItem(context,newBannerBean12);

            NewBannerBean newBannerBean13 = new NewBannerBean();
            newBannerBean13.setGroup("bg");
            newBannerBean13.setIcon(PICKER);
            newBannerBean13.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean13.setLocal(true);
            addItem(context,newBannerBean13);

            NewBannerBean newBannerBean1 = new NewBannerBean();
            newBannerBean1.setGroup("bg");
            newBannerBean1.setIcon(BLUR);
            newBannerBean1.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean1.setLocal(true);
            addItem(context,newBannerBean1);

            NewBannerBean newBannerBean2 = new NewBannerBean();
            newBannerBean2.setGroup("bg");
            newBannerBean2.setIcon(MOSAIC);
            newBannerBean2.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean2.setLocal(true);
            addItem(context,newBannerBean2);

            NewBannerBean newBannerBean3 = new NewBannerBean();
            newBannerBean3.setGroup("bg");
            newBannerBean3.setIcon(DOUBLE_BLUR);
            newBannerBean3.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean3.setLocal(true);
            addItem(context,newBannerBean3);

            NewBannerBean newBannerBean5 = new NewBannerBean();
            newBannerBean5.setGroup("bg");
            newBannerBean5.setIcon(GRADIENT);
            newBannerBean5.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean5.setLocal(true);
            addItem(context,newBannerBean5);

            NewBannerBean newBannerBean6 = new NewBannerBean();
            newBannerBean6.setGroup("bg");
            newBannerBean6.setIcon(PHOTO);
            newBannerBean6.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean6.setLocal(true);
            addItem(context,newBannerBean6);

            NewBannerBean newBannerBean4 = new NewBannerBean();
            newBannerBean4.setGroup("bg");
            newBannerBean4.setIcon(COLOR);
            newBannerBean4.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean4.setLocal(true);
            addItem(context,newBannerBean4);

        }else{
            // "brush" lands at index 0 and "color" at index 1. Because addOrMoveBean inserts at
            // index 2, these two keep their places through the later reordering.
            NewBannerBean newBannerBean = new NewBannerBean();
            newBannerBean.setGroup("bg");
            newBannerBean.setIcon("brush");
            newBannerBean.setLocal(true);
            newBannerBean.setBgIcon(Res.btn_backdrop_00);
            addItem(context,newBannerBean);

            NewBannerBean newBannerBean4 = new NewBannerBean();
            newBannerBean4.setGroup("bg");
            newBannerBean4.setIcon(COLOR);
            newBannerBean4.setLocal(true);
            newBannerBean4.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean4.setBgIcon(Res.bg_btn_color);
            addItem(context,newBannerBean4);

            // The 27 local ".jpg" images are resolved by BgBannerList as
            // newbackgroud/gradient/1.jpg to 27.jpg. The beanMap key equals the icon so the saved
            // sort names can find it.
            NewBannerBean newBannerBean5 = new NewBannerBean();
            newBannerBean5.setGroup("bg");
            newBannerBean5.setIcon(GRADIENT);
            newBannerBean5.setOnline(false);
            newBannerBean5.setLocal(true);
            newBannerBean5.setNumber(27);
            newBannerBean5.setBgCollage(false);
            newBannerBean5.setImgType(".jpg");
            newBannerBean5.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean5.setBgIcon(Res.btn_gradient);
            beanMap.put("gradient",newBannerBean5);
            addItem(context,newBannerBean5);

            // Same pattern for the remaining built-in groups: golden with 11 images, dark with 14,
            // valentine with 17 and valentine2 with 10.
            NewBannerBean newBannerBean6 = new NewBannerBean();
            newBannerBean6.setGroup("bg");
            newBannerBean6.setIcon("golden");
            newBannerBean6.setOnline(false);
            newBannerBean6.setLocal(true);
            newBannerBean6.setNumber(11);
            newBannerBean6.setImgType(".jpg");
            newBannerBean6.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean6.setBgIcon(Res.btn_golden);
            beanMap.put("golden",newBannerBean6);
            addItem(context,newBannerBean6);

            NewBannerBean newBannerBean16 = new NewBannerBean();
            newBannerBean16.setGroup("bg");
            newBannerBean16.setIcon("dark");
            newBannerBean16.setOnline(false);
            newBannerBean16.setLocal(true);
            newBannerBean16.setNumber(14);
            newBannerBean16.setImgType(".jpg");
            newBannerBean16.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean16.setBgIcon(Res.btn_dark);
            beanMap.put("dark",newBannerBean16);
            addItem(context,newBannerBean16);



            NewBannerBean newBannerBean2 = new NewBannerBean();
            newBannerBean2.setGroup("bg");
            newBannerBean2.setIcon("valentine");
            newBannerBean2.setOnline(false);
            newBannerBean2.setLocal(true);
            newBannerBean2.setNumber(17);
            newBannerBean2.setImgType(".jpg");
            newBannerBean2.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean2.setBgIcon(Res.btn_valentine);
            beanMap.put("valentine",newBannerBean2);
            addItem(context,newBannerBean2);

            NewBannerBean newBannerBean3 = new NewBannerBean();
            newBannerBean3.setGroup("bg");
            newBannerBean3.setIcon("valentine2");
            newBannerBean3.setOnline(false);
            newBannerBean3.setLocal(true);
            newBannerBean3.setNumber(10);
            newBannerBean3.setImgType(".jpg");
            newBannerBean3.initLanguage(BaseCollageActivity.languageMaps);
            newBannerBean3.setBgIcon(Res.btn_valentine2);
            beanMap.put("valentine2",newBannerBean3);
            addItem(context,newBannerBean3);
        }

        // With the flag set, every bgList group is added. The named icons are forced local, so
        // BgBannerList builds their paths under the bundled newbackgroud folder instead of online
        // paths.
        if(AppHelper.unusedFlagY){
            for (NewBannerBean bannerBean: BaseCollageActivity.bgList) {
                if(bannerBean.getIcon().equals("lovered")||bannerBean.getIcon().equals("love")
                        ||bannerBean.getIcon().equals("sweet_heart")
                        ||bannerBean.getIcon().equals("funny_heart")
                        ||bannerBean.getIcon().equals("valentine")
                        ||bannerBean.getIcon().equals("golden")){
                    bannerBean.setLocal(true);
                }

        		addItem(context,bannerBean);
            }
        }else{
            // Without the flag, only groups whose isShow is true are added.
            for (NewBannerBean bannerBean: BaseCollageActivity.bgList) {
                if(bannerBean.isShow()){
                    addItem(context,bannerBean);
                }
            }
            // The settings entry is appended after every group and carries no images.
            NewBannerBean settingBean = new NewBannerBean();
            settingBean.setGroup("bg");
            settingBean.setIcon("setting");
            settingBean.setBgIcon(Res.img_sort_setting);
            addItem(context,settingBean);

            // saved sort order of the background groups, comma separated
            String p = (String) ConfigReader.get(context, "Sort", "Sort_Bg", "");
            // For example, the saved value "golden,dark" splits into the two tokens "golden" and
            // "dark".
            String[] s = p.split(",");
            List<LocalStickerBean> localStickerBeans = new ArrayList<>();
            for (int i=0;i<s.length;i++){
                // A built-in name resolves through beanMap. Otherwise every bgList entry with that
                // icon is wrapped, so duplicate icons in bgList yield several moves.
                NewBannerBean newBannerBean = beanMap.get(s[i]);
                if(newBannerBean == null){
                    for (int j = 0; j < BaseCollageActivity.bgList.size(); j++) {
                        if(BaseCollageActivity.bgList.size()>0) {
                            if(BaseCollageActivity.bgList.get(j).getIcon().equals(s[i])){
                                LocalStickerBean localStickerBean = new LocalStickerBean();
                                localStickerBean.setBean(BaseCollageActivity.bgList.get(j));
                                localStickerBean.setIcon(s[i]);
                                localStickerBeans.add(localStickerBean);
                            }
                        }
                    }

                }else{
                    LocalStickerBean localStickerBean = new LocalStickerBean();
                    localStickerBean.setBean(newBannerBean);
                    localStickerBean.setIcon(s[i]);
                    localStickerBeans.add(localStickerBean);
                }
            }
            // Each saved group is moved to index 2 in turn, so later tokens push earlier ones
            // down. With "golden,dark" the list ends as brush, color, dark, golden, …, which is
            // the saved order reversed.
            for (int i = 0; i < localStickerBeans.size(); i++) {
                addOrMoveBean(context,localStickerBeans.get(i).getBean());
            }
        }

    }

    /**
     * Looks for an existing entry with the same icon. index stays 0 when nothing matches, so 0
     * doubles as the not-found marker.
     */
    public static void addOrMoveBean(Context context, NewBannerBean bean) {
        if(beans == null) return;
        int index = 0;
        for (int i = 0; i < beans.size(); i++) {
            // Every element is cast to BackgroundInfo, which holds because newStickerItem creates
            // them all. A local match ends the search at once. For a non-local match, the method
            // returns unchanged when BgFilter filters, disables or restricts the bean; otherwise
            // the last matching position wins.
            if(((BackgroundInfo) beans.get(i)).getBean().getIcon().equals(bean.getIcon())){
                if(((BackgroundInfo) beans.get(i)).getBean().isLocal()) {
                    index = i;
                    break;
                }
                if(!(BgFilter.isFiltered(bean) || BgFilter.isDisabled(bean) || BgFilter.isRestricted(bean))) {
                    index = i;
                }else {
                    return;
                }
            }
        }
        int t = 0;
        // When no match is found, a new entry is inserted at index 2, but for a non-local bean
        // only if it passes the BgFilter checks. The list must already hold at least two entries,
        // or add(2) throws IndexOutOfBoundsException.
        if(index == 0){
            if(bean.isLocal()){
                beans.add(2,newStickerItem(context, "", "", bean));
            }else{
                if(!(BgFilter.isFiltered(bean) || BgFilter.isDisabled(bean) || BgFilter.isRestricted(bean))) {
                    beans.add(2,newStickerItem(context, "", "", bean));
                }
            }
        }else{
            // move the existing item to position 2
            BaseImageRes remove = beans.get(index);
            // Removes exactly the element at index by counting positions, then it is reinserted at
            // 2. For example, with index 7, entries at positions 2 to 6 shift to 3 to 7.
            Iterator<BaseImageRes> it = beans.iterator();
            while (it.hasNext()){
                BaseImageRes next = it.next();
                if(t == index){
                    it.remove();
                }
                t++;
            }
            beans.add(2,remove);
        }
    }

    /**
     * These icon keys are matched against NewBannerBean icons. COLOR equals the "color" string
     * that BgBannerList checks to build palette tiles.
     */
    public static String PHOTO = "photo";
    public static String WHITE = "white";
    public static String BLACK = "black";
    public static String GRADIENT = "gradient";
    public static String COLOR = "color";
    public static String BLUR = "blur";
    public static String MOSAIC = "mosaic";
    public static String DOUBLE_BLUR = "doubleblur";
    public static String PICKER = "picker";

    /**
     * Runs init only on the first call and returns the shared list itself, so callers see later
     * addOrMoveBean changes.
     */
    public static List<BaseImageRes> getBeans(final Context context){
        if(beans == null){
            init(context);
        }
        return beans;
    }

    /**
     * Appends at the end, so the order of addItem calls fixes the base order. beans must already
     * exist, which holds only inside init.
     */
    private static void addItem(Context context, NewBannerBean lens) {
        beans.add(newStickerItem(context, "", "", lens));
    }
}
