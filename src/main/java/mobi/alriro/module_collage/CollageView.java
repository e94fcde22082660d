/*
 * Shows the cells of one LayoutItem as child views and gives each cell without a drawer a
 * CellDrawer, which clips the picture to a rounded rectangle, a circle or an oval and adds the
 * swap mask, the dotted guide and the selection frame. Taps and swaps come back through the
 * LayoutItem.Listener callbacks: a tap records lastSelected, and while changeImage is set the next
 * tap on another cell swaps the two pictures. Each swap made by the user is stored as an index
 * pair, and undo and redo replay that pair through LayoutItem.onSwap with replaying set, so the
 * replay is not stored again. The padding, round and menu fields are shared state that every
 * CellDrawer reads at draw time, so their setters redraw the cells. drawCollage renders the
 * visible cells into a canvas of another size for saving, without decorations.
 */
package mobi.alriro.module_collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.module_collage.layout.Drawer;
import mobi.alriro.module_collage.layout.image.ShapeImageLayout;
import mobi.alriro.module_collage.layout.puzzle.LayoutItem;
import mobi.alriro.module_collage.layoutitem.PuzzleImageView;

/**
 * The grid collage: holds the cells of one layout, draws them with the gap (padding), corner
 * rounding and dotted guides, reports taps and swaps, and renders the collage for saving.
 */
public class CollageView extends RelativeLayout implements LayoutItem.Listener {

    /** The shadow layer drawn under the cells, kept for the saved render. */
    public static Bitmap backgroundBitmap;
    /** A pair of cell indices whose picture order is exchanged when a layout is applied. */
    public static List<Integer> swapIndices = new ArrayList<>();

    public enum ImageMove {
        TOP, BOTTOM, LEFT, RIGHT
    }

    public interface OnMoveListener {
        void onMoveChanged();

        void onImagesSwapped(Uri fromUri, Uri toUri);
    }

    public interface SelectedEditListener {
        void onSelectEdit(boolean isSet);
    }

    /**
     * drawCollage calls toMailFeedback when it runs out of memory, and setLayoutPuzzle calls
     * unknownError for a layout with no cells.
     */
    public interface ErrorCallback {
        void toMailFeedback();

        void unknownError();
    }

    private LayoutItem puzzle;
    private OnMoveListener onMoveListener;
    private SelectedEditListener selectedEditListener;
    private ErrorCallback errorCallback;
    /**
     * Set by setChangeImage; cleared by moveLeft and by the swap it triggers in onImageSelected.
     */
    private boolean changeImage;
    /**
     * When false, CellDrawer leaves out the selection frame.
     */
    private boolean menuVisible = true;
    /**
     * Kept so that cells of a layout set later get the same gap when setLayoutPuzzle adds them.
     */
    private float paddingLayout;
    /**
     * A fraction of the shorter side of the content area: 0.1 on a 300x200 area gives a 20 px
     * corner radius.
     */
    private float layoutRound;
    private float layoutScaleX = 1f;
    private float layoutScaleY = 1f;
    /**
     * The cell last selected by a tap, or the cell moveLeft left. It is the source of a
     * change-image swap and the target of moveRight.
     */
    private PuzzleImageView lastSelected;
    /**
     * A stack of {fromIndex, toIndex} pairs that point into the layout's cell list. New pairs go
     * on the end and undo takes from the end.
     */
    private final LinkedList<int[]> undoSwaps = new LinkedList<>();
    private final LinkedList<int[]> redoSwaps = new LinkedList<>();
    /**
     * True only while undo or redo runs onSwap, so that onImagesSwapped does not store the
     * replayed swap again.
     */
    private boolean replaying;

