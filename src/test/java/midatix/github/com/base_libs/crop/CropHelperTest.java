/*
 * Starts a second CropHelper.crop before the first one has delivered, gives each call its own list
 * as the callback, and checks that each list gets exactly one bitmap sized from its own source.
 * The img1 and shot files, waitFor and idle all come from GalleryScreenBase.
 */
package midatix.github.com.base_libs.crop;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;

import com.example.module_gallery.GalleryScreenBase;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropHelperTest extends GalleryScreenBase {

    @Test
    public void secondCropAskedBeforeTheFirstReturnsLeavesEachCallerItsOwnPicture() {
        List<Bitmap> first = new ArrayList<>();
        List<Bitmap> second = new ArrayList<>();
        CropHelper.crop(RuntimeEnvironment.getApplication(), Uri.fromFile(img1), 800, first::add);
        CropHelper.crop(RuntimeEnvironment.getApplication(), Uri.fromFile(shot), 800, second::add);
        // Waits up to 5 s for both results. idle(10) then gives any extra delivery time to land,
        // so the checks for a size of 1 would catch it.
        waitFor(() -> first.size() + second.size() >= 2, 5000);
        idle(10);
        assertEquals(1, first.size());
        assertEquals(1, second.size());
        // IMG_1.jpg (640x480) stays as it is; shot.png (720x1280) is sampled down by 2 to 360x640
        assertEquals(640, first.get(0).getWidth());
        assertEquals(360, second.get(0).getWidth());
    }
}
