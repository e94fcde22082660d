package mobi.alriro.suqarequicklite.Template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.module_gallery.GalleryActivity;


import mobi.alriro.module_collage.layoutitem.PuzzleImageView;
import mobi.alriro.suqarequicklite.Multi.MultiScreenBase;
import nocrop.photoeditor.squarequick.R;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The collage editor opened from the gallery as the app opens it: real pictures picked in the
 * gallery then Next (collage, DIY), or one tap in one-picture mode. Grid order: 0 IMG_2.jpg
 * (480x640), 1 shot.png (720x1280), 2 IMG_1.jpg (640x480).
 */
public abstract class TemplateScreenBase extends MultiScreenBase {
    /** Home's gallery with modeKey, the cells tapped in order, then Next. */
    protected QuickLiteTemplateActivity open(String modeKey, int... cells) {
        GalleryActivity gallery = startFromHome(1, modeKey);
        for (int cell : cells) tapCell(gallery, cell);
        click(gallery, R.id.gallery_next);
        return ready(250);
    }

    /** Home's gallery in one-picture mode (start key 3), one cell tapped. */
    protected QuickLiteTemplateActivity openOne(String modeKey, int cell) {
        tapCell(startFromHome(3, modeKey), cell);
        return ready(10);
    }

    private QuickLiteTemplateActivity ready(long millis) {
        idle(millis);
        host.follow();
        QuickLiteTemplateActivity editor = (QuickLiteTemplateActivity) host.front();
        layout(editor);
        waitFor(() -> editor.collageView.getPuzzle() == null || cellsLoaded(editor), 10000);
        idle(600);
        layout(editor);
        return editor;
    }

    protected static boolean cellsLoaded(QuickLiteTemplateActivity editor) {
        for (PuzzleImageView cell : editor.collageView.getPuzzle().getImageLayouts()) {
            if (cell.getmBitmap() == null) return false;
        }
        return true;
    }

    protected PuzzleImageView cell(QuickLiteTemplateActivity editor, int i) {
        return editor.collageView.getPuzzle().getImageLayouts().get(i);
    }

    /** Taps the bottom bar's item with that label (the editor dispatches on the label). */
    protected void barItem(QuickLiteTemplateActivity editor, String label) {
        barRow(editor, label).performClick();
        idle(400);
        layout(editor);
    }

    /** The bottom bar's item with that label. */
    protected View barRow(QuickLiteTemplateActivity editor, String label) {
        RecyclerView bar = editor.findViewById(R.id.bg_container2).findViewById(R.id.recycler_view);
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            View row = item(bar, i);
            if (label.equals(((TextView) row.findViewById(R.id.item_label)).getText().toString())) return row;
        }
        throw new AssertionError("no bar item " + label);
    }

    /** A finger tap on the view's centre; the tap is confirmed once the double-tap time passed. */
    protected void touch(Activity screen, View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(600);
        layout(screen);
    }

    protected void press(View root, int id) {
        root.findViewById(id).performClick();
        idle(600);
    }

    protected void back(Activity editor) {
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(400);
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        return mobi.alriro.suqarequicklite.ResultScreens.find(root, type);
    }

    protected ViewGroup panel(Activity editor) {
        return editor.findViewById(R.id.dialog_cancel_container);
    }

    /** The screen the editor started for a result with this request code (plain starts skipped). */
    protected IntentForResult requested(Activity editor, int requestCode) {
        waitFor(() -> {
            IntentForResult next = shadowOf(editor).peekNextStartedActivityForResult();
            if (next != null && next.requestCode != requestCode) shadowOf(editor).getNextStartedActivityForResult();
            return next != null && next.requestCode == requestCode;
        }, 5000);
        return shadowOf(editor).getNextStartedActivityForResult();
    }
}
