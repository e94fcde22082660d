/*
 * Robolectric tests that drive the text-sticker tools the way callers start them, from the typing
 * screen into the sticker editor and out through save, back or font import. setUp resets the
 * static state these classes share (the default EventBus, the font folder, FontManager and
 * TypefaceHolder) so each test starts with only the shipped fonts and no leftover subscribers.
 * Screens are opened through ProgramHost: start launches an activity from an intent, and run hands
 * back the activity the test works with next. Helpers chain as openInput, then openEditor, then
 * addTextB or editInput, so most tests begin from an editor that already holds one sticker.
 */
package mobi.alriro.textsticker.newText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.collage.download.DownloadManager;
import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.textview.TypefaceHolder;
import mobi.alriro.textsticker.newText.view.AddTextColorView;
import mobi.alriro.textsticker.newText.view.AddTextView;
import mobi.alriro.textsticker.newText.view.StickerTextView;
import nocrop.photoeditor.squarequick.ProgramHost;

/**
 * The text and snap tools as the result editor and the DIY collage editor start them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorTest {
    /**
     * The Robolectric application, fetched again in each setUp.
     */
    private Application app;
    /**
     * Created new in each setUp so no activity from an earlier test is still in front.
     */
    private ProgramHost host;
    /**
     * Filled by onEvent only while this test object is registered on the bus, which only the save
     * test does.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();

    /**
     * Receives every Map posted on the default bus and keeps them in arrival order, so a test can
     * check the count and read the keys of each one.
     */
    @Subscribe
    public void onEvent(Map<String, Object> event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With defaultInstance null, EventBus.getDefault() builds a new bus, so subscribers
        // registered in an earlier test, this class included, receive nothing here.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // These are static fields and would otherwise keep what an earlier test left in them.
        DownloadManager.externalDir = null;
        AppHelper.canClick = true;
        // what the application does at startup
        AppHelper.appContext = app;
        AppHelper.init();
        // Fonts imported by earlier tests are deleted, because several tests assert exact font
        // counts (2 + 3 grid cells, 5 fonts). listFiles gives null when the folder can't be
        // listed, and the empty array turns that into no work.
        File[] fontFiles = DownloadManager.getDirectory("/.font/").listFiles();
        for (File f : fontFiles == null ? new File[0] : fontFiles) {
            f.delete();
        }
        // Reloaded only after the folder is emptied, so the list holds just the shipped fonts.
        FontManager.context = app;
        FontManager.reload();
        // Typeface i here is the typeface of FontManager item i; the font test depends on that
        // index match.
        List<Typeface> tfList = new LinkedList<>();
        for (int i = 0; i < FontManager.getInstance().getCount(); i++) {
            tfList.add(FontManager.getInstance().getItem(i).getTypeface(app));
        }
        TypefaceHolder.setTfList(tfList);
        host = new ProgramHost();
    }

    @After
    public void tearDown() {
        // The pre-Android 10 import test sets SDK_INT to 28; putting back 35 here keeps later
        // tests on 35 even when that test fails before its own reset.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** What the result editor does for its text (isSnap false) and snap (isSnap true) tools. */
    private AddTextEditAct openInput(boolean snap) {
        // The picture reaches both screens through static fields, not the intent; the width and
        // height extras match it, which is why the saved result is expected to be 300 by 400.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        AddTextEditAct.sourceBitmap = photo;
        AddTextView.bgBitmap = photo;
        Intent intent = new Intent(app, AddTextEditAct.class);
        intent.putExtra("width", 300);
        intent.putExtra("height", 400);
        // The same false value the DIY collage test passes.
        intent.putExtra("type", false);
        intent.putExtra("isSnap", snap);
        return (AddTextEditAct) host.start(intent);
    }

    /**
     * Types the text, presses OK and returns the editor that run(300) hands back; the new sticker
     * is child 0.
     */
    private AddTextActivity openEditor(String text) {
        AddTextEditAct input = openInput(false);
        ((EditText) input.findViewById(R.id.addtext_edit)).setText(text);
        input.findViewById(R.id.addtext_ok).performClick();
        return (AddTextActivity) host.run(300);
    }

    /** Adds a second text, "B", through the input screen. */
    private StickerTextView addTextB(AddTextActivity editor) {
        // The second text lands at child index 1 because the first one, A, is already at index 0.
        editor.addTextButton.performClick();
        AddTextEditAct input = (AddTextEditAct) host.run(100);
        ((EditText) input.findViewById(R.id.addtext_edit)).setText("B");
        input.findViewById(R.id.addtext_ok).performClick();
        host.run(300);
        return sticker(editor, 1);
    }

    /**
     * Returns child i of the sticker container cast to StickerTextView, so i must be within the
     * child count.
     */
    private StickerTextView sticker(AddTextActivity editor, int i) {
        AddTextView canvas = editor.findViewById(R.id.add_text_view);
        return (StickerTextView) canvas.stickerContainer.getChildAt(i);
    }

    /** Selects text by a tap, then presses the frame's corner whose x is points[corner]. */
    private void pressFrameCorner(AddTextActivity editor, StickerTextView text, int corner) {
        // A DOWN and an UP 500 ms apart at (5, 5) on the text select it. The board is drawn onto
        // an offscreen 1080 by 1920 bitmap before its points array is read. Points holds x, y
        // pairs, so corner must be even: index 0 is the delete corner used below and index 6 the
        // corner the edit-frame test presses. Only a DOWN is sent to the board, with no UP.
        AddTextView canvas = editor.findViewById(R.id.add_text_view);
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        canvas.boardView.draw(new android.graphics.Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        float[] points = canvas.boardView.points;
        canvas.boardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_DOWN, points[corner], points[corner + 1], 0));
    }

    @Test
    public void textToolTurnsTypedTextIntoStickerOverThePicture() {
        // Right after entry, one plain (non-snap) sticker holds the typed text and the edit bar
        // and font grid are already showing.
        AddTextActivity editor = openEditor("Hello");
        AddTextView canvas = editor.findViewById(R.id.add_text_view);
        assertEquals(1, canvas.stickerContainer.getChildCount());
        assertEquals("Hello", sticker(editor, 0).getText().toString());
        assertFalse(sticker(editor, 0).isAddSnap());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_bar).getVisibility());
        assertEquals(View.VISIBLE, editor.fontGrid.getVisibility());
    }

    @Test
    public void snapToolIsOneLineWithEmojiStrip() {
        // In snap mode the snap layout shows and the normal edit layout is gone. The emoji strip
        // has one row per entry of the myemoji array, and tapping row 0 appends that emoji to the
        // line, so "Hi" becomes "Hi" plus one character.
        AddTextEditAct input = openInput(true);
        host.run(100);
        assertEquals(View.VISIBLE, input.findViewById(R.id.snap_rootview).getVisibility());
        assertEquals(View.GONE, input.findViewById(R.id.addtext_edit_root).getVisibility());
        RecyclerView strip = input.findViewById(R.id.myrec);
        assertEquals(app.getResources().getStringArray(R.array.myemoji).length, strip.getAdapter().getItemCount());
        EditText line = input.findViewById(R.id.edit_tag_text);
        line.setText("Hi");
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Hi\u263A", line.getText().toString());

        // Confirming a snap line opens an editor flagged as snap, with its main panel showing.
        input.findViewById(R.id.snap_edit_ok2).performClick();
        AddTextActivity editor = (AddTextActivity) host.run(400);
        assertTrue(editor.isSnap);
        assertEquals("Hi\u263A", sticker(editor, 0).getText().toString());
        assertTrue(sticker(editor, 0).isAddSnap());
        assertEquals(View.VISIBLE, editor.mainPanel.getVisibility());
    }

    @Test
    public void emptyTextAddsNothing() {
        // OK with no text finishes the input screen at once, and after the run no activity is in
        // front, so no editor is opened.
        AddTextEditAct input = openInput(false);
        input.findViewById(R.id.addtext_ok).performClick();
        assertTrue(input.isFinishing());
        host.run(300);
        assertNull(host.front());
    }

    @Test
    public void closeDropsTheTypedTextWhenTheKeyboardGoesDown() {
        AddTextEditAct input = openInput(false);
        host.run(100);
        // The keyboard is simulated through display height: the first layout pass at full height
        // is the baseline, and 800 px less on the next pass reads as the keyboard coming up. The
        // baseline pass must come first, or there is nothing to compare against.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int full = ShadowDisplay.getDefaultDisplay().getHeight();
        ViewTreeObserver layouts = input.getWindow().getDecorView().getViewTreeObserver();
        layouts.dispatchOnGlobalLayout();
        display.setHeight(full - 800);
        layouts.dispatchOnGlobalLayout();
        ((EditText) input.findViewById(R.id.addtext_edit)).setText("Draft");
        input.findViewById(R.id.addtext_close).performClick();
        // the keyboard goes down as the screen closes
        display.setHeight(full);
        layouts.dispatchOnGlobalLayout();
        host.run(300);
        assertNull(host.front());
    }

    @Test
    public void fontsTabListsShippedFontsAndAppliesTheTappedOne() {
        AddTextActivity editor = openEditor("Fonts");
        GridView grid = editor.fontGrid;
        // store cell, import cell, then the shipped fonts of assets/font
        assertEquals(2 + 3, grid.getAdapter().getCount());
        // Index 2 is the first shipped font, after the store and import cells.
        assertEquals("DINPro", editor.fontItems.get(2).fontName);
        // Grid position 3 is the second shipped font: fontItems index 3 and typeface index 3 - 2 =
        // 1. typeFaceIndex keeps the grid position 3, not the typeface index 1.
        grid.performItemClick(null, 3, 3);
        assertSame(TypefaceHolder.getTfList().get(1), sticker(editor, 0).getTypeface());
        assertEquals(3, sticker(editor, 0).typeFaceIndex);
        assertTrue(editor.fontItems.get(3).selected);
    }

    @Test
    public void colourTabSetsColourSetsTexturesBackgroundStrokeAndAlpha() {
        AddTextActivity editor = openEditor("Colour");
        StickerTextView text = sticker(editor, 0);
        AddTextColorView colors = editor.colorView;
        // In the colour view the ids do not follow the tab names: R.id.stroke_tab opens the
        // background tab and R.id.opacity_tab opens the stroke tab.
        editor.findViewById(R.id.color_tab).performClick();
        assertEquals(View.VISIBLE, colors.getVisibility());

        // Main row position 4 gives palette_5 in the colour tab; the slider value is stored as is,
        // 100 giving textAlpha 100.
        clickItem(colors, R.id.main_recycler, 4);
        assertEquals(R.color.palette_5, text.textColor);
        colors.seekBar.setProgress(100);
        assertEquals(100, text.textAlpha);

        // the background tab: colour, then texture
        colors.findViewById(R.id.stroke_tab).performClick();
        clickItem(colors, R.id.main_recycler, 3);
        assertEquals(R.color.palette_3, text.bgColor);
        // A texture from the sub row sets a background bitmap and turns the solid background off.
        clickItem(colors, R.id.sub_recycler, 1);
        assertNotNull(text.bgBitmap);
        assertFalse(text.useSolidBg);

        // the stroke tab
        colors.findViewById(R.id.opacity_tab).performClick();
        // Picking a stroke colour also turns the stroke on.
        clickItem(colors, R.id.main_recycler, 2);
        assertEquals(R.color.palette_2, text.strokeColor);
        assertTrue(text.hasStroke);

        // the first gradient row is a per-character colour set
        colors.findViewById(R.id.color_tab).performClick();
        // The colour set is stored as hex strings in colorRes, one per character, and isSpan marks
        // that mode.
        clickItem(colors, R.id.sub_recycler, 0);
        assertTrue(text.isSpan);
        assertEquals("#FFE0AC", text.colorRes[0]);
    }

    @Test
    public void textAddedAfterStrokeTabGetsNoStrokeAndSliderSetsItsAlpha() {
        // A is left with the stroke tab open; B, added afterwards, still gets no stroke, and the
        // reopened slider acts on B, the newest text.
        AddTextActivity editor = openEditor("A");
        editor.findViewById(R.id.color_tab).performClick();
        editor.colorView.findViewById(R.id.opacity_tab).performClick();
        editor.findViewById(R.id.done_button).performClick();
        StickerTextView b = addTextB(editor);
        assertFalse(b.hasStroke);
        editor.findViewById(R.id.color_tab).performClick();
        editor.colorView.seekBar.setProgress(100);
        assertEquals(100, b.textAlpha);
    }

    @Test
    public void editFrameOpensColourTabWithItsRowsAfterStrokeTab() {
        // Pressing corner 6 of the frame and then the colour tab shows the main row and subtitle
        // again, though the stroke tab was the last one open before done.
        AddTextActivity editor = openEditor("Set");
        AddTextColorView colors = editor.colorView;
        editor.findViewById(R.id.color_tab).performClick();
        clickItem(colors, R.id.sub_recycler, 0);
        colors.findViewById(R.id.opacity_tab).performClick();
        editor.findViewById(R.id.done_button).performClick();
        pressFrameCorner(editor, sticker(editor, 0), 6);
        editor.findViewById(R.id.color_tab).performClick();
        assertEquals(View.VISIBLE, colors.findViewById(R.id.main_recycler).getVisibility());
        assertEquals(View.VISIBLE, colors.findViewById(R.id.subtitle_text).getVisibility());
    }

    private void clickItem(View parent, int recyclerId, int position) {
        // Each pass lays the list out at a fixed 1080 by 200 so it creates holders.
        // scrollToPosition only takes effect on the next layout, so the second measure and layout
        // are needed before the holder at position can be found. If the holder is still null, the
        // click throws and the test fails. run(50) then lets posted work finish.
        RecyclerView list = parent.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.run(50);
    }

    @Test
    public void adjustTabSetsAlignmentCaseSpacingAndShadow() {
        // Right alignment keeps vertical centring. Case button 2 makes "MAKE IT BIG"; case button
        // 3 turns that into "Make It Big " with a trailing space.
        AddTextActivity editor = openEditor("make it big");
        StickerTextView text = sticker(editor, 0);
        editor.findViewById(R.id.adjust_tab).performClick();
        assertEquals(View.VISIBLE, editor.adjustView.getVisibility());

        editor.adjustView.findViewById(R.id.alignment_rb_right).performClick();
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, text.gravity);
        editor.adjustView.caseButton2.performClick();
        assertEquals("MAKE IT BIG", text.getText().toString());
        editor.adjustView.caseButton3.performClick();
        assertEquals("Make It Big ", text.getText().toString());
        ((SeekBar) editor.adjustView.spaceHBar.findViewById(R.id.opacitySeek)).setProgress(40);
        assertEquals(40f, text.letterSpacing, 0f);
        assertEquals(0.1f, text.getLetterSpacing(), 0.0001f);
        ((SeekBar) editor.adjustView.shadowSizeBar.findViewById(R.id.opacitySeek)).setProgress(30);
        assertEquals(30f, text.shadowRadius, 0f);
    }

    @Test
    public void addAnotherTextGoesThroughTheInputScreen() {
        AddTextActivity editor = openEditor("First");
        // Done brings back the main panel, where the add button is.
        editor.findViewById(R.id.done_button).performClick();
        assertEquals(View.VISIBLE, editor.mainPanel.getVisibility());
        editor.addTextButton.performClick();
        AddTextEditAct input = (AddTextEditAct) host.run(100);
        // The position extra is 1, the index the new text will take after the one already there;
        // -1 would mean the extra is absent.
        assertEquals(1, input.getIntent().getIntExtra(AddTextEditAct.EXTRA_POSITION, -1));
        ((EditText) input.findViewById(R.id.addtext_edit)).setText("Second");
        input.findViewById(R.id.addtext_ok).performClick();
        // The input screen returns to the same editor instance rather than a new one.
        assertSame(editor, host.run(300));
        AddTextView canvas = editor.findViewById(R.id.add_text_view);
        assertEquals(2, canvas.stickerContainer.getChildCount());
        assertEquals("Second", sticker(editor, 1).getText().toString());
    }

    @Test
    public void doubleTapOnTextOpensItForEditing() {
        AddTextActivity editor = openEditor("Old");
        StickerTextView text = sticker(editor, 0);
        // Two DOWNs 50 ms apart on the text count as a double tap and open the input screen
        // already filled with its text.
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AddTextEditAct input = (AddTextEditAct) host.run(100);
        assertEquals("Old", ((EditText) input.findViewById(R.id.addtext_edit)).getText().toString());
        ((EditText) input.findViewById(R.id.addtext_edit)).setText("New");
        input.findViewById(R.id.addtext_ok).performClick();
        // After OK the sticker is changed in place: same object, still one child.
        assertSame(editor, host.run(400));
        AddTextView canvas = editor.findViewById(R.id.add_text_view);
        assertEquals(1, canvas.stickerContainer.getChildCount());
        assertEquals("New", text.getText().toString());
    }

    @Test
    public void saveStoresThePictureWithTextAndTellsTheCaller() {
        AddTextActivity editor = openEditor("Saved");
        // Registered before the click so the event posted during save lands in events.
        EventBus.getDefault().register(this);
        editor.findViewById(R.id.save_button).performClick();
        // The saved picture is read back through AppHelper.bitmapKey, and its size is that of the
        // source picture, 300 by 400. The one event carries addTextStickerKey as its type plus the
        // sticker view itself, and the editor finishes.
        Bitmap result = BitmapLoader.load(AppHelper.bitmapKey);
        assertNotNull(result);
        assertEquals(300, result.getWidth());
        assertEquals(400, result.getHeight());
        assertEquals(1, events.size());
        assertEquals(AppHelper.addTextStickerKey, events.get(0).get("type"));
        assertSame(sticker(editor, 0), events.get(0).get("text_sticker_view"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backButtonAsksFirst() {
        AddTextActivity editor = openEditor("Keep?");
        // Back only opens a confirm dialog; the editor finishes only after its OK is pressed.
        editor.findViewById(R.id.back_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());
        dialog.findViewById(R.id.confirm_dialog_ok).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void diyCollageTextItemIsEditedOnTheCanvas() {
        // The DIY collage path starts the editor directly, with no input screen and no isSnap
        // extra, then sends its text as an "edit_text" map on the bus with the item under
        // "text_sticker". The same object ends up as child 0 and as the selected sticker.
        Bitmap collage = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        AddTextEditAct.sourceBitmap = collage;
        AddTextView.bgBitmap = collage;
        Intent intent = new Intent(app, AddTextActivity.class);
        intent.putExtra("width", 200);
        intent.putExtra("height", 200);
        intent.putExtra("type", false);
        AddTextActivity editor = (AddTextActivity) host.start(intent);
        StickerTextView item = new StickerTextView(app, 0, 200, 200);
        item.setNormalText("From collage");
        Map<String, Object> map = new HashMap<>();
        map.put("type", "edit_text");
        map.put("text_sticker", item);
        EventBus.getDefault().post(map);
        host.run(100);
        AddTextView canvas = editor.findViewById(R.id.add_text_view);
        assertSame(item, canvas.stickerContainer.getChildAt(0));
        assertSame(item, canvas.getCurrentSelSticker());
    }

    @Test
    public void importOnAndroid10UsesTheDocumentPickerAndCopiesIntoFontFolder() throws Exception {
        AddTextActivity editor = openEditor("Import");
        // Grid position 1 is the import cell.
        int before = editor.fontItems.size();
        editor.fontGrid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        Intent picker = started.intent;
        // On SDK 35 the import cell asks the document picker for "font/ttf" with request code 236.
        assertEquals(236, started.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("font/ttf", picker.getType());

        // Copying the asset font gives the picker result a real font file to import.
        File picked = copyAssetFont(new File(app.getCacheDir(), "Picked.ttf"));
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The file is stored in the font folder as Font.ttf, not under the picked name, and both
        // the list and the grid grow by one.
        assertTrue(new File(DownloadManager.getDirectory("/.font/"), "Font.ttf").exists());
        assertEquals(before + 1, editor.fontItems.size());
        assertEquals(before + 1, editor.fontGrid.getAdapter().getCount());
    }

    @Test
    public void importBeforeAndroid10BrowsesStorageForFontFiles() throws Exception {
        // The folder holds one font and one non-font file, so the browser's filtering can be
        // checked.
        File folder = new File(Environment.getExternalStorageDirectory(), "MyFonts");
        folder.mkdirs();
        copyAssetFont(new File(folder, "Pick.ttf"));
        new File(folder, "notes.txt").createNewFile();

        // SDK_INT is 28 only while the editor is created; it is back to 35 when the import cell is
        // clicked, yet the file browser still opens, so the choice is fixed when the editor
        // starts.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        AddTextActivity editor = openEditor("Import");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        int before = editor.fontItems.size();
        editor.fontGrid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult forResult = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(236, forResult.requestCode);
        Intent started = forResult.intent;
        // The browser started for result is the activity run hands back.
        AddFontPathActvity browser = (AddFontPathActvity) host.run(600);
        assertEquals(AddFontPathActvity.class.getName(), started.getComponent().getClassName());

        // The browser opens MyFonts, and only Pick.ttf shows as a file row there; notes.txt does
        // not.
        clickFile(browser, "MyFonts");
        host.run(600);
        clickFile(browser, "Pick.ttf");
        assertNull(findFile(browser, "notes.txt"));
        // Confirming copies the font into the font folder under its own name, finishes the browser
        // with RESULT_OK and a num extra of 1 for the one file picked.
        browser.findViewById(R.id.setting_yes).performClick();
        host.run(1200);
        assertTrue(browser.isFinishing());
        assertTrue(new File(DownloadManager.getDirectory("/.font/"), "Pick.ttf").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(1, shadowOf(browser).getResultIntent().getIntExtra("num", 0));
        // the host handed the result back to the editor
        assertEquals(before + 1, editor.fontItems.size());
        assertEquals("Pick", editor.fontItems.get(editor.fontItems.size() - 1).fontName);
    }

    @Test
    public void textsLeftAfterADeletionStillOpenForEditing() {
        AddTextActivity editor = openEditor("A");
        editor.findViewById(R.id.done_button).performClick();
        addTextB(editor);
        editor.findViewById(R.id.done_button).performClick();
        AddTextView canvas = editor.findViewById(R.id.add_text_view);
        // Kept before the delete, because B moves to index 0 once A is gone.
        StickerTextView b = sticker(editor, 1);
        // select A and tap the delete corner of its frame
        pressFrameCorner(editor, sticker(editor, 0), 0);
        assertEquals(1, canvas.stickerContainer.getChildCount());
        assertSame(b, sticker(editor, 0));
        // B is edited in place, not added again
        host.run(300);
        editInput(editor, b, "B2");
        assertEquals(1, canvas.stickerContainer.getChildCount());
        assertEquals("B2", b.getText().toString());
    }

    @Test
    public void clearingATextInTheInputScreenDeletesIt() {
        AddTextActivity editor = openEditor("A");
        editor.findViewById(R.id.done_button).performClick();
        StickerTextView b = addTextB(editor);
        // Clearing A's text in the input screen removes it from both the container and the sticker
        // list; B can still be edited in place afterwards.
        editInput(editor, sticker(editor, 0), "");
        AddTextView canvas = editor.findViewById(R.id.add_text_view);
        assertEquals(1, canvas.stickerContainer.getChildCount());
        assertEquals(1, canvas.getStickerLists().size());
        editInput(editor, b, "B2");
        assertEquals(1, canvas.stickerContainer.getChildCount());
        assertEquals("B2", b.getText().toString());
    }

    private void editInput(AddTextActivity editor, StickerTextView text, String newText) {
        // Same double tap as the editing test, then OK with the new text. The editor that comes
        // back must be the same instance.
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AddTextEditAct input = (AddTextEditAct) host.run(100);
        ((EditText) input.findViewById(R.id.addtext_edit)).setText(newText);
        input.findViewById(R.id.addtext_ok).performClick();
        assertSame(editor, host.run(400));
    }

    @Test
    public void snapLineTakesNoMoreEmojiPast28Characters() {
        AddTextEditAct input = openInput(true);
        host.run(100);
        EditText line = input.findViewById(R.id.edit_tag_text);
        // This text has 29 characters, so the emoji tap leaves it unchanged.
        line.setText("abcdefghijklmnopqrstuvwxyz123");
        RecyclerView strip = input.findViewById(R.id.myrec);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("abcdefghijklmnopqrstuvwxyz123", line.getText().toString());
    }

    @Test
    public void fontListIsShippedFontsThenFontFilesOfTheFontFolder() throws Exception {
        // Zed.TTF is written before Alpha.otf, and a .temp file is added next to them.
        File dir = DownloadManager.getDirectory("/.font/");
        copyAssetFont(new File(dir, "Zed.TTF"));
        copyAssetFont(new File(dir, "Alpha.otf"));
        new File(dir, "Alpha.otf.temp").createNewFile();
        FontManager.reload();
        FontManager fonts = FontManager.getInstance();
        // 3 shipped plus 2 folder fonts: the .temp file is skipped, and the upper-case .TTF
        // extension is accepted. Shipped fonts come first with asset paths, then folder fonts in
        // name order (Alpha before Zed), not the order they were written. Reload also refreshes
        // TypefaceHolder, which setUp filled with 3.
        assertEquals(5, fonts.getCount());
        assertEquals("font/DINPro.otf", fonts.getItem(0).getPath());
        assertTrue(fonts.getItem(3).getPath().endsWith("/.font/Alpha.otf"));
        assertTrue(fonts.getItem(4).getPath().endsWith("/.font/Zed.TTF"));
        assertEquals(5, TypefaceHolder.getTfList().size());
    }

    private File copyAssetFont(File target) throws Exception {
        // Copies the shipped DejaVuSerif asset so the target holds real font data that a Typeface
        // can load. The loop writes each chunk of up to 8192 bytes and stops when read returns 0
        // or less. The target is returned so callers can use it inline.
        try (InputStream in = app.getAssets().open("font/DejaVuSerif.ttf");
             FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return target;
    }

    private RecyclerView.ViewHolder findFile(AddFontPathActvity browser, String name) {
        // Laid out at a full 1080 by 1920 so holders exist for the rows on screen; rows beyond
        // that have no holder and are skipped. A row matches only when its path text equals name
        // and its file view is visible; otherwise the result is null.
        RecyclerView list = browser.findViewById(R.id.file_selector_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && name.contentEquals(((android.widget.TextView) holder.itemView.findViewById(R.id.file_path)).getText())
                    && holder.itemView.findViewById(R.id.file).getVisibility() == View.VISIBLE) {
                return holder;
            }
        }
        return null;
    }

    private void clickFile(AddFontPathActvity browser, String name) {
        // A name with no matching row throws here, which fails the test.
        findFile(browser, name).itemView.performClick();
    }
}
