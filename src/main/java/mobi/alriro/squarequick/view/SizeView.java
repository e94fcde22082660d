/*
 * Builds an editing canvas from four stacked layers: a background image, a touch-driven main
 * picture, a sticker overlay and draggable text snaps. The background can be replaced by a GPU
 * pixelation of a source bitmap, and the whole view is sized from a chosen aspect ratio. Gestures
 * on the picture are forwarded to every ImageLockSticker marked as moving. Each such sticker keeps
 * a lock point in picture space, so it stays over the same spot while the picture is scaled,
 * rotated or panned. Callers must set the parent size before choosing INS_45 or PINTEREST, and
 * must set the activity before callFilterBitmap. callFilterBitmap produces shareBitmap, which the
 * next getResultBitmap draws as the background and then recycles.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.instafilter.GPUFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;
import mobi.alriro.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.StickerItem;
import app.sticker.touch.StickerTouchView;
import mobi.alriro.lib.sticker.util.StickerCopyCallBack;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.imagezoom.ImageViewTouchBase;
import mobi.alriro.squarequick.resource.res.ScaleRes;
import mobi.alriro.suqarequicklite.Multi.view.BgImageView;
import mobi.alriro.squarequick.widget.ImageLockSticker;
import mobi.alriro.squarequick.widget.RoundSticker;

import nocrop.photoeditor.squarequick.R;

/**
 * Implements StickerCopyCallBack so that surfaceView reports sticker selection, removal, double
 * taps and copy requests back here; iniView registers this object with setStickerCallBack.
 */
public class SizeView extends FrameLayout implements StickerCopyCallBack {
    /**
     * Bitmap shown by bgImage. It is owned here and recycled when a different bitmap replaces it
     * or when dispose runs.
     */
    private Bitmap bgBitmap;
    /**
     * Last bitmap handed to picView through setImageBitmap; it is recycled when the next one
     * arrives.
     */
    private Bitmap srcBitmap;
    private TemplateSquareActivity activity;
    private PicViewTouch picView;
    private BgImageView bgImage;
    /**
     * Source image for the pixelation filter. Each filter pass writes its output into bgBitmap, so
     * this bitmap stays unchanged and can be filtered again at another strength.
     */
    private Bitmap mosaicBitmap;
    /**
     * S means the view is sized by ratio and shows the background; R means the background is
     * hidden and the view is wrapped to the displayed picture. setSquare switches between them.
     */
    private S_type type = S_type.S;
    private ScaleRes.ScaleType ratio = ScaleRes.ScaleType.INS_11;
    private MyStickerCanvasView surfaceView;
    private ImageLockSticker seletedSticker;
    /**
     * Starts as 5 dp and is converted to pixels once in iniView.
     */
    private int margin = 5;
    /**
     * Fraction of the image width taken by one mosaic block, stored as the slider value divided by
     * 1000; 0 means no mosaic was applied since the last background change.
     */
    private float mosaicOffset = 0;
    private StickerTouchView panel;
    /**
     * Column-major 4x4 OpenGL transform handed to the pixelation filter. It is either identity or
     * a 180 degree turn about the Y axis, set by setMirrorBg.
     */
    float[] mMatrix = new float[]{
            1.0f, 0f, 0f, 0f,
            0f, 1.0f, 0f, 0f,
            0f, 0f, 1.0f, 0f,
            0f, 0f, 0f, 1.0f
    };
    /**
     * Alternates between 0 and 180 on each setMirrorBg call.
     */
    private int yRotate;
    /**
     * Output of callFilterBitmap; consumed and recycled by the next getResultBitmap.
     */
    private Bitmap shareBitmap;
    /**
     * Created on the constructing thread, the UI thread for a view, so posted runnables run there
     * after the current event finishes.
     */
    private Handler handler = new Handler();
    /**
     * Set by setParentSize and 0 until then. Used by the INS_45 and PINTEREST layouts and by the
     * round-sticker scale.
     */
    private int parentHeight;
    private DragSnapView dragSnapView;
    private MaskView maskView;
    /**
     * Cycles 0..8 and picks which pair of getFeibo values offsets the next round sticker.
     */
    private int indexRound = 0;
    /**
     * Text sticker most recently selected, kept for double-tap editing and watermark refresh;
     * cleared when that sticker is removed.
     */
    private SmallTextSticker textSticker;

    public enum S_type {
        S, R
    }

    public SizeView(Context context, AttributeSet attr) {
        super(context, attr);
        iniView();
    }

