package app.collage.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;

import app.service.DownloadListener;
import app.service.OnlineCacheDatabase;
import app.service.RemoteConfig;
import app.service.RemoteConfigKeys;
import app.service.UriCallback;
import app.service.ZipExtractor;

import com.google.android.gms.tasks.g_2;
import com.google.android.gms.tasks.j_2;
import com.google.firebase.storage.a0;
import com.google.firebase.storage.d_2;
import com.google.firebase.storage.h_2;
import com.google.firebase.storage.i_2;

import d.f.a.q;

import java.io.File;

public class ResourceDownloader extends DownloadManager {
    private static ResourceDownloader instance;
    public static Context appContext;
    private static String cloudPrefix = "aliyun";

    public UriCallback resultListener;
    public DownloadListener progressListener;

    public static Context downloadContext;
    public static String cacheRoot = DownloadManager.getDirectory("").getAbsolutePath();

    public static boolean useFirebase = true;
    public static boolean useAliyun = true;

    public static i_2 firebaseStorage = null;

    /**
     * Constructor
     */
    public ResourceDownloader(Context context) {
        appContext = context;
    }


    //#region GETTERS

    public static String getBackgroundPath(String name) {
        d.h.a.a_2.c("点击的背景是 " + name);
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

        return fileOld.exists() ? cacheRoot + "/photocollage//.pattern/" : getDirectory("/.pattern/").getPath();
    }

    //#endregion

    public static ResourceDownloader initialize(Context context) {
        return instance = new ResourceDownloader(context);
    }

    public static i_2 getStorage() {
        return ResourceDownloader.firebaseStorage == null ? d_2.d().i() : ResourceDownloader.firebaseStorage;
    }

    public void downloadBackground(NewBannerBean item, Context context, boolean showDialog) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setContext(context);
        downloadInfo.setupFromBanner("/background_2/", "/.newbackgroud/", item);
        downloadInfo.setFinished(showDialog);

