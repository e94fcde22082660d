/*
 * Shows the detail page of one shop item, a NewBannerBean passed in the launching intent, and
 * moves it through locked, ad, download and apply states. onCreate reads the extras, then initView
 * fills the header and calls refresh. refresh picks a state from BannerManager checks, sets one of
 * the needAd, needDownload or needApply flags and wires the action button to act on that flag. A
 * finished download or reward ad calls refresh(true) again, which also passes the item on to
 * pending state or list listeners. Leaving the page returns a result code with position and
 * refreshed extras.
 */
package com.example.module_shop.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.sticker.StickerListener;
import midatix.github.com.base_libs.activity.PendingState;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.module_shop.shop.adapter.BannerAdapter;
import com.example.module_shop.shop.utils.DownUtil;

import nocrop.photoeditor.squarequick.R;

import app.banner.BannerManager;
import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import app.purchase.SubscriptionManager;
import app.service.DownloadListener;
import app.service.OnlineCacheDatabase;
import app.service.UriCallback;

import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BannerActivity extends BaseCollageActivity {
    private ImageView bannerImage;
    private View loadingView;
    private TextView statusText;
    private ImageView statusIcon;
    private View progressView;
    private View errorView;
    private View backButton;
    private RelativeLayout actionLayout;
    private RelativeLayout bottomBar;
    private LinearLayout statusLayout;
    private View adBadgeView;
    private View unavailableView;
    private ScrollView scrollView;
    private View headerView;
    private TextView titleText;
    /**
     * Read from the "list" extra in onCreate and used everywhere without null checks; onCreate
     * finishes early when it is missing, before any view setup.
     */
    private NewBannerBean banner;
    private ResourceDownloader downloader;
    /**
     * resetState clears all three flags and each show*State method sets at most one of them, so
     * after a refresh at most one is true and the action click runs only that branch.
     */
    private boolean needAd;
    private boolean needApply;
    private boolean needDownload;
    /**
     * Index from the "position" extra (default -1), sent back unchanged in every result intent.
     */
    private int position ;

    static {
        DownloadManager.getDirectory("").getAbsolutePath();
    }

    /**
     * Built on the first refresh and reused afterwards, so the corner radius is read from
     * resources only once.
     */
    private RequestOptions glideOptions;

    private RecyclerView recyclerView;
    private BannerAdapter adapter;
    private StickerListener refreshTarget;
    /**
     * The activity itself, kept so the asynchronous URI callback can check whether the page has
     * finished before loading an image.
     */
    private Context activityContext;

    public static int refreshResultCode = 1005;
    /**
     * Set only when refresh(true) reaches an apply state, and returned to the caller as the
     * "refresh" extra.
     */
    public boolean refreshed;
    /**
     * Result code for the apply paths in applyAndFinish that run when finishAfterApply is true.
     */
    private int applyResultCode = 1006;
    /**
     * Pixel size for the banner image, recomputed on each refresh from fixed values scaled by
     * AppHelper.density; at density 2.0 it is 640 by 256, or 640 by 140 for fonts.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * From the "isFinish" extra: true hands a result back to the caller on apply, false goes to
     * the editor through AppHelper.returnToEditor.
     */
    private boolean finishAfterApply;

    /**
     * Starts downloading the banner's resources when at least one downloader flag is on, otherwise
     * shows a toast and stops. On success the item is marked offline and the page refreshes with
     * isRefresh true, unless BannerManager still reports it as ad-gated, not downloaded or
     * pro-locked. Groups other than sticker, brush_sticker, bg, pattern and font start no
     * download.
     */
    private void downloadAndApply() {
        if(!ResourceDownloader.useFirebase && !ResourceDownloader.useAliyun){
            Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The object returned by setProgressListener serves as the request, so the listener is
        // attached before any download call below.
        downloader = ResourceDownloader.initialize(this);
        ResourceDownloader request = downloader.setProgressListener(new DownloadListener() {
            @Override
            public void onDownloadProgress(int progress, int total) {
            }

            @Override
            public void onDownloaded() {
                DownUtil.updateSortList(banner);

                if (banner != null) {
                    banner.setOnline(false);
                }

                // Repeats the checks refresh makes first; if any still holds, the page keeps its
                // current state instead of refreshing.
                if (BannerManager.shouldShowAd(banner) || BannerManager.isNotDownloaded(banner) || BannerManager.isProLocked(banner)) {
                    return;
                }
                refresh(true);
            }

            @Override
            public void onDownloadFailure() {
            }

            @Override
            public void onDownloadError() {
                // Only the error callback tells the user anything; progress, failure and pause are
                // ignored.
                Toast.makeText(BannerActivity.this, R.string.download_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPaused() {
            }
        });


        // brush_sticker downloads through the sticker path, while applyAndFinish matches only the
        // exact "sticker", "bg" and "font" groups.
        if (banner.getGroup().equals("sticker") || banner.getGroup().equals("brush_sticker")) {
            request.downloadStickers(banner, this);
        } else if (banner.getGroup().equals("bg")) {
            request.downloadBackground(banner, this, false);
        } else if (banner.getGroup().equals("pattern")) {
            request.downloadPattern(banner, this);
        } else if (banner.getGroup().equals("font")) {
            request.downloadFont(banner, this);
        }

    }

    /**
     * After a 200 ms delay on a Handler tied to the current looper, it checks the downloader
     * flags. If one is on, it starts the reward activity by class name with request code 1001 and
     * starts the download at once, without waiting for the ad result. If the class cannot be
     * loaded, only the stack trace is printed.
     */
    private void showRewardAd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(!ResourceDownloader.useAliyun &&  !ResourceDownloader.useFirebase ){
                    Toast.makeText(BannerActivity.this, R.string.download_error, Toast.LENGTH_SHORT).show();
                }else{
                    LogUtil.log("广告：" + banner.getAdKey());

                    Class rewardActivityClz = null;
                    try {
                        rewardActivityClz = Class.forName("mobi.alriro.newsticker.activity.RewardedActivity");

                        Intent rewardIntent = new Intent(BannerActivity.this, rewardActivityClz);
                        // The extras carry the upper-cased icon name and the ad value;
                        // onActivityResult treats result code 1002 for request 1001 as a finished
                        // ad.
                        rewardIntent.putExtra("shopkey", banner.getIcon().toUpperCase());
                        rewardIntent.putExtra("shopvalue", banner.getAdValue());
                        startActivityForResult(rewardIntent, 1001);
                        downloadAndApply();

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, 200);
    }

    /**
     * When finishAfterApply is true, sticker and bg items are stored in PendingState and
     * applyResultCode is returned to the caller; font returns the code with no pending item. When
     * it is false, sticker and bg items are queued and the user is sent to the editor, and any
     * other group does nothing.
     */
    private void applyAndFinish() {
        if (finishAfterApply) {
            if (banner.getGroup().equals("sticker")) {
                PendingState.hasPendingItem = true;
                PendingState.pendingByIcon = true;
                PendingState.pendingItem = banner;
                Intent intent = new Intent();
                setResult(applyResultCode, intent);
                finish();
            } else if (banner.getGroup().equals("bg")) {
                PendingState.hasPendingItem = true;
                PendingState.applyBackground = true;
                PendingState.pendingItem = banner;
                Intent intent = new Intent();
                setResult(applyResultCode, intent);
                finish();
            } else if (banner.getGroup().equals("font")) {
                Intent intent = new Intent();
                setResult(applyResultCode, intent);
                finish();
            }
        } else {
            if (banner.getGroup().equals("sticker")) {
                // needRefresh is cleared here, overriding the true value showApplyState sets after
                // a sticker download.
                PendingState.needRefresh = false;
                PendingState.hasPendingItem = true;
                PendingState.pendingByIcon = true;
                PendingState.pendingItem = banner;
                AppHelper.returnToEditor(this);
                finish();
            } else if (banner.getGroup().equals("bg")) {
                PendingState.needRefresh = false;
                PendingState.hasPendingItem = true;
                PendingState.applyBackground = true;
                PendingState.pendingItem = banner;
                AppHelper.returnToEditor(this);
                finish();
            }
        }
    }

    /**
     * Recomputes the page state from scratch: resetState clears the flags, then the first matching
     * check wins in the order pro lock, ad needed, not downloaded, font group, anything else. For
     * example, a downloaded font that is neither locked nor ad-gated lands in showFontState.
     * isRefresh true means the item just became available and lets the apply states notify lists.
     * The click listeners and the image load are registered again on every call.
     */
    private void refresh(boolean isRefresh) {
        LogUtil.log("isRefresh  = " + isRefresh);
        resetState();
        if (BannerManager.isProLocked(banner)) {
            showErrorState();
        } else if (BannerManager.shouldShowAd(banner)) {
            showAdState();
        } else if (BannerManager.isNotDownloaded(banner)) {
            showReadyState();
        } else if ("font".equals(banner.getGroup())) {
            showFontState(isRefresh);
        } else {
            showApplyState(isRefresh);
        }

        // Posts a map event with type RefreshFont on the default EventBus after every refresh,
        // whatever the group.
        Map map = new HashMap();
        map.put("type", "RefreshFont");
        EventBus.getDefault().post(map);

        // requestPermission gates every action, and with no flag set, as in the pro-locked state,
        // a tap does nothing.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requestPermission()) {
                    if (needAd) {
                        showRewardAd();
                    } else if (needDownload) {
                        downloadAndApply();
                    } else if (needApply) {
                        // Fonts skip applyAndFinish and return the same result as the back button,
                        // carrying position and refreshed.
                        if (banner.getGroup().equals("font")) {
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            intent.putExtra("refresh", refreshed);
                            setResult(refreshResultCode, intent);
                            finish();
                        } else {
                            applyAndFinish();
                        }
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithRefresh();
            }
        });

        // progressView stays visible only in the ad state, because every other state method hides
        // it; errorView is shown only in the pro-locked state.
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openBuyPro(BannerActivity.this);
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openBuyPro(BannerActivity.this);
            }
        });

        if (glideOptions == null) {
            float radius = getResources().getDimension(R.dimen.banner_corner_radius);
            glideOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) radius));
        }

        // 320 by 128 scaled by density, for example 960 by 384 at density 3.0; fonts use 70 for
        // the height and also resize bannerImage to match.
        imageWidth = (int) (320 * AppHelper.density);
        imageHeight = (int) (128 * AppHelper.density);

        if (banner.getGroup().equals("font")) {
            imageHeight = (int) (70 * AppHelper.density);

            ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;

            bannerImage.setLayoutParams(layoutParams);
        }

        // Resolves the banner's online address asynchronously. The callback drops results that
        // arrive after the activity has finished, then loads the image with rounded corners at the
        // computed size.
        ResourceDownloader.initialize(activityContext).setResultListener(new UriCallback() {
            @Override
            public void onUriReady(String uri) {
                if (AppHelper.isActivityFinished((Activity) activityContext)) {
                    return;
                }

                RequestBuilder<Drawable> bitmapRequestBuilder = Glide.with(activityContext)
                        .load(uri)
                        .apply(glideOptions).override(imageWidth, imageHeight);

                // A successful load saves the resolved URI in OnlineCacheDatabase under the online
                // banner path, and a failed one deletes that entry and hides the loading view.
                // Both return false, so Glide still updates the target itself.
                bitmapRequestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        LogUtil.log("缓存成功");
                        OnlineCacheDatabase.getInstance().saveValue(banner.getBannerOnline(), uri);

                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        OnlineCacheDatabase.getInstance().deleteByPath(banner.getBannerOnline());
                        loadingView.setVisibility(View.GONE);

                        return false;
                    }
                });

                RequestBuilder<Drawable> bitmapTypeRequest = bitmapRequestBuilder.centerCrop();

                // skipMemoryCache(false) keeps the memory cache in use, and dontAnimate shows the
                // image without a transition.
                bitmapTypeRequest.skipMemoryCache(false).dontAnimate().into(bannerImage);
            }
        }).resolveShopUrl(banner.getBannerOnline());
    }

    /**
     * Shows the sample and effect images in a vertical RecyclerView that does not scroll itself.
     * The saved paths and the online URLs are each joined in the same order, samples first and
     * then effects.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // With canScrollVertically false and nested scrolling off, all scrolling is left to the
        // outer ScrollView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);

        List saves = new ArrayList<>();
        saves.addAll(banner.getSampleSave());
        saves.addAll(banner.getEffectSave());

        List<String> online = new ArrayList<>();

        online.addAll(banner.getSampleOnline());
        online.addAll(banner.getEffectOnline());
        LogUtil.log("saves " + saves.size());
        adapter = new BannerAdapter(BannerActivity.this, saves, online, banner.getColor(), banner);
        adapter.setOnItemClickListener(new BannerAdapter.onItemClickListener() {
            @Override
            public void onImageLoaded(int total, int downloaded) {
                LogUtil.log("total " + total + "，" + downloaded);

                // The bottom bar hides once every image is reported loaded and shows while any
                // remain; total 6 with downloaded 4 shows it.
                if (total == downloaded) {
                    bottomBar.setVisibility(View.GONE);
                } else if (bottomBar.getVisibility() != View.VISIBLE && downloaded != total) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs first in every refresh and sets the baseline: no action flags, progress and action
     * views visible, error view hidden. Each show*State method then changes only what differs from
     * it.
     */
    private void resetState() {
        needAd = false;
        needDownload = false;
        needApply = false;

        progressView.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * After a finished reward ad, writes false under the item's key. Stickers use a preferences
     * file and key both named by the upper-cased icon, and backgrounds use the "bgadshow" file
     * keyed by the raw icon. Other groups are left alone, and the return value is always false and
     * is not read by onActivityResult.
     */
    private boolean clearShopPreference() {
        if (banner.getGroup().equals("sticker")) {
            SharedPreferences shareConfig = getSharedPreferences(banner.getIcon().toUpperCase(), 0);
            SharedPreferences.Editor editor = shareConfig.edit();
            editor.putBoolean(banner.getIcon().toUpperCase(), false);
            // commit writes synchronously, so the value is stored before onActivityResult calls
            // refresh(true) right after.
            editor.commit();
        } else if (banner.getGroup().equals("bg")) {
            SharedPreferences shareConfig = getSharedPreferences("bgadshow", 0);
            SharedPreferences.Editor editor = shareConfig.edit();
            editor.putBoolean(banner.getIcon() , false);
            editor.commit();
        }

        return false;
    }

    /**
     * 展示观看广告界面
     */
    private void showAdState() {
        // Unlike the other states, this leaves progressView visible; needAd makes a tap show the
        // reward ad.
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_watch_ad);
        statusText.setText(getResources().getString(R.string.download));
        needAd = true;
    }

    /**
     * Reached for non-font items that are unlocked and downloaded. When isRefresh is true it sets
     * refreshed and passes the banner on. Stickers go into BannerManager with
     * PendingState.needRefresh set, and bg goes to ResourceDownloader.downloadContext when that
     * context is not null.
     */
    private void showApplyState(boolean isRefresh) {
        statusLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);

        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_apply);
        statusText.setText(getResources().getString(R.string.apply));
        actionLayout.setBackgroundResource(R.drawable.bg_apply);
        needApply = true;

        if (isRefresh) {
            refreshed = true;
            if (banner.getGroup().equals("sticker")) {
                PendingState.needRefresh = true;
                BannerManager.insertBanner(AppHelper.appContext, banner);
            } else if (banner.getGroup().equals("bg")) {
                if (ResourceDownloader.downloadContext != null) {
                    // The cast requires downloadContext to implement StickerListener; any other
                    // object throws ClassCastException.
                    refreshTarget = (StickerListener) ResourceDownloader.downloadContext;
                    refreshTarget.updateList(banner);
                }
            } else if (banner.getGroup().equals("font")) {
                if (ResourceDownloader.downloadContext != null) {
                    refreshTarget = (StickerListener) ResourceDownloader.downloadContext;
                    refreshTarget.updateList(banner);
                }
            }
        }
    }

    /**
     * Works like showApplyState but shows the use_font label. refresh sends only font items here,
     * so their update goes through downloadContext's updateList.
     */
    private void showFontState(boolean isRefresh) {
        statusLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);

        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_apply);
        statusText.setText(getResources().getString(R.string.use_font));
        actionLayout.setBackgroundResource(R.drawable.bg_apply);
        needApply = true;

        if (isRefresh) {
            refreshed = true;
            if (banner.getGroup().equals("sticker")) {
                PendingState.needRefresh = true;
                BannerManager.insertBanner(AppHelper.appContext, banner);
            } else if (banner.getGroup().equals("bg")) {
                if (ResourceDownloader.downloadContext != null) {
                    refreshTarget = (StickerListener) ResourceDownloader.downloadContext;
                    refreshTarget.updateList(banner);
                }
            } else if (banner.getGroup().equals("font")) {
                if (ResourceDownloader.downloadContext != null) {
                    refreshTarget = (StickerListener) ResourceDownloader.downloadContext;
                    refreshTarget.updateList(banner);
                }
            }
        }
    }

    /**
     * Not-downloaded state: needDownload makes a tap start downloadAndApply.
     */
    private void showReadyState() {
        progressView.setVisibility(View.GONE);

        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_download);
        statusText.setText(getResources().getString(R.string.download));
        needDownload = true;
    }

    /**
     * Pro-locked state: hides the action button and shows errorView, whose click listener calls
     * AppHelper.openBuyPro.
     */
    private void showErrorState() {
        progressView.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the views and fills the header text from the banner, then calls refresh(false) to set
     * the first state. refresh uses the views bound here, so it has to come after them and before
     * the scroll listener.
     */
    private void initView() {
        backButton = findViewById(R.id.back_button);
        bannerImage = findViewById(R.id.banner_image);
        loadingView = findViewById(R.id.loading_view);
        actionLayout = findViewById(R.id.action_layout);
        statusLayout = findViewById(R.id.status_layout);
        statusText = findViewById(R.id.status_text);
        statusText.setTypeface(AppHelper.mainTypeface);
        statusIcon = findViewById(R.id.status_icon);
        progressView = findViewById(R.id.progress_view);
        bottomBar = findViewById(R.id.bottom_bar);
        adBadgeView = findViewById(R.id.ad_badge_view);
        unavailableView = findViewById(R.id.unavailable_view);
        errorView = findViewById(R.id.error_view);
        ViewEffectUtils.addClickEffect(errorView);

        TextView answer_yes1 = findViewById(R.id.answer_yes1);
        TextView answer_yes2 = findViewById(R.id.answer_yes2);
        answer_yes1.setTypeface(AppHelper.mainTypeface);
        answer_yes2.setTypeface(AppHelper.mainTypeface);

        // Both answer labels get a text chosen by AppHelper.currentAppName, and any unmatched
        // value falls back to appNameFotoCollage.
        if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            answer_yes1.setText("YouCollage");
            answer_yes2.setText("YouCollage");
        }else if(AppHelper.currentAppName.equals(AppHelper.appNameInSquare)){
            answer_yes1.setText(AppHelper.appNameInSquare);
            answer_yes2.setText(AppHelper.appNameInSquare);
        }else if(AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)){
            answer_yes1.setText(AppHelper.appNamePhotoEditor);
            answer_yes2.setText(AppHelper.appNamePhotoEditor);
        } else {
            answer_yes1.setText(AppHelper.appNameFotoCollage);
            answer_yes2.setText(AppHelper.appNameFotoCollage);
        }

        TextView countView = findViewById(R.id.item_count);
        // The count text is the banner number, a space and the items string; the size text is the
        // shop_size string, a colon and the banner size.
        countView.setText(banner.getNumber() + " " + getResources().getString(R.string.items));
        TextView size = findViewById(R.id.item_size);
        size.setText(getResources().getString(R.string.shop_size) + ":" + banner.getSize());

        if (banner.getGroup().equals("font")) {
            TextView title = findViewById(R.id.item_name);
            String dot = ".";
            // A font title is the icon name up to its last dot; an icon with no dot gives index
            // -1, and substring throws StringIndexOutOfBoundsException.
            int dotIndex = banner.getIcon().lastIndexOf(dot);
            String fontName = banner.getIcon().substring(0, dotIndex);
            title.setText(fontName);

            countView.setVisibility(View.GONE);
            findViewById(R.id.count_divider).setVisibility(View.GONE);

            // The params object taken from bannerImage gets a height of 50 scaled by density and
            // is set on loadingView. refresh(false) below then writes 70-scaled sizes into
            // bannerImage's params.
            ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
            layoutParams.height = (int) (50 * AppHelper.density);

            loadingView.setLayoutParams(layoutParams);
        } else {
            TextView title = findViewById(R.id.item_name);
            banner.getItemName();
            title.setText(banner.getItemName());
        }

        titleText = findViewById(R.id.title_text);
        titleText.setTypeface(AppHelper.mainTypeface);
        titleText.setText(banner.getItemName());
        headerView = findViewById(R.id.header_view);

        ViewEffectUtils.addClickEffect(backButton);
        ViewEffectUtils.addClickEffect(actionLayout);
        ViewEffectUtils.addClickEffect(progressView);
        refresh(false);

        scrollView = findViewById(R.id.scroll_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fade the title in and the header out while scrolling
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Alpha changes linearly over the first 255 pixels of scroll. At scrollY 51
                    // the title is at 0.2 and the header at 0.8; past 255 the title goes above 1
                    // and the header below 0.
                    titleText.setAlpha(scrollView.getScrollY() / 255.0f);
                    headerView.setAlpha(1.0f - scrollView.getScrollY() / 255.0f);
                }
            });
        }
    }

    /**
     * Exit used by the on-screen back button and the back key: it returns refreshResultCode with
     * position and refreshed, then finishes.
     */
    public void finishWithRefresh() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refreshed);
        setResult(refreshResultCode, intent);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1001 with result 1002 marks a finished reward ad, so the ad preference is
        // cleared and the page refreshes. The AppHelper request and result pair sets the
        // subscription and PendingState flags before refreshing.
        if (requestCode == 1001 && resultCode == 1002) {
            LogUtil.log("ad ");

            clearShopPreference();
            refresh(true);

        } else if (requestCode == AppHelper.requestCode && resultCode == AppHelper.otherRequestCode) {
            SubscriptionManager.subscriptionFlag = true;
            PendingState.needRefresh = true;
            PendingState.subscriptionChanged = true;
            refresh(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_banner);

        // The navigation bar color needs API 21 or later. On notched devices the status bar
        // becomes transparent and top_bar is padded down by its height, so its content starts
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        if (NotchUtils.hasNotch(this)){
            StatusBarUtils.setTransparentStatusBar(this, true, true);
            findViewById(R.id.top_bar).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }

        activityContext = this;

        Intent intent = getIntent();
        banner = (NewBannerBean) intent.getSerializableExtra("list");
        position = intent.getIntExtra("position", -1);
        intent.getStringExtra("typeEnum");

        finishAfterApply = intent.getBooleanExtra("isFinish", false);

        // Without a banner nothing can be shown. Both setup calls below dereference it, and
        // initView runs refresh, so they stay after this check.
        if (banner == null) {
            finish();
            return;
        }

        initView();
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        // Lets the adapter recycle its images, then detaches it from the RecyclerView and drops
        // both references.
        super.onDestroy();
        if (adapter != null) {
            adapter.recycleImages();
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }

        adapter = null;
        recyclerView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it returns the same result as the on-screen back button instead
        // of a plain finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithRefresh();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start: when neither downloader flag is on, the unavailable view
        // replaces the ad badge, matching the toast that downloadAndApply and showRewardAd show in
        // that case.
        if(!ResourceDownloader.useAliyun &&  !ResourceDownloader.useFirebase){
            unavailableView.setVisibility(View.VISIBLE);
            adBadgeView.setVisibility(View.GONE);
        }else{
            unavailableView.setVisibility(View.GONE);
            adBadgeView.setVisibility(View.VISIBLE);
        }
    }
}
