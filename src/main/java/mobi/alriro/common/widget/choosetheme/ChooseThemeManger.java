/*
 * Builds the app's fixed catalogue of photo themes as ThemeBean objects, once per process, and
 * hands it out through a lazily created singleton. The private constructor calls initlist, which
 * adds one bean per theme through initbean. initbean copies its arguments into the bean and
 * derives the icon path and the online flag, while gettouchbean builds each bean's list of
 * rectangular image boxes. Sticker layouts come from the JSON-shaped string fields. Java assigns
 * those before the constructor body runs, so initlist can read them. Callers reach the catalogue
 * through getInstance().getList().
 */
package mobi.alriro.common.widget.choosetheme;

import android.graphics.Color;

import midatix.github.com.base_libs.res.BaseRes;

import java.util.ArrayList;

import mobi.alriro.common.utils.UriBitmapItem;
import mobi.alriro.common.view.theme.ThemeTouchBean;

public class ChooseThemeManger {

    /**
     * Catalogue in the order initlist adds entries. A position in this list is not the theme id:
     * index 0 holds id 102 and index 11 holds id 0.
     */
    private ArrayList<ThemeBean> list;
    /**
     * Set on the first getInstance call and kept afterwards, so initlist runs at most once per
     * process.
     */
    private static ChooseThemeManger manger;
    /**
     * Public, static and non-final, so any caller can change it. The value is shared class-wide
     * and exists whether or not the singleton has been created; choosenum below works the same
     * way.
     */
    public static int adpos = 1;
    public static String Themespkey = "themespkey";
    /**
     * Private, so instances come only from getInstance. The stickerInfo fields already hold their
     * values when initlist runs, because instance field initialisers execute before the
     * constructor body.
     */
    private ChooseThemeManger() {
        initlist();
    }

    /**
     * Returns the singleton's own list, not a copy, so adding, removing or editing beans through
     * it changes what every later caller sees.
     */
    public ArrayList<ThemeBean> getList() {
        return list;
    }

    public static int choosenum = 0;

    /**
     * The first call pays for building the whole catalogue, including every touch layout. Later
     * calls return that same object.
     */
    public static ChooseThemeManger getInstance(){
        if (manger ==null){
            manger =new ChooseThemeManger();
        }
        return manger;
    }

    /**
     * Each stickerInfo string is a JSON array of objects with the keys path, w, h, left, top and
     * roate. The numeric suffix matches the theme id that initlist passes it with, for example
     * stickerInfo2 with id 2 and stickerInfo21 with id 21. The same path strings, such as
     * /sticker/1.png, recur across themes, so a path alone does not tell themes apart.
     */
    String stickerInfo2="[{\"path\":\"/sticker/1.png\",\"w\":64,\"h\":68,\"left\":150,\"top\":245,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":71,\"h\":50,\"left\":74,\"top\":14,\"roate\":5}]\n";
    String stickerInfo3="[{\"path\":\"/sticker/3.png\",\"w\":87,\"h\":75,\"left\":19,\"top\":79,\"roate\":0},{\"path\":\"/sticker/1.png\",\"w\":34,\"h\":44,\"left\":164,\"top\":62,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":77,\"h\":79,\"left\":270,\"top\":350,\"roate\":340}]\n";
    String stickerInfo4=null;
    String stickerInfo5="[{\"path\":\"/sticker/1.png\",\"w\":78,\"h\":77,\"left\":25,\"top\":38,\"roate\":350},{\"path\":\"/sticker/2.png\",\"w\":68,\"h\":63,\"left\":10,\"top\":270,\"roate\":350},{\"path\":\"/sticker/3.png\",\"w\":52,\"h\":48,\"left\":270,\"top\":270,\"roate\":350}]\n";
    String stickerInfo6="[{\"path\":\"/sticker/1.png\",\"w\":56,\"h\":88,\"left\":230,\"top\":260,\"roate\":10},{\"path\":\"/sticker/2.png\",\"w\":85,\"h\":52,\"left\":49,\"top\":70,\"roate\":350}]";
    String stickerInfo7="[{\"path\":\"/sticker/1.png\",\"w\":69,\"h\":56,\"left\":172,\"top\":7,\"roate\":345},{\"path\":\"/sticker/2.png\",\"w\":65,\"h\":66,\"left\":120,\"top\":260,\"roate\":15}]\n";
    String stickerInfo8="[{\"path\":\"/sticker/1.png\",\"w\":142,\"h\":88,\"left\":12,\"top\":350,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":59,\"h\":43,\"left\":0,\"top\":290,\"roate\":345}]\n";

