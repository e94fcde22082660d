/*
 * Checks the settings list itself. It covers the row count on the Android version the tests run
 * on, the size and version hints, and the pro card. The card opens the pro screen unless a
 * subscription is owned, which is set through BillingStandIn before opening. It also covers the
 * two ways back home: the home button, and the back key, which first closes the rating panel.
 */
package com.example.module_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;

import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings list, the pro card and the way back home. */
@RunWith(RobolectricTestRunner.class)
public class SettingListTest {
    private Application app;
    private final ProgramHost host = new ProgramHost();

    @Before
    public void setUp() {
        app = SettingScreens.prepare();
    }

    @Test
    public void listsTheRowsOfThisAndroidVersion() {
        SettingActivity a = SettingScreens.open(host);
        RecyclerView list = a.findViewById(R.id.setting_list);
        // API 29+: no save path row
        assertEquals(9, list.getAdapter().getItemCount());
        // With no size picked, the size row's hint shows the auto option.
        assertEquals(a.getString(R.string.auto), SettingScreens.hint(a, R.string.size));
        // row() throws when no row matches, so this line alone checks that the privacy row is
        // listed.
        SettingScreens.row(a, R.id.setting_list, R.id.tv_name, a.getString(R.string.privacy_policy));
    }

    @Test
    public void versionRowShowsTheAppVersion() throws Exception {
        SettingActivity a = SettingScreens.open(host);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The version name appears as the hint of the restore row.
        assertEquals(version, SettingScreens.hint(a, R.string.restore));
    }

    @Test
    public void proCardOpensTheProScreenWhenNotOwned() {
        SettingActivity a = SettingScreens.open(host);
        // Without a purchase the pro badge is hidden.
        assertEquals(View.GONE, a.proBadge.getVisibility());
        a.findViewById(R.id.card_layout).performClick();
        Intent next = SettingScreens.nextStarted(app);
        assertEquals("nocrop.photoeditor.squarequick.BuyProLiteActivity", next.getComponent().getClassName());
    }

    @Test
    public void proCardDoesNothingWhenProIsOwned() throws Exception {
        // The owned subscription is acknowledged, has purchaseState 0 and a purchase time of now,
        // and is set before the screen opens so it is there when the screen checks billing.
        BillingStandIn.setOwnedPurchase(BillingClient.SkuType.SUBS, new Purchase(
                "{\"productId\":\"squarequick_subscribe_year\",\"purchaseTime\":" + System.currentTimeMillis()
                        + ",\"purchaseState\":0,\"purchaseToken\":\"t1\",\"acknowledged\":true}", "sig"));
        SettingActivity a = SettingScreens.open(host);
        assertEquals(View.VISIBLE, a.proBadge.getVisibility());
        a.findViewById(R.id.card_layout).performClick();
        // Null means tapping the card started nothing.
        assertNull(SettingScreens.nextStarted(app));
    }

    @Test
    public void homeButtonReturnsHome() {
        SettingActivity a = SettingScreens.open(host);
        a.findViewById(R.id.home_button).performClick();
        assertEquals("nocrop.photoeditor.squarequick.LiteHomeActivity",
                SettingScreens.nextStarted(app).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backReturnsHomeAndFirstClosesTheRatingPanel() {
        SettingActivity a = SettingScreens.open(host);
        SettingScreens.tapSetting(a, R.string.rate);
        // The rate tap opened the rating panel, so the first back press only closes it and starts
        // nothing.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(SettingScreens.nextStarted(app));
        // The second back press goes home and finishes settings.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("nocrop.photoeditor.squarequick.LiteHomeActivity",
                SettingScreens.nextStarted(app).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
