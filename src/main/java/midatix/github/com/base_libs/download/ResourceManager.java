/*
 * Downloads app resources such as backgrounds, stickers, brushes, frames, patterns, fonts and
 * themes, unpacks them in place, and resolves remote URLs and local paths for them. Each public
 * download method builds a DownloadInfo from a remote folder, a local folder and a banner or
 * resource name. It then sends the task to Firebase Storage when useGoogleCloud is set, or to
 * FileDownloader when only useAliyunCloud is set. Both paths first skip files already present,
 * write to the task's temp path, report progress through reportProgress and finish in
 * unpackDownload, and a Firebase failure hands the same task to FileDownloader. Contexts, cloud
 * switches and the singleton are statics, so the latest constructor, init or setter call decides
 * which context and listeners are used.
 */
package midatix.github.com.base_libs.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;

import app.collage.download.DownloadInfo;
import app.collage.download.DownloadManager;
import app.network.ConnectionChecker;
import app.service.DownloadListener;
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

public class ResourceManager extends DownloadManager {

    /**
     * Prepended to a URL to form the cache key for the second cloud's entry, so "/x.zip" is looked
     * up as "aliyun/x.zip".
     */
    private static String aliyunPrefix = "aliyun";
    /**
     * Overwritten by every constructor call, so the most recently built instance decides the
     * context used by FileDownloader.setup and by the setters when they create the singleton.
     */
    public static Context appContext = null;
    /**
     * Used to show and dismiss the cancel dialog for tasks whose progress bar is off; nothing in
     * this class assigns it, so it must be set from outside before such downloads.
     */
    public static Context fallbackContext = null;

    /**
     * Read once when the class loads; the path helpers below check this photocollage tree first
     * and only then fall back to getDirectory.
     */
    public static String externalRoot = Environment.getExternalStorageDirectory().getPath();

    /**
     * Receives existence, progress, completion and error callbacks; the download methods call it
     * without a null check, so it must be set before any download starts.
     */
    public DownloadListener progressListener;
    /**
     * Receives resolved URLs from fetchUrl, fetchFromCloud and checkStore.
     */
    public UriCallback urlListener;

    /**
     * 配置项
     */
    public static boolean useGoogleCloud = true;
    /**
     * Google is tried first and the second cloud only when Google is off; with both off the
     * download and lookup methods deliver nothing.
     */
    public static boolean useAliyunCloud = true;

    /**
     * Only stores the context in the shared static, replacing any earlier one; listeners start out
     * null.
     */
    public ResourceManager(Context context) {
        appContext = context;
    }

    private static ResourceManager instance;

    /**
     * Replaces the singleton with a fresh instance, so listeners set on the previous one are no
     * longer reached through the setters.
     */
    public static ResourceManager init(Context context) {
        instance = new ResourceManager(context);
        return instance;
    }

    public static StorageReference storage = null;

    /**
     * Returns the assigned reference when one is set; otherwise the default bucket's root
     * reference is fetched on each call and not stored.
     */
    public static StorageReference getStorage() {
        if (storage == null) {
            return FirebaseStorage.getInstance().getReference();
        } else {
            return storage;
        }
    }

    /**
     * Sets the listener both here and on the singleton, creating the singleton from appContext if
     * none exists. Returns the singleton, so a chained call acts on it even when it is a different
     * object than this.
     */
    public ResourceManager setProgressListener(DownloadListener listener) {
        progressListener = listener;
        if (instance == null) {
            instance = new ResourceManager(appContext);
        }
        instance.progressListener = listener;
        return instance;
    }

    /**
     * Same pattern as setProgressListener: the listener lands on this object and the singleton,
     * and the singleton is returned.
     */
    public ResourceManager setUrlListener(UriCallback listener) {
        urlListener = listener;
        if (instance == null) {
            instance = new ResourceManager(appContext);
        }
        instance.urlListener = listener;
        return instance;
    }