    String stickerInfo10="[{\"path\":\"/sticker/1.png\",\"w\":115,\"h\":57,\"left\":221,\"top\":280,\"roate\":345},{\"path\":\"/sticker/2.png\",\"w\":70,\"h\":52,\"left\":66,\"top\":31,\"roate\":345}]\n";
    String stickerInfo11="[{\"path\":\"/sticker/1.png\",\"w\":64,\"h\":68,\"left\":40,\"top\":300,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":80,\"h\":88,\"left\":106,\"top\":52,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":67,\"h\":49,\"left\":260,\"top\":260,\"roate\":345}]\n";
    String stickerInfo12="[{\"path\":\"/sticker/1.png\",\"w\":50,\"h\":46,\"left\":260,\"top\":22,\"roate\":15},{\"path\":\"/sticker/2.png\",\"w\":57,\"h\":59,\"left\":51,\"top\":257,\"roate\":345}]\n";
    String stickerInfo14="[{\"path\":\"/sticker/1.png\",\"w\":112,\"h\":140,\"left\":134,\"top\":331,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":88,\"h\":96,\"left\":136,\"top\":62,\"roate\":0}]\n";
    String stickerInfo15="[{\"path\":\"/sticker/1.png\",\"w\":89,\"h\":90,\"left\":3,\"top\":15,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":61,\"h\":56,\"left\":140,\"top\":142,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":90,\"h\":91,\"left\":260,\"top\":253,\"roate\":0}]\n";
    String stickerInfo16="[{\"path\":\"/sticker/1.png\",\"w\":106,\"h\":64,\"left\":7,\"top\":8,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":106,\"h\":104,\"left\":127,\"top\":128,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":84,\"h\":99,\"left\":274,\"top\":261,\"roate\":0}]\n";
    String stickerInfo17="[{\"path\":\"/sticker/1.png\",\"w\":138,\"h\":70,\"left\":109,\"top\":64,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":89,\"h\":89,\"left\":145,\"top\":196,\"roate\":0}]\n";
    String stickerInfo19="[{\"path\":\"/sticker/1.png\",\"w\":30,\"h\":38,\"left\":295,\"top\":176,\"roate\":0}]\n";
    String stickerInfo20="[{\"path\":\"/sticker/1.png\",\"w\":74,\"h\":103,\"left\":146,\"top\":194,\"roate\":0}]\n";
    /**
     * The largest sticker layout, with six entries whose paths run from /sticker/1.png to
     * /sticker/6.png. Only theme id 21 gets it, together with touch layout 8.
     */
    String stickerInfo21="[{\"path\":\"/sticker/1.png\",\"w\":58,\"h\":58,\"left\":301,\"top\":302,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":22,\"h\":32,\"left\":182,\"top\":320,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":38,\"h\":43,\"left\":152,\"top\":5,\"roate\":0},{\"path\":\"/sticker/4.png\",\"w\":32,\"h\":53,\"left\":3,\"top\":161,\"roate\":0},{\"path\":\"/sticker/5.png\",\"w\":41,\"h\":41,\"left\":163,\"top\":169,\"roate\":0},{\"path\":\"/sticker/6.png\",\"w\":63,\"h\":46,\"left\":5,\"top\":313,\"roate\":0}]\n";


