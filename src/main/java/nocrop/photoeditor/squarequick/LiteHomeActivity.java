/*
 * Runs the home screen: the photo, collage and multi-picture buttons open the gallery screen,
 * while the setting, pro, ad and follow buttons open their own screens or overlays. onCreate
 * prepares the window and calls initView, which finds the views and attaches the listeners.
 * onResume then shows the pro and ad buttons and lets refreshPurchaseViews hide them again by
 * purchase state, so initView must run before any later callback touches these fields. Back
 * presses close the snow overlay or promo panel first, and only then count toward leaving. Gallery
 * and camera results go on to the template editor with request code 3.
 */
package nocrop.photoeditor.squarequick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.Vector2.StoreIntents;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.view.SnowingView.HeartView;
import midatix.github.com.base_libs.view.promo.PromoView;

import app.service.EventTracker;
import app.purchase.SubscriptionManager;
import app.collage.download.DownloadManager;
import lib.ads.core.AdConfig;
import app.ads.listener.LogAdListener;
import lib.ads.core.loader.gift.GiftAdLoader;
import com.common.log.LogUtil;

import com.example.module_gallery.GalleryActivity;
import com.example.module_setting.SettingActivity;

import java.io.File;
import java.io.FileNotFoundException;

import mobi.alriro.common.activity.test.testActivity;
import mobi.alriro.suqarequicklite.Template.QuickLiteTemplateActivity;
import mobi.alriro.squarequick.share.OtherAppPackages;
import mobi.alriro.suqarequicklite.squareSingPic.ImageHistoryCache;

public class LiteHomeActivity extends BaseCollageActivity {
    public RelativeLayout rootLayout;
    /**
     * Falling-heart overlay that the ad button starts; the back key checks whether it is visible
     * before anything else.
     */
    private HeartView snowView;
    private LinearLayout photoButton;
    private LinearLayout collageButton;
    private LinearLayout multiButton;
    private ImageView settingButton;
    private ImageView proButton;
    private ImageView adButton;
    private LinearLayout followButton;
    private ImageView followImage;
    private TextView followText;

    /**
     * Kept in a field so the listener's onLoaded can call show on it; each ad click replaces it
     * with a new loader.
     */
    private GiftAdLoader adLoader;
    /**
     * Stays null until refreshPurchaseViews finds the promoted package missing; while it is null
     * the follow button opens the profile link, and nothing here sets it back to null.
     */
    public String followPackage;
    /**
     * Set together with followPackage and chooses the promo-panel branch of the follow click.
     */
    public boolean hasFotoPlay;
    /**
     * Built on the first follow click that takes the promo branch, and set back to null when the
     * panel closes by its own button or by back.
     */
    public PromoView fotoPlayView;

    /**
     * 1 means the exit warning has not been shown yet; 2 means the next back press finishes.
     */
    int pressBackCount = 1;

