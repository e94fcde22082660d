package core.app.base.lib.tools;

import midatix.github.com.base_libs.Utils.AppHelper;

/**
 * The app's folder name under external storage, chosen by package name as the application does
 * (setDefaultPath): e.g. nocrop.photoeditor.squarequick gives "SquareQuick".
 */
public class PathUtils {

    public static String getFolderName(String packageName) {
        if (packageName.equals("mobi.alriro.fotocollage")) {
            return AppHelper.fotoCollagePath;
        } else if (packageName.equals("xyz.youworkshop.collagemaker")) {
            return AppHelper.collageMakerPath;
        } else if (packageName.equals("piccollage.collagemaker.photoeditor")) {
            return AppHelper.photoEditorPath;
        } else if (packageName.equals("mobi.alriro.quicksquarenew")) {
            return AppHelper.inSquarePath;
        } else if (packageName.equals("nocrop.photoeditor.squarequick")) {
            return AppHelper.squareQuickPath;
        }
        return AppHelper.defaultPath;
    }
}
