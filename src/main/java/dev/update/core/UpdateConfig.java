package dev.update.core;

/**
 * Settings of the in-app update and remote shop data: the id this app has on the update
 * service (one per package) and whether downloaded shop json is ignored for debugging.
 */
public class UpdateConfig {
    public static int appId;
    /**
     * When true, the shop lists are read from the bundled assets even if a downloaded copy exists.
     */
    public static boolean debugMode;

    public static void setAppId(int id) {
        appId = id;
    }
}
