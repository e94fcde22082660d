package mobi.alriro.suqarequicklite.Template;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.ActivityCallback;
import midatix.github.com.base_libs.activity.base.BaseActivity;
import midatix.github.com.base_libs.view.adjustbar.ProgressBubbleView;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import com.example.module_gallery.GalleryConfig;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;

import app.banner.ui.BannerView;
import common.base.lib.core.image.BitmapCropper;
import common.base.lib.core.image.BitmapLoader;
import common.base.lib.core.image.CropCallback;
import common.base.lib.core.listener.ItemClickListener;
import common.base.lib.core.resource.ItemTypes;
import app.purchase.SubscriptionManager;
import java.util.ArrayList;
import lib.debug.log.Logger;
import lite.app.base.bean.BackBgBean;
import lite.app.filter.AdjustInfo;
import lite.app.filter.GpuFilterHelper;
import app.pattern.PatternView;
import lite.app.pattern.model.PatternBean;
import lite.app.res.R;

import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;
import mobi.alriro.common.utils.BitmapCallback;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.ShadowBitmapSticker;
import mobi.alriro.module_collage.model.image.ImageLayout;
import mobi.alriro.module_collage.model.puzzle.LayoutItem;
import mobi.alriro.module_collage.view.AdjustBarView;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.module_gpuimage.lib.filter.gpu.core.GPUImage;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.newsticker.activity.AddStickerActivity;
import mobi.alriro.newsticker.frame.FramePanel;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;

/**
 * Editing screen for template collages. The isOnePic and isDiyMode flags pick which bottom-bar
 * actions apply and how crop results are written back.
 */
public class QuickLiteTemplateActivity extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener, ItemClickListener, ActivityCallback {
    /**
     * These values are also request codes: onActivityResult matches requestCode against maxPhotos
     * (6) for a background image and maxPicCount (7) for an added gallery image. Changing them
     * changes which results are handled.
     */
    public static int maxPhotos = 6;
    public static int maxPicCount = 7;
    /**
     * Used as the suffix of the red-dot keys "layout_" + savedPath and "pattern_" + savedPath.
     */
    public static String savedPath;
    private InstaTextView textStickerView;
    private FrameLayout frameContainer;
    private LinearLayout bottomLayout;
    FramePanel frameSticker;
    private View overlayView;
    private View contentView;
    PatternView patternView;
    public AdjustInfo bgOptions;
    private ProgressBubbleView adjustBar;
    private boolean isClickLeft;
    private String imagePosition;
    private boolean backgroundChanged;
    private Uri cameraUri;
    private RCRelativeLayout stickerContainer;
    BannerView overlayFrame;
    private TextView hintText;
    private RelativeLayout panelCenter;
    CollageOperationView collageView;
    private RelativeLayout bottomRightLayout;
    private ArrayList<String> list;
    private RelativeLayout dialogLayout;
    private ArrayList<Uri> imageUris;
    private RelativeLayout patternContainer;
    private int selectedIndex;
    private ArrayList<LayoutItem> layoutList;
    private ShadowBitmapSticker selectedSticker;
    private CollageIconView iconView;
    private String currentPath;
    private View bottomBar;
    private TemplateShadowView collageHelper;
    private PatternBean patternBean;
    private BackBgBean bitmapSaver;
    Toast fullToast;
    private AdjustBarView adjustBarView;
    public Bitmap bgBitmap;
    private RelativeLayout effectLayout;
    View bgPatternView;
    private boolean cropPopupShowing;
    public NewCutoutActivity.DIY diyType = null;
    /**
     * Size limit passed to BitmapCropper.crop when a background image comes back.
     */
    private int maxSize = 2048;
    private boolean bgColorEnabled = true;
    private int selectedIndex2 = 0;
    private boolean checkedFlag = false;
    private boolean bgCustomized = false;
    boolean isCropped = false;
    boolean flipped = false;
    /**
     * Dropped to 0 once a custom background image is applied.
     */
    private int defaultAlpha = 30;
    private boolean isDiyMode = false;
    boolean isOnePic = false;
    int borderIndex;
    private boolean isEnabled;
    public int alphaValue;
    int frameIndex;

