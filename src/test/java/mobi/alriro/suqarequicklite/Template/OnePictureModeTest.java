/*
 * Robolectric tests of the template editor opened with one 640x480 picture, which it shows as a
 * single sticker over a blurred copy of itself. The `editor` field is set by `openPhoto`, and
 * `photo`, `bitmap`, `shown`, `ratio`, `ratioList`, `barItemShown` and `quarters` all read it, so
 * each test that uses them calls `openPhoto` first. The tests cover the blurred background, the
 * square start, ratio changes with the quick fit/fill buttons, the Original ratio where rotate,
 * mirror and flip change the bitmap itself, border and pattern, crop, sharing without a picture,
 * and back.
 */
package mobi.alriro.suqarequicklite.Template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import app.banner.ui.BgScreens;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.sticker2.StickerItem;
import mobi.alriro.common.view.ShadowBitmapSticker;
import mobi.alriro.common.widget.ratio.RatioBarView;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;
import mobi.alriro.suqarequicklite.ResultScreens;
import nocrop.photoeditor.squarequick.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** One picture (IMG_1.jpg, 640x480, a checker) tapped in the gallery's one-picture mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OnePictureModeTest extends TemplateScreenBase {
    /**
     * Set by `openPhoto`; null until then.
     */
    private QuickLiteTemplateActivity editor;

    private QuickLiteTemplateActivity openPhoto() {
        editor = openOne(AppHelper.isOnePicKey, 2);
        // The single sticker is added after the screen opens, hence the wait before layout.
        waitFor(() -> editor.collageView.getSurfaceView().getDiyStickers().size() == 1, 5000);
        layout(editor);
        return editor;
    }

    private StickerItem photo() {
        return editor.collageView.getSurfaceView().getDiyStickers().get(0);
    }

    private Bitmap bitmap() {
        // The sticker is cast to `ShadowBitmapSticker` to reach the bitmap it draws.
        return ((ShadowBitmapSticker) photo().getSticker()).getBitmap();
    }

    /** The photo's bounds on the canvas. */
    private RectF shown() {
        // Mapping the bitmap-sized rect through the display matrix gives the photo's bounds. For
        // example, a 0.5 scale maps 640x480 to 320x240 at the translated spot.
        RectF r = new RectF(0, 0, bitmap().getWidth(), bitmap().getHeight());
        photo().getDisplayMatrix().mapRect(r);
        return r;
    }

    @Test
    public void aShareWithoutItsPictureClosesTheEditor() {
        // A send intent with an image type but no picture attached.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").setClass(host.app(), QuickLiteTemplateActivity.class);
        // only created: Android starts no screen that finished in onCreate
        assertTrue(Robolectric.buildActivity(QuickLiteTemplateActivity.class, share).create().get().isFinishing());
    }

    @Test
    public void thePhotoStandsOnItselfBlurredAsTheBackground() {
        openPhoto();
        assertEquals(640, bitmap().getWidth());
        assertEquals(480, bitmap().getHeight());
        waitFor(() -> editor.collageView.getBgImageView().getDrawable() instanceof BitmapDrawable, 5000);
        Bitmap bg = ((BitmapDrawable) editor.collageView.getBgImageView().getDrawable()).getBitmap();
        // The background is less than a quarter as rough as the photo, which shows it is blurred.
        assertTrue(roughness(bg) * 4 < roughness(bitmap()));
        // The background's centre colour stays within 60 of the photo's centre pixel (320, 240),
        // so it is the same picture.
        assertTrue(near(bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2), bitmap().getPixel(320, 240), 60));
    }

    /** Taps the ratio bar's row at this index. */
    private void ratio(int index) {
        ResultScreens.tap(ratioList(), index);
        // Laying out after the tap lets measured sizes and the sticker matrix follow the new
        // ratio.
        layout(editor);
    }

    private RecyclerView ratioList() {
        return find(editor.findViewById(R.id.effect_layout), RatioBarView.class).findViewById(R.id.recycler_view);
    }

    private boolean barItemShown(int label) {
        View row = barRow(editor, editor.getString(label));
        // A row that has collapsed has zero width or height.
        return row.getWidth() > 0 && row.getHeight() > 0;
    }

    @Test
    public void theEditorStartsOnTheSquareWithOneToOneMarkedAndThePhotoWholeAndCentred() {
        openPhoto();
        int w = editor.collageView.getMeasuredWidth(), h = editor.collageView.getMeasuredHeight();
        // The canvas starts square, within 1 px.
        assertEquals(w, h, 1);
        barItem(editor, editor.getString(R.string.shadow_alt));
        // The adapter's private `selectedIndex` is read by reflection; index 1 is the 1:1 row.
        assertEquals(1, (int) ReflectionHelpers.getField(ratioList().getAdapter(), "selectedIndex"));
        RectF r = shown();
        // The photo fits inside the canvas width and fills more than 95% of it.
        assertTrue(r.toString(), r.left >= 0 && r.right <= w && r.width() > w * 0.95f);
        // The photo keeps its own 4:3 shape.
        assertEquals(640f / 480f, r.width() / r.height(), 0.01f);
        assertEquals(w / 2f, r.centerX(), 1);
        assertEquals(h / 2f, r.centerY(), 1);
        // save hands the square picture to the result editor
        press(editor.getWindow().getDecorView(), R.id.save_image);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(QuickLiteSinglePicActivity.class.getName(), started.getComponent().getClassName());
        // The saved picture handed on is square like the canvas.
        assertEquals(AppHelper.currentBitmap.getWidth(), AppHelper.currentBitmap.getHeight());
    }

    @Test
    public void borderAndPatternWorkAtEveryRatioButOriginalWhereTheyCollapse() {
        openPhoto();
        // The pattern works at the starting square ratio first.
        patternTileBecomesTheBackground(2);
        // The pattern bar's save button closes it before the ratio bar is used.
        editor.patternView.findViewById(R.id.saveButton).performClick();
        idle(400);

        barItem(editor, editor.getString(R.string.shadow_alt));
        ratio(2);
        assertTrue(barItemShown(R.string.shadow_soft) && barItemShown(R.string.border_off));

        ratio(0);
        // At Original (row 0) both the border and the pattern items collapse.
        assertFalse(barItemShown(R.string.shadow_soft) || barItemShown(R.string.border_off));
        ratio(1);
        // Going back to 1:1 brings both items back, and the pattern works again.
        assertTrue(barItemShown(R.string.shadow_soft) && barItemShown(R.string.border_off));
        patternTileBecomesTheBackground(3);
    }

    /** Pattern opens the pattern bar and a tile of the foto group becomes the background. */
    private void patternTileBecomesTheBackground(int tile) {
        // The old background bitmap is kept so identity can show that a new one was set.
        Bitmap before = editor.collageView.bgBitmap;
        // The item labelled `border_off` opens the pattern bar.
        barItem(editor, editor.getString(R.string.border_off));
        host.run(400);
        assertTrue(editor.patternView.isShown());
        // Tile group 1 is the foto group named in the doc comment.
        BgScreens.tap(ToolsFromEditorTest.patternTiles(1), tile);
        host.run(300);
        assertNotSame(before, editor.collageView.bgBitmap);
    }

    @Test
    public void originalGivesTheCanvasThePhotosShapeWhereRotateMirrorAndFlipTurnThePhoto() {
        openPhoto();
        barItem(editor, editor.getString(R.string.shadow_alt));
        ratio(0);
        int w = editor.collageView.getMeasuredWidth(), h = editor.collageView.getMeasuredHeight();
        // At Original the canvas takes the photo's 640:480 shape.
        assertEquals(640f / 480f, w / (float) h, 0.01f);
        RectF r = shown();
        // The photo fills the canvas edge to edge, within 1 px.
        assertTrue(r.toString(), Math.abs(r.left) <= 1 && Math.abs(r.top) <= 1 && Math.abs(r.right - w) <= 1 && Math.abs(r.bottom - h) <= 1);
        // A pixel near the photo's top-right corner is recorded as a marker.
        int topRight = bitmap().getPixel(637, 2);
        barItem(editor, editor.getString(R.string.full_b));
        // Mirror moves the marker colour to the top-left pixel (2, 2), within 24 per channel.
        assertTrue(near(topRight, bitmap().getPixel(2, 2), 24));
        barItem(editor, editor.getString(R.string.full_c));
        // Flip then moves it to the bottom-left pixel (2, 477).
        assertTrue(near(topRight, bitmap().getPixel(2, 477), 24));
        barItem(editor, editor.getString(R.string.full_off));
        // At Original the rotate item turns the bitmap itself, so 640x480 becomes 480x640.
        assertEquals(480, bitmap().getWidth());
        assertEquals(640, bitmap().getHeight());
    }

    @Test
    public void aRatioReshapesTheCanvasAndTheQuickButtonsFitOrFillThePhoto() {
        openPhoto();
        barItem(editor, editor.getString(R.string.shadow_alt));
        // Row 9 of the ratio list gives a 16:9 canvas, and the quick buttons appear for it.
        ratio(9);
        assertEquals(16f / 9f, ScreenScale.maxShowWidth / ScreenScale.maxShowHeight, 0.01f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.quick_button_layout).getVisibility());
        int w = editor.collageView.getMeasuredWidth(), h = editor.collageView.getMeasuredHeight();

        press(editor.getWindow().getDecorView(), R.id.quick_fill);
        RectF r = shown();
        // Fill covers the whole canvas, within 1 px on each side.
        assertTrue(r.left <= 1 && r.top <= 1 && r.right >= w - 1 && r.bottom >= h - 1);
        press(editor.getWindow().getDecorView(), R.id.quick_center);
        r = shown();
        // Center fits the photo to the canvas height and centres it horizontally.
        assertEquals(h, r.height(), 1);
        assertEquals(w / 2f, r.centerX(), 1);
        press(editor.getWindow().getDecorView(), R.id.quick_left);
        // Left then puts the photo's left edge at the canvas's left edge.
        assertEquals(0, shown().left, 1);
        press(editor.getWindow().getDecorView(), R.id.quick_right);
        // Right puts its right edge at the canvas's right edge.
        assertEquals(w, shown().right, 1);
    }

    /** The saved picture's colours amid the photo's top-left, top-right and bottom-left quarters. */
    private int[] quarters() {
        Bitmap out = editor.collageView.getResultBitmap();
        RectF r = shown();
        // The scale `s` converts view pixels to result pixels. A view 1080 wide with a 2160-wide
        // result gives `s = 2`.
        float s = out.getWidth() / (float) editor.collageView.getWidth();
        // Sampling at a quarter of the photo's width and height in from its edges keeps the
        // samples inside the photo and clear of its borders.
        int left = (int) ((r.left + r.width() / 4) * s), right = (int) ((r.right - r.width() / 4) * s);
        int top = (int) ((r.top + r.height() / 4) * s), bottom = (int) ((r.bottom - r.height() / 4) * s);
        return new int[]{out.getPixel(left, top), out.getPixel(right, top), out.getPixel(left, bottom)};
    }

    @Test
    public void mirrorAndFlipTurnThePhotoAtARatioToo() {
        openPhoto();
        // at 1:1 the test picture grows red to the right and green downwards
        int[] q = quarters();
        assertTrue(Color.red(q[0]) < Color.red(q[1]) && Color.green(q[0]) < Color.green(q[2]));
        barItem(editor, editor.getString(R.string.full_b));
        q = quarters();
        // After mirror the red order reverses while green still grows downwards.
        assertTrue(Color.red(q[0]) > Color.red(q[1]) && Color.green(q[0]) < Color.green(q[2]));
        barItem(editor, editor.getString(R.string.full_c));
        q = quarters();
        // After flip as well, green reverses too.
        assertTrue(Color.red(q[0]) > Color.red(q[1]) && Color.green(q[0]) > Color.green(q[2]));
    }

    @Test
    public void borderCyclesTheFrameStylesOfThePhoto() {
        openPhoto();
        Bitmap plain = editor.collageView.getResultBitmap();
        barItem(editor, editor.getString(R.string.shadow_soft));
        Bitmap styled = editor.collageView.getResultBitmap();
        // The first press of border adds a frame style that changes the render.
        assertFalse(plain.sameAs(styled));
        barItem(editor, editor.getString(R.string.shadow_soft));
        // A second press moves to another style, so the render changes again.
        assertFalse(styled.sameAs(editor.collageView.getResultBitmap()));
    }

    @Test
    public void cropGoesToTheOnePictureCropAndTheCutComesBack() {
        openPhoto();
        barItem(editor, editor.getString(R.string.full_a));
        // In one-picture mode, crop asks `CropForOnepicActivity` with request code 114.
        IntentForResult request = requested(editor, 114);
        assertEquals(CropForOnepicActivity.class.getName(), request.intent.getComponent().getClassName());
        // The extra defaults to true here, so the assert passes only when the extra is present and
        // false.
        assertFalse(request.intent.getBooleanExtra("isShapeCrop", true));
        Activity crop = host.run(300);
        ((ViewGroup) crop.findViewById(R.id.crop_options)).getChildAt(1).performClick();
        // Option 1 is chosen before confirming; the square bitmap below shows that it cuts a
        // square.
        crop.findViewById(R.id.crop_ok).performClick();
        host.run(300);
        assertEquals(bitmap().getWidth(), bitmap().getHeight());
    }

    @Test
    public void backGoesToTheGalleryToPickOnePictureAgain() {
        openPhoto();
        back(editor);
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(102, gallery.getIntExtra("start_activity_key", 0));
        // One-picture mode sends the gallery back with a limit of one picture and keeps its flag
        // set.
        assertEquals(1, gallery.getIntExtra("max_select_pic_key", 0));
        assertTrue(gallery.getBooleanExtra(AppHelper.isOnePicKey, false));
        assertTrue(editor.isFinishing());
    }
}
