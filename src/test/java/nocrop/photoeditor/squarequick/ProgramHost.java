package nocrop.photoeditor.squarequick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the program as Android would under Robolectric: starts an activity, lets the main looper run,
 * opens each activity that the running ones start, and drops the ones that finish.
 */
public class ProgramHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public ProgramHost() {
        // On a phone the runtime's JNI constants exist before any app code runs; Robolectric makes them on
        // first use, and the editors' worker threads racing there abort the JVM: the main thread goes first.
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // each test gets new app folders, while FileProvider keeps the roots it read first
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent that the manifest declares. */
    public Intent launcherIntent() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        return intent;
    }

    public Activity start(Intent intent) {
        open(intent);
        return front();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class " + intent.getComponent().getClassName(), e);
        }
    }

    /** Lets the main looper run for the given time, following started and finished activities. */
    public Activity run(long millis) {
        long step = 50;
        for (long done = 0; done < millis; done += step) {
            ShadowLooper.idleMainLooper(Math.min(step, millis - done), java.util.concurrent.TimeUnit.MILLISECONDS);
            follow();
        }
        follow();
        return front();
    }

    /** Opens what was started and closes what finished, as far as there is anything to do. */
    public void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                ResolveInfo info = app().getPackageManager().resolveActivity(next, 0);
                if (info != null && app().getPackageName().equals(info.activityInfo.packageName)) {
                    next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            if (next != null && next.getComponent() != null
                    && app().getPackageName().equals(next.getComponent().getPackageName())) {
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!stack.isEmpty()) {
                        stack.pop().pause().stop().destroy();
                    }
                } else if (!stack.isEmpty()) {
                    stack.peek().pause().stop();
                }
                open(next);
                changed = true;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().start().resume();
                }
                changed = true;
            }
            ShadowLooper.idleMainLooper();
        }
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Draws the front activity's window into a PNG file. */
    public void screenshot(File png) throws IOException {
        View root = front().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
