package mobi.alriro.suqarequicklite.Template;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import adapter.core.base.list.listener.ItemClickListener;
import midatix.github.com.base_libs.Utils.AnimHelper;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.activity.ActivityCallback;
import midatix.github.com.base_libs.activity.base.BaseActivity;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.base_libs.view.adjustbar.ProgressBubbleView;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import app.banner.ui.BannerView;
import color.picker.widget.ColorPanelView;
import debug.log.core.Logger;
import java.util.ArrayList;
import java.util.List;
import mobi.alriro.common.utils.CommonUtils;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.module_bgview.newbgview.BgSelectColorView;
import mobi.alriro.module_bgview.newbgview.StringFlag;
import mobi.alriro.module_collage.CollageLayoutProvider;
import mobi.alriro.module_collage.state.CollageState;
import mobi.alriro.module_collage.util.CollageTemplate;
import mobi.alriro.module_collage.util.CollageTemplateParams;
import mobi.alriro.module_collage.template.puzzle.LayoutCreator;
import mobi.alriro.module_collage.template.puzzle.LayoutItem;
import mobi.alriro.module_collage.template.puzzle.PuzzleBuilder;
import mobi.alriro.module_collage.view.AdjustBarView;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.newsticker.frame.FramePanel;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;
import app.pattern.PatternView;
import photo.editor.pattern.model.PatternBean;
import photo.editor.res.MenuType;
import photo.editor.res.ViewIds;
import photo.editor.tools.bar.SinglePicBar;
import photo.editor.tools.bar.SinglePicBarDiy;
import photo.editor.tools.bar.filter.AdjustFilterBar;
import photo.editor.tools.bean.BackBgBean;

/**
 * Screen for editing a collage built from a template, a DIY canvas or a single picture. isDiyMode
 * and isOnePic pick the mode, and many hide and show paths branch on them.
 */
public class QuickLiteTemplateActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener, ActivityCallback {
    private InstaTextView instaTextView;
    public boolean eyeDropperEnabled;
    private FrameLayout bgContainer;
    public ImageView pickedColorPreview;
    private LinearLayout menuContainer;
    public ImageView bottomImage;
    FramePanel frameSticker;
    private View bottomBar;
    public LinearLayout bottomPanel;
    private View maskViewTwo;
    public Bitmap colorSampleBitmap;
    private View bottomBar2;
    public int displayWidth;
    private View contentView;
    public int drawOrder;
    PatternView patternView;
    private FrameLayout collageFrame;
    public BgSelectColorView bgColorView;
    private ProgressBubbleView adjustBar;
    private ProgressBubbleView secondAdjustBar;
    public View menuView;
    public SeekBar alphaSeekBar;
    public SmartRadioButton collageTabButton;
    public SmartRadioButton radioTwo;
    private View shadowView;
    public SmartRadioButton adjustTabButton;
    private View bottomLine;
    private LinearLayout leftPanel;
    private View collageTipsView;
    private LinearLayout bottomToolLayout;
    public ColorPanelView eyeDropperIconView;
    private RelativeLayout leftLayout;
    private RelativeLayout bgMenuLayout;
    RelativeLayout topLayout;
    private RCRelativeLayout stickerContainer;
    RelativeLayout bottomLayout2;
    private LinearLayout leftLayout2;
    BannerView bannerView;
    private LinearLayout rightLayout;
    private TextView hintText;
    private RelativeLayout bottomRightLayout;
    List<Bitmap> bitmapList;
    CollageOperationView collageView;
    private RelativeLayout panelCenter;
    private ArrayList<String> imagePaths;
    private RelativeLayout patternContainer;
    private ArrayList<Uri> imageUris;
    private RelativeLayout effectLayout;
    private View borderView;
    private View bottomBarOverlay;
    private int templateIndex;
    private ImageView previewImage;
    private RelativeLayout bgContainer2;
    private RelativeLayout adjustFilterLayout;
    private ArrayList<LayoutItem> layoutItems;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private RecyclerView bottomRecycler;
    private CollageIconView iconView;
    private RelativeLayout colorLayout;
    private View progressView;
    private AdjustFilterBar adjustFilterBar;
    private View dividerView;
    private View overlayView;
    private View restoreColorButton;
    private View canvasContainer;
    private TemplateShadowView collageHelper;
    private PatternBean patternBean;
    private SinglePicBar singlePicBar;
    private BackBgBean bitmapSaver;
    private SinglePicBarDiy listManager;
    private View lineView;
    private AdjustBarView adjustBarView;
    public Bitmap sourceBitmap;
    private RelativeLayout dialogLayout;
    private PopupWindow cropPopupWindow;
    View centerIcon;
    private boolean cropPopupShowing;
    /**
     * Upper bound for image size, in pixels per side.
     */
    private int maxSize = 2048;
    private boolean bgColorEnabled = true;
    private int selectedIndex = 0;
    private boolean bgCustomized = false;
    boolean flipped = false;
    /**
     * Default strength for the one-picture background, from 0 to 100.
     */
    private int defaultAlpha = 30;
    private boolean isDiyMode = false;
    boolean isOnePic = false;
    private boolean isFromCamera;
    int lastSelectedIndex;
    private boolean isFirstLayout;
    private int actionType;
    int borderIndex;
    private boolean hasListMenu;
    private boolean isEnabled;
    int blendMode;

