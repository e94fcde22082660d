package midatix.github.com.base_libs.bitmap.storage.util;

/**
 * Where BitmapSaver puts a finished picture. APPDIR is the app's save folder: the one chosen in the
 * settings ("save"/"savepath"), else the app folder on external storage.
 */
public enum SaveLocation {
    APPDIR
}
