/*
 * Checks the editor's history of tool results through undo, redo and back, with each test opening
 * the editor on a plain picture and feeding results through ResultScreens.toolResult. Each step
 * has its own width, 100, 120, 140 or 160, so the shown width identifies the step, and the latest
 * toast names the tool that was undone or redone. Back is sent as a key press, and its confirm
 * dialog is answered through the dialog's own buttons.
 */
package mobi.alriro.suqarequicklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;
import nocrop.photoeditor.squarequick.R;

/**
 * Undo and redo over the tools' results (the history kept as files on disk), and back, which asks
 * before leaving once there is history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultHistoryTest {
    @Rule
    public final ResultScreens screens = new ResultScreens();

    /**
     * ResultScreens.shown returns null when the view holds no BitmapDrawable, so this throws
     * rather than returning a width in that case.
     */
    private static int shownWidth(QuickLiteSinglePicActivity editor) {
        return ResultScreens.shown((ImageView) editor.findViewById(R.id.square_show_image)).getWidth();
    }

    @Test
    public void undoAndRedoStepThroughTheToolsResults() {
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.plain(100, 80, Color.GREEN));
        // A freshly opened editor has no history, so undo starts disabled.
        assertFalse(editor.findViewById(R.id.undo_btn).isEnabled());
        ResultScreens.toolResult(AppHelper.addBlurKey, ResultScreens.plain(120, 80, Color.BLUE));
        ResultScreens.toolResult(AppHelper.addMirrorKey, ResultScreens.plain(140, 80, Color.RED));

        // Undoing the mirror step returns to the blur result, 120 wide, and also writes it under
        // bitmapKey, so the next tool starts from the restored picture.
        editor.findViewById(R.id.undo_btn).performClick();
        assertEquals(120, shownWidth(editor));
        assertEquals("Undo Mirror", ShadowToast.getTextOfLatestToast());
        assertEquals(120, BitmapLoader.load(AppHelper.bitmapKey).getWidth());
        editor.findViewById(R.id.undo_btn).performClick();
        // A second undo reaches the opening picture, 100 wide, leaving nothing to undo and two
        // steps to redo.
        assertEquals(100, shownWidth(editor));
        assertFalse(editor.findViewById(R.id.undo_btn).isEnabled());
        assertTrue(editor.findViewById(R.id.redo_btn).isEnabled());

        editor.findViewById(R.id.redo_btn).performClick();
        assertEquals(120, shownWidth(editor));
        assertEquals("Redo Blur", ShadowToast.getTextOfLatestToast());
        // a new result after an undo drops the redo step
        ResultScreens.toolResult(AppHelper.addPaintKey, ResultScreens.plain(160, 80, Color.RED));
        assertFalse(editor.findViewById(R.id.redo_btn).isEnabled());
        editor.findViewById(R.id.undo_btn).performClick();
        // Undo now goes from the paint step, 160 wide, back to the blur step, 120 wide; the mirror
        // step that was undone earlier is no longer reachable.
        assertEquals(120, shownWidth(editor));
    }

    @Test
    public void backAsksBeforeLeavingWhenThereIsHistory() {
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.plain(100, 80, Color.GREEN));
        ResultScreens.toolResult(AppHelper.addBlurKey, ResultScreens.plain(120, 80, Color.BLUE));
        // With one tool result in the history, back asks through a dialog instead of finishing.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());
        // Cancel closes the dialog and keeps the editor open.
        dialog.findViewById(R.id.confirm_dialog_cancel).performClick();
        assertFalse(editor.isFinishing());
        // back_mask also asks before leaving: it raises a new dialog, and clicking that dialog's
        // OK finishes the editor.
        editor.findViewById(R.id.back_mask).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backWithoutHistoryLeavesAtOnce() {
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.plain(100, 80, Color.GREEN));
        // With no tool result, the same back key finishes the editor at once, without a dialog.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
    }
}
