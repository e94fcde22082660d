/*
 * Fetches downloadable assets (backgrounds, brushes, fonts, frames, patterns, stickers, themes)
 * into local folders and resolves remote URLs for the shop. Each public download method fills a
 * DownloadInfo with a remote folder and a local folder, then hands it to downloadViaFirebase, or
 * to downloadViaAliyun when Firebase is off. Both paths start with ensureDownloaded, report bytes
 * through reportProgress and end in finishDownload, and a failed Firebase download falls through
 * to the direct one. The URL resolvers answer through resultListener, while downloads answer
 * through progressListener; both are set with the chaining setters, which also copy them onto the
 * shared static instance.
 */
package app.collage.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;

import app.service.DownloadListener;
import app.network.ConnectionChecker;
import app.service.OnlineCacheDatabase;
import app.service.RemoteConfig;
import app.service.RemoteConfigKeys;
import app.service.UriCallback;
import app.service.ZipExtractor;

import com.common.log.LogUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Uses the inherited getDirectory, renameFile, dialog and progress helpers, and the downloader and
 * storageTask fields, so its behaviour depends on DownloadManager's state as well as its own.
 */
public class ResourceDownloader extends DownloadManager {
    /**
     * Replaced by every initialize call, and created lazily by the listener setters only when
     * still null.
     */
    private static ResourceDownloader instance;
    /**
     * Static, so each new ResourceDownloader overwrites it; FileDownloader.setup and the lazily
     * made instance both use whichever context was stored last.
     */
    public static Context appContext;
    /**
     * Prepended to a resource name to form a second cache key; "bg" becomes the key "aliyunbg".
     */
    private static String cloudPrefix = "aliyun";

    public UriCallback resultListener;
    public DownloadListener progressListener;

    public static Context downloadContext;
    /**
     * Evaluated once when the class loads; the path getters look under cacheRoot +
     * "/photocollage/..." first and only then under getDirectory.
     */
    public static String cacheRoot = DownloadManager.getDirectory("").getAbsolutePath();

    /**
     * Download methods try Firebase when this is true and ignore useAliyun; with both flags false
     * they start nothing and call no listener.
     */
    public static boolean useFirebase = true;
    public static boolean useAliyun = true;

    /**
     * When left null, getStorage falls back to the default FirebaseStorage root reference on every
     * call.
     */
    public static StorageReference firebaseStorage = null;

    /**
     * Constructor
     */
    public ResourceDownloader(Context context) {
        // Only the static context is set; the listeners start null until a setter is called.
        appContext = context;
    }


    //#region GETTERS

    public static String getBackgroundPath(String name) {
        LogUtil.log("点击的背景是 " + name);
        // Returns the cacheRoot path if the file already exists there, otherwise the getDirectory
        // path whether or not the file exists there; the double slash is part of both the probe
        // and the returned string.
        File fileOld = new File(cacheRoot + "/photocollage//.newbackgroud/" + name);

        return fileOld.exists() ? cacheRoot + "/photocollage//.newbackgroud/" + name : getDirectory("/.newbackgroud/").getPath() + File.separator + name;
    }

    public static String getCollagePath(String name) {

        File fileOld = new File(cacheRoot + "/photocollage/" + name);

        return fileOld.exists() ? cacheRoot + "/photocollage/" + name : getDirectory("").getPath() + File.separator + name;
    }

    public static String getStickerPath(String name) {

        File fileOld = new File(cacheRoot + "/photocollage//.stickers/" + name);

        return fileOld.exists() ? cacheRoot + "/photocollage//.stickers/" + name : getDirectory("/.stickers/").getPath() + File.separator + name;
    }

    public static String getPatternPath(String name, int loc, String suffix) {

        File fileOld = new File(cacheRoot + "/photocollage//.pattern/" + name + "/" + loc + suffix);

        // Probes for one numbered file, e.g. name "p1", loc 3, suffix ".png" checks
        // ".../.pattern/p1/3.png", but returns only the pattern base folder, so callers must
        // append name, loc and suffix themselves.
        return fileOld.exists() ? cacheRoot + "/photocollage//.pattern/" : getDirectory("/.pattern/").getPath();
    }

    //#endregion

    public static ResourceDownloader initialize(Context context) {
        // Each call builds a new instance and replaces the shared one, dropping the listeners set
        // on the old one.
        return instance = new ResourceDownloader(context);
    }

    public static StorageReference getStorage() {
        return ResourceDownloader.firebaseStorage == null ? FirebaseStorage.getInstance().getReference() : ResourceDownloader.firebaseStorage;
    }

    public void downloadBackground(NewBannerBean item, Context context, boolean hideDialog) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setContext(context);
        downloadInfo.setupFromBanner("/background_2/", "/.newbackgroud/", item);
        // Passing true marks the info finished, so ensureDownloaded and finishDownload show and
        // close no dialog.
        downloadInfo.setFinished(hideDialog);

