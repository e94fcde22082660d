/*
 * Single-method callback that receives a URI once ResourceDownloader has resolved it.
 */
package app.service;

public interface UriCallback {
    void onUriReady(String uri);
}
