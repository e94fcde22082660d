/*
 * An Android activity that crops each photo picked in the gallery into a bitmap, then shows one
 * ViewPager page per photo, with a foreground image drawn over a background image. A seek bar
 * shrinks the foreground on every page. A background picker replaces all backgrounds with a solid
 * colour, a gradient, a blurred, pixelated or rounded copy of each photo, a picked photo, or a
 * pattern. A date button toggles a stamp. Save and share draw each page into a square bitmap,
 * store it in BitmapLoader under "share" plus the page index, and then either write the bitmaps to
 * disk one after another or open the share screen. The pageViews map (page index to page view) and
 * the bgMode code are shared by every background and render method, and both only reach real pages
 * once cropImageAt has finished and set the adapter.
 */
package mobi.alriro.suqarequicklite.Multi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import app.banner.ui.BackgroundPickerView;
import app.banner.ui.BannerView;
import app.banner.ui.ColorListAdapter;
import app.banner.ui.ThumbnailAdapter;
import app.bitmap.BitmapUtils;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BlurUtils;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import com.blankj.utilcode.util.ToastUtils;
import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.view.adjustbar.AdjustBarView;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;

import com.example.module_gallery.GalleryActivity;

import nocrop.photoeditor.squarequick.R;
import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.crop.BitmapCropCallback;
import midatix.github.com.base_libs.crop.CropHelper;
import midatix.github.com.base_libs.crop.CropTask;
import midatix.github.com.base_libs.bitmap.storage.util.BitmapSaver;
import midatix.github.com.base_libs.bitmap.storage.util.SaveCallback;
import midatix.github.com.base_libs.bitmap.storage.util.SaveLocation;
import base.lib.common.core.view.dialog.ConfirmDialog;
import midatix.github.com.base_libs.res.BaseRes;
import app.collage.download.ResourceDownloader;
import app.purchase.SubscriptionManager;

import app.background.BgItem;
import mobi.alriro.module_gpuimage.GpuFilterEngine;

import lib.ads.core.AdConfig;
import com.common.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.module_bgview.newbgview.BackgroundBeans;
import mobi.alriro.module_bgview.newbgview.PatternBackground;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.suqarequicklite.Multi.view.BgImageView;
import mobi.alriro.suqarequicklite.share.QuickLiteShareDialogActivity;

public class TemplateMultiActivity extends BaseCollageActivity {
    /**
     * Static foreground size written by the seek listener; after one drag step it holds the
     * clamped size of whichever page the loop handled last.
     */
    public static int frameHeight;
    public static int frameWidth;
    /**
     * Static list that setSharedBitmaps and the picked-photo callback refill, but only while it is
     * non-null; this class never creates it, and onDestroy clears it and sets it to null.
     */
    public static List<Bitmap> sharedBitmaps = null;
    /**
     * Static holder for the latest background bitmap made by the crop callback,
     * createColorBackground or loadBackgroundBitmap; loadBackgroundBitmap returns whatever it
     * already held when an online file is missing.
     */
    public static Bitmap lastBitmap = null;
    private SeekBar adjustSeekBar;
    private BitmapPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    public View saveButton;
    public View savedHint;
    private View shareButton;
    private LinearLayout defaultToolbar;
    private LinearLayout toolbarItems;
    private LinearLayout bottomContainer;
    private LinearLayout secondaryContainer;
    /**
     * Cropped photos in page order, filled by cropImageAt; blur and pixelation read from it, and
     * it seeds the 400x400 copies in sourceBitmaps.
     */
    private List<Bitmap> collageBitmaps;
    /**
     * Replaced with a new list by each save or share click; renderOutputBitmaps appends one bitmap
     * per rendered page to it and returns the same list.
     */
    public List<Bitmap> shareBitmaps;
    /**
     * Pages rendered by the last save click; saveImageAt compares its index against this list's
     * size to decide when the save chain ends.
     */
    public List<Bitmap> outputBitmaps;
    /**
     * Smaller of width/360 and height/640 in pixels, so a 1080x2340 screen gives min(3.0, 3.66) =
     * 3.0.
     */
    private float screenScale;
    /**
     * Longest side requested from CropTask for each photo; initViews sets it to 1500 on
     * high-memory devices and to 1200 otherwise.
     */
    private int cropSize = 1200;
    private boolean showDate = false;
    /**
     * Set by any edit (seek bar, date toggle, background pick); while true, back and the back
     * button go through the discard dialog instead of leaving at once.
     */
    private boolean modified = false;
    private int statusBarHeight = 0;
    private int navBarHeight = 0;
    /**
     * Kind of background that refreshBackground replays: 10 blur, 11 pixelate, 12 rounded copies,
     * 13 gradient, 14 the fixed bitmap in bgBitmap; the initial 0 and any other value fall back to
     * white.
     */
    private int bgMode;
    /**
     * Blur slider value from 0 to 100, divided by 100 before it reaches applyBlurLevel; the pixel
     * level below is passed to applyPixelateEffect as it stands.
     */
    private int adjustBgLevel = 28;
    private int adjustPixelLevel = 30;
    private Uri selectedUri;
    private Bitmap bgBitmap;
    private RelativeLayout topPanel;
    private RelativeLayout adjustPanel;
    private BackgroundPickerView bgBarView;
    private RelativeLayout bgContainer;
    private View bottomPanel;
    private BannerView bgPanelView;
    private BannerView effectPanelView;
    private BgImageView currentBgImage;
    /**
     * Read only in hideEffectPanel's error path, where it chooses between emptying the secondary
     * container and rebuilding the bottom toolbar.
     */
    private boolean panelOpen = false;
    /**
     * Page index to inflated page view. It starts empty, so every loop over it does nothing until
     * cropImageAt swaps in the adapter's map.
     */
    private Map<Integer, View> pageViews = new HashMap();
    /**
     * Foreground size of each page, recorded once, before any shrinking; using it as the 100% base
     * keeps repeated drags from compounding on an already shrunken size.
     */
    private Map<Integer, Size> frameSizes = new HashMap();
    /**
     * Last page the seek listener checked; a different page triggers the size-recording check.
     */
    int lastSelectedPos = -1;
    /**
     * Progress p sets each page's foreground to (100 - p)% of its recorded size, centred; for
     * example, 1000x800 at p = 30 becomes 700x560. Any progress change, including one made in
     * code, enables save and marks the collage modified, but only user drags resize the pages.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            TemplateMultiActivity.this.saveButton.setEnabled(true);
            TemplateMultiActivity.this.saveButton.setAlpha(1.0f);
            TemplateMultiActivity.this.modified = true;
            if (!fromUser) {
                return;
            }
            for (Integer num : TemplateMultiActivity.this.pageViews.keySet()) {
                int page = num.intValue();
                View v = TemplateMultiActivity.this.pageViews.get(Integer.valueOf(page));
                ImageView imageView = (ImageView) v.findViewById(R.id.multi_img);
                if (page != TemplateMultiActivity.this.lastSelectedPos) {
                    // The null check keeps the first measurement, so a page that was already
                    // shrunk is never re-recorded at its smaller size.
                    if (TemplateMultiActivity.this.frameSizes.get(Integer.valueOf(page)) == null) {
                        TemplateMultiActivity.this.frameSizes.put(Integer.valueOf(page), new Size(imageView.getWidth(), imageView.getHeight()));
                    }
                    TemplateMultiActivity.this.lastSelectedPos = page;
                }
                // Integer truncation after the percentage: width 1000 at progress 30 gives 1000 *
                // 70 * 0.01 = 700.
                int tmpFrameWidth = (int) (TemplateMultiActivity.this.frameSizes.get(Integer.valueOf(page)).getWidth() * (100 - progress) * 0.01d);
                TemplateMultiActivity.frameWidth = tmpFrameWidth;
                int tmpFrameHeight = (int) (TemplateMultiActivity.this.frameSizes.get(Integer.valueOf(page)).getHeight() * (100 - progress) * 0.01d);
                TemplateMultiActivity.frameHeight = tmpFrameHeight;
                // If either side falls under 20% of the recorded size, both sides snap to that
                // minimum. For example, 1000x800 clamps to 200x160. The minimum comes from this
                // page's own recorded size.
                Size recordedSize = TemplateMultiActivity.this.frameSizes.get(Integer.valueOf(page));
                int pageMinWidth = (int) (recordedSize.getWidth() * 0.2d);
                int pageMinHeight = (int) (recordedSize.getHeight() * 0.2d);
                if (TemplateMultiActivity.frameWidth < pageMinWidth || TemplateMultiActivity.frameHeight < pageMinHeight) {
                    TemplateMultiActivity.frameWidth = pageMinWidth;
                    TemplateMultiActivity.frameHeight = pageMinHeight;
                }
                // These are FrameLayout params, so the centring gravity only takes effect inside a
                // FrameLayout parent.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(TemplateMultiActivity.frameWidth, TemplateMultiActivity.frameHeight);
                layoutParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(layoutParams);
            }
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Logs the final position once per drag instead of once per step.
            TemplateMultiActivity.this.logEvent("seekbar progress:" + seekBar.getProgress());
        }
    };
    /**
     * Created when the activity is constructed, so posted runnables run on the main thread; the
     * crop, save and white-reset paths use it to touch views.
     */
    private Handler handler = new Handler();
    private int day;
    private int month;
    private int year;
    /**
     * Year, month and day joined by hyphens without zero padding; set only at the end of
     * cropImageAt, and drawDateStamp needs it.
     */
    private String dateText;
    /**
     * A copy of the gallery's selection. Photos whose crop fails are removed from it, so once
     * cropping finishes its size equals the number of pages and of collageBitmaps; pixelation and
     * sharing count on that.
     */
    private ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * 400x400 copies of the cropped photos, made on the first background pick; the rounded and
     * gradient modes read them. A copy that runs out of memory is skipped, which shortens the
     * list.
     */
    private List<Bitmap> sourceBitmaps;
    /**
     * Results of the pixelation chain currently running; a new chain replaces the list, which is
     * how older chains notice they are stale.
     */
    private List<Bitmap> pixelatedBitmaps = new ArrayList();

