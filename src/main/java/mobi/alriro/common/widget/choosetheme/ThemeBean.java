/*
 * Holds one theme's settings in plain mutable fields with getters and setters and no validation;
 * ChooseThemeManger.initbean fills most of them from its arguments. online and bgOnline are set
 * independently, and list holds the theme's image boxes, stored by reference through setList.
 */
package mobi.alriro.common.widget.choosetheme;

import midatix.github.com.base_libs.res.BaseRes;

import java.util.ArrayList;

import mobi.alriro.common.view.theme.ThemeTouchBean;

public class ThemeBean {
    private String name;
    private int id;
    private String imgsrc;
    private boolean isdiy;
    /**
     * In every entry initlist creates, this holds one of RATIO_1X1, RATIO_3X4 or RATIO_4X5, which
     * are 1, 2 and 3.
     */
    private int bili;

    public static final int RATIO_1X1 = 1;
    public static final int RATIO_3X4 = 2;
    public static final int RATIO_4X5 = 3;

    private BaseRes.ResType type;
    private int maxnum;
    private int respos;
    private String framerName;
    private int farmertype;
    private int farmerpos;
    private String stickerinfo;
    /**
     * Defaults to 5, but initbean always overwrites it. For ResType.COLOR entries it holds a
     * colour int rather than a small number.
     */
    private int rownum = 5;
    private ArrayList<ThemeTouchBean> list;
    /**
     * initbean never sets isad or respos, so they keep false and 0 unless setIsad or setRespos is
     * called.
     */
    private boolean isad = false;
    private boolean bgOnline;
    private boolean online;

    public int getBili() {
        return bili;
    }

    public String getFramerName() {
        return framerName;
    }

    public int getId() {
        return id;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this bean. The list is
     * null for themes created without boxes.
     */
    public ArrayList<ThemeTouchBean> getList() {
        return list;
    }

    public int getMaxnum() {
        return maxnum;
    }

    public String getName() {
        return name;
    }

    public int getRespos() {
        return respos;
    }

    public int getRownum() {
        return rownum;
    }

    public String getStickerinfo() {
        return stickerinfo;
    }

    public BaseRes.ResType getType() {
        return type;
    }

    public boolean isBgOnline() {
        return bgOnline;
    }

    public boolean isIsad() {
        return isad;
    }

    public boolean isIsdiy() {
        return isdiy;
    }

    public void setBgOnline(boolean bgOnline) {
        this.bgOnline = bgOnline;
    }

    public void setBili(int bili) {
        this.bili = bili;
    }

    public void setFramerName(String framerName) {
        this.framerName = framerName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public void setIsad(boolean isad) {
        this.isad = isad;
    }

    public void setIsdiy(boolean isdiy) {
        this.isdiy = isdiy;
    }

    public void setList(ArrayList<ThemeTouchBean> list) {
        this.list = list;
    }

    public void setMaxnum(int maxnum) {
        this.maxnum = maxnum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRespos(int respos) {
        this.respos = respos;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public void setStickerinfo(String stickerinfo) {
        this.stickerinfo = stickerinfo;
    }

    public void setType(BaseRes.ResType type) {
        this.type = type;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * list is printed through ArrayList.toString, which calls each ThemeTouchBean's own toString,
     * so the output grows with the number of boxes.
     */
    @Override
    public String toString() {
        return "ThemeBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", imgsrc='" + imgsrc + '\'' +
                ", isdiy=" + isdiy +
                ", bili=" + bili +
                ", maxnum=" + maxnum +
                ", type=" + type +
                ", respos=" + respos +
                ", framerName='" + framerName + '\'' +
                ", farmertype=" + farmertype +
                ", farmerpos=" + farmerpos +
                ", stickerinfo='" + stickerinfo + '\'' +
                ", rownum=" + rownum +
                ", list=" + list +
                ", isad=" + isad +
                ", bgOnline=" + bgOnline +
                ", online=" + online +
                '}';
    }
}
