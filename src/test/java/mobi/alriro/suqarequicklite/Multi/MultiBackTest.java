/*
 * Covers back handling in TemplateMultiActivity, using the helpers from MultiScreenBase to open
 * the editor with two pictures and tap its background strip. With no edit, back returns to
 * GalleryActivity without a dialog. After an edit, back or the multi_back button shows a confirm
 * dialog. Its cancel keeps the editor, and its confirm returns to the gallery, loading an
 * interstitial unless AppHelper.isBuyAd is set. With the colour panel open, back only hides and
 * detaches that panel. Whether an interstitial was loaded is judged by whether AdsStandIn still
 * serves a later load.
 */
package mobi.alriro.suqarequicklite.Multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.module_gallery.GalleryActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.InterstitialAd;

import midatix.github.com.base_libs.Utils.AppHelper;
import nocrop.photoeditor.squarequick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Back: straight to the gallery when nothing changed, else after a confirm, with the interstitial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MultiBackTest extends MultiScreenBase {

    private void pressBack(TemplateMultiActivity editor) {
        // A full down-and-up pair is sent, as a real key press would send, and idle(10) then lets
        // posted work run.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(10);
    }

    private void assertBackInTheMultiGallery(TemplateMultiActivity editor) {
        // The next started intent must target GalleryActivity with start_activity_key 102 and
        // quickLiteExtra set to true.
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(102, back.getIntExtra("start_activity_key", 0));
        assertTrue(back.getBooleanExtra(AppHelper.quickLiteExtra, false));
        assertTrue(editor.isFinishing());
        // the gallery opens again in multi mode, still holding the two pictures
        GalleryActivity gallery = (GalleryActivity) host.start(back);
        assertTrue(gallery.multiMode);
        assertEquals(2, GalleryActivity.selectedUris.size());
    }

    /** Whether the ad stand-in would still serve the next load (the editor's interstitial uses it up). */
    private boolean adStillAvailable() {
        InterstitialAd probe = new InterstitialAd(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener record the callback.
        boolean[] loaded = {false};
        probe.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded[0] = true;
            }
        });
        probe.loadAd(new AdRequest.Builder().build());
        // Idling lets the load's callback run before the flag is read.
        idle(10);
        return loaded[0];
    }

    @Test
    public void backWithoutChangesReturnsToTheGalleryAtOnce() {
        TemplateMultiActivity editor = openEditor();
        // Resetting first means any dialog found afterwards can only have come from the back
        // press.
        ShadowDialog.reset();
        pressBack(editor);
        assertNull(ShadowDialog.getLatestDialog());
        assertBackInTheMultiGallery(editor);
    }

    @Test
    public void backAfterAnEditAsksFirstThenReturnsWithTheInterstitial() {
        TemplateMultiActivity editor = openEditor();
        // Choosing strip entry 1 counts as an edit, so back now asks for confirmation.
        tap(strip(editor), 1);
        ShadowDialog.reset();
        editor.findViewById(R.id.multi_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.confirm_dialog_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());
        // Cancel closes the dialog without finishing the editor or starting any activity.
        assertNull(shadowOf(editor).getNextStartedActivity());

        pressBack(editor);
        ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The successful load is armed just before confirm, so the editor's interstitial is the
        // request that uses it up.
        AdsStandIn.setNextLoadSucceeds(true);
        ask.findViewById(R.id.confirm_dialog_ok).performClick();
        assertFalse("the interstitial was loaded", adStillAvailable());
        assertBackInTheMultiGallery(editor);
    }

    @Test
    public void noInterstitialOnceAdsAreRemoved() {
        // The ad-removed flag is set before the editor opens.
        AppHelper.isBuyAd = true;
        TemplateMultiActivity editor = openEditor();
        tap(strip(editor), 0);
        pressBack(editor);
        AdsStandIn.setNextLoadSucceeds(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        // The probe still loading shows the editor never requested an interstitial.
        assertTrue("no interstitial load", adStillAvailable());
        assertBackInTheMultiGallery(editor);
    }

    @Test
    public void backWithTheColourPanelOpenClosesThePanelOnly() {
        TemplateMultiActivity editor = openEditor();
        // Strip entry 8 opens the colour panel, and layout settles the visibilities before they
        // are read.
        tap(strip(editor), 8);
        layout(editor);
        // The panel is the first child of the multi_bg_panel container.
        View panel = ((ViewGroup) editor.findViewById(R.id.multi_bg_panel)).getChildAt(0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ShadowDialog.reset();
        pressBack(editor);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.multi_panel_bottom).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backFromTheColourPanelDetachesItSoPanelsDoNotPileUp() {
        TemplateMultiActivity editor = openEditor();
        ViewGroup panels = editor.findViewById(R.id.multi_bg_panel);
        tap(strip(editor), 8);
        pressBack(editor);
        // After back the container is empty, and opening again adds exactly one child, so repeated
        // opens do not stack panels.
        assertEquals(0, panels.getChildCount());
        tap(strip(editor), 8);
        assertEquals(1, panels.getChildCount());
    }
}
