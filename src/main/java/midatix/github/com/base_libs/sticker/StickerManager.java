/*
 * Keeps two ordered sticker lists, a regular one and one for items whose sticker typeName is
 * "fordiy", and routes touches and drawing over them together with an attached StickerTouchView.
 * handleTouch checks the panel's handles first, then hit-tests stickers to change the selection,
 * then passes the event to a GestureDetector and finally to the panel. Drawing paints the
 * background, diy items, an optional callback, the regular items and then the panel, in that
 * order. Nothing is drawn until enableDraw is called. attachPanel must run before any touch
 * handling or non-export drawing, and StickerListener callbacks report each interaction.
 */
package midatix.github.com.base_libs.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import app.sticker.touch.StickerTouchView;
import com.common.log.LogUtil;
import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.touch.BitmapPanel;
import midatix.github.com.base_libs.touch.PositionListener;
import midatix.github.com.base_libs.touch.StickerListener;
import midatix.github.com.base_libs.touch.StickerRefresher;
import midatix.github.com.base_libs.touch.StickerSelectListener;
import midatix.github.com.base_libs.touch.StickerSizeProvider;
import midatix.github.com.base_libs.touch.TransformListener;

public class StickerManager {

    private StickerTouchView transPanel;

    private GestureDetector gestureDetector;

    private StickerListener listener;

    private BitmapPanel backgroundDrawer;

    /**
     * Regular stickers in drawing order: the last item is painted on top, and hit tests scan from
     * the end so the topmost item wins.
     */
    private LinkedList<StickerItem> stickers = new LinkedList<>();
    /**
     * Items whose sticker typeName is "fordiy"; addSticker keeps them out of the regular list and
     * never adds the same one twice.
     */
    private LinkedList<StickerItem> diyStickers = new LinkedList<>();

    /**
     * Starts false, so drawWithOptions draws nothing until enableDraw is called.
     */
    private boolean enabled;
    /**
     * Gates hit testing of diyStickers and decides which of them are drawn; addSticker sets it
     * when a diy item arrives.
     */
    private boolean hasDiy = false;
    /**
     * When false, the next exporting draw of diy items uses drawScaledFlagged for one item and
     * then sets this back to true.
     */
    private boolean fastDraw = true;

    /**
     * Set when a touch lands on a sticker and cleared when it lands on nothing; setSelected can
     * also assign it directly.
     */
    public StickerItem selected;

    /**
     * Blocks only the handle actions in handleTouch that test it; other handle hits still reach
     * the panel.
     */
    private boolean touchDisabled;
    /**
     * While true, a single tap still selects and notifies but does not move the tapped item to the
     * top.
     */
    private boolean locked;

    private OnDrawCallback drawCallback;


    public void setBackground(BitmapPanel backgroundDrawer) {
        this.backgroundDrawer = backgroundDrawer;
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }


    public void setFastDraw(boolean fastDraw) {
        this.fastDraw = fastDraw;
    }

    public void setSelected(StickerItem item) {
        this.selected = item;
    }

    public void setDrawCallback(OnDrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }

    public void setTouchDisabled(boolean disabled) {
        this.touchDisabled = disabled;
    }

    public void setPaused(boolean paused) {
    }

    /**
     * Expects the item, its sticker and its typeName to be non-null.
     */
    private boolean isDiy(StickerItem item) {
        return item.getSticker().typeName.equals("fordiy");
    }

    public void setHasDiy(boolean hasDiy) {
        this.hasDiy = hasDiy;
    }


