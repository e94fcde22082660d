/*
 * Base for stroke paints. It holds the path being drawn, its raw size, the last touch point, and a
 * static history list shared by every instance and view. A stroke is built by startPath, then
 * addPoint for each move, then finishPath. finishPath stores the path, pen and scaled width as a
 * GraffitiPath and detaches the path. Subclasses decide how pending, current and stored strokes
 * are drawn, and trimPaths and clearAll manage the shared history.
 */
package midatix.github.com.diy_sticker.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import midatix.github.com.diy_sticker.view.NewBrushLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ParentPaint {
    /**
     * Created lazily by getAllPaths and set to null by clearAll.
     */
    public static List<GraffitiPath> allPaths;
    protected Path path;
    /**
     * Raw size before division by NewBrushLayout.paintRatio.
     */
    protected float paintSize;
    protected PointF lastPoint;

    public ParentPaint() {
        path = new Path();
    }


    public static void clearAll() {
        if (allPaths != null) {
            allPaths.clear();
            allPaths = null;
        }

    }

    public static List<GraffitiPath> getAllPaths(){
        if (allPaths == null) {
            allPaths = new ArrayList<>();
        }
        return allPaths;
    }


    public abstract void drawPending(Canvas canvas);//绘制正在画的笔画

    public abstract void drawStroke(Canvas canvas, int index);//重画历史中第 index 条笔画

    public abstract void drawCurrent(Canvas canvas);//把当前笔画画到画布上

    public abstract void fillPath(Canvas canvas, Path path);

    public abstract void setTexture(Bitmap bitmap);

    public abstract void setEraserMode();

    public abstract void setHandMode();

    /**
     * 只保留前 count 条历史笔画
     *
     * @param count 保留的笔画数，为 0 时不做处理
     */
    public static void trimPaths(int count) {
        if (count!=0){
            List<GraffitiPath> allPaths = getAllPaths();
            // Example: with 5 entries and count 3, the 4th and 5th are removed; a count above the
            // size changes nothing.
            if (count<=allPaths.size()){
                int indx = 0;
                Iterator<GraffitiPath> iterator = allPaths.iterator();
                while (iterator.hasNext()) {
                    GraffitiPath graffitiPath = iterator.next();
                    indx++;
                    if (indx > count) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public void startPath(float x, float y) {//手指按下时调用
        PointF p = new PointF(x, y);
        path.moveTo(p.x, p.y);
        lastPoint = p;
    }

    public void addPoint(float x, float y) {//move时调用 ParentPaint类均通过这个方法得到画笔路径
        PointF p = new PointF(x, y);
        // The previous point is the control and the midpoint is the end, which smooths the line:
        // last (0,0) and new (10,4) give quadTo(0,0,5,2). This needs startPath first so that
        // lastPoint is set.
        path.quadTo(lastPoint.x, lastPoint.y, (p.x + lastPoint.x) / 2, (p.y + lastPoint.y) / 2);
        lastPoint = p;
    }

    /**
     * 手指弹起后打包成 GraffitiPath 并加入allPaths
     *
     * @param eraser 是否为橡皮擦笔画
     */
    public void finishPath(boolean eraser) {//手指抬起后调用
        List<GraffitiPath> allPaths = getAllPaths();
        //将画过的笔画的路径，画笔种类，画笔像素等相关信息打包，添加到历史记录的集合中
        GraffitiPath graffitiPath = new GraffitiPath();
        if (eraser) {
            graffitiPath.setPen(GraffitiPath.Pen.ERASER);
        }else
            graffitiPath.setPen(GraffitiPath.Pen.HAND);
        graffitiPath.setShape(GraffitiPath.Shape.LINE);
        graffitiPath.setPath(path);
        // Stored already divided by NewBrushLayout.paintRatio, and drawStroke uses it as the width
        // unchanged.
        graffitiPath.setWidth(paintSize / NewBrushLayout.paintRatio);
        // Detaching keeps the stored path from growing. This instance cannot add points again, and
        // handleTouch drops it afterwards.
        path = null;
        allPaths.add(graffitiPath);
    }

    public void setPaintSize(float paintSize) {
        this.paintSize = paintSize;
    }
}
