/*
 * Checks that a language picked from the settings list is stored and applied. The test opens the
 * language screen and taps the French row, then checks the stored locale, the resource
 * configuration and the row hint on the SettingActivity that comes back. It then opens the size
 * screen to show that a later screen picks up the same locale.
 */
package com.example.module_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import midatix.github.com.base_libs.activity.BaseCollageActivity;
import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Language: the picked locale is stored and used by the screens started afterwards. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingTest {
    private final ProgramHost host = new ProgramHost();

    @Before
    public void setUp() {
        SettingScreens.prepare();
    }

    @Test
    public void pickedLanguageIsStoredAndUsedAfterwards() {
        SettingActivity settings = SettingScreens.open(host);
        SettingScreens.tapSetting(settings, R.string.language);
        // Settings finishes when the row is tapped, so the screen that comes back later is a new
        // SettingActivity.
        assertTrue(settings.isFinishing());
        Activity language = host.run(100);
        assertTrue(language instanceof LanguageActivity);

        // The French row is found by the text in its language_name view and tapped directly.
        SettingScreens.row(language, R.id.rec, R.id.language_name, language.getString(R.string.language_fr)).performClick();
        Activity back = host.run(100);
        assertTrue(back instanceof SettingActivity);
        // The stored code and the applied configuration are both checked, so storing without
        // applying, or the reverse, fails the test.
        assertEquals("fr", BaseCollageActivity.getsplocalinfo(back));
        assertEquals("fr", back.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The hint is read on the returned settings screen and compared with that screen's own
        // language_fr string.
        assertEquals(back.getString(R.string.language_fr), SettingScreens.hint(back, R.string.language));

        // a later BaseCollageActivity screen uses it too
        SettingScreens.tapSetting(back, R.string.size);
        Activity size = host.run(100);
        assertTrue(size instanceof SizeActivity);
        // SizeActivity is checked as well, to show the locale is applied beyond the settings
        // screen.
        assertEquals("fr", size.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
