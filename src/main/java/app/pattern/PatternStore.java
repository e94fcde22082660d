/*
 * Builds and holds the ordered list of pattern entries shown to the user. The list starts with two
 * fixed local entries, followed by every pattern in BaseCollageActivity.patternList flagged
 * isShow; createItem wraps each one in a BgImageRes whose image list comes from buildColors.
 * getItems fills the shared static field items lazily, and loadItems rebuilds it and then applies
 * a saved sort order by calling moveToTop once per matching name. moveToTop moves an entry to
 * position 2, just after the fixed entries, only when all three BannerManager checks pass.
 * buildColors maps an icon name to a fixed list of ColorOption values and returns null for "diy"
 * and for names it has no branch for.
 */
package app.pattern;

import android.content.Context;

import app.banner.BannerManager;
import app.pattern.model.ColorOption;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes.ResType;
import midatix.github.com.base_libs.Utils.AppHelper;
import nocrop.photoeditor.squarequick.R;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the pattern entries as BaseImageRes values, each built as a BgImageRes, in one static list
 * ordered for display.
 */
public class PatternStore{
   /**
    * Shared by every caller and null until getItems or loadItems first runs; moveToTop does
    * nothing while it is null. It is public and mutable, so any code that replaces or edits it
    * changes what the next getItems call returns.
    */
   public static List<BaseImageRes> items;

    /**
     * Wraps the bean with an empty name and title, so the entry is identified only by its banner.
     * Items are appended at the end, so call order decides position until moveToTop runs.
     */
    private static void addItem(Context context, NewBannerBean patternBean) {
        items.add(createItem(context,"","",patternBean));
    }


    /**
     * Builds the list on the first call only. Later calls return the same list object even if
     * patternList or the saved sort has changed since, so a caller that needs fresh data must call
     * loadItems directly.
     */
    public static List<BaseImageRes> getItems(Context ctx) {
        if (items == null) {
            loadItems(ctx);
        }
        return items;

    }

    /**
     * Replaces items with a new list each time rather than clearing it, so a list reference a
     * caller got earlier keeps the old contents. BaseCollageActivity.patternList must be non-null
     * before this runs, because both the isShow loop and the sort matching iterate over it.
     */
    public static void loadItems(Context context) {
        items = new ArrayList<>();

        // The two fixed local entries are added first so they hold positions 0 and 1. moveToTop
        // inserts at index 2, which relies on these two being present.
        NewBannerBean diyBean=new NewBannerBean();
        diyBean.setGroup("pattern");
        diyBean.setIcon("diy");
        diyBean.setOnline(false);
        diyBean.setLocal(true);
        diyBean.setBgIcon(R.drawable.pattern_diy_icon);
        addItem(context,diyBean);

        // Its icon "foto" selects the 20-entry list in buildColors, while "diy" above gets null.
        NewBannerBean fotoBean=new NewBannerBean();
        fotoBean.setGroup("pattern");
        fotoBean.setIcon("foto");
        fotoBean.setOnline(false);
        fotoBean.setLocal(true);
        fotoBean.setBgIcon(R.drawable.pattern_foto_icon);
        addItem(context,fotoBean);

        // Only patterns flagged isShow get an item here, in the order of BaseCollageActivity.patternList,
        // until the saved sort below rearranges them.
        for (NewBannerBean b : BaseCollageActivity.patternList){
            // isShow filters only this append. The sort step below scans all of patternList, so a
            // hidden pattern named in the saved order can still reach moveToTop.
            if (b.isShow()){
                addItem(context,b);
            }
        }

        // The sort order is a comma-separated list of icon names. It is read through
        // AppHelper.appContext, not the context passed in, and the cast assumes the store returns
        // a String here.
        String patternSort = (String) BoolPrefStore.get(AppHelper.appContext, "Sort",
                "Sort_Pattern", "");
        // Each token is compared exactly with icon names, with no trimming. A stored value such as
        // "a, b" therefore tries to match "a" and " b".
        String[] strings = patternSort.split(",");
        // Holds one LocalStickerBean per match. Only getBean is used afterwards; the icon copy
        // feeds the log line alone.
        List<LocalStickerBean> sortedBeans = new ArrayList<LocalStickerBean>();
        // The outer loop follows the saved order and the inner loop scans patternList. A name that
        // matches several patterns with the same icon yields one entry per match, and a name that
        // matches nothing is skipped.
        for (int i = 0; i < strings.length; i++) {
            for (int i1 = 0; i1 < BaseCollageActivity.patternList.size(); i1++) {
                if (BaseCollageActivity.patternList.get(i1).getIcon().equals(strings[i])){
                    LocalStickerBean s = new LocalStickerBean();
                    s.setBean(BaseCollageActivity.patternList.get(i1));
                    s.setIcon(strings[i]);
                    LogUtil.log("图案排序 "+s.getIcon());
                    sortedBeans.add(s);
                }
            }
        }

        // Each moveToTop puts its bean at index 2 and pushes earlier moved ones down, so the saved
        // order comes out reversed. With saved "a,b" and both passing the checks, the list becomes
        // [diy, foto, a, ...] after a, then [diy, foto, b, a, ...] after b. A name saved twice is
        // moved twice, and its last move decides its place.
        for (int i = 0; i < sortedBeans.size(); i++) {
            moveToTop(context,sortedBeans.get(i).getBean());
        }
    }

