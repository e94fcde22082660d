package app.ads.listener;

import app.common.log.Logger;

public abstract class LogAdListener implements AdListener {
    @Override
    public void onMessage(String message) {
        Logger.d("", "" + message);
    }
}
