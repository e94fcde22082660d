/*
 * Lists light-leak resources from its own LightLeakManager as 80dp-wide rows and marks one
 * selected position. Binding loads each bitmap directly, tags the item view with its resource and
 * sets a click handler that changes the selection before calling the listener. Holders are tracked
 * so their bitmaps can be recycled on dispose and on every selection change. setSelectpos recycles
 * them all and then rebinds every row, which loads the bitmaps again.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.squarequick.resource.manager.LightLeakManager;
import midatix.github.com.base_libs.crop.BitmapScaler;

import nocrop.photoeditor.squarequick.R;

public class LeakListAdapter extends RecyclerView.Adapter<LeakListAdapter.Holder> {

    private Context context;
    private LightLeakManager lManager;
    /**
     * Row 0 is marked as selected until a click or setSelectpos changes it.
     */
    private int selectpos = 0;
    private List<Holder> holders;

    public LeakListAdapter(Context context) {
        this.context = context;
        lManager = new LightLeakManager(context);
        holders = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item, null);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(context,80.0f), ViewGroup.LayoutParams.MATCH_PARENT));
        Holder holder = new Holder(convertView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        holder.txt_bg_name.setText(lManager.getRes(position).getName());
        holder.txt_bg_name.setTypeface(AppHelper.bodyTypeface);
        // Row 0 uses the white selection mark and every other row uses the adjust mark.
        if (position == 0) {
            holder.selectView.setImageResource(R.drawable.img_slected_white);
        } else {
            holder.selectView.setImageResource(R.drawable.img_slected_adjust);
        }
        if (lManager != null) {
            // The bitmap already shown in this holder is released before the one for the new
            // position is loaded.
            BitmapScaler.releaseImage(holder.imageView);
            holder.imageView.setImageBitmap(lManager.getRes(position).loadBitmap());
            // LeakListViewBar reads this tag back as the BaseRes on click.
            holder.itemView.setTag(lManager.getRes(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection change recycles and rebinds every row before the listener
                    // hears about the click.
                    setSelectpos(position);
                    if (listener != null) {
                        listener.itemClick(holder.itemView,position);
                    }
                }
            });
        }
        if (position == selectpos) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.txt_bg_name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.selectView.setVisibility(View.INVISIBLE);
            holder.txt_bg_name.setTextColor(Color.parseColor("#8f8f8f"));
        }
        if (SysConfig.isMinScreen()){
            holder.txt_bg_name.setVisibility(View.GONE);
        } else {
            holder.txt_bg_name.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return lManager.getCount();
    }

    //增加手动释放功能
    public void dispose() {
        for (Holder holder : holders) {
            holder.dispose();
        }
        holders.clear();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        private TextView txt_bg_name;
        private LinearLayout root_layout;
        public ImageView selectView;
        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_image);
            selectView = (ImageView) itemView.findViewById(R.id.img_bg_selected);
            txt_bg_name = (TextView) itemView.findViewById(R.id.txt_bg_name);
            root_layout = (LinearLayout) itemView.findViewById(R.id.root_layout);
        }
        //增加手动释放
        public void dispose() {
            recycleImageView(imageView);
        }
        /**
         * Detaches the drawable before recycling its bitmap so the view never draws a recycled
         * bitmap; the cast expects a BitmapDrawable.
         */
        private void recycleImageView(ImageView iamgeView) {
            if (iamgeView != null) {
                Drawable drawable = iamgeView.getDrawable();
                iamgeView.setImageBitmap(null);
                if (drawable != null) {
                    BitmapDrawable db = (BitmapDrawable) drawable;
                    db.setCallback(null);
                    Bitmap bitmapLogo = db.getBitmap();
                    if (bitmapLogo != null) {
                        if (!bitmapLogo.isRecycled()) {
                            bitmapLogo.recycle();
                        }
                    }
                }
            }
        }
    }

    public LightLeakManager getbManager() {
        return lManager;
    }

    public void setbManager(LightLeakManager bManager) {
        this.lManager = bManager;
    }

    public int getSelectpos() {
        return selectpos;
    }

    /**
     * All tracked bitmaps are recycled before notifyDataSetChanged, so each rebind loads a fresh
     * bitmap; the position is not range-checked.
     */
    public void setSelectpos(int selectpos) {
        this.selectpos = selectpos;
        for (Holder holder : holders) {
            holder.dispose();
        }
        notifyDataSetChanged();
    }


    private OnItemClickListener listener;

    public void setOnItemClcikListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the selection has already moved to the clicked position.
     */
    public interface OnItemClickListener {
        public void itemClick(View view, int position);
    }


}
