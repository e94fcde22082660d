/*
 * Runs the editor for one theme-based collage, taken from ChooseThemeManger's list at index
 * choosenum, and lets the user place photos, stickers and text on a ThemeDiyView. It has two
 * modes. When the theme has no slot list, isdiy stays true and photos are free ShadowBitmapSticker
 * items. When it has a slot list, isdiy is false and each photo fills a ThemeTouchBean slot drawn
 * by the touch view. onCreate runs init, which wires the views and sizes the canvas in setscale.
 * onStart then checks that the theme and frame files are present and calls initView once
 * themeStatus and frameStatus are both true. Edits start other activities with request codes 1, 2,
 * 113, 114 and 236, and onActivityResult applies each result to usebean or to the selected DIY
 * sticker. Bitmaps pass between screens through static fields such as AppHelper.tempBitmap,
 * SharedCutoutData and AppHelper.currentBitmap.
 */
package mobi.alriro.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.TextContent;
import midatix.github.com.base_libs.Utils.UriUtils;
import midatix.github.com.base_libs.Utils.ViewUtil;
import android.graphics.BitmapFactory;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.PendingState;
import midatix.github.com.base_libs.sticker.StickerListener;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.crop.BitmapCropCallback;
import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.crop.CropTask;
import midatix.github.com.base_libs.bean.NewBannerBean;
import base.lib.common.core.view.dialog.ConfirmDialog;
import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.download.ResourceManager;
import app.purchase.SubscriptionManager;
import app.service.DownloadListener;
import app.service.EventTracker;
import midatix.github.com.base_libs.config.ConfigHelper;
import midatix.github.com.base_libs.sticker2.StickerRes;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.sticker2.TextSticker;

import com.bumptech.glide.Glide;
import com.common.log.LogUtil;
import app.ads.loader.AdLoader;
import app.ads.listener.EmptyAdListener;
import com.example.module_adview_google.activity.AdFactory;
import com.example.module_gallery.GalleryActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.crop.CropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.suqarequicklite.share.QuickLiteShareDialogActivity;
import mobi.alriro.common.utils.UriBitmapItem;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.ShadowBitmapSticker;
import mobi.alriro.common.view.TextStickerInterface;
import mobi.alriro.common.view.theme.ThemeToolbarView;
import mobi.alriro.common.view.theme.ThemeDiyView;
import mobi.alriro.common.view.theme.ThemeTouchBean;
import mobi.alriro.common.view.theme.ThemeTouchView;
import mobi.alriro.common.widget.PulseCircleView;
import mobi.alriro.common.widget.TextStickerItem;
import mobi.alriro.common.widget.choosetheme.ChooseThemeManger;
import mobi.alriro.common.widget.choosetheme.ThemeBean;
import mobi.alriro.common.widget.choosetheme.ThemeStickerinfo;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.module_gpuimage.activity.QuickLiteAdjustFilterActivity;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.shared.SharedCutoutData;
import mobi.alriro.newsticker.shared.StickerRecorder;
import mobi.alriro.textsticker.instatetext.resource.FontInfo;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.edit.EditConfig;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;
import mobi.alriro.textsticker.newText.AddFontPathActvity;
import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.AddTextEditAct;
import mobi.alriro.textsticker.newText.view.AddTextView;
import mobi.alriro.textsticker.newText.view.StickerTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//diy 页的界面
public class ThemediyActivity extends BaseCollageActivity implements StickerListener, TextStickerInterface {

    /**
     * The canvas. Its touch view draws the theme slots and its surface view holds the stickers and
     * free photos. Assigned in initthemeview, which init calls before setscale reads its layout
     * params.
     */
    private ThemeDiyView themeDiyView;
    public View collage_ll;
    /**
     * In slot mode init fills this with one null per slot, so uriList.set(index, uri) in
     * onActivityResult finds an existing position. In DIY mode picked photos are appended, and the
     * swapcollage and delimg callbacks replace the whole list with the view's copy.
     */
    private ArrayList<Uri> uriList;
    /**
     * Created only when nothing is purchased and the user is not premium, so it can be null.
     * onDestroy checks it before destroy().
     */
    private AdLoader adBannerutil;

    private RelativeLayout adView;
    private View adParent;
    private View cr;
    /**
     * Read from the "isDiy" intent extra and false by default. It is separate from isdiy: it only
     * decides whether the surface view is hidden while the single-photo bar is shown.
     */
    private boolean mIsDiy;
    /**
     * Set by any non-null result intent and by each bottom-bar tap. When it is false, back closes
     * the screen without the confirm dialog.
     */
    private boolean isEdited = false;

    //底部的匹配框
    private RelativeLayout addrl;
    private View stickerll;
    private View textll;

    //圆点动画
    private PulseCircleView waveView;
    private ImageView addiv;
    private ImageView stickeriv;
    private ImageView textiv;

    private TextView addtv;
    private TextView stickertv;
    private TextView texttv;

    /**
     * The selected theme. Its getList() decides the mode, and its ratio, frame name and sticker
     * JSON drive setscale and initView.
     */
    private ThemeBean bean;

    public LinearLayout theme_bottom_bar;
    public RelativeLayout single_pic_bar;
    private ThemeToolbarView singleView;
    private RelativeLayout menuparent;
    /**
     * initView runs only when this and frameStatus are both true. onStart sets each flag at once
     * when no download is needed, or later from the matching download callback.
     */
    private boolean themeStatus = false;
    private boolean frameStatus = false;
    private View rlProgress;
    /**
     * Request code for picking a photo to add, or to fill the slot in usebean.
     */
    final int SIZE_PICK_fordiy = 1;
    /**
     * Request code for picking a photo that replaces the selected one.
     */
    final int ChangePic = 2;

    private AnimationDrawable drawable;
    /**
     * Set when the sticker picker opens. onResume's doSticker then reads the chosen stickers from
     * SharedCutoutData and clears the flag.
     */
    private boolean addStascker = false;

    final Handler handler = new Handler();
    private String tongji = "theme";

    /**
     * Gate used by isCanclick. It is false for 500 ms after a click passes.
     */
    boolean canclick = true;

    /**
     * StickerActivity is not started for a result. The chosen stickers come back through the
     * static SharedCutoutData, which doSticker reads in onResume because this flag is set here.
     */
    private void addsticker() {
        Intent intent = new Intent(this, StickerActivity.class);
        startActivity(intent);
        addStascker = true;
    }

