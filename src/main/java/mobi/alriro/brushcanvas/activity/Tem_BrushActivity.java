/*
 * Runs a full-screen editor where the user paints or erases strokes over a picture, then hands the
 * result back to the screen that opened it. The source picture comes from
 * AppHelper.cachedBitmapAlt and strokes are drawn by a DissolveBrushView. Four palette adapters
 * feed that view the chosen brush, while a seek bar sets the stroke size for each tool. onCreate
 * must run loadSourceBitmap, initViews, initAdapters and bindListeners in that order, since each
 * step reads views or sizes set by the one before. Results leave through the static resultBitmap
 * and brushPathList, plus an Intent carrying the canvas offsets and size.
 */
package mobi.alriro.brushcanvas.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.recycler.SpaceItemDecoration;
import midatix.github.com.base_libs.res.BaseRes;
import app.purchase.SubscriptionManager;
import midatix.github.com.base_libs.download.ResourceManager;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import com.bumptech.glide.Glide;
import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.brushcanvas.R;
import mobi.alriro.brushcanvas.data.BrushCatalog;
import mobi.alriro.brushcanvas.data.BrushDataBank;
import mobi.alriro.brushcanvas.data.BrushDataSource;
import mobi.alriro.brushcanvas.data.BrushLibrary;
import mobi.alriro.brushcanvas.data.BrushStickerLibrary;
import mobi.alriro.brushcanvas.stroke.BrushConfig;
import mobi.alriro.brushcanvas.stroke.BrushStroke;
import mobi.alriro.brushcanvas.view.BrushPaletteAdapter;
import mobi.alriro.brushcanvas.view.DissolveBrushView;

/**
 * 橡皮擦/画笔页面
 */
public class Tem_BrushActivity extends BaseCollageActivity {


    /**
     * Static so the opening screen can read the painted bitmap after finish; saveAndFinish sets
     * it, and nulls it when nothing was drawn.
     */
    public static Bitmap resultBitmap;
    /**
     * Shared stroke list: handed to the canvas in initViews and refilled from the canvas's strokes
     * on save, so it outlives this activity instance.
     */
    public static List<BrushStroke> brushPathList = new ArrayList<>();
    /**
     * Passed to the canvas in initViews as its starting sticker; this class only reads it.
     */
    public static StickerItem oldSticker;
    private BrushLibrary brushLibrary;
    private BrushCatalog brushCatalog;
    private DissolveBrushView dissolveBrushView;   // 主画布 View
    private ImageView imgShow;       // 原图显示
    private Bitmap sourceBitmap;     // 原图
    /**
     * Source bitmap size in pixels; stays 0 when no usable bitmap was cached, which also gives the
     * canvas a 0×0 layout.
     */
    private int imageWidth;
    private int imageHeight;
    private ImageView[] brushViews;  // 5 个工具: [0]=brush1, [1]=brush2, [2]=brush3, [3]=brush4, [4]=eraser
    private boolean mirrored;
    private View btnBack, btnGo;
    private View btnPro, btnSure;
    private RecyclerView recyclerView;
    private View recParent;

    private BrushPaletteAdapter brushAdapterA;
    private BrushPaletteAdapter brushAdapterB;
    private BrushPaletteAdapter brushAdapterC;
    private BrushPaletteAdapter brushAdapterD;


    private ImageView brush1View, brush2View, brush3View, brush4View;    // 4 个画笔按钮
    private ImageView eraserView;    // 橡皮擦按钮
    /**
     * True right after the eraser has been selected; while true, a second eraser selection stops
     * early. Any brush selection and onBrushPicked clear it.
     */
    private boolean inBrushMode = false;

    private View rlShow;
    private ImageView sizeShowView;
    private BubbleSeekBar sizeSeekBar;

    /**
     * Index of the active tool, 0–3 for the brushes and 4 for the eraser; starts at -1 so the
     * first selectBrushType call is not skipped by its same-type check.
     */
    int currentType = -1;
    public RelativeLayout guideLayout;


