/*
 * Supplies a RecyclerView with one tile per filter in a FilterRepository and groups the tiles
 * visually by the first letter of each filter's display name. Neighbouring tiles that share a
 * first letter are joined by square inner corners and a 1 dp spacer. The ends of each group, and
 * the first and last tiles, get rounded corners and a 10 dp spacer. The label background comes
 * from colorPalette according to which letters the name contains. Selection, clicks and
 * asynchronous preview loading work as bind-time state, with a tag check for late bitmaps, and
 * releaseImages frees the previews of all created holders together with the repository.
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
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.res.OnBitmapLoadedListener;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.res.FilterBitmapTask;

public class FilterListAdapter extends RecyclerView.Adapter {
    private int selectedPosition;
    private AdapterView.OnItemClickListener itemClickListener;
    private FilterRepository filterManager;
    private Context context;
    private List<FilterViewHolder> holders;
    /**
     * Index 0 is the fallback colour, and setItemColor picks indices 1 to 5 for names containing
     * N, L, S, D or A; indices 0 and 5 hold the same value.
     */
    private String[] colorPalette = {"#3A3636", "#686ED2", "#D6A857", "#E1546B", "#A758C8", "#3A3636"};


    public FilterListAdapter(Context context, boolean isFreeStyle) {
        this.context = context;
        filterManager = FilterRepository.getInstance(context, isFreeStyle);
        holders = new ArrayList<>();
    }

    // Rounds the outer corners of each group of filters sharing the same first letter
    private void updateCorners(FilterViewHolder holder, int i, String filterName) {
        // The radius is 2 dp when AppHelper.smallCornerStyle is set and 6 dp otherwise.
        int cornerRadius;
        if (AppHelper.smallCornerStyle) {
            cornerRadius = (int) (AppHelper.density * 2);
        } else {
            cornerRadius = (int) (AppHelper.density * 6);
        }
        // The first tile is rounded on all four corners and the last tile on its right side only,
        // whatever their letters; both get the 10 dp spacer.
        if (i == 0) {
            holder.rcLayout.setRadius(cornerRadius);
            setItemWidth(holder, 10);
        } else if (i == filterManager.getCount() - 1) {
            holder.rcLayout.setTopLeftRadius(0);
            holder.rcLayout.setBottomLeftRadius(0);
            holder.rcLayout.setTopRightRadius(cornerRadius);
            holder.rcLayout.setBottomRightRadius(cornerRadius);
            setItemWidth(holder, 10);
        } else {
            // Middle tiles start fully square with a 1 dp spacer. The right side is then rounded,
            // with a 10 dp spacer, when the next name starts with a different letter, and the left
            // side is rounded when the previous name does. For example, with "Nice", "Noir" and
            // "Lush" at positions 1 to 3 and a fourth tile after them, "Noir" gets rounded right
            // corners only, while "Lush" differs from both neighbours and is rounded on all four
            // corners.
            holder.rcLayout.setTopRightRadius(0);
            holder.rcLayout.setBottomRightRadius(0);
            holder.rcLayout.setTopLeftRadius(0);
            holder.rcLayout.setBottomLeftRadius(0);
            setItemWidth(holder, 1);
            // An empty display name makes charAt(0) throw StringIndexOutOfBoundsException.
            String currentFirstLetter = "" + filterName.charAt(0);

            int nextPosition = i + 1;
            if (nextPosition < filterManager.getCount()
                    && !currentFirstLetter.equals("" + ((FilterBitmapTask) filterManager.getResAt(nextPosition)).getShowText().charAt(0))) {
                holder.rcLayout.setTopRightRadius(cornerRadius);
                holder.rcLayout.setBottomRightRadius(cornerRadius);
                setItemWidth(holder, 10);
            }

            // This branch runs only for positions above 0, so i - 1 is always a valid index.
            String previousFilterName = ((FilterBitmapTask) filterManager.getResAt(i - 1)).getShowText();
            String previousFirstLetter = "" + previousFilterName.charAt(0);
            if (!currentFirstLetter.equals(previousFirstLetter)) {
                holder.rcLayout.setTopLeftRadius(cornerRadius);
                holder.rcLayout.setBottomLeftRadius(cornerRadius);
            }
        }
    }


    /**
     * Searches the whole name rather than its first letter, case-sensitively, in the order N, L,
     * S, D, A, and the first match wins. For example, "Soft Lite" contains both S and L, and
     * because L is checked first it gets colorPalette[2].
     */
    private void setItemColor(FilterViewHolder holder, String filterName) {
        if (filterName.contains("N")) {
            holder.nameText.setBackgroundColor(Color.parseColor(colorPalette[1]));
        } else if (filterName.contains("L")) {
            holder.nameText.setBackgroundColor(Color.parseColor(colorPalette[2]));
        } else if (filterName.contains("S")) {
            holder.nameText.setBackgroundColor(Color.parseColor(colorPalette[3]));
        } else if (filterName.contains("D")) {
            holder.nameText.setBackgroundColor(Color.parseColor(colorPalette[4]));
        } else if (filterName.contains("A")) {
            holder.nameText.setBackgroundColor(Color.parseColor(colorPalette[5]));
        } else {
            holder.nameText.setBackgroundColor(Color.parseColor(colorPalette[0]));
        }
    }

    /**
     * Converts dp to pixels and truncates, so at density 2.75 a width of 10 becomes 27 px.
     */
    private void setItemWidth(FilterViewHolder holder, int itemWidth) {
        LinearLayout.LayoutParams spaceTextLayoutParams = (LinearLayout.LayoutParams) holder.spaceText.getLayoutParams();
        spaceTextLayoutParams.width = (int) (itemWidth * AppHelper.density);
        holder.spaceText.setLayoutParams(spaceTextLayoutParams);
    }

    public FilterViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_filter_item, null);
        FilterViewHolder viewHolder = new FilterViewHolder(view);

        holders.add(viewHolder);
        return viewHolder;
    }


    /**
     * Frees the preview held by every holder ever created, including holders not currently on
     * screen, and then releases the repository when one exists.
     */
    public void releaseImages() {
        for (FilterViewHolder holder : holders) {
            BitmapScaler.releaseImage(holder.itemImage);
        }
        if (filterManager != null) {
            filterManager.release();
        }

    }

    /**
     * The early return skips redundant rebinds; otherwise both rows are rebound so the adjust icon
     * moves.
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
     * Clearing the image and tagging it with the task keeps a recycled holder from showing another
     * filter's preview, whether that preview is stale or arrives late.
     */
    public void bindHolder(FilterViewHolder holder, int i) {
        final FilterBitmapTask filterTask = (FilterBitmapTask) filterManager.getResAt(i);
        holder.itemImage.setImageBitmap(null);
        holder.itemImage.setTag(filterTask);
        filterTask.setBitmapListener(new OnBitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // Results for a task this holder no longer shows are ignored.
                if (holder.itemImage.getTag() == filterTask && bitmap != null && !bitmap.isRecycled())
                    holder.itemImage.setImageBitmap(bitmap);
            }
        });
        // The name is read once so that the label, the click handler, the corner logic and the
        // colour logic all use the same text.
        final String filterName = filterTask.getShowText();
        holder.nameText.setText(filterName);
        holder.nameText.setTextColor(Color.WHITE);

        // The adjust icon shows only on the selected tile and never on tile 0.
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

        // The handler captures this bind's position and calls the listener before moving the
        // selection; a null listener makes the click do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, null, i, 0);
                    setSelectedPosition(i);
                    String appName = "[Edit Filter] ";
                    AppHelper.getInstance().isDoubleByteText(appName + filterName);
                }
            }
        });


        // The corners depend on the neighbouring tiles' names, while the colour depends only on
        // this tile's name.
        updateCorners(holder, i, filterName);
        setItemColor(holder, filterName);

    }


    @Override
    public int getItemCount() {
        return filterManager.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((FilterViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * Looks up the tile's views once, when the holder is built.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView adjustImage;
        private ImageView itemImage;
        private TextView nameText;
        private TextView spaceText;
        private RCRelativeLayout rcLayout;


        public FilterViewHolder(View itemView) {
            super(itemView);

            adjustImage = (ImageView) itemView.findViewById(R.id.adjust_item_image);
            itemImage = (ImageView) itemView.findViewById(R.id.list_item_image);
            nameText = (TextView) itemView.findViewById(R.id.filter_item_name_text);
            spaceText = (TextView) itemView.findViewById(R.id.filter_item_space);
            rcLayout = itemView.findViewById(R.id.rc_layout);
        }
    }
}
