/*
 * Supplies the rows for a horizontal list of collage layouts. The rows come from a
 * CollageModelIconManager built for the image count. Each row shows an icon bitmap, a name and a
 * selection marker. A tap updates the selection and then notifies the registered listener. Every
 * holder ever created is kept, so dispose can recycle the icon bitmaps they still hold.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseImageRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.resource.manager.CollageModelIconManager;

import nocrop.photoeditor.squarequick.R;

public class CollageModelAdapter extends RecyclerView.Adapter<CollageModelAdapter.Holder> {
	private CollageModelIconManager iconManager;
	private Context mContext;
	private OnItemClickListener listener;
    private List<Holder> holders=new ArrayList<>();
	/**
	 * Defaults to 0, so the first layout shows the marker until another position is chosen.
	 */
	private int selectpos;
	private int imgNumber;

	public CollageModelAdapter(Context context, int imgNUmber) {
		mContext = context;
		imgNumber = imgNUmber;
		iconManager = new CollageModelIconManager(context, imgNUmber);
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_item, null);
		// Each row is 80dp wide, and the -1 height is MATCH_PARENT, so it fills the list's height.
		convertView.setLayoutParams(new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(mContext,80),-1));
        final Holder holder =new Holder(convertView);
        // Holders are only ever added here, never removed, so the list covers every view the
        // RecyclerView has created.
        holders.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(final Holder holder, final int position) {
		final BaseImageRes res = iconManager.getRes(position);
		if(selectpos==position){
			holder.img_bg_selected.setVisibility(View.VISIBLE);
            // The last entry gets the white marker drawable and every other selected entry the
            // adjust drawable. For example, with 10 items a selected position 9 shows the white
            // marker.
            if(position==getItemCount()-1){
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_white);
            }else{
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_adjust);
            }

		}else{
			holder.img_bg_selected.setVisibility(View.INVISIBLE);
		}
        // A new bitmap is loaded on every bind. setImageIcon recycles the bitmap this holder
        // showed before.
        holder.setImageIcon(res.loadBitmap());
		holder.txt_bg_name.setText(res.getName());
        holder.itemView.setTag(res);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured bind position is used, and the highlight is updated before the
				// listener runs.
				setSelectpos(position);
                if(listener!=null){
                    listener.itemClick(holder.itemView,position);
                }
			}
		});
	}

	@Override
	public int getItemCount() {
		return iconManager.getCount();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void itemClick(View view, int position);
	}

	public void dispose() {
		for (Holder ho : holders) {
			ho.dispose();
		}
	}

	/**
	 * Owns the bitmap its image view currently shows, so it can recycle that bitmap when it is
	 * replaced or disposed.
	 */
	class Holder extends RecyclerView.ViewHolder {
		public ImageView imageView, img_bg_selected;
		public TextView txt_bg_name;
		private LinearLayout root_layout;
		private Bitmap iconBitmap;

		public Holder(View itemView) {
			super(itemView);
            imageView= (ImageView) itemView.findViewById(R.id.list_item_image);
			img_bg_selected = (ImageView) itemView.findViewById(R.id.img_bg_selected);
			txt_bg_name = (TextView) itemView.findViewById(R.id.txt_bg_name);
			root_layout = (LinearLayout) itemView.findViewById(R.id.root_layout);
		}

		public void dispose() {
			setImageIcon(null);
		}

		// recycles the previously shown icon before replacing it
		public void setImageIcon(Bitmap bmp) {
			// Recycling happens only when the new bitmap differs from the held one and the held
			// one is still live. Rebinding the same bitmap therefore keeps it. The view is cleared
			// first so it never draws a recycled bitmap.
			if (iconBitmap != bmp && iconBitmap != null && !iconBitmap.isRecycled()) {
				imageView.setImageBitmap(null);
				iconBitmap.recycle();
				iconBitmap = null;
			}
			imageView.setImageBitmap(bmp);
			iconBitmap = bmp;
		}
	}

	/**
	 * Refreshes both the new row and the old row, so the marker moves without rebinding the whole
	 * list. Selecting the current position refreshes that one row twice.
	 */
	public void setSelectpos(int selectpos) {
		int lastSelect = this.selectpos;
		this.selectpos = selectpos;
		notifyItemChanged(selectpos);
		notifyItemChanged(lastSelect);
	}
}
