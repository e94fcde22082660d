/*
 * Receives push messages, logging each sender and passing the title and body of any notification
 * part to handleNotification.
 */
package mobi.alriro.common.pushsever;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e("MyFirebaseMessagingServ", "onMessageReceived: " + message.getFrom());
        // Data-only messages carry no notification part
        if (message.getNotification() != null) {
            handleNotification(message.getNotification().getTitle(), message.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        // A refreshed registration token is only written to the log here; it is not stored or sent
        // anywhere.
        Log.d("MyFirebaseMessagingServ", "Refreshed token: " + token);
    }

    private void handleNotification(String title , String message) {
    }


}
