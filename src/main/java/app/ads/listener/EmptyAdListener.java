/*
 * Ad callback base that logs messages and ignores every other event; AdLoader subclasses it and
 * calls the extra onViewAttached hook with the shown ad view.
 */
package app.ads.listener;

import android.view.View;

import com.common.log.LogUtil;

public class EmptyAdListener implements AdListener {

    public EmptyAdListener() {
    }

    @Override
    public void onMessage(String message) {

        LogUtil.logWithTag("", "" + message);
    }

    @Override
    public void onError(int code) {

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