    /**
     * Names containing "diy" are added as they are. Other names first log a Firebase event
     * carrying the theme prefix of the name. Any exception while building the event, such as a
     * name with no "_", is caught, so the sticker is still added.
     */
    private void addSticker(StickerRes data, float centerX, float centerY) {
        if (data.getName().contains("diy")) {
            themeDiyView.addBitmapSticker(data.getBitmap(), centerX, centerY);
        } else {

            try {
                Bundle bundle;
                String theme;
                if(data.getName().contains("stickers/")){
                    // Example: "stickers/abc_3.png" gives the text between the first "/" and the
                    // first "_", which is "abc". Without the folder, "abc_3.png" gives "abc" from
                    // index 0.
                    theme = data.getName().substring(data.getName().indexOf("/")+1,data.getName().indexOf("_"));
                }else{
                    theme = data.getName().substring(0,data.getName().indexOf("_"));
                }
                FirebaseAnalytics firebaseAnalytics = EventTracker.getAnalytics();
                bundle = new Bundle();
                bundle.putString("theme",theme);
                firebaseAnalytics.logEvent(EventTracker.stickerEvent, bundle);
            }catch (Exception e){
                e.printStackTrace();
            }

            AppHelper.getInstance().log("sticker - selected " + data.getName());

            // Two fixed names take their bitmap from StickerActivity's static state: the date
            // image, or the image for the chosen day. Every other name uses the resource's own
            // bitmap.
            if (data.getName().equals("stickers/foto_1.png")) {
                themeDiyView.addBitmapSticker(StickerActivity.DateBitmap, centerX, centerY);
            } else if (data.getName().equals("stickers/foto_2.png")) {
                themeDiyView.addBitmapSticker(data.getDayBitmap(StickerActivity.whitchday), centerX, centerY);
            } else {
                themeDiyView.addBitmapSticker(data.getBitmap(), centerX, centerY);
            }
        }
    }

    /**
     * Places a sticker at a random point. x lies in [80dp, 80dp + screenWidth − 200dp) and y lies
     * in [topHeight, topHeight + height). Example: a 1080 px screen at density 3 gives width 480,
     * so x is 240 to 719 px. Random.nextInt needs a positive bound, so the screen must be wider
     * than 200dp.
     */
    private void addSticker(StickerRes data) {
        // A null or recycled bitmap is skipped silently, so one bad cutout does not stop the
        // others in doSticker's loop.
        if (data.getBitmap() == null || data.getBitmap().isRecycled()) {
            return;
        } else {
            Random random = new Random();
            float width = DensityUtils.getScreenWidth(this) - DensityUtils.dipToPx(this, 200);
            float height;
            float topHeight;
            // Three vertical bands set the top offset and the range: small screens use 86dp and
            // 150dp, screens wider than 590dp use 135dp and 200dp, and all others use 95dp and
            // 200dp.
            if(AppHelper.isSmallScreen()){
                topHeight =  DensityUtils.dipToPx(this,86);
                height = DensityUtils.dipToPx(this , 150);
            }else{
                if(DensityUtils.getScreenWidth(this)>DensityUtils.dipToPx(this,590)){
                    topHeight =  DensityUtils.dipToPx(this,135);
                    height = DensityUtils.dipToPx(this , 200);
                }else{
                    topHeight = DensityUtils.dipToPx(this ,95);
                    height = DensityUtils.dipToPx(this , 200);
                }
            }

            float x = random.nextInt((int) width) + DensityUtils.dipToPx(this, 80);
            float y = random.nextInt((int) height) + topHeight;

            addSticker(data, x, y);
        }
    }

    /**
     * Adds and records every selected cutout key in order. Each key's item is looked up in
     * SharedCutoutData.stickerItems, which must hold every key in stickerKeys.
     */
    private void doSticker() {
        if (addStascker) {
            List<String> selected = SharedCutoutData.stickerKeys;
            if (selected != null && selected.size() > 0) {
                for (String path : selected) {
                    addSticker(SharedCutoutData.stickerItems.get(path));
                    StickerRecorder.getInstance(this).record(SharedCutoutData.stickerItems.get(path));
                }
            }
            // Both shared fields and the flag are cleared even when nothing was selected, so a
            // later onResume cannot add the same stickers again.
            SharedCutoutData.stickerKeys = null;
            SharedCutoutData.stickerItems = null;
            addStascker = false;
        }
    }

