/*
 * Shows one asset bitmap normally and another while pressed. The two path setters only store
 * paths; loadImage reads both assets and builds the selector, and releaseImage drops the drawable
 * and recycles the bitmaps. So loadImage must come after both paths are set, and releaseImage
 * before the view is let go.
 */
package mobi.alriro.lib.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import midatix.github.com.base_libs.crop.BitmapScaler;

/** An ImageView showing an asset image, and another asset image while pressed. */
public class SelectorImageView extends ImageView {
    private String imgPath;
    private String imgPressedPath;
    private Bitmap normal;
    private Bitmap pressed;

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgPath(String path) {
        this.imgPath = path;
    }

    public void setImgPressedPath(String path) {
        this.imgPressedPath = path;
    }

    /** Reads both assets and shows them as a pressed-state selector. */
    public void loadImage() {
        // Frees the bitmaps of an earlier load, so calling loadImage again does not keep the old
        // ones.
        releaseImage();
        normal = BitmapScaler.getAssetBitmap(getResources(), imgPath);
        pressed = BitmapScaler.getAssetBitmap(getResources(), imgPressedPath);
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state is added first because StateListDrawable uses the first entry that
        // matches, and the empty state set matches every state. When a read gives null, that state
        // is simply left out.
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressed));
        }
        if (normal != null) {
            drawable.addState(new int[]{}, new BitmapDrawable(getResources(), normal));
        }
        setImageDrawable(drawable);
    }

    public void releaseImage() {
        // The drawable is cleared before recycling, so the view never draws a recycled bitmap.
        setImageDrawable(null);
        if (normal != null && !normal.isRecycled()) {
            normal.recycle();
        }
        // The identity check keeps one bitmap from being recycled twice when both reads gave the
        // same object.
        if (pressed != null && pressed != normal && !pressed.isRecycled()) {
            pressed.recycle();
        }
        normal = null;
        pressed = null;
    }
}
