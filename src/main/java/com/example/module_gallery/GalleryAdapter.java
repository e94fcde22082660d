/*
 * CursorAdapter behind the gallery grid: each cursor row becomes a square cell that shows a
 * thumbnail loaded through Glide plus a selection badge. newView inflates the cell and tags it
 * with a ViewHolder. bindView and refreshItem both read that holder back and turn the row into a
 * URI, by content id for media type 1 and by file path otherwise. The badge count comes from
 * GalleryActivity.selectedUris. Thumbnail load failures are recorded in a static list that
 * GalleryFragment checks before it accepts a click. Holders are collected so releaseImages can
 * free every thumbnail when the fragment stops.
 */
package com.example.module_gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.view.image.OverlayImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.common.log.LogUtil;
import com.example.module_gallery.model.GalleryOptions;
import com.example.module_gallery.model.MediaItem;
import com.example.module_gallery.model.MediaUris;
import com.example.module_gallery.view.MyPickerImageView;
import nocrop.photoeditor.squarequick.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends androidx.cursoradapter.widget.CursorAdapter implements AbsListView.RecyclerListener {
    /**
     * Static, so it is shared by every adapter instance; the Glide failure listeners in bindView
     * add to it, and GalleryFragment refuses clicks on any URI listed here.
     */
    public static ArrayList<Uri> loadFailedUris = new ArrayList<>();
    /**
     * Static list that GalleryFragment adds to and removes from through this adapter; the badge
     * code in this class reads GalleryActivity.selectedUris instead.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();

    /**
     * Starts empty; the constructor or setItems replaces it with the caller's list itself, so
     * clearIfDisallowed and addSelected change that caller's list.
     */
    private List<MediaItem> items = new ArrayList<MediaItem>();


    /**
     * columns stays 0 until setColumns; GalleryFragment's layout listener treats 0 as columns not
     * yet computed.
     */
    private int imageSize = 0;
    private int columns = 0;
    private List<OverlayImageView> recycledViews = new ArrayList<OverlayImageView>();
    private int mediaType;
    private Handler handler = new Handler();
    /**
     * Set by the constructor to a quarter of the screen width; bindView loads thumbnails only
     * while this is not -1.
     */
    public int thumbnailSize = -1;
    private RelativeLayout.LayoutParams thumbnailParams;
    private AbsListView.LayoutParams itemParams;
    private BitmapCache cache;
    /**
     * Every holder made by newView is kept here so releaseImages can free its thumbnail later.
     */
    private List<ViewHolder> holders;
    private GalleryOptions options;
    private boolean hideBadge;

    public GalleryAdapter(Context context, Cursor c, int flags, int mediaType, GalleryOptions options, boolean hideBadge) {
        this(context, c, flags, null, mediaType, options, hideBadge);
    }

    public GalleryAdapter(Context context, Cursor c, int flags, List<MediaItem> items, int mediaType, GalleryOptions options, boolean hideBadge) {
        super(context, c, flags);
        if (items != null)
            this.items = items;
        this.mediaType = mediaType;
        this.options = options;
        // Cells are a quarter of the screen width, square; for example a 1080 px wide screen gives
        // 270 x 270 px cells and 270 px Glide overrides.
        int w = DensityUtils.getScreenWidth(context) / 4;
        thumbnailParams = new RelativeLayout.LayoutParams(w, w);
        thumbnailSize = w;
        itemParams = new AbsListView.LayoutParams(w, w);
        cache = BitmapCache.getInstance();
        holders = new ArrayList<>();
        this.hideBadge = hideBadge;
    }

    /**
     * Type 1 without multiple selection, or type 2 without crop, empties items so the next add
     * leaves exactly one entry; it returns true only when it cleared the list, and any other type
     * keeps the list as it is.
     */
    private boolean clearIfDisallowed() {
        switch (mediaType) {
            case 1:
                if (!options.isMultiple()) {
                    items.clear();
                    return true;
                }
                break;
            case 2:
                if (!options.isCropEnabled()) {
                    items.clear();
                    return true;
                }
                break;
        }
        return false;
    }

    // 创建条目视图
    @Override
    public View newView(Context context, Cursor cursor, final ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view;
        view = View.inflate(context, R.layout.item_gallery_media, null);
        // The padding is in raw pixels, not dp, so the gap between cells looks thinner on denser
        // screens.
        view.setPadding(4, 4, 4, 4);

        holder.thumbnail = (MyPickerImageView) view.findViewById(R.id.thumbnail);
        holder.selectedLayer = (FrameLayout) view.findViewById(R.id.layout_selected);
        holder.countText = (TextView)view.findViewById(R.id.num_selected);
        holder.container = (RelativeLayout)view.findViewById(R.id.container);

        // Thumbnail and selection overlay both fill the cell, so the overlay covers the image
        // completely when it is visible.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.thumbnail.setLayoutParams(params);
        holder.selectedLayer.setLayoutParams(params);

        // itemParams gives each cell the square size computed in the constructor; the holder tag
        // is what bindView and refreshItem read back.
        view.setLayoutParams(itemParams);
        view.setTag(holder);
        holders.add(holder);
        return view;
    }

    public void setMediaType(int type) {
        this.mediaType = type;
    }

    /**
     * Holds the holder of the view that refreshItem last updated.
     */
    public ViewHolder currentHolder;
    private class ViewHolder {
        MyPickerImageView thumbnail;
        RelativeLayout container;
        FrameLayout selectedLayer;
        TextView countText;
    }
    /**
     * Updates only the selection badge of one already bound view, without reloading its thumbnail;
     * positions at or past getCount return without changing anything.
     */
    public void refreshItem(final int position, final View view ) {

            if ( position >= getCount() ){
                return ;
            }
            // Moves the adapter's own cursor to the row so the URI below describes the clicked
            // cell.
            getCursor().moveToPosition(position);

        LogUtil.log("refreshItemPostion  = "+position);
        LogUtil.log("getCount  = "+getCount());

        Uri uri = null;
        // The URI must be built the same way as in bindView and GalleryFragment, by id for type 1
        // and by path otherwise, or the contains check against the selection list would never
        // match.
        if (mediaType == 1)
            uri = MediaUris.fromCursorId(getCursor());
        else
            uri = MediaUris.fromCursorPath(getCursor());


        currentHolder = (ViewHolder) view.getTag();


        // The badge shows how often the URI occurs in the selection, for example "3" for an image
        // picked three times; GalleryFragment passes its direct-crop flag as hideBadge, so badges
        // never appear in that mode.
        if (GalleryActivity.selectedUris.contains(uri) && !hideBadge) {
            currentHolder.selectedLayer.setVisibility(View.VISIBLE);
            int count = GalleryActivity.countOccurrences(uri);
            currentHolder.countText.setText(String.valueOf(count));
        } else {
            currentHolder.selectedLayer.setVisibility(View.GONE);
            currentHolder.countText.setText("");
        }
    }

    // 绑定条目数据
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        Uri uri = null;
        if (mediaType == 1) {
            uri = MediaUris.fromCursorId(cursor);
        } else {
            uri = MediaUris.fromCursorPath(cursor);
        }
        if (thumbnailSize != -1) {
            // On the main thread the request is resized to thumbnailSize and failures are recorded
            // once; the other branch skips the resize and may add the same URI to loadFailedUris
            // more than once.
            if (Util.isOnMainThread()) {
                final Uri imageUri = uri;
                com.bumptech.glide.Glide.with(context).load(uri)
                        .placeholder(R.drawable.shape_gallery_default)   //设置占位图
                        .error(R.drawable.img_pic_fail)
                        .listener(new RequestListener<Drawable>() {
                            // Returning false tells Glide the listener did not consume the result,
                            // so Glide still puts the drawable into the thumbnail view.
                            public boolean handleDrawable(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                LogUtil.log("加载图片 "+ String.valueOf(imageUri));
                                if(!loadFailedUris.contains(imageUri))
                                    loadFailedUris.add(imageUri);
                                // Returning false lets Glide go on to show the error drawable in
                                // the cell.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return handleDrawable(resource, model, target, dataSource, isFirstResource);
                            }

                        })
                        .centerCrop()
                        .override(thumbnailSize, thumbnailSize)    //指定图片的尺寸
                        .into(holder.thumbnail);
            } else {
                final Uri imageUri = uri;
                com.bumptech.glide.Glide.with(context).load(uri)
                        .placeholder(R.drawable.shape_gallery_default)   //设置占位图
                        .error(R.drawable.img_pic_fail)
                        .listener(new RequestListener<Drawable>() {
                            public boolean handleDrawable(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                LogUtil.log("加载图片");
                                loadFailedUris.add(imageUri);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return handleDrawable(resource, model, target, dataSource, isFirstResource);
                            }

                        })
                        .centerCrop()
                        .into(holder.thumbnail);
            }
        }


        // Same badge rule as refreshItem: visible with the occurrence count when selected and
        // badges are allowed, hidden with empty text otherwise.
        if (GalleryActivity.selectedUris.contains(uri) && !hideBadge) {
            holder.selectedLayer.setVisibility(View.VISIBLE);
            int count = GalleryActivity.countOccurrences(uri);
            holder.countText.setText(String.valueOf(count));
        } else {
            holder.selectedLayer.setVisibility(View.GONE);
            holder.countText.setText("");
        }
    }

    /**
     * Applies the media-type rule first, then adds the item only if an equal MediaItem is not
     * already present, so selecting the same item twice leaves a single entry here.
     */
    public void addSelected(MediaItem mediaItem) {
        clearIfDisallowed();
        if (!items.contains(mediaItem)) {
            items.add(mediaItem);
        }
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * A repeated size returns early without a redraw; a new size updates the shared thumbnail
     * params and triggers a rebind of the visible cells.
     */
    public void setImageSize(int size) {
        if (size == this.imageSize)
            return;
        this.imageSize = size;
        thumbnailParams.height = size;
        thumbnailParams.width = size;
        notifyDataSetChanged();
    }
    /**
     * Frees the thumbnail of every holder created so far and forgets them all; cells that newView
     * creates afterwards start a new list.
     */
    public void releaseImages(){
        recycledViews.clear();
        for (ViewHolder holder : holders) {
            BitmapScaler.releaseImage(holder.thumbnail);
        }
        holders.clear();
    }

    @Override
    public int getCount() {
        // Any exception thrown while counting cursor rows is reported as zero items, so the grid
        // shows nothing instead of failing.
        try {
            return super.getCount();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Called by the list when a cell goes to its recycle pool; it drops that cell's thumbnail
        // from recycledViews.
        OverlayImageView thumbnail = (OverlayImageView) view.findViewById(R.id.thumbnail);
        recycledViews.remove(thumbnail);
    }


}
