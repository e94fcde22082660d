package mobi.alriro.common.activity;

/**
 * Holds the version prefix (the first three characters of versionName, e.g. "1.0") that the
 * application writes at start and the editors' bottom menus read to name their "new" badge
 * preferences ("bottom_" + version).
 */
public class TemplateCollageActivity {
    public static String version;
}
