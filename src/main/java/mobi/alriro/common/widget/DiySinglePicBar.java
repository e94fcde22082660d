/*
 * Builds a smaller image-edit toolbar by inflating view_single_pic_bar_diy into itself, then turns
 * taps on its adjust, flip, mirror, crop and diy-crop buttons into SinglePicBar.Action values
 * (FILTER, FLIP, MIRROR, CROP, DIYCROP) sent to one shared SinglePicBar.ClickListener.
 * Construction runs inflation, layout sizing, view lookup and listener wiring in that order, and
 * applies AppHelper.mainTypeface to every TextView in the inflated tree. Callers set the listener
 * afterwards and can toggle the adjust button and the selected state of the flip and mirror
 * images.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ViewUtil;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import nocrop.photoeditor.squarequick.R;

public class DiySinglePicBar extends RelativeLayout {

    private HorizontalScrollView scrollView;

    private View adjustButton;
    private View cropButton;
    private View diyCropButton;

    public DiySinglePicBar(Context context) {
        super(context);
        initListeners();
    }

    private void initListeners() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_single_pic_bar_diy, this, true);
        int screenW = DensityUtils.getScreenWidth(getContext());
        // On screens wider than 540 px the inner layout is forced to exactly the screen width
        // (e.g. 1080 px), with a matching minimum width, so the buttons spread over one screen;
        // narrower screens keep the layout's own width and only the scroll view is looked up.
        if (screenW > 540) {
            View view = findViewById(R.id.single_pic_layout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setMinimumWidth(DensityUtils.getScreenWidth(getContext()));
        }else{
            scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);
        }
        // initViews must run before the listeners below are attached, because adjustButton,
        // cropButton and diyCropButton are null until it fills them.
        initViews();
        adjustButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps before setSinglePicListener, or after it is given null, are ignored rather
                // than failing.
                if (listener != null) {
                    listener.onClick(SinglePicBar.Action.FILTER);
                }
            }
        });

        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(SinglePicBar.Action.FLIP);
                }
            }
        });

        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(SinglePicBar.Action.MIRROR);
                }
            }
        });

        cropButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(SinglePicBar.Action.CROP);
                }
            }
        });

        diyCropButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(SinglePicBar.Action.DIYCROP);
                }
            }
        });
    }

    private void initViews(){
        adjustButton = findViewById(R.id.btn_adjust);
        cropButton = findViewById(R.id.btn_crop);
        diyCropButton = findViewById(R.id.btn_diycrop);

        ViewUtil.adjustView(adjustButton);
        ViewUtil.adjustView(cropButton);

        // Starts the typeface walk from this bar, so it has to run after inflation to reach the
        // text inside the inflated layout.
        settexttype(DiySinglePicBar.this);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden adjust button also gives up its space in the row.
     */
    public void setAdjustVisible(boolean visible) {
        if (visible) {
            adjustButton.setVisibility(View.VISIBLE);
        } else {
            adjustButton.setVisibility(View.GONE);
        }
    }

    public void setFlipSelected(boolean selected) {
        findViewById(R.id.img_flip).setSelected(selected);
    }

    public void setMirrorSelected(boolean selected) {
        findViewById(R.id.img_mirror).setSelected(selected);
    }

    private SinglePicBar.ClickListener listener;

    public void setSinglePicListener(SinglePicBar.ClickListener l) {
        listener = l;
    }

    /**
     * Walks the view tree depth first: a TextView (Buttons included, as they extend TextView) gets
     * the typeface, a ViewGroup has each child handled the same way, and other views are left
     * alone; null is a no-op.
     */
    public void settexttype(View root) {
        if (root == null) {
            return;
        }

        if (root instanceof TextView) {
            ((TextView) root).setTypeface(AppHelper.mainTypeface);

        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = ((ViewGroup) root).getChildAt(i);
                if (v instanceof TextView) {
                    ((TextView) v).setTypeface(AppHelper.mainTypeface);
                } else if (v instanceof ViewGroup) {
                    settexttype(v);
                }
            }
        }
    }
}