    /**
     * Last seek-bar progress (0–100) for each tool, indexed like currentType and restored when
     * that tool is selected again; brush index 1 starts at 70, the others at 36.
     */
    public int brushSize0 = 36;
    public int brushSize1 = 70;
    public int brushSize2 = 36;

    public int brushSize3 = 36;

    public int brushSize4 = 36;
    /**
     * When false, the next progress callback skips the size popup and sets this back to true;
     * selectBrushType clears it so restoring a tool's saved size does not show the popup.
     */
    public boolean showSizeOnChange = true;

    /**
     * Makes the index-2 default in adapter B apply only on the first switch to tool 1.
     */
    public boolean firstBrushPending = true;
    /**
     * Guards onStart so the delayed canvas setup runs once, not on every return to the foreground.
     */
    private boolean started = false;

    /**
     * Reads the shared cached bitmap; on null or recycled input it returns early and the image
     * size fields keep their 0 defaults.
     */
    private void loadSourceBitmap() {
        sourceBitmap = AppHelper.cachedBitmapAlt;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
    }

    /**
     * redo=true calls the canvas redo and false calls undo; either way the buttons are refreshed
     * because the stroke and redo stacks changed. The back button passes true and the go button
     * false.
     */
    private void applyDissolve(boolean redo) {
        if (redo) {
            dissolveBrushView.redo();
        } else {
            dissolveBrushView.undo();
        }
        updateButtons();
    }

    /**
     * 选择画笔/橡皮擦
     *
     * @param isEraser true=橡皮擦（不显示RecyclerView），false=画笔
     * @param num      brush1=[0], brush2=[1], brush3=[2], brush4=[3], eraser=[4]
     */
    private void selectBrushType(boolean isEraser, int num) {
        LogUtil.log("num   = " + num);
        // Tapping the current tool again does nothing, so its adapter and size are not reset.
        if (currentType == num) {
            return;
        }
        currentType = num;
        showSizeOnChange = false;

        if (isEraser) {
            // A second eraser tap while inBrushMode is still set returns here, after currentType
            // has already been updated.
            if (inBrushMode) {
                return;
            }
            // Clears the canvas's selected brush resource and hides the palette, so the canvas
            // gets a 34 dp bottom margin instead (68 px at density 2).
            dissolveBrushView.setSelectBrushRes(null);
            FrameLayout.LayoutParams recParam = (FrameLayout.LayoutParams) dissolveBrushView.getLayoutParams();
            recParam.bottomMargin = (int) (34 * AppHelper.density);
            dissolveBrushView.setLayoutParams(recParam);
            recParent.setVisibility(View.GONE);
            highlightSelected(num);
            // Only reached when inBrushMode was false, because the guard above returns otherwise,
            // so this toggle always sets it to true.
            inBrushMode = !inBrushMode;

            sizeSeekBar.setProgress(brushSize4);
        } else {
            // Brushes show the palette, so the canvas bottom margin goes back to 0.
            FrameLayout.LayoutParams recParam = (FrameLayout.LayoutParams) dissolveBrushView.getLayoutParams();
            recParam.bottomMargin = (int) (0 * AppHelper.density);
            dissolveBrushView.setLayoutParams(recParam);

            // Each brush tool swaps in its own adapter, applies that adapter's current selection
            // to the canvas and restores the tool's saved size.
            if (num == 0) {
                recyclerView.setAdapter(brushAdapterA);
                dissolveBrushView.setSelectBrushRes(brushAdapterA.getSelectedBrush());
                sizeSeekBar.setProgress(brushSize0);
            } else if (num == 1) {
                recyclerView.setAdapter(brushAdapterB);
                dissolveBrushView.setSelectBrushRes(brushAdapterB.getSelectedBrush());
                sizeSeekBar.setProgress(brushSize1);

                // 第一次进入，默认选中索引 2，但只执行一次
                if (firstBrushPending) {
                    brushAdapterB.setSelectedPosition(2);
                    // Replaces the brush set just above with item 2 of adapter B's list, cast to
                    // BrushConfig.
                    dissolveBrushView.setSelectBrushRes((BrushConfig) brushAdapterB.brushes.get(2));
                    onBrushPicked(2);
                    firstBrushPending = false;
                }
            } else if (num == 2) {
                recyclerView.setAdapter(brushAdapterC);
                dissolveBrushView.setSelectBrushRes(brushAdapterC.getSelectedBrush());

                sizeSeekBar.setProgress(brushSize2);
            } else {
                recyclerView.setAdapter(brushAdapterD);
                dissolveBrushView.setSelectBrushRes(brushAdapterD.getSelectedBrush());
                sizeSeekBar.setProgress(brushSize3);
            }
            recParent.setVisibility(View.VISIBLE);
            highlightSelected(num);
            inBrushMode = false;
        }
    }

