/*
 * A bottom tool bar of five tappable frames: model, background, scale, sticker and filter. It
 * inflates its layout once in the constructor and then exposes the frames as public fields.
 * Callers attach a click handler to each frame through its setter and mark the active tool with
 * setSelected(View). The model frame starts out selected.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import nocrop.photoeditor.squarequick.R;

public class CollageEditBar extends FrameLayout {

    public FrameLayout btn_collage_model;
    public FrameLayout btn_collage_background;
    public FrameLayout btn_collage_scale;
    public FrameLayout btn_collage_sticker;
    public FrameLayout btn_collage_filter;

	public CollageEditBar(Context context) {
		this(context, null);
	}

	public CollageEditBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollageEditBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_collage_edit, this, true);
		btn_collage_scale = (FrameLayout) findViewById(R.id.btn_collage_scale);
		btn_collage_model = (FrameLayout) findViewById(R.id.btn_collage_model);
        btn_collage_background = (FrameLayout) findViewById(R.id.btn_collage_background);
        btn_collage_sticker= (FrameLayout) findViewById(R.id.btn_collage_sticker);
        btn_collage_filter= (FrameLayout) findViewById(R.id.btn_collage_filter);
        // Starts with the model tool highlighted before the user has tapped anything.
        btn_collage_model.setSelected(true);
        // The strict comparison applies the ripple only on API levels above Lollipop. The scale
        // frame never gets the ripple and keeps the background its layout gives it.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
            btn_collage_model.setBackgroundResource(R.drawable.ripple_bg);
            btn_collage_filter.setBackgroundResource(R.drawable.ripple_bg);
            btn_collage_sticker.setBackgroundResource(R.drawable.ripple_bg);
            btn_collage_background.setBackgroundResource(R.drawable.ripple_bg);
        }
	}

	/**
	 * Adds nothing to the default measurement.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public void setScaleOnClickListener(View.OnClickListener listener){
		btn_collage_scale.setOnClickListener(listener);
	}
    public void setModelOnClcikListener(View.OnClickListener listener){
        btn_collage_model.setOnClickListener(listener);
    }

    public void setBackgroudOnClcikListener(View.OnClickListener listener){
        btn_collage_background.setOnClickListener(listener);
    }

    public void setStickerOnClcikListener(View.OnClickListener listener){
        btn_collage_sticker.setOnClickListener(listener);
    }

    public void setFilterOnClcikListener(View.OnClickListener listener){
        btn_collage_filter.setOnClickListener(listener);
    }

    /**
     * This overload takes a View, unlike View's own setSelected(boolean). It clears four frames
     * and then selects the given item. The scale frame is never cleared here, so passing it leaves
     * the other four unselected. The item is selected last, so passing one of the four cleared
     * frames still leaves it selected.
     */
    public void setSelected(View item){
        btn_collage_background.setSelected(false);
        btn_collage_model.setSelected(false);
        btn_collage_sticker.setSelected(false);
        btn_collage_filter.setSelected(false);
        item.setSelected(true);
    }
}
