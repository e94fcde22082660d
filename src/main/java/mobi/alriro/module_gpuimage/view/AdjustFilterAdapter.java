/*
 * Supplies a RecyclerView with one tile per filter in a FilterRepository. Each tile shows a
 * preview bitmap that its FilterBitmapTask delivers through a listener, a white label, and an
 * adjust icon when the tile is selected and is not the first. onCreateViewHolder inflates
 * view_filter_item and records the holder, and onBindViewHolder fills it for a position. A click
 * passes the position to the registered listener, then moves the selection, which rebinds the old
 * and new rows through notifyItemChanged.
 */
package mobi.alriro.module_gpuimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.res.OnBitmapLoadedListener;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import mobi.alriro.module_gpuimage.activity.QuickLiteAdjustFilterActivity;

public class AdjustFilterAdapter extends RecyclerView.Adapter {
    /**
     * Index of the highlighted tile, starting at 0; because tile 0 never shows the adjust icon, no
     * icon is visible until another tile is chosen.
     */
    private int selectedPosition;
    /**
     * Gets clicks as onItemClick(null, null, position, 0), so only the position carries data;
     * while it is null, clicks neither notify anyone nor change the selection.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private FilterRepository filterManager;
    /**
     * Every holder this adapter has created, in creation order; holders are added here and never
     * removed.
     */
    private List<AdjustFilterViewHolder> holders;
    private Context context;

    public AdjustFilterAdapter(Context context, boolean isFreeStyle) {
        this.context = context;
        filterManager = FilterRepository.getInstance(context, isFreeStyle);

        holders = new ArrayList<>();
    }

    /**
     * Every tile gets a 2 dp corner radius; the spacer view is 10 dp wide on the first tile and 1
     * dp on the others.
     */
    private void setCornerRadius(AdjustFilterViewHolder holder, int i) {
        int cornerRadius = (int) (AppHelper.density * 2);
        holder.rcLayout.setRadius(cornerRadius);

        if (i == 0) {
            setItemWidth(holder, 10);
        } else {
            setItemWidth(holder, 1);
        }
    }

    /**
     * Converts dp to pixels and truncates, so at density 2.75 a width of 10 becomes 27 px and a
     * width of 1 becomes 2 px.
     */
    private void setItemWidth(AdjustFilterViewHolder holder, int itemWidth) {
        LinearLayout.LayoutParams spaceTextLayoutParams = (LinearLayout.LayoutParams) holder.spaceText.getLayoutParams();
        spaceTextLayoutParams.width = (int) (itemWidth * AppHelper.density);
        holder.spaceText.setLayoutParams(spaceTextLayoutParams);
    }

    public AdjustFilterViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout_* attributes on the inflated root are not turned into
        // layout params for the RecyclerView.
        View view = inflater.inflate(R.layout.view_filter_item, null);
        AdjustFilterViewHolder viewHolder = new AdjustFilterViewHolder(view);

        holders.add(viewHolder);
        return viewHolder;
    }

    /**
     * The early return skips redundant rebinds; otherwise both the new and the old row are rebound
     * so the adjust icon moves from one to the other.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition == this.selectedPosition) {
            return;
        }
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(oldPosition);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Clearing the image stops a recycled holder from showing the previous filter's preview while
     * the new one loads; the tag ties the holder to this task so the callback can reject late
     * results from an earlier binding.
     */
    public void bindHolder(AdjustFilterViewHolder holder, int i) {
        final FilterBitmapTask filterTask = (FilterBitmapTask) filterManager.getResAt(i);
        holder.itemImage.setImageBitmap(null);
        holder.itemImage.setTag(filterTask);
        filterTask.setBitmapListener(new OnBitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // Null or recycled bitmaps, and results for a task this holder no longer shows, are ignored.
                if (holder.itemImage.getTag() == filterTask && bitmap != null && !bitmap.isRecycled())
                    holder.itemImage.setImageBitmap(bitmap);
            }
        });
        // When AppHelper.currentAppName equals AppHelper.appNameSquareQuick, tile 0 is labelled
        // with QuickLiteAdjustFilterActivity.originalName instead of the task's own text.
        if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick) && i == 0)
            holder.nameText.setText(QuickLiteAdjustFilterActivity.originalName);
        else
            holder.nameText.setText(filterTask.getShowText());
        holder.nameText.setTextColor(Color.WHITE);
        // The adjust icon shows only on the selected tile and never on tile 0, so selecting tile 0
        // leaves every icon hidden.
        if (i == selectedPosition) {
            if (i != 0) {
                holder.adjustImage.setImageResource(R.drawable.img_adjust_filter);
                holder.adjustImage.setVisibility(View.VISIBLE);
            } else {
                holder.adjustImage.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.adjustImage.setVisibility(View.INVISIBLE);
        }

        // The handler captures the position from this bind, and the listener is called before the
        // selection moves.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, null, i, 0);
                    setSelectedPosition(i);
                    String appName = "[Edit Filter] ";
                    AppHelper.getInstance().isDoubleByteText(appName + filterTask.getShowText());
                }
            }
        });
        setCornerRadius(holder, i);
        // Every label gets the same background here, whatever the filter's name.
        holder.nameText.setBackgroundColor(Color.parseColor("#686ED2"));
    }

    @Override
    public int getItemCount() {
        return filterManager.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((AdjustFilterViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * Looks up the tile's views once, when the holder is built, and sets the label typeface to
     * AppHelper.mainTypeface.
     */
    public class AdjustFilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView adjustImage;
        private ImageView itemImage;
        private TextView nameText;
        private RCRelativeLayout rcLayout;
        private TextView spaceText;


        public AdjustFilterViewHolder(View itemView) {
            super(itemView);

            adjustImage = (ImageView) itemView.findViewById(R.id.adjust_item_image);
            itemImage = (ImageView) itemView.findViewById(R.id.list_item_image);
            nameText = (TextView) itemView.findViewById(R.id.filter_item_name_text);
            nameText.setTypeface(AppHelper.mainTypeface);
            rcLayout = itemView.findViewById(R.id.rc_layout);
            spaceText = (TextView) itemView.findViewById(R.id.filter_item_space);
        }
    }
}
