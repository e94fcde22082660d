/*
 * Draws an ImageLayout's bitmap clipped to a circle, both on screen and into an output bitmap.
 * Each draw opens an offscreen layer and fills a circle, then draws the bitmap with SRC_IN so that
 * only pixels over the circle survive, then restores the layer. On screen, the layout's dimming
 * and mask colors are painted after the layer is closed.
 */
package mobi.alriro.newsticker.collagelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import mobi.alriro.newsticker.collagelib.core.ImageLayout;

public  class CircularDrawExecutor implements LayoutDrawInterface{

	private ImageLayout imageLayout;
				
	/**
	 * Instantiates a new circular draw executor.
	 *
	 * @param imageLayout the image layout
	 */
	public CircularDrawExecutor(ImageLayout imageLayout) {
		this.imageLayout = imageLayout;
	}
			
	@Override
	public void drawInView(Canvas canvas) {
		
		// sc lets restoreToCount drop exactly this layer, compositing the circle-clipped result
		// onto the canvas.
		int sc = canvas.saveLayer(0, 0, imageLayout.getWidth(), imageLayout.getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
	            Canvas.CLIP_SAVE_FLAG |
	            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
	            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
	            Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		
			Paint mPaint = new Paint();
		    mPaint.setColor(Color.WHITE);
		    mPaint.setStyle(Paint.Style.FILL);

		    // The circle is centered with radius equal to half the shorter side. Example: 300x200
		    // gives center (150,100) and radius 100.
		    canvas.drawCircle(
		    		imageLayout.getWidth()/2, imageLayout.getHeight()/2, imageLayout.getWidth() > imageLayout.getHeight() ? imageLayout.getHeight()/2 : imageLayout.getWidth()/2, 
		    		mPaint);

		    // 核心代码
		    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    
			
			Bitmap mBitmap = imageLayout.getmBitmap();

			if(mBitmap != null && !mBitmap.isRecycled() && canvas != null)
			canvas.drawBitmap(mBitmap, imageLayout.getImageMatrix(), mPaint);
						
		    mPaint.setXfermode( null );
		
		    canvas.restoreToCount(sc);
		    	    
		    
		// These fills come after the restore and have no clip, so they cover the whole canvas
		// rather than just the circle.
		if (imageLayout.isAvoid()) {
			canvas.drawColor(Color.parseColor("#99000000"));
		}
		
		if(imageLayout.isMaskColor()) {
			canvas.drawColor(imageLayout.getMaskColor());
		}

	}
		
	@Override
	public void drawInBitmap(Canvas canvas,int ivWidth,int ivHeight,int bWidth,int bHeight) {

		
		RectF rectF = new RectF();
		// The on-screen rectangle is scaled by ivWidth/bWidth and ivHeight/bHeight through
		// screen2out. Example: left 100 with ivWidth 2000 and bWidth 1000 becomes 200.
		imageLayout.getShowLocationRect(rectF);
		
		CollageConfig collageConfig = CollageConfig.getSingleton();
		RectF rectF1 = new RectF(
				collageConfig.screen2out(rectF.left, ivWidth, bWidth),
				collageConfig.screen2out(rectF.top, ivHeight, bHeight),
				collageConfig.screen2out(rectF.right, ivWidth, bWidth),
				collageConfig.screen2out(rectF.bottom, ivHeight, bHeight));
		
		FastBitmapDrawable d = (FastBitmapDrawable)imageLayout.getDrawable();
		
		if(d != null) {
		Bitmap oriBmp = d.getBitmap();		

		if(oriBmp != null && !oriBmp.isRecycled()) {
			
		    Matrix outMatrix = imageLayout.getImageViewMatrix();
			Matrix matrix1 = new Matrix();
			// Works on a copy so the layout's own view matrix is left unchanged.
			matrix1.set(outMatrix);
					
			Paint mPaint = new Paint();
			mPaint.setColor(Color.BLUE);
			mPaint.setStyle(Paint.Style.FILL);
			
			int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
		            Canvas.CLIP_SAVE_FLAG |
		            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
		            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
		            Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			
		    canvas.drawCircle(rectF1.left + rectF1.width()/2, rectF1.top + rectF1.height()/2, rectF1.width() > rectF1.height() ? rectF1.height()/2 : rectF1.width()/2, mPaint);

			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
			float scale = (float) ivWidth / bWidth;
			// Translating before scaling keeps the offset in step with rectF1. Example: rect at
			// (100,50) with scale 2 places the image at (200,100), the circle's bounding corner.
			matrix1.postTranslate(rectF.left, rectF.top);
			matrix1.postScale(scale, scale);
			canvas.drawBitmap(oriBmp, matrix1, mPaint);
			
			canvas.restoreToCount(sc);
					
		}
		}

	}

}