    /**
     * Request 1001 with result 1002 resets the ad in the open banner, whether or not data came
     * back. Request 3 is the background photo pick started from onItemDownloaded: that photo is
     * cropped to AppHelper.maxSide and becomes the fixed background of every page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 1002) {
            BannerView bannerView = this.bgPanelView;
            if (bannerView != null) {
                bannerView.resetAd();
            }
        }
        if (data == null) {
            return;
        }
        if (requestCode == 3 && resultCode == RESULT_OK) {
            this.selectedUri = Uri.parse(data.getStringExtra("select_single_result_key"));
            LogUtil.log(String.valueOf(this.selectedUri));
            Uri uri = this.selectedUri;
            if (uri != null) {
                CropHelper.crop(this, uri, AppHelper.maxSide, new BitmapCropCallback() {
                    @Override // midatix.github.com.base_libs.crop.BitmapCropCallback
                    public void onBitmapCropFinish(final Bitmap bitmap) {
                        // Posting to the handler puts the view updates on the main thread,
                        // whichever thread delivers the crop callback.
                        TemplateMultiActivity.this.handler.post(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                TemplateMultiActivity.lastBitmap = bitmap;
                                for (View pageView : TemplateMultiActivity.this.pageViews.values()) {
                                    ((BgImageView) pageView.findViewById(R.id.multi_bg)).setImageBitmap(bitmap);
                                }
                                TemplateMultiActivity.this.bgBitmap = bitmap;
                                // Mode 14 lets refreshBackground restore this photo after a later
                                // picker cancel.
                                TemplateMultiActivity.this.bgMode = 14;
                                if (TemplateMultiActivity.sharedBitmaps != null) {
                                    TemplateMultiActivity.sharedBitmaps.clear();
                                    TemplateMultiActivity.sharedBitmaps.add(TemplateMultiActivity.lastBitmap);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Order matters here: initViews looks up topPanel and starts the crop chain, setupBgPanel then
     * adds its picker to topPanel, and initAd runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_multi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(-16777216);
        }
        if (NotchUtils.hasNotch(this)) {
            findViewById(R.id.multi_top).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ColorListAdapter.eyedropperColor = "#323232";
        ThumbnailAdapter.eyedropperIconColor = "#282828";
        // A shallow copy, so removing failed URIs in cropImageAt leaves the gallery's static list
        // unchanged.
        this.selectedUris = (ArrayList) GalleryActivity.selectedUris.clone();
        logEvent("image numbers:" + this.selectedUris.size());
        initViews();
        computeScale();
        setupBgPanel();
        int h = DensityUtils.getNavigationBarHeight(this);
        this.navBarHeight = h;
        this.statusBarHeight = h;
        AppHelper.navBarHeight = h;
        AppHelper.statusBarHeight = h;
        initAd();
    }

    /**
     * Empties and drops the bitmap lists. Because sharedBitmaps is static and is set to null,
     * later setSharedBitmaps calls do nothing until something assigns it again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        List<Bitmap> list = this.collageBitmaps;
        if (list != null) {
            list.clear();
            this.collageBitmaps = null;
        }
        List<Bitmap> list2 = this.pixelatedBitmaps;
        if (list2 != null) {
            list2.clear();
            this.pixelatedBitmaps = null;
        }
        List<Bitmap> list3 = sharedBitmaps;
        if (list3 != null) {
            list3.clear();
            sharedBitmaps = null;
        }
        List<Bitmap> list4 = this.shareBitmaps;
        if (list4 != null) {
            list4.clear();
            this.shareBitmaps = null;
        }
    }

    /**
     * Back is handled in priority order: an open background list is closed and the previous
     * background restored, as its cancel does; otherwise an open effect panel is hidden; otherwise
     * the exit path runs. The method returns false in every case.
     */
    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BannerView bannerView = this.bgPanelView;
            if (bannerView != null && bannerView.getVisibility() == View.VISIBLE) {
                refreshBackground();
                this.bgPanelView.setVisibility(View.GONE);
                this.bottomPanel.setVisibility(View.VISIBLE);
                this.bgPanelView.removeAllViews();
                RelativeLayout relativeLayout = this.bgContainer;
                relativeLayout.removeView(this.bgPanelView);
                return false;
            } else if (this.effectPanelView != null) {
                hideEffectPanel();
            } else {
                dialogCancel();
            }
        }
        return false;
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
    }

    /**
     * Share slides bottomPanel up by its height before opening the share screen; on return it is
     * animated back to 0 over 100 ms.
     */
    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        if (this.bottomPanel.getTranslationY() != 0.0f) {
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(this.bottomPanel);
            animator.translationY(0.0f);
            animator.setDuration(100L);
        }
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
    }

    /**
     * Prepares the pager and toolbar, then starts cropping at photo 0 behind a progress dialog;
     * the pages only exist once that chain ends.
     */
    private void initViews() {
        if (AppHelper.highMemory) {
            this.cropSize = 1500;
        } else {
            this.cropSize = 1200;
        }
        this.viewPager = (ViewPager) findViewById(R.id.multi_pager);
        if (this.selectedUris.size() <= 3) {
            // The offscreen limit is at least 3 and grows with the photo count, so every page
            // stays created; pageViews and rendering need a view for each page.
            this.viewPager.setOffscreenPageLimit(3);
        } else {
            this.viewPager.setOffscreenPageLimit(this.selectedUris.size());
        }
        this.viewPager.setPageMargin((int) getResources().getDimension(R.dimen.multi_page_margin));
        SeekBar seekBar = (SeekBar) findViewById(R.id.multi_seekbar);
        this.adjustSeekBar = seekBar;
        // With a maximum of 100, the seek listener can read progress directly as a percentage.
        seekBar.setMax(100);
        this.defaultToolbar = (LinearLayout) findViewById(R.id.multi_toolbar);
        this.toolbarItems = (LinearLayout) findViewById(R.id.multi_toolbar_items);
        this.bottomContainer = (LinearLayout) findViewById(R.id.multi_bottom);
        this.secondaryContainer = (LinearLayout) findViewById(R.id.multi_secondary);
        LinearLayout layPoint = (LinearLayout) findViewById(R.id.multi_point);
        this.bottomPanel = findViewById(R.id.multi_panel_bottom);
        findViewById(R.id.multi_back).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                TemplateMultiActivity.this.logEvent("click back button");
                TemplateMultiActivity.this.dialogCancel();
            }
        });
        this.topPanel = (RelativeLayout) findViewById(R.id.multi_bg_bar);
        this.adjustPanel = (RelativeLayout) findViewById(R.id.multi_adjust);
        this.bgContainer = (RelativeLayout) findViewById(R.id.multi_bg_panel);
        if (this.collageBitmaps == null) {
            this.collageBitmaps = new ArrayList();
        } else {
            this.collageBitmaps.clear();
        }
        showProcessDialog();
        cropImageAt(0);
        // The seek listener is attached only from these callbacks, when page 0 reports a settled
        // scroll or a page is selected; attaching it again just replaces the same listener.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int i) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0 && positionOffset == 0.0f && positionOffsetPixels == 0) {
                    TemplateMultiActivity.this.adjustSeekBar.setOnSeekBarChangeListener(TemplateMultiActivity.this.seekListener);
                }
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageSelected(int position) {
                TemplateMultiActivity.this.adjustSeekBar.setOnSeekBarChangeListener(TemplateMultiActivity.this.seekListener);
            }
        });
        this.saveButton = findViewById(R.id.multi_save);
        this.shareButton = findViewById(R.id.multi_share);
        this.savedHint = findViewById(R.id.multi_saved_hint);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (!AppHelper.tryAcquireClick()) {
                    return;
                }
                TemplateMultiActivity.this.logEvent("click share");
                // A fresh list is needed for the render steps that run after this click.
                TemplateMultiActivity.this.shareBitmaps = new ArrayList();
                TemplateMultiActivity.this.shareImages();
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                TemplateMultiActivity.this.logEvent("click save button");
                // renderOutputBitmaps appends to shareBitmaps, so a fresh list keeps pages from an
                // earlier save out of this one.
                TemplateMultiActivity.this.shareBitmaps = new ArrayList();
                TemplateMultiActivity.this.outputBitmaps = TemplateMultiActivity.this.buildOutputBitmaps();
                if (TemplateMultiActivity.this.outputBitmaps != null && TemplateMultiActivity.this.outputBitmaps.size() != 0) {
                    // The first page becomes AppHelper.currentBitmap, and every page is stored as
                    // share0, share1 and so on, which saveImageAt loads back by index.
                    AppHelper.currentBitmap = TemplateMultiActivity.this.outputBitmaps.get(0);
                    for (int i = 0; i < TemplateMultiActivity.this.outputBitmaps.size(); i++) {
                        BitmapLoader.putBitmap("share" + i, TemplateMultiActivity.this.outputBitmaps.get(i));
                    }
                    // The dialog is shown only for more than one page; the success and failure
                    // paths of saveImageAt dismiss it either way.
                    if (TemplateMultiActivity.this.outputBitmaps.size() > 1) {
                        TemplateMultiActivity.this.showProcessDialog();
                    }
                    TemplateMultiActivity.this.saveImageAt(0);
                    return;
                }
                // A null or empty render result is reported as a failed save.
                ToastUtils.showShort(TemplateMultiActivity.this.getText(R.string.multi_save_failed).toString());
                TemplateMultiActivity.this.logEvent("save failed!");
                TemplateMultiActivity.this.dismissProcessDialog();
            }
        });
    }

    /**
     * Crops the photos one at a time by recursion: each callback appends the bitmap and moves on
     * to index + 1. A failed crop removes that URI and retries the same index, which now holds the
     * next photo. With photos a, b, c where b fails, index 1 is removed, cropImageAt(1) crops c,
     * and the chain ends with two URIs and two bitmaps. Reaching the end builds the pager, sets a
     * white background and wires the date toggle.
     */
    private void cropImageAt(final int index) {
        if (index >= this.selectedUris.size()) {
            this.pagerAdapter = new BitmapPagerAdapter(this, this.collageBitmaps);
            dismissProcessDialog();
            this.viewPager.setAdapter(this.pagerAdapter);
            // From here on the page map is the adapter's, so background and render calls reach the
            // pages it holds.
            this.pageViews = this.pagerAdapter.getViews();
            // Posted rather than called directly, so the fill runs in a later main-thread message,
            // after this setup has finished.
            resetBackgroundWhite();
            ImageView imgDateBtn = (ImageView) findViewById(R.id.multi_date);
            Time mTime = new Time();
            mTime.setToNow();
            this.year = mTime.year;
            // Time.month counts from 0, hence the + 1.
            this.month = mTime.month + 1;
            this.day = mTime.monthDay;
            this.dateText = this.year + "-" + this.month + "-" + this.day;
            ViewEffectUtils.addClickEffect(imgDateBtn);
            imgDateBtn.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    TemplateMultiActivity.this.modified = true;
                    TemplateMultiActivity.this.saveButton.setEnabled(true);
                    TemplateMultiActivity.this.saveButton.setAlpha(1.0f);
                    // Both loops look pages up by keys 0 to size - 1, so the map's keys are
                    // expected to be exactly those indexes.
                    if (!TemplateMultiActivity.this.showDate) {
                        for (int i = 0; i < TemplateMultiActivity.this.pageViews.size(); i++) {
                            View pageView = TemplateMultiActivity.this.pageViews.get(Integer.valueOf(i));
                            TextView dateTxt = (TextView) pageView.findViewById(R.id.multi_date_text);
                            dateTxt.setVisibility(View.VISIBLE);
                            dateTxt.setText(TemplateMultiActivity.this.dateText);
                        }
                        TemplateMultiActivity.this.findViewById(R.id.multi_date).setBackgroundResource(R.drawable.multi_date_shown);
                        TemplateMultiActivity.this.showDate = true;
                        TemplateMultiActivity.this.logEvent("show date");
                        return;
                    }
                    for (int i = 0; i < TemplateMultiActivity.this.pageViews.size(); i++) {
                        View pageView = TemplateMultiActivity.this.pageViews.get(Integer.valueOf(i));
                        pageView.findViewById(R.id.multi_date_text).setVisibility(View.GONE);
                    }
                    TemplateMultiActivity.this.findViewById(R.id.multi_date).setBackgroundResource(R.drawable.multi_date_hidden);
                    TemplateMultiActivity.this.showDate = false;
                    TemplateMultiActivity.this.logEvent("hidden date");
                }
            });
            return;
        }
        CropTask imageCropper = new CropTask();
        // cropSize was chosen in initViews from the device's memory class.
        imageCropper.setUriSource(this, this.selectedUris.get(index), this.cropSize);
        imageCropper.setListener(new BitmapCropCallback() {
            @Override // midatix.github.com.base_libs.crop.BitmapCropCallback
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (TemplateMultiActivity.this.collageBitmaps == null) {
                    TemplateMultiActivity.this.collageBitmaps = new ArrayList();
                }
                if (bitmap == null) {
                    TemplateMultiActivity.this.selectedUris.remove(index);
                    TemplateMultiActivity.this.cropImageAt(index);
                    return;
                }
                TemplateMultiActivity.this.collageBitmaps.add(bitmap);
                TemplateMultiActivity.this.cropImageAt(index + 1);
            }
        });
        imageCropper.start();
    }

    /**
     * Runs the filter over collageBitmaps one at a time on the GPU, starting the next bitmap from
     * each result's callback. Index 0 starts a new result list. When the count reaches the number
     * of photos, the list is pushed to the pages and to sharedBitmaps and then emptied; the pages
     * keep their own references. A slider change that starts a new chain replaces the list, so
     * callbacks from the old chain find a different list and stop.
     */
    private void applyPixelationChain(final int index, final GPUImagePixelationFilter filter) {
        if (index == 0) {
            this.pixelatedBitmaps = new ArrayList();
        }
        final List<Bitmap> results = this.pixelatedBitmaps;
        if (index >= this.selectedUris.size()) {
            LogUtil.log(String.valueOf(this.pixelatedBitmaps.size()));
            setCollageBitmaps(this.pixelatedBitmaps);
            setSharedBitmaps(this.pixelatedBitmaps);
            this.pixelatedBitmaps.clear();
            return;
        }
        GpuFilterEngine.filterBitmap(this.collageBitmaps.get(index), filter, new OnPostFilteredListener() {
            @Override // mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener
            public void postFiltered(Bitmap bitmap) {
                if (results != TemplateMultiActivity.this.pixelatedBitmaps) {
                    return;
                }
                results.add(bitmap);
                // The next index is the number of results so far, not index + 1. This only lines
                // up when the list is empty at the start, which the new list made at index 0
                // provides. A chain whose list has been replaced stops here.
                TemplateMultiActivity.this.applyPixelationChain(results.size(), filter);
            }
        });
    }

    /**
     * Slides the effect panel down over 300 ms, then refills the bottom container with the toolbar
     * items and the default toolbar and clears effectPanelView. Clearing it lets the next back
     * press reach the exit path. If building or starting the animation throws, the containers are
     * reset at once without animation.
     */
    private void hideEffectPanel() {
        try {
            TranslateAnimation hide = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.effectPanelView.getHeight());
            hide.setDuration(300L);
            hide.setAnimationListener(new Animation.AnimationListener() {
                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationStart(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationRepeat(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationEnd(Animation animation) {
                    TemplateMultiActivity.this.bottomContainer.removeAllViews();
                    if (TemplateMultiActivity.this.secondaryContainer != null) {
                        TemplateMultiActivity.this.secondaryContainer.removeAllViews();
                        TemplateMultiActivity.this.secondaryContainer.setVisibility(View.GONE);
                    }
                    TemplateMultiActivity.this.bottomContainer.addView(TemplateMultiActivity.this.toolbarItems);
                    TemplateMultiActivity.this.bottomContainer.addView(TemplateMultiActivity.this.defaultToolbar);
                    TemplateMultiActivity.this.effectPanelView = null;
                }
            });
            this.effectPanelView.startAnimation(hide);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.panelOpen) {
                LinearLayout linearLayout = this.secondaryContainer;
                if (linearLayout != null) {
                    linearLayout.removeAllViews();
                    this.secondaryContainer.setVisibility(View.GONE);
                }
            } else {
                this.bottomContainer.removeAllViews();
                this.bottomContainer.addView(this.defaultToolbar);
            }
            this.effectPanelView = null;
        }
    }

    /**
     * Posted so the fill happens after the adapter's pages exist in pageViews.
     */
    private void resetBackgroundWhite() {
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                TemplateMultiActivity.this.fillBackground("#FFFFFF");
            }
        });
    }

    /**
     * Compares the screen with a 360x640 reference and keeps the tighter ratio.
     */
    private void computeScale() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenScale = Math.min(metrics.widthPixels / 360.0f, metrics.heightPixels / 640.0f);
        Math.round(this.screenScale * 14.0f);
    }

    /**
     * Discarding returns to the gallery, then shows an interstitial unless ads were bought or any
     * subscription is active; cancel only closes the dialog.
     */
    void showExitDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setConfirmButton(R.string.dialog_discard, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                TemplateMultiActivity.this.returnToGallery();
                dialog.dismiss();
                if (!AppHelper.isBuyAd && !SubscriptionManager.isAnyPurchased(AppHelper.appContext)) {
                    TemplateMultiActivity.this.showInsertAd();
                }
            }
        });
        dialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * On low-memory devices below KitKat no interstitial is prepared.
     */
    private void initAd() {
        if (AppHelper.lowMemory && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        initInsertAd(AdConfig.getInstance().getAdId("QuickLite_Back_Multi"));
    }

    /**
     * Copies references into the static list only when that list exists, emptying it first so it
     * mirrors the argument.
     */
    private void setSharedBitmaps(List<Bitmap> collageBitmaps) {
        List<Bitmap> list = sharedBitmaps;
        if (list == null) {
            return;
        }
        if (list.size() > 0) {
            sharedBitmaps.clear();
        }
        sharedBitmaps.addAll(collageBitmaps);
    }

    /**
     * Unmodified collages leave at once; edited ones ask before discarding.
     */
    protected void dialogCancel() {
        if (this.modified) {
            showExitDialog();
        } else {
            returnToGallery();
        }
    }

    /**
     * Reopens the gallery with the start key and quick-lite flag, then finishes so this screen is
     * not left on the back stack.
     */
    private void returnToGallery() {
        Intent it = new Intent(this, GalleryActivity.class);
        it.putExtra("start_activity_key", 102);
        it.putExtra(AppHelper.quickLiteExtra, true);
        startActivity(it);
        finish();
    }

    /**
     * Renders each page on a worker thread with renderSingleOutput and stores it under "share"
     * plus the index. It then returns to the main thread to slide the toolbar away and open the
     * share screen with the page count. A null or recycled render, a failed store or any exception
     * aborts with a toast. The loop counts selectedUris, which equals the page count after
     * cropping.
     */
    private void shareImages() {
        dismissProcessDialog();
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.dlg_processing));
        progress.show();
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // the toast and the dialog may only be touched on the UI thread
                Runnable onFailure = new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        progress.cancel();
                        Toast.makeText(TemplateMultiActivity.this, R.string.multi_share_failed, Toast.LENGTH_SHORT).show();
                    }
                };
                try {
                    for (int i = 0; i < TemplateMultiActivity.this.selectedUris.size(); i++) {
                        Bitmap shareBitmap = TemplateMultiActivity.this.renderSingleOutput(i);
                        if (shareBitmap == null || shareBitmap.isRecycled()) {
                            TemplateMultiActivity.this.runOnUiThread(onFailure);
                            return;
                        }
                        if (i == 0) {
                            AppHelper.currentBitmap = shareBitmap;
                        }
                        if (BitmapLoader.putBitmap("share" + i, shareBitmap) == null) {
                            TemplateMultiActivity.this.runOnUiThread(onFailure);
                            return;
                        }
                    }
                    TemplateMultiActivity.this.runOnUiThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            progress.cancel();
                            // Moves the bottom panel up by its own height; onResume animates it
                            // back when this screen returns.
                            ViewCompat.animate(TemplateMultiActivity.this.bottomPanel).translationY(-TemplateMultiActivity.this.bottomPanel.getMeasuredHeight());
                            Intent intent = new Intent(TemplateMultiActivity.this, QuickLiteShareDialogActivity.class);
                            intent.putExtra(AppHelper.quickLiteExtra, true);
                            intent.putExtra("extra_multi_img_number", TemplateMultiActivity.this.selectedUris.size());
                            TemplateMultiActivity.this.startActivity(intent);
                            TemplateMultiActivity.this.overridePendingTransition(0, 0);
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                    TemplateMultiActivity.this.runOnUiThread(onFailure);
                }
            }
        }).start();
    }

    /**
     * Builds the background picker once. onItemClicked opens the level slider for blur or mosaic.
     * onItemDownloaded applies the chosen background or opens a sub-list.
     */
    private void setupBgPanel() {
        if (this.bgBarView == null) {
            this.bgBarView = new BackgroundPickerView(this, false, true);
            this.bgBarView.setSelectpos(0);
            this.bgBarView.hideProgress();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.bgBarView.setLayoutParams(params);
            this.bgBarView.setSelectedListener(new BackgroundPickerView.PickerListener() {
                // Created on the first click and reused; each click rewires its listeners for the
                // item that was tapped.
                private AdjustBarView adjustBar;

                @Override // app.banner.ui.BackgroundPickerView.PickerListener
                public void onItemClicked(final NewBannerBean item, int index) {
                    if (this.adjustBar == null) {
                        this.adjustBar = new AdjustBarView(TemplateMultiActivity.this);
                        this.adjustBar.findViewById(R.id.adjust_layout).setBackgroundColor(Color.parseColor("#161616"));
                        this.adjustBar.valueText.setVisibility(View.INVISIBLE);
                        TemplateMultiActivity.this.adjustPanel.addView(this.adjustBar);
                    }
                    // Levels captured before the slider moves, so cancel can restore them.
                    final int previousBgLevel = TemplateMultiActivity.this.adjustBgLevel;
                    final int previousPixelLevel = TemplateMultiActivity.this.adjustPixelLevel;
                    if (item.getIcon().equals(BackgroundBeans.blurIcon) || item.getIcon().equals(BackgroundBeans.mosaicIcon)) {
                        this.adjustBar.setCentertv(item.getItemName());
                    }
                    this.adjustBar.setAdjust_seek_bar(new SeekBarView.CombinedListener() {
                        @Override // midatix.github.com.base_libs.view.adjustbar.SeekBarView.CombinedListener
                        public void onProgress(int progress) {
                        }

                        // The effect is applied only when a drag ends, since onProgress does
                        // nothing; one blur or GPU pass runs per drag.
                        @Override // midatix.github.com.base_libs.view.adjustbar.SeekBarView.CombinedListener
                        public void onFinished(int progress) {
                            if (item.getIcon().equals(BackgroundBeans.blurIcon)) {
                                TemplateMultiActivity.this.adjustBgLevel = progress;
                                TemplateMultiActivity.this.applyBlurLevel(progress / 100.0f);
                            } else if (item.getIcon().equals(BackgroundBeans.mosaicIcon)) {
                                TemplateMultiActivity.this.adjustPixelLevel = progress;
                                TemplateMultiActivity.this.applyPixelateEffect(progress);
                            }
                        }
                    });
                    this.adjustBar.setBtn_adjust_enter(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            TemplateMultiActivity.this.adjustPanel.setVisibility(View.GONE);
                        }
                    });
                    this.adjustBar.setBtn_adjust_cancel(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            TemplateMultiActivity.this.adjustPanel.setVisibility(View.GONE);
                            // Only a real change is rolled back. refreshBackground then replays
                            // the current bgMode with the restored level.
                            if (TemplateMultiActivity.this.adjustBgLevel != previousBgLevel || TemplateMultiActivity.this.adjustPixelLevel != previousPixelLevel) {
                                TemplateMultiActivity.this.adjustBgLevel = previousBgLevel;
                                TemplateMultiActivity.this.adjustPixelLevel = previousPixelLevel;
                                TemplateMultiActivity.this.refreshBackground();
                            }
                        }
                    });
                    if (item.getIcon().equals(BackgroundBeans.blurIcon)) {
                        this.adjustBar.setProgress(TemplateMultiActivity.this.adjustBgLevel);
                    } else if (item.getIcon().equals(BackgroundBeans.mosaicIcon)) {
                        this.adjustBar.setProgress(TemplateMultiActivity.this.adjustPixelLevel);
                    }
                    TemplateMultiActivity.this.adjustPanel.setVisibility(View.VISIBLE);
                    // Slides in from below by the panel's own height; a panel not yet laid out has
                    // height 0 and appears without sliding.
                    TranslateAnimation showAnim = new TranslateAnimation(0.0f, 0.0f, TemplateMultiActivity.this.adjustPanel.getHeight(), 0.0f);
                    showAnim.setDuration(300L);
                    TemplateMultiActivity.this.adjustPanel.startAnimation(showAnim);
                }

                // Every pick marks the collage modified. The first pick also builds the 400x400
                // copies that the rounded and gradient modes need, so those modes depend on this
                // running first.
                @Override // app.banner.ui.BackgroundPickerView.PickerListener
                public void onItemDownloaded(final NewBannerBean bean, int selectPos) {
                    TemplateMultiActivity.this.saveButton.setEnabled(true);
                    TemplateMultiActivity.this.saveButton.setAlpha(1.0f);
                    TemplateMultiActivity.this.modified = true;
                    if (TemplateMultiActivity.this.sourceBitmaps == null) {
                        TemplateMultiActivity.this.sourceBitmaps = new ArrayList();
                        for (int i = 0; i < TemplateMultiActivity.this.collageBitmaps.size(); i++) {
                            try {
                                TemplateMultiActivity.this.sourceBitmaps.add(BitmapScaler.scale(TemplateMultiActivity.this.collageBitmaps.get(i), 400, 400));
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Picks are ignored while a colour or pattern sub-list is on screen.
                    if (TemplateMultiActivity.this.bgPanelView != null && TemplateMultiActivity.this.bgPanelView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Only the picker is launched here; bgMode is set when onActivityResult
                    // receives the cropped photo.
                    if (bean.getIcon().equals(BackgroundBeans.photoIcon)) {
                        try {
                            Intent it = new Intent(TemplateMultiActivity.this, GalleryActivity.class);
                            it.putExtra("start_activity_key", 3);
                            TemplateMultiActivity.this.startActivityForResult(it, 3);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        TemplateMultiActivity.this.logEvent("bg : " + BackgroundBeans.photoIcon);
                    } else if (bean.getIcon().equals(BackgroundBeans.blurIcon)) {
                        TemplateMultiActivity.this.applyBlurLevel(TemplateMultiActivity.this.adjustBgLevel / 100.0f);
                        TemplateMultiActivity.this.bgMode = 10;
                        TemplateMultiActivity.this.logEvent("bg : " + BackgroundBeans.blurIcon);
                    } else if (bean.getIcon().equals(BackgroundBeans.mosaicIcon)) {
                        TemplateMultiActivity.this.applyPixelateEffect(TemplateMultiActivity.this.adjustPixelLevel);
                        TemplateMultiActivity.this.bgMode = 11;
                        TemplateMultiActivity.this.logEvent("bg : " + BackgroundBeans.mosaicIcon);
                    } else if (bean.getIcon().equals(BackgroundBeans.doubleBlurIcon)) {
                        TemplateMultiActivity.this.applyEffectFromSource();
                        TemplateMultiActivity.this.bgMode = 12;
                        TemplateMultiActivity.this.logEvent("bg : " + BackgroundBeans.doubleBlurIcon);
                    } else if (bean.getIcon().equals(BackgroundBeans.whiteIcon)) {
                        TemplateMultiActivity.this.fillBackground("#ffffff");
                        TemplateMultiActivity.this.bgMode = 14;
                        TemplateMultiActivity.this.logEvent("bg : " + BackgroundBeans.whiteIcon);
                    } else if (bean.getIcon().equals(BackgroundBeans.blackIcon)) {
                        TemplateMultiActivity.this.fillBackground("#000000");
                        TemplateMultiActivity.this.bgMode = 14;
                        TemplateMultiActivity.this.logEvent("bg : " + BackgroundBeans.blackIcon);
                    } else if (bean.getIcon().equals(BackgroundBeans.gradientIcon)) {
                        TemplateMultiActivity.this.applyGradientFill();
                        TemplateMultiActivity.this.bgMode = 13;
                        TemplateMultiActivity.this.logEvent("bg : " + BackgroundBeans.gradientIcon);
                    } else {
                        // Any other item opens a sub-list in place of the bottom panel; the colour
                        // item uses the colour-list constructor.
                        TemplateMultiActivity.this.bottomPanel.setVisibility(View.INVISIBLE);
                        if (bean.getIcon().equals(BackgroundBeans.colorIcon)) {
                            TemplateMultiActivity.this.bgPanelView = new BannerView(TemplateMultiActivity.this, true, false, null);
                        } else {
                            TemplateMultiActivity.this.bgPanelView = new BannerView(TemplateMultiActivity.this);
                        }
                        TemplateMultiActivity.this.bgPanelView.setSelectedListener(new BannerView.ItemSelectedListener() {
                            // Values containing '#' are colours, one or comma-separated; anything
                            // else is an image. The choice previews on all pages, but bgMode does
                            // not change until onClose.
                            @Override // app.banner.ui.BannerView.ItemSelectedListener
                            public void onItemSelected(BaseRes item, int pos) {
                                BgItem bgItem = (BgItem) item;
                                if (bgItem.getValue().contains("#")) {
                                    Bitmap colorBackground = TemplateMultiActivity.this.createColorBackground(bgItem);
                                    TemplateMultiActivity.this.setBackgroundBitmap(colorBackground);
                                    return;
                                }
                                Bitmap imageBackground = TemplateMultiActivity.this.loadBackgroundBitmap(bgItem);
                                TemplateMultiActivity.this.setBackgroundBitmap(imageBackground);
                            }
                        });
                        TemplateMultiActivity.this.bgPanelView.setBean(bean);
                        TemplateMultiActivity.this.logEvent("bg : bean name : " + bean.getEn());
                        TemplateMultiActivity.this.bgPanelView.setBgClick(new BannerView.BgClickListener() {
                            // Cancelling replays the background from before the sub-list opened,
                            // discarding the preview.
                            @Override // app.banner.ui.BannerView.BgClickListener
                            public void cancel() {
                                TemplateMultiActivity.this.logEvent("bg setCancel");
                                TemplateMultiActivity.this.refreshBackground();
                                TemplateMultiActivity.this.bgPanelView.setVisibility(View.GONE);
                                TemplateMultiActivity.this.bottomPanel.setVisibility(View.VISIBLE);
                                TemplateMultiActivity.this.bgPanelView.removeAllViews();
                                TemplateMultiActivity.this.bgContainer.removeView(TemplateMultiActivity.this.bgPanelView);
                            }

                            // Keeps the previewed background by reading page 0's drawable into
                            // bgBitmap under mode 14. drawableToBitmap returns null for drawables
                            // that are neither bitmaps nor nine-patches, and a null bgBitmap makes
                            // mode 14 refreshes do nothing.
                            @Override // app.banner.ui.BannerView.BgClickListener
                            public void onClose() {
                                TemplateMultiActivity.this.logEvent("bg setDone");
                                View pageView = TemplateMultiActivity.this.pageViews.get(0);
                                if (pageView != null) {
                                    BgImageView image = (BgImageView) pageView.findViewById(R.id.multi_bg);
                                    Drawable bgDrawable = image.getDrawable();
                                    TemplateMultiActivity.this.bgBitmap = TemplateMultiActivity.this.drawableToBitmap(bgDrawable);
                                    TemplateMultiActivity.this.bgMode = 14;
                                }
                                TemplateMultiActivity.this.bgPanelView.setVisibility(View.GONE);
                                TemplateMultiActivity.this.bottomPanel.setVisibility(View.VISIBLE);
                                TemplateMultiActivity.this.bgPanelView.removeAllViews();
                                TemplateMultiActivity.this.bgContainer.removeView(TemplateMultiActivity.this.bgPanelView);
                            }
                        });
                        TemplateMultiActivity.this.bgContainer.addView(TemplateMultiActivity.this.bgPanelView);
                        TemplateMultiActivity.this.bgContainer.setVisibility(View.VISIBLE);
                        TranslateAnimation showAnim = new TranslateAnimation(0.0f, 0.0f, TemplateMultiActivity.this.bgContainer.getHeight(), 0.0f);
                        showAnim.setDuration(300L);
                        TemplateMultiActivity.this.bgContainer.startAnimation(showAnim);
                    }
                }
            });
            this.topPanel.addView(this.bgBarView);
        }
    }

    /**
     * Redraws the background for the stored mode. Mode 14 without a bitmap leaves the pages as
     * they are; 0, the value before any pick, gives white.
     */
    private void refreshBackground() {
        switch (this.bgMode) {
            case 10:
                applyBlurLevel(this.adjustBgLevel / 100.0f);
                return;
            case 11:
                applyPixelateEffect(this.adjustPixelLevel);
                return;
            case 12:
                applyEffectFromSource();
                return;
            case 13:
                applyGradientFill();
                return;
            case 14:
                Bitmap bitmap = this.bgBitmap;
                if (bitmap != null) {
                    setBackgroundBitmap(bitmap);
                    return;
                }
                return;
            default:
                fillBackground("#FFFFFF");
                return;
        }
    }

    /**
     * Needs sourceBitmaps, which onItemDownloaded builds before any mode-12 pick; each copy
     * becomes a rounded thumbnail, and copies that run out of memory are skipped.
     */
    private void applyEffectFromSource() {
        List<Bitmap> loaded = new ArrayList<>();
        for (int i = 0; i < this.sourceBitmaps.size(); i++) {
            try {
                loaded.add(BitmapUtils.createRoundThumb(this.sourceBitmaps.get(i)));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        setCollageBitmaps(loaded);
    }

    /**
     * Each gradient runs between the colour at pixel (1, 1) and the one at (width - 2, height - 2)
     * of a 400x400 copy, that is (398, 398).
     */
    private void applyGradientFill() {
        List<Bitmap> loaded = new ArrayList<>();
        for (int i = 0; i < this.sourceBitmaps.size(); i++) {
            try {
                loaded.add(BitmapUtils.createGradientFromPair(this.sourceBitmaps.get(i).getPixel(1, 1), this.sourceBitmaps.get(i).getPixel(this.sourceBitmaps.get(i).getWidth() - 2, this.sourceBitmaps.get(i).getHeight() - 2), 0));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        setCollageBitmaps(loaded);
    }

    /**
     * The slider value is divided by 1000, so the default 30 becomes 0.03, and the whole chain is
     * restarted from page 0.
     */
    public void applyPixelateEffect(float strength) {
        GPUImagePixelationFilter pixelationFilter = new GPUImagePixelationFilter();
        pixelationFilter.setPixel(strength / 1000.0f);
        applyPixelationChain(0, pixelationFilter);
    }

    /**
     * A 4x4 identity matrix in row order.
     */
    float[] colorMatrix = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};

    /**
     * Shrinks each photo to 200x200 and blurs it with radius (int)(55 * level); the default level
     * 0.28 gives radius 15. Level 0 shows the small copies unblurred. After an out-of-memory error
     * the blur is retried up to twice with radius width / 2 (100 here) and the other flag, and the
     * page is skipped if both fail.
     */
    private void applyBlurLevel(float level) {
        Bitmap blurred;
        List<Bitmap> blurSources = new ArrayList<>();
        List<Bitmap> blurredList = new ArrayList<>();
        for (int i = 0; i < this.collageBitmaps.size(); i++) {
            try {
                blurSources.add(BitmapScaler.scale(this.collageBitmaps.get(i), 200, 200));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        if (level != 0.0f) {
            for (int i = 0; i < blurSources.size(); i++) {
                try {
                    blurred = BlurUtils.fastBlur(blurSources.get(i), (int) (55.0f * level), true);
                    blurredList.add(blurred);
                } catch (OutOfMemoryError e2) {
                    System.gc();
                    try {
                        blurredList.add(BlurUtils.fastBlur(blurSources.get(i), blurSources.get(i).getWidth() / 2, false));
                    } catch (OutOfMemoryError e3) {
                        System.gc();
                        try {
                            blurredList.add(BlurUtils.fastBlur(blurSources.get(i), blurSources.get(i).getWidth() / 2, false));
                        } catch (OutOfMemoryError e4) {
                            System.gc();
                            e4.printStackTrace();
                        }
                    }
                }
            }
        }
        if (level == 0.0f) {
            setCollageBitmaps(blurSources);
            setSharedBitmaps(blurSources);
            blurSources.clear();
            return;
        }
        setCollageBitmaps(blurredList);
        setSharedBitmaps(blurredList);
        blurredList.clear();
    }

    /**
     * Prefixes every message with the screen tag and swallows failures, so logging cannot
     * interrupt the UI.
     */
    private void logEvent(String string) {
        try {
            AppHelper.getInstance().log("[SQL][Multi Pic] : " + string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One 200x200 solid bitmap is shared by every page and kept as bgBitmap; the colour string
     * must be something Color.parseColor accepts.
     */
    private void fillBackground(String color) {
        int w = 200;
        int h = 200;
        Bitmap defaultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        defaultBitmap.eraseColor(Color.parseColor(color));
        this.bgBitmap = defaultBitmap;
        for (Integer num : this.pageViews.keySet()) {
            int i = num.intValue();
            BgImageView image = (BgImageView) this.pageViews.get(Integer.valueOf(i)).findViewById(R.id.multi_bg);
            this.currentBgImage = image;
            image.setImageBitmap(defaultBitmap);
        }
    }

    /**
     * Copies the page into a new bitmap of the same size and writes dateText in grey at 20sp, 20
     * px from the right edge with its baseline 30 px above the bottom. For a 1024 px square and
     * text 150 px wide, the text starts at x = 854, y = 994.
     */
    private Bitmap drawDateStamp(Bitmap baseBitmap) {
        int w = baseBitmap.getWidth();
        int h = baseBitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint dstPaint = new Paint();
        dstPaint.setDither(true);
        dstPaint.setFilterBitmap(true);
        canvas.drawBitmap(baseBitmap, new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight()), new Rect(0, 0, w, h), dstPaint);
        Rect textBounds = new Rect();
        Paint textPaint = new Paint(257);
        textPaint.setTextSize(spToPx(this, 20.0f));
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.getTextBounds(this.dateText, 0, this.dateText.length(), textBounds);
        String dateString = this.dateText;
        canvas.drawText(dateString, w - textBounds.width() - 20, h - 30, textPaint);
        canvas.drawBitmap(baseBitmap, (w * 2) - 10, 5.0f, textPaint);
        canvas.save();
        canvas.restore();
        return output;
    }

    /**
     * Rounds to the nearest pixel: 20sp at scaledDensity 3 is 60 + 0.5 = 60.5, truncated to 60.
     */
    public static int spToPx(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) ((spValue * fontScale) + 0.5f);
    }

    /**
     * Saves the stored bitmap "share" plus i as JPEG in the app folder, then chains to the next
     * index from the success callback. A failure stops the chain; images saved before it remain on
     * disk.
     */
    private void saveImageAt(final int i) {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        BitmapSaver.save(this, BitmapLoader.load("share" + i), SaveLocation.APPDIR, compressFormat, new SaveCallback() {
            @Override // midatix.github.com.base_libs.bitmap.storage.util.SaveCallback
            public void onSuccess(final String path, Uri laskUri) {
                // With three outputs the chain runs 0, 1, 2; at 2 the test 2 < 2 fails and the
                // finishing UI runs.
                if (i < TemplateMultiActivity.this.outputBitmaps.size() - 1) {
                    TemplateMultiActivity.this.saveImageAt(i + 1);
                } else {
                    TemplateMultiActivity.this.handler.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            // Only a non-null path from the last save disables the save button and
                            // shows the saved hint for 3 s.
                            if (path != null) {
                                TemplateMultiActivity.this.logEvent("save success");
                                TemplateMultiActivity.this.dismissProcessDialog();
                                TemplateMultiActivity.this.saveButton.setEnabled(false);
                                TemplateMultiActivity.this.saveButton.setAlpha(0.5f);
                                TemplateMultiActivity.this.savedHint.setVisibility(View.VISIBLE);
                                AnimUtils.animShow(TemplateMultiActivity.this.savedHint, TemplateMultiActivity.this.handler);
                                TemplateMultiActivity.this.handler.postDelayed(new Runnable() {
                                    @Override // java.lang.Runnable
                                    public void run() {
                                        AnimUtils.fadeOutSlow(TemplateMultiActivity.this.savedHint);
                                        TemplateMultiActivity.this.savedHint.setVisibility(View.GONE);
                                    }
                                }, 3000L);
                            }
                        }
                    });
                }
            }

            @Override // midatix.github.com.base_libs.bitmap.storage.util.SaveCallback
            public void onFailure(Exception e) {
                e.printStackTrace();
                TemplateMultiActivity.this.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        TemplateMultiActivity.this.logEvent("save failed!");
                        TemplateMultiActivity.this.dismissProcessDialog();
                        ToastUtils.showShort(TemplateMultiActivity.this.getText(R.string.multi_save_failed).toString());
                    }
                });
            }
        });
    }

    /**
     * Comma-separated values become a gradient; a single colour becomes a 200x200 RGB_565 fill,
     * also kept in lastBitmap.
     */
    public Bitmap createColorBackground(BgItem bgItem) {
        String[] colors = bgItem.getValue().split(",");
        if (colors.length > 1) {
            return BitmapUtils.createGradientFromList(bgItem.getValue(), 0);
        }
        lastBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
        int color = Color.parseColor(bgItem.getValue());
        lastBitmap.eraseColor(color);
        return lastBitmap;
    }

    /**
     * Online items are read from their downloaded file and offline items from the item itself; in
     * both cases collage-style items are rendered rather than decoded.
     */
    public Bitmap loadBackgroundBitmap(BgItem bgItem) {
        String bgPath;
        if (bgItem.isOnline()) {
            PatternBackground bg = (PatternBackground) bgItem;
            bgPath = ResourceDownloader.getBackgroundPath(bg.getValue());
            File bgFile = new File(bgPath);
            if (bgFile.exists()) {
                if (bg.getBannerBean().isBgCollage()) {
                    lastBitmap = bg.renderFromFile(bgFile);
                } else {
                    lastBitmap = BitmapFactory.decodeFile(bgFile.toString());
                }
            }
        } else {
            if (bgItem.getBannerBean().isBgCollage()) {
                lastBitmap = bgItem.getImageBitmap();
            } else {
                lastBitmap = bgItem.loadAssetOrResBitmap();
            }
        }
        return lastBitmap;
    }

    /**
     * The same bitmap object goes to every page; currentBgImage ends up as the last page visited.
     */
    public void setBackgroundBitmap(Bitmap bgBitmap) {
        for (Integer num : this.pageViews.keySet()) {
            int i = num.intValue();
            BgImageView image = (BgImageView) this.pageViews.get(Integer.valueOf(i)).findViewById(R.id.multi_bg);
            this.currentBgImage = image;
            image.setImageBitmap(bgBitmap);
        }
    }

    /**
     * Each page shows the bitmap at its own index, so the list needs an entry for every page key.
     */
    public void setCollageBitmaps(List<Bitmap> bitmaps) {
        for (Integer num : this.pageViews.keySet()) {
            int i = num.intValue();
            BgImageView image = (BgImageView) this.pageViews.get(Integer.valueOf(i)).findViewById(R.id.multi_bg);
            this.currentBgImage = image;
            image.setImageBitmap(null);
            this.currentBgImage.setImageBitmap(bitmaps.get(i));
        }
    }

    /**
     * Draws one page into a square sized from the output-size preference (default 1024). The
     * background is stretched to fill the square. The foreground is scaled to fit the on-screen
     * image size times size / page width, then centred. With size 1024, page width 360, a 300x300
     * view and a 1200x900 bitmap, scale is 2.844 and fitScale = min(853.3/1200, 853.3/900) =
     * 0.711. That gives 853x640 placed at (85.5, 192).
     */
    public Bitmap renderSingleOutput(int pageIndex) {
        int size = PrefUtils.getInt(this, PrefUtils.PrefKey.OUTSIZE_INT, 1024);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        View bgView = this.pageViews.get(pageIndex);
        ImageView bgImageView = (ImageView) bgView.findViewById(R.id.multi_img);
        int bgWidth = bgView.getWidth();
        bgView.getHeight();
        float scale = (float) size / bgWidth;
        Bitmap bubbleBitmap = drawableToBitmap(bgImageView.getDrawable());
        Bitmap loaded = null;
        try {
            loaded = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Each out-of-memory error halves the side and switches to ARGB_4444; the last attempt
            // uses 50 px.
            size /= 2;
            try {
                loaded = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                size /= 2;
                try {
                    loaded = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    e3.printStackTrace();
                    size = 50;
                    try {
                        loaded = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }
        // Recomputed so a reduced square keeps the same proportions: 512 px halves the scale.
        scale = (float) size / bgWidth;
        // Returns null when every allocation fails; shareImages treats that as a failure.
        if (loaded == null || loaded.isRecycled()) {
            return loaded;
        }
        Canvas canvas = new Canvas(loaded);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        canvas.drawColor(0);
        BgImageView bgImg = (BgImageView) bgView.findViewById(R.id.multi_bg);
        Bitmap bgBitmap = drawableToBitmap(bgImg.getDrawable());
        if (bgBitmap != null) {
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, size, size), null);
        }
        if (bgImageView.getWidth() == 0 || bgImageView.getHeight() == 0 || scale == 0.0f) {
            if (bubbleBitmap != null && bubbleBitmap.isRecycled()) {
                bubbleBitmap = drawableToBitmap(bgImageView.getDrawable());
            }
        }
        // 100 is used only when no bitmap could be taken from the foreground drawable.
        int w = bubbleBitmap != null ? bubbleBitmap.getWidth() : 100;
        int h = bubbleBitmap != null ? bubbleBitmap.getHeight() : 100;
        float fitScale = Math.min((bgImageView.getMeasuredWidth() * scale) / w, (bgImageView.getMeasuredHeight() * scale) / h);
        Matrix matrix = new Matrix();
        matrix.setScale(fitScale, fitScale);
        Bitmap resizedSrc = Bitmap.createBitmap(bubbleBitmap, 0, 0, w, h, matrix, true);
        canvas.drawBitmap(resizedSrc, (size - resizedSrc.getWidth()) / 2.0f, (size - resizedSrc.getHeight()) / 2.0f, paint);
        return this.showDate ? drawDateStamp(loaded) : loaded;
    }

    /**
     * Renders every page at the output size saved in preferences, default 1024.
     */
    public List<Bitmap> buildOutputBitmaps() {
        int maxRes = PrefUtils.getInt(this, PrefUtils.PrefKey.OUTSIZE_INT, 1024);
        return renderOutputBitmaps(maxRes);
    }

    /**
     * Same drawing as renderSingleOutput for each page in the map, appended to shareBitmaps, which
     * the caller must have replaced with a new list. A page whose allocation fails entirely is
     * skipped.
     */
    public List<Bitmap> renderOutputBitmaps(int outputSize) {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        Bitmap outputBitmap = null;
        // a size reduced after running out of memory is kept for the following pages
        int size = outputSize;
        for (Integer num : this.pageViews.keySet()) {
            int i = num.intValue();
            View bgView = this.pageViews.get(Integer.valueOf(i));
            ImageView bubbleView = (ImageView) bgView.findViewById(R.id.multi_img);
            Bitmap bubbleBitmap = drawableToBitmap(bubbleView.getDrawable());
            int bgWidth = bgView.getWidth();
            bgView.getHeight();
            float scale = (float) size / bgWidth;
            try {
                outputBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                size /= 2;
                try {
                    outputBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    size /= 2;
                    try {
                        outputBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e3) {
                        e3.printStackTrace();
                        size = 50;
                        try {
                            outputBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
                        } catch (OutOfMemoryError e4) {
                            e4.printStackTrace();
                        }
                    }
                }
            }
            if (outputBitmap != null && !outputBitmap.isRecycled()) {
                Canvas canvas = new Canvas(outputBitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                canvas.drawColor(0);
                BgImageView bgImg = (BgImageView) bgView.findViewById(R.id.multi_bg);
                Bitmap bgBitmap = drawableToBitmap(bgImg.getDrawable());
                if (bgBitmap != null) {
                    canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, size, size), null);
                }
                if (bubbleView.getWidth() == 0 || bubbleView.getHeight() == 0 || scale == 0.0f) {
                    if (bubbleBitmap != null && bubbleBitmap.isRecycled()) {
                        bubbleBitmap = drawableToBitmap(bubbleView.getDrawable());
                    }
                }
                int w = bubbleBitmap != null ? bubbleBitmap.getWidth() : 100;
                int h = bubbleBitmap != null ? bubbleBitmap.getHeight() : 100;
                float fitScale = Math.min((bubbleView.getMeasuredWidth() * scale) / w, (bubbleView.getMeasuredHeight() * scale) / h);
                Matrix matrix = new Matrix();
                matrix.setScale(fitScale, fitScale);
                Bitmap resizedSrc = Bitmap.createBitmap(bubbleBitmap, 0, 0, w, h, matrix, true);
                canvas.drawBitmap(resizedSrc, (size - resizedSrc.getWidth()) / 2.0f, (size - resizedSrc.getHeight()) / 2.0f, paint);
                if (this.showDate) {
                    this.shareBitmaps.add(drawDateStamp(outputBitmap));
                } else {
                    this.shareBitmaps.add(outputBitmap);
                }
            }
        }
        return this.shareBitmaps;
    }

    /**
     * A BitmapDrawable returns its own bitmap. A nine-patch is drawn at its intrinsic size, as
     * RGB_565 when opaque. Any other drawable gives null, which the callers check.
     */
    Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Width and height pair that the seek listener records once per page as that page's 100% size.
     */
    class Size {
        private int height;
        private int width;

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        private Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
