/*
 * Shows a row of menu icons from a list of SquareMenuItem and reports the clicked adapter position
 * to the listener given to setOnItemClickListener. Only each item's icon resource is shown; its
 * title resource is not read here. Views are inflated with the Context passed to the constructor
 * rather than the parent's.
 */
package mobi.alriro.suqarequicklite.squareSingPic;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nocrop.photoeditor.squarequick.R;

public class SquareMenuAdapter extends RecyclerView.Adapter<SquareMenuAdapter.MenuViewHolder> {

    private List<SquareMenuItem> items;
    private Context context;

    public SquareMenuAdapter(List<SquareMenuItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int position);
    }

    private OnMenuItemClickListener listener;

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's Context, not parent.getContext().
        View view = LayoutInflater.from(context).inflate(R.layout.square_bottom_menu_item, parent, false);
        return new MenuViewHolder(view);
    }

    public void setOnItemClickListener(OnMenuItemClickListener l) {
        listener = l;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        SquareMenuItem item = items.get(position);
        holder.iconView.setImageResource(item.iconRes);
        // The position is captured at bind time, so a click reports the position the holder had
        // when it was last bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iconView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.square_bottom_menu_icon);
            // The ripple background is applied only on API 21 and later; earlier versions keep the
            // layout's own background. A failure is printed and ignored, so the holder is still
            // created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                try {
                    itemView.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
