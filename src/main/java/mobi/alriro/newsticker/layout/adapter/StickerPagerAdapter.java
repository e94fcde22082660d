package mobi.alriro.newsticker.layout.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import mobi.alriro.newsticker.layout.StickerLayoutFragment;
import mobi.alriro.newsticker.resources.manager.MenuManager;
import mobi.alriro.newsticker.resources.manager.StickerManager;
import mobi.alriro.newsticker.resources.res.BannerRes;

public class StickerPagerAdapter extends FragmentPagerAdapter{
    private static final String TAG = "StickerPagerAdapter";

    private Context context;
    private MenuManager menuManager;
    private StickerLayoutFragment.OnItemClickListener listener;
    /**
     * Holds only the last fragment returned by getItem. setOnItemClickListener and dispose reach
     * that one fragment alone.
     */
    private StickerLayoutFragment fragment;

    public StickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context=context;

        // Given MenuManager's flags, the menu has no DIY page and starts with a history page only
        // when the saved history is non-empty.
        menuManager=new MenuManager(context,false,true);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem does no caching, so every call loads a fresh StickerManager for that category.
        StickerManager assetsManager=new StickerManager(context,((BannerRes)menuManager.getRes(position)).getTypeEnum());
        fragment=new StickerLayoutFragment();
        int column=menuManager.getColumn(position);
        fragment.initData(assetsManager,column);
        fragment.setOnItemClickListener(listener);

        return fragment;
    }

    @Override
    public int getCount() {
        return menuManager!=null?menuManager.getCount():0;
    }

    public void setOnItemClickListener(StickerLayoutFragment.OnItemClickListener listener){
        this.listener=listener;
        if(fragment!=null)fragment.setOnItemClickListener(listener);
    }

    public void dispose(){

        if(fragment!=null){
            fragment.dispose();
            fragment=null;
        }
    }
}
