package it.sephiroth.android.library.imagezoom.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** The drawable the zoomable image views wrap their bitmap in; getBitmap() gives it back. */
public class FastBitmapDrawable extends BitmapDrawable {

    public FastBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
