/*
 * Provides a fixed palette of solid colours for collage backgrounds through the WBManager
 * interface. A lazily created single instance parses the hex strings once in its constructor into
 * BgImageRes entries of COLOR type, and the lookups read that list by index or by name.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.BgImageRes;

public class CollageColorManager implements WBManager {

    private List<BaseRes> resList;
    private static CollageColorManager bManager = null;

    /**
     * Creates the instance on the first call using the application context; every later call
     * returns that same instance.
     */
    public static CollageColorManager getSingletonManager(Context context){
        if(bManager == null){
            bManager = new CollageColorManager(context.getApplicationContext());
        }
        return bManager;
    }

    /**
     * Names run from C3 to C26, 24 entries, and position follows add order: C3 is at index 0 and
     * C26 at index 23.
     */
    private CollageColorManager(Context context){
        resList=new ArrayList<BaseRes>();
        // Color.parseColor reads a six-digit "#rrggbb" string as fully opaque, so "#ff3e81"
        // becomes 0xFFFF3E81. A malformed string would throw IllegalArgumentException while the
        // singleton is being built.
        resList.add(initAssetItem(context, "C3", Color.parseColor("#ff3e81")));
        resList.add(initAssetItem(context, "C4", Color.parseColor("#ff0033")));
        resList.add(initAssetItem(context, "C5", Color.parseColor("#ff768c")));
        resList.add(initAssetItem(context, "C6", Color.parseColor("#ffa640")));
        resList.add(initAssetItem(context, "C7", Color.parseColor("#ff5423")));
        resList.add(initAssetItem(context, "C8", Color.parseColor("#ff7830")));
        resList.add(initAssetItem(context, "C9", Color.parseColor("#fff391")));
        resList.add(initAssetItem(context, "C10", Color.parseColor("#fffd42")));
        resList.add(initAssetItem(context, "C11", Color.parseColor("#e4fe40")));
        resList.add(initAssetItem(context, "C12", Color.parseColor("#efec20")));
        resList.add(initAssetItem(context, "C13", Color.parseColor("#4eff84")));
        resList.add(initAssetItem(context, "C14", Color.parseColor("#4eb90e")));
        resList.add(initAssetItem(context, "C15", Color.parseColor("#8feb57")));
        resList.add(initAssetItem(context, "C16", Color.parseColor("#b8fbff")));
        resList.add(initAssetItem(context, "C17", Color.parseColor("#00fef8")));
        resList.add(initAssetItem(context, "C18", Color.parseColor("#00b6c0")));
        resList.add(initAssetItem(context, "C19", Color.parseColor("#76b4fb")));
        resList.add(initAssetItem(context, "C20", Color.parseColor("#0067f9")));
        resList.add(initAssetItem(context, "C21", Color.parseColor("#4967b2")));
        resList.add(initAssetItem(context, "C22", Color.parseColor("#4285f4")));
        resList.add(initAssetItem(context, "C23", Color.parseColor("#ff92d5")));
        resList.add(initAssetItem(context, "C24", Color.parseColor("#ce00f6")));
        resList.add(initAssetItem(context, "C25", Color.parseColor("#ff10af")));
        resList.add(initAssetItem(context, "C26", Color.parseColor("#d0d0d0")));

    }

    /**
     * Unlike the background helpers, this one uses its own context parameter. It sets no file
     * names, marks both type fields COLOR, and always stores flag 0.
     */
    private BgImageRes initAssetItem(Context context, String name, int color) {
        BgImageRes item = new BgImageRes();
        item.setContext(context);
        item.setName(name);
        item.setColor(color);
        item.setFlag(0);
        item.setType(BaseRes.ResType.COLOR);
        item.setImageType(BaseRes.ResType.COLOR);
        return item;
    }

    @Override
    public int getCount() {
        return resList.size();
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

    @Override
    public boolean isRes(String name) {
        return false;
    }

}
