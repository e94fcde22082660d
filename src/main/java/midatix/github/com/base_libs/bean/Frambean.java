package midatix.github.com.base_libs.bean;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;

/**
 * One overlay piece of a frame, read from the frame json. Sizes and margins are in a 360 x 360
 * design space. postion 0 fills the canvas; 1 and 4 sit at the left margin, the others at the right
 * edge; 1 and 2 sit at the top margin, the others at the bottom edge. topcenter, isbottomcenter and
 * hcenter centre the piece instead. A "frame" piece is no image but a border in color.
 */
public class Frambean implements Serializable {
    /**
     * Asset path of the piece's image, or an absolute file path for a downloaded one.
     */
    private String image;
    private int postion;
    private float w;
    private float h;
    private float marginleft;
    private float margintop;
    private String color;
    private boolean frame;
    private boolean topcenter;
    private boolean isbottomcenter;
    private boolean hcenter;

    public int getPostion() {
        return postion;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }

    public float getMarginleft() {
        return marginleft;
    }

    public float getMargintop() {
        return margintop;
    }

    public String getColor() {
        return color;
    }

    public boolean isFrame() {
        return frame;
    }

    public boolean isTopcenter() {
        return topcenter;
    }

    public boolean isIsbottomcenter() {
        return isbottomcenter;
    }

    public boolean isHcenter() {
        return hcenter;
    }

    /**
     * Decodes the piece's image for a canvas viewWidth pixels wide, halving it while it stays at
     * least as wide as the piece will be drawn. Gives null when there is no image or it cannot be
     * read.
     */
    public Bitmap getBitmap(Resources res, int viewWidth) {
        if (image == null) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(res, opts);
            int drawWidth = (int) (w * viewWidth / 360f);
            int sample = 1;
            while (drawWidth > 0 && opts.outWidth / (sample * 2) >= drawWidth) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            return decode(res, opts);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Resources res, BitmapFactory.Options opts) throws Exception {
        File file = new File(image);
        if (file.isAbsolute() && file.exists()) {
            return BitmapFactory.decodeFile(image, opts);
        }
        InputStream input = res.getAssets().open(image);
        try {
            return BitmapFactory.decodeStream(input, null, opts);
        } finally {
            input.close();
        }
    }

    /**
     * A width x height bitmap holding a border of the given colour around a clear middle. border is
     * the border's thickness in the 360 design space.
     */
    public Bitmap getFrameBitmap(int width, int height, String color, int border) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color == null ? Color.WHITE : Color.parseColor(color));
        float inset = border * Math.min(width, height) / 360f;
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(inset, inset, width - inset, height - inset, clear);
        return bitmap;
    }
}
