/*
 * Checks the size screen reached from the settings list. pick() opens it and taps an option, then
 * returns the SettingActivity that comes back. The tests read the stored OUTSIZE string and
 * OUTSIZE_INT value: high stores "max" and 2048, regular stores "mix" and 1024, and auto stores
 * "auto" with AppHelper.autoImageSize. The row hint shows the chosen option.
 */
package com.example.module_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.PrefUtils;
import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Size: auto / high / regular saved under OUTSIZE and OUTSIZE_INT, read back by the saving code. */
@RunWith(RobolectricTestRunner.class)
public class SizeSettingTest {
    private final ProgramHost host = new ProgramHost();

    @Before
    public void setUp() {
        SettingScreens.prepare();
        AppHelper.autoImageSize = 1620; // the application sets it from the screen width
    }

    /**
     * Opens size from a fresh settings screen, taps the option whose name text matches, and
     * returns the screen in front afterwards.
     */
    private Activity pick(int optionRes) {
        SettingActivity settings = SettingScreens.open(host);
        SettingScreens.tapSetting(settings, R.string.size);
        Activity size = host.run(100);
        assertTrue(size instanceof SizeActivity);
        SettingScreens.row(size, R.id.rec, R.id.name, size.getString(optionRes)).performClick();
        return host.run(100);
    }

    @Test
    public void highIsSavedAndShown() {
        Activity back = pick(R.string.high);
        assertTrue(back instanceof SettingActivity);
        assertEquals("max", PrefUtils.getString(back, PrefUtils.PrefKey.OUTSIZE, ""));
        // The default of 1024 differs from the expected 2048, so a missing write fails the check.
        assertEquals(2048, PrefUtils.getInt(back, PrefUtils.PrefKey.OUTSIZE_INT, 1024));
        assertEquals(back.getString(R.string.high), SettingScreens.hint(back, R.string.size));
    }

    @Test
    public void regularThenAuto() {
        Activity back = pick(R.string.regular);
        assertEquals("mix", PrefUtils.getString(back, PrefUtils.PrefKey.OUTSIZE, ""));
        // A default of 0 makes sure the 1024 really was stored.
        assertEquals(1024, PrefUtils.getInt(back, PrefUtils.PrefKey.OUTSIZE_INT, 0));
        SettingScreens.tapSetting(back, R.string.size);
        Activity size = host.run(100);
        SettingScreens.row(size, R.id.rec, R.id.name, size.getString(R.string.auto)).performClick();
        back = host.run(100);
        assertEquals("auto", PrefUtils.getString(back, PrefUtils.PrefKey.OUTSIZE, ""));
        // Auto stores autoImageSize, which set-up fixed at 1620, rather than a fixed number.
        assertEquals(1620, PrefUtils.getInt(back, PrefUtils.PrefKey.OUTSIZE_INT, 0));
    }
}
