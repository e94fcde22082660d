package mobi.alriro.suqarequicklite.Template;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.banner.view.BannerAd;
import app.banner.ui.BannerView;
import midatix.github.com.base_libs.Utils.AnimHelper;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PreferencesUtil;
import midatix.github.com.base_libs.Utils.screen.ScreenUtils;
import midatix.github.com.base_libs.activity.ActivityCallback;
import midatix.github.com.base_libs.activity.base.BaseActivity;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import midatix.github.com.diy_sticker.NewCutoutActivity;

import com.example.module_gallery.GalleryActivity;
import com.isseiaoki.simplecropview.crop.CropActivity;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;

import core.app.base.lib.bitmap.BitmapLoader;
import core.app.base.lib.bitmap.CropCallback;
import core.app.base.lib.bitmap.ImageCropper;
import core.app.base.lib.dialog.common.ConfirmDialog;
import core.app.base.lib.listener.ItemClickListener;
import core.app.base.lib.storage.file.FileStorage;
import core.app.base.lib.util.FolderNameUtils;

import dev.helper.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lite.template.module.view.SinglePicBar;
import lite.template.module.view.SinglePicBarDiy;
import lite.template.module.view.adapter.FrameColorAdapter;
import lite.template.res.R;

import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.BitmapCallback;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.ShadowBitmapSticker;
import mobi.alriro.module_collage.layout.image.ImageLayout;
import mobi.alriro.module_collage.view.CollageLayoutView;
import mobi.alriro.module_gpuimage.activity.AdjustFilterActivity;
import mobi.alriro.module_gpuimage.activity.QuickLiteAdjustFilterActivity;
import mobi.alriro.module_gpuimage.view.GpuImageView;

/**
 * Template editing screen with three modes: isOnePic (single photo), isDiyMode (free sticker
 * collage), or neither (grid collage). Most handlers branch on these two flags, so a new feature
 * must handle all three cases.
 */
public class QuickLiteTemplateActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener, ActivityCallback {
    /**
     * Request code for every launch of the filter screen. It must stay distinct from
     * CROP_ONE_PIC_RESULT_CODE and from the gallery request code 3.
     */
    private static final int CROP_FOR_FILTER_RESULT_CODE = 113;
    /**
     * Shared by all crop targets started in startcrop, whichever activity handles the crop.
     */
    public static final int CROP_ONE_PIC_RESULT_CODE = 114;
    private View contentView;
    private View bottomBar;
    private View bottomBar2;
    private FrameLayout collageFrame;
    public SeekBar alphaSeekBar;
    public SmartRadioButton collageTabButton;
    private String imagePath;
    public SmartRadioButton radioTwo;
    private View toolPanel;
    public SmartRadioButton adjustTabButton;
    private LinearLayout leftPanel;
    private LinearLayout bottomToolLayout;
    public boolean isSmartFill;
    public BannerAd bannerAd;
    private RelativeLayout adjustLayout;
    RelativeLayout bottomLayout2;
    private RCRelativeLayout stickerContainer;
    RelativeLayout leftLayout;
    BannerView frameOverlay;
    private LinearLayout rightLayout;
    private TextView hintText;
    private RelativeLayout textPanel;
    CollageOperationView collageView;
    private RelativeLayout backgroundPanel;
    private ArrayList<String> imagePaths;
    private RelativeLayout stickerPanel;
    private ArrayList<Uri> imageUris;
    private View menuShadowView;
    private int picIndex;
    private GpuImageView gpuImageView;
    private RelativeLayout bgContainer2;
    private ShadowBitmapSticker selectedSticker;
    private RecyclerView bottomRecycler;
    private RelativeLayout colorLayout;
    Bitmap backgroundBitmap;
    private FrameColorAdapter frameColorAdapter;
    private String currentPath;
    private View operationView;
    private View bottomThree;
    private TemplateMenu templateMenu;
    private SinglePicBar singlePicBar;
    private SinglePicBarDiy listManager;
    private CollageLayoutView collageLayoutView;
    public Bitmap resultBitmap;
    private PopupWindow cropPopupWindow;
    public int alphaValueInt;
    View bgPatternView;
    private boolean cropPopupShowing;
    public NewCutoutActivity.DIY diyType = null;
    private int maxSize = 2048;
    private boolean bgColorEnabled = true;
    private int selectedIndex2 = 0;
    private boolean checkedFlag = false;
    private boolean bgCustomized = false;
    boolean mirrored = false;
    boolean flipped = false;
    private String clickLabel = "Click Options";
    private Boolean clickFlag = Boolean.FALSE;
    private boolean isDiyMode = false;
    boolean isOnePic = false;
    private boolean isFromCamera;
    public int colorValue;
    public int frameProgress;
    private boolean canBack;
    private boolean styleLoaded;
    private boolean hasListMenu;
    public int sectionLine;
    boolean dottedLineOn;
    private int layoutIndex;

