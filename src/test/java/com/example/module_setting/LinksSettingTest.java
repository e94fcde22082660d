/*
 * Checks the link rows of the settings list. The Instagram row must send a VIEW intent aimed at
 * the Instagram app. The help and privacy rows, checked through opensPage(), must open
 * WebViewActivity with the row text as title and the expected URL loaded. The rate row must place
 * the rating view in the container, and two presses below five stars must start a mail chooser.
 */
package com.example.module_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.evaluation.EvaluationView;
import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Instagram, help and privacy rows, and the rate row's rating view. */
@RunWith(RobolectricTestRunner.class)
public class LinksSettingTest {
    private final ProgramHost host = new ProgramHost();
    private Application app;

    @Before
    public void setUp() {
        app = SettingScreens.prepare();
    }

    @Test
    public void instagramRowOpensTheAccountInInstagram() {
        SettingActivity a = SettingScreens.open(host);
        SettingScreens.tapSetting(a, R.string.instagram);
        Intent view = SettingScreens.nextStarted(app);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The _u path form, together with the package set on the intent, targets the account
        // inside the Instagram app rather than a browser.
        assertEquals("http://instagram.com/_u/app_account_one", view.getDataString());
        assertEquals("com.instagram.android", view.getPackage());
    }

    /**
     * Shared flow for the page rows. The title extra must equal the row's own text, the WebView's
     * last loaded URL must match, and the close button must bring back a SettingActivity.
     */
    private void opensPage(int rowRes, String url) {
        SettingActivity a = SettingScreens.open(host);
        SettingScreens.tapSetting(a, rowRes);
        Activity web = host.run(100);
        assertTrue(web instanceof WebViewActivity);
        assertEquals(a.getString(rowRes), web.getIntent().getStringExtra(WebViewActivity.titleNameKey));
        WebView page = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        web.findViewById(R.id.web_close).performClick();
        // host.run returns the screen in front after the close, which must be settings again.
        assertTrue(host.run(100) instanceof SettingActivity);
    }

    @Test
    public void privacyRowOpensThePolicyPage() {
        opensPage(R.string.privacy_policy, "https://policy.example/privacypolicy.html");
    }

    @Test
    public void helpRowOpensThePlayHelpPage() {
        // The query keeps its encoded form: %3D in the expected string stands for "=" inside the
        // co parameter.
        opensPage(R.string.google_play_help,
                "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en");
    }

    @Test
    public void rateRowShowsTheRatingView() {
        SettingActivity a = SettingScreens.open(host);
        SettingScreens.tapSetting(a, R.string.rate);
        FrameLayout container = a.findViewById(R.id.container);
        // Exactly one child: tapping rate adds the rating view to the container, and adds nothing
        // else.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof EvaluationView);
    }

    @Test
    public void rateRowFeedbackMailGoesThroughTheChooser() {
        SettingActivity a = SettingScreens.open(host);
        SettingScreens.tapSetting(a, R.string.rate);
        EvaluationView rating = (EvaluationView) ((FrameLayout) a.findViewById(R.id.container)).getChildAt(0);
        // below five stars: the first press shows the options, the second sends
        rating.submitButton.performClick();
        rating.submitButton.performClick();
        // The second press sends, and the mail goes out wrapped in a chooser rather than started
        // directly.
        Intent chooser = SettingScreens.nextStarted(app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
    }
}