    /**
     * Copies every argument into a new ThemeBean, so the parameter order here decides which field
     * each positional value in initlist lands in. The icon path is built from name: name love_1
     * gives theme/icon/love_1.webp. framername is stored separately and can differ from name
     * (school4 uses theme7) or be null.
     */
    private ThemeBean initbean(int id, ArrayList<ThemeTouchBean> gettouchbean, String stickerInfo, String framername, BaseRes.ResType type, int rownum, boolean bgOnline, String name, boolean isdiy, int bili, int maxnum) {
        ThemeBean themeBean1 = new ThemeBean();
        themeBean1.setId(id);
        themeBean1.setImgsrc("theme/icon/" + name + ".webp");
        themeBean1.setName(name);
        themeBean1.setIsdiy(isdiy);
        themeBean1.setBili(bili);
        themeBean1.setMaxnum(maxnum);
        themeBean1.setType(type);
        themeBean1.setRownum(rownum);
        themeBean1.setStickerinfo(stickerInfo);
        themeBean1.setList(gettouchbean);
        themeBean1.setFramerName(framername);
        themeBean1.setBgOnline(bgOnline);
        // online depends on the id alone and ignores the bgOnline argument. Id 102 with bgOnline
        // false gets online false, id 22 with bgOnline false gets true, and id 21 with bgOnline
        // true gets true.
        if (id==102||id==103){
            themeBean1.setOnline(false);
        }else {
            themeBean1.setOnline(true);
        }

        return themeBean1;
    }
    /**
     * Overload used by most entries; it fixes maxnum at 8. The six entries that pass maxnum
     * explicitly (ids 18, 19, 1, 4, 9 and 13) set it equal to the number of boxes their touch
     * layout returns. For example, id 9 uses layout 3, which has three boxes, and passes maxnum 3.
     */
    private ThemeBean initbean(int id, ArrayList<ThemeTouchBean> gettouchbean, String stickerInfo, String framername, BaseRes.ResType type, int rownum, boolean bgOnline, String name, boolean isdiy, int bili) {
        return initbean(id,gettouchbean,stickerInfo,framername,type,rownum,bgOnline,name,isdiy,bili,8);
    }

