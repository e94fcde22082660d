/*
 * Feeds a horizontal RecyclerView with filter thumbnails and names taken by position from
 * FilterArtManager, and tracks one selected row in selectpos. Binding hooks a bitmap callback onto
 * each FilterBitmapTask, styles the row from selectpos and isAdjust, and installs a click handler
 * that reports the position to the current-item listener and the item-click listener and then
 * moves the selection. Every holder created is kept in holders so dispose can release their icons.
 * setPosition, selectFilter and setAdjust change selectpos and refresh only the rows affected.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import midatix.github.com.base_libs.res.OnBitmapLoadedListener;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.squarequick.resource.manager.FilterArtManager;
import midatix.github.com.base_libs.crop.BitmapScaler;

import nocrop.photoeditor.squarequick.R;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterHolder>
		implements AbsListView.RecyclerListener {
	private Context mContext;
	private FilterArtManager manager;
	/**
	 * Starts at 0 as an int default, so row 0 counts as selected until something moves it.
	 */
	private int selectpos;
	private android.widget.AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Gains every holder ever created and is never pruned; dispose walks it.
	 */
	private List<FilterHolder> holders;
	private GetCurrentItemPositionListener listener;
	/**
	 * The selection mark appears only while this is true; any row click sets it to true.
	 */
	private boolean isAdjust;

	public FilterListAdapter(Context context, boolean isAdjust) {
		this.mContext = context;
		manager = FilterArtManager.getSingletManager(context);
		holders = new ArrayList<>();
		this.isAdjust = isAdjust;
	}

	@Override
	public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the 80dp-wide, full-height layout params have to be set by
		// hand.
		View convertView = inflater.inflate(R.layout.view_filter_item, null);
		convertView.setLayoutParams(new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(mContext, 80.0f),
				ViewGroup.LayoutParams.MATCH_PARENT));
		FilterHolder holder = new FilterHolder(convertView);
		holders.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(final FilterHolder holder, final int position) {
		final FilterBitmapTask res = (FilterBitmapTask) manager.getRes(position);
		// The icon arrives later through a callback, so it is applied only while the holder still
		// shows this resource. A null or recycled bitmap is ignored and the old image stays.
		holder.itemView.setTag(res);
		res.setBitmapListener(new OnBitmapLoadedListener() {
			@Override
			public void onBitmapLoaded(Bitmap icon) {
				if (icon != null && !icon.isRecycled() && holder.itemView.getTag() == res) {
					holder.icon.setImageBitmap(icon);
				}
			}
		});
		if (!SysConfig.isMinScreen()) {
			holder.name.setText(res.getShowText());
		} else {
			holder.name.setVisibility(View.GONE);
		}
		holder.name.setTypeface(AppHelper.bodyTypeface);
		// A row looks selected only when it is at selectpos and isAdjust is on; every other row
		// gets a hidden mark and grey text.
		if (position == selectpos && isAdjust) {
			if (isAdjust) {
				// Row 0, or a two-character label starting with "S" such as "S1", gets the white
				// mark; any other label gets the adjust mark.
				if (position == 0|| res.getShowText().length() == 2 && res.getShowText().startsWith("S")) {
					holder.selected.setImageResource(R.drawable.img_slected_white);
				} else {
					LogUtil.log(res.getShowText());
					holder.selected.setImageResource(R.drawable.img_slected_adjust);
				}
			}
			holder.selected.setVisibility(View.VISIBLE);
			holder.name.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.selected.setVisibility(View.INVISIBLE);
			holder.name.setTextColor(Color.parseColor("#8f8f8f"));
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning isAdjust on here lets the rebinds triggered by selectFilter draw the
				// mark.
				isAdjust = true;
				if (listener != null) {
					// A two-character "S" label reports 0 instead of its own position, so "S2" at
					// position 5 reports 0.
					if (res.getShowText().length() == 2 && res.getShowText().startsWith("S")) {
						listener.getCurrentItemPosition(0);
					} else {
						listener.getCurrentItemPosition(position);
					}
				}
				// The selection moves only when an item-click listener is set; the view arguments
				// passed to it are null.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(null, null, position, 0);
					selectFilter(position);
				}
			}
		});
		// Visibility is set again in both branches, so a recycled holder hidden on a small screen
		// is shown again on a larger one.
		if (SysConfig.isMinScreen()) {
			holder.name.setVisibility(View.GONE);
		} else {
			holder.name.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both the new row and the row that was selected before are refreshed.
	 */
	public void setPosition(int position) {
		int old = selectpos;
		selectpos = position;
		notifyItemChanged(old);
		notifyItemChanged(position);
	}

	/**
	 * Acts only when the selection is not row 0: it stores the flag, reports 0 to the listener,
	 * which must already be set, refreshes the old row and then resets selectpos to 0.
	 */
	public void setAdjust(boolean adjust) {
		if (selectpos !=0 ) {
			isAdjust = adjust;
			listener.getCurrentItemPosition(0);
			notifyItemChanged(selectpos);
			selectpos =0;
		}

	}

	/**
	 * The new row is always refreshed; the old row is refreshed only when it differs, so
	 * reselecting the same row binds it once.
	 */
	private void selectFilter(int pos) {
		int oldPos = selectpos;
		selectpos = pos;
		notifyItemChanged(pos);
		if (oldPos != selectpos) {
			notifyItemChanged(oldPos);
		}
	}

	/**
	 * Resends the current selection to the item-click listener without changing selectpos.
	 */
	public void ResetFilter() {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(null, null, selectpos, 0);
		}
	}

	@Override
	public int getItemCount() {
		return manager.getCount();
	}

	public void setItemClickListener(android.widget.AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setCurrentItemListener(GetCurrentItemPositionListener listener) {
		this.listener = listener;
	}

	/**
	 * Releases the icon of every holder ever created; the list itself is kept.
	 */
	public void dispose() {
		for (FilterHolder holder : holders) {
			BitmapScaler.releaseImage(holder.icon);
		}
	}

	/**
	 * Casts the scrapped view directly to ImageView, so it only works for views of that type.
	 */
	@Override
	public void onMovedToScrapHeap(View view) {
		((ImageView) view).setImageBitmap(null);
	}

	public class FilterHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView name;
		private ImageView selected;

		public FilterHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.list_item_image);
			name = (TextView) itemView.findViewById(R.id.filter_item_name_text);
			selected = (ImageView) itemView.findViewById(R.id.list_item_select_img);
		}
	}


	/**
	 * Gets the position to report, or 0 for two-character "S" labels.
	 */
	public interface GetCurrentItemPositionListener {
		void getCurrentItemPosition(int position);
	}
}
