package midatix.github.com.diy_sticker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import nocrop.photoeditor.squarequick.ProgramHost;

/** Shared steps of the DIY sticker and cut-out tests. */
final class DiyScreens {
    private DiyScreens() {
    }

    /** A picture file as the gallery hands it over. */
    static Uri photo(File dir, String name, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(dir, name);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the main looper in real time, so the screens' worker threads can finish. */
    static void waitFor(ProgramHost host, long millis, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            host.run(50);
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** A finger drawn through the points. */
    static void draw(View view, float[][] points) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        float[] last = points[points.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + points.length * 20, MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    /** A closed outline around the rectangle, in 20 px steps, ending near its start. */
    static float[][] outline(float left, float top, float right, float bottom) {
        java.util.List<float[]> points = new java.util.ArrayList<>();
        for (float x = left; x < right; x += 25) points.add(new float[]{x, top});
        for (float y = top; y < bottom; y += 25) points.add(new float[]{right, y});
        for (float x = right; x > left; x -= 25) points.add(new float[]{x, bottom});
        for (float y = bottom; y > top + 25; y -= 25) points.add(new float[]{left, y});
        points.add(new float[]{left + 2, top + 20});
        return points.toArray(new float[0][]);
    }
}
