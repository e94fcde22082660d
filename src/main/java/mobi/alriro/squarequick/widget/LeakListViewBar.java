/*
 * Inflates view_bg_list_view into this FrameLayout and shows a LeakListAdapter in its RecyclerView
 * as a horizontal row. Adapter clicks become onSelected calls that carry the BaseRes from the
 * clicked view's tag. dispose, updateIcon and setSelectpos pass straight through to the adapter.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.res.BaseRes;

import nocrop.photoeditor.squarequick.R;

/**
 * Horizontal bar that hosts LeakListAdapter and forwards clicks as a BaseRes together with its
 * position.
 */
public class LeakListViewBar extends FrameLayout {
	private LinearLayoutManager layoutManager;
	private RecyclerView listView;
	private LeakListAdapter lAdapter;
	//增加listView鉴别接口
	private SelectedListener selectedListener;
	public LeakListViewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}
	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_bg_list_view, this, true);
		layoutManager=new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		listView = (RecyclerView) findViewById(R.id.bg_list_view);
		lAdapter = new LeakListAdapter(getContext());
		listView.setAdapter(lAdapter);
		listView.setLayoutManager(layoutManager);
		//给adapter设置监听,获取当前的position
		lAdapter.setOnItemClcikListener(new LeakListAdapter.OnItemClickListener(){
			@Override
			public void itemClick(View view, int position) {
				// The tag was set by the adapter when it bound this row.
				BaseRes res = (BaseRes)view.getTag();
				if(selectedListener != null){
					selectedListener.onSelected(res, position);
					// Runs only when a listener is set and repeats the selection the adapter
					// already made, which recycles and rebinds every row a second time.
					lAdapter.setSelectpos(position);
				}
			}
		});
	}

	//手动释放列表中的图片资源
	public void dispose() {
		if (lAdapter != null) {
			lAdapter.dispose();
		}
	}

	/**
	 * Rebinds every row without recycling first, so each row loads its bitmap again over the old
	 * one.
	 */
	public void updateIcon() {
		lAdapter.notifyDataSetChanged();
	}

	public void setSelectpos(int selectpos){
		lAdapter.setSelectpos(selectpos);
	}

	//自定义接口
	public interface SelectedListener{
		void onSelected(BaseRes res, int position);
	}
	public SelectedListener getSelectedListener() {
		return selectedListener;
	}
	public void setSelectedListener(SelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}



}
