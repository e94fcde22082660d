/*
 * Shows solid colour swatches supplied through setColors and marks one selected swatch with a
 * check. A tap first reports the colour through onColorPicked; select then moves the check and
 * calls onSelectionCleared, so the listener receives both callbacks in that order. A listener must
 * be set before any tap. Tapping the swatch that is already selected repeats only onColorPicked.
 */
package app.sticker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import nocrop.photoeditor.squarequick.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder>{

    private Context context;

    private ColorListener listener;

    /**
     * Null until setColors is called; while null, getItemCount reports zero rows.
     */
    private List<Integer> colors;

    private int selectedPosition = -1;


    public ColorAdapter(Context context) {
        this.context = context;
    }

    /**
     * Hides the check on the previously selected row without notifying the listener; with nothing
     * selected it does nothing.
     */
    public void clearSelection() {
        int p = selectedPosition;
        selectedPosition = -1;
        if (p != -1) {
            notifyItemChanged(p);
        }
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, final int position) {
        if(position == selectedPosition){
            holder.checkView.setVisibility(View.VISIBLE);
        }else{
            holder.checkView.setVisibility(View.GONE);
        }
        // Colours are packed ARGB ints, the form setBackgroundColor takes.
        holder.colorView.setBackgroundColor(colors.get(position));
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorPicked(colors.get(position));
                select(position);
            }
        });
    }
    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.color_item, parent, false);
        ColorHolder holder = new ColorHolder(v);
        return holder;
    }


    public void setColors(List<Integer> colors) {
        this.colors = colors;
        this.notifyDataSetChanged();
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (colors == null) return 0;
        return colors.size();
    }
    /**
     * A repeat selection returns here, so it redraws nothing and skips onSelectionCleared.
     */
    public void select(int position) {
        if(selectedPosition == position){
            return;
        }
        int lastSelected = selectedPosition;
        selectedPosition = position;
        // Both rows are redrawn so the old check clears, e.g. moving from 1 to 4 notifies rows 4
        // and 1.
        notifyItemChanged(position);
        notifyItemChanged(lastSelected);
        listener.onSelectionCleared();
    }

    /**
     * Item ids are the positions themselves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class ColorHolder extends RecyclerView.ViewHolder {

        private ImageView colorView;
        private ImageView checkView;

        public ColorHolder(View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.image);
            checkView = (ImageView) itemView.findViewById(R.id.check);
        }
    }

    public interface ColorListener {
        void onColorPicked(int color);
        void onSelectionCleared();
    }
}
