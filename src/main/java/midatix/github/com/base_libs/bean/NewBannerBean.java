/*
 * Describes one item of the frame, background, sticker, brush sticker, font or pattern groups, and
 * turns its raw file names into local and server paths. Setters fill the fields first. The init
 * methods then join the static folder prefixes with the banner, sample, icon and effect values,
 * and the group decides which prefix applies. initLanguage copies per-language names from a
 * LanguageBean map, and getItemName later picks one of those names using the static locale state
 * in BaseCollageActivity. getAdValue likewise picks one key according to the app name held in
 * AppHelper.
 */
package midatix.github.com.base_libs.bean;

import android.os.Build;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import com.common.log.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends ShopBean and is Serializable. Every derived path is an ordinary non-transient field, so
 * once computed it is serialized along with the raw values.
 */
public class NewBannerBean extends ShopBean implements Serializable {

    /**
     * Group values that the init methods compare against. getBackground and getSticker return two
     * of them as they are.
     */
    public static final String Frame = "frame";
    public static final String Background = "bg";
    public static final String Sticker = "sticker";
    public static final String BrushSticker = "brush_sticker";
    public static final String Font = "font";
    public static final String Pattern = "pattern";

    //SD卡地址
    private static String LayoutBannerSave_bg = "/photocollage/.newbackgroud/bg_icon/";
    /**
     * Local prefixes begin with a slash, but the matching server prefixes below do not. The same
     * file name therefore gives two paths rooted differently, and initLayoutBanner chooses the
     * pair by group.
     */
    private static String LayoutBannerSave_sticker = "/photocollage/.stickers/sticker_icon/";
    private static String LayoutBannerSave_pattern = "/photocollage/.pattern/pattern_icon/";
    //服务器地址
    private static String LayoutBannerOnline_bg = "background_2/bg_icon/";
    /**
     * Server counterparts of the layout-banner prefixes. The frame prefix has no local twin, so
     * frames only get an online layout banner.
     */
    private static String LayoutBannerOnline_sticker = "stickers/sticker_icon/";
    private static String LayoutBannerOnline_pattern = "pattern/pattern_icon/";
    private static String LayoutBannerOnline_frame = "newFramer_2/frame_icon/";

    //SD卡地址
    private static String StickerSaveEffect = "/photocollage/.shopping/effect/";
    /**
     * StickerSaveLayoutBg and SampleSave_sticker hold the same folder, so sticker samples and
     * sticker layout backgrounds share one local directory. Their server folders differ
     * (bg_sticker_2 and bg_sticker).
     */
    private static String StickerSaveLayoutBg = "/photocollage/.shopping/sticker_bg/";
    private static String SampleSave_sticker = "/photocollage/.shopping/sticker_bg/";
    private static String SampleSave_bg = "/photocollage/.shopping/bg_bg/";
    private static String SampleSave_pattern = "/photocollage/.shopping/pattern_bg/";
    private static String SampleSave_font = "/photocollage/.shopping/font_bg/";
    private static String BannerSave = "/photocollage/.shopping/banner/";
    //服务器地址
    private static String SampleOnline_sticker = "shopping/bg_sticker/";
    /**
     * Effect files are numbered per icon by initEffect. BannerOnline and BannerSave serve every
     * group that initBanner handles.
     */
    private static String StickerOnlineEffect = "shopping/effect/";
    private static String StickerOnlineLayoutBg = "shopping/bg_sticker_2/";
    private static String SampleOnline_bg = "shopping/bg_bg/";
    private static String SampleOnline_pattern = "shopping/bg_pattern/";
    private static String SampleOnline_font = "shopping/bg_font/";
    private static String BannerOnline = "shopping/banner/";

    /**
     * One of the group constants above. initLayoutBanner and initLanguage read this field, while
     * initSample, initBanner and initEffect take the group as a parameter instead.
     */
    private String group;
    private String type;
    private boolean ad;
    private String adKey;
    /**
     * Per-app keys. getAdValue returns one of them according to AppHelper.currentAppName.
     */
    private String fotocollageKey;
    private String collagemarkerKey;

