/*
 * Lets the user cut a region out of an image in one of two modes chosen by setDraw. In lasso mode,
 * one-finger strokes build a smoothed quadratic path from an anchor point. onDraw rebuilds that
 * path from the stored points on every frame, closes it once the stroke comes back near its start,
 * dims the background and erases the enclosed area, and buildCutout then keeps only the source
 * pixels inside the path. In shape mode, an asset shape bitmap is drawn through transformMatrix,
 * which drags, pinches and the corner handle translate, scale and rotate, and buildCutout crops
 * the source bitmap to the matching vector shape. Touch handling, drawing and export all share
 * cutoutPath, the point lists and transformMatrix, and resetState clears the stroke state between
 * cutouts.
 */
package midatix.github.com.diy_sticker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import androidx.core.graphics.PathParser;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.diy_sticker.R;
import com.common.log.LogUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public
class CutoutView extends AppCompatImageView
{
    /**
     * Static, so every CutoutView instance shares one lasso path. clearPaths sets it to null and
     * ensurePaths recreates it; while it is null, onDraw in lasso mode draws no stroke.
     */
    public static Path cutoutPath = null;
    private int canvasHeight;
    private int canvasWidth;
    /**
     * Ratio of the current handle distance from pivot to the previous one, recomputed on each
     * handle drag in handleZoomMove; values below 1 shrink the mask.
     */
    private float scaleFactor = 1.0f;
    private Paint clearPaint;
    Canvas maskCanvas;
    /**
     * Set true on the first touch event and never cleared in this class, so isTouching reports
     * whether any touch has arrived.
     */
    private boolean touching;
    private final double maxDistance = 50;
    /**
     * Drops both the shared lasso path and the result path. The next startTouch or setDraw
     * recreates them through ensurePaths, and until then onDraw skips the lasso drawing.
     */
    public void clearPaths() {
        cutoutPath = null;
        resultPath = null;
    }
    private Bitmap clipperBitmap;
    /**
     * Becomes true in closePath once the lasso meets its anchor. After that getTouchType returns 3
     * for new downs, so the stroke can no longer be extended until resetState clears it.
     */
    private Boolean closed = false;
    /**
     * Maps the shape mask from its own pixel space to view space in shape mode. Drag, pinch and
     * the corner handle post-concatenate onto it, setDraw resets it, and createCutoutBitmapLowRes
     * applies it to the vector shape so the exported crop matches what is shown.
     */
    private Matrix transformMatrix = new Matrix();

    /**
     * Midpoint of the last two accepted finger positions. It is the end of each quadratic segment
     * and the place where drawStartIcon centers the clipper icon.
     */
    private PointF midPoint = new PointF();
    /**
     * Last accepted finger position. It becomes the control point of the next quadratic segment
     * and moves only after the finger travels at least 20px on one axis.
     */
    private PointF prevPoint = new PointF();

    /**
     * Down position of the stroke that started the lasso; closePath begins every rebuild here and
     * closes back to it.
     */
    private PointF anchorPoint;
    private PointF lastPoint;
    private boolean hasFinishedPath;
    private PointF currentPoint;
    PathMeasure pathMeasure;
    private Boolean showAnchor = false;
    private Boolean showStartIcon = false;
    private Boolean showRotateIcon = false;

    /**
     * Parallel to controlPoints: entry i here is the end of segment i, mapped through the image
     * matrix, and entry i of controlPoints is its control point. handleMove appends to both
     * together, so closePath can index them with the same i.
     */
    private List<PointF> touchPoints = new ArrayList<>();
    private List<PointF> controlPoints = new ArrayList<>();

    private Path maskPath;
    private List<Integer> xPoints = new ArrayList<>();
    private List<Integer> yPoints = new ArrayList<>();

    /**
     * Number of the shape asset. setShapeIndex pads it to two digits for the PNG under shape/res,
     * while createCutoutBitmapLowRes uses it unpadded for the XML under shape/path, so index 3
     * reads 03.png and 3.xml.
     */
    private int shapeIndex = 1;

    private Drawable anchorIcon;

    private Drawable zoomIcon;

    private Bitmap rotatedClipper;

    /**
     * Set by updateTouchRegion on each shape-mode down; when true, one-finger moves translate the
     * mask.
     */
    private Boolean canDrag = false;

    private Path resultPath;

    private PointF downPoint;
    private PointF lastTouch;
    private Boolean touchStarted = false;
    /**
     * Result of getTouchType for the current gesture: 1 starts a new lasso, 2 continues an open
     * one near its last point, 3 is a down on a closed lasso, 4 is anything else. handleMove and
     * finishTouch branch on it.
     */
    private int touchType = 0;
    private PointF downTouch = new PointF();
    /**
     * A 2px square around the last shape-mode down that did not hit the handle, rebuilt by
     * updateTouchRegion and drawn in onDraw under transformMatrix.
     */
    Path touchRegion = new Path();
    /**
     * On-screen offset of this view, supplied by setActivity; getThumbnailsBitmap adds it to
     * currentPoint to find the finger in the window screenshot.
     */
    private int[] screenLocation;
    private Activity activity;

    private CutoutTouch cutoutTouch;

    private int dotRadius;
    private float iconRadius, lineWidth;


    /**
     * Pixel size the clipper icon's longer side is scaled to in the constructor; drawStartIcon and
     * drawRotateIcon use half of each value to center the icon.
     */
    private int iconWidth = 80,iconHeight = 80;
    private float maskPadding;
    private Bitmap maskBitmap;

    /**
     * True for the freehand lasso, false for the movable shape mask. setDraw switches it, and
     * onDraw, onTouchEvent and buildCutout all branch on it.
     */
    private boolean cutoutMode = true;
    private int nearestIndex = 0;
    /**
     * Kept across getTouchType calls; it holds 50 minus a point's distance to the down point, not
     * a distance itself.
     */
    double minDistance = 0;
    private int snapDistance = 50;
    /**
     * True when the current shape-mode gesture began on the zoom handle, so moves scale and rotate
     * the mask instead of dragging it.
     */
    private boolean handleTouched;

