/*
 * Shows a bottom-sheet detail screen for one resource pack that arrives as a serialized bean, with
 * its preview images listed vertically. The pack can be stickers, brush stickers, backgrounds or
 * patterns. onCreate reads the bean, then initView wires the views and calls refreshState, which
 * picks a button state from BannerManager checks and sets the isAdUnlock, isNeedDownload and
 * isDownloaded flags that the action button's click listener reads at tap time. A finished
 * download, a rewarded-ad result or a subscription result re-enters refreshState(true), which
 * saves the pack and sets shared PendingState flags. The back key, the close button and collapsing
 * the sheet all leave through finishWithResult, which hands back position and refresh under result
 * code 1005.
 */
package com.example.module_shop.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.newsticker.activity.RewardedActivity;
import midatix.github.com.base_libs.sticker.StickerListener;
import midatix.github.com.base_libs.activity.PendingState;
import midatix.github.com.base_libs.activity.BrushBannerManager;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;

import nocrop.photoeditor.squarequick.R;
import app.service.DownloadListener;
import app.collage.download.ResourceDownloader;
import app.purchase.SubscriptionManager;
import app.banner.BannerManager;

import com.example.module_shop.shop.adapter.BannerAdapter;
import com.example.module_shop.shop.utils.DownUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import midatix.github.com.base_libs.config.ConfigHelper;
import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源详情界面
 */
public class BannerLayoutActivity extends Activity {
    /**
     * Taken from the caller's "position" extra (-1 when absent) and returned unchanged by
     * finishWithResult so the caller can redraw just that row.
     */
    private int position;
    private RelativeLayout loadingLayout;
    /**
     * One of three action flags; resetState clears all of them and refreshState sets at most one,
     * while the subscribe state sets none and hides the action button instead.
     */
    private boolean isAdUnlock;
    //下载状态 下载 试用 下载完毕
    private boolean isNeedDownload;
    private boolean isDownloaded;
    private LinearLayout downloadedLayout;
    private LinearLayout downloadedTipLayout;
    private RelativeLayout actionButton;
    /**
     * Result code given to setResult; FontItemActivity's onActivityResult checks for this same
     * value 1005.
     */
    public static int resultCode = 1005;
    private NewBannerBean bannerBean;
    private View closeView;
    //预览的外背景
    private View maskView;
    private View networkLayout;
    //没有网络
    private View noNetworkLayout;
    private View subscribeButton;
    private Context context;
    private TextView stateText;
    private BannerAdapter bannerAdapter;


    // 选择预览图和效果图
    private List<String> localImages;
    private List<String> onlineImages;
    private StickerListener callback;
    private ResourceDownloader downloadManager;
    private RecyclerView recyclerView;

    //按钮下载的状态
    private ImageView stateIcon;

    private View unlockButton;
    /**
     * Lets onResume expand the sheet on the first resume only; it is cleared inside the delayed
     * runnable, not at post time.
     */
    private boolean isFirstResume = true;
    /**
     * Set only by showDownloadedState(true) and sent back to the caller as the "refresh" extra, so
     * the caller knows the pack changed.
     */
    public boolean refresh;

