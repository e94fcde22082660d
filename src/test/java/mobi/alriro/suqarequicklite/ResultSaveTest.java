/*
 * Checks where and how the result editor writes its picture: into the media store on the SDK the
 * tests run under, and into the chosen save folder when SDK_INT is forced to 28. Each test
 * registers MediaStoreStandIn as the MediaStore provider, backed by a temporary media folder. It
 * then clicks save and waits until the save button is disabled, and reads the written files' first
 * bytes and decoded size. AppHelper.isPng and the provider's folder property are static, so both
 * are reset around every test.
 */
package mobi.alriro.suqarequicklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.PrefUtils;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;
import nocrop.photoeditor.squarequick.R;
import squarequick.standin.MediaStoreStandIn;

/**
 * The result editor's save: on Android 10 and later into the media store (JPEG, or PNG when
 * AppHelper.isPng), before that into the save folder chosen in the settings at the chosen size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultSaveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final ResultScreens screens = new ResultScreens();
    /**
     * Folder behind the MediaStoreStandIn provider, read back through files().
     */
    private File media;

    @Before
    public void setUp() throws Exception {
        media = folder.newFolder("media");
        // Set before the provider is registered and cleared in tearDown, so each test writes into
        // its own temporary folder.
        System.setProperty(MediaStoreStandIn.DIR_PROPERTY, media.getPath());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // isPng is static and shared by every test, so each test starts from JPEG.
        AppHelper.isPng = false;
    }

    @After
    public void tearDown() {
        AppHelper.isPng = false;
        System.clearProperty(MediaStoreStandIn.DIR_PROPERTY);
    }

    /**
     * Collects every non-empty file under dir, recursing into subfolders; zero-length files are
     * left out, and a dir that cannot be listed gives an empty list.
     */
    private static List<File> files(File dir) {
        List<File> found = new ArrayList<>();
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (f.isDirectory()) found.addAll(files(f));
                else if (f.length() > 0) found.add(f);
            }
        }
        return found;
    }

    /**
     * Returns the first four bytes, enough for the JPEG and PNG signatures checked below; bytes
     * past the end of a shorter file stay zero.
     */
    private static byte[] head(File file) throws Exception {
        byte[] b = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(b);
        }
        return b;
    }

    /**
     * A finished save leaves save_btn disabled, so the test polls that state, idling the looper,
     * for up to 5 seconds (250 tries, 20 ms apart).
     */
    private void saveAndWait(final QuickLiteSinglePicActivity editor) throws Exception {
        editor.findViewById(R.id.save_btn).performClick();
        ResultScreens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !editor.findViewById(R.id.save_btn).isEnabled();
            }
        });
    }

    @Test
    public void savingPutsThePictureIntoTheMediaStoreAsJpeg() throws Exception {
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.plain(300, 200, Color.GREEN));
        saveAndWait(editor);
        List<File> saved = files(media);
        assertEquals(1, saved.size());
        byte[] head = head(saved.get(0));
        // 0xFF followed by 0xD8 is the start-of-image marker that begins every JPEG file.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Bitmap bitmap = BitmapFactory.decodeFile(saved.get(0).getPath());
        assertEquals(300, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        // The static saving flag is left true once a save completes.
        assertTrue(QuickLiteSinglePicActivity.saving);
        // a new tool result makes the picture unsaved again
        ResultScreens.toolResult(AppHelper.addBlurKey, ResultScreens.plain(300, 200, Color.BLUE));
        assertTrue(editor.findViewById(R.id.save_btn).isEnabled());
    }

    @Test
    public void thePngSettingSavesPng() throws Exception {
        AppHelper.isPng = true;
        saveAndWait(screens.openEditor(ResultScreens.plain(120, 80, Color.GREEN)));
        byte[] head = head(files(media).get(0));
        // A PNG file begins with byte 0x89 followed by the letters PNG.
        assertEquals((byte) 0x89, head[0]);
        assertEquals((byte) 'P', head[1]);
    }

    @Test
    public void beforeAndroid10ItGoesIntoTheSaveFolderAtTheChosenSize() throws Exception {
        File saveFolder = folder.newFolder("chosen");
        // The save folder path and an output size of 1024 go into preferences before the editor
        // opens.
        BoolPrefStore.put(screens.host.app(), AppHelper.saveFolderName, AppHelper.savePathKey, saveFolder.getPath());
        PrefUtils.putInt(screens.host.app(), PrefUtils.PrefKey.OUTSIZE_INT, 1024);
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.plain(2000, 1000, Color.GREEN));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 only around the save and restored in finally, so a failed save
        // cannot leave later tests on the older path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            saveAndWait(editor);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        List<File> saved = files(saveFolder);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getName().startsWith("SquareQuick_"));
        assertTrue(saved.get(0).getName().endsWith(".jpg"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved.get(0).getPath());
        // The 2000 by 1000 picture is scaled to a width of 1024, and the height keeps the 2:1
        // ratio at 512.
        assertEquals(1024, bitmap.getWidth());
        assertEquals(512, bitmap.getHeight());
        // On this path nothing is written into the media store's folder.
        assertFalse(files(media).size() > 0);
    }
}