    /**
     * Any non-null result intent marks the screen edited, whatever its result code. A cancelled
     * pick usually returns a null intent and exits at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (intent == null) {
            return;
        } else {
            isEdited = true;
            // The add and fill request does not check resultCode; a non-null intent is enough.
            if (requestCode == SIZE_PICK_fordiy) {
                Uri uri;
                try {
                    // Content URIs are copied to a file through UriUtils and turned into file
                    // URIs. If getData() is null or the copy fails, the catch shows the "no image"
                    // toast and stops.
                    if (intent.getData().toString().contains("content")) {
                        File file = UriUtils.toFile(this, intent.getData());
                        uri = Uri.fromFile(file);
                    } else {
                        uri = intent.getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.noimg, Toast.LENGTH_SHORT).show();
                    return;
                }


                // A URI the gallery module cannot open gets its own toast, and nothing is added.
                if(!GalleryActivity.canOpenUri(uri)){
                    Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (uri != null) {
                    // A slot was tapped. The URI goes into that slot's index in uriList and into
                    // the slot's callback. CropTask then decodes the image at the canvas size, and
                    // its callback sets the slot bitmap and redraws the touch view.
                    if (usebean != null) {
                        try {
                            if (uriList == null) {
                                uriList = new ArrayList<>();
                            }
                            LogUtil.log("" + usebean.getCallback().getIndex());
                            uriList.set(usebean.getCallback().getIndex(), uri);
                            usebean.getCallback().setUri(uri);
                            usebean.getCallback().setBitSize(themeDiyView.getSize());

                            CropTask cropTask = new CropTask();

                            cropTask.setUriSource(this, uri, themeDiyView.getSize());
                            cropTask.setListener(new BitmapCropCallback() {
                                @Override
                                public void onBitmapCropFinish(Bitmap bitmap) {
                                    usebean.setBitmap(bitmap, true);
                                    themeDiyView.getTouchview().invalidate();
                                }
                            });
                            cropTask.start();

                        } catch (Exception e) {
                            e.printStackTrace();
                            showerror();
                        }

                    } else {
                        if (uriList == null) {
                            uriList = new ArrayList<>();
                        }
                        uriList.add(uri);
                        themeDiyView.setUriList(uriList);
                    }
                } else {
                    showerror();
                }

            } else if (requestCode == 236 && resultCode == RESULT_OK) {//选择了字体
                LogUtil.log();
                int index = intent.getIntExtra("num", 1);
                instaTextView.setFontIndex(index);

            } else if (requestCode == ChangePic && resultCode == RESULT_OK) {
                final Uri uri = intent.getData();
                if (uri != null) {
                    CropTask cropTask = new CropTask();
                    cropTask.setUriSource(this, uri, themeDiyView.getSize());
                    cropTask.setListener(new BitmapCropCallback() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            if (bitmap == null) {
                                return;
                            }
                            if (isdiy) {
                                ShadowBitmapSticker selectdiysticker = themeDiyView.getSelectdiysticker();
                                if (selectdiysticker == null) {
                                    showerror();
                                    return;
                                }

                                //处理居中，diy的情况下
                                int dx = ((selectdiysticker.getWidth() - bitmap.getWidth()) / 2);
                                int dy = ((selectdiysticker.getHeight() - bitmap.getHeight()) / 2);
                                selectdiysticker.setBitmap(bitmap);
                                selectdiysticker.getShadowConfig().setUri(uri);
                                if (dx != 0 || dy != 0) {
                                    selectdiysticker.translate(true, dx, dy);
                                    themeDiyView.resetSelectedDiySticker();
                                }

                                themeDiyView.getSurfaceView().invalidate();

                            } else {
                                if (usebean != null) {
                                    usebean.setBitmap(bitmap, true);
                                    usebean.getCallback().setUri(uri);

                                    themeDiyView.getTouchview().invalidate();
                                }
                            }
                        }
                    });
                    cropTask.start();
                } else {
                    showerror();
                }
            } else if (requestCode == 114 && resultCode == RESULT_OK) {
                Bitmap bitmap = BitmapLoader.load(AppHelper.adjustPicFileName);
                if (isdiy) {
                    ShadowBitmapSticker selectdiysticker = themeDiyView.getSelectdiysticker();
                    if (selectdiysticker != null) {
                        //处理居中，diy的情况下
                        int dx = ((selectdiysticker.getWidth() - bitmap.getWidth()) / 2);
                        int dy = ((selectdiysticker.getHeight() - bitmap.getHeight()) / 2);
                        selectdiysticker.setBitmap(bitmap);
                        if (dx != 0 || dy != 0) {
                            selectdiysticker.translate(true, dx, dy);
                            themeDiyView.resetSelectedDiySticker();
                        }
                        // The Rect and the Path are copied with new Rect and new Path, so a later
                        // crop that changes CropImageView's statics does not change the stored
                        // values.
                        selectdiysticker.getShadowConfig().setCropRect(new Rect(CropImageView.cropRect));
                        if (CropImageView.cropPath != null) {
                            selectdiysticker.getShadowConfig().setCropPath(new Path(CropImageView.cropPath));
                        } else {
                            // In DIY mode a null crop path clears any earlier path, so an old
                            // shape is not applied to a plain rectangle crop.
                            themeDiyView.getSelectdiysticker().getShadowConfig().setCropPath(null);
                        }


                        themeDiyView.getSurfaceView().invalidate();
                    } else {
                        showerror();
                    }
                } else {
                    if (usebean != null) {
                        usebean.setBitmap(bitmap, true);
                        usebean.getCallback().setCropRect(new Rect(CropImageView.cropRect));
                        if (CropImageView.cropPath != null) {
                            usebean.getCallback().setCropPath(new Path(CropImageView.cropPath));
                        }

                        themeDiyView.getTouchview().invalidate();
                    } else {
                        showerror();
                    }
                }
            } else if (requestCode == 113 && resultCode == RESULT_OK) {
                Bitmap bitmap = BitmapLoader.load(AppHelper.adjustPicFileName);
                bitmap = getOnepiccropandflip(bitmap);
                getBitwithuri().setGpuImage(QuickLiteAdjustFilterActivity.filterSettings);
                QuickLiteAdjustFilterActivity.filterSettings = null;
                if (isdiy) {
                    themeDiyView.getSelectdiysticker().setBitmap(bitmap);
                    themeDiyView.getSelectdiysticker().getShadowConfig().setBitmap(bitmap);
                    themeDiyView.getSurfaceView().invalidate();
                } else {
                    usebean.setBitmap(bitmap, false);
                    themeDiyView.getTouchview().invalidate();
                }
            }
            // Drops the static bitmap handed to CropActivity or the filter screen, so it is not
            // kept after any result.
            AppHelper.tempBitmap = null;
        }
    }

    /**
     * Rebuilds the edited look from an unedited bitmap. It applies the item's crop bounds and path
     * when bounds exist, then one matrix for the saved flags. Without a selected item it returns
     * the input unchanged.
     */
    public Bitmap getOnepiccropandflip(Bitmap oldbit) {
        UriBitmapItem bitwithuri = getBitwithuri();
        if (bitwithuri == null) {
            return oldbit;
        }
        Bitmap bitmap = oldbit;
        if (bitwithuri.getBounds() != null) {
            bitmap = CropImageView.applyCrop(oldbit, this.getApplicationContext(),
                    bitwithuri.getBounds(),
                    bitwithuri.getCropPath());
        }

        // isEmpty() is read as the horizontal mirror flag and isFlipped() as the vertical one.
        // mirrororflip keeps them through flipHorizontal and flipVertical.
        boolean mirrored = bitwithuri.isEmpty();
        boolean flipped = bitwithuri.isFlipped();
        if (mirrored || flipped) {
            Matrix matrix = new Matrix();
            // Both flags give scale(−1, −1), a 180° turn. Flip only gives (1, −1), and mirror only
            // gives (−1, 1).
            if (flipped && mirrored) {
                matrix.postScale(-1, -1);
            } else if (flipped && !mirrored) {
                matrix.postScale(1, -1);
            } else if (!flipped && mirrored) {
                matrix.postScale(-1, 1);
            }
            // createBitmap with a matrix returns a new bitmap of the full source area with the
            // scale applied, and filtering is on.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * With 9 or more photos the add is refused. The toast takes the shared "more than 20" string
     * and replaces "20" with "9" to show this screen's limit.
     */
    private void addimg() {
        if (uriList != null && uriList.size() > 8) {
            String toast = getResources().getString(R.string.selectmorethan20);
            if (toast.contains("20")) {
                toast = toast.replace("20", "9");
            }
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        } else {
            choosepic(SIZE_PICK_fordiy);
        }
    }

    private void replace() {
        choosepic(ChangePic);
    }

    //点击之后回调的对象
    ThemeTouchBean usebean;

    /**
     * The sticker layout is read from the theme's JSON list. An online theme is loaded
     * from the theme cache folder "/.theme/<id>/<path>". Otherwise the images come from assets.
     */
    private void addthemesticker(boolean online) {
        String json = bean.getStickerinfo();
        Gson gson = new Gson();
        // Parsed as a list of ThemeStickerinfo holding each item's path, size, position and
        // rotation. initView calls this only when the JSON is not empty.
        ArrayList<ThemeStickerinfo> stickerinfos = gson.fromJson(json, new TypeToken<ArrayList<ThemeStickerinfo>>() {
        }.getType());
        for (ThemeStickerinfo info : stickerinfos) {
            Bitmap bitmap;
            if (online) {
                bitmap = BitmapFactory.decodeFile(
                        DownloadManager.getDirectory("/.theme/") + File.separator + bean.getId() + "/" + info.getPath());
            } else {
                bitmap = BitmapScaler.getAssetBitmap(getResources(), info.getPath());
            }
            // Each image is placed with the theme's own width, height, left, top and rotation
            // values, with no scaling here.
            themeDiyView.addPositionedBitmap(bitmap,
                    info.getW(), info.getH(), info.getLeft(), info.getTop(), info.getRoate());
        }
        // Refreshes the surface once after all items are added.
        themeDiyView.getSurfaceView().refresh();
    }

    /**
     * Builds the canvas at most once. nocreate is cleared partway through, so a later onStart or
     * download callback skips the body. It needs scale from setscale, which init sets in onCreate
     * before onStart calls this.
     */
    public void initView() {
        if (nocreate) {

            // The add and loading placeholders are static on ThemeTouchBean. They load only when
            // the tile bitmap is missing, so later openings reuse them.
            if (ThemeTouchBean.tileBitmap == null) {
                ThemeTouchBean.defaultBitmap = BitmapScaler.getAssetBitmap(getResources(), "theme/util/add.png");
                ThemeTouchBean.setTileBitmap(BitmapScaler.getAssetBitmap(getResources(), "theme/util/load.jpg"));
            }

            ArrayList<ThemeTouchBean> list = bean.getList();

            if (list != null) {
                for (ThemeTouchBean bean : list) {
                    // Each slot's layout is scaled by the same factor as the canvas width.
                    // Example: scale 0.8 shrinks every slot to 80%.
                    bean.updateLayout(scale);
                }
            }
            themeDiyView.applyTheme(bean, bean.getRownum(), bean.getId());
            // Slot mode only: the touch view gets the slot list and a callback that records the
            // tapped slot in usebean.
            if (!isdiy) {

                LogUtil.log();
                themeDiyView.setThemeTouchList(bean.getList());
                themeDiyView.getTouchview().setOntouch(new ThemeTouchView.TouchCallback() {
                    @Override
                    public void addpic(ThemeTouchBean bean) {
                        usebean = bean;
                        addimg();
                    }

                    @Override
                    public void showchoose(final ThemeTouchBean bean) {
                        usebean = bean;
                        if (single_pic_bar.getVisibility() == View.GONE) {

                            int index = 0;
                            for (ThemeTouchBean slot : ThemediyActivity.this.bean.getList()) {
                                LogUtil.log("当前选择 " + themeDiyView.getTouchview().getNowSelect());
                                if (themeDiyView.getTouchview().getNowSelect() == index) {
                                    slot.setShowMask(false);
                                } else {
                                    slot.setShowMask(true);
                                }
                                index++;
                            }
                            themeDiyView.getTouchview().invalidate();

                            showsingmenu();
                        } else {
                            hidesingmenu();
                        }
                    }
                });
            }
            // Cleared before the frame and theme stickers are added, so a repeat call cannot add
            // them twice.
            nocreate = false;

            if (bean.getFramerName() != null) {
                themeDiyView.setbiankuang(bean.getFramerName());
            }
            if (!TextUtils.isEmpty(bean.getStickerinfo())) {
                addthemesticker(bean.isOnline());
            }

            // Labels are set again after the canvas is built; onStart also sets them on every
            // start.
            addtv.setText(R.string.bottom_11addimg);
            stickertv.setText(R.string.bottom_5sticker);
            texttv.setText(R.string.bottom_6font);

        }

    }

    /**
     * Wires the screen in an order that matters. isdiy is set from the theme's list before
     * setbottommenu and initsingle read it. initthemeview assigns themeDiyView before setscale
     * reads its layout params.
     */
    private void init() {
        cr = findViewById(R.id.cr);
        // Waits 500 ms so the cr view has been laid out. getHeight() is 0 before layout, and that
        // value would go into EditConfig.crHeight.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    EditConfig.crHeight = cr.getHeight();
                    LogUtil.log("" + EditConfig.crHeight);
            }
        },500);

