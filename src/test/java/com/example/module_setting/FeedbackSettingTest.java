/*
 * Drives the feedback screen opened from the settings list. The test types into the box to check
 * that the Send button's enabled state and text colour follow whether the box is empty. It then
 * presses Send and unpacks the chooser intent to check the mail's text, subject and attached log
 * uri.
 */
package com.example.module_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback: typing enables Send, an empty box disables it; Send mails the text with the log attached. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSettingTest {
    private final ProgramHost host = new ProgramHost();
    private Application app;

    @Before
    public void setUp() {
        app = SettingScreens.prepare();
    }

    @Test
    public void sendFollowsTheTextAndMailsItWithTheLog() throws Exception {
        SettingActivity settings = SettingScreens.open(host);
        // Storage write permission is granted after settings opens and before feedback is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingScreens.tapSetting(settings, R.string.feedback);
        // host.run returns the activity that is now in front, and it must be the feedback screen.
        Activity feedback = host.run(100);
        assertTrue(feedback instanceof FeedbackActivity);
        EditText box = feedback.findViewById(R.id.facebook_content_edit);
        Button send = feedback.findViewById(R.id.facebook_send);

        box.setText("x");
        assertTrue(send.isEnabled());
        // The enabled colour is saved first so it can be compared with the colour after the box is
        // emptied.
        int enabledColor = send.getCurrentTextColor();
        box.setText("");
        assertFalse(send.isEnabled());
        assertNotEquals(enabledColor, send.getCurrentTextColor());

        // Spaces around the text are trimmed in the mail, so "  Nice app  " arrives as "Nice app".
        box.setText("  Nice app  ");
        send.performClick();
        // Send does not start the mail directly; it starts a chooser, and the mail intent sits in
        // the chooser's EXTRA_INTENT.
        Intent chooser = SettingScreens.nextStarted(app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT));
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The version name follows the fixed prefix with no space between them.
        assertEquals("Feedback to SquareQuickLite" + version, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The log goes out as a content uri whose authority is the package name, not as a file
        // uri.
        assertEquals("content", log.getScheme());
        assertEquals(app.getPackageName(), log.getAuthority());
        assertTrue(log.getPath(), log.getPath().endsWith("/photocollage/.log/crash_sql.log"));
    }
}
