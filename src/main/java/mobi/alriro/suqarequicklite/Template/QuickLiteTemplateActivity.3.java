package mobi.alriro.suqarequicklite.Template;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.screen.ScreenUtils;
import midatix.github.com.base_libs.activity.ActivityCallback;
import midatix.github.com.base_libs.activity.base.BaseActivity;
import midatix.github.com.base_libs.sticker.DiyStickerItem;
import midatix.github.com.base_libs.view.adjustbar.ProgressBubbleView;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import collage.app.core.base.crop.CropBitmapUtils;
import collage.app.core.base.crop.CropCallback;
import collage.app.core.base.crop.ImageCropper;
import collage.app.core.base.listener.ItemClickListener;
import app.sticker.touch.StickerTouchView;
import com.example.module_gallery.GalleryManager;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;

import dev.helper.log.Logger;

import java.util.ArrayList;
import java.util.List;
import lib.photo.collage.bar.filter.ScaleLayout;
import lib.photo.collage.utils.BitmapUtils;
import lib.photo.res.R;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.ShadowBitmapSticker;
import mobi.alriro.module_bgview.newbgview.BgSelectColorView;
import mobi.alriro.module_collage.CollageLayoutProvider;
import mobi.alriro.module_collage.CollageView;
import mobi.alriro.module_collage.util.CollageTemplate;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.newsticker.shared.SharedCutoutData;
import mobi.alriro.newsticker.shared.StickerRecorder;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;

public class QuickLiteTemplateActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener, ActivityCallback {
    public NewCutoutActivity.DIY diyType = null;
    ScaleLayout filterView;
    public BgSelectColorView bgColorView;
    public int drawOrder;
    public LinearLayout bottomPanel;
    public int displayWidth;
    boolean dottedLineOn;
    public boolean eyeDropperEnabled;
    public Bitmap colorSampleBitmap;

    private int maxSize = 2048;

    private RelativeLayout dialogLayout;//除底部图标外，二级菜单均存放与此

    private View canvasContainer;
    private View bottomBar;
    private View bottomBar2;
    private View bottomSpacer;
    private ProgressBubbleView adjustBar2;
    private View contentView;
    private LinearLayout leftPanel;
    private CollageIconView iconView;
    private RelativeLayout patternContainer;
    private View borderView;
    private RelativeLayout bgContainer2;

    CollageOperationView collageView;
    private mobi.alriro.module_collage.view.AdjustBarView adjustBarView;
    private lib.photo.collage.bar.SinglePicBar singlePicBar;
    private lib.photo.collage.bar.SinglePicBarDiy listManager;
    private TemplateListAdapter collageHelper;
    private ShadowBitmapSticker diySticker;

    private String prefsName;
    private String currentPath;
    private ArrayList<String> imagePaths;
    private ArrayList<Uri> imageUris;
    private ArrayList<mobi.alriro.module_collage.layout.puzzle.LayoutItem> layoutList;
    private int selectedIndex;
    private int selectedIndex2 = 0;
    public int colorValue;//点线透明度
    public int alphaValue;
    private int availableWidth = 0;
    private int layoutIndex;

    private void hideAllBar() {
        if (adjustBarView != null) {
            dialogLayout.removeView(adjustBarView);
        }
        if (filterView != null) {
            dialogLayout.removeView(filterView);
        }
    }

