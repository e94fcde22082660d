package mobi.alriro.suqarequicklite.Template;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import base.lib.common.core.bitmap.BitmapLoader;
import base.lib.common.core.bitmap.BitmapTransforms;
import base.lib.common.core.listener.ItemClickListener;
import app.service.EventTracker;
import base.lib.common.core.sticker.StickerGroup;
import app.banner.ui.BackgroundPickerView;
import midatix.github.com.base_libs.Utils.AnimHelper;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.screen.ScreenUtils;
import midatix.github.com.base_libs.activity.ActivityCallback;
import midatix.github.com.base_libs.activity.base.BaseActivity;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.view.adjustbar.ProgressBubbleView;

import com.example.module_gallery.GalleryActivity;
import com.isseiaoki.simplecropview.CropImageView;

import dev.tools.log.Logger;
import editor.lite.base.bean.BackBgBean;
import editor.lite.base.menu.scale.ScaleAdapter;
import editor.lite.base.menu.scale.ScaleItem;
import editor.lite.base.menu.scale.ScaleLayout;
import editor.lite.filter.FilterOptions;
import editor.lite.filter.GpuFilterHelper;
import app.pattern.BannerPagerView;
import app.pattern.EditCallback;
import app.pattern.LayoutPickerView;
import app.pattern.PatternView;
import editor.lite.pattern.bean.PatternBean;
import editor.lite.res.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import mobi.alriro.common.utils.BitWithUri;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.DiySticker;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.module_collage.model.layout.ImageLayout;
import mobi.alriro.module_collage.model.puzzle.PuzzleTemplate;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.module_collage.view.CollagePuzzleView;
import mobi.alriro.module_gpuimage.activity.AdjustFilterActivity;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

/**
 * 快速拼图  litemode
 */

public class QuickLiteTemplateActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener, ActivityCallback {

    private View bottomSpacer;
    ScaleLayout filterView;
    ScaleAdapter.ScaleClickListener scaleClickListener;
    PatternView patternView;
    private FrameLayout collageFrame;
    public FilterOptions bgOptions;
    private ProgressBubbleView adjustBar2;
    private boolean isFromCamera;
    private boolean backgroundChanged;
    public BackgroundPickerView backgroundPicker;
    CollageOperationView collageView;
    private RelativeLayout dialogLayout;
    private ArrayList<String> imagePaths;
    private RelativeLayout patternContainer;
    private ArrayList<Uri> imageUris;
    private RelativeLayout effectLayout;
    private LinearLayout fadeLayout;
    private int selectedIndex;
    private RelativeLayout topLayout;
    private ArrayList<PuzzleTemplate> layoutList;
    private CollageIconView iconView;
    Bitmap backgroundBitmap;
    private String currentPath;
    private View overlayView;
    private View menuView;
    private TemplateHelper collageHelper;
    private PatternBean patternBean;
    private BackBgBean bitmapSaver;
    private CollagePuzzleView puzzleView;
    private RelativeLayout secondMenuLayout;
    private int maxImageSize = 2048;
    private int currentIndex = 0;
    private boolean isEditing = false;
    private boolean isInited = false;
    boolean isCropped = false;
    boolean flipped = false;
    private int stickerOffset = 30;
    private boolean isDiyMode = false;
    boolean isOnePic = false;
    private boolean layoutReady;
    private boolean isFirstLayout;
    private int actionType;
    int borderIndex;
    public int selectPosition;
    int frameIndex;
    Bitmap patternBitmap;
    int patternLayout;
    int patternColor;

