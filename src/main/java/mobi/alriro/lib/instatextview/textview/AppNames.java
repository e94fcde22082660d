/*
 * Maps a package name to a fixed display name through exact, case-sensitive string comparisons,
 * and falls back to a generic label.
 */
package mobi.alriro.lib.instatextview.textview;

/**
 * 包名取app name 常量
 */
public class AppNames {
    public static final String QuickSquare="Insta Square";
    public static final String CollageMaker="Collage Maker";
    public static final String MyMovie="MyMovie";
    public static final String SquickQuick="Square Quick";
    /**
     * Same text as SquickQuick, so both package variants report one name.
     */
    public static final String SquickQuickLite=SquickQuick;
    public static final String QuickGrid="Quick Grid";
    public static final String Bananacam="Look Me";
    public static final String CameraGo="CameraGo";
    public static final String FotoCollage="Photo Collage";
    public static final String FoodCamera="FoodCamera";

    public static String getAppName(String packge){
        // packge must not be null, because equals is called on it and null throws
        // NullPointerException.
        if(packge.equals("club.magicphoto.squarequicknew")) {
            return SquickQuick;
        }else if (packge.equals("nocrop.photoeditor.squarequick")){
            return SquickQuickLite;
        }else if(packge.equals("mobi.alriro.fotocollage")) {
            return FotoCollage;
        }else if(packge.equals("club.magicphoto.quicksquare")) {
            return QuickSquare;
        }else if(packge.equals("mobi.alriro.collagemaker")){
            return CollageMaker;
        }else if(packge.equals("mobi.alriro.quicksquarenew")){
            return QuickSquare;
        }
        // Returned for any package not matched above, including an empty string.
        return "charmingapps";
    }
}