    public CollageView(Context context) {
        super(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.onMoveListener = listener;
    }

    public void setSelectedEditListener(SelectedEditListener listener) {
        this.selectedEditListener = listener;
    }

    /**
     * Registers the callback that drawCollage and setLayoutPuzzle report errors to.
     */
    public void setHidesingmenu(ErrorCallback callback) {
        this.errorCallback = callback;
    }

    /** Shows the cells of the layout in place of the previous ones. */
    public void setLayoutPuzzle(LayoutItem puzzle) {
        removeAllViews();
        // The stored index pairs and lastSelected belong to the previous layout's cells, so they
        // are reset together with the views.
        undoSwaps.clear();
        redoSwaps.clear();
        lastSelected = null;
        this.puzzle = puzzle;
        // An empty layout stays set as puzzle but gets no listener and no views, and only the
        // error callback hears of it.
        if (puzzle.getImageLayouts().isEmpty()) {
            if (errorCallback != null) {
                errorCallback.unknownError();
            }
            return;
        }
        puzzle.setListener(this);
        for (PuzzleImageView cell : puzzle.getImageLayouts()) {
            // A drawer the cell already has is kept, so toggleCircular and the undecorated
            // CellDrawer branch of drawCollage apply only to cells that get a CellDrawer here.
            if (cell.getLayoutDraw() == null) {
                cell.setLayoutDraw(new CellDrawer(cell));
            }
            addView(cell);
            cell.setPaddingLayout(paddingLayout);
        }
    }

    public LayoutItem getSelectedLayout() {
        // Returns null whenever no cell is selected, even if a layout is set.
        if (puzzle != null && puzzle.getSelectedImageLayout() != null) {
            return puzzle;
        }
        return null;
    }

    /** While set, the next tap on another cell swaps its picture with the selected one. */
    public void setChangeImage(boolean changeImage) {
        this.changeImage = changeImage;
    }

    public void setPaddingLayout(float padding) {
        this.paddingLayout = padding;
        if (puzzle != null) {
            for (PuzzleImageView cell : puzzle.getImageLayouts()) {
                cell.setPaddingLayout(padding);
            }
        }
        // The padding shrinks each cell's content area, so the views are laid out again and every
        // drawer rebuilds its clip.
        requestLayout();
        invalidateCells();
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    /** Corner radius as a fraction of the shorter side of each cell (0 to 0.5). */
    public void setLayoutRound(float round) {
        this.layoutRound = round;
        invalidateCells();
    }

    public void setLayoutScaleX(float scaleX) {
        this.layoutScaleX = scaleX;
    }

    public void setLayoutScaleY(float scaleY) {
        this.layoutScaleY = scaleY;
    }

    public float getLayoutScaleX() {
        return layoutScaleX;
    }

    public float getLayoutScaleY() {
        return layoutScaleY;
    }

    /** Nudges the selected picture inside its cell by 10dp. */
    public void setOnImageMove(ImageMove imageMove) {
        // Does nothing without a layout or a selected cell.
        PuzzleImageView cell = puzzle == null ? null : puzzle.getSelectedImageLayout();
        if (cell == null) {
            return;
        }
        // 10dp turned into pixels: at density 2 the picture moves 20 px.
        float step = 10 * AppHelper.density;
        switch (imageMove) {
            case TOP:
                cell.postTranslate(0, -step);
                break;
            case BOTTOM:
                cell.postTranslate(0, step);
                break;
            case LEFT:
                cell.postTranslate(-step, 0);
                break;
            case RIGHT:
                cell.postTranslate(step, 0);
                break;
        }
    }

    /** Leaves the selected cell: the selection is cleared. */
    public void moveLeft() {
        // Keeps the selected cell so that moveRight can select it again, and ends change-image
        // mode whether or not a cell was selected.
        if (puzzle != null && puzzle.getSelectedImageLayout() != null) {
            lastSelected = puzzle.getSelectedImageLayout();
            puzzle.setSelectedImageLayout(null);
        }
        changeImage = false;
    }

    /** Goes back to the cell that moveLeft left. */
    public void moveRight() {
        // Selects the cell again only if it still belongs to the current layout.
        if (puzzle != null && lastSelected != null && puzzle.getImageLayouts().contains(lastSelected)) {
            puzzle.setSelectedImageLayout(lastSelected);
        }
    }

    public void showMenu() {
        menuVisible = true;
        invalidateCells();
    }

    public void hideMenu() {
        menuVisible = false;
        invalidateCells();
    }

    public void bringLayoutToFront() {
        PuzzleImageView cell = puzzle == null ? null : puzzle.getSelectedImageLayout();
        if (cell != null) {
            cell.bringToFront();
        }
    }

    /** Shows the cell's picture as a circle, or back in its cell shape. */
    public void toggleCircular(PuzzleImageView cell) {
        // Only cells drawn by a CellDrawer change; for any other cell the call does nothing.
        if (cell != null && cell.getLayoutDraw() instanceof CellDrawer) {
            CellDrawer drawer = (CellDrawer) cell.getLayoutDraw();
            drawer.circular = !drawer.circular;
            cell.invalidate();
        }
    }

    /** Takes back the last picture swap. */
    public void undo() {
        // Takes the newest pair and replays it with the indices reversed. swapImages exchanges the
        // pictures both ways, so this is the same exchange again and puts the earlier pictures
        // back: a stored {0, 2} leads to onSwap(2, 0). The pair then moves to the redo stack.
        if (puzzle == null || undoSwaps.isEmpty()) {
            return;
        }
        int[] swap = undoSwaps.removeLast();
        replaying = true;
        puzzle.onSwap(swap[1], swap[0]);
        replaying = false;
        redoSwaps.add(swap);
    }

    public void redo() {
        // Replays the pair in its stored order and moves it back to the undo stack. A new user
        // swap empties this stack in onImagesSwapped.
        if (puzzle == null || redoSwaps.isEmpty()) {
            return;
        }
        int[] swap = redoSwaps.removeLast();
        replaying = true;
        puzzle.onSwap(swap[0], swap[1]);
        replaying = false;
        undoSwaps.add(swap);
    }

    @Override
    public void onImageSelected(PuzzleImageView imageLayout, boolean selected) {
        // A swap needs change-image mode, a tap on a different cell and a previous cell that is
        // still in the layout. LayoutItem.onSelected has already made the tapped cell the selected
        // one, so that selection is cleared again after the swap.
        if (changeImage && lastSelected != null && lastSelected != imageLayout && puzzle.getImageLayouts().contains(lastSelected)) {
            changeImage = false;
            PuzzleImageView from = lastSelected;
            puzzle.swapImages(from, imageLayout);
            puzzle.setSelectedImageLayout(null);
            lastSelected = null;
            if (selectedEditListener != null) {
                selectedEditListener.onSelectEdit(false);
            }
            return;
        }
        // In any other case a tap that selects a cell records it, and a tap that deselects clears
        // the record.
        lastSelected = selected ? imageLayout : null;
        if (selectedEditListener != null) {
            selectedEditListener.onSelectEdit(selected);
        }
    }

    @Override
    public void onImagesSwapped(PuzzleImageView from, PuzzleImageView to) {
        if (!replaying) {
            // The indices are taken after the exchange, which is fine because a swap moves only
            // picture data and the cells keep their places in the list. A new user swap drops the
            // redo history.
            undoSwaps.add(new int[]{puzzle.getImageLayouts().indexOf(from), puzzle.getImageLayouts().indexOf(to)});
            redoSwaps.clear();
        }
        if (onMoveListener != null) {
            // after the exchange, "to" holds the picture that was dragged from "from"
            onMoveListener.onImagesSwapped(to.getOriImageUri(), from.getOriImageUri());
            // Fired for every swap, including those replayed by undo and redo.
            onMoveListener.onMoveChanged();
        }
    }

    /**
     * Every CellDrawer reads the shared padding, round and menu state while drawing, so each cell
     * and this view are redrawn.
     */
    private void invalidateCells() {
        if (puzzle != null) {
            for (PuzzleImageView cell : puzzle.getImageLayouts()) {
                cell.invalidate();
            }
        }
        invalidate();
    }

    /**
     * Draws the cells as they show into a canvas of the given size (the collage's own area scaled
     * to it), without selection or guides.
     */
    public void drawCollage(Canvas canvas, int width, int height) {
        // Nothing is drawn before the view has a size, which also keeps the scale factors below
        // from dividing by zero.
        if (puzzle == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        try {
            // The output size is compared with the view's own size: a view 540 px wide drawn into
            // 1080 px gives sx 2, which doubles both each cell's offset and its content.
            float sx = width / (float) getWidth();
            float sy = height / (float) getHeight();
            for (PuzzleImageView cell : puzzle.getImageLayouts()) {
                // Hidden cells and cells without a bitmap are left out of the render.
                if (cell.getVisibility() != VISIBLE || cell.getmBitmap() == null) {
                    continue;
                }
                // Each cell is saved and restored on its own so that the scale and translate do
                // not add up from one cell to the next. Because the translate comes after the
                // scale, the cell's view offset is scaled as well.
                int save = canvas.save();
                canvas.scale(sx, sy);
                canvas.translate(cell.getLeft(), cell.getTop());
                Drawer drawer = cell.getLayoutDraw();
                // A CellDrawer draws without mask, guide or frame, while any other drawer draws in
                // full.
                if (drawer instanceof CellDrawer) {
                    ((CellDrawer) drawer).drawPicture(canvas, false);
                } else if (drawer != null) {
                    drawer.draw(canvas);
                }
                canvas.restoreToCount(save);
            }
        } catch (OutOfMemoryError e) {
            // The canvas may already be partly drawn when the error is reported.
            if (errorCallback != null) {
                errorCallback.toMailFeedback();
            }
        }
    }

    /**
     * Draws one cell: its picture clipped to the cell (with the corner rounding), the swap mask,
     * the dotted guide and the selection frame.
     */
    public class CellDrawer implements Drawer {
        protected final PuzzleImageView cell;
        /**
         * Bitmap filtering smooths the picture when the cell's matrix scales it.
         */
        private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Shared by the dotted guide and the selection frame, so the colour, alpha, width and dash
         * are set again before each stroke.
         */
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /** The picture shows as the largest circle in the cell. */
        boolean circular;

        public CellDrawer(PuzzleImageView cell) {
            this.cell = cell;
            linePaint.setStyle(Paint.Style.STROKE);
        }

        /** The clip of the cell's content area. */
        protected Path getClipPath(RectF area) {
            // An oval cell uses its own shape, and circular and round have no effect on it.
            if (cell instanceof ShapeImageLayout) {
                return ((ShapeImageLayout) cell).getShape(area);
            }
            // The largest centred circle: a 300x200 area gives a radius of 100.
            if (circular) {
                Path circle = new Path();
                circle.addCircle(area.centerX(), area.centerY(), Math.min(area.width(), area.height()) / 2f, Path.Direction.CW);
                return circle;
            }
            Path path = new Path();
            float radius = layoutRound * Math.min(area.width(), area.height());
            path.addRoundRect(area, radius, radius, Path.Direction.CW);
            return path;
        }

        private RectF contentArea() {
            // The cell's own rectangle minus its padding, in the cell's coordinates; this padding
            // is what makes the gap between cells.
            return new RectF(cell.getPaddingLeft(), cell.getPaddingTop(),
                    cell.getWidth() - cell.getPaddingRight(), cell.getHeight() - cell.getPaddingBottom());
        }

        /**
         * Passing false draws only the clipped picture. The undecorated save path and the
         * on-screen draw differ only in this flag.
         */
        void drawPicture(Canvas canvas, boolean decorations) {
            RectF area = contentArea();
            Path clip = getClipPath(area);
            int save = canvas.save();
            // Only the picture and the mask are clipped; the clip is restored before the strokes,
            // so the guide and the frame are drawn along the clip's edge.
            canvas.clipPath(clip);
            Bitmap bitmap = cell.getmBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // The matrix is copied so that moving it to the content area's corner does not
                // change the cell's own matrix.
                Matrix matrix = new Matrix(cell.getImageViewMatrix());
                matrix.postTranslate(area.left, area.top);
                canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            }
            // The mask is the dark layer that LayoutItem.dragImage sets on a swap target, and it
            // is drawn on screen only.
            if (decorations && cell.hasMaskColor()) {
                canvas.drawColor(cell.getMaskColor());
            }
            canvas.restoreToCount(save);
            if (!decorations) {
                return;
            }
            if (cell.getDottedLine()) {
                linePaint.setColor(Color.WHITE);
                // The alpha is kept in 0 to 255, so a stored 300 draws at 255.
                linePaint.setAlpha(Math.max(0, Math.min(255, cell.getDottedLineAlpha())));
                linePaint.setStrokeWidth(2 * AppHelper.density);
                // Dashes 6dp long with 4dp gaps.
                linePaint.setPathEffect(new DashPathEffect(new float[]{6 * AppHelper.density, 4 * AppHelper.density}, 0));
                canvas.drawPath(clip, linePaint);
            }
            // The frame is drawn only on the selected cell and only while the menu is shown.
            if (menuVisible && puzzle != null && puzzle.getSelectedImageLayout() == cell) {
                linePaint.setPathEffect(null);
                linePaint.setColor(Color.parseColor("#ff3ec6a8"));
                linePaint.setAlpha(255);
                linePaint.setStrokeWidth(3 * AppHelper.density);
                canvas.drawPath(clip, linePaint);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            drawPicture(canvas, true);
        }
    }
}
