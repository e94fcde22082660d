/*
 * Supplies the rows of a horizontal aspect-ratio picker. Each row's ratio, icons and icon size
 * come from a RatioProvider built in the constructor, and bindHolder turns them into a sized icon
 * and a text label. One position is marked selected: that row loads the selected drawable and
 * every other row loads the plain one. A tap is passed to the listener first, and the highlight
 * moves only when the listener returns true.
 */
package mobi.alriro.common.widget.ratio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;

import com.bumptech.glide.Glide;

import mobi.alriro.common.R;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.ItemHolder> {
    private RatioProvider provider;
    private Context context;
    private OnRatioClickListener listener;
    /**
     * This is compared directly with adapter positions, so it must follow the provider's order,
     * which shifts when the optional entries are included.
     */
    private int selectedIndex;
    private String originalLabel;

    public RatioAdapter(Context _context, int _selectedIndex, boolean showNoRatio, boolean showFullRatio) {
        context = _context;
        provider = new RatioProvider(context, showNoRatio, showFullRatio);
        selectedIndex = _selectedIndex;
        originalLabel = AppHelper.secondaryContext.getString(R.string.original);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return provider.getCount();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private ImageView icon;

        public ItemHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.list_item_name);
            icon = itemView.findViewById(R.id.list_item_icon);

            label.setTypeface(AppHelper.bodyTypeface);
        }
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_scale, null, true);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ItemHolder(itemView);
    }

    public void setSelectedIndex(int _selectedIndex) {
        // Returning early on an unchanged index avoids rebinding the same row twice.
        if (_selectedIndex == selectedIndex) return;
        int old = selectedIndex;
        selectedIndex = _selectedIndex;
        // Both rows are notified so that each rebinds and swaps its icon; for example, moving from
        // 2 to 5 rebinds only rows 2 and 5.
        notifyItemChanged(old);
        notifyItemChanged(selectedIndex);
    }

    public void bindHolder(ItemHolder holder, final int position) {
        final RatioItem item = provider.getRatio(position);
        ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
        // The item's dp box is scaled by screen density and truncated by the int cast, so 38 dp at
        // density 1.5 gives 57 px. The result is written into the icon's existing layout params.
        int w = (int) (item.getWidthDp() * AppHelper.density);
        int h = (int) (item.getHeightDp() * AppHelper.density);
        params.width = w;
        params.height = h;

        // The selected row shows getIconRes, the provider's selected drawable, while the others
        // show getIconId, the plain one.
        if (position == selectedIndex) {
            Glide
                    .with(context)
                    .load(item.getIconRes())
                    .into(holder.icon);
        } else {
            Glide
                    .with(context)
                    .load(item.getIconId())
                    .into(holder.icon);
        }

        int ratioWidth = item.getRatioWidth();
        int ratioHeight = item.getRatioHeight();

        // The label depends on the ratio numbers. 7:10 shows A4 and 5:7 shows A5. The provider's
        // 0:0 and -1:-1 markers show the original and full strings. Any other pair is printed as
        // width:height, such as 16:9.
        if (ratioWidth == 7 && ratioHeight == 10) {
            holder.label.setText("A4");
        } else if (ratioWidth == 5 && ratioHeight == 7) {
            holder.label.setText("A5");
        } else if (ratioWidth == 0 && ratioHeight == 0) {
            if (AppHelper.showOriginalLabel) {
                holder.label.setText(originalLabel);
            } else {
                holder.label.setText(originalLabel);
            }
        } else if (ratioWidth == -1 && ratioHeight == -1) {
            holder.label.setText(context.getString(R.string.full));
        } else {
            holder.label.setText(ratioWidth + ":" + ratioHeight);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is set, or it returns false, the highlight stays where it was.
                if (listener != null && listener.onClick(item, position)) {
                    setSelectedIndex(position);
                }

            }
        });
    }

    public void setListener(OnRatioClickListener _listener) {
        this.listener = _listener;
    }

    public interface OnRatioClickListener {
        boolean onClick(RatioItem item, int position);
    }
}
