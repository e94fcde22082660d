package app.ads.listener;

import android.view.View;

import app.common.log.Logger;

public class EmptyAdListener implements AdListener {

    public EmptyAdListener() {
    }

    @Override
    public void onMessage(String message) {

        Logger.d("", "" + message);
    }

    @Override
    public void onError(int code) {
        throw null;
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onViewReady() {

    }

    public void onViewAttached(View v) {

    }

}
