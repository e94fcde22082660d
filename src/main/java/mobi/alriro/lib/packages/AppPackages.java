/*
 * Holds application ids and launcher activity class names of related apps as string constants, and
 * maps some of those ids to short app-name labels.
 */
package mobi.alriro.lib.packages;

public class AppPackages {

    public static final String ImageDownloaderPackage = "image.download.repost.imagedownloaderforinstagram";
    public static final String ImageDownloaderStartPage = "image.download.repost.imagedownloaderforinstagram.LauncherActivity";

    public static final String QuickSquareNewPackage = "mobi.alriro.quicksquarenew";

    public static final String CollageMakerPackage = "mobi.alriro.collagemaker";
    public static final String CollageMakerStartPackage = "mobi.alriro.collagemaker.activity.HomeActivity";

    public static final String FotoCollagePackage = "mobi.alriro.fotocollage";
    public static final String FotoCollageStartPage = "mobi.alriro.fotocollage.activity.HomeActivity";

    public static final String SquareQuickLitePackage = "nocrop.photoeditor.squarequick";

    public static final String SquareQuickPackage = "club.magicphoto.squarequicknew";
    public static final String SquareQuickStartPage = "mobi.alriro.squarequick.activity.LoadingActivity";

    public static final String QuickSquarePackage = "club.magicphoto.quicksquare";
    public static final String QuickSquareStartPackage = "mobi.alriro.squarequick.activity.HomeActivity";

    public static final String RepostPackage = "photo.save.repost.free";

    /**
     * Both start-page constants below name activity classes inside the NEWCollageMakerPackage id,
     * whatever their names say.
     */
    public static final String NEWCollageMakerPackage = "xyz.youworkshop.collagemaker";
    public static final String NEWImageDownloaderStartPage = "xyz.youworkshop.collagemaker.activity.TestHomeActivity";
    public static final String NEWImageDownloaderStartPage2 = "xyz.youworkshop.collagemaker.activity.HomeActivity";




    /**
     * Compares the id against seven constants in turn and returns the label of the first match.
     * Any other id falls through to "charmingapps", including RepostPackage and
     * NEWCollageMakerPackage. Example: QuickSquarePackage gives "quicksquare", and
     * SquareQuickLitePackage gives "SquareQuick". A null argument throws NullPointerException
     * because equals is called on it.
     */
    public static String getAppName(String packagename){
        return packagename.equals(SquareQuickPackage)?"squarequick":
                packagename.equals(FotoCollagePackage)?"photocollage":
                        packagename.equals(QuickSquarePackage)?"quicksquare":
                                packagename.equals(CollageMakerPackage)?"collagemaker":
                                        packagename.equals(QuickSquareNewPackage)?"quicksquarenew":
                                                packagename.equals(SquareQuickLitePackage)?"SquareQuick":
                                                        packagename.equals(ImageDownloaderPackage)?"ImageDownloader":"charmingapps";

    }
}
