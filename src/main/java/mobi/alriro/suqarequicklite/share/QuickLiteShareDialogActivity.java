/*
 * Shows a translucent share panel that slides down over the previous screen and offers save, home
 * and share targets in a five-column grid. It saves either the current edited bitmap or, in
 * multi-image mode, a numbered series of bitmaps into the device's image store. Grid taps go
 * through onShareOption, which sets the static BitmapSaver.viewAfterSave and shareToTarget flags
 * before any save starts. When a save finishes, those flags decide whether the image is opened,
 * sent to the Instagram package, or reported as saved. Above API 28 saving runs on worker threads
 * that insert into MediaStore directly, and otherwise it goes through BitmapSaver callbacks; both
 * routes end in onSaveSuccess or onSaveFailed. The save routes share savedPath, savedUris and the
 * handler, and onDestroy nulls the last two so that callbacks which check them do nothing.
 */
package mobi.alriro.suqarequicklite.share;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ToastUtils;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.storage.util.BitmapSaver;
import midatix.github.com.base_libs.bitmap.storage.util.SaveCallback;
import midatix.github.com.base_libs.bitmap.storage.util.SaveLocation;
import appcore.base.common.lib.image.output.send.ShareHelper;
import appcore.base.common.lib.image.output.send.SocialShareHelper;
import appcore.base.common.lib.image.output.send.ShareTextBuilder;
import midatix.github.com.base_libs.Vector2.StoreIntents;
import core.app.base.lib.tools.PathUtils;
import mobi.alriro.squarequick.share.OtherAppPackages;

import com.example.module_gallery.GalleryActivity;
import com.example.module_sub.BuyProHolidayActivity;
import com.isseiaoki.simplecropview.CropImageView;

import com.common.log.LogUtil;

import squarelite.module.res.R;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;

public class QuickLiteShareDialogActivity extends BaseCollageActivity {
    /**
     * Grid tiles in display order. Index 0 is the save tile, which onSaveSuccess rewrites in
     * place. Tiles built with icon 0 and title 0 only fill grid cells and match no click branch.
     */
    private List<ShareItem> arrayList;
    /**
     * Holds a content URI string after a gallery save, or the path BitmapSaver reports. After a
     * multi-image save it is cut back to the part before the last '/'. It is package-private
     * because SaveBitmapTask and SaveCompleteRunnable write it.
     */
    String savedPath;
    /**
     * Set only by saveBitmapToGallery; onImagePrepared then appends it to savedUris.
     */
    private Uri savedUri;
    private View alphaView, translateView, closeClickView;
    private RecyclerView recyclerView;
    /**
     * Created with the activity, so its posts run on the main thread; onDestroy sets it to null,
     * and every post here is guarded by a null check.
     */
    private Handler handler = new Handler();
    private boolean multiImage;
    /**
     * The number of bitmaps loaded from BitmapLoader under the keys "share0" up to
     * "share(imageCount-1)". It stays 0 when the extra is missing.
     */
    int imageCount;
    /**
     * Seeded in onCreate from QuickLiteSinglePicActivity.saving, so reopening the panel after a
     * save shows the saved icon straight away.
     */
    private boolean shareDone;
    private View closeButton, homeButton;
    public FrameLayout popupContainer, adContainer;
    /**
     * Every successful save appends here, and index 0 is what viewing and Instagram sharing use.
     * onDestroy sets it to null.
     */
    List<Uri> savedUris = new ArrayList<>();
    boolean saved;
    /**
     * When false, onSaveSuccess updates the tile but skips the toast and the delayed popup.
     * Multi-image Instagram sharing clears it.
     */
    public boolean showToast = true;
    public ShareSimpleAdapter shareSimpleAdapter;