    private String squarequickproKey;
    private String squarequickliteKey;
    private String photoeditorKey;
    private String insquareKey;
    /**
     * Starts as true until setOnline changes it.
     */
    private boolean online = true;
    private boolean pro;
    private boolean buy;
    private String buyKey;
    private String price;
    private int number;
    private String size;
    private String color;
    private String icon;
    /**
     * Starts as an empty string, so getItemName's fallback returns a non-null value until setEn or
     * initLanguage replaces it.
     */
    private String en = "";
    private String ar;
    private String az;
    private String bg;
    private String cn;
    private String hk;
    private String hr;
    private String cz;
    private String da;
    private String nl;
    private String fr;
    private String de;
    private String gr;
    private String id;
    private String in;
    private String it;
    private String hu;
    private String jp;
    private String kr;
    private String my;
    private String ir;
    private String pl;
    private String pt;
    private String ro;
    private String ru;
    private String rs;
    private String sk;
    private String es;
    private String se;
    private String th;
    private String tr;

    /**
     * Defaults to 4. It is only stored and returned here.
     */
    private int column = 4;
    private boolean show;

    /**
     * Holds a count as text. initEffect parses it and appends that many numbered paths to
     * effectSave and effectOnline.
     */
    private String effect;
    /**
     * Both effect lists start empty. The String setters append to them, and the List setters
     * replace the list object.
     */
    private List<String> effectSave = new ArrayList<>();
    private List<String> effectOnline = new ArrayList<>();
    private String layoutBannerSave;
    private String layoutBannerOnline;
    private boolean isLocal;

    /**
     * The raw banner file name. bannerSave, bannerOnline, the layout-banner and layout-background
     * paths stay null until initBanner, initLayoutBanner or initLayoutBg derive them from it.
     */
    private String banner;
    private String bannerSave;
    private String bannerOnline;

    /**
     * The raw sample file name. initSample appends its prefixed forms to sampleSave and
     * sampleOnline, which start empty.
     */
    private String sample;
    private List<String> sampleSave = new ArrayList<>();
    private List<String> sampleOnline = new ArrayList<>();

