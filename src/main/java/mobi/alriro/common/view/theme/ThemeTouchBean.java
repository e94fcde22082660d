/*
 * Holds one touchable photo cell of a collage template: its box, the photo shown in it, and the
 * part of that photo that is visible. setBounds stores the template box in pixels, updateLayout
 * turns it into the drawn bounds and a centred square for the placeholder icon, and setBitmap(…,
 * true) computes srcRect, the centre crop that matches the box's aspect ratio. cycleZoom and
 * moveBy then change srcRect, and draw paints either that crop or a tiled placeholder. So
 * setCallback, setBounds and updateLayout must run before setBitmap, and setTileBitmap must run
 * before drawing an empty cell.
 */
package mobi.alriro.common.view.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.common.log.LogUtil;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.UriBitmapItem;

/**
 * 模板 触摸对应bean 触摸交互
 */
public class ThemeTouchBean {

    private UriBitmapItem callback;
    private int top;
    private int right;
    private int bottom;
    private int left;
    private RectF bounds;
    /**
     * Filled by updateLayout from the unscaled box, and used only there to place outerBounds.
     */
    private int centerX, centerY;//中心点 为左中 对移动坐标点
    private Bitmap bitmap;
    private boolean showMask;


    private static Paint tilePaint;
    public static Bitmap tileBitmap;

