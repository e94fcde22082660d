/*
 * Full-screen activity that reads an app key, an ad key and a background color from its launching
 * intent, paints the root container with that color and then creates an AdLoader for those keys.
 * The ad's close callback and the back button both end in close(), so the screen finishes
 * whichever way the user leaves. onDestroy destroys the loader that loadAd created. On notched
 * displays the layout is pushed below a transparent status bar.
 */
package com.example.module_adview_google.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;

import com.example.module_adview_google.R;
import app.ads.listener.EmptyAdListener;
import app.ads.loader.AdLoader;

public class HomeInsertActivity extends Activity {

    /**
     * Intent extra names a caller must fill before starting this activity; COLOR_EXTRA must hold a
     * string that Color.parseColor accepts, such as "#FFFFFF".
     */
    public static String APP_KEY_EXTRA = "getappkey";
    public static String AD_KEY_EXTRA = "getadkey";
    public static String COLOR_EXTRA = "getcolor";

    private RelativeLayout adContainer;
    private String appKey = "";
    private String adKey = "";

    private AdLoader ad;

    private void loadAd() {
        // Uses the three-argument AdLoader constructor, unlike AdFactory, and keeps the loader in
        // a field so onDestroy can release it.
        ad = new AdLoader(this, appKey, adKey);
        ad.setAdListener(new EmptyAdListener() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onError(int code) {

            }

            @Override
            public void onClosed() {
                // Closing the ad finishes this activity, so the screen lives only as long as the
                // ad.
                close();
            }
        });
    }

    public void close() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_insert);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        // The status bar is made transparent on notched devices, so the root gets top padding
        // equal to the status-bar height to keep content from sitting under it.
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, true, true);
            findViewById(R.id.root).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        Intent intent = getIntent();
        appKey = intent.getStringExtra(APP_KEY_EXTRA);
        adKey = intent.getStringExtra(AD_KEY_EXTRA);
        String bgColor = intent.getStringExtra(COLOR_EXTRA);
        adContainer = findViewById(R.id.root);
        adContainer.setBackgroundColor(Color.parseColor(bgColor));
        loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ad stays null if onCreate never reached loadAd, so the check avoids calling destroy on
        // nothing.
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
