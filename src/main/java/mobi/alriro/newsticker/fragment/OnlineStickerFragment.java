/*
 * Shows one sticker pack (a NewBannerBean) in a tab, either as a grid of its stickers or as a
 * preview image with a pro, watch-ad or download action. The host must call setBanner before
 * onStart, because onStart calls bindBanner, which reads banner to choose between the local,
 * pro-locked, ad-gated, not-downloaded and ready states. The locked states call
 * loadStickerBackground, which resolves the preview URL through ResourceManager and loads it with
 * Glide. startDownload fetches the pack, and onStickerReady then registers it and swaps in the
 * grid built by setupRecycler. Item clicks edit the shared StickerActivity.nameList and resMap,
 * and a finished ad enters through onAdUnlocked.
 */
package mobi.alriro.newsticker.fragment;

import android.app.Activity;
import mobi.alriro.newsticker.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ViewUtil;
import midatix.github.com.base_libs.activity.BrushBannerManager;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.crop.BitmapScaler;
import app.banner.BannerManager;
import app.service.DownloadListener;
import app.service.OnlineCacheDatabase;
import app.service.UriCallback;
import midatix.github.com.base_libs.download.ResourceManager;
import midatix.github.com.base_libs.sticker2.StickerRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.log.LogUtil;
import com.example.module_shop.shop.activity.BannerLayoutActivity;
import com.example.module_shop.shop.utils.DownUtil;

import mobi.alriro.newsticker.activity.BrushStickerActivity;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.StickerForNewFragment;
import mobi.alriro.newsticker.activity.adapter.Sticker2Adapter;

public class OnlineStickerFragment extends Fragment {
    private StickerCallback callback;
    private View rootView;
    private RecyclerView recyclerView;
    private Sticker2Adapter adapter;
    private View stickerLayout;
    private View progressLayout;
    private View nonetworkLayout;
    private View loadLayout;
    private ImageView stickerImage;
    private ImageView loadingImage;
    private View proItem;
    private View freeItem;
    private View downItem;
    private View proButton;
    private View detailsView;
    private TextView titleText;
    private TextView numberText;
    private TextView sizeText;
    /**
     * Public and cleared by onAdUnlocked, so the host can tell that this tab was just refreshed by
     * the ad flow.
     */
    public boolean needsRefresh = true;
    private RecyclerUpdateListener updateListener;
    private StickerClickListener clickListener;
    /**
     * True from the start of startDownload until onDownloadError or onDownloaded. onRewardReturn
     * reads it so it does not start a second download of the same pack.
     */
    private boolean downloading = false;
    /**
     * Gate used by tryAcquireClick. It is reset to true by a posted runnable 500 ms after a click
     * is accepted.
     */
    private boolean clickAllowed = true;

    /**
     * Page index handed to the adapter. A click treats -1 as 0.
     */
    private int position;
    /**
     * Upper-cased icon name of the pack. It is used as both the SharedPreferences file name and
     * the key in resetAdPref, and it is sent to RewardedActivity.
     */
    public String stickerKey;
    public String adValue;
    private StickerActivity.StickerType stickerType;
    /**
     * Cached decoded preview. It is cleared in onStop and onDestroyView, so the next successful
     * load decodes the file again.
     */
    private Bitmap bgBitmap;
    public static int screenWidth = -1;
    /**
     * Set by a constructor or by setActivity. loadStickerBackground casts it to Activity, so it
     * must hold an Activity when the preview loads.
     */
    private Context context;
    /**
     * Only read in onStickerReady when stickerType is not Sticker, where it picks which manager
     * registers the pack.
     */
    private StickerActivity.StickerType startModeType;

    /**
     * Leaves context, stickerType and startModeType null. Code that reads them then needs
     * setActivity or a later assignment.
     */
    public OnlineStickerFragment() {
    }

    public OnlineStickerFragment(Context context, StickerActivity.StickerType type) {
        LogUtil.log("type  = " + type);
        stickerType = type;
        this.context = context;
    }


    public OnlineStickerFragment(Context context, StickerActivity.StickerType type,StickerActivity.StickerType startModeType) {
        LogUtil.log("type  = " + type);
        stickerType = type;
        this.startModeType =startModeType;
        this.context = context;
    }