    /**
     * Looks up views and sizes the canvas to the source bitmap's pixel size, so loadSourceBitmap
     * must run first. It also wires the shared stroke list and starting sticker into the canvas
     * and sets a 10 dp stroke size before any seek-bar callback.
     */
    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        btnGo = findViewById(R.id.btn_go);
        btnSure = findViewById(R.id.btn_sure);
        recParent = findViewById(R.id.recparent);  // 父容器
        brush1View = findViewById(R.id.brush1);
        brush2View = findViewById(R.id.brush2);
        brush3View = findViewById(R.id.brush3);
        brush4View = findViewById(R.id.brush4);
        rlShow = findViewById(R.id.rl_show);
        sizeShowView = findViewById(R.id.show_size_real_time);
        // Initial popup dot: 34 / 1.5 gives about a 22.7 dp square.
        setSizeIndicator(34);
        dissolveBrushView = findViewById(R.id.dissolve_brush);
        btnPro = findViewById(R.id.btn_pro);
        FrameLayout.LayoutParams recParam = (FrameLayout.LayoutParams) dissolveBrushView.getLayoutParams();
        recParam.width = imageWidth;
        recParam.height = imageHeight;
        dissolveBrushView.setLayoutParams(recParam);
        View imgSure = findViewById(R.id.img_sure);

        ViewEffectUtils.addClickEffect(btnBack);
        ViewEffectUtils.addClickEffect(btnGo);
        ViewEffectUtils.addClickEffectWithIcon(btnSure, imgSure);

        dissolveBrushView.setBrushPathList(brushPathList);
        dissolveBrushView.setOldBurshSticker(oldSticker);
        dissolveBrushView.setBrushSize(DensityUtils.dipToPx(this, 10));


        sizeSeekBar = findViewById(R.id.myseek);


        imgShow = findViewById(R.id.imgshow);
        if (AppHelper.canFlipBg) {
            if (mirrored) {
                imgShow.setScaleX(-1f);
            }
        }
        eraserView = findViewById(R.id.eraser);
        updateButtons();

        // 将 4 个画笔 + 橡皮擦收集到数组（索引与 selectBrushType 的 num 对应）
        brushViews = new ImageView[]{brush1View, brush2View, brush3View, brush4View, eraserView};
        // 设置各按钮 icon
        int iconW = (int) (30 * AppHelper.density);
        int iconH = (int) (36 * AppHelper.density);

        Glide.with(this)
                .load(R.drawable.btn_brush1)
                .override(iconW, iconH)
                .into(brush1View);
        Glide.with(this)
                .load(R.drawable.btn_brush2)
                .override(iconW, iconH)
                .into(brush2View);
        Glide.with(this)
                .load(R.drawable.btn_brush3)
                .override(iconW, iconH)
                .into(brush3View);
        Glide.with(this)
                .load(R.drawable.btn_brush4)
                .override(iconW, iconH)
                .into(brush4View);
        Glide.with(this)
                .load(R.drawable.btn_erase_)
                .override(iconW, iconH)
                .into(eraserView);


