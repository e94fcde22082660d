/*
 * Draws a picture sticker onto a canvas through the Sticker base class's matrix, with an optional
 * drop shadow and outline around it. setBitmap stores the source in bitmap and derives rendered
 * from it with refreshRendered, according to mode. Depending on mode, rendered is the source
 * itself, a blurred-halo version, or a copy inset over a white, black or gradient fill. draw
 * paints the shadow first, then the border, then rendered, so the image covers the inner part of
 * both. Shadow and border appear only when none of the four sampled corner pixels is fully
 * transparent, which is the test hasOpaqueCorners exposes.
 */
package mobi.alriro.common.view;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;

import com.common.log.LogUtil;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.StickerItem;

import mobi.alriro.common.utils.UriBitmapItem;

/**
 * Sticker that draws its bitmap with an optional shadow and border. The bitmap actually drawn is
 * held in rendered, which setMode and setBitmap rebuild from bitmap.
 */
public class ShadowBitmapSticker extends Sticker {

    private Uri imageUri;
    private UriBitmapItem shadowConfig;


    /**
     * Null until setBitmap runs, and draw does nothing while it is null.
     */
    private Bitmap rendered;
    private int mode = 0;
    private Paint borderPaint;
    /**
     * Built on first need and then shared by mode 1 and the gradient border, keeping the size
     * rendered had when it was built.
     */
    private Shader gradientShader;
    private int strokeColor = Color.WHITE;
    private float strokeWidth = 2.0f;
    /**
     * Checked in draw only for unlocked stickers.
     */
    private boolean showBorder = true;
    private boolean useGradient = false;

    public ShadowBitmapSticker(int res) {
        super(res);
    }

    /**
     * Created by drawShadow on its first run and reused by later draws.
     */
    public Paint shadowPaint;

    /**
     * Checked inside drawBorder, so unlike showBorder it applies to locked and unlocked stickers
     * alike.
     */
    private boolean borderEnabled=true;
    private boolean locked;
    private boolean filterApplied;
    private boolean frameSticker;

