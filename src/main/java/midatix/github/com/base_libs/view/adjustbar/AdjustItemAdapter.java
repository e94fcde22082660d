/*
 * Binds two parallel lists, items and names, index by index. Each bound row shows its name and one
 * of two icons picked by the item's changed flag. A tap reports the row's index with its item to
 * the optional listener. setItems swaps the item list and redraws every row, while the names stay
 * fixed from construction.
 */
package midatix.github.com.base_libs.view.adjustbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.R;

/**
 * The adjust list's entries: icon and name, the icon switching to its selected form while the
 * item is changed. Only as many items are shown as there are names.
 */
public class AdjustItemAdapter extends RecyclerView.Adapter<AdjustItemAdapter.ItemHolder> {

    public interface OnAdjustItemClickListener {
        void onClick(int index, AdjustItem item);
    }

    private final Context context;
    private List<AdjustItem> items;
    private final List<String> names;
    private final OnAdjustItemClickListener listener;

    public AdjustItemAdapter(Context context, List<AdjustItem> items, List<String> names, OnAdjustItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.names = names;
        this.listener = listener;
    }

    public void setItems(List<AdjustItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_adjust, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        final AdjustItem item = items.get(position);
        // Binding also writes the name into the item as its centre text, so the item carries the
        // text of the row it was last bound to.
        item.setCenterText(names.get(position));
        holder.nameText.setText(names.get(position));
        // The icon follows isChanged at bind time; a flag changed later shows only after the rows
        // are rebound.
        holder.iconImage.setImageResource(item.isChanged() ? item.getSelectedIconRes() : item.getIconRes());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The index passed is the position captured when this row was bound.
                    listener.onClick(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list in either slot gives an empty list rather than an exception.
        if (items == null || names == null) {
            return 0;
        }
        // The count is the shorter list, so both get calls in onBindViewHolder stay in range.
        // Example: 5 items and 4 names show 4 rows.
        return Math.min(items.size(), names.size());
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView iconImage;
        final TextView nameText;

        ItemHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.adjust_item_icon);
            nameText = itemView.findViewById(R.id.adjust_item_name);
        }
    }
}