    public CutoutView(Context context)
    {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Density-scaled sizes. At density 3, 10dp gives 30.5, which the int cast turns into 30px
        // for dotRadius; the float fields below keep the extra 0.5, so iconRadius is 45.5px and
        // maskPadding 60.5px.
        dotRadius = (int) (10 * this.getContext().getResources().getDisplayMetrics().density + 0.5);

        iconRadius = (float) (15 * this.getContext().getResources().getDisplayMetrics().density + 0.5);


        lineWidth = (float) (1 * this.getContext().getResources().getDisplayMetrics().density + 0.5);

        maskPadding = (float) (20 * this.getContext().getResources().getDisplayMetrics().density + 0.5);

        initPaints();
        ensurePaths();
        eraseIndex = DensityUtils.getScreenWidth(getContext()) / 3;

        zoomIcon = getResources().getDrawable(R.mipmap.sticker_zoom_new);
        anchorIcon = getResources().getDrawable(R.drawable.diy_round);
        clipperBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.diy_clipper);
        // Scale the clipper icon so its longer side becomes 80px; a 160×100 image gets factor 0.5
        // and ends up 80×50.
        if (clipperBitmap.getWidth() > clipperBitmap.getHeight())
            clipperBitmap = BitmapScaler.scale(clipperBitmap, (float) iconWidth / clipperBitmap.getWidth());
        else
            clipperBitmap = BitmapScaler.scale(clipperBitmap, (float) iconHeight / clipperBitmap.getHeight());

        // A second copy, scaled the same way, is the icon that drawRotateIcon rotates.
        rotatedClipper = BitmapFactory.decodeResource(getResources(), R.drawable.diy_clipper);
        if (rotatedClipper.getWidth() > rotatedClipper.getHeight())
            rotatedClipper = BitmapScaler.scale(rotatedClipper, (float) iconWidth / rotatedClipper.getWidth());
        else
            rotatedClipper = BitmapScaler.scale(rotatedClipper, (float) iconHeight / rotatedClipper.getHeight());