    /**
     * The add order below becomes the order of getList. The gettouchbean argument is a layout
     * number, not always the theme id: id 21 uses layout 8, and ids 1 and 24 both use layout 1.
     * Each call builds new ThemeTouchBean objects, so two themes never share boxes. Every entry
     * with isdiy true passes a null touch list and ResType.ONLINE. All bili values used are 1 to
     * 3, matching ThemeBean's RATIO constants.
     */
    private void initlist() {
        list = new ArrayList<>();
        list.add(initbean(102, gettouchbean(102), null, "love_1", null,0, false, "love_1", false, 1));
        list.add(initbean(107, gettouchbean(107), null, "halloween5", null,0, false, "halloween5", false, 3));
        list.add(initbean(108, gettouchbean(108), null, "halloween6", null,0, false, "halloween6", false, 3));
        list.add(initbean(109, gettouchbean(109), null, "halloween7", null,0, false, "halloween7", false, 3));
        list.add(initbean(20, null, stickerInfo20, null, BaseRes.ResType.ONLINE,1, true, "halloween1", true, 2));
        // Id 21 is one of two entries that combine a touch layout with a sticker layout; the other
        // is id 19.
        list.add(initbean(21, gettouchbean(8), stickerInfo21, "halloween2", null,0, true, "halloween2", false, 1));
        list.add(initbean(22, gettouchbean(9), null, "halloween3", null,0, false, "halloween3", false, 3));
        list.add(initbean(23, gettouchbean(10), null, "halloween4", null,0, false, "halloween4", false, 3));
        list.add(initbean(103, gettouchbean(103), null, "love_6", null,0, false, "love_6", false, 1));
        list.add(initbean(105, gettouchbean(105), null, "new_photo_frame_2", null,0, false, "new_photo_frame_2", false, 1));
        list.add(initbean(106, gettouchbean(106), null, "new_photo_frame_3", null,0, false, "new_photo_frame_3", false, 1));
        list.add(initbean(0, gettouchbean(5), null, "theme1", null,0, false, "theme1", false, 1));
        list.add(initbean(104, gettouchbean(104), null, "new_photo_frame_1", null,0, false, "new_photo_frame_1", false, 1));
        list.add(initbean(100, gettouchbean(100), null, "birthday_3", null,0, false, "birthday_3", false, 3));
        list.add(initbean(101, gettouchbean(101), null, "birthday_5", null,0, false, "birthday_5", false, 2));


        list.add(initbean(29, gettouchbean(14), null, "xmas1", null,0, false, "xmas1", false, 1));
        list.add(initbean(30, gettouchbean(15), null, "xmas2", null,0, false, "xmas2", false, 1));
        // No touch list, sticker layout or frame name is given here, so only the name, icon path,
        // type, rownum and flags carry values; id 28 below is built the same way.
        list.add(initbean(31, null, null, null, BaseRes.ResType.ONLINE,1, true, "xmas3", true, 1));
        list.add(initbean(32, gettouchbean(16), null, "xmas4", null,0, false, "xmas4", false, 1));
        list.add(initbean(33, gettouchbean(17), null, "xmas5", null,0, false, "xmas5", false, 3));
        list.add(initbean(34, gettouchbean(18), null, "xmas6", null,0, false, "xmas6", false, 3));
        list.add(initbean(35, gettouchbean(19), null, "xmas7", null,0, false, "xmas7", false, 2));
        list.add(initbean(36, gettouchbean(20), null, "xmas8", null,0, false, "xmas8", false, 2));
        list.add(initbean(28, null, null, null, BaseRes.ResType.ONLINE,1, true, "thanksgiving5", true, 2));
        list.add(initbean(24, gettouchbean(1), null, "thanksgiving1", null,0, false, "thanksgiving1", false, 1));
        list.add(initbean(25, gettouchbean(11), null, "thanksgiving2", null,0, false, "thanksgiving2", false, 3));
        list.add(initbean(26, gettouchbean(12), null, "thanksgiving3", null,0, false, "thanksgiving3", false, 3));
        list.add(initbean(27, gettouchbean(13), null, "thanksgiving4", null,0, false, "thanksgiving4", false, 3));
        list.add(initbean(17, null, stickerInfo17, "theme6", BaseRes.ResType.ONLINE,5, true, "school5", true, 2));
        list.add(initbean(18, gettouchbean(6), null, "theme7", null,0, false, "school4", false, 1,2));
        list.add(initbean(19, gettouchbean(7), stickerInfo19, "theme8", null,0, true, "school3", false, 2,1));

        list.add(initbean(1, gettouchbean(1), null, "theme2", null,0, false, "best-dad", false, 1,2));
        // framername is stored unchanged, whether it is a numeric string such as "13", a theme
        // name or null.
        list.add(initbean(2, null, stickerInfo2, "13", BaseRes.ResType.ONLINE,5, true, "birthday1", true, 1));
        list.add(initbean(3, null, stickerInfo3, "44", BaseRes.ResType.ONLINE,5, true, "birthday2", true, 2));
        list.add(initbean(5, null, stickerInfo5, null,BaseRes.ResType.ONLINE,7, true, "birthday3", true,1));
        // For the two COLOR entries (ids 4 and 9), the rownum slot carries the colour int from
        // Color.parseColor("#ffffff"). That is opaque white, which is -1 as a signed int, so what
        // the rownum field means depends on type.
        list.add(initbean(4, gettouchbean(2), null, "theme3", BaseRes.ResType.COLOR,Color.parseColor("#ffffff"), false, "birthday4", false,3,2));
        list.add(initbean(6, null, stickerInfo6, "59", BaseRes.ResType.ONLINE,5, true, "moring1", true,2));
        list.add(initbean(7, null, stickerInfo7,"56", BaseRes.ResType.ONLINE,5, true, "moring2", true, 1));
        list.add(initbean(8, null, stickerInfo8, "54", BaseRes.ResType.ONLINE,5,true, "moring3", true, 2));
        list.add(initbean(9, gettouchbean(3), null, "theme4", BaseRes.ResType.COLOR, Color.parseColor("#ffffff"), false,"spring",false, 1,3));
        list.add(initbean(10, null, stickerInfo10, "25", BaseRes.ResType.ONLINE,5, true,"summer1", true, 1));
        list.add(initbean(11, null, stickerInfo11, null, BaseRes.ResType.ONLINE,5, true,"summer2", true, 2));
        list.add(initbean(12, null, stickerInfo12,"17", BaseRes.ResType.ONLINE,5, true, "summer3", true, 1));
        // Id 13 is the only entry with a touch list whose type is ONLINE.
        list.add(initbean(13, gettouchbean(4), null, "theme5", BaseRes.ResType.ONLINE,5, true, "travel", false, 1,1));

        list.add(initbean(14, null, stickerInfo14,"40", BaseRes.ResType.ONLINE,5, true, "valentine2", true, 2));
        list.add(initbean(15, null, stickerInfo15, null, BaseRes.ResType.ONLINE,5, true,"valentine3", true, 1));
        list.add(initbean(16, null, stickerInfo16, null, BaseRes.ResType.ONLINE,5, true, "valentine4", true, 1));




    }

