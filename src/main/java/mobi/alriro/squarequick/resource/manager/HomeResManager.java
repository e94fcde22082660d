/*
 * Supplies the two entries of the home screen: camera and square. Each entry has a localized
 * label, a tint color, a mipmap icon and a type, and the list is built once in a shared instance.
 * Callers can take the whole list or read single entries by position, but the name lookup always
 * returns null.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.ItemRes;

import nocrop.photoeditor.squarequick.R;

public class HomeResManager implements WBManager{

    private static HomeResManager manager;
    private  List<ItemRes> resList ;

    /**
     * Builds the instance on first call with the application context. Later calls return that same
     * instance.
     */
    public static HomeResManager getInstances(Context context){
        if(manager==null){
            manager = new HomeResManager(context.getApplicationContext());
        }
        return manager;
    }
    private HomeResManager(Context  context){
       resList = new ArrayList<ItemRes>();
        // The first constructor argument is null for both entries. Position 0 is the camera entry
        // and position 1 is the square entry.
        resList.add(new ItemRes(null, context.getResources().getString(R.string.camera), Color.parseColor("#fcd46a"),R.mipmap.camera, ItemRes.Type.CAMERA));
        resList.add(new ItemRes(null, context.getResources().getString(R.string.square), Color.parseColor("#639efe"),R.mipmap.square, ItemRes.Type.SQUARE));

    }
    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it also changes
     * what getCount and getRes report.
     */
    public List<ItemRes> getResList(){
        return resList;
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
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