    /**
     * Only the first call builds tilePaint and its shader, because of the null check; later calls
     * replace tileBitmap but the shader keeps the first bitmap.
     */
    public static void setTileBitmap(Bitmap tileBitmap) {
        ThemeTouchBean.tileBitmap = tileBitmap;
        if (tilePaint == null) {
            tilePaint = new Paint();
            tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tilePaint.setStyle(Paint.Style.FILL);
            tilePaint.setAntiAlias(true);

            Shader shader = new BitmapShader(ThemeTouchBean.tileBitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            // Sizes each tile to 40 density units, e.g. scale 2 and a 20 px wide tile give a
            // factor of 4, so the pattern repeats every 80 px.
            float tileScaleX = 40 * FotoCollageApplication.scale / ThemeTouchBean.tileBitmap.getWidth();
            Matrix m = new Matrix();
            m.setScale(tileScaleX, tileScaleX);
            shader.setLocalMatrix(m);


            tilePaint.setShader(shader);

        }
    }

    /**
     * The visible part of the bitmap in bitmap pixels; it stays null until setBitmap is called
     * with zoomToArea true.
     */
    private Rect srcRect;
    private RectF outerBounds;
    public static Bitmap defaultBitmap;
    public static int cornerSize;
    /**
     * The zoom-level-1 crop, recorded on the first cycleZoom call; later pans do not update it, so
     * each zoom step re-centres on this point.
     */
    private int baseWidth;
    private int baseHeight;
    private int baseCenterX;
    private int baseCenterY;
    /**
     * Divides pan distances in moveBy so that a drag moves the image at the same on-screen speed
     * at every zoom.
     */
    private int zoomLevel = 1;  //1 2 4


    /**
     * Steps the zoom 1→2→4→1 and shrinks the crop around the base centre, e.g. a base crop 800
     * wide centred at 400 becomes 200..600 at level 2 and 300..500 at level 4.
     */
    public void cycleZoom() {
        zoomLevel = zoomLevel * 2;
        if (zoomLevel == 8)
            zoomLevel = 1;


        // The first call still sees the level-1 crop, so this is where the base is captured.
        if (baseWidth == 0) {
            baseWidth = srcRect.width();
            baseHeight = srcRect.height();
            baseCenterX = srcRect.centerX();
            baseCenterY = srcRect.centerY();
        }
        LogUtil.log("大小是 " + zoomLevel);
        switch (zoomLevel) {
            case 1:
                srcRect.left = baseCenterX - baseWidth / 2;
                srcRect.right = baseCenterX + baseWidth / 2;
                srcRect.top = baseCenterY - baseHeight / 2;
                srcRect.bottom = baseCenterY + baseHeight / 2;
                break;
            case 2:
                srcRect.left = baseCenterX - baseWidth / 4;
                srcRect.right = baseCenterX + baseWidth / 4;
                srcRect.top = baseCenterY - baseHeight / 4;
                srcRect.bottom = baseCenterY + baseHeight / 4;
                break;
            case 4:
                srcRect.left = baseCenterX - baseWidth / 8;
                srcRect.right = baseCenterX + baseWidth / 8;
                srcRect.top = baseCenterY - baseHeight / 8;
                srcRect.bottom = baseCenterY + baseHeight / 8;
                break;
        }
    }

    /**
     * The scale argument is applied on top of the pixel box from setBounds, and only the RectFs
     * are multiplied by it.
     */
    public void updateLayout(float scale) {
        centerX = left + (right - left) / 2;
        centerY = top + (bottom - top) / 2;

        LogUtil.log("sacle:" + scale);
        bounds = new RectF(left * scale, top * scale, right * scale, bottom * scale);
        if (cornerSize == 0) {
            // The cast applies to scale before the multiply, so scale 2.5 yields 2 × 25 = 50.
            cornerSize = (int) FotoCollageApplication.scale * 25;
        }

        // A square with a half side of cornerSize around the box centre, holding defaultBitmap
        // when no photo is set.
        outerBounds = new RectF((centerX - cornerSize) * scale, (centerY - cornerSize) * scale
                , (centerX + cornerSize) * scale, (centerY + cornerSize) * scale);
    }

    public void draw(Canvas canvas, boolean isShow, int width, int height, int sep) {

        if (bitmap != null) {
            // srcRect must already exist here, since it is only set by setBitmap with zoomToArea
            // true.
            canvas.drawBitmap(bitmap, srcRect, bounds, null);
            if (showMask) {  //加个遮罩
                LogUtil.log("我要遮罩了。");
                Paint paint = new Paint();
                // Half-transparent black over the photo.
                paint.setColor(Color.parseColor("#80000000"));
                canvas.drawRect(bounds, paint);
            }
        } else {
            // Turns off anti-aliasing and bitmap filtering on the canvas for the placeholder and
            // for anything drawn on it afterwards.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawRect(bounds, tilePaint);
            canvas.drawBitmap(defaultBitmap, null, outerBounds, null);
        }
    }

    /**
     * Scales the bounds about the origin, e.g. 0.5 maps (100,100,300,300) to (50,50,150,150), and
     * needs a non-null bitmap.
     */
    public void drawScaled(Canvas canvas, float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        RectF bounds = new RectF(this.bounds);
        matrix.mapRect(bounds);

        canvas.drawBitmap(bitmap, srcRect, bounds, null);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public UriBitmapItem getCallback() {
        return callback;
    }

    public RectF getBounds() {
        return bounds;
    }

    public RectF getOuterBounds() {
        return outerBounds;
    }

    /**
     * Negates the drag so the photo follows the finger, e.g. dx 40 at zoom 2 shifts the crop 20 px
     * left.
     */
    public void moveBy(int dx, int dy) {
        int realDx = -dx / zoomLevel;
        int realDy = -dy / zoomLevel;

        // If a step would push the crop past the bitmap edge, that axis does not move at all
        // rather than stopping at the edge.
        if ((srcRect.left + realDx) >= 0 && (srcRect.right + realDx <= bitmap.getWidth())) {
            srcRect.left += realDx;
            srcRect.right += realDx;
        }

        if ((srcRect.top + realDy) >= 0 && (srcRect.bottom + realDy <= bitmap.getHeight())) {
            srcRect.top += realDy;
            srcRect.bottom += realDy;
        }
    }


    public void setBitmap(Bitmap bitmap, boolean zoomToArea) {
        this.bitmap = bitmap;
        // callback must be set first, or this dereferences null.
        callback.setBitmap(bitmap);

        if (zoomToArea) {
            // bounds must exist, so updateLayout has to run first.
            float bitmapR = 1.0f * bitmap.getWidth() / bitmap.getHeight();
            float boundR = 1.0f * bounds.width() / bounds.height();

            if (bitmapR == boundR) {
                srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }

            if (bitmapR > boundR) {  //裁剪 宽度 中间

                // A wider photo is trimmed equally on the left and right, e.g. 1200x800 into a
                // square box gives Sub 200 and the crop 200..1000 × 0..800.
                int Sub = (int) ((bitmap.getWidth() - (boundR * bitmap.getHeight())) / 2);
                srcRect = new Rect(Sub, 0, bitmap.getWidth() - Sub, bitmap.getHeight());

            } else {    //裁剪 高度 中间

                // A taller photo is trimmed at the top and bottom, e.g. 800x1200 into a square
                // gives rows 200..1000; equal ratios also reach this branch, where Sub comes out
                // near zero.
                int Sub = (int) ((bitmap.getHeight() - (bitmap.getWidth() / boundR)) / 2);
                srcRect = new Rect(0, Sub, bitmap.getWidth(), bitmap.getHeight() - Sub);

            }

            LogUtil.log(String.valueOf(srcRect));
        }
    }

    public void setCallback(UriBitmapItem callback) {
        this.callback = callback;
    }

    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
    }


    //给bitmap 加矩阵
    public void applyMatrix(Matrix matrix) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int hight = bitmap.getHeight();
            // The filtered, transformed copy replaces the bitmap, but srcRect is left as it was.
            Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, width, hight, matrix, true);
            bitmap = null;
            bitmap = temp;
        }
    }

    /**
     * Template coordinates are converted to pixels by FotoCollageApplication.scale and truncated
     * to ints.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        this.left = (int) (left * FotoCollageApplication.scale);
        this.top = (int) (top * FotoCollageApplication.scale);
        this.right = (int) (right * FotoCollageApplication.scale);
        this.bottom = (int) (bottom * FotoCollageApplication.scale);
    }

    @Override
    public String toString() {
        return "ThemeTouchBean{" +
                "top=" + top +
                ", left=" + left +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
