package mobi.alriro.suqarequicklite.Multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import java.io.File;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.PrefUtils;
import nocrop.photoeditor.squarequick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Save all: one square picture per page, at the output size of the settings, in the save folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MultiSaveTest extends MultiScreenBase {

    @Test
    public void saveAllWritesEachPageAsItsOwnSquarePicture() {
        PrefUtils.putInt(AppHelper.appContext, PrefUtils.PrefKey.OUTSIZE_INT, 800);
        TemplateMultiActivity editor = openEditor();
        View save = editor.findViewById(R.id.multi_save);
        assertTrue(save.isEnabled());
        File[] files = saveAll(editor);
        assertEquals(2, files.length);

        Bitmap landscape = null, portrait = null;
        for (File f : files) {
            assertTrue(f.getName().endsWith(".jpg"));
            Bitmap b = BitmapFactory.decodeFile(f.getPath());
            assertEquals(800, b.getWidth());
            assertEquals(800, b.getHeight());
            // the white background shows above a landscape photo and beside a portrait one
            if (MultiScreenBase.near(b.getPixel(400, 10), Color.WHITE, 12)) landscape = b;
            if (MultiScreenBase.near(b.getPixel(10, 400), Color.WHITE, 12)) portrait = b;
        }
        assertTrue(landscape != null && portrait != null && landscape != portrait);
        // the photos themselves, centred
        assertTrue(showsPicture(photoArea(landscape, 640, 480), 640, 480));
        assertTrue(showsPicture(photoArea(portrait, 720, 1280), 720, 1280));

        // saved: the hint shows and the button waits for the next change
        assertFalse(save.isEnabled());
        idle(3100);
        assertEquals(View.GONE, editor.findViewById(R.id.multi_saved_hint).getVisibility());
        // the next change enables it again
        tap(strip(editor), 1);
        assertTrue(save.isEnabled());
    }
}
