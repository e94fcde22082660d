/*
 * A tool bar for editing one picture in the collage, with four frames: mirror, flip, rotate and
 * change. The constructor inflates the layout and finds each frame. From API level Lollipop onward
 * it gives each frame a ripple background. Callers attach one click handler per frame through the
 * matching setter. The bar itself does nothing when a frame is tapped.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import nocrop.photoeditor.squarequick.R;

public class CollageSinglePicBar extends FrameLayout {

    /**
     * All four frames are found once in initView. A setter called before the constructor finishes
     * would find its field null.
     */
    private FrameLayout btn_flip, btn_mirror, btn_rotate, btn_change;

    public CollageSinglePicBar(Context context) {
        this(context, null);
    }

    public CollageSinglePicBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageSinglePicBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_single_collage, this, true);
        btn_mirror = (FrameLayout) findViewById(R.id.btn_collage_mirror);
        btn_flip = (FrameLayout) findViewById(R.id.btn_collage_flip);
        btn_rotate = (FrameLayout) findViewById(R.id.btn_collage_rotate);
        btn_change = (FrameLayout) findViewById(R.id.btn_collage_change);
        // Unlike CollageEditBar, this check includes Lollipop itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_change.setBackgroundResource(R.drawable.ripple_bg);
            btn_rotate.setBackgroundResource(R.drawable.ripple_bg);
            btn_flip.setBackgroundResource(R.drawable.ripple_bg);
            btn_mirror.setBackgroundResource(R.drawable.ripple_bg);
        }
    }

    /**
     * Setting a listener replaces any earlier one on the same frame.
     */
    public void setMirrorOncClickListener(OnClickListener listener) {
        btn_mirror.setOnClickListener(listener);
    }

    public void setFlipOncClickListener(OnClickListener listener) {
        btn_flip.setOnClickListener(listener);
    }

    public void setRotateOncClickListener(OnClickListener listener) {
        btn_rotate.setOnClickListener(listener);
    }

    public void setChangeOncClickListener(OnClickListener listener) {
        btn_change.setOnClickListener(listener);
    }


}
