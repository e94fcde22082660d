/*
 * Starts the debug filter page HcTestPage through ProgramHost and checks its layout: the test_cont
 * container holds exactly one FilterBar, and gpuView is full width and 96 dp high.
 * AppHelper.appContext and AppHelper.init() are set up first, as the application would do at
 * launch, so the page finds them when it starts.
 */
package mobi.alriro.common.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.module_gpuimage.view.FilterBar;
import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;

/** The debug filter page: one FilterBar, 96 dp high, built from the bundled picture. */
@RunWith(RobolectricTestRunner.class)
public class HcTestPageTest {

    @Test
    public void showsAFilterBarOfTheBundledPicture() {
        // What the application sets at start, while the manifest names no application
        AppHelper.appContext = RuntimeEnvironment.getApplication();
        AppHelper.init();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HcTestPage.class);

        HcTestPage page = (HcTestPage) new ProgramHost().start(intent);

        RelativeLayout container = (RelativeLayout) page.findViewById(R.id.test_cont);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof FilterBar);
        assertTrue(AppHelper.density > 0);
        // The height is 96 dp converted with the density and cut to a whole pixel. At a density of
        // 1.5, for example, it would be 144 px.
        assertEquals((int) (96 * AppHelper.density), page.gpuView.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.gpuView.getLayoutParams().width);
    }
}
