/*
 * Shows a horizontal RecyclerView of Bean_Myadjust entries and, in the same place, a
 * red/green/blue chooser panel that slides in and out. Callers attach the list and item listener
 * once, call datachange after editing the beans, and register a ChooseColor to receive the three
 * colour taps. showchoosecolor hides the list and slides the panel up by the list's height.
 * hidechoosecolor slides the panel back down and swaps visibility after the 300 ms animation.
 */
package mobi.alriro.squarequick.Myadjust;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.log.LogUtil;

import java.util.List;

import nocrop.photoeditor.squarequick.R;

public class MyAdjustListView extends FrameLayout {
	private RecyclerView listView;
	private MyadjustAdapter adapter;
	private Context context;
	private Closeview closeview;
	private ChooseColor chooseColor;
	/**
	 * List height in pixels, cached on the first showchoosecolor call and reused as the slide
	 * distance in both directions; -1 means it has not been measured yet.
	 */
	int listh=-1;

	private LinearLayout choosecolor;
	private ImageView choosecolor_red,choosecolor_green,choosecolor_blue;
	
	public MyAdjustListView(Context context) {
		this(context, null);
	}

	public MyAdjustListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		iniView();
	}

	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_adjust, this, true);
		
		listView = (RecyclerView) findViewById(R.id.bg_list_view);
		
		choosecolor=(LinearLayout) findViewById(R.id.choosecolor);
		choosecolor_red=(ImageView) findViewById(R.id.choosecolor_red);
		choosecolor_green=(ImageView) findViewById(R.id.choosecolor_green);
		choosecolor_blue=(ImageView) findViewById(R.id.choosecolor_blue);
		
		adapter = new MyadjustAdapter(context);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context,
				LinearLayoutManager.HORIZONTAL, false);
		listView.setLayoutManager(layoutManager);
	}

	/**
	 * Only the first call has an effect: once the RecyclerView has an adapter, later lists and
	 * listeners are ignored.
	 */
	public void setAdapterOnClick(MyadjustAdapter.MyOnClickListener AdapterOnClick,
			List<Bean_Myadjust> list) {
		if (listView.getAdapter() == null) {
			adapter.setList(list);
			adapter.setOnClickListener(AdapterOnClick);
			listView.setAdapter(adapter);
		}
	}

	public void datachange() {
		adapter.notifyDataSetChanged();
	}

	public void setChoosecolor(ChooseColor choosecolor) {
		// Once a chooser is stored, later calls do nothing.
		if (chooseColor == null) {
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
	}
	public interface ChooseColor {
		void choosered();
		void choosegreen();
		void chooseblue();
	}
	
	public boolean ischooseColor(){
		return choosecolor.getVisibility()==View.VISIBLE;
	}

	public interface Closeview {
		void close();
	}

	/**
	 * After this the list and adapter references are null, so datachange and the show and hide
	 * methods must not be called again.
	 */
	public void dispose() {
		if (listView != null) {
			listView.removeAllViews();
			listView=null;
			adapter=null;
		}
	}

	public void showchoosecolor(){
		// The height is read while the list is still visible, so the list must already be laid
		// out; the first value is kept even if it is 0.
		if(listh==-1)	listh=listView.getHeight();
		listView.setVisibility(View.GONE);
		choosecolor.setVisibility(View.VISIBLE);
		
		LogUtil.log("" + listh);
		TranslateAnimation translateAnimation=new TranslateAnimation(0, 0, listh, 0);
		translateAnimation.setDuration(300);
		choosecolor.startAnimation(translateAnimation);
	}
	public void hidechoosecolor(){
		TranslateAnimation translateAnimation=new TranslateAnimation(0, 0, 0, listh);
		translateAnimation.setDuration(300);
		choosecolor.startAnimation(translateAnimation);
		// Visibility is swapped only after the 300 ms slide, so the panel stays visible while it
		// moves down.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setVisibility(View.VISIBLE);
				choosecolor.setVisibility(View.GONE);
			}
		}, 300);
		
	}
	
}
