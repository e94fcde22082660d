/*
 * Gives the gallery tests a media store backed by real image files. Before each test, picture()
 * writes real JPEG and PNG files with set timestamps into a temporary sdcard folder, and that
 * folder is handed to MediaStoreStandIn, which is registered as the media store provider. The
 * set-up also resets AppHelper and the static selection and failure sets. start() and
 * startFromHome() launch GalleryActivity through ProgramHost, then call waitFor() to spin the main
 * looper until the grid has items. tapCell(), click() and layout() drive the screen at a fixed
 * 1080x1920 size, and uriOf() turns a file back into its media store uri.
 */
package com.example.module_gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import midatix.github.com.base_libs.Utils.AppHelper;
import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import squarequick.standin.MediaStoreStandIn;

/**
 * A phone whose media store holds real pictures written into a temp folder, and the gallery started
 * as the home screen starts it.
 *
 * Folder: DCIM/Camera/IMG_1.jpg (640x480, oldest), DCIM/Camera/IMG_2.jpg (480x640, newest shown),
 * Pictures/Screenshots/shot.png (720x1280), plus two the gallery must leave out:
 * Download/icon.png (64x64, a PNG not over 300 px) and DCIM/.thumbnails/t.jpg (hidden folder).
 */
public abstract class GalleryScreenBase {
    /**
     * TemporaryFolder deletes the folder after each test, so every test starts from the same five
     * files.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Starts and runs the activities under test; start() goes through it rather than building
     * activities directly.
     */
    protected final ProgramHost host = new ProgramHost();
    protected File root;
    protected File img1;
    protected File img2;
    protected File shot;

    @Before
    public void phoneWithPictures() throws Exception {
        // Headless mode lets BufferedImage and ImageIO run without a display.
        System.setProperty("java.awt.headless", "true");
        root = tmp.newFolder("sdcard");
        // Offsets from now put the files in age order IMG_1 (-3,000,000 ms), shot (-2,000,000),
        // IMG_2 (-1,000,000), icon (-500,000), t.jpg (-400,000). Of the files the gallery should
        // show, IMG_2 is therefore the newest.
        long now = System.currentTimeMillis();
        img1 = picture("DCIM/Camera/IMG_1.jpg", 640, 480, now - 3_000_000);
        img2 = picture("DCIM/Camera/IMG_2.jpg", 480, 640, now - 1_000_000);
        shot = picture("Pictures/Screenshots/shot.png", 720, 1280, now - 2_000_000);
        picture("Download/icon.png", 64, 64, now - 500_000);
        picture("DCIM/.thumbnails/t.jpg", 320, 320, now - 400_000);
        System.setProperty(MediaStoreStandIn.DIR_PROPERTY, root.getPath());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);

        // appContext must be assigned before init() runs.
        AppHelper.appContext = RuntimeEnvironment.getApplication();
        AppHelper.init();
        AppHelper.canClick = true;
        // These sets are static and outlive a single test, so they are cleared to keep earlier
        // selections or load failures from leaking into this one.
        GalleryActivity.selectedUris.clear();
        GalleryAdapter.loadFailedUris.clear();
        GalleryAdapter.selectedUris.clear();
    }

    /**
     * Draws a gradient rather than a blank image, so each file holds real pixel data of the
     * requested size. For w=640 and x=320, the red value is 320*255/640 = 127 after integer
     * division. Blue stays fixed at 0x40.
     */
    protected File picture(String path, int w, int h, long modified) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 0x40);
            }
        }
        // The extension picks the encoder. ImageIO.write returns false when no writer exists, and
        // that is turned into an exception here.
        String ext = path.endsWith(".png") ? "png" : "jpg";
        if (!ImageIO.write(image, ext, f)) throw new IllegalStateException("no writer for " + ext);
        // The timestamp is set after the write, because writing the file would otherwise leave the
        // current time on it.
        f.setLastModified(modified);
        return f;
    }

    /** The intent home builds: start_activity_key plus one mode key. */
    protected GalleryActivity startFromHome(int startKey, String modeKey) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        it.putExtra("start_activity_key", startKey);
        // With a null modeKey the intent carries only the start key.
        if (modeKey != null) it.putExtra(modeKey, true);
        return start(it);
    }

    protected GalleryActivity start(Intent it) {
        GalleryActivity activity = (GalleryActivity) host.start(it);
        // Pictures load in the background, so the wait runs until an adapter is set and holds at
        // least one item, for at most 5000 ms.
        waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getCount() > 0, 5000);
        return activity;
    }

    protected GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.grid);
    }

    /** Lets the main looper run (and background loads finish) until the condition holds. */
    protected void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void idle(long millis) {
        // Advances the main looper clock by millis and runs the tasks posted within that time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Taps grid cell i the way a finger does (the grid's item click). */
    protected void tapCell(Activity activity, int i) {
        GridView grid = grid(activity);
        // The grid creates child views only after layout. getChildAt is indexed from the first
        // visible position, so cell 5 with first visible position 3 is child 2.
        layout(activity);
        View cell = grid.getChildAt(i - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, i, grid.getAdapter().getItemId(i));
        idle(10);
    }

    protected void click(Activity activity, int id) {
        // Each click starts from the same canClick state that the set-up uses.
        AppHelper.canClick = true;
        activity.findViewById(id).performClick();
        idle(10);
    }

    protected void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Exact measure specs fix the window at 1080x1920 wherever this runs.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle(10);
    }

    /** The media store's content uri of a picture file. */
    protected android.net.Uri uriOf(File file) {
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?",
                new String[]{file.getAbsolutePath()}, null)) {
            c.moveToFirst();
            return android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
    }

    protected Intent nextStarted() {
        // Pops the next activity intent started through the application, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
