/*
 * Probes the resource server and reports whether it can be reached through static flags, and
 * offers a helper that queues plain GET requests. serverUrl resolves the base address from a
 * system property or a local default. testConnections starts two asynchronous probes below that
 * address. Each probe's callback sets the two download flags for its provider index: true on any
 * HTTP response, false on a connection failure. Non-free flavors also start remote config after
 * 2.5 seconds.
 */
package app.network;

import android.os.Handler;

import midatix.github.com.base_libs.Utils.AppHelper;

import app.collage.download.ResourceDownloader;
import midatix.github.com.base_libs.download.ResourceManager;
import app.service.RemoteConfig;

import com.common.log.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectionChecker {
    /**
     * System property holding the base address of the resource server: the catalogue, the packs,
     * the shop images and the reachability probes are all read below it. Without it, the server on
     * this machine at 127.0.0.1:DEFAULT_SERVER_PORT.
     */
    public static final String SERVER_URL_PROPERTY = "squarequick.server.url";
    public static final int DEFAULT_SERVER_PORT = 18765;

    /**
     * The resource server's base address, always ending with '/'.
     */
    public static String serverUrl() {
        String base = System.getProperty(SERVER_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            base = "http://127.0.0.1:" + DEFAULT_SERVER_PORT + "/";
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    public static void testConnection(final String url, final int provider){
        // A 1000 ms connect timeout makes an unreachable server fail fast; the other timeouts keep
        // the library defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);

        // Callbacks run on an OkHttp background thread, so code reading the flags may run before
        // either probe finishes.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Provider 0 sets the flag pair in ResourceDownloader and ResourceManager; any
                // other value sets the second pair.
                if (provider == 0) {
                    LogUtil.log("谷歌连接失败");
                    ResourceDownloader.useFirebase = ResourceManager.useGoogleCloud = false;
                }else{
                    LogUtil.log("阿里云连接失败");
                    ResourceDownloader.useAliyun = ResourceManager.useAliyunCloud = false;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (provider == 0) {
                    LogUtil.log("谷歌连接成功");
                    // Any HTTP response counts as reachable, whatever its status code.
                    ResourceDownloader.useFirebase = ResourceManager.useGoogleCloud = true;
                }else{
                    LogUtil.log("阿里云连接成功");
                    ResourceDownloader.useAliyun = ResourceManager.useAliyunCloud = true;
                }
                // Closes the response to release the pooled connection.
                response.close();
            }
        });
    }

    public static void testConnections(){
        // Provider 0 probes the base address itself and provider 1 the shop version file below it;
        // both probes run at the same time.
        testConnection(serverUrl(), 0);
        testConnection(serverUrl() + "test/online_shop_version.json", 1);
        if(!AppHelper.flavor.equals(AppHelper.freeFlavor)){
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RemoteConfig.initRemoteConfig(AppHelper.appContext);
                }
            },2500);
        }
    }

    /**
     * Queues an asynchronous GET; the callback receives the result on a background thread and must
     * close the response itself.
     */
    public static void enqueueRequest(final String urlString, Callback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .build();

        client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(urlString)
                .build();
        Call call = client.newCall(request);

        call.enqueue(callback);
    }
}
