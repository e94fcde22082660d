package midatix.github.com.base_libs.Utils;

/**
 * Where the app keeps its own files under external storage. The folder begins and ends with a
 * separator, so callers append ".log/" and the like directly.
 */
public class SessionCache {
    private static String appFolder = "/photocollage/";

    public static String getAppFolder() {
        return appFolder;
    }
}