    /**
     * Assigned in onCreate after initView; the listeners created in refreshState read it only when
     * tapped, by which time it is set.
     */
    public BottomSheetBehavior bottomSheetBehavior;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the rewarded ad started by showRewardedAd, and 1002 means it completed,
        // so the ad gate for this bean is dropped and the screen is redrawn as a real state
        // change.
        if (requestCode == 1001 && resultCode == 1002) {
            LogUtil.log("ad ");
            BannerManager.dismissAd(bannerBean);
            refreshState(true);

        } else if (requestCode == AppHelper.requestCode && resultCode == AppHelper.otherRequestCode) {
            LogUtil.log("订阅");
            SubscriptionManager.subscriptionFlag = true;
            PendingState.needRefresh = true;
            PendingState.subscriptionChanged = true;
            refreshState(true);
        }
    }

    /**
     * Starts the download for the bean's group through the shared ResourceDownloader when either
     * backend flag is on, and otherwise only shows a network error toast.
     */
    private void download() {
        if (ResourceDownloader.useFirebase || ResourceDownloader.useAliyun) {
            downloadManager = ResourceDownloader.initialize(this);
            ResourceDownloader manager = downloadManager.setProgressListener(new DownloadListener() {

                @Override
                public void onDownloadError() {
                    Toast.makeText(BannerLayoutActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadProgress(int progress, int againTime) {

                }

                @Override
                public void onPaused() {

                }

                @Override
                public void onDownloadFailure() {
                }

                // On success the bean is marked as no longer online, and the screen moves to the
                // downloaded state unless an ad is still owed; in that case the change comes later
                // from the ad result in onActivityResult.
                @Override
                public void onDownloaded() {
                    DownUtil.updateSortList(bannerBean);
                    if (bannerBean != null) {
                        bannerBean.setOnline(false);
                    }
                    if (!BannerManager.shouldShowAd(bannerBean)) {
                        refreshState(true);
                    }
                }
            });
            // Groups other than sticker, brush_sticker, bg and pattern start no download, even
            // though the progress listener has already been installed.
            if (bannerBean.getGroup().equals("sticker") || bannerBean.getGroup().equals("brush_sticker")) {
                manager.downloadStickers(bannerBean, this);
            } else if (bannerBean.getGroup().equals("bg")) {
                manager.downloadBackground(bannerBean, this, false);
            } else if (bannerBean.getGroup().equals("pattern")) {
                manager.downloadPattern(bannerBean, this);
            }
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * After 200 ms, opens RewardedActivity with request code 1001 and starts the download at the
     * same time, so the pack can be ready when the ad ends.
     */
    private void showRewardedAd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ResourceDownloader.useFirebase || ResourceDownloader.useAliyun) {
                    LogUtil.log("广告：" + bannerBean.getAdKey());
                    Intent intent = new Intent(BannerLayoutActivity.this, RewardedActivity.class);
                    // Only the "sticker" group uses the "RewardSticker" ad unit; every other
                    // group, brush_sticker included, gets "RewardBg".
                    if (bannerBean.getGroup().equals("sticker")) {
                        intent.putExtra("unit", ConfigHelper.getInstance().getValue("RewardSticker"));
                    } else {
                        intent.putExtra("unit", ConfigHelper.getInstance().getValue("RewardBg"));
                    }

                    startActivityForResult(intent, 1001);
                    download();
                } else {
                    Toast.makeText(BannerLayoutActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, 200);

    }

    /**
     * Only stickers and brush stickers pass the bean back through PendingState. The bg and
     * pattern groups just close, and other groups leave the screen open.
     */
    private void useResource() {
        // Set before the group check, so it is true even for groups that leave the screen open.
        PendingState.hasPendingItem = true;
        if (bannerBean.getGroup().equals("sticker") || bannerBean.getGroup().equals("brush_sticker")) {
            PendingState.pendingByIcon = true;
            PendingState.pendingItem = bannerBean;
            finish();
        } else if (bannerBean.getGroup().equals("bg")) {
            finish();
        } else if (bannerBean.getGroup().equals("pattern")) {
            finish();
        }
    }

    /**
     * The state is chosen in this priority: Pro-only, then ad-locked, then needs download, then
     * downloaded. isRefresh is passed to showDownloadedState. Pass true only after a real state change, so
     * the save step runs once.
     */
    private void refreshState(boolean isRefresh) {
        // Clears the flags first so a state from an earlier call cannot leak into the new one.
        resetState();
        if (!BannerManager.isProLocked(bannerBean)) {
            if (BannerManager.shouldShowAd(bannerBean)) {
                showAdState();
            } else if (BannerManager.isNotDownloaded(bannerBean)) {
                showDownloadState();
            } else {
                showDownloadedState(isRefresh);
            }

        } else {
            showSubscribeState();
        }

        // Listeners are replaced on every refresh. The flags are read at tap time, with ad unlock
        // checked before download and download before use.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAdUnlock) {
                    showRewardedAd();
                } else if (isNeedDownload) {
                    download();
                } else if (isDownloaded) {
                    useResource();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the sheet first so its animation can play, then leaves 300 ms later.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult();
                    }
                }, 300);
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlock button and the subscribe button both open the purchase screen; its
                // result comes back through onActivityResult with AppHelper.requestCode.
                AppHelper.openBuyPro(BannerLayoutActivity.this);
            }
        });
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openBuyPro(BannerLayoutActivity.this);
            }
        });
    }

    /**
     * Builds two lists in the same order, samples first and then effects: saved local paths and
     * online URLs. It must run before initRecyclerView, which passes both lists to the adapter.
     */
    private void initImageLists() {
        localImages = new ArrayList<>();
        localImages.addAll(bannerBean.getSampleSave());
        localImages.addAll(bannerBean.getEffectSave());

        onlineImages = new ArrayList<>();
        onlineImages.addAll(bannerBean.getSampleOnline());
        onlineImages.addAll(bannerBean.getEffectOnline());
    }

    /**
     * The loading layer stays visible until the adapter reports a callback where loaded equals
     * total.
     */
    private void initRecyclerView() {
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BannerLayoutActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets both image lists, the bean's colour and the bean itself.
        bannerAdapter = new BannerAdapter(this, localImages, onlineImages, bannerBean.getColor(), bannerBean);
        bannerAdapter.setOnItemClickListener(new BannerAdapter.onItemClickListener() {
            @Override
            public void onImageLoaded(int total, int loaded) {


                LogUtil.log("total " + total + "，" + loaded);
                // For example, total 6 and loaded 6 hides the loading layer, while total 6 and
                // loaded 4 leaves it showing.
                if (total == loaded) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    int visibility = loadingLayout.getVisibility();
                }

            }
        });
        recyclerView.setAdapter(bannerAdapter);

    }

    /**
     * Gives every show*State call the same starting point: no action flag set, unlock and action
     * buttons visible, subscribe button hidden.
     */
    private void resetState() {
        isAdUnlock = false;
        isNeedDownload = false;
        isDownloaded = false;
        unlockButton.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        subscribeButton.setVisibility(View.GONE);
    }

    /**
     * Needs bannerBean to be set already, because it fills in the number, size and name from it
     * and ends with refreshState, which also reads the bean.
     */
    private void initView() {
        closeView = findViewById(R.id.close_view);
        actionButton = findViewById(R.id.action_button);
        downloadedLayout = findViewById(R.id.downloaded_layout);
        downloadedTipLayout = findViewById(R.id.downloaded_tip_layout);
        stateText = findViewById(R.id.state_text);
        stateText.setTypeface(AppHelper.titleTypeface);


        stateIcon = findViewById(R.id.state_icon);
        unlockButton = findViewById(R.id.unlock_button);
        maskView = findViewById(R.id.mask_view);
        loadingLayout = findViewById(R.id.loading_layout);
        networkLayout = findViewById(R.id.network_layout);
        noNetworkLayout = findViewById(R.id.no_network_layout);
        subscribeButton = findViewById(R.id.subscribe_button);
        ViewEffectUtils.addClickEffect(subscribeButton);
        TextView appNameTitle = findViewById(R.id.app_name_title);
        TextView appNameSubtitle = findViewById(R.id.app_name_subtitle);
        appNameTitle.setTypeface(AppHelper.titleTypeface);
        appNameSubtitle.setTypeface(AppHelper.titleTypeface);
        // Picks the title from the current app name. The collage-maker build gets a literal label,
        // and any unknown name falls back to appNameFotoCollage.
        if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            appNameTitle.setText("YouCollage");
            appNameSubtitle.setText("YouCollage");
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameInSquare)) {
            appNameTitle.setText(AppHelper.appNameInSquare);
            appNameSubtitle.setText(AppHelper.appNameInSquare);
        } else if (AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)) {
            appNameTitle.setText(AppHelper.appNamePhotoEditor);
            appNameSubtitle.setText(AppHelper.appNamePhotoEditor);
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
            appNameTitle.setText(AppHelper.appNameSquareQuick);
            appNameSubtitle.setText(AppHelper.appNameSquareQuick);
        } else {
            appNameTitle.setText(AppHelper.appNameFotoCollage);
            appNameSubtitle.setText(AppHelper.appNameFotoCollage);
        }
        ((TextView) (findViewById(R.id.number_text))).setText(bannerBean.getNumber() + " " + getResources().getString(R.string.items));
        ((TextView) (findViewById(R.id.number_text))).setTypeface(AppHelper.bodyTypeface);
        ((TextView) (findViewById(R.id.size_text))).setText(getResources().getString(R.string.shop_size) + ": " + bannerBean.getSize());
        ((TextView) (findViewById(R.id.size_text))).setTypeface(AppHelper.bodyTypeface);
        ((TextView) (findViewById(R.id.item_name_text))).setText(bannerBean.getItemName());
        ViewEffectUtils.addClickEffect(closeView);
        ViewEffectUtils.addClickEffect(actionButton);
        ViewEffectUtils.addClickEffect(unlockButton);
        // Passes false so that opening an already downloaded pack does not save it again or set
        // the refresh flags.
        refreshState(false);
    }


    /**
     * Every exit path ends here, so the caller always gets the position and refresh extras.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refresh);
        setResult(resultCode, intent);
        finish();

    }

    /**
     * The action button shows the download text with a watch-ad icon, and isAdUnlock routes the
     * tap to showRewardedAd.
     */
    private void showAdState() {
        subscribeButton.setVisibility(View.GONE);
        unlockButton.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.ic_watch_ad);
        stateText.setText(getResources().getString(R.string.download));
        isAdUnlock = true;
    }

    /**
     * isRefresh is true only after a download, unlock or subscription. In that case the refresh flags are
     * set and the bean is saved or pushed to the open editor. With false, only the UI changes.
     */
    private void showDownloadedState(boolean isRefresh) {
        subscribeButton.setVisibility(View.GONE);
        downloadedTipLayout.setVisibility(View.VISIBLE);
        unlockButton.setVisibility(View.GONE);
        downloadedLayout.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.ic_apply);
        stateText.setText(getResources().getString(R.string.use));
        actionButton.setBackgroundResource(R.drawable.bg_apply);
        isDownloaded = true;
        // Only in this branch is the pack recorded: sticker and brush_sticker are inserted through
        // their managers with the application context, while bg and pattern are pushed to the
        // current download context.
        if (isRefresh) {
            refresh = true;
            PendingState.needRefresh = true;
            PendingState.packSaved = true;

            //保存
            if (bannerBean.getGroup().equals("sticker")) {
                BannerManager.insertBanner(AppHelper.appContext, bannerBean);
            } else if (bannerBean.getGroup().equals("brush_sticker")) {
                BrushBannerManager.insertBanner(AppHelper.appContext, bannerBean);
            } else if (bannerBean.getGroup().equals("bg")) {
                // For bg and pattern, ResourceDownloader.downloadContext must implement
                // ActivityCallback, otherwise the cast throws ClassCastException. With no current
                // context, the update is skipped.
                if (ResourceDownloader.downloadContext != null) {
                    callback = (StickerListener) ResourceDownloader.downloadContext;
                    callback.updateList(bannerBean);

                }
            } else if (bannerBean.getGroup().equals("pattern")) {
                if (ResourceDownloader.downloadContext != null) {
                    callback = (StickerListener) ResourceDownloader.downloadContext;
                    callback.updateList(bannerBean);

                }
            }
        }

    }

    /**
     * The pack is neither ad-gated nor downloaded yet, so the unlock button is hidden and a tap
     * calls download().
     */
    private void showDownloadState() {
        subscribeButton.setVisibility(View.GONE);
        unlockButton.setVisibility(View.GONE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.ic_download);
        stateText.setText(getResources().getString(R.string.download));
        isNeedDownload = true;
    }

    /**
     * Pro-locked pack: the action and unlock buttons are hidden and only subscribe is offered,
     * with no action flag set.
     */
    private void showSubscribeState() {
        unlockButton.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        subscribeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#ffffff"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        AppHelper.getInstance().log("[BannerLayoutActivity]");
        context = this;

        Intent intent = getIntent();
        // The bean arrives under the "list" key. Without it the activity finishes before any view
        // setup, because everything after this point reads the bean.
        bannerBean = (NewBannerBean) intent.getSerializableExtra("list");
        position = intent.getIntExtra("position", -1);
        String typeEnum = intent.getStringExtra("typeEnum");
        boolean isFinish = intent.getBooleanExtra("isFinish", false);
        if (bannerBean == null) {
            finish();
            return;
        }

        LogUtil.log("banner " + bannerBean.getIcon() + "," + bannerBean.getGroup());
        // The order matters: initView finds loadingLayout and sets the state, and initImageLists
        // fills the lists that initRecyclerView hands to the adapter.
        initView();
        initImageLists();
        initRecyclerView();
        bottomSheetBehavior = BottomSheetBehavior.from((RCRelativeLayout) findViewById(R.id.bottom_sheet));
        // Collapsing or hiding the sheet closes the activity with its result.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

                // The mask's alpha follows the slide offset up to 0.9; above that it keeps its
                // last value.
                if (slideOffset > 0.9) {

                } else {
                    maskView.setAlpha(slideOffset);
                }


            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    maskView.setVisibility(View.GONE);
                    finishWithResult();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The network or no-network layout is chosen on every start by the same backend flags that
        // gate download and the rewarded ad.
        if (ResourceDownloader.useFirebase || ResourceDownloader.useAliyun) {
            noNetworkLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume) {
            // The sheet expands 100 ms after the first resume, so it slides up after the window is
            // shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    isFirstResume = false;
                }
            }, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the adapter's images and detaches it from the list before dropping both
        // references.
        if (bannerAdapter != null) {
            bannerAdapter.recycleImages();
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        bannerAdapter = null;
        recyclerView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the result is always set before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
