/*
 * Supplies the ordered list of backgrounds for the collage screen through the WBManager interface,
 * as a lazily created single instance built on the application context. The constructor fills the
 * list once with BgImageRes entries, and lookups then read it by index or by exact name. Most
 * entries use flag 2, while P9 to P13 use flag 0, and the helper overloads match those used for
 * the single-image backgrounds.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.resource.res.BgGradImageRes;
import mobi.alriro.squarequick.resource.res.BgImageRes;

import nocrop.photoeditor.squarequick.R;

public class CollageBgManager implements WBManager {

    private Context context;
    private List<BaseRes> resList;
    private static CollageBgManager bManager = null;

    /**
     * Entry positions follow the add order, from white at 0 to COLOR at 24. Unlike the
     * single-image list, white and black point to separate Pattern01 and Pattern02 images rather
     * than reusing their icons.
     */
    private CollageBgManager(Context context){
        // Must be set before the adds, because each initAssetItem helper passes this field, not
        // its parameter, to setContext.
        this.context = context;
        this.resList =new ArrayList<BaseRes>();
        resList.add(initAssetItem(context, context.getResources().getString(R.string.white), "bg/icons/iconPattern01.png", "bg/Pattern01.jpg", 2));
        resList.add(initAssetItem(context,context.getResources().getString(R.string.black), "bg/icons/iconPattern02.png", "bg/Pattern02.jpg", 2));
        // Empty image file name: this entry has only an icon path.
        resList.add(initAssetItem(context,context.getResources().getString(R.string.blur), "bg/icons/img_bg_blur.png", "", 2));
        // isMinScreen is checked once while the singleton is built. When it is true, P1 uses
        // bg_09_2.jpg for both icon and image; otherwise it uses bg_09_1.jpg.
        resList.add(initAssetItem(context, "P1", SysConfig.isMinScreen()?"bg/icons/bg_09_2.jpg":"bg/icons/bg_09_1.jpg", SysConfig.isMinScreen()?"bg/icons/bg_09_2.jpg":"bg/icons/bg_09_1.jpg", 2));
        resList.add(initAssetItem(context, "P2",SysConfig.isMinScreen()?"bg/icons/bg_03_2.jpg": "bg/icons/bg_03_1.jpg", SysConfig.isMinScreen()?"bg/icons/bg_03_2.jpg": "bg/icons/bg_03_1.jpg", 2));
        resList.add(initAssetItem(context, "P3", SysConfig.isMinScreen()?"bg/icons/bg_04_2.jpg": "bg/icons/bg_04_1.jpg", SysConfig.isMinScreen()?"bg/icons/bg_04_2.jpg":  "bg/icons/bg_04_1.jpg", 2));
        resList.add(initAssetItem(context, "P4", "bg/icons/bg_05.png", "bg/icons/bg_05.png", 2));
        resList.add(initAssetItem(context, "P5", "bg/icons/bg_06.jpg", "bg/icons/bg_06.jpg", 2));
        resList.add(initAssetItem(context, "P6", "bg/icons/bg_07.jpg", "bg/icons/bg_07.jpg", 2));
        resList.add(initAssetItem(context, "P7", "bg/icons/bg_08.jpg", "bg/icons/bg_08.jpg", 2));
        resList.add(initAssetItem(context, "P8", "bg/icons/bg_10.jpg", "bg/icons/bg_10.jpg", 2));
        // P9 through P13 carry flag 0, while every other entry in this list carries flag 2.
        resList.add(initAssetItem(context, "P9", "bg/icons/bg_11.jpg", "bg/icons/bg_11.jpg", 0));
        resList.add(initAssetItem(context, "P10", "bg/icons/bg_12.jpg", "bg/icons/bg_12.jpg", 0));
        resList.add(initAssetItem(context, "P11", "bg/icons/bg_13.jpg", "bg/icons/bg_13.jpg", 0));
        resList.add(initAssetItem(context, "P12", "bg/icons/bg_14.jpg", "bg/icons/bg_14.jpg", 0));
        resList.add(initAssetItem(context, "P13", "bg/icons/bg_15.jpg", "bg/icons/bg_15.jpg", 0));
        resList.add(initAssetItem(context, "B1", "bg/icons/iconPattern06.png", "bg/Pattern06.jpg", 2));
        resList.add(initAssetItem(context, "B2", "bg/icons/iconPattern07.png", "bg/Pattern07.jpg", 2));
        resList.add(initAssetItem(context, "B3", "bg/icons/iconPattern12.png", "bg/Pattern12.jpg", 2));
        resList.add(initAssetItem(context, "B4", "bg/icons/iconPattern20.png", "bg/Pattern20.jpg", 2));
        resList.add(initAssetItem(context, "B5", "bg/icons/iconPattern22.png", "bg/Pattern22.jpg", 2));
        resList.add(initAssetItem(context, "B6", "bg/icons/iconPattern24.png", "bg/Pattern24.jpg", 2));
        resList.add(initAssetItem(context, "B7", "bg/icons/iconPattern25.png", "bg/Pattern25.jpg", 2));
        resList.add(initAssetItem(context, "B8", "bg/icons/iconPattern34.png", "bg/Pattern34.jpg", 2));
        // Last entry, at index 24: an icon with an empty image name and flag 2, so it carries no
        // background image file.
        resList.add(initAssetItem(context, "COLOR", "bg/icons/img_bg_color.png", "", 2));
    }

    /**
     * Lazily creates the shared instance from the application context; the context passed on later
     * calls is ignored.
     */
    public static CollageBgManager getSingletManager(Context context){
        if(bManager == null){
            bManager = new CollageBgManager(context.getApplicationContext());
        }
        return bManager;
    }

    /**
     * Ignores its cotext parameter and uses the instance field; icon and image are both marked
     * ASSERT.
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
     * Builds a BgGradImageRes holding two colours and an icon, returned through the BgImageRes
     * type.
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
