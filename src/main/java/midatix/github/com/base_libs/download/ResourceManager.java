package midatix.github.com.base_libs.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ConfigReader;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.cloud.config.CloudConfig;
import midatix.github.com.base_libs.cloud.config.DownloadListener;
import midatix.github.com.base_libs.cloud.config.JsonFiles;
import midatix.github.com.base_libs.cloud.config.RemoteConfigKeys;
import midatix.github.com.base_libs.cloud.config.UrlListener;
import midatix.github.com.base_libs.cloud.config.update.ResourceType;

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

public class ResourceManager extends BaseDownloader {

    private static String aliyunPrefix = "aliyun";
    public static Context appContext = null;
    public static Context fallbackContext = null;

    public static String externalRoot = Environment.getExternalStorageDirectory().getPath();

    public DownloadListener progressListener;
    public UrlListener urlListener;

    /**
     * 配置项
     */
    public static boolean useGoogleCloud = true;
    public static boolean useAliyunCloud = true;

    public ResourceManager(Context context) {
        appContext = context;
    }

    private static ResourceManager instance;

    public static ResourceManager init(Context context) {
        instance = new ResourceManager(context);
        return instance;
    }

    public static StorageReference storage = null;

    public static StorageReference getStorage() {
        if (storage == null) {
            return FirebaseStorage.getInstance().getReference();
        } else {
            return storage;
        }
    }

    public ResourceManager setProgressListener(DownloadListener listener) {
        progressListener = listener;
        return instance == null ? instance = new ResourceManager(appContext) : instance;
    }

    public ResourceManager setUrlListener(UrlListener listener) {
        urlListener = listener;
        return instance == null ? instance = new ResourceManager(appContext) : instance;
    }

