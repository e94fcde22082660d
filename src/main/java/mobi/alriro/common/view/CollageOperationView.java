/*
 * Runs a photo collage editor inside one FrameLayout: it inflates a CollageView grid, a background
 * image, a single-picture view, a shadow background and a sticker canvas, and sizes them together.
 * CropTask decodes Uris one at a time, each finish callback starting the next, either into grid
 * cells (setPuzzle, then setImages, bindPuzzleImages or loadDiyImagesChain) or as free photo
 * stickers (setdiyimgs or setUriList, loadImageAt, addPuzzleImage, addDiySticker). Background
 * setters share bgBitmap, blurIndex and the blur cache, and renderResultBitmap layers background,
 * shadow, grid and stickers into one export bitmap. As the sticker canvas callback it tracks
 * selected stickers and forwards events to the listeners.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BlurUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.bean.Frambean;
import midatix.github.com.base_libs.crop.BitmapCropCallback;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.crop.BitmapUtils;
import midatix.github.com.base_libs.crop.CropTask;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.touch.PositionListener;
import midatix.github.com.base_libs.touch.TransformListener;

import app.background.BgItem;
import app.collage.download.ResourceDownloader;
import base.lib.common.core.bitmap.BitmapLoader;
import com.common.log.LogUtil;
import nocrop.photoeditor.squarequick.R;
import mobi.alriro.common.widget.TextStickerItem;
import mobi.alriro.common.widget.adapter.BrushColorAdapter;
import app.loading.CollageLoadingListener;
import app.pattern.PatternBean;
import app.pattern.PatternRenderer;
import app.sticker.touch.StickerTouchView;

import com.example.module_gallery.GalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import mobi.alriro.common.utils.UriBitmapItem;
import mobi.alriro.common.utils.RandomPosition;
import mobi.alriro.module_bgview.newbgview.PatternBackground;
import mobi.alriro.module_collage.CollageView;
import mobi.alriro.module_collage.util.CollageTemplateParams;
import mobi.alriro.module_collage.layout.ImageExtras;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.module_collage.layoutitem.PuzzleImageView;
import mobi.alriro.module_collage.layout.image.ShapeImageLayout;
import mobi.alriro.module_collage.layout.puzzle.LayoutItem;
import mobi.alriro.module_collage.view.ShadowBackgroundView;
import mobi.alriro.module_gpuimage.lib.filter.gpu.AsyncGPUFilter23;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.newsticker.frame.FrameBanners;
import mobi.alriro.textsticker.newText.view.StickerTextView;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

public class CollageOperationView extends FrameLayout implements TransformListener, PositionListener {
    /**
     * Placement template for free photo stickers, filled by shuffleRandomPositions. addPuzzleImage
     * reads the entry at each image's index, so every loaded index has to fall inside this array.
     */
    RandomPosition[] randomPositions;
    private TextStickerListener textStickerListener;
    private CollageView collageView;
    private LayoutItem puzzle;
    /**
     * Decoded images paired with their Uris. loadImageAt and loadDiyImagesChain append to it,
     * setImages reuses it only when it holds every requested Uri, and onStickerDeleted clears the
     * bitmaps of deleted photos and replaces the list.
     */
    public ArrayList<UriBitmapItem> bitmaps;
    private BlurBgChangeListener blurBgChangeListener;
    private int bgColor;
    /**
     * Most recent blur result from the blur setters, also the value passed to
     * BlurBgChangeListener.
     */
    public Bitmap blurBitmap;
    private TextStickerDoubleClickListener textDoubleClickListener;
    private MaskView maskView;
    /**
     * Set by onStickerSelected for stickers that are neither TextStickerItem nor
     * ShadowBitmapSticker, and by onTextUnselected for any item it hands to textStickerListener;
     * onStickerDeleted clears it.
     */
    private Sticker selectedBeSticker;
    /**
     * Set only by onStickerMoved for plain stickers and returned by getselectsticker;
     * onCanvasCleared clears it.
     */
    private Sticker selectedPlainSticker;
    /**
     * Lets onSizeChanged pin this view to the ScreenScale show size once; without it, the
     * setLayoutParams call there would repeat on every size change that call causes.
     */
    private boolean sizeInitPending = true;
    private ShadowBackgroundView shadowBackgroundView;
    private boolean pendingFirstLoad = true;
    /**
     * Values recorded by each add-sticker method: addStickerWithMatrix reuses lastMirrored and
     * pendingTag, and onPosition passes lastMirrored, lastMode and pendingTag to the copy it adds.
     */
    float touchX;
    float touchY;
    boolean lastMirrored;
    int lastMode;
    String pendingTag;
    /**
     * Created with the constructing thread's looper; posting setTouchResult and invalidate calls
     * through it runs them after the current touch or layout message has finished.
     */
    private Handler handler = new Handler();
    private Uri bguri;

    /**
     * Static, so shared by every instance: loadImageAt overwrites imageWidth and imageHeight with
     * each decoded bitmap's size, and addDiySticker multiplies its sticker scale by diyScale.
     */
    public static float imageWidth = 1.0f;
    public static float imageHeight = 1.0f;
    public static float diyScale = 1.0f;
    PatternRenderer patternRenderer;
    /**
     * Background shown in place of bgImageView after setOnePicVisible(true); renderResultBitmap
     * then takes the output aspect ratio from its bitmap, so its drawable must be a
     * BitmapDrawable.
     */
    private ImageView onePicView;

    public interface TextStickerDoubleClickListener {
        void onTextStickerDoubleClick(StickerItem stickerItem);     //双击文字贴纸
    }

    public void setOnTextStickerDoubleClick(TextStickerDoubleClickListener listener) {
        textDoubleClickListener = listener;
    }

    public void setTextStickerInterface(TextStickerListener listener) {
        textStickerListener = listener;
    }

    public void setDottedLine(boolean showLine) {
    }

    /**
     * Resizes the grid for a border width. Both sides shrink by 4 × progress on the shorter side
     * and by that inset times the aspect ratio on the longer side, giving AppHelper.layoutWidth
     * and layoutHeight. The ratio of that target to collageView's current size is then applied
     * either through layout scale and real LayoutParams (layoutScaleMode) or by scaling
     * collageView and shadowBackgroundView as drawn views.
     */
    public void setLayoutProgress(float progress, boolean showline) {

        LogUtil.log("progress " + progress);
        //布局的间隙和边框
        marginLayout = progress;
        //设定布局的区域大小
        ScreenScale screenScale = ScreenScale.getInstance();
        //定义外框的宽度和高度
        AppHelper.layoutWidth = 0;
        AppHelper.layoutHeight = 0;
        //适配屏幕的外框模式 初始的大小为长度或者高度
        if (screenScale.getShowWidth() == screenScale.getShowHeight()) {
            //白边和间隙
            AppHelper.layoutWidth = screenScale.getShowWidth() - progress * 4;
            // Square area: 1080 × 1080 with progress 10 becomes 1040 × 1040.
            AppHelper.layoutHeight = screenScale.getShowHeight() - progress * 4;
        } else if (screenScale.getShowWidth() < screenScale.getShowHeight()) {
            // Portrait area: the height inset grows by the aspect ratio, so 1000 × 2000 with
            // progress 10 becomes 960 × 1920 and keeps the 1:2 shape.
            AppHelper.layoutWidth = screenScale.getShowWidth() - progress * 4;
            AppHelper.layoutHeight = screenScale.getShowHeight() - progress * 4 * (screenScale.getShowHeight() / screenScale.getShowWidth());
        } else {
            // Landscape area mirrors the portrait case with width and height swapped.
            AppHelper.layoutHeight = screenScale.getShowHeight() - progress * 4;
            AppHelper.layoutWidth = screenScale.getShowWidth() - progress * 4 * (screenScale.getShowWidth() / screenScale.getShowHeight());
        }
        //默认宽高
        float widthtmp = collageView.getLayoutParams().width > 0 ? collageView.getLayoutParams().width : collageView.getWidth();
        // A fixed LayoutParams size is preferred; MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so those fall back to the measured size.
        float heighttmp = collageView.getLayoutParams().height > 0 ? collageView.getLayoutParams().height : collageView.getHeight();
        //微调缩放
        float wdiffs = (AppHelper.layoutWidth / widthtmp);
        float hdiffs = (AppHelper.layoutHeight / heighttmp);
        LogUtil.log("ScreenUtil " + DensityUtils.getScreenWidth(AppHelper.appContext));
        if (AppHelper.layoutScaleMode) {

            collageView.setLayerType(View.LAYER_TYPE_NONE, null);

            collageView.setScaleX(1f);
            collageView.setScaleY(1f);
            collageView.setLayoutScaleX(wdiffs);
            collageView.setLayoutScaleY(hdiffs);


            // Only calls with showline compound the ratio into AppHelper.layoutScaleX and
            // layoutScaleY, which renderResultBitmap uses for export.
            if (showline) {
                AppHelper.layoutScaleX *= wdiffs;
                AppHelper.layoutScaleY *= hdiffs;
            }
            // Writes into the existing LayoutParams objects; requestLayout below makes the new
            // size take effect.
            collageView.getLayoutParams().width = (int) AppHelper.layoutWidth;
            collageView.getLayoutParams().height = (int) AppHelper.layoutHeight;

            shadowBackgroundView.getLayoutParams().width = (int) AppHelper.layoutWidth;
            shadowBackgroundView.getLayoutParams().height = (int) AppHelper.layoutHeight;
            requestLayout();
        } else {

            // Here the layout size stays as it is and only the drawn scale changes, around each
            // view's pivot (its centre unless a pivot was set), applied to both views so the
            // shadow follows the grid.
            collageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            collageView.setScaleX(wdiffs);
            collageView.setScaleY(hdiffs);

            shadowBackgroundView.setScaleX(wdiffs);
            shadowBackgroundView.setScaleY(hdiffs);
            requestLayout();
        }
    }

    private LinearLayout loadingLayout;                         //加载进度条布局
    private Drawborderimg bgImageView;                          //背景图
    private ImageView loadingImage;                             //加载进度条

    public Bitmap bgBitmap;                                     //背景图bitmap
    private Bitmap blurBitmapCache;                             //背景模糊图片

    public ArrayList<Uri> uriList;                                //图片列表
    private CollageLoadingListener loadingListener;             //拼图loading回调
    private ShadowBitmapSticker selectedDiySticker;             //选中的Diy贴纸图片
    private TextStickerItem selectedTextSticker;

    private DiyEditorListener diyEditorListener;                //Diy 回呼事件

    /**
     * paddingLayout is the inset renderResultBitmap applies around the exported grid and is
     * updated by setAllpadding2; marginLayout keeps the last setLayoutProgress value.
     */
    private float paddingLayout = 5.0f;//布局留白
    private float marginLayout = 3.0f;//布局间隙
    /**
     * Last corner radius given to setLayoutRound, apart from the 0.0009f value that method leaves
     * unstored.
     */
    private float layoutRound = 0.001f;

    /**
     * Added on both sides of a sticker bitmap, so width + 10 and height + 10 are what the size
     * checks in the add methods compare with the item's maximum.
     */
    private int borderWidth = 5;                                //Sticker贴纸文字边框
    private MyStickerCanvasView_Framer stickerCanvas;               //贴纸画布
    private StickerTouchView imageTransformPanel;
    private BgItem curBackgroundRes;
    private boolean shadowVisible = false;                      //阴影是否显示
    private boolean defaultLayoutMode = true;                   //布局模式

    Random random = new Random();

    /**
     * Also limits flipping in setTransformPanelState and makes renderResultBitmap draw the sticker
     * layer even when there are no stickers.
     */
    private boolean diyEditorMode = true;                       //拼图还是DIY编辑图片
    private boolean framerMode = false;                         //添加贴纸模式

    /**
     * In one-pic mode decoded images are cached in BitmapLoader, the DIY sticker scale comes from
     * ScreenScale.onePicSize, and onCanvasCleared keeps selectedDiySticker.
     */
    private boolean onePicMode = false;                         //单张大头贴背景处理
    /**
     * Index into BrushColorAdapter.colors used as the DIY stroke colour by addDiySticker and
     * setDiyFramerColor.
     */
    public int framerColorPos = 0;                              //画布颜色
    /**
     * Base decode size: initViews picks 1500 or 1200 from AppHelper.highMemory, setIsonpic picks
     * 2000 or 1500, and loadImageAt sets 2000 in one-pic mode after deriving its own size, so that
     * value only affects later calls.
     */
    int size = 0;
    /**
     * Source images for blurred backgrounds are decoded at this size and centre-cropped to a
     * blurSize × blurSize square before blurring.
     */
    int blurSize = 200;                                          //背景模糊切图大小

    /**
     * Last values handed to applyMosaic and applyBlurBitmap, read back through getMosaicProgress
     * and getBlurProgress.
     */
    private int mosaicProgress = 28;
    private int blurProgress = 30;
    private boolean firstDiyColorPending = true;
    public int framerPos = -1;                                  //贴纸框下标
    /**
     * When false, loadDiyImagesChain leaves the loading layout visible at the end of the chain,
     * though it still stops the animation.
     */
    public boolean loadingLayoutVisible = true;
    /**
     * Index in uriList of the image whose blur bgBitmap holds, or -1 when bgBitmap is something
     * else. clearBackground keeps bgBitmap while this is not -1, and setBlurBackground reuses
     * bgBitmap for any value other than -1 instead of decoding again. setBackgroundbg,
     * setBackground(Bitmap), the single-colour branch of setBackgroundColor and the bitmap and Uri
     * blur setters reset it to -1.
     */
    private int blurIndex = -1;                                 //模糊图片

    /**
     * The one constructor takes an AttributeSet, so the view is built from XML; initViews inflates
     * and wires the children before any other method can run.
     */
    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }


    /**
     * Removes every ShadowBitmapSticker item from the sticker canvas's DIY list; other items stay.
     * Matches are gathered first and removed in a second loop, so the collection returned by
     * getDiyStickers is not changed while it is being iterated.
     */
    private void releaseDiyStickers() {
        //释放Diy图片

        LinkedList<StickerItem> releaseStickers = new LinkedList<>();
        for (StickerItem item : stickerCanvas.getDiyStickers()) {
            if (item.getSticker() instanceof ShadowBitmapSticker) {
                ((ShadowBitmapSticker) item.getSticker()).getBitmap();
                releaseStickers.add(item);
            }
        }
        if (releaseStickers.size() > 0) {
            for (StickerItem item : releaseStickers) {
                stickerCanvas.getStickersRenderer().removeFromDiy(item);
            }
        }
    }

    /**
     * Inflates R.layout.activity_pintu into this view and caches its children. The sticker canvas
     * is initialised before its transform panel is fetched, and this view is registered as its
     * sticker callback, so the transform and position callbacks below can arrive from here on.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_pintu, this, true);

        collageView = (CollageView) findViewById(R.id.collage);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);     //动画
        loadingImage = (ImageView) findViewById(R.id.loadingImage);           //动画图片
        maskView = (MaskView) findViewById(R.id.lineView);
        bgImageView = (Drawborderimg) findViewById(R.id.bg_imageView);

        onePicView = (ImageView) findViewById(R.id.onepicbg);
        onePicView.setVisibility(View.GONE);
        shadowBackgroundView = (ShadowBackgroundView) findViewById(R.id.sb);

        RelativeLayout sbo = (RelativeLayout) findViewById(R.id.sbo);
        stickerCanvas = (MyStickerCanvasView_Framer) findViewById(R.id.stickerCanvas);

        stickerCanvas.initCanvas();
        stickerCanvas.setVisibility(View.VISIBLE);
        stickerCanvas.setStickerCallBack(this);
        //顶点监听事件
        imageTransformPanel = stickerCanvas.getImageTransformPanel();
        imageTransformPanel.setMirrorHandleVisible(true);
        stickerCanvas.bindDrawCallback();
        // Guide overlay: maskView shows the snap cross point, or the centre lines while either the
        // horizontal or vertical line applies, and hides when neither does.
        stickerCanvas.setShowMask(new MyStickerCanvasView.ShowMaskListener() {
            @Override
            public void onCrossPoint(float crossx, float crossy, float centrx, boolean isShow) {
                if (maskView == null) return;
                maskView.setVisibility(isShow ? View.VISIBLE : View.GONE);
                maskView.setCrossPoint(crossx, crossy, centrx, isShow);
            }

            @Override
            public void onLinesChanged(boolean hCenter, boolean vCenter) {
                if (maskView == null)
                    return;
                int visibility = (hCenter || vCenter) ? View.VISIBLE : View.GONE;
                maskView.setVisibility(visibility);
                maskView.setLinesVisible(hCenter, vCenter);
            }
        });
        collageView.setOnMoveListener(new CollageView.OnMoveListener() {

            @Override
            public void onMoveChanged() {
                shadowBackgroundView.invalidate();

            }

            // Keeps uriList in the grid's order: a swap of two cell images swaps their Uris, found
            // with equals, so with duplicates the first match moves; unknown or identical
            // positions leave the list unchanged. swapcollage is called every time and
            // diyEditorListener has no null check, so it must be set before any swap.
            @Override
            public void onImagesSwapped(Uri fromUri, Uri toUri) {
                int fromIndex = uriList.indexOf(fromUri);
                int toIndex = uriList.indexOf(toUri);
                if (fromIndex != -1 && toIndex != -1 && fromIndex != toIndex) {
                    Collections.swap(uriList, fromIndex, toIndex);
                }
                diyEditorListener.swapcollage(uriList);
            }
        });


        // Base decode size for photo stickers, 1500 on high-memory devices and 1200 otherwise;
        // loadImageAt subtracts from it for large sets.
        if (AppHelper.highMemory) {

            size = 1500;
        } else {
            size = 1200;
        }

        //底图背景
        bgImageView.setBackgroundColor(Color.parseColor("#ff1d1d1d"));


    }


    /**
     * Rotation follows enabled, while flipping is allowed only in DIY editor mode and is forced
     * off otherwise.
     */
    private void setTransformPanelState(boolean enabled) {
        StickerTouchView panel = stickerCanvas.getImageTransformPanel();
        panel.setRotateEnabled(enabled);
        if (diyEditorMode) {
            panel.setFlipEnabled(enabled);
        } else {
            panel.setFlipEnabled(false);
        }
        stickerCanvas.invalidate();
    }

    /**
     * Visual deselection only: handles are hidden on text stickers and DIY highlighting is turned
     * off, while the canvas's own selection is left to unselectAll, as resetDiyView does.
     */
    public void clearStickerSelection() {
        //清理文字贴纸选中状态
        for (StickerItem item : stickerCanvas.getStickers()) {
            Sticker sticker = item.getSticker();
            if (sticker instanceof TextStickerItem) {
                ((TextStickerItem) sticker).setHandlesVisible(false);
            }
        }

        for (StickerItem item : stickerCanvas.getDiyStickers()) {
            if (item.getSticker() instanceof ShadowBitmapSticker) {
                ((ShadowBitmapSticker) item.getSticker()).setHighlighted(false);
            }
        }

    }

    /**
     * Resets the background view to the IC_White colour with no image. bgBitmap is dropped only
     * when blurIndex is -1, so a cached blur survives for setBlurBackground to reuse;
     * setBackgroundbg resets blurIndex first when the bitmap has to go too.
     */
    private void clearBackground() {
        //切换背景,清除用户设置
        BitmapScaler.releaseImage(bgImageView);
        bgImageView.setImageBitmap(null);
        bgImageView.setImageResource(0);
        bgImageView.setBackgroundColor(getContext().getResources().getColor(R.color.IC_White));

        if (blurIndex == -1) {
            if (bgBitmap != null) {
                bgBitmap = null;
            }
        }
    }


    /**
     * Decodes uriList entries as free photo stickers, one per call. Each CropTask callback stores
     * a UriBitmapItem, places the sticker through addPuzzleImage, then calls loadImageAt(idx + 1),
     * so decodes run strictly in order. Index 0 starts the loading animation; an index past the
     * end disables mirroring and flipping on the transform panel, calls endloaddiy without a null
     * check and stops the animation.
     */
    public void loadImageAt(int idx) {
        //拼图加载数据队列,一次加载一张图片
        requestLayout();
        if (idx >= uriList.size()) {
            imageTransformPanel = stickerCanvas.getImageTransformPanel();
            imageTransformPanel.setMirrorHandleVisible(false);
            imageTransformPanel.setFlipEnabled(false);

            stickerCanvas.invalidate();
            diyEditorListener.endloaddiy();
            if (loadingListener != null)
                loadingListener.endLoading();
            //隐藏进度条动画
            loadingLayout.setVisibility(View.GONE);
            AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
            anim.stop();
            return;
        }
        if (idx == 0) {
            if (loadingListener != null)
                loadingListener.startLoading();
            //显式进度条动画
            loadingLayout.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
            anim.start();
            anim.setOneShot(false);
        }

        final int curIdx = idx;

        final CropTask ImageCropper = new CropTask();
        // Larger sets get smaller decodes, 50 px less per image beyond six. Example: size 1200
        // with 8 images gives 1200 − 2 × 50 = 1100, while six or fewer keep 1200.
        final int tmpSize = size - Math.max(uriList.size() - 6, 0) * 50;
        if (onePicMode) {
            size = 2000;
        }

        ImageCropper.setUriSource(getContext(), uriList.get(curIdx), tmpSize);


        ImageCropper.setListener(new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(final Bitmap bitmap) {
                // A null bitmap makes these calls throw and is caught; addPuzzleImage then returns
                // early for it and the chain still moves on to the next index.
                try {
                    if (AppHelper.debugMode)
                        if (onePicMode) {
                            AppHelper.getInstance().log("[SQL][One Pic] : " + "bitmap size : " + bitmap.getWidth() + " * " + bitmap.getHeight());
                        }
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final UriBitmapItem bm = new UriBitmapItem(uriList.get(curIdx), bitmap, curIdx);
                bm.setBitSize(tmpSize);
                if (bitmaps == null) {
                    bitmaps = new ArrayList<>();
                }
                bitmaps.add(bm);
                addPuzzleImage(bitmap, uriList.get(curIdx), curIdx, bm);

                // In one-pic mode the decoded picture is cached under both one-pic keys, as the
                // source and as the current picture.
                if (onePicMode) {
                    BitmapLoader.putBitmap(AppHelper.onePicSourcePath, bitmap);
                    BitmapLoader.putBitmap(AppHelper.onePicPath, bitmap);
                }

                loadImageAt(curIdx + 1);
            }
        });
        ImageCropper.start();
    }

    /**
     * Only hides the sticker canvas with the hide animation when it has stickers; the stickers
     * themselves stay on the canvas.
     */
    public void removeSticker() {
        if (getStickerCount() > 0) {
            //隐藏贴纸区域
            hideViewAnimated(stickerCanvas);
        }

    }

    public void hideMenuViews() {
        if (collageView.getVisibility() == VISIBLE) {
            hideViewAnimated(collageView);
        }
        if (shadowBackgroundView.getVisibility() == VISIBLE) {
            hideViewAnimated(shadowBackgroundView);
        }


    }


    /**
     * Attaches the hide animation and sets INVISIBLE at once, so the view keeps its layout space;
     * clearAnimation first cancels any animation still attached.
     */
    public void hideViewAnimated(final View view) {
        Animation panelAnimout;
        if (view == null) return;
        panelAnimout = AnimationUtils.loadAnimation(
                getContext(), R.anim.anim_hidepanel);
        view.clearAnimation();
        view.setAnimation(panelAnimout);
        view.setVisibility(View.INVISIBLE);
    }

    public void showCollageMenu() {
        collageView.showMenu();
    }

    public void hideCollageMenu() {
        collageView.hideMenu();
    }

    /**
     * A null item or a "bg_blur" value shows a blur of the first image, otherwise the item's own
     * bitmap is shown. On OutOfMemoryError the view falls back to a white background colour.
     */
    public void setBackgroundRes(BgItem resPath) {
        clearBackground();
        try {
            if (resPath == null) {
                setBlurBackground(0);
            } else if (resPath.getValue() != null && "bg_blur".equals(resPath.getValue())) {
                setBlurBackground(0);
            } else {
                blurIndex = -1;

                bgBitmap = resPath.getImageBitmap();

                bgImageView.setImageBitmap(bgBitmap);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            System.runFinalization();
            bgImageView.setBackgroundColor(Color.WHITE);
        }
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    /**
     * shadowVisible is also read at the end of loadDiyImagesChain, which sets the shadow
     * background again once the cells have loaded.
     */
    public void setShadow(boolean visible) {
        if (visible) {
            shadowBackgroundView.setShadowBackground(shadowBackgroundView);
            shadowBackgroundView.setVisibility(View.VISIBLE);
        } else {
            shadowBackgroundView.setVisibility(View.GONE);
        }
        shadowVisible = visible;
        invalidate();
    }

    /**
     * Builds the export bitmap at imgOutSize width, with the height taken from the visible
     * background's aspect ratio. Example: a 1080 × 1350 bgImageView and imgOutSize 1024 give 1024
     * × 1280. Layers are drawn in order: background, shadow background, grid inside the padding
     * inset, then the sticker canvas image stretched over the whole output.
     */
    public Bitmap renderResultBitmap(int imgOutSize, boolean withoutText) {

        Bitmap collageBitmap, bitmap = null;
        float imgRatio;

        if (bgImageView.getVisibility() == VISIBLE) {
            //颜色背景渲染
            imgRatio = (float) bgImageView.getHeight() / (float) bgImageView.getWidth();
        } else {
            // Single-picture mode: the ratio comes from onePicView's bitmap, so its drawable must
            // be a BitmapDrawable.
            bitmap = ((BitmapDrawable) onePicView.getDrawable()).getBitmap();
            imgRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        }


        int imageHeight = (int) (imgOutSize * imgRatio);

        // On OutOfMemoryError the width is halved with ARGB_8888, then halved again with
        // ARGB_4444, then set to 10 px; 1024 falls back to 512 and then 256. Because imgOutSize
        // itself shrinks, the grid and sticker layers below are drawn at the reduced size.
        try {
            collageBitmap = Bitmap.createBitmap(imgOutSize, imageHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {

            try {
                imgOutSize /= 2;
                collageBitmap = Bitmap.createBitmap(imgOutSize, (int) (imgOutSize * imgRatio), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1) {
                try {
                    imgOutSize /= 2;
                    collageBitmap = Bitmap.createBitmap(imgOutSize, (int) (imgOutSize * imgRatio), Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e2) {
                    collageBitmap = Bitmap.createBitmap(10, (int) (10 * imgRatio), Bitmap.Config.ARGB_4444);
                }
            }
        }

        if (collageBitmap == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(collageBitmap);
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(paintFlagsDrawFilter);


        // The background is centre-cropped to the output aspect and stretched to fill; the crop is
        // stored back into bgBitmap, so the field holds that crop afterwards.
        if (bgBitmap != null && !bgBitmap.isRecycled() && bgImageView.getVisibility() == View.VISIBLE) {
            bgBitmap = cropCenter(bgBitmap, collageBitmap.getWidth(), collageBitmap.getHeight());
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, collageBitmap.getWidth(), collageBitmap.getHeight()), null);
        } else if (bitmap != null && !bitmap.isRecycled() && onePicView.getVisibility() == View.VISIBLE) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, collageBitmap.getWidth(), collageBitmap.getHeight()), null);
        }


        collageView.getPaddingLayout();

        //周围的空框带来的尺寸变化
        float paddingWidth = bgImageView.getWidth() - paddingLayout * 2;
        float paddingHeight = bgImageView.getHeight() - paddingLayout * 2;
        //padding尺寸变换比例
        float paddingRatiosX = paddingWidth / bgImageView.getWidth();
        float paddingRatiosY = paddingHeight / bgImageView.getHeight();


        //大头贴背景
        if (shadowBackgroundView.getVisibility() == VISIBLE) {
            // CollageView.backgroundBitmap is scaled to the output size, so it must be set
            // whenever the shadow view is visible.
            Matrix matrix = new Matrix();
            // Scale mode uses the scale accumulated in AppHelper. Otherwise it reuses the view's
            // own scale, so the export matches what setLayoutProgress shows.
            if (AppHelper.layoutScaleMode) {
                matrix.setScale(AppHelper.layoutScaleX, AppHelper.layoutScaleY, canvas.getWidth() / 2, canvas.getHeight() / 2);
            } else {
                matrix.setScale(collageView.getScaleX(), collageView.getScaleY(), canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
            Bitmap bgbitmap = Bitmap.createScaledBitmap(CollageView.backgroundBitmap, canvas.getWidth(), canvas.getHeight(), true);
            canvas.drawBitmap(bgbitmap, matrix, new Paint());
        }


        // save and restore limit the padding scale to the grid layer; the sticker layer drawn
        // afterwards covers the full output.
        canvas.save();
        //根据padding的比例调整绘制区域
        canvas.scale(paddingRatiosX, paddingRatiosY, collageBitmap.getWidth() / 2.0f, collageBitmap.getHeight() / 2.0f);

        //根据拼图绘制相应的区域
        if (collageView != null && collageView.getVisibility() == VISIBLE) {
            //创建一个新的位图来生成图并添加
            Bitmap bmCollage = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            // The grid is rendered into its own output-sized bitmap and then drawn through the
            // same layout scale matrix as the shadow layer, so the two line up.
            Canvas collageViewCanvas = new Canvas(bmCollage);
            collageView.drawCollage(collageViewCanvas, imgOutSize, (int) (imgOutSize * imgRatio));
            Matrix matrix = new Matrix();
            if (AppHelper.layoutScaleMode) {
                matrix.setScale(AppHelper.layoutScaleX, AppHelper.layoutScaleY, canvas.getWidth() / 2, canvas.getHeight() / 2);
            } else {
                matrix.setScale(collageView.getScaleX(), collageView.getScaleY(), canvas.getWidth() / 2, canvas.getHeight() / 2);
            }

            canvas.drawBitmap(bmCollage, matrix, new Paint());
        }
        canvas.restore();


        // Sticker layer: drawn when there are stickers, and always in DIY or frame mode, where the
        // photos and frames live on the sticker canvas; withoutText picks
        // getResultBitmapWithoutText instead of getResultBitmap.
        if (getStickerCount() != 0 || diyEditorMode || framerMode) {
            Bitmap stickerBitmap = null;
            if (withoutText) {
                stickerBitmap = stickerCanvas.getResultBitmapWithoutText();
            } else {
                stickerBitmap = stickerCanvas.getResultBitmap();
            }
            canvas.drawBitmap(stickerBitmap, new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight()),
                    new Rect(0, 0, imgOutSize, (int) (imgOutSize * imgRatio)), null);
        }
        return collageBitmap;
    }

    public void undoCollage() {
        collageView.undo();
    }

    public void redoCollage() {
        collageView.redo();
    }

    public void bringCollageToFront() {
        collageView.bringLayoutToFront();
    }


    public void moveCollageLeft() {
        collageView.moveLeft();
    }

    public void moveCollageRight() {
        collageView.moveRight();
    }

    /**
     * Stores the selected DIY sticker's current bitmap in the UriBitmapItem for its Uri. Uris are
     * compared by reference, so only the same Uri object matches, and bitmaps must be non-null
     * while a DIY sticker is selected.
     */
    public void refreshSelectedDiy() {
        ShadowBitmapSticker sticker = selectedDiySticker;
        if (sticker != null) {
            Uri imageUri = sticker.getImageUri();
            for (UriBitmapItem bitmapCallback : bitmaps) {
                if (bitmapCallback.getUri() == imageUri) {
                    bitmapCallback.clearBitmap();
                    bitmapCallback.setBitmap(selectedDiySticker.getBitmap());
                }
            }
        }
    }

    /**
     * Sizes this view, the background, the sticker canvas and the single-picture view to the
     * ScreenScale show size. The grid and shadow views are sized only outside DIY and one-pic
     * mode, and shadowBackgroundView is given collageView's own LayoutParams object, so later
     * writes through either view's params change both. The casts require this view to sit in a
     * FrameLayout and these children in RelativeLayouts.
     */
    public void applyLayoutSize() {
        //界面缩小适配
        ScreenScale screenScale = ScreenScale.getInstance();
        FrameLayout.LayoutParams pintuparams = (FrameLayout.LayoutParams) this.getLayoutParams();
        pintuparams.width = (int) screenScale.getShowWidth();
        pintuparams.height = (int) screenScale.getShowHeight();
        this.setLayoutParams(pintuparams);

        //底部的背景区域
        RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        bgparams.width = (int) screenScale.getShowWidth();
        bgparams.height = (int) screenScale.getShowHeight();
        bgImageView.setLayoutParams(bgparams);


        //贴纸的元素布局
        RelativeLayout.LayoutParams stickerparams = (RelativeLayout.LayoutParams) stickerCanvas.getLayoutParams();
        stickerparams.width = (int) screenScale.getShowWidth();
        stickerparams.height = (int) screenScale.getShowHeight();
        stickerCanvas.setLayoutParams(stickerparams);

        //单张
        RelativeLayout.LayoutParams oneparams = (RelativeLayout.LayoutParams) onePicView.getLayoutParams();
        oneparams.width = (int) screenScale.getShowWidth();
        oneparams.height = (int) screenScale.getShowHeight();
        onePicView.setLayoutParams(oneparams);

        if (diyEditorMode || onePicMode) {
        } else {
            //拼图的区域只有在拼图模式下才会显示出来
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) collageView.getLayoutParams();
            lp.width = (int) screenScale.getShowWidth();
            lp.height = (int) screenScale.getShowHeight();
            collageView.setLayoutParams(lp);

            //大头贴背景区域
            shadowBackgroundView.setLayoutParams(lp);
        }
        requestLayout();
    }

    /**
     * On the first size change only, this view is pinned to the ScreenScale show size;
     * setLayoutParams there triggers another layout pass, which the flag keeps from resizing
     * again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getResources().getDimension(R.dimen.bottom_bar_height);
        if (AppHelper.isSmallScreen()) {
            DensityUtils.getScreenHeight(getContext());
            DensityUtils.dipToPx(getContext(), 153.0f);
        } else {
            DensityUtils.getScreenHeight(getContext());
            DensityUtils.dipToPx(getContext(), 190.0f);
        }
        if (sizeInitPending) {
            ScreenScale screenScale = ScreenScale.getInstance();
            screenScale.getShowWidth();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.width = (int) screenScale.getShowWidth();
            layoutParams.height = (int) screenScale.getShowHeight();
            setLayoutParams(layoutParams);
            sizeInitPending = false;
        }
    }


    /**
     * Sets one stroke colour from BrushColorAdapter.colors on every DIY sticker, turning the
     * border on and the gradient off; the index already in use returns at once. Exceptions, such
     * as an index outside the colour array or a DIY item that is not a ShadowBitmapSticker, are
     * caught and printed.
     */
    public void setDiyFramerColor(int pos) {
        //画布边框元素的颜色
        try {
            if (framerColorPos == pos) {
                return;
            }
            if (framerColorPos > BrushColorAdapter.colors.length - 1) {
                return;
            }
            framerColorPos = pos;
            for (StickerItem item : stickerCanvas.getDiyStickers()) {
                ShadowBitmapSticker bitmapSticker = (ShadowBitmapSticker) item.getSticker();
                bitmapSticker.setShowBorder(true);
                bitmapSticker.setUseGradient(false);
                bitmapSticker.setStrokeColor(BrushColorAdapter.colors[framerColorPos - 0]);
            }
            stickerCanvas.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Index 0 hides every DIY border; otherwise stroke width = density × index × 1.5, so density 3
     * and index 2 give 9 px. Every DIY item must be a ShadowBitmapSticker, since the cast here is
     * not caught.
     */
    public void setDiyWidth(float index) {
        LogUtil.log("width  = " + index);
        for (StickerItem item : stickerCanvas.getDiyStickers()) {
            ShadowBitmapSticker bitmapSticker = (ShadowBitmapSticker) item.getSticker();

            if (index == 0) {
                bitmapSticker.setShowBorder(false);
            } else {
                bitmapSticker.setShowBorder(true);
                bitmapSticker.setStrokeWidth(AppHelper.density * index * 1.5f);
            }
        }
        stickerCanvas.invalidate();
    }


    public interface DiyEditorListener {
        void ClickEditor(ShadowBitmapSticker diySticker);       //Diy编辑回调

        void delimg(ArrayList<Uri> uriList);                   //删除Diy图片回调

        void hidesingle();                                     //隐藏编辑图标回调

        void updatesingle();                                    //编辑单张回调

        /**
         * Called by loadImageAt once every Uri has been placed.
         */
        void endloaddiy();

        /**
         * Receives uriList after onImagesSwapped has reordered it.
         */
        void swapcollage(ArrayList<Uri> urilist);
    }


    /**
     * Routes an item by type: "text_sticker" goes to textDoubleClickListener, which must be set,
     * and any other item goes to textStickerListener with its text when that listener exists.
     * Since every sticker passes the Sticker test, the "fordiy" branch runs only while
     * textStickerListener is null.
     */
    @Override
    public void onTextUnselected(StickerItem stickerItem) {
        LogUtil.log("onDoubleClicked = " + stickerItem.getSticker().typeName);
        // The text tag is tested first, so text stickers never reach the Sticker branch.
        if ("text_sticker".equals(stickerItem.getSticker().typeName)) {
            textDoubleClickListener.onTextStickerDoubleClick(stickerItem);
        } else if (stickerItem.getSticker() instanceof Sticker
                && textStickerListener != null) {

            selectedBeSticker = stickerItem.getSticker();
            String temp = selectedBeSticker.getText();
            textStickerListener.editTextSticker(temp);

        } else if ("fordiy".equals(stickerItem.getSticker().typeName)) {
            if (diyEditorListener == null) return;
            if (stickerItem != null && stickerItem.getSticker() instanceof ShadowBitmapSticker) {
                diyEditorListener.ClickEditor((ShadowBitmapSticker) stickerItem.getSticker());
            }
        }
    }


    /**
     * Without diyEditorListener nothing happens, even for text stickers. A null item sends
     * ClickEditor(null), a ShadowBitmapSticker opens the DIY editor, and a "text_sticker" item
     * goes to the double-click listener.
     */
    @Override
    public void onTextSelected(StickerItem stickerItem) {
        if (diyEditorListener == null) return;
        LogUtil.log("点击了贴纸编辑");
        if (stickerItem != null) {
            Sticker sticker = stickerItem.getSticker();

            if (sticker instanceof ShadowBitmapSticker) {
                diyEditorListener.ClickEditor((ShadowBitmapSticker) sticker);
            } else if ("text_sticker".equals(sticker.typeName)) {
                if (textDoubleClickListener != null) {
                    textDoubleClickListener.onTextStickerDoubleClick(stickerItem);
                }
            }
        } else {

            diyEditorListener.ClickEditor(null);
        }


    }

    @Override
    public void onStickerUnselected(Sticker sticker) {

    }

    @Override
    public void onStickerFlipped(Sticker sticker) {

    }

    /**
     * Sets up the transform panel for the sticker being moved and records it as the current DIY,
     * text or plain selection, calling updatesingle for DIY photos and hidesingle otherwise. An
     * item tagged "text_sticker" ends with the mirror handle hidden and flipping on, whatever the
     * branch above set.
     */
    @Override
    public void onStickerMoved(Sticker sticker) {
        imageTransformPanel = stickerCanvas.getImageTransformPanel();
        boolean isDiy = sticker instanceof ShadowBitmapSticker;
        LogUtil.log("downItem instanceof DiySticker  " + isDiy);
        if (isDiy) {
            imageTransformPanel.setMirrorHandleVisible(false);
            imageTransformPanel.setFlipEnabled(true);
            selectedDiySticker = (ShadowBitmapSticker) sticker;
            if (diyEditorListener != null) {
                diyEditorListener.updatesingle();
            }
        } else {
            imageTransformPanel.setFlipEnabled(false);
            if (sticker instanceof TextStickerItem) {
                imageTransformPanel.setMirrorHandleVisible(true);
                selectedTextSticker = (TextStickerItem) sticker;
            } else if (sticker instanceof Sticker) {
                imageTransformPanel.setMirrorHandleVisible(false);
                selectedPlainSticker = sticker;
            }
            if (diyEditorListener != null) {
                diyEditorListener.hidesingle();
            }
        }
        if ("text_sticker".equals(sticker.typeName)) {
            imageTransformPanel.setMirrorHandleVisible(false);
            imageTransformPanel.setFlipEnabled(true);
        }
    }

    @Override
    public void onStickerReleased(Sticker sticker) {
        if (diyEditorListener != null) {
            diyEditorListener.hidesingle();
        }
    }

    /**
     * Records the selection. For text stickers, editing starts and handles are hidden on every
     * text sticker before being shown on the selected one, so only one carries handles.
     * setTouchResult(true) is posted so it runs after the current touch handling has returned.
     */
    @Override
    public void onStickerSelected(Sticker sticker) {
        if (sticker instanceof TextStickerItem) {
            selectedTextSticker = (TextStickerItem) sticker;
            selectedTextSticker.startEditing();
            for (StickerItem item : stickerCanvas.getStickers()) {
                Sticker sticker1 = item.getSticker();
                //选中后顶点统一隐藏处理
                if (sticker1 instanceof TextStickerItem) {
                    ((TextStickerItem) sticker1).setHandlesVisible(false);
                }
            }
            //选中的顶点显示出来
            selectedTextSticker.setHandlesVisible(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
        } else if (sticker instanceof Sticker && !(sticker instanceof ShadowBitmapSticker)) {
            selectedBeSticker = sticker;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
        } else if (sticker instanceof ShadowBitmapSticker) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
            selectedDiySticker = (ShadowBitmapSticker) sticker;
        }

    }

    /**
     * Posts setTouchResult(true) the same way the selection handlers do.
     */
    @Override
    public void onFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(true);
            }
        });
    }

    /**
     * Full deselect: the canvas drops its selection, the touch result is cleared after 200 ms, and
     * the stored selections are cleared, except selectedDiySticker in one-pic mode, so
     * getSelectdiysticker and refreshSelectedDiy still reach the single picture.
     */
    @Override
    public void onCanvasCleared() {
        LogUtil.log("noStickerSelected");

        //取消选中
        stickerCanvas.unselectAll();


        //图片没有选中
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(false);

            }
        }, 200);


        selectedTextSticker = null;
        selectedPlainSticker = null;
        if (!onePicMode) selectedDiySticker = null;



        if (diyEditorListener != null) {
            diyEditorListener.hidesingle();
        }


        clearStickerSelection();
    }

    public void refreshTextSticker() {
        if (framerMode) {
            stickerCanvas.refresh();
        }
    }

    public void setStickerRect(float x1, float y1, float x2, float y2) {
        stickerCanvas.setDrawRect(x1, y1, x2, y2);
    }

    /**
     * Calls update on the first DIY item whose sticker is the selected one, compared by identity;
     * no item is taken off the canvas here.
     */
    public void removeSelectedDiy() {
        for (StickerItem item : stickerCanvas.getDiyStickers()) {
            if (item.getSticker() == selectedDiySticker) {
                item.update();
                break;
            }
        }
    }

    /**
     * Updates the data behind a deleted sticker; diyEditorListener is called unconditionally, so
     * it must be set. DIY photos rebuild the Uri and bitmap lists, while text and plain stickers
     * only clear their selection, a plain sticker also being hidden with visible = false.
     */
    @Override
    public void onStickerDeleted(Sticker sticker) {

        diyEditorListener.hidesingle();
        if (sticker == null) {
            stickerCanvas.getCurRemoveSticker();


        } else if (sticker instanceof ShadowBitmapSticker) {
            selectedDiySticker = (ShadowBitmapSticker) sticker;
            //删除的内容更新
            selectedDiySticker.getBitmap();
            selectedDiySticker = null;

            stickerCanvas.releaseSelection();


            // Last DIY photo gone: the listener gets null, and the cached bitmaps and the
            // gallery's selected Uris are emptied.
            if (stickerCanvas.getDiyStickers() == null || stickerCanvas.getDiyStickers().size() == 0) {
                diyEditorListener.delimg(null);
                //清除掉所有的数据
                bitmaps.clear();
                GalleryActivity.selectedUris.clear();
                return;
            } else {
                // Rebuilds the lists from the stickers left. Example: uriList [A, B, C] with B
                // deleted gives editURIList [A, C] and uriListTmp [B]; B's bitmap is cleared and
                // GalleryActivity.selectedUris becomes [A, C]. contains and remove use equals, and
                // remove takes only the first match. uriList itself is not changed here; the
                // listener receives the new list.
                ArrayList<Uri> editURIList = new ArrayList<>();
                ArrayList<UriBitmapItem> editBitmapList;
                ArrayList<Uri> uriListTmp = (ArrayList<Uri>) uriList.clone();//没有删除前的uri列表
                for (StickerItem item :
                        stickerCanvas.getDiyStickers()) {
                    ShadowBitmapSticker diySticker = (ShadowBitmapSticker) item.getSticker();
                    editURIList.add(diySticker.getImageUri());
                    if (uriListTmp.contains(diySticker.getImageUri()))
                        uriListTmp.remove(diySticker.getImageUri());
                }
                //大图列表，删除不在uirs中的
                editBitmapList = (ArrayList<UriBitmapItem>) bitmaps.clone();
                // Iterates the original list while removing from the clone, so the list being
                // iterated is never modified.
                for (UriBitmapItem bitmapCallback : bitmaps) {
                    if (uriListTmp.contains(bitmapCallback.getUri())) {
                        bitmapCallback.clearBitmap();
                        editBitmapList.remove(bitmapCallback);
                    }
                }
                GalleryActivity.selectedUris.clear();

                for (int i = 0; i < editBitmapList.size(); i++) {
                    GalleryActivity.selectedUris.add(editBitmapList.get(i).getUri());
                }

                // The old list object is emptied before being replaced, so a caller still holding
                // it from getBitmaps sees it empty.
                bitmaps.clear();
                bitmaps = editBitmapList;
                diyEditorListener.delimg(editURIList);
            }
        } else {

            if (sticker instanceof TextStickerItem) {

                selectedTextSticker = (TextStickerItem) sticker;
                selectedTextSticker.getBitmap();
                selectedTextSticker = null;
            } else if (sticker instanceof Sticker) {
                sticker.visible = false;
                selectedBeSticker = null;
            }
            stickerCanvas.releaseSelection();
        }
        // Cleared synchronously here, unlike the posted updates that follow a selection.
        stickerCanvas.setTouchResult(false);
        clearStickerSelection();
    }


    /**
     * Adds a copy of the selected text sticker at an offset, reusing its bitmap and the last
     * mirror, mode and tag. addStickerFromBitmap centres on the point it gets, so with an unscaled
     * 200 × 100 bitmap and offset (50, 300) the point is (150, 250) and the copy's top-left lands
     * at (50, 200).
     */
    @Override
    public void onPosition(float offsetX, float offsetY) {
        if (selectedTextSticker != null) {
            Bitmap bitmap = selectedTextSticker.getBitmap();
            addStickerFromBitmap(selectedTextSticker.getAssetType(), selectedTextSticker.getText(), bitmap,
                    offsetX + bitmap.getWidth() / 2, offsetY - bitmap.getHeight() / 2,
                    lastMirrored, lastMode, pendingTag);
        }
    }

    /**
     * Shows the frame list for id without turning frame mode on; applyFrameMode does the same and
     * also sets framerMode. A negative id clears the frame in both.
     */
    public void setFrameMode(int id, int mix_num) {
        if (id < 0) {
            stickerCanvas.setList(null);
            framerPos = -1;
            framerMode = false;
        } else {
            ArrayList<Frambean> list = FrameBanners.getDrawBeans(id, mix_num);
            stickerCanvas.setList(list);
        }
    }

    public void applyFrameMode(int id, int mix_num) {
        if (id < 0) {
            stickerCanvas.setList(null);
            framerPos = -1;
            framerMode = false;
            return;
        }
        framerMode = true;
        ArrayList<Frambean> list = FrameBanners.getDrawBeans(id, mix_num);
        stickerCanvas.setList(list);
    }


    /**
     * Loads the grid's photos; setPuzzle must have run first, since puzzle is read here. If the
     * template names a background image by 1-based index, that image is decoded at 300 px,
     * centre-cropped to 300 × 300 and blurred with radius 16 into the background, asynchronously.
     * Cells are then matched to Uris and sized, and the photos are either bound from cached
     * bitmaps or decoded through loadDiyImagesChain.
     */
    public void setImages(final ArrayList<Uri> uris) {
        uriList = (ArrayList<Uri>) uris.clone();
        if (templateParams != null &&
                templateParams.hasValidIndex()) {
            int index = templateParams.getIndex() - 1;

            if (index >= 0 && index < uris.size()) {
                final CropTask ImageCropper = new CropTask();

                ImageCropper.setUriSource(getContext(), uris.get(index), 300);

                ImageCropper.setListener(new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropFinish(final Bitmap originalBitmap) {
                        if (originalBitmap == null || originalBitmap.isRecycled()) {
                            return;
                        }
                        bgBitmap = null;
                        Bitmap tmp = BitmapUtils.centerCrop(originalBitmap, 300, 300);
                        bgBitmap = BlurUtils.fastBlur(tmp, 16, true);
                        if (onePicMode) {
                            blurBitmapCache = bgBitmap;
                        }

                        bgImageView.setImageBitmap(bgBitmap);
                    }
                });
                ImageCropper.start();
            }
        }
        RectF rect = new RectF();
        int maxLength = 0;
        for (PuzzleImageView layout : puzzle.getImageLayouts()) {
            layout.copyLocationTo(rect);
            maxLength = (int) Math.max(rect.width(), rect.height());
        }

        if (defaultLayoutMode) {
            if (puzzle.getImageLayouts().size() <= 3)
                maxLength = Math.round(AppHelper.getMaxSideLength() * 0.7f);
            else if (puzzle.getImageLayouts().size() == 4)
                maxLength = Math.round(AppHelper.getMaxSideLength() * 0.85f);
            else
                maxLength = AppHelper.getMaxSideLength();
        } else {
            if (puzzle.getImageLayouts().size() <= 3)
                maxLength = Math.round(AppHelper.getMaxSideLength() * 0.45f);
            else if (puzzle.getImageLayouts().size() == 4)
                maxLength = Math.round(AppHelper.getMaxSideLength() * 0.55f);
            else
                maxLength = Math.round(AppHelper.getMaxSideLength() * 0.65f);
        }

        if (!AppHelper.lowMemory) {
            boolean highMemory = AppHelper.highMemory;
        }

        //每张图片素材的大小
        ArrayList<Uri> layoutUris = new ArrayList<>();
        // Each cell takes its image by its 1-based order index, or the next sequential position
        // when that index is 0 or less. Example: uris [A, B, C] and order indexes 0, 3, 0 give [A,
        // C, B]. Indexes past the end add nothing, so layoutUris can be shorter than the cell
        // list.
        int count = 0;
        for (PuzzleImageView layout : puzzle.getImageLayouts()) {
            int order = layout.getImageExtras().getOrderIndex() - 1;
            int index;
            if (order >= 0) index = order;
            else index = count++;
            if (index < uris.size()) layoutUris.add(uris.get(index));

            layout.copyLocationTo(rect);
            // The requested image size grows with the square of the layout's longer side. A 300 px
            // side gives 300 × 300 × 4 / 1024 × 1.2 ≈ 421, and AppHelper.minImageSize is the
            // floor.
            int width = (int) (Math.max(rect.width(), rect.height()) * Math.max(rect.width(), rect.height()) * 4 / 1024 * 1.2f);
            layout.setImageSize(width);

            if (width < AppHelper.minImageSize) {

                layout.setImageSize(AppHelper.minImageSize);
            }

        }


        collageView.setVisibility(VISIBLE);

        // bitmaps can be null here; the resulting exception is only printed.
        try {
            LogUtil.log("绘制图片 " + this.bitmaps);
            LogUtil.log("绘制图片 " + this.bitmaps.size());
            LogUtil.log("绘制图片 " + uris.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If a bitmap is already held for every Uri, the layouts are bound directly and nothing is
        // decoded again. Otherwise the list is reset and the crop chain reloads everything.
        // a photo replaced in a cell is not held yet: everything is decoded anew
        if (bitmaps != null && !holdsAll(uris)) bitmaps = null;
        if (bitmaps != null && bitmaps.size() == uris.size()) {
            //直接绘制
            bindPuzzleImages(puzzle.getImageLayouts(), layoutUris);
        } else {
            // Fresh cache, loading animation on, then the decode chain from the first cell and the
            // first Uri.
            bitmaps = new ArrayList<>();
            if (loadingListener != null)
                loadingListener.startLoading();
            //显式进度条动画
            loadingLayout.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
            anim.start();
            anim.setOneShot(false);
            loadDiyImagesChain(0, 0, puzzle.getImageLayouts(), layoutUris);
        }

    }


    /**
     * Template settings stored by setPuzzle; setImages reads the background image index from them.
     */
    private CollageTemplateParams templateParams;

    /** Whether a bitmap is held for each of the uris (matched as bindPuzzleImages matches them). */
    private boolean holdsAll(List<Uri> uris) {
        // Reference comparison, as in bindPuzzleImages; an empty uris list gives true. bitmaps
        // must be non-null, which the caller checks first.
        for (Uri uri : uris) {
            boolean held = false;
            for (UriBitmapItem item : bitmaps) held |= item.getUri() == uri;
            if (!held) return false;
        }
        return true;
    }

    /**
     * Binds cached bitmaps to cells. A cell that already has a Uri gets the cached bitmap for it;
     * other cells take uris[i], wrapping around when there are more cells than Uris, so 5 cells
     * over [A, B, C] get A, B, C, A, B. A cell whose Uri has no cached entry gets no new bitmap.
     */
    private void bindPuzzleImages(final List<PuzzleImageView> imageLayouts, ArrayList<Uri> uris) {

        for (int i = 0; i < imageLayouts.size(); i++) {
            final PuzzleImageView layout = imageLayouts.get(i);

            if (layout.getOriImageUri() != null) {
                for (UriBitmapItem callback : bitmaps) {
                    if (callback.getUri() == layout.getOriImageUri()) {
                        layout.setImageBitmap(callback.getBitmap());
                        layout.setBitwithuri(callback);
                        break;
                    }
                }
            } else {
                if (i < uris.size()) {
                    layout.setOriImageUri(uris.get(i));
                } else {
                    layout.setOriImageUri(uris.get(i % uris.size()));
                }
                layout.setOrder(i);
                for (UriBitmapItem callback : bitmaps) {
                    if (callback.getUri() == layout.getOriImageUri()) {
                        layout.setBitwithuri(callback);
                        layout.setImageBitmap(callback.getBitmap());
                        break;
                    }
                }
            }


            final ImageExtras imageLayoutExtras = layout.getImageExtras();

            // Flips from the layout extras are posted to run first. Flips stored on the
            // UriBitmapItem run 10 ms later, so both sets are applied, in that order.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (imageLayoutExtras.isMirrorW()) {
                        if (layout != null)
                            layout.flipHorizontal();
                    }
                    if (imageLayoutExtras.isMirrorH()) {
                        if (layout != null)
                            layout.resetTransform();
                    }
                    invalidate();
                }
            });
            layout.setVisibility(View.VISIBLE);
            layout.clearAnimation();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layout.getBitwithuri() != null && layout.getBitwithuri().isEmpty()) {
                        LogUtil.log("模板   isIsmirror_w");
                        layout.flipHorizontal();
                    }
                    if (layout.getBitwithuri() != null && layout.getBitwithuri().isFlipped()) {
                        LogUtil.log("模板  isIsmirror_h");
                        layout.resetTransform();
                    }
                }
            }, 10);
        }
    }

    /**
     * Puts a new picture into the selected cell, pre-flipped to match the cell's current
     * horizontal and vertical mirror flags. The UriBitmapItem with the same index as the cell's
     * item then gets the new Uri and a null cache name; only that first match changes.
     */
    public void replaceSelectedImage(Bitmap bitmap, Uri uri) {
        LayoutItem selectedLayout = collageView.getSelectedLayout();
        if (selectedLayout != null) {
            PuzzleImageView selectedImageLayout = selectedLayout.getSelectedImageLayout();
            if (selectedImageLayout != null) {
                if (selectedImageLayout.getMirrorH()) {
                    bitmap = BitmapScaler.flipHorizontal(bitmap);
                }
                selectedImageLayout.setBitmapWithMatrix(selectedImageLayout.getMirrorV() ? BitmapScaler.flipVertical(bitmap) : bitmap, null);
                selectedImageLayout.setOriImageUri(uri);
            }
            if (bitmaps != null && selectedImageLayout != null && selectedImageLayout.getBitwithuri() != null) {
                for (UriBitmapItem callback : bitmaps) {
                    if (callback != null && callback.getIndex() == selectedImageLayout.getBitwithuri().getIndex()) {
                        callback.setUri(uri);
                        callback.setCacheName(null);
                        return;
                    }
                }
            }
        }
    }


    /**
     * 链式调用加载数据
     */
    public void loadDiyImagesChain(final int idx, final int arrayIdx, final List<PuzzleImageView> layouts, final ArrayList<Uri> uris) {

        // Decodes the cells' photos one at a time: idx walks the cells and arrayIdx the Uris,
        // wrapping to 0 after the last Uri, so 5 cells over 3 Uris load 0, 1, 2, 0, 1. Each
        // callback binds the picture, caches it and starts the next call, and after the last cell
        // the loading UI is stopped.
        if (idx < layouts.size()) {
            CropTask ImageCropper = new CropTask();
            final PuzzleImageView layout = layouts.get(idx);
            // The cell stays hidden until its picture is bound; if the decode yields no usable
            // bitmap it remains INVISIBLE.
            layout.setVisibility(View.INVISIBLE);
            // Decode size = image size × 4 / cell count, clamped to [(20 − count) × 10 + 500,
            // 2300]. Examples: 4 cells with size 421 give 421, raised to the minimum 660; 2 cells
            // with size 1200 give 2400, cut to 2300.
            int width = (int) (Integer.valueOf(layout.getImageSize()) / ((float) layouts.size() * 5 / (float) 20));
            int minWidth = (20 - layouts.size()) * 10 + 500;
            if (width < minWidth) width = minWidth;
            if (width > 2300) width = 2300;
            layout.setImageSize(width);
            ImageCropper.setUriSource(getContext(), uris.get(arrayIdx), width);
            ImageCropper.setListener(new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(final Bitmap bitmap) {
                    final ImageExtras imageLayoutExtras = layout.getImageExtras();
                    if (bitmap != null && imageLayoutExtras != null && !bitmap.isRecycled()) {
                        layout.setOriImageUri(uris.get(arrayIdx));
                        layout.setImageBitmap(bitmap);

                        final UriBitmapItem bm = new UriBitmapItem(uris.get(arrayIdx), bitmap, arrayIdx);
                        bm.setBitSize(layout.getImageSize());
                        layout.setBitwithuri(bm);

                        // Capped at uriList's size, so Uris loaded again for extra cells are not
                        // cached twice.
                        if (bitmaps.size() < uriList.size())
                            bitmaps.add(bm);

                        // Mirror flags from the cell's extras are applied after this callback
                        // returns; ShapeImageLayout cells are revealed 100 ms later, other cells
                        // on the next message.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (imageLayoutExtras.isMirrorW()) {
                                    if (layout != null)
                                        layout.flipHorizontal();
                                }
                                if (imageLayoutExtras.isMirrorH()) {
                                    if (layout != null)
                                        layout.resetTransform();
                                }
                            }
                        });
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout.setVisibility(View.VISIBLE);
                                layout.clearAnimation();

                            }
                        }, layout instanceof ShapeImageLayout ? 100 : 0);
                    }


                    int index = 0;
                    if (arrayIdx < uris.size() - 1) {
                        index = arrayIdx + 1;
                    }
                    loadDiyImagesChain(idx + 1, index, layouts, uris);
                }
            });
            ImageCropper.start();
        } else {
            // End of the chain: the animation stops, the loading layout hides unless
            // loadingLayoutVisible is false, and the shadow background is set again while it is
            // shown.
            if (loadingListener != null)
                loadingListener.endLoading();
            if (loadingLayoutVisible) {
                //隐藏进度条动画
                loadingLayout.setVisibility(View.GONE);
            }
            AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
            anim.stop();
            if (shadowVisible) {
                shadowBackgroundView.setShadowBackground(shadowBackgroundView);

            }
            if (pendingFirstLoad) {
                uris.size();
                pendingFirstLoad = false;
            }
        }
    }

    public void setSelectedEditListener(CollageView.SelectedEditListener editListener) {
        collageView.setSelectedEditListener(editListener);
    }

    public void sethidesingle(CollageView.ErrorCallback hidesingleListener) {
        collageView.setHidesingmenu(hidesingleListener);
    }

    //圆角布局
    public void setLayoutRound(float progress) {
        shadowBackgroundView.setShadowBackground(shadowBackgroundView);
        shadowBackgroundView.setLayoutRound(progress);
        collageView.setLayoutRound(progress);

        // Exactly 0.0009f is applied to the views but not stored, so getLayoutRound keeps
        // returning the previous value.
        if (progress != 0.0009f) {
            layoutRound = progress;
        }
    }

    /**
     * Blurs the image at uri into the background. With isNowBg set and a cached blur, which is
     * filled only in one-pic mode, the cache is shown without decoding. Otherwise the image is
     * decoded at blurSize, centre-cropped square and blurred with blurRadius; if blurring or
     * blurBgChangeListener throws, bgBitmap is reset to null and the view keeps its previous
     * image.
     */
    public void loadBlurBackground(final Uri uri, final int blurRadius, boolean isNowBg) {
        blurIndex = -1;
        if (blurBitmapCache != null && isNowBg) {

            bgImageView.setImageBitmap(blurBitmapCache);
        } else {

            final CropTask ImageCropper = new CropTask();

            ImageCropper.setUriSource(getContext(), uri, blurSize);
            ImageCropper.setListener(new BitmapCropCallback() {

                @Override
                public void onBitmapCropFinish(final Bitmap originalBitmap) {
                    if (originalBitmap == null || originalBitmap.isRecycled()) {
                        return;
                    }

                    bgBitmap = null;
                    blurBitmapCache = null;
                    Bitmap tmp = BitmapUtils.centerCrop(originalBitmap, blurSize, blurSize);
                    try {
                        Bitmap bitmap = BlurUtils.fastBlur(tmp, blurRadius, true);
                        blurBitmap = bitmap;
                        blurBgChangeListener.onBlurBgChange(bitmap);
                        bgBitmap = bitmap;
                        if (onePicMode) {
                            blurBitmapCache = bitmap;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        bgBitmap = null;
                    }

                    if (bgBitmap != null) {
                        bgImageView.setImageBitmap(bgBitmap);
                    }
                }

            });
            ImageCropper.start();
        }

    }

    /**
     * Solid colour background. bgBitmap becomes a 200 × 200 bitmap filled with the same colour, so
     * renderResultBitmap can stretch it over the export; on OutOfMemoryError RGB_565 is used,
     * which has no alpha channel.
     */
    public void setbgcolor(int color) {
        this.bgColor = color;
        bgImageView.setImageBitmap(null);
        bgImageView.setImageResource(0);
        bgImageView.setBackgroundColor(color);
        try {
            bgBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            bgBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
        }

        bgBitmap.eraseColor(bgColor);
    }

    /**
     * Empty input is ignored. A list of the same length as uriList only turns DIY mode on, without
     * comparing contents or reloading. Otherwise existing DIY photos are removed, the cache is
     * emptied and every Uri is decoded from the start.
     */
    public void setdiyimgs(ArrayList<Uri> uris) {
        if (uris == null || uris.size() == 0) {
            return;
        }
        if (this.uriList != null && this.uriList.size() != 0 && this.uriList.size() == uris.size()) {

            setDiyMode(true);
        } else {
            releaseDiyStickers();
            uriList = (ArrayList<Uri>) uris.clone();

            if (bitmaps == null) {
                bitmaps = new ArrayList<>();
            } else {
                bitmaps.clear();
            }

            loadImageAt(0);
        }
    }

    /**
     * In DIY editor mode a new template is picked and only the last Uri is decoded: with 4 Uris,
     * index 3 is placed at randomPositions[3], then index 4 ends the chain. Other modes only store
     * the copy.
     */
    public void setUriList(ArrayList<Uri> uris) {
        if (uris != null && uris.size() != 0) {
            uriList = (ArrayList<Uri>) uris.clone();
            if (diyEditorMode) {
                shuffleRandomPositions();
                loadImageAt(uris.size() - 1);
            }
        }
    }

    private void setDiyMode(boolean active) {
        this.stickerCanvas.setIsdiy(active);
        this.stickerCanvas.invalidate();
    }


    public void setClickDiyEditor(DiyEditorListener listener) {
        diyEditorListener = listener;
    }

    public void setCollageLoadingListener(CollageLoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * Sets both the editor flag and the canvas's DIY mode, then clears every selection through
     * onCanvasCleared.
     */
    public void setIsdiyeditor(boolean isdiyedit) {
        diyEditorMode = isdiyedit;
        setDiyMode(isdiyedit);

        onCanvasCleared();

    }

    /**
     * The larger decode size is applied whether isonpic is true or false.
     */
    public void setIsonpic(boolean isonpic) {
        onePicMode = isonpic;


        if (AppHelper.highMemory) {
            size = 2000;
        } else {
            size = 1500;
        }
        stickerCanvas.setIsonepic(isonpic);
    }

    public CollageView getCollageView() {
        return collageView;
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    /**
     * Blurs a given bitmap with progress as radius; a null bitmap only records progress. The
     * result, or null if blurring throws, becomes the shown background and is passed to
     * blurBgChangeListener, which must be set.
     */
    public void applyBlurBitmap(Bitmap bitmap, final int progress) {
        this.blurProgress = progress;
        blurIndex = -1;
        if (bitmap == null) {
            return;
        }

        final CropTask ImageCropper = new CropTask();

        ImageCropper.setBitmapSource(getContext(), bitmap, blurSize);

        ImageCropper.setListener(new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                bgBitmap = null;
                Bitmap tmp = BitmapUtils.centerCrop(bitmap, blurSize, blurSize);
                try {
                    bgBitmap = BlurUtils.fastBlur(tmp, progress, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    bgBitmap = null;
                }
                bgImageView.setImageBitmap(bgBitmap);
                blurBitmap = bgBitmap;
                blurBgChangeListener.onBlurBgChange(blurBitmap);
            }

        });
        ImageCropper.start();
    }


    public int getMosaicProgress() {
        return mosaicProgress;
    }

    /**
     * Pixelates bitmap with progress / 1000 as the pixel size, so 28 gives 0.028, and shows the
     * result through setBackground(Bitmap), which ignores null.
     */
    public void applyMosaic(Bitmap bitmap, float progress) {
        this.mosaicProgress = (int) progress;

        GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
        filter.setPixel(progress / 1000f);


        AsyncGPUFilter23.startFilter(bitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                setBackground(bitmap);
            }
        });
    }

    /**
     * Same steps as applyBlurBitmap but decodes uri at blurSize first. bguri is recorded even when
     * uri is null, which then returns with the background unchanged.
     */
    public void applyBlurUri(Uri uri, final int radius) {
        blurIndex = -1;
        this.bguri = uri;
        if (uri == null) {
            return;
        }

        final CropTask ImageCropper = new CropTask();

        ImageCropper.setUriSource(getContext(), uri, blurSize);

        ImageCropper.setListener(new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                bgBitmap = null;
                Bitmap tmp = BitmapUtils.centerCrop(bitmap, blurSize, blurSize);
                try {
                    bgBitmap = BlurUtils.fastBlur(tmp, radius, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    bgBitmap = null;
                }
                bgImageView.setImageBitmap(bgBitmap);
                blurBitmap = bgBitmap;
                blurBgChangeListener.onBlurBgChange(blurBitmap);
            }

        });
        ImageCropper.start();
    }


    /**
     * Runs from bgImageView's message queue on the UI thread, where the view's height is read; the
     * renderer is rebuilt each call, tuned by screen width, and its output replaces the
     * background.
     */
    public void applyBlurEffect(final Bitmap sourceBitmap, final int radius, final int density, final PatternBean item) {
        bgImageView.post(new Runnable() {
            @Override
            public void run() {

                patternRenderer = new PatternRenderer();
                WindowManager windowManager = (WindowManager) AppHelper.appContext.getSystemService(
                        Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                int screenW = dm.widthPixels;
                bgImageView.getWidth();
                int height = bgImageView.getHeight();
                patternRenderer.setScreenWidth(screenW);
                patternRenderer.setScreenHeight(height);
                patternRenderer.setDensity(density);
                // Screen-width tiers: with widthRatio 50 the blur radius is 2.7 at 1440 px or
                // more, 4.3 at 720 px or less and 3 in between; with heightRatio 60 the offset is
                // 119, 60 or 90.
                if (screenW >= 1440) {
                    patternRenderer.setBlurRadius(item.getWidthRatio() * 0.02f + 1.7f);
                    patternRenderer.setOffsetY(200 - item.getHeightRatio() * 1.35f);
                    patternRenderer.setScaleFactor(0.75f);
                } else if (screenW <= 720) {
                    patternRenderer.setBlurRadius(item.getWidthRatio() * 0.02f + 3.3f);
                    patternRenderer.setOffsetY(100 - item.getHeightRatio() / 1.5f);
                    patternRenderer.setScaleFactor(1.5f);
                } else {
                    patternRenderer.setBlurRadius(item.getWidthRatio() * 0.02f + 2f);
                    patternRenderer.setOffsetY(150 - item.getHeightRatio());
                    patternRenderer.setScaleFactor(1f);
                }

                Bitmap out = PatternRenderer.render(radius, sourceBitmap, sourceBitmap, patternRenderer, item);

                setBackground(out);
            }
        });
    }

    /**
     * Chooses which background is shown, and so which one renderResultBitmap reads its aspect
     * ratio and image from.
     */
    public void setOnePicVisible(boolean visible) {
        if (visible) {
            onePicView.setVisibility(View.VISIBLE);
            bgImageView.setVisibility(View.GONE);
        } else {
            onePicView.setVisibility(View.GONE);
            bgImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setonepicshow(Bitmap bitmap) {
        onePicView.setImageBitmap(bitmap);
    }

    public interface BlurBgChangeListener {
        public void onBlurBgChange(Bitmap bm);
    }

    public void showSticker() {
        if (stickerCanvas != null && stickerCanvas.getVisibility() == VISIBLE) return;
        if (stickerCanvas != null) {
            showViewAnimated(stickerCanvas);
        }

    }

    /**
     * Counterpart of hideViewAnimated, using the show animation and VISIBLE.
     */
    public void showViewAnimated(final View view) {
        if (view == null) return;

        Animation panelAnim = AnimationUtils.loadAnimation(
                getContext(), R.anim.anim_showwindow);
        view.clearAnimation();
        view.setAnimation(panelAnim);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * mirrored = true disables rotation and flipping; false enables rotation, and flipping only in
     * DIY editor mode.
     */
    public void setTransformPanelInverse(boolean mirrored) {
        setTransformPanelState(!mirrored);
    }


    /**
     * Largest centred region of bm with the target aspect ratio, in integer arithmetic. Example:
     * 400 × 300 cropped for 1024 × 1280 takes 240 × 300 starting at x = 80. On OutOfMemoryError bm
     * is returned uncropped.
     */
    public Bitmap cropCenter(Bitmap bm, int width, int height) {
        try {
            int w = bm.getWidth();
            int h = bm.getHeight();

            double realRatio = (double) w / h;
            double targetRatio = (double) width / height;
            int realWidth = 0, realHeight = 0;
            if (realRatio > targetRatio) {
                realWidth = h * width / height;
                realHeight = h;
            } else {
                realWidth = w;
                realHeight = w * height / width;
            }


            return Bitmap.createBitmap(bm,
                    (w > realWidth) ? (w - realWidth) / 2 : 0,
                    (h > realHeight) ? (h - realHeight) / 2 : 0,
                    realWidth, realHeight, null, false);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return bm;
        }
    }


    /**
     * An empty DIY list throws and is caught, leaving selectedDiySticker unchanged.
     */
    public void selectFirstDiy() {
        try {
            selectedDiySticker = (ShadowBitmapSticker) stickerCanvas.getDiyStickers().get(0).getSticker();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public float getLayoutRound() {
        return layoutRound;
    }

    public Drawborderimg getBgImageView() {
        return bgImageView;
    }

    public int getBgcolor() {
        return this.bgColor;
    }

    public int getStickerCount() {
        return stickerCanvas != null ? stickerCanvas.getStickersCount() : 0;
    }

    /**
     * Export at the width saved in preferences, 1024 by default, with text stickers included.
     */
    public Bitmap getResultBitmap() {
        return renderResultBitmap(PrefUtils.getInt(getContext(), PrefUtils.PrefKey.OUTSIZE_INT, 1024), false);
    }

    /**
     * Zero becomes 0.01f before use; a negative value is passed to the grid as 0 and not stored in
     * paddingLayout.
     */
    public void setAllpadding2(float progress) {
        float padd = progress;
        if (padd == 0)
            padd = 0.01f;
        LogUtil.log("设置间隙 " + padd);

        if (padd >= 0f)
            paddingLayout = padd;

        collageView.setPaddingLayout(padd >= 0f ? padd : 0f);

        requestLayout();
    }


    public BgItem getcurBackgroundRes() {
        return this.curBackgroundRes;
    }

    public float getPaddingLayout() {
        return this.paddingLayout;
    }

    public int getFramercolorpos() {
        return this.framerColorPos;
    }

    public float getMarginLayout() {
        return this.marginLayout;
    }

    public LayoutItem getPuzzle() {
        return puzzle;
    }

    public LayoutItem getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    public MyStickerCanvasView getSurfaceView() {
        return stickerCanvas;
    }

    public Sticker getselectsticker() {
        return selectedPlainSticker;
    }

    /**
     * Adds a text sticker matching a StickerTextView: its rotation, translation and scale fill the
     * three matrices. The new item becomes the selection and canvas focus is posted. The finally
     * block always leaves the mirror handle hidden and flipping on, even after an exception, which
     * returns the item as far as it was built, possibly null.
     */
    public TextStickerItem addTextSticker(Bitmap bitmap, float x, float y, boolean mirrored, int mode, String tag,
                                          StickerTextView textView) {
        touchX = x + 8.0f;
        touchY = y + 8.0f;
        lastMirrored = mirrored;
        lastMode = mode;
        pendingTag = tag;
        TextStickerItem item = null;
        try {
            clearStickerSelection();
            item = new TextStickerItem(getWidth());
            if (!TextUtils.isEmpty(tag))
                item.typeName = tag;
            item.textView = textView;
            LogUtil.log("getWidth():" + getWidth());
            item.setMirrored(mirrored);
            item.setHandlesVisible(true);
            item.setBitmap(bitmap);
            Matrix matrix = new Matrix(), mapping = new Matrix(), scaling = new Matrix();
            scaling.setScale(textView.getScaleX(), textView.getScaleY());
            mapping.setTranslate(textView.getTranslationX(), textView.getTranslationY());
            matrix.setRotate(textView.getRotation());
            selectedTextSticker = item;
            stickerCanvas.addSticker(item, matrix, mapping, scaling, textView.getRotation());
            if (stickerCanvas.getVisibility() != View.VISIBLE) {
                stickerCanvas.setVisibility(View.VISIBLE);
            }
            stickerCanvas.updateStickers();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setSelected(true);
                    stickerCanvas.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return item;
        } finally {
            imageTransformPanel = stickerCanvas.getImageTransformPanel();
            imageTransformPanel.setMirrorHandleVisible(false);
            imageTransformPanel.setFlipEnabled(true);
        }
        return item;
    }

    /**
     * Adds a sticker centred on (x, y) from a bitmap. Each axis whose bordered size exceeds the
     * item maximum gets factor 0.8, or 0.6 if still too big, and the product shrinks both axes.
     * Example: 700 × 200 against a 600 × 600 maximum checks 710 > 600, then 568 ≤ 600, giving 0.8
     * and a 560 × 160 bitmap.
     */
    public TextStickerItem addStickerFromBitmap(BaseRes.ResType assetType, String text, Bitmap bitmap, float x, float y,
                                                boolean mirrored, int mode, String tag) {
        touchX = x + 8.0f;
        touchY = y + 8.0f;
        lastMirrored = mirrored;
        lastMode = mode;
        pendingTag = tag;
        TextStickerItem item = null;
        try {
            clearStickerSelection();
            item = new TextStickerItem(getWidth());
            item.setText(text);
            item.setAssetType(assetType);
            if (!TextUtils.isEmpty(tag))
                item.typeName = tag;
            LogUtil.log("getWidth():" + getWidth());
            item.setMirrored(mirrored);
            item.setHandlesVisible(true);
            // 检查图片宽高
            Double xsx = 1.0;
            Double ysy = 1.0;
            if ((bitmap.getWidth() + (borderWidth * 2)) * xsx > item.getMaxWidth()) {
                xsx = 0.8;
                if ((bitmap.getWidth() + (borderWidth * 2)) * xsx > item.getMaxWidth()) {
                    xsx = 0.6;
                }
            }

            if ((bitmap.getHeight() + (borderWidth * 2)) * ysy > item.getMaxHeight()) {
                ysy = 0.8;
                if ((bitmap.getHeight() + (borderWidth * 2)) * ysy > item.getMaxHeight()) {
                    ysy = 0.6;
                }
            }

            Bitmap scaled;
            if (Float.valueOf("" + xsx * ysy) < 1) {
                scaled = BitmapScaler.scale(bitmap, (int) (bitmap.getWidth() * xsx * ysy), (int) (bitmap.getHeight() * xsx * ysy));
            } else {
                scaled = bitmap;
            }

            // The bordered copy only measures: its width drives the screen-size rule below, while
            // the item gets the unbordered bitmap.
            Bitmap newBitmap = Bitmap.createBitmap(scaled.getWidth() + (borderWidth * 2), scaled.getHeight() + (borderWidth * 2), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(paintFlagsDrawFilter);
            canvas.drawBitmap(scaled, borderWidth, borderWidth, null);

            item.setBitmap(scaled);

            // Mode 1 keeps scale 1; other modes fit the longer side to half the item maximum, e.g.
            // 300 / 560 ≈ 0.54 for a 560 px wide bitmap with maximum width 600. The screen rule
            // then overrides in any mode: on screens 720 px wide or less a bordered width of 300
            // or more gives 0.6, and on wider screens a width under 300 gives 1.4.
            float scale = 1.0f;
            if (mode != 1) {
                float half;
                int edge;
                if (scaled.getWidth() > scaled.getHeight()) {
                    half = item.getMaxWidth() / 2.0f;
                    edge = scaled.getWidth();
                } else {
                    half = item.getMaxHeight() / 2.0f;
                    edge = scaled.getHeight();
                }
                scale = half / edge;
            }
            LogUtil.log("newBitmap.getWidth() = " + newBitmap.getWidth());
            LogUtil.log("newBitmap.getHeight() = " + newBitmap.getHeight());
            if (DensityUtils.getScreenWidth(AppHelper.appContext) <= 720) {
                if (newBitmap.getWidth() >= 300) {
                    scale = 0.6f;
                }
            } else if (newBitmap.getWidth() < 300) {
                scale = 1.4f;
            }

            Matrix matrix = new Matrix(), mapping = new Matrix(), scaling = new Matrix();
            scaling.postScale(scale, scale);
            // Centres the unscaled bitmap on (x, y); the scale is kept in its own matrix.
            mapping.postTranslate(x - scaled.getWidth() / 2, y - scaled.getHeight() / 2);
            selectedTextSticker = item;
            stickerCanvas.addSticker(item, matrix, mapping, scaling, 0.0f);
            if (stickerCanvas.getVisibility() != View.VISIBLE) {
                stickerCanvas.setVisibility(View.VISIBLE);
            }
            stickerCanvas.updateStickers();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setSelected(true);
                    stickerCanvas.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return item;
        } finally {
            // Always runs: mirror handle shown and flipping off, the opposite of addTextSticker.
            imageTransformPanel = stickerCanvas.getImageTransformPanel();
            imageTransformPanel.setMirrorHandleVisible(true);
            imageTransformPanel.setFlipEnabled(false);
        }
        return item;
    }

    /**
     * Adds a drawn brush image. min fits an origin size of width × height into this view: a 1080 ×
     * 1350 view and 540 × 900 give min(2, 1.5) = 1.5, and width -1 means no origin size and keeps
     * 1. scaleBitmap takes over the copy and recycles it when it returns a new bitmap; null from
     * it ends the method.
     */
    public void addBrushSticker(Bitmap bitmap, float x, float y, float width, float height) {
        float offsetX = x + 8.0f;
        try {
            touchX = offsetX;
            touchY = 8.0f + y;
            clearStickerSelection();
            TextStickerItem item = new TextStickerItem(getWidth());
            item.setMirrored(false);
            item.setHandlesVisible(true);
            item.setOriginX(x);
            item.setOriginY(y);
            item.setOriginWidth(width);
            item.setOriginHeight(height);
            float min;
            if (width != -1.0f) {
                min = Math.min(getWidth() / width, getHeight() / height);
            } else {
                min = 1.0f;
            }
            Bitmap brushBitmap;
            // min != min only when it is NaN
            if (min == min) {
                brushBitmap = scaleBitmap(bitmap.copy(bitmap.getConfig(), true), min);
            } else {
                brushBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() * min), (int) (bitmap.getHeight() * min),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(brushBitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Matrix matrix = new Matrix();
                matrix.postScale(min, min);
                canvas.drawBitmap(bitmap, matrix, null);
            }
            if (brushBitmap == null) {
                return;
            }
            item.setBitmap(brushBitmap);
            item.typeName = "brush";
            Matrix matrix = new Matrix(), mapping = new Matrix(), scaling = new Matrix();
            float translateX;
            float translateY;
            // min equals min / 2 only when it is 0 or infinite; otherwise the origin is scaled as
            // well, so (100, 200) with min 1.5 lands at (150, 300).
            if (min == min / 2.0f) {
                float doubled = min * 2.0f;
                scaling.postScale(doubled, doubled);
                translateX = x + brushBitmap.getWidth() / 2;
                translateY = y + brushBitmap.getHeight() / 2;
            } else {
                translateX = x * min;
                translateY = y * min;
            }
            mapping.postTranslate(translateX, translateY);
            selectedTextSticker = item;
            stickerCanvas.addSticker(item, matrix, mapping, scaling, 0.0f);
            if (stickerCanvas.getVisibility() != View.VISIBLE) {
                stickerCanvas.setVisibility(View.VISIBLE);
            }
            stickerCanvas.updateStickers();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 贴纸添加
     */
    public void addStickerWithMatrix(String text, final BaseRes.ResType assetType, Bitmap bitmap, Matrix matrix, Matrix mapping, Matrix scaling, float rotation) {

        // Adds a sticker with matrices from the caller. Mirroring and tag come from the previous
        // add, touchX and touchY move 8 px further on each call, and the same 0.8 and 0.6 size
        // rule as addStickerFromBitmap shrinks the bitmap.
        touchX = touchX + 8;
        touchY = touchY + 8;
        final boolean mirror = this.lastMirrored;
        lastMode = lastMode;
        String tag = this.pendingTag;

        try {
            clearStickerSelection();

            TextStickerItem item = new TextStickerItem(getWidth());
            item.setText(text);
            item.setAssetType(assetType);
            if (!TextUtils.isEmpty(tag))
                item.typeName = tag;
            LogUtil.log("getWidth():" + getWidth());
            item.setMirrored(mirror);
            item.setHandlesVisible(true);
            {
                // 检查图片宽高
                Double xsx = 1.0;
                Double ysy = 1.0;
                if ((bitmap.getWidth() + (borderWidth * 2)) * xsx > item.getMaxWidth()) {
                    xsx = 0.8;
                    if ((bitmap.getWidth() + (borderWidth * 2)) * xsx > item.getMaxWidth()) {
                        xsx = 0.6;
                    }
                }

                if ((bitmap.getHeight() + (borderWidth * 2)) * ysy > item.getMaxHeight()) {
                    ysy = 0.8;
                    if ((bitmap.getHeight() + (borderWidth * 2)) * ysy > item.getMaxHeight()) {
                        ysy = 0.6;
                    }
                }

                Float xysy = Float.valueOf("" + xsx * ysy);

                if (xysy < 1) {
                    bitmap = BitmapScaler.scale(bitmap, (int) (bitmap.getWidth() * xysy), (int) (bitmap.getHeight() * xysy));
                }
            }


            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth() + (borderWidth * 2), bitmap.getHeight() + (borderWidth * 2), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(paintFlagsDrawFilter);
            canvas.drawBitmap(bitmap, borderWidth, borderWidth, null);

            item.setBitmap(bitmap);

            selectedTextSticker = item;

            stickerCanvas.addSticker(item, matrix, mapping, scaling, rotation);
            if (stickerCanvas.getVisibility() != View.VISIBLE) {
                stickerCanvas.setVisibility(View.VISIBLE);
            }
            stickerCanvas.updateStickers();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setSelected(true);
                    stickerCanvas.setTouchResult(true);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            imageTransformPanel = stickerCanvas.getImageTransformPanel();

            imageTransformPanel.setMirrorHandleVisible(true);
            imageTransformPanel.setFlipEnabled(false);
        }

    }

    /**
     * Installs a grid template; null is ignored. Cells get orders 0, 1, 2 and so on, and when
     * CollageView.swapIndices is not empty its two cells exchange orders: [1, 3] over 4 cells
     * gives 0, 3, 2, 1, so a non-empty list needs two entries. Views are then sized and the shadow
     * takes the template. Must come before setImages.
     */
    public void setPuzzle(LayoutItem puzzle) {

        LogUtil.log("拼图的集合 " + puzzle);
        if (puzzle == null)
            return;
        collageView.setVisibility(View.VISIBLE);
        this.puzzle = puzzle;
        collageView.setLayoutPuzzle(puzzle);

        int order = 0;
        this.templateParams = puzzle.getTemplateParams();
        for (PuzzleImageView imageLayout : puzzle.getImageLayouts()) {
            imageLayout.setOrder(order++);
        }
        if (CollageView.swapIndices.size() != 0) {
            int size = puzzle.getImageLayouts().size();
            for (int i = 0; i < size; i++) {
                if (i == CollageView.swapIndices.get(0)) {


                    puzzle.getImageLayouts().get(i).setOrder(CollageView.swapIndices.get(1));
                }
                if (i == CollageView.swapIndices.get(1)) {
                    puzzle.getImageLayouts().get(i).setOrder(CollageView.swapIndices.get(0));
                }

            }
        }

        applyLayoutSize();

        shadowBackgroundView.setShadowBackground(shadowBackgroundView);
        shadowBackgroundView.setPuzzle(puzzle);
    }

    public void setOnBlurBgChangeListener(BlurBgChangeListener blurBgChangeListener) {
        this.blurBgChangeListener = blurBgChangeListener;
    }

    public void setImageMove(CollageView.ImageMove imageMove) {
        collageView.setOnImageMove(imageMove);
    }


    /**
     * Drops references to cell pictures, DIY stickers, background bitmaps, the blur cache and the
     * chosen background item, and destroys the drawing caches.
     */
    public void releaseResources() {
        if (this.puzzle != null) {
            for (PuzzleImageView layout :
                    this.puzzle.getImageLayouts()) {
                layout.getmBitmap();
                layout.setImageBitmap(null);

            }
        }
        releaseDiyStickers();

        bgImageView.setImageBitmap(null);
        bgBitmap = null;

        blurBitmapCache = null;
        bgImageView.destroyDrawingCache();
        stickerCanvas.destroyDrawingCache();

        curBackgroundRes = null;

        destroyDrawingCache();
    }


    public ArrayList<UriBitmapItem> getBitmaps() {
        return bitmaps;
    }


    public int getSize() {
        return size;
    }


    public Uri getBguri() {
        return bguri;
    }

    /**
     * Values containing '#' are colours; anything else, including a null value, is an image
     * background.
     */
    public void setBackground(BgItem resPathTemp) {

        if (resPathTemp.getValue() != null && resPathTemp.getValue().contains("#"))
            setBackgroundColor(resPathTemp);
        else
            setBackgroundbg(resPathTemp);
    }

    /**
     * A comma in the value makes a gradient from the list; a single value is parsed as one colour,
     * which Color.parseColor rejects with IllegalArgumentException when malformed. Only the
     * single-colour branch resets blurIndex and stores curBackgroundRes, and it fills a 200 × 200
     * bgBitmap with the colour for export.
     */
    public void setBackgroundColor(BgItem resPathTemp) {

        String[] gradient = resPathTemp.getValue().split(",");
        if (gradient.length > 1) {
            //渐变背景
            bgBitmap = app.bitmap.BitmapUtils.createGradientFromList(resPathTemp.getValue(), 0);
            bgImageView.setImageBitmap(bgBitmap);


        } else {

            blurIndex = -1;
            //单张颜色背景
            curBackgroundRes = resPathTemp;

            try {
                bgBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                bgBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
            }

            if (bgBitmap != null) {
                bgColor = Color.parseColor(resPathTemp.getValue());
            }

            bgBitmap.eraseColor(bgColor);

            bgImageView.setImageBitmap(bgBitmap);


        }
    }

    /**
     * blurIndex is reset before clearBackground, so bgBitmap is dropped too and "bg_blur" decodes
     * the first image's blur again.
     */
    public void setBackgroundbg(BgItem resPathTemp) {

        blurIndex = -1;
        clearBackground();
        curBackgroundRes = resPathTemp;


        if ("bg_blur".equals(resPathTemp.getValue())) {
            setBlurBackground(0);
        } else {

            // Downloaded items are read from their file (a missing file leaves the background as
            // clearBackground left it); pattern items are tiled, other items are drawn as they
            // are.
            BgItem pb = resPathTemp;
            if (pb.getImageType() == BaseRes.ResType.ONLINE) {
                File file = new File(ResourceDownloader.getBackgroundPath(pb.getImageFileName()));
                if (file.exists()) {
                    if (pb instanceof PatternBackground) {
                        bgBitmap = ((PatternBackground) pb).renderFromFile(file);
                        bgImageView.setImageBitmap(bgBitmap);
                    } else {
                        bgBitmap = BitmapFactory.decodeFile(file.toString());
                        bgImageView.setImageBitmap(bgBitmap);
                    }
                }
            } else {
                if (pb instanceof PatternBackground) {
                    bgBitmap = pb.getImageBitmap();
                    bgImageView.setImageBitmap(bgBitmap);
                } else {
                    bgBitmap = pb.loadAssetOrResBitmap();
                    bgImageView.setImageBitmap(bgBitmap);
                }
            }
        }
    }

    /**
     * Blurs uriList[index] with radius 30 into the background; nothing happens without Uris. Any
     * blurIndex other than -1 reuses bgBitmap without decoding. If blurring or
     * blurBgChangeListener throws, the view turns white, yet blurIndex is still set to index.
     * bguri takes this Uri right away, and only when no Uri was recorded before.
     */
    public void setBlurBackground(final int index) {

        if (uriList != null && uriList.size() > 0) {

            if (blurIndex == -1) {
                final CropTask ImageCropper = new CropTask();

                ImageCropper.setUriSource(getContext(), uriList.get(index), blurSize);
                ImageCropper.setListener(new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropFinish(Bitmap originalBitmap) {
                        if (originalBitmap == null || originalBitmap.isRecycled()) {
                            return;
                        }

                        bgBitmap = null;
                        blurBitmapCache = null;
                        Bitmap tmp = BitmapUtils.centerCrop(originalBitmap, blurSize, blurSize);
                        try {
                            Bitmap bitmap = BlurUtils.fastBlur(tmp, 30, true);
                            blurBitmap = bitmap;
                            blurBgChangeListener.onBlurBgChange(bitmap);
                            bgBitmap = bitmap;
                            if (onePicMode) {
                                blurBitmapCache = bitmap;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            bgBitmap = null;
                            System.runFinalization();
                        } catch (OutOfMemoryError error) {
                            error.printStackTrace();
                            bgBitmap = null;
                            System.runFinalization();

                        }
                        if (bgBitmap == null || bgBitmap.isRecycled()) {
                            bgImageView.setBackgroundColor(Color.WHITE);
                        } else {
                            bgImageView.setImageBitmap(bgBitmap);
                        }

                        blurIndex = index;

                    }


                });
                ImageCropper.start();
            } else {

                bgImageView.setImageBitmap(bgBitmap);
            }

            if (bguri == null) {
                bguri = uriList.get(index);
            }
        }
    }

    /**
     * Shows a prepared bitmap; null is ignored. A different bitmap clears the old background
     * first, and clearing the view's background drawable leaves only the image.
     */
    public void setBackground(Bitmap bitmap) {
        if (bitmap != null) {
            blurIndex = -1;
            if (bgBitmap != bitmap) {
                clearBackground();
                bgBitmap = bitmap;
            }
            bgImageView.setBackground(null);
            bgImageView.setImageResource(0);
            bgImageView.setImageBitmap(bgBitmap);
        }
    }

    /**
     * Blurs with radius 13 synchronously on the calling thread; blurIndex is left as it is.
     */
    public void setBlurBackground(Bitmap bitmap) {
        Bitmap blurred = BlurUtils.fastBlur(bitmap, 13, true);
        bgBitmap = null;
        bgBitmap = blurred;
        if (onePicMode) {
            blurBitmapCache = null;
            blurBitmapCache = blurred;
        }
        bgImageView.setImageBitmap(blurred);
    }

    public ShadowBitmapSticker getSelectdiysticker() {

        return selectedDiySticker;
    }


    /**
     * Adds a photo as a bordered DIY sticker centred on (x, y). In one-pic mode the longer side is
     * scaled to ScreenScale.onePicSize; otherwise scale = maxBorderSize / longer side × diyScale ×
     * √(maxBorderSize² / scaled area), so with diyScale 1 the sticker's area equals
     * maxBorderSize². Example: 1000 × 500 with maxBorderSize 300 gives 0.3 × √2 ≈ 0.424, about 424
     * × 212.
     */
    public void addDiySticker(final Bitmap bitmap, float x, float y, float rotation, Uri uri, float maxBorderSize, UriBitmapItem bitmapinfo) {
        try {
            clearStickerSelection();
            ShadowBitmapSticker diySticker = new ShadowBitmapSticker(this.getWidth());

            diySticker.setEditing(onePicMode);
            diySticker.setStrokeWidth(AppHelper.density * 1.5f);
            diySticker.setShowBorder(true);//加描边
            diySticker.setUseGradient(false);

            if (AppHelper.debugMode && firstDiyColorPending) {
                // Colour 0 is fully transparent. Only the first DIY sticker added in debug mode
                // gets it; every later one uses BrushColorAdapter.colors[framerColorPos].
                diySticker.setStrokeColor(0);
                firstDiyColorPending = false;
            } else {
                diySticker.setStrokeColor(BrushColorAdapter.colors[framerColorPos - 0]);
            }
            diySticker.setImageUri(uri);
            diySticker.setShadowConfig(bitmapinfo);
            diySticker.setMirrored(false);

            diySticker.setAnimated(true, Color.BLUE);

            int realWidth = Math.max(bitmap.getHeight(), bitmap.getWidth());
            Matrix matrix = new Matrix(), mapping = new Matrix(), scaling = new Matrix();

            if (onePicMode) {

                float scaleX = ScreenScale.onePicSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
                scaling.postScale(scaleX, scaleX);
            } else {
                //缩放率
                float scale_w = maxBorderSize / realWidth;

                float scale = scale_w * diyScale;
                scale *= (float) Math.sqrt(((maxBorderSize * maxBorderSize) / (bitmap.getHeight() * scale_w * bitmap.getWidth() * scale_w)));
                scaling.postScale(scale, scale);
            }


            diySticker.setBitmap(bitmap);
            diySticker.typeName = "fordiy";
            // The translation uses the unscaled bitmap size, so (x, y) is the centre of the
            // bitmap before the scaling matrix is applied.
            mapping.postTranslate(x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2);

            selectedDiySticker = diySticker;
            matrix.postRotate(rotation);

            stickerCanvas.addSticker(diySticker, matrix, mapping, scaling, rotation);

            if (stickerCanvas.getVisibility() != View.VISIBLE) {
                stickerCanvas.setVisibility(View.VISIBLE);
            }

            stickerCanvas.updateStickers();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                }
            });
            if (onePicMode) {
                BitmapLoader.putBitmap(AppHelper.onePicPath, diySticker.getBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the image at index as a DIY sticker using the template. Template points use a
     * 360-unit square fitted to the shorter side and centred: a 1080 × 1350 area gives 3 px per
     * unit and a 135 px top offset, so point (120, 60) maps to (360, 315). Index 0 or an empty
     * template reshuffles first.
     */
    public void addPuzzleImage(final Bitmap bitmap, Uri uri, int index, UriBitmapItem bitmapCallback) {

        if (bitmap == null || bitmap.isRecycled() || uriList == null || uriList.size() == 0) {
            return;
        }
        ScreenScale screenScale = ScreenScale.getInstance();

        float width = screenScale.getShowWidth();
        float height = screenScale.getShowHeight();

        float imgAreaSize = Math.min(width, height);

        float rectWidth = imgAreaSize / 360;
        float imageScale = 1;
        // Below AppHelper.scale × 360 px the sticker size shrinks in proportion.
        // Larger areas never enlarge it, because imageScale stays 1.
        if (imgAreaSize < AppHelper.scale * 360) {
            imageScale = imgAreaSize / (AppHelper.scale * 360);
        }

        float startX = 0, startY = 0;
        if (width > height) {
            startY = 0;
            startX = (width - height) / 2;
        } else {
            startX = 0;
            startY = (height - width) / 2;
        }

        if (index == 0 || randomPositions == null || randomPositions.length == 0) {
            shuffleRandomPositions();
        }

        RandomPosition randomPosition = randomPositions[index];
        addDiySticker(bitmap, randomPosition.getPoint().x * rectWidth + startX, randomPosition.getPoint().y * rectWidth + startY, randomPosition.getRotation(), uri, randomPosition.getScale() * imageScale, bitmapCallback);
    }

    /**
     * Picks one template at random for uriList.size() − 1; uriList must be non-empty, and
     * Random.nextInt throws for a count of 0.
     */
    public void shuffleRandomPositions() {
        int count = RandomPosition.getTemplateCount(uriList.size() - 1);
        int nextInt = random.nextInt(count);
        randomPositions = RandomPosition.getPositions(uriList.size() - 1, nextInt);
    }


    /**
     * Scales about the centre. The caller hands over bitmap: it is recycled when a new bitmap
     * comes back and kept when createBitmap returns the same object. OutOfMemoryError returns
     * null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) return null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(scale, scale, width / 2, height / 2);
            Bitmap newImage = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            if (newImage.equals(bitmap)) {
                return newImage;
            } else {
                bitmap.recycle();

                return newImage;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The layout shown before the current one (kept when a template is picked). */
    public LayoutItem lastTemplate;
    /** Per-cell transforms kept across a rebuild of the same layout; null to start fresh. */
    public ArrayList<Matrix> savedState;

    /**
     * null when no layout or no cell is selected; the editing tools below that check it then do
     * nothing.
     */
    private PuzzleImageView getSelectedCell() {
        LayoutItem layout = collageView.getSelectedLayout();
        return layout == null ? null : layout.getSelectedImageLayout();
    }

    /** While choosing a layout the cells are sized for the layout view (not the editor). */
    public void setLayoutMode(boolean layoutMode) {
        this.defaultLayoutMode = layoutMode;
    }

    /** Turns the selected cell's picture upside down. */
    public void flipImage() {
        PuzzleImageView cell = getSelectedCell();
        if (cell != null) {
            cell.toggleMirrorV();
        }
    }

    /** Mirrors the selected cell's picture left to right. */
    public void mirrorImage() {
        PuzzleImageView cell = getSelectedCell();
        if (cell != null) {
            cell.toggleMirrorH();
        }
    }

    /** Turns the selected cell's picture a quarter turn. */
    public void rotateImage() {
        PuzzleImageView cell = getSelectedCell();
        if (cell != null) {
            cell.rotateBy(90, cell.getCenter().x, cell.getCenter().y);
            cell.center(true, true);
        }
    }

    /**
     * Each step multiplies the scale by 1.2, giving 1, 1.2, 1.44, and zoomOut divides by the same
     * factor.
     */
    public void zoomIn() {
        PuzzleImageView cell = getSelectedCell();
        if (cell != null) {
            cell.zoomTo(cell.getScale() * 1.2f);
        }
    }

    public void zoomOut() {
        PuzzleImageView cell = getSelectedCell();
        if (cell != null) {
            cell.zoomTo(cell.getScale() / 1.2f);
        }
    }

    /** Shows the selected cell's picture as a circle, or square again. */
    public void toggleCircular() {
        collageView.toggleCircular(getSelectedCell());
    }

    /**
     * Takes the selected cell's picture out of the layout: it becomes a free photo sticker where
     * the cell was, and the cell is left empty.
     */
    public void breakImage() {
        PuzzleImageView cell = getSelectedCell();
        if (cell == null || cell.getmBitmap() == null) {
            return;
        }
        RectF rect = new RectF(cell.getLocationRect());
        // Reuses the cell's UriBitmapItem when it has one, otherwise wraps the cell's Uri, bitmap
        // and order.
        UriBitmapItem item = cell.getBitwithuri() instanceof UriBitmapItem
                ? (UriBitmapItem) cell.getBitwithuri()
                : new UriBitmapItem(cell.getOriImageUri(), cell.getmBitmap(), cell.getOrder());
        setDiyMode(true);
        // The cell's longer side becomes maxBorderSize, so with diyScale 1 the sticker's area
        // matches that side squared.
        addDiySticker(cell.getmBitmap(), rect.centerX(), rect.centerY(), 0, cell.getOriImageUri(),
                Math.max(rect.width(), rect.height()), item);
        cell.setVisibility(View.INVISIBLE);
        collageView.moveLeft();
    }

    /**
     * Keeps the stickers where they were relative to the canvas after its size changed from
     * oldWidth x oldHeight to newWidth x newHeight.
     */
    public void setStickerBounds(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        // Moves each sticker's centre in proportion. Example: centre (200, 300) with 1000 × 1000
        // becoming 1500 × 1200 moves by (100, 60) to (300, 360). Non-positive old sizes are
        // ignored.
        if (oldWidth <= 0 || oldHeight <= 0) {
            return;
        }
        List<StickerItem> all = new ArrayList<>(stickerCanvas.getDiyStickers());
        all.addAll(stickerCanvas.getStickers());
        for (StickerItem item : all) {
            float[] centre = new float[]{item.getWidth() / 2f, item.getHeight() / 2f};
            item.getDisplayMatrix().mapPoints(centre);
            Matrix move = new Matrix();
            move.postTranslate(centre[0] * (newWidth / oldWidth - 1), centre[1] * (newHeight / oldHeight - 1));
            item.applyTranslation(move);
        }
        stickerCanvas.invalidate();
    }

    public void invalidateDiy() {
        stickerCanvas.invalidate();
    }

    /** The free photos start unselected, without handles. */
    public void resetDiyView() {
        clearStickerSelection();
        stickerCanvas.unselectAll();
    }

    /**
     * Clears the single picture's placement, so the next fit places a picture of another size
     * from scratch.
     */
    public void resetOnePic() {
        // Only the first DIY item is reset; with none, nothing changes.
        List<StickerItem> diy = stickerCanvas.getDiyStickers();
        if (diy.size() > 0) {
            StickerItem item = diy.get(0);
            item.setRotateBase(new Matrix());
            item.setTranslateBase(new Matrix());
            item.setScaleBase(new Matrix());
            item.setRotation(0);
            item.update();
        }
    }
}