        bean = ChooseThemeManger.getInstance().getList().get(ChooseThemeManger.choosenum);
        LogUtil.log("bean " + bean);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dosave();
            }
        });

        rootLayout = (FrameLayout) findViewById(R.id.rootlayout);

        menuparent = (RelativeLayout) findViewById(R.id.menuparent);
        collage_ll = findViewById(R.id.collage_ll);
        rlProgress = findViewById(R.id.rl_progress);

        // No slot list means DIY mode: an empty list of initial capacity 8 that grows as photos
        // are picked.
        if (bean.getList() == null) {
            uriList = new ArrayList<>(8);
        } else {
            // One null placeholder per slot keeps uriList's indices equal to the slot indices used
            // by set() in onActivityResult.
            isdiy = false;
            uriList = new ArrayList<>();
            for (int i = 0; i < bean.getList().size(); i++) {
                uriList.add(null);
            }
        }


        findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        theme_bottom_bar = (LinearLayout) findViewById(R.id.theme_bottom_bar);
        single_pic_bar = (RelativeLayout) findViewById(R.id.single_pic_bar);

        setbottommenu();
        //进行初始化操作
        initsingle();

        initthemeview();


        //需要使用模板中主题的占比
        setscale();
        // Tapping the collage area closes an open single-photo bar.
        collage_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (single_pic_bar.getVisibility() == View.VISIBLE) {
                    hidesingmenu();
                }
            }
        });
    }

    /**
     * Both ad keys come from remote config. On error the ad container is hidden; when a view is
     * attached it replaces the container's contents.
     */
    private void initAd() {
        if (!SubscriptionManager.isAnyPurchased(AppHelper.appContext) && !AppHelper.isPremium) {
            Map<String, Object> map = new HashMap<>();
            map.put("GoogleNative", getKey(0));
            map.put("GoogleAdaptive", getKey(1));
            adBannerutil = new AdLoader(this, map, new EmptyAdListener() {
                @Override
                public void onError(int code) {
                    hideAd();
                }

                @Override
                public void onViewAttached(View adView1) {
                    addView(adView1);
                }
            });
        }
    }

    // 取广告位的远程配置 key
    private String getKey(int type) {
        switch (type) {
            case 0:
                return ConfigHelper.getInstance().getValue("nativebanner_edit_theme");
            case 1:
                return ConfigHelper.getInstance().getValue("editBannerkey_theme");
            default:
                return ConfigHelper.getInstance().getValue("editBannerkey_theme");
        }
    }

    /**
     * The preference is true until endtouch writes false, so the pulse shows only until the add
     * button is first tapped.
     */
    private boolean hastouch() {
        SharedPreferences sp = getSharedPreferences(themeinfo, Context.MODE_PRIVATE);
        hastouch = sp.getBoolean(themeinfo, true);
        return hastouch;
    }

    /**
     * commit() writes at once, so the hint does not come back if the app is killed right after.
     * The pulse view is then removed and cleared.
     */
    private void endtouch() {
        SharedPreferences sp = getSharedPreferences(themeinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(themeinfo, false);
        editor.commit();

        if (waveView != null) {
            addrl.removeView(waveView);
        }
        waveView = null;

    }

    private boolean hastouch = true;

    private String themeinfo = "themeinfo";

    /**
     * Wires the canvas callbacks. The DIY listener keeps uriList equal to the view's list after
     * swaps and deletes, so the 9-photo check in addimg counts only photos that remain.
     */
    private void initthemeview() {
        themeDiyView = (ThemeDiyView) findViewById(R.id.collage_operation);
        //点击回调，单张图，diy使用
        themeDiyView.setClickDiyEditor(new CollageOperationView.DiyEditorListener() {

            @Override
            public void ClickEditor(ShadowBitmapSticker ds) {
                LogUtil.log();
                if (single_pic_bar.getVisibility() == View.GONE) {
                    showsingmenu();
                } else {
                    hidesingmenu();
                }
            }


            @Override
            public void swapcollage(ArrayList<Uri> list) {
                uriList = list;
            }

            @Override
            public void delimg(ArrayList<Uri> list) {
                uriList = list;
            }

            public void onlogtouch() {
            }

            @Override
            public void updatesingle() {
            }

            @Override
            public void endloaddiy() {
            }

            // Only DIY mode closes the bar here. In slot mode the bar is closed by the touch
            // callback or by other taps.
            @Override
            public void hidesingle() {
                // 底部工具栏切换至主菜单
                if (single_pic_bar.getVisibility() == View.VISIBLE && isdiy) {
                    hidesingmenu();
                }
            }
        });

        themeDiyView.setTextStickerInterface(this);
        // Double-tapping a text sticker reopens the text editor. Two rendered copies of the canvas
        // become its backgrounds, and the sticker's StickerTextView takes the sticker's scale,
        // translation and rotation before the edit event is sent.
        themeDiyView.setOnTextStickerDoubleClick(new ThemeDiyView.TextStickerListener() {
            @Override
            public void onTextStickerDoubleClick(StickerItem sticker) {
                AddTextEditAct.sourceBitmap = themeDiyView.createResultBitmap(true);
                AddTextView.bgBitmap = themeDiyView.createResultBitmap(true);

                Intent intent = new Intent(ThemediyActivity.this, AddTextActivity.class);
                intent.putExtra("width", themeDiyView.getSurfaceFramer().getWidth());
                intent.putExtra("height", themeDiyView.getSurfaceFramer().getHeight());
                startActivity(intent);
                overridePendingTransition(0, 0);

                TextStickerItem textItem = (TextStickerItem) sticker.getSticker();
                StickerTextView strokeTextView = textItem.textView;
                LogUtil.log("getTranslationX() =" + strokeTextView.getTranslationX());
                LogUtil.log("getTranslationY() =" + strokeTextView.getTranslationY());
                float[] currentMatrixValues = new float[9];
                Matrix matrix = sticker.getTranslateTotal();
                matrix.getValues(currentMatrixValues);
                Matrix scaleMatrix = sticker.getScaleTotal();
                float[] initMatrixValues = new float[9];
                scaleMatrix.getValues(initMatrixValues);
                strokeTextView.setScaleX(initMatrixValues[Matrix.MSCALE_X]);
                strokeTextView.setScaleY(initMatrixValues[Matrix.MSCALE_Y]);
                // t + (m − t) equals m, so the translation is set to the sticker matrix's
                // translate values.
                strokeTextView.setTranslationX(strokeTextView.getTranslationX() + (currentMatrixValues[Matrix.MTRANS_X] - strokeTextView.getTranslationX()));
                strokeTextView.setTranslationY(strokeTextView.getTranslationY() + (currentMatrixValues[Matrix.MTRANS_Y] - strokeTextView.getTranslationY()));
                strokeTextView.setRotation(sticker.getRotation());
                // The edit event is posted 200 ms later, after the editor activity has been
                // started, and carries the same StickerTextView object.
                themeDiyView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "edit_text");
                        map.put("text_sticker", strokeTextView);
                        EventBus.getDefault().post(map);
                    }
                },200);
            }
        });
    }

    // 500ms 内只允许一次点击
    private boolean isCanclick() {
        if (canclick) {
            canclick = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclick = true;
                }
            }, 500);
            return true;
        }
        return false;
    }

    /**
     * The open inline text editor overlay, or null. onResume and updateList refresh it when fonts
     * change.
     */
    InstaTextView instaTextView;

    @Override
    public void editTextSticker(final TextContent content) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(ThemediyActivity.this, true);
                instaTextView.setFinishEditTextCall(new InstaTextView.TextEditCallback() {


                    public void closeInstaTextView() {
                        rootLayout.removeView(instaTextView);
                    }

                    // When editing ends, the overlay is removed and the stickers redrawn. If the
                    // selected text sticker has empty text, its selection is released.
                    @Override
                    public void findshEditing() {
                        rootLayout.removeView(instaTextView);
                        themeDiyView.refreshSticker();
                        instaTextView = null;

                        TextSticker textsticker = themeDiyView.getselectsticker();
                        if (textsticker == null)
                            return;
                        //用户没有输入文字，删除
                        if (TextUtils.isEmpty(textsticker.getTextContent().getText())) {
                            themeDiyView.getSurfaceView().releaseSelection();
                        }
                    }

                    @Override
                    public void startEditing() {

                    }

                    @Override
                    public void addfont() {
                        addfonts();
                    }
                });
                rootLayout.addView(instaTextView);
                instaTextView.setTextContent(content);
                instaTextView.getShowTextView().setStickerCanvasView(themeDiyView.getSurfaceView());

                themeDiyView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Swaps the main bar for the single-photo bar. When the intent did not ask for DIY, the
     * sticker surface is also hidden and its editing suspended while a photo is edited.
     */
    private void showsingmenu() {
        AnimUtils.animShow(single_pic_bar, handler);
        AnimUtils.hideWithHandler(theme_bottom_bar, handler);
        if (!mIsDiy) {
            themeDiyView.getSurfaceView().setVisibility(View.GONE);
            themeDiyView.getSurfaceView().suspendEditing();
            themeDiyView.getSurfaceView().invalidate();
        }
    }

    private FrameLayout rootLayout;

    /**
     * Always clears every slot mask. The bars swap back, and the surface is restored, only when
     * the single-photo bar is showing.
     */
    private void hidesingmenu() {

        ArrayList<ThemeTouchBean> themeTouchBeen = bean.getList();
        if (themeTouchBeen != null) {
            for (ThemeTouchBean slot : themeTouchBeen) {
                slot.setShowMask(false);
            }
            themeDiyView.getTouchview().invalidate();
        }
        if (single_pic_bar.getVisibility() == View.VISIBLE) {
            AnimUtils.animShow(theme_bottom_bar, handler);
            AnimUtils.hideWithHandler(single_pic_bar, handler);
            if (!mIsDiy) {
                themeDiyView.getSurfaceView().setVisibility(View.VISIBLE);
                themeDiyView.getSurfaceView().restoreEditing();
                themeDiyView.getSurfaceView().invalidate();
            }
        }
    }

    /**
     * Fills single_pic_bar with the toolbar. Crop works only in DIY mode, and its button is hidden
     * for slot themes. Mirror passes true for a horizontal mirror and flip passes false for a
     * vertical one.
     */
    private void initsingle() {
        //添加单张图的视图
        singleView = new ThemeToolbarView(this);
        singleView.getBtn_replace().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replace();
            }
        });

        singleView.getBtn_adjust().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjust();
            }
        });

        if (isdiy) {
            singleView.getBtn_crop().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    crop();
                }
            });
        } else {
            singleView.getBtn_crop().setVisibility(View.GONE);
        }


        singleView.getBtn_mirror().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mirrororflip(true);
            }
        });

        singleView.getBtn_flip().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mirrororflip(false);
            }
        });

        single_pic_bar.addView(singleView);
    }

    /**
     * Sends the current bitmap to CropActivity through AppHelper.tempBitmap and closes the bar.
     * The result comes back as request 114. With no target it shows an error toast and starts
     * nothing.
     */
    private void crop() {
        if (isdiy) {
            ShadowBitmapSticker selectdiysticker = themeDiyView.getSelectdiysticker();
            if (selectdiysticker == null) {
                showerror();
                return;
            }

            AppHelper.tempBitmap = selectdiysticker.getBitmap();
            hidesingmenu();
        } else {
            if (usebean == null) {
                showerror();
                return;
            }
            AppHelper.tempBitmap = usebean.getBitmap();
            hidesingmenu();
        }
        Intent in = new Intent(getApplicationContext(), CropActivity.class);
        startActivityForResult(in, 114);
    }

    /**
     * Returns the edit record of the current target: the selected sticker's shadow config in DIY
     * mode, or the tapped slot's callback in slot mode. With no target it shows an error toast and
     * returns null.
     */
    private UriBitmapItem getBitwithuri() {
        UriBitmapItem bit = null;
        if (isdiy) {
            ShadowBitmapSticker selectdiysticker = themeDiyView.getSelectdiysticker();
            if (selectdiysticker != null) {
                bit = selectdiysticker.getShadowConfig();
            } else {
                showerror();
                return null;
            }
        } else {
            if (usebean != null) {
                bit = usebean.getCallback();
            } else {
                showerror();
                return null;
            }
        }
        return bit;
    }

    /**
     * Decodes the target's original URI at its stored padding size, hands the bitmap and its saved
     * filter settings to the adjust screen through statics, and waits for request 113. The crop
     * and flips are applied again there.
     */
    private void adjust() {
        final UriBitmapItem bitwithuri = getBitwithuri();
        if (bitwithuri == null) {
            return;
        }

        CropTask cropTask = new CropTask();
        cropTask.setUriSource(getApplicationContext(), bitwithuri.getUri(), bitwithuri.getPadding());
        cropTask.setListener(new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                AppHelper.tempBitmap = bitmap;
                QuickLiteAdjustFilterActivity.filterSettings = bitwithuri.getGpuImage();
                Intent i = new Intent(getApplicationContext(), QuickLiteAdjustFilterActivity.class);
                startActivityForResult(i, 113);
                hidesingmenu();
            }
        });
        cropTask.start();
    }

    /**
     * Finds and wires the bottom bar. Every button marks the screen edited. The add button appears
     * only in DIY mode, and its pulse appears only until the first tap.
     */
    private void setbottommenu() {
        adParent = findViewById(R.id.ad_parent);
        adView = (RelativeLayout) findViewById(R.id.adView);
        addrl = (RelativeLayout) findViewById(R.id.addrl);
        stickerll = findViewById(R.id.stickerll);
        textll = findViewById(R.id.textll);
        addiv = (ImageView) findViewById(R.id.addiv);
        stickeriv = (ImageView) findViewById(R.id.stickeriv);
        textiv = (ImageView) findViewById(R.id.textiv);
        addtv = (TextView) findViewById(R.id.addtv);
        stickertv = (TextView) findViewById(R.id.stickertv);
        texttv = (TextView) findViewById(R.id.texttv);


        addrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdited = true;
                if (hastouch) {
                    endtouch();
                }
                addimg();
            }
        });

        stickerll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdited = true;
                addsticker();
            }
        });

        textll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdited = true;
                addwatermark();
            }
        });

        Glide.with(this).load(R.drawable.img_sticker).into(stickeriv);
        Glide.with(this).load(R.drawable.img_font).into(textiv);
        ViewUtil.adjustView(stickerll);
        ViewUtil.adjustView(textll);

        // Slot themes hide the add button because photos enter by tapping empty slots.
        if (!isdiy) {
            addrl.setVisibility(View.GONE);
            addiv.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(R.drawable.img_del).into(addiv);
            ViewUtil.adjustView(addrl);
            if (hastouch()) {
                addwave();
            }
        }
    }

    /**
     * Opens the text editor over a rendered canvas. The two static backgrounds are separate
     * createResultBitmap calls, and the canvas size is passed as extras.
     */
    private void addwatermark() {
        AddTextEditAct.sourceBitmap = themeDiyView.createResultBitmap(true);
        AddTextView.bgBitmap = themeDiyView.createResultBitmap(true);
        Intent intent = new Intent(this, AddTextEditAct.class);
        intent.putExtra("width", themeDiyView.getSurfaceFramer().getWidth());
        intent.putExtra("height", themeDiyView.getSurfaceFramer().getHeight());
        intent.putExtra("isSnap", false);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Font picker, with request code 236 handled in onActivityResult.
     */
    private void addfonts() {
        Intent intent = new Intent(this, AddFontPathActvity.class);
        startActivityForResult(intent, 236);
    }


    /**
     * Added at index 0 so the pulse draws behind the button's icon and label.
     */
    private void addwave() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        waveView = new PulseCircleView(this);
        waveView.setLayoutParams(param);
        waveView.setcolor(Color.parseColor("#99ffffff"));
        addrl.addView(waveView, 0);
    }

    /**
     * Opens the gallery for one image. If no app can handle ACTION_PICK, nothing happens, and the
     * request code is never answered.
     */
    private void choosepic(int size) {

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, size);
        }
    }

    //放大倍数
    private float scale = 1;

    /**
     * The canvas width is baseSize * 360, and the height left over is the screen height minus
     * baseSize * 150. Bili 2 is 3:4 (height = 4/3 width), 3 is 4:5, and anything else is square.
     */
    private void setscale() {
        float baseSize = FotoCollageApplication.scale;
        float sw = baseSize * 360.0F;
        float sh = DensityUtils.getScreenHeight(this) - baseSize * 150;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) themeDiyView.getLayoutParams();
        int radio = bean.getBili();

        float height;
        float width;

        switch (radio) {
            case ThemeBean.RATIO_3X4:
                height = sw * (4f / 3);
                width = sw;
                break;
            case ThemeBean.RATIO_4X5:
                height = sw * (5f / 4);
                width = sw;
                break;
            default:
                height = sw;
                width = sw;
                break;
        }
        //放不下的情况下绝对高度与最大高度之比
        if (height > sh) {
            float nr = height / sw;
            width = sh / nr;
            height = sh;
        }
        scale = width / (baseSize * 360.0F);
        // The view always takes the full available height. The drawing area inside it gets width
        // × height.
        layoutParams.height = (int) sh;

        themeDiyView.setLayoutParams(layoutParams);

        // ScreenScale keeps the largest display area as static values, and create() is then called
        // with this context.
        ScreenScale.maxShowWidth = width;
        ScreenScale.maxShowHeight = sh;
        ScreenScale.create(this);

        themeDiyView.setViewSize(width, height);
    }

    /**
     * Applies a one-axis flip matrix to the selected sticker or slot and redraws. It then toggles
     * the matching flag on the edit record, so getOnepiccropandflip can apply the same flip again
     * after an adjust.
     */
    private void mirrororflip(boolean mirror) {
        //flip
        Matrix matrix = new Matrix();
        if (mirror) {
            matrix.setScale(-1, 1);
        } else {
            matrix.setScale(1, -1);
        }

        if (isdiy) {
            ShadowBitmapSticker selectdiysticker = themeDiyView.getSelectdiysticker();
            if (selectdiysticker != null) {
                selectdiysticker.applyMatrix(matrix);
                themeDiyView.getSurfaceView().invalidate();
            } else {
                showerror();
            }
        } else {
            if (usebean != null) {
                usebean.applyMatrix(matrix);
                themeDiyView.getTouchview().invalidate();
            } else {
                showerror();
            }
        }


        final UriBitmapItem bw = getBitwithuri();
        if (bw != null) {
            if (mirror) {
                bw.flipHorizontal();
            } else {
                bw.flipVertical();
            }
        }
    }

    /**
     * Shared error toast for actions that have no selected photo or sticker.
     */
    @Override
    public void showerror() {
        String toast = getString(R.string.errortoast);
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the single-photo bar and clears slot masks before the canvas is rendered.
     */
    private void dosave() {
        hidesingmenu();
        Intent intent = new Intent(this, QuickLiteShareDialogActivity.class);
        // Drops any earlier result before the new one is rendered into the same static.
        if (AppHelper.currentBitmap != null && !AppHelper.currentBitmap.isRecycled()) {
            AppHelper.currentBitmap = null;
        }

        // The result reaches the share dialog through the static AppHelper.currentBitmap. If it cannot
        // be created, a toast is shown and this screen closes.
        AppHelper.currentBitmap = themeDiyView.createResultBitmap(false);
        if (AppHelper.currentBitmap == null) {
            Toast.makeText(AppHelper.appContext, getText(R.string.warning_failed_save), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            startActivity(intent);
        }
    }

    /**
     * true means free DIY placement. init sets it to false when the theme has a slot list, before
     * anything reads it.
     */
    private boolean isdiy = true;

    /**
     * Sets the window colours and registers for EventBus before init, so edit events can arrive as
     * soon as the canvas exists. The interstitial starts 1 s later, and only for users who have
     * not paid, on devices that are not low-memory or run API 19 or later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themediy);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // On notched screens the root is pushed down by the status bar height, so the top bar is
        // not under the cutout.
        if(NotchUtils.hasNotch(this)) {
            findViewById(R.id.rootlayout).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        EventBus.getDefault().register(this);

        // Set here and in onResume so ResourceManager uses this activity while it is shown.
        // onDestroy clears it only if it still points here.
        ResourceManager.fallbackContext = this;
        mIsDiy = getIntent().getBooleanExtra("isDiy", false);

        hideSystemUI();

        init();
        initAd();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!FotoCollageApplication.lowMemoryDevice || Build.VERSION.SDK_INT >= 19) {
                    if (!SubscriptionManager.isAnyPurchased(ThemediyActivity.this) && !AppHelper.isPremium) {
                        AdFactory.initInterstitial(ThemediyActivity.this,"ca-app-pub-0000000000000000~0000000000", "ca-app-pub-0000000000000000/0000000000");
                    }
                }
            }
        }, 1000);
    }

    /**
     * removeAllViews keeps only the latest ad in the container.
     */
    private void addView(View adView1) {
        if (adView1 != null) {
            adParent.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            adView.removeAllViews();
            adView.addView(adView1);
        }
    }

    private void hideAd() {
        adParent.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
    }

    /**
     * Slot beans come from ChooseThemeManger's shared list. Their bitmaps and matrices are reset,
     * so the next opening of the same theme starts with empty slots.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.tempBitmap = null;

        if (!isdiy) {
            ArrayList<ThemeTouchBean> themeTouchBeen = bean.getList();
            for (ThemeTouchBean bean : themeTouchBeen) {
                bean.setBitmap(null, false);
                bean.applyMatrix((Matrix) null);
            }
        }

        if (adBannerutil != null) {
            adBannerutil.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cleared only if no other screen has taken the field since.
        if (ResourceManager.fallbackContext == this) {
            ResourceManager.fallbackContext = null;
        }
    }

    /**
     * Handles "refresh_text_bit" from the text editor. Every sticker whose text view is the edited
     * instance is removed, walking backwards so a removal does not shift unvisited indices. If the
     * text is not empty, a new sticker is added from its bitmap, centred on its rect.
     */
    @Subscribe
    public void onEventMainThread(Map<String, Object> event) {//消息接受处理
        String type = (String) event.get("type");
        if (type != null) {
            if (type.equals("refresh_text_bit")) {
                StickerTextView t = (StickerTextView) event.get("text_sticker_view");
                List<StickerItem> stickerItems = themeDiyView.getSurfaceView().getStickers();

                for (int i = stickerItems.size() - 1; i >= 0; i--) {
                    TextStickerItem textItem = (TextStickerItem) stickerItems.get(i).getSticker();
                    StickerTextView textStickerView = textItem.textView;
                    if (t == textStickerView) {
                        stickerItems.remove(i);
                        LogUtil.log(" i  = " + i);
                    }
                }
                if (!TextUtils.isEmpty(t.getText())) {
                    RectF rect = t.getRect();
                    themeDiyView.addTextSticker(t.captureBitmap(), rect.centerX(), rect.centerY(), false, 1, "text_sticker", t);
                }
            }
        }
    }

    /**
     * Any key press while the single-photo bar is open only closes the bar. Otherwise back goes
     * through the exit confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (single_pic_bar.getVisibility() == View.VISIBLE) {
            hidesingmenu();
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogCancel();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes at once when nothing was edited. Otherwise a dialog asks first; confirm finishes the
     * screen and cancel only dismisses it.
     */
    protected void dialogCancel() {
        if (!isEdited) {
            starthomepage();
            return;
        }
        final ConfirmDialog exitDialog = new ConfirmDialog(ThemediyActivity.this);
        exitDialog.show();

        exitDialog.setConfirmButton(R.string.dialog_ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        starthomepage();
                        exitDialog.dismiss();
                    }
                });


        exitDialog.setCancelButton(R.string.dialog_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
        });
    }

    private void starthomepage() {
        finish();
    }

    /**
     * On every return it first adds stickers picked in StickerActivity. When the sticker icon set
     * a pending item, the picker opens again after 500 ms. When fonts changed, the typeface list
     * is rebuilt from FontManager and the open editor refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        PendingState.refreshed = false;
        ResourceManager.fallbackContext = this;
        doSticker();

        if (PendingState.hasPendingItem) {
            if (PendingState.pendingByIcon) {
                if (instaTextView != null) {
                    if (instaTextView.isFinished()) {
                        instaTextView = null;
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addsticker();
                    }
                }, 500);
            }

            // The pending flags are cleared before the rebuild, so the font list is rebuilt only
            // once per change.
            if (PendingState.pendingTextRefresh) {
                PendingState.hasPendingItem = false;
                PendingState.pendingTextRefresh = false;
                InstaTextView.getTfList().clear();
                int count = FontManager.getInstance().getCount();
                for (int i = 0; i < count; i++) {
                    FontInfo font = FontManager.getInstance().getItem(i);
                    InstaTextView.getTfList().add(font.getTypeface(getApplicationContext()));
                }
                if(instaTextView != null){
                    instaTextView.refresh();
                }
            }
        }
    }

    /**
     * Decides whether the theme and its frame are ready. Local themes are always ready. Online
     * ones count as ready when their folder under the download directory holds files; otherwise
     * the progress view shows and a download starts.
     */
    @Override
    protected void onStart() {
        super.onStart();

        addtv.setText(R.string.bottom_11addimg);
        stickertv.setText(R.string.bottom_5sticker);
        texttv.setText(R.string.bottom_6font);

        // An online theme without sticker JSON and without an online background needs no theme
        // download.
        if (bean.isOnline()) {
            //是否需要下载主题
            if (bean.getStickerinfo() == null && !bean.isBgOnline()) {
                themeStatus = true;
            } else {
                File customFile = DownloadManager.getDirectory("/.theme/" + bean.getId());
                if (customFile.listFiles() != null && customFile.listFiles().length > 0) {
                    themeStatus = true;
                } else {

                    rlProgress.setVisibility(View.VISIBLE);
                    if (ResourceManager.useGoogleCloud || ResourceManager.useAliyunCloud) {
                        ResourceManager.init(this)
                                .setProgressListener(new DownloadListener() {
                                    @Override
                                    public void onPaused() {

                                    }

                                    @Override
                                    public void onDownloadError() {

                                    }

                                    @Override
                                    public void onDownloadFailure() {

                                    }

                                    // Whichever download finishes second finds both flags true,
                                    // hides the progress view and builds the canvas.
                                    @Override
                                    public void onDownloaded() {
                                        themeStatus = true;
                                        if (themeStatus && frameStatus) {
                                            if (drawable != null) {
                                                drawable.stop();
                                                drawable = null;
                                            }
                                            rlProgress.setVisibility(View.GONE);
                                            initView();
                                        }
                                    }

                                    @Override
                                    public void onDownloadProgress(int downloaded, int total) {

                                    }
                        }).downloadTheme(bean.getId());
                    }
                }

            }

            //是否需要下载边框
            if (bean.getFramerName() != null) {
                String name = bean.getFramerName();
                File file = DownloadManager.getDirectory("/.framer/" + name);
                if (file.listFiles() != null && file.listFiles().length > 0) {
                    frameStatus = true;
                } else {
                    rlProgress.setVisibility(View.VISIBLE);
                    if (ResourceManager.useGoogleCloud || ResourceManager.useAliyunCloud) {
                        ResourceManager.init(this)
                                .setProgressListener(new DownloadListener() {
                                    @Override
                                    public void onPaused() {

                                    }

                                    @Override
                                    public void onDownloadError() {

                                    }

                                    @Override
                                    public void onDownloadFailure() {

                                    }

                                    @Override
                                    public void onDownloaded() {
                                        frameStatus = true;
                                        if (themeStatus && frameStatus) {
                                            if (drawable != null) {
                                                drawable.stop();
                                                drawable = null;
                                            }
                                            rlProgress.setVisibility(View.GONE);
                                            initView();
                                        }
                                    }

                                    @Override
                                    public void onDownloadProgress(int downloaded, int total) {

                                    }
                                })
                                .downloadFramerArchive(name);
                    } else {
                        Toast.makeText(this, getText(R.string.check_net), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                frameStatus = true;
            }
        } else {
            themeStatus = true;
            frameStatus = true;
        }

        // Both flags already true here means nothing had to be downloaded. nocreate still stops a
        // second build on later starts.
        if (themeStatus && frameStatus) {
            initView();
        }

    }

    /**
     * true until initView builds the canvas, so the build runs once per activity.
     */
    boolean nocreate = true;

    /**
     * A newly downloaded font group reloads FontManager and refreshes the open text editor so the
     * new fonts can be chosen.
     */
    @Override
    public void updateList(NewBannerBean newBannerBean) {
        if (newBannerBean.getGroup().equals("font")) {
            FontManager.reload();
            if(instaTextView != null){
                instaTextView.refresh();
            }
        }
    }
}
