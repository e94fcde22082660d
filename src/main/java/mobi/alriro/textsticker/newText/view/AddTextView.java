/*
 * Hosts a text-sticker editor: a background image, a container of StickerTextView children and a
 * board view that draws handles for the selected sticker, all sized together by setWidthAndHeight.
 * Stickers are created or updated through addTextSticker, setStickerText or addSticker, and each
 * gets a touch callback that makes it current and hands it to the board. Board callbacks delete,
 * widen, scale or rotate the current sticker, while touches on blank space pan the whole view with
 * one finger and zoom it with two. getResultBit draws every sticker onto a layer and merges it
 * over the static bgBitmap. The static bgBitmap and bitmapWidth/bitmapHeight are shared by all
 * instances, so they must be set before the view is inflated or exported.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;

import base.lib.common.core.bitmap.BitmapLoader;

import com.common.log.LogUtil;

import mobi.alriro.textsticker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加文字显示控件
 */
public class AddTextView extends FrameLayout {

    /**
     * Size of the merged output bitmap; mergeBitmaps replaces it with the background's size when
     * AppHelper.useBgBitmapSize is set.
     */
    public int canvasWidth, canvasHeight;
    private TextViewCallback callBack;
    /**
     * Static size of the sticker layer, shared across instances; getResultBit fills it from the
     * container or the screen when it is still zero.
     */
    public static int bitmapWidth;
    public static int bitmapHeight;

    /**
     * Selected sticker, or null when none is selected; the board draws its handles around this
     * view.
     */
    private StickerTextView currentSticker;
    public FrameLayout stickerContainer;
    public ImageView bgImageView;
    /**
     * List order matches each sticker's position field, and a delete renumbers the rest so that
     * position always equals the index.
     */
    public List<StickerTextView> stickerList = new ArrayList<>();
    public AddTextBoardShowView boardView;
    /**
     * Read in initViews, so it must be assigned before the constructor runs for the background to
     * appear.
     */
    public static Bitmap bgBitmap;
    public View inflatedView;

    /**
     * Shared by two-finger zoom, where it is the view's own scale, and single-finger drag, where
     * it is the sticker's scale.
     */
    public float scale;

    public boolean touchEnabled;
    /**
     * Cleared when either finger of a pinch lifts, so the remaining finger does not pan until a
     * fresh ACTION_DOWN sets it again.
     */
    public boolean touchActive = true;
    public boolean isBrush;
    public float[] startPoint;
    public float[] touchDownPoint;
    public float[] centerPoint;

    public float translationDx;
    public float translationDy;

    /**
     * Baseline distance: finger spacing for zoom, or sticker-center-to-down-point distance for the
     * single-finger drag.
     */
    public double lastDistance;
    public double currentDistance;

    public float startRotation;
    public float startScale;