    //for bg
    private String layoutStickerBgSave;
    private String layoutStickerBgOnline;
    private int bgIcon;
    /**
     * imgType defaults to ".png" and bgCollage to true. Both are only stored and returned here.
     */
    private String imgType = ".png";
    private boolean bgCollage = true;
    /**
     * Both values are only stored and returned here; toString prints them.
     */
    private String beans;
    private List<NewFrameItemBean> frameBeans;
    /**
     * Returns the name matching BaseCollageActivity.info. Each check asks whether a stored value
     * of that class starts with info, so info works as a prefix and the first check that matches
     * wins. That makes the order of these lines significant. A null info returns en straight away.
     */
    public String getItemName() {
        if (BaseCollageActivity.info == null) return en;
        if (BaseCollageActivity.envalue.startsWith(BaseCollageActivity.info)) return en;
        if (BaseCollageActivity.arvalue.startsWith(BaseCollageActivity.info)) return ar;
        if (BaseCollageActivity.azvalue.startsWith(BaseCollageActivity.info)) return az;
        if (BaseCollageActivity.bgvalue.startsWith(BaseCollageActivity.info)) return bg;
        if (BaseCollageActivity.cnvalue.startsWith(BaseCollageActivity.info)) return cn;
        if (BaseCollageActivity.twvalue.startsWith(BaseCollageActivity.info)) return hk;
        if (BaseCollageActivity.hrvalue.startsWith(BaseCollageActivity.info)) return hr;
        if (BaseCollageActivity.czvalue.startsWith(BaseCollageActivity.info)) return cz;
        if (BaseCollageActivity.dkvalue.startsWith(BaseCollageActivity.info)) return da;
        if (BaseCollageActivity.nlvalue.startsWith(BaseCollageActivity.info)) return nl;
        if (BaseCollageActivity.frvalue.startsWith(BaseCollageActivity.info)) return fr;
        if (BaseCollageActivity.devalue.startsWith(BaseCollageActivity.info)) return de;
        if (BaseCollageActivity.grvalue.startsWith(BaseCollageActivity.info)) return gr;
        if (BaseCollageActivity.invalue.startsWith(BaseCollageActivity.info)) return in;
        if (BaseCollageActivity.huvalue.startsWith(BaseCollageActivity.info)) return hu;
        if (BaseCollageActivity.inIDvalue.startsWith(BaseCollageActivity.info)) return id;
        if (BaseCollageActivity.itvalue.startsWith(BaseCollageActivity.info)) return it;
        if (BaseCollageActivity.jpvalue.startsWith(BaseCollageActivity.info)) return jp;
        if (BaseCollageActivity.krvalue.startsWith(BaseCollageActivity.info)) return kr;
        if (BaseCollageActivity.myvalue.startsWith(BaseCollageActivity.info)) return my;
        if (BaseCollageActivity.irvalue.startsWith(BaseCollageActivity.info)) return ir;
        if (BaseCollageActivity.plvalue.startsWith(BaseCollageActivity.info)) return pl;
        if (BaseCollageActivity.ptvalue.startsWith(BaseCollageActivity.info)) return pt;
        if (BaseCollageActivity.rovalue.startsWith(BaseCollageActivity.info)) return ro;
        if (BaseCollageActivity.ruvalue.startsWith(BaseCollageActivity.info)) return ru;
        if (BaseCollageActivity.rsvalue.startsWith(BaseCollageActivity.info)) return rs;
        if (BaseCollageActivity.skvalue.startsWith(BaseCollageActivity.info)) return sk;
        if (BaseCollageActivity.esvalue.startsWith(BaseCollageActivity.info)) return es;
        if (BaseCollageActivity.sevalue.startsWith(BaseCollageActivity.info)) return se;
        if (BaseCollageActivity.thvalue.startsWith(BaseCollageActivity.info)) return th;
        if (BaseCollageActivity.trvalue.startsWith(BaseCollageActivity.info)) return tr;

        // Reached only when no value listed above matched. For a prefix of "zh", the device locale
        // decides between cn and hk. Any other info falls through to en.
        if ("zh".startsWith(BaseCollageActivity.info)) {
            Locale locale;
            // From Android N the configuration exposes a LocaleList, and its first entry is the
            // primary locale. Older releases only have the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = AppHelper.appContext.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = AppHelper.appContext.getResources().getConfiguration().locale;
            }

            // Language and country are joined with no separator. For example, zh with CN gives
            // "zhCN", which returns cn. zh with TW gives "zhTW", which returns hk, as does zh with
            // any other country.
            String t = locale.getLanguage() + locale.getCountry();
            if (t.contains("zhCN")) {
                return cn;
            }
            return hk;
        }
        return en;
    }

    public String getAdKey() {
        return adKey;
    }

    /**
     * Compares AppHelper.currentAppName with each known app name in turn and returns that app's
     * key. The SquareQuick name maps to squarequickliteKey. currentAppName must not be null, and
     * null is returned when no name matches.
     */
    public String getAdValue(){
        if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
            return fotocollageKey;
        }else if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)){
            return collagemarkerKey;
        } else if (AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)) {
            return photoeditorKey;
        }else if (AppHelper.currentAppName.equals(AppHelper.appNameInSquare)) {
            return insquareKey;
        }else if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
            return squarequickliteKey;
        }
        return null;
    }

    public String getAr() {
        return ar;
    }

    public String getAz() {
        return az;
    }



    /**
     * Returns the class constant, so every instance gives the same value whatever its group.
     */
    public String getBackground() {
        return Background;
    }

    public String getBeans() {
        return beans;
    }

    public List<NewFrameItemBean> getFrameBeans() {
        return frameBeans;
    }

    public String getFotocollageKey() {
        return fotocollageKey;
    }

    public String getCollagemarkerKey() {
        return collagemarkerKey;
    }

    public String getSquarequickproKey() {
        return squarequickproKey;
    }

    public String getSquarequickliteKey() {
        return squarequickliteKey;
    }

    public String getPhotoeditorKey() {
        return photoeditorKey;
    }

    public String getInsquareKey() {
        return insquareKey;
    }



    public String getBuyKey() { return buyKey; }

    public String getCn() {
        return cn;
    }

    public int getNumber() {
        return number;
    }

    public String getEn() {
        return en;
    }

    public String getType() {
        return type;
    }

    public String getGroup() {
        return group;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getColor() {
        return color;
    }

    public String getGr() {
        return gr;
    }

    public String getId() {
        return id;
    }

    public String getDe() {
        return de;
    }

    /**
     * Reads the field da, even though the getter is named getDk and the setter setDa.
     */
    public String getDk() {
        return da;
    }

    public String getEs() {
        return es;
    }

    public String getFr() {
        return fr;
    }

    public String getHk() {
        return hk;
    }

    public String getHr() {
        return hr;
    }

    public String getIn() {
        return in;
    }

    public String getHu() {
        return hu;
    }

    public String getIr() { return ir; }

    public String getIt() {
        return it;
    }

    public String getJp() {
        return jp;
    }

    public String getKr() {
        return kr;
    }

    public String getMy() {
        return my;
    }

    public String getNl() {
        return nl;
    }

    public String getPl() {
        return pl;
    }

    public String getPt() {
        return pt;
    }

    public String getRo() {
        return ro;
    }

    public String getRs() {
        return rs;
    }

    public String getRu() {
        return ru;
    }

    public String getSe() {
        return se;
    }

    public String getSk() {
        return sk;
    }

    public String getTh() {
        return th;
    }

    public String getTr() {
        return tr;
    }

    /**
     * Returns the class constant, not this instance's group.
     */
    public String getSticker() {
        return Sticker;
    }

    public int getColumn() { return column; }

    public String getLayoutBannerSave() { return layoutBannerSave; }

    public String getLayoutBannerOnline() { return layoutBannerOnline; }

    public String getBanner() { return banner; }

    public String getBannerSave() { return bannerSave; }

    public String getBannerOnline() { return bannerOnline; }

    public String getSample() {
        return sample;
    }

    /**
     * Returns the list object itself, so a caller that changes it changes this bean's state.
     */
    public List<String> getSampleSave() {
        return sampleSave;
    }

    public List<String> getSampleOnline() {
        return sampleOnline;
    }

    public String getSize() {
        return size;
    }

    /**
     * Returns the list object itself, as the sample getters do.
     */
    public List<String> getEffectSave() {
        return effectSave;
    }

    public List<String> getEffectOnline() {
        return effectOnline;
    }

    public String getEffect() {
        return effect;
    }

    public String getLayoutStickerBgSave() {
        return layoutStickerBgSave;
    }

    public String getLayoutStickerBgOnline() {
        return layoutStickerBgOnline;
    }

    public int getBgIcon() {
        return bgIcon;
    }

    public String getImgType() {
        return imgType;
    }

    public boolean isAd() {
        return ad;
    }



    public boolean isOnline() {
        return online;
    }


    public boolean isPro() {
        return pro;
    }

    public boolean isBuy() {
        return buy;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isBgCollage() {
        return bgCollage;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public void setFotocollageKey(String fotocollageKey) {
        this.fotocollageKey = fotocollageKey;
    }

    public void setCollagemarkerKey(String collagemarkerKey) {
        this.collagemarkerKey = collagemarkerKey;
    }

    public void setPhotoeditorKey(String photoeditorKey) {
        this.photoeditorKey = photoeditorKey;
    }

    public void setInsquareKey(String insquareKey) {
        this.insquareKey = insquareKey;
    }

    public void setSquarequickproKey(String squarequickproKey) {
        this.squarequickproKey = squarequickproKey;
    }

    public void setSquarequickliteKey(String squarequickliteKey) {
        this.squarequickliteKey = squarequickliteKey;
    }

    public void setBuyKey(String buyKey) {
        this.buyKey = buyKey;
    }

    public void setIr(String ir) {
        this.ir = ir;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }


    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setAz(String az) {
        this.az = az;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public void setGr(String gr) {
        this.gr = gr;
    }

    public void setDa(String da) { this.da = da; }

    public void setHk(String hk) {
        this.hk = hk;
    }

    public void setHr(String hr) {
        this.hr = hr;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setHu(String hu) {
        this.hu = hu;
    }

    public void setJp(String jp) {
        this.jp = jp;
    }

    public void setKr(String kr) {
        this.kr = kr;
    }

    public void setMy(String my) {
        this.my = my;
    }

    public void setNl(String nl) {
        this.nl = nl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setRo(String ro) {
        this.ro = ro;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public void setSe(String se) {
        this.se = se;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setEs(String es) {
        this.es = es;
    }
    public void setTh(String th) {
        this.th = th;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public void setCz(String cz) {
        this.cz = cz;
    }



    public void setFr(String fr) {
        this.fr = fr;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setLayoutBannerSave(String layoutBannerSave) {
        this.layoutBannerSave = layoutBannerSave;
    }

    public void setLayoutBannerOnline(String layoutBannerOnline) {
        this.layoutBannerOnline = layoutBannerOnline;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * Logs the incoming value through LogUtil before storing it.
     */
    public void setBanner(String banner) {
        LogUtil.log("json1:"+banner);
        this.banner = banner;
    }

    public void setBannerSave(String bannerSave) {
        this.bannerSave = bannerSave;
    }

    public void setBannerOnline(String bannerOnline) {
        this.bannerOnline = bannerOnline;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    /**
     * Appends one path instead of replacing the list. Repeated calls, such as running initSample
     * twice, add duplicate entries.
     */
    public void setSampleSave(String sampleSave) { this.sampleSave.add(sampleSave); }

    /**
     * Replaces the list object itself. Later calls to the String overload append to the list
     * passed in here.
     */
    public void setSampleSave(List<String> sampleSave) {
        this.sampleSave = sampleSave;
    }

    public void setSampleOnline(String sampleOnline) {
        this.sampleOnline.add(sampleOnline);
    }

    public void setSampleOnline(List<String> sampleOnline) {
        this.sampleOnline = sampleOnline;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    /**
     * Appends one path. initEffect calls this once per numbered effect file.
     */
    public void setEffectSave(String effectSave) {
        this.effectSave.add(effectSave);
    }

    public void setEffectSave(List<String> effectSave) {
        this.effectSave = effectSave;
    }

    public void setEffectOnline(String effectOnline) {
        this.effectOnline.add(effectOnline);
    }

    public void setEffectOnline(List<String> effectOnline) {
        this.effectOnline = effectOnline;
    }

    public void setLayoutStickerBgSave(String layoutStickerBgSave) {
        this.layoutStickerBgSave = layoutStickerBgSave;
    }

    public void setLayoutStickerBgOnline(String layoutStickerBgOnline) {
        this.layoutStickerBgOnline = layoutStickerBgOnline;
    }

    public void setBgIcon(int bgIcon) {
        this.bgIcon = bgIcon;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public void setBgCollage(boolean bgCollage) {
        this.bgCollage = bgCollage;
    }

    public void setBeans(String beans) {
        this.beans = beans;
    }

    public void setFrameBeans(List<NewFrameItemBean> frameBeans) {
        this.frameBeans = frameBeans;
    }

    /**
     * Builds one local and one server sample path from sample, using the group passed as an
     * argument rather than the group field. Sticker and brush sticker share one prefix pair. For
     * example, group "bg" with sample "x.png" appends "/photocollage/.shopping/bg_bg/x.png" and
     * "shopping/bg_bg/x.png". Frame or any other value adds nothing, and a null group throws
     * NullPointerException.
     */
    public void initSample(String group){
        if (group.equals(Sticker) || group.equals(BrushSticker)){
            setSampleSave(SampleSave_sticker+sample);
            setSampleOnline(SampleOnline_sticker+sample);
        }else if (group.equals(Background)){
            setSampleSave(SampleSave_bg+sample);
            setSampleOnline(SampleOnline_bg+sample);
        }else if (group.equals(Pattern)){
            setSampleSave(SampleSave_pattern+sample);
            setSampleOnline(SampleOnline_pattern+sample);
        }else if (group.equals(Font)){
            setSampleSave(SampleSave_font+sample);
            setSampleOnline(SampleOnline_font+sample);
        }
    }

    /**
     * All four handled groups use the same BannerSave and BannerOnline prefixes. For example,
     * banner "b.png" gives "/photocollage/.shopping/banner/b.png" and "shopping/banner/b.png".
     * Brush sticker and frame are not matched, so their banner paths keep whatever value was set
     * before.
     */
    public void initBanner(String group){
        if (group.equals(Sticker)){
            setBannerSave(BannerSave+banner);
            setBannerOnline(BannerOnline+banner);
        }else if (group.equals(Background)){
            setBannerSave(BannerSave+banner);
            setBannerOnline(BannerOnline+banner);
        }else if (group.equals(Pattern)){
            setBannerSave(BannerSave+banner);
            setBannerOnline(BannerOnline+banner);
        }else if (group.equals(Font)){
            setBannerSave(BannerSave+banner);
            setBannerOnline(BannerOnline+banner);
        }
    }

    /**
     * Reads the group field, so setGroup must run first. replaceAll treats "webp" as a regular
     * expression and replaces every occurrence in the name, so "a.webp" becomes "a.png" before the
     * prefix is added. A null banner throws for the three image groups.
     */
    public void initLayoutBanner(){
        if (group.equals(Sticker) || group.equals(BrushSticker) ){
            setLayoutBannerSave(LayoutBannerSave_sticker+banner.replaceAll("webp","png"));
            setLayoutBannerOnline(LayoutBannerOnline_sticker+banner.replaceAll("webp","png"));
        }else if (group.equals(Background)){
            setLayoutBannerSave(LayoutBannerSave_bg+banner.replaceAll("webp","png"));
            setLayoutBannerOnline(LayoutBannerOnline_bg+banner.replaceAll("webp","png"));
        }else if (group.equals(Pattern)){
            setLayoutBannerSave(LayoutBannerSave_pattern+banner.replaceAll("webp","png"));
            setLayoutBannerOnline(LayoutBannerOnline_pattern+banner.replaceAll("webp","png"));
        }else if (group.equals(Font)){
            // fonts have no layout banner
        }else if (group.equals(Frame)){
            // Frames build the name from icon instead of banner and only get the server path, so
            // layoutBannerSave keeps its earlier value.
            setLayoutBannerOnline(LayoutBannerOnline_frame+icon+".png");
        }
    }

    /**
     * Parses effect as an integer count n and appends n numbered webp paths to each effect list.
     * For example, effect "3" with icon "s1" adds "/photocollage/.shopping/effect/s1_1.webp"
     * through "s1_3.webp", plus matching "shopping/effect/..." entries. An empty or null effect
     * returns early. Text that is not a number is caught and only its stack trace printed. Zero or
     * a negative count adds nothing. Running it again appends again.
     */
    public void initEffect(String group){
        try {
            if (TextUtils.isEmpty(effect)) return;
            Integer size = Integer.valueOf(effect);
            if (size>=1){
                for (int i=0;i<size;i++){
                    // Using i+1 makes the file suffixes start at 1 rather than 0.
                    setEffectSave(StickerSaveEffect+icon+"_"+(i+1)+".webp");
                    setEffectOnline(StickerOnlineEffect+icon+"_"+(i+1)+".webp");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses banner unchanged, unlike initLayoutBanner, which swaps webp for png. Sticker layout
     * backgrounds locally share the sticker sample folder.
     */
    public void initLayoutBg(){
        setLayoutStickerBgSave(StickerSaveLayoutBg+banner);
        setLayoutStickerBgOnline(StickerOnlineLayoutBg+banner);
    }

    /**
     * Looks up the entry keyed by icon, adding a "bg_" prefix only for the Background group; for
     * example, group "bg" with icon "12" looks up "bg_12". The group field must be set before
     * calling. When no entry exists, every name field stays as it was.
     */
    public void initLanguage(Map<String, LanguageBean> languageBeanMap) {
        LanguageBean bean = languageBeanMap.get(group.equals(Background)?group+"_"+icon:icon);
        if (bean==null) return;

        // Every name field is overwritten, en included, so the empty-string default is replaced by
        // whatever the LanguageBean holds, null included.
        en=bean.getEn();
        ar=bean.getAr();
        az=bean.getAz();
        bg=bean.getBg();
        cn=bean.getCn();
        hk=bean.getHk();
        hr=bean.getHr();
        cz=bean.getCz();
        da=bean.getDA();
        nl=bean.getNl();
        fr=bean.getFr();
        de=bean.getDe();
        gr=bean.getGr();
        in=bean.getIn();
        hu=bean.getHu();
        id=bean.getId();
        it=bean.getIt();
        jp=bean.getJp();
        kr=bean.getKr();
        my=bean.getMy();
        ir=bean.getIr();
        pl=bean.getPl();
        pt=bean.getPt();
        ro=bean.getRo();
        ru=bean.getRu();
        rs=bean.getRs();
        sk=bean.getSk();
        es=bean.getEs();
        se=bean.getSe();
        th=bean.getTh();
        tr=bean.getTr();

    }

    /**
     * Of the per-language name fields, only en and cn are included in the output.
     */
    @Override
    public String toString() {
        return "NewBannerBean{" +
                "group='" + group + '\'' +
                ", type='" + type + '\'' +
                ", ad=" + ad +
                ", adKey='" + adKey + '\'' +
                ", fotocollageKey='" + fotocollageKey + '\'' +
                ", collagemarkerKey='" + collagemarkerKey + '\'' +
                ", squarequickproKey='" + squarequickproKey + '\'' +
                ", squarequickliteKey='" + squarequickliteKey + '\'' +
                ", photoeditorKey='" + photoeditorKey + '\'' +
                ", insquareKey='" + insquareKey + '\'' +
                ", online=" + online +
                ", pro=" + pro +
                ", buy=" + buy +
                ", buyKey='" + buyKey + '\'' +
                ", price='" + price + '\'' +
                ", number=" + number +
                ", size='" + size + '\'' +
                ", color='" + color + '\'' +
                ", icon='" + icon + '\'' +
                ", en='" + en + '\'' +
                ", cn='" + cn + '\'' +
                ", column=" + column +
                ", show=" + show +
                ", effect='" + effect + '\'' +
                ", effectSave=" + effectSave +
                ", effectOnline=" + effectOnline +
                ", layoutBannerSave='" + layoutBannerSave + '\'' +
                ", layoutBannerOnline='" + layoutBannerOnline + '\'' +
                ", isLocal=" + isLocal +
                ", banner='" + banner + '\'' +
                ", bannerSave='" + bannerSave + '\'' +
                ", bannerOnline='" + bannerOnline + '\'' +
                ", sample='" + sample + '\'' +
                ", sampleSave=" + sampleSave +
                ", sampleOnline=" + sampleOnline +
                ", layoutStickerBgSave='" + layoutStickerBgSave + '\'' +
                ", layoutStickerBgOnline='" + layoutStickerBgOnline + '\'' +
                ", bgIcon=" + bgIcon +
                ", imgType='" + imgType + '\'' +
                ", beans=" + beans +
                ", frameBeans=" + frameBeans +
                '}';
    }
}
