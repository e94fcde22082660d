/*
 * Inflates a bar with mirror, flip and rotate buttons and their labels, and sets all three labels
 * to the app's body typeface. Callers attach click listeners per button. The mirror and flip
 * states are stored only as the buttons' selected flags, which the getters read back; rotate has
 * no state here. On small screens the labels are hidden and the buttons are pulled in with a
 * smaller top margin.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.alriro.newsticker.collagelib.CollageConfig;
import midatix.github.com.base_libs.Utils.AppHelper;

import nocrop.photoeditor.squarequick.R;

public class FilpLayout extends FrameLayout {

	private FrameLayout btnFlipMirror, btnFlip, btnFlipRotate;
	private TextView txtFlip,txtMirror,txtRotate;
	
	public FilpLayout(Context context) {
		this(context, null);
	}

	public FilpLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FilpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_filp, this, true);

		btnFlipMirror = (FrameLayout) findViewById(R.id.btn_flip_mirror);
		btnFlip = (FrameLayout) findViewById(R.id.btn_flip_flip);
		btnFlipRotate = (FrameLayout) findViewById(R.id.btn_flip_rotate);

		txtFlip = (TextView) findViewById(R.id.txt_flip);
		txtMirror = (TextView)findViewById(R.id.txt_mirror);
		txtRotate = (TextView)findViewById(R.id.txt_rotate);
		txtMirror.setTypeface(AppHelper.bodyTypeface);
		txtFlip.setTypeface(AppHelper.bodyTypeface);
		txtRotate.setTypeface(AppHelper.bodyTypeface);
		// On small screens all three buttons receive the very same LayoutParams object taken from
		// btnFlip. Its top margin of 10 is in pixels, and the cast requires the buttons to sit in
		// a LinearLayout.
		if (CollageConfig.isMinScreen()) {
			txtRotate.setVisibility(GONE);
			txtFlip.setVisibility(GONE);
			txtMirror.setVisibility(GONE);

			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)btnFlip.getLayoutParams();
			lp.topMargin=10;
			btnFlip.setLayoutParams(lp);
			btnFlipMirror.setLayoutParams(lp);
			btnFlipRotate.setLayoutParams(lp);
		}
	}

	public void setMirrorOnClcikListener(OnClickListener listener) {
		btnFlipMirror.setOnClickListener(listener);
	}

	public void setFlipOnClickListener(OnClickListener listener) {
		btnFlip.setOnClickListener(listener);
	}

	public void setRotateOnClickListener(OnClickListener listener) {
		btnFlipRotate.setOnClickListener(listener);
	}

	/**
	 * The selected flag is the only record of whether mirroring is on; getMirrorSelected returns
	 * whatever was last set here.
	 */
	public void setMirrorSelected(boolean b) {
		btnFlipMirror.setSelected(b);
	}

	public boolean getMirrorSelected() {
		return btnFlipMirror.isSelected();
	}

	public void setFlipSelected(boolean b) {
		btnFlip.setSelected(b);
	}

	public boolean getFlipSelected() {
		return btnFlip.isSelected();
	}

}
