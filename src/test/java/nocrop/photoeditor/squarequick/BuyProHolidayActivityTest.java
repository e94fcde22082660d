/*
 * Opens BuyProHolidayActivity for a result from a plain caller activity and follows it through
 * ProgramHost. setUp runs no billing step, so the first test sees the screen without store prices:
 * the animated icon, the hidden yearly row, the refusal toast, the tip dialog's pro list and back
 * returning to the caller without pro. The second test switches AppHelper to FotoCollage and
 * stores the offer end time under holidayProEndKey in the remote_config preferences. It then
 * checks the countdown digits and that an offer already over closes the screen by itself.
 */
package nocrop.photoeditor.squarequick;

import static nocrop.photoeditor.squarequick.ProTestSupport.appStarts;
import static nocrop.photoeditor.squarequick.ProTestSupport.isPro;
import static nocrop.photoeditor.squarequick.ProTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.module_sub.BuyProHolidayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.service.RemoteConfigKeys;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;

@RunWith(RobolectricTestRunner.class)
public class BuyProHolidayActivityTest {
    private Application app;
    private ProgramHost host;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        app = appStarts();
        host = new ProgramHost();
        // A plain Activity is the caller, so the return after the holiday screen finishes can be
        // checked against it.
        caller = host.start(new Intent(app, Activity.class));
    }

    /** As the share and single-picture screens open it. */
    private Activity open() {
        // Starting with AppHelper.requestCode makes this a start for result, so ProgramHost
        // records the caller and later hands the result back to it.
        caller.startActivityForResult(new Intent(caller, BuyProHolidayActivity.class), AppHelper.requestCode);
        host.follow();
        // follow opens the started screen on top; if nothing opened, the front would still be the
        // caller and this fails.
        assertTrue(host.front() instanceof BuyProHolidayActivity);
        return host.front();
    }

    @Test
    public void holidayScreenAnimatesRefusesWithoutPricesListsProAndCloses() {
        Activity pro = open();
        // The icon's animation is set by the time the screen has been set up.
        assertNotNull(pro.findViewById(R.id.icon_iv).getAnimation());
        // Without store prices the yearly offer row stays hidden and iv_1 is shown.
        assertEquals(View.GONE, pro.findViewById(R.id.ll_year).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.iv_1).getVisibility());

        pro.findViewById(R.id.sub_year).performClick();
        // The buy button refuses with the forgoogleerrortoast text instead of starting a purchase.
        assertEquals(app.getString(R.string.forgoogleerrortoast), ShadowToast.getTextOfLatestToast());

        pro.findViewById(R.id.tip).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        ListView list = tip.findViewById(R.id.buy_pro_list);
        // Six rows in the pro list, titled with the app name for SquareQuick as the current app.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("SquareQuick", ((TextView) tip.findViewById(R.id.title)).getText().toString());
        tip.dismiss();

        // Back arrives as a key event to onKeyDown, not through onBackPressed; the screen must
        // finish on it, and follow then pops it and resumes the caller.
        pro.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(pro.isFinishing());
        host.follow();
        assertSame(caller, host.front());
        assertFalse(isPro(app));
    }

    @Test
    public void fotoCollageCountdownRunsToTheOfferEndAndAnEndedOfferCloses() throws Exception {
        // Sets the static current app to FotoCollage before the screen opens.
        AppHelper.currentAppName = AppHelper.appNameFotoCollage;
        long day = 24L * 60 * 60 * 1000;
        // The offer ends 2 days and 30 minutes from now, so the leading count digits are expected
        // to read 0 and 2.
        BoolPrefStore.put(app, "remote_config", RemoteConfigKeys.holidayProEndKey, System.currentTimeMillis() + 2 * day + 30 * 60 * 1000);
        final Activity pro = open();
        // The digits are filled in by looper ticks after the screen starts, so the test polls for
        // up to 3 s until num2 reads 2.
        assertTrue(waitUntil(() -> "2".equals(((TextView) pro.findViewById(R.id.num2)).getText().toString()), 3000));
        assertEquals("0", ((TextView) pro.findViewById(R.id.num1)).getText().toString());
        assertEquals("0", ((TextView) pro.findViewById(R.id.num5)).getText().toString());
        // An end time still ahead keeps the screen open.
        assertFalse(pro.isFinishing());
        // The back view closes it, and follow returns to the caller before the second start.
        pro.findViewById(R.id.back).performClick();
        host.follow();

        // An end time one second in the past: the screen must close by itself, so each poll runs
        // follow until the caller is at the front again.
        BoolPrefStore.put(app, "remote_config", RemoteConfigKeys.holidayProEndKey, System.currentTimeMillis() - 1000);
        caller.startActivityForResult(new Intent(caller, BuyProHolidayActivity.class), AppHelper.requestCode);
        host.follow();
        assertTrue(waitUntil(() -> {
            host.follow();
            return host.front() == caller;
        }, 3000));
    }
}
