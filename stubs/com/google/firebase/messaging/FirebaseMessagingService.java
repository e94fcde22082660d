// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose
// onMessageReceived / onNewToken do nothing by default. No push channel exists here; as the messaging
// host does, an intent started on the service is handed to them: action NEW_TOKEN gives onNewToken its
// "token" extra, any other intent whose "message_type" is absent or "gcm" is a message whose extras
// make the RemoteMessage for onMessageReceived. The service then stops itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null) {
            String type = intent.getStringExtra("message_type");
            if (type == null || type.equals("gcm")) {
                onMessageReceived(new RemoteMessage(intent.getExtras() != null ? intent.getExtras() : new Bundle()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
