package mobi.alriro.squarequick.resource.res;

import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.squarequick.application.SquareQuickApplication;

/**
 * Stores its color as a String, not an int.
 */
public class CornerMarkRes extends WBImageRes {

    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }


    public Bitmap getIconBitmap(){
        Bitmap b;
        // Icon loading depends on memory tier: 4 on low, 2 on middle, and the two-argument
        // overload on other devices.
        if(getIconType()== WBRes.LocationType.ASSERT){
            if (SquareQuickApplication.isLowMemoryDevice){
                b=  BitmapUtil.getImageFromAssetsFile(getResources(), getIconFileName(), 4);
            }else if (SquareQuickApplication.isMiddleMemoryDevice){
                b=  BitmapUtil.getImageFromAssetsFile(getResources(), getIconFileName(), 2);
            }else {
                b = BitmapUtil.getImageFromAssetsFile(getResources(), getIconFileName());
            }
        }else{
            b = super.getIconBitmap();
        }
        return b;
    }

}
