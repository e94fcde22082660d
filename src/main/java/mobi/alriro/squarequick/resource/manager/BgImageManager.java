/*
 * Builds a fixed, ordered catalogue of background choices for the editor and serves it through the
 * WBManager lookups by position or by name. One lazily created instance, made with the application
 * context, owns the list, and the list is filled once in the constructor and never changed
 * afterwards. Each entry is a BgImageRes produced by one of the initAssetItem overloads, which set
 * the asset file names or colours, mark both the icon and the image as ASSERT type, and store an
 * integer flag. The order of the add calls fixes each entry's position for getRes(int).
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.resource.res.BgGradImageRes;
import mobi.alriro.squarequick.resource.res.BgImageRes;

import nocrop.photoeditor.squarequick.R;

public class BgImageManager implements WBManager {

    private Context context;
    private List<BaseRes> resList;
    /**
     * Shared instance that getSingletManager creates on first use; later calls return it whatever
     * context they pass.
     */
    private static BgImageManager bManager = null;

    /**
     * The order of these adds defines every index: 0 white, 1 black, 2 blur, 3 mosaic, 4 dblur, 5
     * gradient, 6 "Photo", then R1 at 7. Inserting or moving a line shifts the position of every
     * entry after it.
     */
    private BgImageManager(Context context){
        // The field must be assigned before any add, because the initAssetItem helpers read this
        // field rather than their own context parameter when they call setContext.
        this.context = context;
        this.resList =new ArrayList<BaseRes>();
        resList.add(initAssetItem(context, context.getResources().getString(R.string.white), "bg/icons/iconPattern01.png", "bg/icons/iconPattern01.png", 0));
        resList.add(initAssetItem(context,context.getResources().getString(R.string.black), "bg/icons/iconPattern02.png", "bg/icons/iconPattern02.png", 0));
        // Blur and mosaic get an empty image file name and flag 1, so they carry only an icon,
        // unlike white and black, which reuse the icon path as the image.
        resList.add(initAssetItem(context,context.getResources().getString(R.string.blur), "bg/icons/img_bg_blur.png", "", 1));
        resList.add(initAssetItem(context,context.getResources().getString(R.string.mosaic), "bg/icons/img_bg_mosaic.png", "", 1));
        resList.add(initAssetItem(context,context.getResources().getString(R.string.dblur), "bg/icons/img_bg_doubleblur.png", "", 0));
        // The six-argument overload creates a BgGradImageRes holding the two colours (blue, then
        // red) and an icon, with no image file name set.
        resList.add(initAssetItem(context,context.getResources().getString(R.string.gradient),"bg/icons/img_bg_gradient.png", Color.BLUE, Color.RED,0));
        // The only entry with flag 2 here; both its icon and image names are null, so callers must
        // not treat this entry as an asset file.
        resList.add(initAssetItem(context,"Photo",null, null, 2));
        resList.add(initAssetItem(context, "R1", "bg/icons/img_bg_icon_01.jpg", "bg/img_bg_01.jpg", 0));
        resList.add(initAssetItem(context, "R2", "bg/icons/img_bg_icon_02.jpg", "bg/img_bg_02.jpg", 0));
        resList.add(initAssetItem(context, "R3", "bg/icons/img_bg_icon_03.jpg", "bg/img_bg_03.jpg", 0));
        resList.add(initAssetItem(context, "R4", "bg/icons/img_bg_icon_04.jpg", "bg/img_bg_04.jpg", 0));
        resList.add(initAssetItem(context, "R5", "bg/icons/img_bg_icon_05.jpg", "bg/img_bg_05.jpg", 0));
        resList.add(initAssetItem(context, "R6", "bg/icons/img_bg_icon_06.jpg", "bg/img_bg_06.jpg", 0));
        resList.add(initAssetItem(context, "P1", "bg/icons/bg_17.jpg", "bg/icons/bg_17.jpg", 0));
        resList.add(initAssetItem(context, "P2", "bg/icons/bg_13.jpg", "bg/icons/bg_13.jpg", 0));
        resList.add(initAssetItem(context, "P3", "bg/icons/bg_14.jpg", "bg/icons/bg_14.jpg", 0));
        resList.add(initAssetItem(context, "P4", "bg/icons/bg_18.jpg", "bg/icons/bg_18.jpg", 0));
        // isMinScreen is read only while the singleton is built, so the choice is fixed for the
        // process. For example, when it returns true, P5 uses bg_09_2.jpg as both icon and image;
        // otherwise it uses bg_09_1.jpg.
        resList.add(initAssetItem(context, "P5", SysConfig.isMinScreen()?"bg/icons/bg_09_2.jpg":"bg/icons/bg_09_1.jpg", SysConfig.isMinScreen()?"bg/icons/bg_09_2.jpg":"bg/icons/bg_09_1.jpg", 0));
        resList.add(initAssetItem(context, "P6",SysConfig.isMinScreen()?"bg/icons/bg_03_2.jpg": "bg/icons/bg_03_1.jpg", SysConfig.isMinScreen()?"bg/icons/bg_03_2.jpg": "bg/icons/bg_03_1.jpg", 0));
        resList.add(initAssetItem(context, "P7", SysConfig.isMinScreen()?"bg/icons/bg_04_2.jpg": "bg/icons/bg_04_1.jpg", SysConfig.isMinScreen()?"bg/icons/bg_04_2.jpg":  "bg/icons/bg_04_1.jpg", 0));
        resList.add(initAssetItem(context, "P8", "bg/icons/bg_05.png", "bg/icons/bg_05.png", 0));
        resList.add(initAssetItem(context, "P9", "bg/icons/bg_06.jpg", "bg/icons/bg_06.jpg", 0));
        resList.add(initAssetItem(context, "P10", "bg/icons/bg_07.jpg", "bg/icons/bg_07.jpg", 0));
        resList.add(initAssetItem(context, "P11", "bg/icons/bg_08.jpg", "bg/icons/bg_08.jpg", 0));
        resList.add(initAssetItem(context, "P12", "bg/icons/bg_10.jpg", "bg/icons/bg_10.jpg", 0));
        resList.add(initAssetItem(context, "P13", "bg/icons/bg_11.jpg", "bg/icons/bg_11.jpg", 0));
        resList.add(initAssetItem(context, "P14", "bg/icons/bg_12.jpg", "bg/icons/bg_12.jpg", 0));
        resList.add(initAssetItem(context, "P15", "bg/icons/bg_15.jpg", "bg/icons/bg_15.jpg", 0));
        resList.add(initAssetItem(context, "B1", "bg/icons/iconPattern06.png", "bg/Pattern06.jpg", 0));
        resList.add(initAssetItem(context, "B2", "bg/icons/iconPattern07.png", "bg/Pattern07.jpg", 0));
        resList.add(initAssetItem(context, "B3", "bg/icons/iconPattern12.png", "bg/Pattern12.jpg", 0));
        resList.add(initAssetItem(context, "B4", "bg/icons/iconPattern20.png", "bg/Pattern20.jpg", 0));
        resList.add(initAssetItem(context, "B5", "bg/icons/iconPattern22.png", "bg/Pattern22.jpg", 0));
        resList.add(initAssetItem(context, "B6", "bg/icons/iconPattern24.png", "bg/Pattern24.jpg", 0));
        resList.add(initAssetItem(context, "B7", "bg/icons/iconPattern25.png", "bg/Pattern25.jpg", 0));
        resList.add(initAssetItem(context, "B8", "bg/icons/iconPattern34.png", "bg/Pattern34.jpg", 0));
        resList.add(initAssetItem(context, "G1", "bg/icons/img_bg_gra_01.jpeg", "bg/img_bg_gra_01.jpeg", 0));
        resList.add(initAssetItem(context, "G2", "bg/icons/img_bg_gra_02.jpeg", "bg/img_bg_gra_02.jpeg", 0));
        resList.add(initAssetItem(context, "G3", "bg/icons/img_bg_gra_03.jpeg", "bg/img_bg_gra_03.jpeg", 0));
        resList.add(initAssetItem(context, "G4", "bg/icons/img_bg_gra_04.jpeg", "bg/img_bg_gra_04.jpeg", 0));
        resList.add(initAssetItem(context, "G5", "bg/icons/img_bg_gra_05.jpeg", "bg/img_bg_gra_05.jpeg", 0));
        resList.add(initAssetItem(context, "G6", "bg/icons/img_bg_gra_06.jpeg", "bg/img_bg_gra_06.jpeg", 0));
        resList.add(initAssetItem(context, "G7", "bg/icons/img_bg_gra_07.jpeg", "bg/img_bg_gra_07.jpeg", 0));
        resList.add(initAssetItem(context, "G8", "bg/icons/img_bg_gra_08.jpeg", "bg/img_bg_gra_08.jpeg", 0));
        resList.add(initAssetItem(context, "G9", "bg/icons/img_bg_gra_09.jpeg", "bg/img_bg_gra_09.jpeg", 0));
        resList.add(initAssetItem(context, "G10", "bg/icons/img_bg_gra_10.jpeg", "bg/img_bg_gra_10.jpeg", 0));
        resList.add(initAssetItem(context, "G11", "bg/icons/img_bg_gra_11.jpeg", "bg/img_bg_gra_11.jpeg", 0));
        resList.add(initAssetItem(context, "G12", "bg/icons/img_bg_gra_12.jpeg", "bg/img_bg_gra_12.jpeg", 0));
        resList.add(initAssetItem(context, "G13", "bg/icons/img_bg_gra_13.jpeg", "bg/img_bg_gra_13.jpeg", 0));
        resList.add(initAssetItem(context, "G14", "bg/icons/img_bg_gra_14.jpeg", "bg/img_bg_gra_14.jpeg", 0));
        resList.add(initAssetItem(context, "G15", "bg/icons/img_bg_gra_15.jpeg", "bg/img_bg_gra_15.jpeg", 0));

    }

    /**
     * Lazily creates the single instance from the application context, so the stored context does
     * not tie the list to the caller's own context.
     */
    public static BgImageManager getSingletManager(Context context){
        if(bManager == null){
            bManager = new BgImageManager(context.getApplicationContext());
        }
        return bManager;
    }

    /**
     * The cotext parameter is ignored and the instance field is used instead. The icon and image
     * each get ASSERT type, and selectType is stored unchanged as the flag.
     */
    protected BgImageRes initAssetItem(Context cotext, String name, String iconName, String imageName, int selectType) {
        BgImageRes item = new BgImageRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconName);
        item.setType(BaseRes.ResType.ASSERT);
        item.setImageFileName(imageName);
        item.setImageType(BaseRes.ResType.ASSERT);
        item.setFlag(selectType);
        return item;
    }

    /**
     * Colour-only variant: it sets a colour and a flag but no icon or image file names.
     */
    protected BgImageRes initAssetItem(Context cotext, String name, int color, int type) {
        BgImageRes item = new BgImageRes();
        item.setContext(context);
        item.setName(name);
        item.setColor(color);
        item.setType(BaseRes.ResType.ASSERT);
        item.setImageType(BaseRes.ResType.ASSERT);
        item.setFlag(type);
        return item;
    }

    /**
     * Returns the subclass BgGradImageRes through the BgImageRes return type, so callers can
     * receive a gradient entry without a cast.
     */
    protected BgImageRes initAssetItem(Context cotext, String name, String iconPath, int color1, int color2, int type) {
        BgGradImageRes item=new BgGradImageRes();
        item.setContext(context);
        item.setName(name);
        item.setColor1(color1);
        item.setColor2(color2);
        item.setIconFileName(iconPath);
        item.setType(BaseRes.ResType.ASSERT);
        item.setImageType(BaseRes.ResType.ASSERT);
        item.setFlag(type);
        return item;
    }


    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    @Override
    public BaseRes getRes(int pos) {
        return resList.get(pos);
    }

    @Override
    public BaseRes getRes(String name) {
        BaseRes res=null;
        for(int i=0;i<resList.size();i++){
            BaseRes r=resList.get(i);
            if(r.getName().compareTo(name)==0){
                res=r;
                break;
            }
        }
        return res;
    }
}
