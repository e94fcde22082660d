/*
 * A RelativeLayout that stacks a picture ImageView under a sticker canvas and lets the user pan
 * and pinch-zoom the whole view while keeping every brush sticker's matrices in step. Canvas
 * touches go to handleTouch: a second finger records the pinch start and folds pending sticker
 * matrices, two-finger moves run handleScale, and one-finger moves translate the view and give
 * each sticker a move matrix equal to the drag delta. On ACTION_UP those pending matrices are
 * applied and cleared. setBitmap wraps a bitmap as a BrushSticker, adds it to the canvas and
 * reports back through the PositionListener callbacks, which forward to the Onstickerchange
 * listener. That listener must be set before touches or sticker events arrive, because it is
 * called without a null check.
 */
package mobi.alriro.newsticker.activity.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.sticker2.BrushSticker;
import midatix.github.com.base_libs.sticker2.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.StickerCanvasBase;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.touch.PositionListener;
import midatix.github.com.base_libs.touch.StickerControlView;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.AddStickerActivity;

public class StickerImageView extends RelativeLayout implements PositionListener {
    private ImageView imageView;
    StikerImageTouchListener touchListener;
    private MyStickerCanvasView surfaceView;
    private StickerControlView transformPanel;

    private boolean isText = false;
    /**
     * The view's own matrix, captured when the second finger goes down; handleScale uses its
     * inverse to map sticker offsets out of the pre-pinch frame.
     */
    public Matrix savedMatrix = new Matrix();
    /**
     * Last translation set by a one-finger drag; handleScale maps offsets through it, and
     * setBitmap applies it as the new sticker's move matrix.
     */
    public Matrix translateMatrix = new Matrix();
    /**
     * Current zoom, held between 1 and 4 by handleScale; setBitmap gives it to each new sticker.
     */
    public float scale = 1.0f;
    /**
     * In brush mode, canvas touches keep the selection, a touched sticker panel does not block
     * panning, and the hit area around the selected sticker grows by 24 dp per side.
     */
    public boolean isBrush = false;


    /**
     * Stored by setsize only; setBitmap's local size shadows it.
     */
    float size = 1f;


    float downX = 0.0f;                                 // 按下的初始坐标X
    float downY = 0.0f;                                 // 按下的初始坐标Y
    private float startTranslationX = 0.0f;             // 启动初始的translation值X
    private float startTranslationY = 0.0f;             // 启动初始的translation值Y
    /**
     * Whether a one-finger move pans the view; it is decided on ACTION_DOWN and cleared on up,
     * cancel and second-finger down.
     */
    boolean isMoving = false;

    /**
     * Distance between the two fingers when the pinch began; handleScale measures the change
     * against it.
     */
    public double startPinchDistance;
    private float startScale = 1.0f;
    /**
     * Last sticker added by setBitmap or reported selected; onPosition duplicates its source
     * bitmap.
     */
    private BrushSticker selectedSticker;
    private float sourceWidth;
    private float sourceHeight;
    private float sourceRatio;
    /**
     * Called in several callbacks without a null check.
     */
    private Onstickerchange listenter;
    public double pinchDistance;
    public AddStickerActivity activity;