    public void dobottomclick(String clicklabel) {
        hideBottomPanel();
        // Every label except crop closes an open crop popup, so the crop label can still toggle
        // it.
        if (!clicklabel.equals(TemplateShadowView.labelFullA) && cropPopupShowing) {
            hideCropPop();
        }
        // Set before any branch runs, so it is true even when a branch returns early.
        checkedFlag = true;
        if (clicklabel.equals(TemplateShadowView.labelShadowOff)) {
            // The layout list needs at least one image. The toast is built on first use and reused
            // after that.
            if (imageUris == null || imageUris.size() == 0) {
                if (fullToast == null) {
                    fullToast = new Toast(getApplicationContext());
                    fullToast.setGravity(Gravity.CENTER, 0, 70);
                    fullToast.setDuration(Toast.LENGTH_SHORT);
                    @SuppressLint("InflateParams") View layoutToast = LayoutInflater.from(this).inflate(R.layout.toast_no_image, null);
                    fullToast.setView(layoutToast);
                }
                fullToast.show();
                return;
            }
            this.collageView.setLayoutMode(true);
            showlistmenu(R.string.collage, false);
            hideAllBar();
            // The icon list is created only on the first layout click. Later clicks reuse it.
            if (iconView == null) {
                initrec();
                setimgs(true);
            }
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
            iconView.clearAnimation();
            iconView.setAnimation(animation);
            iconView.setVisibility(View.VISIBLE);
            changSecondMenuHeight(80);
            refreshIcoList(false);
            if (!bgColorEnabled) {
                logEvent("click bottom Template old");
            }
            removeRed("layout_" + savedPath);
        } else if (clicklabel.equals(TemplateShadowView.labelShadowSoft)) {
            setFirebase("click_border");
            if (isOnePic) {
                if (CropForOnepicActivity.l) {
                    Toast.makeText(this, R.string.not_supported_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                changeonepicborder();
                // Keeps the border type in 0..4, e.g. borderIndex 7 gives 2.
                collageHelper.setBordertype(borderIndex % 5);
                logEvent("click bottom border");
            } else {
                if (!isDiyMode) {
                    hintText.setText(getResources().getString(R.string.border));
                    showlistmenu(R.string.adjust, false);
                    clickAdjustBar();
                    logEvent("click bottom adjust/border");
                } else {
                    showframercolor();
                }
            }
        } else if (clicklabel.equals(TemplateShadowView.labelShadowNone)) {
            getSaveClickBean().setShadowClicked(true);
            // isEnabled is toggled on its own. The helper then takes the view's shadow state after
            // the toggle, so its selection follows the view.
            isEnabled = !isEnabled;
            this.collageView.setShadow(!this.collageView.isShadow());
            collageHelper.setShadowSelect(this.collageView.isShadow());
            logEvent("click bottom shadow");
        } else if (clicklabel.equals(TemplateShadowView.labelBorderTwo)) {
            //定义为添加图片
            if (isDiyMode) {
                logEvent("click bottom add pic diy");
                if (imageUris != null) {
                    // In DIY mode, adding is allowed while fewer than 15 images exist, so 15 is
                    // the most. A null list counts as empty.
                    if (imageUris.size() < 15) {
                        addSelectPhotoFragment();
                    } else {
                        Toast.makeText(AppConfig.context, R.string.max_image_tip, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    addSelectPhotoFragment();
                }
            } else {
                logEvent("click bottom add pic");
                addSelectPhotoFragment();
            }
        } else if (clicklabel.equals(TemplateShadowView.labelShadowAlt)) {
            setFirebase("click_ratio");
            showlistmenu(R.string.ratio, false);
            addScaleLayout();
            logEvent("click bottom ratio");
        } else if (clicklabel.equals(TemplateShadowView.labelFullA)) {
            setFirebase("click_crop");
            if (isOnePic) {
                croppic(false);
            } else {
                if (cropPopupShowing) {
                    hideCropPop();
                } else {
                    showClopDialog();
                }
            }
            logEvent("click bottom crop");
        } else if (clicklabel.equals(TemplateShadowView.labelFullC) && isOnePic) {
            setFirebase("click_flip");
            flipped = !flipped;
            selectstickerchange(false);
            logEvent("click bottom flip");
        } else if (clicklabel.equals(TemplateShadowView.labelFullOff) && isOnePic) {
            setFirebase("click_rotate");
            logEvent("click bottom rotate");
            refreshStickerLayer();
        } else if (clicklabel.equals(TemplateShadowView.labelShadowDrop) && !isOnePic) {
            openSelector();
        } else if (clicklabel.equals(TemplateShadowView.labelBorderOff)) {
            // In one-pic mode, patterns are refused while frameIndex is 0.
            if (isOnePic && frameIndex == 0) {
                Toast.makeText(this, R.string.not_supported_tip, Toast.LENGTH_SHORT).show();
                return;
            }
            bgPatternView.setVisibility(View.GONE);
            addRandomBg();
            setFirebase("click_pattern");
            logEvent("click bottom pattern");
            removeRed("pattern_" + savedPath);
        } else if (clicklabel.equals(TemplateShadowView.labelFullB) && isOnePic) {
            setFirebase("click_mirror");
            isCropped = !isCropped;
            selectstickerchange(true);
            logEvent("click bottom mirror");
        }
    }

    public int getIconCollageCropSize(int width, int count) {
        // Integer division, then floored at 32 dp. For example, width 1080 and count 4 give
        // 1080/4/3 = 90, and count 3 gives 1080/3/5 = 72. At density 3 the floor is 96, so 96 wins
        // in both cases. Density is truncated before multiplying, so 2.625 gives 64. A count of 0
        // throws ArithmeticException.
        return Math.max(count >= 4 ? width / count / 3 : width / count / 5, (int) AppConfig.density * 32);
    }

    public Bitmap getOnepiccropandflip(Bitmap bitmap) {
        // Callers must handle null when there is no collage view.
        if (collageView == null) {
            return null;
        }
        ShadowBitmapSticker mSticker = collageView.getSelectdiysticker();
        // The crop runs before the flip, so the crop rect is in unflipped coordinates.
        if (mSticker.getBitmapCallback() != null && mSticker.getBitmapCallback().getCropRect() != null) {
            bitmap = CropImageView.X(bitmap, getApplicationContext(), mSticker.getBitmapCallback().getCropRect(), mSticker.getBitmapCallback().getCropPath());
        }
        // With neither flag set, the bitmap is returned as it is, possibly cropped.
        if (isCropped || flipped) {
            Matrix matrix = new Matrix();
            if (flipped && isCropped) {
                // Scaling both axes by -1 equals a 180 degree turn. flipped alone flips
                // vertically, and isCropped alone mirrors horizontally.
                matrix.postScale(-1, -1);
            } else {
                if (flipped) {
                    matrix.postScale(1, -1); //镜像翻转
                }
                if (isCropped) {
                    matrix.postScale(-1, 1); //镜像翻转
                }
            }

            // The output has the same size as the input. The true argument turns on filtering for
            // the transformed copy.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    public Bitmap getfilterbit(Bitmap bitmap, BitmapCallback mICallback) {
        // Without filter info the input bitmap is returned unchanged. Otherwise a new GPUImage is
        // built for each call.
        if (mICallback != null && mICallback.getFilterInfo() != null) {
            GPUImage mGPUImage = new GPUImage(getApplicationContext());
            mGPUImage.setImage(bitmap);
            mGPUImage.setFilter(mICallback.getFilterInfo().getFilter());
            bitmap = mGPUImage.getBitmapWithFilterApplied();
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, whatever the request.
        AppConfig.tempResult = null;
        if (requestCode == 1001 && resultCode == 1002) {
            if (overlayFrame != null)
                overlayFrame.reload();
        }
        if (requestCode == AppConfig.proRequestCode && resultCode == AppConfig.proResultCode) {
            SubscriptionManager.subscriptionFlag = true;

            if (SubscriptionManager.isAnyPurchased(AppConfig.context)) {
                findViewById(R.id.vip_lock_layout).setVisibility(View.GONE);
                findViewById(R.id.vip_ad_layout).setVisibility(View.GONE);
                findViewById(R.id.vip_unlock_layout).setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                if (patternView != null) {
                    patternView.onPurchased();
                }
                if (frameSticker != null) {
                    frameSticker.onPurchased();
                }
            }
        }
        // Handled before the null-data check, so it runs even when the result carries no intent.
        if (requestCode == 1033) {
            startchoosepic(false);
        }
        // Every branch below reads the intent, so results without data stop here.
        if (data == null) {
            return;
        }

        if (requestCode == 3) {
            // The "select_single_result_key" extra must be present for the parse.
            Uri uri = Uri.parse(data.getStringExtra("select_single_result_key"));
            Logger.log("添加图片 " + uri.toString());
            onHasSelected(uri);
            return;
        }
        if (requestCode == 4) {
            if (isDiyMode) {
                Uri uri = Uri.parse(data.getStringExtra("select_single_result_key"));

                if (uri != null) {
                    if (imageUris == null) {
                        imageUris = new ArrayList<Uri>();
                    }
                    imageUris.add(uri);
                    GalleryConfig.selectedUris.add(uri);
                    // The helper is marked full once the count reaches maxImageCount - 1.
                    if (imageUris.size() == AppConfig.maxImageCount - 1) {
                        if (collageHelper != null) {
                            collageHelper.setisfull(true);
                        }
                    }
                    collageView.setUriList(imageUris);
                    recyAppUriList(imageUris);
                    getSaveClickBean().setAddPicClicked(true);
                } else {
                    Toast.makeText(AppConfig.context, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            } else {
                Uri uri = Uri.parse(data.getStringExtra("select_single_result_key"));
                Logger.log("添加图片 " + uri.toString());
                // Unlike the DIY branch, this one does not create imageUris. It must already exist
                // here.
                imageUris.add(uri);
                // Set once a second image is added. Nothing here clears it.
                if (imageUris.size() > 1) {
                    AppConfig.hasMultipleImages = true;
                }
                GalleryConfig.selectedUris.add(uri);
                getSaveClickBean().setAddPicClicked(true);
                if (collageHelper != null && imageUris != null && imageUris.size() != 0) {
                    collageHelper.setLayoutType(imageUris.size(), selectedIndex, true);

                    // Extra slots are hidden exactly at 20 images.
                    if (imageUris.size() == 20) {
                        collageHelper.showExtra = false;
                    } else {
                        collageHelper.showExtra = true;
                    }
                    // A stored layout index wins. -1 means none is stored, so the default is used.
                    selectedIndex = getlocalvalue();
                    if (selectedIndex == -1) {
                        selectedIndex = getdefultnum();
                    }
                    iconView.scrollToIndex(selectedIndex);
                    iconView.setSelected(selectedIndex);
                    iniPuzzle(1);
                    setimgs(true);
                    refreshIcoList(true);
                    recyAppUriList(imageUris);
                    if (uri == null) {
                        return;
                    }
                }
            }
        } else if (requestCode == maxPhotos && data != null) {
            final Uri uri = data.getData();
            if (uri != null) {
                showProcessDialog();
                BitmapCropper.crop(this, uri, maxSize, new CropCallback() {
                    @Override
                    public void onBitmapCropFinish(final Bitmap mBitmap) {
                        // Background-only mode sets the image and skips recording it in
                        // bgCustomized, alpha, bitmapSaver and cameraUri.
                        if (AppConfig.applyBgOnly) {
                            collageView.setBackground(mBitmap);
                            dismissProcessDialog();
                            return;
                        }
                        bgCustomized = true;
                        collageView.setBackground(mBitmap);
                        // The bar is hidden and dropped, so a later use has to create a new one.
                        if (adjustBar != null) {
                            adjustBar.setVisibility(View.GONE);
                            adjustBar = null;
                        }
                        defaultAlpha = 0;

                        dismissProcessDialog();
                        imagePosition = "img-postion-0";
                        backgroundChanged = true;
                        bitmapSaver.setImage(mBitmap);
                        cameraUri = uri;
                        getSaveClickBean().setBgImageClicked(true);
                        try {

                            if (uri == null) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Toast.makeText(AppConfig.context, "The image does not exist!", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == 0) {
            getSaveClickBean().setDiyStickerClicked(true);
            final ArrayList<String> images = data.getStringArrayListExtra("data");
            addDiySticker(images);

        } else if (requestCode == 1111 && resultCode == RESULT_OK) {
            getSaveClickBean().setBrushClicked(true);
            bgBitmap = Tem_BrushActivity.resultBitmap;
            if (bgBitmap == null) {
                return;
            }
            // -1 marks a missing extra. Only topx is checked: at -1 the sticker goes at the
            // default placement, otherwise at the given coordinates.
            float topx = data.getFloatExtra("topx", -1);
            float topy = data.getFloatExtra("topy", -1);
            float allx = data.getFloatExtra("allx", -1);
            float ally = data.getFloatExtra("ally", -1);
            if (topx == -1) {
                collageView.addSticker(ItemTypes.AssetType.CACHE, "", bgBitmap, topx, topy, false, 1, "");
            } else {
                collageView.addStickerAt(bgBitmap, topx, topy, allx, ally);
            }

            // The static result is cleared so the next brush result cannot reuse it and the bitmap
            // reference is released. The gc calls are only hints.
            Tem_BrushActivity.resultBitmap = null;
            System.gc();
            System.runFinalization();
        } else if (requestCode == 113) {
            if (resultCode == RESULT_OK) {
                changeselbit(false);
            }
        } else if (requestCode == 114 && resultCode == RESULT_OK) {
            BitmapCallback mICallback = null;
            try {
                if (!isDiyMode && !isOnePic) {
                    if (collageView != null && getselectlayout() != null) {
                        ImageLayout mLayout = getselectlayout();
                        if (mLayout != null) {
                            mICallback = (BitmapCallback) mLayout.getBitwithuri();
                            // new Rect copies the value, so later changes to the static source do
                            // not reach the callback.
                            mICallback.setCropRect(new Rect(CropImageView.u0));
                        }
                    }
                } else {
                    if (collageView.getSelectdiysticker() == null) {
                        return;
                    }
                    mICallback = collageView.getSelectdiysticker().getBitmapCallback();
                    mICallback.setCropRect(new Rect(CropImageView.u0));
                    if (CropImageView.v0 != null) {
                        mICallback.setCropPath(new Path(CropImageView.v0));
                        // Copied first, then cleared, so the next crop result does not reuse it.
                        CropImageView.v0 = null;
                    } else {
                        mICallback.setCropPath(null);
                    }
                    // On this path changeonepicborder runs with borderIndex 3, then the helper
                    // gets type 4 (4 % 5 = 4), and borderIndex stays 4.
                    if (CropForOnepicActivity.l && AppConfig.appType.equals(AppConfig.liteAppType) && isOnePic) {
                        Logger.log("crop " + CropForOnepicActivity.l);
                        borderIndex = 3;
                        changeonepicborder();
                        borderIndex = 4;
                        collageHelper.setBordertype(borderIndex % 5);
                        collageHelper.refresh();
                    } else {
                        collageHelper.refresh();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no callback found, for example when no layout is selected, the result is
            // dropped.
            if (mICallback == null) {
                return;
            }
            // One-pic results reload from onePicCropPath. With bgOptions set, the filter runs
            // first and setCropBit is called from its listener.
            if (isOnePic) {
                Bitmap bitmap = BitmapLoader.load(AppConfig.onePicCropPath);
                if (bgOptions == null) {
                    setCropBit(bitmap);
                } else {
                    GpuFilterHelper.applyFilter(bitmap, bgOptions.getFilterType(), new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(final Bitmap bitmap1) {
                            setCropBit(bitmap1);

                        }
                    });
                }
                return;
            }

            NewCutoutActivity.DIY currentDIY = NewCutoutActivity.DIY.DIY_COLLAGE;
            Bitmap bitmap;
            if (currentDIY == diyType) {
                bitmap = BitmapLoader.load(AppConfig.cropPath);
            } else {
                bitmap = BitmapLoader.load(AppConfig.cropPath);
            }
            if (bitmap == null) {
                return;
            }
            // A new crop result starts with flip and mirror off.
            isCropped = false;
            flipped = false;
            Logger.log(bitmap.getWidth() + "  " + bitmap.getHeight());
            if (isDiyMode) {
                ShadowBitmapSticker stickerItem = collageView.getSelectdiysticker();
                if (currentDIY == diyType) {
                    stickerItem.setFrameSticker(false);
                } else {
                    stickerItem.setFrameSticker(true);
                }

                if (stickerItem == null) {
                    String invalid = getString(R.string.sticker_not_found);
                    Toast.makeText(getApplicationContext(), invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // This offset keeps the new bitmap centred on the old sticker. For example, a 600
                // px wide sticker with a 400 px bitmap gives a = 100. Integer division drops odd
                // pixels.
                int a = (stickerItem.getWidth() - bitmap.getWidth()) / 2;
                int b = (stickerItem.getHeight() - bitmap.getHeight()) / 2;
                stickerItem.setBitmap(bitmap);

                // Stickers are moved and refreshed only when the size changed.
                if (a != 0 || b != 0) {
                    stickerItem.offset(true, a, b);
                    collageView.refreshStickers();
                }
                collageView.getSurfaceView().invalidate();

            } else {
                if (collageView != null) {
                    try {
                        Bitmap filteredBitmap = getfilterbit(bitmap, mICallback);
                        ImageLayout subImageView = getselectlayout();
                        if (subImageView != null) {
                            // The current display matrix is kept, so the image stays where it was
                            // inside its cell.
                            subImageView.setImageBitmap(filteredBitmap, subImageView.getDisplayMatrix(), 1.0f, 4.0f);
                            mICallback.setCropRect(new Rect(CropImageView.u0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if (requestCode == maxPicCount) {
            Uri uri = data.getData();
            Logger.log("相册回调 " + uri);
            if (uri != null) {
                if (imageUris == null) {
                    imageUris = new ArrayList<Uri>();
                }
                imageUris.add(uri);

                if (imageUris.size() == AppConfig.maxImageCount - 1) {
                    if (collageHelper != null) {
                        collageHelper.setisfull(true);
                    }
                }
                collageView.setUriList(imageUris);
                recyAppUriList(imageUris);
                getSaveClickBean().setAddPicClicked(true);

            } else {
                Toast.makeText(AppConfig.context, "The image does not exist!", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == AddStickerActivity.BrushStickekr && resultCode == RESULT_OK) {
            changeselbit(true);
        } else if (requestCode == 236 && resultCode == RESULT_OK) {
            // Defaults to 1 when the extra is missing.
            int num = data.getIntExtra("num", 1);
            Logger.log(num);
            this.textStickerView.setNum(num);
        } else if (data != null && requestCode == 10) {
            final Uri uri = data.getData();
            // The picked image goes to the cutout screen in DIY type. Its result arrives as 4132.
            Intent intent = new Intent(getApplicationContext(), NewCutoutActivity.class);
            intent.putExtra("uri", uri.toString());
            intent.putExtra("type", NewCutoutActivity.DIY.DIY.name());
            startActivityForResult(intent, 4132);
        } else if (data != null && requestCode == 4132) {
            Logger.log("图案");
            if (patternView != null) {
                // A finished cutout refreshes the DIY pattern list when the pattern view exists.
                patternView.refreshDiyPatterns();
            }
        }
    }
}
