/*
 * Builds a fixed list of six aspect-ratio choices when constructed and hands them out by position
 * through the WBManager interface. Each entry is a ScaleRes holding the context, a display label,
 * a selector drawable and its ScaleType. Lookups by name find nothing, since getRes(String)
 * returns null and isRes returns false.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.ScaleRes;

import nocrop.photoeditor.squarequick.R;

public class ScaleEditResManager implements WBManager {


    private List<ScaleRes> resList;
    public ScaleEditResManager(Context context) {
        resList = new ArrayList<>();
        // The adding order sets each entry's position: 0 is INS_11, 1 is INS_45, and so on up to 5
        // for YOUTUBE. The first two entries share the label "Instagram" and differ only in type
        // and icon.
        resList.add(initItem(context,"Instagram", R.drawable.btn_11_selector, ScaleRes.ScaleType.INS_11));
        resList.add(initItem(context,"Instagram", R.drawable.btn_45_selector, ScaleRes.ScaleType.INS_45));
        resList.add(initItem(context,"Pinterest", R.drawable.btn_pinterest_selector, ScaleRes.ScaleType.PINTEREST));
        resList.add(initItem(context,"Cover", R.drawable.btn_cover_selector, ScaleRes.ScaleType.COVER));
        resList.add(initItem(context,"Twitter", R.drawable.btn_twitter_selector, ScaleRes.ScaleType.TWITTER));
        resList.add(initItem(context,"Youtube", R.drawable.btn_youtube_selector, ScaleRes.ScaleType.YOUTUBE));

    }


    private ScaleRes initItem(Context context, String name, int drawable, ScaleRes.ScaleType type){
        ScaleRes res =  new ScaleRes();
        res.setContext(context);
        res.setName(name);
        res.setIconId(drawable);
        res.setScaleType(type);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public ScaleRes getRes(int pos) {
        // A position outside 0 to 5 throws IndexOutOfBoundsException from the list.
        return resList.get(pos);
    }

    @Override
    public ScaleRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