    /**
     * The popup is built and wired only on the first call. Later calls only show it again, so
     * listener changes made here never reach an existing window. The window spans the full width
     * and is 60dp tall; at density 3.0 that is 180 px. The vertical offset keeps it above
     * bgContainer2 and the navigation bar: a 150 px container plus a 48 px bar gives 198 px.
     */
    private void showClopDialog() {
        // Set before the popup is shown, on both paths.
        cropPopupShowing = true;
        View contentChild = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        PopupWindow popupWindow = cropPopupWindow;
        if (popupWindow == null) {
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            cropPopupWindow = new PopupWindow(widthPixels, (int) (AppConfig.density * 60.0F));
            View view = View.inflate(this, R.layout.pop_crop_menu, null);
            ImageView cropButton = (ImageView) view.findViewById(R.id.crop_button);
            ImageView shapeCropButton = (ImageView) view.findViewById(R.id.shape_crop_button);
            ImageView mirrorButton = (ImageView) view.findViewById(R.id.mirror_button);
            ImageView flipButton = (ImageView) view.findViewById(R.id.flip_button);
            cropPopupWindow.setContentView(view);
            cropPopupWindow.setOutsideTouchable(false);
            cropPopupWindow.setFocusable(false);
            cropPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
            cropPopupWindow.setAnimationStyle(R.style.popup_animation);
            // 81 = bottom | center horizontal
            cropPopupWindow.showAtLocation(contentChild, 81, 0, bgContainer2.getHeight() + getNavigationBarHeight());
            cropButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClickEvent("Crop Crop old");
                    hideCropPop();
                    croppic(false);
                }
            });
            shapeCropButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClickEvent("Crop Shape old");
                    hideCropPop();
                    croppic(true);
                    // Assigned only after croppic(true) has returned, so croppic itself still sees
                    // the previous diyType.
                    diyType = NewCutoutActivity.DIY.ONEPIC;
                }
            });
            mirrorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClickEvent("Mirror old");
                    // Toggles the flag; the selectstickerchange argument picks the axis, true for
                    // mirror and false for flip.
                    mirrored ^= true;
                    selectstickerchange(true);
                }
            });
            flipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClickEvent("Flip old");
                    flipped ^= true;
                    selectstickerchange(false);
                }
            });
        } else {
            // Same bottom-centre gravity (81) and offset as the first show, recomputed because the
            // container height may have changed.
            popupWindow.showAtLocation(contentChild, 81, 0, bgContainer2.getHeight() + getNavigationBarHeight());
            Logger.log("bottommenu.getHeight() + getNavigationBarHeight()  "
                    + (bgContainer2.getHeight() + getNavigationBarHeight()));
        }
        // Runs on both paths, so the template menu never stays open together with the crop popup.
        templateMenu.dismiss();
    }

    private void showSelectPhotoFragment() {
        Intent intent = new Intent(QuickLiteTemplateActivity.this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        startActivityForResult(intent, 3);
    }

    /**
     * Only one bar lives in stickerContainer at a time. If the requested kind is already present
     * and visible, the call returns early. Otherwise both kinds are removed and the requested one
     * is rebuilt. isSmartFill becomes true even on the early return.
     */
    private void showSinglePicBar(boolean isDiy) {
        isSmartFill = true;
        if (isDiy) {
            if (listManager != null && stickerContainer.getVisibility() == View.VISIBLE) {
                return;
            }
        } else if (singlePicBar != null && stickerContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        if (singlePicBar != null) {
            stickerContainer.removeView(singlePicBar);
            singlePicBar = null;
        }
        if (listManager != null) {
            stickerContainer.removeView(listManager);
            listManager = null;
        }
        if (hasListMenu) {
            hidelistmenu();
            hideadjustfilter();
        }
        if (colorLayout.getVisibility() == View.VISIBLE) {
            showframercolor();
        }
        if (isDiy) {
            createSinglePicBardiy();
            stickerContainer.addView(listManager);
        } else {
            createSinglePicBar();
            if (collageView != null) {
                collageView.resetSelectState();
            }
            stickerContainer.addView(singlePicBar);
        }

        // Back is blocked while the show animation runs: canBack is false from start to end.
        Animation animation = AnimHelper.startShow(stickerContainer, uiHandler);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                canBack = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                canBack = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (!isOnePic) {
            if (leftLayout != null && leftLayout.getVisibility() == View.VISIBLE) {
                leftLayout.setVisibility(View.GONE);
            }

        }
        // Both bottom areas are hidden in every mode, after a delay on uiHandler.
        AnimHelper.hideInvisibleDelayed(bgContainer2, uiHandler);
        AnimHelper.hideInvisibleDelayed(bottomToolLayout, uiHandler);
        if (!isOnePic && adjustLayout.getVisibility() == View.VISIBLE) {
            closeSelector();
        }
        FrameLayout overlay = frameOverlay;
        if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
            collageView.setBackground(backgroundBitmap);
            frameOverlay.setVisibility(View.GONE);
            frameOverlay.removeAllViews();
            bottomLayout2.removeView(bottomLayout2);
            if (isOnePic) {
                bgPatternView.setVisibility(View.VISIBLE);
            }

        }
        if (!isDiy) {
            // The listener is replaced on every non-DIY show. Tapping it closes the bar only while
            // isSmartFill is true, but always clears the change-image state.
            bottomThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("isShowSingleBar  =" + isSmartFill);
                    if (isSmartFill) {
                        isSmartFill = false;
                        collageView.moveCollageLeft();
                        hideSinglePicBar();
                    }
                    collageView.getCollageView().setChangeImage(false);
                }
            });
        }

    }

    /**
     * colorValue and frameProgress are captured before toggling, so they hold the state as it was
     * when the panel opened or closed. The minimum sticker size is density * progress / 20;
     * density 3.0 with progress 40 gives 6.0. The adapter and its horizontal layout manager are
     * created once, then only the selection is refreshed.
     */
    private void showframercolor() {
        colorValue = collageView.framerColor;
        int progress = frameProgress = alphaSeekBar.getProgress();
        FotoCollageApplication.stickerMinSize = AppConfig.density * progress / 20.0F;
        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.GONE);
            menuShadowView.setVisibility(View.GONE);
            bgPatternView.setVisibility(View.VISIBLE);
        } else {
            if (frameColorAdapter == null) {
                frameColorAdapter = new FrameColorAdapter(this);
                frameColorAdapter.setOnColorChangeListener(new FrameColorAdapter.OnColorChangeListener() {
                    @Override
                    public void change(int position) {
                        getSaveClickBean().setFrameColorChanged(true);
                        collageView.setFramerColor(position);
                    }
                });
                bottomRecycler.setAdapter(frameColorAdapter);
                LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                bottomRecycler.setLayoutManager(manager);
            }
            frameColorAdapter.setSelectedPos(collageView.getFramercolorpos());
            bgPatternView.setVisibility(View.GONE);
            colorLayout.setVisibility(View.VISIBLE);
            menuShadowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * keepPanel true only updates the tab check states and skips animating the panel in. Every
     * menu id ends with hasListMenu set. That flag later makes showSinglePicBar hide the list menu
     * first.
     */
    private void showlistmenu(int menuId, boolean keepPanel) {
        bgPatternView.setVisibility(View.GONE);
        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.GONE);
        }
        if (menuId == R.string.tab_frame) {
            adjustTabButton.setCheck(true);
            radioTwo.setCheck(false);
            collageTabButton.setCheck(false);
            if (!keepPanel) {
                AnimHelper.show(leftPanel, uiHandler);
            }
        } else {
            int editStyleId = R.string.edit_style;
            if (menuId == editStyleId) {
                adjustTabButton.setCheck(false);
                radioTwo.setCheck(true);
                collageTabButton.setCheck(false);
                if (!keepPanel) {
                    if (!isDiyMode && !isOnePic) {
                        hintText.setText(getResources().getString(editStyleId));
                        AnimHelper.show(leftPanel, uiHandler);
                    } else {
                        AnimHelper.show(rightLayout, uiHandler);
                    }
                }
                // The style list is loaded here only in single-photo mode, and only while
                // styleLoaded is false.
                if (isOnePic && !styleLoaded) {
                    setStyleVisible(false);
                    initStyleList();
                    loadStyleData();
                }
            } else if (menuId == R.string.tab_background) {
                AnimHelper.show(backgroundPanel, uiHandler);
                menuShadowView.setVisibility(View.VISIBLE);
            } else if (menuId == R.string.tab_text) {
                AnimHelper.show(textPanel, uiHandler);
                menuShadowView.setVisibility(View.VISIBLE);
            } else if (menuId == R.string.tab_sticker) {
                AnimHelper.show(stickerPanel, uiHandler);
                menuShadowView.setVisibility(View.VISIBLE);
            } else if (menuId == R.string.tab_layout) {
                adjustTabButton.setCheck(false);
                radioTwo.setCheck(false);
                collageTabButton.setCheck(true);
                if (!keepPanel) {
                    showCollageTips();
                    AnimHelper.show(leftPanel, uiHandler);
                }
                menuShadowView.setVisibility(View.VISIBLE);
            } else {
                showCollageTips();
                AnimHelper.show(leftPanel, uiHandler);
                menuShadowView.setVisibility(View.VISIBLE);
            }
        }
        hasListMenu = true;
    }

    /**
     * Any previous GPU view is released first, even when isCanclick() then rejects the tap. The
     * bitmap and filter settings reach the filter screen through static fields:
     * AppConfig.filterBitmap and AdjustFilterActivity.filterInfo. Both must be set before
     * startActivityForResult.
     */
    private void singfilter() {
        Logger.log("singfilter");
        if (gpuImageView != null) {
            gpuImageView.release();
            gpuImageView.destroyDrawingCache();
            gpuImageView = null;
        }
        if (!isCanclick()) {
            return;
        }

        final Intent intent = new Intent(QuickLiteTemplateActivity.this, QuickLiteAdjustFilterActivity.class);
        final ShadowBitmapSticker sticker;
        if (isDiyMode || isOnePic) {
            // The sticker selected in the collage view takes precedence over selectedSticker.
            if (collageView.getSelectdiysticker() != null) {
                sticker = collageView.getSelectdiysticker();
            } else if (selectedSticker != null) {
                sticker = selectedSticker;
            } else {
                sticker = null;
            }
            if (sticker == null) {
                String text = getString(R.string.select_pic_filter);
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                return;
            }

            if (sticker.getImageInfo() != null) {
                AdjustFilterActivity.filterInfo = sticker.getImageInfo().getFilterInfo();
            }

            // Single-photo mode loads the full picture from AppConfig.singlePicPath instead of
            // cropping the sticker. It starts the filter screen synchronously.
            if (isOnePic) {
                AppConfig.filterBitmap = BitmapLoader.loadBitmap(AppConfig.singlePicPath);
                startActivityForResult(intent, CROP_FOR_FILTER_RESULT_CODE);
            } else {
                if (sticker == null) {
                    String text = getString(R.string.select_pic_filter);
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The filter screen starts only from the crop callback, after the bitmap has been
                // prepared.
                ImageCropper helper = new ImageCropper();
                helper.prepare(getApplicationContext(), sticker.getImageUri(), sticker.getImageInfo().getImageSize());
                helper.setCropCallback(new CropCallback() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        AppConfig.filterBitmap = bitmap;
                        startActivityForResult(intent, CROP_FOR_FILTER_RESULT_CODE);
                    }
                });
                helper.start();
            }


        } else {
            final ImageLayout layout;
            if (collageView.getSelectedLayout() != null) layout = collageView.getSelectedLayout().getSelectedImageLayout();
            else layout = null;

            if (layout == null || layout.getBitwithuri() == null) {
                String tip = getString(R.string.select_pic_filter);
                Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
                return;
            }
            // Remembers the order of the selected cell before the filter screen is started.
            layoutIndex = layout.getOrder();
            BitmapCallback bitmapCallback = (BitmapCallback) layout.getBitwithuri();
            AdjustFilterActivity.filterInfo = bitmapCallback.getFilterInfo();
            ImageCropper helper = new ImageCropper();
            helper.prepare(getApplicationContext(), bitmapCallback.getUri(), layout.getImageSize());
            helper.setCropCallback(new CropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    AppConfig.filterBitmap = bitmap;
                    startActivityForResult(intent, CROP_FOR_FILTER_RESULT_CODE);
                }
            });
            helper.start();

        }
    }

    /**
     * Always ends this activity. The camera path finishes without opening the gallery; every other
     * path opens the gallery first. Gallery selection limits: DIY mode allows
     * AppConfig.maxPicCount - 1. Single-photo mode allows 20 when appName is "PhotoEditor",
     * otherwise 1. Grid mode allows 20.
     */
    private void startchoosepic(boolean keepEdit) {
        if (isFromCamera) {
            new Intent()
                    .setAction("insquare_index")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            return;
        }
        // Local values are stored before leaving, and only when the caller asks to keep the edit.
        if (keepEdit) {
            setlocalvalue();
        }
        AppConfig.getInstance().logEvent("[Edit] Exit GalleryActivity");
        Intent intent = new Intent(QuickLiteTemplateActivity.this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 102);
        if (isDiyMode) {
            intent.putExtra("max_select_pic_key", AppConfig.maxPicCount - 1);
            intent.putExtra(AppConfig.diyCollageKey, true);
        } else if (isOnePic) {
            if (AppConfig.appName.equals("PhotoEditor")) {
                intent.putExtra("max_select_pic_key", 20);
            } else {
                intent.putExtra("max_select_pic_key", 1);
                intent.putExtra(AppConfig.singlePicKey, true);
            }
        } else {
            intent.putExtra("max_select_pic_key", 20);
        }
        intent.putExtra(AppConfig.showCameraKey, false);
        QuickLiteTemplateActivity.this.startActivity(intent);
        QuickLiteTemplateActivity.this.finish();
    }

    /**
     * Chooses the crop target by mode. Single photo uses CropForOnepicActivity with the
     * isShapeCrop flag. DIY mode uses CropActivity for shape crops, otherwise NewCutoutActivity
     * with DIY_COLLAGE. Grid mode uses CropActivity.
     */
    private void startcrop(boolean isShape) {
        Intent intent;
        if (isOnePic) {//单格模式
            intent = new Intent(getApplicationContext(), CropForOnepicActivity.class);
            intent.putExtra("isShapeCrop", isShape);
        } else {
            if (isDiyMode) {
                if (isShape) {
                    intent = new Intent(getApplicationContext(), CropActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), NewCutoutActivity.class);
                    intent.putExtra("type", NewCutoutActivity.DIY.DIY_COLLAGE.name());
                }
            } else {
                intent = new Intent(getApplicationContext(), CropActivity.class);
            }
        }


        startActivityForResult(intent, CROP_ONE_PIC_RESULT_CODE);
        // Disables the transition animation only in single-photo mode. It has to follow the start
        // call directly.
        if (isOnePic) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Both directories are created first, so listing them should normally return arrays. A null
     * sticker list still returns before the preference is set.
     */
    private void updataDiySticker() {
        String folderName = FolderNameUtils.fromPackageName(getBaseContext().getPackageName());
        String stickerPath = FileStorage.getDirectory("").getAbsolutePath() + "/" + folderName + AppConfig.diyStickerPath;
        String thumbPath = FileStorage.getDirectory("").getAbsolutePath() + "/" + folderName + AppConfig.diyStickerThumbPath;
        File stickerDir = new File(stickerPath);
        File thumbDir = new File(thumbPath);
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        if (!stickerDir.exists()) {
            stickerDir.mkdirs();
        }
        File[] stickerFiles = stickerDir.listFiles();
        File[] thumbFiles = thumbDir.listFiles();
        if (stickerFiles == null) {
            return;
        }
        try {
            // rebuild when the thumbnails no longer match the stickers
            if (thumbFiles == null || stickerFiles.length != thumbFiles.length) {
                for (int i = 0; i < stickerFiles.length; i++) {
                    BitmapLoader.createThumbnail(stickerFiles[i].getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when thumbnail creation threw, because that exception is only printed.
        PreferencesUtil.putBoolean(getBaseContext(), PreferencesUtil.Key.ISUPDATE_DIYSTIKCER, true);
    }

    /**
     * Horizontal offset for tile i out of size tiles, as a fraction of screen width. Index 1 gets
     * width/4. Index 2 gets width/8, but only when size is 3 or less. Index 3 gets width/4. Index
     * 0 and indexes above 3 get 0. At a width of 1080: 270, 135, 270.
     */
    private int xOffset(int i, int size) {
        int offset = 0;
        if (i == 0) {
            if (size > 4) {
                offset = (int) 0;
            } else if (size > 2) {
                offset = (int) 0;
            } else {
                offset = (int) 0;
            }
        } else if (i == 1) {
            if (size > 4) {
                offset = ScreenUtils.getScreenWidth(this) / 4;
            } else {
                offset = ScreenUtils.getScreenWidth(this) / 4;
            }
        } else if (i == 2) {
            if (size <= 3) {
                offset = ScreenUtils.getScreenWidth(this) / 8;
            }
        } else if (i == 3) {
            offset = ScreenUtils.getScreenWidth(this) / 4;
        }
        return offset;
    }

    /**
     * Vertical offset, also derived from screen width rather than height. Indexes 2 and 3 get
     * width/6, which is 180 at 1080. All others get 0.
     */
    private int yOffset(int i, int size) {
        int offset = 0;
        if (i == 0) {
            if (size > 4) {
                offset = (int) 0;
            } else if (size > 2) {
                offset = (int) 0;
            } else {
                offset = (int) 0;
            }
        } else if (i == 1) {
            if (size > 4) {
                offset = 0;
            } else {
                offset = 0;
            }
        } else if (i == 2) {
            offset = ScreenUtils.getScreenWidth(this) / 6;
        } else if (i == 3) {
            offset = ScreenUtils.getScreenWidth(this) / 6;
        }

        return offset;
    }

    /**
     * Fades the dotted lines out in steps of 40 every 20 ms by reposting itself. Starting from
     * 255, the alpha runs 215, 175, 135, 95, 55, 15, -25. On the tick that goes negative, the
     * lines are switched off and dottedLineOn is set. The next tick restores alphaValueInt from
     * sectionLine and stops. The Handler binds to the calling thread's Looper, so the call must
     * come from a thread that has one.
     */
    public void closeDottedLine() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dottedLineOn) {
                    alphaValueInt = sectionLine;
                    dottedLineOn = false;
                    return;
                }
                // A null collageView ends the loop without restoring alphaValueInt.
                if (collageView != null) {
                    List<ImageLayout> list = collageView.getPuzzle().getImageLayouts();
                    alphaValueInt = alphaValueInt - 40;
                    for (int i = 0; i < list.size(); i++) {
                        if (alphaValueInt < 0) {
                            dottedLineOn = true;
                            list.get(i).setDottedLine(false);
                            list.get(i).setDottedLineAlpha(alphaValueInt);
                            list.get(i).invalidate();
                        } else {
                            list.get(i).setDottedLine(true);
                            list.get(i).setDottedLineAlpha(alphaValueInt);
                            list.get(i).invalidate();
                        }
                    }
                    closeDottedLine();
                }
            }
        }, 20L);

    }

    /**
     * When checkedFlag is false, the screen is left at once with no confirmation.
     */
    protected void dialogCancel() {
        if (!checkedFlag) {
            startchoosepic(true);
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setConfirmButton(R.string.dialog_discard, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding clears the result and the static brush bitmap and mask, so a later
                // brush session does not pick them up.
                resultBitmap = null;
                Tem_BrushActivity.brushBitmap = null;
                Tem_BrushActivity.brushMask = null;
                setResult(RESULT_CANCELED);
                startchoosepic(true);
                dialog.dismiss();
                showInsertAd();
            }
        });
        dialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
