/*
 * Shows the stickers held by a StickerManager in a vertical grid and passes each tapped item on to
 * a listener the caller supplies. initData must run before the view is created, because
 * onCreateView reads the manager and the column count to build both the GridLayoutManager and the
 * adapter. The listener is read at tap time, so it can be set before or after the view exists.
 * When the view is destroyed, dispose releases the adapter and the grid reference.
 */
package mobi.alriro.newsticker.layout;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.layout.adapter.StickerLayoutAdapter;
import mobi.alriro.newsticker.resources.manager.StickerManager;

public class StickerLayoutFragment extends Fragment {

	private StickerManager assetsManager;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void item(BaseRes res, int position);
	}

	private RecyclerView sticker;
	private StickerLayoutAdapter adapter;
	/**
	 * Used when initData is never called. The same value goes to the layout manager and the
	 * adapter so both agree on the row width.
	 */
	private int column = 4;

	public void initData(StickerManager assetsManager,int column) {
		this.assetsManager = assetsManager;
		this.column = column;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sticker, null, true);
		sticker = (RecyclerView) convertView.findViewById(R.id.sticker_content);

		final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),column,LinearLayoutManager.VERTICAL,false);
		sticker.setLayoutManager(gridLayoutManager);
		adapter = new StickerLayoutAdapter(getContext(),column);
		adapter.initData(assetsManager);
		adapter.setOnItemClickListener(new StickerLayoutAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseRes res, int position) {
				// Null-checked on each tap, so taps before setOnItemClickListener are dropped.
				if (listener != null) {
					listener.item(res,position);
				}
			}
		});
		sticker.setAdapter(adapter);
		return convertView;
	}


	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		dispose();
	}

	/**
	 * After the first call the adapter is null, so repeated calls skip adapter.dispose.
	 */
	public void dispose() {
		if(adapter != null){
			adapter.dispose();
			adapter = null;
		}
		sticker = null;
	}
}
