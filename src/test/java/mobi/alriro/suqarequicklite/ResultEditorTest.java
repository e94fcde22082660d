/*
 * Drives the single-picture result editor through the ResultScreens rule, with each test opening
 * it on a generated bitmap. Some tests tap rows of its tool list and check the intent each tool
 * starts and the static bitmaps it is handed. Others run a real tool screen to its save and check
 * the picture the editor shows afterwards. Tool results reach the editor as EventBus maps with a
 * type and value, posted by the tool screens or directly through ResultScreens.toolResult. The
 * rule's recorder keeps each posted map, so a test can read which type came first. Tools take one
 * tap per half second, so every tap is followed by idling the main looper past that gate.
 */
package mobi.alriro.suqarequicklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.module_gpuimage.activity.QuickLiteAdjustFilterActivity;
import mobi.alriro.newsticker.activity.AddStickerActivity;
import mobi.alriro.newsticker.activity.BrushStickerActivity;
import mobi.alriro.suqarequicklite.Blur.BlurActivity;
import mobi.alriro.suqarequicklite.LeakLight.LeakLightActivity;
import mobi.alriro.suqarequicklite.LeakLight.view.LightLeakPanel;
import mobi.alriro.suqarequicklite.Mirror.MirrorActivity;
import mobi.alriro.suqarequicklite.paint.QuickLitePaintActivity;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;
import mobi.alriro.textsticker.newText.AddTextEditAct;
import mobi.alriro.textsticker.newText.view.AddTextView;
import nocrop.photoeditor.squarequick.R;

