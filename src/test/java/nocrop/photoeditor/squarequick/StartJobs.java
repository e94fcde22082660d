package nocrop.photoeditor.squarequick;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/**
 * Names and small helpers shared by the tests of the program's start. The screens are
 * named by class name, as the program's own intents name them.
 */
final class StartJobs {
    static final String APPLICATION = "mobi.alriro.common.application.FotoCollageApplication";
    static final String START_PAGE = "nocrop.photoeditor.squarequick.StartPageActivity";
    static final String HOME = "nocrop.photoeditor.squarequick.LiteHomeActivity";
    static final String GALLERY = "com.example.module_gallery.GalleryActivity";
    static final String SETTING = "com.example.module_setting.SettingActivity";
    static final String BUY_PRO = "nocrop.photoeditor.squarequick.BuyProLiteActivity";
    static final String TEST_PAGE = "mobi.alriro.common.activity.test.testActivity";
    static final String TEST_DOWNLOAD = "mobi.alriro.common.activity.test.testDownloadActivity";
    static final String TEST_LOG = "mobi.alriro.common.activity.test.testLogActivity";
    static final String TEST_MEDIA = "mobi.alriro.common.activity.test.TestMediaPlayActivity";
    static final String TEST_STARS = "mobi.alriro.common.activity.test.TestStarsActivity";
    static final String TEST_SVG = "mobi.alriro.common.activity.test.TestSvgPathActivity";
    static final String TEST_CANVAS = "mobi.alriro.common.activity.test.TestCanvasActivity";

    private StartJobs() {
    }

    /** The intent a screen of this app builds for another one: new Intent(this, X.class). */
    static Intent intentFor(String className) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), className);
    }

    static boolean isA(Activity activity, String className) {
        return activity != null && activity.getClass().getName().equals(className);
    }
}
