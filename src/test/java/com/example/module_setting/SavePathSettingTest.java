/*
 * Checks the save path row, which the settings list shows only below Android 10, by forcing
 * SDK_INT to 28 for each test. The test creates DCIM/Camera and Pictures under external storage
 * and opens the picker from settings. It enters DCIM, goes back up, enters Pictures and confirms.
 * The chosen path must then be stored in BoolPrefStore and shown as the row's hint.
 */
package com.example.module_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Save path (shown below Android 10): browse from the storage root, go up, confirm; the path is stored. */
@RunWith(RobolectricTestRunner.class)
public class SavePathSettingTest {
    private final ProgramHost host = new ProgramHost();
    private Application app;
    /**
     * The real SDK level is saved so tearDown can restore it. SDK_INT is a static field and would
     * otherwise stay at 28 for later tests in the same process.
     */
    private int sdk;

    @Before
    public void setUp() {
        app = SettingScreens.prepare();
        sdk = Build.VERSION.SDK_INT;
        // 28 is below 29, so the save path row is present in the list.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** The grid cell of the folder with this name, or with null the "up" cell. */
    private static View cell(Activity a, String name) {
        // Lays the list out again on every call, so its children reflect the folder now shown. The
        // up cell is the one with a visible back view, and names are matched only among the other
        // cells. So cell(a, "DCIM") skips the up cell even though that cell also has a file_path
        // view.
        RecyclerView rv = a.findViewById(R.id.file_selector_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            boolean up = c.findViewById(R.id.back).getVisibility() == View.VISIBLE;
            if (name == null ? up : !up && name.equals(((TextView) c.findViewById(R.id.file_path)).getText().toString())) {
                return c;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    private void tap(View v) {
        v.performClick();
        // 600 ms covers both the 300 ms delay before the grid passes the tap on and the 500 ms gap
        // between taps that are let through.
        host.run(600); // the grid passes the tap on after 300 ms; taps are let through every 500 ms
    }

    @Test
    public void browseUpAndConfirmStoresThePath() {
        File root = Environment.getExternalStorageDirectory();
        // The folders are created before the picker opens so that it lists them.
        new File(root, "DCIM/Camera").mkdirs();
        new File(root, "Pictures").mkdirs();

        SettingActivity settings = SettingScreens.open(host);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingScreens.tapSetting(settings, R.string.save_path);
        Activity picker = host.run(100);
        assertTrue(picker instanceof SavePathActvity);
        TextView path = picker.findViewById(R.id.pathname);
        View confirm = picker.findViewById(R.id.setting_yes);
        // At the storage root the confirm button is hidden; it shows once a folder has been
        // entered.
        assertEquals(View.GONE, confirm.getVisibility());

        tap(cell(picker, "DCIM"));
        assertEquals(new File(root, "DCIM").getAbsolutePath(), path.getText().toString());
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // Passing null picks the up cell, which leads from DCIM back to the root.
        tap(cell(picker, null));
        assertEquals(root.getAbsolutePath(), path.getText().toString());
        tap(cell(picker, "Pictures"));
        String pictures = new File(root, "Pictures").getAbsolutePath();
        assertEquals(pictures, path.getText().toString());

        confirm.performClick();
        Activity back = host.run(100);
        assertTrue(back instanceof SettingActivity);
        // The path is stored under saveFolderName and savePathKey; the empty default makes a
        // missing write fail the check.
        assertEquals(pictures, BoolPrefStore.get(app, AppHelper.saveFolderName, AppHelper.savePathKey, ""));
        assertEquals(pictures, SettingScreens.hint(back, R.string.save_path));
    }
}