    /** A locked sticker is drawn without shadow, and with its border only in edit mode. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The path is the bitmap's rectangle pushed out by strokeWidth on every side and then mapped
     * through matrix, so the shadow follows the sticker's scale, rotation and position.
     */
    private void drawShadow(Canvas canvas) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        int a, b, c, d;
        try {

            // Pixels at index 1 and at size minus 1 are sampled. On a bitmap one pixel wide or
            // high, getPixel throws and the shadow is skipped.
            a = bitmap.getPixel(1, 1);
            b = bitmap.getPixel(1, (int) height - 1);
            c = bitmap.getPixel((int) width - 1, 1);
            d = bitmap.getPixel((int) width - 1, (int) height - 1);

        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        // only images whose corners are all opaque get a shadow
        if (a == Color.TRANSPARENT || b == Color.TRANSPARENT || c == Color.TRANSPARENT || d == Color.TRANSPARENT) {

            return;
        }
        if (shadowPaint == null) {
            shadowPaint = new Paint();
            shadowPaint.setStyle(Paint.Style.FILL);

            shadowPaint.setColor(Color.argb(80, 0, 0, 0));
        }
        // With the default strokeWidth of 2 this gives 8, which the next check raises to 10.
        float shadowWidth = strokeWidth * 2 * 2;
        LogUtil.log("width = " + shadowWidth);
        if (shadowWidth < 10) shadowWidth = 10;
        shadowPaint.setStrokeWidth(shadowWidth);
        // The shadow layer has a 15 px blur radius and is shifted 4 px right and 4 px down under
        // the translucent fill.
        shadowPaint.setShadowLayer(15.0f,4f,4f,Color.argb(80,0,0,0));
        float[] points = new float[]{
                0 - strokeWidth, 0 - strokeWidth,
                width + strokeWidth, 0 - strokeWidth,
                width + strokeWidth, height + strokeWidth,
                0 - strokeWidth, height + strokeWidth};
        matrix.mapPoints(points);

        Path path = new Path();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);
        path.close();
        canvas.drawPath(path, shadowPaint);
    }


    /**
     * Returns a new bitmap with a blurred copy of the source's alpha placed behind the source, and
     * recycles the source, so the caller must not use it afterwards. A null or recycled source
     * yields a blank 10x10 bitmap.
     */
    private Bitmap blurBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled())
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Paint myPaint = new Paint();
        myPaint.setAlpha(155);
        myPaint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL));
        int[] offsetXY = new int[2];


        Bitmap halo = bitmap.extractAlpha(myPaint, offsetXY);


        // offsetXY receives where the blurred alpha sits relative to the source. Drawing the image
        // at the negated offset and the halo at the origin keeps the halo and the image aligned.
        Bitmap result = Bitmap.createBitmap(halo.getWidth() - (offsetXY[0] * 2), halo.getHeight() - (offsetXY[1] * 2), Bitmap.Config.ARGB_8888);
        // With a halo 120 wide and offsetXY[0] of -10, the result above is 140 wide and the image
        // below is drawn at x = 10.
        Canvas canvas = new Canvas();
        canvas.setBitmap(result);


        canvas.drawBitmap(halo, 0, 0, myPaint);

        canvas.drawBitmap(bitmap, (-offsetXY[0]), (-offsetXY[1]), null);


        // Both inputs are recycled here, and only result survives.
        halo.recycle();
        bitmap.recycle();

        return result;
    }

    /**
     * Rebuilds rendered from bitmap for the current mode. Mode 0 shares bitmap itself and mode 4
     * makes the blurred halo. Modes 1, 2 and 3 fill a new bitmap of the same size with the
     * gradient, white or black, then draw the source inset on top. Any other value takes the inset
     * path with a default Paint.
     */
    public void refreshRendered() {
        if (mode == 0) {
            rendered=null;
            rendered = bitmap;
            return;
        }

        if (mode == 4) {
            rendered=null;
            // The argument is copied because blurBitmap recycles what it is given, and bitmap
            // must stay usable.
            rendered = blurBitmap(bitmap.copy(bitmap.getConfig(), true));
            return;
        }

        Paint paint = new Paint();
        if (mode == 2) {
            paint.setColor(Color.WHITE);
        } else if (mode == 3) {
            paint.setColor(Color.BLACK);
        } else if (mode == 1) {
            if (gradientShader == null) {
                int[] colors = new int[]{
                        Color.parseColor("#f93522"),
                        Color.parseColor("#f7f03e"),
                        Color.parseColor("#43ef78"),
                        Color.parseColor("#3288f9")
                };
                gradientShader = new LinearGradient(0, 0, rendered.getWidth(), rendered.getHeight(), colors, null, Shader.TileMode.MIRROR);
            }
            paint.setShader(gradientShader);
        }
        // The 3 dp inset is converted to pixels. At a density of 2 it is 6 px, so a 200x100 source
        // is drawn scaled into (6, 6, 194, 94) and the fill shows as a 6 px frame.
        int edgeWidth = DensityUtils.dipToPx(AppHelper.appContext, 3f);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap out;
        try {
            out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(out);
        canvas.drawRect(new Rect(0, 0, width, height), paint);
        Rect srcRect = new Rect(edgeWidth, edgeWidth, width - edgeWidth, height - edgeWidth);
        Paint tmpPaint = new Paint();
        tmpPaint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, null, srcRect, tmpPaint);
        rendered=null;
        rendered=out;
    }

    /**
     * Outlines the bitmap's exact rectangle, mapped through matrix, with a stroke twice
     * strokeWidth wide, so half of the stroke lies under the image drawn afterwards. It uses the
     * same corner test as drawShadow.
     */
    public void drawBorder(Canvas canvas){
        if(!borderEnabled)
            return;

        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        int a, b, c, d;
        try {

            a = bitmap.getPixel(1, 1);
            b = bitmap.getPixel(1, (int) h - 1);
            c = bitmap.getPixel((int) w - 1, 1);
            d = bitmap.getPixel((int) w - 1, (int) h - 1);

        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        if (a == Color.TRANSPARENT || b == Color.TRANSPARENT || c == Color.TRANSPARENT || d == Color.TRANSPARENT) {
            return;
        }
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        borderPaint.setStrokeWidth(strokeWidth*2);
        if (useGradient) {
            if (gradientShader == null) {
                int[] colors = new int[]{
                        Color.parseColor("#f93522"),
                        Color.parseColor("#f7f03e"),
                        Color.parseColor("#43ef78"),
                        Color.parseColor("#3288f9")
                };
                gradientShader = new LinearGradient(0, 0, rendered.getWidth(), rendered.getHeight(), colors, null, Shader.TileMode.MIRROR);
            }
            borderPaint.setShader(gradientShader);
        } else {
            borderPaint.setShader(null);
        }
        // When a shader is set, the shader supplies the colour, while the alpha of strokeColor
        // still applies.
        borderPaint.setColor(strokeColor);

        float[] points = new float[]{
                0 -0f, 0 -0f,
                w + 0f, 0-0f,
                w + 0f, h + 0f,
                0-0f, h +0f};
        matrix.mapPoints(points);

        Path path = new Path();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);
        path.close();
        canvas.drawPath(path,borderPaint);
    }

    public UriBitmapItem getShadowConfig() {
        return shadowConfig;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Color.TRANSPARENT is 0, so a corner counts as transparent only when all four of its channels
     * are zero. If sampling throws, this answers true, while drawShadow and drawBorder draw
     * nothing in that case.
     */
    public boolean hasOpaqueCorners() {

        int a, b, c, d;
        try {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            a = bitmap.getPixel(1, 1);
            b = bitmap.getPixel(1, (int) h - 1);
            c = bitmap.getPixel((int) w - 1, 1);
            d = bitmap.getPixel((int) w - 1, (int) h - 1);

        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }

        if (a == Color.TRANSPARENT || b == Color.TRANSPARENT || c == Color.TRANSPARENT || d == Color.TRANSPARENT) {
            return false;
        }
        return true;
    }


    public void setShadowConfig(UriBitmapItem shadowConfig) {
        this.shadowConfig = shadowConfig;
    }

    /**
     * Setting the same mode again does nothing. Any change re-renders at once, so bitmap must
     * already be set.
     */
    public void setMode(int mode) {
        if(this.mode==mode)
            return;
        this.mode = mode;
        refreshRendered();
    }
    public void setBorderEnabled(boolean enabled)
    {
        borderEnabled=enabled;
    }


    public void setUseGradient(boolean use) {
        useGradient = use;
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setAnimated(boolean animated, int maxSide) {

    }

    @Override
    public void draw(Canvas canvas) {
        // The filter stays on the canvas, so anti-aliasing and bitmap filtering are switched on
        // for everything drawn on it afterwards.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (rendered != null) {
            if (!locked) {
                drawShadow(canvas);
                if(showBorder)
                    drawBorder(canvas);
            }else {
                if(AppHelper.editMode)
                    drawBorder(canvas);
            }
            // Drawn last, using the base class's matrix and paint, so it lies over the shadow and
            // border.
            canvas.drawBitmap(rendered, matrix, paint);

        }
    }

    public void setMirrored(boolean mirrored) {

    }

    public void setHighlighted(boolean highlighted) {

    }

    /**
     * Moves the sticker by (dx, dy) canvas pixels. Used after the picture was replaced by one of
     * another size, so that its centre stays where it was.
     */
    public void translate(boolean keepCentre, float dx, float dy) {
        // Without an owner the call does nothing. Otherwise the owner applies the move as a
        // translation matrix.
        if (owner != null) {
            android.graphics.Matrix m = new android.graphics.Matrix();
            m.postTranslate(dx, dy);
            owner.applyTranslation(m);
        }
    }

    public boolean isFilterApplied() {
        return filterApplied;
    }

    /** Marks that the picture shows a filter result. */
    public void setFilterApplied(boolean filterApplied) {
        this.filterApplied = filterApplied;
    }

    /**
     * A picture with a cropped or cut-out shape (a frame sticker) has no rectangular edges to
     * refresh a filter on.
     */
    public boolean isRefreshable() {
        return !frameSticker;
    }

    public void setFrameSticker(boolean frameSticker) {
        this.frameSticker = frameSticker;
    }

    @Override
    public void setBitmap(Bitmap newBitmap) {

        // Both references are dropped, so rendered is rebuilt for each new bitmap. The old bitmap
        // is not recycled here.
        if(bitmap !=null) {
            bitmap = null;
            rendered=null;
        }
        bitmap = newBitmap;

        // Mode 0 takes the new bitmap as rendered directly. Other modes render it, which requires
        // it to be non-null.
        if (mode == 0) {
            rendered = newBitmap;
        } else {
            refreshRendered();
        }

        // For a 500x250 bitmap, the divisor below is 500.
        if (bitmap != null) {
            // This caps scaling so that the longest side reaches at most StickerItem.maxDimension.
            maxScale = StickerItem.maxDimension / Math.max(bitmap.getWidth(), bitmap.getHeight());
            Math.max(bitmap.getWidth(), bitmap.getHeight());
        }

        // A locked sticker in edit mode may scale up to 100 times, overriding the cap above.
        if(AppHelper.editMode) {
            if(locked)
                maxScale=100f;
        }
    }

    public void setEditing(boolean editing) {
        super.setEditable(editing);
        // The border is hidden whatever value is passed, and nothing in this class turns
        // showBorder back on.
        showBorder = false;
    }
}
