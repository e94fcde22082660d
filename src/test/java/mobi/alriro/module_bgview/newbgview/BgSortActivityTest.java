/*
 * Drives the background sort screen under Robolectric against a fixed set of background groups.
 * setUp appends three shop groups to the shared static BaseCollageActivity.bgList and creates
 * image files for two of them, so each test starts with one group not on disk, one pro group and
 * one downloaded group. names reads back what the screen lists, and groups reads what
 * BackgroundBeans builds from the shared list. The tests check the listing, a delete through its
 * confirmation dialog, and the "Sort_Bg" preference that Done writes, including how Done merges an
 * order that was already saved.
 */
package mobi.alriro.module_bgview.newbgview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.background.BgItem;
import app.banner.ui.BgScreens;
import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.res.BaseImageRes;
import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The background groups' sort screen, opened as the background panel's last thumbnail opens it
 * (new Intent(context, BgSortActivity.class)): usable groups listed, a downloaded group deleted,
 * Done saves the order that the background list is rebuilt in.
 */
@RunWith(RobolectricTestRunner.class)
public class BgSortActivityTest {
    /**
     * Starts activities and advances their time with run; JUnit makes a new instance for each
     * test, so each test gets its own host.
     */
    private final ProgramHost host = new ProgramHost();

    @Before
    public void setUp() throws Exception {
        BgScreens.prepare();
        // The flag is static and shared between tests, so it is set again before every test.
        AppHelper.simpleBgMode = false;
        BaseCollageActivity.bgList.add(BgScreens.shopGroup("pastel", 3, false, false)); // not downloaded
        BaseCollageActivity.bgList.add(BgScreens.shopGroup("marble", 3, true, false));  // pro
        BaseCollageActivity.bgList.add(BgScreens.shopGroup("autumn", 3, false, false));
        // Only marble and autumn get files on disk; pastel has none, and that is what keeps it off
        // the sort list.
        downloaded("marble", 3);
        downloaded("autumn", 3);
    }

    /**
     * Creates empty files 1.jpg to number.jpg in the group's download folder; createNewFile
     * returns false when the file already exists, so creating the same group twice fails the
     * setup.
     */
    private static void downloaded(String icon, int number) throws Exception {
        File dir = DownloadManager.getDirectory("/.newbackgroud/" + icon);
        for (int i = 1; i <= number; i++) {
            assertTrue(new File(dir, i + ".jpg").createNewFile());
        }
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) BgScreens.item(list, i).findViewById(R.id.name_text)).getText().toString());
        }
        return names;
    }

    /**
     * Casts every resource that getStickers returns to BgItem and collects its banner icon, in
     * list order.
     */
    private static List<String> groups() {
        List<String> icons = new ArrayList<>();
        for (BaseImageRes res : BackgroundBeans.getStickers(AppHelper.appContext)) {
            icons.add(((BgItem) res).getBannerBean().getIcon());
        }
        return icons;
    }

    @Test
    public void usableGroupsAreListedADownloadedOneIsDeletedAndDoneSavesTheOrder() {
        assertEquals(List.of("brush", "color", "gradient", "golden", "dark", "valentine", "valentine2",
                "pastel", "marble", "autumn", "setting"), groups());

        Activity sort = host.start(new Intent(host.app(), BgSortActivity.class));
        host.run(100);
        RecyclerView list = sort.findViewById(R.id.sort_list);
        // the pro group and the one not downloaded are left out
        List<String> names = names(list);
        // Eight rows, with the shop group that is downloaded and not pro, autumn, last at index 7.
        assertEquals(8, names.size());
        assertEquals("autumn", names.get(7));
        // built-in groups cannot be deleted
        assertEquals(View.GONE, BgScreens.item(list, 3).findViewById(R.id.delete_button).getVisibility());

        // Deleting needs confirmation: the click opens a dialog that names the group, and only the
        // confirm button removes it.
        BgScreens.item(list, 7).findViewById(R.id.delete_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("autumn", ((TextView) confirm.findViewById(R.id.dialog_name_text)).getText().toString());
        confirm.findViewById(R.id.confirm_button).performClick();
        // The view tree is laid out again before the count is read, so the adapter shows the
        // removal.
        BgScreens.layout(list.getRootView());
        assertEquals(7, list.getAdapter().getItemCount());

        sort.findViewById(R.id.sort_done).performClick();
        host.run(100);
        assertTrue(sort.isFinishing());
        // The saved string lists the built-in names from valentine2 back to brush, each followed
        // by a comma, and leaves out the deleted autumn.
        assertEquals("valentine2,valentine,dark,golden,gradient,brush,",
                BoolPrefStore.get(AppHelper.appContext, "Sort", "Sort_Bg", ""));
        assertFalse(DownloadManager.fileExists("/.newbackgroud/", "autumn/3.jpg"));
        // The deleted group's files are gone, but the list BackgroundBeans builds still has all 11
        // icons in their first order.
        assertEquals(List.of("brush", "color", "gradient", "golden", "dark", "valentine", "valentine2",
                "pastel", "marble", "autumn", "setting"), groups());
    }

    @Test
    public void doneKeepsASavedGroupWhoseNameEndsWithAListedOne() {
        // rosegolden is not downloaded, so it is not listed, but its name ends with "golden",
        // which is listed.
        BaseCollageActivity.bgList.add(BgScreens.shopGroup("rosegolden", 3, false, false)); // not downloaded
        Activity sort = host.start(new Intent(host.app(), BgSortActivity.class));
        host.run(100);
        // The saved order is written after the screen has loaded its rows and before Done, so Done
        // merges with this value.
        BoolPrefStore.put(AppHelper.appContext, "Sort", "Sort_Bg", "rosegolden,");
        sort.findViewById(R.id.sort_done).performClick();
        host.run(100);
        // rosegolden stays at the front of the saved order instead of being dropped, and the
        // listed groups follow it.
        assertEquals("rosegolden,autumn,valentine2,valentine,dark,golden,gradient,brush,",
                BoolPrefStore.get(AppHelper.appContext, "Sort", "Sort_Bg", ""));
    }
}
