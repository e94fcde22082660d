/*
 * Checks the purchase check row end to end against a local HTTP server on a free loopback port.
 * The server records each query string it receives. Its address reaches SettingActivity through a
 * system property, which is set in setUp and cleared in tearDown. The test taps the row, answers
 * the sign-in request with RESULT_OK and no data, then reads the query the server received. It
 * also checks that the ad-purchase flag stays false.
 */
package com.example.module_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import midatix.github.com.base_libs.Utils.PrefUtils;
import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Check purchases: billing (unpaid) and sign-in stand-ins answer; the report goes to this machine only. */
@RunWith(RobolectricTestRunner.class)
public class CheckPurchasesSettingTest {
    private final ProgramHost host = new ProgramHost();
    private HttpServer server;
    /**
     * The server's handler thread adds to this queue and the test thread polls it. With a capacity
     * of 4, add() throws once four queries are queued.
     */
    private final BlockingQueue<String> queries = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        SettingScreens.prepare();
        // Port 0 lets the system pick a free port; backlog 0 means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/PurchaseInfo", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // Sending a fixed body length lets the client finish reading the response.
            byte[] ok = "ok".getBytes();
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        server.start();
        // The URL is built only after start(), once the chosen port is known.
        System.setProperty(SettingActivity.PURCHASE_INFO_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/app/PurchaseInfo");
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from sending requests to this stopped server.
        System.clearProperty(SettingActivity.PURCHASE_INFO_URL_PROPERTY);
        server.stop(0);
    }

    @Test
    public void unpaidAndSignInFailureAreReportedToThisMachine() throws Exception {
        SettingActivity a = SettingScreens.open(host);
        SettingScreens.tapSetting(a, R.string.check_google);
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(signIn);
        // The sign-in screen is started for a result with request code 3, and the result is
        // delivered back under that code.
        assertEquals(3, signIn.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());

        // A null data intent carries no account, which is why ID, EMAIL and DisplayName show up as
        // null in the query.
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        // The request arrives on another thread, so the test waits up to 5 seconds; poll returns
        // null on timeout.
        String query = queries.poll(5, TimeUnit.SECONDS);
        assertNotNull("no purchase info request reached this machine", query);
        assertTrue(query, query.startsWith("ID=null&EMAIL=null&DisplayName=null&Productlist=&IsADShow=-1&"));
        // The query must end with a 36-character UUID made of lowercase hex digits and hyphens.
        assertTrue(query, query.matches(".*&UUID=[0-9a-f-]{36}$"));
        assertFalse(PrefUtils.getBoolean(a, PrefUtils.PrefKey.ISBUY_AD, false));
    }
}