    /**
     * Fetches the task's second-cloud URL into its temp path. forceReDownload makes the library
     * ignore any earlier temp file. On completion the file is moved and unpacked; on error the
     * dialog is closed and the listener notified.
     */
    private void downloadFromFileDownloader(final DownloadInfo task) {

        if (isDownloaded(progressListener, task)) {
            return;
        }

        // Setup binds the library to appContext and has to run before getImpl.
        FileDownloader.setup(appContext);

        // The created task is kept in the inherited downloader field before it is started.
        downloader = FileDownloader.getImpl().create(task.getAliyunPath()).setPath(task.getTempPath()).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask baseTask) {

            }

            @Override
            protected void pending(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {
                // Library byte counts are ints; reportProgress widens them and applies its
                // positive-total guard.
                reportProgress(progressListener, totalBytes, soFarBytes);
            }

            @Override
            protected void completed(BaseDownloadTask baseTask) {
                unpackDownload(progressListener, task);
            }

            @Override
            protected void paused(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask baseTask, Throwable e) {
                // Dialog cleanup mirrors isDownloaded: finished tasks never opened a dialog, so
                // none is closed. The try keeps a listener or dialog exception from escaping the
                // library callback.
                try {

                    if (!task.isFinished()) {
                        if (task.isShowProgressBar()) {
                            finishProgress(false);
                        } else {
                            dismissDialog(fallbackContext);
                        }
                    }

                    progressListener.onDownloadError();
                    AppHelper.getInstance().log("down error " + baseTask.getUrl() + "\r\n" + e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        downloader.start();
    }

    /**
     * Fetches the task's Google path from Firebase Storage straight into the temp file. Success
     * unpacks it, progress is reported as bytes arrive, and any failure passes the same task to
     * downloadFromFileDownloader, which runs its own existence check and dialog step again.
     */
    private void downloadFromFirebase(final DownloadInfo task) {

        if (isDownloaded(progressListener, task)) {
            return;
        }

        // The resulting task is kept in the inherited storageTask field.
        storageTask = getStorage()
                .child(task.getGooglePath())
                .getFile(new File(task.getTempPath()))
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                        unpackDownload(progressListener, task);
                    }
                })
                .addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(FileDownloadTask.TaskSnapshot snapshot) {
                        reportProgress(progressListener, snapshot.getTotalByteCount(), snapshot.getBytesTransferred());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Firebase 失败时改用 FileDownloader
                        downloadFromFileDownloader(task);
                    }
                });
    }

    /**
     * 回调下载进度，超过 20% 时同时更新进度
     */
    public void reportProgress(DownloadListener listener, long totalBytes, long soFarBytes) {
        // Skips reports until a positive total is known, which also avoids dividing by zero. For
        // example, 300 of 1000 bytes gives 30.0 percent, so both the listener and
        // updateProgress(30.0) are called; 150 of 1000 gives 15.0 and only the listener is called.
        if (totalBytes > 0L) {
            listener.onDownloadProgress((int) soFarBytes, (int) totalBytes);
            // The float division keeps the fraction; byte counts are narrowed to int only for the
            // listener call above.
            float percent = (float) soFarBytes / totalBytes * 100L;
            if (percent > 20.0F) {
                updateProgress(percent);
            }
        }
    }

    /**
     * 获取商店跟新
     */
    public void downloadUpdate(String url, final File targetFile, final int requestCode, final RemoteConfig.RemoteConfigType type) {

        // Downloading to a sibling .temp file leaves any existing target untouched until
        // renameFile runs on completion.
        final String tempPath = targetFile.toString() + ".temp";

        FileDownloader.setup(appContext);

        FileDownloader.getImpl()
                .create(url)
                .setPath(tempPath)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void warn(BaseDownloadTask baseTask) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask baseTask) {

                        try {

                            // Only SHOP and FRAME are handled; for any other type the downloaded
                            // .temp file stays where it is.
                            if (type == RemoteConfig.RemoteConfigType.SHOP) {

                                LogUtil.log("[Server Shop] Google Update Success");

                                renameFile(tempPath, targetFile.toString());

                                // Extraction goes into filesDir/json. If it throws, the version
                                // below is not written, so the previously recorded version stays.
                                ZipExtractor.unzip(targetFile.toString(), AppHelper.appContext.getFilesDir() + "/json");

                                // The request code is recorded as the installed shop version only
                                // after renaming and extraction have both succeeded.
                                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.shopVersion, requestCode);

                                AppHelper.getInstance().log("[Server Shop] Google Update Success");

                                BoolPrefStore.put(AppHelper.appContext,
                                        "Show_Pro",
                                        "CollageHomeShowPro",
                                        true);

                                BoolPrefStore.put(AppHelper.appContext,
                                        "Show_Pro",
                                        "ShowBgPro",
                                        true);

                                BoolPrefStore.put(AppHelper.appContext,
                                        "Show_Pro",
                                        "ShowStickerPro",
                                        true);

                                return;
                            }

                            if (type == RemoteConfig.RemoteConfigType.FRAME) {

                                LogUtil.log("[Server Frame] Google Update Success");

                                // Same sequence as the shop branch, except that the request code
                                // is stored as the frame version and no Show_Pro flags are set.
                                renameFile(tempPath.toString(), targetFile.toString());

                                ZipExtractor.unzip(targetFile.toString(), AppHelper.appContext.getFilesDir() + "/json");

                                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.frameVersion, requestCode);

                                AppHelper.getInstance().log("[Server Frame] Aliyun Update Success");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

                    }

                    // Failures are only logged: no listener is told, and the target file is
                    // unchanged because renaming happens only on completion.
                    @Override
                    protected void error(BaseDownloadTask baseTask, Throwable e) {
                        AppHelper.getInstance().log("[Server Shop] Update Error");
                    }
                })
                .start();
    }

    /**
     * 检测数据是否已经下载
     */
    public boolean isDownloaded(DownloadListener progressListener, DownloadInfo task) {
        // An existing final file counts as done: the listener is told at once and no dialog opens.
        // Otherwise a dialog opens unless the task is marked finished. A task with the progress
        // bar on gets a progress dialog on its own context; one with it off gets a cancel dialog
        // on fallbackContext.
        if (task.isExists()) {
            progressListener.onDownloaded();
            return true;
        }

        if (!task.isFinished()) {
            if (task.isShowProgressBar()) {
                showProgressDialog(task.getContext(), progressListener);
            } else {
                showCancelDialog(fallbackContext, progressListener);
            }
        }
        return false;
    }

    /**
     * 解压操作
     */
    public void unpackDownload(DownloadListener progressListener, DownloadInfo task) {
        try {

            // The temp file is moved to the final path first. For zips, the archive is then
            // extracted into the file directory, the __MACOSX metadata folder that macOS archives
            // carry is removed, and the archive itself is deleted.
            renameFile(task.getTempPath(), task.getFullPath());
            if (task.isZip()) {
                ZipExtractor.unzip(task.getFullPath(), task.getFileDirectory());
                // The folder name is appended without a separator, so getFileDirectory must end
                // with one for this to point inside that directory.
                FileUtils.deleteDir(task.getFileDirectory() + "__MACOSX");
                new File(task.getFullPath()).delete();
            }

            // The dialog is closed as a success before the listener is told, again only for tasks
            // that opened one.
            if (!task.isFinished()) {
                if (task.isShowProgressBar()) {
                    finishProgress(true);
                } else {
                    dismissDialog(fallbackContext);
                }
            }
            progressListener.onDownloaded();
        } catch (Exception e) {
            e.printStackTrace();
            if (!task.isFinished()) {
                if (task.isShowProgressBar()) {
                    finishProgress(false);
                } else {
                    dismissDialog(fallbackContext);
                }
            }
            progressListener.onDownloadError();
        }
    }

    /**
     * 下载背景数据
     */
    public void downloadBackground(NewBannerBean bean, Context context, boolean zip) {
        // The zip argument is stored as the finished flag, so passing true downloads without
        // opening or closing any dialog.
        DownloadInfo task = new DownloadInfo();
        task.setContext(context);
        task.setupFromBanner("/background_2/", "/.newbackgroud/", bean);
        task.setFinished(zip);
        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    /**
     * 下载贴纸数据
     */
    public void downloadSticker(NewBannerBean bean, Context context) {

        DownloadInfo task = new DownloadInfo();
        task.setContext(context);
        // Uses the banner's context for the progress dialog, since the progress bar setting is
        // left unchanged here.
        task.setupFromBanner("/stickers/", "/.stickers/", bean);
        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    /**
     * 下载画笔
     */
    public void downloadBrush(String brush) {
        // No context is set, so the progress bar is turned off and any dialog goes through
        // fallbackContext.
        DownloadInfo task = new DownloadInfo();
        task.setupFromResource("/brush/", "/.brush/", brush);
        task.setShowProgressBar(false);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    /**
     * Uses the same remote and local folders as downloadFramerArchive. That method differs only by
     * marking the task finished, which suppresses dialogs, and by logging the name.
     */
    public void downloadFramer(String framer) {
        DownloadInfo task = new DownloadInfo();

        task.setupFromResource("/newFramer_2/", "/.framer/", framer);
        task.setShowProgressBar(false);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    public void downloadOnlineSticker(String sticker){
        DownloadInfo task = new DownloadInfo();

        task.setupFromResource("/online_sticker/", "/.online_sticker/", sticker);
        // Marked finished, so this download neither shows nor dismisses a dialog.
        task.setFinished(true);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    /**
     * 下载画框
     */
    public void downloadFramerArchive(String framer) {

        LogUtil.log("framer " + framer);

        DownloadInfo task = new DownloadInfo();

        task.setupFromResource("/newFramer_2/", "/.framer/", framer);
        task.setFinished(true);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    /**
     * Returns a directory, not a file: the photocollage pattern folder if it already holds the
     * requested item, or else the getDirectory pattern folder. For patternId "p1", index 2 and sub
     * ".png", it checks externalRoot + "/photocollage//.pattern/p1/2.png".
     */
    public static String resolveCachedDir(String patternId, int index, String sub) {
        if (new File(externalRoot + "/photocollage//.pattern/" + patternId + "/" + index + sub).exists()) {
            return externalRoot + "/photocollage//.pattern/";
        } else {
            return getDirectory("/.pattern/").getPath();
        }
    }

    /**
     * Prefers an existing file under the photocollage root. Otherwise it builds the path under
     * getDirectory("") whether or not that file exists there.
     */
    public static String getPhotoCollagePath(String path) {
        if (new File(externalRoot + "/photocollage/" + path).exists()) {
            return externalRoot + "/photocollage/" + path;
        } else {
            return getDirectory("").getPath() + File.separator + path;
        }
    }

    /**
     * Same photocollage-first lookup as getPhotoCollagePath, inside the background folder.
     */
    public static String getBackgroundPath(String path) {

        LogUtil.log("点击的背景是 " + path);

        if (new File(externalRoot + "/photocollage//.newbackgroud/" + path).exists()) {
            return externalRoot + "/photocollage//.newbackgroud/" + path;
        } else {
            return getDirectory("/.newbackgroud/").getPath() + File.separator + path;
        }
    }

    /**
     * Same photocollage-first lookup as getPhotoCollagePath, inside the sticker folder.
     */
    public static String getStickerPath(String path) {
        if (new File(externalRoot + "/photocollage//.stickers/" + path).exists()) {
            return externalRoot + "/photocollage//.stickers/" + path;
        } else {
            return getDirectory("/.stickers/").getPath() + File.separator + path;
        }
    }

    /**
     * Like downloadFont, this keeps the default progress bar setting and shows its dialog on the
     * given context.
     */
    public void downloadPattern(NewBannerBean bean, Context context) {

        DownloadInfo task = new DownloadInfo();

        task.setContext(context);
        task.setupFromBanner("/pattern/", "/.pattern/", bean);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    public void downloadFont(NewBannerBean bean, Context context) {
        DownloadInfo task = new DownloadInfo();

        task.setContext(context);
        task.setupFromBanner("/font/", "/.font/", bean);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    public void downloadTheme(int themeId) {
        DownloadInfo task = new DownloadInfo();

        // The numeric id becomes the resource name, so theme 12 is fetched as "12"; the task is
        // marked finished, so no dialog is used.
        task.setupFromResource("/theme/", "/.theme/", String.valueOf(themeId));
        task.setFinished(true);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    // 获取url地址

    public void fetchUrl(String url) {
        // Checks the cache first and asks Firebase for a download URL only on a miss; a Firebase
        // failure moves on to fetchFromCloud. The try covers only the synchronous part, because
        // the task callbacks run later.
        try {

            if (useGoogleCloud) {

                String cached = OnlineCacheDatabase.getInstance().getValue(url);

                if (TextUtils.isEmpty(cached)) {
                    Task<Uri> downloadUrlTask = getStorage().child(url).getDownloadUrl();

                    downloadUrlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            if (urlListener != null) {
                                urlListener.onUriReady(uri.toString());
                            }
                        }
                    });
                    downloadUrlTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            fetchFromCloud(url);
                        }
                    });
                } else {
                    // A cached hit is delivered directly, so urlListener must be set before
                    // calling this when the cache holds the URL.
                    urlListener.onUriReady(cached);
                }
            } else {
                fetchFromCloud(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchFromCloud(String url) {
        try {
            // With the second cloud on, the cache is read under the prefixed key; on a miss the
            // listener gets serverUrl() + url.
            if (useAliyunCloud) {

                String cached = OnlineCacheDatabase.getInstance().getValue(aliyunPrefix + url);

                if (TextUtils.isEmpty(cached)) {
                    if (urlListener != null) {
                        urlListener.onUriReady(ConnectionChecker.serverUrl() + url);
                    }
                } else {
                    if (urlListener != null) {
                        urlListener.onUriReady(cached);
                    }
                }
            } else {
                // With the second cloud off, the plain key is tried first, then the prefixed key.
                // An empty string is delivered when both miss, so a set listener always gets a
                // reply.
                String cached = OnlineCacheDatabase.getInstance().getValue(url);
                if (TextUtils.isEmpty(cached)) {
                    cached = OnlineCacheDatabase.getInstance().getValue(aliyunPrefix + url);
                    if (TextUtils.isEmpty(cached)) {
                        cached = "";
                    }
                }
                if (urlListener != null) {
                    urlListener.onUriReady(cached);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike fetchUrl, this skips the cache. With Google on, it asks Firebase for the path's
     * download URL and offers serverUrl() + path if that fails. With only the second cloud on, it
     * offers that server URL at once; with both off, nothing is delivered.
     */
    public void checkStore(String path){

        LogUtil.log("检测商店");

        if (useGoogleCloud) {

            LogUtil.log("检测商店Google");


            Task<Uri> downloadUrlTask = getStorage().child(path).getDownloadUrl();

            downloadUrlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (urlListener != null) {

                        LogUtil.log("检测商店 " +uri.toString());

                        urlListener.onUriReady(uri.toString());
                    }
                }
            });

            downloadUrlTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.log("检测商店失败");

                    if(urlListener != null){
                        urlListener.onUriReady(ConnectionChecker.serverUrl() + path);
                    }
                }
            });

        } else if (useAliyunCloud) {

            if (urlListener != null) {
                LogUtil.log("检测商店 " + ConnectionChecker.serverUrl() + path);
                urlListener.onUriReady(ConnectionChecker.serverUrl() + path);
            }
        }
    }
}
