/*
 * Shows a palette of colour strings, given at construction, as swatches and marks one selected
 * swatch with a check. Each string is parsed with Color.parseColor on bind and again on tap. A tap
 * reports the parsed colour through onColorPicked; select then moves the check and calls
 * onSelectionCleared. An empty entry shows as a transparent swatch and ignores taps. A listener
 * must be set before any tap.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import nocrop.photoeditor.squarequick.R;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.PaletteHolder>{


    private Context context;

    private PaletteListener listener;

    /**
     * Entries are colour strings such as "#FF0000", which parses to opaque red; an empty entry
     * cannot be parsed and is not selectable.
     */
    private String[] colors;

    private int selectedPosition = -1;


    public PaletteAdapter(Context context, String[] colors) {
        this.context = context;
        this.colors = colors;
    }

    /**
     * Hides the check without calling the listener; does nothing when no swatch is selected.
     */
    public void clearSelection() {
        int p = selectedPosition;
        selectedPosition = -1;
        if (p != -1) {
            notifyItemChanged(p);
        }
    }

    @Override
    public void onBindViewHolder(PaletteHolder holder, final int position) {
        if(position == selectedPosition){
            holder.checkView.setVisibility(View.VISIBLE);
        }else{
            holder.checkView.setVisibility(View.GONE);
        }

        // If parseColor rejects a string, the error is logged and the swatch background is
        // cleared to transparent so a recycled view shows no stale colour.
        try {
            holder.colorView.setBackgroundColor(Color.parseColor(colors[position]));
        }catch (Exception e){
            e.printStackTrace();
            holder.colorView.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty entries are skipped here, so parseColor is not called on them in the tap
                // handler.
                if(!TextUtils.isEmpty(colors[position])) {
                    listener.onColorPicked(Color.parseColor(colors[position]));
                    select(position);
                }
            }
        });
    }
    @Override
    public PaletteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.color_item, parent, false);
        PaletteHolder holder = new PaletteHolder(v);
        return holder;
    }


    public void setListener(PaletteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (colors == null) return 0;
        return colors.length;
    }
    /**
     * A repeat selection returns before any redraw or listener call.
     */
    public void select(int position) {
        if(selectedPosition == position){
            return;
        }
        int lastSelected = selectedPosition;
        selectedPosition = position;
        // The new and the old row are both redrawn so only the new row keeps its check, e.g.
        // moving from 0 to 3 notifies rows 3 and 0.
        notifyItemChanged(position);
        notifyItemChanged(lastSelected);
        listener.onSelectionCleared();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class PaletteHolder extends RecyclerView.ViewHolder {

        private ImageView colorView;
        private ImageView checkView;

        public PaletteHolder(View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.image);
            checkView = (ImageView) itemView.findViewById(R.id.check);
        }
    }

    public interface PaletteListener {
        void onColorPicked(int color);
        void onSelectionCleared();
    }
}
