/*
 * Shows the items of one background banner in a RecyclerView and tracks one selected position.
 * Construction calls notifyStickerType, which builds the BgBannerList data source from the context
 * and banner; every bind and the item count read that list. Each cell is drawn as a plain color
 * swatch, an asset thumbnail or a Glide-loaded downloaded image, depending on whether the item is
 * online and whether the banner icon is "color". A click reports the position and item to the
 * listener and then moves the selection highlight. setColor rewrites the color string of item 1
 * and rebinds only that cell.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.crop.BitmapScaler;
import app.collage.download.ResourceDownloader;
import module.bgview.res.R;
import app.background.BgItem;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

    private Context context;
    private BgBannerList dataSource;
    private ItemClickListener listener;
    /**
     * -1 means nothing is selected; no position matches it, so every cell is drawn unhighlighted.
     */
    private int selectedIndex = -1;
    private NewBannerBean banner;
    private List<BackgroundViewHolder> holders;
    /**
     * -1 marks "not yet computed"; the first bind sets it to 70dp in pixels, and it is used as the
     * square Glide override for online thumbnails.
     */
    int thumbSize = -1;

    public BackgroundAdapter(Context context, NewBannerBean banner) {
        this.context = context;
        this.banner = banner;
        holders = new ArrayList<>();
        // The data source must exist before RecyclerView asks for getItemCount, which reads
        // dataSource without a null check.
        notifyStickerType(selectedIndex);
    }

    /**
     * Masking and OR-ing rebuilds the same ARGB int. For example, 0xFF336699 becomes "#ff336699".
     */
    private String toHexColor(int color) {
        int blue = color & 0x000000ff;
        int red = color & 0x00ff0000;
        int green = color & 0x0000ff00;
        int alpha = color & 0xff000000;

        // %08x pads to eight hex digits, so a zero alpha stays in front: fully transparent green
        // 0x0000ff00 gives "#0000ff00", which Color.parseColor reads back with alpha 0.
        return String.format("#%08x", blue | (alpha | red | green));
    }

    @Override
    public void onBindViewHolder(final BackgroundViewHolder holder, final int position) {
        if (thumbSize == -1) {
            thumbSize = DensityUtils.dipToPx(context, 70f);
        }
        // The cast needs every resource in the banner list to be a BgItem.
        final BgItem bgItem = (BgItem) dataSource.getResAt(position);
        // Offline items are drawn at once from a color string or an asset bitmap; online items are
        // loaded by Glide from the downloaded background path.
        if (!bgItem.isOnline()) {

            if (banner.getIcon().equals("color")) {
                holder.label.setVisibility(View.GONE);

                // Cell 0 is the "none" entry: a transparent background under the color_none
                // drawable.
                if (position == 0) {
                    holder.image.setBackgroundColor(0);
                    holder.image.setImageResource(R.drawable.color_none);
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (position == 1) {
                    holder.image.setBackgroundColor(Color.parseColor(bgItem.getIconFileName()));
                    holder.image.setImageResource(R.drawable.color_pick_icon);
                } else {
                    // Clearing the image resource stops a recycled holder from keeping the "none"
                    // or picker drawable over a plain swatch.
                    holder.image.setImageResource(0);
                    holder.image.setBackgroundColor(Color.parseColor(bgItem.getIconFileName()));
                }
            } else {
                holder.label.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapScaler.getAssetBitmap(context.getResources(),
                        bgItem.getIconFileName());
                holder.image.setImageBitmap(bitmap);
            }

        } else {
            RequestBuilder<Drawable> request = Glide.with(context).load(ResourceDownloader.getBackgroundPath(bgItem.getIconFileName())).override(thumbSize, thumbSize);
            request.into(holder.image);

        }

        if (position == selectedIndex) {
            holder.label.setTextColor(Color.WHITE);
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
            // Unselected labels are dimmed to white at alpha 0x4d (77 of 255, about 30%).
            holder.label.setTextColor(Color.parseColor("#4dffffff"));
        }

        // The click captures the position from bind time. With no listener set, a click neither
        // reports nor moves the highlight.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, bgItem);
                    setSelectedPosition(position);
                }
            }
        });
    }


    public interface ItemClickListener {
        void onItemClick(int index, BgItem item);
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root layout params from the XML, so width and
        // height are set explicitly below.
        View view = factory.inflate(R.layout.item_bg_view, null);
        if (banner.getIcon().equals("color")) {
            view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.color_item_width), RecyclerView.LayoutParams.MATCH_PARENT));
        } else {
            view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.bg_item_width), RecyclerView.LayoutParams.MATCH_PARENT));
        }
        BackgroundViewHolder holder = new BackgroundViewHolder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onViewRecycled(BackgroundViewHolder holder) {
        // Frees the image of a holder as it goes back to the pool.
        BitmapScaler.releaseImage(holder.image);
    }

    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds the new and the previous cell so that one gains and the other loses the mark.
     * Passing -1 updates the index but sends no notification, so the old highlight stays until
     * that cell is bound again.
     */
    public void setSelectedPosition(int position) {
        int previous = selectedIndex;
        selectedIndex = position;

        if (selectedIndex != -1) {
            notifyItemChanged(selectedIndex);
            notifyItemChanged(previous);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Requires at least two items; it rewrites the picker cell (index 1) with the hex form of the
     * color and rebinds only that cell.
     */
    public void setColor(int color) {
        this.dataSource.getResAt(1).setIconFileName(toHexColor(color));
        notifyItemChanged(1);
    }

    /**
     * i is the cell whose highlight should disappear; a negative i leaves the selection untouched.
     */
    public void clearSelection(int i) {
        if (i >= 0) {
            this.selectedIndex = -1;
            notifyItemChanged(i);
        }
    }


    /**
     * Holds the image, label and selection mark that onBindViewHolder sets; the label gets the
     * app's main typeface.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ImageView image;
        private TextView label;
        private View selectedMark;

        public BackgroundViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            RelativeLayout snsLayout = view.findViewById(R.id.sns_layout);
            RelativeLayout stickerLayout = view.findViewById(R.id.sticker_layout);

            image = view.findViewById(R.id.image);
            selectedMark = view.findViewById(R.id.selected_mark);
            label = view.findViewById(R.id.label);
            label.setTypeface(AppHelper.mainTypeface);

        }
    }

    /**
     * Sets the selected index and rebuilds the data source from the same context and banner. It
     * sends no change notification, so the shown cells update only when the caller notifies the
     * adapter.
     */
    public void notifyStickerType(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
        }
        dataSource = new BgBannerList(this.context, this.banner);
    }
}
