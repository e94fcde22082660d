/*
 * Abstract ad callback base that logs each message and leaves the other callbacks to subclasses.
 */
package app.ads.listener;

import com.common.log.LogUtil;

public abstract class LogAdListener implements AdListener {
    @Override
    public void onMessage(String message) {
        LogUtil.logWithTag("", "" + message);
    }
}
