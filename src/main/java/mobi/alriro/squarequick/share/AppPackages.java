/*
 * Collects Android package names and fully qualified launch activity names for a set of related
 * apps, and maps a package name to a short label through getAppName. Every field is a compile-time
 * constant, which is what lets getAppName use the package constants as switch case labels.
 */
package mobi.alriro.squarequick.share;

public class AppPackages {
    public static final String QuickSquarePackage="club.magicphoto.quicksquare";
    public static final String QuickSquareNewPackage="mobi.alriro.quicksquarenew";
    public static final String CollageMakerPackage="mobi.alriro.collagemaker";
    /**
     * SquareQuickPackage and SquareQuickLitePackage are separate keys: getAppName gives the first
     * lowercase "squarequick" and the second "SquareQuick".
     */
    public static final String SquareQuickPackage="club.magicphoto.squarequicknew";

    public static final String BananaCam = "club.magicphoto.bananacam";
    public static final String SquareQuickNoPro="com.cmstudio.squarequick";
    public static final String CollageQuickPackage="mobi.alriro.collagequick";
    public static final String PicCollagePackage="mobi.alriro.piccollage";
    public static final String PixelArtPackage="mobi.alriro.pixelart";
    public static final String FotoCollagePackage="mobi.alriro.fotocollage";
    public static final String VideoCutPackage="mobi.alriro.videomaster";
    /**
     * Constants ending in StartPage or StartPackage hold activity class names inside a package,
     * not package names; passing one to getAppName gives the default label.
     */
    public static final String PicCollageStartPage="mobi.alriro.piccollage.activity.HomeActivity";
    public static final String FotoCollageStartPage="mobi.alriro.fotocollage.activity.HomeActivity";
   public static final String SquareQuickLitePackage="nocrop.photoeditor.squarequick";
    public static final String MyMoviePackage="mobi.alriro.mymovie";
    public static final String MyMovieStartPackage="mobi.alriro.mymovie.activity.HomeActivity";
    public static final String CollageMakerStartPackage="mobi.alriro.collagemaker.activity.HomeActivity";

    public static final String CameraGoPackage="mobi.alriro.bluevcr";
    public static final String CameraGoStartPackage="mobi.alriro.bluevcr.activity.LoadingActivity";
    public static final String PixelArtStartPage="mobi.alriro.pixelart.ui.LoadingActivity";

    public static final String VideoCutStartPackage="mobi.alriro.videomaster.activity.HomeActivity";

    public static final String BananaCamStartPage = "club.magicphoto.bananacam.activity.CameraActivity";
    public static final String FoodCameraPackage = "mobi.alriro.foodcamera";
    public static final String FoodCameraStartPage = "mobi.alriro.foodcamera.activity.LoadingActivity";
    public static final String QuickSquareStartPackage="mobi.alriro.squarequick.activity.HomeActivity";
    public static final String SquareQuickStartPage="mobi.alriro.squarequick.activity.LoadingActivity";
    public static final String CollageQuickStartPage="mobi.alriro.collagequick.activity.HomeActivity";
    public static final String ImageDownloaderPackage = "image.download.repost.imagedownloaderforinstagram";
    public static final String ImageDownloaderStartPage = "image.download.repost.imagedownloaderforinstagram.MainActivity";

    /**
     * Matches pkgName exactly against the listed package constants and returns a fixed label that
     * need not echo the constant name, e.g. PicCollagePackage gives "photomixer" and BananaCam
     * gives "lookme". SquareQuickNoPro and every activity name have no case, so they get the
     * default "charmingapps".
     */
    public  static  String  getAppName(String  pkgName){
        // Every branch, default included, assigns str, so the empty initial value is never
        // returned.
        String str="";
        // A String switch calls hashCode on pkgName, so a null argument throws
        // NullPointerException instead of reaching default.
        switch (pkgName){
            case QuickSquarePackage:
                str="quicksquare";
                break;
            case CollageMakerPackage:
                str="collagemaker";
                break;
            case PicCollagePackage:
                str="photomixer";
                break;
            case PixelArtPackage:
                str="pixelart";
                break;
            case FotoCollagePackage:
                str="photocollage";
                break;
            case VideoCutPackage:
                str="VideoCut";
                break;
            case BananaCam:
                str="lookme";
                break;
            case QuickSquareNewPackage:
                str="quicksquarenew";
                break;
            case CameraGoPackage:
                str="CameraGo";
                break;
            case MyMoviePackage:
                str="MyMovie";
                break;
            case FoodCameraPackage:
                str="FoodCam";
                break;
            case SquareQuickPackage:
                str="squarequick";
                break;
            case CollageQuickPackage:
                str="quickgrid";
                break;
            case SquareQuickLitePackage:
                str="SquareQuick";
                break;
            case ImageDownloaderPackage:
                str="ImageDownloader";
                break;
            default:
                str="charmingapps";
                break;
        }
        return str;
    }

}
