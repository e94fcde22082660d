package nocrop.photoeditor.squarequick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the program as Android would under Robolectric: starts an activity, lets the main looper run,
 * opens each activity that the running ones start, and drops the ones that finish, handing the result of
 * one started for a result back to the activity that started it. The device has OpenGL ES 2.0.
 */
public class ProgramHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Each open activity that was started for a result: who asked, and the intent as it was started. */
    private final Map<Activity, Request> requests = new HashMap<>();

    private static final class Request {
        final Activity caller;
        final Intent intent;

        Request(Activity caller, Intent intent) {
            this.caller = caller;
            this.intent = intent;
        }
    }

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
        // the phones the app is for have OpenGL ES 2.0 (GPUImage's views and renderer check it)
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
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
            Intent started = next;
            if (next != null && next.getComponent() == null) {
                ResolveInfo info = app().getPackageManager().resolveActivity(next, 0);
                if (info != null && app().getPackageName().equals(info.activityInfo.packageName)) {
                    // a copy: the intent as started keeps its request code
                    next = new Intent(next).setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            if (next != null && next.getComponent() != null
                    && app().getPackageName().equals(next.getComponent().getPackageName())) {
                Activity caller = front();
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!stack.isEmpty()) {
                        stack.pop().pause().stop().destroy();
                    }
                } else if (!stack.isEmpty()) {
                    stack.peek().pause().stop();
                }
                open(next);
                if (caller != null && requestCode(started) >= 0) {
                    requests.put(front(), new Request(caller, started));
                }
                changed = true;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                Activity done = stack.pop().pause().stop().destroy().get();
                Request request = requests.remove(done);
                if (!stack.isEmpty()) {
                    stack.peek().restart().start();
                    // as Android does: the result reaches the activity that asked before it resumes
                    if (request != null && request.caller == front()) {
                        shadowOf(front()).receiveResult(request.intent, shadowOf(done).getResultCode(),
                                shadowOf(done).getResultIntent());
                    }
                    stack.peek().resume();
                }
                changed = true;
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** The request code the intent was started with (-1: a plain start), as the instrumentation logged it. */
    private static int requestCode(Intent started) {
        Object shadow = Shadow.extract(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
        Map<Intent.FilterComparison, ?> logged = ReflectionHelpers.getField(shadow, "intentRequestCodeMap");
        Object entry = logged.get(new Intent.FilterComparison(started));
        return entry == null ? -1 : (Integer) ReflectionHelpers.getField(entry, "requestCode");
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
