/*
 * Binds scale options from ScaleEditResManager into a RecyclerView, with each item showing an icon
 * and a name in a cell 80 dp wide. One selected position is tracked: that item shows a selected
 * icon and white text, while the others show grey text. Tapping an item reports its resource and
 * position to the listener and then moves the selection there.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.squarequick.resource.manager.ScaleEditResManager;
import mobi.alriro.squarequick.resource.res.ScaleRes;

import nocrop.photoeditor.squarequick.R;

public class ScaleEditAdapter extends RecyclerView.Adapter<ScaleEditAdapter.Holder> {
    private Context mContext;
    private ScaleEditResManager resManager;

    public ScaleEditAdapter(Context c, boolean isSquare) {
        mContext = c;
        resManager = new ScaleEditResManager(c);
    }

    /**
     * Starts at 0, so the first item shows as selected until setSelectPos is called.
     */
    private int selectPos = 0;

    public interface OnItemClickListener {
        void onClick(ScaleRes res, int position);
    }

    private OnItemClickListener itemClickListener;


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The item is inflated without a parent, so its RecyclerView layout params are set here:
        // 80 dp wide and the full height of the list.
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.view_list_item, null, true);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(
                ScreenInfoUtil.dip2px(mContext, 80), ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final ScaleRes res = resManager.getRes(position);

        holder.icon.setImageResource(res.getIconId());
        holder.name.setText(res.getName());
        // The captured position is the one from bind time. The selection moves only when a
        // listener is set, because setSelectPos is called inside the null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(res, position);
                    setSelectPos(position);
                }
            }
        });
        // Both branches set the icon and text state, because a recycled holder may still carry the
        // previous item's selection look.
        if (position == selectPos) {
            holder.icon.setSelected(true);
            holder.name.setTextColor(Color.WHITE);
        } else {
            holder.icon.setSelected(false);
            holder.name.setTextColor(Color.parseColor("#8f8f8f"));
        }


    }

    @Override
    public int getItemCount() {
        return resManager.getCount();
    }


    public class Holder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;


        public Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.list_item_icon);
            name = (TextView) itemView.findViewById(R.id.txt_bg_name);
            name.setTypeface(AppHelper.bodyTypeface);
        }
    }

    /**
     * Only the old row and the new row are rebound. Moving from 0 to 3 redraws row 0 grey and row
     * 3 white; if the old and new positions are equal, that row is notified twice.
     */
    public void setSelectPos(int selectPos) {
        int oldPos = this.selectPos;
        this.selectPos = selectPos;
        notifyItemChanged(oldPos);
        notifyItemChanged(selectPos);
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
