/*
 * Shows the shared light-leak resources as a list of rows, each with a thumbnail and title, and
 * keeps one row marked as selected. A row click first moves the selection through setSelected,
 * which rebinds the old and new rows so their look updates. It then passes the view and position
 * to the registered OnItemClickListener. Row 0 takes its title from
 * QuickLiteSinglePicActivity.screenTitle and never shows the selection mark.
 */
package mobi.alriro.suqarequicklite.LeakLight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;

import midatix.github.com.base_libs.crop.BitmapScaler;

import nocrop.photoeditor.squarequick.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.suqarequicklite.LeakLight.data.LightLeakRepository;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;

public class LightLeakAdapter extends RecyclerView.Adapter<LightLeakAdapter.ViewHolder> {
    private Context context;

    private LightLeakRepository repository;

    /**
     * Every holder made in onCreateViewHolder is appended here; nothing shown removes them.
     */
    private List<ViewHolder> items;

    /**
     * Starts at row 0, so at first no mark is visible and only row 0's title is white.
     */
    private int selectedPosition = 0;

    private OnItemClickListener listener;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public LightLeakAdapter(Context context) {
        this.context = context;
        // The process-wide singleton, so positions here match indexes in the repository's list.
        repository =  LightLeakRepository.getInstance();
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (position == 0){
            holder.title.setText(QuickLiteSinglePicActivity.screenTitle);
        }else{
            holder.title.setText(repository.getResAt(position).getName());
        }
        holder.title.setTypeface(AppHelper.mainTypeface);
        if (repository != null) {
            // Holders are reused across positions, so the thumbnail's previous image goes to
            // releaseImage before this position's bitmap is loaded.
            BitmapScaler.releaseImage(holder.thumbnail);
            holder.thumbnail.setImageBitmap(repository.getResAt(position).loadBitmap());
            holder.itemView.setTag(repository.getResAt(position));
            // The click handler captures the bound position. Clicking row 3 while row 1 is
            // selected calls setSelected(3), which rebinds rows 1 and 3, and then reports 3 to the
            // listener. Clicking the already selected row skips the rebind but still reports it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPosition != position) {
                        setSelected(position);
                    }
                    if (listener != null) {
                        listener.itemClick(holder.itemView, position);
                    }
                }
            });
        }
        // Both branches set visibility and colour, because a recycled holder keeps whatever state
        // its last position left.
        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
            holder.title.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.selectedMark.setVisibility(View.GONE);
            holder.title.setTextColor(Color.parseColor("#8f8f8f"));
        }


        // Set on every bind for the same reason; on small screens titles are hidden whatever the
        // selection.
        if (AppHelper.isSmallScreen()){
            holder.title.setVisibility(View.GONE);
        }else {
            holder.title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout_ attributes of the item root are not applied against the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.light_leak_item, null);
        ViewHolder holder = new ViewHolder(view);
        items.add(holder);
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    /**
     * The new position is stored before notifying, so both rebinds see it. For example, old 2 and
     * new 5: row 2 rebinds as unselected and row 5 as selected. If old equals new, the same row is
     * notified twice.
     */
    public void setSelected(int position) {
        int oldSelectedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        // Includes the fixed entry at index 0.
        return repository.getCount();
    }

    /**
     * Looks up the three child views once per holder. The mark image is the same for every row, so
     * it is set here rather than in each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ImageView selectedMark;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            selectedMark = (ImageView) itemView.findViewById(R.id.selectedMark);
            title = (TextView) itemView.findViewById(R.id.title);
            selectedMark.setImageResource(R.drawable.selected_mark);
        }
    }

    /**
     * Called after the selection has already been updated for the clicked row.
     */
    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }
}
