/*
 * Lists the crop aspect-ratio options that a crop screen can show, as one shared instance built on
 * first use. Each entry pairs a display label with an x and a y ratio. The "free" entry uses 0 for
 * both, while the rest hold ratios such as 4 and 5. Entries are read by position only, because the
 * name lookup always returns null.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.CropRes;

import nocrop.photoeditor.squarequick.R;

public class CropItemManager  implements WBManager{
    private static  CropItemManager itemManager;
    private List<CropRes> resList = new ArrayList<>();
    /**
     * Builds the list once with the application context. Later calls return the same instance
     * whatever context they pass.
     */
    public static  CropItemManager getInstance(Context context){
        if(itemManager==null){
            itemManager = new CropItemManager(context.getApplicationContext());
        }
        return  itemManager;
    }

    /**
     * Adds 8 entries at positions 0 to 7. Only C1 takes its label from a string resource, so its
     * text follows the device language. The others use fixed ratio text.
     */
    private CropItemManager(Context context){
        resList.add(initAssetsItem(context, "C1","" + context.getResources().getString(R.string.free),  0, 0));
        resList.add(initAssetsItem(context, "C2",  "1:1",1,1));
        resList.add(initAssetsItem(context, "C3", "4:5", 4, 5));
        resList.add(initAssetsItem(context, "C4", "2:3", 2, 3));
        resList.add(initAssetsItem(context, "C5", "3:4", 3, 4));
        resList.add(initAssetsItem(context, "C6", "4:3", 4, 3));
        resList.add(initAssetsItem(context, "C7", "16:9", 16, 9));
        resList.add(initAssetsItem(context, "C8", "9:16",9,16));



    }

    /**
     * Stores the ratio as two separate ints rather than a fraction. For example, 16:9 becomes x =
     * 16 and y = 9, and free becomes x = 0 and y = 0.
     */
    private CropRes initAssetsItem(Context context, String name, String showT,int x,int y){
        CropRes item = new CropRes();
        item.setContext(context);
        item.setName(name);
        item.setShowText(showT);
        item.setType(BaseRes.ResType.ASSERT);
        item.setX(x);
        item.setY(y);
        return item;
    }
    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public BaseRes getRes(int p) {
        return resList.get(p);
    }

    @Override
    public BaseRes getRes(String name) {
        // Returns null for any name, so callers must look up entries by position.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
