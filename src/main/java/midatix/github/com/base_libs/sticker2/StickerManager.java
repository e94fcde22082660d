/*
 * Keeps two layered lists of sticker items, ordinary ones and ones whose type name is "fordiy",
 * and paints them onto a canvas for screen or export, with an optional overlay panel underneath
 * and the control view on top. Touches arrive through onTouchEvent. On a press it sends hits on
 * the control view's handles and buttons to the editor or the listener; otherwise it hit-tests the
 * stickers to change the selection, and then passes the event on to a GestureDetector. setEditor
 * must run before any touch or screen drawing, because both read the editor without a null check.
 * A single tap moves the tapped sticker to the end of its list, which is the top of the draw
 * order.
 */
package midatix.github.com.base_libs.sticker2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.touch.BitmapPanel;
import midatix.github.com.base_libs.touch.PositionListener;
import midatix.github.com.base_libs.touch.StickerControlView;
import midatix.github.com.base_libs.touch.StickerListener;
import midatix.github.com.base_libs.touch.StickerRefresher;
import midatix.github.com.base_libs.touch.StickerSelectListener;
import midatix.github.com.base_libs.touch.StickerSizeProvider;
import midatix.github.com.base_libs.touch.TransformListener;

import com.common.log.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class StickerManager {
    /**
     * Ordinary stickers in draw order: the last element is painted last and hit-tested first. This
     * list also holds "brush" stickers, and addSticker keeps at most one of them.
     */
    private   LinkedList<StickerItem> stickers = new LinkedList<>();
    /**
     * Stickers typed "fordiy". They are painted before the draw callback and before the ordinary
     * stickers, so they always sit underneath.
     */
    private  LinkedList<StickerItem> diyStickers = new LinkedList<>();
    /**
     * Gates both hit-testing and per-item drawing of the DIY list. addSticker sets it to true when
     * a DIY item is added; otherwise only setDiyEnabled changes it.
     */
    private  boolean hasDiyStickers = false;
    private  boolean flagO=false;
    private BitmapPanel overlay;
    /**
     * Used only in export drawing. True draws every DIY sticker with drawScaled. False draws the
     * first DIY sticker with drawScaledFlagged and then flips back to true, so the remaining ones
     * use drawScaled.
     */
    private  boolean drawFirstOnly=true;
    /**
     * Time in milliseconds of the last edit-area or copy-area press. onTouchEvent refuses every
     * event for 100 ms after it.
     */
    public Long lastTouchTime= 0L;
    private StickerControlView editor;
    private StickerListener listener;
    private DrawCallback drawCallback;
    private boolean ignoreTouch;
    private boolean flagS=true;
    private boolean flagT=false;
    private BitmapPanel overlayCopy;
    long flagC=0;
    private PointF tempPoint = new PointF();
    boolean flagD=false;

    /**
     * The sticker hit by the latest press, or null after a press that hits no selectable sticker.
     * It is set apart from editor.getSticker(), which is what moveCurrent and deleteCurrent act
     * on.
     */
    public StickerItem currentSticker;

    public interface DrawCallback {
        void onDraw(Canvas canvas, boolean withCurrent);
    }
    private boolean isDiySticker(StickerItem sticker){
        return sticker.getSticker().typeName.equals("fordiy");
    }

    /**
     * Searches from top to bottom. Ordinary stickers are scanned from the end back, skipping
     * hidden items and brushes; then, only while the DIY flag is on, the DIY list is scanned the
     * same way. An ordinary sticker therefore wins over a DIY one at the same point. Returns null
     * when nothing contains the point.
     */
    public StickerItem findStickerAt(float x, float y) {
        // 1. 先找普通贴纸
        for (int i = getStickerCount() - 1; i >= 0; i--) {
            StickerItem item = stickers.get(i);
            if (item.visible&&item.contains(x, y)&&!item.getSticker().typeName.equals("brush")) {
                return item;
            }
        }

        // 2. 再找DIY贴纸
        if (hasDiyStickers) {
            for (int i = diyStickers.size() - 1; i >= 0; i--) {
                StickerItem item = diyStickers.get(i);
                if (item.visible && item.contains(x, y)) {
                    return item;
                }
            }
        }

        return null;
    }
    /**
     * Returns the live list, so a caller's changes show up directly in drawing and hit-testing.
     */
    public List<StickerItem> getStickers(){
        return stickers;
    }
    private  GestureDetector gestureDetector;

    private boolean drawEnabled;
    /**
     * Sets absolute coordinates on the editor's sticker. Stickers that use the display size keep
     * their position, and nothing happens when the editor holds no sticker.
     */
    public void moveCurrent(int x, int y) {
        StickerItem currentSticker = editor.getSticker();
        if (currentSticker != null && !currentSticker.getSticker().isUseDisplaySize()) {
            currentSticker.x = x;
            currentSticker.y = y;
        }
    }
    /**
     * Removes the editor's sticker from the list that matches its type and empties the editor. No
     * listener is notified, and the currentSticker field is left as it is.
     */
    public void deleteCurrent() {
        StickerItem currentSticker = editor.getSticker();
        if (currentSticker != null) {
            if (isDiySticker(currentSticker)) {
                // 删除DIY贴纸
                diyStickers.remove(currentSticker);
            } else {
                // 删除普通贴纸
                stickers.remove(currentSticker);
            }
            editor.setSticker(null);
        }
    }

    public Sticker getCurrentItem() {
        StickerItem currentSticker = editor.getSticker();
        return currentSticker != null ? currentSticker.getSticker() : null;
    }
    /**
     * Hides the selection frame only; the editor keeps its sticker.
     */
    public void deselect() {
        if (editor != null) {
            editor.selected = false;
        }
    }
    
    /**
     * Screen drawing: no export scaling, and text stickers are included.
     */
    public void draw(Canvas canvas) {
        drawAll(canvas, false, 0, 0, 0, 0, false);
    }

    /**
     * Layers are painted as overlay, DIY stickers, callback, ordinary stickers, then the control
     * view, so each later layer covers the earlier ones. forExport switches items to their scaled
     * drawing from screen size to export size. isExport on its own only skips stickers typed
     * "text_sticker". While drawing is disabled nothing is painted, not even the editor, but the
     * draw filter is still applied to the canvas.
     */
    public void drawAll(Canvas canvas, boolean forExport, float screenWidth, float screenHeight,
                        float exportWidth, float exportHeight, boolean isExport) {
        // 使用抗锯齿和位图过滤提高绘制质量
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,  Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        // Starts false, so a new manager paints nothing until show() is called.
        if (!drawEnabled) return;

        // 绘制底图
        if (overlay!=null){
            overlay.draw(canvas);
        }

        // 绘制DIY贴纸（如果启用）
        if (diyStickers!=null){
            if (hasDiyStickers) {
                for (StickerItem sticker : diyStickers) {
                    if (forExport) {
                        if (drawFirstOnly) {
                            sticker.drawScaled(canvas, screenWidth, screenHeight, exportWidth, exportHeight);
                        } else {
                            sticker.drawScaledFlagged(canvas, screenWidth, screenHeight, exportWidth, exportHeight, false);
                            // One-shot: only the first DIY sticker of this pass uses the flagged
                            // method.
                            drawFirstOnly=true;
                        }
                    } else {
                        sticker.draw(canvas);
                    }
                }
            }else if (forExport&&!hasDiyStickers&&diyStickers.size()>0){
                diyStickers.get(0).drawScaledFlagged(canvas, screenWidth, screenHeight, exportWidth, exportHeight, false);
            }
        }

        // 添加绘制回调
        if (drawCallback != null) {
            // The second argument receives forExport, so the callback can tell whether the canvas
            // is being scaled for export.
            drawCallback.onDraw(canvas, forExport);
        }

        // 绘制普通贴纸
        if (stickers!=null){
            for (StickerItem sticker : stickers) {
                if (isExport&&"text_sticker".equals(sticker.getSticker().typeName)) {
                    LogUtil.log("\u6587\u5b57\u8d34\u7eb8\u4e0d\u7ed8\u5236");
                    continue;
                }else {
                // 按比例绘制
                if (forExport ) {
                    sticker.drawScaled(canvas, screenWidth, screenHeight, exportWidth, exportHeight);
                } else {
                    // While the editor is editing, only the sticker it holds is painted on screen
                    // and all the others disappear until editing ends. Export drawing is
                    // unaffected.
                    if (editor.isEditing()) {
                        // 如果是当前编辑状态，只绘制当前选中的贴纸
                        if (sticker == editor.getSticker()) {
                            sticker.draw(canvas);
                        }
                    } else {
                        // 如果不是编辑状态，绘制所有贴纸
                        sticker.draw(canvas);
                    }
                }
                }
            }
        }
        // Painted last so that the handles stay above every sticker.
        if ( editor != null) {
            editor.draw(canvas);
        }
    }

    public void setOverlay(BitmapPanel overlay) {
        this.overlay = overlay;
        // Both fields refer to the same panel.
        this.overlayCopy = overlay;
    }

    /**
     * The gesture detector is built only once, from the first editor's context, and it survives
     * later editor changes. isModified is not read.
     */
    public void setEditor(StickerControlView editor,boolean isModified) {
        this.editor = editor;
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this.editor.getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDown(MotionEvent e) {
                        LogUtil.log("onDown");
                        StickerItem sticker = findStickerAt(e.getX(), e.getY());
                        if (listener != null&& sticker != null) {
                            listener.onStickerMoved(sticker.getSticker());
                        }
                        return false;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        LogUtil.log("onSingleTapUp");
                        StickerItem sticker = findStickerAndSelect(e.getX(), e.getY());
                        if (sticker != null&&!ignoreTouch) {

                            // 将选中的贴纸移到队列末尾（图层最上方）
                            if (isDiySticker(sticker)) {
                                removeDiySticker(sticker);
                            } else {
                                removeSticker(sticker);
                            }
                            addSticker(sticker);
                            if (listener != null) {
                                listener.onStickerMoved(sticker.getSticker());
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // 获取点击的贴纸
                        StickerItem clickedSticker = findStickerAt(e.getX(), e.getY());
                        if (listener != null && clickedSticker != null) {
                            listener.onTextUnselected(clickedSticker);
                        }
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        LogUtil.log("onFling");
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        StickerItem clickedSticker = findStickerAt(e.getX(), e.getY());
                        if (clickedSticker != null) {
                            if (listener != null) {
                                listener.onStickerUnselected(clickedSticker.getSticker());
                            }
                        }                    }
                });
        }
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Handles three cases. A brush replaces every existing brush: the list is scanned from the end
     * so that removing by index skips nothing, e.g. [A, brush1, B, brush2] plus brush3 gives [A,
     * B, brush3]. A DIY item is added only once and switches DIY drawing and hit-testing on. Any
     * other sticker is appended even if it is already present.
     */
    public void addSticker(StickerItem sticker) {
        if (sticker.getSticker().typeName.equals("brush")) {
            // 画笔贴纸只保留一个
            // 先移除其他画笔贴纸
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (stickers.get(i).getSticker().typeName.equals("brush")) {
                    stickers.remove(i);
                }
            }
            // 添加新的画笔贴纸
            stickers.addLast(sticker);
        } else if (isDiySticker(sticker)) {
            hasDiyStickers = true;
            if (!diyStickers.contains(sticker)) {
                diyStickers.addLast(sticker);
            }
        } else {
            stickers.addLast(sticker);
        }
    }
    
    // 清除所有普通贴纸
    public void clearStickers() {
        // Leaves the DIY list untouched.
        stickers.clear();
    }
    
    // 获取普通贴纸数量
    public int getStickerCount() {
        // Counts ordinary stickers only, brushes included.
        return stickers.size();
    }
    
    // 设置绘制回调

    public void setDrawCallback(DrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }
    
    // 设置是否锁定

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    private boolean locked;
    
    /**
     * An event arriving less than 100 ms after lastTouchTime gets false and reaches nothing, so
     * the events that follow an edit or copy press are refused. isFlip and mCrop are not read.
     */
    public boolean  onTouchEvent(MotionEvent event, boolean isFlip, View mCrop) {
        if (!(System.currentTimeMillis()-lastTouchTime<100)) {
        // The move lock is cleared on every accepted event and set again only by a press in the
        // move area.
        editor.locked=false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // While editing, presses go straight to the editor, with no handle checks and no
            // reselection.
            if (editor.isEditing()){
                return editor.onTouchEvent(event);
            }
                // When not locked, a press in the move area locks the editor and hands the event
                // over. When locked, the press falls through the handle checks, the later
                // move-area branch does nothing, and the sticker hit test below runs instead.
                if (!locked && editor.inMoveArea((int) event.getX(), (int) event.getY())){
                    editor.locked = true;
                    return editor.onTouchEvent(event);
                }
                if (editor.inLeftHandle((int) event.getX(), (int) event.getY())) {
                    return editor.onTouchEvent(event);
                }
                if (editor.inRightHandle((int) event.getX(), (int) event.getY())) {
                    return editor.onTouchEvent(event);
                }
                if (editor.inLeftHandle((int) event.getX(), (int) event.getY())) {
    
                    return editor.onTouchEvent(event);
                }
                // Handle presses go to the editor whether or not the manager is locked.
                if (editor.inTopHandle((int) event.getX(), (int) event.getY())){
                    return editor.onTouchEvent(event);
                }else if (editor.inBottomHandle((int) event.getX(), (int) event.getY())){
                    return editor.onTouchEvent(event);
                }else if (editor.inTopLeftHandle((int) event.getX(), (int) event.getY())) {
                    return editor.onTouchEvent(event);
                }else if (editor.inTopRightHandle((int) event.getX(), (int) event.getY())) {
                    return editor.onTouchEvent(event);
                }else if (editor.inBottomLeftHandle((int) event.getX(), (int) event.getY())) {

                    return editor.onTouchEvent(event);
                }else if (editor.inBottomRightHandle((int) event.getX(), (int) event.getY())) {

                    return editor.onTouchEvent(event);
                }else if (editor.inMoveArea((int) event.getX(), (int) event.getY())) {
                    if (!locked) {
                        return editor.onTouchEvent(event);
                    }
                }else if (editor.inDeleteArea((int) event.getX(), (int) event.getY())){
                // The delete button only asks the listener, passing the current sticker or null;
                // the actual removal is left to the listener, for example through deleteCurrent.
                StickerItem currentSticker = editor.getSticker();
                if (!locked) {
                    if (listener != null) {
                        listener.onStickerDeleted(currentSticker != null ? currentSticker.getSticker() : null);
                    }
                    return true;
                }
            }else if (editor.inEditArea((int) event.getX(), (int) event.getY())){
                // Picks what to pass to onTextSelected: the current item if it is a text sticker,
                // if the editor is in flip mode, or if the point lies over a DIY sticker;
                // otherwise null. Nothing is passed when the frame is not selected. The timestamp
                // then starts the 100 ms ignore window.
                if (!locked) {
                    LogUtil.log("isDiy_editor");
                    StickerItem currentSticker = editor.getSticker();
                    StickerItem sticker = findStickerAt(event.getX(), event.getY());
                    editor.allowDrag=false;
                    if (listener != null && editor!=null&&editor.selected) {
                                if (currentSticker != null && "text_sticker".equals(currentSticker.getSticker().typeName)) {
                                    listener.onTextSelected(currentSticker);
                                } else if (editor.isFlipMode()) {
                                    listener.onTextSelected(currentSticker == null ? null : currentSticker);
                                } else if (sticker != null&&isDiySticker(sticker)){
                                    listener.onTextSelected(currentSticker == null ? null : currentSticker);
                                }else {
                                    listener.onTextSelected(null);
                                }
                            }
                    lastTouchTime = System.currentTimeMillis();
                    return true;
                }
            }else if (editor.inCopyArea((int) event.getX(), (int) event.getY())){
                // 处理复制按钮点击
                if (!locked) {
                    LogUtil.log("isCopyButtonClicked");

                    if (listener != null && listener instanceof PositionListener) {
                        ((PositionListener) listener).onPosition(event.getX(), event.getY());
                    }

                        // 如果是贴纸刷新器，调用刷新方法
                        if (listener != null && listener instanceof StickerRefresher) {
                            ((StickerRefresher) listener).refresh();
                        }
                    lastTouchTime = System.currentTimeMillis();
                    return true;
                }
        }else if (editor.inFlipArea((int) event.getX(), (int) event.getY())){
                // Reports the current sticker, or null, as flipped. Unlike the edit and copy
                // buttons, it does not start the ignore window.
                if (!locked) {
                    editor.allowDrag = false;
                    if (listener != null) {
                        if (getCurrentItem() != null) {
                            listener.onStickerFlipped(getCurrentItem());
                        } else {
                            listener.onStickerFlipped(null);
                        }
                    }
                    LogUtil.log("\u70b9\u51fb\u955c\u50cf ");
                    return true;
                }
        }

           // Reached when no control area claimed the press, which includes a locked press on any
           // button. A hit selects the sticker, shows the frame and fires
           // TransformListener.onFinished. A miss, or a DIY brush, empties the editor and
           // currentSticker.
           StickerItem sticker = findStickerAt(event.getX(), event.getY());
            if (sticker != null&&!sticker.getSticker().typeName.equals("brush")) {
                editor.selected = true;
                currentSticker = sticker;
                editor.setSticker(sticker);
                if (listener instanceof TransformListener) {
                    ((TransformListener) listener).onFinished();
                }
            } else {
                editor.setSticker(null);
                currentSticker = null;
            }
            // A miss while the frame was showing also hides the frame and fires onCanvasCleared.
            // It then returns at once, so neither the gesture detector nor the editor sees this
            // press.
            if (sticker == null&&editor.selected) {
                // 取消选中状态
                deselect();
                
                // 通知监听器
                if (listener != null) {
                    listener.onCanvasCleared();
                }
                
                return true;
            }
        }else if (event.getAction() == MotionEvent.ACTION_UP) {
            // 抬起时通知监听器
            if (listener != null) {
                // On release, the sticker under the finger goes to onStickerReleased, and a
                // StickerSizeProvider listener gets onTouchUp. Neither hook runs without a
                // listener.
                StickerItem sticker = findStickerAt(event.getX(), event.getY());

            if (sticker != null && listener instanceof StickerSelectListener) {
                ((StickerSelectListener) listener).onStickerReleased(sticker.getSticker());
            }
                // 如果是StickerSizeProvider类型的监听器，调用其onTouchUp()方法
                if (listener instanceof StickerSizeProvider) {
                    ((StickerSizeProvider) listener).onTouchUp();
                }
            }
        }
        // Every event not returned earlier, moves included, goes to the gesture detector first and
        // then to the editor, whose result becomes the return value.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return editor.onTouchEvent(event);
        }else {
            return false;
        }
    }

    public void setDrawFirstOnly(boolean drawFirstOnly) {
        // Setting false makes only the next export pass draw the first DIY sticker through the
        // flagged method.
        this.drawFirstOnly = drawFirstOnly;
    }

    public StickerItem getCurrentSticker() {
        return currentSticker;
    }


    public void removeSticker(StickerItem sticker) {
        stickers.remove(sticker);
    }

    public void setDiyEnabled(boolean enabled) {
        // Changes only the flag: false hides DIY stickers from drawing and hit tests, but they
        // stay in their list.
        this.hasDiyStickers = enabled;
    }

    public void show() {
        drawEnabled = true;
    }

    /**
     * Same search order and exclusions as findStickerAt, but the sticker it finds is also reported
     * through onStickerSelected.
     */
    public StickerItem findStickerAndSelect(float x, float y) {
        // 1. 先找普通贴纸
        for (int i = getStickerCount() - 1; i >= 0; i--) {
            StickerItem item = stickers.get(i);
            if (item.visible&&item.contains(x, y)&&!item.getSticker().typeName.equals("brush")) {
                // 通知监听器选中了普通贴纸
                if (listener != null) {
                    listener.onStickerSelected(item.getSticker());
                }
                return item;
            }
        }

        // 2. 再找DIY贴纸
        if (hasDiyStickers) {
            for (int i = diyStickers.size() - 1; i >= 0; i--) {
                StickerItem item = diyStickers.get(i);
                if (item.visible && item.contains(x, y)) {
                    // 通知监听器选中了DIY贴纸
                    if (listener != null) {
                        listener.onStickerSelected(item.getSticker());
                    }
                    return item;
                }
            }
        }

        return null;
    }
    public List<StickerItem> getDiyStickers() {
        // Returns the live DIY list.
        return diyStickers;
    }

    public void drawForExport(Canvas canvas) {
        // Screen-size drawing with text stickers left out.
        drawAll(canvas, false, 0, 0, 0, 0, true);
    }

    public void removeDiySticker(StickerItem item) {
        diyStickers.remove(item);
    }

    public void setFlagO(boolean flagO) {
        this.flagO=flagO;
    }

    public void hide() {
        drawEnabled = false;
    }

    public void setCurrentSticker(StickerItem sticker) {
        this.currentSticker = sticker;
    }

    public void setIgnoreTouch(boolean ignoreTouch) {
        this.ignoreTouch=ignoreTouch;
    }

    /**
     * Hides the frame and then paints onto a bitmap sized to the overlay's maximum size. Needs a
     * non-null overlay. Returns null only when every allocation fails; while drawing is disabled
     * the bitmap stays blank.
     */
    public Bitmap exportBitmap(boolean black) {
        if (editor!=null&&editor.selected){
            editor.selected=false;
            LogUtil.log( "mTransPanel.isVisible = false; 2"  );
        }
        
        // 创建原始大小的位图
        int width = overlay.getMaxWidth();
        int height = overlay.getMaxHeight();
        
        // 计算缩放比例
        float scaleX = (float) width / overlay.getWidth();
        float scaleY = (float) height / overlay.getHeight();
        
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On OutOfMemoryError it retries at half size in ARGB_8888, then at a quarter and an
            // eighth in ARGB_4444 (2 bytes per pixel instead of 4). The quarter step thus needs
            // 1/32 of the full memory.
            try {
                bitmap = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1) {
                try {
                    bitmap = Bitmap.createBitmap(width / 4, height / 4, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e2) {
                    try {
                        bitmap = Bitmap.createBitmap(width / 8, height / 8, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e3) {
                        bitmap = null;
                    }
                }
            }
        }
        
        if (bitmap != null) {
            // 创建画布
            Canvas canvas = new Canvas(bitmap);
            
            // 应用缩放变换
            scaleX = (float) bitmap.getWidth() / overlay.getWidth();
            scaleY = (float) bitmap.getHeight() / overlay.getHeight();
            canvas.scale(scaleX, scaleY);
            
            // 根据black参数决定使用哪种绘制方法
            if (black) {
                // 不绘制文字贴纸
                drawForExport(canvas);
            } else {
                // 绘制全部内容
                draw(canvas);
            }
        }
        
        return bitmap;
    }
    /**
     * Counts ordinary stickers whose isKeepBitmapSize is false; the visible flag is not checked
     * and DIY stickers are not counted.
     */
    public int getVisibleCount() {
        int visibleCount = 0;
        if (stickers != null && stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); i++) {
                if (!stickers.get(i).getSticker().isKeepBitmapSize()) {
                    visibleCount++;
                }
            }
        }


        return visibleCount;
    }
}
