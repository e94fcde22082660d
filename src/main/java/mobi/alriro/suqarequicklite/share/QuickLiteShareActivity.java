/*
 * Shows the share screen for a finished image as a list of actions, and routes each tap through
 * shareByType according to the item's icon. Whether the launching intent marks a multi-image
 * result decides which actions appear. Saving writes AppConfig.resultBitmap as one PNG, or writes
 * the bitmaps that BitmapLoader returns for keys share0, share1 and so on as JPEGs, one after
 * another. Each saved URI is collected in savedUris. The static BitmapSaver flags shareAfterSave
 * and sendAfterSave decide what happens when a PNG save finishes: open a share chooser, send to
 * the Instagram package, or mark list item 0 as saved. Callbacks reach the UI through handler, and
 * onDestroy nulls the shared bitmap, savedUris and handler.
 */
package mobi.alriro.suqarequicklite.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.module.res.Anims;
import app.module.res.Drawables;
import app.module.res.Ids;
import app.module.res.Layouts;
import app.module.res.Strings;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ColorUtils;
import midatix.github.com.base_libs.Utils.ToastUtils;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.device.NavBarUtils;
import midatix.github.com.base_libs.activity.base.BaseActivity;

import com.example.module_gallery.GalleryActivity;
import com.example.module_sub.BuyProHolidayActivity;
import com.isseiaoki.simplecropview.CropImageView;

import core.base.lib.app.config.TwShareIntentUtil;
import core.base.lib.app.system.AppUtils;
import core.base.lib.app.util.BitmapLoader;
import core.base.lib.app.util.share.save.BitmapSaver;
import core.base.lib.app.util.share.save.SaveCallback;
import core.base.lib.app.util.share.save.SaveDir;
import core.base.lib.app.util.share.send.BitmapShareUtils;
import core.base.lib.app.util.share.send.ShareMessage;
import core.base.lib.app.util.share.send.ShareUtils;

import debug.helper.log.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;

public class QuickLiteShareActivity extends BaseActivity {

    /**
     * Path of the most recent saved file. After a multi-image save it is cut back to its folder
     * before onSaveFinished displays it.
     */
    private String savedPath;
    /**
     * Created together with the activity, so its posts run on the main thread. onDestroy sets it
     * to null, and several posting methods check for that first.
     */
    private Handler handler = new Handler();
    private RecyclerView recyclerView;
    public ShareAdapter shareAdapter;
    private List<ShareItem> shareItems;
    /**
     * While popupContainer has children, a back press clears them instead of leaving the screen.
     * onSaveFinished hands it to saveToPopup.
     */
    public FrameLayout popupContainer, bottomContainer;
    private View closeButton;
    private View homeButton;
    /**
     * Holds the URIs saved in this session. An empty list makes the share actions save first, and
     * only the first entry is ever shared or sent. onDestroy sets it to null.
     */
    private List<Uri> savedUris = new ArrayList<>();
    private boolean saveCompleted;
    /**
     * When false, onSaveFinished still updates the list but skips the toast and the delayed popup.
     */
    public boolean popupEnabled = true;
    private boolean isMultiImage;
    /**
     * Read from the intent and defaults to 0. With 0 or 1, saveJpegAt(0) finishes after a single
     * save, because 0 < count-1 is false.
     */
    private int multiImageCount;


    /**
     * Index 0 must be the save item. onSaveFinished and shareToInstagram treat shareItems.get(0)
     * as that item, and ShareAdapter draws position 0 differently. Multi-image mode offers only
     * save and Instagram.
     */
    private void initShareItems() {
        shareItems = new ArrayList<>();
        if(isMultiImage){
            shareItems.add(new ShareItem(Drawables.icSave, Strings.save));
            shareItems.add(new ShareItem(Drawables.icInstagram, Strings.instagram));
        }else {
            shareItems.add(new ShareItem(Drawables.icSave, Strings.save));
            shareItems.add(new ShareItem(Drawables.icExport, Strings.export));
            shareItems.add(new ShareItem(Drawables.icTwitter, Strings.twitter));
            shareItems.add(new ShareItem(Drawables.icShare, Strings.share));
            shareItems.add(new ShareItem(Drawables.icInstagram, Strings.instagram));
            shareItems.add(new ShareItem(Drawables.icShareAll, Strings.shareAll));
        }
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(Ids.shareList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shareAdapter = new ShareAdapter(shareItems);
        shareAdapter.setOnShareClickListener(new ShareAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(ShareItem item) {
                // Ignores the tap when AppConfig.canClick returns false.
                if (!AppConfig.canClick()) {
                    return;
                }

                // Items are told apart by their icon resource
                if (item.getIconRes() == Drawables.icSave) {
                    // After a save, item 0's icon changes to icSaved, which matches none of these
                    // branches, so tapping that row again does nothing.
                    shareByType(100);

                } else if (item.getIconRes() == Drawables.icExport) {
                    shareByType(1);
                } else if (item.getIconRes() == Drawables.icTwitter) {
                    shareByType(2);
                } else if (item.getIconRes() == Drawables.icShare) {
                    shareByType(3);
                } else if (item.getIconRes() == Drawables.icInstagram) {
                    shareByType(4);
                }else if (item.getIconRes() == Drawables.icShareAll) {
                    shareByType(0);
                }
            }
        });
        recyclerView.setAdapter(shareAdapter);
    }

