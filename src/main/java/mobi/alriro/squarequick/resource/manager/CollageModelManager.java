/*
 * Serves base resources through the WBManager interface from one shared instance, with count,
 * lookup by position and lookup by name all reading the same list. Nothing in this class adds
 * entries, so that list stays empty unless entries are added elsewhere.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class CollageModelManager implements WBManager{
     private static CollageModelManager collageModelManager;
       private Context mContext;
     private   List<BaseRes> resList = new ArrayList<>();
    private CollageModelManager(Context context){
        this.mContext = context;
    }

    /**
     * Creates the instance on first use with the application context. Later calls return that same
     * instance and ignore the context they pass.
     */
    public static CollageModelManager getInstance(Context context){
        if(collageModelManager==null){
            collageModelManager = new CollageModelManager(context.getApplicationContext());

        }
        return collageModelManager;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public BaseRes getRes(int p) {
        return resList.get(p);
    }

    /**
     * Runs a linear search for the first exact name match, and returns null when there is none.
     */
    @Override
    public BaseRes getRes(String name) {
        BaseRes res=null;
        for (int i = 0; i <resList.size() ; i++) {

            BaseRes r = resList.get(i);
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
