package squarequick.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

/**
 * Lets FileDownloader (the app's CDN/mirror transport) run under Robolectric: its download service
 * is created in this process and the library's bind to it is answered with the service's binder.
 * Downloads then really run (against the stand-in ResourceServer), and their callbacks reach the
 * main looper. Call stop() after the test.
 */
public final class DownloadServiceInProcess {
    private static boolean running;

    private DownloadServiceInProcess() {
    }

    public static void start(Application app) {
        FileDownloader.setup(app);
        FileDownloadService.SeparateProcessService service =
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        ComponentName name = new ComponentName(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = service.onBind(new Intent().setComponent(name));
        // service and app share one process here, so one message flow: the service just claimed it,
        // the app's side (the gate that calls the listeners) must receive the messages
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        running = true;
    }

    public static void stop() {
        if (running) {
            FileDownloader.getImpl().unBindService();
            running = false;
        }
    }
}
