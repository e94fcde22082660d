package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in (see GPUImage): a view that shows its image unfiltered in place of the GL surface,
 * and keeps the filter it was given.
 */
public class GPUImageView extends FrameLayout {
    private final ImageView imageView;
    private GPUImageFilter filter;
    private Bitmap image;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        imageView.invalidate();
    }
}