    private void clickAdjustBar() {
        // Removing the earlier bars first keeps addView below from receiving a view that still has
        // a parent, which Android rejects with an IllegalStateException.
        hideAllBar();
        // The listener and the initial seek positions are set only when the bar is first built.
        // Later calls reuse it with whatever positions it already had.
        if (adjustBarView == null) {
            adjustBarView = new mobi.alriro.module_collage.view.AdjustBarView(this);
            adjustBarView.setAdjustBarProgressListener(new mobi.alriro.module_collage.view.AdjustBarView.AdjustBarListener() {
                @Override
                public void onMarginChanged(int margin) {
                    // Negative values are ignored. A value of exactly 100 changes nothing, not
                    // even the border-changed flag.
                    if (margin < 0) {
                        return;
                    }
                    if (margin != 100) {
                        getSaveClickBean().setBorderChanged(true);
                        // Padding is reapplied only for templates that allow margin changes; the
                        // margin progress is set either way.
                        if (!collageView.getPuzzle().getTemplateInfo().isMarginDisabled()) {
                            collageView.setAllpadding2(collageView.getPaddingLayout());
                        }
                        collageView.setLayoutProgress(margin, true);
                        logEvent("border margin: " + margin);
                    }
                }

                @Override
                public void onRoundChanged(int round) {
                    getSaveClickBean().setBorderChanged(true);
                    // The radius never becomes exactly zero: disabled templates get 0.0009 and a
                    // slider at or below 0 gets 0.001. Only the enabled path is logged.
                    if (collageView.getPuzzle().getTemplateInfo().isRoundDisabled()) {
                        collageView.setLayoutRound(0.0009f);
                    } else {
                        if (round <= 0) {
                            collageView.setLayoutRound(0.001f);
                        } else {
                            collageView.setLayoutRound(round / 200f);
                        }
                        logEvent("border round: " + round / 200f);
                    }
                }

                @Override
                public void onDottedLine(boolean isSelected) {
                    if (isSelected) {
                        dottedLineOn = true;
                        // The alpha is copied once when dotted lines are turned on, then pushed to
                        // every image layout, each of which is redrawn.
                        colorValue = alphaValue;
                        List<mobi.alriro.module_collage.layout.image.ImageLayout> list = collageView.getPuzzle().getImageLayouts();
                        for (int pz = 0; pz < list.size(); ++pz) {
                            list.get(pz).setDottedLine(true);
                            list.get(pz).setDottedLineAlpha(colorValue);
                            list.get(pz).invalidate();
                        }
                    } else {
                        dottedLineOn = false;
                        closeDottedLine();
                    }
                }

                @Override
                public void onPaddingChanged(int margin) {
                    Logger.debug("内边距 " + margin);
                    setPaddingChange(margin);
                }
            });
            adjustBarView.setSeekBarInProgress((int) (collageView.getPaddingLayout()));
            // Rounding is stored as slider / 200, so this reverses it. A stored 0.5 puts the
            // slider at 100, while the 0.001 floor truncates to 0.
            adjustBarView.setSeekRoundBarProgress((int) (collageView.getLayoutRound() * 200));
        }

        //有些模板不能被拖拽，或者不能改圆角，根据模板属性改变按钮的enable。
        boolean disround = layoutList.get(selectedIndex).getTemplateInfo().isRoundDisabled();
        boolean dismargin = layoutList.get(selectedIndex).getTemplateInfo().isMarginDisabled();
        adjustBarView.setButtonsDisabled(disround, dismargin);

        layoutList.get(selectedIndex).getTemplateInfo();
        adjustBarView.setVisibility(View.VISIBLE);
        if (dialogLayout != null) {
            changSecondMenuHeight(108);
        }
        dialogLayout.addView(adjustBarView);
    }

