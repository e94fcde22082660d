package mobi.alriro.common.pushsever;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The push service handed a message, as the messaging service delivers one. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseMessagingServ")) {
            if (item.msg.equals(text)) return true;
        }
        return false;
    }

    @Test
    public void logsTheSenderOfANotificationMessage() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/news");
        bundle.putString("gcm.notification.title", "New stickers");
        bundle.putString("gcm.notification.body", "20 new packs");

        service.onMessageReceived(new RemoteMessage(bundle));

        assertTrue(logged("onMessageReceived: /topics/news"));
    }

    @Test
    public void takesADataOnlyMessageAndANewToken() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("from", "12345");
        bundle.putString("type", "refresh");

        service.onMessageReceived(new RemoteMessage(bundle));
        service.onNewToken("token-1");

        assertTrue(logged("onMessageReceived: 12345"));
        assertTrue(logged("Refreshed token: token-1"));
    }
}