    /**
     * Slides the panel up by its own measured height while fading the mask to transparent. finish
     * runs only at the end of the animation, and overridePendingTransition(0, 0) stops a window
     * animation from playing after the custom one.
     */
    private void exitWithAnimation() {
        final ObjectAnimator oa_translate = ObjectAnimator.ofFloat(translateView, "translationY", 0, -translateView.getMeasuredHeight());
        ObjectAnimator oa_alpha = ObjectAnimator.ofFloat(alphaView, "alpha", 0f);
        final AnimatorSet as = new AnimatorSet();
        as.playTogether(oa_alpha, oa_translate);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        as.start();
    }

    /**
     * Order matters because the grid has five columns: save, home and three blank tiles fill row
     * one, which pushes the share targets onto row two. In multi-image mode Instagram is the only
     * target offered.
     */
    private void buildShareItems() {
        arrayList = new ArrayList<>();
        if (multiImage) {
            arrayList.add(new ShareItem(R.drawable.ic_share_save, R.string.share_save));
            arrayList.add(new ShareItem(R.drawable.ic_share_home, R.string.share_home));
            arrayList.add(new ShareItem(0, 0));
            arrayList.add(new ShareItem(0, 0));
            arrayList.add(new ShareItem(0, 0));
            arrayList.add(new ShareItem(R.drawable.ic_share_instagram, R.string.share_instagram));
        } else {
            // When a save already happened, the tile shows ic_share_saved. That icon matches no
            // branch of the click listener, so tapping the tile then does nothing.
            int icon = shareDone ? R.drawable.ic_share_saved : R.drawable.ic_share_save;
            arrayList.add(new ShareItem(icon, R.string.share_save));
            arrayList.add(new ShareItem(R.drawable.ic_share_home, R.string.share_home));
            arrayList.add(new ShareItem(0, 0));
            arrayList.add(new ShareItem(0, 0));
            arrayList.add(new ShareItem(0, 0));
            arrayList.add(new ShareItem(R.drawable.ic_share_messenger, R.string.share_messenger));
            arrayList.add(new ShareItem(R.drawable.ic_share_whatsapp, R.string.share_whatsapp));
            arrayList.add(new ShareItem(R.drawable.ic_share_facebook, R.string.share_facebook));
            arrayList.add(new ShareItem(R.drawable.ic_share_instagram, R.string.share_instagram));
            arrayList.add(new ShareItem(R.drawable.ic_share_more, R.string.share_more));
        }
    }