    /**
     * Posts the failure toast and log through handler. Does nothing once onDestroy has cleared the
     * handler.
     */
    private void showSaveError() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getText(Strings.saveFailed).toString());
                    AppConfig.getLogger().log("[Save] Failed");
                }
            });
        }
    }

    /**
     * Turns list item 0 into a saved entry that shows savedPath, then redraws the list. It touches
     * the adapter, which is why its callers post it through handler. With popupEnabled it also
     * toasts the path and, one second later, passes popupContainer to saveToPopup.
     */
    private void onSaveFinished() {
        ShareItem shareItem = shareItems.get(0);
        shareItem.setSubtitle(getString(Strings.save) + " " + savedPath);
        shareItem.setIconRes(Drawables.icSaved);
        shareItem.setTitleRes(Strings.saveDone);
        shareAdapter.notifyDataSetChanged();
        AppConfig.getLogger().log("[Save] Done");
        if (!popupEnabled) return;
        ToastUtils.show(getResources().getString(Strings.save)+ ":"+ savedPath);
        // A new Handler is created here, so this delayed call does not depend on the handler
        // field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveToPopup(QuickLiteShareActivity.this.popupContainer);
            }
        },1000);
    }

    // Saves the multi-image bitmaps one after another, starting at imgIdx
    private void saveJpegAt(final int imgIdx) {
        BitmapSaver.save(this, BitmapLoader.get("share" + imgIdx), SaveDir.APPDIR, Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onSaved(String filePath, Uri fileUri) {
                savedPath = filePath;
                // Ends the chain when onDestroy has already set savedUris to null.
                if (savedUris == null) return;
                savedUris.add(fileUri);

                AppConfig.getLogger().log("[Save] Path " + savedPath);
                // The size logged belongs to AppConfig.resultBitmap, not to the JPEG just written.
                AppConfig.getLogger().log("[Save] Size " + AppConfig.resultBitmap.getWidth() + "," + AppConfig.resultBitmap.getHeight());
                // The next save starts only from this callback, which keeps the writes in
                // sequence. Example with multiImageCount 3: indexes 0 and 1 recurse, and index 2
                // takes the else branch, closes the dialog and shows the folder.
                if (imgIdx < multiImageCount-1) {
                    saveJpegAt(imgIdx+1);
                } else {
                    dismissProcessDialog();
                    saveCompleted = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (savedPath != null) {
                                // Show the folder instead of the last file
                                String folderPath = savedPath;
                                int lastSlashIndex = folderPath.lastIndexOf("/");
                                // Example: /a/b/img.jpg becomes /a/b.
                                savedPath = folderPath.substring(0, lastSlashIndex);
                                onSaveFinished();
                            }
                        }
                    });
                }
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Closes the progress dialog and ends the chain. Files saved before the failure
                // stay in savedUris.
                dismissProcessDialog();
                showSaveError();
            }
        });
    }

    /**
     * Writes AppConfig.resultBitmap as PNG and then continues the action that asked for the save.
     * shareAfterSave opens the chooser, sendAfterSave sends to Instagram, and with neither flag
     * set it is a plain save that updates list item 0.
     */
    private void saveBitmapAsPng() {
        BitmapSaver.save(this, AppConfig.resultBitmap, SaveDir.APPDIR, Bitmap.CompressFormat.PNG, new SaveCallback() {
            @Override
            public void onSaved(String filePath, Uri fileUri) {
                savedPath = filePath;
                Logger.debug("fileUri = " + fileUri);
                if (savedUris != null) {
                    savedUris.add(fileUri);
                }
                saveCompleted = true;
                // A pending share request continues once the image is saved
                if (BitmapSaver.shareAfterSave) {
                    // shareAfterSave is checked first, so it wins when both flags are set.
                    shareImageUri();
                } else if (BitmapSaver.sendAfterSave) {
                    sendImageIntent();
                } else {
                    // Returns without posting once onDestroy has cleared the handler.
                    if (handler == null) return;
                    AppConfig.getLogger().log("[Save] Path " + savedPath);
                    AppConfig.getLogger().log("[Save] Size " + AppConfig.resultBitmap.getWidth() + "," + AppConfig.resultBitmap.getHeight());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (savedPath != null) {
                                onSaveFinished();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                showSaveError();
            }
        });
    }


    /**
     * Opens the Instagram package's launch screen rather than sending a file. Multi-image mode
     * uses it after starting its save.
     */
    private void openSharePackage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // When a package name is set but that app is not installed, a toast is shown
                    // instead of launching. Exceptions from the launch are printed and dropped.
                    if (TwShareIntentUtil.instagramPackage != null && !AppUtils.isInstalled(QuickLiteShareActivity.this, TwShareIntentUtil.instagramPackage)) {
                        ToastUtils.show(getResources().getString(Strings.appNotInstalled));
                        return;
                    }

                    Intent intent = getPackageManager().getLaunchIntentForPackage(TwShareIntentUtil.instagramPackage);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shares only the first saved URI, on the main thread. Errors are printed and ignored.
     */
    private void shareImageUri() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ShareUtils.shareUri(QuickLiteShareActivity.this, savedUris.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends savedUris.get(0) as an image stream straight to the Instagram package and grants it
     * read access to that URI.
     */
    private void sendImageIntent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TwShareIntentUtil.instagramPackage != null && !AppUtils.isInstalled(QuickLiteShareActivity.this, TwShareIntentUtil.instagramPackage)) {
                        ToastUtils.show(getResources().getString(Strings.appNotInstalled));
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, savedUris.get(0));
                    intent.setPackage(TwShareIntentUtil.instagramPackage);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears static state held by the brush, crop and gallery screens. It then starts the
     * squarelite_index action with NEW_TASK and CLEAR_TASK, which drops the current task's back
     * stack.
     */
    private void goHome() {
        Tem_BrushActivity.oldSticker = null;
        Tem_BrushActivity.brushPathList = null;
        CropImageView.cropRect = null;
        GalleryActivity.selectedImages.clear();
        Intent intent = new Intent();
        intent.setAction("squarelite_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        AppConfig.getLogger().log("[Share] Back Home");
    }

    private void initView() {
        closeButton = findViewById(Ids.back);
        homeButton = findViewById(Ids.home);
        popupContainer = findViewById(Ids.popupContainer);
        bottomContainer = findViewById(Ids.bottomContainer);
        RelativeLayout layout = findViewById(Ids.contentLayout);
        ViewEffectUtils.addPressEffect(closeButton);
        ViewEffectUtils.addPressEffect(homeButton);

        // Close only finishes this screen, while home goes through goHome and resets the task.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    /**
     * Looks up the purchase screen by class name at run time. If the class is absent, nothing
     * starts and the stack trace is printed.
     */
    private void startProActivity(String proActivityName) {
        try {
            Class<?> proActivity = Class.forName(proActivityName);
            Intent intent = new Intent(this, proActivity);
            startActivityForResult(intent, AppConfig.proRequestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void StartProActivity() {
        // Shows the holiday purchase screen while the sale is on, otherwise the lite purchase
        // screen looked up by name. Both use proRequestCode and the same transition.
        if (AppConfig.isHolidaySale()) {
            startActivityForResult(new Intent(this, BuyProHolidayActivity.class), AppConfig.proRequestCode);
            overridePendingTransition(Anims.enter, Anims.exit);
        } else {
            startProActivity("nocrop.photoeditor.squarequick.BuyProLiteActivity");
            overridePendingTransition(Anims.enter, Anims.exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityQuickLiteShare);
        // Setting the navigation bar color needs Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        if (NavBarUtils.isImmersiveSupported(this)) {
            ColorUtils.setImmersive(this, true, true);
            // Pads the top bar by the status bar height so it does not sit under the status bar in
            // immersive mode.
            findViewById(Ids.topBar).setPadding(0, ColorUtils.getStatusBarHeight(this), 0, 0);
        }
        isMultiImage =  getIntent().getBooleanExtra(AppConfig.multiImageKey, false);
        if (isMultiImage) {
            multiImageCount = getIntent().getIntExtra("extra_multi_img_number", 0);
        }
        // The items must exist before setupRecyclerView gives the list to the adapter.
        initShareItems();
        initView();
        setupRecyclerView();
        // Without a usable result bitmap the screen shows a save failure and closes, because
        // export, share, Twitter and the PNG save all read it.
        if (AppConfig.resultBitmap != null && !AppConfig.resultBitmap.isRecycled()) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                AppConfig.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("there are some error occured ");
            }
        } else {
            ToastUtils.show(getText(Strings.saveFailed).toString());
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the shared bitmap reference and nulls savedUris and handler. The pending save
        // callbacks check these nulls before they go on.
        if (AppConfig.resultBitmap != null && !AppConfig.resultBitmap.isRecycled()) {
            AppConfig.resultBitmap = null;
        }
        savedUris = null;
        if (handler != null) handler = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog still open when the screen returns to the foreground.
        dismissProcessDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup. Skipping super keeps the activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupContainer.getChildCount() > 0) {
            popupContainer.removeAllViews();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Codes: 1 export, 2 Twitter, 3 share chooser, 4 Instagram, 100 save, 0 share all; any other
     * value does nothing. The static BitmapSaver flags set here tell saveBitmapAsPng what to do
     * once its save finishes.
     */
    public void shareByType(int type) {
        switch (type) {
            case 1:
                exportBitmap();
                break;
            case 2:
                shareToTwitter();
                break;
            case 3:
                shareBitmap();
                break;
            case 4:
                Logger.debug("点击了分享Instagram");
                // Turns send on and share off, so a PNG save started for Instagram ends in
                // sendImageIntent.
                BitmapSaver.sendAfterSave = true;
                BitmapSaver.shareAfterSave = false;
                shareToInstagram();
                break;

            case 100:
                try {
                    // Clears both flags so the save ends by updating the list instead of sharing.
                    BitmapSaver.sendAfterSave = false;
                    BitmapSaver.shareAfterSave = false;
                    saveForShare(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(getText(Strings.saveFailed).toString());
                    AppConfig.getLogger().log("[Save Error] " + e.getMessage());
                }
                break;
            case 0:
                Logger.debug("点击了分享全部");
                BitmapSaver.shareAfterSave = true;
                // Shares the first saved file if there is one. Otherwise it saves first, and
                // saveBitmapAsPng shares once shareAfterSave is seen.
                if (savedUris.size() == 0) {
                    saveForShare(false);
                } else {
                    ShareUtils.shareUri(this, savedUris.get(0));
                }
                break;
        }
    }

    /**
     * In multi-image mode, an unsaved list (item 0 still shows icSave) is saved quietly and the
     * Instagram package is then launched. In single mode, an existing saved URI is sent directly;
     * otherwise a PNG save runs and sendAfterSave sends the file afterwards.
     */
    public void shareToInstagram() {
        if (isMultiImage) {
            // Save first if the images have not been saved yet
            if (shareItems.get(0).getIconRes() == Drawables.icSave) {
                // Nothing shown sets popupEnabled back to true, so this and any later save in this
                // activity skip the toast and popup.
                popupEnabled = false;
                saveJpegAt(0);
            }
            openSharePackage();
        } else {
            if (savedUris != null && savedUris.size() != 0) {
                sendImageIntent();
            } else {
                saveForShare(false);
            }
        }
    }

    /**
     * Export and share pass the bitmap straight to BitmapShareUtils, without going through
     * savedUris.
     */
    public void exportBitmap() {
        BitmapShareUtils.export(this, AppConfig.resultBitmap);
    }

    public void shareBitmap() {
        BitmapShareUtils.share(this, AppConfig.resultBitmap);
    }

    /**
     * Multi-image mode shows the progress dialog and saves JPEGs from index 0; saveJpegAt closes
     * the dialog at the end or on an error. Single mode saves one PNG without a dialog.
     */
    public void saveForShare(boolean isShow) {
        AppConfig.getLogger().log("[Save] saving");
        if (isMultiImage) {
            showProcessDialog();
            saveJpegAt(0);
        } else {
            saveBitmapAsPng();
        }
    }

    public void shareToTwitter() {
        // Twitter receives the bitmap and a built message without a save first.
        ShareUtils.shareToApp(this, TwShareIntentUtil.twitterPackage, "sharetw", ShareMessage.build(this), AppConfig.resultBitmap);
    }
}
