/*
 * Runs a collage editing screen as one FrameLayout that stacks a background image, a collage of
 * photo cells and a sticker canvas, all taken from an inflated layout. The caller sets a
 * LayoutPuzzle with setPuzzle, then hands the photos to setImages, which gives each cell a decode
 * size and loads the cells one after another through recursionLayoutImage. When the last cell is
 * loaded, the collage is shown, and on the first load a default padding and background are
 * applied. Backgrounds come from a resource, an asset, a bitmap or a blurred copy of one of the
 * photos. getResultBitmap draws the background, the padded collage and the sticker layer into one
 * output bitmap. The view also receives the sticker canvas's selection and removal callbacks.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;
import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.StickerStateCallback;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.CollageView;
import mobi.alriro.newsticker.collagelib.FlurryAgentListener;
import mobi.alriro.newsticker.collagelib.ImageExtras;
import mobi.alriro.newsticker.collagelib.PuzzleExtras;
import mobi.alriro.newsticker.collagelib.SelectedLayout;
import mobi.alriro.newsticker.collagelib.core.ImageLayout;
import mobi.alriro.newsticker.collagelib.create.LayoutPuzzle;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.manager.CollageBgManager;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import mobi.alriro.squarequick.resource.res.ScaleRes;
import mobi.alriro.squarequick.widget.ImageLockSticker;

import nocrop.photoeditor.squarequick.R;

/**
 * Registers itself as the sticker canvas's StickerStateCallback in iniView, so sticker taps and
 * removals come back to the overrides near the end of the class.
 */
public class CollageOperationView extends FrameLayout implements StickerStateCallback {
    private CollageView collageView;
    private IgnoreRecycleImageView bgImageView;
    private MyStickerCanvasView surfaceView;
    private PuzzleExtras puzzleExtras;
    private LayoutPuzzle puzzle;
    /**
     * Stays true until the first onSizeChanged has sized this view; setPuzzle resizes the children
     * itself only once this is false.
     */
    private boolean isCreate = true;
    /**
     * While true, the end of recursionLayoutImage applies the default padding of 10 and the
     * default background, then clears this flag so later loads keep the user's settings.
     */
    private boolean isCreatePadding = true;
    /**
     * Photos last passed to setImages; setBlurBackground(int) and setBackground read the blur
     * source from this list by index.
     */
    private ArrayList<Uri> uriList;
    private Handler handler = new Handler();
    private int margin = 5;
    /**
     * Background bitmap held by this view; it is recycled before each replacement and in
     * onDestroy, so callers must not reuse a bitmap after passing it in.
     */
    private Bitmap bgBitmap;
    private boolean isShadow = false;
    /**
     * Chooses the higher set of quality multipliers in setImages when true and the lower set when
     * false.
     */
    private boolean ishighLayoutSize = true;
    /**
     * When false, setAllpadding still rescales the collage but does not pass the padding on to
     * collageView.
     */
    public boolean isUseCollagePadding = true;
    public int selectScaleBtnNum = 0;
    private ImageLockSticker seletedSticker;
    private DragSnapView dragSnapView;
    private BgImageRes bgImageRes;
    /**
     * Set by setBackground, then cleared once the first image load finishes and in onDestroy.
     */
    private BgImageRes curBgImageRes;
    /**
     * Padding in layout units, as last given to setAllpadding; it is turned into screen pixels
     * through CollageConfig.layout2screen wherever sizes are computed.
     */
    private float relativelyPadding;
    private float relativelyRound;
    /**
     * maxWidth is taken once from the configured screen width and is the base for every aspect
     * ratio in setRatio; maxHeight is recomputed on each size change.
     */
    private int maxWidth, maxHeight;
    private CollageLoadingListener collageLoadingListener;
    private CollageImageLoadingListener collageImageLoadingListener;

