package mobi.alriro.newsticker.layout.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import mobi.alriro.newsticker.layout.StickerNewFragment;
import mobi.alriro.newsticker.resources.manager.StickerMenuManager;
import mobi.alriro.newsticker.resources.res.BannerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;

public class StickerNewPagerAdapter extends FragmentPagerAdapter{
    private static final String TAG = "StickerPagerAdapter";

    private Context context;
    private StickerMenuManager menuManager;
    private StickerNewFragment.OnItemClickListener listener;
    /**
     * Keyed by pager position. It is created lazily on the first getItem and reset to null by
     * clear. Soft references let the system reclaim cached fragments under memory pressure;
     * getItem then builds a new one.
     */
    public Map<Integer, SoftReference<StickerNewFragment>> fragmentMap;
    private StickerNewFragment fragment;
    private StickerNewFragment strangefragment;
    private StickerNewFragment LIFEfragment;
    private StickerNewFragment diyfragment;
    private StickerNewFragment.ClickByAd clickByAd;
    private StickerNewFragment.openPICK openPICK;


    public StickerNewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context=context;

        menuManager=new StickerMenuManager(context,true,true);
    }

    public void setClickByAd(StickerNewFragment.ClickByAd clickByAd) {
        this.clickByAd = clickByAd;
    }

    @Override
    public Fragment getItem(int position) {


        // The first call only creates the map. Later calls return the cached fragment if its soft
        // reference still holds one; otherwise they fall through and build a new one.
        if (fragmentMap == null) {

            fragmentMap = new HashMap<>();

        } else if (fragmentMap.containsKey(position) && fragmentMap.get(position).get() != null) {
            Log.e("StickerPagerAdapter", "getItem: count");
            return  fragmentMap.get(position).get();
        }

            // Each new fragment gets its category type and position, plus whatever listener and
            // openPICK are set at this moment. Setting them later does not reach fragments that
            // already exist.
            fragment=new StickerNewFragment();
            fragment.initData(((BannerRes)menuManager.getRes(position)).getTypeEnum(),position);
            fragment.setOnItemClickListener(listener);
            fragment.setOpenPICK(openPICK);
            // Keeps handles to the fragments of the three special categories. The ad listener is
            // attached only to the LIFE fragment, and only if setClickByAd ran before that
            // fragment was created.
            if(((BannerRes)menuManager.getRes(position)).getTypeEnum()== StickerTypeEnum.DIY)diyfragment = fragment;
        if(((BannerRes)menuManager.getRes(position)).getTypeEnum()== StickerTypeEnum.STRANGE)strangefragment = fragment;
        if(((BannerRes)menuManager.getRes(position)).getTypeEnum()== StickerTypeEnum.LIFE){
            LIFEfragment = fragment;
            if(clickByAd!=null)
            LIFEfragment.setAdlistener(clickByAd);
        }

        // The new fragment is cached before it is returned, so a later call for the same position
        // reuses it while the reference lives.
        SoftReference<StickerNewFragment> soft = new SoftReference<StickerNewFragment>(fragment);
            fragmentMap.put(position, soft);
            Log.e("StickerPagerAdapter", "getItem: no");
        fragment =null;

        return   soft.get();
    }

    /**
     * Acts only once the STRANGE page has been created; before that it does nothing.
     */
    public void hidead()
    {
        if(strangefragment!=null)strangefragment.hidelock();

    }
    public void hidelife()
    {
        if(LIFEfragment!=null)LIFEfragment.hidelife();

    }
    @Override
    public int getCount() {
        return menuManager!=null?menuManager.getCount():0;
    }

    /**
     * Stores the listener for fragments built later by getItem.
     */
    public void setOnItemClickListener(StickerNewFragment.OnItemClickListener listener){
        this.listener=listener;
        if(fragment!=null)fragment.setOnItemClickListener(listener);
    }

    public void setOpenPICK(StickerNewFragment.openPICK openPICK) {
        this.openPICK = openPICK;
    }
    public void showdelete()
    {
                if (diyfragment != null) {
                    Log.e("StickerPagerAdapter", "showdelete: ");
                       diyfragment.showDelete();
                }

    }


    /**
     * Disposes every cached fragment that is still reachable and empties the cache. It then drops
     * the menu manager, so getCount reports 0 afterwards.
     */
    public void clear() {
        if (fragmentMap != null) {
            for (Map.Entry<Integer, SoftReference<StickerNewFragment>> entry : fragmentMap.entrySet()) {
                if (entry.getValue() != null && entry.getValue().get() != null) {
                  entry.getValue().get().dispose();
                }
            }
            fragmentMap.clear();
            fragmentMap = null;

        }
        if (menuManager != null) {
            menuManager = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("StickerPagerAdapter", "finalize:=============adapter ");
    }
}
