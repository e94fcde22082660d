/*
 * Robolectric tests for MyFirebaseMessagingService. The service is either built directly and its
 * callbacks called, or resolved from the manifest and started with the same intents the messaging
 * library delivers. Each test passes when the expected line appears in ShadowLog under the
 * service's tag: "onMessageReceived:" followed by the sender, or "Refreshed token:" followed by
 * the token.
 */
package mobi.alriro.common.pushsever;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The push service handed a message, as the messaging service delivers one. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static boolean logged(String text) {
        // Only an exact match of the whole message counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseMessagingServ")) {
            if (item.msg.equals(text)) return true;
        }
        return false;
    }

    @Test
    public void logsTheSenderOfANotificationMessage() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        // "from" carries the sender. The gcm.notification keys make the bundle a notification
        // message.
        bundle.putString("from", "/topics/news");
        bundle.putString("gcm.notification.title", "New stickers");
        bundle.putString("gcm.notification.body", "20 new packs");

        service.onMessageReceived(new RemoteMessage(bundle));

        assertTrue(logged("onMessageReceived: /topics/news"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMessageAndATokenStartedOnTheDeclaredServiceReachItsCallbacks() throws Exception {
        // the messaging host starts the service the manifest declares for MESSAGING_EVENT
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the lookup to this app's own manifest, so the service that comes back
        // is the one declared for MESSAGING_EVENT.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo declared = app.getPackageManager().resolveService(message, 0);
        // The class is loaded by the name declared in the manifest. The cast is unchecked, which
        // is why the test suppresses that warning.
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(declared.serviceInfo.name);
        message.putExtra("from", "/topics/news").putExtra("gcm.notification.title", "New stickers");
        // startCommand delivers the intent as a start with flags 0 and start id 1. The library's
        // service base turns it into the callback the assertions check.
        Robolectric.buildService(service, message).create().startCommand(0, 1);
        // A NEW_TOKEN intent with a "token" extra should reach onNewToken.
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2");
        Robolectric.buildService(service, token).create().startCommand(0, 1);

        assertTrue(logged("onMessageReceived: /topics/news"));
        assertTrue(logged("Refreshed token: token-2"));
    }

    @Test
    public void takesADataOnlyMessageAndANewToken() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        // A bare sender id and only data keys, with no notification part.
        bundle.putString("from", "12345");
        bundle.putString("type", "refresh");

        service.onMessageReceived(new RemoteMessage(bundle));
        service.onNewToken("token-1");

        assertTrue(logged("onMessageReceived: 12345"));
        assertTrue(logged("Refreshed token: token-1"));
    }
}
