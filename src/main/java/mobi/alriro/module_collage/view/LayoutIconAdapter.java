/*
 * Feeds the template strip. The adapter keeps a list of layouts, a list of photo thumbnails and
 * the selected position, and every setter redraws the whole strip. Each item is a square IconView
 * of iconSize pixels with a margin. The view draws its layout's cells scaled to its actual width,
 * fills them with centre-cropped thumbnails in turn, and frames itself in accent colour when
 * selected. A tap reports the item's current adapter position to the listener.
 */
package mobi.alriro.module_collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_collage.layout.puzzle.LayoutItem;
import mobi.alriro.module_collage.layoutitem.PuzzleImageView;

/**
 * The template strip's items: each draws one layout's cells filled with the picked photos.
 */
public class LayoutIconAdapter extends RecyclerView.Adapter<LayoutIconAdapter.IconHolder> {

    public interface ClickPositionListener {
        void onClickPosition(View v, int position);
    }

    private final Context context;
    private final int iconSize;
    /**
     * The setters swap null for an empty list, so getItemCount and onDraw use both lists without
     * null checks.
     */
    private List<LayoutItem> layouts = new ArrayList<>();
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * -1 means no selection and matches no item position.
     */
    private int selected = -1;
    private ClickPositionListener listener;

    public LayoutIconAdapter(Context context, int iconSize) {
        this.context = context;
        this.iconSize = iconSize;
    }

    public void setLayouts(List<LayoutItem> layouts) {
        this.layouts = layouts == null ? new ArrayList<LayoutItem>() : layouts;
        notifyDataSetChanged();
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps == null ? new ArrayList<Bitmap>() : bitmaps;
        notifyDataSetChanged();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public void setListener(ClickPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IconView view = new IconView(context);
        // The margin is a tenth of the side; a 112 px icon gets 11 px on each side (integer
        // division).
        int margin = iconSize / 10;
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(iconSize, iconSize);
        lp.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(lp);
        return new IconHolder(view);
    }

    @Override
    public void onBindViewHolder(final IconHolder holder, int position) {
        holder.icon.bind(layouts.get(position), position == selected);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, so it stays correct
                // after the data changes; NO_POSITION, for an item being removed, is ignored.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onClickPosition(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final IconView icon;

        IconHolder(IconView itemView) {
            super(itemView);
            icon = itemView;
        }
    }

    /** One template icon: its cells, each filled with a photo (centre crop) or grey. */
    class IconView extends View {
        private LayoutItem layout;
        private boolean isSelected;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IconView(Context context) {
            super(context);
            framePaint.setStyle(Paint.Style.STROKE);
        }

        void bind(LayoutItem layout, boolean selected) {
            this.layout = layout;
            this.isSelected = selected;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.WHITE);
            if (layout == null) {
                return;
            }
            // Cell rects are taken as pixels in an iconSize square; scale maps them to the view's
            // real width and is 1 when the two match.
            float scale = getWidth() / (float) iconSize;
            // Each cell is inset by at least 1 px on every side, so white shows between
            // neighbours; a 112 px view gives 2.8 px.
            float gap = Math.max(1f, getWidth() / 40f);
            List<PuzzleImageView> cells = layout.getImageLayouts();
            for (int i = 0; i < cells.size(); i++) {
                RectF r = new RectF(cells.get(i).getLocationRect());
                r.set(r.left * scale + gap, r.top * scale + gap, r.right * scale - gap, r.bottom * scale - gap);
                // Photos are reused in turn: with 2 photos and 3 cells, the third cell gets the
                // first photo. No photo, or a recycled one, leaves the cell grey.
                Bitmap bm = bitmaps.isEmpty() ? null : bitmaps.get(i % bitmaps.size());
                if (bm != null && !bm.isRecycled()) {
                    canvas.drawBitmap(bm, centerCropSource(bm, r), r, paint);
                } else {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawRect(r, paint);
                }
            }
            framePaint.setColor(isSelected ? Color.parseColor("#ff3ec6a8") : Color.LTGRAY);
            // The selected frame is three gaps wide, the others one gap.
            framePaint.setStrokeWidth(isSelected ? gap * 3 : gap);
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }

        /**
         * Returns the largest source rect with the target's aspect ratio, centred in the bitmap.
         * For a 400×300 bitmap and a square target, w=400 and h=400 exceed 300, so h=300 and
         * w=300, giving (50, 0, 350, 300). Math.max keeps a zero-height target from dividing by
         * zero.
         */
        private Rect centerCropSource(Bitmap bm, RectF dst) {
            float bw = bm.getWidth(), bh = bm.getHeight();
            float ratio = dst.width() / Math.max(1f, dst.height());
            float w = bw, h = bw / ratio;
            if (h > bh) {
                h = bh;
                w = bh * ratio;
            }
            int left = (int) ((bw - w) / 2), top = (int) ((bh - h) / 2);
            return new Rect(left, top, left + (int) w, top + (int) h);
        }
    }
}
