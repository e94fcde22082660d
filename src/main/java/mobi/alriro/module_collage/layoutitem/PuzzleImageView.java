/*
 * A touchable image cell of a puzzle collage, placed in a RelativeLayout parent and acting as a
 * CollageNode. setLocationRect stores the full cell rectangle, derives the padded showRect from
 * paddingLayout and sizes the layout params from showRect. The move methods shift edges of both
 * rectangles, resize the params and forward the same offset to layoutListener. Touches are
 * hit-tested in parent coordinates and, in drag mode, handed to the LayoutItem to swap cells;
 * single taps report selection. buildItemInfo and buildItemInfoAt pack the bitmap, display matrix
 * and style settings into an ImageItemData.
 */
package mobi.alriro.module_collage.layoutitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.GPUFilterType;

import midatix.github.com.base_libs.crop.BitmapScaler;

import com.common.log.LogUtil;

import mobi.alriro.module_collage.layout.Drawer;
import mobi.alriro.module_collage.layout.HitTestLayout;
import mobi.alriro.module_collage.layout.ImageExtras;
import mobi.alriro.module_collage.layout.ImageItemData;
import mobi.alriro.module_collage.layout.PaddedLayout;
import mobi.alriro.module_collage.layout.puzzle.LayoutItem;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.module_collage.view.BaseImageView;
import mobi.alriro.module_collage.view.RotateImageView;
import mobi.alriro.module_collage.view.TouchImageView.DisplayType;

public class PuzzleImageView extends BaseImageView implements CollageNode, RotateImageView.SingleTapListener{

    /** 图片拼图 对象 （为使用对象方法功能） **/
    private LayoutItem layoutPuzzle;

    /** 可视区域，扣除padding后的大小 **/
    private RectF showRect;
    /** 视图 位置大小 **/
    private RectF locationRect;

    /**
     * Copy of the first rectangle ever passed to setLocationRect; later calls leave it unchanged.
     */
    private RectF originalRect;
    /** 绘制接口 **/
    private Drawer layoutDraw;

    /**
     * Optional node that receives every move, add, remove and setLocationRect call made on this
     * view, with the same argument.
     */
    private CollageNode layoutListener;

    private String name = null;
    private boolean freeMove = false;
    /**
     * When set and no Drawer is present, onDraw fills the view with an overlay colour after
     * drawing the image.
     */
    private boolean avoid = false;

    /**
     * onSelected is called on a single tap. onTouchEvent calls onDeselected when a swap finishes,
     * so this listener must be set by then.
     */
    private SelectionListener selectedListener;

    private Bitmap bitmap;
    /**
     * Optional PhotoItem kept in step with bitmap changes and matrix flips; its rotation drives
     * setBitmapRotated.
     */
    private PhotoItem bitwithuri;

    private float widthScale = ScreenScale.getScaleFromScreen(getContext());
    private float heightScale = ScreenScale.getDesignScale(getContext());
    /**镜像**/
    private boolean mirrorV = false;
    /**
     * The mirror flags are toggled only in free-transform mode, where the bitmap pixels themselves
     * are flipped.
     */
    private boolean mirrorH = false;
    /**旋转**/
    private int degrees = 0;

    public void setSelectedLayoutListener(SelectionListener listener) {
        this.selectedListener = listener;
    }

    public PuzzleImageView(Context context) {
        this(context, null);
    }

    public PuzzleImageView(Context context, AttributeSet attr) {
        super(context, attr);

        initListeners();
    }

