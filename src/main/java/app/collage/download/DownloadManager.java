/*
 * Resolves storage folders and checks whether resource files exist, and it drives the dialogs for
 * a running download. The static helpers prefer the app's external files folder when storage is
 * mounted and fall back to the internal files folder. Each instance holds whichever download
 * handle the caller assigned, a filedownloader task or a Firebase storage task. The cancel and
 * back handlers pause that handle and tell a DownloadListener. Only one progress dialog is shared
 * by all instances, and updateProgress and finishProgress act on it. Call these only after
 * showProgressDialog has built that dialog on a thread that has a Looper.
 */
package app.collage.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.view.progressbar.RoundProgressBar;

import nocrop.photoeditor.squarequick.R;

import app.service.DownloadListener;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageTask;

import com.common.log.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

public class DownloadManager {
    /**
     * Set by the caller when a filedownloader transfer starts. Either handle, or both, may be
     * null, and the dialogs pause any that are set.
     */
    public BaseDownloadTask downloader;
    public StorageTask<FileDownloadTask.TaskSnapshot> storageTask;
    /**
     * Both folders are resolved once from AppHelper.appContext and cached for the life of the
     * process.
     */
    public static File externalDir;
    public static File internalDir;

    /**
     * Returns the named folder under the external files folder, or under the internal one if
     * storage is not mounted or the external attempt throws, and creates it if missing. The mkdirs
     * result is ignored, so the returned folder might not exist. A name that begins with a
     * separator still resolves inside the parent folder.
     */
    public static File getDirectory(String name)

    {
        File localFile;

        //mounted:存在并且可读写的状态；
        if ("mounted".equals(Environment.getExternalStorageState())) {
            try {
                if (externalDir == null) {

                    externalDir = AppHelper.appContext.getExternalFilesDir(null);
                }
                localFile = new File(externalDir, name);
                if (!localFile.exists()) {
                    localFile.mkdirs();
                }


            } catch (Exception e) {
                e.printStackTrace();

                if (internalDir == null) {
                    internalDir = AppHelper.appContext.getFilesDir();

                }

                localFile = new File(internalDir, name);
                if (!localFile.exists()) {
                    localFile.mkdirs();
                }


            }
        } else {
            if (internalDir == null) {
                internalDir = AppHelper.appContext.getFilesDir();
            }
            localFile = new File(internalDir, name);
            if (!localFile.exists()) {
                localFile.mkdirs();
            }
        }
        return localFile;
    }

    /**
     * First checks the cache root by plain string joining, so filePathName and fileName must
     * supply their own separators; then checks the folder from getDirectory. The second check
     * creates that folder as a side effect.
     */
    public static boolean fileExists(String filePathName, String fileName)

    {
        File cachedFile = new File(ResourceDownloader.cacheRoot + "/photocollage/" + filePathName + fileName);
        if (cachedFile.exists()) {

            LogUtil.log("路径是 " + ResourceDownloader.cacheRoot + "/photocollage/" + filePathName + fileName);
            return true;
        }
        File storedFile = new File(getDirectory(filePathName), fileName);
        if (storedFile.exists()) {
            LogUtil.log("路径是 " + new File(getDirectory(filePathName), fileName).getPath());


            return true;
        } else {
            return false;
        }
    }


    private RoundProgressBar progressBar;
    private Dialog dialog;