    public StickerImageView(Context context) {
        super(context);
        init();
    }

    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sticker_image_view, this, true);

        surfaceView = (MyStickerCanvasView)findViewById(R.id.stickerview);
        imageView = (ImageView)findViewById(R.id.myImageview);

        surfaceView.initCanvas();
        surfaceView.setVisibility(VISIBLE);
        surfaceView.getImageTransformPanel().setFlipMode(true);
        surfaceView.getImageTransformPanel().setHasCopy(true);

        // 图标层注册select事件监听器
        surfaceView.setStickerCallBack(this);
        // Switched to true in setBitmap's posted runnable once a sticker exists.
        surfaceView.setTouchResult(false);

        // Draws the canvas in software instead of on the hardware layer.
        surfaceView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Cached panel used by handleTouch and setsize; setBitmap reads it again in its finally
        // block.
        transformPanel = surfaceView.getImageTransformPanel();

        // 获取操作界面的点监听器
        surfaceView.setStickerTouch(new StickerCanvasBase.StickerTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {

                // The view is panned or zoomed first, then selection is dropped unless in brush
                // mode.
                handleTouch(event);

                if (!isBrush) {                  // 如果在非画笔状态，则清除已选图标
                    clearSelection();
                    listenter.nosel();
                }
            }
        });
        //贴图移动监听器
        surfaceView.setStickerTouchListener(new StickerCanvasBase.StickerMoveListener() {
            @Override
            public void onMove(MotionEvent event) {

                listenter.onStickerMove();
            }


        });

    }

    //手指触摸图层，处理缩放和平移
    private void handleTouch(MotionEvent event) {

        if(event.getPointerCount()==2) {
            // One of the two fingers lifts: zeroing downX/downY makes the next one-finger move
            // re-anchor, and the start translation is taken from the current position so the pan
            // continues from there.
            if((event.getActionMasked()==MotionEvent.ACTION_POINTER_UP)) {

                downX = 0.0f;
                downY = 0.0f;
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();

            } else if((event.getAction()==MotionEvent.ACTION_POINTER_2_DOWN)){
                // A second finger landed: panning stops, the pinch start distance and current
                // scale are recorded, and pending sticker matrices are folded before the view
                // matrix is saved.
                isMoving=false;
                startPinchDistance =  pointerDistance(event);
                startScale = getScaleX();
                //缩放前重置贴图矩阵并保存主图层矩阵
                resetStickerMatrices();
                savedMatrix.set(getMatrix());

            }else if(event.getAction()==MotionEvent.ACTION_MOVE) {
                try {
                    // If scaling throws, pending sticker matrices are folded and the rest of this
                    // event is skipped.
                    handleScale(event);
                } catch (Exception e) {
                    e.printStackTrace();
                    resetStickerMatrices();
                    return;
                }
            }
        }

        // Outside brush mode, a touch on a sticker's panel belongs to that sticker, so the view is
        // not moved.
        if(transformPanel!=null&&!isBrush&&transformPanel.stickerTouched)
            return;

        // 将触摸点转换到父布局坐标
        Matrix parentMatrix = getMatrix();
        float[] parentPoints = new float[]{event.getX(0), event.getY(0)};
        parentMatrix.mapPoints(parentPoints);

        // 当前图片是否被选中的判断
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = parentPoints[0];
            downY = parentPoints[1];

            // Panning needs a selected sticker; with none, isMoving stays false.
            isMoving = true;
            BrushSticker seletedSticker = getSeletedSticker();
            if(seletedSticker==null)
            {
                isMoving = false;
            }
            else
            {
                // When the canvas's current sticker is the selected one, the view pans only if the
                // touch lands outside its bounds. Example: bounds x 100..200 with density 2 in
                // brush mode become 52..248.
                if(surfaceView.getCurRemoveSticker()==getSeletedSticker())
                {


                    RectF rectF=getSeletedSticker().getBounds();
                    if(isBrush)
                    {
                        rectF.top-=24*AppHelper.density;
                        rectF.bottom+=24*AppHelper.density;
                        rectF.left-=24*AppHelper.density;
                        rectF.right+=24*AppHelper.density;
                    }
                    isMoving=!rectF.contains(event.getX(),event.getY());


                }
            }
        }else if(event.getActionMasked()==MotionEvent.ACTION_UP||event.getActionMasked()==MotionEvent.ACTION_CANCEL){
            // End of the gesture: anchor cleared and start translation taken from where the view
            // now is.
            isMoving=false;
            downX = 0.0f;
            downY = 0.0f;
            startTranslationX = getTranslationX();
            startTranslationY = getTranslationY();

        }

        // Each sticker's pending move and scale-offset matrices are folded into its applied ones
        // and replaced with identity, so the next gesture starts from zero.
        if(event.getAction()==MotionEvent.ACTION_UP) {
            isMoving=false;
            List<StickerItem> tempStickers = surfaceView.getStickers();
            for(StickerItem sticker:tempStickers) {
                //重置所有贴图状态

                sticker.applyMoveMatrix(sticker.getMoveMatrix());
                sticker.setMoveMatrix(new Matrix());
                sticker.applyScaleOffsetMatrix(sticker.getScaleOffsetMatrix());
                sticker.setScaleOffsetMatrix(new Matrix());
            }
        }
        if (event.getPointerCount() == 1&&event.getAction()==MotionEvent.ACTION_MOVE) {
            if (!isMoving) return;

            // A zero anchor means not anchored yet, so the first move after a pointer-up only
            // records its position; a real touch at (0,0) counts the same way.
            if (downX == 0.0f && downY == 0.0f) {
                downX = parentPoints[0];
                downY = parentPoints[1];

            } else {
                // 处理平移事件
                float dx = parentPoints[0] - downX;
                float dy = parentPoints[1] - downY;
                // A move with no change on either axis is ignored, so purely horizontal or
                // vertical drags do not pan.
                if(dx==0||dy==0) return;
                // Translation is the gesture's start plus the total delta, not a running sum.
                // Example: start 10, anchor 100, finger at 150 gives 60.
                setTranslationX(startTranslationX + dx);
                setTranslationY(startTranslationY + dy);
                // 记录当前平移矩阵
                translateMatrix.setTranslate(startTranslationX + dx, startTranslationY + dy);
                if (touchListener != null) {
                    touchListener.onTouch(startTranslationX + dx, startTranslationY + dy);
                }

                List<StickerItem> tempStickers = surfaceView.getStickers();
                for(StickerItem sticker:tempStickers) {
                    //单指移动，缩放后整体移动所有贴图的移动矩阵
                    sticker.getMoveMatrix().setTranslate(dx, dy);
                }

            }
        }
    }

    //缩放主图，处理贴图的缩放矩阵
    private void handleScale(MotionEvent event) {

        pinchDistance = pointerDistance(event);
        // The pinch distance change, relative to the view width, is added to the scale the pinch
        // started at. Example: width 1000, start 200, now 400, start scale 1.5 gives 1.7; another
        // move at 400 gives 1.7 again.
        double scaleFactor = (pinchDistance - startPinchDistance) / getWidth();
        scale = (float) (startScale + scaleFactor);
        // Clamp to 1..4. Example: 0.8 becomes 1 and 4.3 becomes 4. A value of exactly 1 or 4
        // matches no branch, so the view's scale is left as it was for that event.
        if (scale > 1 && scale < 4) {
            setScaleX(scale);
            setScaleY(scale);
        } else if (scale < 1) {
            scale = 1.0f;
            setScaleX(scale);
            setScaleY(scale);
        } else if (scale > 4) {
            scale = 4.0f;
            setScaleX(scale);
            setScaleY(scale);
        }

        if (touchListener != null) {
            touchListener.onScale(scale);
        }

        List<StickerItem> tempStickers = surfaceView.getStickers();
        for(StickerItem sticker:tempStickers) {
            BrushSticker tempSticker=(BrushSticker)sticker.getSticker();
            //缩放操作，调整贴图缩放矩阵的缩放比例

            sticker.setScale(scale);
            Matrix matrix=new Matrix();
            matrix.setScale(scale,scale);
            sticker.getScaleMatrix().set(matrix);

            //调整贴图偏移点的坐标
            float[] xy = new float[]{ tempSticker.getOffset()[0]-getTranslationX(),
                    (tempSticker.getOffset()[1]-getTranslationY())};
            getMatrix().mapPoints(xy);
            Matrix inverse = new Matrix();
            savedMatrix.invert(inverse);
            inverse.mapPoints(xy);
            translateMatrix.mapPoints(xy);
            float[] offsetDelta = new float[]{ xy[0]-tempSticker.getOffset()[0],
                    (xy[1]-tempSticker.getOffset()[1])};
            sticker.getScaleOffsetMatrix().setTranslate(offsetDelta[0],offsetDelta[1]);
        }
    }
    //计算两指之间的距离
    private double pointerDistance(MotionEvent event) {
        // Returns 0 unless exactly two pointers are down.
        double distance = 0.0;
        if(event.getPointerCount()==2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            distance = Math.sqrt(x * x + y * y);
        }
        return distance;
    }

    public void clearSelection() {
        // Clears the panel's sticker and redraws; callers notify the listener themselves.
        surfaceView.getImageTransformPanel().setSticker((StickerItem)null);
        surfaceView.invalidate();
    }
    //重置贴图旋转缩放矩阵
    private void resetStickerMatrices() {
        // Same folding as on ACTION_UP, done first so the centres below include the latest moves.
        List<StickerItem> tempStickers = surfaceView.getStickers();
        for(StickerItem sticker:tempStickers) {
            //重置所有贴图状态

            sticker.applyMoveMatrix(sticker.getMoveMatrix());
            sticker.setMoveMatrix(new Matrix());
            sticker.applyScaleOffsetMatrix(sticker.getScaleOffsetMatrix());
            sticker.setScaleOffsetMatrix(new Matrix());
        }

        // Each sticker's centre is mapped through its display, applied move and applied
        // scale-offset matrices and stored as its offset, which handleScale then reads.
        for(StickerItem sticker:tempStickers ) {

            BrushSticker tempSticker=(BrushSticker)sticker.getSticker();
            // 取矩形的中心点
            float[] points = new float[]{tempSticker.getWidth()/2,tempSticker.getHeight()/2};

            Matrix matrix = sticker.getDisplayMatrix();
            matrix.postConcat(sticker.getAppliedMoveMatrix());
            matrix.postConcat(sticker.getAppliedScaleOffsetMatrix());
            matrix.mapPoints(points);

            tempSticker.setOffset(points);

        }

    }
    //获取贴图中心点的坐标
    private PointF getSpriteCenter() {
        // Requires a sticker on the panel; maps that sticker's centre through its display matrix.
        RectF spriteRect = new RectF(0, 0, surfaceView.getImageTransformPanel().getSticker().getWidth(),
                surfaceView.getImageTransformPanel().getSticker().getHeight());
        Matrix imageMatrix = surfaceView.getImageTransformPanel().getSticker().getDisplayMatrix();
        float[] sprite = new float[]{spriteRect.centerX(), spriteRect.centerY()};
        imageMatrix.mapPoints(sprite);
        return new PointF(sprite[0], sprite[1]);
    }

    //回收所有贴图
    public void release() {
        // Frees the bitmaps of every non-null sticker; each must hold a BrushSticker.
        List<StickerItem> tempStickers = surfaceView.getStickers();
        for (StickerItem sticker : tempStickers) {
            if(sticker!=null) {
               BrushSticker tempSticker=(BrushSticker)sticker.getSticker();
                tempSticker.releaseBitmaps();
            }
        }
    }


    @Override
    public void onPosition(float w,float h) {
        // Adds a copy of the selected sticker as a new sticker from a mutable ARGB_8888 copy of
        // its source bitmap; w and h are ignored, and failures are only logged.
        if (selectedSticker != null) {
            try {
              setBitmap(selectedSticker.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //将原图的大小传过来，对图层大小改变
    public void setSourceSize(int w, int h) {
        sourceWidth = w;
        sourceHeight = h;
        // Float division, so an h of 0 gives infinity or NaN instead of throwing.
        sourceRatio = sourceWidth / sourceHeight;
    }

    public void setBitmap(Bitmap thisbitmap) {
        try {
            clearSelection();

            // getWidth() is 0 before layout.
            BrushSticker sticker = new BrushSticker(getWidth());
            // The input is redrawn into a fresh ARGB_8888 bitmap with filtering, so the sticker
            // holds its own mutable copy.
            Bitmap bitmap = Bitmap.createBitmap(thisbitmap.getWidth(), thisbitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas myCanvas = new Canvas(bitmap);
            //设置canvas画布为抗锯齿
            myCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            myCanvas.drawBitmap(thisbitmap, 0, 0, null);
            sticker.setBitmap(bitmap);
            sticker.setBrushSize(50,AppHelper.density);
            sticker.setPanel(surfaceView.undoRedoCallback);

            float size = 1;
            // Bitmaps narrower than 300 px are shown at 1.4 times their size.
            if (bitmap.getWidth() < 300) {
                size = 1.4f;
            }


            Matrix matrix = new Matrix();
            Matrix matrix2 = new Matrix();
            Matrix matrix3 = new Matrix();
            Matrix matrix4 = new Matrix();
            matrix3.postScale(size,size);
            // Before layout, the screen width is used to centre horizontally and the bitmap height
            // as the y offset. After layout the sticker is centred with integer division. Example:
            // view 1000x800 and bitmap 200x100 give (400, 350).
            if(getWidth()==0){
                matrix2.postTranslate(DensityUtils.getScreenWidth(getContext()) / 2 - thisbitmap.getWidth() / 2,
                        (thisbitmap.getHeight()));
            }else {
                matrix2.postTranslate(getWidth() / 2 - thisbitmap.getWidth() / 2,
                        getHeight() / 2 - thisbitmap.getHeight() / 2);
            }


            selectedSticker=sticker;

            StickerItem stickerItem= new StickerItem(sticker);
            // A new sticker starts at the view's current zoom and drag translation so it lines up
            // with the transformed view.
            Matrix scaleMatrix=new Matrix();
            scaleMatrix.setScale(scale,scale);
            stickerItem.getScaleMatrix().set(scaleMatrix);

            stickerItem.setScale(scale);
            stickerItem.applyMoveMatrix(translateMatrix);

            surfaceView.addSticker(stickerItem, matrix, matrix2, matrix3, matrix4);
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(VISIBLE);
            }

            surfaceView.refreshStickers();
            // Runs after the current layout pass; it enables touch results and reports selection,
            // or reports none in simple background mode.
            post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);

                    surfaceView.setTouchResult(true);
                    if(AppHelper.simpleBgMode){
                        listenter.nosel();
                    }else {
                        listenter.issel();
                    }
                }
            });
            // For this app the selection is cleared at once, although the posted runnable still
            // reports selection or none later.
            if(AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)){
                clearSelection();
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if adding failed, so the panel reference and copy flag are always current.
            transformPanel = surfaceView.getImageTransformPanel();
            transformPanel.setHasCopy(true);
        }
    }

    /**
     * 主图片显示
     * @param bitmap
     */
    public void initBitmap(Bitmap bitmap,int w,int h) {
        // The parent must supply RelativeLayout.LayoutParams for this cast.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();

        // Keeps the aspect ratio. Wider bitmaps take width w with no check against h: 400x300 with
        // w 1080 gives 1080x810. Others take height h and drop to width w if too wide: 900x1000
        // with h 1500 gives 1350, so it becomes 1080x1200. Square bitmaps use the second branch.
        float ratio = (float)bitmap.getWidth() / bitmap.getHeight();
        if(bitmap.getWidth() > bitmap.getHeight()) {
            // 宽大于高的处理
            params.width = w;
            params.height = (int)((float) w / ratio);
        } else {
            // 宽小于高的处理
            params.height = h;
            params.width = (int) ((float) h * ratio);
            if(params.width > w){
                params.width = w;
                params.height = (int)((float) w / ratio);
            }
        }

        setLayoutParams(params);
        requestLayout();
        imageView.setImageBitmap(bitmap);
    }

    /** Fits the shown picture into w x h again, once the area around it has its size. */
    public void resetLayoutSize(int w, int h) {
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            initBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap(), w, h);
        }
    }

    @Override
    public void onTextSelected(StickerItem sticker) {
        // Only in text mode; a BrushSticker is remembered and reported as a double click.
        if (isText) {
            if (sticker != null) {
                if ((sticker.getSticker() instanceof BrushSticker)) {
                    selectedSticker = (BrushSticker)sticker.getSticker();;
                    listenter.doubleclick(selectedSticker);
                }
            }
        }
    }

    @Override
    public void onCanvasCleared() {

    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        // With no sticker given, the canvas's current sticker is used; its bitmaps are freed
        // before it is removed.
        if (sticker == null) {
            sticker=(BrushSticker)surfaceView.getCurRemoveSticker();
        }
        if (sticker != null) {
            ((BrushSticker)sticker).releaseBitmaps();
            //回收内存
        }
        surfaceView.removeCurSticker();
        clearSelection();
        listenter.nosel();
        surfaceView.invalidate();
    }

    @Override
    public void onTextUnselected(StickerItem sticker) {
        // Behaves the same as onTextSelected.
        if (isText) {
            if (sticker != null) {
                if ((sticker.getSticker() instanceof BrushSticker)) {
                    selectedSticker = (BrushSticker)sticker.getSticker();;
                    listenter.doubleclick(selectedSticker);
                }
            }
        }
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        // A null sticker clears the field without notifying.
        selectedSticker = (BrushSticker)sticker;
        if (selectedSticker != null) {
            listenter.issel();
        }
    }

    @Override
    public void onStickerUnselected(Sticker sticker) {
        clearSelection();
        listenter.nosel();
    }

    @Override
    public void onStickerMoved(Sticker sticker) {

    }

    @Override
    public void onStickerFlipped(Sticker sticker) {
        // Falls back to the canvas's current sticker and does nothing if there is none.
        if (sticker==null)
            sticker=(BrushSticker)surfaceView.getCurRemoveSticker();
        if(sticker==null)
            return;
        BrushSticker tempSticker=(BrushSticker)sticker;
        // setScale replaces the whole matrix with a horizontal mirror, which is then applied to
        // the sticker's bitmaps.
        Matrix tempMatrix=tempSticker.getMatrix();
        tempMatrix.setScale(-1,1);
        tempSticker.transformBitmaps(tempMatrix);
    }

    @Override
    public void onStickerReleased(Sticker sticker) {

    }




    public ImageView getMyImageview() {
        return imageView;
    }

    public BrushSticker getSeletedSticker(){
        return selectedSticker;
    }

    public MyStickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    /**
     * 返回结果图
     *
     * @return
     */
    public Bitmap getreslutbitmap() {
        try {
            // Brush mode is left first so the panel stops editing before the canvas is read.
            setisbrush(false);
            //获取背景图
            Bitmap bgBitmap = AppHelper.pendingBitmap;
            // The result matches the pending background's size, and the canvas output is stretched
            // over it. Any exception, such as a missing background, returns null.
            Bitmap resultBitmap = Bitmap.createBitmap(bgBitmap.getWidth(),
                    bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            //将背景图画上去
            canvas.drawBitmap(bgBitmap, 0, 0, null);
            Bitmap bmp = surfaceView.getResultBitmap();
            //画上前景图
            Rect srcRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            Rect dstRect = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
            canvas.drawBitmap(bmp, srcRect, dstRect, null);
            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public void setActivity(AddStickerActivity activity) {
        this.activity = activity;
    }

    public void setIsSticker(boolean sticker) {
        // Passed to the panel as its snap suppression flag.
        surfaceView.getImageTransformPanel().setSuppressSnap(sticker);
    }

    public void setIstext(boolean istext) {
        this.isText = istext;
        // Turns on the panel's edit control whatever value is passed.
        surfaceView.getImageTransformPanel().setShowEdit(true);
    }

    public void setOnstickerchange(Onstickerchange onstickerchange) {
        this.listenter = onstickerchange;
    }

    //设置监听器，主要处理贴图缩放操作
    public void setStikerImageTouchListener(StikerImageTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setisbrush(boolean brush) {
        // No-op when the mode is unchanged; the canvas is redrawn only on entering brush mode.
        if (isBrush == brush)
            return;
        isBrush = brush;
        surfaceView.getImageTransformPanel().setEditing(brush);
        if (this.isBrush) {
            surfaceView.invalidate();
        }
    }

    public void setsize(float size) {
        this.size=size;
        // Scales the view directly without handleScale's clamp and leaves the scale field as it
        // was. A later pinch reads getScaleX as its start, so it continues from this size.
        setScaleX(size);
        setScaleY(size);
        transformPanel.setViewScale(size);
        surfaceView.invalidate();
    }

    //贴图处理监听器
    public interface StikerImageTouchListener {
        /**
         * Receives the view's new translation after each one-finger pan step.
         */
        void onTouch(float x, float y);

        /**
         * Receives the clamped zoom after each pinch step.
         */
        void onScale(float scale);

    }

    //点击贴图监听器
    public interface Onstickerchange {
        /**
         * Nothing is selected any more.
         */
        void nosel();

        void issel();

        /**
         * Reported from the text selection callbacks with the sticker involved.
         */
        void doubleclick(Sticker sticker);

        void onStickerMove();

    }
}
