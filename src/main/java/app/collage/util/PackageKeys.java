package app.collage.util;

import midatix.github.com.base_libs.Utils.AppHelper;

/**
 * The folder name each app of the family keeps its files under, by package name.
 */
public class PackageKeys {

    public static String getKey(String packageName) {
        if ("mobi.alriro.fotocollage".equals(packageName)) {
            return AppHelper.fotoCollagePath;
        } else if ("xyz.youworkshop.collagemaker".equals(packageName)) {
            return AppHelper.collageMakerPath;
        } else if ("piccollage.collagemaker.photoeditor".equals(packageName)) {
            return AppHelper.photoEditorPath;
        } else if ("mobi.alriro.quicksquarenew".equals(packageName)) {
            return AppHelper.inSquarePath;
        }
        return AppHelper.squareQuickPath;
    }
}
