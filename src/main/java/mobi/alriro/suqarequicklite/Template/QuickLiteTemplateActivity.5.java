package mobi.alriro.suqarequicklite.Template;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.sticker.DiyStickerItem;
import midatix.github.com.base_libs.activity.ActivityCallback;
import midatix.github.com.base_libs.activity.base.BaseActivity;
import midatix.github.com.base_libs.sticker.StickerInfo;

import com.example.module_gallery.GalleryActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import common.android.app.base.bitmap.BitmapLoader;
import common.android.app.base.bitmap.crop.MultiBitmapCropper.MultiBitmapCropCallback;
import common.android.app.base.listener.ItemClickListener;
import common.android.app.base.loading.LoadingListener;
import app.service.EventTracker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mobi.alriro.common.utils.ImageCropUtils;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.ShadowBitmapSticker;
import mobi.alriro.module_collage.CollageLayoutProvider;
import mobi.alriro.module_collage.CollageView;
import mobi.alriro.module_collage.util.CollageTemplate;
import mobi.alriro.module_collage.util.NewTemplateCache;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.module_collage.model.icon.ItemLayoutCreator;
import mobi.alriro.module_collage.model.icon.ItemLayoutLoader;
import mobi.alriro.module_collage.model.icon.LayoutItem;
import mobi.alriro.module_collage.view.AdjustBarView;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.module_collage.view.LayoutIconAdapter.ClickPositionListener;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.textsticker.instatetext.textview.InstateTextView;
import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.AddTextEditAct;
import mobi.alriro.textsticker.newText.view.AddTextView;
import mobi.alriro.textsticker.newText.view.StickerTextView;

import org.greenrobot.eventbus.EventBus;

import photo.editor.background.model.BgItem;
import photo.editor.core.bean.BackBgBean;
import photo.editor.core.bean.SaveClickBean;
import photo.editor.core.widget.SinglePicBar;
import photo.editor.core.widget.TextStickerContent;
import photo.editor.core.widget.frame.CropHelper;
import photo.editor.res.Dimens;
import photo.editor.res.Ids;
import photo.editor.res.Strings;

import util.ads.manager.AdConfig;
import util.log.base.Logger;

public class QuickLiteTemplateActivity extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener, ItemClickListener, ActivityCallback {

    private String clickLabel = "Click Options";
    private Boolean clickFlag = Boolean.FALSE;
    private boolean isDiyMode = false;
    boolean isOnePic = false;

    private View patternLayer;
    private BackBgBean bitmapSaver;
    public boolean isSaving;
    private String currentPath;
    public static String savedPath;
    public int scaleMode;
    public int sectionLine;
    private boolean isVisibleEdge;
    public int alphaValue;
    public SeekBar alphaSeekBar;
    private CropHelper cropHelper;
    private String prefsName;

    boolean isCropped = false;
    boolean flipped = false;
    int frameIndex;
    private int maxSize = 2048;
    private RelativeLayout dialogLayout;
    private RelativeLayout contentLayout;
    View bottomView;
    private boolean checkedFlag = false;

    private CollageIconView iconView;
    CollageOperationView collageView;

    private InstateTextView textStickerView;

    private ArrayList<LayoutItem> layoutList;

    private ArrayList<Uri> imageUris;

    private int selectedIndex;
    private boolean adjustEnabled;

    List<Bitmap> iconBitmaps;
    private View progressView;
    ClickPositionListener layoutClickListener;
    private CollageHelper collageHelper;
    private SinglePicBar singlePicBar;
    private AdjustBarView adjustBarView;