    /**
     * Shows the loading area, then asks ResourceManager for the online URL of the pack's
     * background. Glide loads that URL, and the saved file is decoded into stickerImage. Without
     * either cloud flag it shows the no-network view. Exceptions are only printed.
     */
    private void loadStickerBackground(String url) {
        stickerLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
        try {
            stickerLayout.setVisibility(View.GONE);
            loadLayout.setVisibility(View.VISIBLE);
            if (ResourceManager.useGoogleCloud || ResourceManager.useAliyunCloud) {
                nonetworkLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                ResourceManager rm = ResourceManager.init(AppHelper.appContext);
                // The callback receives the URL resolved for banner.getLayoutStickerBgOnline().
                // Inside it, the name url refers to this resolved value.
                rm.setUrlListener(new UriCallback() {
                    @Override
                    public void onUriReady(String url) {
                        LogUtil.log("sticker " + url);
                        // Stops once the host activity is finishing, because Glide.with rejects a
                        // destroyed activity.
                        if (AppHelper.isActivityFinished((Activity) context)) {
                            return;
                        }

                        RequestBuilder<Drawable> request = Glide.with(context).load(url);
                        request.listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return onImageReady(resource, model, target, dataSource, isFirstResource);
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Drops the cached mapping for this pack's online background key,
                                // so a stale URL is not reused. Returning false keeps Glide's
                                // normal failure handling.
                                OnlineCacheDatabase.getInstance().deleteByPath(banner.getLayoutStickerBgOnline());
                                return false;
                            }

                            public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                LogUtil.log("online " + banner.getBannerOnline());
                                LogUtil.log("加载成功！");
                                // The bitmap shown is decoded from the pack's saved background
                                // path, not taken from the Glide drawable. It is decoded once per
                                // bgBitmap lifetime.
                                if (bgBitmap == null) {
                                    bgBitmap = decodeBitmap(banner.getLayoutStickerBgSave());
                                }
                                stickerImage.setImageBitmap(bgBitmap);
                                loadLayout.setVisibility(View.GONE);
                                stickerLayout.setVisibility(View.VISIBLE);
                                loadingImage.setVisibility(View.GONE);
                                // Remembers the URL that loaded, under the pack's online
                                // background key.
                                OnlineCacheDatabase.getInstance().saveValue(banner.getLayoutStickerBgOnline(), url);
                                // Returning false lets Glide still deliver its drawable into
                                // stickerImage after this listener returns.
                                return false;
                            }
                        }).dontAnimate().skipMemoryCache(false).centerCrop().into(stickerImage);
                    }
                }).fetchUrl(banner.getLayoutStickerBgOnline());
            } else {
                nonetworkLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes a file whose path is bgKey appended to the external storage root. RGB_565 uses 2
     * bytes per pixel, half of ARGB_8888. A missing or unreadable file yields null.
     */
    private Bitmap decodeBitmap(String bgKey) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Picks the downsampling from the per-app heap class. For example, a memoryClass of 128
        // gives inSampleSize 2, which is half the width and height and a quarter of the pixels. A
        // value of 192 or more leaves the default full size.
        if (AppHelper.memoryClass < 94)
            options.inSampleSize = 3;
        else if (AppHelper.memoryClass < 192)
            options.inSampleSize = 2;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + bgKey, options);
        } catch (OutOfMemoryError e) {
            // Retry once with a different sample size after freeing memory
            System.gc();
            System.runFinalization();
            // A failed decode at 2 retries at 3. Any other value, including the unset default,
            // retries at 2. An OutOfMemoryError on the retry is not caught.
            if (options.inSampleSize == 2)
                options.inSampleSize = 3;
            else
                options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + bgKey, options);
        }
        return bitmap;
    }


    /**
     * Finds every view used by bindBanner and the download flow, sets the typefaces, labels the
     * pro banner for the running app and wires the pro button to the purchase screen.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.sticker_recycler);
        proItem = rootView.findViewById(R.id.item_pro);
        freeItem = rootView.findViewById(R.id.item_free);
        downItem = rootView.findViewById(R.id.item_down);
        ((TextView) rootView.findViewById(R.id.item_pro_tv)).setTypeface(AppHelper.bodyTypeface);
        ((TextView) rootView.findViewById(R.id.item_free_tv)).setTypeface(AppHelper.bodyTypeface);
        ((TextView) rootView.findViewById(R.id.item_down_tv)).setTypeface(AppHelper.bodyTypeface);
        loadLayout = rootView.findViewById(R.id.load_layout);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        nonetworkLayout = rootView.findViewById(R.id.nonetwork_layout);
        stickerLayout = rootView.findViewById(R.id.sticker_layout);
        stickerImage = rootView.findViewById(R.id.sticker_img);
        titleText = rootView.findViewById(R.id.sticker_title);
        numberText = rootView.findViewById(R.id.sticker_number);
        sizeText = rootView.findViewById(R.id.sticker_size);
        loadingImage = rootView.findViewById(R.id.loading);
        numberText.setTypeface(AppHelper.mainTypeface);
        sizeText.setTypeface(AppHelper.mainTypeface);
        detailsView = rootView.findViewById(R.id.sticker_details);
        proButton = rootView.findViewById(R.id.btn_pro);
        TextView proName = rootView.findViewById(R.id.pro_name);
        proName.setTypeface(AppHelper.bodyTypeface);
        // Compares currentAppName against the known app names to label the pro banner. A name that
        // matches none of them falls back to the default label.
        if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            proName.setText("YouCollage");
        } else if (AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)) {
            proName.setText(AppHelper.appNamePhotoEditor);
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameInSquare)) {
            proName.setText(AppHelper.appNameInSquare);
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
            proName.setText(AppHelper.appNameSquareQuick);
        } else {
            proName.setText(AppHelper.appNameFotoCollage);
        }

        ViewUtil.adjustView(proButton);

        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openBuyPro(getActivity());
            }
        });

        // Measured only by the first instance. After that the shared static value is reused.
        if (screenWidth == -1) screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Builds the grid from the pack's own column count. The layout manager and the adapter get the
     * same count, so the spans match the adapter's layout. It is called again each time the pack
     * becomes usable, which replaces the previous adapter.
     */
    private void setupRecycler() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), banner.getColumn(), RecyclerView.VERTICAL, false));
        adapter = new Sticker2Adapter(getContext(), banner,
                position, banner.getColumn(), stickerType);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new Sticker2Adapter.onItemClickListener() {
            @Override
            public void onClick(View itemView, int visibility, int index) {
                if (adapter != null) {
                    // Same toggle rule as the history grid. A name that is already selected is
                    // removed. Otherwise it is added while fewer than 20 are selected, and a 21st
                    // pick only shows a toast.
                    StickerRes sticker = (StickerRes) adapter.getBannerStickerList().getResAt(index);

                    if (!StickerActivity.nameList.remove(sticker.getName())) {
                        if (StickerActivity.nameList.size() < 20) {
                            if (position == -1) {
                                adapter.setSelected(0, index, itemView);
                            } else {
                                adapter.setSelected(position, index, itemView);
                            }
                            StickerActivity.nameList.add(sticker.getName());
                            StickerActivity.resMap.put(sticker.getName(), sticker);
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        if (position == -1) {
                            adapter.setSelected(0, index, itemView);
                        } else {
                            adapter.setSelected(position, index, itemView);
                        }
                    }
                    // Notified after every click, whether the click added, removed or was refused,
                    // so the host can refresh its selection display.
                    if (clickListener != null) {
                        clickListener.OnClick();
                    }
                }
            }


        });

    }

    // Lets one click through, then blocks further clicks for 500 ms
    private boolean tryAcquireClick() {
        if (clickAllowed) {
            clickAllowed = false;
            // The Handler is created on the thread handling the click, so the reset runs there.
            // For example, a second tap 200 ms after the first returns false, and a tap at 600 ms
            // is accepted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickAllowed = true;
                }
            }, 500);
            return true;
        }
        return false;
    }

    /**
     * Runs on every onStart, so the tab re-evaluates the pack state after returning from a
     * purchase, an ad or the details screen. It resets the shared views first and then takes the
     * first matching branch.
     */
    private void bindBanner() {
        if (banner == null) return;

        // Hides the grid and the three action items before a branch shows what applies, so no item
        // from an earlier state stays visible.
        recyclerView.setVisibility(View.INVISIBLE);
        proButton.setVisibility(View.VISIBLE);

        downItem.setVisibility(View.GONE);
        freeItem.setVisibility(View.GONE);
        proItem.setVisibility(View.GONE);

        titleText.setText(banner.getItemName());
        numberText.setText(banner.getNumber() + " " + getString(R.string.title));
        sizeText.setText(banner.getSize());

        // The details area and the preview image both open BannerLayoutActivity with this pack.
        // tryAcquireClick stops a quick double tap from opening it twice.
        detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tryAcquireClick()) return;
                Intent intent = new Intent(getActivity(), BannerLayoutActivity.class);
                intent.putExtra("list", banner);
                intent.putExtra("isFinish", true);
                startActivityForResult(intent, AppHelper.requestCode);
            }
        });
        stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tryAcquireClick()) return;
                Intent intent = new Intent(getActivity(), BannerLayoutActivity.class);
                intent.putExtra("list", banner);
                intent.putExtra("isFinish", true);
                startActivityForResult(intent, AppHelper.requestCode);
            }
        });

        // The order of the checks sets the precedence. A local pack shows the grid at once, and
        // the pro lock is checked before the ad gate, so a pack that is both shows only the pro
        // item.
        if (banner.isLocal()) {
            recyclerView.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            setupRecycler();
            // The grid replaces the preview here, so the preview image is released.
            BitmapScaler.releaseImage(stickerImage);
        } else if (BannerManager.isProLocked(banner)) {
            loadStickerBackground(banner.getLayoutStickerBgSave());
            proItem.setVisibility(View.VISIBLE);
            proButton.setVisibility(View.INVISIBLE);
            proItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.openBuyPro(getActivity());
                }
            });

        } else if (BannerManager.shouldShowAd(banner)) {
            loadStickerBackground(banner.getLayoutStickerBgSave());
            freeItem.setVisibility(View.VISIBLE);
            freeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ResourceManager.useGoogleCloud || ResourceManager.useAliyunCloud) {
                        // The download starts before the ad screen opens, so it can run while the
                        // ad plays. rewardedBean records which pack the reward belongs to.
                        startDownload();
                        rewardedBean = banner;
                        Intent intent = new Intent(getContext(), RewardedActivity.class);
                        // Sticker packs use the stickerkey and stickervalue extras. Every other
                        // type uses the brush_ prefixed keys.
                        if( StickerActivity.StickerType.Sticker == stickerType ) {
                            intent.putExtra("stickerkey", stickerKey);
                            intent.putExtra("stickervalue", adValue);
                        } else {
                            intent.putExtra("brush_stickerkey", stickerKey);
                            intent.putExtra("brush_stickervalue", adValue);
                            LogUtil.log("广告 " + adValue);
                        }
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (BannerManager.isNotDownloaded(banner)) {
            loadStickerBackground(banner.getLayoutStickerBgSave());
            recyclerView.setVisibility(View.GONE);
            downItem.setVisibility(View.VISIBLE);
            proButton.setVisibility(View.INVISIBLE);
            downItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early if stickerLayout is null, before any view is touched.
                    if (stickerLayout == null) return;
                    stickerLayout.setVisibility(View.VISIBLE);
                    nonetworkLayout.setVisibility(View.GONE);
                    startDownload();
                }
            });
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            setupRecycler();
            BitmapScaler.releaseImage(stickerImage);
        }
    }

    /**
     * For the Sticker type, it resets the click flags and clears the shared selection, then
     * notifies clickListener. If the pack is still marked online, the download has not finished,
     * so it shows the loading state and starts one unless one is already running. Otherwise it
     * clears the pack's ad flag and shows the grid.
     */
    private void onRewardReturn() {
        if (StickerActivity.StickerType.Sticker == stickerType) {
            StickerForNewFragment.clickFlag = null;
            StickerForNewFragment.getClickFlag();
            if (StickerActivity.nameList != null) {
                StickerActivity.nameList.clear();
                StickerActivity.resMap.clear();
            }
            if (clickListener != null) {
                clickListener.OnClick();
            }
        }

        if (banner.isOnline()) {
			LogUtil.log("sticker 看完广告回来，没有下载完成");
            stickerLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.VISIBLE);
            if (!downloading) {
                startDownload();
            }
        } else {
			LogUtil.log("sticker 看完广告回来，下载完成");
            banner.setAd(false);
            onStickerReady();
        }
    }

    /**
     * Registers the finished pack with a manager. Sticker packs, and other types opened in
     * StartMode_Sticker, go to BannerManager, and the rest go to BrushBannerManager.
     * updateListener must be set before this runs. It then replaces the preview with a freshly
     * built grid.
     */
    private void onStickerReady() {
        LogUtil.log("bean " + banner.getIcon());
        if (StickerActivity.StickerType.Sticker == stickerType) {
            BannerManager.insertBanner(AppHelper.appContext, banner);
        } else {
            if( StickerActivity.StickerType.StartMode_Sticker == startModeType ){
                BannerManager.insertBanner(AppHelper.appContext, banner);
            }else{
                BrushBannerManager.insertBanner(AppHelper.appContext, banner);
            }
        }
        updateListener.updateRcyView();
        loadLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        BitmapScaler.releaseImage(stickerImage);

        setupRecycler();

        recyclerView.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();
    }

    private NewBannerBean banner;

    /**
     * The pack whose rewarded ad was started last.
     */
    public static NewBannerBean rewardedBean;

    /**
     * The pro button is hidden without rebinding. The pack's locked state is re-checked the next
     * time onStart calls bindBanner.
     */
    public void onSubscribed() {
        LogUtil.log("订阅成功的回调");
        proButton.setVisibility(View.INVISIBLE);
    }

    /**
     * banner.getIcon() must be non-null. For example, an icon named "abc" gives the key "ABC".
     */
    public void setBanner(NewBannerBean banner, int position) {
        this.banner = banner;
        this.position = position;
        stickerKey = this.banner.getIcon().toUpperCase();
        adValue = this.banner.getAdValue();
    }

    public void setUpdateListener(RecyclerUpdateListener listener) {
        this.updateListener = listener;
    }

    public void setClickListener(StickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Implemented by the host. OnClick is called after each selection change and after
     * onRewardReturn clears the selection.
     */
    public interface StickerClickListener {
        void OnClick();

        void showCover();
    }

    /**
     * updateRcyView is called by onStickerReady after a pack is registered, so the host can
     * refresh its pack list.
     */
    public interface RecyclerUpdateListener {
        void ClickByAd(String name);

        void updateRcyView();
    }

    public interface ShowListener {
        void onClick();
    }

    private ShowListener showListener;

    public void setShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * Replaces the context used for Glide, ResourceManager and the toasts shown during a download.
     */
    public void setActivity(Activity activity) {
        this.context = activity;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_new, null, true);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the cached bitmap and the callback when the view hierarchy is torn down.
        bgBitmap = null;
        callback = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // bindBanner needs the views from onCreateView and the banner from setBanner.
        super.onStart();
        bindBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cache is dropped whenever the tab leaves the screen, so a later preview load decodes
        // the file again.
        bgBitmap = null;
    }


    public void setCallback(StickerCallback callback) {
        this.callback = callback;
    }

    public interface StickerCallback {

    }

    /**
     * Writes false under stickerKey into a SharedPreferences file that is also named stickerKey.
     * commit writes synchronously before onRewardReturn runs.
     */
    public void resetAdPref() {
        LogUtil.log("sp_adKey " + stickerKey);
        // 关闭广告控制
        SharedPreferences spPurchase = getContext().getSharedPreferences(stickerKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spPurchase.edit();
        editor.putBoolean(stickerKey, false);
        editor.commit();
    }

    /**
     * The order matters: the ad preference is cleared first, then onRewardReturn picks between
     * restarting the download and showing the grid.
     */
    public void onAdUnlocked() {
        needsRefresh = false;
        resetAdPref();
        onRewardReturn();
    }


    /**
     * Needs banner, stickerType and context to be set. Without either cloud flag it hides the
     * loading area and shows a connection toast.
     */
    public void startDownload() {
        if (ResourceManager.useGoogleCloud || ResourceManager.useAliyunCloud) {
            if (stickerLayout != null) stickerLayout.setVisibility(View.VISIBLE);
            downloading = true;

            // Progress and failure callbacks are ignored. Only an error, a completion or a pause
            // changes state.
            ResourceManager rm = ResourceManager.init(context).setProgressListener(new DownloadListener() {
                @Override
                public void onDownloadProgress(int allsize, int currentsize) {

                }

                @Override
                public void onDownloadFailure() {

                }

                @Override
                public void onDownloadError() {
                    downloading = false;
                    Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloaded() {
                    // Marking the pack not online is what later lets onRewardReturn take the ready
                    // branch. If an ad is still required, the grid waits for the reward flow.
                    DownUtil.updateSortList(banner);
                    banner.setOnline(false);
                    downloading = false;
                    LogUtil.log("stickr 验证购买 " + BannerManager.shouldShowAd(banner));
                    if (BannerManager.shouldShowAd(banner)) return;
                    onStickerReady();
                }

                @Override
                public void onPaused() {
                    // A pause re-runs the start path, which rebinds the pack state through
                    // bindBanner.
                    onStart();
                }
            });

            // The download receives the context of the activity matching the pack type.
            if (StickerActivity.StickerType.Sticker == stickerType) {
                rm.downloadSticker(banner, StickerActivity.context);
            } else {
                rm.downloadSticker(banner, BrushStickerActivity.context);
            }
        } else {
            loadLayout.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
        }

    }

}
