/*
 * Covers gallery paths other than grid taps: the long-press preview, the system picker, the camera
 * and the back key. Picker and camera results arrive through the Robolectric shadow's
 * receiveResult, as if the other app had returned. The camera tests grant CAMERA first; without
 * that grant, no capture intent is started. A capture writes into a media-store row the gallery
 * inserted before starting the camera, so a cancelled capture must leave no such row and a
 * completed one must appear in the folder list.
 */
package com.example.module_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Collections;
import javax.imageio.ImageIO;

import midatix.github.com.base_libs.Utils.AppHelper;
import nocrop.photoeditor.squarequick.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryOutsideTest extends GalleryScreenBase {

    @Test
    public void longPressShowsTheFullPreviewUntilRelease() {
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        GridView grid = grid(activity);
        layout(activity);
        // Calls the long-click listener directly for cell 0, so no real press timing is needed,
        // and the preview cover must appear.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cover_ll).getVisibility());
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP on the grid hides the cover again, and the long press picks nothing.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.cover_ll).getVisibility());
        assertTrue(GalleryActivity.selectedUris.isEmpty());
    }

    @Test
    public void systemPickerResultJoinsTheSelection() {
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        click(activity, R.id.btn_gallery);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, sent.intent.getAction());
        assertEquals("image/*", sent.intent.getType());
        // receiveResult below matches this same intent, so the result is delivered under request
        // code 9.
        assertEquals(9, sent.requestCode);

        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(uriOf(shot)));
        idle(10);
        assertEquals(Collections.singletonList(Uri.fromFile(shot)), GalleryActivity.selectedUris);
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.gallery_num)).getText().toString());
    }

    @Test
    public void cameraPictureJoinsTheSelectionAndTheFolderList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        click(activity, R.id.btn_gallery_camera);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.intent.getAction());
        // EXTRA_OUTPUT is the row the gallery reserved, where the camera app must write.
        Uri output = sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // The camera app writes its JPEG into the row the gallery reserved.
        BufferedImage photo = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            ImageIO.write(photo, "jpg", out);
        }
        // The result carries no data, so the gallery must use the output URI it kept.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        idle(10);
        assertEquals(Collections.singletonList(output), GalleryActivity.selectedUris);

        click(activity, R.id.menu_ll);
        RecyclerView list = (RecyclerView) activity.folderPopup.getContentView().findViewById(R.id.select);
        RecyclerView.Adapter adapter = list.getAdapter();
        boolean listed = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            String name = ((TextView) holder.itemView.findViewById(R.id.gallery_name)).getText().toString();
            String count = ((TextView) holder.itemView.findViewById(R.id.gallery_num)).getText().toString();
            // Recent grows from 3 to 4, and the photo lands in a Pictures folder that holds only
            // it.
            if (name.equals("Recent")) assertEquals("4", count);
            if (name.equals("Pictures")) listed = count.equals("1");
        }
        assertTrue(listed);
    }

    @Test
    public void cancelledCameraLeavesNoEmptyRow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        click(activity, R.id.btn_gallery_camera);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        idle(10);
        try (Cursor c = activity.getContentResolver().query(output, null, null, null, null)) {
            // No rows remain at the reserved URI, so cancelling deletes the row that was inserted
            // earlier.
            assertEquals(0, c.getCount());
        }
        assertTrue(GalleryActivity.selectedUris.isEmpty());
    }

    @Test
    public void cameraWithNoCameraAppSaysSoInsteadOfCrashing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        // With checkActivities(true), starting an activity that nothing resolves throws. The
        // camera intent then finds no app, and the gallery must show the nocamera toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, R.id.btn_gallery_camera);
        assertEquals(activity.getString(R.string.nocamera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraWithoutPermissionAsksForItInsteadOfCapturing() {
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        click(activity, R.id.btn_gallery_camera);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backFromModeThreeReturnsToTheCaller() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        it.putExtra("start_activity_key", 3);
        GalleryActivity activity = start(it);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back in key 3 mode finishes without starting anything, which returns control to the
        // calling editor.
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void backReturnsHome() {
        String home = "nocrop.photoeditor.squarequick.LiteHomeActivity";
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        tapCell(activity, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Back in key 1 mode starts LiteHomeActivity explicitly and finishes, even with a pick
        // made.
        assertEquals(home, nextStarted().getComponent().getClassName());
    }
}
