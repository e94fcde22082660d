/*
 * A horizontal picker bar with cancel, confirm and two category buttons ("famous" and "life"),
 * plus a list of sticker resources drawn from a WBManager. setManager must run before the list
 * shows anything or reports taps: it builds the adapter and wires item taps to the
 * SelectedListener. The two category images form an exclusive highlight pair, and "life" is
 * highlighted at construction. Button clicks only reach the listeners callers attach; the bar does
 * not switch category or highlight by itself.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.ui.HorizontalListView;
import midatix.github.com.base_libs.sticker2.StickerRes;

import nocrop.photoeditor.squarequick.R;

public class CornerMarkShapeBar extends FrameLayout {
	private HorizontalListView listView;

	private FrameLayout btnCancel;
	private FrameLayout btnConfirm;

	private FrameLayout btnFamous, btnLife;
	private ImageView imgFamous, imgLife;

	private ShapeListAdapter shapeListAdapter;

	public CornerMarkShapeBar(Context context) {
		super(context);
		iniView();
	}

	public CornerMarkShapeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_corner_mark_shape_bar, this, true);
		
		listView = (HorizontalListView) findViewById(R.id.shape_list_view);
		
		btnCancel = (FrameLayout) findViewById(R.id.btn_corner_cancel);
		btnConfirm = (FrameLayout) findViewById(R.id.btn_corner_confirm);
		
		
		btnFamous = (FrameLayout) findViewById(R.id.btn_corner_famous);
		btnLife = (FrameLayout) findViewById(R.id.btn_corner_life);

		imgFamous = (ImageView) findViewById(R.id.img_corner_famous);
		imgLife = (ImageView) findViewById(R.id.img_corner_life);

		// setLifeSelected clears both images first, so exactly one category is highlighted from
		// the start.
		setLifeSelected(true);

	}

	public void setManager (final WBManager manager){
		// A second call disposes the previous adapter before building a new one for the new
		// manager.
		if(shapeListAdapter != null){
			shapeListAdapter.dispose();
			shapeListAdapter = null;
		}
		shapeListAdapter = new ShapeListAdapter(getContext(),manager);
		listView.setAdapter(shapeListAdapter);

		// The anonymous listener captures this manager, and the tapped index goes straight to
		// manager.getRes, so list positions must match the manager's resource order.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// With no SelectedListener set, a tap neither reports the resource nor moves the
				// adapter's highlight.
				if(selectedListener != null){
					selectedListener.selected((StickerRes)manager.getRes(i),i);
					shapeListAdapter.setSelectpos(i);
				}
			}
		});
		// Passes -1 so the new adapter starts from position -1 rather than any earlier selection.
		setSelectpos(-1);
		
		
		
	}
	
	public void setCancelOnClickListener(OnClickListener listener) {
		btnCancel.setOnClickListener(listener);
	}

	public void setConfirmOnClickListener(OnClickListener listener) {
		btnConfirm.setOnClickListener(listener);
	}

	public void setLifeOnClickListener(OnClickListener listener) {
		btnLife.setOnClickListener(listener);
	}

	public void setFamousOnClickListener(OnClickListener listener) {
		btnFamous.setOnClickListener(listener);
	}

	private void setAllSelectedFalse() {
		imgFamous.setSelected(false);
		imgLife.setSelected(false);
	}

	/**
	 * Passing false leaves both category images unselected, because the other one was already
	 * cleared.
	 */
	public void setLifeSelected(boolean b) {
		setAllSelectedFalse();
		imgLife.setSelected(b);

	}

	public void setFamousSelected(boolean b) {
		setAllSelectedFalse();
		imgFamous.setSelected(b);
		
	}
	
	

	/**
	 * Does nothing until setManager has created an adapter.
	 */
	public void setSelectpos(int pos) {
		if(shapeListAdapter != null){
			shapeListAdapter.setSelectpos(pos);
		}
	}

	/**
	 * The adapter reference is kept after disposing, so a later setManager call disposes it a
	 * second time before replacing it.
	 */
	public void dispose(){
		if(shapeListAdapter != null){
			shapeListAdapter.dispose();
		}
		
	}
	/**
	 * Unlike setSelectpos, this has no null check and throws if called before setManager.
	 */
	public void updateIcon(){
		shapeListAdapter.notifyDataSetChanged();
	}

	public void setSelectedListener(SelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	public interface SelectedListener{
		void selected(StickerRes res, int postion);
	}
	private SelectedListener selectedListener;
}
