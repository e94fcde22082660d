/*
 * Callbacks for a download's outcome, its pauses and its progress updates.
 */
package app.service;

public interface DownloadListener {
    void onDownloaded();

    void onDownloadError();

    void onPaused();

    void onDownloadProgress(int progress, int downloaded);

    void onDownloadFailure();
}