        // A software layer gives the view its own off-screen buffer, so the DST_OUT paints in
        // clearOutside and in shape-mode onDraw erase pixels only within this view's layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(LAYER_TYPE_SOFTWARE, strokePaint);

    }

    private float startDistance;
    private float startAngle;

    enum type
    {
        left, right, def
    }


    /**
     * Angle of the stroke's end. The tangent 1px before the path's end is converted to degrees and
     * turned by 90, so a tangent of (1, 0), heading right, gives 0 + 90 = 90 degrees.
     * drawRotateIcon rotates its icon by this value.
     */
    private void updateAngle(Path path)
    {
        pathMeasure = new PathMeasure(path, false);
        float[] pos = new float[4];
        float[] tan = new float[4];
        float distance = pathMeasure.getLength() - 1;
        pathMeasure.getPosTan(distance, pos, tan);
        rotateAngle = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI) + 90;

    }

    /**
     * Hit test against the bounds drawMask gave the zoom icon on the last frame, grown by 4px on
     * each side, so a touch just outside the drawn icon still counts.
     */
    private boolean isInZoomIcon(int pivotX, int pivotY)
    {


        Rect rect = zoomIcon.copyBounds();
        rect.inset(-4, -4);
        return rect.contains(pivotX, pivotY);

    }

    /**
     * Euclidean distance that returns 0 when either point is null, instead of throwing.
     */
    private float pointDistance(PointF pivot, PointF downPoint)
    {
        if (pivot != null && downPoint != null)
            return (float) Math.sqrt((downPoint.x - pivot.x) * (downPoint.x - pivot.x)
                    + (downPoint.y - pivot.y) * (downPoint.y - pivot.y));
        else return 0.0f;
    }

    /**
     * Exports the user's selection from bitmap. Lasso mode masks it with cutoutPath at view size;
     * shape mode crops it to the transformed vector shape. width and height size the output
     * canvas.
     */
    public Bitmap buildCutout(Bitmap bitmap, Matrix m, float[] pts, int width, int height)
    {
        if (cutoutMode)
        {
            Log.e("CutoutView", "drawCutoutCanvas: 1");
            return drawCutoutCanvas(bitmap, m, pts, width, height);
        }
        else
        {
            Log.e("CutoutView", "drawCutoutCanvas: 2");
            return createCutoutBitmapLowRes(bitmap, m, pts, width, height);
        }
    }

    private Bitmap drawCutoutCanvas(Bitmap bitmap, Matrix matrix, float[] pts, int width, int height)
    {
        //这里是把大图片沿着用户所剪切的路径获取成新的图

        Bitmap newBitmap = null;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

        try
        {
            newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e)
        {
            try
            {
                newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1)
            {
                newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }


        maskCanvas = new Canvas(newBitmap);
        // The layer isolates the two draws below. The path is filled first, then the bitmap is
        // drawn with SRC_IN, which keeps bitmap pixels only where the filled path already has
        // alpha, so everything outside the lasso stays transparent.
        int sc = maskCanvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        // Draw the cutout path as the mask
        maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // cutoutPath must be non-null here; it is in view coordinates because closePath built it
        // from touch positions.
        maskCanvas.drawPath(cutoutPath, paint);

        maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        strokePaint.setAntiAlias(true);
        outlinePaint.setAntiAlias(true);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // The source is stretched to the view's current size rather than to width and height, so
        // it lines up with the lasso drawn over the view; any part of newBitmap beyond the view's
        // size stays empty.
        maskCanvas.drawBitmap(bitmap, null,
                new RectF(0, 0, CutoutView.this.getWidth(), CutoutView.this.getHeight()), paint);

        // Restoring the layer composites the masked result into newBitmap.
        maskCanvas.restoreToCount(sc);
        LogUtil.log("newBitmap:" + newBitmap.getWidth());

        return newBitmap;
    }

    /**
     * Stores a sampled midpoint after mapping it through the image's matrix: once as a PointF in
     * touchPoints and once as two floats in flatPoints, which finishTouch later copies into
     * flatPointArray.
     */
    private void addPoint(float x, float y)
    {

        float[] points = {x, y};


        CutoutView.this.getImageMatrix().mapPoints(points);

        lastPoint = new PointF();
        lastPoint.set(points[0], points[1]);

        touchPoints.add(lastPoint);

        flatPoints.add(points[0]);
        flatPoints.add(points[1]);

    }

    /**
     * Draws the anchor icon as a square of side 2·dotRadius centered on the stroke's start, 60px
     * at density 3.
     */
    private void drawAnchor(Canvas canvas)
    {
        if (anchorPoint != null)
        {
            anchorIcon.setBounds((int) (anchorPoint.x - dotRadius), (int) (anchorPoint.y - dotRadius), (int) (anchorPoint.x + dotRadius), (int) (anchorPoint.y + dotRadius));
            anchorIcon.draw(canvas);

        }
    }

    /**
     * Finger spread on the previous pinch event. 0 means no baseline yet, so the first pinch move
     * only records it.
     */
    protected float lastDistance;

    /**
     * Two-finger gesture in lasso mode. transformMatrix is reset first, so after each event it
     * holds only that event's pan (the midpoint's shift since the last event) and zoom (the ratio
     * of finger spreads). lastCenter and lastDistance carry the previous values, and resetTouch
     * clears them when a finger lifts.
     */
    private void handlePointerZoom(MotionEvent event)
    {

        PointF mid = pointerMidpoint(event);
        transformMatrix.reset();

        if (lastCenter != null)
        {
            final float dx = mid.x - lastCenter.x;
            final float dy = mid.y - lastCenter.y;

            translateMask(dx, dy);
        }

        lastCenter = mid;


        final float distance = pointerDistance(event);

        if (lastDistance != 0)
        {
            scaleMask(distance / lastDistance);
        }
        lastDistance = distance;

        invalidate();
    }

    /**
     * Initialized after the superclass constructor returns, so getContext() is already set: 50dp
     * in pixels, replaceable through setDistance.
     */
    private float distance = DensityUtils.dipToPx(getContext(), 50);

    private Bitmap createCutoutBitmapLowRes(Bitmap bitmap, Matrix matrix, float[] pts, int width, int height)
    {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        Bitmap newBitmap = null;
        try
        {
            // ARGB_4444 needs half the memory of ARGB_8888. If even this allocation fails, a blank
            // 20×20 bitmap is returned instead of the cutout.
            newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e)
        {
            return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(newBitmap);
        //这里是让图片变得不那么锯齿化,更加平滑吧
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        //下面这段话是获取形状
        String path = null;

        try
        {
            // Reads the d attribute of the first path element in the shape's XML asset. If the
            // file is missing or malformed, the exception is printed and path stays null.
            InputStream inputStream = getContext().getAssets().open("shape/path/" + shapeIndex + ".xml");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(inputStream);
            Element ele = document.getDocumentElement();
            NodeList nodeList = ele.getElementsByTagName("path");

            Node node = nodeList.item(0);
            NamedNodeMap nm = node.getAttributes();
            Node nodep = nm.getNamedItem("d");
            path = nodep.getNodeValue();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        //这里是把形状转成path
        try
        {
            // The shape data becomes a Path moved by transformMatrix, so it sits where the user
            // placed the mask. It is stored as resultPath, readable through getPath, and filled in
            // blue as the area where the bitmap will be kept.
            Path pathD = PathParser.createPathFromPathData(path);
            pathD.transform(transformMatrix);

            Paint pp = new Paint();
            pp.setStyle(Paint.Style.FILL);
            pp.setColor(Color.BLUE);//选中区域颜色
            // SRC_IN is set on paint, not pp, so it takes effect when the source bitmap is drawn
            // later and keeps only its pixels over the blue shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            resultPath = pathD;
            canvas.drawPath(pathD, pp);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        //得到path的4个点的最大数值xy
        PathMeasure pathMeasure = new PathMeasure(resultPath, true);

        // The path's bounds are found by sampling: starting from the point at length 0, the loop
        // visits one point per pixel of length and widens the min and max. A 100px square at (10,
        // 10) has length 400, so 400 samples give minx 10 and maxx 110.
        float[] xy = new float[2];
        pathMeasure.getPosTan(0, xy, null);
        float minx = xy[0];
        float maxx = xy[0];
        float miny = xy[1];
        float maxy = xy[1];

        LogUtil.log("minx:1:" + minx);
        LogUtil.log("minx:1:" + maxx);
        LogUtil.log("minx:1:" + miny);
        LogUtil.log("minx:1:" + maxy);

        for (float i = 0; i < pathMeasure.getLength(); i++)
        {
            pathMeasure.getPosTan(i, xy, null);

            if (xy[0] < minx)
                minx = xy[0];
            if (xy[0] > maxx)
                maxx = xy[0];
            if (xy[1] < miny)
                miny = xy[1];
            if (xy[1] > maxy)
                maxy = xy[1];
        }

        // The crop rectangle is clamped to the view's size. The caller's width and height must be at
        // least the view's size, or Bitmap.createBitmap below throws for a rectangle outside
        // newBitmap.
        if (minx < 0)
            minx = 0;
        if (maxx > CutoutView.this.getWidth())
            maxx = CutoutView.this.getWidth();
        if (miny < 0)
            miny = 0;
        if (maxy > CutoutView.this.getHeight())
            maxy = CutoutView.this.getHeight();

        LogUtil.log("minx:1:" + minx);
        LogUtil.log("minx:1:" + maxx);
        LogUtil.log("minx:1:" + miny);
        LogUtil.log("minx:1:" + maxy);


        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setAntiAlias(true);

        // Drawn through the caller's matrix with the SRC_IN paint, so only pixels over the filled
        // shape survive in newBitmap.
        canvas.drawBitmap(bitmap, matrix, paint);
        Bitmap resultBitmap = null;
        // Crop only when the clamped box has area; a shape lying wholly outside the view leaves a
        // zero or negative box, and the whole newBitmap is returned. For example, minx 50 and maxx
        // 250 give a crop 200px wide starting at x 50.
        if ((maxx - minx) > 0 && (maxy - miny) > 0)
        {
            int cropWidth = (int) (maxx - minx);
            int cropHeight = (int) (maxy - miny);

            resultBitmap = Bitmap.createBitmap(newBitmap, (int) minx, (int) miny, cropWidth, cropHeight);
        }
        // The input bitmap is recycled here, so the caller must not use it after this call.
        bitmap.recycle();

        return resultBitmap != null ? resultBitmap : newBitmap;

    }

    private void drawStartIcon(Canvas canvas)
    {


        //这里开始变换图标
        if (lastTouch != null)
        {
            // Shown only after a move has been accepted and has set lastTouch.
            canvas.drawBitmap(clipperBitmap, midPoint.x - iconWidth / 2, midPoint.y - iconHeight / 2, null);
        }

    }

    /**
     * Receives every touch event in lasso mode before this view handles it; setTouch must have
     * supplied one before lasso-mode touches arrive.
     */
    public interface CutoutTouch
    {
        void onTouch(MotionEvent event);
    }


    /**
     * Runs on finger lift in lasso mode. For a new stroke (type 1) or a continued open stroke
     * (type 2), it shows the start icon if the lasso is still open and has at least 5 points, then
     * snapshots flatPoints into flatPointArray.
     */
    private void finishTouch(MotionEvent event)
    {

        // Java precedence makes this read as (open and type 2) or type 1.
        if (closed == false && touchType == 2 || touchType == 1)
        {

            if (closed == false)
            {
                showRotateIcon = false;
                showStartIcon = true;

                if (touchPoints.size() < 5)
                {
                    showStartIcon = false;
                }
            }

            flatPointArray = new float[flatPoints.size()];

            for (int i = 0; i < flatPoints.size(); i++)
            {
                flatPointArray[i] = flatPoints.get(i);
            }
        }
    }

    /**
     * Rotates the icon by rotateAngle about a point half an icon up and to the left of the finger,
     * then shifts it by the finger position.
     */
    private void drawRotateIcon(Canvas canvas)
    {
        //这里是旋转图标
        if (currentPoint != null)
        {
            iconMatrix.reset();
            iconMatrix = new Matrix();
            iconMatrix.postRotate(rotateAngle, currentPoint.x - iconWidth / 2, currentPoint.y - iconHeight / 2);
            iconMatrix.postTranslate(currentPoint.x, currentPoint.y);
            canvas.drawBitmap(rotatedClipper, iconMatrix, null);
        }

    }

    /**
     * Extends the lasso during a one-finger move. A sample is dropped while it is under 20px from
     * prevPoint on both axes. An accepted sample adds a quadratic segment with prevPoint as the
     * control point and the midpoint as the end: prev (100, 100) and finger (140, 120) add a
     * segment ending at (120, 110). Because each segment ends halfway between two raw samples,
     * consecutive segments join smoothly.
     */
    private void handleMove(MotionEvent event)
    {

        // Two-finger moves are routed to handlePointerZoom, so they never reach the lasso.
        if (event.getPointerCount() == 2)
        {
            return;
        }


        if (closed == true && touchType == 3)
        {
            // 已经闭合的路径在移动时不做修改
        }
        else if (touchType == 1)
        {

            currentPoint = new PointF(event.getX(), event.getY());

            if (anchorPoint != null)
            {
                // Once the finger is more than 50px from the anchor, the anchor icon is shown and
                // the start icon hidden.
                if (pointDistanceF(currentPoint, anchorPoint) > 50)
                {
                    showAnchor = true;
                    showStartIcon = false;
                }
            }

            float x = event.getX();
            float y = event.getY();

            float prevX = prevPoint.x;
            float prevY = prevPoint.y;

            float dx = Math.abs(x - prevX);
            float dy = Math.abs(y - prevY);

            if (dx >=20 || dy >= 20)
            {

                // maskBounds from NewCutoutLayout bounds the finger: x or y below 1 is raised to
                // 1, and x or y beyond entries 2 and 3 is lowered to them; the else-if chain
                // applies only the first clamp that matches.
                float[] maskBoxs = NewCutoutLayout.maskBounds;

                LogUtil.log("brush:" + event.getX());

                if (null != maskBoxs)
                {
                    if (x < 1)
                    {
                        x = 1;
                    }
                    else if (y < 1)
                        y = 1;
                    else if (x > maskBoxs[2])
                    {
                        x = maskBoxs[2];
                    }
                    else if (y > maskBoxs[3])
                        y = maskBoxs[3];
                }

                midPoint.x = (x + prevX) / 2;
                midPoint.y = (y + prevY) / 2;


                addPoint(midPoint.x, midPoint.y);

                hasFinishedPath = false;

                // The path is extended immediately for live feedback; onDraw later rebuilds it
                // from touchPoints and controlPoints.
                cutoutPath.quadTo(prevX, prevY, midPoint.x, midPoint.y);


                controlPoints.add(new PointF(prevX, prevY));

                updateAngle(cutoutPath);

                prevPoint.x = x;
                prevPoint.y = y;

                lastTouch = new PointF(prevPoint.x, prevPoint.y);
            }
        }
        else if (closed == false && touchType == 2)
        {


            // Same sampling as the new-stroke branch, for a down near the open lasso's end. New
            // segments continue from the last accepted point, which prevPoint still holds.
            currentPoint = new PointF(event.getX(), event.getY());

            float x = event.getX();
            float y = event.getY();

            float prevX = prevPoint.x;
            float prevY = prevPoint.y;

            float dx = Math.abs(x - prevX);
            float dy = Math.abs(y - prevY);

            if (dx >= 20 || dy >= 20)
            {
                LogUtil.log("brush:" + event.getX());

                float[] maskBoxs = NewCutoutLayout.maskBounds;

                if (null != maskBoxs)
                {
                    if (x < 1)
                    {
                        x = 1;
                    }
                    else if (y < 1)
                        y = 1;
                    else if (x > maskBoxs[2])
                    {
                        x = maskBoxs[2];
                    }
                    else if (y > maskBoxs[3])
                        y = maskBoxs[3];
                }

                midPoint.x = (x + prevX) / 2;
                midPoint.y = (y + prevY) / 2;


                addPoint(midPoint.x, midPoint.y);

                hasFinishedPath = false;

                cutoutPath.quadTo(prevX, prevY, midPoint.x, midPoint.y);


                controlPoints.add(new PointF(prevX, prevY));

                updateAngle(cutoutPath);

                prevPoint.x = x;
                prevPoint.y = y;

                lastTouch = new PointF(prevPoint.x, prevPoint.y);
            }
        }
        // 双指缩放
        else if (event.getPointerCount() == 2)
        {

            // 新的两点间距
            final float distance = pointerDistance(event);

            if (lastDistance != 0)
            {
                final float scale = (distance / lastDistance);
                scaleMask(scale);
            }
            lastDistance = distance;


            PointF mid = pointerMidpoint(event);

            if (lastCenter != null)
            {
                final float dx = mid.x - lastCenter.x;
                final float dy = mid.y - lastCenter.y;

                translateMask(dx, dy);

            }

            lastCenter = mid;


        }
        else if (canDrag)
        {
            //image移动
            if (previousPoint != null)
            {
                final float dx = currentPoint.x - previousPoint.x;
                final float dy = currentPoint.y - previousPoint.y;

                translateMask(dx, dy);

            }
            previousPoint = currentPoint;
        }

    }

    /**
     * Euclidean distance as a double; both points must be non-null.
     */
    public double pointDistanceF(PointF p1, PointF p2)
    {
        return Math.sqrt(((Math.abs((p1.x - p2.x) * (p1.x - p2.x)))
                + Math.abs((p1.y - p2.y) * (p1.y - p2.y))));
    }
    float[] maskCorners = new float[0];
    /**
     * Rebuilds cutoutPath from scratch on each draw: a line from the anchor to the first stored
     * point, then one quadratic per stored pair. With more than 5 points and the last within 50px
     * of the anchor, or once the lasso is closed, a final quadratic reuses the last control point
     * to return to the anchor, and the path is closed.
     */
    private void closePath()
    {
        cutoutPath.reset();

        if (anchorPoint != null)
        {

            if (touchPoints.size() > 0 && controlPoints.size() > 0)
            {
                cutoutPath.moveTo(anchorPoint.x, anchorPoint.y);

                cutoutPath.lineTo(touchPoints.get(0).x,
                        touchPoints.get(0).y);

                for (int i = 0; i < touchPoints.size(); i++)
                {
                    cutoutPath.quadTo(controlPoints.get(i).x, controlPoints.get(i).y,
                            touchPoints.get(i).x,
                            touchPoints.get(i).y);
                }


                // An open lasso still more than 50px from its start stays open. Nothing here
                // clears closed, so a closed lasso is closed again on every rebuild.
                if (!closed && pointDistanceF(anchorPoint, touchPoints.get(touchPoints.size() - 1)) > 50)
                {
                    // 仍远离起点时路径保持打开
                }
                else if ((touchPoints.size() > 5 && pointDistanceF(anchorPoint, touchPoints.get(touchPoints.size() - 1)) < 50) || closed)
                {
                    //这里画背景判断是否闭合,闭合后底色的转换
                    cutoutPath.quadTo(controlPoints.get(controlPoints.size() - 1).x,
                            controlPoints.get(controlPoints.size() - 1).y, anchorPoint.x, anchorPoint.y);

                    cutoutPath.close();

                    // Dims the view behind the image; onDraw reapplies the same color for as long
                    // as the lasso is closed.
                    CutoutView.this.setBackgroundColor(Color.parseColor("#bb000000"));
                    closed = true;
                    hasFinishedPath = true;
                }
            }

        }
    }
    private Paint strokePaint, outlinePaint;
    /**
     * A fresh paint is built on each draw. Its DST_OUT mode removes destination pixels wherever
     * the path is filled, taking both image and dim background away inside the lasso.
     */
    private void clearOutside(Canvas canvas)
    {
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setDither(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.WHITE);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Punch the closed cutout path out of the layer
        if (hasFinishedPath)
        {
            canvas.drawPath(cutoutPath, clearPaint);
        }


        clearPaint.setXfermode(null);

    }

    /**
     * Array copy of flatPoints made on finger lift; emptied when a new stroke starts or resetState
     * runs.
     */
    private float[] flatPointArray = new float[0];


    /**
     * Begins a lasso gesture on a one-finger down. A type 1 down discards the previous stroke and
     * starts a new path at the down point, notifying pointerMoveListener, which must already be
     * set. A type 2 down only hides the start icon, so the following moves extend the open lasso.
     */
    private void startTouch(MotionEvent event)
    {

        if (event.getPointerCount() == 2) return;

        touchStarted = true;

        touchType = getTouchType();

        if (closed == false && touchType == 2)
        {

            showStartIcon = false;

        }
        else if (touchType == 1)
        {
            showAnchor = false;
            showRotateIcon = false;


            anchorPoint = new PointF(event.getX(), event.getY());

            pointerMoveListener.pointerMove();

            ensurePaths();
            xPoints.clear();
            yPoints.clear();
            cutoutPath.lineTo(0, 0);
            cutoutPath.reset();

            touchPoints.clear();
            controlPoints.clear();

            prevPoint.x = event.getX();
            prevPoint.y = event.getY();

            cutoutPath.moveTo(prevPoint.x, prevPoint.y);
            hasFinishedPath = false;

            flatPointArray = new float[0];
            flatPoints.clear();

        }

    }

    Matrix iconMatrix = new Matrix();

    /**
     * Both paints start as 5dp round-capped strokes. onDraw restyles width, color and dashes each
     * frame, and setDraw calls this again, which discards any DST_OUT mode shape mode set.
     */
    private void initPaints()
    {

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtils.dipToPx(getContext(), 5));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DensityUtils.dipToPx(getContext(), 5));
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
    }


    /**
     * Shape-mode down. pivot becomes the mask center in view space. A down on the zoom icon
     * records the finger's distance and angle from pivot as the baseline for handleZoomMove; any
     * other down goes to the drag test in updateTouchRegion.
     */
    private void handleZoomStart(MotionEvent event)
    {
        pivot = getMaskCenter();

        if (isInZoomIcon((int) event.getX(), (int) event.getY()))
        {
            downTouch.set(event.getX(), event.getY());
            startDistance = pointDistance(pivot, downTouch);
            startAngle = pointerAngle(event);
            handleTouched = true;
        }
        else
        {
            handleTouched = false;
            updateTouchRegion(event);
        }
    }
    /**
     * Creates each path only when it is null, so an existing shared cutoutPath is kept.
     */
    private void ensurePaths()
    {
        if (cutoutPath == null)
        {

            cutoutPath = new Path();
        }

        if (resultPath == null)
        {

            resultPath = new Path();
        }

    }

    /**
     * Handle drags scale by the change in distance from pivot and rotate by the change in angle,
     * then adopt the new values as the baseline, so each event applies only its own step; moving
     * from 100px to 120px away scales by 1.2.
     */
    private void handleZoomMove(MotionEvent event)
    {
        if (handleTouched)
        {
            float distance = pointDistance(pivot, new PointF(event.getX(), event.getY()));
            scaleFactor = (distance) / startDistance;

            if (maskBitmap != null)
            {
                // Minimum size: when the mapped diagonal between the bitmap's (w, h) and (0, 0)
                // corners is under 50dp, about 150px at density 3, further shrinking is refused,
                // but growing still works.
                int limit = (int) (50 * this.getContext().getResources().getDisplayMetrics().density + 0.5);
                float[] connerPts = getUpdateConnerPts();
                float diffx = connerPts[0] - connerPts[2];
                float diffy = connerPts[1] - connerPts[3];
                if (diffx * diffx + diffy * diffy < limit * limit && scaleFactor <= 1.0f)
                {
                    return;
                }
            }
            scaleMask(scaleFactor);
            startDistance = distance;
            float angle = pointerAngle(event);
            float diffAngle = angle - startAngle;
            rotateMask(diffAngle);
            startAngle = angle;
        }
        else if (event.getPointerCount() >= 2)
        {

            // 新的两点间距
            final float distance = pointerDistance(event);

            if (lastDistance != 0)
            {
                final float scale = (distance / lastDistance);
                scaleMask(scale);
            }
            lastDistance = distance;


            PointF mid = pointerMidpoint(event);

            if (lastCenter != null)
            {
                final float dx = mid.x - lastCenter.x;
                final float dy = mid.y - lastCenter.y;

                translateMask(dx, dy);

            }

            lastCenter = mid;


        }
        else if (canDrag)
        {
            // One-finger drag once updateTouchRegion allowed it: the first move only records the
            // position, and later moves translate by the difference.
            if (previousPoint != null)
            {
                final float dx = event.getX() - previousPoint.x;
                final float dy = event.getY() - previousPoint.y;

                translateMask(dx, dy);

                previousPoint.x = event.getX();
                previousPoint.y = event.getY();
            }
            else
            {
                previousPoint = new PointF(event.getX(), event.getY());
            }
        }
    }


    /**
     * Center of the mask frame in view space, or null without a mask. It is computed in bitmap
     * space and mapped through transformMatrix; (w + dotRadius) / 2 is integer division. With
     * dotRadius 30, maskPadding 60.5 and width 400, this gives 30 - 60.5 + 215 = 184.5 before
     * mapping.
     */
    private PointF getMaskCenter()
    {


        if (maskBitmap == null)
        {
            return null;
        }

        float centerX = dotRadius - maskPadding + (maskBitmap.getWidth() + dotRadius) / 2;
        float centerY = dotRadius - maskPadding + (maskBitmap.getHeight() + dotRadius) / 2;

        float[] points = new float[]{centerX, centerY};
        transformMatrix.mapPoints(points);

        float mainX = points[0];
        float mainY = points[1];

        return new PointF(mainX, mainY);

    }


    /**
     * Sorts xPoints and yPoints in place and pairs the largest of each, so the result need not be
     * one of the stored points; null when either list is empty.
     */
    private Point getMaxPoint()
    {

        if (yPoints.size() > 0 && xPoints.size() > 0)
        {
            Collections.sort(xPoints);
            Collections.sort(yPoints);


            return new Point(xPoints.get(xPoints.size() - 1), yPoints.get(yPoints.size() - 1));
        }

        return null;
    }

    /**
     * Same as getMaxPoint, pairing the smallest x with the smallest y.
     */
    private Point getMinPoint()
    {

        if (yPoints.size() > 0 && xPoints.size() > 0)
        {
            Collections.sort(xPoints);
            Collections.sort(yPoints);

            return new Point(xPoints.get(0), yPoints.get(0));
        }

        return null;
    }

    private float rotateAngle = 0;

    /**
     * Maps the bitmap's bottom-right (w, h) and top-left (0, 0) corners to view space;
     * handleZoomMove measures the mask's on-screen diagonal between them.
     */
    private float[] getUpdateConnerPts()
    {
        float[] pnts = {maskBitmap.getWidth() + 0, maskBitmap.getHeight() + 0, 0 + 0, 0 + 0};
        transformMatrix.mapPoints(pnts);
        return pnts;

    }

    /**
     * Distance between the first two pointers; the event must carry at least two.
     */
    private float pointerDistance(MotionEvent event)
    {
        return (float) (Math.sqrt((event.getX(0) - event.getX(1))
                * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1))
                * (event.getY(0) - event.getY(1))));
    }


    /**
     * Clears the pinch and drag baselines on every finger lift, so the next gesture's first move
     * only records positions and cannot jump by the gap since the last gesture.
     */
    private void resetTouch()
    {
        lastCenter = null;
        previousPoint = null;
        lastDistance = 0;
        pendingDelta = 0;
    }

    public void setOnPointerMoveListener(OnPointerMoveListener onPointerMoveListener)
    {
        this.pointerMoveListener = onPointerMoveListener;
    }

    public interface OnPointerMoveListener
    {
        void pointerMove();
    }

    private PointF pointerMidpoint(MotionEvent event)
    {
        final float x = event.getX(0) + event.getX(1);
        final float y = event.getY(0) + event.getY(1);

        return new PointF(x / 2, y / 2);

    }

    // 触点相对缩放中心的角度
    private float pointerAngle(MotionEvent event)
    {
        // Degrees from atan2, so the result runs from -180 to 180; pivot must be non-null.
        double dx = event.getX() - pivot.x;
        return (float) Math.toDegrees(Math.atan2(event.getY() - pivot.y, dx));
    }

    /**
     * Rotations and scales are post-concatenated about pivot, so they act on the mask as it is
     * already placed; without a pivot the matrix is left as it is, but the view still redraws.
     */
    public void rotateMask(float angle)
    {
        if (pivot != null)
        {
            transformMatrix.postRotate(angle, pivot.x, pivot.y);
        }
        invalidate();

    }

    /**
     * Zero deltas skip both the matrix change and the redraw.
     */
    public void translateMask(float deltaX, float deltaY)
    {
        if (deltaX != 0 || deltaY != 0)
        {
            transformMatrix.postTranslate(deltaX, deltaY);

            invalidate();
        }

    }

    private int eraseIndex;

    protected float pendingDelta;

    public void scaleMask(float scale)
    {
        if (pivot != null)
        {
            transformMatrix.postScale(scale, scale, pivot.x, pivot.y);
        }
        invalidate();
    }

    public boolean isTouching()
    {
        return touching;
    }


    /**
     * Loads the PNG for the shape; with bg false the index stays and the current shape is
     * reloaded. The name is padded to two digits, so 7 becomes shape/res/07.png while 12 stays
     * shape/res/12.png.
     */
    public void setShapeIndex(int index, Boolean bg)
    {
        if (bg)
        {
            shapeIndex = index;
        }
        LogUtil.log("" + shapeIndex);
        String indexStr = "";
        if (shapeIndex < 10)
        {
            indexStr = "0" + shapeIndex;
        }
        else
        {
            indexStr = shapeIndex + "";
        }
        String path = "shape/res/" + indexStr + ".png";
        maskBitmap = BitmapScaler.getAssetBitmap(getResources(), path, 1);
        invalidate();
    }

    /**
     * Must run before getThumbnailsBitmap, which reads this activity's window and adds
     * screenLocation to the finger position.
     */
    public void setActivity(Activity activity, int[] screenLocation)
    {
        this.activity = activity;
        this.screenLocation = screenLocation;
    }

    /**
     * True while no lasso point has been sampled; only a move of 20px or more on one axis adds
     * one.
     */
    public Boolean isEmpty()
    {
        if (touchPoints.size() == 0)
            return true;

        return false;
    }


    /**
     * Pinch midpoint from the previous event; null until one is recorded.
     */
    PointF lastCenter = null;

    private PointF previousPoint;

    private long lastUpTime = 0;
    /**
     * Milliseconds after a finger lift during which one-finger downs and moves are ignored, so
     * lifting one finger of a pinch does not start or extend a lasso stroke.
     */
    private long pressTimeout = 60;

    /**
     * Draws the shape mask's frame and zoom handle. The corner array holds top-left, bottom-right,
     * bottom-left and top-right in bitmap space, padded out by maskPadding above and left and by
     * dotRadius below and right, then mapped through transformMatrix.
     */
    public void drawMask(Canvas canvas)
    {
        Paint maskPaint = new Paint();

        maskPaint.setDither(true);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#fb5065"));
        maskPaint.setStrokeWidth(lineWidth);


        if (maskBitmap != null && !maskBitmap.isRecycled())
        {

            maskCorners = new float[]{dotRadius - maskPadding, dotRadius - maskPadding, maskBitmap.getWidth() + dotRadius, maskBitmap.getHeight() + dotRadius, dotRadius - maskPadding,
                    maskBitmap.getHeight() + dotRadius, maskBitmap.getWidth() + dotRadius, dotRadius - maskPadding};

            transformMatrix.mapPoints(maskCorners);

            // maskPath traces the frame top-left, top-right, bottom-right, bottom-left and back;
            // updateTouchRegion tests downs against it.
            maskPath = new Path();

            maskPath.moveTo(maskCorners[0], maskCorners[1]);
            maskPath.lineTo(maskCorners[6], maskCorners[7]);
            maskPath.lineTo(maskCorners[2], maskCorners[3]);
            maskPath.lineTo(maskCorners[4], maskCorners[5]);
            maskPath.lineTo(maskCorners[0], maskCorners[1]);

            canvas.drawLine(maskCorners[0], maskCorners[1], maskCorners[6], maskCorners[7], maskPaint);
            canvas.drawLine(maskCorners[6], maskCorners[7], maskCorners[2], maskCorners[3], maskPaint);
            canvas.drawLine(maskCorners[2], maskCorners[3], maskCorners[4], maskCorners[5], maskPaint);
            canvas.drawLine(maskCorners[4], maskCorners[5], maskCorners[0], maskCorners[1], maskPaint);
            // The zoom icon is a square of side 2·iconRadius centered on the bottom-right corner,
            // where isInZoomIcon later finds it.
            zoomIcon.setBounds((int) (maskCorners[2] - iconRadius), (int) (maskCorners[3] - iconRadius), (int) (maskCorners[2] + iconRadius), (int) (maskCorners[3] + iconRadius));
            zoomIcon.draw(canvas);

        }

    }

    public void updateCenter(MotionEvent event)
    {
        // On a pointer lift the event still counts the lifting pointer. With two pointers, pivot
        // becomes their midpoint; otherwise pivot is cleared, leaving scaleMask and rotateMask
        // without a center until the next shape-mode down.
        if (event.getPointerCount() == 2)
            pivot = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        else
            pivot = null;


    }

    public void setDistance(float distance)
    {
        this.distance = distance;
        invalidate();
    }

    /**
     * Switches mode and resets shared state: fresh paints, identity transformMatrix and midPoint
     * at the origin. Lasso mode recycles the shape bitmap and makes the background transparent.
     * Shape mode centers the existing bitmap, so a 400px mask in a 1080px view is shifted 340px,
     * and dims the background.
     */
    public void setDraw(boolean bg)
    {

        cutoutMode = bg;
        initPaints();
        ensurePaths();
        yPoints.clear();
        xPoints.clear();
        transformMatrix.reset();
        midPoint.x = 0;
        midPoint.y = 0;

        if (cutoutMode)
        {
            if (maskBitmap != null && !maskBitmap.isRecycled())
            {
                maskBitmap.recycle();
                maskBitmap = null;
            }
        }
        else
        {
            if (maskBitmap != null && !maskBitmap.isRecycled())
            {
                transformMatrix.postTranslate(getWidth() / 2 - maskBitmap.getWidth() / 2, getHeight() / 2 - maskBitmap.getHeight() / 2);

            }
        }


        if (!cutoutMode)
        {
            CutoutView.this.setBackgroundColor(Color.parseColor("#bb000000"));
        }
        else
        {
            CutoutView.this.setBackgroundColor(Color.parseColor("#00000000"));
        }


        invalidate();
    }

    public void setTouch(CutoutTouch touch)
    {
        this.cutoutTouch = touch;
    }



    /**
     * Crops an 80dp square from a screenshot of the whole window, centered on currentPoint and
     * pushed back inside the screenshot's edges. At 240px in a 1080px-wide window, a center at x
     * 1000 gives sx 880; 880 + 240 exceeds 1080, so sx becomes 840.
     */
    public Bitmap getThumbnailsBitmap()
    {
        //从系统窗口中截图
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap windowBitmap = view.getDrawingCache();

        int thumnailSize = DensityUtils.dipToPx(getContext(), 80);

        float sx = screenLocation[0] + currentPoint.x - thumnailSize / 2;
        float sy = screenLocation[1] + currentPoint.y - thumnailSize / 2;

        if (sx < 0)
            sx = 0;
        if (sy < 0)
            sy = 0;

        if (sx + thumnailSize > windowBitmap.getWidth())
        {
            sx = windowBitmap.getWidth() - thumnailSize;
        }
        if (sy + thumnailSize > windowBitmap.getHeight())
        {
            sy = windowBitmap.getHeight() - thumnailSize;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The crop is taken before the drawing cache is disabled, since disabling it destroys the
        // cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(windowBitmap, (int) sx, (int) sy, thumnailSize, thumnailSize);
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Takes ownership of the given bitmap and recycles the previous one, so callers must not keep
     * using a bitmap they passed in earlier.
     */
    public void setMaskBitmap(Bitmap bitmap)
    {
        if (maskBitmap != null && !maskBitmap.isRecycled())
        {
            maskBitmap.recycle();
        }

        maskBitmap = bitmap;
        invalidate();

    }

    float lastRotation = 0;

    float lastScale = 0;

    private PathMeasure pathMeasureCache = new PathMeasure();

    /**
     * Classifies a lasso down measured from downPoint, which onTouchEvent sets just before. With
     * no points yet it is 1. An open lasso touched within 50px of its last accepted point is 2. A
     * closed lasso is 3, after the points within 50px are scanned to update minDistance and
     * nearestIndex. Anything else is 4, which handleMove and finishTouch ignore.
     */
    public int getTouchType()
    {

        if (touchPoints.size() == 0)
            return 1;

        if (closed == false && lastTouch != null && touchPoints.size() != 0 && pointDistanceF(downPoint, lastTouch) < 50)
        {
            return 2;
        }
        else if (closed && touchPoints.size() != 0)
        {

            for (int i = 0; i < touchPoints.size(); i++)
            {
                if (pointDistanceF(downPoint, touchPoints.get(i)) < 50)
                {
                    if (minDistance == 0)
                    {
                        minDistance = 50 - pointDistanceF(downPoint, touchPoints.get(i));
                    }
                    else if (50 - pointDistanceF(downPoint, touchPoints.get(i)) < minDistance)
                    {
                        minDistance = 50 - pointDistanceF(downPoint, touchPoints.get(i));
                        nearestIndex = i;
                    }
                }
            }
            return 3;
        }


        return 4;
    }




    /**
     * Returns the live matrix rather than a copy, so changes the caller makes move the mask.
     */
    public Matrix getBaseMatrix()
    {
        return transformMatrix;
    }

    public Path getPath()
    {

        return resultPath;
    }

    public void setPath(Path path)
    {
        this.resultPath = path;
    }


    private OnPointerMoveListener pointerMoveListener;
    /**
     * Clears the lasso and its icons and creates fresh paths, leaving the mode, the shape and
     * transformMatrix untouched; postInvalidate lets it be called from a non-UI thread.
     */
    public void resetState()
    {
        cutoutPath = new Path();
        resultPath = new Path();

        flatPointArray = new float[0];
        closed = false;
        flatPoints.clear();
        this.setBackgroundColor(Color.parseColor("#00000000"));
        anchorPoint = null;
        lastTouch = null;
        currentPoint = null;

        xPoints.clear();
        yPoints.clear();

        touchPoints.clear();
        controlPoints.clear();

        showAnchor = false;
        showStartIcon = false;
        showRotateIcon = false;

        postInvalidate();
    }

    private float[] boundsPointArray;

    public float[] getBoundsPoints()
    {
        // Same mapped frame corners as drawMask, freshly computed; a mask bitmap must be set.
        boundsPointArray = new float[]{dotRadius - maskPadding, dotRadius - maskPadding, maskBitmap.getWidth() + dotRadius, maskBitmap.getHeight() + dotRadius, dotRadius - maskPadding,
                maskBitmap.getHeight() + dotRadius, maskBitmap.getWidth() + dotRadius, dotRadius - maskPadding};
        transformMatrix.mapPoints(boundsPointArray);
        return boundsPointArray;
    }

    private PointF pivot;


    public float getDistance()
    {
        return distance;
    }

    /**
     * Interleaved x and y floats of the mapped sample points, in the order they were added;
     * cleared together with the lasso.
     */
    private ArrayList<Float> flatPoints = new ArrayList<Float>()
    {

    };

    /**
     * In lasso mode, super.onDraw draws the image; the lasso is then rebuilt, its interior erased
     * once closed, and the outline and icons drawn. In shape mode, the mask bitmap erases its
     * shape from the image through transformMatrix, and the frame and handle are drawn after it.
     */
    @Override
    public void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);

        if (cutoutMode)
        {
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();


            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG
                            | Paint.FILTER_BITMAP_FLAG));
            strokePaint.setAntiAlias(true);
            outlinePaint.setAntiAlias(true);

            strokePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStyle(Paint.Style.STROKE);

            if (closed)
            {
                strokePaint.setStrokeWidth(15);
                strokePaint.setColor(Color.parseColor("#ffffff"));
                // Zero-length gaps make these dash patterns solid; the open lasso below alternates
                // 10px on and 10px off.
                strokePaint.setPathEffect(new DashPathEffect(new float[]{20, 0, 20, 0}, 0));

                outlinePaint.setStrokeWidth(15);
                outlinePaint.setColor(Color.parseColor("#ffffff"));
                outlinePaint.setPathEffect(new DashPathEffect(new float[]{20, 0, 20, 0}, 0));

                this.setBackgroundColor(Color.parseColor("#bb000000"));
            }
            else
            {

                this.setBackgroundColor(Color.parseColor("#00000000"));

                strokePaint.setStrokeWidth(4);
                strokePaint.setColor(Color.parseColor("#4582F4"));
                strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

                outlinePaint.setStrokeWidth(30);
                outlinePaint.setColor(Color.parseColor("#66ffffff"));

            }

            // Reached after clearPaths when no new stroke has started.
            if (cutoutPath == null)
            {
                return;
            }


            //里面有cutoutPath的close封闭
            closePath();
            //绘制四周擦除效果
            clearOutside(canvas);

            //绘制线
            canvas.drawPath(cutoutPath, strokePaint);

            strokePaint.setStrokeWidth(19);
            outlinePaint.setStrokeWidth(19);


            if (showAnchor)
            {
                drawAnchor(canvas);
            }

            if (showStartIcon)
            {
                drawStartIcon(canvas);
            }

            if (showRotateIcon)
            {
                drawRotateIcon(canvas);
            }

        }

        else
        {
            // The mask's opaque pixels erase what is under them, so the chosen shape appears as a
            // hole in the dimmed view.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            if (transformMatrix != null && maskBitmap != null && !maskBitmap.isRecycled())
                canvas.drawBitmap(maskBitmap, transformMatrix, strokePaint);
            outlinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            if (transformMatrix != null && maskBitmap != null && !maskBitmap.isRecycled())
                canvas.drawBitmap(maskBitmap, transformMatrix, outlinePaint);
            drawMask(canvas);
            // From here on, the canvas draws in mask space, so touchRegion is placed through
            // transformMatrix.
            canvas.setMatrix(transformMatrix);
            canvas.drawPath(touchRegion, new Paint());

        }
        canvas.save();

    }

    /**
     * Decides whether a shape-mode down may drag the mask. On API 19 and up, a non-empty maskPath
     * enables dragging and is replaced in place by its intersection with a 2px square around the
     * finger; an empty one disables dragging, and a missing one leaves canDrag unchanged. Older
     * versions always allow dragging.
     */
    private void updateTouchRegion(MotionEvent event)
    {

        touchRegion = new Path();
        touchRegion.moveTo(event.getX() - 1, event.getY() - 1);
        touchRegion.lineTo(event.getX() - 1, event.getY() - 1);
        touchRegion.lineTo(event.getX() + 1, event.getY() - 1);
        touchRegion.lineTo(event.getX() + 1, event.getY() + 1);
        touchRegion.lineTo(event.getX() - 1, event.getY() + 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            if (maskPath == null)
            {
                return;
            }

            if (maskPath.isEmpty())
            {
                canDrag = false;
            }
            else
            {
                maskPath.op(touchRegion, Path.Op.INTERSECT);
                canDrag = true;
            }
        }
        else
        {
            canDrag = true;
        }
    }

    float[] tmpPoint = new float[2];


    /**
     * Returns true for every event, so the whole gesture keeps arriving here. Each event first
     * goes to cutoutTouch in lasso mode, is then routed by action to the lasso or shape handlers,
     * and the view is redrawn.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touching = true;

        if (cutoutMode)
        {
            cutoutTouch.onTouch(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:

                // downPoint must be set before startTouch runs, since getTouchType measures from
                // it.
                downPoint = new PointF(event.getX(), event.getY());
                currentPoint = new PointF(event.getX(), event.getY());

                if (!cutoutMode)
                {

                    handleZoomStart(event);

                }
                else
                {
                    //这里手指按下
                    if (event.getPointerCount() == 1)
                    {
                        if (System.currentTimeMillis() > lastUpTime + pressTimeout)
                            startTouch(event);
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                break;
            }


            case MotionEvent.ACTION_MOVE:

                touchStarted = true;

                if (!cutoutMode)
                {
                    handleZoomMove(event);
                }else {
                    if (event.getPointerCount() == 2) {
                        handlePointerZoom(event);
                    }else {
                        if (event.getPointerCount() == 1) {

                            if (System.currentTimeMillis() > lastUpTime + pressTimeout)
                                handleMove(event);
                        }
                    }

                }


                break;
            case MotionEvent.ACTION_POINTER_UP:

                // Lifting one of several fingers records the time that pressTimeout counts from,
                // and recomputes pivot from the event.
                resetTouch();
                lastUpTime = System.currentTimeMillis();
                updateCenter(event);

                break;
            case MotionEvent.ACTION_UP:

                resetTouch();
                // finishTouch runs only in lasso mode.
                if (cutoutMode && event.getPointerCount() == 1)
                {
                    finishTouch(event);
                }
                break;
            default:
                break;
        }

        invalidate();

        return true;


    }

}
