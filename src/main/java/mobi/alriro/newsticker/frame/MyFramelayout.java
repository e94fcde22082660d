/*
 * An image view that, after its normal drawing, paints each Frambean in its list as a bitmap
 * placed on the canvas. Placement code 0 stretches a bitmap over the whole canvas; any other code
 * pins it to a corner, with sizes and margins scaled from the 360-unit design space. setList
 * invalidates only when a different list object is given.
 */
package mobi.alriro.newsticker.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import midatix.github.com.base_libs.bean.Frambean;

import java.util.ArrayList;

public class MyFramelayout extends AppCompatImageView {
    private ArrayList<Frambean> list;

    public MyFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<Frambean> getList() {
        return list;
    }


    /**
     * Codes 1 and 4 use the left margin, and codes 1 and 2 use the top margin. Other codes align
     * to the right and bottom edges without margins, so 1 is top left, 2 top right, 4 bottom left,
     * and 3 or any other value bottom right.
     */
    public void drawFrames(Canvas canvas) {


        // frame sizes and margins are given for a 360 x 360 canvas
        float wscale = canvas.getWidth() / 360f;
        float hscale = canvas.getHeight() / 360f;
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        for (int i = 0; i < list.size(); i++) {
            Frambean frambean = list.get(i);
            Bitmap bitmap = frambean.getBitmap(getResources(), getWidth());
            if (bitmap == null) {
                // A missing bitmap stops the loop, so later frames in the list are not drawn in
                // this pass.
                return;
            }
            int l, t, b, r;
            if (frambean.getPostion() == 0) {
                l = 0;
                t = 0;
                r = canvasWidth;
                b = canvasHeight;
            } else {
                if (wscale == hscale) {
                    if (frambean.getPostion() == 1 || frambean.getPostion() == 4) {
                        l = (int) (frambean.getMarginleft() * wscale);
                    } else {
                        l = (int) (canvasWidth - frambean.getW() * wscale);
                    }
                    r = l + (int) (frambean.getW() * wscale);
                    if (frambean.getPostion() == 1 || frambean.getPostion() == 2) {
                        t = (int) (frambean.getMargintop() * hscale);
                    } else {
                        t = (int) (canvasHeight - frambean.getH() * hscale);
                    }
                    b = t + (int) (frambean.getH() * hscale);
                } else if (wscale < hscale) {
                    // In both unequal branches the size factor works out to wscale. For example, a
                    // 720 x 1080 canvas gives wscale 2 and hscale 3, and a code-3 frame of 100 x
                    // 50 lands at left 520, top 980, right 720, bottom 1080.
                    float wandhscale=Math.min(wscale,hscale);

                    if (frambean.getPostion() == 1 || frambean.getPostion() == 4) {
                        l = (int) (frambean.getMarginleft() * wscale);
                    } else {
                        l = (int) (canvasWidth - frambean.getW() * wandhscale);
                    }
                    r = l + (int) (frambean.getW() * wandhscale);
                    if (frambean.getPostion() == 1 || frambean.getPostion() == 2) {
                        t = (int) (frambean.getMargintop() * hscale);
                    } else {
                        t = (int) (canvasHeight - frambean.getH() * wandhscale);
                    }
                    b = t + (int) (frambean.getH() * wandhscale);

                } else {
                    // Here every value, margins included, uses wscale, the larger factor.
                    float wandhscale=Math.max(wscale,hscale);


                    if (frambean.getPostion() == 1 || frambean.getPostion() == 4) {
                        l = (int) (frambean.getMarginleft() * wandhscale);
                    } else {
                        l = (int) (canvasWidth - frambean.getW() * wandhscale);
                    }
                    r = l + (int) (frambean.getW() * wandhscale);
                    if (frambean.getPostion() == 1 || frambean.getPostion() == 2) {
                        t = (int) (frambean.getMargintop() * wandhscale);
                    } else {
                        t = (int) (canvasHeight - frambean.getH() * wandhscale);
                    }
                    b = t + (int) (frambean.getH() * wandhscale);
                }
            }
            canvas.drawBitmap(bitmap, null, new Rect(l, t, r, b), null);
            // The bitmap is recycled right after drawing and must not be used again.
            bitmap.recycle();
        }

    }

    public boolean isEmpty() {
        return list == null || list.size() == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isEmpty()) {
            drawFrames(canvas);
        }

    }

    public void setList(ArrayList<Frambean> list) {
        // Passing the same list object again skips the redraw, so changes made inside that list
        // need an explicit invalidate.
        if (this.list == list) {
            return;
        }
        this.list = list;
        invalidate();
    }
}