    public AddTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setCallBack(TextViewCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this FrameLayout, so the lookups below find the three layers
        // as its children.
        inflatedView = layoutInflater.inflate(R.layout.add_text_view, this);
        bgImageView = (ImageView) findViewById(R.id.add_text_bg_iv);
        boardView = (AddTextBoardShowView) findViewById(R.id.stv_sticker);
        stickerContainer = (FrameLayout) findViewById(R.id.text_sticker_container);
        bgImageView.setImageBitmap(bgBitmap);

        boardView.setOnTouchCallBack(new AddTextBoardShowView.TouchCallback() {
            @Override
            public void onDeleteClick(MotionEvent event) {
                // After removal the sticker leaves both the list and the container, the board is
                // cleared and stickers hidden by editing are shown again.
                stickerList.remove(currentSticker);
                // Positions are list indices; the ones after the removed sticker move down by one.
                for (int i = 0; i < stickerList.size(); i++) {
                    stickerList.get(i).position = i;
                }
                stickerContainer.removeView(currentSticker);
                boardView.setSticker(null);
                currentSticker = null;
                invalidate();
                callBack.onStickerRemoved();
                showAllStickers();
            }

            @Override
            public void onZoomDrag(MotionEvent event) {
                handleSingleFingerRotate(event);
            }

            @Override
            public void onEditClick(MotionEvent event) {
                callBack.onBoardTouchUp();
                hideOtherStickers();
            }

            // These fields live in the anonymous callback, so values recorded on ACTION_DOWN
            // survive until the following MOVE events.
            float maxWidth;
            float minWidth;
            float startX;
            int startWidth;

            @Override
            public void onRotateDrag(MotionEvent event) {
                if (currentSticker == null) return;
                currentSticker.setSizeChange(2);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录拖动起点与宽度范围
                        startX = event.getX();
                        startWidth = currentSticker.getWidth();
                        // Width is kept between 58 dp and the full text width plus three paddings,
                        // so a drag cannot hide the text or stretch past it.
                        minWidth = AppHelper.density * 58f;
                        maxWidth = currentSticker.getPaint().measureText(currentSticker.getText().toString()) + currentSticker.paddingX * 3;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        float deltaX = moveX - startX;
                        // The drag is divided by the sticker's scale to convert screen pixels to
                        // unscaled width: at scaleX 2 a 40 px drag adds 20 px.
                        int newWidth = (int) ( startWidth + deltaX * (1.0f / currentSticker.getScaleX()));
                        // Bounds are exclusive; a width outside them is ignored and the last
                        // accepted width stays.
                        if (newWidth > minWidth && newWidth < maxWidth) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentSticker.getLayoutParams();
                            layoutParams.width = newWidth;
                            currentSticker.setLayoutParams(layoutParams);
                        }
                        currentSticker.setAlreadyDrag(true);
                        break;
                }
            }
        });
        stickerContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the container clears the board's selection; returning false lets
                // the event go on to the stickers and this view.
                boardView.setSticker(null);
                return false;
            }
        });
    }

    public ImageView getmAddTextBgIv() {
        return bgImageView;
    }

    /**
     * 设置当前初始化宽高
     *
     * @param w
     * @param h
     */
    public void setWidthAndHeight(int w, int h) {
        LogUtil.log("setWidthAndHeight  = " + w);
        LogUtil.log("setWidthAndHeight  = " + h);
        canvasWidth = w;
        canvasHeight = h;
        bitmapWidth = w;
        bitmapHeight = h;
        // The container's params are RelativeLayout params, and the same object is given to the
        // board and background so all three layers share one size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerContainer.getLayoutParams();
        layoutParams.width = bitmapWidth;
        layoutParams.height = bitmapHeight;
        LogUtil.log("finalW = " + bitmapWidth);
        LogUtil.log("finalH = " + bitmapHeight);
        stickerContainer.setLayoutParams(layoutParams);
        boardView.setLayoutParams(layoutParams);
        bgImageView.setLayoutParams(layoutParams);

        // After resizing, the view is recentred and the current sticker is centred within the new
        // size.
        centerTranslation();
        if (currentSticker != null) {
            currentSticker.centerOnScreen(bitmapWidth, bitmapHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false here means this view receives no later events of the gesture.
        if (!touchEnabled) {
            return false;
        }
        if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
            return false;
        }
        if (event.getPointerCount() == 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // A down inside a sticker's mapped rect is declined so the sticker can handle the
                // gesture itself.
                for (StickerTextView stickerTextView : stickerList) {
                    if (stickerTextView.getRect().contains(event.getX(), event.getY())) {
                        return false;
                    }
                }

                touchActive = true;

                // In brush mode the selection is kept; otherwise a touch on blank space deselects
                // the sticker.
                if (!isBrush) {//移出picSticker选择框
                    boardView.setSticker(null);
                    currentSticker = null;
                    callBack.onBlankTouched();
                }
                touchDownPoint = new float[]{event.getX(), event.getY()};
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && touchActive) {
                float[] point = new float[]{event.getX(), event.getY()};
                // Delta is measured from the down point and added to the current translation on
                // each MOVE, then the new translation is reported.
                translationDx = (point[0] - touchDownPoint[0]);
                translationDy = (point[1] - touchDownPoint[1]);
                setTranslationX(getTranslationX() + translationDx);
                setTranslationY(getTranslationY() + translationDy);

                callBack.onTranslated(getTranslationX(), getTranslationY());

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                translationDx = 0;
                translationDy = 0;
            }
            // Returning true keeps MOVE and UP events coming for this gesture.
            return true;
        } else if (event.getPointerCount() == 2) {
            // With two pointers, the second finger going down records the starting spacing for
            // handleTwoFingerZoom.
            if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                lastDistance = spacing(event);
                if (!isBrush) {//移出picSticker选择框
                    boardView.setSticker(null);
                    currentSticker = null;
                    callBack.onBlankTouched();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                handleTwoFingerZoom(event);
            } else if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                touchActive = false;
            }
            return true;
        }

        return false;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Returns 0 unless exactly two pointers are down.
     */
    private double spacing(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    private double distance(float[] first, float[] second) {
        float x = first[0] - second[0];
        float y = first[1] - second[1];
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 放大缩小
     *
     * @param event
     */
    private void handleTwoFingerZoom(MotionEvent event) {

        currentDistance = spacing(event);
        // Change in finger spacing is divided by the view width: width 1000, spacing 300 to 400
        // and scaleX 1.5 give 1.6.
        scale = (float) (getScaleX() + (currentDistance - lastDistance) / getWidth());
        // Baseline moves every MOVE, so each step adds only the latest change.
        lastDistance = currentDistance;

        // 设置最大最小倍数
        if (scale > 1.0f && scale < 4.0f) {
            setScaleX(scale);
            setScaleY(scale);
        } else if (scale < 1.0f) {
            scale = 1.0f;
            setScaleX(scale);
            setScaleY(scale);
        } else if (scale > 4.0f) {
            scale = 4.0f;
            setScaleX(scale);
            setScaleY(scale);
        }
        callBack.onScale(scale);

        // Every sticker is told the parent scale so it can compensate for the zoom.
        for (StickerTextView sticker : stickerList) {
            sticker.setParentScale(scale);
        }
    }


    /**
     * 添加文字贴纸
     *
     * @param content
     */
    public void addTextSticker(final String content, int position) {
        setShowEditButton(true);
        // A valid position updates that sticker's text; the local variable shadows the field, so
        // the selection does not change in this branch.
        if (position != -1 && position < stickerList.size()) {
            StickerTextView currentSticker = stickerList.get(position);
            currentSticker.setText(content);
            currentSticker.setNormalText(content);
        } else {
            LogUtil.log("finalW =" + bitmapWidth);
            // A new sticker's position is the list size before it is added, which equals its
            // index.
            final StickerTextView stickerTextView = new StickerTextView(getContext(), stickerList.size(), bitmapWidth);
            currentSticker = stickerTextView;
            stickerList.add(stickerTextView);
            stickerContainer.addView(stickerTextView);
            stickerTextView.setHasStroke(false);
            stickerTextView.setNormalText(content);
            // Width is text width plus 36 dp, but at least the screen width: 200 px text at
            // density 3 gives 308, raised to 1080 on a 1080 px screen.
            float w = stickerTextView.getPaint().measureText(content) + AppHelper.density * 12f * 3;
            if (w < DensityUtils.getScreenWidth(getContext())) {
                w = DensityUtils.getScreenWidth(getContext());
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerTextView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = (int) w;
            LogUtil.log("w  = " + w);
            stickerTextView.setLayoutParams(layoutParams);
            stickerTextView.setMaxLines(1);// 最大行数为1,防止换行
            // Large screens get a text size of density times 8, small screens density times 6.
            if (!AppHelper.isSmallScreen()) {
                stickerTextView.setTextSize(AppHelper.density * 8);
            } else {
                stickerTextView.setTextSize(AppHelper.density * 6);
            }
            stickerTextView.setBgColor(R.color.sticker_bg);
            stickerTextView.setBgColor(true);
            stickerTextView.setBgAlpha(150);
            stickerTextView.setMyTextColor(R.color.sticker_text);
            // Touching or moving the sticker selects it and shows it on the board; onDrawn
            // re-shows whichever sticker is current.
            stickerTextView.setCallBack(new StickerTextView.TouchCallback() {
                @Override
                public void onTouchDown(StickerTextView sticker) {
                    callBack.onStickerEditStart();
                    boardView.setSticker(sticker);
                    currentSticker = sticker;
                }

                @Override
                public void onMove(StickerTextView sticker) {
                    callBack.onStickerSelected();
                    boardView.setSticker(sticker);
                    currentSticker = sticker;
                }

                @Override
                public void onDrawn() {
                    boardView.setSticker(currentSticker);
                }

                @Override
                public void onDoubleTap(StickerTextView sticker) {
                    callBack.onStickerEditEnd();
                }
            });
        }
    }

    /**
     * 设置贴纸文字
     *
     * @param content
     * @param position
     */
    public void setStickerText(String content, int position) {
        LogUtil.log("content  = " + content);
        LogUtil.log("position  = " + position);
        LogUtil.log("stickerLists.size()  = " + stickerList.size());
        // An existing sticker is selected, retexted and shown alone; the board picks it up 200 ms
        // later without the edit button.
        if (position != -1 && position < stickerList.size()) {
            StickerTextView currentSticker = stickerList.get(position);
            if (currentSticker != null) {
                this.currentSticker = currentSticker;
                currentSticker.setText(content);
                currentSticker.setNormalText(content);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boardView.setShowEditButton(false);
                        boardView.setSticker(currentSticker);
                    }
                }, 200);
                hideOtherStickers();
            }
        } else {
            // A new sticker is given the layer's height and width, sized to its text and made
            // current with the others hidden.
            final StickerTextView stickerIf = new StickerTextView(getContext(), stickerList.size(), bitmapHeight, bitmapWidth);
            currentSticker = stickerIf;
            stickerList.add(stickerIf);
            stickerContainer.addView(stickerIf);

            stickerIf.setHasStroke(false);
            stickerIf.setNormalText(content);//保存到SticerView中属性
            stickerIf.setStrokeWidthColor(Color.WHITE);
            adjustStickerWidth(content,stickerIf);
            boardView.setShowEditButton(false);
            hideOtherStickers();
            stickerIf.setCallBack(new StickerTextView.TouchCallback() {
                @Override
                public void onTouchDown(StickerTextView sticker) {
                    callBack.onStickerEditStart();
                    boardView.setSticker(sticker);
                    currentSticker = sticker;
                }

                @Override
                public void onMove(StickerTextView sticker) {
                    callBack.onStickerSelected();
                    boardView.setSticker(sticker);
                    currentSticker = sticker;
                }
                @Override
                public void onDrawn() {
                    boardView.setSticker(currentSticker);
                }

                @Override
                public void onDoubleTap(StickerTextView sticker) {
                    callBack.onStickerEditEnd();
                }
            });
        }
    }

    private void adjustStickerWidth(String content,StickerTextView stickerIf) {
        float w = 0;
        // A fresh Paint with the sticker's typeface and text size measures text as the sticker
        // will draw it.
        Paint paint = new Paint();
        Typeface myTypeface = stickerIf.getTypeface();
        paint.setTypeface(myTypeface);// 设置字体
        float textSize = stickerIf.getTextSize();
        paint.setTextSize(textSize);
        // Each line is measured separately and the widest wins, plus 40 dp: lines of 300 and 500
        // px at density 2 give 580.
        String[] splits = content.split("\n");

        for (String s : splits) {
            float width = paint.measureText(s) + AppHelper.density * 20f * 2;
            if (width > w) {
                w = width;
            }
        }
        // Width is capped at twice the screen width.
        if (w > DensityUtils.getScreenWidth(getContext()) * 2) {
            w = DensityUtils.getScreenWidth(getContext()) * 2;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerIf.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = (int) w;
        stickerIf.setLayoutParams(layoutParams);
        stickerIf.setSizeChange(3);
    }

    /**
     * Takes over a text sticker that another editor made (its "edit_text" event): the view leaves
     * its old parent, gets the next position and is selected here.
     */
    public void addSticker(final StickerTextView sticker) {
        if (sticker.getParent() != null) {
            ((ViewGroup) sticker.getParent()).removeView(sticker);
        }
        // Position is set before the add so it equals the sticker's index in stickerList.
        sticker.position = stickerList.size();
        currentSticker = sticker;
        stickerList.add(sticker);
        stickerContainer.addView(sticker);
        // Made visible since the view may have been hidden by hideOtherStickers.
        sticker.setVisibility(View.VISIBLE);
        sticker.setCallBack(new StickerTextView.TouchCallback() {
            @Override
            public void onTouchDown(StickerTextView s) {
                callBack.onStickerEditStart();
                boardView.setSticker(s);
                currentSticker = s;
            }

            @Override
            public void onMove(StickerTextView s) {
                callBack.onStickerSelected();
                boardView.setSticker(s);
                currentSticker = s;
            }

            @Override
            public void onDrawn() {
                boardView.setSticker(currentSticker);
            }

            @Override
            public void onDoubleTap(StickerTextView s) {
                callBack.onStickerEditEnd();
            }
        });
        boardView.setSticker(sticker);
    }

    public void setShowEditButton(boolean show) {
        boardView.setShowEditButton(show);
    }

    public List<StickerTextView> getStickerLists() {
        return stickerList;
    }

    /**
     * overlay is drawn over background, and both are stretched to the canvas size. With
     * useBgBitmapSize the canvas takes the static background's size, replacing the size from
     * setWidthAndHeight.
     */
    public Bitmap mergeBitmaps(Bitmap background, Bitmap overlay) {
        if (AppHelper.useBgBitmapSize) {
            canvasWidth = bgBitmap.getWidth();
            canvasHeight = bgBitmap.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Both sources are stretched to the whole canvas, so neither bitmap keeps its aspect ratio
        // if it differs from the canvas.
        canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), new Rect(0, 0, canvasWidth, canvasHeight), null);
        canvas.drawBitmap(overlay, new Rect(0, 0, overlay.getWidth(), overlay.getHeight()), new Rect(0, 0, canvasWidth, canvasHeight), null);
        return bitmap;
    }

    public RectF getRect() {
        // The view's bounds are mapped through its matrix, giving a rect that includes its
        // translation, scale and rotation.
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        getMatrix().mapRect(rectF);
        return rectF;
    }

    /**
     * 获取当前贴纸视图
     *
     * @return
     */
    public StickerTextView getCurrentSelSticker() {
        return currentSticker;
    }

    /**
     * 隐藏其他贴纸
     */
    public void hideOtherStickers() {
        // Every container child is cast to StickerTextView; when currentSticker is null all of
        // them are hidden.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            StickerTextView childAt = (StickerTextView) stickerContainer.getChildAt(i);
            if (childAt == currentSticker) {
            } else {
                childAt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示所有贴纸
     */
    public void showAllStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            stickerContainer.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置控件位置
     */
    public void centerTranslation() {
        // Centres horizontally on the screen: screen 1080 and bitmap 800 give 140; vertical
        // centring happens only in the SquareQuick app.
        setTranslationX((DensityUtils.getScreenWidth(getContext()) - bitmapWidth) / 2);
        if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
            setTranslationY(((int) (DensityUtils.getScreenHeight(getContext()) - (100 * AppHelper.density)) - bitmapHeight) / 2);
        }
    }

    public float getInitTranY() {
        // Screen height less 100 dp, minus the bitmap height, halved with integer division: 1920
        // px at density 3 and bitmap 1080 give 270.
        return ((int) (DensityUtils.getScreenHeight(getContext()) - (100 * AppHelper.density)) - bitmapHeight) / 2;
    }

    /**
     * 以center为圆心，计算从prev转到cur的角度（带正负方向）
     */
    public float angleBetween(PointF center, PointF prev, PointF cur) {
        float fromX1 = prev.x - center.x;
        float fromY1 = prev.y - center.y;
        float fromX2 = cur.x - center.x;
        float fromY2 = cur.y - center.y;
        float d1 = fromX1 * fromX1 + fromY1 * fromY1;
        float d2 = fromX2 * fromX2 + fromY2 * fromY2;
        // The sign of the cross product of the two center-relative vectors chooses the direction
        // of the returned angle.
        boolean isRight = (prev.x - center.x) * (cur.y - center.y) - (prev.y - center.y) * (cur.x - center.x) > 0;
        float c = (cur.x - prev.x) * (cur.x - prev.x) + (cur.y - prev.y) * (cur.y - prev.y);
        // Law of cosines: for center (0,0), prev (10,0), cur (0,10) the sides give b = 0, so the
        // angle is 90 and the positive cross makes it +90.
        double b = (d1 + d2 - c) / (Math.sqrt(d1) * 2 * Math.sqrt(d2));
        // Rounding can push b just outside [-1, 1], where acos has no result, so it is clamped.
        if (b > 1) b = 1;
        else if (b < -1) b = -1;
        double angle = Math.acos(b);
        return (float) (isRight ? Math.toDegrees(angle) : -Math.toDegrees(angle));
    }

    private void handleSingleFingerRotate(MotionEvent event) {
        if (currentSticker == null) return;

        RectF rect = currentSticker.getRect();
        // The center is taken from the sticker's mapped rect on every event, so it follows the
        // sticker as it scales and rotates.
        centerPoint = new float[]{rect.centerX(), rect.centerY()};
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startPoint = new float[]{event.getX(), event.getY()};
            lastDistance = distance(centerPoint, startPoint);
            startScale = currentSticker.getScaleX();
            startRotation = currentSticker.getRotation();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float[] point = new float[]{event.getX(), event.getY()};
            currentDistance = distance(centerPoint, point);

            //缩放
            scale = (float) (startScale + ((currentDistance - lastDistance) / currentSticker.getWidth()));
            if (scale < 0.2f) scale = 0.2f;
            if (scale > 3) scale = 3;
            currentSticker.setScaleX(scale);
            currentSticker.setScaleY(scale);

            // Rotation is measured from the down point, not the previous event, and added to the
            // rotation at down, so it does not build up error.
            float rotate = angleBetween(new PointF(centerPoint[0], centerPoint[1]),
                    new PointF(startPoint[0], startPoint[1]),
                    new PointF(point[0], point[1]));
            currentSticker.setRotation(startRotation + rotate);
            boardView.setSticker(currentSticker);
        }
    }

    public Bitmap getResultBit() {
        try {
            // Size falls back first to the container's laid-out size, then to a square of the
            // screen width, and the result is stored in the static fields.
            if (bitmapWidth == 0 || bitmapHeight == 0) {
                bitmapWidth = stickerContainer.getWidth();
                bitmapHeight = stickerContainer.getHeight();
            }

            if (bitmapWidth == 0 || bitmapHeight == 0) {
                bitmapWidth = DensityUtils.getScreenWidth(getContext());
                bitmapHeight = bitmapWidth;
            }

            Bitmap stickerLayer = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas layerCanvas = new Canvas(stickerLayer);
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                StickerTextView stickerTextView = (StickerTextView) stickerContainer.getChildAt(i);
                // Each sticker is drawn with its own matrix so its position, scale and rotation
                // appear in the layer.
                layerCanvas.setMatrix(stickerTextView.getMatrix());
                stickerTextView.draw(layerCanvas);
            }
            return mergeBitmaps(bgBitmap, stickerLayer);
        } catch (Exception e) {
            // Any exception during rendering returns the bitmap that BitmapLoader holds under
            // AppHelper.bitmapKey instead.
            return BitmapLoader.load(AppHelper.bitmapKey);
        }
    }


    /**
     * 设置图片和类型
     *
     * @param topType
     */
    public void setType(boolean topType) {
        // The background is mirrored only when flipping is allowed and topType is true; otherwise
        // its scale is left as is.
        if (!AppHelper.canFlipBg) {

        } else if (topType) {// 图片水平翻转
            bgImageView.setScaleX(-1);
        }
    }

    public void setBrush(boolean brush) {
        isBrush = brush;
        // Calls through currentSticker, so a sticker must be selected before brush mode is set.
        currentSticker.setBrush(brush);
        boardView.setIsBrush(brush);
    }

    /**
     * Events this view reports to its host: selection, edit start and end, blank touches, board
     * taps, zoom scale, pan translation and removal.
     */
    public interface TextViewCallback {
        void onStickerSelected();

        void onStickerEditStart();

        void onStickerEditEnd();

        void onBlankTouched();

        void onBoardTouchUp();

        void onScale(float scale);

        void onTranslated(float x, float y);

        void onStickerRemoved();
    }

}
