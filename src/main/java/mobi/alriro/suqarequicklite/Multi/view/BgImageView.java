/*
 * Image view that adds nothing to IgnoreRecycleImageView; its setImageBitmap override only
 * forwards to the superclass, so it behaves exactly like the base class.
 */
package mobi.alriro.suqarequicklite.Multi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import midatix.github.com.base_libs.view.image.IgnoreRecycleImageView;

public class BgImageView extends IgnoreRecycleImageView {

  public BgImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setImageBitmap(Bitmap bm) {

    super.setImageBitmap(bm);
  }

}
