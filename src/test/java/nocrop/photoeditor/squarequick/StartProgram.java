package nocrop.photoeditor.squarequick;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import squarequick.standin.DownloadServiceInProcess;
import squarequick.standin.MediaStoreStandIn;
import squarequick.standin.ResourceServer;

/**
 * The program's start command (see README): opens the manifest's launcher activity, lets the main looper
 * run for -Dstart.millis, prints the activity then in front and writes its screen to -Dstart.png.
 * -Dstart.taps=a,b,... taps on the way, each followed by another start.millis: a view id name of the screen
 * in front (e.g. btn_home_collage), cell:N for the N-th cell of its grid (e.g. the gallery's pictures),
 * LIST:N for the N-th row of its list with id LIST (e.g. tool_recycler:5), or at:X:Y for a finger tap at
 * that point of its window (pixels of the screenshot, e.g. a collage cell).
 * Its name keeps it out of the test run; it runs only when named with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        long millis = Long.getLong("start.millis", 3000L);
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        // The phone's media store: pictures under -Dsquarequick.media.dir (default: external storage).
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The resource server on this machine: files under -Dsquarequick.server.dir, if given.
        ResourceServer.startFromProperties();
        DownloadServiceInProcess.start(RuntimeEnvironment.getApplication());
        ProgramHost host = new ProgramHost();
        Intent launcher = host.launcherIntent();
        // the user allows the storage the gallery asks for
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES);
        host.start(launcher);
        Activity front = run(host, millis);
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            if (tap.startsWith("cell:")) {
                android.widget.AdapterView<?> grid = find(front.getWindow().getDecorView(), android.widget.AdapterView.class);
                int i = Integer.parseInt(tap.substring(5));
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, grid.getItemIdAtPosition(i));
            } else if (tap.startsWith("at:")) {
                String[] at = tap.split(":");
                float x = Float.parseFloat(at[1]), y = Float.parseFloat(at[2]);
                long t = android.os.SystemClock.uptimeMillis();
                android.view.View window = front.getWindow().getDecorView();
                window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            } else if (tap.contains(":")) {
                String[] row = tap.split(":");
                androidx.recyclerview.widget.RecyclerView list = front.findViewById(front.getResources().getIdentifier(row[0], "id", front.getPackageName()));
                int i = Integer.parseInt(row[1]);
                list.scrollToPosition(i);
                host.run(50);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            } else {
                front.findViewById(front.getResources().getIdentifier(tap, "id", front.getPackageName())).performClick();
            }
            System.out.println("Tapped " + tap + " on " + front.getClass().getName());
            front = run(host, millis);
        }
        System.out.println("In front after " + millis + " ms: " + front.getClass().getName());
        host.screenshot(png);
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /** Lets the main looper run for millis, as the same time passes for the program's other threads (loads). */
    private static Activity run(ProgramHost host, long millis) throws InterruptedException {
        Activity front = host.run(0);
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(50);
            front = host.run(50);
        }
        return front;
    }

    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
