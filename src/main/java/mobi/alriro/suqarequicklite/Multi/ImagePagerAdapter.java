/*
 * Shows a list of bitmaps in a ViewPager, one page per bitmap. For each position it inflates a
 * page layout, puts the bitmap into that page's ImageView, and records the page in a map keyed by
 * position. getViews exposes that map, and destroyItem removes entries from it. getItemPosition
 * always returns POSITION_NONE, so every notifyDataSetChanged makes the pager rebuild all its
 * pages.
 */
package mobi.alriro.suqarequicklite.Multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.viewpager.widget.PagerAdapter;

import mobi.alriro.suqarequicklite.AppResources;

public class ImagePagerAdapter extends PagerAdapter {

  private List<Bitmap> bitmaps;

  private Context context;
  private View currentView;
  /**
   * Holds only the pages that are currently instantiated, so looking up a position whose page was
   * destroyed returns null.
   */
  private Map<Integer,View> views=new HashMap<>();
  public Map<Integer,View> getViews(){
    return views;
  }

  public ImagePagerAdapter(Context context,List<Bitmap> bitmaps) {
    super();
    this.bitmaps = bitmaps;
    this.context=context;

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
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    View view= LayoutInflater.from(context).inflate(AppResources.LayoutRes.multi_image,container,false);
    final ImageView imageView=(ImageView)view.findViewById(AppResources.IdRes.multi_img);
    // On API 22 and above the bitmap is set directly; on older versions Glide loads the same
    // bitmap into the view.
    if(Build.VERSION.SDK_INT>=22){
      imageView.setImageBitmap(bitmaps.get(position));
    }else{
      Glide.with(context).load(bitmaps.get(position)).into(imageView);

    }

    container.addView(view);
    views.put(position,view);
    return view;
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
    // instantiateItem returns the page view itself as the key object, so an identity comparison
    // matches a view to its key.
    return arg0 == arg1;
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    currentView = ((View) object);
  }
}