    /**
     * 描述 拼图画布缩放比例
     */
    private void changesize(float w, float h) {
        // Zero for both sides marks a free or diy layout. The first diy sticker's bitmap supplies
        // the ratio and the method calls itself with it. If that lookup throws, the 1 by 1 default
        // sends the call into the square branch.
        if (w == h && w == 0.0f) {//如果是自由布局/diy布局
            float contentWidth = ScreenScale.maxShowWidth;
            float contentHeight = ScreenScale.maxShowHeight;
            float bw = 1.0f;
            float bh = 1.0f;
            try {
                DiyStickerItem item = (DiyStickerItem) collageView.getSurfaceView().getDiyStickers().get(0);
                Bitmap bitmap = item.getImageData().getBitmap();
                bw = bitmap.getWidth();
                bh = bitmap.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            changesize(bw, bh);
        } else if (w == h) {//素材比例是1:1
            // A square ratio uses selectedIndex2 for both sides.
            ScreenScale.setMaxShowSize(selectedIndex2, selectedIndex2);
            ScreenScale.create(getApplication());
        } else if (w < h) {//素材比例 小于1:1
            int btnHeight = (int) getResources().getDimension(R.dimen.title_bar_height);
            availableWidth = (int) (ScreenUtils.getScreenHeight(getBaseContext()) - ScreenUtils.dp2px(getBaseContext(), 153) - btnHeight);
            //如果可用高度改变了比例 是否大于最大的宽度
            if (availableWidth * w / h > selectedIndex2) {
                ScreenScale.setMaxShowSize(selectedIndex2, selectedIndex2 * h / w);
            } else {
                ScreenScale.setMaxShowSize(availableWidth * w / h, availableWidth);
            }
            ScreenScale.create(getApplication());
        } else {//素材比例 大于1:1
            // Wide ratios are pinned to selectedIndex2 across. With 1080 and 16:9 the height is
            // 607.5.
            ScreenScale.setMaxShowSize(selectedIndex2, selectedIndex2 * h / w);
            ScreenScale.create(getApplication());
        }
        // This reduces to sqrt(height / width). A 1000 by 1500 area gives about 1.2247 and a
        // square gives 1. A zero width yields NaN.
        CollageOperationView.diyScale = (float) Math.sqrt(ScreenScale.maxShowWidth * ScreenScale.maxShowHeight / (ScreenScale.maxShowWidth * ScreenScale.maxShowWidth));
        // The int cast applies before the division, so a width of 1001.6 gives a center of 500.
        StickerTouchView.centerX = (int) ScreenScale.maxShowWidth / 2;
        StickerTouchView.centerY = (int) ScreenScale.maxShowHeight / 2;

        if (collageView != null) {
            if (collageView.getBgImageView() == null) {
            }
        }
    }

    int frameIndex;
    boolean isOnePic = false;

    private boolean adjustEnabled;
    private lib.photo.pattern.bean.PatternBean patternBean;

    private lib.photo.collage.bean.SaveClickBean cutoutManager;

    private lib.photo.pattern.bean.PatternBean getPatternBean() {
        if (this.patternBean == null) {
            this.patternBean = new lib.photo.pattern.bean.PatternBean();
        }
        return this.patternBean;
    }

    private lib.photo.collage.bean.SaveClickBean getSaveClickBean() {
        if (this.cutoutManager == null) {
            this.cutoutManager = new lib.photo.collage.bean.SaveClickBean();
        }
        return this.cutoutManager;
    }

    /**
     * @描述 将Color转换为16进制颜色值
     */
    private String getHexString(int color) {
        // The masks rebuild every byte, so the value is the full ARGB color. toHexString is
        // lowercase and unpadded, so 0xFF112233 gives "#ff112233" but 0x00112233 gives "#112233".
        return "#" + Integer.toHexString(color & 0xFF | (0xFF000000 & color | 0xFF0000 & color | 0xFF00 & color));
    }

    final void doStrawSelect() {
        if (bgColorView.getVisibility() == View.VISIBLE) {
            bgColorView.setVisibility(View.GONE);
        }
        Bitmap resultBitmap = (collageView.getResultBitmap());
        // The color panel is hidden first, then the result is scaled so the sample bitmap has the
        // same pixel size as the surface view.
        colorSampleBitmap = BitmapUtils.scaleBitmap(resultBitmap, collageView.getSurfaceView().getWidth(), collageView.getSurfaceView().getHeight());
        bottomPanel.setVisibility(View.VISIBLE);
        eyeDropperEnabled = true;
        // These hold the leftover width and height between the container and the collage view.
        displayWidth = canvasContainer.getWidth() - collageView.getWidth();
        drawOrder = canvasContainer.getHeight() - collageView.getHeight();
    }

    /**
     * @描述 分享按钮
     */
    private void clickShareBtn() {
        // Returns without sharing when isCanclick() is false.
        if (!isCanclick()) {
            return;
        }
        if (isOnePic) {
            String d = "get matrix error!";
            try {
                DiyStickerItem item = (DiyStickerItem) collageView.getSurfaceView().getDiyStickers().get(0);
                Matrix matrix = item.getImageData().matrix;
                float[] value = new float[9];
                matrix.getValues(value);
                // Values come in Android Matrix order: 0 and 4 are the scale terms, 1 the x skew,
                // 2 and 5 the translation. An unrotated image has index 1 at 0, which logs 0
                // degrees. Any failure leaves the "get matrix error!" text to be logged.
                d = "Matrix: \n[SQL][One Pic] : degree: " + (float) (Math.atan2(value[1], value[0]) * (180.0 / Math.PI));
                d += "\n[SQL][One Pic] : scaleX: " + value[0];
                d += "\n[SQL][One Pic] : scaleY: " + value[4];
                d += "\n[SQL][One Pic] : transX: " + value[2];
                d += "\n[SQL][One Pic] : transY: " + value[5];
            } catch (Exception e) {

            }
            logEvent(d);
        }
        Intent intent = new Intent(this, QuickLiteSinglePicActivity.class);
        // The old bitmap is only dropped, not recycled, before the new result is stored.
        if (AppConfig.shareBitmap != null && !AppConfig.shareBitmap.isRecycled()) {
            AppConfig.shareBitmap = null;
        }
        // The result is stored in the shared field before the share screen is started.
        AppConfig.shareBitmap = collageView.getResultBitmap();
        if (isOnePic && frameIndex == 0) {
            boolean cropFlip = CropForOnepicActivity.k;
        }
        startActivity(intent);
        setlocalvalue();
        logEvent("click share button");
        try {
            // Any exception here, such as an out-of-range index, is only printed.
            CollageTemplate layout = (CollageTemplate) CollageLayoutProvider.getInstance(getApplication()).getLayouts(imageUris.size()).get(selectedIndex);
            if (imageUris != null) {
                imageUris.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean flipped = false;
    boolean isCropped = false;

    private void createSinglePicBar() {
        singlePicBar = new lib.photo.collage.bar.SinglePicBar(this);
        // New bars start from the current toggle states; isCropped holds the mirror state here.
        singlePicBar.setFlipSelected(flipped);
        singlePicBar.setMirrorSelected(isCropped);
        singlePicBar.setImageCount(imageUris.size());
        singlePicBar.setSinglePicListener(new lib.photo.collage.bar.SinglePicBar.SinglePicListener() {
            @Override
            public void onClick(lib.photo.collage.bar.SinglePicBar.SinglePicAction action) {
                switch (action) {
                    case REPLACE://替换
                        showSelectPhotoFragment();
                        break;
                    case FLIP://垂直翻转
                        collageView.flipImage();
                        flipped = !flipped;
                        if (singlePicBar != null) {
                            singlePicBar.setFlipSelected(flipped);
                        }
                        break;
                    case MIRROR://水平翻转
                        isCropped = !isCropped;
                        collageView.mirrorImage();
                        singlePicBar.setMirrorSelected(isCropped);
                        break;
                    case TOP:
                        collageView.setImageMove(CollageView.ImageMove.TOP);
                        break;
                    case BOTTOM:
                        collageView.setImageMove(CollageView.ImageMove.BOTTOM);
                        break;
                    case LEFT:
                        collageView.setImageMove(CollageView.ImageMove.LEFT);
                        break;
                    case RIGHT:
                        collageView.setImageMove(CollageView.ImageMove.RIGHT);
                        break;
                    case FILTER://滤镜
                        singfilter();
                        break;
                    case CROP://裁剪
                        croppic(false);
                        break;
                    case CHANGE:
                        collageView.getCollageView().setChangeImage(true);
                        break;
                    case DEL:
                        delpic();
                        break;
                    case BREAK:
                        collageView.breakImage();
                        hideSinglePicBar();
                        break;
                    case ROTATE:
                        collageView.rotateImage();
                        break;
                    case CIRCULAR:
                        collageView.toggleCircular();
                        break;
                    case ZOOM_IN:
                        collageView.zoomIn();
                        break;
                    case ZOOM_OUT:
                        collageView.zoomOut();
                        break;
                }
            }
        });
    }

    private boolean checkedFlag = false;

    private void delpic() {
        if (collageView.getSelectedLayout().getSelectedImageLayout() == null) return;
        Uri uri = collageView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
        for (int i = 0; i < imageUris.size(); i++) {
            if (imageUris.get(i) == uri) imageUris.remove(uri);
        }
        for (int i = 0; i < GalleryManager.selectedUris.size(); i++) {
            if (GalleryManager.selectedUris.get(i) == uri) GalleryManager.selectedUris.remove(uri);
        }
        // The extra entry is hidden only when exactly 20 images remain.
        if (imageUris.size() == 20) collageHelper.showExtra = false;
        else collageHelper.showExtra = true;
        collageHelper.setLayoutType(imageUris.size(), selectedIndex, true);
        // The template index saved for the new image count is restored. -1 means none was saved,
        // so the per-count default is used.
        selectedIndex = getlocalvalue();
        if (selectedIndex == -1) {
            selectedIndex = getdefultnum();
        }
        iconView.scrollToPosition(selectedIndex);
        iconView.setSelected(selectedIndex);
        iniPuzzle(4);
        setimgs(true);
        refreshIcoList(true);
        recyAppUriList(imageUris);

        hideSinglePicBar();
    }

    private Boolean clickFlag = Boolean.FALSE;
    private boolean isDiyMode = false;

    /**
     * The bitmap to crop comes from the selected diy sticker, from the one-picture crop source, or
     * from the selected layout's original image, which is loaded asynchronously. Returns without
     * cropping when nothing is selected.
     */
    private void croppic(boolean changeDiyType) {
        if (isDiyMode) {
            final ShadowBitmapSticker selectdiy = collageView.getSelectdiysticker();
            if (selectdiy == null) return;
            AppConfig.cropBitmap = selectdiy.getShadowConfig().getBitmap();
            startcrop(changeDiyType);
        } else {
            if (isOnePic) {
                AppConfig.cropBitmap = CropBitmapUtils.createCropBitmap(AppConfig.cropSource);
                startcrop(changeDiyType);
            } else {
                if (collageView.getSelectedLayout() == null
                        || collageView.getSelectedLayout().getSelectedImageLayout() == null)
                    return;
                final Uri oriUri = collageView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();

                ImageCropper cropper = new ImageCropper();
                cropper.load(getApplicationContext(),
                        oriUri, collageView.getSelectedLayout().getSelectedImageLayout().getImageSize());
                cropper.setCropCallback(new CropCallback() {
                    @Override
                    public void onBitmapCropFinish(Bitmap crop) {
                        // The filter is read from whichever layout is selected when the crop
                        // finishes. Filtered crops go through addgputype, and startcrop is not
                        // called here.
                        FilterType type = collageView.getSelectedLayout().getSelectedImageLayout().getGpuFilterType();
                        if (type != FilterType.NOFILTER) {
                            addgputype(crop, type);
                            return;
                        }
                        AppConfig.cropBitmap = crop;
                        startcrop(changeDiyType);
                    }
                });
                cropper.start();
            }
        }
    }

    /**
     * @描述 于选中图片时 进入二级菜单
     */
    private void createSinglePicBardiy() {
        Logger.debug("创建");
        listManager = new lib.photo.collage.bar.SinglePicBarDiy(this);
        listManager.setFlipSelected(flipped);
        listManager.setMirrorSelected(isCropped);
        listManager.setSinglePicListener(new lib.photo.collage.bar.SinglePicBar.SinglePicListener() {
            @Override
            public void onClick(lib.photo.collage.bar.SinglePicBar.SinglePicAction action) {
                switch (action) {
                    case FLIP://垂直翻转
                        flipped = !flipped;
                        selectstickerchange(false);
                        if (listManager != null) {
                            listManager.setFlipSelected(flipped);
                        }
                        break;
                    case MIRROR://水平翻转
                        isCropped = !isCropped;
                        selectstickerchange(true);
                        if (listManager != null) {
                            listManager.setMirrorSelected(isCropped);
                        }
                        break;
                    case FILTER://滤镜
                        singfilter();
                        // The bar is hidden 1500 ms later.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        break;
                    case CROP://裁剪
                        croppic(true);
                        // On the diy and one-picture paths startcrop runs inside croppic, before
                        // this assignment.
                        diyType = null;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        break;
                    case BREAK: //戳破模式
                        collageView.breakImage();
                        hideSinglePicBar();
                        break;
                    case DIYCROP: //diy模式的裁剪
                        croppic(false);
                        diyType = NewCutoutActivity.DIY.DIY_COLLAGE;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private LinearLayout bottomTemplate;

    /**
     * Falls back to the puzzle's layout at layoutIndex when nothing is selected. Returns null if
     * that lookup throws.
     */
    private mobi.alriro.module_collage.layout.image.ImageLayout getselectlayout() {
        mobi.alriro.module_collage.layout.image.ImageLayout il = null;
        if (collageView.getSelectedLayout() != null) {
            il = collageView.getSelectedLayout().getSelectedImageLayout();
        } else {
            try {
                il = (mobi.alriro.module_collage.layout.image.ImageLayout) collageView.getPuzzle().getImageLayouts().get(layoutIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return il;
    }

    /**
     * Maps the image count to a default template index. A null list and unlisted counts give 0.
     */
    private int getdefultnum() {
        int num = 0;
        if (imageUris == null) return num;
        switch (imageUris.size()) {
            case 2:
                num = 26;
                break;
            case 3:
                num = 23;
                break;
            case 4:
            case 5:
                num = 21;
                break;
            case 6:
                num = 14;
                break;
            case 7:
            case 19:
                num = 4;
                break;
            case 8:
            case 11:
                num = 6;
                break;
            case 9:
                num = 3;
                break;
            case 12:
            case 18:
                num = 1;
                break;
            case 17:
                num = 7;
                break;
        }
        return num;
    }

    private void doSticker() {
        // Stickers are added and recorded once. The shared lists and the flag are then cleared, so
        // a later call adds nothing.
        if (clickFlag) {
            List<String> resMap = SharedCutoutData.stickerKeys;
            if (resMap != null && resMap.size() > 0) {
                Logger.debug("resMap:" + resMap);
                for (String id : resMap) {
                    Logger.debug("resMap:" + id);
                    addSticker(SharedCutoutData.stickerItems.get(id));
                    StickerRecorder.getInstance(this).record(SharedCutoutData.stickerItems.get(id));
                }
            }
            SharedCutoutData.stickerKeys = null;
            SharedCutoutData.stickerItems = null;
            clickFlag = Boolean.FALSE;
        }
    }

    private int getlocalvalue() {
        SharedPreferences sharedPreferences = getSharedPreferences(prefsName, 0);
        // The key is the image count as text, so a null list and an empty list share "0". -1 means
        // nothing was saved. Mode 0 is MODE_PRIVATE.
        return sharedPreferences.getInt(imageUris == null ? "0" : imageUris.size() + "", -1);
    }

    private int getNavigationBarHeight() {
        return ScreenUtils.getNavigationBarHeight(this);
    }
}
