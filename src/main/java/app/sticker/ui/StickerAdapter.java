/*
 * Shows the stickers of one group described by a BgImageRes, reading them from an
 * app.pattern.StickerAdapter that reloadSource builds. The banner icon name chooses the mode.
 * "diy" groups show user-made sticker files behind a leading add tile and support a delete mode;
 * "foto" groups show asset thumbnails; any other group shows each resource's own icon bitmap. Taps
 * report a path, a bitmap and a colour to the StickerListener and move the overlay mark through
 * showSelected, and long presses call onLongPress. setCallback must be called before any tap, long
 * press or reload.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.pattern.BgImageRes;
import app.pattern.DimenRes;
import nocrop.photoeditor.squarequick.R;

import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.sticker2.StickerRes;

import com.bumptech.glide.Glide;

import com.common.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder>{

    private Context context;

    /**
     * Group description whose banner icon name selects the mode in getItemCount and
     * onBindViewHolder.
     */
    private BgImageRes imageRes;

    /**
     * Sticker data for the group; reloadSource replaces it after the files may have changed, such
     * as after a delete.
     */
    private app.pattern.StickerAdapter stickerSource;

    /**
     * Not assigned anywhere in this class, so it stays 0 and every reloadSource call made here
     * rebuilds the source.
     */
    private int groupId;

    private StickerListener callback;

    /**
     * Adapter position whose overlay is shown, or -1 for none; written by the click handlers and
     * by the public selection methods.
     */
    public int selectedPosition = -1;

    /**
     * Thumbnail size in pixels, 30 dp computed on the first bind.
     */
    int cachedSize = -1;


    /**
     * When true, diy sticker rows show the delete layer in place of the overlay.
     */
    private boolean deleteMode;

    public StickerAdapter(Context context, BgImageRes imageRes) {
        this.context = context;
        this.imageRes = imageRes;
        List<String> groups = new ArrayList<>();

        reloadSource(groupId, imageRes);
    }

    /**
     * Leaves delete mode and redraws all rows, but only if delete mode was on.
     */
    public void hideDelete(){
        if(deleteMode){
            deleteMode = false;
            notifyDataSetChanged();
        }
    }
    public boolean isDeleteMode(){
        return deleteMode;
    }


    @Override
    public int getItemCount() {
        // the "diy" group has an extra leading item for adding stickers
        if(imageRes.getBanner().getIcon().equals("diy")){
            // Example: a diy group with 5 sticker files reports 6 rows, the first being the add
            // tile.
            return stickerSource.getStickerCount()+1;
        }

        // Other groups use the source's general count rather than its sticker count.
        return stickerSource.getCount();
    }


    /**
     * Only the given row is redrawn, so the previously selected row keeps its overlay until it is
     * rebound.
     */
    public void updateSelection(int position, int selected) {
        selectedPosition = selected;
        notifyItemChanged(position);
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void reloadSource(int groupId, BgImageRes imageRes) {
        // A negative group id keeps the existing source.
        if(groupId>=0) {
            stickerSource = new app.pattern.StickerAdapter(context, imageRes);
        }
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, final int position) {

        if(cachedSize==-1){
            cachedSize = DensityUtils.dipToPx(context, 30.0F);
        }

        int defaultSize = cachedSize;

        // Default overlay state; the diy add tile and delete mode override it further down.
        if (position == selectedPosition) {
            holder.overlay.setVisibility(View.VISIBLE);
        } else {
            holder.overlay.setVisibility(View.GONE);
        }


        if(imageRes.getBanner().getIcon().equals("diy")){
            LogUtil.log(" diy 图案背景");
            if(position == 0){
                // The add tile and the sticker rows take their widths from two different dimension
                // resources, and both fill the height.
                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                        context.getResources().getDimensionPixelOffset(DimenRes.secondaryDimen),
                        android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
                holder.itemView.setLayoutParams(params);
                holder.addView.setVisibility(View.VISIBLE);
                holder.overlay.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
            }else {
                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                        context.getResources().getDimensionPixelOffset(DimenRes.thirdDimen),
                        android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
                holder.itemView.setLayoutParams(params);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.addView.setVisibility(View.GONE);
                // The diy source is indexed by adapter position directly, the same index the click
                // and delete handlers use.
                Glide.with(context).load(stickerSource.getSticker(position).getIconFileName() )
                        .override(defaultSize, defaultSize)
                        .into(holder.thumb);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile leaves delete mode and reports an empty path, a null bitmap,
                    // colour 0 and position 0.
                    if (position == 0) {
                        try {
                            hideDelete();
                            callback.onStickerPicked("", null, 0, position);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        // A tap on the current selection does nothing.
                        if (position != selectedPosition) {
                            try {
                                String path = stickerSource.getSticker(position).getIconFileName();
                                LogUtil.log("iconFileNameTest = " + path);
                                // The full file is decoded and passed through scaleBitmap, so the
                                // listener gets a copy whose longer side is 300 pixels. If
                                // decoding fails, scaleBitmap throws, the catch logs it and the
                                // selection does not move.
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                Bitmap result = scaleBitmap(bitmap);
                                callback.onStickerPicked(path, result, 0, position);

                                // Marking comes after the callback, so a throwing callback leaves
                                // the old selection in place.
                                showSelected(holder.overlay, position);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                }
            });


        }else if (imageRes.getBanner().getIcon().equals("foto")) {
            final StickerRes item = (StickerRes) stickerSource.getResAt(position);
            Bitmap thumb = BitmapScaler.getAssetBitmap(context.getResources(), item.getIconFileName());
            holder.thumb.setImageBitmap(thumb);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != selectedPosition) {
                        // The colour argument is Color.parseColor applied to the resource's image
                        // file name, so that string must be a colour string or the tap throws.
                        callback.onStickerPicked(item.getIconFileName(), item.getIconBitmap(1), Color.parseColor(item.getImageFileName()), position);
                        showSelected(holder.overlay, position);
                    }
                }
            });
        }else{
            final StickerRes item = (StickerRes) stickerSource.getResAt(position);
            try{
                // A failure to build the icon is logged and the thumbnail is not set.
                Bitmap bitmap = item.getIconBitmap(2);
                holder.thumb.setImageBitmap(bitmap);
            }catch (Exception e){
                e.printStackTrace();
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != selectedPosition) {
                        callback.onStickerPicked(item.getIconFileName(), item.getIconBitmap(1), Color.parseColor(item.getImageFileName()), position);
                        showSelected(holder.overlay, position);
                    }
                }
            });
        }

        // Returning false leaves the long press unconsumed, so Android can still deliver the click
        // when the finger lifts.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callback.onLongPress();
                return false;
            }
        });

        // Delete mode applies only to diy sticker rows, not to the add tile at position 0.
        if(imageRes.getBanner().getIcon().equals("diy") && position!=0) {
            if (deleteMode) {
                holder.container.setVisibility(View.VISIBLE);
                holder.overlay.setVisibility(View.GONE);

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHelper.getInstance().log("DiySticker - DIY delete");
                        String path = stickerSource.getSticker(position).getIconFileName();
                        LogUtil.log("path:" + path);
                        File file = new File(path);
                        file.delete();
                        if (file.length() == 0) {
                            file.delete();
                        }
                        // the full size file sits next to the small icon
                        String largePath = path.replace("_small", "");
                        file = new File(largePath);
                        file.delete();
                        if (file.length() == 0) {
                            file.delete();
                        }
                        // The source is rebuilt and every row redrawn so the deleted sticker
                        // disappears from the list.
                        reloadSource(groupId, imageRes);
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.container.setVisibility(View.GONE);
            }
        }

        // The delete layer forwards long presses to the callback in the same way as the row.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callback.onLongPress();
                return false;
            }
        });
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.pattern_sticker_item, parent, false);
        StickerHolder holder = new StickerHolder(v);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class StickerHolder extends RecyclerView.ViewHolder {

        private ImageView thumb;
        private ImageView overlay;

        private RelativeLayout container;
        private View addView;
        private View contentView;

        public StickerHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.image);
            overlay = (ImageView) itemView.findViewById(R.id.overlay);

            container = (RelativeLayout) itemView.findViewById(R.id.deleteLayout);
            addView = itemView.findViewById(R.id.addLayout);
            contentView = itemView.findViewById(R.id.contentLayout);
        }
    }

    public void setCallback(StickerListener callback) {
        this.callback = callback;
    }

    public void clearSelection(int position) {
        updateSelection(position, -1);
    }


    /**
     * Shows the overlay on the tapped row's view directly and redraws only the previously selected
     * row, which hides its overlay on rebind; e.g. moving from 2 to 5 redraws row 2, while row 5
     * is updated in place.
     */
    public void showSelected(View overlay, int position) {
        int preSelected = selectedPosition;
        selectedPosition = position;
        overlay.setVisibility(View.VISIBLE);
        notifyItemChanged(preSelected);
    }


    /**
     * A request for the current mode is ignored; otherwise every row is redrawn to show or hide
     * the delete layers.
     */
    public void setDeleteMode(boolean deleteMode) {
        if(this.deleteMode == deleteMode){
            return;
        }
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the source, redraws, then reports sticker 1 as picked, which in a diy group is the
     * first row after the add tile; selectedPosition is left as it was.
     */
    public void reload() {
        reloadSource(groupId, imageRes);
        notifyDataSetChanged();
        // With no sticker in the group there is none to pick.
        if (stickerSource.getStickerCount() == 0) return;

        StickerRes item = stickerSource.getSticker(1);
        Bitmap bitmap = BitmapFactory.decodeFile(item.getIconFileName());
        Bitmap result = scaleBitmap(bitmap);
        try {
            callback.onStickerPicked(item.getIconFileName(), result, 0, 1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface StickerListener {
        /**
         * callback for sticker selection
         */
        void onStickerPicked(String path, Bitmap icon, int color, int position);

        /**
         * called when sticker is long pressed
         */
        void onLongPress();
    }
    /**
     * Scales by the ratio of the longer side to 300, so the longer side becomes 300 pixels and
     * small images are enlarged too: 600x400 gives ratio 2 and 300x200, and 150x100 gives ratio
     * 0.5 and also 300x200. The scaled image is then drawn into a new ARGB_4444 bitmap of the same
     * size, which stores 4 bits per channel. A null input throws.
     */
    public Bitmap scaleBitmap(Bitmap bitmap){
        float targetSize = 300;
        Bitmap result;
        float ratioMax;

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        ratioMax = width >= height ? width / targetSize : height / targetSize;

        float bitmapScaledWidth = width / ratioMax;
        float bitmapScaledHeight = height / ratioMax;

        Matrix matrix = new Matrix();
        matrix.postScale(bitmapScaledWidth / width,
                bitmapScaledHeight / height);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width,
                (int) height, matrix, true);

        result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
