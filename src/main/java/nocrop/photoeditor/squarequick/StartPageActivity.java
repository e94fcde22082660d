/*
 * Shows a splash image and opens the home screen after a 2200 ms delay, then finishes. The delayed
 * launch is cancelled in onStop and posted again with the full delay in onRestart, so home never
 * opens while the splash is hidden. onStart logs whether the app came from the Play Store
 * installer.
 */
package nocrop.photoeditor.squarequick;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;

import app.banner.ui.BannerPageFragment;
import app.service.EventTracker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class StartPageActivity extends BaseCollageActivity {
    private ImageView startIcon;
    /**
     * Created on the UI thread when the activity is built, so launchHome runs on the main looper.
     */
    private final Handler launchHandler = new Handler();
    private final Runnable launchHome = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(StartPageActivity.this, LiteHomeActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_page_lite);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        // A launch that only brings an existing task to the front finishes at once, without the
        // splash or the delayed launch.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Notched screens keep a transparent status bar, while others go fully fullscreen.
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, false, true);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        BannerPageFragment.scrollPending = true;
        startIcon = (ImageView) findViewById(R.id.start_icon);
        Glide.with(AppHelper.appContext).load(R.drawable.start).diskCacheStrategy(DiskCacheStrategy.ALL).into(startIcon);

        initGoogle();
        launchHandler.postDelayed(launchHome, 2200);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        launchHandler.postDelayed(launchHome, 2200);
    }

    @Override
    protected void onStop() {
        launchHandler.removeCallbacks(launchHome);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            // Logs the installer package name as well as its category; a null name counts as
            // "others install".
            String installerPackageName = getPackageManager().getInstallerPackageName("nocrop.photoeditor.squarequick");
            if (installerPackageName != null && installerPackageName.equals("com.android.vending")) {
                EventTracker.logEvent(EventTracker.ClickEvent.SquareQuickLite.toString(), "install_source", "google play install");
            } else {
                EventTracker.logEvent(EventTracker.ClickEvent.SquareQuickLite.toString(), "install_source", "others install");
            }
            EventTracker.logEvent(EventTracker.ClickEvent.SquareQuickLite.toString(), "install_name", installerPackageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
