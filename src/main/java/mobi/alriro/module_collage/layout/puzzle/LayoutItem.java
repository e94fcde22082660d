/*
 * Keeps the cells of one layout in template order. addImageLayout makes the layout each cell's
 * selection and swap listener and gives the cell its list index. Taps come back to onSelected and
 * onDeselected, which keep at most one selected cell and pass the change on to the Listener. In
 * swap mode, dragImage finds the cell under the finger, masks it as swapTarget and tells the
 * dragged cell through startSwap. The dragged cell later calls onSwap with two indices, which
 * clears the mask and exchanges the pictures through swapImages. Cells never move in the list;
 * only their picture data does.
 */
package mobi.alriro.module_collage.layout.puzzle;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_collage.layoutitem.PuzzleImageView;
import mobi.alriro.module_collage.util.CollageTemplateParams;
import mobi.alriro.module_collage.view.BaseImageView;

/**
 * One built collage layout: its cells in template order, the template options, and which cell is
 * selected. Cells report taps and swap drags here.
 */
public class LayoutItem implements PuzzleImageView.SelectionListener, BaseImageView.SwapListener {

    /** Told of selection changes and finished swaps (the collage view). */
    public interface Listener {
        void onImageSelected(PuzzleImageView imageLayout, boolean selected);

        void onImagesSwapped(PuzzleImageView from, PuzzleImageView to);
    }

    private final List<PuzzleImageView> imageLayouts = new ArrayList<>();
    private CollageTemplateParams templateParams = new CollageTemplateParams();
    private String tag;
    private PuzzleImageView selectedImageLayout;
    private PuzzleImageView swapTarget;
    private boolean touchEnabled = true;
    private boolean swapMode;
    private Listener listener;

    public void addImageLayout(PuzzleImageView imageLayout) {
        imageLayout.setLayoutPuzzle(this);
        imageLayout.setSelectedLayoutListener(this);
        imageLayout.setSwapListener(this);
        // The index is the list size before the add, so the first cell is 0; it stays equal to the
        // cell's position because cells are only ever appended.
        imageLayout.setImageLayoutIndex(imageLayouts.size());
        imageLayouts.add(imageLayout);
    }

    public List<PuzzleImageView> getImageLayouts() {
        return imageLayouts;
    }

    public CollageTemplateParams getTemplateParams() {
        return templateParams;
    }

    public void setTemplateParams(CollageTemplateParams templateParams) {
        this.templateParams = templateParams;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public PuzzleImageView getSelectedImageLayout() {
        return selectedImageLayout;
    }

    /**
     * All cells are redrawn because both the old and the new selected cell change their frame.
     */
    public void setSelectedImageLayout(PuzzleImageView imageLayout) {
        this.selectedImageLayout = imageLayout;
        for (PuzzleImageView v : imageLayouts) {
            v.invalidate();
        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setSwapMode(boolean swapMode) {
        this.swapMode = swapMode;
    }

    /**
     * A picture dragged out of its cell: the cell under the finger is masked and becomes the swap
     * target. The point is relative to the dragged cell.
     */
    public void dragImage(PuzzleImageView source, PointF point) {
        // Dragging does nothing outside swap mode or with fewer than two cells.
        if (!swapMode || imageLayouts.size() < 2) {
            return;
        }
        RectF location = source.getLocationRect();
        // Turns the point into collage coordinates: a cell at left 100 and a point at x 30 give
        // 130.
        float x = point.x + location.left;
        float y = point.y + location.top;
        PuzzleImageView target = null;
        for (PuzzleImageView v : imageLayouts) {
            // The first cell in list order that holds the point wins, and the dragged cell is
            // skipped. An oval cell only counts a point inside its oval.
            if (v != source && v.containsPoint(x, y)) {
                target = v;
                break;
            }
        }
        // While the finger stays over the same target, nothing is repeated, so startSwap is called
        // once for each new target.
        if (target == null || target == swapTarget) {
            return;
        }
        clearSwapMask();
        swapTarget = target;
        target.setIsMaskColor(true);
        // A black layer with alpha 90 that CellDrawer paints over the target's picture.
        target.setMaskColor(Color.argb(90, 0, 0, 0));
        target.invalidate();
        source.startSwap(imageLayouts.indexOf(target));
    }

    private void clearSwapMask() {
        if (swapTarget != null) {
            swapTarget.setIsMaskColor(false);
            swapTarget.invalidate();
            swapTarget = null;
        }
    }

    @Override
    public void onSelected(PuzzleImageView v) {
        // A tap on the cell that is already selected deselects it; a tap on any other cell selects
        // that one.
        boolean select = selectedImageLayout != v;
        setSelectedImageLayout(select ? v : null);
        if (listener != null) {
            listener.onImageSelected(v, select);
        }
    }

    @Override
    public void onDeselected(PuzzleImageView v) {
        setSelectedImageLayout(null);
        if (listener != null) {
            listener.onImageSelected(v, false);
        }
    }

    @Override
    public void onSwap(int fromIndex, int toIndex) {
        clearSwapMask();
        // Out-of-range indices and a swap of a cell with itself are ignored, but the mask is
        // cleared in every case.
        if (fromIndex < 0 || toIndex < 0 || fromIndex >= imageLayouts.size() || toIndex >= imageLayouts.size()
                || fromIndex == toIndex) {
            return;
        }
        swapImages(imageLayouts.get(fromIndex), imageLayouts.get(toIndex));
    }

    /**
     * Exchanges the pictures of two cells (bitmap, source uri, its state, size and filter). Each
     * cell keeps its own place and shape.
     */
    public void swapImages(PuzzleImageView a, PuzzleImageView b) {
        // Cell a's values are saved first because they are overwritten before b receives them.
        android.graphics.Bitmap bitmapA = a.getmBitmap();
        android.net.Uri uriA = a.getOriImageUri();
        mobi.alriro.module_collage.layoutitem.PhotoItem itemA = a.getBitwithuri();
        int sizeA = a.getImageSize();
        midatix.github.com.base_libs.Utils.GPUFilterType filterA = a.getGpuFilterType();

        a.setBitwithuri(b.getBitwithuri());
        a.setOriImageUri(b.getOriImageUri());
        a.setImageSize(b.getImageSize());
        a.setGpuFilterType(b.getGpuFilterType());
        a.setImageBitmap(b.getmBitmap());

        b.setBitwithuri(itemA);
        b.setOriImageUri(uriA);
        b.setImageSize(sizeA);
        b.setGpuFilterType(filterA);
        b.setImageBitmap(bitmapA);
        // The listener gets both cells after the exchange, and the collage view stores their list
        // indices for undo.
        if (listener != null) {
            listener.onImagesSwapped(a, b);
        }
    }
}