    /**
     * Shows a cancel prompt with no button. Its own view is swapped into the dialog window after
     * show(). The dialog can't be cancelled in the usual way, so only the cancel view and the back
     * key close it.
     */
    public void showCancelDialog(final Context context, final DownloadListener listener) {
        if (context == null) {
            return;
        }

        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(context, R.style.NoBackGroundDialog);
            }
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.dialog_download_cancel, null);
            // Pauses each task that is set and reports onPaused for each one, then always reports
            // onDownloadFailure before closing.
            view.findViewById(R.id.download_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (storageTask != null) {
                        storageTask.pause();
                        if (listener != null)
                            listener.onPaused();
                    }

                    if (downloader != null) {
                        downloader.pause();
                        if (listener != null)
                            listener.onPaused();
                    }
                    if (listener != null)
                        listener.onDownloadFailure();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // Reacts only to the first back event (repeat count 0), so holding the key does not
            // report failure twice. Returning false leaves the event to normal handling.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener()

            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //按返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        LogUtil.log("event:" + event.getRepeatCount());
                        if (listener != null) {
                            listener.onDownloadFailure();
                        }
                        dismissDialog(context);
                    }
                    return false;
                }
            });

            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
            dialog.getWindow().setContentView(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Skips dismissal when the Activity is finishing or destroyed, because dismissing a dialog
     * attached to a dead window can throw. The context must be an Activity for this cast.
     */
    public void dismissDialog(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                    return;
                }
            }
            dialog.dismiss();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Progress is a percentage against the bar's maximum of 100, and it is truncated, so 57.9
     * shows as 57.
     */
    public void updateProgress(float progress) {
        if (progressBar != null)
            progressBar.setProgress((int) (progress));
    }


    /**
     * Static, so only one progress dialog shows at a time across all managers, while progressBar belongs
     * to the instance that built it.
     */
    private static Dialog progressDialog;


    /**
     * If the shared dialog is already showing, this returns at once and this instance's
     * progressBar is left unset, so its updateProgress calls do nothing. A new dialog starts at 20
     * so that activity is visible before the first update.
     */
    public void showProgressDialog(Context context, final DownloadListener listener) {
        int androidVersion = Build.VERSION.SDK_INT;
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    return;
                }
            }
            if (context == null) return;


            AlertDialog.Builder builder = null;
            LayoutInflater layoutInflater = null;

            if (context != null) {

                if (androidVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(context, R.style.NoBackGroundDialog);
                }
                layoutInflater = LayoutInflater.from(context);
            } else {
                if (androidVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(context, R.style.NoBackGroundDialog);
                }
                layoutInflater = LayoutInflater.from(context);
            }
            View view = layoutInflater.inflate(R.layout.dialog_download_progress, null);
            View cancelView = view.findViewById(R.id.download_cancel);
            Math.random();
            progressBar = (RoundProgressBar) view.findViewById(R.id.download_progress_bar);

            TextView progressText = (TextView) view.findViewById(R.id.download_progress_text);

            progressBar.setMax(100);

            progressText.setTypeface(AppHelper.mainTypeface);

            progressBar.setProgress(20);
            // Cancel pauses any set task, reports onPaused and dismisses the shared dialog but
            // keeps the reference. A later showProgressDialog sees it is not showing and builds a
            // new one.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (storageTask != null) {
                        storageTask.pause();
                        if (listener != null)
                            listener.onPaused();
                    }

                    if (downloader != null) {
                        downloader.pause();
                        if (listener != null)
                            listener.onPaused();
                    }
                    if (listener != null)
                        listener.onPaused();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener()

            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //按返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        LogUtil.log("event:" + event.getRepeatCount());
                        if (storageTask != null) {
                            storageTask.pause();
                            if (listener != null)
                                listener.onPaused();
                        }

                        if (downloader != null) {
                            downloader.pause();
                            if (listener != null)
                                listener.onPaused();
                        }

                        if (listener != null)
                            listener.onPaused();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    return false;
                }
            });

            builder.setCancelable(false);
            progressDialog = builder.create();
            progressDialog.show();
            progressDialog.getWindow().setContentView(view);


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * On success the bar shows 100 for 100 ms before the dialog closes, so the user sees it
     * complete. On failure it closes at once. Both paths clear the shared reference. new Handler()
     * binds to the calling thread's Looper, so this must be called on such a thread.
     */
    public void finishProgress(boolean success) {
        try {
            if (success) {
                if (progressDialog != null) {
                    if (progressBar != null)
                        progressBar.setProgress(100);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                // The shared dialog may belong to a screen that is gone.
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                progressDialog = null;
                            }
                        }
                    }, 100);
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ignores empty paths and the renameTo result, so a failed rename is silent.
     */
    public void renameFile(String oldPath, String newPath) {

        if (TextUtils.isEmpty(oldPath)) {
            return;
        }
        if (TextUtils.isEmpty(newPath)) {
            return;
        }
        File file = new File(oldPath);
        File filenew = new File(newPath);
        file.renameTo(filenew);
    }


}
