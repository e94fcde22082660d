/*
 * A FrameLayout that declares fields for an activity, background and logo images with their
 * bitmaps, and a version label. Its constructor only forwards the context and attributes to
 * FrameLayout.
 */
package mobi.alriro.squarequick.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 系统设置
 */
public class SettingView extends FrameLayout {
    private Activity activity;
    private ImageView bgView;
    private ImageView logoView;
    private TextView versionText;
    private Bitmap bgBitmap;
    private Bitmap logoBitmap;

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


}
