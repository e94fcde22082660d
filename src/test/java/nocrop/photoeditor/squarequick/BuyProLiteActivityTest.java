/*
 * Opens BuyProLiteActivity from a plain activity the way the home screen's pro button does, as a
 * start for result with AppHelper.requestCode, asserted to be 5510. Prices come from
 * BillingStandIn through startScreenBilling, the start screen's own billing step, which has to run
 * before the screen opens so the prices are already read. The tests cover the price labels and
 * both buy buttons with prices and without them. They also check that closing returns
 * RESULT_CANCELED to the caller. The store sells nothing in any test, so isPro stays false
 * throughout.
 */
package nocrop.photoeditor.squarequick;

import static nocrop.photoeditor.squarequick.ProTestSupport.appStarts;
import static nocrop.photoeditor.squarequick.ProTestSupport.idleFor;
import static nocrop.photoeditor.squarequick.ProTestSupport.isPro;
import static nocrop.photoeditor.squarequick.ProTestSupport.startScreenBilling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;

@RunWith(RobolectricTestRunner.class)
public class BuyProLiteActivityTest {
    private Application app;
    private ProgramHost host;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        app = appStarts();
        host = new ProgramHost();
        // the caller of the pro screen (home's pro button runs startActivityForResult with request 5510)
        home = host.start(new Intent(app, Activity.class));
    }

    private Activity openFromProButton() {
        home.startActivityForResult(new Intent(home, BuyProLiteActivity.class), AppHelper.requestCode);
        // peek leaves the start queued, so follow below can still open it.
        ShadowActivity.IntentForResult started = shadowOf(home).peekNextStartedActivityForResult();
        // Pins AppHelper.requestCode to the value the home screen's pro button uses.
        assertEquals(5510, started.requestCode);
        host.follow();
        Activity pro = host.front();
        assertTrue(pro instanceof BuyProLiteActivity);
        return pro;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void storePricesShowAndBothButtonsGoToBillingWhichAnswersUnpaid() {
        // Prices are set per sku and type before billing starts: the yearly subscription as SUBS
        // and the one-time buy as INAPP.
        BillingStandIn.setSkuPrice("squarequick_subscribe_year", BillingClient.SkuType.SUBS, "$9.99");
        BillingStandIn.setSkuPrice("squarequick_buy_onetime", BillingClient.SkuType.INAPP, "$24.99");
        // Must come after the prices are set; it connects and reads them the way the start screen
        // does.
        startScreenBilling();

        Activity pro = openFromProButton();
        // The screen appends a period to the store's price string, so $9.99 becomes $9.99 / year
        // and $24.99 becomes $24.99 / lifetime.
        assertEquals("$9.99 / year", text(pro, R.id.year_after_discount));
        assertEquals("$24.99 / lifetime", text(pro, R.id.onebuy_after_discount));
        assertEquals(View.VISIBLE, pro.findViewById(R.id.ll_year).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.ll_onetime).getVisibility());

        pro.findViewById(R.id.sub_year).performClick();
        // Each click gets 200 ms for the store's answer before the next one.
        idleFor(200);
        pro.findViewById(R.id.sub_perpetual).performClick();
        idleFor(200);

        // the store sold nothing: no success dialog, no confetti background, pro stays locked
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, pro.findViewById(R.id.animation_bg).getVisibility());
        assertFalse(isPro(app));
        assertNull(ShadowToast.getLatestToast());
        // The popup flag in the popup preferences reads true once both buy attempts have been
        // answered.
        assertEquals(true, BoolPrefStore.get(app, "popup", "popup", false));
    }

    @Test
    public void withoutStorePricesTheOffersWaitAndButtonsRefuse() {
        // Billing starts, but no sku has a price, so nothing fills the offer rows.
        startScreenBilling();
        Activity pro = openFromProButton();

        // With no prices the yearly row is hidden, and both iv_1 and iv_2 are shown.
        assertEquals(View.GONE, pro.findViewById(R.id.ll_year).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.iv_1).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.iv_2).getVisibility());

        pro.findViewById(R.id.sub_year).performClick();
        assertEquals(app.getString(R.string.forgoogleerrortoast), ShadowToast.getTextOfLatestToast());
        pro.findViewById(R.id.sub_perpetual).performClick();
        // Two toasts in all: each refusing button shows one.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(isPro(app));
    }

    @Test
    public void closeReturnsToTheCallerWithoutAPurchase() {
        // No billing step runs here; only the back view is exercised.
        Activity pro = openFromProButton();
        pro.findViewById(R.id.back).performClick();
        assertTrue(pro.isFinishing());
        // The back view sets no result, so the caller gets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pro).getResultCode());
        // follow pops the finished screen, delivers its result to home and resumes it.
        host.follow();
        assertSame(home, host.front());
        assertFalse(isPro(app));
    }
}
