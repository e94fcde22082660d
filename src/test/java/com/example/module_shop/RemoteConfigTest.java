/*
 * Checks what a connectivity broadcast sets off: NetworkReceiver probes the resource server and
 * switches the Firebase and Aliyun flags in ResourceDownloader and ResourceManager together, and
 * the remote config download later replaces the shop catalogue when the server's version is newer.
 * setUp registers the receiver on the application as the app does and tearDown unregisters it
 * before ShopScreens.finish, so it does not outlive the test. connectivityChanged sends the
 * broadcast and idles the main looper so the receiver runs; the results come from background work,
 * so every test polls with waitFor.
 */
package com.example.module_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.collage.download.ResourceDownloader;
import app.service.NetworkReceiver;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.download.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import squarequick.standin.ResourceServer;

/** Connectivity change: the reachability check picks the backends, then the remote config updates the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ShopScreens.prepare();
        // the application listens for connectivity changes
        app.registerReceiver(NetworkReceiver.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        app.unregisterReceiver(NetworkReceiver.getInstance());
        ShopScreens.finish();
    }

    private void connectivityChanged() {
        // A broadcast with no extras; the receiver's own check decides what is reachable.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast, since Robolectric only dispatches it when the main looper runs.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reachableServerTurnsBothBackendsOn() throws Exception {
        // All four flags start false, so only the check can have turned them on.
        ResourceDownloader.useFirebase = ResourceManager.useGoogleCloud = false;
        ResourceDownloader.useAliyun = ResourceManager.useAliyunCloud = false;
        connectivityChanged();
        ShopScreens.waitFor("both backends", () -> ResourceDownloader.useFirebase && ResourceDownloader.useAliyun, 5000);
        assertTrue(ResourceManager.useGoogleCloud);
        assertTrue(ResourceManager.useAliyunCloud);
        // The server saw both the probe of its root path and the version file request.
        assertTrue(ResourceServer.requests().contains(""));
        assertTrue(ResourceServer.requests().contains("test/online_shop_version.json"));
    }

    @Test
    public void unreachableServerTurnsBothBackendsOff() throws Exception {
        // With the server stopped, the probe fails and both backends must end up off.
        ResourceServer.stop();
        connectivityChanged();
        ShopScreens.waitFor("no backend", () -> !ResourceDownloader.useFirebase && !ResourceDownloader.useAliyun, 5000);
        assertFalse(ResourceManager.useGoogleCloud);
        assertFalse(ResourceManager.useAliyunCloud);
    }

    @Test
    public void newerCatalogueOnTheServerIsDownloadedAndUnpacked() throws Exception {
        // The catalogue download goes through the download service, so it is running first.
        ShopScreens.runDownloadService(app);
        // Remote config announcing shop version 11 with its zip, and frame version 7.
        ShopScreens.serve("remote_config/remote_config.json", ("[{\"shop_version\":11,\"shop_version_down_name\":\"json/shop_11.zip\","
                + "\"frame_version\":7,\"frame_version_down_name\":\"json/frame_7.zip\",\"single_sticker\":0,"
                + "\"single_sticker_item\":\"\",\"holiday_pro\":false,\"holiday_pro_time\":0,\"holiday_pro_url\":\"\","
                + "\"holiday_pro_name\":\"\"}]").getBytes("UTF-8"));
        // The shop zip holds a one-pack catalogue and an empty language list.
        ShopScreens.serve("json/shop_11.zip", ShopScreens.zip("shop_item.json", "[{\"group\":\"sticker\",\"icon\":\"new\"}]",
                "shop_language.json", "[]"));

        connectivityChanged();
        // remote config starts 2.5 s after the check
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        File json = new File(app.getFilesDir(), "json/shop_item.json");
        ShopScreens.waitFor("the new catalogue", json::exists, 10000);

        assertEquals("[{\"group\":\"sticker\",\"icon\":\"new\"}]", new String(java.nio.file.Files.readAllBytes(json.toPath()), "UTF-8"));
        assertTrue(new File(app.getFilesDir(), "json/shop_language.json").exists());
        // The new shop version is stored, so the same catalogue is not fetched again.
        assertEquals(11, BoolPrefStore.get(app, "remote_config", "shop_version", 0));
        // A newer catalogue also turns the home screen's Pro prompt on.
        assertEquals(true, BoolPrefStore.get(app, "Show_Pro", "CollageHomeShowPro", false));
        // the frame version is not newer than the built-in one: nothing fetched for it
        assertFalse(ResourceServer.requests().contains("json/frame_7.zip"));
    }
}