        if (useFirebase)
            downloadViaFirebase(downloadInfo);
        else if (useAliyun)
            downloadViaAliyun(downloadInfo);
    }

    public void downloadBrush(String name) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setupFromResource("/brush/", "/.brush/", name);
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
        d.h.a.a_2.c("framer " + name);

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setupFromResource("/newFramer_2/", "/.framer/", name);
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

    public void downloadAndApplyUpdate(String absolutePath, File fileName, int version, RemoteConfig.RemoteConfigType type) {
        String updateStorageUrl = absolutePath;
        final String tempPath = fileName.toString() + ".temp";

        q.h(appContext);

        d.f.a.a_2 downloader = q.d().c(updateStorageUrl);
        downloader.j(tempPath);
        downloader.h(true);

        downloader.N(new d.f.a.i_2() {
            @Override
            protected void k(d.f.a.a_2 task) {

            }

            @Override
            protected void f(d.f.a.a_2 task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void h(d.f.a.a_2 task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void g(d.f.a.a_2 task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void b(d.f.a.a_2 task) {
                try {
                    if (type == RemoteConfig.RemoteConfigType.SHOP) {
                        d.h.a.a_2.c("[Server Shop] Google Update Success");

                        BoolPrefStore.putValue(AppConfig.context, "remote_config", RemoteConfigKeys.shopVersion, version);

                        renameFile(tempPath, fileName.toString());

                        ZipExtractor.unzip(fileName.toString(), AppConfig.context.getFilesDir() + "/json");

                        AppConfig.getLogger().log("[Server Shop] Google Update Success");

                        BoolPrefStore.putValue(AppConfig.context, "Show_Pro", "CollageHomeShowPro", Boolean.TRUE);
                        BoolPrefStore.putValue(AppConfig.context, "Show_Pro", "ShowBgPro", Boolean.TRUE);
                        BoolPrefStore.putValue(AppConfig.context, "Show_Pro", "ShowStickerPro", Boolean.TRUE);
                    } else if (type == RemoteConfig.RemoteConfigType.FRAME) {
                        d.h.a.a_2.c("[Server Frame] Google Update Success");

                        BoolPrefStore.putValue(AppConfig.context, "remote_config", RemoteConfigKeys.frameVersion, version);

                        renameFile(tempPath.toString(), fileName.toString());

                        ZipExtractor.unzip(fileName.toString(), AppConfig.context.getFilesDir() + "/json");

                        AppConfig.getLogger().log("[Server Frame] Aliyun Update Success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void d(d.f.a.a_2 task, Throwable e) {
                AppConfig.getLogger().log("[Server Shop] Update Error");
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
        if (downloadInfo.isExists()) {

            listener.onDownloaded();
            return true;

        }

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
            renameFile(downloadInfo.getTempPath(), downloadInfo.getFullPath());
            if (downloadInfo.isZip()) {
                ZipExtractor.unzip(downloadInfo.getFullPath(), downloadInfo.getFileDirectory());
                FileUtils.deleteFolder(downloadInfo.getFileDirectory() + "__MACOSX");

                new File(downloadInfo.getFullPath()).delete();
            }
            if (!downloadInfo.isFinished())
                if (downloadInfo.isShowProgressBar())
                    this.finishProgress(true);
                else
                    dismissDialog(ResourceDownloader.downloadContext);
            listener.onDownloaded();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportProgress(DownloadListener listener, long total, long downloaded) {
        if (total > 0) {
            listener.onDownloadProgress((int) downloaded, (int) total);
            float result = (((float) downloaded / total) * 100);
            if (result > 20)
                this.updateProgress(result);
        }
    }

    public void resolveAliyunUrl(String name) {
        try {
            String url;

            if (useAliyun) {
                url = OnlineCacheDatabase.getInstance().getValue(cloudPrefix + name);
                if (TextUtils.isEmpty(url)) {
                    if (this.resultListener != null) {
                        this.resultListener.onUriReady("https://files.example/" + name);
                    }
                } else {
                    if (this.resultListener != null)
                        this.resultListener.onUriReady(url);
                }

            } else {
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

    public void checkShopAvailability(final String storageurl) {
        d.h.a.a_2.c("检测商店");
        if (useFirebase) {
            d.h.a.a_2.c("检测商店Google");
            j_2<Uri> task = getStorage().f(storageurl).l();
            task.f(new g_2<Uri>() {
                @Override
                public void a(Uri uri) {
                    if (resultListener != null) {
                        d.h.a.a_2.c("检测商店 " + uri.toString());
                        resultListener.onUriReady(uri.toString());
                    }
                }
            });
            task.d(new com.google.android.gms.tasks.f_2() {
                @Override
                public void d(Exception e) {
                    d.h.a.a_2.c("检测商店失败");
                    if (resultListener != null) {
                        resultListener.onUriReady("https://files.example/" + storageurl);
                    }
                }
            });
        } else if (useAliyun && resultListener != null) {
            d.h.a.a_2.c("检测商店 https://files.example/" + storageurl);
            resultListener.onUriReady("https://files.example/" + storageurl);
        }
    }

    public void resolveShopUrl(final String storageurl) {
        try {
            String url;
            if (useFirebase) {
                url = OnlineCacheDatabase.getInstance().getValue(storageurl);
                if (TextUtils.isEmpty(url)) {
                    j_2<Uri> task = getStorage().f(storageurl).l();
                    task.f(new g_2<Uri>() {
                        @Override
                        public void a(Uri uri) {
                            if (resultListener != null)
                                resultListener.onUriReady(uri.toString());
                        }
                    });
                } else
                    resultListener.onUriReady(url);
            } else {
                resolveAliyunUrl(storageurl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ResourceDownloader setProgressListener(DownloadListener listener) {
        this.progressListener = listener;
        if (instance == null)
            instance = new ResourceDownloader(appContext);
        return instance;
    }

    public ResourceDownloader setResultListener(UriCallback listener) {
        this.resultListener = listener;
        if (instance == null)
            instance = new ResourceDownloader(appContext);
        return instance;
    }

    private void downloadViaAliyun(final DownloadInfo downloadInfo) {
        if (ensureDownloaded(this.progressListener, downloadInfo))
            return;

        q.h(appContext);

        d.f.a.a_2 downloader = q.d().c(downloadInfo.getAliyunPath());
        downloader.j(downloadInfo.getTempPath());
        downloader.h(true);

        downloader.N(new d.f.a.i_2() {
            @Override
            protected void k(d.f.a.a_2 task) {

            }

            @Override
            protected void f(d.f.a.a_2 task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void h(d.f.a.a_2 task, int soFarBytes, int totalBytes) {
                reportProgress(progressListener, (long) totalBytes, (long) soFarBytes);
            }

            @Override
            protected void g(d.f.a.a_2 task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void b(d.f.a.a_2 task) {
                finishDownload(progressListener, downloadInfo);
            }

            @Override
            protected void d(d.f.a.a_2 task, Throwable e) {
                try {
                    if (!downloadInfo.isFinished()) {
                        if (downloadInfo.isShowProgressBar())
                            finishProgress(false);
                        else
                            dismissDialog(ResourceDownloader.downloadContext);
                    }
                    progressListener.onDownloadError();
                    AppConfig.getLogger().log("down error " + task.M() + "\r\n" + e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        this.downloader = downloader;

        downloader.start();
    }

    private void downloadViaFirebase(final DownloadInfo downloadInfo) {
        if (ensureDownloaded(this.progressListener, downloadInfo))
            return;

        a0 task = getStorage().f(downloadInfo.getGooglePath()).q(new File(downloadInfo.getTempPath()));

        task.y(new g_2<com.google.firebase.storage.c_2.a_2>() {
            @Override
            public void a(com.google.firebase.storage.c_2.a_2 taskSnapshot) {
                finishDownload(progressListener, downloadInfo);
            }
        });

        task.x(new h_2<com.google.firebase.storage.c_2.a_2>() {
            @Override
            public void a(com.google.firebase.storage.c_2.a_2 snapshot) {
                reportProgress(progressListener, snapshot.c(), snapshot.b());
            }
        });

        // Fall back to the direct download when the storage download fails
        task.v(new com.google.android.gms.tasks.f_2() {
            @Override
            public void d(Exception e) {
                downloadViaAliyun(downloadInfo);
            }
        });

        storageTask = task;
    }
}
