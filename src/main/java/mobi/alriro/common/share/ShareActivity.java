/*
 * Final step after editing: it shows a preview of AppConfig.currentBitmap, saves it through
 * ImageSaver, and hands the result to share targets. In multi-image mode it saves a run of bitmaps
 * fetched from BitmapLoader instead. Save and share meet in handleShareOption, which sets the
 * static ImageSaver.shareAllMode and instagramMode flags; the save callbacks read those flags to
 * decide whether to share the first saved URI or show the saved state. Saved URIs gather in
 * savedUris, which the preview tap forwards to SharePhotoActivity and which onDestroy nulls so
 * late callbacks stop early. onResume switches between the pro banner and the brand and ad areas
 * according to purchase state.
 */
package mobi.alriro.common.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.ColorUtils;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.display.ScreenUtils;
import midatix.github.com.base_libs.Utils.display.NavBarUtils;
import midatix.github.com.base_libs.activity.base.BaseActivity;

import common.app.base.lib.image.BitmapLoader;
import common.app.base.lib.image.share.save.ImageSaver;
import common.app.base.lib.image.share.save.SaveCallback;
import common.app.base.lib.image.share.save.SaveLocation;
import common.app.base.lib.image.share.target.ShareHelper;
import common.app.base.lib.image.share.target.ShareTargets;
import common.app.base.lib.image.share.target.ShareText;
import common.app.base.lib.image.share.target.VideoShare;
import common.app.base.lib.image.share.target.MessengerShare;
import common.app.base.lib.market.AppInstallChecker;
import common.app.base.lib.config.AppPackages;
import app.purchase.SubscriptionManager;

import com.bumptech.glide.Glide;
import com.example.module_gallery.GalleryActivity;
import com.isseiaoki.simplecropview.CropImageView;

import debug.tools.log.Logger;

import module.common.res.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;
import mobi.alriro.common.application.FotoCollageApplication;

public class ShareActivity extends BaseActivity {
    /**
     * Option codes for handleShareOption. SAVE lies outside the switch cases, so it reaches the
     * save branch after the switch; any other unknown code falls to default and does nothing.
     */
    private static final int SHARE_ALL = 0;
    private static final int SHARE_FACEBOOK = 1;
    private static final int SHARE_TWITTER = 2;
    private static final int SHARE_MORE = 3;
    private static final int SHARE_INSTAGRAM = 4;
    private static final int SHARE_TWITTER_APP = 5;
    private static final int SHARE_MESSENGER = 6;
    private static final int OPEN_VIDEO_EDITOR = 7;
    private static final int SAVE = 100;

    /**
     * Number of bitmaps saveImage walks in multi-image mode, read in onCreate from
     * extra_multi_img_number. It defaults to 0, which still saves index 0 because the walk
     * compares against the count only after a save finishes.
     */
    private int imageCount;

    /**
     * Created with the activity, so it posts to the looper of the thread that builds it; the save
     * callbacks route view updates and share intents through it.
     */
    private Handler mainHandler = new Handler();
    /**
     * When set, onDestroy removes pendingTask from pendingHandler so the task cannot run after the
     * activity is gone.
     */
    public Handler pendingHandler;
    public Runnable pendingTask;
    /**
     * Read from AppConfig.multiImageExtra in onCreate; saveAndShare uses it to choose saveImage
     * over saveCurrentBitmap.
     */
    private boolean multiImageMode;

    private View adView;
    private RelativeLayout adLayout;
    private FrameLayout bottomBar;
    public View topBar;

    public ImageView appLogo;
    private ImageView previewImage;

    private ImageView btnShareOne;//FB
    private ImageView btnShareTwo;//Twitter
    private ImageView btnShareThree;//Instagram
    private ImageView btnShareFour;
    private ImageView btnShareFive;

    public TextView appLabel;

    public FrameLayout popupContainer;

    /**
     * Lets the save button start a single save. It is cleared on the tap and set back to true only
     * by saveImage's error path, so repeated taps cannot queue duplicate saves.
     */
    private boolean canSave = true;
    /**
     * Becomes true once a save completes; until then a tap on the preview does nothing.
     */
    private boolean resultReady;
    /**
     * URIs of the files written in this session, in save order, with sharing always using the
     * first entry. onDestroy sets this to null, and the save callbacks test for that to bail out.
     */
    private List<Uri> savedUris = new ArrayList<>();
    /**
     * Path from the most recent onSaved; the saved-state UI update runs only when it is non-null.
     */
    private String savedPath;