    /**
     * Exceptions are swallowed so that a logging failure cannot break the lifecycle callbacks that
     * call this.
     */
    private void logEvent(String logStr) {
        try {
            AppHelper.getInstance().log("[SQL][Home] : " + logStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First asks the given package to view the uri; if that throws, for example because the
     * package is not installed, it retries with any app that can view it, and only when both fail
     * does it show the error toast.
     */
    private void openUriInPackage(String uri, String packageName) {
        try {
            Uri iUri = Uri.parse(uri);
            Intent iuIntent = new Intent(Intent.ACTION_VIEW, iUri);
            iuIntent.setPackage(packageName);
            startActivity(iuIntent);
        } catch (Exception ee1) {
            ee1.printStackTrace();
            try {
                Uri iUri = Uri.parse(uri);
                Intent iuIntent = new Intent(Intent.ACTION_VIEW, iUri);
                startActivity(iuIntent);
            } catch (Exception ee2) {
                ee2.printStackTrace();
                // Runs on the follow button's worker thread, so the toast is posted to the main
                // looper and not shown directly.
                showToastDelayed(R.string.errortoast);
            }
        }
    }

    /**
     * Re-evaluates purchase state, which hides the ad and pro buttons when needed.
     */
    private void hideAd() {
        refreshPurchaseViews();
    }

    /**
     * Loads the background first, then finds each button and attaches its listener; every click
     * handler that opens a screen goes through AppHelper.tryAcquireClick except the pro button.
     */
    private void initView() {
        loadHomeBackground();
        photoButton = findViewById(R.id.btn_home_photo);
        collageButton = findViewById(R.id.btn_home_collage);
        multiButton = findViewById(R.id.btn_home_multi);

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openonepic();
            }
        });
        collageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opencollage();
            }
        });
        multiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultiGallery();
            }
        });

        settingButton = findViewById(R.id.btn_home_setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppHelper.tryAcquireClick()) return;
                logEvent("click setting button");
                Intent it = new Intent(LiteHomeActivity.this, SettingActivity.class);
                startActivity(it);
                // Home finishes after opening settings, so it is no longer on the back stack.
                finish();
            }
        });
        proButton = findViewById(R.id.btn_home_pro_2);
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logEvent("click pro button");
                Intent it = new Intent(LiteHomeActivity.this, BuyProLiteActivity.class);
                // Opened for a result with AppHelper.requestCode, with a custom slide-in
                // transition applied right after.
                startActivityForResult(it, AppHelper.requestCode);
                overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
            }
        });
        adButton = findViewById(R.id.btn_home_ad);
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppHelper.tryAcquireClick()) return;
                logEvent("click AD button");

                // Each click starts a new load; the ad is shown only when loading completes
                // through onLoaded, and errors are just logged.
                adLoader = new GiftAdLoader(LiteHomeActivity.this,
                        AdConfig.getInstance().getAdId("Gift"), new LogAdListener() {
                    @Override
                    public void onError(int code) {

                    }

                    @Override
                    public void onMessage(String error) {
                        LogUtil.log("load ad " + error);
                    }

                    @Override
                    public void onLoaded() {
                        adLoader.show(LiteHomeActivity.this);
                    }

                    @Override
                    public void onViewReady() {

                    }

                    @Override
                    public void onClosed() {

                    }
                });

                // Starts the overlay at once, while the ad is still loading; back or onResume
                // hides it again.
                snowView.startFalling();
                snowView.setVisibility(View.VISIBLE);
            }
        });
        followButton = findViewById(R.id.btn_home_follow);
        followImage = findViewById(R.id.image_view_follow);
        followText = findViewById(R.id.text_view_follow);
        rootLayout = findViewById(R.id.root);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppHelper.tryAcquireClick()) return;
                // With no promoted package set, the follow button opens the profile link off the
                // UI thread and logs the click.
                if (followPackage == null) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            openUriInPackage("http://instagram.com/_u/example_profile", OtherAppPackages.instagramPackage);
                        }
                    }.start();
                    EventTracker.logEvent(EventTracker.ClickEvent.SquareQuickLite.toString(), "home", "click_follow");
                    logEvent("click follow");
                } else if (hasFotoPlay) {
                    // The panel and its close listener are created once and reused until it is
                    // closed.
                    if (fotoPlayView == null) {
                        fotoPlayView = new PromoView(LiteHomeActivity.this);
                        fotoPlayView.setClick(new PromoView.OnCloseListener() {
                            @Override
                            public void close() {
                                rootLayout.setVisibility(View.GONE);
                                rootLayout.removeView(fotoPlayView);
                                fotoPlayView = null;
                            }
                        });
                    }
                    // Removing first avoids adding a view that already has a parent, which
                    // ViewGroup.addView rejects; with no parent, the remove does nothing.
                    rootLayout.removeView(fotoPlayView);
                    rootLayout.addView(fotoPlayView);
                    rootLayout.setVisibility(View.VISIBLE);
                    EventTracker.logEvent(EventTracker.ClickEvent.SquareQuickLite.toString(), "home", "click_fotoplay");
                    logEvent("click gotoplay");
                }
            }
        });
        // Listeners above only use snowView when clicked, so setting it up here is early enough;
        // it starts hidden and still, with 40 hearts.
        snowView = findViewById(R.id.snowview);
        snowView.setDEFAULT_SNOWFLAKE_COUNT(40);
        snowView.stopFalling();
        snowView.setVisibility(View.GONE);

        ViewEffectUtils.addClickEffect(photoButton);
        ViewEffectUtils.addClickEffect(collageButton);
        ViewEffectUtils.addClickEffect(multiButton);
        ViewEffectUtils.addClickEffect(followButton);
        ViewEffectUtils.addClickEffect(settingButton);
        ViewEffectUtils.addClickEffect(proButton);
    }

    // Only a missing file counts as unreadable; any other failure is let through.
    public static boolean isUriReadable(Uri uri) {
        try {
            try {
                // Opening and closing a stream is the probe; a null stream makes close throw
                // NullPointerException, which reaches the outer catch and counts as readable.
                AppHelper.appContext.getContentResolver().openInputStream(uri).close();
                return true;
            } catch (FileNotFoundException ee) {
                ee.printStackTrace();
                return false;
            }
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * A full purchase hides both the ad and pro buttons; an ad-only purchase hides just the ad
     * button; with neither, the follow button is turned into the promo or the profile link.
     */
    private void refreshPurchaseViews() {
        if (SubscriptionManager.isAnyPurchased(AppHelper.appContext)) {
            adButton.clearAnimation();
            adButton.setVisibility(View.GONE);

            proButton.clearAnimation();
            proButton.setVisibility(View.GONE);
            logEvent("checked buy pro");
        } else {
            if (AppHelper.isBuyAd) {
                adButton.clearAnimation();
                adButton.setVisibility(View.GONE);
                logEvent("checked buy AD");
            } else {
                logEvent("checked not buy pro or AD");

                // The promo is offered only while its package is not installed; otherwise the
                // follow button keeps the profile-link look.
                if (!StoreIntents.isPackageInstalled(this, "videoeditor.videomaker.slideshow.fotoplay")) {
                    followPackage = "videoeditor.videomaker.slideshow.fotoplay";
                    followImage.setImageResource(R.drawable.img_home_fotoplay);
                    followText.setText("FotoPlay");
                    hasFotoPlay = true;
                } else {
                    followImage.setImageResource(R.drawable.img_home_follow);
                    followText.setText("Instagram");
                }
            }
        }
    }

    /**
     * Waits 1000 ms before the toast, and any failure while showing it is only printed.
     */
    private void showToastDelayed(final int resId) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(LiteHomeActivity.this, resId, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Like the collage path, it opens the gallery with start key 1, but flagged for multiple
     * pictures, then finishes home.
     */
    private void openMultiGallery() {
        if (!AppHelper.tryAcquireClick()) return;
        if (requestPermission()) {
            logEvent("click multi pic");
            Intent it = new Intent(this, GalleryActivity.class);
            it.putExtra("start_activity_key", 1);
            it.putExtra(AppHelper.isMultiPicKey, true);
            startActivity(it);
            EventTracker.logEvent(EventTracker.ClickEvent.SquareQuickLite.toString(), "home", "click_multi");
            finish();
        }
    }

    /**
     * The lowMemory flag picks the other getAssetBitmap overload; a null bitmap leaves the
     * layout's own image in place.
     */
    private void loadHomeBackground() {
        Bitmap bitmap = null;
        if (AppHelper.lowMemory)
            bitmap = BitmapScaler.getAssetBitmap(getResources(), "img_home_bg.webp", 2);
        else
            bitmap = BitmapScaler.getAssetBitmap(getResources(), "img_home_bg.webp");
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.bg_home)).setImageBitmap(bitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Stops the snow animation for request code 111 before any result-code check, so this
        // happens even when the result is not RESULT_OK.
        if (requestCode == 111) {
            snowView.stopFalling();
        }
        if (resultCode == RESULT_OK) {
            // Request 1 carries a picked image uri; the missing-intent case and the unreadable-uri
            // case each toast and stop before the editor opens.
            if (requestCode == 1) {
                if (intent == null) {
                    Toast.makeText(
                            AppHelper.appContext, "The image does not exist!", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                Uri dataUri = intent.getData();
                // Checked before the null check below; a null uri throws in the probe and is
                // treated as readable, so it still reaches that branch.
                if (!isUriReadable(dataUri)) {
                    Toast toast = Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                if (dataUri != null) {
                    Intent it = new Intent(this, QuickLiteTemplateActivity.class);
                    it.putExtra("uri", dataUri.toString());
                    startActivityForResult(it, 3);
                } else {
                    Toast.makeText(
                            AppHelper.appContext, "The image does not exist!", Toast.LENGTH_LONG)
                            .show();
                }
            } else if (requestCode == 2) {
                // Request 2 reads the camera picture from a fixed file name in the hidden .tmpb
                // folder of the download directory.
                String name = "squarequick_camera.jpg";
                File path = DownloadManager.getDirectory("");
                File imgFile = new File(path.getAbsolutePath() + "/.tmpb/" + name);
                Uri imgUri = Uri.fromFile(imgFile);
                // From Lollipop on, the file uri is turned into a FileProvider content uri whose
                // authority is the package name, and the editor is given read permission for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String imagePath = imgUri.getPath();
                    imgFile = new File(imagePath);
                    imgUri = FileProvider.getUriForFile(this, getPackageName(), imgFile);
                }
                Intent it2 = new Intent(this, QuickLiteTemplateActivity.class);
                it2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                it2.putExtra("uri", imgUri.toString());
                it2.putExtra("is_camera", true);
                startActivityForResult(it2, 3);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);

        // Black navigation bar only where the API supports setting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // The opentest view opens the test screen with no click guard.
        findViewById(R.id.opentest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LiteHomeActivity.this, testActivity.class));
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under a transparent status bar; on notched devices the constraint
            // layout is shifted below it.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTranslucentForView(this, 0, findViewById(R.id.constraintLayout));
        }

        logEvent("on Create");
        // Clears the image history cache on a worker thread, which runs alongside initView.
        new Thread(new Runnable() {
            @Override
            public void run() {
                logEvent("start clearImageHistory");
                ImageHistoryCache.getInstance(AppHelper.appContext).clearCache();
                logEvent("finish clearImageHistory");
            }
        }).start();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logEvent("on Destroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides the snow overlay, then closes an open promo panel, and only when
        // neither is showing does it warn once and finish on the next press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (snowView.getVisibility() == View.VISIBLE) {
                snowView.stopFalling();
                snowView.setVisibility(View.GONE);
            } else if (rootLayout.getVisibility() == View.VISIBLE && fotoPlayView != null) {
                rootLayout.setVisibility(View.GONE);
                rootLayout.removeView(fotoPlayView);
                fotoPlayView = null;
            } else if (pressBackCount == 1) {
                // First press only warns; the second one leaves.
                Toast.makeText(this, R.string.pressAngin, Toast.LENGTH_SHORT).show();
                pressBackCount++;
            } else if (pressBackCount == 2) {
                finish();
            }
        }
        // Returns false on every path, including after finish.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        logEvent("on Pause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logEvent("on Resume");
        // Both buttons are made visible each time, then hideAd hides them again to match current
        // purchase state.
        proButton.setVisibility(View.VISIBLE);

        adButton.setVisibility(View.VISIBLE);
        hideAd();
        snowView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The gallery's shared selection list is emptied each time home starts, so earlier picks
        // do not carry into a new session.
        GalleryActivity.selectedUris.clear();
        logEvent("on Start");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logEvent("on Stop");
    }

    @Override
    public void opencollage() {
        if (!AppHelper.tryAcquireClick()) return;
        // editType is set before the permission check, so it is recorded even when
        // requestPermission returns false.
        editType = EditType.Collage;
        if (requestPermission()) {

            // The base class's opencollage runs before the gallery is opened with start key 1 and
            // the collage flag.
            super.opencollage();
            Intent it = new Intent(this, GalleryActivity.class);

            it.putExtra("start_activity_key", 1);
            it.putExtra(AppHelper.isCollageKey, true);

            startActivity(it);
            logEvent("click collage");
            EventTracker.logEvent(EventTracker.ClickEvent.SquareQuickLite.toString(), "home", "click_collage");
            finish();
        }
    }

    @Override
    public void openonepic() {
        if (!AppHelper.tryAcquireClick()) return;
        editType = EditType.Onepic;
        if (requestPermission()) {
            Intent it = new Intent(this, GalleryActivity.class);

            // One-picture mode uses start key 3, where collage and multi use 1.
            it.putExtra("start_activity_key", 3);
            it.putExtra(AppHelper.isOnePicKey, true);

            startActivity(it);
            logEvent("click one pic");
            EventTracker.logEvent(EventTracker.ClickEvent.SquareQuickLite.toString(), "home", "click_onepic");
            finish();
        }
    }
}
