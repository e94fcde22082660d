package mobi.alriro.suqarequicklite;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;
import nocrop.photoeditor.squarequick.ProgramHost;

/**
 * What the result editor's screens share in the tests: the program host, the app state the
 * application sets up, and a recorder of the EventBus maps the tools post to the editor.
 */
public class ResultScreens extends org.junit.rules.ExternalResource {
    public final ProgramHost host = new ProgramHost();
    public final EventRecorder recorder = new EventRecorder();

    public static class EventRecorder {
        public final List<Map<?, ?>> events = new ArrayList<>();

        @Subscribe
        public void onEvent(Map<?, ?> event) {
            events.add(event);
        }
    }

    @Override
    protected void before() {
        setUp();
    }

    @Override
    protected void after() {
        tearDown();
    }

    public void setUp() {
        AppHelper.appContext = host.app();
        AppHelper.init();
        // the half-second click gate of an earlier test may still be closed
        AppHelper.canClick = true;
        EventBus.getDefault().register(recorder);
        new File(new File(host.app().getCacheDir(), "bitmaps"), AppHelper.bitmapKey).delete();
    }

    /** Closes the screens still open (their EventBus subscriptions end with them). */
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        for (Activity front = host.front(); front != null; front = host.front()) {
            front.finish();
            host.follow();
        }
    }

    /**
     * Opens the result editor as the collage editor's save does: its rendered picture in
     * AppHelper.currentBitmap and an intent for QuickLiteSinglePicActivity.
     */
    public QuickLiteSinglePicActivity openEditor(Bitmap render) {
        AppHelper.currentBitmap = render;
        QuickLiteSinglePicActivity editor = (QuickLiteSinglePicActivity) host.start(
                new Intent(host.app(), QuickLiteSinglePicActivity.class));
        host.run(200);
        return editor;
    }

    /** What a tool screen hands back: its picture under bitmapKey and its event. */
    public static void toolResult(String type, Bitmap result) {
        BitmapLoader.putBitmap(AppHelper.bitmapKey, result);
        Map<String, Object> event = new HashMap<>();
        event.put("type", type);
        event.put("value", true);
        EventBus.getDefault().post(event);
        idle();
    }

    /** The bitmap an image view shows. */
    public static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** A picture of one colour. */
    public static Bitmap plain(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The types of the events posted so far. */
    public List<Object> eventTypes() {
        List<Object> types = new ArrayList<>();
        for (Map<?, ?> event : recorder.events) {
            types.add(event.get("type"));
        }
        return types;
    }

    /** A picture whose left half is red and right half blue. */
    public static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    /** A black and white checkerboard of 4-pixel squares: blurring it turns it grey. */
    public static Bitmap checkerboard(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, ((x / 4 + y / 4) % 2 == 0) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** Draws the activity's window once, as the device shows its first frame. */
    public static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 320;
        int h = root.getHeight() > 0 ? root.getHeight() : 470;
        root.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 5 s");
    }

    /** Taps the list row at position, as a finger would (the row's click listener). */
    public static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2400, 300);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is laid out", holder);
        holder.itemView.performClick();
        idle();
    }

    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether two colours are within tolerance of each other on every channel. */
    public static boolean near(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance
                && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }
}