    /**
     * Looks up the views and wires the save, share, preview, back and home buttons with their
     * touch effects. It must run after setContentView, since every lookup goes through
     * findViewById.
     */
    private void initViews() {
        adView = findViewById(R.id.ad_banner);
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);

        popupContainer = (FrameLayout) findViewById(R.id.popup_container);
        topBar = findViewById(R.id.top_bar);
        View saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap goes through shareAll to handleShareOption(SAVE); canSave then
                // stays false, so later taps are ignored.
                if (canSave) {
                    AppConfig.getAnalytics().logEvent("[Share] Click Save");
                    shareAll();
                    canSave = false;
                }
            }
        });
        ViewEffectUtils.addClickEffect(saveButton, getApplicationContext());
        bottomBar = (FrameLayout) findViewById(R.id.bottom_bar);
        btnShareOne = (ImageView) findViewById(R.id.share_one);
        btnShareTwo = (ImageView) findViewById(R.id.share_two);

        btnShareThree = (ImageView) findViewById(R.id.share_three);
        btnShareFour = (ImageView) findViewById(R.id.share_four);
        btnShareFive = (ImageView) findViewById(R.id.share_five);
        ImageView spareButton = (ImageView) findViewById(R.id.share_six);

        ViewEffectUtils.addTouchEffect(btnShareOne);
        ViewEffectUtils.addTouchEffect(btnShareTwo);

        ViewEffectUtils.addTouchEffect(btnShareThree);
        ViewEffectUtils.addTouchEffect(btnShareFour);
        ViewEffectUtils.addTouchEffect(btnShareFive);

        btnShareOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShareOption(SHARE_FACEBOOK);
            }
        });
        btnShareTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShareOption(SHARE_TWITTER);
            }
        });

        btnShareThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShareOption(SHARE_INSTAGRAM);
            }
        });
        btnShareFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShareOption(SHARE_ALL);
            }
        });
        btnShareFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fifth slot opens the video editor in the collage app and the generic chooser
                // everywhere else.
                if (AppConfig.currentApp.equals(AppConfig.collageApp)) {
                    handleShareOption(OPEN_VIDEO_EDITOR);
                } else {
                    handleShareOption(SHARE_MORE);
                }
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View adCustomLayout = inflater.inflate(R.layout.share_ad_card, null);
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        adLayoutParams.gravity = 17;
        adLayoutParams.setMargins(ScreenUtils.dp2px(this, 10.0f), ScreenUtils.dp2px(this, 0.0f), ScreenUtils.dp2px(this, 10.0f), ScreenUtils.dp2px(this, 0.0f));

        previewImage = (ImageView) findViewById(R.id.preview_image);
        previewImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the viewer with every saved URI, but only after a save has set
                // resultReady.
                if (resultReady) {
                    Intent intent = new Intent(ShareActivity.this, SharePhotoActivity.class);
                    intent.putParcelableArrayListExtra("extra_uri_list", (ArrayList<? extends Parcelable>) savedUris);
                    startActivity(intent);
                }
            }
        });

        new SharePopup(this, R.style.share_popup);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        View backHome = findViewById(R.id.btn_home);
        backHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears the static editing state held by the brush, crop and gallery screens so
                // the next project starts empty. It then starts the matching home action with
                // NEW_TASK and CLEAR_TASK, which drops the existing back stack. If no app name
                // matches, the state is still cleared and the event logged, but the screen stays
                // open.
                Tem_BrushActivity.oldSticker = null;
                Tem_BrushActivity.brushPathList = null;
                CropImageView.cropRect = null;
                GalleryActivity.selectedList.clear();
                if (AppConfig.currentApp.equals(AppConfig.collageApp)) {
                    Intent backIndexIntent = new Intent();
                    backIndexIntent.setAction("collagemaker_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(backIndexIntent);
                    finish();
                } else if (AppConfig.currentApp.equals(AppConfig.photoEditorApp)) {
                    Intent backIndexIntent = new Intent();
                    backIndexIntent.setAction("photoeditor_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(backIndexIntent);
                    finish();
                } else if (AppConfig.currentApp.equals(AppConfig.fotoCollageApp)) {
                    Intent backIndexIntent = new Intent();
                    backIndexIntent.setAction("fotocollage_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(backIndexIntent);
                    finish();
                } else if (AppConfig.currentApp.equals(AppConfig.insquareApp)) {
                    Intent backIndexIntent = new Intent();
                    backIndexIntent.setAction("insquare_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(backIndexIntent);
                    finish();
                } else if (AppConfig.currentApp.equals("YouCollage")) {
                    Intent backIndexIntent = new Intent();
                    backIndexIntent.setAction("youcollage_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(backIndexIntent);
                    finish();
                } else if (AppConfig.currentApp.equals(AppConfig.squareLiteApp)) {
                    Intent backIndexIntent = new Intent();
                    backIndexIntent.setAction("squarelite_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(backIndexIntent);
                    finish();
                }
                AppConfig.getAnalytics().logEvent("[Share] Back Home");
            }
        });
        ViewEffectUtils.addTouchEffect(backHome);
        ViewEffectUtils.addTouchEffect(bottomBar);

        TextView remark = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.share_ad_banner, null).findViewById(R.id.ad_title);
        remark.setTypeface(FotoCollageApplication.defaultTypeface);
        FrameLayout.LayoutParams adLayoutParams2 = new FrameLayout.LayoutParams(-1, -2);
        adLayoutParams2.leftMargin = ScreenUtils.dp2px(FotoCollageApplication.appContext, 10.0f);
        adLayoutParams2.rightMargin = ScreenUtils.dp2px(FotoCollageApplication.appContext, 10.0f);
    }

    private void updateAdState() {
        // Pro users, meaning proUnlocked or any purchase, get the pro banner with the brand row,
        // bottom bar and ads hidden; everyone else loses the pro image and gets the brand logo.
        // This is called from onResume and after a subscription result, so the screen follows
        // purchase changes.
        if (AppConfig.proUnlocked || SubscriptionManager.isAnyPurchased(FotoCollageApplication.appContext)) {
            Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.share_pro_banner)).into((ImageView) findViewById(R.id.pro_image));
            findViewById(R.id.share_content).setBackgroundColor(-1);
            findViewById(R.id.pro_image).setVisibility(View.VISIBLE);
            findViewById(R.id.brand_layout).setVisibility(View.GONE);
            findViewById(R.id.bottom_bar).setVisibility(View.INVISIBLE);
            hideAd();
            return;
        }
        findViewById(R.id.pro_image).setVisibility(View.GONE);
        findViewById(R.id.share_content).setBackgroundColor(-1);
        showBrandLogo();
    }

    /**
     * Saves bitmap "share"+index and, on success, chains to index+1 until imageCount-1, so saves
     * run one after another rather than in parallel. With imageCount 3 it saves 0, then 1, then 2;
     * at index 2 the check 2 < 2 fails, and the run ends with the dialog dismissed and the saved
     * state shown. In share-all or instagram mode, the first saved image is shared and the chain
     * stops there.
     */
    private void saveImage(final int index) {
        // PNG when AppConfig.usePng is set, JPEG otherwise; saveCurrentBitmap makes the same
        // choice.
        Bitmap.CompressFormat compressFormat = AppConfig.usePng
                ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.JPEG;
        Bitmap bitmap = BitmapLoader.getBitmap("share" + index);
        ImageSaver.save(this, bitmap, SaveLocation.APPDIR, compressFormat, new SaveCallback() {
            public void onSaved(String str, final Uri uri) {
                // onDestroy sets savedUris to null, so a save that finishes after the activity is
                // gone returns without touching views or state.
                if (savedUris == null) {
                    return;
                }
                savedPath = str;
                savedUris.add(uri);
                // shareAllMode is tested first, so if both static flags are set, the share-all
                // path wins.
                if (ImageSaver.shareAllMode) {
                    dismissProcessDialog();
                    shareImageToAll();
                } else if (ImageSaver.instagramMode) {
                    dismissProcessDialog();
                    shareViaIntent();
                } else {
                    AppConfig.getAnalytics().logEvent("[Save] Path " + savedPath);
                    // The size logged is that of AppConfig.currentBitmap, not of the bitmap just
                    // saved.
                    AppConfig.getAnalytics().logEvent("[Save] Size " + AppConfig.currentBitmap.getWidth() + "," + AppConfig.currentBitmap.getHeight());
                    if (index < imageCount - 1) {
                        saveImage(index + 1);
                        return;
                    }
                    dismissProcessDialog();
                    resultReady = true;
                    // The view changes and the toast are posted to mainHandler so they run on its
                    // looper.
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (savedPath != null) {
                                findViewById(R.id.saved_icon).setVisibility(View.VISIBLE);
                                findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
                                findViewById(R.id.saved_layout).setVisibility(View.VISIBLE);
                                TextView showResult = (TextView) findViewById(R.id.saved_text);
                                showResult.setTypeface(FotoCollageApplication.defaultTypeface);
                                showResult.setText(ShareActivity.this.getString(R.string.saved_title));
                                AppConfig.getAnalytics().logEvent("[Save] Done");
                                Toast.makeText(ShareActivity.this, "SVAED_OK", 0).show();
                                // Shows the saved popup one second after the saved state appears;
                                // a later back press clears it through onKeyDown.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        saveToPopup(popupContainer);
                                    }
                                }, 1000);
                            }
                        }
                    });
                }
            }

            // Resets canSave so the user can tap save again after a failure, and closes the
            // progress dialog opened in saveAndShare.
            public void onError(Exception ex) {
                ex.printStackTrace();
                mainHandler.post(new Runnable() {
                    public void run() {
                        dismissProcessDialog();
                        canSave = true;
                        Toast.makeText(ShareActivity.this, getText(R.string.save_failed), 1).show();
                        AppConfig.getAnalytics().logEvent("[Save] Failed");
                    }
                });
            }
        });
    }

    /**
     * Single-image counterpart of saveImage, working on AppConfig.currentBitmap. It sets
     * resultReady before checking the share flags, so the preview opens the viewer even after a
     * save made only for sharing. It opens no progress dialog, so it dismisses none.
     */
    private void saveCurrentBitmap() {
        Bitmap.CompressFormat compressFormat = AppConfig.usePng
                ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.JPEG;
        ImageSaver.save(this, AppConfig.currentBitmap, SaveLocation.APPDIR, compressFormat, new SaveCallback() {
            public void onSaved(String str, final Uri uri) {
                if (savedUris == null) {
                    return;
                }
                savedPath = str;
                savedUris.add(uri);
                resultReady = true;
                if (ImageSaver.shareAllMode) {
                    shareImageToAll();
                } else if (ImageSaver.instagramMode) {
                    shareViaIntent();
                } else {
                    AppConfig.getAnalytics().logEvent("[Save] Path " + savedPath);
                    AppConfig.getAnalytics().logEvent("[Save] Size " + AppConfig.currentBitmap.getWidth() + "," + AppConfig.currentBitmap.getHeight());
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (savedPath != null) {
                                findViewById(R.id.saved_icon).setVisibility(View.VISIBLE);
                                findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
                                findViewById(R.id.saved_layout).setVisibility(View.VISIBLE);
                                TextView showResult = (TextView) findViewById(R.id.saved_text);
                                showResult.setTypeface(FotoCollageApplication.defaultTypeface);
                                showResult.setText(ShareActivity.this.getString(R.string.saved_title));
                                AppConfig.getAnalytics().logEvent("[Save] Done");
                                // Unlike the multi-image path, this toast includes the saved path.
                                Toast.makeText(ShareActivity.this, getString(R.string.saved_to) + ":" + savedPath, 0).show();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        saveToPopup(popupContainer);
                                    }
                                }, 1000);
                            }
                        }
                    });
                }
            }

            public void onError(Exception ex) {
                ex.printStackTrace();
                mainHandler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(ShareActivity.this, getText(R.string.save_failed), 1).show();
                        AppConfig.getAnalytics().logEvent("[Save] Failed");
                    }
                });
            }
        });
    }

    /**
     * Hands the first saved URI to ShareHelper on mainHandler's looper; failures are printed to
     * the log, not shown to the user.
     */
    private void shareImageToAll() {

        mainHandler.post(new Runnable() {
            public void run() {
                try {
                    ShareHelper.shareUri(ShareActivity.this, savedUris.get(0));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    private void shareViaIntent() {
        mainHandler.post(new Runnable() {
            public void run() {
                try {
                    String instagramPackage = AppPackages.instagramPackage;
                    if (instagramPackage == null || AppInstallChecker.isInstalled(ShareActivity.this, instagramPackage)) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.addFlags(1);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, savedUris.get(0));
                        sendIntent.setPackage(AppPackages.instagramPackage);
                        startActivity(sendIntent);
                        return;
                    }
                    Toast.makeText(ShareActivity.this, ShareActivity.this.getResources().getString(R.string.app_not_installed), 1).show();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the brand row with the current app name, substituting a fixed name for the collage
     * app, and links a tap on it to AppConfig.openMoreApps.
     */
    private void showBrandLogo() {
        appLabel = (TextView) findViewById(R.id.app_name);
        appLogo = (ImageView) findViewById(R.id.app_logo);
        String displayName = AppConfig.currentApp.equals(AppConfig.collageApp) ? "YouCollage" : AppConfig.currentApp;
        appLabel.setText(displayName);
        appLabel.setTypeface(AppConfig.appTypeface);
        appLogo.setImageResource(R.drawable.app_logo_icon);
        findViewById(R.id.brand_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppConfig.openMoreApps(ShareActivity.this);
            }
        });
    }

    /**
     * Sends the user to the store listing when the fixed video-editor package is missing;
     * otherwise it passes currentBitmap to VideoShare.
     */
    private void openVideoEditor() {
        if (!AppInstallChecker.isInstalled(this, "videoeditor.videomaker.slideshow.fotoplay")) {
            AppInstallChecker.openInStore(FotoCollageApplication.appContext, "videoeditor.videomaker.slideshow.fotoplay");
        } else {
            VideoShare.open(this, AppConfig.currentBitmap);
        }
    }

    private void hideAd() {
        adView.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
    }

    private void initAd() {
        if (!SubscriptionManager.isAnyPurchased(AppConfig.adContext) && !AppConfig.proUnlocked) {
        }
    }

    /**
     * Entry point for every button. SAVE clears both static ImageSaver flags and saves with the
     * home button shown. The share options either act on currentBitmap directly, or set a flag and
     * save first, leaving the save callback to do the sharing.
     */
    public void handleShareOption(int option) {
        if (option != SAVE) {
            switch (option) {
                case SHARE_ALL:
                    Logger.log("点击了分享全部");
                    // Saves first when nothing has been saved yet, else shares the existing first
                    // URI at once. instagramMode is left as it was, but onSaved checks
                    // shareAllMode first.
                    ImageSaver.shareAllMode = true;
                    if (savedUris == null || savedUris.size() == 0) {
                        saveAndShare(false);
                    } else {
                        ShareHelper.shareUri(this, savedUris.get(0));
                    }
                    return;
                case SHARE_FACEBOOK:
                    shareToFacebook();
                    return;
                case SHARE_TWITTER:
                    shareToTwitterAlt();
                    return;
                case SHARE_MORE:
                    shareGeneric();
                    return;
                case SHARE_INSTAGRAM:
                    Logger.log("点击了分享Instagram");
                    // Clearing shareAllMode matters because onSaved tests it before instagramMode.
                    ImageSaver.instagramMode = true;
                    ImageSaver.shareAllMode = false;
                    shareToInstagram();
                    return;
                case SHARE_TWITTER_APP:
                    shareToTwitter();
                    return;
                case SHARE_MESSENGER:
                    shareToMessenger();
                    return;
                case OPEN_VIDEO_EDITOR:
                    openVideoEditor();
                    return;
                default:
                    return;
            }
        }
        // Exceptions thrown while starting the save are reported with a toast and an analytics
        // event; failures passed to the save callback are handled in its onError.
        try {
            ImageSaver.instagramMode = false;
            ImageSaver.shareAllMode = false;
            saveAndShare(true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getText(R.string.save_failed), 1).show();
            AppConfig.getAnalytics().logEvent("[Save Error] " + e.getMessage());
        }
    }

    /**
     * Shares currentBitmap directly through a chooser, without saving it or touching savedUris.
     */
    public void shareGeneric() {
        ShareTargets.shareWithChooser(this, AppConfig.currentBitmap);
    }

    /**
     * Reuses the first saved URI when there is one. Otherwise it saves, and the save callback
     * calls shareViaIntent because instagramMode is set.
     */
    public void shareToInstagram() {
        if (savedUris == null || savedUris.size() == 0) {
            saveAndShare(false);
        } else {
            shareViaIntent();
        }
    }

    public void shareToMessenger() {
        MessengerShare.share(this, AppConfig.currentBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A matching subscription result sets the subscription flag and refreshes the pro and ad
        // views.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConfig.subscribeRequestCode && resultCode == AppConfig.subscribeResultCode) {
            SubscriptionManager.subscriptionFlag = true;
            updateAdState();
        }
    }

    public void shareToFacebook() {
        ShareTargets.shareWithFacebook(this, AppConfig.currentBitmap);
    }

    /**
     * hasInitView is true only from the save path and makes the home button visible. Multi-image
     * mode shows a progress dialog before walking the images from index 0; single mode saves
     * currentBitmap with no dialog.
     */
    public void saveAndShare(boolean hasInitView) {
        AppConfig.getAnalytics().logEvent("[Save] saving");
        if (hasInitView) {
            findViewById(R.id.btn_home).setVisibility(View.VISIBLE);
        }
        if (multiImageMode) {
            showProcessDialog();
            saveImage(0);
            return;
        }
        saveCurrentBitmap();
    }

    public void shareAll() {
        handleShareOption(SAVE);
    }

    /**
     * shareToTwitter and shareToTwitterAlt both send currentBitmap and the ShareText caption under
     * the same tag, differing only in the AppPackages entry they target.
     */
    public void shareToTwitter() {
        ShareHelper.shareToPackage(this, AppPackages.twitterPackage, "sharetw", ShareText.build(this), AppConfig.currentBitmap);
    }

    public void shareToTwitterAlt() {
        ShareHelper.shareToPackage(this, AppPackages.twitterAltPackage, "sharetw", ShareText.build(this), AppConfig.currentBitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout is set before any lookup, the intent extras are read
        // before initViews, and the preview is loaded after initViews has found previewImage.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(-1);
        }
        // With a translucent status bar, the top bar is padded by the status bar height so its
        // buttons are not drawn under it.
        if (NavBarUtils.hasTranslucentStatusBar(this)) {
            ColorUtils.setStatusBarStyle(ShareActivity.this, true, true);
            findViewById(R.id.top_bar).setPadding(0, ColorUtils.getStatusBarHeight(ShareActivity.this), 0, 0);
        }


        // Assigns multiImageMode from the extra and reads the image count only when it is true;
        // otherwise imageCount stays 0.
        if (multiImageMode = getIntent().getBooleanExtra(AppConfig.multiImageExtra, false)) {
            imageCount = getIntent().getIntExtra("extra_multi_img_number", 0);
        }
        // finish() only schedules closing, so onCreate carries on and initViews still runs; that
        // is why the preview step below checks the bitmap again.
        if (AppConfig.currentBitmap == null || AppConfig.currentBitmap.isRecycled()) {
            Toast.makeText(this, getText(R.string.save_failed), 1).show();
            finish();
        }

        initViews();
        if (AppConfig.currentBitmap != null && !AppConfig.currentBitmap.isRecycled()) {
            try {
                // The preview is a JPEG at quality 50, handed to Glide as bytes and scaled to a
                // 90dp square so the image view never holds the full bitmap. If that throws, the
                // bitmap is set directly instead.
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                AppConfig.currentBitmap.compress(Bitmap.CompressFormat.JPEG, 50, ostream);
                byte[] imageInByte = ostream.toByteArray();
                int imageSize = ScreenUtils.dp2px(this, 90.0f);
                Glide.with(getApplicationContext()).load(imageInByte).override(imageSize, imageSize).into(previewImage);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    previewImage.setImageBitmap(AppConfig.currentBitmap);
                } catch (Exception e2) {
                    Toast.makeText(this, "there are some error occured ", 0).show();
                }
            }

        }

        initAd();
    }

    @Override
    public void onDestroy() {
        // Drops the static reference to currentBitmap without recycling it, nulls savedUris so
        // pending save callbacks return early, and removes any pending task before the base
        // teardown.
        if (AppConfig.currentBitmap != null && !AppConfig.currentBitmap.isRecycled()) {
            AppConfig.currentBitmap = null;
        }
        savedUris = null;
        if (pendingHandler != null) {
            pendingHandler.removeCallbacks(pendingTask);
            pendingHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a popup open clears popupContainer and returns false instead of passing that
        // press to the base class. Any other key, or back with no popup, goes to super.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (popupContainer.getChildCount() > 0) {
            popupContainer.removeAllViews();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the pro and ad state on every return to the screen, so purchases made
        // elsewhere show up.
        updateAdState();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Resets the five share button icons each time the activity starts.
        btnShareFive.setImageResource(R.drawable.ic_share_five);
        btnShareTwo.setImageResource(R.drawable.ic_share_two);
        btnShareFour.setImageResource(R.drawable.ic_share_four);
        btnShareThree.setImageResource(R.drawable.ic_share_three);
        btnShareOne.setImageResource(R.drawable.ic_share_one);
    }
}
