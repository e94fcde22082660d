/*
 * Feeds a ViewPager one page per bitmap in the given list. Each page inflates the multi_image
 * layout and shows its bitmap directly on SDK 22 and up, or through Glide below that. Pages are
 * recorded by position in a map that getViews exposes; instantiateItem adds each entry and
 * destroyItem removes it. Because getItemPosition returns POSITION_NONE, the pager treats every
 * page as changed and rebuilds it after notifyDataSetChanged.
 */
package mobi.alriro.suqarequicklite.Multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import nocrop.photoeditor.squarequick.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapPagerAdapter extends PagerAdapter {

    private List<Bitmap> bitmaps;
    private Context context;
    private View currentView;
    /**
     * Keys are page positions and values the inflated page views, so only pages the pager has not
     * yet destroyed can be looked up.
     */
    private Map<Integer,View> views = new HashMap();

    public BitmapPagerAdapter(Context context, List<Bitmap> bitmaps){
        this.bitmaps = bitmaps;
        this.context = context;

    }

    public Map<Integer,View> getViews(){
        return views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        views.remove(position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.multi_image,container,false);
        ImageView image = (ImageView) view.findViewById(R.id.multi_img);
        if(Build.VERSION.SDK_INT>=22) {
            image.setImageBitmap(bitmaps.get(position));
        }else {
            Glide.with(context).load(bitmaps.get(position)).into(image);
        }
        container.addView(view);
        views.put(position,view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View)object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough to match
        // a view to its key.
        return view == object;
    }
}