/**
 * The result editor as the collage editor's save opens it: the picture with its tool grid, each
 * tool started with the current picture, and each tool's result coming back into the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultEditorTest {
    /**
     * JUnit runs the rule around each test. Before it, the rule points AppHelper at the host's
     * application, reopens the click gate, registers the recorder and deletes the cached bitmapKey
     * file; after it, the rule finishes every screen still open.
     */
    @Rule
    public final ResultScreens screens = new ResultScreens();

    /** Taps the tool at position and returns the intent it starts (not followed). */
    private Intent tool(QuickLiteSinglePicActivity editor, int position) {
        ResultScreens.tap((RecyclerView) editor.findViewById(R.id.tool_recycler), position);
        // getNextStartedActivity removes the oldest unread started intent, so each call returns
        // the intent of its own tap as long as no earlier start is left unread.
        Intent started = shadowOf(screens.host.app()).getNextStartedActivity();
        // the tools take one tap per half second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return started;
    }

    @Test
    public void theEditorShowsThePictureAndOpensEachToolWithIt() {
        // A 300-wide picture lets each later check recognise the editor's picture by width alone,
        // in whichever field a tool is handed it.
        Bitmap render = ResultScreens.plain(300, 200, Color.GREEN);
        QuickLiteSinglePicActivity editor = screens.openEditor(render);
        // assertSame requires the very Bitmap object placed in AppHelper.currentBitmap to be the
        // one the image view draws, not a copy of it.
        assertSame(render, ResultScreens.shown((ImageView) editor.findViewById(R.id.square_show_image)));
        RecyclerView tools = editor.findViewById(R.id.tool_recycler);
        // Eleven rows, positions 0 to 10, and each position is tapped exactly once below.
        assertEquals(11, tools.getAdapter().getItemCount());

        // Rows 0 and 1 both start the filter screen, differing only in need_open_adjust; the
        // picture goes over in AppHelper.tempBitmap.
        Intent filter = tool(editor, 0);
        assertEquals(QuickLiteAdjustFilterActivity.class.getName(), filter.getComponent().getClassName());
        assertFalse(filter.getBooleanExtra("need_open_adjust", false));
        assertEquals(300, AppHelper.tempBitmap.getWidth());
        assertTrue(tool(editor, 1).getBooleanExtra("need_open_adjust", false));

        // Rows 2 and 7 both start the text screen, told apart by isSnap; the picture is handed
        // over twice, as AddTextEditAct.sourceBitmap and AddTextView.bgBitmap.
        Intent text = tool(editor, 2);
        assertEquals(AddTextEditAct.class.getName(), text.getComponent().getClassName());
        // With a default of true, this check fails if isSnap is absent, so the extra must be
        // present and false.
        assertFalse(text.getBooleanExtra("isSnap", true));
        assertEquals(300, AddTextEditAct.sourceBitmap.getWidth());
        assertEquals(300, AddTextView.bgBitmap.getWidth());
        assertTrue(tool(editor, 7).getBooleanExtra("isSnap", false));

        // Rows 3 and 8 both start BrushStickerActivity with StartMode true and false respectively,
        // while row 9 starts AddStickerActivity with is_add_diysticker set.
        Intent sticker = tool(editor, 3);
        assertEquals(BrushStickerActivity.class.getName(), sticker.getComponent().getClassName());
        assertTrue(sticker.getBooleanExtra(BrushStickerActivity.StartMode, false));
        // The default of true makes an absent StartMode fail here, so row 8 must send it as false.
        assertFalse(tool(editor, 8).getBooleanExtra(BrushStickerActivity.StartMode, true));
        Intent diy = tool(editor, 9);
        assertEquals(AddStickerActivity.class.getName(), diy.getComponent().getClassName());
        assertTrue(diy.getBooleanExtra("is_add_diysticker", false));

        // The paint, light leak, blur and mirror rows carry no checked extras; their picture is
        // checked afterwards through AppHelper.pendingBitmap and the BitmapLoader cache.
        assertEquals(QuickLitePaintActivity.class.getName(), tool(editor, 4).getComponent().getClassName());
        assertEquals(LeakLightActivity.class.getName(), tool(editor, 5).getComponent().getClassName());
        assertEquals(BlurActivity.class.getName(), tool(editor, 6).getComponent().getClassName());
        assertEquals(MirrorActivity.class.getName(), tool(editor, 10).getComponent().getClassName());
        assertEquals(300, AppHelper.pendingBitmap.getWidth());
        // The rule deletes the cached bitmapKey file before each test, so a 300-wide bitmap here
        // was written by these taps.
        assertEquals(300, BitmapLoader.load(AppHelper.bitmapKey).getWidth());
    }

    @Test
    public void theBlurToolsResultComesBackIntoTheEditor() {
        // Black and white squares 4 pixels wide, so any blur pulls pixels toward grey.
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.checkerboard(200, 200));
        // Unlike tool(), this tap's intent is left for the host, so run(200) brings the blur
        // screen to the front.
        ResultScreens.tap((RecyclerView) editor.findViewById(R.id.tool_recycler), 6);
        BlurActivity blur = (BlurActivity) screens.host.run(200);
        assertNotNull(blur);
        // The window is drawn once before save is pressed; if it has no size yet, draw falls back
        // to a 320 by 470 canvas.
        ResultScreens.draw(blur);
        blur.findViewById(R.id.b_save).performClick();
        // run(300) must end with this same editor in front, which means the blur screen closed
        // itself after its save.
        assertSame(editor, screens.host.run(300));

        Bitmap shown = ResultScreens.shown((ImageView) editor.findViewById(R.id.square_show_image));
        assertEquals(200, shown.getWidth());
        // Pixel (2,2) lies inside the top-left black square, which spans 0 to 3 on both axes. A
        // red value strictly between 40 and 215 shows it was mixed with white neighbours, not left
        // at 0 or 255.
        int corner = shown.getPixel(2, 2);
        assertTrue(Color.red(corner) > 40 && Color.red(corner) < 215);
        // One result in the history enables undo, and with nothing undone yet, redo stays
        // disabled.
        assertTrue(editor.findViewById(R.id.undo_btn).isEnabled());
        assertFalse(editor.findViewById(R.id.redo_btn).isEnabled());
    }

    @Test
    public void theOverlayOpensOnThePictureAndItsResultComesBackIntoTheHistory() {
        // Red on the left half and blue on the right, 160 by 120, so the overlay has an edge to
        // work on.
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.halves(160, 120));
        ResultScreens.tap((RecyclerView) editor.findViewById(R.id.tool_recycler), 5);
        // the host's device has OpenGL ES 2.0, so the overlay's GPUImageView is built
        LeakLightActivity overlay = (LeakLightActivity) screens.host.run(200);
        // The LightLeakPanel is found by type under rl_editor_layout, and row 2 of its item list
        // is picked before apply.
        ResultScreens.tap((RecyclerView) ResultScreens.find(overlay.findViewById(R.id.rl_editor_layout),
                LightLeakPanel.class).findViewById(R.id.itemList), 2);
        // the host's renderer stand-in renders the picture
        overlay.findViewById(R.id.img_apply).performClick();
        assertSame(editor, screens.host.run(300));
        // events.get(0) requires the overlay's addOverlayKey map to be the first EventBus map
        // posted since the rule registered the recorder.
        assertEquals(AppHelper.addOverlayKey, screens.recorder.events.get(0).get("type"));
        assertTrue(editor.findViewById(R.id.undo_btn).isEnabled());
    }

    @Test
    public void paintGetsThePictureAndItsResultComesBackIntoTheHistory() {
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.checkerboard(200, 200));
        ResultScreens.tap((RecyclerView) editor.findViewById(R.id.tool_recycler), 4);
        QuickLitePaintActivity paint = (QuickLitePaintActivity) screens.host.run(200);
        // its mosaic and blur brushes come from the host's renderer stand-in
        PaintToolTest.stroke(paint.findViewById(R.id.paint_view));
        paint.findViewById(R.id.confirm_button).performClick();
        assertSame(editor, screens.host.run(300));
        // As with the overlay, the paint screen's addPaintKey map must be the first map the
        // recorder caught in this test.
        assertEquals(AppHelper.addPaintKey, screens.recorder.events.get(0).get("type"));
        assertTrue(editor.findViewById(R.id.undo_btn).isEnabled());
    }

    @Test
    public void eachToolOfTheRowShowsAWordOnItsShape() {
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.plain(100, 100, Color.GREEN));
        RecyclerView tools = editor.findViewById(R.id.tool_recycler);
        for (int i = 0; i < tools.getAdapter().getItemCount(); i++) {
            // Each row is built with view type 0 and bound by hand, so every icon is checked
            // without a layout pass, including rows off screen.
            RecyclerView.ViewHolder row = tools.getAdapter().createViewHolder(tools, 0);
            tools.getAdapter().bindViewHolder(row, i);
            Bitmap icon = ((android.graphics.drawable.BitmapDrawable) ((ImageView) row.itemView
                    .findViewById(R.id.square_bottom_menu_icon)).getDrawable()).getBitmap();
            // the top edge is the shape's colour; the middle row crosses the word in another one
            int fill = icon.getPixel(icon.getWidth() / 2, 2), word = 0;
            for (int x = 0; x < icon.getWidth(); x++) {
                // A pixel counts as part of the word only when one channel differs from the fill
                // by more than 120. For example, against a fill with red 255, a pixel with red 100
                // differs by 155 and counts.
                if (!ResultScreens.near(icon.getPixel(x, icon.getHeight() / 2), fill, 120)) word++;
            }
            // More than two such pixels must cross the middle row, so one or two stray edge pixels
            // are not enough.
            assertTrue("tool " + i, word > 2);
        }
    }

    @Test
    public void eachToolsEventBringsItsPictureIn() {
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.plain(100, 100, Color.GREEN));
        ImageView image = editor.findViewById(R.id.square_show_image);
        // Seven types, each posted with a bitmap one pixel wider than the last, 110 to 116, so the
        // shown width tells which result the editor took.
        String[] types = {AppHelper.addOverlayKey, AppHelper.addTextStickerKey, AppHelper.addSnapTextKey,
                AppHelper.addStickerKey, AppHelper.addBlurKey, AppHelper.addMirrorKey, AppHelper.addPaintKey};
        for (int i = 0; i < types.length; i++) {
            ResultScreens.toolResult(types[i], ResultScreens.plain(110 + i, 100, Color.BLUE));
            assertEquals(types[i], 110 + i, ResultScreens.shown(image).getWidth());
        }
        // an event of another screen changes nothing
        ResultScreens.toolResult("refresh_text_bit", ResultScreens.plain(50, 50, Color.RED));
        // 116 is the width posted with the last accepted type, addPaintKey; the 50-wide bitmap
        // written under bitmapKey for refresh_text_bit was not shown.
        assertEquals(116, ResultScreens.shown(image).getWidth());
    }

    @Test
    public void theFilterResultComesBackFromTheFilterScreensFile() {
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.plain(100, 100, Color.GREEN));
        // the filter screen writes its result under adjustPicFileName and posts addFilterKey
        BitmapLoader.putBitmap(AppHelper.adjustPicFileName, ResultScreens.plain(120, 90, Color.BLUE));
        // The map is posted by hand rather than through toolResult, because toolResult writes
        // under bitmapKey while this result sits under adjustPicFileName.
        java.util.Map<String, Object> event = new java.util.HashMap<>();
        event.put("type", AppHelper.addFilterKey);
        event.put("value", true);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        // Idling the main looper lets the editor finish handling the posted map before the checks.
        ResultScreens.idle();
        assertEquals(120, ResultScreens.shown((ImageView) editor.findViewById(R.id.square_show_image)).getWidth());
        // the next tool gets the filtered picture
        assertEquals(120, BitmapLoader.load(AppHelper.bitmapKey).getWidth());
    }
}