    /**
     * Inflates view_size into this layout and caches the child views. picView must be found before
     * centerDisplay runs at the end, because centerDisplay uses it without a null check.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size, this, true);
        maskView = (MaskView) findViewById(R.id.mask_view);
        picView = (PicViewTouch) findViewById(R.id.pic_view);
        picView.SetRotationEnable(true);
        bgImage = (BgImageView) findViewById(R.id.bg_image_view);
        surfaceView = (MyStickerCanvasView) findViewById(R.id.surface_view);
        dragSnapView = (DragSnapView) findViewById(R.id.drag_snap_view);
        // Bridges picture gestures to the stickers. updateStart records each moving sticker's
        // on-screen lock point, scale and rotate apply the same deltas to the sticker transforms,
        // and updatedEnd pans each sticker by however far its lock point moved.
        picView.setTranslateSapceListener(new PicViewTouch.TranslateSpaceListner() {
            @Override
            public void scale(float s) {
                scaleStickerRenderable(s);
            }

            @Override
            public void rotate(float r) {
                rotateStickerRenderable(r);
            }

            @Override
            public void updateStart() {
                startStickerRenderable();
            }

            @Override
            public void updatedEnd() {
                endStickerRenderable();
            }
        });

        surfaceView.invalidate();
        surfaceView.startRender();
        surfaceView.setStickerCallBack(this);
        surfaceView.setVisibility(View.VISIBLE);

        // Turns the 5 dp default into device pixels through ScreenInfoUtil.
        margin = ScreenInfoUtil.dip2px(getContext(), margin);
        centerDisplay();
    }

    /**
     * Replaces this view's layout params with a centered w by h box. w and h are pixel sizes or
     * the WRAP_CONTENT/MATCH_PARENT constants.
     */
    public void setLayout(int w, int h) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
    }

    /**
     * Toggles the mode and returns the new one. Going from S to R hides the background, locks
     * picture touch and wraps the width; going from R back to S delegates to setRatio with the
     * remembered ratio, which resets type to S.
     */
    public S_type setSquare() {
        centerDisplay();
        if (type == S_type.S) {
            type = S_type.R;

            bgImage.setVisibility(View.GONE);
            picView.setLockTouch(true);
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Deferred until after the next layout pass, so that picView's matrix and getHeight
            // reflect the new wrap/match params before the view is shrunk to the picture.
            post(new Runnable() {
                @Override
                public void run() {
                    setStickerViewSize();
                    setSnapCenter(getHeight());
                }
            });
        } else {
            setRatio(ratio);
        }

        return type;
    }

    /**
     * Stores the ratio, re-enters S mode and picks a size. For example, with parentHeight 1000,
     * INS_45 gives 1000/5*4 = 800 by 1000 and PINTEREST gives 333*2 = 666 by 1000. With a 1080 px
     * screen width, COVER gives 1080*315/851 = 399 px of height, TWITTER 540 and YOUTUBE 607. A
     * value not listed keeps the current size.
     */
    public void setRatio(ScaleRes.ScaleType r) {
        ratio = r;
        type = S_type.S;

        bgImage.setVisibility(View.VISIBLE);
        picView.setLockTouch(false);

        switch (r) {
            case INS_11:
                setLayout(ScreenInfoUtil.screenWidth(getContext()), ScreenInfoUtil.screenWidth(getContext()));
                break;
            case INS_45:
                setLayout(parentHeight / 5 * 4, parentHeight);
                break;
            case PINTEREST:
                setLayout(parentHeight / 3 * 2, parentHeight);
                break;
            case COVER:
                setLayout(ScreenInfoUtil.screenWidth(getContext()), ScreenInfoUtil.screenWidth(getContext()) * 315 / 851);
                break;
            case TWITTER:
                setLayout(ScreenInfoUtil.screenWidth(getContext()), ScreenInfoUtil.screenWidth(getContext()) / 2);
                break;
            case YOUTUBE:
                setLayout(ScreenInfoUtil.screenWidth(getContext()), ScreenInfoUtil.screenWidth(getContext()) * 9 / 16);
                break;
        }
        // Runs after the new size is laid out, so the snap center and the FIT reset both use the
        // final height.
        post(new Runnable() {
            @Override
            public void run() {
                setSnapCenter(getHeight());
                centerDisplay();
            }
        });
    }

    /**
     * Sizes this view to the picture as currently displayed: drawable bounds times the matrix
     * scale factors. For example, a 2000x1500 drawable at scale 0.54 gives 1080x810. Without a
     * drawable it keeps picView's own size.
     */
    public void setStickerViewSize() {
        int brushViewWidth = picView.getWidth();
        int brushViewHeight = picView.getHeight();
        if (picView != null && picView.getDrawable() != null) {
            int dw = picView.getDrawable().getBounds().width();
            int dh = picView.getDrawable().getBounds().height();
            Matrix m = picView.getImageMatrix();
            float[] values = new float[10];
            m.getValues(values);
            float sx = values[Matrix.MSCALE_X];
            float sy = values[Matrix.MSCALE_Y];

            brushViewWidth = (int) (dw * sx);
            brushViewHeight = (int) (dh * sy);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(brushViewWidth, brushViewHeight);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
    }

    /**
     * Loads a bitmap with a fresh identity matrix and the extra arguments 0.3 and 4. Unlike
     * setImageBitmap, it neither keeps the previous view state nor touches srcBitmap.
     */
    public void setImageCenterBitmap(Bitmap bitmap) {
        if (picView != null && bitmap != null) {
            Matrix matrix = new Matrix();
            picView.setImageBitmap(bitmap, matrix, 0.3f, 4f);
        }
    }

    /**
     * Swaps the picture while keeping zoom and pan state, and takes ownership of the new bitmap as
     * srcBitmap. A null bitmap is ignored.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (picView != null && bitmap != null) {
            // Detaches the old bitmap from picView first, so the view never tries to draw
            // srcBitmap after it is recycled below.
            picView.setImageBitmapWithStatKeep(null);
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
            srcBitmap = null;
            picView.setImageBitmapWithStatKeep(bitmap);
            srcBitmap = bitmap;
        }
    }

    /**
     * Installs a new background and cancels any mosaic. mosaicOffset returns to 0 and mosaicBitmap
     * is recycled, so a later callFilterBitmap filters this bitmap directly. The old background is
     * recycled only when it is a different object.
     */
    public void setBgImageBitmap(Bitmap bitmap) {
        if (bgImage != null) {
            if (bgBitmap != bitmap) {
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    bgBitmap.recycle();
                    bgBitmap = null;
                }
            }
            bgBitmap = bitmap;
            bgImage.setImageBitmap(bgBitmap);
            mosaicOffset = 0f;
            if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
                mosaicBitmap.recycle();
                mosaicBitmap = null;
            }
            mosaicBitmap = null;
        }
    }

    /**
     * Resets to a screen-width square. In R mode it immediately overrides that with wrap/match,
     * then shrinks to the picture once layout has run.
     */
    public void setRectangleSize() {
        setLayout(ScreenInfoUtil.screenWidth(getContext()), ScreenInfoUtil.screenWidth(getContext()));
        if (type == S_type.R) {
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            post(new Runnable() {
                @Override
                public void run() {
                    setStickerViewSize();
                }
            });
        }
    }

    /**
     * Brings the picture to an absolute scale by applying the relative factor target/current. For
     * example, current 2.0 and target 1.5 give 0.75, and the stickers are scaled by the same
     * factor. Runs on the handler so the call can come from any event.
     */
    public void setScreenScale(final float scale) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                float oriScale = picView.getScale();
                float inverseScale = 1.0f / oriScale;
                upReview(null);
                picView.changeScale(scale * inverseScale);
                scaleStickerRenderable(scale * inverseScale);
            }
        });
    }

    /**
     * Takes ownership of bmp as the new mosaic source, recycling the previous one, and applies a
     * default strength of 28, which is 0.028 of the width per block.
     */
    public void setMosaicBg(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
                mosaicBitmap.recycle();
            }
            mosaicBitmap = null;

            mosaicBitmap = bmp;

            setMosaicOffset(28f);
        }
    }

    /**
     * Re-pixelates mosaicBitmap asynchronously. mo is in thousandths, so 50 gives blocks 5% of the
     * image wide. The current mirror matrix is applied and mix 1.0 shows only the filtered image.
     * mosaicBitmap must be set first.
     */
    public void setMosaicOffset(float mo) {
        mosaicOffset = mo / 1000f;

        final GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
        filter.setFractionalWidthOfPixel(mosaicOffset);
        filter.setTransform(mMatrix);
        filter.setMix(1.0f);

        GPUFilter.asyncFilterForFilter(mosaicBitmap, filter, new OnPostFilteredListener() {

            @Override
            public void postFiltered(Bitmap item) {
                if (bgImage != null) {
                    // The result replaces bgBitmap. The old background is recycled only when it is
                    // a different object, and a null or recycled result leaves bgImage unchanged.
                    if (bgBitmap != item) {
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                            bgBitmap = null;
                        }
                    }
                    if (item != null && !item.isRecycled()) {
                        bgBitmap = item;
                        bgImage.setImageBitmap(bgBitmap);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the identity before rotating, so the matrix toggles between unmirrored (yRotate 0,
     * rotateM by 0 keeps identity) and mirrored (180 about Y) instead of accumulating. It only
     * takes effect on the next setMosaicOffset or callFilterBitmap.
     */
    public void setMirrorBg() {
        mMatrix = new float[]{
                1.0f, 0f, 0f, 0f,
                0f, 1.0f, 0f, 0f,
                0f, 0f, 1.0f, 0f,
                0f, 0f, 0f, 1.0f};
        yRotate += 180;
        if (yRotate == 360) {
            yRotate = 0;
        }
        android.opengl.Matrix.rotateM(mMatrix, 0, yRotate, 0.f, 1.f, 0.f);
    }

    /**
     * Renders the background once more through the filter with the current mirror and mosaic
     * settings. It uses the mosaic source when it is still live and otherwise bgBitmap. The result
     * becomes shareBitmap, and the activity is told to share, so setActivity must have been
     * called.
     */
    public void callFilterBitmap() {
        GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
        if (mosaicOffset == 0f) {
            filter.setFractionalWidthOfPixel(0f);
        } else {
            filter.setFractionalWidthOfPixel(mosaicOffset);
        }
        filter.setTransform(mMatrix);
        filter.setMix(1.0f);

        GPUFilter.asyncFilterForFilter(mosaicBitmap != null && !mosaicBitmap.isRecycled() ? mosaicBitmap : bgBitmap, filter, new OnPostFilteredListener() {

            @Override
            public void postFiltered(Bitmap item) {
                shareBitmap = item;
                activity.toShareImage();
            }
        });
    }

    /**
     * Composes the export. Its width is squareside and its height follows this view's aspect
     * ratio: a 1080x1350 view with squareside 1080 gives 1080x1350. Layers are drawn in order:
     * background (S mode only), picture, stickers, then text snaps. With no drawable, a blank
     * square is returned.
     */
    public Bitmap getResultBitmap(int squareside) {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);

        Bitmap newbmp = null;

        FastBitmapDrawable d = (FastBitmapDrawable) picView.getDrawable();
        if (d == null) {
            newbmp = Bitmap.createBitmap(squareside, squareside, Config.ARGB_4444);
        } else {
            Bitmap oriBmp = d.getBitmap();
            float scale = (float) getHeight() / getWidth();
            int w = squareside;
            int h = (int) (squareside * scale);

            // On OutOfMemoryError the width is halved twice in ARGB_4444 and finally forced to 50
            // px, while the height stays the same. If every attempt fails, newbmp stays null and
            // null is returned.
            try {
                newbmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                try {
                    w /= 2;
                    newbmp = Bitmap.createBitmap(w, h, Config.ARGB_4444);
                } catch (OutOfMemoryError e1) {
                    e1.printStackTrace();
                    try {
                        w /= 2;
                        newbmp = Bitmap.createBitmap(w, h, Config.ARGB_4444);
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                        w = 50;
                        try {
                            newbmp = Bitmap.createBitmap(w, h, Config.ARGB_4444);
                        } catch (OutOfMemoryError e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }

            if (newbmp != null && !newbmp.isRecycled()) {
                Canvas canvas = new Canvas(newbmp);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawColor(Color.TRANSPARENT);

                // R mode leaves the canvas transparent behind the picture. In S mode the filtered
                // shareBitmap wins over the plain background.
                if (type == S_type.S) {
                    if (shareBitmap != null && !shareBitmap.isRecycled()) {
                        canvas.drawBitmap(shareBitmap, null, new Rect(0, 0, w, h), null);
                    } else if (bgBitmap != null && !bgBitmap.isRecycled()) {
                        canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, w, h), null);
                    }
                }

                // shareBitmap serves one export only; a new share needs callFilterBitmap again.
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    shareBitmap.recycle();
                    shareBitmap = null;
                }

                if (oriBmp != null) {
                    // The picture matrix is in picView pixels, so it is scaled by output width
                    // over view width. For example, a 1080 px view exported at 2160 doubles every
                    // mapped coordinate.
                    Matrix touchMatrix = picView.getImageViewMatrix();

                    Matrix outMatrix = new Matrix();
                    outMatrix.set(touchMatrix);
                    int viewwidth = picView.getWidth();
                    float picScale = (float) w / viewwidth;
                    outMatrix.postScale(picScale, picScale);
                    canvas.drawBitmap(oriBmp, outMatrix, null);
                }

                // The sticker layer is rendered by surfaceView into its own bitmap and stretched
                // to the output size. Recycling is posted to the handler so it happens after this
                // drawing has finished.
                if (getStickerCount() != 0) {
                    final Bitmap stickers = surfaceView.getResultBitmap();
                    Rect srcRect = new Rect(0, 0, stickers.getWidth(), stickers.getHeight());
                    Rect dstRect = new Rect(0, 0, w, h);
                    canvas.drawBitmap(stickers, srcRect, dstRect, null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!stickers.isRecycled()) {
                                stickers.recycle();
                            }
                        }
                    });
                }

                // Snaps are drawn last so they sit above every other layer.
                dragSnapView.drawSnapInCanvas(canvas);
            }
        }

        return newbmp;
    }

    /**
     * Pads the picture by 5 dp with a colored drop shadow and installs the result in picView,
     * where setImageBitmap recycles the previous srcBitmap. src is recycled here only if it is
     * still live.
     */
    public Bitmap setShadow(Bitmap src, int color) {
        Bitmap bmp = shadowfilter(src, color, ScreenInfoUtil.dip2px(getContext(), 5.0f));
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }

        setImageBitmap(bmp);
        return bmp;
    }

    /**
     * Frames the picture with a solid 3 dp border and installs the result like setShadow does.
     */
    public Bitmap setBorder(Bitmap src, int color) {
        Bitmap bmp = borderFilter(src, color, ScreenInfoUtil.dip2px(getContext(), 3.0f));
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }

        setImageBitmap(bmp);
        return bmp;
    }

    /**
     * Frames the picture with a 3 dp diagonal gradient border built from colors, then installs it.
     */
    public Bitmap setGradientBorder(Bitmap src, int[] colors) {
        Bitmap bmp = borderColorsFilter(src, colors, ScreenInfoUtil.dip2px(getContext(), 3.0f));
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }

        setImageBitmap(bmp);
        return bmp;
    }

    /**
     * @param srcBitmap 原始的位图
     * @return 添加阴影后的位图
     */
    public Bitmap getShadowBitmap(Bitmap srcBitmap) {

        // For a null or recycled input, installs and returns a 10x10 transparent placeholder
        // instead of a shadowed copy.
        Bitmap canvasBgBitmap;
        if (null == srcBitmap || srcBitmap.isRecycled()) {
            canvasBgBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            setImageBitmap(canvasBgBitmap);
            return canvasBgBitmap;
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAlpha(155);
        // 设置阴影的模糊效果（阴影半径）
        BlurMaskFilter blurMF = new BlurMaskFilter(10f, Blur.NORMAL);

        shadowPaint.setMaskFilter(blurMF);
        // 从原位图中提取Alpha图层,也就是阴影
        int[] offsetXY = new int[2];
        // extractAlpha returns the blurred alpha mask, which is larger than the source. offsetXY
        // receives where the mask sits relative to the source, and both the canvas size and the
        // drawing positions below are derived from it.
        Bitmap shadowBitmap = srcBitmap.extractAlpha(shadowPaint, offsetXY);
        // 绘制阴影的画布
        canvasBgBitmap = Bitmap.createBitmap(shadowBitmap.getWidth() - offsetXY[0] * 2, shadowBitmap.getHeight() - offsetXY[1] * 2, Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(canvasBgBitmap);
        // 绘制提取出来的阴影Alpha图层
        canvas.drawBitmap(shadowBitmap, -offsetXY[0], -offsetXY[1], shadowPaint);
        // 绘制原形
        canvas.drawBitmap(srcBitmap, -offsetXY[0], -offsetXY[1], null);

        // Both inputs are recycled. The caller's srcBitmap must not be used after this call.
        shadowBitmap.recycle();
        srcBitmap.recycle();
        setImageBitmap(canvasBgBitmap);

        return canvasBgBitmap;
    }

    /**
     * Keeps the longer side and derives the other so the padded shape keeps the source
     * proportions. For example, with a 1000x2000 source and radius 10, rate is 2020/1020 ≈ 1.980
     * and width is 2000/1.980+0.5 → 1010. The picture then fills (10,10)-(1000,1990). src is
     * recycled unless it is returned unchanged for null, recycled or a non-positive radius.
     */
    private Bitmap shadowfilter(Bitmap src, int color, int xRadius) {
        Bitmap dst = src;
        if (null == src || src.isRecycled() || xRadius <= 0) {
            return dst;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Paint paint;
        Canvas dstCanvas;
        Rect dstRect, shadowRect;
        if (srcHeight > srcWidth) {
            float rate = (float) (xRadius * 2 + srcHeight) / (xRadius * 2 + srcWidth);

            int width = (int) (srcHeight / rate + 0.5f);
            try {
                // Falls back to ARGB_4444 once; a second OutOfMemoryError propagates to the
                // caller.
                dst = Bitmap.createBitmap(width, srcHeight, Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                dst = Bitmap.createBitmap(width, srcHeight, Config.ARGB_4444);
            }
            dstCanvas = new Canvas(dst);
            paint = new Paint();
            paint.setColor(color);

            // The color-filled rect is drawn with a blurred shadow of radius xRadius, offset 8 px
            // right and 7 px down, to form the backdrop.
            paint.setShadowLayer(xRadius, 8f, 7f, color);
            dstRect = new Rect(xRadius, xRadius, width - xRadius, srcHeight - xRadius);
            shadowRect = new Rect(dstRect);
            dstCanvas.drawRect(shadowRect, paint);
            // The shadow is switched off so the picture drawn over the rect carries no shadow of
            // its own. The paint still carries color, so the color's alpha also applies to the
            // picture.
            paint.setShadowLayer(0f, 0f, 0f, 0);

            dstCanvas.drawBitmap(src, null, dstRect, paint);
        } else {
            float rate = (float) (xRadius * 2 + srcHeight) / (xRadius * 2 + srcWidth);

            int height = (int) (srcWidth * rate + 0.5f);
            try {
                dst = Bitmap.createBitmap(srcWidth, height, Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                dst = Bitmap.createBitmap(srcWidth, height, Config.ARGB_4444);
            }
            dstCanvas = new Canvas(dst);
            paint = new Paint();
            paint.setColor(color);

            paint.setShadowLayer(xRadius, 8f, 7f, color);
            dstRect = new Rect(xRadius, xRadius, srcWidth - xRadius, height - xRadius);
            shadowRect = new Rect(dstRect);
            dstCanvas.drawRect(shadowRect, paint);
            paint.setShadowLayer(0f, 0f, 0f, 0);
            dstCanvas.drawBitmap(src, null, dstRect, paint);
        }
        src.recycle();
        return dst;
    }

    /**
     * Keeps the source size, fills it with color and draws the picture shrunk into a rect inset by
     * xRadius on every side. For example, 800x600 with radius 9 puts the picture in 782x582. The
     * paint's alpha also applies to the picture. src is recycled unless it is returned unchanged.
     */
    private Bitmap borderFilter(Bitmap src, int color, int xRadius) {
        Bitmap dst = src;
        if (null == src || src.isRecycled() || xRadius <= 0) {
            return dst;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Paint paint;
        Canvas dstCanvas;
        Rect dstRect, shadowRect;
        try {
            dst = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            dst = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_4444);
        }
        dstCanvas = new Canvas(dst);
        paint = new Paint();
        paint.setColor(color);

        dstRect = new Rect(xRadius, xRadius, srcWidth - xRadius, srcHeight - xRadius);
        shadowRect = new Rect(0, 0, srcWidth, srcHeight);
        dstCanvas.drawRect(shadowRect, paint);
        dstCanvas.drawBitmap(src, null, dstRect, paint);
        src.recycle();

        return dst;
    }

    /**
     * Same inset layout as borderFilter, but the frame is a gradient from the top-left to the
     * bottom-right corner. Null positions spread the colors evenly, and LinearGradient needs at
     * least two colors.
     */
    private Bitmap borderColorsFilter(Bitmap src, int[] colors, int xRadius) {
        Bitmap dst = src;
        if (null == src || src.isRecycled() || xRadius <= 0) {
            return dst;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Paint paint;
        Canvas dstCanvas;
        Rect dstRect, shadowRect;
        try {
            dst = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            dst = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_4444);
        }
        dstCanvas = new Canvas(dst);

        // MIRROR tiling only matters outside the gradient line; here the line spans the full
        // diagonal.
        Shader shader = new LinearGradient(0, 0, srcWidth, srcHeight, colors, null, Shader.TileMode.MIRROR);
        Paint ColorPaint = new Paint();
        ColorPaint.setShader(shader);
        shadowRect = new Rect(0, 0, srcWidth, srcHeight);
        dstCanvas.drawRect(shadowRect, ColorPaint);

        dstRect = new Rect(xRadius, xRadius, srcWidth - xRadius, srcHeight - xRadius);
        paint = new Paint();
        paint.setAntiAlias(true);
        dstCanvas.drawBitmap(src, null, dstRect, paint);
        src.recycle();

        return dst;
    }

    /**
     * Toggles between fill and fit display and re-applies it, which resets the user's zoom and
     * pan.
     */
    public void changeDisplayType() {
        if (picView != null) {
            if (picView.getDisplayType() == ImageViewTouchBase.DisplayType.FILL_TO_SCREEN) {
                picView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            } else {
                picView.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
            }
            picView.resetDisplay();
        }
    }

    /**
     * Forces fit display and resets the matrix. Called at construction and after each size change
     * so the whole picture is visible.
     */
    public void centerDisplay() {
        picView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        picView.resetDisplay();
    }

    /**
     * Returns 0 when there is no sticker canvas, so callers can test emptiness without a null
     * check.
     */
    public int getStickerCount() {
        return surfaceView != null ? surfaceView.getStickersCount() : 0;
    }

    /**
     * Releases every bitmap this view owns and detaches the activity. Afterwards exports draw no
     * background and no share image.
     */
    public void dispose() {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }

        if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }

        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }

        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }

        if (picView != null) {
            picView.dispose();
        }

        if (activity != null) {
            activity = null;
        }

        // Text stickers free their own image through releaseImage, and other stickers have their
        // bitmap recycled. The sticker list itself is not cleared.
        if (surfaceView != null && getStickerCount() > 0) {
            List<StickerItem> stickers = surfaceView.getStickers();
            if (stickers != null) {
                for (StickerItem s : stickers) {
                    Sticker sticker = s.getSticker();
                    if (sticker instanceof SmallTextSticker) {
                        ((SmallTextSticker) sticker).releaseImage();
                    } else {
                        Bitmap bmp = sticker.getBitmap();
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds an image sticker as the only selected one. The caller's bitmap is copied into a new
     * ARGB_8888 bitmap the sticker owns, so copySticker can pass an existing sticker's bitmap
     * safely. Placement is at 1/5 of the view size on small screens and 1/3 otherwise; for
     * example, 1080x1080 gives (216,216) or (360,360). Errors are logged, and the panel flags are
     * refreshed in every case.
     */
    public void addSticker(final Bitmap stickerBmp, String name) {
        try {
            for (StickerItem s : surfaceView.getStickers()) {
                Sticker sticker = s.getSticker();
                if (sticker instanceof ImageLockSticker) {
                    ImageLockSticker imageSticker = (ImageLockSticker) sticker;
                    imageSticker.setIsSelect(false);
                }
            }

            final ImageLockSticker sticker;
            sticker = new ImageLockSticker(getWidth());
            sticker.setIsSelect(true);
            sticker.setName(name);

            Bitmap newBitmap = Bitmap.createBitmap(stickerBmp.getWidth(), stickerBmp.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(stickerBmp, 0, 0, null);
            float scale = 1;
            // Stickers named "diy" start at double size; every other name starts at 1.
            if (name.equals("diy")) {
                scale = 2;
            } else {
                scale = 1;
            }

            if (stickerBmp!=null){
                if (stickerBmp.isRecycled() && stickerBmp!=newBitmap){
                }
            }

            sticker.setBitmap(newBitmap);

            seletedSticker = sticker;

            Matrix rotateTrans = new Matrix();
            Matrix panTrans = new Matrix();
            Matrix scaleTrans = new Matrix();
            scaleTrans.postScale(scale, scale);
            if (SysConfig.isMinScreen()) {
                panTrans.postTranslate(getWidth() / 5.0f, (getHeight() / 5.0f));
            } else {
                panTrans.postTranslate(getWidth() / 3.0f, (getHeight() / 3.0f));
            }

            surfaceView.addSticker(sticker, rotateTrans, panTrans, scaleTrans);

            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }

            // Records the new sticker's lock point in picture space so it can follow later picture
            // gestures.
            upReview(seletedSticker);

            surfaceView.onShow();
            surfaceView.selected();
            // Focus and touch flags are applied on the next loop turn, after the add and selection
            // above have taken effect.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            setStickerCopy();
        }
    }

    /**
     * Adds a round sticker sized from the parent height, which must be set first. Its height
     * becomes parentHeight/3 on small screens and parentHeight/6 otherwise: 1200/6 over a 400 px
     * sticker gives scale 0.5.
     */
    public void addRoundSticker(final Bitmap stickerBmp) {

        try {
            for (StickerItem s : surfaceView.getStickers()) {
                Sticker sticker = s.getSticker();
                if (sticker instanceof RoundSticker) {
                    RoundSticker imageSticker = (RoundSticker) sticker;
                    imageSticker.setIsSelect(false);
                }
            }
            final RoundSticker sticker = new RoundSticker(getWidth());
            sticker.setIsSelect(true);

            Bitmap newBitmap = Bitmap.createBitmap(stickerBmp.getWidth(), stickerBmp.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(stickerBmp, 0, 0, null);
            if (stickerBmp.isRecycled()) {
                stickerBmp.recycle();
            }
            sticker.setBitmap(newBitmap);

            float scale = 1;
            if (SysConfig.isMinScreen()) {
                scale = parentHeight / 3.0f / sticker.getHeight();
            } else {
                scale = parentHeight / 6.0f / sticker.getHeight();
            }

            seletedSticker = sticker;

            Matrix rotateTrans = new Matrix();
            Matrix panTrans = new Matrix();
            Matrix scaleTrans = new Matrix();
            scaleTrans.postScale(scale, scale);
            // Each new round sticker is shifted by a pair from getFeibo so repeats cascade instead
            // of stacking: indexRound 0 adds (0,1), 1 adds (1,1) and so on up to 8, which adds
            // (21,34).
            if (SysConfig.isMinScreen()) {
                panTrans.postTranslate(getWidth() / 5.0f + getFeibo()[indexRound], (getHeight() / 5.0f + getFeibo()[indexRound + 1]));
            } else {
                panTrans.postTranslate(getWidth() / 3.0f + getFeibo()[indexRound], (getHeight() / 3.0f + getFeibo()[indexRound + 1]));
            }
            // After nine stickers the offsets start over at (0,1); indexRound+1 never goes past
            // index 9 of the array.
            indexRound++;
            if (indexRound == 9) {
                indexRound = 0;
            }

            surfaceView.addSticker(sticker, rotateTrans, panTrans, scaleTrans);

            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }

            upReview(seletedSticker);

            surfaceView.onShow();
            surfaceView.selected();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            setStickerCopy();
        }
    }

    /**
     * Caches the transform panel and sets its picture flag. The list is walked in full, so the
     * last image or text sticker in it decides the flag.
     */
    public void setStickerCopy(){
        panel = surfaceView.getImageTransformPanel();
        List<StickerItem> renderableList = surfaceView.getStickers();
        if (panel != null) {
            for (StickerItem renderable : renderableList) {
                Sticker sticker = renderable.getSticker();
                if (sticker instanceof ImageLockSticker) {
                    panel.setPicture(true);
                }else if (sticker instanceof SmallTextSticker){
                    panel.setPicture(false);
                }
            }
        }
    }

    /**
     * Applies a picture scale step to each image sticker marked moving, so those stickers zoom
     * with the picture. Stickers not marked moving are left as they are.
     */
    public void scaleStickerRenderable(float scaleRatio) {
        List<StickerItem> renderableList = surfaceView.getStickers();
        for (StickerItem renderable : renderableList) {
            Sticker sticker = renderable.getSticker();
            if (sticker instanceof ImageLockSticker) {
                boolean movingStat = ((ImageLockSticker) sticker).isMoving();
                if (movingStat) {
                    renderable.newScaleTransform().postScale(scaleRatio, scaleRatio);
                }
            }
            surfaceView.invalidate();
        }
    }

    /**
     * Rotates each moving image sticker by the same angle as the picture gesture.
     */
    public void rotateStickerRenderable(float r) {
        List<StickerItem> renderableList = surfaceView.getStickers();
        for (StickerItem renderable : renderableList) {
            Sticker sticker = renderable.getSticker();
            if (sticker instanceof ImageLockSticker) {
                boolean movingStat = ((ImageLockSticker) sticker).isMoving();
                if (movingStat) {
                    renderable.newRotateTransform().postRotate(r);
                }
            }
        }

        surfaceView.invalidate();
    }

    /**
     * At the start of a gesture, maps each moving sticker's picture-space lock point to the screen
     * through the current display matrix. It saves that point as the sticker's last point, the
     * reference for endStickerRenderable.
     */
    public void startStickerRenderable() {
        List<StickerItem> renderableList = surfaceView.getStickers();
        for (StickerItem renderable : renderableList) {
            Sticker sticker = renderable.getSticker();
            if (sticker instanceof ImageLockSticker) {

                boolean movingStat = ((ImageLockSticker) sticker).isMoving();
                if (movingStat) {
                    final float[] last = ((ImageLockSticker) sticker).getLockPoint();
                    picView.getDisplayMatrix().mapPoints(last);
                    ((ImageLockSticker) sticker).setLastPoint(last);
                }
            }
        }
    }

    /**
     * At the end of a gesture, maps the lock point through the new display matrix and pans the
     * sticker by the difference from the saved last point. For example, a last point of (300,400)
     * and a new one of (340,380) translate the sticker by (40,-20).
     */
    public void endStickerRenderable() {
        List<StickerItem> renderableList = surfaceView.getStickers();
        for (StickerItem renderable : renderableList) {
            Sticker sticker = renderable.getSticker();
            if (sticker instanceof ImageLockSticker) {
                boolean movingStat = ((ImageLockSticker) sticker).isMoving();
                if (movingStat) {
                    final float[] lock = ((ImageLockSticker) sticker).getLockPoint();
                    final float[] last = ((ImageLockSticker) sticker).getLastPoint();
                    picView.getDisplayMatrix().mapPoints(lock);
                    renderable.newPanTransform().postTranslate(lock[0] - last[0], lock[1] - last[1]);
                }
            }
        }

        surfaceView.invalidate();
    }

    /**
     * Converts the selected image sticker's center from screen space into the picture's own frame
     * and stores it as the lock point; with null, no sticker is updated. With matrix entries
     * s·cosθ and -s·sinθ, atan2 gives -θ, so imageLockRotate is the picture's rotation θ. Scale s
     * is how far the view's left edge is stretched: mapped (0,0) and (0,1000) lying 2000 apart
     * give s = 2.
     */
    public void upReview(Sticker selectSticker) {
        int width = getWidth();
        int height = getHeight();
        float[] valuesMatrix = new float[9];
        Matrix matrix = picView.getDisplayMatrix();
        matrix.getValues(valuesMatrix);
        float degree = (float) (Math.atan2(valuesMatrix[Matrix.MSKEW_X], valuesMatrix[Matrix.MSCALE_X]) * (180 / Math.PI));
        final float imageLockRotate = -degree;
        float[] originPoint = new float[2];
        originPoint[0] = 0;
        originPoint[1] = 0;
        float[] bottomPoint = new float[2];
        bottomPoint[0] = 0;
        bottomPoint[1] = height;
        picView.getDisplayMatrix().mapPoints(originPoint);
        picView.getDisplayMatrix().mapPoints(bottomPoint);
        float imageHeight = (float) (Math.sqrt(Math.pow((originPoint[0] - bottomPoint[0]), 2) + Math.pow((originPoint[1] - bottomPoint[1]), 2)));
        float imageLockScale = imageHeight / height;
        float[] nowLocation = new float[2];
        nowLocation[0] = 0;
        nowLocation[1] = 0;

// 获取当前贴图矩阵
        List<StickerItem> renderableList = surfaceView.getStickers();
        for (StickerItem renderable : renderableList) {
            Sticker sticker = renderable.getSticker();
            if (selectSticker == sticker) {
                if (sticker instanceof ImageLockSticker) {

                    float[] pts = new float[4];
                    pts[0] = 0;
                    pts[1] = 0;
                    pts[2] = renderable.width;
                    pts[3] = renderable.height;

                    // Only the pan transform is applied to the sticker bounds, so the center found
                    // here ignores the sticker's own scale and rotation.
                    Matrix m = renderable.lastPanTransform();
                    m.mapPoints(pts);
                    nowLocation[0] = (pts[2] + pts[0]) / 2;
                    nowLocation[1] = (pts[3] + pts[1]) / 2;


                    // The picture's translation is measured as how far the view center moves under
                    // the display matrix.
                    float[] imageCentre = new float[2];
                    imageCentre[0] = width / 2;
                    imageCentre[1] = height / 2;
                    picView.getDisplayMatrix().mapPoints(imageCentre);
                    imageCentre[0] = imageCentre[0] - width / 2.0f;
                    imageCentre[1] = imageCentre[1] - height / 2.0f;
                    // Undoes the picture's transform in reverse order: remove the translation,
                    // rotate back by θ (360 - θ) about the view center, then divide by s about the
                    // same center.
                    Matrix ma = new Matrix();
                    ma.postTranslate(-imageCentre[0], -imageCentre[1]);
                    ma.postRotate(360 - imageLockRotate, width / 2.0f, height / 2.0f);
                    ma.postScale(1 / imageLockScale, 1 / imageLockScale, width / 2.0f, height / 2.0f);
                    ma.mapPoints(nowLocation);

                    ((ImageLockSticker) sticker).setLockPoint(nowLocation);

                }

            }
        }
    }

    /**
     * Regenerates the selected text sticker's bitmap and resizes the current sticker slot to
     * match. Does nothing when no text sticker is selected, and logs any error.
     */
    public void updateWatermarkSticker() {
        try {
            if (textSticker != null) {
                textSticker.updateBitmap();
                int bmWidth = textSticker.getWidth();
                int bmHeight = textSticker.getHeight();
                surfaceView.replaceCurrentStickerSize(bmWidth, bmHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the current sticker. For an image sticker, every remaining image sticker is also
     * deselected. A text sticker first releases its image and is forgotten as textSticker. Any
     * other sticker type is not removed. Touch capture is dropped on the next loop turn.
     */
    @Override
    public void editButtonClicked() {
        Sticker sticker = surfaceView.getCurRemoveSticker();
        if (sticker instanceof ImageLockSticker) {
            seletedSticker = (ImageLockSticker) sticker;
            surfaceView.removeCurSelectedSticker();
            seletedSticker = null;
            for (StickerItem stickerRenderable : surfaceView.getStickers()) {
                Sticker item = stickerRenderable.getSticker();
                if (item instanceof ImageLockSticker) {
                    ((ImageLockSticker) item).setIsSelect(false);
                }
            }
        } else if (sticker instanceof SmallTextSticker){
            if (sticker != null) {
                ((SmallTextSticker)sticker).releaseImage();
            }
            textSticker = null;
            surfaceView.removeCurSelectedSticker();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(false);
                invalidate();
            }
        });
        System.gc();
    }

    /**
     * Sets the panel's picture flag, then treats a tap on an image sticker as a toggle. If it was
     * already selected, selection is cancelled and touch is released; otherwise it becomes the
     * only selected sticker. A text sticker is remembered for double-tap editing.
     */
    @Override
    public void stickerSelected(final Sticker seletedItem) {

        panel = surfaceView.getImageTransformPanel();
        if (seletedItem instanceof ImageLockSticker){
            panel.setPicture(true);
        }else if (seletedItem instanceof SmallTextSticker){
            panel.setPicture(false);
        }
        surfaceView.selected();
        if (seletedItem instanceof ImageLockSticker) {
            seletedSticker = (ImageLockSticker) seletedItem;
            // Read before the loop below clears every selection flag, including this sticker's.
            boolean isSelect = seletedSticker.isSelect();

            for (StickerItem stickerRenderable : surfaceView.getStickers()) {
                Sticker sticker = stickerRenderable.getSticker();
                if (sticker instanceof ImageLockSticker) {
                    ImageLockSticker imageSticker = (ImageLockSticker) sticker;
                    imageSticker.setIsSelect(false);
                }
            }

            if (isSelect) {
                surfaceView.cancelSelected();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setTouchResult(false);
                    }
                });
            } else {
                seletedSticker.setIsSelect(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setTouchResult(true);
                    }
                });
            }

        } else {
            if (seletedItem instanceof SmallTextSticker) {
                textSticker = (SmallTextSticker) seletedItem;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setTouchResult(true);
                }
            });
        }
    }

    /**
     * Clears every image sticker's selection and releases touch capture 200 ms later rather than
     * at once.
     */
    @Override
    public void noStickerSelected() {
        for (StickerItem stickerRenderable : surfaceView.getStickers()) {
            Sticker item = stickerRenderable.getSticker();
            if (item instanceof ImageLockSticker) {
                ((ImageLockSticker) stickerRenderable.getSticker()).setIsSelect(false);
            }
        }
        surfaceView.cancelSelected();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(false);
            }
        }, 200);
    }

    /**
     * Opens the text editor only when the sticker under the double tap is the remembered text
     * sticker and an activity is attached.
     */
    @Override
    public void onDoubleClicked() {
        if (surfaceView != null && textSticker == surfaceView.getCurRemoveSticker()) {
            if (textSticker != null && activity != null) {
                activity.editTextSticker(textSticker.getTextDrawer());
            }
        }
    }

    /**
     * Tracks the sticker under the finger and switches the panel between picture and text mode.
     */
    @Override
    public void onImageDown(Sticker downItem) {
        panel = surfaceView.getImageTransformPanel();
        if (downItem instanceof ImageLockSticker) {
            seletedSticker = (ImageLockSticker) downItem;
            panel.setPicture(true);
        } else if (downItem instanceof SmallTextSticker) {
            panel.setPicture(false);
        }
    }

    /**
     * Once an image sticker has been released after a touch, it is marked moving, so from then on
     * it follows picture gestures. Its lock point is recomputed on the next loop turn from the
     * position it was dropped at.
     */
    @Override
    public void onStickerUpTouch(Sticker sticker) {
        if (sticker instanceof ImageLockSticker) {
            seletedSticker = (ImageLockSticker) sticker;
            seletedSticker.setMoving(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    upReview(seletedSticker);
                }
            });
        }
    }

    /**
     * Duplicates the selected image sticker while the panel is visible. panel must already be
     * cached by setStickerCopy, stickerSelected or onImageDown.
     */
    @Override
    public void copySticker() {
        if (panel.visible && seletedSticker != null) {
            addSticker(seletedSticker.getBitmap(), seletedSticker.getName());
        }
    }

    public void addSnapText(CharSequence charSequence) {
        dragSnapView.addSnapView(charSequence);
    }

    public void removeSelectSnap() {
        dragSnapView.removeSelectSnap();
    }

    /**
     * Passes the slider value straight to the snap view as its alpha.
     */
    public void setSnapAlpha(int progress) {
        dragSnapView.setSnapAlpha(progress);
    }
    public void showSnapView(){
        dragSnapView.setVisibility(View.VISIBLE);
    }
    public void hideSnapView(){
        dragSnapView.setVisibility(View.GONE);
    }

    public void setSnapListener(DragSnapView.SnapListener listener){
        dragSnapView.setSnapListener(listener);
    }

    public TemplateSquareActivity getActivity() {
        return activity;
    }

    public void setActivity(TemplateSquareActivity activity) {
        this.activity = activity;
    }

    public StickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Only swaps the reference; the callback and listener set up in iniView are not applied to the
     * new view.
     */
    public void setSurfaceView(MyStickerCanvasView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * Prefers the bitmap bgImage is showing, which may be a filtered result, and falls back to
     * bgBitmap when there is no drawable. Assumes bgImage holds a BitmapDrawable.
     */
    public Bitmap getBgBitmap() {

        BitmapDrawable drawable = (BitmapDrawable) bgImage.getDrawable();
        return drawable != null ? drawable.getBitmap() : bgBitmap;
    }

    public void setOnCenterListener(PicViewTouch.OnCenterListener listener) {
        if (picView != null) {
            picView.setOnCenterListener(listener);
        }
    }

    /**
     * Collects the round stickers first and removes them afterwards, so the list from getStickers
     * is not changed while it is being iterated.
     */
    public void removeRoundSticker() {
        List<StickerItem> stickerList = new ArrayList<>();
        for (StickerItem renderable : surfaceView.getStickers()) {
            Sticker sticker = renderable.getSticker();
            if (sticker instanceof RoundSticker) {
                stickerList.add(renderable);
            }
        }
        for (StickerItem renderable : stickerList) {
            surfaceView.removeSticker(renderable);
            surfaceView.setStickerRenderable(null);
            surfaceView.invalidate();
            invalidate();
        }
    }

    public void flipHor() {
        if (picView != null) {
            picView.flipHorizontal();
        }
    }

    public void flipVer() {
        if (picView != null) {
            picView.flipVertical();
        }
    }

    public void rotate() {
        if (picView != null) {
            picView.setRotate();
        }
    }

    /**
     * INVISIBLE keeps the mask's layout space, unlike the GONE used for the snap view.
     */
    public void showMaskView() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMaskView() {
        if (maskView != null) {
            maskView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the bitmap picView is drawing, which requires a picture to be loaded.
     */
    public Bitmap getBitmap() {
        Bitmap bmp = null;
        if (picView != null) {
            FastBitmapDrawable drawable = (FastBitmapDrawable) picView.getDrawable();
            bmp = drawable.getBitmap();
        }

        return bmp;
    }

    public void setSnapCenter(int height){
        if (dragSnapView != null) {
            dragSnapView.setCenter(height);
        }
    }

    public View getBaseImageView(){
        return picView;
    }

    public void setPicTouchVisible(int visible){
        picView.setVisibility(visible);
    }
    public int getPicTouchVisible(){
        return picView.getVisibility();
    }
    /**
     * Builds a new array on each call holding 0, 1, 1, 2, 3, 5, 8, 13, 21, 34, 55, where each
     * entry from index 3 is the sum of the two before it.
     */
    private int[] getFeibo(){
        int[] feibo = new int[11];
        feibo[0] = 0;
        feibo[2] = 1;
        feibo[1] = 1;
        for (int i=3;i<11;i++){
            feibo[i] = feibo[i-1]+feibo[i-2];
        }

        return feibo;
    }

    /**
     * Only the height is stored; w is not used.
     */
    public void setParentSize(int w, int h) {
        parentHeight = h;
    }

    /**
     * After a height change, moves every sticker down by getHeight()/2 - oldH and keeps its
     * top-left corner in view. A negative y is pushed to 0. If a sticker would overflow the
     * bottom, it is pulled up so its bottom edge meets the view's. For example, in a 1000 px view
     * a 200 px sticker at y=900 moves up 100 to y=800.
     */
    public void autoMove(int oldH){
        if (surfaceView.getStickersCount()>0){
            List<StickerItem> renderableList = surfaceView.getStickers();
            for (StickerItem renderable:renderableList){
                Sticker sticker = renderable.getSticker();
                float pts[] = {0, 0};
                renderable.lastPanTransform().postTranslate(0, getHeight()/2-oldH);
                renderable.lastPanTransform().mapPoints(pts);
                if (pts[1] < 0){
                    renderable.lastPanTransform().postTranslate(0,Math.abs(pts[1]));
                }else if(getHeight()*2/2-pts[1] < sticker.getHeight()){
                    renderable.lastPanTransform().postTranslate(0,-(sticker.getHeight()-(getHeight()*2/2-pts[1])));
                }
            }
            surfaceView.invalidate();
        }
    }

}