    private void addScaleLayout() {
        if (scaleClickListener == null) {
            scaleClickListener = new ScaleAdapter.ScaleClickListener() {
                @Override
                public boolean onClick(ScaleItem scaleItem, int pos) {
                    EventTracker.logEvent(EventTracker.ClickEvent.SquareQuickLite.toString(), "one_pic_scale", scaleItem.getRatioWidth() + ":" + scaleItem.getRatioHeight());
                    logEvent("ratio position : " + pos);
                    getSaveClickBean().setScaleUsed(true);

                    if (isDiyMode) {
                        // Tapping the ratio that is already selected returns false and changes
                        // nothing. true is returned only after a new ratio was applied.
                        if (pos == frameIndex) return false;
                        frameIndex = pos;
                        // changesize() rewrites ScreenScale.maxShowWidth and maxShowHeight, so the
                        // old canvas size has to be read first. setStickerBounds needs both the
                        // old and the new size to rescale the stickers.
                        float oldWidth = ScreenScale.maxShowWidth;
                        float oldHeight = ScreenScale.maxShowHeight;
                        changesize(scaleItem.getRatioWidth(), scaleItem.getRatioHeight());
                        float newWidth = ScreenScale.maxShowWidth;
                        float newHeight = ScreenScale.maxShowHeight;
                        collageView.applyLayoutSize();
                        collageView.setStickerBounds(oldWidth, oldHeight, newWidth, newHeight);
                    } else if (!isOnePic) {
                        if (pos == frameIndex) return false;
                        // The ratio is the item's width and height joined by a colon. It is kept
                        // in currentPath before the puzzle is rebuilt.
                        String ratio = scaleItem.getRatioWidth() + ":" + scaleItem.getRatioHeight();
                        currentPath = ratio;
                        frameIndex = pos;
                        changesize(scaleItem.getRatioWidth(), scaleItem.getRatioHeight());
                        iconView.setSelected(selectedIndex);
                        iniPuzzle(3);
                        collageView.requestLayout();
                        collageView.refreshTextSticker();
                        // Tracking runs after the layout has already changed, so a failure here is
                        // only printed and cannot undo the ratio change.
                        try {
                            EventTracker.logEvent(EventTracker.ClickEvent.Event_Click.toString(), EventTracker.ClickEvent.Scale.toString(), ratio);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (pos == frameIndex) return false;
                        int oldIndex = frameIndex;
                        frameIndex = pos;
                        // Index 0 is handled on its own: the quick bar is hidden, the background
                        // picker hides its selection and the photo is fit to the centre.
                        isFirstLayout = frameIndex == 0;
                        if (isFirstLayout) hideQuickBar();
                        else fadeInSecondMenu();

                        float oldWidth = ScreenScale.maxShowWidth;
                        float oldHeight = ScreenScale.maxShowHeight;
                        changesize(scaleItem.getRatioWidth(), scaleItem.getRatioHeight());
                        float newWidth = ScreenScale.maxShowWidth;
                        float newHeight = ScreenScale.maxShowHeight;
                        // Items are cleared only when switching into or out of index 0. Moving
                        // between two other ratios keeps them.
                        if (frameIndex == 0 || oldIndex == 0) {
                            collageHelper.clearItems();
                        }
                        if (backgroundPicker != null) {
                            backgroundPicker.setForceHiddenSelect(pos == 0);
                        }
                        if (pos == 0) {
                            StickerFitter.fitCenterSize(collageView, (int) newWidth, (int) newHeight);
                        } else {
                            // While the transform panel is open, stickers are scaled by the
                            // old-to-new size ratio instead of being refit by actionType.
                            if (isTransformPanelOn()) {
                                collageView.setStickerBounds(oldWidth, oldHeight, newWidth, newHeight);
                            } else {
                                // place the photo on the new canvas according to the current action
                                switch (actionType) {
                                    case 53:
                                        StickerFitter.fitSizeOrigin(collageView, (int) newWidth, (int) newHeight);
                                        break;
                                    case 54:
                                        StickerFitter.fitSizeBottomRight(collageView, (int) newWidth, (int) newHeight);
                                        break;
                                    case 55:
                                        StickerFitter.fitSizeOriginAlt(collageView, (int) newWidth, (int) newHeight);
                                        break;
                                    case 57:
                                        StickerFitter.fitInsideSizeOrFallback(collageView, (int) newWidth, (int) newHeight);
                                        break;
                                    case 58:
                                        StickerFitter.fitCenterSize(collageView, (int) newWidth, (int) newHeight);
                                        break;
                                    case 59:
                                        StickerFitter.fillCenterSize(collageView, (int) newWidth, (int) newHeight);
                                        break;
                                    default:
                                        StickerFitter.fitCenterSize(collageView, (int) newWidth, (int) newHeight);
                                        break;
                                }
                            }
                        }
                        // The new canvas size is applied only after the stickers have been placed
                        // for it.
                        collageView.applyLayoutSize();
                    }

                    if (isOnePic) updateQuickArrows();

                    return true;
                }
            };
        }
        // The view and its listener are created once and reused on later calls.
        if (filterView == null) {
            filterView = new ScaleLayout(getApplicationContext(), frameIndex, isOnePic, false);
            filterView.setClick(scaleClickListener);
        }
        filterView.setVisibility(View.VISIBLE);
        // The view is attached only when it has no parent, because Android's addView throws on a
        // child that already has one.
        if (filterView.getParent() == null) {
            if (isDiyMode || isOnePic) {
                effectLayout.addView(filterView);
                changSecondMenuHeight(80);

            } else {
                changSecondMenuHeight(80);
                secondMenuLayout.addView(filterView);

            }
        }
    }

    private void addgputype(Bitmap bitmap, FilterType type) {
        // The dialog stays up until the filter calls back. The result is stored in
        // AppConfig.cropBitmap before startcrop reads it.
        showProcessDialog();
        GpuFilterHelper.filterBitmapWithContext(this, bitmap, type, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                AppConfig.cropBitmap = bitmap;
                startcrop(false);
                dismissProcessDialog();

            }
        });
    }

    private void addRandomBg() {

        backgroundBitmap = collageView.bgBitmap;

        // The view, its callbacks and its place in patternContainer are set up only on the first
        // call. Later calls just show it again.
        if (patternView == null) {
            patternView = new PatternView(this, false);
            patternView.setBgClick(new EditCallback() {
                @Override
                public void showadjust() {
                    Logger.log("点击了调节杆");
                    getPatternBean();
                    if (adjustBar2 != null) {

                        switch (LayoutPickerView.selectedLayout) {
                            case 0:
                                adjustBar2.setProgress(patternBean.getOpacity());
                                break;
                            case 1:
                                adjustBar2.setProgress(patternBean.getScale());
                                break;
                            case 2:
                                // Rotation in degrees maps onto progress: 180 gives 50 and 360
                                // gives 100.
                                adjustBar2.setProgress((int) (patternBean.getRotation() / 3.6));

                                break;
                            case 3:
                                if (patternLayout == 2) {
                                    // The cast applies before the multiply, so a spacing of 10.7
                                    // becomes 30.
                                    adjustBar2.setProgress((int) patternBean.getSpacing() * 3);
                                } else {
                                    adjustBar2.setProgress((int) patternBean.getSpacing());
                                }

                                break;
                        }
                    }
                    addPatternAdjustLayout();
                }

                @Override
                public void setRandomBackground(String path, Bitmap pading, int sizelayout) {
                    getSaveClickBean().setPatternUsed(true);
                    backgroundChanged = true;
                    patternColor = sizelayout;
                    // A null bitmap keeps the previous pattern bitmap. The effect is applied only
                    // once some pattern bitmap exists.
                    if (pading != null) {
                        patternBitmap = pading;
                    }

                    if (patternBitmap != null) {
                        collageView.applyBlurEffect(patternBitmap, patternLayout, patternColor, getPatternBean());
                    }

                }

                @Override
                public void setRandomLayout(int index) {
                    Logger.log("layout:" + index);
                    patternLayout = index;
                    // A new layout starts from a fresh PatternBean, so earlier opacity, scale,
                    // rotation and spacing do not carry over.
                    patternBean = new PatternBean();
                    if (patternBitmap != null) {
                        collageView.applyBlurEffect(patternBitmap, patternLayout, patternColor, getPatternBean());
                    }

                }

                @Override
                public void setRandomColor(int sizelayout) {
                    patternColor = sizelayout;
                    //应用模糊效果
                    if (patternBitmap != null) {
                        collageView.applyBlurEffect(patternBitmap, patternLayout, patternColor, getPatternBean());
                    }

                }

                @Override
                public void close() {
                    hidepatternview();
                }

                @Override
                public void startFinally() {
                    patternBitmap = bitmapSaver.getPatternBitmap();
                    patternLayout = bitmapSaver.getPatternLayout();
                    patternColor = bitmapSaver.getPatternColor();
                    patternBean = bitmapSaver.getPatternBean();
                    // The pager is restored only when both the saved position and the saved index
                    // are above 0. Otherwise it stays where it is.
                    if (bitmapSaver.getPagerPosition() > 0 && bitmapSaver.getSelectedIndex() > 0) {
                        patternView.pager.N(0, false);
                        patternView.setPager(bitmapSaver.getPagerPosition());
                        patternView.setPatternSize(bitmapSaver.getPagerPosition(), bitmapSaver.getSelectedIndex());

                    }
                    collageView.setBackground(backgroundBitmap);
                }

                @Override
                public void saveFinally() {
                    //保存上次结果
                    Logger.log("pattern " + patternView);
                    // This stores the current state so that startFinally can bring it back.
                    bitmapSaver.setPatternBitmap(patternBitmap);
                    bitmapSaver.setPatternLayout(patternLayout);
                    bitmapSaver.setPatternColor(patternColor);
                    bitmapSaver.setPatternBean(getPatternBean());
                    bitmapSaver.setPagerPosition(BannerPagerView.selectedPosition);
                    bitmapSaver.setSelectedIndex(BannerPagerView.selectedIndex);
                    AppConfig.getInstance().track("[Edit Menu Pattern] Use layout " + patternView);
                }
            });
            patternContainer.addView(patternView);
        }
        patternView.setVisibility(View.VISIBLE);
        patternContainer.setVisibility(View.VISIBLE);
        AnimHelper.show(patternContainer, uiHandler);
        if (bitmapSaver != null) {
            // With no saved pattern bitmap, the pager returns to its first page and the current
            // result is cleared.
            if (bitmapSaver.getPatternBitmap() == null) {
                Logger.log("图案是空的");
                if (PatternView.current != null) {
                    patternView.pager.N(0, false);
                    PatternView.current.setResultBitmap(null);
                }

            }
        }
    }

    private void addSelectPhotoFragment() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        // Request code 4 identifies this pick when the gallery result comes back.
        startActivityForResult(intent, 4);


    }

    private void addSticker(StickerItem stickerItem) {
        Logger.log("res content  -- " + stickerItem.toString());
        // Sticker use is recorded even when the bitmap turns out to be missing or recycled and
        // nothing is added.
        getSaveClickBean().setStickerUsed(true);
        if (stickerItem.getBitmap() != null && !stickerItem.getBitmap().isRecycled()) {
            Random random = new Random();
            // Random.nextInt rejects a bound of 0 or less, so the screen must be wider than 200
            // dp. For example, 1080 px at density 3 gives rangeX 480 and x from 240 to 719.
            float rangeX = ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 200.0F);
            float minY;
            float rangeY;
            // Small screens start y at 86 dp with a 150 dp range. Screens wider than 590 dp start
            // at 135 dp, and the rest start at 95 dp, both with a 200 dp range.
            if (AppConfig.isSmallScreen()) {
                minY = ScreenUtils.dip2px(this, 86.0F);
                rangeY = ScreenUtils.dip2px(this, 150.0F);
            } else {
                int range;
                if (ScreenUtils.getScreenWidth(this) > ScreenUtils.dip2px(this, 590.0F)) {
                    minY = ScreenUtils.dip2px(this, 135.0F);
                    range = ScreenUtils.dip2px(this, 200.0F);
                } else {
                    minY = ScreenUtils.dip2px(this, 95.0F);
                    range = ScreenUtils.dip2px(this, 200.0F);
                }
                rangeY = range;
            }
            float posX = random.nextInt((int) rangeX) + ScreenUtils.dip2px(this, 80.0F);
            float posY = random.nextInt((int) rangeY) + minY;
            if (stickerItem instanceof StickerGroup) {
                List<StickerItem> list = ((StickerGroup) stickerItem).getStickers();
                // All stickers in a group share one random base point and are spread from it by
                // their index within the group.
                for (int i = 0; i < list.size(); i++) {
                    addSticker(list.get(i), xOffset(i, list.size()) + posX, yOffset(i, list.size()) + posY);
                }
            } else {
                addSticker(stickerItem, posX, posY);
            }
        }
    }

    private void fadeInSecondMenu() {
        // This returns early when the layout is already visible, so the fade does not restart from
        // alpha 0.
        if (fadeLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        fadeLayout.setAlpha(0.0F);
        fadeLayout.setVisibility(View.VISIBLE);
        ViewCompat.animate(fadeLayout).alpha(1.0F);
    }

    private void changSecondMenuHeight(int height) {
        // Only a height of 80 shows the divider. The value is in dp and is multiplied by density,
        // so 80 at density 3 gives 240 px.
        if (height == 80) {
            findViewById(ViewIds.secondMenuDivider).setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds.secondMenuDivider).setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondMenuLayout.getLayoutParams();
        layoutParams.height = (int) (AppConfig.density * height);
        secondMenuLayout.setLayoutParams(layoutParams);
    }

    private void changeonepicborder() {
        // If no DIY sticker is selected, the first one is selected. If there is still none,
        // nothing changes.
        if (collageView.getSelectdiysticker() == null) {
            collageView.selectFirstDiy();
        }
        if (collageView.getSelectdiysticker() == null) return;
        // Styles cycle from 0 to 4. The first call gives 1, and a borderIndex of 4 wraps to 0.
        collageView.getSelectdiysticker().setBorderStyle(++borderIndex % 5);
        collageView.getSurfaceView().invalidate();
        // The background image view is used only on ratio index 0.
        if (frameIndex == 0) {
            collageView.getBgImageView().setIsuse(true);
        } else {
            collageView.getBgImageView().setIsuse(false);

        }
        Logger.log("dobottom  " + (borderIndex % 5));
        collageView.getBgImageView().setBordertype(borderIndex % 5);

    }

    private void changeselbit(boolean isDiy) {
        Bitmap bitmap = BitmapLoader.loadBitmap(AppConfig.adjustedImagePath);
        if (isDiy) {
            if (collageView.getSelectdiysticker() != null) {
                // The adjusted bitmap is saved to the edited path before any filter runs. If
                // bgOptions is set, its filter is applied again on top.
                BitmapLoader.saveBitmap(AppConfig.editedImagePath, bitmap);
                if (bgOptions == null) {
                    setStickerBit(bitmap);
                } else {

                    GpuFilterHelper.filterBitmap(bitmap, bgOptions.getFilterType(), new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap filteredBitmap) {
                            setStickerBit(filteredBitmap);

                        }
                    });
                }
            }
        } else {
            if (!isDiyMode && !isOnePic) {
                ImageLayout selectLayout = getselectlayout();
                if (selectLayout != null) {
                    // Crop is redone only when a uri exists. Mirrors then rotation follow in this
                    // order, and swapping them gives a different image.
                    BitWithUri laybit = (BitWithUri) selectLayout.getBitwithuri();
                    if (laybit.getUri() != null) {
                        bitmap = CropImageView.X(bitmap, getApplicationContext(), laybit.getUri(), laybit.getCropRect());

                    }
                    if (selectLayout.getMirrorH()) {
                        bitmap = BitmapTransforms.flipHorizontal(bitmap);
                    }

                    if (selectLayout.getMirrorV()) {
                        bitmap = BitmapTransforms.flipVertical(bitmap);
                    }
                    bitmap = BitmapTransforms.rotate(bitmap, selectLayout.getDegrees());
                    selectLayout.setBitmapWithMatrix(bitmap, selectLayout.getDisplayMatrix(), 1, 4f);
                    laybit.setAdjust(AdjustFilterActivity.adjustResult);
                }
                // adjustResult is static and is cleared once used, so a later edit cannot pick up
                // a stale value.
                AdjustFilterActivity.adjustResult = null;

            } else {
                DiySticker diyStickerItem = collageView.getSelectdiysticker();
                if (diyStickerItem == null) {
                    AdjustFilterActivity.adjustResult = null;
                    return;
                }
                diyStickerItem.setFilterApplied(true);

                bitmap = getOnepiccropandflip(bitmap);
                if (bitmap == null) {
                    return;
                }

                // The offset centres the new bitmap in the old sticker box: a 400 wide sticker and
                // a 300 wide bitmap give dx 50.
                int dx = (int) ((diyStickerItem.getStickerWidth() - bitmap.getWidth()) / 2);
                int dy = (int) ((diyStickerItem.getStickerHeight() - bitmap.getHeight()) / 2);

                Logger.trace();
                diyStickerItem.setBitmap(bitmap);
                diyStickerItem.getBitWithUri().setAdjust(AdjustFilterActivity.adjustResult);
                AdjustFilterActivity.adjustResult = null;
                // The sticker is moved and re-placed only when the size actually changed.
                if (dx != 0 || dy != 0) {
                    diyStickerItem.moveBy(true, dx, dy);
                    collageView.removeSelectedDiy();
                }
                collageView.getSurfaceView().invalidate();

                collageView.refreshSelectedDiy();
                collageView.setonepicshow(bitmap);
            }
        }

    }

}
