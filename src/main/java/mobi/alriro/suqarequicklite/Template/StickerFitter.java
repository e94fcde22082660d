/*
 * Positions the first DIY sticker on a collage surface by building a uniform scale matrix and a
 * translation matrix and passing both to the sticker item through TransformMatrices. Each method
 * reads the sticker bitmap's size and a target box, which is either the view's measured size or a
 * caller-supplied width and height. It picks a scale with min (fit inside) or max (cover), then
 * chooses offsets that place the result at the centre, top-left or bottom-right. Four of the
 * size-based methods compare the bitmap's aspect ratio with the box's and hand one side of that
 * comparison to fitCenterSize. Only the view-sized methods, and rotateAndFit through fitInside,
 * invalidate the surface view afterwards.
 */
package mobi.alriro.suqarequicklite.Template;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.sticker.TransformMatrices;

import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.ShadowBitmapSticker;

/**
 * Holds no state: every method is static and touches only getDiyStickers().get(0), leaving any
 * further stickers as they are.
 */
public class StickerFitter {
    //居中适应
    public static void fitInside(CollageOperationView collageOperationView) {
        // With no DIY stickers this returns without changes. Otherwise the sticker at index 0 is
        // cast to ShadowBitmapSticker to reach its bitmap.
        if ((collageOperationView.getSurfaceView().getDiyStickers().size()) < 1) {
            return;
        }
        StickerItem diyStickerItem = collageOperationView.getSurfaceView().getDiyStickers().get(0);
        Bitmap stickerBitmap = ((ShadowBitmapSticker)diyStickerItem.getSticker()).getBitmap();

        int bitmapWidth = stickerBitmap.getWidth();
        int bitmapHeight = stickerBitmap.getHeight();
        // Before the view has been laid out, the measured width and height are 0, which makes the
        // scale 0.
        int screenWidth = collageOperationView.getMeasuredWidth();
        int screenHeight = collageOperationView.getMeasuredHeight();

        // min picks the smaller ratio so that the whole bitmap fits. For example, 1000x500 in an
        // 800x800 view gives min(0.8, 1.6) = 0.8, a scaled size of 800x400.
        float scale = Math.min((float) screenWidth / bitmapWidth, (float) screenHeight / bitmapHeight);

        Matrix savedMatrix = new Matrix();
        savedMatrix.setScale(scale, scale);

        Matrix scaleMatrix = new Matrix();
        // dx and dy are half the size change: dx = (1000 - 800) / 2 = 100 and dy = 50. That is how
        // far the left and top edges move inward under a scale about the bitmap's centre, so
        // translating by -dx, -dy cancels that shift.
        float dx = (bitmapWidth - bitmapWidth * scale) / 2;
        float dy = (bitmapHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(-dx, -dy);

        // Half the leftover space centres the scaled bitmap: (800 - 800) / 2 = 0 and (800 - 400) /
        // 2 = 200. The two post-translations add up to (-100, 150).
        float saledDx = (screenWidth - bitmapWidth * scale) / 2;
        float saledDy = (screenHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(saledDx, saledDy);


        TransformMatrices transformMatrices = new TransformMatrices();
        transformMatrices.savedMatrix = savedMatrix;
        transformMatrices.scaleMatrix = scaleMatrix;

        // The scale and translation reach the item as separate matrices. invalidate() then makes
        // the surface redraw with the new placement.
        diyStickerItem.applyTransform(transformMatrices);
        collageOperationView.getSurfaceView().invalidate();
    }
    //居中铺满
    public static void fillCenter(CollageOperationView collageOperationView) {
        if ((collageOperationView.getSurfaceView().getDiyStickers().size()) < 1) {
            return;
        }
        StickerItem diyStickerItem = collageOperationView.getSurfaceView().getDiyStickers().get(0);
        Bitmap stickerBitmap = ((ShadowBitmapSticker)diyStickerItem.getSticker()).getBitmap();
        int bitmapWidth = stickerBitmap.getWidth();
        int bitmapHeight = stickerBitmap.getHeight();
        int screenWidth = collageOperationView.getMeasuredWidth();
        int screenHeight = collageOperationView.getMeasuredHeight();

        // max makes the bitmap cover the whole view and lets the excess overflow. For example,
        // 1000x500 in 800x800 gives max(0.8, 1.6) = 1.6, a scaled size of 1600x800.
        float scale = Math.max((float) screenWidth / bitmapWidth, (float) screenHeight / bitmapHeight);

        Matrix savedMatrix = new Matrix();
        savedMatrix.setScale(scale, scale);

        Matrix scaleMatrix = new Matrix();
        // Above scale 1 these values are negative: (1000 - 1600) / 2 = -300, so -dx moves right by
        // 300.
        float dx = (bitmapWidth - bitmapWidth * scale) / 2;
        float dy = (bitmapHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(-dx, -dy);

        // With overflow the offsets go negative: (800 - 1600) / 2 = -400 and 0. The 800 excess
        // pixels are split evenly between the left and right edges.
        float saledDx = (screenWidth - bitmapWidth * scale) / 2;
        float saledDy = (screenHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(saledDx, saledDy);


        TransformMatrices transformMatrices = new TransformMatrices();
        transformMatrices.savedMatrix = savedMatrix;
        transformMatrices.scaleMatrix = scaleMatrix;

        diyStickerItem.applyTransform(transformMatrices);
        collageOperationView.getSurfaceView().invalidate();
    }
    //原始图片左上角
    public static void fitInsideOrigin(CollageOperationView collageOperationView) {
        if ((collageOperationView.getSurfaceView().getDiyStickers().size()) < 1) {
            return;
        }
        StickerItem diyStickerItem = collageOperationView.getSurfaceView().getDiyStickers().get(0);
        Bitmap stickerBitmap = ((ShadowBitmapSticker)diyStickerItem.getSticker()).getBitmap();
        int bitmapWidth = stickerBitmap.getWidth();
        int bitmapHeight = stickerBitmap.getHeight();
        int screenWidth = collageOperationView.getMeasuredWidth();
        int screenHeight = collageOperationView.getMeasuredHeight();

        // This uses the same fit-inside scale as fitInside.
        float scale = Math.min((float) screenWidth / bitmapWidth, (float) screenHeight / bitmapHeight);

        Matrix savedMatrix = new Matrix();
        savedMatrix.setScale(scale, scale);

        // Only the centre-cancelling translation is applied, with no leftover-space offset, so the
        // scaled bitmap stays at the top-left. For example, 1000x500 in 800x800 fills 800x400 and
        // leaves 400 pixels empty below.
        Matrix scaleMatrix = new Matrix();
        float dx = (bitmapWidth - bitmapWidth * scale) / 2;
        float dy = (bitmapHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(-dx, -dy);



        TransformMatrices transformMatrices = new TransformMatrices();
        transformMatrices.savedMatrix = savedMatrix;
        transformMatrices.scaleMatrix = scaleMatrix;

        diyStickerItem.applyTransform(transformMatrices);
        collageOperationView.getSurfaceView().invalidate();
    }
    //右下角
    public static void fitInsideBottomRight(CollageOperationView collageOperationView) {
        if ((collageOperationView.getSurfaceView().getDiyStickers().size()) < 1) {
            return;
        }
        StickerItem diyStickerItem = collageOperationView.getSurfaceView().getDiyStickers().get(0);
        Bitmap stickerBitmap = ((ShadowBitmapSticker)diyStickerItem.getSticker()).getBitmap();

        int bitmapWidth = stickerBitmap.getWidth();
        int bitmapHeight = stickerBitmap.getHeight();
        int screenWidth = collageOperationView.getMeasuredWidth();
        int screenHeight = collageOperationView.getMeasuredHeight();

        float scale = Math.min((float) screenWidth / bitmapWidth, (float) screenHeight / bitmapHeight);

        Matrix savedMatrix = new Matrix();
        savedMatrix.setScale(scale, scale);

        Matrix scaleMatrix = new Matrix();
        float dx = (bitmapWidth - bitmapWidth * scale) / 2;
        float dy = (bitmapHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(-dx, -dy);

        // The whole leftover space, not half of it, pushes the bitmap against the right and bottom
        // edges. For 1000x500 in 800x800 this gives saledDx = 0 and saledDy = 400.
        float saledDx = (screenWidth - bitmapWidth * scale) ;
        float saledDy = (screenHeight - bitmapHeight * scale) ;
        scaleMatrix.postTranslate(saledDx, saledDy);


        TransformMatrices transformMatrices = new TransformMatrices();
        transformMatrices.savedMatrix = savedMatrix;
        transformMatrices.scaleMatrix = scaleMatrix;

        diyStickerItem.applyTransform(transformMatrices);
        collageOperationView.getSurfaceView().invalidate();
    }
    //旋转90度后居中适应
    public static void rotateAndFit(CollageOperationView collageOperationView) {
        // At least one DIY sticker must exist before this is called, since get(0) is read
        // directly.
        StickerItem diyStickerItem = collageOperationView.getSurfaceView().getDiyStickers().get(0);
        ShadowBitmapSticker bitmapSticker = (ShadowBitmapSticker) diyStickerItem.getSticker();

        Bitmap stickerBitmap = bitmapSticker.getBitmap();
        int bitmapWidth = stickerBitmap.getWidth();
        int bitmapHeight = stickerBitmap.getHeight();
        Matrix rotateMatrix = new Matrix();
        // setRotate(90) turns the bitmap clockwise. createBitmap with this matrix returns a new
        // bitmap with width and height swapped (1000x500 becomes 500x1000), filtered because the
        // last argument is true.
        rotateMatrix.setRotate(90);
        Bitmap rotateBitmap = Bitmap.createBitmap(stickerBitmap, 0, 0, bitmapWidth, bitmapHeight, rotateMatrix, true);
        // The rotated bitmap is set before fitInside runs, so fitInside computes its scale from
        // the swapped dimensions.
        bitmapSticker.setBitmap(rotateBitmap);
        diyStickerItem.update();
        fitInside(collageOperationView);

    }

    //指定尺寸内右下角, 图片较窄时居中
    public static void fitInsideSizeOrFallback(CollageOperationView operationView, int width, int height) {
        if ((operationView.getSurfaceView().getDiyStickers().size()) < 1) {
            return;
        }
        StickerItem diyStickerItem = operationView.getSurfaceView().getDiyStickers().get(0);
        Bitmap stickerBitmap = ((ShadowBitmapSticker)diyStickerItem.getSticker()).getBitmap();
        int bitmapWidth = stickerBitmap.getWidth();
        int bitmapHeight = stickerBitmap.getHeight();

        // A bitmap narrower than the box, such as 400x800 (ratio 0.5) in 600x600 (ratio 1.0), is
        // centred by fitCenterSize instead.
        float photoRatio=(float)bitmapWidth/(float)bitmapHeight;
        float containRatio= (float)width/(float)height;
        if(photoRatio<containRatio){
            fitCenterSize(operationView,width,height);
            return;
        }

        // This point is reached only when the bitmap is at least as wide as the box in aspect, so
        // width limits the scale. For example, 1200x600 in 600x600 gives min(0.5, 1.0) = 0.5, a
        // scaled size of 600x300.
        float scale = Math.min((float) width / bitmapWidth, (float) height / bitmapHeight);

        Matrix savedMatrix = new Matrix();
        savedMatrix.setScale(scale, scale);
        Matrix scaleMatrix = new Matrix();
        float dx = (bitmapWidth - bitmapWidth * scale) / 2;
        float dy = (bitmapHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(-dx, -dy);
        // The full leftover space anchors the bitmap to the bottom-right. Because width is the
        // limiting side here, saledDx = 600 - 600 = 0, and only saledDy = 300 moves the image,
        // downward.
        float saledDx = (width - bitmapWidth * scale) ;
        float saledDy = (height - bitmapHeight * scale) ;
        scaleMatrix.postTranslate(saledDx, saledDy);


        TransformMatrices transformMatrices = new TransformMatrices();
        transformMatrices.savedMatrix = savedMatrix;
        transformMatrices.scaleMatrix = scaleMatrix;
        diyStickerItem.applyTransform(transformMatrices);
    }
    //指定尺寸内居中适应
    public static void fitCenterSize(CollageOperationView operationView, int width, int height) {
        if ((operationView.getSurfaceView().getDiyStickers().size()) < 1) {
            return;
        }
        StickerItem diyStickerItem = operationView.getSurfaceView().getDiyStickers().get(0);
        Bitmap stickerBitmap = ((ShadowBitmapSticker)diyStickerItem.getSticker()).getBitmap();

        int bitmapWidth = stickerBitmap.getWidth();
        int bitmapHeight = stickerBitmap.getHeight();

        // This centres the bitmap as fitInside does, but inside the caller's width x height rather
        // than the view's measured size. The ratio-testing methods delegate their fallback case
        // here.
        float scale = Math.min((float) width / bitmapWidth, (float) height / bitmapHeight);

        Matrix savedMatrix = new Matrix();
        savedMatrix.setScale(scale, scale);

        Matrix scaleMatrix = new Matrix();
        float dx = (bitmapWidth - bitmapWidth * scale) / 2;
        float dy = (bitmapHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(-dx, -dy);

        // For example, 400x800 in 600x600 gives scale min(1.5, 0.75) = 0.75, a scaled size of
        // 300x600. The offsets are saledDx = (600 - 300) / 2 = 150 and saledDy = 0.
        float saledDx = (width - bitmapWidth * scale) / 2;
        float saledDy = (height - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(saledDx, saledDy);


        TransformMatrices transformMatrices = new TransformMatrices();
        transformMatrices.savedMatrix = savedMatrix;
        transformMatrices.scaleMatrix = scaleMatrix;
        diyStickerItem.applyTransform(transformMatrices);
    }

    //指定尺寸内居中铺满
    public static void fillCenterSize(CollageOperationView operationView, int width, int height) {
        if ((operationView.getSurfaceView().getDiyStickers().size()) < 1) {
            return;
        }
        StickerItem diyStickerItem = operationView.getSurfaceView().getDiyStickers().get(0);
        Bitmap stickerBitmap = ((ShadowBitmapSticker)diyStickerItem.getSticker()).getBitmap();

        int bitmapWidth = stickerBitmap.getWidth();
        int bitmapHeight = stickerBitmap.getHeight();

        // This scale covers the given box. For example, 400x800 in 600x600 gives max(1.5, 0.75) =
        // 1.5, a scaled size of 600x1200. saledDy = (600 - 1200) / 2 = -300 then splits the
        // overflow between top and bottom.
        float scale = Math.max((float) width / bitmapWidth, (float) height / bitmapHeight);

        Matrix savedMatrix = new Matrix();
        savedMatrix.setScale(scale, scale);

        Matrix scaleMatrix = new Matrix();
        float dx = (bitmapWidth - bitmapWidth * scale) / 2;
        float dy = (bitmapHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(-dx, -dy);

        float saledDx = (width - bitmapWidth * scale) / 2;
        float saledDy = (height - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(saledDx, saledDy);


        TransformMatrices transformMatrices = new TransformMatrices();
        transformMatrices.savedMatrix = savedMatrix;
        transformMatrices.scaleMatrix = scaleMatrix;
        diyStickerItem.applyTransform(transformMatrices);
    }

    //指定尺寸内原始图片左上角, 图片较宽时居中
    public static void fitSizeOrigin(CollageOperationView operationView, int width, int height) {
        if ((operationView.getSurfaceView().getDiyStickers().size()) < 1) {
            return;
        }
        StickerItem diyStickerItem = operationView.getSurfaceView().getDiyStickers().get(0);
        Bitmap stickerBitmap = ((ShadowBitmapSticker)diyStickerItem.getSticker()).getBitmap();
        int bitmapWidth = stickerBitmap.getWidth();
        int bitmapHeight = stickerBitmap.getHeight();
        float photoRatio=(float)bitmapWidth/(float)bitmapHeight;
        float containRatio= (float)width/(float)height;
        // Here the wider bitmap falls back to centring, the opposite test to
        // fitInsideSizeOrFallback and fitSizeOriginAlt. Equal ratios stay on this path.
        if(photoRatio>containRatio){
            fitCenterSize(operationView,width,height);
            return;
        }
        // Height limits the scale on this path, so the scaled bitmap is as tall as the box and
        // left-aligned, with any spare width on the right. No second translation is added.
        float scale = Math.min((float) width / bitmapWidth, (float) height / bitmapHeight);

        Matrix savedMatrix = new Matrix();
        savedMatrix.setScale(scale, scale);

        Matrix scaleMatrix = new Matrix();
        float dx = (bitmapWidth - bitmapWidth * scale) / 2;
        float dy = (bitmapHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(-dx, -dy);

        TransformMatrices transformMatrices = new TransformMatrices();
        transformMatrices.savedMatrix = savedMatrix;
        transformMatrices.scaleMatrix = scaleMatrix;
        diyStickerItem.applyTransform(transformMatrices);
    }

    //指定尺寸内右下角, 图片较宽时居中
    public static void fitSizeBottomRight(CollageOperationView operationView, int width, int height) {
        if ((operationView.getSurfaceView().getDiyStickers().size()) < 1) {
            return;
        }
        StickerItem diyStickerItem = operationView.getSurfaceView().getDiyStickers().get(0);
        Bitmap stickerBitmap = ((ShadowBitmapSticker)diyStickerItem.getSticker()).getBitmap();
        int bitmapWidth = stickerBitmap.getWidth();
        int bitmapHeight = stickerBitmap.getHeight();

        float photoRatio=(float)bitmapWidth/(float)bitmapHeight;
        float containRatio= (float)width/(float)height;
        // As in fitSizeOrigin, only bitmaps wider than the box are centred.
        if(photoRatio>containRatio){
            fitCenterSize(operationView,width,height);
            return;
        }

        float scale = Math.min((float) width / bitmapWidth, (float) height / bitmapHeight);

        Matrix savedMatrix = new Matrix();
        savedMatrix.setScale(scale, scale);

        Matrix scaleMatrix = new Matrix();
        float dx = (bitmapWidth - bitmapWidth * scale) / 2;
        float dy = (bitmapHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(-dx, -dy);

        // Height is the limiting side here, so saledDy = 0 and saledDx pushes the image right. For
        // example, 300x600 in 600x600 scales by min(2, 1) = 1 and gets saledDx = 300.
        float saledDx = (width - bitmapWidth * scale) ;
        float saledDy = (height - bitmapHeight * scale) ;
        scaleMatrix.postTranslate(saledDx, saledDy);


        TransformMatrices transformMatrices = new TransformMatrices();
        transformMatrices.savedMatrix = savedMatrix;
        transformMatrices.scaleMatrix = scaleMatrix;
        diyStickerItem.applyTransform(transformMatrices);
    }
 //指定尺寸内原始图片左上角, 图片较窄时居中
    public static void fitSizeOriginAlt(CollageOperationView operationView, int width, int height) {
        if ((operationView.getSurfaceView().getDiyStickers().size()) < 1) {
            return;
        }
        StickerItem diyStickerItem = operationView.getSurfaceView().getDiyStickers().get(0);
        Bitmap stickerBitmap = ((ShadowBitmapSticker)diyStickerItem.getSticker()).getBitmap();
        int bitmapWidth = stickerBitmap.getWidth();
        int bitmapHeight = stickerBitmap.getHeight();
        float photoRatio=(float)bitmapWidth/(float)bitmapHeight;
        float containRatio= (float)width/(float)height;
        // Narrower bitmaps are centred, the same test as fitInsideSizeOrFallback. Wider or equal
        // ones are placed at the top-left with width limiting, leaving any spare height at the
        // bottom.
        if(photoRatio<containRatio){
            fitCenterSize(operationView,width,height);
            return;
        }
        float scale = Math.min((float) width / bitmapWidth, (float) height / bitmapHeight);

        Matrix savedMatrix = new Matrix();
        savedMatrix.setScale(scale, scale);

        Matrix scaleMatrix = new Matrix();
        float dx = (bitmapWidth - bitmapWidth * scale) / 2;
        float dy = (bitmapHeight - bitmapHeight * scale) / 2;
        scaleMatrix.postTranslate(-dx, -dy);

        TransformMatrices transformMatrices = new TransformMatrices();
        transformMatrices.savedMatrix = savedMatrix;
        transformMatrices.scaleMatrix = scaleMatrix;
        diyStickerItem.applyTransform(transformMatrices);
    }

}
