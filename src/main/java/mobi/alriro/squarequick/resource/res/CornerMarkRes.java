/*
 * Corner mark image resource whose asset icons are decoded with a factor based on device memory: 4
 * under AppHelper.lowMemory, 2 under midMemory, and the overload without a factor otherwise.
 * Non-asset types fall through to the base class. The color string is only stored and returned
 * here.
 */
package mobi.alriro.squarequick.resource.res;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.Utils.AppHelper;

public class CornerMarkRes extends BaseImageRes {

    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }


    public Bitmap loadBitmap(){
        Bitmap b;
        if(getType()== BaseRes.ResType.ASSERT){
            if (AppHelper.lowMemory){
                b=  BitmapScaler.getAssetBitmap(getResources(), getIconFileName(), 4);
            }else if (AppHelper.midMemory){
                b=  BitmapScaler.getAssetBitmap(getResources(), getIconFileName(), 2);
            }else {
                b = BitmapScaler.getAssetBitmap(getResources(), getIconFileName());
            }
        }else{
            b = super.loadBitmap();
        }
        return b;
    }

}
