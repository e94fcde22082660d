/*
 * Broadcast receiver that asks ConnectionChecker to re-test connectivity on every broadcast it
 * receives; getInstance lazily creates one shared receiver for registration.
 */
package app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.network.ConnectionChecker;

import com.common.log.LogUtil;

import java.util.ArrayList;

public class NetworkReceiver extends BroadcastReceiver {

    private static NetworkReceiver instance;

    public NetworkReceiver(){
        new ArrayList<>();
    }

    public static NetworkReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkReceiver();
        }
        return instance;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected, and exceptions are caught so a failed check does not
        // propagate out of onReceive.
        try {
            LogUtil.log("检测网络状况");
            ConnectionChecker.testConnections();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
