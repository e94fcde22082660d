/*
 * Hosts one StickerForNewFragment, set to the BrushSticker list type and to a start mode read from
 * the intent's "startMode" boolean. On first use a guide overlay covers the screen until it is
 * tapped, and the tap is stored so the guide stays hidden later. When the fragment's brush
 * listener fires, openActivity either just finishes or launches AddStickerActivity and then
 * finishes. A result for request 1001 with result code 1002 marks
 * OnlineStickerFragment.rewardedBean as unlocked, sets the shared PendingState flags and makes the
 * fragment resume again.
 */
package mobi.alriro.newsticker.activity;

import android.content.Context;
import mobi.alriro.newsticker.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.activity.PendingState;
import midatix.github.com.base_libs.ui.listener.UpdateViewListener;

import app.banner.BannerManager;

import com.common.log.LogUtil;

import mobi.alriro.newsticker.AttrIds;
import mobi.alriro.newsticker.fragment.OnlineStickerFragment;

public class BrushStickerActivity extends BaseCollageActivity implements UpdateViewListener {

    /**
     * Guide overlay; it is shown only while the stored add_guide flag is still true.
     */
    public RelativeLayout brush_guide_rl;

    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    private StickerForNewFragment stickerForNewFragment;
    private StickerActivity.StickerType startMode = StickerActivity.StickerType.StartMode_BrushSticker;
    /**
     * Read from the intent in onCreate; when true, openActivity only finishes and does not launch
     * AddStickerActivity.
     */
    public boolean open_for_AddStickerActivity;

    /**
     * Intent extra key for a boolean; true selects StartMode_Sticker, while false or a missing
     * extra selects StartMode_BrushSticker.
     */
    public static String StartMode = "startMode";

    /**
     * Swaps the given fragment into R.id.fragmentContainer; commit schedules the change rather
     * than running it at once.
     */
    private void replaceFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.commit();
    }

    /**
     * UpdateViewListener callback; it asks the fragment to hide its lock and does nothing before
     * onCreate has built the fragment.
     */
    public void updateView(){
        if (stickerForNewFragment!=null){
            stickerForNewFragment.hidelock();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log( "看完广告回来");
        // Every result is logged, but only request 1001 coming back with result code 1002 unlocks
        // anything.
        switch (requestCode) {
            case 1001:
                if (resultCode == 1002) {
                    //看完广告回来要做的事情
                    BannerManager.dismissAd(OnlineStickerFragment.rewardedBean);
                    // Shared static flags record that a reward was earned and that lists need
                    // refreshing.
                    PendingState.rewarded = true;
                    PendingState.needRefresh = true;
                    // Both modes record the unlock with BannerManager.dismissStickerAd, in the store
                    // that the sticker and brush lists' lock checks read.
                    if (startMode == StickerActivity.StickerType.StartMode_Sticker)
                    BannerManager.dismissStickerAd(OnlineStickerFragment.rewardedBean);
                    else
                        BannerManager.dismissStickerAd(OnlineStickerFragment.rewardedBean);
                    // Calls the fragment's onResume directly, so its resume work runs again now
                    // that the unlock and flags are set.
                    stickerForNewFragment.onResume();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brush_sticker);
        // pad the root view below the status bar
        if(NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, false, true);
            findViewById(R.id.rootLayout).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        boolean startModeSticker = getIntent().getBooleanExtra(StartMode, false);
        if (startModeSticker) {
            startMode = StickerActivity.StickerType.StartMode_Sticker;
        } else {
            startMode = StickerActivity.StickerType.StartMode_BrushSticker;
        }

        // Defaults to true, so the guide shows on every launch until a tap stores false.
        boolean showGuide = (boolean) BoolPrefStore.get(this, "add_sticker_guide", "add_guide", true);
        brush_guide_rl = (RelativeLayout) findViewById(R.id.brushGuideLayout);
        if (showGuide) {
            brush_guide_rl.setVisibility(View.VISIBLE);
            brush_guide_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brush_guide_rl.setVisibility(View.GONE);
                    BoolPrefStore.put(BrushStickerActivity.this, "add_sticker_guide", "add_guide", false);
                }
            });
        }

        open_for_AddStickerActivity = getIntent().getBooleanExtra("open_for_AddStickerActivity",false);
        // This static field points at this activity until onDestroy clears it or the next onCreate replaces it.
        context = this;
        // The fragment gets this activity as its listener host, the BrushSticker list type and the
        // start mode chosen above.
        stickerForNewFragment = new StickerForNewFragment(this, StickerActivity.StickerType.BrushSticker,startMode);
        stickerForNewFragment.setBrushListener(new StickerForNewFragment.BrushListener() {
            @Override
            public void addBrushSticker() {
                openActivity();
            }
        });
        replaceFragment(stickerForNewFragment);

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        brush_guide_rl.setVisibility(View.GONE);
        // The check keeps the field when a newer instance has already replaced it, so only this
        // instance's own reference is cleared.
        if (context == this) {
            context = null;
        }
    }

    public static Context context;

    /**
     * Runs when the fragment's brush listener fires. If startActivity throws, the error is printed
     * and this activity stays open.
     */
    public void openActivity(){
        if (open_for_AddStickerActivity){
            finish();
        }else {
            try {
                Intent intent = new Intent(BrushStickerActivity.this, AddStickerActivity.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs after either branch; it plays no enter animation and uses AttrIds.exitAnim as the
        // exit animation.
        overridePendingTransition(0, AttrIds.exitAnim);

    }

}
