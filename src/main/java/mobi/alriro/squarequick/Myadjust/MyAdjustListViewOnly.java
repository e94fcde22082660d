/*
 * A variant of the adjust strip that adds a confirm button and a title. The horizontal list of
 * Bean_Myadjust entries and the red/green/blue chooser panel work as in MyAdjustListView, but
 * setAdapterOnClick and setChoosecolor replace their targets on every call. showchoosecolor and
 * hidechoosecolor also switch the title between the adjust_color and myadjust strings. The confirm
 * button forwards taps to the registered Closeview. dispose clears the chooser callback and the
 * confirm and item listeners.
 */
package mobi.alriro.squarequick.Myadjust;

import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.log.LogUtil;

import java.util.List;

import nocrop.photoeditor.squarequick.R;

public class MyAdjustListViewOnly extends FrameLayout {
	private RecyclerView listView;
	private MyadjustAdapter adapter;
	private FrameLayout btnConfirm;
	private Context context;
	private Closeview closeview;
	private ChooseColor chooseColor;
	int listh=-1;

	private LinearLayout choosecolor;
	private ImageView choosecolor_red,choosecolor_green,choosecolor_blue;
	private TextView adjusttitle;
	public MyAdjustListViewOnly(Context context) {
		this(context, null);
	}

	public MyAdjustListViewOnly(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		iniView();
	}

	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_adjustonly, this, true);
		listView = (RecyclerView) findViewById(R.id.bg_list_view);
		btnConfirm = (FrameLayout) findViewById(R.id.btn_bg_confirm);
		choosecolor=(LinearLayout) findViewById(R.id.choosecolor);
		choosecolor_red=(ImageView) findViewById(R.id.choosecolor_red);
		choosecolor_green=(ImageView) findViewById(R.id.choosecolor_green);
		choosecolor_blue=(ImageView) findViewById(R.id.choosecolor_blue);
		adjusttitle=(TextView) findViewById(R.id.adjusttitle);
		// The ripple drawable is applied only on API 21 and above; older devices keep the layout's
		// own background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			btnConfirm.setBackgroundResource(R.drawable.ripple_bg);
		}
		adapter = new MyadjustAdapter(context);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context,
				LinearLayoutManager.HORIZONTAL, false);
		listView.setLayoutManager(layoutManager);
	}

	/**
	 * This runs on every call, so a new list and listener replace the old ones and the
	 * RecyclerView is reattached to the same adapter.
	 */
	public void setAdapterOnClick(MyadjustAdapter.MyOnClickListener AdapterOnClick,
			List<Bean_Myadjust> list) {
			adapter.setList(list);
			adapter.setOnClickListener(AdapterOnClick);
			listView.setAdapter(adapter);
	}

	public void datachange() {
		adapter.notifyDataSetChanged();
	}

	public void setCloseview(Closeview closeview) {
		this.closeview = closeview;
		// The confirm listener is attached only here, so the button does nothing until a Closeview
		// is set.
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAdjustListViewOnly.this.closeview.close();
			}
		});
	}

	public void setChoosecolor(ChooseColor choosecolor) {
			// Each call replaces the chooser; the three click listeners read this field at tap
			// time, not when they are attached.
			chooseColor = choosecolor;
			choosecolor_red.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseColor.choosered();
				}
			});
			choosecolor_green.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseColor.choosegreen();
				}
			});
			choosecolor_blue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseColor.chooseblue();
				}
			});
	}

	
	public interface ChooseColor {
		void choosered();
		void choosegreen();
		void chooseblue();
	}
	
	public interface Closeview {
		void close();
	}

	public void dispose() {
		if (chooseColor != null) {
			chooseColor=null;
		}
		// Listeners are cleared before the views are dropped. The adapter null check covers a
		// second dispose call, when adapter has already been set to null.
		btnConfirm.setOnClickListener(null);
		if(adapter!=null)	adapter.setOnClickListener(null);
		if (listView != null) {
			listView.removeAllViews();
			listView=null;
			adapter=null;
		}
	}

	public void showchoosecolor(){
		// The height is cached as in MyAdjustListView: the first height measured, taken before the
		// list is hidden, becomes the slide distance for both directions.
		if(listh==-1)	listh=listView.getHeight();
		adjusttitle.setText(R.string.adjust_color);
		listView.setVisibility(View.GONE);
		choosecolor.setVisibility(View.VISIBLE);
		
		LogUtil.log("" + listh);
		TranslateAnimation translateAnimation=new TranslateAnimation(0, 0, listh, 0);
		translateAnimation.setDuration(300);
		choosecolor.startAnimation(translateAnimation);
	}
	public void hidechoosecolor(){
		// The title changes back at once, while the list only reappears after the 300 ms slide
		// below.
		adjusttitle.setText(R.string.myadjust);

		TranslateAnimation translateAnimation=new TranslateAnimation(0, 0, 0, listh);
		translateAnimation.setDuration(300);
		choosecolor.startAnimation(translateAnimation);
		// The delay matches the animation's 300 ms, so the panel stays visible until it has slid
		// down by listh pixels.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setVisibility(View.VISIBLE);
				choosecolor.setVisibility(View.GONE);
			}
		}, 300);
		
	}
	public boolean ischooseColor(){
		return choosecolor.getVisibility()==View.VISIBLE;
	}
}