    /**
     * Each call builds and returns a new list, chosen by a single branch on type. Branches exist
     * for 1 to 20 and for 100 to 109, and initlist only passes numbers from those ranges.
     */
    private ArrayList<ThemeTouchBean> gettouchbean(int type) {
        ArrayList<ThemeTouchBean> list = new ArrayList<>();
        if (type == 1) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            // In every branch, the third bounds value is greater than the first and the fourth is
            // greater than the second. The first and third values stay within 0 to 360, while the
            // second and fourth reach up to 441 (layout 2).
            touchBean.setBounds(180, 16, 338, 173);
            // In every branch the last UriBitmapItem argument counts up from 0 in the order boxes
            // are added. It therefore equals the box's position in the returned list.
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
            ThemeTouchBean touchBean1 = new ThemeTouchBean();
            touchBean1.setBounds(180, 184, 338, 341);
            touchBean1.setCallback(new UriBitmapItem(null,null,1));

            list.add(touchBean1);
        } else if (type == 2) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(44, 40, 317, 200);
            touchBean.setCallback(new UriBitmapItem(null,null,0));

            list.add(touchBean);
            ThemeTouchBean touchBean1 = new ThemeTouchBean();
            touchBean1.setBounds(44, 251, 317, 441);
            touchBean1.setCallback(new UriBitmapItem(null,null,1));

