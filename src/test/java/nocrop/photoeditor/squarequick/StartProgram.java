package nocrop.photoeditor.squarequick;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import squarequick.standin.DownloadServiceInProcess;
import squarequick.standin.MediaStoreStandIn;
import squarequick.standin.ResourceServer;

/**
 * The program's start command (see README): opens the manifest's launcher activity, lets the main looper
 * run for -Dstart.millis, prints the activity then in front and writes its screen to -Dstart.png.
 * Its name keeps it out of the test run; it runs only when named with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        long millis = Long.getLong("start.millis", 3000L);
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        // The phone's media store: pictures under -Dsquarequick.media.dir (default: external storage).
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The resource server on this machine: files under -Dsquarequick.server.dir, if given.
        ResourceServer.startFromProperties();
        DownloadServiceInProcess.start(RuntimeEnvironment.getApplication());
        ProgramHost host = new ProgramHost();
        Intent launcher = host.launcherIntent();
        try {
            Class.forName(launcher.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + launcher.getComponent().getClassName() + " is not in the build yet.");
            return;
        }
        host.start(launcher);
        Activity front = host.run(millis);
        System.out.println("In front after " + millis + " ms: " + front.getClass().getName());
        host.screenshot(png);
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
