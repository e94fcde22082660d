/*
 * Shows crop options from the shared CropItemManager as a list of text labels, drawing the label
 * at selectedPos in white and the rest in grey. A tap on a row first calls selected, which redraws
 * the old and new selected rows. It then passes the tapped label view and its position to the
 * registered OnItemClickListener. Both the row count and the row content come from the manager, so
 * the adapter keeps no list of its own.
 */
package mobi.alriro.squarequick.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.squarequick.resource.manager.CropItemManager;
import mobi.alriro.squarequick.resource.res.CropRes;

import nocrop.photoeditor.squarequick.R;

public class CropItemAdapter extends RecyclerView.Adapter<CropItemAdapter.ViewHolder> {
    private Context mContext;
    private OnItemClickListener listener;
    private CropItemManager itemManager;
    /**
     * Index of the highlighted row. It starts at the int default of 0, so the first item shows as
     * selected until selected is called.
     */
    private int selectedPos;

    public CropItemAdapter(Context context) {
        mContext = context;
        itemManager = CropItemManager.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.layout_crop_item, null, true);

        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The manager returns a general resource, and this cast expects a CropRes at every
        // position.
        CropRes res = (CropRes) itemManager.getRes(position);
        holder.crop.setText(res.getShowText());
        holder.crop.setTypeface(AppHelper.bodyTypeface);
        if (selectedPos == position) {
            holder.crop.setTextColor(Color.WHITE);
        } else {
            holder.crop.setTextColor(Color.parseColor("#979797"));
        }

        // Tagging the label with its CropRes lets the click listener read the chosen crop from the
        // view it receives.
        holder.crop.setTag(res);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated before the listener runs, so the highlight change has
                // already been requested when the listener sees the click.
                selected(position);
                if (listener != null)
                    listener.itemClick(holder.crop, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemManager.getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView crop;

        public ViewHolder(View itemView) {
            super(itemView);
            crop = (TextView) itemView.findViewById(R.id.crop_item);
        }
    }


    /**
     * Notifies both the previous and the new position so only the new row binds in white. For
     * example, moving from 2 to 5 rebinds rows 2 and 5. If pos equals the old value, the same row
     * is notified twice.
     */
    public void selected(int pos) {
        int oldPos = this.selectedPos;
        selectedPos = pos;
        notifyItemChanged(oldPos);
        notifyItemChanged(selectedPos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(View icon, int position);
    }

}
