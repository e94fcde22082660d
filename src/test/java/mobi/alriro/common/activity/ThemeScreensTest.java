package mobi.alriro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import base.lib.common.core.bitmap.BitmapLoader;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.common.view.ShadowBitmapSticker;
import mobi.alriro.common.view.theme.ThemeDiyView;
import mobi.alriro.common.view.theme.ThemeTouchBean;
import mobi.alriro.common.widget.choosetheme.ChooseThemeManger;
import mobi.alriro.common.widget.choosetheme.ThemeBean;
import mobi.alriro.module_gpuimage.activity.QuickLiteAdjustFilterActivity;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.suqarequicklite.Multi.MultiScreenBase;
import mobi.alriro.suqarequicklite.share.QuickLiteShareDialogActivity;
import mobi.alriro.textsticker.newText.AddTextEditAct;
import nocrop.photoeditor.squarequick.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The theme chooser started with a plain intent (nothing in the program starts it), and the theme
 * editor opened from it by a tap. Theme 0 is the one-slot template "love_1" (id 102, kept in the
 * app), theme 4 the DIY theme "halloween1" (id 20, background and one sticker in its cache folder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThemeScreensTest extends MultiScreenBase {

    @Before
    public void aPhotoPickerAndACachedTheme() throws Exception {
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.gallery3d";
        picker.activityInfo.name = "Picker";
        shadowOf(host.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK).setType("image/*"), picker);
        // Writes a blue background and a red sticker for theme id 20. The DIY tests check that the
        // export shows this blue.
        png(new File(DownloadManager.getDirectory("/.theme/20"), "bg/halloween1.png"), Color.BLUE);
        png(new File(DownloadManager.getDirectory("/.theme/20"), "sticker/1.png"), Color.RED);
    }

    /** The screens close as the user leaves them (the editor clears the theme's slots then). */
    @After
    public void closeTheScreens() {
        // getNextStartedActivity removes one queued intent per call and returns null once the
        // queue is empty, so the empty loop body just drains the queue.
        while (shadowOf(host.app()).getNextStartedActivity() != null) {
            // screens started but not opened stay closed
        }
        // Each front screen is finished and then followed, so the host moves on to the screen
        // behind it, until none is left.
        while (host.front() != null) {
            host.front().finish();
            host.follow();
        }
    }

    private static void png(File file, int colour) throws Exception {
        // Creates the bg or sticker subfolder inside the theme folder first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Encodes a 2×2 bitmap filled with one colour. PNG is lossless, so the quality
            // argument has no effect.
            Bitmap.createBitmap(new int[]{colour, colour, colour, colour}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private ChooseThemeActivity chooser() {
        ChooseThemeActivity chooser = (ChooseThemeActivity) host.start(new Intent(host.app(), ChooseThemeActivity.class));
        layout(chooser);
        return chooser;
    }

    /** A premium user's chooser, theme tapped, the editor it starts. */
    private ThemediyActivity editor(int theme) {
        // Premium removes the ad lock, so the tap opens the editor directly. The non-premium test
        // shows that the same tap then starts nothing.
        AppHelper.isPremium = true;
        tap((RecyclerView) chooser().findViewById(R.id.myrec), theme);
        // Moves the host onto the activity the tap started.
        host.follow();
        ThemediyActivity editor = (ThemediyActivity) host.front();
        layout(editor);
        return editor;
    }

    private static ThemeDiyView canvas(Activity editor) {
        return editor.findViewById(R.id.collage_operation);
    }

    /** A finger tap at (x, y) of the theme canvas. */
    private void touch(ThemediyActivity editor, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart count as a tap. The 400 ms idle lets the
        // canvas react before the next step.
        canvas(editor).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas(editor).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    /** The screen the editor started for a result with this request code (others skipped). */
    private IntentForResult requested(Activity editor, int requestCode) {
        // Polls for up to 5000 ms. A pending for-result start with a different request code is
        // removed, so the next one can be examined. The wait ends when the head of the queue has
        // the wanted code, which is then taken off and returned.
        waitFor(() -> {
            IntentForResult next = shadowOf(editor).peekNextStartedActivityForResult();
            if (next != null && next.requestCode != requestCode) shadowOf(editor).getNextStartedActivityForResult();
            return next != null && next.requestCode == requestCode;
        }, 5000);
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    /** The photo picker the editor asks for (request 1), answered with the picture. */
    private void pick(ThemediyActivity editor, File picture) {
        IntentForResult pick = requested(editor, 1);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the picker with RESULT_OK and the picture's uri as data, the way a gallery
        // returns its choice.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uriOf(picture)));
    }

    /** Theme 0's slot, filled by a tap on its add sign and a picked photo. */
    private ThemeTouchBean filledSlot(ThemediyActivity editor) {
        // Theme 0 has one slot, so index 0 is that slot. Tapping the centre of its outer bounds
        // hits the add sign, which asks for a photo.
        ThemeTouchBean slot = canvas(editor).getTouchview().getList().get(0);
        touch(editor, slot.getOuterBounds().centerX(), slot.getOuterBounds().centerY());
        pick(editor, img2);
        waitFor(() -> slot.getBitmap() != null, 5000);
        return slot;
    }

    @Test
    public void theChooserListsTheThemesAndAPickOpensTheEditor() {
        AppHelper.isPremium = true;
        ChooseThemeActivity chooser = chooser();
        RecyclerView grid = chooser.findViewById(R.id.myrec);
        // For a premium user the ad panel is gone.
        assertEquals(View.GONE, chooser.findViewById(R.id.rl_ad).getVisibility());
        assertEquals(ChooseThemeManger.getInstance().getList().size(), grid.getAdapter().getItemCount());
        // Tapping item 4 starts the editor in DIY mode and stores the chosen index in
        // ChooseThemeManger.choosenum.
        tap(grid, 4);
        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ThemediyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isDiy", false));
        assertEquals(4, ChooseThemeManger.choosenum);
    }

    @Test
    public void withoutProAThemeOpensOnlyOnceTheRewardedVideoWasWatched() {
        ChooseThemeActivity chooser = chooser();
        RecyclerView grid = chooser.findViewById(R.id.myrec);
        // Without premium the ad panel shows, and a tap on a theme starts nothing.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.rl_ad).getVisibility());
        tap(grid, 0);
        assertNull(shadowOf(chooser).getNextStartedActivity());

        chooser.findViewById(R.id.bt_free).performClick();
        // The free button starts RewardedActivity with request 1001. Returning RESULT_OK hides the
        // ad panel, after which the same tap opens the editor.
        IntentForResult reward = requested(chooser, 1001);
        assertEquals(RewardedActivity.class.getName(), reward.intent.getComponent().getClassName());
        shadowOf(chooser).receiveResult(reward.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, chooser.findViewById(R.id.rl_ad).getVisibility());
        tap(grid, 0);
        assertEquals(ThemediyActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoPickedForATemplateSlotFillsIt() {
        ThemediyActivity editor = editor(0);
        ThemeTouchBean slot = filledSlot(editor);
        assertEquals(img2.getAbsolutePath(), slot.getCallback().getUri().getPath());
        // The slot keeps the photo's shape: width over height is 480/640 = 0.75, within 0.02.
        assertEquals(480f / 640f, slot.getBitmap().getWidth() / (float) slot.getBitmap().getHeight(), 0.02f);
    }

    @Test
    public void theDiyThemeShowsItsBackgroundAndStickerAndTakesPhotosAsFreeStickers() {
        ThemediyActivity editor = editor(4);
        ThemeDiyView view = canvas(editor);
        // The theme's cached sticker is loaded, and pixel (2, 2) of the export is the blue
        // background.
        assertEquals(1, view.getSurfaceView().getStickers().size());
        assertEquals(Color.BLUE, view.createResultBitmap(false).getPixel(2, 2));

        // The add button asks for a photo. The picked photo becomes a DIY sticker that keeps its
        // 640/480 shape.
        editor.findViewById(R.id.addrl).performClick();
        pick(editor, img1);
        waitFor(() -> view.getSurfaceView().getDiyStickers().size() == 1, 5000);
        Bitmap photo = ((ShadowBitmapSticker) view.getSurfaceView().getDiyStickers().get(0).getSticker()).getBitmap();
        assertEquals(640f / 480f, photo.getWidth() / (float) photo.getHeight(), 0.02f);
    }

    @Test
    public void aColourThemeAppliedAfterTheOnlineOneIsWhatTheExportShows() {
        ThemeDiyView view = canvas(editor(4));
        assertEquals(Color.BLUE, view.createResultBitmap(false).getPixel(2, 2));
        ThemeBean colour = new ThemeBean();
        colour.setType(BaseRes.ResType.COLOR);
        // For a COLOR theme bean, the colour is carried in the rownum field.
        colour.setRownum(Color.GREEN);
        // Applying the colour theme after the online one must replace the blue background, so the
        // export shows green.
        view.applyTheme(colour, 1, 0);
        assertEquals(Color.GREEN, view.createResultBitmap(false).getPixel(2, 2));
    }

    /** Whether the canvas's one DIY photo is upright (img2) rather than wide (img1). */
    private static boolean portrait(ThemeDiyView view) {
        Bitmap photo = ((ShadowBitmapSticker) view.getSurfaceView().getDiyStickers().get(0).getSticker()).getBitmap();
        return photo.getWidth() < photo.getHeight();
    }

    /**
     * Two single-photo sets in a row: the wait only ends when exactly one DIY sticker remains and
     * it is the upright img2. The first photo must be replaced, not joined.
     */
    @Test
    public void anotherPhotoSetOfTheSameCountReplacesTheDiyPhoto() {
        ThemeDiyView view = canvas(editor(4));
        view.setdiyimgs(new ArrayList<>(Collections.singletonList(uriOf(img1))));
        waitFor(() -> view.getSurfaceView().getDiyStickers().size() == 1, 5000);
        view.setdiyimgs(new ArrayList<>(Collections.singletonList(uriOf(img2))));
        waitFor(() -> view.getSurfaceView().getDiyStickers().size() == 1 && portrait(view), 5000);
    }

    @Test
    public void theSlotPhotosToolbarMirrorsItAndTakesTheAdjustedPicture() {
        ThemediyActivity editor = editor(0);
        ThemeTouchBean slot = filledSlot(editor);
        // Tapping a filled slot shows the single-photo toolbar.
        touch(editor, slot.getBounds().centerX(), slot.getBounds().centerY());
        View bar = editor.findViewById(R.id.single_pic_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Bitmap before = slot.getBitmap();
        bar.findViewById(R.id.mirror_btn).performClick();
        // After mirroring, the top-left pixel equals the old top-right pixel, which is a
        // horizontal flip.
        assertEquals(before.getPixel(before.getWidth() - 1, 0), slot.getBitmap().getPixel(0, 0));

        bar.findViewById(R.id.adjust_btn).performClick();
        // Adjust starts the filter screen with request 113 and hands the slot's picture over in
        // AppHelper.tempBitmap.
        IntentForResult adjust = requested(editor, 113);
        assertEquals(QuickLiteAdjustFilterActivity.class.getName(), adjust.intent.getComponent().getClassName());
        assertNotNull(AppHelper.tempBitmap);
        // Stands in for the filter screen: it stores a 1×2 green bitmap under
        // AppHelper.adjustPicFileName. After the OK result, the slot must show that green picture.
        BitmapLoader.putBitmap(AppHelper.adjustPicFileName, Bitmap.createBitmap(new int[]{Color.GREEN, Color.GREEN}, 1, 2, Bitmap.Config.ARGB_8888));
        shadowOf(editor).receiveResult(adjust.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Color.GREEN, slot.getBitmap().getPixel(0, 1));
    }

    @Test
    public void theBottomBarOpensTheStickerAndTextScreens() {
        ThemediyActivity editor = editor(0);
        editor.findViewById(R.id.stickerll).performClick();
        assertEquals(StickerActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        editor.findViewById(R.id.textll).performClick();
        Intent text = shadowOf(editor).getNextStartedActivity();
        assertEquals(AddTextEditAct.class.getName(), text.getComponent().getClassName());
        // The text screen receives the canvas frame's width as the "width" extra and a source
        // bitmap in AddTextEditAct.sourceBitmap.
        assertEquals(canvas(editor).getSurfaceFramer().getWidth(), text.getIntExtra("width", 0));
        assertNotNull(AddTextEditAct.sourceBitmap);
    }

    @Test
    public void saveHandsTheSquareCompositionToTheShareScreen() {
        ThemediyActivity editor = editor(0);
        ThemeTouchBean slot = filledSlot(editor);
        editor.findViewById(R.id.btn_share).performClick();
        assertEquals(QuickLiteShareDialogActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // Share puts the saved picture in AppHelper.currentBitmap. The picture is square.
        Bitmap saved = AppHelper.currentBitmap;
        assertEquals(saved.getWidth(), saved.getHeight());
        // Scales the slot's centre from touch-view coordinates to the saved bitmap. For example,
        // centre x 540 in a 1080 px view with a 2048 px save gives x = 1024.
        int x = (int) (slot.getBounds().centerX() * saved.getWidth() / canvas(editor).getTouchview().getWidth());
        // The compared colours only need to be near each other, within a tolerance of 40, because
        // the export is a resized copy of the slot's picture.
        assertTrue(near(slot.getBitmap().getPixel(slot.getBitmap().getWidth() / 2, slot.getBitmap().getHeight() / 2),
                saved.getPixel(x, saved.getHeight() / 2), 40));
    }
}
