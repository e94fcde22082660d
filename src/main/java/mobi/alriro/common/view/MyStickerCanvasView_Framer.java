/*
 * Sticker canvas that also paints decorative frame bitmaps described by a list of Frambean items.
 * bindDrawCallback registers drawFrames as the draw callback of the inherited stickersRenderer. On
 * a pass with an empty cache, drawFrames works out each item's bitmap and destination rectangle,
 * draws it and stores it in frameItems; later passes redraw the cache. setList, refresh and the
 * freshStickers flag empty the cache so rectangles are worked out again. Placement maps design
 * sizes and margins on a 360-unit grid onto the canvas.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.Frambean;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker.StickerManager;

import java.util.ArrayList;

public class MyStickerCanvasView_Framer extends MyStickerCanvasView {

    /**
     * The frame descriptions; they are replaced only through setList.
     */
    private ArrayList<Frambean> frames;
    /**
     * Cached bitmaps and rectangles, in the same order as frames; an empty list means the next
     * drawFrames pass works them out again.
     */
    private ArrayList<FrameItem> frameItems;

    private class FrameItem {
        private Bitmap bitmap;
        private Rect rect;

        public FrameItem(Bitmap bitmap, Rect rect) {
            this.bitmap = bitmap;
            this.rect = rect;
        }


    }

    public MyStickerCanvasView_Framer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }




    /**
     * Drops each cached bitmap reference and then empties the list; the bitmaps are not recycled
     * here.
     */
    private void clearFrameItems() {
        if (frameItems != null) {
            for (FrameItem i : frameItems) {
                i.bitmap = null;
            }
            frameItems.clear();
        }
    }


    public ArrayList<Frambean> getList() {
        return frames;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setList(ArrayList<Frambean> list) {

        // Passing the same list instance again does nothing, so a list changed in place needs
        // refresh to redraw.
        if (this.frames == list) return;

        this.frames = list;

        if (frameItems == null) {
            frameItems = new ArrayList<FrameItem>();
        }
        clearFrameItems();
        if(list !=null){
            // notifyContentChanged runs only for a non-null list; a null list still clears the
            // cache and redraws.
            notifyContentChanged();
        }
        invalidate();
    }



    public void drawFrames(Canvas canvas, boolean freshStickers) {
        // frameItems stays null until the first setList, so no frames are drawn before a list is
        // set.
        if (frameItems == null) return;

        // A fresh-stickers pass empties the cache so every rectangle is worked out again at the
        // current canvas size.
        if (freshStickers) {
            frameItems.clear();
        }


        // Design units span 360 on each axis: a 720 x 1080 canvas gives wScale 2 and hScale 3.
        float wScale = canvas.getWidth() / 360f;
        float hScale = canvas.getHeight() / 360f;

        int w = canvas.getWidth();
        int h = canvas.getHeight();

        //缓存为空时重新计算并缓存各边框的位置
        if (frameItems.isEmpty()) {
            for(int i=0;i<frames.size();i++){
                Frambean cfitem = frames.get(i);
                //background
                if (cfitem.isFrame()) {
                    // A bitmap that fills the whole canvas, built from the item's colour; the last
                    // argument is passed as given.
                    Bitmap bg = cfitem.getFrameBitmap(w, h, cfitem.getColor(), 45);

                    frameItems.add(new FrameItem(bg, new Rect(0, 0,w ,h)));
                    Rect r = new Rect(0, 0,w ,h);
                    canvas.drawBitmap(bg, null, r, null);
                } else {
                    int l = 0;
                    int t = 0;
                    int r = 0;
                    int b = 0;

                    // A missing bitmap ends this pass, so this item and all later ones are neither
                    // drawn nor cached.
                    Bitmap bg = cfitem.getBitmap(getResources(), getWidth());
                    if (bg == null) {
                        return;
                    }
                    // Position 0 stretches the bitmap over the whole canvas.
                    if (cfitem.getPostion() == 0) { //铺满
                        l = 0;
                        t = 0;
                        r = w;
                        b = h;
                    } else if (cfitem.isTopcenter()) {
                        //the frame must be placed on the topcenter
                        float single = Math.min(wScale,hScale);
                        // Using the smaller scale keeps the aspect ratio. With w = 720, scales 2
                        // and 3, and an item 100 wide and 50 high with top margin 10: single is 2,
                        // l = 260, r = 460, t = 30 and b = 100.
                        b = (int) (cfitem.getH() * single);
                        l = (int) ((w / 2) - (cfitem.getW() * single / 2f));
                        r = (int) ((w / 2) + (cfitem.getW() * single / 2f));
                        t = (int) (cfitem.getMargintop() * hScale);
                    } else if (cfitem.isIsbottomcenter()) {
                        //the frame is placed on the bottom center
                        float single = Math.min(wScale,hScale);
                        l = (int) ((w / 2) - (cfitem.getW() * single / 2f));
                        r = (int) ((w / 2) + (cfitem.getW() * single / 2f));
                        // The item sits on the bottom edge, centred as above. With h = 1080 and
                        // the same item, t = 980 and b = 1080.
                        t = (int) (h  - cfitem.getH() * single);
                        b = h;

                    } else if (cfitem.isHcenter()){
                        float single = Math.min(wScale,hScale);
                        l = (int) (cfitem.getMarginleft() * single);
                        r = l + (int) (cfitem.getW() * single);
                        // The rectangle is centred on h/2 with the scaled height taken on each
                        // side, so it is twice the scaled height tall; its left edge follows the
                        // left margin.
                        t = (int) ((h / 2) - (cfitem.getH()* single));
                        b = (int) ((h / 2)+ (cfitem.getH()* single));
                    } else {
                        // Positions 1 and 4 anchor to the left margin and any other value to the
                        // right edge. Positions 1 and 2 anchor to the top margin and any other
                        // value to the bottom edge. So 1 is top-left, 2 top-right, 4 bottom-left,
                        // and any other value bottom-right.
                        if (wScale == hScale) {

                            l = (int) ((cfitem.getPostion() == 1 || cfitem.getPostion() == 4) ?
                                    cfitem.getMarginleft() * wScale : w - cfitem.getW() * wScale);


                            r = l + (int) (cfitem.getW() * wScale);


                            t = (int) ((cfitem.getPostion() == 1 || cfitem.getPostion() == 2) ? cfitem.getMargintop() * hScale
                                    : h - cfitem.getH() * hScale);

                            b = t + (int) (cfitem.getH() * hScale);
                        } else {
                            // Proportionally narrow canvas: sizes use the smaller wScale, and
                            // AppHelper.frameOffset is added to the right and bottom edges. An
                            // item 360 high reaches the full canvas height.
                            if (wScale < hScale) {
                                float single = Math.min(wScale, hScale);


                                l = (int) ((cfitem.getPostion() == 1 || cfitem.getPostion() == 4) ?
                                        cfitem.getMarginleft() * wScale :  w - cfitem.getW() * single );

                                r = l + (int) (cfitem.getW() * single) + (int) AppHelper.frameOffset;


                                t = (int) ((cfitem.getPostion() == 1 || cfitem.getPostion() == 2) ?
                                        cfitem.getMargintop() * hScale : h - cfitem.getH() * single);

                                b = (cfitem.getH() == 360)?canvas.getHeight():t + (int) (cfitem.getH() * single) + (int) AppHelper.frameOffset;

                            } else {


                                // Proportionally wide canvas: everything scales by hScale. A
                                // left-anchored item 360 wide reaches the right edge, and
                                // AppHelper.frameOffset is added to right-anchored items and to
                                // every bottom edge.
                                if((cfitem.getPostion() == 1 || cfitem.getPostion() == 4)){

                                    l = (int) (cfitem.getMarginleft() * hScale);

                                    if(cfitem.getW() ==360){
                                        r = w;
                                    }else{
                                        r = l + (int) (cfitem.getW() * hScale);
                                    }

                                }else{
                                    l =  (int)(w - cfitem.getW() * hScale);
                                    r = l + (int) (cfitem.getW() * hScale) + (int) AppHelper.frameOffset;
                                }


                                t = (int) ((cfitem.getPostion() == 1 || cfitem.getPostion() == 2) ? cfitem.getMargintop() * hScale
                                        : h - cfitem.getH() * hScale);

                                b = t + (int) (cfitem.getH() * hScale) + (int) AppHelper.frameOffset;

                            }
                        }

                    }
                    Rect rect = new Rect(l, t, r, b);
                    canvas.drawBitmap(bg, null, rect, null);
                    frameItems.add(new FrameItem(bg, rect));
                }
            }

        } else {
            // This pass draws the stored bitmaps at their stored rectangles without reading
            // frames, so edits to the items show only after refresh or a fresh-stickers pass.
            for (FrameItem i : frameItems) {
                canvas.drawBitmap(i.bitmap, null, i.rect, null);
            }
        }
    }

    public boolean isFramesEmpty(){
        return frames == null || frames.size() == 0;
    }


    /**
     * The next frame pass rebuilds the cache from the current items and canvas size.
     */
    public void refresh(){
        clearFrameItems();
        invalidate();
    }

    public void bindDrawCallback(){
        // Does nothing while stickersRenderer is null, so it has to run after the renderer exists;
        // the callback skips drawing when there are no frames.
        if(stickersRenderer !=null){
            stickersRenderer.setDrawCallback(new StickerManager.OnDrawCallback() {
                @Override
                public void onDraw(Canvas canvas, boolean freshStickers) {
                    if(!isFramesEmpty()){
                        drawFrames(canvas, freshStickers);
                    }
                }
            });
        }

    }

    /** The selected sticker was drawn again at width x height (edited text): its frame follows. */
    public void updateStickerSize(int width, int height) {
        // update() runs only when a sticker is selected; the view is redrawn either way.
        if (stickersRenderer.getSelected() != null) {
            stickersRenderer.getSelected().update();
        }
        invalidate();
    }

    /** Editing pauses: the selection is dropped and the stickers no longer take touches. */
    public void suspendEditing() {
        unselectAll();
        stickersRenderer.setTouchDisabled(true);
    }

    public void restoreEditing() {
        // Only touch is re-enabled; the selection dropped by suspendEditing is not restored.
        stickersRenderer.setTouchDisabled(false);
    }
}
