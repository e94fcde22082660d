/*
 * Callbacks through which ad loaders report messages, errors, load, close and display.
 */
package app.ads.listener;

public interface AdListener {


    void onMessage(String message);


    void onError(int code);


    void onLoaded();


    void onClosed();

    void onViewReady();

}