    private void hideCropPop() {
        // The flag is cleared even when no popup exists; the helper is restored only when a popup
        // was shown.
        cropPopupShowing = false;
        if (cropPopupWindow != null) {
            cropPopupWindow.dismiss();
            collageHelper.restore();
        }
    }

    private void hideSinglePicBar() {
        if (singlePicBar != null && singlePicBar.isShowing()) {
            singlePicBar.hide();
            CollageState.singleBarShowing = false;
        }
        // The bottom tool row is never brought back in one-picture mode, while bgContainer2 is
        // always made visible again.
        if (!isOnePic && bottomToolLayout.getVisibility() != View.VISIBLE) {
            AnimHelper.show(bottomToolLayout, uiHandler);
        }
        if (bgContainer2.getVisibility() != View.VISIBLE) {
            AnimHelper.show(bgContainer2, uiHandler);
        }
        if (singlePicBar != null || listManager != null) {
            // Removal waits 150 ms so the hide animation can run while the bar is still attached.
            AnimHelper.hideDelayed(stickerContainer, uiHandler);

            // The fields are read when this task runs, not when it is posted. Whatever bar is
            // assigned at the end of the 150 ms is the one removed, and both references are
            // cleared either way.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (singlePicBar != null) {
                        stickerContainer.removeView(singlePicBar);
                    } else {
                        stickerContainer.removeView(listManager);
                    }
                    singlePicBar = null;
                    listManager = null;
                }
            }, 150L);
        }

        // Stickers come back only outside DIY mode.
        if (!isDiyMode && collageView != null) {
            collageView.showSticker();
        }
    }

    private void hideadjustfilter() {
        // Already gone means nothing to undo, so the single-picture bar is left alone.
        if (adjustFilterLayout.getVisibility() == View.GONE) return;
        hideSinglePicBar();
        AnimHelper.hideDelayed(adjustFilterLayout, uiHandler);
        centerIcon.setVisibility(View.VISIBLE);
        borderView.setVisibility(View.GONE);
        // Content is cleared after the 300 ms hide animation, so the panel slides out with its
        // views still in place.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustFilterLayout.removeAllViews();
            }
        }, 300L);
    }

    /**
     * The first dismissal closes only the color grid and returns. The eyedropper and its magnifier
     * are switched off on the next call.
     */
    private void hidebgview() {
        if (bgColorView.getVisibility() == View.VISIBLE) {
            bgColorView.setVisibility(View.GONE);
            return;
        } else {
            bottomPanel.setVisibility(View.GONE);
            eyeDropperEnabled = false;
        }
        // When the background menu is already gone, the center icon and border are left as they
        // are.
        if (bgMenuLayout.getVisibility() == View.GONE) return;
        centerIcon.setVisibility(View.VISIBLE);

        borderView.setVisibility(View.GONE);
        if (adjustBar != null)
            adjustBar.setVisibility(View.GONE);
    }

    private void hidelistmenu() {
        try {
            if (collageView != null) {
                collageView.setTransformPanelInverse(false);

            }
            // Only the first visible panel in this order is closed per call: left, right, center,
            // adjust filter, then the default menu panel.
            if (leftLayout2.getVisibility() == View.VISIBLE) {
                AnimHelper.hideDelayed(dialogLayout, uiHandler);
            } else if (rightLayout.getVisibility() == View.VISIBLE) {
                // In DIY and one-picture modes the right panel is hidden on its own; otherwise the
                // whole dialog container goes.
                if (isDiyMode || isOnePic) {
                    AnimHelper.hideDelayed(rightLayout, uiHandler);
                } else
                    AnimHelper.hideDelayed(dialogLayout, uiHandler);
            } else if (panelCenter.getVisibility() == View.VISIBLE) {
                AnimHelper.hideDelayed(panelCenter, uiHandler);

                // frameSticker is detached only after the 300 ms hide animation, so the panel does
                // not go blank while it slides out.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        panelCenter.removeView(frameSticker);
                    }
                }, 300L);
            } else if (adjustFilterLayout.getVisibility() == View.VISIBLE) {
                hideadjustfilter();
            } else {
                collageTipsView.setVisibility(View.GONE);
                AnimHelper.hideDelayed(leftPanel, uiHandler);
                // Children are hidden rather than removed, so they can be shown again later
                // without being rebuilt.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogLayout.getChildCount() > 0) {
                            for (int i = 0; i < dialogLayout.getChildCount(); i++) {
                                dialogLayout.getChildAt(i).setVisibility(View.GONE);
                            }
                        }
                    }
                }, 300L);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            centerIcon.setVisibility(View.VISIBLE);

            borderView.setVisibility(View.GONE);
            bottomBarOverlay.setVisibility(View.GONE);
            hasListMenu = false;

            if (isOnePic)
                hideQuickBar();
        }
    }

    private void hidepatternview() {
        // A hidden pattern panel is left untouched, so onHide is not repeated.
        if (patternContainer.getVisibility() == View.GONE) return;
        patternView.onHide();
        centerIcon.setVisibility(View.VISIBLE);
        borderView.setVisibility(View.GONE);
        if (patternView != null) {
            AnimHelper.hideDelayed(patternContainer, uiHandler);
        }
    }

    private void iniPuzzle(int position) {
        // DIY and one-picture modes skip the template build entirely and return early; neither
        // uses templateIndex.
        if (isDiyMode || isOnePic) {
            CommonUtils.initDiyEditor();
            collageView.setIsdiyeditor(true);
            collageView.setIsonpic(isOnePic);

            collageView.setdiyimgs(imageUris);
            if (isDiyMode) {
                collageView.setbgcolor(Color.parseColor("#e4d8c0"));
            } else if (AppConfig.checkflavor.equals(AppConfig.flavor)) {
                collageView.setBackgroundRes(null);
                // One-picture mode uses the first image as its own background, so imageUris must
                // not be empty here. Strength is defaultAlpha, 30 unless changed.
                bitmapSaver.setUri(imageUris.get(0));
                bitmapSaver.setStrength(defaultAlpha);
                bitmapSaver.setType(4);
            } else {
                collageView.setBackgroundRes(null);
                bitmapSaver.setUri(imageUris.get(0));
                bitmapSaver.setStrength(defaultAlpha);
                bitmapSaver.setType(4);
            }
            collageView.resetDiyView();
            collageView.invalidateDiy();

            return;
        } else {// collage layout
            collageView.setIsdiyeditor(false);
            PuzzleBuilder builder = new PuzzleBuilder();

            // templateIndex must be a valid index into the templates for this image count; an
            // out-of-range value throws here.
            CollageTemplate template = CollageLayoutProvider.getInstance(getApplication()).getTemplates(imageUris.size()).get(templateIndex);

            LayoutCreator creator = new LayoutCreator(getApplication());
            builder.build(template.getLayoutData(), creator);

            LayoutItem item = creator.createLayoutItem();
            collageView.setPuzzle(item);
            item.setTag(template.getTag());
            CollageTemplateParams templateParams = item.getTemplateParams();

            updateAdjust();
            collageView.setImages(imageUris);


            // A shadow follows isEnabled only for a single image on a template index below 17;
            // every other case turns it off.
            if (templateIndex < 17 && imageUris.size() == 1) {

                if (!isDiyMode && !isOnePic)
                    collageView.setShadow(isEnabled);
            } else {
                if (!isDiyMode && !isOnePic)
                    collageView.setShadow(false);
            }

            // With background color disabled, whatever background the view already has is kept.
            if (!bgColorEnabled) {
                return;
            }
            if (AppConfig.checkflavor.equals(AppConfig.flavor)) {
                collageView.setbgcolor(Color.parseColor("#FFFFFF"));
            } else if (!bgCustomized) {
                // No background resource means plain white; an existing resource is re-applied to
                // the rebuilt layout, but only when collageHelper exists.
                if (collageView != null && collageView.getcurBackgroundRes() == null) {
                    if (templateParams != null && templateParams.hasBgColor()) {
                        templateParams.getBgColor();
                        collageView.setbgcolor(Color.parseColor("#FFFFFF"));
                        Logger.trace();
                    } else {
                        collageView.setbgcolor(Color.parseColor("#FFFFFF"));
                    }
                } else if (collageView != null && collageHelper != null) {
                    collageView.setBackground(collageView.getcurBackgroundRes());
                }
            }

            return;

        }

    }


    private void iniView() {
        this.setStatusBarWhiteColor();

        LinearLayout bottomLayout = findViewById(ViewIds.bottom_layout2);
        overlayView = findViewById(ViewIds.overlay_view);

        RelativeLayout adjustLayout = findViewById(ViewIds.adjust_layout);
        leftLayout = findViewById(ViewIds.left_layout);
        bottomLayout2 = findViewById(ViewIds.bottom_layout);
        topLayout = findViewById(ViewIds.top_layout);

        lineView = findViewById(ViewIds.line_view);

        bgColorView = findViewById(ViewIds.bgview);
        pickedColorPreview = findViewById(ViewIds.iv_color);
        bottomImage = findViewById(ViewIds.bottom_image);
        bottomPanel = findViewById(ViewIds.ll_bottom_panel);
        bgContainer = findViewById(ViewIds.bg_container);
        menuContainer = findViewById(ViewIds.menu_container);
        bgMenuLayout = findViewById(ViewIds.bg_menu_layout);

        effectLayout = findViewById(ViewIds.effect_layout);
        RelativeLayout centerLayout = findViewById(ViewIds.center_layout);
        adjustFilterLayout = findViewById(ViewIds.adjust_filter_layout);

        leftPanel = findViewById(ViewIds.ll_menu_panel);
        bottomToolLayout = (LinearLayout) findViewById(ViewIds.quick_tool);
        hintText = (TextView) findViewById(ViewIds.hint_text);
        TextView tipsText = (TextView) findViewById(ViewIds.tips_text);

        bottomRecycler = (RecyclerView) findViewById(ViewIds.bg_select_recycler);
        colorLayout = findViewById(ViewIds.bottom_select_color_layout);

        dividerView = findViewById(ViewIds.divide);

        restoreColorButton = findViewById(ViewIds.btn_restore);

        alphaSeekBar = findViewById(ViewIds.seek_bar);
        TextView alphaTextView = findViewById(ViewIds.tv_seek_bar);
        ViewEffectUtils.addPressEffect(colorLayout);

        canvasContainer = findViewById(ViewIds.canvas_container);


        dividerView.setOnClickListener(v -> {
            showframercolor();
        });


        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.debug("progress  = " +  progress);
                // The seek bar maps to width in steps of 1/20; progress 40 gives 2.0.
                collageView.setDiyWidth(progress / 20.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        restoreColorButton.setOnClickListener(v -> restoreColorFramer());

        TextView alphaText = findViewById(ViewIds.alpha_text);

        collageTabButton = findViewById(ViewIds.radio0);
        radioTwo = findViewById(ViewIds.radio2);
        adjustTabButton = findViewById(ViewIds.radio1);

        collageTabButton.setOnClickListener(v -> {

            showlistmenu(MenuType.collageMenu, true);
            hideAllBar();
            changSecondMenuHeight(80);
            iconView.setVisibility(View.VISIBLE);
            refreshIcoList(false);
            showCollageTips();

        });
        radioTwo.setOnClickListener(v -> {
            showlistmenu(MenuType.ratioMenu, true);
            addScaleLayout();
            iconView.setVisibility(View.GONE);
            refreshIcoList(false);
            logEvent("Ratio2 old");
            collageTipsView.setVisibility(View.GONE);
        });

        adjustTabButton.setOnClickListener(v -> {
            iconView.setVisibility(View.GONE);
            refreshIcoList(false);
            showlistmenu(MenuType.adjustMenu, true);
            clickAdjustBar();
            logEvent("Adjust2 old");
            collageTipsView.setVisibility(View.GONE);
        });


        progressView = findViewById(ViewIds.save_image);
        collageView = findViewById(ViewIds.view_pintu);

        // Must run after collageView is looked up, since the listeners attach to it.
        initCollageListener();

        RelativeLayout bottomMenuLayout = findViewById(ViewIds.bottom_menu_layout);
        bgContainer2 = findViewById(ViewIds.bg_container2);
        dialogLayout = findViewById(ViewIds.dialog_cancel_container);
        findViewById(ViewIds.iv_diy_back).setOnClickListener(v -> {
            hideBottomPanel();
            dialogCancel();
        });
        progressView.setOnClickListener(v -> {
            hideBottomPanel();
            clickShareBtn();
            sendFirebase();
        });
        ViewEffectUtils.addScaleEffect(progressView, this);

        ViewEffectUtils.addScaleEffect(findViewById(ViewIds.btn_next), this);
        ViewEffectUtils.addPressEffect(findViewById(ViewIds.pick_eye_dropper));
        ViewEffectUtils.addPressEffect(findViewById(ViewIds.alpha_text));
        ViewEffectUtils.addPressEffect(findViewById(ViewIds.tips_text));

        bottomBar = findViewById(ViewIds.bottom_bar);
        maskViewTwo = findViewById(ViewIds.mask_view2);
        bottomBar2 = findViewById(ViewIds.bottom_bar2);
        contentView = findViewById(ViewIds.content_layout);
        borderView = findViewById(ViewIds.border_view);
        bottomBarOverlay = findViewById(ViewIds.bottom_bar2_overlay);
        collageFrame = findViewById(ViewIds.main_content);
        shadowView = findViewById(ViewIds.line_shadow);
        bottomLine = findViewById(ViewIds.iv_bottom_shadow);
        stickerContainer = findViewById(ViewIds.sticker_layout);

        leftLayout2 = (LinearLayout) findViewById(ViewIds.ll_left_panel);
        rightLayout = (LinearLayout) findViewById(ViewIds.ll_right_panel);
        panelCenter = (RelativeLayout) findViewById(ViewIds.fl_center_panel);
        bottomRightLayout = (RelativeLayout) findViewById(ViewIds.ll_bottom_right);
        RelativeLayout textLayout = (RelativeLayout) findViewById(ViewIds.text_layout);
        patternContainer = (RelativeLayout) findViewById(ViewIds.container_pattern);

        // Tapping any of these four areas closes the open menu, but only when isCanclick allows
        // it, which debounces repeated taps.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        maskViewTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        bottomBar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        collageView.getSurfaceView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the eyedropper is on, every touch on the surface is consumed here, so the
                // collage's own drag and zoom gestures never see it; with the flag off, false lets
                // the event through to the collage.
                if (eyeDropperEnabled) {
                    // pick the color under the finger and show it in the magnifier
                    if (event.getX() >= 0 && event.getY() >= 0
                            && event.getX() < colorSampleBitmap.getWidth() && event.getY() < colorSampleBitmap
                            .getHeight()) {
                        int pixel = colorSampleBitmap.getPixel((int) event.getX(), (int) event.getY());
                        // Integer halves centre the magnifier on the finger, then shift it by half
                        // the display width. Example: x 300, panel width 200, displayWidth 1080
                        // gives 300 - 100 + 540 = 740.
                        bottomPanel.setX(
                                event.getX() - bottomPanel.getWidth() / 2 + displayWidth / 2);
                        // Puts the magnifier's bottom edge at the finger, shifted down by half of
                        // drawOrder, so the panel sits above the touch point.
                        bottomPanel.setY(
                                event.getY() - bottomPanel.getHeight() + drawOrder / 2);
                        bottomImage.setBackgroundColor(pixel);
                        pickedColorPreview.setBackgroundColor(pixel);
                        bottomPanel.setVisibility(View.VISIBLE);
                        if (eyeDropperIconView != null) {
                            eyeDropperIconView.setEyeDropperIconColor(getHexString(pixel));
                        }
                        if (bannerView != null) {
                            bannerView.setEyeDropperIconColor(getHexString(pixel));
                        }
                        // The sampled color is applied on every move, not only on release, so the
                        // collage follows the finger live.
                        setSingleColor(pixel, blendMode);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        bottomPanel.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });

        bgColorView.setOnColorItemClick(new BgSelectColorView.OnColorItemClick() {

            @Override
            public void onItemClick(int position, StringFlag stringFlag) {

                setSingleColor(Color.parseColor(stringFlag.color), blendMode);
            }
        });

        // isOnePic has to be set before iniView runs, or the quick buttons are never created.
        if (isOnePic) {
            initQuickButtons();
        }

    }


}
