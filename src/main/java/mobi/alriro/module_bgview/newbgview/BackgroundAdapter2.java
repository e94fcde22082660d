/*
 * Shows the user's picked images as a horizontal list of background choices, with row 0 reserved
 * for an "add image" button. The constructor and setUris insert a null at the front of the
 * caller's list, build one cache path per row, and start loadRunnable on a new thread. That thread
 * caches a small lightened copy of each image in BitmapLoader and then posts back to the handler's
 * thread, where the list is first shown. Tapping a thumbnail selects its row, redraws it and the
 * row that was selected before, and reports the choice to the select and adjust listeners.
 * loadLock and loadGeneration let setUris stop an older load from writing into the cache.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BlurUtils;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.crop.BitmapUtils;

import com.bumptech.glide.Glide;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.crop.BitmapScaler;
import nocrop.photoeditor.squarequick.R;
import com.common.log.LogUtil;
import app.loading.CollageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter2 extends RecyclerView.Adapter<BackgroundAdapter2.BgViewHolder> {
    private List<BgViewHolder> viewHolders;
    private Context context;
    /**
     * Adapter position of the selected row, counting the add button as 0; -1 means nothing is
     * selected.
     */
    private int selectedPosition = -1;
    private List<Uri> uris;
    private BgSelectListener selectListener;
    private AdjustListener adjustListener;
    /**
     * The constructor replaces this 20-slot array with one path per row, so its length always
     * matches uris after construction.
     */
    private String[] blurCachePaths = new String[20];
    private CollageLoadingListener loadingListener;
    /**
     * Set only on the handler's thread once a load finishes; getItemCount reports 0 until then, so
     * no row is bound before the first load.
     */
    private boolean loaded = false;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * adapter; the adapter must be built on a thread that has one.
     */
    private Handler handler = new Handler();
    /**
     * 70 dp in pixels, computed on the first bind; -1 means it has not been computed yet.
     */
    int thumbSize = -1;
    /**
     * Guards uris, blurCachePaths and loadGeneration, which setUris replaces while a load may be
     * running.
     */
    private final Object loadLock = new Object();
    /**
     * Incremented by each setUris; a load that sees a different value from the one it started with
     * stops writing.
     */
    private int loadGeneration = 0;

    // Caches a lightened thumbnail of every picked image off the UI thread, then shows the list.
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run(){
            final List<Uri> loadUris;
            final String[] loadPaths;
            final int generation;
            // Takes a snapshot of the list, paths and generation, so a later setUris cannot change
            // what this run iterates over.
            synchronized (loadLock) {
                loadUris = uris == null ? null : new ArrayList<>(uris);
                loadPaths = blurCachePaths;
                generation = loadGeneration;
            }
            if (loadUris == null) {
                return;
            }
            if (loadingListener != null) {
                loadingListener.startLoading();
            }
            // The cached thumbnails are squares of 160 px, or 100 px when memory is low.
            int size = 160;
            if (AppHelper.lowMemory) {
                size = 100;
            }
            // Starts at 1 because row 0 holds the null "add" entry.
            for (int i = 1; i < loadUris.size(); i++) {
                try {
                    Bitmap thumb = BitmapUtils.decodeUri(context, loadUris.get(i), size);
                    thumb = BitmapScaler.scale(thumb, size, size);
                    if (thumb != null && !thumb.isRecycled()) {
                        Canvas canvas = new Canvas(thumb);
                        // Alpha 100 of 255 gives a white wash of about 39% over the thumbnail.
                        canvas.drawColor(Color.argb(100, 255, 255, 255));
                    }
                    synchronized (loadLock) {
                        // Paths depend only on the row index, so a stale run would otherwise
                        // overwrite the new list's entries; for example, its row 3 would replace
                        // "bg_image_blur_cache3.jpg".
                        if (generation != loadGeneration) {
                            break;
                        }
                        BitmapLoader.putBitmap(loadPaths[i], thumb);
                    }
                } catch (Exception e) {
                    // A failure on one image is logged and the loop moves on to the next.
                    e.printStackTrace();
                }
            }
            // Posted even when the loop stopped early; a newer run posts its own update when it
            // finishes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loaded = true;
                    if (loadingListener != null) {
                        loadingListener.endLoading();
                    }
                    try {
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    /**
     * Inserts null at index 0 of the list it is given, so the caller's list grows by one. It must
     * run on a thread with a Looper because of the handler field.
     */
    public BackgroundAdapter2(Context context, List<Uri> uris, CollageLoadingListener loadingListener) {
        this.context = context;
        viewHolders = new ArrayList<>();
        this.uris = uris;
        // Slot 0 is the "add image" button.
        this.uris.add(0, null);
        // For example, three picked images become four rows, with paths "bg_image_blur_cache0.jpg"
        // to "bg_image_blur_cache3.jpg".
        blurCachePaths = new String[this.uris.size()];
        for (int i = 0; i < this.uris.size(); i++) {
            blurCachePaths[i] = "bg_image_blur_cache" + i + ".jpg";
        }
        setLoadingListener(loadingListener);
        new Thread(loadRunnable).start();
    }

    @Override
    public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_blur_background, null);
        // Sets the width from blur_item_width and the height to fill the list; onBindViewHolder
        // then replaces these params for each position.
        view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.blur_item_width), ViewGroup.LayoutParams.MATCH_PARENT));
        BgViewHolder holder = this.new BgViewHolder(view);
        viewHolders.add(holder);
        return holder;
    }
    @Override
    public void onBindViewHolder(BgViewHolder holder, final int position) {
        LogUtil.log("uris size = " + uris.size());

        if (thumbSize == -1) {
            thumbSize = DensityUtils.dipToPx(context, 70);
        }

        // The add button reports a null uri and its position; this listener is set on every row
        // but only shown in row 0.
        holder.addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onSelect(null, position);

            }
        });
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so listeners are not told
                // twice.
                if (position == selectedPosition) {
                    return;
                }
                if (selectListener != null && uris != null) {
                    Uri uri = uris.get(position);
                    if (uri != null) {
                        selectListener.onSelect(uri, position);
                    }
                }
                // The row is selected before notifyAdjust, so the adjust listener receives the
                // newly selected uri with show set to true.
                selectPosition(position);
                notifyAdjust(true);
            }
        });

        // Row 0 uses the narrower add_item_width, hides the thumbnail and shows the add button.
        if (position == 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.add_item_width), ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(params);
            ViewEffectUtils.addClickEffect(holder.itemView);
            holder.thumbContainer.setVisibility(View.GONE);
            holder.addIcon.setVisibility(View.VISIBLE);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.blur_item_width), ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(params);
            holder.thumbContainer.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.GONE);
            // Thumbnails are loaded by Glide from the source uri at thumbSize, not from the
            // lightened copy cached by loadRunnable.
            Glide.with(context)
                    .load(uris.get(position))
                    .override(thumbSize, thumbSize)
                    .into(holder.thumbView);

            // The selected row also shows an overlay drawable and a check mark; other rows hide
            // both, because recycled holders keep what they showed before.
            if (position == selectedPosition) {
                holder.iconView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.drawable.selected_overlay)
                        .override(thumbSize, thumbSize)
                        .into(holder.iconView);
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the new row and the previous one, so only one row shows the selection marks.
     */
    private void selectPosition(int position) {
        if (selectedPosition != position) {
            int lastSelect = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(position);
            notifyItemChanged(lastSelect);
        }
    }

    @Override
    public int getItemCount() {
        return loaded ? (uris == null ? 0 : uris.size()) : 0;
    }

    @Override
    public void onViewRecycled(BgViewHolder holder) {
        // Releases the thumbnail image when a row leaves the screen.
        BitmapScaler.releaseImage(holder.thumbView);
    }

    /**
     * Clears the selection and redraws the row that was selected.
     */
    public void clearSelection() {
        int lastPosition = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(lastPosition);
    }

    /**
     * position leaves out the add slot: the source, cache path and redrawn row all use
     * position + 1. Decoding and blurring run on the calling thread.
     */
    public void refreshBlur(int position) {
        // onToggle(true) before the work and onToggle(false) after it; BannerView uses these to
        // hide the list and show it again.
        selectListener.onToggle(true);
        int size = 160;
        if (AppHelper.lowMemory) {
            size = 100;
        }
        Bitmap bitmap = BitmapUtils.decodeUri(context, uris.get(position + 1), size);
        bitmap = BitmapScaler.scale(bitmap, size, size);
        if (bitmap != null && !bitmap.isRecycled()) {
        }
        Bitmap blurred = null;
        try {
            // A failed blur leaves blurred null, which is then passed on to saveBitmap.
            blurred = BlurUtils.fastBlur(bitmap, 11, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (blurred != null && !blurred.isRecycled()) {
            Canvas canvas = new Canvas(blurred);
            // Alpha 255 * 20 / 100 = 51, a 20% white wash over the blurred image.
            canvas.drawColor(Color.argb(255 * 20 / 100, 255, 255, 255));
        }
        // Uses the same key that loadRunnable used for this row, so the blurred image replaces the
        // lightened thumbnail.
        BitmapLoader.putBitmap(blurCachePaths[position + 1], blurred);
        notifyItemChanged(position + 1);
        selectListener.onToggle(false);
        LogUtil.log(String.valueOf(position));
    }

    /**
     * onSelect receives a null uri from the add button; onToggle brackets the work done by
     * refreshBlur.
     */
    public interface BgSelectListener {
        void onToggle(boolean doing);
        void onSelect(Uri res, int position);
    }

    public interface AdjustListener {
        void onAdjust(Uri uri, boolean show);
    }

    public void setAdjustListener(AdjustListener listener) {
        this.adjustListener = listener;
    }

    public void setSelectListener(BgSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setLoadingListener(CollageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Mutates the given list in the same way as the constructor. loaded stays true here, so the
     * new rows are drawn at once from Glide while the new cache load runs.
     */
    public void setUris(List<Uri> uris) {
        synchronized (loadLock) {
            this.uris = uris;
            this.uris.add(0, null);
            blurCachePaths = new String[this.uris.size()];
            for (int i = 0; i < this.uris.size(); i++) {
                blurCachePaths[i] = "bg_image_blur_cache" + i + ".jpg";
            }
            // Stops any load that is still running from writing under the new paths.
            loadGeneration++;
        }
        notifyDataSetChanged();
        new Thread(loadRunnable).start();
    }

    public class BgViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private ImageView thumbView;
        private ImageView checkView;
        private TextView labelView;
        private View thumbContainer;
        private View addIcon;

        public BgViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.selected_icon);
            thumbView = itemView.findViewById(R.id.thumb_image);
            checkView = itemView.findViewById(R.id.check_icon);
            labelView = itemView.findViewById(R.id.label_text);
            // Only the label's typeface is set here; its text comes from the layout.
            labelView.setTypeface(AppHelper.mainTypeface);
            thumbContainer = itemView.findViewById(R.id.thumb_layout);
            addIcon = itemView.findViewById(R.id.add_button);
        }
    }

    /**
     * Clears the selection and redraws only the given row; a different row that was selected is
     * not redrawn here.
     */
    public void refreshItem(int position) {
        if (position >= 0) {
            selectedPosition = -1;
            notifyItemChanged(position);
        }
    }

    /**
     * Does nothing when no row is selected or no listener is set.
     */
    public void notifyAdjust(boolean show) {
        if (selectedPosition == -1 || adjustListener == null) {
            return;
        }
        if(adjustListener != null && uris != null) {
            // selectedPosition counts the add row, so it indexes uris directly.
            Uri uri = uris.get(selectedPosition);
            if (uri != null) {
                adjustListener.onAdjust(uri, show);
            }
        }
    }
}
