/*
 * Builds the selectable background tiles for one banner group and exposes them through the
 * ResProvider count and position methods. The first constructor picks one of three sources. A
 * "color" group turns each palette string into a tile. A local group gets numbered asset files
 * under "newbackgroud/<icon>/". Any other group gets numbered "<icon>/" paths marked as online.
 * The second constructor fills tiles only from the gradient list. Every tile is built by
 * createItem or createItemWithFlag, which give it the same string as icon and image, and a null
 * banner leaves items null.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies background tiles for one banner group. Every item is a PatternBackground whose icon file and
 * image file are the same asset path or color string.
 */
public class BgBannerList implements ResProvider {
    /**
     * Stays null when a constructor receives a null banner; otherwise it is created once in the
     * constructor and getItems hands out this same list.
     */
    private List<BaseRes> items;
    private Context context;
    /**
     * The context is stored before the null check so the item factories can attach it to every
     * tile. Any exception while building is caught and printed, leaving items holding whatever
     * tiles were added before the failure.
     */
    public BgBannerList(Context context, NewBannerBean newBannerBean) {
        this.context = context;
        if(newBannerBean == null)return;
        items = new ArrayList<>();
        try {
            // The "color" test comes first, so a color group becomes palette tiles whatever
            // isLocal says. A null icon throws inside the try and leaves items empty.
            if (newBannerBean.getIcon().equals("color")){
                int j=0;
                String[] colors;
                // The simple-background mode uses the swatch palette; otherwise the grouped
                // default palette is used.
                if(AppHelper.simpleBgMode){
                    colors = getSwatchColors();
                }else{
                    colors = getDefaultColors();
                }
                for (int i = 0; i < colors.length; i++) {
                    String c = colors[i];
                    // The counter starts from 1, so tiles are named "1", "2" and so on; the third
                    // color in the palette gets the name "3".
                    j++;
                    items.add(this.createItem(String.valueOf(j), null, c, c,newBannerBean));
                }
            }else if(newBannerBean.isLocal()){
                // Numbering runs from 1 to getNumber inclusive, so a count of 0 adds nothing. For
                // example, icon "golden" with 11 images and type ".jpg" gives
                // "newbackgroud/golden/1.jpg" through "newbackgroud/golden/11.jpg".
                for (int i = 1; i <= newBannerBean.getNumber(); i++) {
                    String picPath="newbackgroud/"+newBannerBean.getIcon()+"/"+i+newBannerBean.getImgType();
                    items.add(this.createItem(String.valueOf(i), null, picPath, picPath,newBannerBean));
                }
            }else{
                for (int i = 1; i <= newBannerBean.getNumber(); i++) {
                    // Remote paths have no folder prefix, only "<icon>/<n><type>", and go through
                    // the factory that marks the tile as online.
                    String picPath=newBannerBean.getIcon()+"/"+i+newBannerBean.getImgType();
                    items.add(createItemWithFlag(String.valueOf(i), null, picPath, picPath, newBannerBean, true));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds gradient tiles only. For any icon other than "color", items stays an empty list and
     * getCount returns 0.
     */
    public BgBannerList(Context context, NewBannerBean bean, boolean flag) {
        this.context = context;
        if(bean == null)return;
        items = new ArrayList<>();
        try {
            if (bean.getIcon().equals("color")){
                int j=0;
                // Each gradient entry is kept as one comma-separated string; this class does not
                // split it, and the whole string becomes the tile's icon and image name.
                String[] colors=getGradientColors();
                for (int i = 0; i < colors.length; i++) {
                    String color = colors[i];
                    j++;
                    items.add(this.createItem(String.valueOf(j), null, color, color, bean));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike createItem, this types the image as online while the icon stays an asset, and it also
     * stores the image path as the online resource name. Only the non-local, non-color branch
     * calls it.
     */
    private PatternBackground createItemWithFlag(String aName, String aSelectIconFile, String aIconFile, String aImageFile,
                                                         NewBannerBean bean, boolean isOnline){
        PatternBackground b = new PatternBackground();
        b.setContext(context);
        b.setName(aName);

        b.setIconFileName(aIconFile);
        b.setType(BaseRes.ResType.ASSERT);

        b.setImageFileName(aImageFile);
        b.setImageType(BaseRes.ResType.ONLINE);

        b.setBannerBean(bean);

        b.setSelectIconFileName(aSelectIconFile);

        b.setOnline(isOnline);
        b.setOnlineResName(aImageFile);
        return b;
    }

    // default Colors
    private String[] DEFAULT_COLORS = {
            //first row
            "#",
            // Less
            "#333333",
            "#ffffff",
            "#bbbbbb",
            "#4e4e4e",
            "#212121",
            "#000000",

            // Red
            "#fed8cd",
            "#f8aa9d",
            "#ed5c61",
            "#cb3244",
            "#cd181f",
            "#fe0000",

            //Orange
            "#fef0c9",
            "#fde372",
            "#f1af59",
            "#fb803d",
            "#ee3f10",

            //Pink
            "#fff1f1",
            "#fee1e5",
            "#fda4b8",
            "#ff68a3",
            "#fa2c77",

            //Purple
            "#e7d4e7",
            "#d2a6d7",
            "#b966ae",
            "#a43b8f",
            "#65228c",

            //Blue
            "#98d2f8",
            "#81adea",
            "#2861a8",
            "#0f2e89",
            "#161982",

            //LightBlue
            "#a5e7f7",
            "#7be3fe",
            "#00b1cf",
            "#058bc0",
            "#08457e",

            //Green
            "#deefe9",
            "#b2d0c4",
            "#4db09e",
            "#20897b",
            "#0e664e",

            //Kiwi
            "#d2e4a6",
            "#aace88",
            "#a4af39",
            "#6e822b",
            "#366231",

            //Brown
            "#e4d8c0",
            "#d5c391",
            "#a3815b",
            "#73472c",
            "#3e3129",
    };

    /**
     * Returns the field array itself; the constructor loop only reads it.
     */
    private String[] getDefaultColors() {
        return DEFAULT_COLORS;
    }

    // swatch color
    private String[] SWATCH_COLORS = {
            //first row
            "#FFFFFF",
            "#000000",
            "#575757",
            "#AAAAAA",
            "#E6E6E6",
            "#F0F0F0",

            "#BFB5D7",
            "#FEF2E2",
            "#F2E8BF",
            "#D69B75",
            "#E37540",
            "#FED4A0",

            "#F9D7C0",
            "#A3E0A1",
            "#D3E8E1",
            "#A5DEE5",
            "#B8E986",

            "#DF3CD6",
            "#C164FE",
            "#B6CABF",
            "#FFB8B7",
            "#FEEAA9",

            "#25B83C",
            "#54EFC4",
            "#AAD6F0",
            "#F4C7EE",
            "#EDB5BD",

            "#F8E71D",
            "#2ECC71",
            "#50E3C2",
            "#A4C2F6",
            "#DB99AC",

            "#F59A9B",
            "#FDCB6E",
            "#7ED321",
            "#FACA08",
            "#3E57E2",

            "#9B59B6",
            "#FD958A",
            "#81ECEC",
            "#664B7C",
            "#427406",

            "#4990E2",
            "#F9F7E7",
            "#3290DE",
            "#EEC0DA",
            "#E79C78",

            "#F1CF61",
            "#F5796C",
            "#E54A4B",
            "#13DCFF",
            "#EDD974",

            "#61BFAC",
            "#E2B598",
            "#FFC7C7",
            "#19BC9C",
            "#167C80",
            "#E07055",

            "#5E63B5",
            "#F13336",
            "#F15D9B",
            "#DAAD3A",
            "#5D8765",
            "#E13D57",

            "#73B9FF",
            "#F4A623",
            "#76EEDF",
            "#8A572A",
            "#B619AD",
            "#085729",
    };

    /**
     * Used instead of the default palette when the simple-background mode is on.
     */
    private String[] getSwatchColors() {
        return SWATCH_COLORS;
    }


    /**
     * Each entry describes one gradient as two, three or four hex colors joined by commas.
     */
    private String[] GRADIENT_COLORS ={
            "#F0F0F0,#8E8E8E",
            "#000000,#434343",
            "#FF9A9E,#FAD0C4",
            "#D4FC79,#96E6A1",
            "#FFD1FF,#FAD0C4",
            "#FFECD2,#FCB69F",
            "#FF8177,#FF8C7F,#CF556C,#B12A5B",
            "#5EE7DF,#B490CA",
            "#E5B2CA,#7028E4",
            "#FFF35B,#EE9F4D",
            "#BAC8E0,#6A85B6",
            "#FF0844,#FFB199",
            "#24D292,#D558C8",
            "#F9D423,#FF4E50",
            "#FECFEF,#FF989C",
            "#F7CE68,#FBAB7E",
            "#A1C4FD,#C2E9FB",
            "#FBC2EB,#A18CD1",
            "#84FAB0,#8FD3F4",
            "#E2EBF0,#CFD9DF",
            "#A6C0FE,#F68084",
            "#F093FB,#F5576C",
            "#A8EDEA,#FED6E3",
            "#FA709A,#FEE140",
            "#30CFD0,#330867",
            "#43E97B,#38F9D7",
            "#46AEF7,#16D9E3",
            "#667EEA,#764BA2",
            "#89F7FE,#66A6FF",
            "#2AF598,#009EFD",
            "#B465DA,#EE609C",
            "#D1FDFF,#FDDB92",
            "#6A11CB,#2575FC",
            "#3CBA92,#0BA360",
            "#13547A,#80D0C7",
            "#5B247A,#1BCEDF",
            "#F6F3FF,#CD9CF2",
            "#00B7FF,#FFFFC7",
            "#622774,#C53364",
            "#65799B,#5E2563",
            "#453A94,#F43B47",
            "#DEECDD,#C1DFC4",
            "#FF758E,#F9F474,#FF758E",
            "#D43F8D,#0250C5",
            "#F7C978,#F18271,#7B5FAC,#3F51B1",
            "#2CD8D5,#C5C1FF,#FFBAC3",
            "#FFF800,#FF1361,#44107A,#231557",
            "#57CA85,#184E68",
            "#1EECFF,#6297DB,#77FFD2",
            "#65379B,#886AEA,#6457C6",
            "#D4FFEC,#57F2CC,#4596FB",
            "#7742B2,#F180FF,#8BDBFD",
            "#FF3CAC,#562B7C,#2B86C5",
            "#4CC3FF,#7C64D5,#FF057C",
            "#69EACB,#EACCF8,#6654F1",
            "#FFE682,#1CCDAA,#33A6F4",
            "#3D3393,#2B76B9,#2CACD1,#35EB93",
            "#92FE9D,#00C9FF",
            "#21D4FD,#B721FF",
            "#6713D2,#CC208E,#ACD7FF",
            "#00DBDE,#FC00FF",
            "#5D9FFF,#D1E8FF,#5D9FFF",
            "#E8198B,#C7EAFD",
            "#321575,#8D0B93,#FF057C",
            "#4801FF,#29B7BA,#AC32E4",
            "#FFFFB8,#7FF2C6,#50CCFF",
            "#FBFBD5,#EF4AE1,#6608A4",
            "#FCAD44,#FD2C20,#5939B2",
            "#FF7D4C,#86B2FE,#DF26DB",
            "#FF7BC5,#B2EC8D,#54A6FB"
    };


    private String[] getGradientColors() {
        return GRADIENT_COLORS;
    }

    @Override
    public int getCount() {
        // A null list comes from a null banner; reporting 0 lets callers treat that case as an
        // empty group.
        if(items == null)return 0;
        return items.size();
    }

    @Override
    public BaseRes getResAt(int pos) {
        // pos must lie between 0 and getCount() minus 1, because it indexes the list directly.
        return items.get(pos);
    }


    /**
     * Both icon and image are typed as assets, so bundled paths and palette color strings alike
     * are handed to PatternBackground as asset names. Being protected, it can be overridden to
     * change how the color and local tiles are built.
     */
    protected PatternBackground createItem(String aName, String aSelectIconFile, String aIconFile, String aImageFile,
                                                NewBannerBean bean) {
        PatternBackground b = new PatternBackground();
        b.setContext(context);
        b.setName(aName);

        b.setIconFileName(aIconFile);
        b.setType(BaseRes.ResType.ASSERT);

        b.setImageFileName(aImageFile);
        b.setImageType(BaseRes.ResType.ASSERT);

        b.setBannerBean(bean);

        b.setSelectIconFileName(aSelectIconFile);
        return b;
    }

    /**
     * Returns the live list, or null after a null banner.
     */
    public List<BaseRes> getItems() {
        return items;
    }
}
