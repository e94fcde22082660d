/*
 * Supplies circular preview images and names from a WBManager to an AdapterView, and shows the
 * selected position's name in white. Each newly inflated row's holder is kept in a list, so
 * dispose can recycle the bitmaps of all tracked rows. A reused row recycles its old bitmap before
 * loading a new one, and a row moved to the scrap heap only drops its image. Changing the
 * selection disposes every tracked row and requests a full rebind, so visible rows reload their
 * images from the manager.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;
import midatix.github.com.base_libs.view.image.XCRoundRectImageView;

import nocrop.photoeditor.squarequick.R;

public class ShapeListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

	private Context context;
	private WBManager bManager;
	/**
	 * Starts at 1, so the second item is highlighted until setSelectpos is called.
	 */
	private int selectpos = 1;

	public ShapeListAdapter(Context context, WBManager manager) {
		this.context = context;
		bManager = manager;
		holders = new ArrayList<Holder>();
	}

	@Override
	public int getCount() {
		return bManager.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Gets one entry for each inflated row, including rows not currently in view, so dispose can
	 * reach them. dispose clears the list.
	 */
	private List<Holder> holders;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.view_list_item, null);
			holder = new Holder();
			holder.imageView = (XCRoundRectImageView) convertView
					.findViewById(R.id.list_item_image);
			holder.imageView.setCircle(true);
			holder.txt_bg_name = (TextView) convertView
					.findViewById(R.id.txt_bg_name);
            holder.root_layout= (LinearLayout) convertView.findViewById(R.id.root_layout);
			convertView.setTag(holder);
			holders.add(holder);
			// On small screens each row becomes a fixed 80 by 80 dp square with the name hidden;
			// otherwise the name is shown. This is decided only when a row is first inflated, and
			// the cast requires root_layout's params to be FrameLayout params.
			if(SysConfig.isMinScreen()) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.root_layout.getLayoutParams();
				lp.width = ScreenInfoUtil.dip2px(context, 80);
				lp.height = ScreenInfoUtil.dip2px(context, 80);
				holder.root_layout.setLayoutParams(lp);
				holder.txt_bg_name.setVisibility(View.GONE);
			}else {
				holder.txt_bg_name.setVisibility(View.VISIBLE);
			}
		} else {
			holder = (Holder) convertView.getTag();
			// Recycles the bitmap the reused row was showing before this position's bitmap is
			// loaded below.
			holder.dispose();
		}

		holder.txt_bg_name.setText(bManager.getRes(position).getName());
		if (bManager != null) {
			// Runs on every bind. The bitmap set here is the one recycled when the row is reused
			// or disposed.
			holder.imageView.setImageBitmap(bManager
					.getRes(position).loadBitmap());
		}

		if(position==selectpos){
			holder.txt_bg_name.setTextColor(Color.parseColor("#ffffff"));
		}else{
			holder.txt_bg_name.setTextColor(Color.parseColor("#8f8f8f"));
		}

		return convertView;
	}

	private static class Holder {
		public XCRoundRectImageView imageView;
		public TextView txt_bg_name;
        public LinearLayout root_layout;

		public void dispose() {
			recycleImageView(imageView);

		}

		/**
		 * The view's image is cleared before the bitmap is recycled, so the view does not draw a
		 * recycled bitmap. The cast requires the drawable to be a BitmapDrawable, and a bitmap
		 * that is already recycled is skipped.
		 */
		private void recycleImageView(ImageView iamgeView) {
			if (iamgeView != null) {

				Drawable drawable = iamgeView.getDrawable();
				iamgeView.setImageBitmap(null);

				if (drawable != null) {
					BitmapDrawable db = (BitmapDrawable) drawable;
					db.setCallback(null);
					Bitmap bitmapLogo = db.getBitmap();

					if (bitmapLogo != null && !bitmapLogo.isRecycled()) {
						bitmapLogo.recycle();
					}
				}
			}
		}
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// Clears the image without recycling its bitmap. After this, the holder's drawable is
		// null, so dispose finds nothing to recycle for it.
		Holder holder = (Holder) view.getTag();
		holder.imageView.setImageBitmap(null);
	}

	/**
	 * Recycles each tracked holder's bitmap and then empties the list. Rows inflated later are
	 * tracked again.
	 */
	public void dispose() {
		for (Holder holder : holders) {
			holder.dispose();
		}
		holders.clear();
	}

	public WBManager getcManager() {
		return bManager;
	}

	public void setcManager(WBManager bManager) {
		this.bManager = bManager;
	}


	public int getSelectpos() {
		return selectpos;
	}

	/**
	 * Choosing 4, for example, recycles the bitmaps of all tracked rows and empties the list.
	 * notifyDataSetChanged then makes visible rows rebind, reload their images and show row 4's
	 * name in white.
	 */
	public void setSelectpos(int selectpos) {
		this.selectpos = selectpos;
		dispose();
		notifyDataSetChanged();
	}
}
