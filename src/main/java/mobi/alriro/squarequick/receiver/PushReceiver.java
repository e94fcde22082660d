/*
 * Broadcast receiver whose onReceive ignores every intent, plus a shared static StringBuilder
 * named payloadData that no code here writes to.
 */
package mobi.alriro.squarequick.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 消息推送接收
 */

public class PushReceiver extends BroadcastReceiver {
    public static StringBuilder payloadData= new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