        if (useFirebase)
            downloadViaFirebase(downloadInfo);
        else if (useAliyun)
            downloadViaAliyun(downloadInfo);
    }

    public void downloadBrush(String name) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setupFromResource("/brush/", "/.brush/", name);
        // No context is set here; with the progress bar off, the cancel dialog is shown on the
        // static downloadContext.
        downloadInfo.setShowProgressBar(false);

        if (useFirebase)
            downloadViaFirebase(downloadInfo);
        else if (useAliyun)
            downloadViaAliyun(downloadInfo);
    }

    public void downloadFont(NewBannerBean item, Context context) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setContext(context);
        downloadInfo.setupFromBanner("/font/", "/.font/", item);

        if (useFirebase)
            downloadViaFirebase(downloadInfo);
        else if (useAliyun)
            downloadViaAliyun(downloadInfo);
    }

    public void downloadFramer(String name) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setupFromResource("/newFramer_2/", "/.framer/", name);
        downloadInfo.setShowProgressBar(false);
        if (useFirebase)
            downloadViaFirebase(downloadInfo);
        else if (useAliyun)
            downloadViaAliyun(downloadInfo);
    }

    public void downloadFramerAndLog(String name) {
        LogUtil.log("framer " + name);

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setupFromResource("/newFramer_2/", "/.framer/", name);
        // Unlike downloadFramer this marks the info finished, so no dialog is shown at all for the
        // download.
        downloadInfo.setFinished(true);

        if (useFirebase)
            downloadViaFirebase(downloadInfo);
        else if (useAliyun)
            downloadViaAliyun(downloadInfo);
    }

    public void downloadPattern(NewBannerBean item, Context context) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setContext(context);
        downloadInfo.setupFromBanner("/pattern/", "/.pattern/", item);

        if (useFirebase)
            downloadViaFirebase(downloadInfo);
        else if (useAliyun)
            downloadViaAliyun(downloadInfo);
    }

    /**
     * Downloads a config archive to fileName + ".temp" (e.g. "shop.zip" to "shop.zip.temp"),
     * forcing a fresh fetch. On completion, only SHOP and FRAME are processed: the temp file is
     * renamed, extracted into filesDir/json and the version is stored under "remote_config"; other
     * types leave the temp file in place.
     */
    public void downloadAndApplyUpdate(String absolutePath, File fileName, int version, RemoteConfig.RemoteConfigType type) {
        String updateStorageUrl = absolutePath;
        final String tempPath = fileName.toString() + ".temp";

        FileDownloader.setup(appContext);

        BaseDownloadTask downloader = FileDownloader.getImpl().create(updateStorageUrl);
        downloader.setPath(tempPath);
        downloader.setForceReDownload(true);

        downloader.setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    if (type == RemoteConfig.RemoteConfigType.SHOP) {
                        LogUtil.log("[Server Shop] Google Update Success");

                        // The rename must come before unzip, which reads the final name; if rename
                        // or unzip throws, the catch below skips the version write and the
                        // Show_Pro flags.
                        renameFile(tempPath, fileName.toString());

                        ZipExtractor.unzip(fileName.toString(), AppHelper.appContext.getFilesDir() + "/json");

                        BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.shopVersion, version);

                        AppHelper.getInstance().log("[Server Shop] Google Update Success");

                        // Only the SHOP update turns these three Show_Pro flags on; the FRAME
                        // branch leaves them as they are.
                        BoolPrefStore.put(AppHelper.appContext, "Show_Pro", "CollageHomeShowPro", Boolean.TRUE);
                        BoolPrefStore.put(AppHelper.appContext, "Show_Pro", "ShowBgPro", Boolean.TRUE);
                        BoolPrefStore.put(AppHelper.appContext, "Show_Pro", "ShowStickerPro", Boolean.TRUE);
                    } else if (type == RemoteConfig.RemoteConfigType.FRAME) {
                        LogUtil.log("[Server Frame] Google Update Success");

                        renameFile(tempPath.toString(), fileName.toString());

                        ZipExtractor.unzip(fileName.toString(), AppHelper.appContext.getFilesDir() + "/json");

                        BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.frameVersion, version);

                        AppHelper.getInstance().log("[Server Frame] Aliyun Update Success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failed update is only logged: no listener is called and no stored version
                // changes.
                AppHelper.getInstance().log("[Server Shop] Update Error");
            }
        });

        downloader.start();

    }

    public void downloadOnlineSticker(String name) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setupFromResource("/online_sticker/", "/.online_sticker/", name);
        downloadInfo.setFinished(true);

        if (useFirebase)
            downloadViaFirebase(downloadInfo);
        else if (useAliyun)
            downloadViaAliyun(downloadInfo);
    }

    public void downloadStickers(NewBannerBean item, Context context) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setContext(context);
        downloadInfo.setupFromBanner("/stickers/", "/.stickers/", item);

        if (useFirebase)
            downloadViaFirebase(downloadInfo);
        else if (useAliyun)
            downloadViaAliyun(downloadInfo);
    }

    public void downloadTheme(int theme) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setupFromResource("/theme/", "/.theme/", String.valueOf(theme));
        downloadInfo.setFinished(true);

        if (useFirebase)
            downloadViaFirebase(downloadInfo);
        else if (useAliyun)
            downloadViaAliyun(downloadInfo);
    }

    /**
     * If is exists, don't download again!
     */
    public boolean ensureDownloaded(DownloadListener listener, DownloadInfo downloadInfo) {
        // When the target already exists, onDownloaded is called synchronously and the caller
        // returns without downloading.
        if (downloadInfo.isExists()) {

            listener.onDownloaded();
            return true;

        }

        // Finished infos get no dialog; otherwise the progress dialog uses the info's own context
        // and the cancel dialog uses the static downloadContext.
        if (!downloadInfo.isFinished()) {
            if (downloadInfo.isShowProgressBar())
                showProgressDialog(downloadInfo.getContext(), listener);
            else
                showCancelDialog(ResourceDownloader.downloadContext, listener);
        }

        return false;

    }

    public void finishDownload(DownloadListener listener, DownloadInfo downloadInfo) {
        try {
            // The file is downloaded under the temp name and moved to the full path only after the
            // transfer completes.
            renameFile(downloadInfo.getTempPath(), downloadInfo.getFullPath());
            if (downloadInfo.isZip()) {
                ZipExtractor.unzip(downloadInfo.getFullPath(), downloadInfo.getFileDirectory());
                // After extraction, the "__MACOSX" folder is removed from the target directory and
                // the archive itself is deleted, leaving only the extracted files.
                FileUtils.deleteDir(downloadInfo.getFileDirectory() + "__MACOSX");

                new File(downloadInfo.getFullPath()).delete();
            }
            // Dialog closing mirrors ensureDownloaded: finishProgress for the progress bar,
            // dismissDialog on downloadContext otherwise, nothing for finished infos.
            if (!downloadInfo.isFinished())
                if (downloadInfo.isShowProgressBar())
                    this.finishProgress(true);
                else
                    dismissDialog(ResourceDownloader.downloadContext);
            listener.onDownloaded();

        } catch (Exception e) {
            // Any rename or unzip failure closes the dialog with a failed result and reports
            // onDownloadError instead of onDownloaded.
            e.printStackTrace();
            if (!downloadInfo.isFinished())
                if (downloadInfo.isShowProgressBar())
                    this.finishProgress(false);
                else
                    dismissDialog(ResourceDownloader.downloadContext);
            listener.onDownloadError();
        }
    }

    public void reportProgress(DownloadListener listener, long total, long downloaded) {
        // A zero or negative total (size unknown) skips both the listener and the bar; the
        // listener gets raw byte counts, the bar a percentage.
        if (total > 0) {
            listener.onDownloadProgress((int) downloaded, (int) total);
            float result = (((float) downloaded / total) * 100);
            // The bar moves only past 20%: 300 of 1000 bytes gives 30.0 and updates it, 150 of
            // 1000 gives 15.0 and is skipped.
            if (result > 20)
                this.updateProgress(result);
        }
    }

    /**
     * Resolves a URL from the online cache and delivers it through resultListener; if the listener
     * is null the lookup still runs but nothing is delivered.
     */
    public void resolveAliyunUrl(String name) {
        try {
            String url;

            if (useAliyun) {
                // With useAliyun on, only the prefixed key is read, and an empty value becomes
                // serverUrl() + name.
                url = OnlineCacheDatabase.getInstance().getValue(cloudPrefix + name);
                if (TextUtils.isEmpty(url)) {
                    if (this.resultListener != null) {
                        this.resultListener.onUriReady(ConnectionChecker.serverUrl() + name);
                    }
                } else {
                    if (this.resultListener != null)
                        this.resultListener.onUriReady(url);
                }

            } else {
                // With useAliyun off, the plain key is tried, then the prefixed key, and an empty
                // string is delivered if both are empty.
                url = OnlineCacheDatabase.getInstance().getValue(name);
                if (TextUtils.isEmpty(url)) {
                    url = OnlineCacheDatabase.getInstance().getValue(cloudPrefix + name);
                    if (TextUtils.isEmpty(url))
                        url = "";
                }
                if (resultListener != null)
                    this.resultListener.onUriReady(url);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With Firebase on, the answer arrives asynchronously: the storage download URL on success,
     * serverUrl() + storageurl on failure; otherwise the server URL is delivered at once, and with
     * both flags off nothing is delivered.
     */
    public void checkShopAvailability(final String storageurl) {
        LogUtil.log("检测商店");
        if (useFirebase) {
            LogUtil.log("检测商店Google");
            Task<Uri> task = getStorage().child(storageurl).getDownloadUrl();
            task.addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (resultListener != null) {
                        LogUtil.log("检测商店 " + uri.toString());
                        resultListener.onUriReady(uri.toString());
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.log("检测商店失败");
                    if (resultListener != null) {
                        resultListener.onUriReady(ConnectionChecker.serverUrl() + storageurl);
                    }
                }
            });
        } else if (useAliyun && resultListener != null) {
            LogUtil.log("检测商店 " + ConnectionChecker.serverUrl() + storageurl);
            resultListener.onUriReady(ConnectionChecker.serverUrl() + storageurl);
        }
    }

    /**
     * Prefers a URL cached under the plain storage path; only a cache miss asks Firebase, whose
     * failure again falls back to serverUrl() + storageurl.
     */
    public void resolveShopUrl(final String storageurl) {
        try {
            String url;
            if (useFirebase) {
                url = OnlineCacheDatabase.getInstance().getValue(storageurl);
                if (TextUtils.isEmpty(url)) {
                    Task<Uri> task = getStorage().child(storageurl).getDownloadUrl();
                    task.addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            if (resultListener != null)
                                resultListener.onUriReady(uri.toString());
                        }
                    });
                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (resultListener != null)
                                resultListener.onUriReady(ConnectionChecker.serverUrl() + storageurl);
                        }
                    });
                } else
                    resultListener.onUriReady(url);
            } else {
                // With Firebase off, resolution goes through the prefixed-key lookup of
                // resolveAliyunUrl.
                resolveAliyunUrl(storageurl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the listener on this object and on the shared instance, creating it from appContext if
     * needed; the returned object is the shared instance, which may differ from this.
     */
    public ResourceDownloader setProgressListener(DownloadListener listener) {
        this.progressListener = listener;
        if (instance == null)
            instance = new ResourceDownloader(appContext);
        instance.progressListener = listener;
        return instance;
    }

    /**
     * Same pattern as setProgressListener, for the URL callback used by the resolver methods.
     */
    public ResourceDownloader setResultListener(UriCallback listener) {
        this.resultListener = listener;
        if (instance == null)
            instance = new ResourceDownloader(appContext);
        instance.resultListener = listener;
        return instance;
    }

    private void downloadViaAliyun(final DownloadInfo downloadInfo) {
        if (ensureDownloaded(this.progressListener, downloadInfo))
            return;

        FileDownloader.setup(appContext);

        // Downloads from the direct URL into the same temp path that finishDownload renames,
        // re-downloading even if a temp file is already there.
        BaseDownloadTask downloader = FileDownloader.getImpl().create(downloadInfo.getAliyunPath());
        downloader.setPath(downloadInfo.getTempPath());
        downloader.setForceReDownload(true);

        downloader.setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // FileDownloader reports (soFar, total), while reportProgress takes total first,
                // hence the swapped order.
                reportProgress(progressListener, (long) totalBytes, (long) soFarBytes);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                finishDownload(progressListener, downloadInfo);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    // Closes whichever dialog ensureDownloaded opened before reporting the error,
                    // and the try block keeps a failure here, such as a null progressListener,
                    // from escaping the callback.
                    if (!downloadInfo.isFinished()) {
                        if (downloadInfo.isShowProgressBar())
                            finishProgress(false);
                        else
                            dismissDialog(ResourceDownloader.downloadContext);
                    }
                    progressListener.onDownloadError();
                    AppHelper.getInstance().log("down error " + task.getUrl() + "\r\n" + e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        // Kept in the inherited field so the running direct download can be reached after this
        // method returns.
        this.downloader = downloader;

        downloader.start();
    }

    private void downloadViaFirebase(final DownloadInfo downloadInfo) {
        if (ensureDownloaded(this.progressListener, downloadInfo))
            return;

        // Firebase writes into the temp path, so success and failure both go through the same
        // temp-file handling as the direct download.
        FileDownloadTask task = getStorage().child(downloadInfo.getGooglePath()).getFile(new File(downloadInfo.getTempPath()));

        task.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                finishDownload(progressListener, downloadInfo);
            }
        });

        task.addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot snapshot) {
                reportProgress(progressListener, snapshot.getTotalByteCount(), snapshot.getBytesTransferred());
            }
        });

        // Fall back to the direct download when the storage download fails
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The same DownloadInfo is retried through the direct URL, which runs
                // ensureDownloaded again before starting.
                downloadViaAliyun(downloadInfo);
            }
        });

        // Kept in the inherited field so the running Firebase task can be reached after this
        // method returns.
        storageTask = task;
    }
}
