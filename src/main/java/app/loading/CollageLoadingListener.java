package app.loading;

/**
 * Brackets a background or image loading job so the host can show and hide a progress indicator.
 */
public interface CollageLoadingListener {
    void startLoading();

    void endLoading();
}