    /**
     * 绑定变换面板，并在首次绑定时创建手势识别器
     */
    public void attachPanel(StickerTouchView panel, boolean isFullMode) {
        transPanel = panel;
        // The detector is built only once, with the first panel's context; later calls only swap
        // the panel that touches and drawing go to.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(transPanel.getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onShowPress(MotionEvent e) {

                }


                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }


                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    LogUtil.log("onSingleTapUp");
                    // A tap re-appends the sticker to its own list so it draws above the rest and
                    // wins later hit tests; for example, tapping the first of three items makes it
                    // the last.
                    StickerItem tapped = findStickerAndSelect(e.getX(), e.getY());
                    if (tapped != null && !locked) {
                        if (isDiy(tapped)) {
                            removeFromDiy(tapped);
                        } else {
                            removeFromStickers(tapped);
                        }
                        // Removing the item first keeps addSticker from appending a duplicate to
                        // the regular list.
                        addSticker(tapped);
                        if (listener != null) {
                            listener.onStickerMoved(tapped.getSticker());
                        }
                    }
                    return true;
                }


                @Override
                public boolean onDown(MotionEvent e) {

                    LogUtil.log("onDown");
                    // onDown only notifies the listener; its false return has no effect, because
                    // handleTouch ignores the detector's result.
                    StickerItem tapped = findStickerAt(e.getX(), e.getY());
                    if (listener != null && tapped != null) {
                        listener.onStickerMoved(tapped.getSticker());
                    }
                    return false;
                }


                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    LogUtil.log("onFling");

                    return false;
                }


                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press only reports the sticker under the finger as unselected; no
                    // selection state changes here.
                    StickerItem tapped = findStickerAt(e.getX(), e.getY());
                    if (tapped != null && listener != null) {
                        listener.onStickerUnselected(tapped.getSticker());
                    }
                }


                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    // A double tap passes the whole item, not its Sticker, to onTextUnselected.
                    StickerItem tapped = findStickerAt(e.getX(), e.getY());
                    if (listener != null && tapped != null) {
                        listener.onTextUnselected(tapped);
                    }
                    return false;
                }
            });
        }
    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void addSticker(StickerItem dialogSticker) {
        // A brush replaces every brush already in the regular list. The scan runs backwards so
        // that removals do not shift indices still to be visited, and the new brush is left as the
        // only brush in the list.
        if (dialogSticker.getSticker().typeName.equals("brush")) {
            for (int i = this.stickers.size() - 1; i >= 0; i--) {
                if (this.stickers.get(i).getSticker().typeName.equals("brush")) {
                    this.stickers.remove(i);
                }
            }
            this.stickers.addLast(dialogSticker);
        } else if (isDiy(dialogSticker)) {
            this.hasDiy = true;
            if (!this.diyStickers.contains(dialogSticker)) {
                this.diyStickers.addLast(dialogSticker);
            }
        } else {
            this.stickers.addLast(dialogSticker);
        }
    }

    public void hideTransPanel() {
        if (this.transPanel != null) {
            // Only the panel's selected flag is cleared; the panel keeps its sticker.
            this.transPanel.selected = false;
        }
    }

    public void clearStickers() {
        // Only the regular list is emptied; diy items and hasDiy stay as they are.
        this.stickers.clear();
    }

    public Bitmap renderToBitmap(boolean isDiy) {
        // Deselects the panel before rendering, because the panel is drawn last into the same
        // canvas.
        if (transPanel != null && transPanel.selected) {
            transPanel.selected = false;
            LogUtil.log("mTransPanel.isVisible = false; 2");
        }
        // Requires setBackground. The output is sized to the background's max size, while stickers
        // are laid out in its view size.
        int width = backgroundDrawer.getMaxWidth();
        int height = backgroundDrawer.getMaxHeight();

        float xScale = ((float) width) / backgroundDrawer.getWidth();
        float yScale = ((float) height) / backgroundDrawer.getHeight();

        Bitmap bimap = null;
        // On OutOfMemoryError the size falls back to half, then to a quarter and an eighth with
        // ARGB_4444; if all four attempts fail, null is returned.
        try {
            bimap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                bimap = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1) {
                try {
                    bimap = Bitmap.createBitmap(width / 4, height / 4, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e2) {
                    try {
                        bimap = Bitmap.createBitmap(width / 8, height / 8, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e3) {
                    }
                }
            }
        }
        if (bimap != null) {
            Canvas canvas = new Canvas(bimap);
            // The scale maps view coordinates onto whichever bitmap was made. For example, a
            // 2000x1000 max over a 1000x500 view gives xScale 2, and a half-size 1000x500 fallback
            // yields 2 * 1000 / 2000 = 1, so the view fills the smaller bitmap.
            canvas.scale(xScale * bimap.getWidth() / width, yScale * bimap.getHeight() / height);
            // The diy path goes through drawExport, which leaves out text stickers; both paths
            // draw with isExporting false.
            if (isDiy) {
                drawExport(canvas);
            } else {
                drawStickers(canvas);
            }
        }
        return bimap;
    }

    public void drawStickers(Canvas canvas) {
        drawWithOptions(canvas, false, 0, 0, 0, 0, false);
    }

    public void drawWithOptions(Canvas canvas, boolean isExporting, float scaleX, float scaleY, float exportWidth, float exportHeight, boolean drawTextOverlays) {
        // The filter is set before the enabled check, so it stays on the canvas even when nothing
        // is drawn.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

        if (!enabled) {
            return;
        }

        if (backgroundDrawer != null) {
            backgroundDrawer.draw(canvas);
        }

        if (this.diyStickers != null) {
            if (this.hasDiy) {
                // Diy items are drawn here only while hasDiy is true; exporting uses the scaled
                // variants with the export size.
                for (StickerItem sticker : this.diyStickers) {
                    if (isExporting) {
                        if (fastDraw) {
                            sticker.drawScaled(canvas, scaleX, scaleY, exportWidth, exportHeight);
                        } else {
                            sticker.drawScaledFlagged(canvas, scaleX, scaleY, exportWidth, exportHeight, false);
                            // One-shot: with three diy items and fastDraw false, the first item
                            // gets the flagged draw and the second and third use drawScaled, as do
                            // later passes until setFastDraw(false) is called again.
                            this.fastDraw = true;
                        }
                    } else {
                        sticker.draw(canvas);
                    }
                }
            }
            // When exporting without hasDiy, only the first diy item is drawn, and always with the
            // flagged variant.
            if (isExporting && !hasDiy && this.diyStickers.size() > 0) {
                this.diyStickers.get(0).drawScaledFlagged(canvas, scaleX, scaleY, exportWidth, exportHeight, false);
            }
        }

        // ========= 回调 =========
        if (this.drawCallback != null) {
            // The callback runs between the diy layer and the regular stickers, so what it paints
            // lies above diy items and below the rest.
            this.drawCallback.onDraw(canvas, isExporting);
        }

        if (this.stickers != null) {
            for (StickerItem sticker : this.stickers) {
                // A true drawTextOverlays means text_sticker items are skipped, not drawn.
                if (drawTextOverlays && "text_sticker".equals(sticker.getSticker().typeName)) {
                    LogUtil.log("文字贴纸不绘制");
                } else if (isExporting) {
                    sticker.drawScaled(canvas, scaleX, scaleY, exportWidth, exportHeight);
                } else if (this.transPanel.isEditing()) {
                    if (sticker == this.transPanel.getSticker()) {
                        sticker.draw(canvas);
                    }
                } else {
                    sticker.draw(canvas);
                }
            }
        }

        if (this.transPanel != null) {
            // The panel draws last, on top of every sticker.
            this.transPanel.draw(canvas);
        }
    }


    public void drawExport(Canvas canvas) {
        drawWithOptions(canvas, false, 0, 0, 0, 0, true);
    }

    public Sticker getSelectedInfo() {
        // Reads the panel's sticker, not the selected field, and requires an attached panel.
        StickerItem sticker = this.transPanel.getSticker();
        if (sticker != null) {
            return sticker.getSticker();
        }
        return null;
    }

    public StickerItem getSelected() {
        return selected;
    }

    public List<StickerItem> getStickers() {
        // Returns the live list, so changes made by callers affect drawing and hit testing.
        return stickers;
    }

    public List<StickerItem> getDiyStickers() {
        return diyStickers;
    }

    public int getStickerCount() {
        return this.stickers.size();
    }

    public int getVisibleCount() {
        // Counts regular stickers whose isKeepBitmapSize is false; diy items are not counted.
        int count = 0;
        if (this.stickers != null && this.stickers.size() > 0) {
            for (int i = 0; i < this.stickers.size(); i++) {
                if (!this.stickers.get(i).getSticker().isKeepBitmapSize()) {
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * 只查找贴纸，不修改选中状态
     *
     * @param x x坐标
     * @param y y坐标
     * @return 找到的贴纸，未找到返回 null
     */
    public StickerItem findStickerAt(float x, float y) {
        // Regular items are searched before diy ones, so a regular item wins wherever the two
        // overlap; brushes and invisible items are never returned.
        for (int i = getStickerCount() - 1; i >= 0; i--) {
            StickerItem sticker = this.stickers.get(i);
            if (sticker.visible && sticker.contains(x, y) && !sticker.getSticker().typeName.equals("brush")) {
                return sticker;
            }
        }
        // Diy items can be hit only while hasDiy is true.
        if (hasDiy) {
            for (int i = this.diyStickers.size() - 1; i >= 0; i--) {
                StickerItem sticker = this.diyStickers.get(i);
                if (sticker.visible && sticker.contains(x, y)) {
                    return sticker;
                }
            }
        }
        return null;
    }


    /**
     * 查找贴纸，找到时通知监听器
     *
     * @param x 屏幕x坐标
     * @param y 屏幕y坐标
     * @return 找到的贴纸，未找到返回 null
     */
    public StickerItem findStickerAndSelect(float x, float y) {
        // Same search order as findStickerAt, but the listener hears onStickerSelected for the
        // item found; nothing is stored here.
        for (int i = getStickerCount() - 1; i >= 0; i--) {
            StickerItem sticker = this.stickers.get(i);
            if (sticker.visible && sticker.contains(x, y) && !sticker.getSticker().typeName.equals("brush")) {
                if (this.listener != null) {
                    this.listener.onStickerSelected(sticker.getSticker());
                }
                return sticker;
            }
        }
        if (hasDiy) {
            for (int i = this.diyStickers.size() - 1; i >= 0; i--) {
                StickerItem sticker = this.diyStickers.get(i);
                if (sticker.visible && sticker.contains(x, y)) {
                    if (this.listener != null) {
                        this.listener.onStickerSelected(sticker.getSticker());
                    }
                    return sticker;
                }
            }
        }
        return null;
    }

    public void disableDraw() {
        this.enabled = false;
    }


    public void enableDraw() {
        this.enabled = true;
    }

    /**
     * Lets outside code paint during each draw pass; isExporting tells it which kind of pass is
     * running.
     */
    public interface OnDrawCallback {
        void onDraw(Canvas canvas, boolean isExporting);
    }

    /**
     * Time of the last flip or mirror handle hit; handleTouch ignores every event for 100 ms after
     * it.
     */
    public Long lastTouchTime = 0L;

    public boolean handleTouch(MotionEvent event, boolean isInLargeMode, View parentView) {
        // For example, a flip hit at time 1000 makes an event at 1099 return false without
        // reaching the detector or the panel, while an event at 1100 passes.
        if (System.currentTimeMillis() - lastTouchTime < 100) {
            return false;
        }
        // Reset on every accepted event; only a down on the scale handle turns the border back on.
        transPanel.showBorder = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // While the panel is editing, a down goes straight to it, skipping the handle checks,
            // selection and the detector.
            if (transPanel.isEditing()) {
                return transPanel.onTouchEvent(event);
            }

            //首先判断是否在缩放按钮上
            if (this.transPanel.hitScaleHandle((int) event.getX(), (int) event.getY())) {
                // showBorder is set only for the scale handle; like every handle hit in this
                // chain, the down then goes to the panel alone and never reaches the gesture
                // detector.
                transPanel.showBorder = true;
                return transPanel.onTouchEvent(event);
            } else if (this.transPanel.hitRightHandle((int) event.getX(), (int) event.getY())) {
                return transPanel.onTouchEvent(event);
            } else if (this.transPanel.hitLeftHandle((int) event.getX(), (int) event.getY())) {
                return transPanel.onTouchEvent(event);
            } else if (this.transPanel.hitRightHandle((int) event.getX(), (int) event.getY())) {
                return transPanel.onTouchEvent(event);
            } else if (this.transPanel.hitBottomHandle((int) event.getX(), (int) event.getY())) {
                return transPanel.onTouchEvent(event);
            } else if (this.transPanel.hitTopHandle((int) event.getX(), (int) event.getY())) {
                return transPanel.onTouchEvent(event);
            } else if (this.transPanel.hitTopRightHandle((int) event.getX(), (int) event.getY())) {
                return transPanel.onTouchEvent(event);
            } else if (this.transPanel.hitBottomRightHandle((int) event.getX(), (int) event.getY())) {
                return transPanel.onTouchEvent(event);
            } else if (this.transPanel.hitTopLeftHandle((int) event.getX(), (int) event.getY())) {
                return transPanel.onTouchEvent(event);
            } else if (this.transPanel.hitBottomLeftHandle((int) event.getX(), (int) event.getY())) {
                return transPanel.onTouchEvent(event);
            } else if (this.transPanel.hitScaleHandle((int) event.getX(), (int) event.getY()) && !this.touchDisabled) {
                return transPanel.onTouchEvent(event);
            }

            // Captured before the selection changes below, so the callbacks receive the item the
            // panel held when the finger went down.
            StickerItem current = transPanel.getSticker();

            // A hit on this handle only asks the listener to delete current, passing null when the
            // panel holds none; the removal itself is left to the listener.
            if (transPanel.hitRotateHandle((int) event.getX(), (int) event.getY()) && !this.touchDisabled) {
                if (this.listener != null) {
                    this.listener.onStickerDeleted(current != null ? current.getSticker() : null);
                }
                return true;
            } else {
                // Searched before the flip test because the flip branch checks whether this item
                // is diy.
                StickerItem touchedSticker = findStickerAt(event.getX(), event.getY());
                if (this.transPanel.hitFlipHandle((int) event.getX(), (int) event.getY()) && !this.touchDisabled) {
                    LogUtil.log("isDiy_editor");

                    // allowTouch is cleared here and in the extra-handle branch; this class never
                    // sets it back to true.
                    transPanel.allowTouch = false;

                    // Reports only while the panel is selected: a text_sticker current is passed
                    // as is; with side handles enabled or a diy item under the finger, current is
                    // passed; otherwise null is passed.
                    if (this.listener != null && transPanel != null && transPanel.selected) {
                        if (current != null && "text_sticker".equals(current.getSticker().typeName)) {
                            this.listener.onTextSelected(current);
                        } else if (transPanel.isSideHandlesEnabled()) {
                            this.listener.onTextSelected(current != null ? current : null);
                        } else if (touchedSticker != null && isDiy(touchedSticker)) {
                            this.listener.onTextSelected(current != null ? current : null);
                        } else {
                            this.listener.onTextSelected(null);
                        }
                    }
                    // Stamping the time starts the 100 ms window that swallows follow-up events.
                    this.lastTouchTime = System.currentTimeMillis();
                    return true;
                } else {
                    if (transPanel.hitMirrorHandle((int) event.getX(), (int) event.getY()) && !this.touchDisabled) {
                        LogUtil.log("isCopyButtonClicked");

                        // The listener's extra roles are detected with instanceof, so one object
                        // can implement any mix of these interfaces.
                        if (listener != null && listener instanceof PositionListener) {
                            ((PositionListener) listener).onPosition(event.getX(), event.getY());
                        }

                        if (listener != null && listener instanceof StickerRefresher) {
                            ((StickerRefresher) listener).refresh();
                        }

                        // Starts the same 100 ms window as the flip branch.
                        this.lastTouchTime = System.currentTimeMillis();
                        return true;
                    }

                    if (transPanel.hitExtraHandle((int) event.getX(), (int) event.getY()) && !this.touchDisabled) {
                        transPanel.allowTouch = false;
                        if (this.listener != null) {
                            // onStickerFlipped gets the panel's current Sticker or null; unlike
                            // the flip and mirror branches, this one does not stamp lastTouchTime.
                            if (getSelectedInfo() != null) {
                                this.listener.onStickerFlipped(getSelectedInfo());
                            } else {
                                this.listener.onStickerFlipped(null);
                            }
                        }
                        LogUtil.log("点击镜像 ");
                        return true;
                    }

                    // A touched sticker becomes both the panel's sticker and the selected field,
                    // and a TransformListener hears onFinished; a miss clears both.
                    if (touchedSticker != null && !touchedSticker.getSticker().typeName.equals("brush")) {
                        transPanel.selected = true;
                        this.selected = touchedSticker;
                        transPanel.setSticker(touchedSticker);
                        if (this.listener instanceof TransformListener) {
                            ((TransformListener) this.listener).onFinished();
                        }
                    } else {
                        transPanel.setSticker(null);
                        this.selected = null;
                    }

                    // Because a hit sets selected to true, this runs only on a miss while the
                    // panel is still selected; it hides the panel, reports onCanvasCleared and
                    // consumes the down without the detector.
                    if (touchedSticker == null && this.transPanel.selected) {
                        hideTransPanel();
                        if (this.listener != null) {
                            this.listener.onCanvasCleared();
                        }
                        return true;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && this.listener != null) {


            // On release, the sticker under the finger is reported, and a StickerSizeProvider
            // hears onTouchUp even on a miss; both require a listener to be set.
            StickerItem sticker = findStickerAt(event.getX(), event.getY());
            if (sticker != null && (this.listener instanceof StickerSelectListener)) {
                ((StickerSelectListener) this.listener).onStickerReleased(sticker.getSticker());
            }
            if (this.listener instanceof StickerSizeProvider) {
                ((StickerSizeProvider) this.listener).onTouchUp();
            }
        }

        // Every event that is not returned early reaches the detector and then the panel, and the
        // panel's result is what handleTouch returns.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        return this.transPanel.onTouchEvent(event);
    }


    /**
     * 删除当前选中的贴纸
     */
    public void deleteSelected() {
        // The local variable shadows the selected field, which this method leaves unchanged; the
        // item is removed from whichever list matches its kind.
        StickerItem selected = this.transPanel.getSticker();
        if (selected != null) {
            if (isDiy(selected)) {
                this.diyStickers.remove(selected);
            } else {
                this.stickers.remove(selected);
            }
            this.transPanel.setSticker(null);
        }
    }

    public void removeFromStickers(StickerItem selected) {
        this.stickers.remove(selected);
    }

    public void removeFromDiy(StickerItem selected) {
        this.diyStickers.remove(selected);
    }

    /**
     * 移动选中的贴纸
     *
     * @param deltaX 移动 x
     * @param deltaY 移动 y
     */
    public void moveSelected(int deltaX, int deltaY) {
        // Skipped for stickers whose isUseDisplaySize is true; the arguments are assigned as the
        // new x and y, not added to the current position.
        StickerItem selected = this.transPanel.getSticker();
        if (selected != null && !selected.getSticker().isUseDisplaySize()) {
            selected.x = deltaX;
            selected.y = deltaY;
        }
    }
}