        // 默认第一个画笔高亮
        highlightSelected(0);
    }

    /**
     * Makes the popup dot a square of size/1.5 converted from dp. The seek bar passes a pixel size
     * here, so at progress 50 and density 3 the 39 px stroke gives a 26 dp dot.
     */
    private void setSizeIndicator(int size) {
        RelativeLayout.LayoutParams sizeParam = (RelativeLayout.LayoutParams) sizeShowView.getLayoutParams();
        sizeParam.width = DensityUtils.dipToPx(this, (float) size / 1.5f);
        sizeParam.height = DensityUtils.dipToPx(this, (float) size / 1.5f);
        sizeShowView.setLayoutParams(sizeParam);
    }

    /**
     * Builds four palettes, each over its own data source. A and B get the extra true flag and are
     * the only ones whose pro-state callback drives btnPro. Every selection callback pushes the
     * chosen item to the canvas as a BrushConfig and calls onBrushPicked.
     */
    private void initAdapters() {
        recyclerView = findViewById(R.id.myrec2);

        brushLibrary = BrushLibrary.getInstance(this);
        brushCatalog = BrushCatalog.getInstance(this);

        brushAdapterB = new BrushPaletteAdapter(this, brushCatalog, brushLibrary, true);
        brushAdapterA = new BrushPaletteAdapter(this, BrushStickerLibrary.getInstance(this), true);
        brushAdapterD = new BrushPaletteAdapter(this, BrushDataSource.getInstance(this));
        brushAdapterC = new BrushPaletteAdapter(this, BrushDataBank.getInstance(this));

        // 设置选择回调
        brushAdapterB.setSelectListener(new BrushPaletteAdapter.BrushSelectListener() {
            @Override
            public void onBrushChanged(int index, BaseRes sticker) {
                dissolveBrushView.setSelectBrushRes((BrushConfig) sticker);
                onBrushPicked(index);
            }

            @Override
            public void onProStateChanged(boolean hasPro) {
                // The canvas records the pro state. btnPro is shown when either the adapter or the
                // canvas reports a pro brush and nothing is purchased; otherwise it is hidden.
                dissolveBrushView.setProStatus(hasPro);
                boolean showPro = dissolveBrushView.getShowPro();
                if (hasPro || showPro) {
                    if (!SubscriptionManager.isAnyPurchased(Tem_BrushActivity.this)) {
                        btnPro.setVisibility(View.VISIBLE);
                    } else {
                        btnPro.setVisibility(View.GONE);
                    }
                } else {
                    btnPro.setVisibility(View.GONE);
                }
            }
        });

        brushAdapterA.setSelectListener(new BrushPaletteAdapter.BrushSelectListener() {
            @Override
            public void onBrushChanged(int index, BaseRes sticker) {
                dissolveBrushView.setSelectBrushRes((BrushConfig) sticker);
                onBrushPicked(index);
            }

            @Override
            public void onProStateChanged(boolean hasPro) {
                dissolveBrushView.setProStatus(hasPro);
                boolean showPro = dissolveBrushView.getShowPro();
                if (hasPro || showPro) {
                    if (!SubscriptionManager.isAnyPurchased(Tem_BrushActivity.this)) {
                        btnPro.setVisibility(View.VISIBLE);
                    } else {
                        btnPro.setVisibility(View.GONE);
                    }
                } else {
                    btnPro.setVisibility(View.GONE);
                }
            }
        });

        brushAdapterD.setSelectListener(new BrushPaletteAdapter.BrushSelectListener() {
            @Override
            public void onBrushChanged(int index, BaseRes sticker) {
                dissolveBrushView.setSelectBrushRes((BrushConfig) sticker);
                onBrushPicked(index);
            }

            // Palettes D and C leave the pro button alone.
            @Override
            public void onProStateChanged(boolean hasPro) {

            }
        });

        brushAdapterC.setSelectListener(new BrushPaletteAdapter.BrushSelectListener() {
            @Override
            public void onBrushChanged(int index, BaseRes sticker) {
                dissolveBrushView.setSelectBrushRes((BrushConfig) sticker);
                onBrushPicked(index);
            }

            @Override
            public void onProStateChanged(boolean hasPro) {

            }
        });

        // 横向排列，带间距
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(lm);
        // Adapter B with catalog item 0 is only the starting state; onCreate's
        // selectBrushType(false, 0) then switches to adapter A.
        recyclerView.setAdapter(brushAdapterB);
        // 设置初始笔刷到 DissolveBrushView
        dissolveBrushView.setSelectBrushRes(brushCatalog.getBrush(0));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(spaceItemDecoration);
    }

    /**
     * 高亮选中的按钮：选中不透明并复位，未选半透明并下移
     */
    private void highlightSelected(int selectedIndex) {
        // Walks all five buttons, so an index of 0–4 matches exactly one of them. At density 3,
        // unselected buttons get a -24 px bottom margin; brushViews must already be built by
        // initViews.
        for (int i = 0; i < brushViews.length; i++) {
            if (i == selectedIndex) {
                brushViews[i].setAlpha(1.0f);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) brushViews[i].getLayoutParams();
                lp.bottomMargin = 0;
                brushViews[i].setLayoutParams(lp);
            } else {
                brushViews[i].setAlpha(0.45f);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) brushViews[i].getLayoutParams();
                lp.bottomMargin = (int) (-8 * AppHelper.density);
                brushViews[i].setLayoutParams(lp);
            }
        }
    }

    /**
     * 绑定点击及画布回调
     */
    private void bindListeners() {
        // Back runs redo and go runs undo through applyDissolve; updateButtons enables each only
        // when its stack has entries.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyDissolve(true);
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyDissolve(false);
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible pro button blocks saving: the tap only highlights it until a tool
                // switch or a purchase hides it.
                if (btnPro.getVisibility() == View.VISIBLE) {
                    ViewEffectUtils.highlight(btnPro);
                } else {
                    saveAndFinish();  // 完成编辑
                }
            }
        });

        brush1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tool tap first resets the canvas pro flag and hides btnPro if the canvas no
                // longer reports pro, then switches tool.
                dissolveBrushView.resetProStatus();
                if (!dissolveBrushView.getShowPro()) {
                    btnPro.setVisibility(View.GONE);
                }
                selectBrushType(false, 0);
                AppHelper.getInstance().log("[Edit Menu Brush] click brush 4");
            }
        });

        brush2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.log("显示 " + dissolveBrushView.getShowPro());
                dissolveBrushView.resetProStatus();
                if (!dissolveBrushView.getShowPro()) {
                    btnPro.setVisibility(View.GONE);
                }
                selectBrushType(false, 1);
                AppHelper.getInstance().log("[Edit Menu Brush] click brush 1");

            }
        });

        brush3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissolveBrushView.resetProStatus();
                LogUtil.log("显示 " + dissolveBrushView.getShowPro());
                if (!dissolveBrushView.getShowPro()) {
                    btnPro.setVisibility(View.GONE);
                }
                selectBrushType(false, 2);
                AppHelper.getInstance().log("[Edit Menu Brush] click brush 2");
            }
        });
        brush4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissolveBrushView.resetProStatus();
                if (!dissolveBrushView.getShowPro()) {
                    btnPro.setVisibility(View.GONE);
                }
                selectBrushType(false, 3);
                AppHelper.getInstance().log("[Edit Menu Brush] click brush 3");
            }
        });

        eraserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissolveBrushView.resetProStatus();
                if (!dissolveBrushView.getShowPro()) {
                    btnPro.setVisibility(View.GONE);
                }
                selectBrushType(true, 4);
                AppHelper.getInstance().log("[Edit Menu Brush] click eraser");
            }
        });

        btnPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.openBuyPro(Tem_BrushActivity.this);
            }
        });

        // Canvas callbacks: using a pro brush shows btnPro unless something is purchased, and the
        // end of each stroke refreshes the undo/redo buttons.
        dissolveBrushView.setClickListener(new DissolveBrushView.StrokeListener() {
            @Override
            public void onProBrushUsed(boolean hasPro) {
                if (hasPro && !SubscriptionManager.isAnyPurchased(Tem_BrushActivity.this)) {
                    btnPro.setVisibility(View.VISIBLE);
                } else {
                    btnPro.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStrokeStart() {

            }

            @Override
            public void onStrokeEnd() {
                updateButtons();
            }
        });

        sizeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // 进度 0-100 映射为 2dp-24dp 的笔刷尺寸
                float density = AppHelper.density;
                // Maps progress 0–100 to 2–24 dp in pixels. At density 3, progress 0 gives 6 px,
                // 100 gives 72 px and 50 gives 39 px; tool 1 draws at twice that size.
                int sizePx = (int) (22 * density / 100.0f * progress + density * 2);

                if (currentType == 1) {
                    dissolveBrushView.setBrushSize(sizePx * 2);
                } else {
                    dissolveBrushView.setBrushSize(sizePx);
                }
                // The popup shows the raw progress value; the one callback skipped after a tool
                // switch re-arms the flag.
                if (showSizeOnChange) {
                    rlShow.setVisibility(View.VISIBLE);
                    TextView sizeTv = findViewById(R.id.show_size_real_size_tv);
                    sizeTv.setText(progress + "");
                    setSizeIndicator(sizePx);
                } else {
                    showSizeOnChange = true;
                }
                // Saves progress under the active tool so selectBrushType can restore it; with
                // currentType -1 nothing is stored.
                if (currentType == 0) {
                    brushSize0 = progress;
                } else if (currentType == 1) {
                    brushSize1 = progress;
                } else if (currentType == 2) {
                    brushSize2 = progress;
                } else if (currentType == 3) {
                    brushSize3 = progress;
                } else if (currentType == 4) {
                    brushSize4 = progress;
                }

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Hides the size popup 150 ms after the finger lifts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AnimUtils.fadeOutSlow(rlShow);
                                rlShow.setVisibility(View.GONE);
                            }
                        });

                    }
                }, 150);

            }
        });


        // Leaves without setting a result or touching the shared stroke list.
        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Go (undo) is enabled while the canvas has strokes and dimmed to 20% otherwise, and back
     * (redo) follows the redo stack. An empty stroke list while inBrushMode is set also resets the
     * eraser icon.
     */
    private void updateButtons() {
        if (!dissolveBrushView.isBrushEmpty()) {
            btnGo.setAlpha(1.0f);
            btnGo.setClickable(true);
        } else {
            btnGo.setAlpha(0.2f);
            btnGo.setClickable(false);
            if (inBrushMode) {
                eraserView.setImageResource(R.drawable.btn_erase_);
            }
        }
        if (!dissolveBrushView.isRedoEmpty()) {
            btnBack.setAlpha(1.0f);
            btnBack.setClickable(true);
        } else {
            btnBack.setAlpha(0.2f);
            btnBack.setClickable(false);
        }
    }

    /**
     * Publishes the strokes and a copy of the canvas for the caller. A copy that is missing,
     * recycled or pixel-identical to a fresh bitmap of the same size and config ends without
     * setResult. Otherwise it returns RESULT_OK with the canvas offsets and view size.
     * AppHelper.cachedBitmapAlt is cleared on every path.
     */
    private void saveAndFinish() {
        // Recreated if null so the strokes below have a list to go into.
        if (brushPathList == null) {
            brushPathList = new ArrayList<>();
        }
        // Clear then addAll replaces the previous contents with the canvas's current strokes
        // rather than appending to them.
        brushPathList.clear();
        brushPathList.addAll(dissolveBrushView.brushes);
        resultBitmap = dissolveBrushView.copyBitmap(20);

        // 与同尺寸的空白 bitmap 比较，相同则说明没有作画

        if (resultBitmap == null || resultBitmap.isRecycled()) {
            AppHelper.cachedBitmapAlt = null;
            finish();
        } else {
            // If allocating the blank bitmap fails, blank stays null. sameAs(null) returns false, so
            // the result is then treated as drawn.
            Bitmap blank = null;
            try {
                blank = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight()
                        , resultBitmap.getConfig());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (resultBitmap.sameAs(blank)) {
                // Nothing was drawn, so resultBitmap is nulled and the caller gets no image.
                resultBitmap = null;
                AppHelper.cachedBitmapAlt = null;
                finish();
                return;
            } else {
                LogUtil.log("brushView.getWidth():" + dissolveBrushView.getWidth());
                Intent data = new Intent();
                // offsetX/offsetY and the view's width and height let the caller place the
                // returned bitmap; width and height go out as floats under allx/ally.
                data.putExtra("topx", dissolveBrushView.offsetX);
                data.putExtra("topy", dissolveBrushView.offsetY);
                data.putExtra("allx", (float) dissolveBrushView.getWidth());
                data.putExtra("ally", (float) dissolveBrushView.getHeight());
                setResult(RESULT_OK, data);
                AppHelper.cachedBitmapAlt = null;
                finish();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tem_brush);
        // The "type" extra only mirrors the preview when AppHelper.canFlipBg is also set.
        mirrored = getIntent().getBooleanExtra("type", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, false, true);
            View rootView = findViewById(R.id.brush_root_view);
            int h = StatusBarUtils.getStatusBarHeight(this);
            rootView.setPadding(0, h, 0, 0);
        }

        // The guide shows while the stored flag is true, which is also the default when unset.
        // Tapping it stores false, so it appears until dismissed once.
        Object guideValue = BoolPrefStore.get(this, "brush_sticker_guide", "brush_guide", true);
        boolean isFirst = (boolean) guideValue;
        guideLayout = findViewById(R.id.brush_guide_rl);
        if (isFirst) {
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideLayout.setVisibility(View.GONE);
                    BoolPrefStore.put(Tem_BrushActivity.this, "brush_sticker_guide", "brush_guide", false);
                }
            });
        }
        // Order matters: sizes before views, views before adapters, listeners after both, and the
        // first selection last because it uses the adapters, the seek bar and the button array.
        loadSourceBitmap();
        initViews();
        initAdapters();
        bindListeners();
        // Starts on tool 0; currentType -1 ensures this call is not skipped.
        selectBrushType(false, 0);

    }

    @Override
    protected void onDestroy() {
        // Releases the canvas and preview image. fallbackContext is cleared only when it still
        // points here, so a newer activity that took it over keeps it.
        super.onDestroy();
        if (dissolveBrushView != null) {
            dissolveBrushView.release();
        }
        BitmapScaler.releaseImage(imgShow);
        sourceBitmap = null;
        guideLayout.setVisibility(View.GONE);
        if (ResourceManager.fallbackContext == this) {
            ResourceManager.fallbackContext = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
        // After a purchase made elsewhere, refreshes the two pro-aware palettes and hides btnPro.
        if (SubscriptionManager.isAnyPurchased(this)) {
            brushAdapterB.notifyDataSetChanged();
            brushAdapterA.notifyDataSetChanged();
            btnPro.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as ResourceManager's fallback context while it is in front;
        // onDestroy clears it.
        ResourceManager.fallbackContext = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (started) {
            return;
        }
        // Without a source bitmap the canvas is never given an image size and the preview stays
        // empty.
        if (sourceBitmap != null) {
            // After 500 ms the canvas gets the image size and the preview takes the canvas's
            // layout params, so the picture lines up under the strokes.
            dissolveBrushView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dissolveBrushView.onSizeMeasured(imageWidth, imageHeight);
                    imgShow.setImageBitmap(sourceBitmap);
                    imgShow.setLayoutParams(dissolveBrushView.getLayoutParams());
                }
            },500);


        }
        started = true;
    }

    /**
     * Every palette selection calls this; clearing inBrushMode lets a later eraser tap pass the
     * guard in selectBrushType.
     */
    public void onBrushPicked(int index) {
        inBrushMode = false;
    }

}