    private void setPaddingPx(int padding){
        // Returns early when the inset rectangle is inverted. This happens when the padding
        // exceeds half the cell: a 40-wide cell with padding 25 gives left greater than right.
        if(showRect.left > showRect.right || showRect.top > showRect.bottom){
            return ;
        }
        // Edits the current params in place, so the view must already hold RelativeLayout params,
        // such as those set by updateLayoutParams.
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) getLayoutParams();
        // Adding 0.5 before the int cast rounds the value: 10.6 becomes 11 and 10.4 becomes 10.
        ll.leftMargin = (int) (0.5f + showRect.left);
        // In right-to-left mode the same value is also stored as the start margin.
        if(AppHelper.isRtl){
            ll.setMarginStart(ll.leftMargin);
        }
        ll.topMargin = (int) (0.5f + showRect.top);
        ll.width = (int) (0.5f + showRect.width());
        ll.height = (int) (0.5f + showRect.height());
        setPadding(padding,padding,padding,padding);
    }
    private void initListeners(){
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Registers the view as its own single-tap listener, so taps arrive at onTap.
        setSingleTapListener(this);
    }

    private void updateLayoutParams(){
        // Replaces the params with fresh ones sized from showRect rather than locationRect, so the
        // layout padding lies outside the view's bounds.
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams((int)showRect.width(), (int) showRect.height());
        ll.leftMargin = (int) (0.5f + showRect.left);
        if(AppHelper.isRtl){
            ll.setMarginStart(ll.leftMargin);
        }
        ll.topMargin = (int) (0.5f + showRect.top);
        ll.width = (int) (0.5f + showRect.width());
        ll.height = (int) (0.5f + showRect.height());
        setLayoutParams(ll);
    }

    /**
     * 打包 为图片 数据实体类
     * @return
     */
    public ImageItemData buildItemInfo(){

        // The resulting rectangle is the location rectangle offset by getBitmapRect(), with that
        // rectangle's width and height. Example: location left 100 and a bitmap rectangle from 20
        // to 220 give 120 to 320.
        ImageItemData data = new ImageItemData(getContext());

        RectF rect = new RectF();
        copyLocationTo(rect);

        float w = getBitmapRect().right - getBitmapRect().left;
        float h = getBitmapRect().bottom - getBitmapRect().top;
        rect.set(
                rect.left + getBitmapRect().left,
                rect.top + getBitmapRect().top,
                rect.left + getBitmapRect().left + w,
                rect.top + getBitmapRect().top + h);

        data.itemWidth = w;
        data.itemHeight = h;

        data.setLocationRect(rect);
        data.setName(getName());

        // Zoom limits of 1 and 4 are passed whatever the freeMove setting.
        data.initBitmap(this.bitmap, getDisplayMatrix(), 1f, 4f);
        data.setImageLayout(this);
        data.setIsMaskColor(isMaskColor);
        data.setMaskColor(maskColor);
        data.setOriImageUri(oriImageUri);
        data.setImageSize(imageSize);
        data.setGpuFilterType(gpuFilterType);
        data.setBitwithuri(bitwithuri);

        return data;
    }

    /**
     * 打包 为图片 数据实体类
     * @return
     */
    public ImageItemData buildItemInfoAt(PointF point){

        ImageItemData data = new ImageItemData(getContext());

        RectF rect = new RectF();
        copyLocationTo(rect);

        // Without a bitmap rectangle, an ImageItemData with nothing filled in is returned.
        if(getBitmapRect() == null)
            return data;

        float h = getBitmapRect().bottom - getBitmapRect().top;
        float w = getBitmapRect().right - getBitmapRect().left;

        // Caps each side at 600 while keeping the aspect ratio. Example: 1500×900 becomes 1000×600
        // after the height step, then 600×360 after the width step.
        int maxW = 600;
        if(h > maxW){
            w = (maxW * w) / h;
            h = maxW;
        }
        if(w > maxW){
            h = (maxW * h) / w;
            w = maxW;
        }

        // Changes the caller's point, turning it from view-local into parent coordinates by adding
        // the cell origin. The rectangle is then centred on that point.
        point.x +=rect.left;
        point.y +=rect.top;
        rect.set(point.x - w/2,point.y - h/2, point.x+w/2, point.y+h/2);

        data.itemWidth = w;
        data.itemHeight = h;

        data.setLocationRect(rect);
        data.setName(getName());

        data.initBitmap(this.bitmap, getDisplayMatrix(), 1f, 4f);
        data.setImageLayout(this);
        data.setIsMaskColor(isMaskColor);
        data.setMaskColor(maskColor);
        data.setOriImageUri(oriImageUri);
        data.setImageSize(imageSize);
        data.setGpuFilterType(gpuFilterType);
        data.setBitwithuri(bitwithuri);

        return data;
    }
    @Override
    protected void moveByOffset(double x,double y) {

        // Negated because onDraw mirrors the canvas horizontally in right-to-left mode, so the
        // offset must be flipped to follow the finger.
        if(AppHelper.isRtl){
            x = -x;
        }
        // Free movement translates the display matrix directly by the offset; scrollRect only
        // carries the two values.
        if(freeMove){
            scrollRect.set((float)x, (float)y, 0, 0);
            postTranslate(scrollRect.left, scrollRect.top);
        }else{
            super.moveByOffset(x,y);
        }
    }

    @Override
    public void moveTop(float y) {
        // Only the top edge moves, so a positive y shrinks the cell from above and a negative y
        // grows it.
        locationRect.top += y;
        showRect.top += y;
        // The params are updated only while showRect keeps a positive height. The +1 covers the
        // fraction lost by the int cast.
        if(showRect.top < showRect.bottom) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin = (int) showRect.top;
            ((RelativeLayout.LayoutParams) getLayoutParams()).height = (int) (showRect.height() + 1);
        }
        // Forwards the same offset, so a linked node follows this cell.
        if (layoutListener != null) {
            layoutListener.moveTop(y);
        }
    }

    public void setBitmapWithMatrix(Bitmap bitmap, Matrix matrix){
        // Free move allows zooming out to 0.1; otherwise the image cannot be scaled below 1.
        if(freeMove){
            setBitmapScaled(bitmap, matrix, 0.1f, 4f);
        }else{
            setBitmapScaled(bitmap, matrix, 1f, 4f);
        }
    }
    @Override
    public void setBitmapScaled(Bitmap bitmap, Matrix matrix, float minScale, float maxScale){
        this.bitmap = bitmap;
        // Keeps the PhotoItem holding the same bitmap as the view.
        if(bitwithuri != null) {
            bitwithuri.setBitmap(bitmap);
        }
        // The display type is reset before the base class applies the matrix and zoom limits.
        setDisplayType(DisplayType.NONE);
        super.setBitmapScaled(bitmap, matrix, minScale, maxScale);
    }

    /**
     * 获取拼图布局 实例
     * @return
     */
    public LayoutItem getLayoutPuzzle() {
        return layoutPuzzle;
    }

    /**
     * 设置拼图布局 实例
     * @param layoutPuzzle
     */
    public void setLayoutPuzzle(LayoutItem layoutPuzzle) {
        this.layoutPuzzle = layoutPuzzle;
    }

    @Override
    public void copyLocationTo(RectF rect) {
        // Copies the values, so the caller cannot change locationRect through rect.
        rect.set(locationRect);
    }

    @Override
    public void removeChild(CollageNode child) {
        if(layoutListener != null){
            layoutListener.removeChild(child);
        }
    }

    /**
     * x and y are in parent coordinates. A HitTestLayout drawer tests them relative to the cell's
     * top-left corner; any other drawer falls back to the location rectangle.
     */
    public boolean containsPoint(float x,float y){
        if(getLayoutDraw() instanceof HitTestLayout){
            return ((HitTestLayout) getLayoutDraw()).contains(x-locationRect.left,y-locationRect.top);
        }else {
            RectF rectF = new RectF();
            copyLocationTo(rectF);
            return rectF.contains(x, y);
        }
    }

    @Override
    public void onTap() {
        if(selectedListener!=null){
            selectedListener.onSelected(this);
        }
    }

    public void setBitmapRotated(Bitmap bitmap, Matrix matrix){
        if(bitwithuri != null) {
            // The rotation is reduced mod 360, so 450 rotates by 90 and a zero remainder skips the
            // copy. Otherwise a new filtered bitmap is made, rotated about the bitmap's centre.
            if(bitwithuri.getRotation() % 360 != 0) {
                int degree = bitwithuri.getRotation() % 360;
                Matrix matrix1 = new Matrix();
                matrix1.postRotate(degree, bitmap.getWidth()/2, bitmap.getHeight()/2);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix1, true);
            }
        }
        // Shown with an identity matrix and the freeMove-dependent zoom limits.
        setBitmapWithMatrix(bitmap, new Matrix());
    }

    public void getShowRectInto(RectF rectF) {
        rectF.set(showRect);
    }

    @Override
    public void addChild(CollageNode child) {
        if(layoutListener != null){
            layoutListener.addChild(child);
        }
    }

    @Override
    public void moveLeft(float x) {
        locationRect.left += x;
        showRect.left += x;
        if(showRect.left < showRect.right) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin = (int) showRect.left;
            if(AppHelper.isRtl){
                ((RelativeLayout.LayoutParams) getLayoutParams()).setMarginStart((int) showRect.left);
            }
            ((RelativeLayout.LayoutParams) getLayoutParams()).width = (int) (showRect.width() + 1);
        }
        if (layoutListener != null) {
            layoutListener.moveLeft(x);
        }
    }
    /**
     * 图片竖向镜像
     */
    public void toggleMirrorV() {
        // Free-transform mode flips the pixels and the flag here and leaves bitwithuri alone. The
        // other mode mirrors only the display matrix and toggles the PhotoItem's flip.
        if(AppHelper.freeTransform){
            mirrorV = !mirrorV;
            LogUtil.log(""+getImageViewMatrix());
            bitmap = BitmapScaler.flipVertical(bitmap);
            invalidate();
        }else {
            postScale(1f, -1f);
            zoomTo(getScale());
            invalidate();
            if (bitwithuri != null) {
                bitwithuri.flipVertical();
            }
        }
    }

    @Override
    public void moveRight(float x) {
        locationRect.right += x;
        showRect.right += x;
        if(showRect.left < showRect.right) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).width = (int) (showRect.width() + 1);
        }
        if (layoutListener != null) {
            layoutListener.moveRight(x);
        }
    }

    @Override
    public void removeDecoration(CollageNode child) {
        if(layoutListener != null){
            layoutListener.removeDecoration(child);
        }
    }

    /**
     * 图片横向镜像
     */
    public void toggleMirrorH() {
        // Same split as toggleMirrorV, on the horizontal axis.
        if(AppHelper.freeTransform){
            mirrorH = !mirrorH;
            bitmap = BitmapScaler.flipHorizontal(bitmap);
            invalidate();
        }else {
            postScale(-1f, 1f);
            zoomTo(getScale());
            invalidate();
            if (bitwithuri != null) {
                bitwithuri.flipHorizontal();
            }
        }
    }

    @Override
    public void moveBottom(float y) {
        locationRect.bottom += y;
        showRect.bottom += y;
        if(showRect.top < showRect.bottom) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).height = (int) (showRect.height() + 1);
        }
        if (layoutListener != null) {
            layoutListener.moveBottom(y);
        }
    }

    @Override
    public void addDecoration(CollageNode child) {
        if(layoutListener != null){
            layoutListener.addDecoration(child);
        }
    }

    /**
     * 图片竖向翻转
     */
    public void resetTransform(){
        // Mirrors the matrix like the non-free branch of toggleMirrorV, but changes neither the
        // mirror flags nor bitwithuri.
        postScale(1f, -1f);
        zoomTo(getScale());
        invalidate();
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof CollageNode){
            CollageNode node = (CollageNode) o;
            return name == node.getName();
        }
        return this == o;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setLocationRect(RectF rectF) {
        // originalRect keeps only the first rectangle ever set.
        if (originalRect == null) {
            originalRect = new RectF(rectF);
        }
        // Fresh objects, so rectangles returned earlier by getShowRect or getLocationRect stop
        // tracking the view.
        locationRect = new RectF(rectF);
        showRect = new RectF();
        // Insets all four sides by paddingLayout: a cell from 0 to 200 with padding 10 gives a
        // showRect from 10 to 190.
        showRect.left = locationRect.left + paddingLayout;
        showRect.right = locationRect.right - paddingLayout;
        showRect.top = locationRect.top + paddingLayout;
        showRect.bottom = locationRect.bottom - paddingLayout;
        updateLayoutParams();
        if(layoutListener != null){
            // Forwards the caller's rectangle itself, not the copy.
            layoutListener.setLocationRect(rectF);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        if(AppHelper.isRtl){
            // Mirrors all drawing about the vertical centre line in right-to-left mode.
            canvas.scale(-1, 1, canvas.getWidth()/2, canvas.getHeight()/2);
        }
        if(layoutDraw != null) {
            try {
                // A Drawer replaces the base drawing entirely. Exceptions thrown while drawing are
                // printed and swallowed.
                layoutDraw.draw(canvas);
                // dashed center guide lines while touching at a right-angle rotation
                if(touching && (getRotate() == 0f || getRotate() == 90f || getRotate() == 180f || getRotate() == 270f)
                        && AppHelper.freeTransform){
                    Paint paint = new Paint();
                    // The stroke is 1dp rounded to whole pixels: a density of 2.75 gives 3.
                    paint.setStrokeWidth((int) (getResources().getDisplayMetrics().density * 1f + 0.5f));
                    paint.setColor(Color.parseColor(""));
                    // Dashes and gaps of 10 pixels each.
                    paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                    // One horizontal and one vertical line through the view's centre.
                    canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, paint);
                    canvas.drawLine(getWidth()/2,0,getWidth()/2, getHeight(), paint);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }else{
            // The base image is drawn first, then the avoid overlay, then the mask colour, so the
            // mask ends up on top.
            super.onDraw(canvas);
            LogUtil.log(""+avoid);
            if(avoid){
                canvas.drawColor(Color.parseColor(""));
            }
            if(isMaskColor){
                canvas.drawColor(maskColor);
            }
        }
    }
    public Drawer getLayoutDraw() {
        return layoutDraw;
    }

    /**
     * 设置 绘制 接口
     * @param layoutDraw
     */
    public void setLayoutDraw(Drawer layoutDraw) {
        this.layoutDraw = layoutDraw;
    }

    public void setLayoutListener(CollageNode layoutListener) {
        this.layoutListener = layoutListener;
    }

    /**
     * onSelected comes from a single tap and onDeselected from a completed swap.
     */
    public interface SelectionListener{
        void onSelected(PuzzleImageView v);
        void onDeselected(PuzzleImageView v);
    }
    public void setName(String name) {
        this.name = name;
    }

    public boolean isAvoid() {
        return avoid;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While swapping, every event is consumed. A finger lift ends the swap only when the
        // target cell differs from this one; otherwise swapping stays on.
        if(swapping){

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (targetIndex != layoutIndex) {
                    finishSwap();
                    selectedListener.onDeselected(this);
                    swapping = false;
                }
            }
            return true;
        }

        // Ignores the event when another cell, recorded in touchedIndex, owns the gesture.
        if (touchedIndex != -1 && touchedIndex != layoutIndex) return false;


        if(AppHelper.freeTransform) {
            // Rotation gestures are tracked only in free-transform mode, while the gesture
            // detector sees every event that gets this far.
            rotateDetector.processTouch(event);
        }
        gestureDetector.onTouchEvent(event);

        lastEvent = event;

        boolean ret=false;
        // layoutPuzzle must be set, because it is queried here before any null check.
        if(layoutPuzzle.isTouchEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Event coordinates are view-local, so the cell origin is added to match the
                // parent coordinates containsPoint expects.
                ret = containsPoint(event.getX() + locationRect.left, event.getY() + locationRect.top);
                if (ret)
                    super.onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                ret = containsPoint(event.getX() + locationRect.left, event.getY() + locationRect.top);
                if (ret) {
                    if (dragMode) {
                        // point acts as a gate: at 0 or 1 the drag goes to layoutPuzzle with swap
                        // mode on; a larger value is reset to 0 instead.
                        if (point<=1) {
                            if (layoutPuzzle != null) {
                                layoutPuzzle.setSwapMode(true);
                                if(AppHelper.isRtl) {
                                    // In right-to-left mode x is mirrored across the view width to
                                    // match the flipped drawing: width 300 and x 50 give 250.
                                    layoutPuzzle.dragImage(this, new PointF(getWidth()-event.getX(), event.getY()));
                                }else {
                                    layoutPuzzle.dragImage(this, new PointF(event.getX(), event.getY()));
                                }
                            }
                        } else {
                            point = 0;
                        }
                    }
                    super.onTouchEvent(event);
                    if (layoutPuzzle != null) {
                        // Swap mode is switched off again after the base class has handled a move
                        // inside the cell.
                        layoutPuzzle.setSwapMode(false);
                    }
                } else if (dragMode) {
                    if (point<=1) {
                        if (layoutPuzzle != null) {
                            layoutPuzzle.setSwapMode(true);
                            if(AppHelper.isRtl) {
                                layoutPuzzle.dragImage(this, new PointF(getWidth()-event.getX(), event.getY()));
                            }else {
                                layoutPuzzle.dragImage(this, new PointF(event.getX(), event.getY()));
                            }
                        }
                    } else {
                        point = 0;
                    }
                    return false;
                }
                super.onTouchEvent(event);

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A finger lift turns swap mode back on, clears touch ownership and redraws to
                // remove the guide lines. Without free transform the image is also recentred. The
                // lift returns false.
                if (layoutPuzzle != null) {
                    layoutPuzzle.setSwapMode(true);
                }
                LogUtil.log("");
                touching = false;
                touchedIndex = -1;
                invalidate();
                if(!AppHelper.freeTransform) {
                    center(true, true);
                }
                super.onTouchEvent(event);
            }
        }else {
            ret = false;
        }
        return ret;
    }
    private MotionEvent lastEvent;

    /**边框**/

    private boolean dottedLine;
    private int dottedLineAlpha;

    public boolean getDottedLine() {
        return dottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if(freeMove){
            setBitmapScaled(bitmap, null, 0.1f, 4f);
        }else{
            setBitmapScaled(bitmap, null, 1f, 4f);
        }
    }

    public void setImageBitmap2(Bitmap bitmap) {
        // Does not go through setBitmapScaled. Only this class's bitmap reference and the
        // PhotoItem's bitmap change before the redraw.
        this.bitmap = bitmap;
        if(bitwithuri != null) {
            bitwithuri.setBitmap(bitmap);
        }
        invalidate();
    }

    public int getDottedLineAlpha() {
        return dottedLineAlpha;
    }

    public Bitmap getmBitmap() {
        return bitmap;
    }

    public void setDottedLineAlpha(int dottedLineAlpha) {
        this.dottedLineAlpha = dottedLineAlpha;
    }///边框




    /**滤镜**/

    private GPUFilterType gpuFilterType = GPUFilterType.NOFILTER;

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }/**滤镜**/




    /**蒙版**/
    private boolean isMaskColor;
    private int maskColor;

    public void setIsAvoid(boolean avoid){
        this.avoid = avoid;
    }

    public boolean hasMaskColor() {
        return isMaskColor;
    }

    public void setIsMaskColor(boolean isMaskColor) {
        this.isMaskColor = isMaskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public int getMaskColor() {
        return maskColor;
    }/**蒙版**/


    /**图片画框**/

    private ImageExtras imageExtras;

    public ImageExtras getImageExtras() {
        return imageExtras;
    }

    public void setImageExtras(ImageExtras imageExtras) {
        this.imageExtras = imageExtras;
    }/**图片画框**/



    /**Uri**/

    private Uri oriImageUri;

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public void setOriImageUri(Uri oriImageUri) {
        this.oriImageUri = oriImageUri;
    }/**Uri**/



    /**ImageSize**/

    private int imageSize;

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int i) {
        this.imageSize = i;
    }/**ImageSize**/



    /**paddingLayout**/

    private float paddingLayout;

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public void setPaddingLayout(float paddingLayout) {
        // A PaddedLayout drawer receives the padding instead of the field. In that case showRect
        // below is recomputed from the previously stored paddingLayout, while setPaddingPx uses
        // the new value.
        if(layoutDraw instanceof PaddedLayout){
            ((PaddedLayout)layoutDraw).setPadding(paddingLayout);
        }else {
            this.paddingLayout = paddingLayout;
        }
        // showRect must already exist, so setLocationRect has to be called first.
        showRect.left = locationRect.left + this.paddingLayout;
        showRect.right = locationRect.right - this.paddingLayout;
        showRect.top = locationRect.top + this.paddingLayout;
        showRect.bottom = locationRect.bottom - this.paddingLayout;
        // The cast truncates: a padding of 2.7 applies 2 pixels of view padding.
        setPaddingPx((int) paddingLayout);
    }/**paddingLayout**/

    /**是否能拖动**/

    public void setFreeMove(boolean freeMove) {
        // Affects the zoom limits of later bitmap loads and how moveByOffset moves the image.
        this.freeMove = freeMove;
    }/**是否能拖动**/


    /**顺序**/

    private int order = 0;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }/**顺序**/

    /**
     * Drag gate read by onTouchEvent. It is set from outside and reset to 0 there when above 1.
     */
    private int point = 0;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void flipHorizontal() {
        // Mirrors the matrix only; neither mirrorH nor bitwithuri changes.
        postScale(-1f, 1f);
        zoomTo(getScale());
        invalidate();
    }

    /**setBitwithuri**/

    public void setBitwithuri(PhotoItem bitwithuri) {
        this.bitwithuri = bitwithuri;
    }

    public PhotoItem getBitwithuri() {
        return bitwithuri;
    }/**setBitwithuri**/

    public int getDegrees() {
        return degrees;
    }

    public boolean getMirrorH() {
        return mirrorH;
    }

    public boolean getMirrorV() {
        return mirrorV;
    }

    public RectF getShowRect() {
        // Returns the live rectangle, until the next setLocationRect replaces it.
        return showRect;
    }

    public void setImageLayoutIndex(int layoutIndex) {
        LogUtil.log(""+layoutIndex);
        // onTouchEvent compares layoutIndex with targetIndex and touchedIndex.
        this.layoutIndex = layoutIndex;
    }

    public RectF getLocationRect() {
        return locationRect;
    }

}