            list.add(touchBean1);
        } else if (type == 3) {
            // Three boxes of 151 by 151: at (19,19), (190,19) and (190,190). Layout 8 swaps the
            // (190,19) box for one at (19,190), and layout 6 keeps only the first and last boxes.
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(19, 19, 170, 170);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
            ThemeTouchBean touchBean1 = new ThemeTouchBean();
            touchBean1.setBounds(190, 19, 341, 170);
            touchBean1.setCallback(new UriBitmapItem(null,null,1));

            list.add(touchBean1);
            ThemeTouchBean touchBean2 = new ThemeTouchBean();
            touchBean2.setBounds(190, 190, 341, 341);
            touchBean2.setCallback(new UriBitmapItem(null,null,2));
            list.add(touchBean2);
        } else if (type == 4) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(18, 14, 342, 266);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        } else if (type == 5) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(93, 50, 267, 284);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        } else if (type == 6) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            // Same first and third boxes as layout 3, without the box at (190,19).
            touchBean.setBounds(19, 19, 170, 170);
            touchBean.setCallback(new UriBitmapItem(null,null,0));


            list.add(touchBean);
            ThemeTouchBean touchBean1 = new ThemeTouchBean();
            touchBean1.setBounds(190, 190, 341, 341);
            touchBean1.setCallback(new UriBitmapItem(null,null,1));

            list.add(touchBean1);
        } else if (type == 7) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(37, 190, 322, 432);
            touchBean.setCallback(new UriBitmapItem(null,null,0));

            list.add(touchBean);
        } else if (type == 8) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(19, 19, 170, 170);
            touchBean.setCallback(new UriBitmapItem(null,null,0));

            list.add(touchBean);
            ThemeTouchBean touchBean1 = new ThemeTouchBean();
            touchBean1.setBounds(19, 190, 170, 342);
            touchBean1.setCallback(new UriBitmapItem(null,null,1));

            list.add(touchBean1);
            ThemeTouchBean touchBean2 = new ThemeTouchBean();
            touchBean2.setBounds(190, 190, 342, 342);
            touchBean2.setCallback(new UriBitmapItem(null,null,2));
            list.add(touchBean2);

        } else if (type == 9) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            // Layouts 9 and 13 have identical bounds, yet each call still returns its own objects.
            touchBean.setBounds(40, 29, 320, 336);
            touchBean.setCallback(new UriBitmapItem(null,null,0));

            list.add(touchBean);
        } else if (type == 10) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(26, 21, 334, 216);
            touchBean.setCallback(new UriBitmapItem(null,null,0));

            list.add(touchBean);
            ThemeTouchBean touchBean1 = new ThemeTouchBean();
            touchBean1.setBounds(26, 234, 334, 429);
            touchBean1.setCallback(new UriBitmapItem(null,null,1));

            list.add(touchBean1);
        } else if (type == 11) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(45, 110, 316, 408);
            touchBean.setCallback(new UriBitmapItem(null,null,0));

            list.add(touchBean);
        } else if (type == 12) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            // Index 1 spans 20 to 332 in the second and fourth values, the whole range that
            // indices 0 and 2 split between them (20 to 169 and 183 to 332). Index order therefore
            // does not follow that axis.
            touchBean.setBounds(21, 20, 168, 169);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
            ThemeTouchBean touchBean1 = new ThemeTouchBean();
            touchBean1.setBounds(180, 20, 339, 332);
            touchBean1.setCallback(new UriBitmapItem(null,null,1));

            list.add(touchBean1);
            ThemeTouchBean touchBean2 = new ThemeTouchBean();
            touchBean2.setBounds(21, 183, 168, 332);
            touchBean2.setCallback(new UriBitmapItem(null,null,2));
            list.add(touchBean2);
        } else if (type == 13) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(40, 29, 320, 336);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }else if (type == 14) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(0, 0, 360, 265);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 15) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(24, 18, 180, 175);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);

            ThemeTouchBean touchBean1 = new ThemeTouchBean();
            touchBean1.setBounds(24, 185, 180, 342);
            touchBean1.setCallback(new UriBitmapItem(null,null,1));
            list.add(touchBean1);
        }
        else if (type == 16) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(19, 15, 342, 267);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 17) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(28, 20, 332, 336);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 18) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(35, 29, 325, 293);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 19) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(34, 35, 325, 326);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 20) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(50, 98, 321, 368);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 100) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(40, 64, 317, 413);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 101) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(52, 48, 308, 388);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 102) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(128, 0, 360, 360);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 103) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(70, 0, 290, 360);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 104) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(75, 39, 284, 320);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 105) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(88, 88, 273, 273);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 106) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(50, 50, 310, 310);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 107) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            // The two boxes overlap: the first ends at 234 in the fourth value and the second
            // starts at 230.
            touchBean.setBounds(34, 24, 326, 234);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);

            ThemeTouchBean touchBean1 = new ThemeTouchBean();
            touchBean1.setBounds(34, 230, 326, 440);
            touchBean1.setCallback(new UriBitmapItem(null,null,1));
            list.add(touchBean1);

        }
        else if (type == 108) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(29, 20, 331, 417);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        else if (type == 109) {
            ThemeTouchBean touchBean = new ThemeTouchBean();
            touchBean.setBounds(0, 35, 360, 430);
            touchBean.setCallback(new UriBitmapItem(null,null,0));
            list.add(touchBean);
        }
        // A type without a branch reaches here with the list still empty, never null.
        return list;
    }

}