    private void setupShareList() {
        // Five columns, which buildShareItems' blank tiles are laid out against.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        shareSimpleAdapter = new ShareSimpleAdapter(arrayList);
        shareSimpleAdapter.setOnItemClickListener(new ShareSimpleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ShareItem item) {
                if (!AppHelper.tryAcquireClick()) {
                    return;
                }
                // Dispatches by icon resource, not position, and passes onShareOption a code: 100
                // save, 1 Messenger, 2 WhatsApp, 3 Facebook, 4 Instagram, 0 more. Home is handled
                // here directly.
                if (R.drawable.ic_share_save == item.getIconRes()) {
                    // 点击了保存
                    logShareEvent("click save");
                    onShareOption(100);
                } else if (R.drawable.ic_share_messenger == item.getIconRes()) {
                    logShareEvent("click messenger");
                    onShareOption(1);
                } else if (R.drawable.ic_share_whatsapp == item.getIconRes()) {
                    logShareEvent("click whatsapp");
                    onShareOption(2);
                } else if (R.drawable.ic_share_facebook == item.getIconRes()) {
                    logShareEvent("click facebook");
                    onShareOption(3);
                } else if (R.drawable.ic_share_instagram == item.getIconRes()) {
                    logShareEvent("click instagram");
                    onShareOption(4);
                } else if (R.drawable.ic_share_more == item.getIconRes()) {
                    logShareEvent("click more");
                    onShareOption(0);
                } else if (R.drawable.ic_share_home == item.getIconRes()) {
                    logShareEvent("click homepage");
                    goToHome();
                }
            }
        });
        recyclerView.setAdapter(shareSimpleAdapter);
    }

    /**
     * Runs on the UI thread after saveBitmapToGallery. viewAfterSave is checked before
     * shareToTarget, and only when neither is set is the save reported; this is the same order the
     * saveBitmapForShare callback uses.
     */
    private void onImagePrepared() {
        if (savedUris != null)
            savedUris.add(savedUri);
        if (BitmapSaver.viewAfterSave) { // 打开查看
            viewFirstImage();
            return;
        }
        if (BitmapSaver.shareToTarget) {
            shareImageToTarget();
            return;
        }
        logShareEvent("[Save] Path " + savedPath);
        logShareEvent("[Save] Size " +
                AppHelper.currentBitmap.getWidth() +
                "," + AppHelper.currentBitmap.getHeight());
        // Posting defers onSaveSuccess to a later pass of the main loop. The whole step is skipped
        // once onDestroy has set the handler to null.
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (savedPath != null) {
                        onSaveSuccess();
                    }
                }
            });
    }

    /**
     * Runs on a worker thread. On API 29 and up the row is inserted with IS_PENDING 1 so the
     * half-written file stays hidden, the bitmap is written at quality 100, and then the flag is
     * cleared. The inserted row is deleted when the bitmap is null or compression returns false.
     */
    private void saveBitmapToGallery(Bitmap bitmap, String fileName, boolean savePng) throws Exception {
        ContentResolver resolver = getContentResolver();
        Uri insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Checks for rows that already use this display name. It stops only when more than one
        // matches, so a single existing match still goes ahead.
        Cursor cursor = resolver.query(insertUri, new String[]{MediaStore.Images.Media.DISPLAY_NAME},
                "_display_name = ?", new String[]{fileName}, null);

        if (cursor.getCount() > 1) {
            cursor.close();
            onSaveFailed();
            return;
        }

        cursor.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, savePng ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName);

        // The MediaStore date columns take seconds, so milliseconds are divided by 1000; for
        // example 5,432 ms becomes 5.
        long time = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Images.Media.DATE_ADDED, time);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, time);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
        }

        // A null URI means the insert was refused; nothing was created, so there is nothing to
        // delete.
        Uri uri = resolver.insert(insertUri, values);
        if (uri == null) {
            onSaveFailed();
            return;
        }

        OutputStream os = resolver.openOutputStream(uri);
        if (bitmap == null) {
            os.close();
            resolver.delete(uri, null, null);
            onSaveFailed();
            return;
        }
        // This local shadows the saved field, so the field keeps its old value here.
        boolean saved = bitmap.compress(savePng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
        os.close();

        if (saved) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear();
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }
            // Both fields are written on the worker thread before runOnUiThread hands control to
            // onImagePrepared, so the UI side reads the new values.
            savedUri = uri;
            savedPath = uri.toString();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onImagePrepared();
                }
            });
        } else {
            resolver.delete(uri, null, null);
            onSaveFailed();
        }
    }

    /**
     * Can be called from any thread, since the toast is posted to the main thread. Once the
     * handler is null, the failure is neither shown nor logged. It is package-private for
     * SaveBitmapTask.
     */
    final void onSaveFailed() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getText(R.string.share_save_failed).toString());
                    logShareEvent("[Save] Failed");
                }
            });
        }
    }

    /**
     * Saves the multi-image set one file at a time: each success callback starts the next index.
     * With imageCount 3 the chain saves 0, then 1, then 2, and at cursor 2 the check 2 < 2 fails,
     * so completion runs. A failure stops the chain, and the files already saved stay saved.
     */
    private void saveImagesInSequence(final int cursor) {
        BitmapSaver.save(this,
                BitmapLoader.load("share" + cursor),
                SaveLocation.APPDIR, Bitmap.CompressFormat.JPEG,
                new SaveCallback() {
                    @Override
                    public void onSuccess(String path, Uri uri) {
                        savedPath = path;
                        savedUris.add(uri);
                        logShareEvent("[Save] Path " + savedPath);
                        logShareEvent("[Save] Size " +
                                AppHelper.currentBitmap.getWidth() +
                                "," + AppHelper.currentBitmap.getHeight());
                        if (cursor < imageCount - 1) {
                            saveImagesInSequence(cursor + 1);
                        } else {
                            dismissProcessDialog();
                            saved = true;
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (savedPath != null) {
                                            // Cuts the last file's path to its folder, e.g.
                                            // "/a/b/c.jpg" becomes "/a/b", so the toast names the
                                            // folder. The path must contain a '/', because
                                            // lastIndexOf would return -1 and substring would
                                            // throw.
                                            savedPath = savedPath.substring(0, savedPath.lastIndexOf("/"));
                                            onSaveSuccess();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        onSaveFailed();
                    }
                });
    }

    /**
     * The API 29+ multi-image route: it starts one SaveBitmapTask per index on a new thread, and
     * SaveCompleteRunnable calls back here with the next index.
     */
    final void saveBitmapInThread(int cursor) {
        Bitmap bitmap = BitmapLoader.load("share" + cursor);
        String prefix = PathUtils.getFolderName(getPackageName());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar months start at zero, hence the +1. The fields are joined without padding, so
        // month 1 with day 12 gives "112", exactly as month 11 with day 2 does.
        String fileName = prefix + "_" +
                calendar.get(Calendar.YEAR) +
                (calendar.get(Calendar.MONTH) + 1) +
                calendar.get(Calendar.DAY_OF_MONTH) +
                calendar.get(Calendar.HOUR_OF_DAY) +
                calendar.get(Calendar.MINUTE) +
                calendar.get(Calendar.SECOND) +
                calendar.get(Calendar.MILLISECOND);
        new Thread(new SaveBitmapTask(this, fileName, bitmap, cursor)).start();
    }

    /**
     * The single-image route for API 28 and below. Its success callback follows the same flag
     * order as onImagePrepared, and it also sets saved to true.
     */
    private void saveBitmapForShare() {
        BitmapSaver.save(this,
                AppHelper.currentBitmap,
                SaveLocation.APPDIR, Bitmap.CompressFormat.JPEG,
                new SaveCallback() {
                    @Override
                    public void onSuccess(String path, Uri uri) {
                        savedPath = path;
                        LogUtil.log("fileUri = " + uri);
                        if (savedUris != null)
                            savedUris.add(uri);
                        saved = true;
                        if (BitmapSaver.viewAfterSave) { // 打开查看
                            viewFirstImage();
                            return;
                        }
                        if (BitmapSaver.shareToTarget) {
                            shareImageToTarget();
                            return;
                        }
                        logShareEvent("[Save] Path " + savedPath);
                        logShareEvent("[Save] Size " +
                                AppHelper.currentBitmap.getWidth() +
                                "," + AppHelper.currentBitmap.getHeight());
                        if (handler != null)
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (savedPath != null) {
                                        onSaveSuccess();
                                    }
                                }
                            });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        onSaveFailed();
                    }
                }
        );
    }

    /**
     * The single-image route for API 29 and up. The file name is built on the calling thread, the
     * format follows AppHelper.isPng, and any exception from the worker lands in onSaveFailed.
     */
    private void saveBitmapToGalleryAsync() {
        String prefix = PathUtils.getFolderName(getPackageName());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String fileName = prefix + "_" +
                calendar.get(Calendar.YEAR) +
                (calendar.get(Calendar.MONTH) + 1) +
                calendar.get(Calendar.DAY_OF_MONTH) +
                calendar.get(Calendar.HOUR_OF_DAY) +
                calendar.get(Calendar.MINUTE) +
                calendar.get(Calendar.SECOND) +
                calendar.get(Calendar.MILLISECOND);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    saveBitmapToGallery(AppHelper.currentBitmap, fileName, AppHelper.isPng);
                } catch (Exception e) {
                    onSaveFailed();
                }
            }
        }).start();
    }

    /**
     * Must run on the main thread because it notifies the adapter. Marking tile 0 as saved makes
     * later taps on it do nothing, and it makes multi-image Instagram sharing skip a second save.
     * The static QuickLiteSinglePicActivity.saving flag makes a reopened panel start in the saved
     * state.
     */
    final void onSaveSuccess() {
        arrayList.get(0).setSubtitle(getString(R.string.share_save) + " " + savedPath);
        arrayList.get(0).setIconRes(R.drawable.ic_share_saved);
        arrayList.get(0).setTitleRes(R.string.share_saved);
        shareSimpleAdapter.notifyDataSetChanged();
        shareDone = true;
        QuickLiteSinglePicActivity.saving = true;
        logShareEvent("[Save] Done");

        if (!showToast) {
            return;
        }
        // Above API 28 savedPath holds a content URI rather than a file path, so a generic message
        // is shown; otherwise the path itself is shown.
        if (Build.VERSION.SDK_INT > 28)
            ToastUtils.show(getResources().getString(R.string.share_saved_to_gallery));
        else
            ToastUtils.show(getResources().getString(R.string.share_save) + ":" + savedPath);

        // Uses a new Handler rather than the field, so setting the field to null in onDestroy does
        // not cancel this popup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveToPopup(popupContainer);
            }
        }, 1000);
    }

    /**
     * Any exception from the logger is swallowed, so logging can never break a save or share.
     */
    private void logShareEvent(String log) {
        try {
            AppHelper.getInstance().log("[SQL][Share] : " + log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens Instagram's launch screen without attaching an image; the multi-image mode uses this.
     * The "not installed" check runs only when the package name is non-null.
     */
    private void openTargetApp() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (OtherAppPackages.instagramPackage != null &&
                                !StoreIntents.isPackageInstalled(QuickLiteShareDialogActivity.this, OtherAppPackages.instagramPackage)) {
                            ToastUtils.show(getResources().getString(R.string.share_app_not_installed));
                            return;
                        }
                        Intent intent = getPackageManager().getLaunchIntentForPackage(
                                OtherAppPackages.instagramPackage);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Opens savedUris[0]. An empty list or a failing viewer intent only prints a stack trace.
     */
    private void viewFirstImage() {
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ShareHelper.viewImage(QuickLiteShareDialogActivity.this, savedUris.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Sends savedUris[0] with ACTION_SEND to the Instagram package only. The read-permission flag
     * lets that app open the content URI.
     */
    private void shareImageToTarget() {
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (OtherAppPackages.instagramPackage != null &&
                                !StoreIntents.isPackageInstalled(QuickLiteShareDialogActivity.this, OtherAppPackages.instagramPackage)) {
                            ToastUtils.show(getResources().getString(R.string.share_app_not_installed));
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, savedUris.get(0));
                        intent.setPackage(OtherAppPackages.instagramPackage);

                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Clears static editor state held by other screens, then starts the "squarelite_index" action.
     * NEW_TASK together with CLEAR_TASK removes the current task's activities before home appears.
     */
    private void goToHome() {
        //记得释放存储空间
        Tem_BrushActivity.oldSticker = null;
        Tem_BrushActivity.brushPathList = null;
        CropImageView.cropRect = null;
        GalleryActivity.selectedUris.clear();
        //关闭所有的activity
        Intent homeIntent = new Intent();
        homeIntent.setAction("squarelite_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();

        logShareEvent("Back Home");
    }

    /**
     * The mask fades to 0.75 alpha at once. The panel is positioned inside post, which runs after
     * layout, so its measured height is known: it is moved up by that height and then animated
     * down to 0.
     */
    private void initView() {
        alphaView = findViewById(R.id.share_mask);
        ViewCompat.animate(alphaView).alpha(0.75F);
        closeClickView = findViewById(R.id.share_close_area);
        translateView = findViewById(R.id.share_panel);
        translateView.post(new Runnable() {
            @Override
            public void run() {
                int height = translateView.getMeasuredHeight();
                translateView.setTranslationY(-height);
                translateView.setVisibility(View.VISIBLE);
                ViewPropertyAnimatorCompat vp = ViewCompat.animate(translateView);
                vp.translationY(0);
                vp.withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The close area gets its listener only inside the runnable handed to
                        // vp.withEndAction, so taps before then do nothing.
                        closeClickView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Disabling clicks first stops a second tap from starting another
                                // exit animation.
                                closeClickView.setClickable(false);
                                exitWithAnimation();
                            }
                        });
                    }
                });
            }
        });
        closeButton = findViewById(R.id.share_close_button);
        homeButton = findViewById(R.id.share_home_button);

        popupContainer = findViewById(R.id.share_popup_container);
        adContainer = findViewById(R.id.share_ad_container);
        RelativeLayout saveAd = findViewById(R.id.share_save_ad);

        ViewEffectUtils.addClickEffect(closeButton);
        ViewEffectUtils.addClickEffect(homeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button finishes at once, without the slide-out that the back key and
                // the close area use.
                finish();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToHome();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the value is already in place when the base class's
        // onCreate runs.
        mIsTranslucentActivity = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_lite_share_dialog);

        recyclerView = (RecyclerView) findViewById(R.id.share_recycler_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // On notched screens the status bar height is added to the grid's top padding and the
        // other padding is kept, so the first row is not drawn under the cutout.
        if (NotchUtils.hasNotch(this)) {
            int paddingLeft = recyclerView.getPaddingLeft();
            int paddingTop = StatusBarUtils.getStatusBarHeight(this) + recyclerView.getPaddingTop();
            int paddingRight = recyclerView.getPaddingRight();
            int paddingBottom = recyclerView.getPaddingBottom();
            recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        Intent intent = getIntent();
        multiImage = intent.getBooleanExtra(AppHelper.quickLiteExtra, false);
        if (multiImage)
            imageCount = intent.getIntExtra("extra_multi_img_number", 0);
        // shareDone must be read before buildShareItems, which picks the save icon from it, and
        // arrayList must exist before setupShareList hands it to the adapter.
        shareDone = QuickLiteSinglePicActivity.saving;
        buildShareItems();
        initView();
        setupShareList();

        // The compressed output is thrown away; only an exception leads to a toast, and the
        // activity stays open. A missing or recycled bitmap closes the activity immediately.
        if (AppHelper.currentBitmap != null && !AppHelper.currentBitmap.isRecycled()) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                AppHelper.currentBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("there are some error occured ");
            }
        } else {
            ToastUtils.show(getText(R.string.share_save_failed).toString());
            finish();
        }
        showInsertAd();
    }


    /**
     * The codes come from the grid listener. The Instagram code points a later save at
     * shareImageToTarget, and the save code clears both flags so the save is simply reported. The
     * "more" code sets viewAfterSave without clearing shareToTarget, but viewAfterSave is checked
     * first, so viewing wins; when something is already saved it views directly.
     */
    public void onShareOption(int target) {
        switch (target) {
            case 1:
                //分享Messenger
                shareToMessenger();
                break;
            case 3:
                //分享Facebook
                shareToFacebook();
                break;
            case 2:
                shareToWhatsapp();
                break;
            case 4:
                LogUtil.log("点击了分享Instagram");
                BitmapSaver.shareToTarget = true;
                BitmapSaver.viewAfterSave = false;
                shareToInstagram();

                break;
            case 0:
                LogUtil.log("点击了分享全部");
                BitmapSaver.viewAfterSave = true;
                if (savedUris.size() == 0) {
                    saveAndShare(false);
                } else {
                    ShareHelper.viewImage(this, savedUris.get(0));
                }
                break;
            case 100:
                // 保存
                try {
                    BitmapSaver.shareToTarget = false;
                    BitmapSaver.viewAfterSave = false;
                    saveAndShare(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(getText(R.string.share_save_failed).toString());
                    logShareEvent("[Save Error] " + e.getMessage());
                }
                break;
        }
    }

    public void shareToFacebook() {
        SocialShareHelper.shareToFacebook(this, AppHelper.currentBitmap);
    }

    /**
     * In multi-image mode a save starts only while tile 0 still shows the unsaved icon. It runs
     * without toast or popup, and openTargetApp is posted at once without waiting for the saves to
     * finish. In single-image mode the image is saved first if nothing has been saved yet, and
     * otherwise the saved URI is sent.
     */
    public void shareToInstagram() {
        if (multiImage) {
            if (arrayList.get(0).getIconRes() == R.drawable.ic_share_save) {
                // 还没保存
                // 点击了多图Instagram
                showToast = false;
                if (Build.VERSION.SDK_INT > 28) {
                    saveBitmapInThread(0);
                } else {
                    saveImagesInSequence(0);
                }
            }
            openTargetApp();
        } else {
            List<Uri> mUriList = savedUris;
            if (mUriList == null || mUriList.size() == 0) {
                saveAndShare(false);
            } else {
                shareImageToTarget();
            }
        }
    }

    public void shareToMessenger() {
        SocialShareHelper.shareToMessenger(this, AppHelper.currentBitmap);
    }

    /**
     * The multi-image route always shows the process dialog whatever the argument, and completion
     * or onResume dismisses it. The argument does not reach the single-image routes, which pick
     * their save method by API level above or at most 28.
     */
    public void saveAndShare(boolean showProcessDialog) {
        int curSdkVersion = Build.VERSION.SDK_INT;
        logShareEvent("[Save] saving");
        if (multiImage) {
            showProcessDialog();
            if (curSdkVersion > 28) {
                saveBitmapInThread(0);
            } else {
                saveImagesInSequence(0);
            }
        } else {
            if (curSdkVersion > 28) {
                saveBitmapToGalleryAsync();
            } else {
                saveBitmapForShare();
            }
        }
    }

    /**
     * Shares the in-memory current bitmap, not a URI saved here.
     */
    public void shareToWhatsapp() {
        ShareHelper.shareVia(this,
                OtherAppPackages.whatsappPackage, "sharetw",
                ShareTextBuilder.buildShareText(this),
                AppHelper.currentBitmap);
    }

    /**
     * Drops the shared reference to the current bitmap without recycling it, then sets savedUris
     * and the handler to null so that later callbacks guarded by null checks skip their work.
     */
    @Override
    public void onDestroy() {
        if (AppHelper.currentBitmap != null && !AppHelper.currentBitmap.isRecycled()) {
            AppHelper.currentBitmap = null;
        }
        savedUris = null;
        if (handler != null) {
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes any open popup; only with no popup does it start the slide-out. super
        // is never reached for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupContainer.getChildCount() > 0) {
                popupContainer.removeAllViews();
                return false;
            }
            exitWithAnimation();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when returning from another app, such as Instagram opened while multi-image
        // saves are still running, and removes the dialog even if the save chain continues.
        dismissProcessDialog();
    }

    /**
     * Resolves the activity class by name. When it is missing the stack trace is printed and
     * nothing opens.
     */
    private void startProActivity(String name) {
        try {
            Class activityClass = Class.forName(name);
            Intent intent = new Intent(this, activityClass);
            startActivityForResult(intent, AppHelper.requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void StartProActivity() {
        // The transition is applied on both branches, even when the reflective start found no
        // class.
        if (AppHelper.isBuyProUnlocked()) {
            startActivityForResult(new Intent(QuickLiteShareDialogActivity.this, BuyProHolidayActivity.class), AppHelper.requestCode);
            overridePendingTransition(R.anim.pro_enter, R.anim.pro_exit);
        } else {
            startProActivity("nocrop.photoeditor.squarequick.BuyProLiteActivity");
            overridePendingTransition(R.anim.pro_enter, R.anim.pro_exit);
        }
    }
}
