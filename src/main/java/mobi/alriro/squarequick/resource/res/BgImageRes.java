/*
 * Supplies background bitmaps from one of three sources chosen by resource type: an asset file, a
 * solid color, or the base class's own loading. loadAssetOrResBitmap decodes the main image file
 * and loadBitmap decodes the icon file. Both pick the factor passed to BitmapScaler from the
 * AppHelper memory flags. createRepeater tiles the main image into a 3 by 3 square.
 */
package mobi.alriro.squarequick.resource.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.Utils.AppHelper;

public class BgImageRes extends BaseImageRes {

    /**
     * Read only by loadBitmap when neither memory flag is set, where it changes the factor from 1
     * to 4.
     */
    private boolean isLarge = false;

    public boolean isLarge(){
        return isLarge;
    }

    public void setLarge(boolean largeSize){
        isLarge = largeSize;
    }

    /**
     * The ARGB fill used for the COLOR type. The default of 0 fills the bitmap fully transparent.
     */
    private int color;
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    private int flag;


    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Bitmap loadAssetOrResBitmap(){
        Bitmap b = null;
        // A null imageType yields null. Asset files get factor 2 under lowMemory and 1 otherwise,
        // and COLOR yields a 20 by 20 bitmap filled with color.
        if(imageType==null){
            b = null;
        }else if(imageType== BaseRes.ResType.ASSERT){
            if (AppHelper.lowMemory){
                b =  BitmapScaler.getAssetBitmap(getResources(), imageFileName,2);
            }else {
                b = BitmapScaler.getAssetBitmap(getResources(), imageFileName,1);
            }
        }else if(imageType== BaseRes.ResType.COLOR){
            b= Bitmap.createBitmap(20,20, Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(b);
            canvas.drawColor(color);
        }else{
            b = super.loadAssetOrResBitmap();
        }
        return b;
    }

    public Bitmap loadBitmap(){
        Bitmap b;
        // The asset branch is chosen by getType() but the COLOR branch by imageType. Factors are 4
        // under lowMemory, 2 under midMemory, and otherwise 4 for large items and 1 for the rest,
        // so lowMemory wins when both flags are set.
        if(getType()== BaseRes.ResType.ASSERT){
            if (AppHelper.lowMemory){
                 b = BitmapScaler.getAssetBitmap(getResources(), getIconFileName(),4);
            }else if (AppHelper.midMemory){
                 b = BitmapScaler.getAssetBitmap(getResources(), getIconFileName(),2);
            }else {
                 b = BitmapScaler.getAssetBitmap(getResources(), getIconFileName(),isLarge ? 4 : 1);
            }

        }else if(imageType== BaseRes.ResType.COLOR){
            b=Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(b);
            canvas.drawColor(color);
        }else{
            b = super.loadBitmap();
        }
        return b;
    }



    /**
     * For example, w = 300 scales the image to 100 by 100 and draws it at x and y of 0, 100 and
     * 200. With w = 100, each tile is 33 pixels and is drawn at 0, 33 and 66, which leaves the
     * last row and column of the square unpainted.
     */
    public Bitmap createRepeater(int w){
        Bitmap src = Bitmap.createBitmap(w,w, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        Bitmap temp = loadAssetOrResBitmap();
        temp = Bitmap.createScaledBitmap(temp, w/3, w/3, false);
        for(int j=0; j<3; j++){
            c.drawBitmap(temp, j*w/3, 0, null);
            c.drawBitmap(temp, j*w/3, w/3, null);
            c.drawBitmap(temp, j*w/3, w*2/3, null);
        }
        // Drawing has already copied the tile's pixels into src, so the scaled tile can be freed
        // before src is returned.
        temp.recycle();
        return src;
    }

}
