package mobi.alriro.newsticker.layout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.layout.adapter.StickerLayoutAdapter;
import mobi.alriro.newsticker.resources.manager.StickerManager;

public class StickerLayoutFragment extends Fragment {

	private StickerManager assetsManager;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void item(WBRes res, int position);
	}

	private RecyclerView sticker;
	private StickerLayoutAdapter adapter;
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
			public void onItemClick(WBRes res, int position) {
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

	public void dispose() {
		if(adapter != null){
			adapter.dispose();
			adapter = null;
		}
		sticker = null;
	}
}
