/*
 * Draws finger strokes over a base bitmap inside an outline, keeping stroke history in the static
 * list shared through ParentPaint, with pathCount as the number of live entries. setBitmap and
 * setPath must come before setSize, which builds the bitmaps and commits the closed outline as
 * history entry 0. setTouch must come before any touch, since every event calls the listener. Each
 * finished stroke is drawn onto cacheBitmap and recorded. undo, redo and getResultBitmap replay
 * the first pathCount entries onto a new bitmap, and the next touch drops entries past pathCount.
 * Moves widen the static NewDiyBrushActivity.cutterSize box.
 */
package midatix.github.com.diy_sticker.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.diy_sticker.NewDiyBrushActivity;

import com.common.log.LogUtil;

import java.util.List;

public class DiyBrushView extends View {

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    public boolean eraser;
    /**
     * Count of history entries currently shown; entries past it are kept for redo until the next
     * touch trims them.
     */
    public int pathCount = 0;

    private boolean touched;
    private boolean firstDraw = true; //第一次提交时闭合并填充路径
    private int width;
    private int height;
    private Bitmap texture;
    private Bitmap cacheBitmap;  //进行缓冲  当每次一有更新就将其保存到一个Bitmap对象中
    private Bitmap bitmap;
    /**
     * The base image scaled to view size without the red wash; static, so every instance shares
     * it.
     */
    public static Bitmap lastBrush;
    /**
     * Stroke in progress; null between gestures and whenever a second finger comes down.
     */
    private ParentPaint paint;
    private int paintSize = 50;
    private Context context;

    private DiyBrushView.RepealListener repealListener;
    private Path path;

    public interface CutoutTouch {
        public void onTouch(MotionEvent event);
    }


    private DiyBrushView.CutoutTouch touchListener;

