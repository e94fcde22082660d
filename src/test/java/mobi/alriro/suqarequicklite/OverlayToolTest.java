/*
 * Opens LeakLightActivity directly with a 160x120 picture under AppHelper.bitmapKey and drives its
 * light-leak list and apply button. Results are read back from BitmapLoader and from the events
 * that the ResultScreens rule records. The tests cover applying after a pick, the strength panel
 * that a second tap on the same leak opens, and applying with nothing chosen. Each test opens its
 * own activity through open().
 */
package mobi.alriro.suqarequicklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.suqarequicklite.LeakLight.LeakLightActivity;
import mobi.alriro.suqarequicklite.LeakLight.view.LightLeakAdjustView;
import mobi.alriro.suqarequicklite.LeakLight.view.LightLeakPanel;
import nocrop.photoeditor.squarequick.R;

/**
 * The overlay (light leak) tool as the result editor opens it: the current picture under
 * AppHelper.bitmapKey and an intent for LeakLightActivity. The light-leak list comes from the
 * assets (lightleaks/none, images2, images); the result goes back under the same key with the
 * event AppHelper.addOverlayKey.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayToolTest {
    /**
     * JUnit requires a rule field to be public; the rule provides the activity host and the event
     * recorder used by every test.
     */
    @Rule
    public final ResultScreens screens = new ResultScreens();

    private LeakLightActivity open() {
        // The picture must be stored before start, as the activity takes its input from this key.
        BitmapLoader.putBitmap(AppHelper.bitmapKey, ResultScreens.halves(160, 120));
        LeakLightActivity activity = (LeakLightActivity) screens.host.start(new Intent(screens.host.app(), LeakLightActivity.class));
        // Runs queued work for 200 ms so the panel and list are built before the test looks for
        // them.
        screens.host.run(200);
        return activity;
    }

    private static RecyclerView list(LeakLightActivity activity) {
        // The list is found by type: the LightLeakPanel under rl_editor_layout, then its itemList.
        return ResultScreens.find(activity.findViewById(R.id.rl_editor_layout), LightLeakPanel.class).findViewById(R.id.itemList);
    }

    @Test
    public void pickingALightLeakAndApplyingItSavesThePicture() {
        LeakLightActivity activity = open();
        RecyclerView list = list(activity);
        // "none", the two images2 leaks and the three images leaks
        assertEquals(6, list.getAdapter().getItemCount());
        // Position 2 is the second images2 leak, since row 0 is "none".
        ResultScreens.tap(list, 2);
        activity.findViewById(R.id.img_left).performClick();
        activity.findViewById(R.id.img_apply).performClick();
        screens.host.run(200);

        Bitmap result = BitmapLoader.load(AppHelper.bitmapKey);
        assertNotNull(result);
        // The leak is blended into the same 160x120 frame; the size is unchanged.
        assertEquals(160, result.getWidth());
        assertEquals(120, result.getHeight());
        // Exactly one event per apply, of type addOverlayKey.
        assertEquals(1, screens.recorder.events.size());
        assertEquals(AppHelper.addOverlayKey, screens.recorder.events.get(0).get("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheChosenLeakAgainOpensItsStrengthPanel() {
        LeakLightActivity activity = open();
        RecyclerView list = list(activity);
        ResultScreens.tap(list, 3);
        // A second tap on the already chosen row, here row 3, opens the strength panel rather than
        // picking again.
        ResultScreens.tap(list, 3);
        ViewGroup root = activity.findViewById(R.id.rl_editor_layout);
        LightLeakAdjustView panel = ResultScreens.find(root, LightLeakAdjustView.class);
        assertNotNull(panel);
        panel.getBaohe().setProgress(50);
        panel.getLiangdu().setProgress(120);
        // apply first closes the panel, and only a second apply saves
        activity.findViewById(R.id.img_apply).performClick();
        // find returns null once the panel has been removed from the layout.
        assertNull(ResultScreens.find(root, LightLeakAdjustView.class));
        // Closing the panel records nothing.
        assertTrue(screens.recorder.events.isEmpty());
        activity.findViewById(R.id.img_apply).performClick();
        screens.host.run(200);
        // The second apply saves and records its single event.
        assertEquals(1, screens.recorder.events.size());
    }

    @Test
    public void applyingWithNoLeakChosenLeavesThePicture() {
        LeakLightActivity activity = open();
        // With no leak chosen, apply only finishes the activity: no event is recorded.
        activity.findViewById(R.id.img_apply).performClick();
        screens.host.run(200);
        assertTrue(activity.isFinishing());
        assertTrue(screens.recorder.events.isEmpty());
    }
}