    /**
     * Replaces the picture with a cropped and flipped copy of the bitmap. With frame 0 the whole
     * one-picture canvas is resized to the new bitmap; otherwise only the selected sticker is
     * swapped, keeping its centre.
     */
    private void setCropBit(Bitmap bitmap) {
        Bitmap btp = getOnepiccropandflip(bitmap);
        // Nothing changes when the crop or flip step yields no bitmap.
        if (btp == null) {
            return;
        }
        // Frame 0 is the one-picture layout without a frame, so the canvas follows the new
        // bitmap's size instead of the old sticker's.
        if (frameIndex == 0) {
            float beforeX = ScreenScale.width;
            float beforeY = ScreenScale.height;
            changesize(btp.getWidth(), btp.getHeight());
            float afterX = ScreenScale.width;
            float afterY = ScreenScale.height;

            collageView.resetOnePic();
            collageView.setonepicshow(btp);
            collageView.getSelectdiysticker().setBitmap(btp);

            // Reads the ScreenScale values updated by changesize, so this must run after that
            // call.
            OnePicLayoutHelper.fitSize(collageView, (int) afterX, (int) afterY);
        } else {
            ShadowBitmapSticker selectedShadow = collageView.getSelectdiysticker();
            if (selectedShadow == null) {
                String m = getString(Strings.no_sticker_selected);
                Toast.makeText(getApplicationContext(), m, Toast.LENGTH_SHORT).show();
                return;
            }

            if (selectedShadow != null && btp != null) {
                int shadowWidth = selectedShadow.getWidth();
                int shadowHeight = selectedShadow.getHeight();

                int btpWidth = btp.getWidth();
                int btpHeight = btp.getHeight();

                // 新图与原图的尺寸差的一半，用于居中偏移
                int w = (shadowWidth - btpWidth) / 2;
                // For a 400x300 sticker given a 300x300 bitmap, w is 50 and h is 0. Integer
                // division drops an odd pixel, so a 301-wide bitmap also gives 49.
                int h = (shadowHeight - btpHeight) / 2;

                selectedShadow.setBitmap(btp);
                // A bitmap of the same size keeps its position and stays selected. Only a size
                // change shifts the sticker and then deselects it.
                if (w != 0 || h != 0) {
                    selectedShadow.translate(true,
                            w, h);
                    collageView.removeSelectedDiy();
                }
            }
        }
        // In one-picture mode the first diy sticker is re-synced. An empty list or a cast failure
        // is only logged, and the redraw below still happens.
        if (isOnePic) {
            try {
                ((DiyStickerItem) collageView.getSurfaceView().getDiyStickers().get(0)).update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        collageView.getSurfaceView().invalidate();
    }

    private void setStickerBit(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Bitmap btp = getOnepiccropandflip(bitmap);
        // On frame 0 the one-picture display must be updated as well as the sticker, or the two
        // would show different bitmaps.
        if (isOnePic && frameIndex == 0) {
            collageView.setonepicshow(btp);
        }
        ShadowBitmapSticker selectedShadow = collageView.getSelectdiysticker();

        // No sticker is selected, so there is nothing to replace and no redraw is needed.
        if (selectedShadow == null) {
            return;
        }
        Logger.mark();

        selectedShadow.setBitmap(btp);
        collageView.getSurfaceView().invalidate();
        collageView.refreshSelectedDiy();
    }


    private void setFirebase(String label) {
        try {
            // Only one-picture mode reports this event; other modes send nothing.
            if (isOnePic) {
                EventTracker.logEvent(EventTracker.ClickEvent.SquareQuickLite.toString(), "one_pic", label);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void sendFirebase() {
        SaveClickBean bean = getSaveClickBean();
        try {
            // Labels are numbered from 1 through getCount inclusive, and missing labels are
            // skipped. The diy key takes priority over onepic, and collage is the fallback.
            for (int i = 1; i <= bean.getCount(); i++) {
                String label = bean.getLabel(i);
                if (label != null) {
                    FirebaseAnalytics analytics = EventTracker.getAnalytics();
                    Bundle bundle = new Bundle();
                    if (isDiyMode) {
                        bundle.putString("save_diy", label);
                    } else if (isOnePic) {
                        bundle.putString("save_onepic", label);
                    } else {
                        bundle.putString("save_collage", label);
                    }

                    analytics.logEvent(EventTracker.clickOptionsEvent, bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAd() {
        if (isOnePic) {
            // The back ad id depends on the mode, so isOnePic must be set before this runs.
            initInsertAd(AdConfig.getInstance().getAdId("QuickLite_Back_Onepic"));
        } else {
            initInsertAd(AdConfig.getInstance().getAdId("QuickLite_Back_Collage"));
        }
    }

    //根据图片张数保存上次的模版选择
    private void setlocalvalue() {
        // Only plain collage mode remembers its template. The key is the image count as text: with
        // 3 images, key "3" stores selectedIndex.
        if (!isDiyMode && !isOnePic) {
            SharedPreferences sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(String.valueOf(imageUris.size()), selectedIndex);
            // commit writes synchronously, so the value can be read back at once.
            editor.commit();
        }
    }

    final void setSingleColor(int color, int position) {
        String hexString = getHexString(color);
        BgItem bgItem = new BgItem();
        bgItem.setColor(hexString);
        collageView.setBackground(bgItem);
        // The background goes to both the view and the saver so the saved result matches the
        // screen.
        bitmapSaver.setBgItem(bgItem);
    }

    //padding
    private void setPaddingChange(int allPadding) {
        Logger.log("setPaddingChange");
        // Negative values and exactly 100 are ignored: no edited flag, no padding change and no
        // tracking.
        if (allPadding < 0) {
            return;
        }
        if (allPadding == 100) {
            return;
        }
        getSaveClickBean().setEdited(true);
        collageView.setAllpadding2(allPadding);
        AppConfig.getInstance().trackEvent("[Edit Menu Border] Padding " + allPadding);

    }

    private void initCollageListener() {
        collageView.setSelectedEditListener(new CollageView.SelectedEditListener() {
            @Override
            public void onSelectEdit(boolean isSet) {
                // A click that fails the debounce is dropped without hiding or showing any bar.
                if (isCanclick()) {
                    if (singlePicBar != null && singlePicBar.isShowing()) {
                        singlePicBar.hide();
                    } else {
                        if (isSet) {
                            adjustEnabled = false;
                            hidebgview();
                            hidepatternview();
                            showSinglePicBar(false);
                        } else {
                            hideSinglePicBar();
                        }
                    }
                }
            }
        });

        collageView.setCollageLoadingListener(new LoadingListener() {
            @Override
            public void startLoading() {
                // The progress view stays disabled for as long as the collage is loading.
                progressView.setEnabled(false);
            }

            @Override
            public void endLoading() {
                progressView.setEnabled(true);
            }
        });

        collageView.setOnTextStickerDoubleClick(new CollageOperationView.TextStickerDoubleClickListener() {
            @Override
            public void onTextStickerDoubleClick(DiyStickerItem item) {
                final StickerTextView stickerTextView = ((TextStickerContent) item.getSticker()).textView;
                if (stickerTextView != null) {
                    // Both text editors get a snapshot of the collage at its current width before
                    // the editor starts.
                    AddTextEditAct.bgBitmap = collageView.createBitmap(collageView.getWidth(), true);
                    AddTextView.bgBitmap = collageView.createBitmap(collageView.getWidth(), true);

                    final Intent intent = new Intent(QuickLiteTemplateActivity.this, AddTextActivity.class);
                    intent.putExtra("width", collageView.getWidth());
                    intent.putExtra("height", collageView.getHeight());
                    intent.putExtra("type", isSaving);
                    startActivity(intent);
                    overridePendingTransition(0, 0);

                    //适配textsticker旋转,缩放,移动
                    Matrix touchMatrix = item.getTouchMatrix();
                    float[] touchValues = new float[9];
                    touchMatrix.getValues(touchValues);

                    Matrix scaleMatrix = item.getScaleMatrix();
                    float[] scaleValues = new float[9];
                    scaleMatrix.getValues(scaleValues);

                    //移动数据设定点
                    stickerTextView.setScaleX(scaleValues[0]);
                    stickerTextView.setScaleY(scaleValues[4]);

                    // The added and subtracted terms cancel, so the translation ends up equal to
                    // the touch matrix translation.
                    stickerTextView.setTranslationX(stickerTextView.getTranslationX() + (touchValues[2] - stickerTextView.getTranslationX()));
                    stickerTextView.setTranslationY(stickerTextView.getTranslationY() + (touchValues[5] - stickerTextView.getTranslationY()));
                    //旋转
                    if (item.rotation == 0) {
                        stickerTextView.setRotation(stickerTextView.getRotation() + 0);
                    } else {
                        stickerTextView.setRotation(stickerTextView.getRotation() + item.rotation);
                    }

                    // The edit event goes out 200 ms after the editor activity is started,
                    // carrying the text view itself.
                    collageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> map = new HashMap<>();
                            map.put("type", "edit_text");
                            map.put("text_sticker", stickerTextView);
                            EventBus.getDefault().post(map);
                        }
                    }, 200);
                }
            }
        });

        collageView.setOnBlurBgChangeListener(new CollageOperationView.BlurBgChangeListener() {
            @Override
            public void onBlurBgChange(Bitmap bitmap) {
                Logger.log("onBlurBgChange");
            }
        });
    }

    //设置底栏UI展示
    private void initrec() {

        // The bottom icon view id depends on the mode, so isOnePic must be known before this runs.
        if (isOnePic) {
            iconView = (CollageIconView) findViewById(Ids.onepic_icon_view);
        } else {
            iconView = (CollageIconView) findViewById(Ids.collage_icon_view);
        }

    }

    //防止点击穿透
    private boolean isCanclick() {
        // Debounce: the first click passes and clears the flag. Further clicks fail until the flag
        // is set again 500 ms later.
        if (isVisibleEdge) {
            isVisibleEdge = false;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isVisibleEdge = true;
                }
            }, 500);
            return true;
        }
        return false;
    }

    private void openSticker() {
        Intent stickerIntent = new Intent(this, StickerActivity.class);
        startActivity(stickerIntent);
        clickFlag = true;
    }

    private void refreshIcoList(Boolean refreshScroll) {
        if (layoutList != null && imageUris != null && iconView != null) {
            // Requires the layouts, the images and the view; if any is missing, the list is left
            // as it was.
            iconView.setLayouts(layoutList, imageUris.size());
            if (refreshScroll) {
                iconView.resetScroll();
            }
            iconView.setSelected(selectedIndex);
        }
    }

    private void set_flip_mirror() {
        Bitmap bitmap = BitmapLoader.load(AppConfig.onePicSource);
        if (bitmap == null) {
            return;
        }
        bitmap.getWidth();
        bitmap.getHeight();
        Matrix matrix = new Matrix();
        if (flipped && isCropped) {
            matrix.postScale(-1, -1);
        } else if (flipped) {
            matrix.postScale(1, -1);
        } else if (isCropped) {
            matrix.postScale(-1, 1);
        }
    }

    private void restoreColorFramer() {
        // scaleMode is passed as the frame colour to both the crop helper and the collage view.
        alphaSeekBar.setProgress(sectionLine);
        getSaveClickBean().setEdited(true);
        cropHelper.setSelectedColor(scaleMode);
        collageView.setFramerColor(scaleMode);
        showframercolor();
    }

    private void selectstickerchange(boolean isHorizontal) {
        try {
            StickerInfo selectdiysticker;
            // A single picture on frame 0 is mirrored by building a new bitmap. Every other case
            // mirrors the sticker's matrix instead.
            if (isOnePic && frameIndex == 0) {
                // 单图未选框时直接翻转位图
                Matrix matrix = new Matrix();
                if (isHorizontal) {
                    matrix.setScale(-1, 1);
                } else {
                    matrix.setScale(1, -1);
                }
                selectdiysticker = collageView.getSelectdiysticker();
                Bitmap btp = ((ShadowBitmapSticker) selectdiysticker).getBitmap();
                Bitmap bitmapChange = Bitmap.createBitmap(btp, 0, 0, btp.getWidth(), btp.getHeight(), matrix, true);
                collageView.setonepicshow(bitmapChange);
                collageView.getSelectdiysticker().setBitmap(bitmapChange);
            } else {

                selectdiysticker = collageView.getSelectdiysticker();
                // In collage mode with nothing selected, nothing flips. In one-picture mode the
                // first diy sticker is used instead.
                if (selectdiysticker == null) {
                    if (!isOnePic) {
                        return;
                    } else {
                        selectdiysticker = (ShadowBitmapSticker) ((DiyStickerItem) collageView.getSurfaceView().getDiyStickers().get(0)).getSticker();
                    }
                }
                // setScale replaces every entry of the matrix with a pure mirror scale.
                Matrix matrix = selectdiysticker.getMatrix();
                if (isHorizontal) {
                    matrix.setScale(-1, 1);
                } else {
                    matrix.setScale(1, -1);
                }
                selectdiysticker.setMatrix(matrix);
                collageView.getSurfaceView().invalidate();
            }

            if (isOnePic) {
                set_flip_mirror();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //移除小红点
    private void removeRed(String positionLabel) {
        // The file name comes from the static savedPath. Writing false under the label marks that
        // red dot as seen before the dots are refreshed.
        SharedPreferences sp = getSharedPreferences("bottom_" + savedPath, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(positionLabel, false);
        editor.commit();
        collageHelper.refreshRedDots();
    }

    private void recyAppUriList(ArrayList<Uri> imageUris) {
        // The gallery receives a shallow copy, so later changes to this list do not reach it.
        GalleryActivity.selectedUris = (ArrayList<Uri>) imageUris.clone();
    }

    private void setimgs(final boolean refreshRange) {
        // A null or empty image list skips cropping, so no icon or layout data is built.
        if (imageUris == null || imageUris.size() == 0) {
            return;
        }


        //1.获取合适的裁剪尺寸
        int compressSize = getIconCollageCropSize(maxSize, imageUris.size());

        //2.开始裁剪图片
        ImageCropUtils.cropBitmaps(this, (List<Uri>) imageUris.clone(), compressSize, new MultiBitmapCropCallback() {
            @Override
            public void onMultiBitmapCropStart() {
                // 裁剪开始
            }

            @Override
            public void onMultiBitmapCropSuccess(List<Bitmap> bitmapList) {
                // true rebuilds the template list for the current image count. false wires up the
                // icon view and its click handling.
                if (refreshRange) {
                    // 获取正确的layout list
                    List<CollageTemplate> templateS = CollageLayoutProvider.getInstance(getApplication()).getTemplates(imageUris.size());
                    if (layoutList != null) {
                        layoutList.clear();
                    }

                    // The old list is cleared before being replaced, which also empties it for any
                    // view still holding that reference.
                    layoutList = new ArrayList<>();

                    ItemLayoutLoader itemLayoutLoader = new ItemLayoutLoader();
                    for (CollageTemplate template : templateS) {
                        // A new creator is made per template, while one loader is reused for all
                        // of them.
                        ItemLayoutCreator creator = new ItemLayoutCreator(getApplication(), getResources().getDimensionPixelOffset(Dimens.layout_icon_size));
                        itemLayoutLoader.load(template.getLayoutData(), creator);
                        LayoutItem layoutItem = creator.create();
                        layoutList.add(layoutItem);
                    }
                    // The preview bitmaps are kept only when the icon view exists.
                    if (iconView != null) {
                        iconView.setPreviewData(bitmapList, imageUris.size(), layoutList);
                        iconBitmaps = bitmapList;
                    }

                } else {

                    if (iconView == null) {
                        // The icon view is looked up on demand because reset() below needs it.
                        QuickLiteTemplateActivity.this.initrec();
                    }
                    iconView.reset();// 重置
                    // The listener is created once and reused on later calls.
                    if (layoutClickListener == null) {
                        QuickLiteTemplateActivity.this.layoutClickListener = new ClickPositionListener() {
                            @Override
                            public void onClickPosition(View v, final int position) {

                                // Clicking the current template does nothing and saves nothing.
                                if (selectedIndex == position) {
                                    return;
                                }

                                // The choice is cached before the click-allowed check, so it is
                                // saved even when the click is throttled.
                                NewTemplateCache.save(getApplicationContext(), imageUris.size(), position);

                                // The shadow is on only for a single image with a template below
                                // 17, and only in plain collage mode.
                                if (position < 17 && imageUris.size() == 1) {
                                    if (!isDiyMode && !isOnePic) {
                                        collageHelper.setShadowShow(true);
                                        collageView.setShadow(true);
                                    }
                                } else {
                                    if (!isDiyMode && !isOnePic) {
                                        collageHelper.setShadowShow(false);
                                        collageView.setShadow(false);
                                    }
                                }

                                if (AppConfig.isClickAllowed()) {
                                    iconView.setSelected(position);
                                    // selectedIndex still holds the previous template here,
                                    // because it is tested before being overwritten.
                                    if (imageUris.size() == 2 && selectedIndex > 42) {
                                        selectedIndex = position;
                                        collageView.lastTemplate = null;
                                        QuickLiteTemplateActivity.this.iniPuzzle(62);
                                    } else {
                                        selectedIndex = position;
                                        QuickLiteTemplateActivity.this.iniPuzzle(2);
                                    }

                                }
                                // Runs even when the click was not allowed, so the stored index
                                // may be unchanged.
                                setlocalvalue();
                                getSaveClickBean().setLayoutClicked(true);
                            }
                        };

                    }
                    iconView.setData(imageUris.size(), bitmapList, selectedIndex, layoutClickListener, layoutList);
                }
            }

            @Override
            public void onMultiBitmapCropFail() {
                // 裁剪失败
            }
        });
    }
}