    /**
     * Both callers pass "" for name and title, so the image and icon file names are empty and the
     * banner bean carries the pattern's identity. The item keeps the given context; when called
     * from loadItems, that is the caller's context, not AppHelper.appContext.
     */
    private static BgImageRes createItem(Context context, String name, String title, NewBannerBean bean) {
        BgImageRes item = new BgImageRes();
        item.setContext(context);
        // Type and image type are both set to ASSERT for every entry built here, including the two
        // fixed local ones.
        item.setType(ResType.ASSERT);
        item.setImageType(ResType.ASSERT);
        item.setImageFileName(title);
        item.setIconFileName(title);
        item.setName(name);
        item.setBanner(bean);
        // bean.getIcon() must be non-null because buildColors calls equals on it. The result may
        // be null, both for "diy" and for any icon without a branch.
        item.setImageList(buildColors(bean.getIcon(),bean.getImgType()));
        return item;
    }

    /**
     * Chooses a list by exact, case-sensitive comparison of icon against each known name in turn,
     * and builds a new list on every call, so two calls never return the same list object. Each
     * entry gets the branch's own name, one hex string and imgType unchanged. Order and repeats
     * are kept as written, so index i holds the (i+1)th entry.
     */
    public static List<ColorOption> buildColors(String icon,String imgType){
        // Returns null rather than an empty list, so setImageList and any other caller of this
        // method must accept null.
        if (icon.equals("diy")){
            return null;
        }else if (icon.equals("foto")){
            // 20 entries that share the name "pattern_foto". #000000 appears twice, at positions 9
            // and 14 counting from 1, and both entries are kept.
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("pattern_foto", "#B966AE",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#69CE72",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#E65B72",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#A86B6C",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#0b78a0",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#F77B80",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#4F8CD0",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#E46187",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#000000",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#E6D7FC",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#FFF07C",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#FDA4B8",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#FB5C65",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#000000",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#CBEDCB",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#D9454D",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#D56501",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#D2E4A6",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#212121",imgType));
            assetOptions.add(new ColorOption("pattern_foto", "#FFE366",imgType));
            return assetOptions;
        } else if (icon.equals("golden")){
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("golden", "#000000",imgType));
            assetOptions.add(new ColorOption("golden", "#FFCAC9",imgType));
            assetOptions.add(new ColorOption("golden", "#FFFFFF",imgType));
            assetOptions.add(new ColorOption("golden", "#000000",imgType));
            assetOptions.add(new ColorOption("golden", "#ACFFF8",imgType));
            assetOptions.add(new ColorOption("golden", "#FFCECE",imgType));
            assetOptions.add(new ColorOption("golden", "#FFEDC3",imgType));
            assetOptions.add(new ColorOption("golden", "#000000",imgType));
            assetOptions.add(new ColorOption("golden", "#FFDFF1",imgType));
            assetOptions.add(new ColorOption("golden", "#000000",imgType));
            assetOptions.add(new ColorOption("golden", "#FFFFFF",imgType));
            assetOptions.add(new ColorOption("golden", "#390816",imgType));
            assetOptions.add(new ColorOption("golden", "#FFECBE",imgType));
            assetOptions.add(new ColorOption("golden", "#FFFFFF",imgType));
            assetOptions.add(new ColorOption("golden", "#FFCECE",imgType));
            assetOptions.add(new ColorOption("golden", "#000000",imgType));
            assetOptions.add(new ColorOption("golden", "#FFFFFF",imgType));
            return assetOptions;
        } else if (icon.equals("love")){
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("love","#E48AD9",imgType));//1
            assetOptions.add(new ColorOption("love","#FFC3F7",imgType));//2
            assetOptions.add(new ColorOption("love","#B0EAFF",imgType));//3
            assetOptions.add(new ColorOption("love","#9494E2",imgType));//4
            assetOptions.add(new ColorOption("love","#E47ABB",imgType));//5
            assetOptions.add(new ColorOption("love","#FFA833",imgType));//6
            assetOptions.add(new ColorOption("love","#B966AE",imgType));//7
            assetOptions.add(new ColorOption("love","#FFA19C",imgType));//8
            assetOptions.add(new ColorOption("love","#FFB8CD",imgType));//9
            assetOptions.add(new ColorOption("love","#86F0AB",imgType));//10
            assetOptions.add(new ColorOption("love","#FFFFFF",imgType));//11
            assetOptions.add(new ColorOption("love","#DBAC82",imgType));//12
            assetOptions.add(new ColorOption("love","#FFBFD1",imgType));//13
            assetOptions.add(new ColorOption("love","#F79DC7",imgType));//14
            assetOptions.add(new ColorOption("love","#F37E84",imgType));//15
            assetOptions.add(new ColorOption("love","#FFE5F1",imgType));//16
            assetOptions.add(new ColorOption("love","#60E5FF",imgType));//17
            assetOptions.add(new ColorOption("love","#D85D83",imgType));//18
            assetOptions.add(new ColorOption("love","#FFDAE9",imgType));//19
            assetOptions.add(new ColorOption("love","#FFC9B8",imgType));//20
            assetOptions.add(new ColorOption("love","#9F68C5",imgType));//21
            assetOptions.add(new ColorOption("love","#FFC3F7",imgType));//22
            assetOptions.add(new ColorOption("love","#FFEBAF",imgType));//23
            assetOptions.add(new ColorOption("love","#FFFFFF",imgType));//24
            assetOptions.add(new ColorOption("love","#B0EAFF",imgType));//25
            assetOptions.add(new ColorOption("love","#FFD4D7",imgType));//26
            assetOptions.add(new ColorOption("love","#FAEFBA",imgType));//27
            assetOptions.add(new ColorOption("love","#CAD6FF",imgType));//28
            assetOptions.add(new ColorOption("love","#A85417",imgType));//29
            assetOptions.add(new ColorOption("love","#FF99D7",imgType));//30
            return assetOptions;
        } else if (icon.equals("happybirthday")){//生日
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("happybirthday", "#BDF6EC", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#FFD1C8", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#FFCBDB", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#A86B6C", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#0B78A0", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#705DAF", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#C2C3FF", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#FFDC7A", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#F6BDC6", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#BD853E", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#FFCABE", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#B9FFFE", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#AF665D", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#FFD0E6", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#D0FFF6", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#FFCC85", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#FFBCE4", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#B8F2FF", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#8E4333", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#70CADA", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#B7659B", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#FFF2D8", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#CFEDFF", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#FFD8DF", imgType));
            assetOptions.add(new ColorOption("happybirthday", "#4B94C3", imgType));
            return assetOptions;
        } else if (icon.equals("school")){//开学
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("school","#FFCA02",imgType));//1
            assetOptions.add(new ColorOption("school","#FFDA92",imgType));//2
            assetOptions.add(new ColorOption("school","#DBF4F0",imgType));//3
            assetOptions.add(new ColorOption("school","#FFAC9F",imgType));//4
            assetOptions.add(new ColorOption("school","#EA9A76",imgType));//5
            assetOptions.add(new ColorOption("school","#0D0D0D",imgType));//6
            assetOptions.add(new ColorOption("school","#FFCBE8",imgType));//7
            assetOptions.add(new ColorOption("school","#A6CAF6",imgType));//8
            assetOptions.add(new ColorOption("school","#FFD1E8",imgType));//9
            assetOptions.add(new ColorOption("school","#BBF8FF",imgType));//10
            assetOptions.add(new ColorOption("school","#793E0E",imgType));//11
            assetOptions.add(new ColorOption("school","#F1FFD1",imgType));//12
            assetOptions.add(new ColorOption("school","#8AE77D",imgType));//13
            assetOptions.add(new ColorOption("school","#FFE3BA",imgType));//14
            assetOptions.add(new ColorOption("school","#A771D5",imgType));//15
            assetOptions.add(new ColorOption("school","#FFD3D6",imgType));//16
            assetOptions.add(new ColorOption("school","#F49BAA",imgType));//17
            assetOptions.add(new ColorOption("school","#F3D2B5",imgType));//18
            assetOptions.add(new ColorOption("school","#181818",imgType));//19
            assetOptions.add(new ColorOption("school","#F8BDB7",imgType));//20
            assetOptions.add(new ColorOption("school","#FFC5FF",imgType));//21
            assetOptions.add(new ColorOption("school","#B3F7FF",imgType));//22
            assetOptions.add(new ColorOption("school","#2B9EE6",imgType));//23
            assetOptions.add(new ColorOption("school","#D1FFEA",imgType));//24
            assetOptions.add(new ColorOption("school","#FFFF71",imgType));//25
            return assetOptions;
        }else if (icon.equals("halloween")){ //万圣节
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("halloween","#5C3E70",imgType));
            assetOptions.add(new ColorOption("halloween","#FA5923",imgType));
            assetOptions.add(new ColorOption("halloween","#BDA9F4",imgType));
            assetOptions.add(new ColorOption("halloween","#D4FFDD",imgType));
            assetOptions.add(new ColorOption("halloween","#84B647",imgType));
            assetOptions.add(new ColorOption("halloween","#FA5923",imgType));
            assetOptions.add(new ColorOption("halloween","#BDA9F4",imgType));
            assetOptions.add(new ColorOption("halloween","#8DC641",imgType));
            assetOptions.add(new ColorOption("halloween","#231F20",imgType));
            assetOptions.add(new ColorOption("halloween","#EDB637",imgType));
            assetOptions.add(new ColorOption("halloween","#5C3E70",imgType));
            assetOptions.add(new ColorOption("halloween","#EDB637",imgType));
            assetOptions.add(new ColorOption("halloween","#BEE5D2",imgType));
            assetOptions.add(new ColorOption("halloween","#371D49",imgType));
            assetOptions.add(new ColorOption("halloween","#BDA9F4",imgType));
            assetOptions.add(new ColorOption("halloween","#BDA9F4",imgType));
            assetOptions.add(new ColorOption("halloween","#FA5923",imgType));
            assetOptions.add(new ColorOption("halloween","#D4FFDD",imgType));
            assetOptions.add(new ColorOption("halloween","#EDB637",imgType));
            assetOptions.add(new ColorOption("halloween","#5C3E70",imgType));
            assetOptions.add(new ColorOption("halloween","#CDF9E4",imgType));
            assetOptions.add(new ColorOption("halloween","#513563",imgType));
            assetOptions.add(new ColorOption("halloween","#231F20",imgType));
            assetOptions.add(new ColorOption("halloween","#8E47B6",imgType));
            assetOptions.add(new ColorOption("halloween","#231F20",imgType));
            assetOptions.add(new ColorOption("halloween","#FA5923",imgType));
            assetOptions.add(new ColorOption("halloween","#231F20",imgType));
            assetOptions.add(new ColorOption("halloween","#5C3E70",imgType));
            assetOptions.add(new ColorOption("halloween","#D32E2E",imgType));
            assetOptions.add(new ColorOption("halloween","#D4FFDD",imgType));
            return assetOptions;
        }else if (icon.equals("thanksgiving")){ //感恩节
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("thanksgiving","#DE6025",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#4F2B2C",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#A59F53",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#4A2D1F",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#FFF1D1",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#3A2516",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#8D4827",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#FFDA9F",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#500A2C",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#A59F53",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#8E5602",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#22593F",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#F2A400",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#EADEB8",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#798030",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#500A2C",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#F6D588",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#F04F19",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#500A2C",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#AD3729",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#DD5D22",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#BA3B2B",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#A69F51",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#E9D831",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#BEC140",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#FF7D02",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#FF7D02",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#8D3100",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#8E5602",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#FFFDF1",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#CCC364",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#6D133E",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#DF6127",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#BC3D2C",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#F2A400",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#BA3B28",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#E16329",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#500A2C",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#E58425",imgType));
            assetOptions.add(new ColorOption("thanksgiving","#BD3829",imgType));
            return assetOptions;
        }else if (icon.equals("xmas")){ //圣诞节
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("xmas","#EE4F50",imgType));
            assetOptions.add(new ColorOption("xmas","#218E5F",imgType));
            assetOptions.add(new ColorOption("xmas","#B0F0E2",imgType));
            assetOptions.add(new ColorOption("xmas","#7D1527",imgType));
            assetOptions.add(new ColorOption("xmas","#22517D",imgType));
            assetOptions.add(new ColorOption("xmas","#B1F7FF",imgType));
            assetOptions.add(new ColorOption("xmas","#E8526C",imgType));
            assetOptions.add(new ColorOption("xmas","#7FD0C4",imgType));
            assetOptions.add(new ColorOption("xmas","#E7ADF5",imgType));
            assetOptions.add(new ColorOption("xmas","#851716",imgType));
            assetOptions.add(new ColorOption("xmas","#3E9DC9",imgType));
            assetOptions.add(new ColorOption("xmas","#A6CDCB",imgType));
            assetOptions.add(new ColorOption("xmas","#D5B65B",imgType));
            assetOptions.add(new ColorOption("xmas","#6B93C8",imgType));
            assetOptions.add(new ColorOption("xmas","#000000",imgType));
            assetOptions.add(new ColorOption("xmas","#2B3A41",imgType));
            assetOptions.add(new ColorOption("xmas","#209454",imgType));
            assetOptions.add(new ColorOption("xmas","#001D57",imgType));
            assetOptions.add(new ColorOption("xmas","#DCEDFF",imgType));
            assetOptions.add(new ColorOption("xmas","#FF6867",imgType));
            assetOptions.add(new ColorOption("xmas","#456194",imgType));
            assetOptions.add(new ColorOption("xmas","#2B3A41",imgType));
            assetOptions.add(new ColorOption("xmas","#763813",imgType));
            assetOptions.add(new ColorOption("xmas","#223842",imgType));
            assetOptions.add(new ColorOption("xmas","#014957",imgType));
            assetOptions.add(new ColorOption("xmas","#FF7D7C",imgType));
            assetOptions.add(new ColorOption("xmas","#542065",imgType));
            assetOptions.add(new ColorOption("xmas","#FFF6DC",imgType));
            assetOptions.add(new ColorOption("xmas","#020521",imgType));
            assetOptions.add(new ColorOption("xmas","#A6FEFF",imgType));
            assetOptions.add(new ColorOption("xmas","#000000",imgType));
            assetOptions.add(new ColorOption("xmas","#DF5151",imgType));
            assetOptions.add(new ColorOption("xmas","#274873",imgType));
            assetOptions.add(new ColorOption("xmas","#57172E",imgType));
            assetOptions.add(new ColorOption("xmas","#279266",imgType));
            return assetOptions;
        }else if (icon.equals("hometime")){
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("hometime","#ffebb0",imgType));
            assetOptions.add(new ColorOption("hometime","#b8e57e",imgType));
            assetOptions.add(new ColorOption("hometime","#d46262",imgType));
            assetOptions.add(new ColorOption("hometime","#bd7fa4",imgType));
            assetOptions.add(new ColorOption("hometime","#b6747e",imgType));
            assetOptions.add(new ColorOption("hometime","#fcb7ca",imgType));
            assetOptions.add(new ColorOption("hometime","#ffca02",imgType));
            assetOptions.add(new ColorOption("hometime","#db787b",imgType));
            assetOptions.add(new ColorOption("hometime","#ae5da0",imgType));
            assetOptions.add(new ColorOption("hometime","#b0eafe",imgType));
            assetOptions.add(new ColorOption("hometime","#ffffff",imgType));
            assetOptions.add(new ColorOption("hometime","#fff45c",imgType));
            assetOptions.add(new ColorOption("hometime","#ffaba1",imgType));
            assetOptions.add(new ColorOption("hometime","#ffcfcf",imgType));
            assetOptions.add(new ColorOption("hometime","#252525",imgType));
            assetOptions.add(new ColorOption("hometime","#f2ffd1",imgType));
            assetOptions.add(new ColorOption("hometime","#a5caf6",imgType));
            assetOptions.add(new ColorOption("hometime","#ffdd89",imgType));
            assetOptions.add(new ColorOption("hometime","#ebb5b5",imgType));
            assetOptions.add(new ColorOption("hometime","#e4a325",imgType));
            return assetOptions;
        }else if (icon.equals("vaporwave")){
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("vaporwave","#f02b8a",imgType));
            assetOptions.add(new ColorOption("vaporwave","#ff9000",imgType));
            assetOptions.add(new ColorOption("vaporwave","#9850f8",imgType));
            assetOptions.add(new ColorOption("vaporwave","#00ffca",imgType));
            assetOptions.add(new ColorOption("vaporwave","#00ffe4",imgType));
            assetOptions.add(new ColorOption("vaporwave","#ff00eb",imgType));
            assetOptions.add(new ColorOption("vaporwave","#00c0ff",imgType));
            assetOptions.add(new ColorOption("vaporwave","#000000",imgType));
            assetOptions.add(new ColorOption("vaporwave","#b1ff55",imgType));
            assetOptions.add(new ColorOption("vaporwave","#000000",imgType));
            assetOptions.add(new ColorOption("vaporwave","#005aff",imgType));
            assetOptions.add(new ColorOption("vaporwave","#ff0084",imgType));
            assetOptions.add(new ColorOption("vaporwave","#20d7d5",imgType));
            assetOptions.add(new ColorOption("vaporwave","#ffbc3a",imgType));
            assetOptions.add(new ColorOption("vaporwave","#00ff9c",imgType));
            assetOptions.add(new ColorOption("vaporwave","#ffda00",imgType));
            assetOptions.add(new ColorOption("vaporwave","#6e00ff",imgType));
            assetOptions.add(new ColorOption("vaporwave","#ff6000",imgType));
            assetOptions.add(new ColorOption("vaporwave","#90ff00",imgType));
            assetOptions.add(new ColorOption("vaporwave","#ffd200",imgType));
            return assetOptions;
        }else if (icon.equals("halloween2")){
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("halloween2","#ff9600",imgType));
            assetOptions.add(new ColorOption("halloween2","#8e3ee1",imgType));
            assetOptions.add(new ColorOption("halloween2","#000000",imgType));
            assetOptions.add(new ColorOption("halloween2","#da4c00",imgType));
            assetOptions.add(new ColorOption("halloween2","#7d59f2",imgType));
            assetOptions.add(new ColorOption("halloween2","#ffae00",imgType));
            assetOptions.add(new ColorOption("halloween2","#342c96",imgType));
            assetOptions.add(new ColorOption("halloween2","#a77cd8",imgType));
            assetOptions.add(new ColorOption("halloween2","#000000",imgType));
            assetOptions.add(new ColorOption("halloween2","#e38702",imgType));
            assetOptions.add(new ColorOption("halloween2","#ac0000",imgType));
            assetOptions.add(new ColorOption("halloween2","#d813d6",imgType));
            assetOptions.add(new ColorOption("halloween2","#000000",imgType));
            assetOptions.add(new ColorOption("halloween2","#00e6a2",imgType));
            assetOptions.add(new ColorOption("halloween2","#ff7c12",imgType));
            assetOptions.add(new ColorOption("halloween2","#8112de",imgType));
            assetOptions.add(new ColorOption("halloween2","#969494",imgType));
            assetOptions.add(new ColorOption("halloween2","#0a987f",imgType));
            assetOptions.add(new ColorOption("halloween2","#862dff",imgType));
            assetOptions.add(new ColorOption("halloween2","#ffffff",imgType));
            return assetOptions;
        }else if (icon.equals("thanksgiving2")){
            List<ColorOption> assetOptions = new ArrayList<>();
            assetOptions.add(new ColorOption("thanksgiving2","#ffeedd",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#964300",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#f0c8a5",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#ffffff",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#d0c759",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#ff9523",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#ee5a00",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#2db6b5",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#ffead5",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#febaa3",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#f1aa00",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#ffffff",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#cc9a7c",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#c0a7ff",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#ffdfad",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#ffe8c6",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#e7e7e7",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#ffd9b4",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#ee7600",imgType));
            assetOptions.add(new ColorOption("thanksgiving2","#f5ebe2",imgType));
            return assetOptions;
        }
        // Any icon not matched above gets null, the same result as "diy"; this includes a pattern
        // from patternList that has no branch here.
        return null;
    }

    //无需解锁、广告或下载的素材移到列表第三项
    public static void moveToTop(Context ctx,NewBannerBean banner) {
        // Returns early when the list was never loaded; this method does not load it.
        if(items == null) return;

        // 0 means no matching item was found. The loop keeps scanning after a match, so if several
        // items share the banner's icon, the last one's index is used.
        int index = 0;
        for (int i=0;i<items.size();i++){
            if (((BgImageRes) items.get(i)).getBanner().getIcon().equals(banner.getIcon())){
                // Any matching item whose banner fails one of the three checks ends the call at
                // once and leaves the list untouched. The checks use the passed banner, not the
                // item's own bean.
                if (BannerManager.isProLocked(banner)||
                        BannerManager.shouldShowAd(banner)||
                        BannerManager.isNotDownloaded(banner)){
                    return;
                }
                index=i;
            }
        }

        // With no match, a banner that passes all checks gets a fresh item built from it at index
        // 2 instead of being moved. From loadItems this happens for a pattern named in the saved
        // sort that was never added because isShow was false. A banner failing any check leaves
        // the list unchanged.
        if (index==0) {
            if (!BannerManager.isProLocked(banner)&&
                    !BannerManager.shouldShowAd(banner)&&
                    !BannerManager.isNotDownloaded(banner)){
                items.add(2,(createItem(ctx, "", "", banner)));
            }
            return;
        }
        // Read before removal because removing shifts the later elements left.
        BaseImageRes item = items.get(index);
        // Walks the list with an iterator and removes the element at position index; the effect is
        // the same as removing by index.
        int counter=0;
        Iterator<BaseImageRes> iterator = items.iterator();
        while (iterator.hasNext()){
            iterator.next();
            if (counter==index){
                iterator.remove();
            }
            counter++;
        }
        // Re-inserting at 2 places the item right after the two fixed entries. With index 5, the
        // item moves to 2 and the ones at 2, 3 and 4 shift to 3, 4 and 5. With index 1, the item
        // is removed and added back at 2, so it lands after the element that was at 2. add(2, ...)
        // needs at least two elements left after the removal, or it throws
        // IndexOutOfBoundsException.
        items.add(2,item);
    }
}