    private void downloadFromFileDownloader(final DownloadTask task) {

        if (isDownloaded(progressListener, task)) {
            return;
        }

        FileDownloader.a(appContext);

        fileDownloader = FileDownloader.getImpl().create(task.getUrl()).setPath(task.getTempPath()).a(true).setListener(new FileDownloadListener() {
            @Override
            protected void a(BaseDownloadTask baseTask) {

            }

            @Override
            protected void a(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void b(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {
                reportProgress(progressListener, totalBytes, totalBytes);
            }

            @Override
            protected void b(BaseDownloadTask baseTask) {
                unpackDownload(progressListener, task);
            }

            @Override
            protected void c(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void a(BaseDownloadTask baseTask, Throwable e) {
                try {

                    if (!task.isStandalone()) {
                        if (task.isPrimary()) {
                            finishPrimary(false);
                        } else {
                            finishSecondary(fallbackContext);
                        }
                    }

                    progressListener.onDownloadError();
                    AppHelper.getInstance().report("down error " + baseTask.k() + "\r\n" + e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        fileDownloader.start();
    }

    private void downloadFromFirebase(final DownloadTask task) {

        if (isDownloaded(progressListener, task)) {
            return;
        }

        downloadTask = getStorage()
                .child(task.getRemotePath())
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
        if (totalBytes > 0L) {
            listener.onDownloadProgress((int) soFarBytes, (int) totalBytes);
            float percent = (float) soFarBytes / totalBytes * 100L;
            if (percent > 20.0F) {
                onProgressUpdate(percent);
            }
        }
    }

    /**
     * 获取商店跟新
     */
    public void downloadUpdate(String url, final File targetFile, final int requestCode, final ResourceType type) {

        final String tempPath = targetFile.toString() + ".temp";

        FileDownloader.a(appContext);

        FileDownloader.getImpl()
                .create(url)
                .setPath(tempPath)
                .a(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void a(BaseDownloadTask baseTask) {

                    }

                    @Override
                    protected void a(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void b(BaseDownloadTask baseTask) {

                        try {

                            if (type == ResourceType.SHOP) {

                                LogUtil.log("[Server Shop] Google Update Success");

                                ConfigReader.putValue(AppHelper.appContext, "remote_config", RemoteConfigKeys.SHOP_VERSION, requestCode);

                                renameFile(tempPath, targetFile.toString());

                                JsonFiles.unzip(targetFile.toString(), AppHelper.appContext.getFilesDir() + "/json");

                                AppHelper.getInstance().report("[Server Shop] Google Update Success");

                                ConfigReader.putValue(AppHelper.appContext,
                                        "Show_Pro",
                                        "CollageHomeShowPro",
                                        true);

                                ConfigReader.putValue(AppHelper.appContext,
                                        "Show_Pro",
                                        "ShowBgPro",
                                        true);

                                ConfigReader.putValue(AppHelper.appContext,
                                        "Show_Pro",
                                        "ShowStickerPro",
                                        true);

                                return;
                            }

                            if (type == ResourceType.FRAME) {

                                LogUtil.log("[Server Frame] Google Update Success");
                                ConfigReader.putValue(AppHelper.appContext, "remote_config", RemoteConfigKeys.FRAME_VERSION, requestCode);

                                renameFile(tempPath.toString(), targetFile.toString());

                                JsonFiles.unzip(targetFile.toString(), AppHelper.appContext.getFilesDir() + "/json");

                                AppHelper.getInstance().report("[Server Frame] Aliyun Update Success");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void b(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void c(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void a(BaseDownloadTask baseTask, Throwable e) {
                        AppHelper.getInstance().report("[Server Shop] Update Error");
                    }
                })
                .start();
    }

    /**
     * 检测数据是否已经下载
     */
    public boolean isDownloaded(DownloadListener progressListener, DownloadTask task) {
        if (task.isDownloaded()) {
            progressListener.onDownloaded();
            return true;
        }

        if (!task.isStandalone()) {
            if (task.isPrimary()) {
                checkPrimary(task.getName(), progressListener);
            } else {
                checkSecondary(fallbackContext, progressListener);
            }
        }
        return false;
    }

    /**
     * 解压操作
     */
    public void unpackDownload(DownloadListener progressListener, DownloadTask task) {
        try {

            renameFile(task.getTempPath(), task.getFilePath());
            if (task.isZip()) {
                JsonFiles.unzip(task.getFilePath(), task.getUnzipDir());
                FileUtils.deleteDir(task.getUnzipDir() + "__MACOSX");
                new File(task.getFilePath()).delete();
            }

            if (!task.isStandalone()) {
                if (task.isPrimary()) {
                    finishPrimary(true);
                } else {
                    finishSecondary(fallbackContext);
                }
            }
            progressListener.onDownloaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载背景数据
     */
    public void downloadBackground(NewBannerBean bean, Context context, boolean zip) {
        DownloadTask task = new DownloadTask();
        task.setContext(context);
        task.setup("/background_2/", "/.newbackgroud/", bean);
        task.setZip(zip);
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

        DownloadTask task = new DownloadTask();
        task.setContext(context);
        task.setup("/stickers/", "/.stickers/", bean);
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
        DownloadTask task = new DownloadTask();
        task.setupByName("/brush/", "/.brush/", brush);
        task.setDownloaded(false);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    public void downloadFramer(String framer) {
        DownloadTask task = new DownloadTask();

        task.setupByName("/newFramer_2/", "/.framer/", framer);
        task.setDownloaded(false);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    public void downloadOnlineSticker(String sticker){
        DownloadTask task = new DownloadTask();

        task.setupByName("/online_sticker/", "/.online_sticker/", sticker);
        task.setZip(true);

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

        DownloadTask task = new DownloadTask();

        task.setupByName("/newFramer_2/", "/.framer/", framer);
        task.setZip(true);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    public static String resolveCachedDir(String patternId, int index, String sub) {
        if (new File(externalRoot + "/photocollage//.pattern/" + patternId + "/" + index + sub).exists()) {
            return externalRoot + "/photocollage//.pattern/";
        } else {
            return getDownloadDir("/.pattern/").getPath();
        }
    }

    public static String getPhotoCollagePath(String path) {
        if (new File(externalRoot + "/photocollage/" + path).exists()) {
            return externalRoot + "/photocollage/" + path;
        } else {
            return getDownloadDir("").getPath() + File.separator + path;
        }
    }

    public static String getBackgroundPath(String path) {

        LogUtil.log("点击的背景是 " + path);

        if (new File(externalRoot + "/photocollage//.newbackgroud/" + path).exists()) {
            return externalRoot + "/photocollage//.newbackgroud/" + path;
        } else {
            return getDownloadDir("/.newbackgroud/").getPath() + File.separator + path;
        }
    }

    public static String getStickerPath(String path) {
        if (new File(externalRoot + "/photocollage//.stickers/" + path).exists()) {
            return externalRoot + "/photocollage//.stickers/" + path;
        } else {
            return getDownloadDir("/.stickers/").getPath() + File.separator + path;
        }
    }

    public void downloadPattern(NewBannerBean bean, Context context) {

        DownloadTask task = new DownloadTask();

        task.setContext(context);
        task.setup("/pattern/", "/.pattern/", bean);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    public void downloadFont(NewBannerBean bean, Context context) {
        DownloadTask task = new DownloadTask();

        task.setContext(context);
        task.setup("/font/", "/.font/", bean);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    public void downloadTheme(int themeId) {
        DownloadTask task = new DownloadTask();

        task.setupByName("/theme/", "/.theme/", String.valueOf(themeId));
        task.setZip(true);

        if (useGoogleCloud) {
            downloadFromFirebase(task);
        } else if (useAliyunCloud) {
            downloadFromFileDownloader(task);
        }
    }

    // 获取url地址

    public void fetchUrl(String url) {
        try {

            if (useGoogleCloud) {

                String cached = CloudConfig.getInstance().getCachedUrl(url);

                if (TextUtils.isEmpty(cached)) {
                    Task<Uri> downloadUrlTask = getStorage().child(url).getDownloadUrl();

                    downloadUrlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            if (urlListener != null) {
                                urlListener.onUrl(uri.toString());
                            }
                        }
                    });
                } else {
                    urlListener.onUrl(cached);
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
            if (useAliyunCloud) {

                String cached = CloudConfig.getInstance().getCachedUrl(aliyunPrefix + url);

                if (TextUtils.isEmpty(cached)) {
                    if (urlListener != null) {
                        urlListener.onUrl("http://cloud.photo-app.example/" + url);
                    }
                } else {
                    if (urlListener != null) {
                        urlListener.onUrl(cached);
                    }
                }
            } else {
                String cached = CloudConfig.getInstance().getCachedUrl(url);
                if (TextUtils.isEmpty(cached)) {
                    cached = CloudConfig.getInstance().getCachedUrl(aliyunPrefix + url);
                    if (TextUtils.isEmpty(cached)) {
                        cached = "";
                    }
                }
                if (urlListener != null) {
                    urlListener.onUrl(cached);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

                        urlListener.onUrl(uri.toString());
                    }
                }
            });

            downloadUrlTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.log("检测商店失败");

                    if(urlListener != null){
                        urlListener.onUrl("http://cloud.photo-app.example/" + path);
                    }
                }
            });

        } else if (useAliyunCloud) {

            if (urlListener != null) {
                LogUtil.log("检测商店 " + "http://cloud.photo-app.example/" + path);
                urlListener.onUrl("http://cloud.photo-app.example/" + path);
            }
        }
    }
}