    public DiyBrushView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initBitmaps();
    }

    public DiyBrushView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touched = true;
        // Trimming on every event means a new stroke drawn after undo discards the entries redo
        // could have restored.
        syncPaths();
        touchListener.onTouch(event);
        // A two-finger event drops the pending stroke and returns false, so this view does not
        // keep the gesture.
        if (event.getPointerCount() == 2) {
            paint = null;
            return false;
        }
        handleTouch(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (paint != null) {
            // While erasing, the preview is shaded with the untinted base image instead of the
            // red-washed texture.
            if (eraser) {
                paint.setTexture(lastBrush);
            } else
                paint.setTexture(texture);
            paint.drawPending(canvas);
        }
    }

    private void handleTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (paint == null) {
                    paint = new MosaicPaint();
                }
                paint.setPaintSize(paintSize);
                paint.startPath(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A second finger during a move discards the stroke without committing it.
                if (event.getPointerCount() >= 2)
                    paint = null;
                else if (paint != null) {
                    // cutterSize holds left, top, right and bottom, and only ever grows to cover
                    // every point moved through.
                    if (x < NewDiyBrushActivity.cutterSize[0]) {
                        NewDiyBrushActivity.cutterSize[0] = x;
                    }
                    if (y < NewDiyBrushActivity.cutterSize[1]) {
                        NewDiyBrushActivity.cutterSize[1] = y;
                    }
                    if (x > NewDiyBrushActivity.cutterSize[2]) {
                        NewDiyBrushActivity.cutterSize[2] = x;
                    }
                    if (y > NewDiyBrushActivity.cutterSize[3]) {
                        NewDiyBrushActivity.cutterSize[3] = y;
                    }
                    paint.addPoint(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (paint != null) {
                    // The path must be drawn before finishPath, which hands it to history and
                    // detaches it from the paint.
                    commitPaint(paint);
                    paint.finishPath(eraser);
                    paint = null;
                    if (repealListener != null) {
                        repealListener.repeal();
                    }
                }
                invalidate();
                break;
        }
    }

    //每次抬起后调用该DiyBrushView的对象方法，将修改反映到画布上
    private void commitPaint(ParentPaint parentPaint) {
        // Does nothing until setSize gives a width. The first commit closes the setPath outline,
        // fills it and records it itself. Later commits stroke the pen's path and leave recording
        // to handleTouch. Either way pathCount grows by one, and the view then shows cacheBitmap.
        if (width == 0)
            return;
        if (eraser)
            parentPaint.setEraserMode();
        else
            parentPaint.setTexture(texture);
        Canvas canvas = new Canvas(cacheBitmap);
        if (firstDraw) {
            path.close();
            parentPaint.fillPath(canvas, path);
            parentPaint.finishPath(eraser);
            pathCount++;
            firstDraw = false;
            if (repealListener != null)
                repealListener.repeal();
        } else {
            parentPaint.drawCurrent(canvas);
            pathCount++;
        }
        bitmap = cacheBitmap;
    }

    //丢弃 pathCount 之后的历史笔画
    private void syncPaths() {
        ParentPaint.trimPaths(pathCount);
    }

    //初始化缓冲画布和画笔纹理
    public void initBitmaps() {
        // Runs only once a width is set, and needs bitmap. texture is the base scaled to fit under
        // a half-transparent red wash and is used for hand strokes. lastBrush is the plain scaled
        // base, and cacheBitmap starts empty.
        if (width > 0) {
            texture = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(texture);
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, this.width, this.height), null); //将底板图片画到新开辟的画板上
            //画笔默认颜色
            canvas.drawColor(Color.parseColor("#80ff0000"));
            lastBrush = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            Canvas lastBrushCanvas = new Canvas(lastBrush);
            //将底图画到 lastBrush 上
            lastBrushCanvas.drawBitmap(bitmap, null, new RectF(0, 0, this.width, this.height), null);
            cacheBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            Canvas cacheCanvas = new Canvas(cacheBitmap);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            cacheCanvas.setDrawFilter(pfd);
        }
    }

    //清空历史笔画并释放缓存的位图和路径
    public void clear() {
        // The history list is static, so this clears it for every view; bitmap and pathCount are
        // left as they were.
        ParentPaint.clearAll();      //清空了调整笔画的集合
        texture = null;
        lastBrush = null;
        cacheBitmap = null;
        path = null;
    }


    public void clearPaint() {
        paint = null;
    }

    //撤销一步
    public void undo() {
        // Entry 0 is the filled outline. Example: with 4 entries and pathCount 4, pathCount
        // becomes 3 and entries 0 to 2 are replayed on a blank bitmap, while entry 3 stays for
        // redo. With a single entry in history nothing is replayed and the view goes blank.
        if (pathCount == 0) {
            return;
        }
        pathCount--;
        //重新创建一个画布，将之前的画笔都重画一遍，丢掉撤销的那一步就可以了
        Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        List<GraffitiPath> allPaths = ParentPaint.getAllPaths();   //获取所有历史笔画
        if (allPaths != null && allPaths.size() > 1) {
            ParentPaint parentPaint = new MosaicPaint();      //生成这个ParentPaint 目的是为了调用drawStroke方法
            for (int i = 0; i < pathCount; i++) {
                GraffitiPath path = allPaths.get(i);
                GraffitiPath.Pen pen = path.getPen();
                // Hand strokes use the tinted texture; eraser strokes clear pixels drawn by
                // earlier entries.
                if (pen.equals(GraffitiPath.Pen.HAND)) {
                    parentPaint.setHandMode();
                    parentPaint.setTexture(texture);
                } else if (pen.equals(GraffitiPath.Pen.ERASER)) {
                    parentPaint.setEraserMode();
                }
                parentPaint.setPaintSize(path.getWidth());
                parentPaint.drawStroke(canvas, i);  //将这几笔画画到新的画布上
            }
        }
        cacheBitmap = bitmap; //画完就有了新的笔画和新的画布内容了
        this.bitmap = cacheBitmap;
        if (cacheBitmap.isRecycled()) {
        }
        invalidate();
        if (pathCount == 0) {
        }
    }


    //恢复一步
    public void redo() {
        // Bounded by history size. Example: pathCount 3 of 4 becomes 4, and entries 0 to 3 are
        // redrawn.
        if (pathCount >= ParentPaint.getAllPaths().size()) {
            return;
        }
        pathCount++;
        //重新创建一个画布，将之前的画笔都重画一遍，把撤销的那一步补上
        Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        List<GraffitiPath> allPaths = ParentPaint.getAllPaths();   //获取所有历史笔画
        if (allPaths != null && allPaths.size() > 1) {
            ParentPaint parentPaint = new MosaicPaint();      //生成这个ParentPaint 目的是为了调用drawStroke方法
            for (int i = 0; i < pathCount; i++) {
                GraffitiPath path = allPaths.get(i);
                GraffitiPath.Pen pen = path.getPen();
                if (pen.equals(GraffitiPath.Pen.HAND)) {
                    parentPaint.setHandMode();
                    parentPaint.setTexture(texture);
                } else if (pen.equals(GraffitiPath.Pen.ERASER)) {
                    parentPaint.setEraserMode();
                }
                parentPaint.setPaintSize(path.getWidth());
                parentPaint.drawStroke(canvas, i); //将这几笔画画到新的画布上
            }
        }
        cacheBitmap = bitmap; //画完就有了新的笔画和新的画布内容了
        this.bitmap = cacheBitmap;
        invalidate();
        if (pathCount >= ParentPaint.getAllPaths().size()) {
        }
    }


    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }


    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
    }


    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        initBitmaps();
        // A throwaway MosaicPaint commits the outline as the first stroke. Only the first call
        // does this, because firstDraw then turns false.
        paint = new MosaicPaint();
        commitPaint(paint);
        paint = null;
        invalidate();
    }


    public Bitmap getLastBrush() {
        return lastBrush;
    }


    public boolean canUndo() {
        // Must be above 1 because entry 0 is the outline, and undo is not offered for it.
        return pathCount > 1;
    }


    public boolean canRedo() {
        return pathCount < ParentPaint.getAllPaths().size();
    }


    public Bitmap getResultBitmap() {
        // Trims redo entries first. It then replays the live ones onto a transparent bitmap, with
        // hand strokes textured by the untinted lastBrush, so the result carries no red wash.
        syncPaths();
        Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        List<GraffitiPath> allPaths = ParentPaint.getAllPaths();
        LogUtil.log("历史记录：" + allPaths.size());
        if (allPaths != null && allPaths.size() > 0) {
            ParentPaint parentPaint = new MosaicPaint();
            for (int i = 0; i < pathCount; i++) {
                GraffitiPath path = allPaths.get(i);
                GraffitiPath.Pen pen = path.getPen();
                if (pen.equals(GraffitiPath.Pen.HAND)) {
                    LogUtil.log("保存 画笔");
                    parentPaint.setHandMode();
                    parentPaint.setTexture(lastBrush);
                } else if (pen.equals(GraffitiPath.Pen.ERASER)) {
                    LogUtil.log("保存 橡皮擦");
                    parentPaint.setEraserMode();
                }
                parentPaint.drawStroke(canvas, i);
            }
        }
        return bitmap;
    }


    public boolean isTouched() {
        return touched;
    }


    public void setTouch(DiyBrushView.CutoutTouch touchListener) {
        this.touchListener = touchListener;
    }

    public interface RepealListener {
        public void repeal();
    }

    public void setRepeal(DiyBrushView.RepealListener listener) {
        this.repealListener = listener;
    }


    /**
     * The outline that the first commit closes and fills; it must be set before setSize.
     */
    public void setPath(Path path) {
        this.path = path;
    }

    public void setLastBrush(Bitmap bitmap) {
        lastBrush = bitmap;
    }

}