    public CollageOperationView(Context context) {
        super(context);
        iniView();
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Every child reference comes from this inflation, so it has to run before any other method.
     * It also starts the sticker renderer, and the default background is entry 0 of the background
     * manager.
     */
    private void iniView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_collage_operation, this, true);
        collageView = (CollageView) findViewById(R.id.collage_view);
        bgImageView = (IgnoreRecycleImageView) findViewById(R.id.bg_image);
        surfaceView = (MyStickerCanvasView) findViewById(R.id.surface_view);
        surfaceView.startRender();
        surfaceView.setStickerCallBack(this);
        surfaceView.setVisibility(View.VISIBLE);
        bgImageRes = (BgImageRes) CollageBgManager.getSingletManager(getContext()).getRes(0);
        // Events the collage view reports through this listener are received and dropped.
        collageView.setFlurryAgentListener(new FlurryAgentListener() {
            @Override
            public void logEvent(String key, Map<String, String> parameters) {

            }
        });
        dragSnapView = (DragSnapView) findViewById(R.id.drag_snap_view);
    }

    /**
     * Hides the collage until its images are loaded, since recursionLayoutImage makes it visible
     * again once the last cell has its bitmap.
     */
    public void setPuzzle(LayoutPuzzle puzzle) {
        this.puzzle = puzzle;
        collageView.setVisibility(View.INVISIBLE);
        collageView.setLayoutPuzzle(puzzle);
        puzzleExtras = puzzle.getPuzzleExtras();
        // Only after the first size change: the view is resized to the configured screen size, and
        // the background and collage become squares one screen width wide.
        if (!isCreate) {
            CollageConfig config = CollageConfig.getSingleton();
            FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = (int) config.getScreenWidth();
            params.height = (int) config.getScreenHeight();
            RelativeLayout.LayoutParams bgImageParams = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
            bgImageParams.width = (int) config.getScreenWidth();
            bgImageParams.height = (int) config.getScreenWidth();
            RelativeLayout.LayoutParams collageParams = (RelativeLayout.LayoutParams) collageView.getLayoutParams();
            collageParams.width = (int) config.getScreenWidth();
            collageParams.height = (int) config.getScreenWidth();
            requestLayout();
            // Waits 200 ms so the new layout has been measured before the stored padding is
            // applied, because setAllpadding divides by the current child widths and heights.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAllpadding(relativelyPadding);
                }
            }, 200);
        }
        // Reapplies a non-zero corner rounding from the collage to the new puzzle, which also
        // stores it for getLayoutRound.
        if (collageView.getLayoutRoundScale() != 0) {
            setLayoutRound(collageView.getLayoutRoundScale());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int adHeight = (int) getResources().getDimension(mobi.alriro.newsticker.R.dimen.ad_height);
        int softKeyHeight = 0;
        if (ScreenInfoUtil.HasSoftKeys(getContext())) {
            softKeyHeight = ScreenInfoUtil.dip2px(getContext(), 50);
        }
        if (SysConfig.isMinScreen()) {
            maxHeight = ScreenInfoUtil.screenHeight(getContext()) - ScreenInfoUtil.dip2px(getContext(), 153) - adHeight;
        } else {
            maxHeight = ScreenInfoUtil.screenHeight(getContext()) - ScreenInfoUtil.dip2px(getContext(), 190) - adHeight;
        }
        maxHeight = maxHeight - softKeyHeight;
        // Only on the first call: fixes maxWidth and sizes this view to the configured screen.
        // After that, sizes come from setRatio and setPuzzle.
        if (isCreate) {
            CollageConfig config = CollageConfig.getSingleton();
            maxWidth = (int) config.getScreenWidth();
            FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = (int) config.getScreenWidth();
            params.height = (int) config.getScreenHeight();
            setLayoutParams(params);
            isCreate = false;
        }
    }

    //设置背景图
    public void setBgBitmap(int resid) {
        Bitmap bitmap = BitmapUtil.getImageFromResourceFile(getResources(), resid);
        setBgBitmap(bitmap);
    }

    /**
     * After an OutOfMemoryError, the load is retried once through the overload that takes 2. A
     * second failure is not caught.
     */
    public void setBgBitmap(String assetsPath) {
        Bitmap bitmap;
        try {
            bitmap = BitmapUtil.getImageFromAssetsFile(getResources(), assetsPath);
        } catch (OutOfMemoryError e) {
            bitmap = BitmapUtil.getImageFromAssetsFile(getResources(), assetsPath, 2);
        }
        setBgBitmap(bitmap);
    }

    /**
     * Recycles the previous background before showing the new one and taking ownership of it.
     */
    public void setBgBitmap(Bitmap bitmap) {
        recycleBackground();
        bgImageView.setImageBitmap(bitmap);
        bgBitmap = bitmap;
    }

    /**
     * Returns the bitmap the image view is showing, and falls back to the stored field only when
     * the view has no drawable.
     */
    public Bitmap getBgBitmap() {
        BitmapDrawable bgDrawable = (BitmapDrawable) bgImageView.getDrawable();
        return bgDrawable != null ? bgDrawable.getBitmap() : bgBitmap;
    }

    public void rotationSelectLayout() {
        collageView.rotationLayout();
    }

    public void flipHorizontal() {
        collageView.flipHorizontal();
    }

    public void flipVertical() {
        collageView.flipVertical();
    }

    public void imageZoomOut() {
        collageView.imageZoomOut();
    }

    public void imageZoomIn() {
        collageView.imageZoomIn();
    }

    public boolean isCreatePadding() {
        return isCreatePadding;
    }

    public void setIsCreatePadding(boolean isCreatePadding) {
        this.isCreatePadding = isCreatePadding;
    }

    /**
     * Does nothing unless a layout and a cell within it are selected. The URI is stored along with
     * the bitmap so the cell knows its source.
     */
    public void setSelectedLayoutImage(Bitmap bitmap, Uri uri) {
        SelectedLayout selectedLayout = collageView.getSelectedLayout();
        if (selectedLayout != null) {
            ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.setImageBitmap(bitmap);
                imageLayout.setOriImageUri(uri);
            }
        }
    }

    public void setSelectedEditListener(CollageView.SelectedEditListener selectedEditListener) {
        collageView.setSelectedEditListener(selectedEditListener);
    }

    /**
     * Each cell's bitmap is detached from its layout before it is recycled, so no cell is left
     * holding a recycled bitmap. The background and the stored resource are then released.
     */
    public void onDestroy() {
        if (puzzle != null) {
            List<ImageLayout> imageLayoutList = puzzle.getImageLayouts();
            for (ImageLayout imageLayout : imageLayoutList) {
                Bitmap srcBitmap = imageLayout.getmBitmap();
                imageLayout.setImageBitmap(null);
                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
            }
        }
        recycleBackground();
        curBgImageRes = null;
    }

    /**
     * Sizes the background and this view to the chosen aspect ratio from maxWidth, so it needs the
     * first onSizeChanged to have run. With maxWidth 1080, INS_45 gives 864 x 1080, TWITTER gives
     * 1080 x 540 and COVER gives 1080 x 399.
     */
    public void setRatio(ScaleRes.ScaleType scaleType) {
        RelativeLayout.LayoutParams bgImageParams = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        switch (scaleType) {
            case INS_11:
                bgImageParams.height = maxWidth;
                bgImageParams.width = maxWidth;
                params.height = maxWidth;
                params.width = maxWidth;
                break;
            case INS_45:
                bgImageParams.height = maxWidth;
                bgImageParams.width = (int) (maxWidth * 4f / 5);
                params.height = maxWidth;
                params.width = (int) (maxWidth * 4f / 5);
                break;
            case TWITTER:
                bgImageParams.height = maxWidth / 2;
                bgImageParams.width = maxWidth;
                params.height = maxWidth / 2;
                params.width = maxWidth;
                break;
            case YOUTUBE:
                bgImageParams.height = (int) (maxWidth * 9f / 16);
                bgImageParams.width = maxWidth;
                params.height = (int) (maxWidth * 9f / 16);
                params.width = maxWidth;
                break;
            case PINTEREST:
                bgImageParams.height = maxWidth;
                bgImageParams.width = (int) (maxWidth * 2f / 3);
                params.height = maxWidth;
                params.width = (int) (maxWidth * 2f / 3);
                break;
            case COVER:
                bgImageParams.height = (int) (maxWidth * 315f / 851);
                bgImageParams.width = maxWidth;
                params.height = (int) (maxWidth * 315f / 851);
                params.width = maxWidth;
                break;
            default:
                break;
        }
        // Rescales the collage by the ratio of the new background size to the collage's current
        // size plus the layout padding on both sides. Any other scale type leaves the sizes as
        // they were but still applies this rescale.
        collageView.scalingToY(bgImageParams.height / (collageView.getHeight() + collageView.getPaddingLayout() * 2));
        collageView.scalingToX(bgImageParams.width / (collageView.getWidth() + collageView.getPaddingLayout() * 2));
        requestLayout();
    }

    /**
     * Clears the selection of the current image stickers so only the new sticker is selected. Any
     * exception is printed and swallowed.
     */
    public void addSticker(Bitmap resBitmap) {
        try {
            for (StickerRenderable stickerRenderable : surfaceView.getStickers()) {
                Sticker sticker = stickerRenderable.getSticker();
                if (sticker instanceof ImageLockSticker) {
                    ImageLockSticker mImageSticker = (ImageLockSticker) sticker;
                    mImageSticker.setIsSelect(false);
                }
            }
            ImageLockSticker newSticker = new ImageLockSticker(getWidth());
            newSticker.setIsSelect(true);
            // Draws the source into a new ARGB_8888 bitmap with filtering, then recycles the
            // source, so the caller's bitmap cannot be used after this call.
            Bitmap b = Bitmap.createBitmap(resBitmap.getWidth(), resBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(resBitmap, 0, 0, null);
            if (resBitmap != null && !resBitmap.isRecycled()) {
                resBitmap.recycle();
            }

            newSticker.setBitmap(b);
            // Scales the sticker so its height is a fixed share of the screen width. On a 1080 px
            // screen that is not a min screen, a sticker 540 px tall gets (1080 / 4) / 540 = 0.5.
            float scale;
            if (SysConfig.isMinScreen()) {
                scale = ((float) ScreenInfoUtil.screenWidth(getContext()) / 2.5f) / newSticker.getHeight();
            } else {
                scale = ((float) ScreenInfoUtil.screenWidth(getContext()) / 4f) / newSticker.getHeight();
            }
            seletedSticker = newSticker;
            Matrix srcTransform = new Matrix();
            Matrix panTransform = new Matrix();
            Matrix scaleTransform = new Matrix();

            scaleTransform.postScale(scale, scale);
            // Places the new sticker at one third of the view's width and height, or at one fifth
            // on min screens.
            if (SysConfig.isMinScreen()) {
                panTransform.postTranslate(getWidth() / 5f, getHeight() / 5f);
            } else {
                panTransform.postTranslate(getWidth() / 3f, getHeight() / 3f);
            }
            surfaceView.addSticker(newSticker, srcTransform, panTransform, scaleTransform);
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            surfaceView.onShow();
            surfaceView.selected();
            // Focus, selection and touch state are posted so they run after the canvas has
            // finished handling the new sticker.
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
        }
    }

    /**
     * Each OutOfMemoryError halves both sides and tries again: full size in ARGB_8888, half in
     * ARGB_8888, then a quarter and an eighth in ARGB_4444. A 2000 px request can end up at 1000,
     * 500 or 250. The reduced width and height are used for all the drawing that follows.
     */
    public Bitmap getResultBitmap(int width, int height) {
        Bitmap resultBitmap = null;
        try {
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            try {
                width /= 2;
                height /= 2;
                resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                try {
                    width /= 2;
                    height /= 2;
                    resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e2) {
                    try {
                        width /= 2;
                        height /= 2;
                        resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
        Canvas canvas = new Canvas(resultBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //改成透明的底
        canvas.drawColor(Color.alpha(0));
        // The background is stretched over the whole output, whatever its own size.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), null);
        }
        float paddingLayout = collageView.getPaddingLayout();

        // Shrinks the collage by the padding on each side, relative to the on-screen background.
        // With a 1000 px background and a converted padding of 10, the factor is 980/1000 = 0.98.
        float scaleX = (bgImageView.getWidth() - CollageConfig.getSingleton().layout2screen(relativelyPadding) * 2) / (float) bgImageView.getWidth();
        float scaleY = (bgImageView.getHeight() - CollageConfig.getSingleton().layout2screen(relativelyPadding) * 2) / (float) bgImageView.getHeight();
        canvas.save();
        // Scaling about the center shrinks the collage by the same padding on every side, so the
        // background shows evenly around it. restore() keeps the sticker layer below from being
        // scaled.
        canvas.scale(scaleX, scaleY, resultBitmap.getWidth() / 2f, resultBitmap.getHeight() / 2f);
        collageView.getResultBitmap(canvas, width, height);
        canvas.restore();
        // The sticker layer is stretched over the full output. Recycling it is posted to the
        // handler, so it happens only after this method has returned.
        if (getStickerCount() != 0) {
            final Bitmap stickerBitmap = surfaceView.getResultBitmap();
            Rect srcRect = new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
            Rect desRect = new Rect(0, 0, width, height);
            canvas.drawBitmap(stickerBitmap, srcRect, desRect, null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stickerBitmap.isRecycled()) {
                        stickerBitmap.recycle();
                    }
                }
            });
        }
        return resultBitmap;
    }

    /**
     * Reports zero when there is no sticker canvas, so callers can use it without checking for
     * one.
     */
    public int getStickerCount() {
        if (surfaceView != null) {
            return surfaceView.getStickersCount();
        }
        return 0;
    }

    /**
     * 需要设置好容器实际宽,高后,在设置padding才准确
     */
    public void setAllpadding(float padding) {
        // Stores the padding first, so getPaddingLayout and useCollagePadding see it even when
        // isUseCollagePadding is false.
        relativelyPadding = padding;
        CollageConfig config = CollageConfig.getSingleton();
        if (isUseCollagePadding) {
            collageView.setAllpadding(padding);
        }
        // The collage is scaled to fill the background less the padding on each side. A 1080 px
        // background with padding converting to 20 px gives a target of 1040, which is a factor of
        // 1040 / 1080 ≈ 0.963 for a 1080 px collage.
        float targetW = bgImageView.getWidth() - config.layout2screen(padding) * 2;
        float targetH = bgImageView.getHeight() - config.layout2screen(padding) * 2;
        float srcW = collageView.getWidth();
        float srcH = collageView.getHeight();
        float scalingToX = targetW / srcW;
        float scalingToY = targetH / srcH;
        collageView.scalingToX(scalingToX);
        collageView.scalingToY(scalingToY);
        int newPadding = (int) config.layout2screen(padding);
        requestLayout();
    }

    /**
     * Keeps the value so getLayoutRound can return it without asking the collage.
     */
    public void setLayoutRound(float layoutRound) {
        collageView.setLayoutRound(layoutRound);
        relativelyRound = layoutRound;
    }

    public float getLayoutRound() {
        return relativelyRound;
    }

    public float getPaddingLayout() {
        return relativelyPadding;
    }

    /**
     * The listener from setCollageLoadingListener must be set before this is called. Nothing
     * happens when no photos have been given. The chosen photo is decoded at 400, cropped to a 400
     * x 400 center, blurred with radius 18 and overlaid with white at alpha 51 of 255, which is
     * 20%.
     */
    public void setBlurBackground(int position) {
        if (uriList != null && uriList.size() > 0) {
            collageLoadingListener.startLoading();
            AsyncBitmapCrop23 task = new AsyncBitmapCrop23();
            task.setData(getContext(), uriList.get(position), 400);
            task.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    // endLoading is called once the load finishes, whether or not a bitmap has
                    // been received.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The old background is recycled only once a new bitmap has arrived, so a
                        // failed decode leaves the current background in place.
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                            bgBitmap = null;
                        }
                        Bitmap cropBitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, 400, 400);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        try {
                            // If the blur throws, the field is set to null and the image view is
                            // cleared by the setImageBitmap call that follows.
                            bgBitmap = FastBlurFilter.blur(cropBitmap, 18, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bgBitmap = null;
                        }
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            Canvas canvas = new Canvas(bgBitmap);
                            canvas.drawColor(Color.argb(51, 255, 255, 255));
                        }
                        bgImageView.setImageBitmap(bgBitmap);
                    }
                    collageLoadingListener.endLoading();
                }
            });
            task.execute();
        }
    }

    /**
     * Follows the same decode, crop, blur and tint path as setBlurBackground(int), but for the
     * given URI. A null URI skips everything, including the loading callbacks.
     */
    public void setBlurBackground(Uri uri) {
        if (uri != null) {
            collageLoadingListener.startLoading();
            AsyncBitmapCrop23 task = new AsyncBitmapCrop23();
            task.setData(getContext(), uri, 400);
            task.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                            bgBitmap = null;
                        }
                        Bitmap cropBitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, 400, 400);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        try {
                            bgBitmap = FastBlurFilter.blur(cropBitmap, 18, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bgBitmap = null;
                        }
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            Canvas canvas = new Canvas(bgBitmap);
                            canvas.drawColor(Color.argb(51, 255, 255, 255));
                        }
                        bgImageView.setImageBitmap(bgBitmap);
                    }
                    collageLoadingListener.endLoading();
                }
            });
            task.execute();
        }
    }

    private void recycleBackground() {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    /**
     * Remembers the resource. When its name equals the blur string resource, the first photo is
     * blurred; otherwise the resource's local bitmap is shown.
     */
    public void setBackground(BgImageRes bgImageRes) {
        this.bgImageRes = bgImageRes;
        curBgImageRes = bgImageRes;
        if (bgImageRes.getName().equals(getResources().getString(R.string.blur))) {
            setBlurBackground(0);
        } else {
            Bitmap bitmap = bgImageRes.getLocalImageBitmap();
            setBgBitmap(bitmap);
        }
    }

    public LayoutPuzzle getPuzzle() {
        return puzzle;
    }

    public void setIsHighLayoutSize(boolean isHigh) {
        ishighLayoutSize = isHigh;
    }

    /**
     * Plays the hide animation and hides the canvas only when it holds stickers; showStickerView
     * shows it again without a condition.
     */
    public void hideStickerView() {
        if (getStickerCount() > 0) {
            Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_bar_anim);
            surfaceView.clearAnimation();
            surfaceView.setAnimation(hideAnim);
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    public void showStickerView() {
        surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the padding off the collage itself but keeps relativelyPadding, so useCollagePadding
     * can put it back.
     */
    public void nonuseCollagePadding() {
        isUseCollagePadding = false;
        collageView.setAllpadding(0);
        requestLayout();
        collageView.requestLayout();
    }

    public void useCollagePadding() {
        isUseCollagePadding = true;
        collageView.setAllpadding(relativelyPadding);
        requestLayout();
        collageView.requestLayout();
    }

    public void setCollageLoadingListener(CollageLoadingListener collageLoadingListener) {
        this.collageLoadingListener = collageLoadingListener;
    }

    public void setCollageImageLoadingListener(CollageImageLoadingListener collageImageLoadingListener) {
        this.collageImageLoadingListener = collageImageLoadingListener;
    }

    public void setSeletLayoutColor(int color) {
        collageView.setSeletLayoutColor(color);
    }

    public void cancelSelectLayout() {
        collageView.cancelSelectLayout();
    }

    public SelectedLayout getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    /**
     * Starts both loading callbacks. The matching stop and end calls come from
     * recursionLayoutImage after the last cell is loaded.
     */
    public void setImages(ArrayList<Uri> uriList) {
        this.uriList = uriList;
        if (collageImageLoadingListener != null) {
            collageImageLoadingListener.startCollageImageLoad();
        }
        if (collageLoadingListener != null) {
            collageLoadingListener.startLoading();
        }
        // The blur photo number is 1-based, so it is turned into an index and bounds-checked. This
        // blur uses a decode size of 300 and radius 16 with no white overlay, and it does not
        // touch the loading listener.
        if (puzzleExtras != null && puzzleExtras.isBlurBackground()) {
            final int id = puzzleExtras.getBlurImageNumber() - 1;
            if (id >= 0 && id < uriList.size()) {
                AsyncBitmapCrop23 task = new AsyncBitmapCrop23();
                task.setData(getContext(), uriList.get(id), 300);
                task.setOnBitmapCropListener(new OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                            Bitmap cropBitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, 300, 300);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            bgBitmap = FastBlurFilter.blur(cropBitmap, 16, true);
                            bgImageView.setImageBitmap(bgBitmap);
                        }
                    }
                });
                task.execute();
            }
        }
        // Adds up the longer side of every cell, so the decode budget below can be shared out in
        // proportion to cell size.
        RectF rectF = new RectF();
        float layoutSizeSum = 0;
        for (ImageLayout imageLayout : puzzle.getImageLayouts()) {
            imageLayout.getLocationRect(rectF);
            layoutSizeSum += Math.max(rectF.width(), rectF.height());
        }
        int imageQuality;
        // Picks a total pixel budget from the base quality. Fewer cells get a smaller share, and
        // bigger memory classes raise it. With a base of 1000 and four cells, the high setting
        // gives 850, or 1360 on a large-memory device. When both memory flags are set, the middle
        // multiplier wins.
        if (ishighLayoutSize) {
            if (puzzle.getImageLayouts().size() <= 3) {
                imageQuality = Math.round(SysConfig.getCollageImageQuality() * 0.7f);
            } else if (puzzle.getImageLayouts().size() == 4) {
                imageQuality = Math.round(SysConfig.getCollageImageQuality() * 0.85f);
            } else {
                imageQuality = SysConfig.getCollageImageQuality();
            }
            if (SquareQuickApplication.isMiddleMemoryDevice) {
                imageQuality = (int) (imageQuality * 1.2f);
            } else if (SquareQuickApplication.islargeMemoryDevice) {
                imageQuality = (int) (imageQuality * 1.6f);
            }
        } else {
            if (puzzle.getImageLayouts().size() <= 3) {
                imageQuality = Math.round(SysConfig.getCollageImageQuality() * 0.55f);
            } else if (puzzle.getImageLayouts().size() == 4) {
                imageQuality = Math.round(SysConfig.getCollageImageQuality() * 0.65f);
            } else {
                imageQuality = Math.round(SysConfig.getCollageImageQuality() * 0.75f);
            }
            if (SquareQuickApplication.isMiddleMemoryDevice) {
                imageQuality = (int) (imageQuality * 1f);
            } else if (SquareQuickApplication.islargeMemoryDevice) {
                imageQuality = (int) (imageQuality * 1.4f);
            }
        }

        // Gives each cell a decode size equal to its longer side times budget / sum. With a budget
        // of 1360 and a sum of 2000, a cell with a 500 px longer side gets 340.
        float imageQualityScale = imageQuality / layoutSizeSum;
        int index = 0;
        List<Uri> list = new ArrayList<>();
        for (ImageLayout imageLayout : puzzle.getImageLayouts()) {
            ImageExtras extras = imageLayout.getImageExtras();
            // The image order is 1-based. Cells without one take the next number from a counter
            // that only counts such cells. Orders past the end of the photo list add nothing, so
            // the list can be shorter than the number of cells.
            int order = extras.getImageOrder() - 1;
            if (order < 0) {
                order = index++;
            }
            if (order < uriList.size()) {
                list.add(uriList.get(order));
            }
            imageLayout.getLocationRect(rectF);
            imageLayout.setImageSize((int) ((Math.max(rectF.width(), rectF.height()) * imageQualityScale)));
        }
        recursionLayoutImage(0, 0, puzzle.getImageLayouts(), list);
    }

    /**
     * Loads one cell per async task and starts the next load from the callback, so decodes run one
     * at a time in cell order. The URI list must have at least one entry whenever the layout list
     * does. The photo index wraps to 0 after the last URI, so with 3 photos and 5 cells the cells
     * get photos 0, 1, 2, 0, 1.
     */
    public void recursionLayoutImage(final int index, final int imgIndex, final List<ImageLayout> layoutList, final List<Uri> uriList) {
        if (index < layoutList.size()) {
            AsyncBitmapCrop23 task = new AsyncBitmapCrop23();
            final ImageLayout imageLayout = layoutList.get(index);
            task.setData(getContext(), uriList.get(imgIndex), imageLayout.getImageSize());
            task.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    ImageExtras extras = imageLayout.getImageExtras();
                    // A null or recycled result, or a cell without extras, leaves that cell empty,
                    // but the chain still goes on to the next cell.
                    if (bitmap != null && extras != null && !bitmap.isRecycled()) {
                        // Applies the flips stored in the cell's extras before the bitmap is
                        // handed to the cell.
                        if (extras.isFlipHorizontal()) {
                            bitmap = BitmapUtil.FlipHorizontal(bitmap, true);
                        }
                        if (extras.isFlipVertical()) {
                            bitmap = BitmapUtil.FlipVertical(bitmap, true);
                        }
                        imageLayout.setOriImageUri(uriList.get(imgIndex));
                        imageLayout.setImageBitmap(bitmap);
                        System.gc();
                    }
                    recursionLayoutImage(index + 1, (imgIndex < uriList.size() - 1) ? imgIndex + 1 : 0, layoutList, uriList);
                }
            });
            task.execute();
        } else {
            // Runs once every cell has been tried. It shows the collage, applies the first-time
            // padding and background just once, and closes the loading states opened in setImages.
            collageView.setVisibility(View.VISIBLE);
            if (isCreatePadding) {
                setAllpadding(10f);
                isCreatePadding = false;
                setBackground(bgImageRes);
                curBgImageRes = null;
            }

            if (collageImageLoadingListener != null) {
                collageImageLoadingListener.stopCollageImageLoad();
            }
            if (collageLoadingListener != null) {
                collageLoadingListener.endLoading();
            }
        }
    }


    @Override
    public void stickerSelected(Sticker selectedItem) {
        if (selectedItem instanceof ImageLockSticker) {
            seletedSticker = (ImageLockSticker) selectedItem;
            boolean isSelect = seletedSticker.isSelect();
            for (StickerRenderable stickerRenderable : surfaceView.getStickers()) {
                Sticker sticker = stickerRenderable.getSticker();
                if (sticker instanceof ImageLockSticker) {
                    ImageLockSticker mImageSticker = (ImageLockSticker) sticker;
                    mImageSticker.setIsSelect(false);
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
        }
    }

    @Override
    public void editButtonClicked() {
        Sticker removeSticker = surfaceView.getCurRemoveSticker();
        if (removeSticker instanceof ImageLockSticker) {
            seletedSticker = (ImageLockSticker) removeSticker;
            surfaceView.removeCurSelectedSticker();
            seletedSticker = null;
            for (StickerRenderable stickerRenderable : surfaceView.getStickers()) {
                Sticker sticker = stickerRenderable.getSticker();
                if (sticker instanceof ImageLockSticker) {
                    ImageLockSticker mImageSticker = (ImageLockSticker) sticker;
                    mImageSticker.setIsSelect(false);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(false);
                surfaceView.invalidate();
            }
        });
        System.gc();
    }

    @Override
    public void noStickerSelected() {
        for (StickerRenderable stickerRenderable : surfaceView.getStickers()) {
            Sticker sticker = stickerRenderable.getSticker();
            if (sticker instanceof ImageLockSticker) {
                ImageLockSticker mImageSticker = (ImageLockSticker) stickerRenderable.getSticker();
                mImageSticker.setIsSelect(false);
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(false);
            }
        }, 200);
    }

    @Override
    public void onImageDown(Sticker downItem) {
    }

    @Override
    public void onDoubleClicked() {

    }

    /**
     * Moves every sticker vertically by half the view height minus the given height. Each sticker
     * is then clamped so its origin stays at or below the top and its origin plus its height stays
     * at or above the bottom. With a 1000 px view and a height of 300, stickers move down 200. An
     * origin at 900 on a sticker 200 tall is then pulled up 100, to 800.
     */
    public void autoMove(int height) {
        if (surfaceView.getStickersCount() > 0) {
            float[] src;
            for (StickerRenderable stickerRenderable : surfaceView.getStickers()) {
                Sticker sticker = stickerRenderable.getSticker();
                src = new float[]{0f, 0f};
                stickerRenderable.lastPanTransform().postTranslate(0, getHeight() / 2 - height);
                stickerRenderable.lastPanTransform().mapPoints(src);
                if (src[1] < 0) {
                    stickerRenderable.lastPanTransform().postTranslate(0, Math.abs(src[1]));
                } else if (getHeight() * 2 / 2 - src[1] < sticker.getHeight()) {
                    stickerRenderable.lastPanTransform().postTranslate(0, -(sticker.getHeight() - (getHeight() * 2 / 2 - src[1])));
                }
            }
        }
    }

    /**
     * Brackets long loads. startLoading and endLoading are called in pairs by setImages with
     * recursionLayoutImage, and by each setBlurBackground overload.
     */
    public interface CollageLoadingListener {
        void startLoading();

        void endLoading();
    }
}
