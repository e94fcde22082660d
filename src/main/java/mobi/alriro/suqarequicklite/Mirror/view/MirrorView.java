/*
 * Draws a source photo split into one to four panels: halves, thirds or quadrants, each showing
 * the original or a flipped copy according to a layout type from 0 to 19. Callers must set the
 * view size with setW and setH, then setBit, which builds the three flipped copies and the aspect
 * ratio, then setType. setType picks the bitmap for each panel, computes destination rects in view
 * pixels and centered source crops in bitmap pixels, and then invalidates. onDraw and exportBitmap
 * both copy each crop into its panel rect. Dragging pans every crop together, with the direction
 * reversed on each flipped axis and each move limited to the source bounds.
 */
package mobi.alriro.suqarequicklite.Mirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.common.log.LogUtil;

public class MirrorView extends RelativeLayout {
	
	/**
	 * Type 0 shows the whole image, 1 to 8 use two panels, 9 to 13 use three columns and 14 to 19
	 * use four quadrants. Any other value draws nothing.
	 */
	public int type;
	/**
	 * Each panelBitmapN points to one of sourceBitmap, mirrorH, mirrorV or mirrorHV, so identity
	 * checks in moveRect can tell which flip a panel shows.
	 */
	private Bitmap sourceBitmap,mirrorH,mirrorV,mirrorHV,
			panelBitmap1,panelBitmap2,panelBitmap3,panelBitmap4;
	/**
	 * Destination rects in view pixels, one for each panel.
	 */
	private RectF mainRectF,secondRectF,thirdRectF,fourthRectF;
	/**
	 * Source crop rects in bitmap pixels. Any panel the current type does not use stays null.
	 */
	private Rect mainRect,secondRect,thirdRect,fourthRect;
	/**
	 * lastX and lastY hold the previous touch point. aspectRatio is the source width divided by
	 * its height.
	 */
	private float lastX,lastY,aspectRatio;
	/**
	 * Only setType reads these, so a size change needs another setType call to take effect.
	 */
	private int viewWidth,viewHeight;
	
	public MirrorView(Context context,AttributeSet attrs) {
		super(context,attrs);
    }
  
	// Flipped panels move their source rect in the opposite direction so the drag follows the finger.
	private void moveRect(Rect rect,int offsetX,int offsetY){
		// Null rects belong to unused panels, so onTouchEvent can pass all four without checking.
		if(rect == null || sourceBitmap == null)return;
		Bitmap offsetMap ;
		if(rect == mainRect){
			offsetMap = panelBitmap1;
		}else if(rect == secondRect){
			offsetMap = panelBitmap2;
		}else if(rect == thirdRect){
			offsetMap = panelBitmap3;
		}else{
			offsetMap = panelBitmap4;
		}
		// The panel is found by rect identity, and its bitmap is compared by reference. Example:
		// dragging the finger 10 px right gives offsetX -10; a source panel shifts its crop left,
		// but a mirrorH panel gets +10 so its flipped image also follows the finger.
		if(offsetMap == mirrorH){
			offsetX = -offsetX;
		}else if(offsetMap == mirrorHV){
			offsetX = -offsetX;
			offsetY = -offsetY;
		}else if(offsetMap == mirrorV){
			offsetY = -offsetY;
		}
		// Each axis is checked on its own. A move that would push the crop past the bitmap edge is
		// skipped for that axis, not partly applied. The flipped copies have the source's size, so
		// the source bounds apply to every panel.
		if(rect.left + offsetX >= 0 && rect.right + offsetX <= sourceBitmap.getWidth()){
			rect.left += offsetX;
			rect.right+= offsetX;
		}
		if(rect.top + offsetY >= 0 && rect.bottom+offsetY <= sourceBitmap.getHeight()){
			rect.top += offsetY;
			rect.bottom += offsetY;
		}
	}

	private void drawMirror(Canvas canvas){
		// Before setBit has run, or after releaseBitmaps, nothing is drawn.
		if(sourceBitmap == null)return;
		if(type == 0){
			canvas.drawBitmap(sourceBitmap,mainRect, mainRectF, null);
		}else if(type >= 1 && type <= 8){
			canvas.drawBitmap(panelBitmap1,mainRect, mainRectF, null);
			canvas.drawBitmap(panelBitmap2,secondRect, secondRectF, null);
		}else if(type >= 9 && type <= 13){
			canvas.drawBitmap(panelBitmap1,mainRect, mainRectF, null);
			canvas.drawBitmap(panelBitmap2,secondRect, secondRectF, null);
			canvas.drawBitmap(panelBitmap3,thirdRect, thirdRectF, null);
		}else if(type >= 14 && type <= 19){
			canvas.drawBitmap(panelBitmap1,mainRect, mainRectF, null);
			canvas.drawBitmap(panelBitmap2,secondRect, secondRectF, null);
			canvas.drawBitmap(panelBitmap3,thirdRect, thirdRectF, null);
			canvas.drawBitmap(panelBitmap4,fourthRect, fourthRectF, null);
		}
	}

	private void assignPanelBitmaps() {
		// Maps the type to the bitmap each panel shows. It stores references only. Type 0 leaves
		// the panel fields untouched because that case draws sourceBitmap directly. It must run
		// after setBit, or the panels get null.
		LogUtil.log("" + type);
		if(type == 1){
			panelBitmap1 = sourceBitmap;
			panelBitmap2 = mirrorH;
		}else if(type == 2){
			panelBitmap1 = mirrorH;
			panelBitmap2 = sourceBitmap;
		}else if(type == 3){
			panelBitmap1 = sourceBitmap;
			panelBitmap2 = sourceBitmap;
		}else if(type == 4){
			panelBitmap1 = mirrorH;
			panelBitmap2 = mirrorH;
		}else if(type == 5){
			panelBitmap1 = mirrorV;
			panelBitmap2 = sourceBitmap;
		}else if(type == 6){
			panelBitmap1 = sourceBitmap;
			panelBitmap2 = mirrorV;
		}else if(type == 7){
			panelBitmap1 = sourceBitmap;
			panelBitmap2 = mirrorHV;
		}else if(type == 8){
			panelBitmap1 = sourceBitmap;
			panelBitmap2 = sourceBitmap;
		}else if(type == 9){
			panelBitmap1 = sourceBitmap;
			panelBitmap2 = sourceBitmap;
			panelBitmap3 = sourceBitmap;
		}else if(type == 10){
			panelBitmap1 = sourceBitmap;
			panelBitmap2 = mirrorH;
			panelBitmap3 = sourceBitmap;
		}else if(type == 11){
			panelBitmap1 = sourceBitmap;
			panelBitmap2 = sourceBitmap;
			panelBitmap3 = mirrorH;
		}else if(type == 12){
			panelBitmap1 = sourceBitmap;
			panelBitmap2 = mirrorHV;
			panelBitmap3 = sourceBitmap;
		}else if(type == 13){
			panelBitmap1 = mirrorHV;
			panelBitmap2 = sourceBitmap;
			panelBitmap3 = mirrorHV;
		}else if(type == 14){
			panelBitmap1 = sourceBitmap;
			panelBitmap2 = mirrorH;
			panelBitmap3 = mirrorV;
			panelBitmap4 = mirrorHV;
		}else if(type == 15){
			panelBitmap1 = sourceBitmap;
			panelBitmap2 = mirrorH;
			panelBitmap3 = sourceBitmap;
			panelBitmap4 = mirrorH;
		}else if(type == 16){
			panelBitmap1 = mirrorH;
			panelBitmap2 = sourceBitmap;
			panelBitmap3 = mirrorHV;
			panelBitmap4 = mirrorV;
		}else if(type == 17){
			panelBitmap1 = mirrorH;
			panelBitmap2 = sourceBitmap;
			panelBitmap3 = mirrorH;
			panelBitmap4 = sourceBitmap;
		}else if(type == 18){
			panelBitmap1 = mirrorHV;
			panelBitmap2 = mirrorV;
			panelBitmap3 = mirrorH;
			panelBitmap4 = sourceBitmap;
		}else if(type == 19){
			panelBitmap1 = mirrorV;
			panelBitmap2 = mirrorHV;
			panelBitmap3 = sourceBitmap;
			panelBitmap4 = mirrorH;
		}
	}

	public void releaseBitmaps() {
		// Drops the references without recycling any bitmap. After this, drawMirror returns at
		// once.
		sourceBitmap = null;
		mirrorH = null;
		mirrorV = null;
		mirrorHV = null;
		panelBitmap1 = null;
		panelBitmap2 = null;
		panelBitmap3 = null;
		panelBitmap4 = null;
	}

    /**
     * Renders a pix x pix square. Both axes scale by pix / getWidth(), e.g. width 540 and pix 1080
     * give factor 2. Type 0 draws the whole source as it is shown.
     */
    public Bitmap exportBitmap(int pix){
		Matrix mx = new Matrix();
		// Height also uses the width factor. For a 540x540 view and pix 1080, a mainRectF of
		// (0,0,270,540) maps to (0,0,540,1080).
		mx.postScale(1f * pix / getWidth(), 1f * pix / getWidth());
        Bitmap bitmap = Bitmap.createBitmap(pix,pix,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Copies are mapped so that the view-space rects used by onDraw stay unchanged.
        RectF rectF1 = new RectF(mainRectF);
        RectF rectF2 = new RectF(secondRectF);
		mx.mapRect(rectF1);
		mx.mapRect(rectF2);
        LogUtil.log("" + type);
        if(type == 0){
            canvas.drawBitmap(sourceBitmap,mainRect, rectF1, null);
        }else if(type >= 1 && type <= 8){
            canvas.drawBitmap(panelBitmap1,mainRect, rectF1, null);
            canvas.drawBitmap(panelBitmap2,secondRect, rectF2, null);
        }else if(type >= 9 && type <= 13){
            // thirdRectF and fourthRectF are copied only in the ranges that draw them, because
            // setType assigns them only for three- and four-panel types.
            RectF rectF3 = new RectF(thirdRectF);
			mx.mapRect(rectF3);
            canvas.drawBitmap(panelBitmap1,mainRect, rectF1, null);
            canvas.drawBitmap(panelBitmap2,secondRect, rectF2, null);
            canvas.drawBitmap(panelBitmap3,thirdRect, rectF3, null);
        }else if(type >= 14 && type <= 19){
            RectF rectF3 = new RectF(thirdRectF);
            RectF rectF4 = new RectF(fourthRectF);
			mx.mapRect(rectF3);
			mx.mapRect(rectF4);
            canvas.drawBitmap(panelBitmap1,mainRect, rectF1, null);
            canvas.drawBitmap(panelBitmap2,secondRect, rectF2, null);
            canvas.drawBitmap(panelBitmap3,thirdRect, rectF3, null);
            canvas.drawBitmap(panelBitmap4,fourthRect, rectF4, null);
        }
        return bitmap;
	}
	
	public int getType(){
		return type;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawMirror(canvas);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		
		// Type 0 shows the whole image with no crop to pan, so the event is consumed and ignored.
		if(type == 0)return true;
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			lastX = event.getX();
			lastY = event.getY();
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			// The delta is the previous point minus the current one, so moving the finger from x
			// 100 to 110 gives contentX -10.
			float contentX = lastX - event.getX();
			float contentY = lastY - event.getY();
			// The same delta goes to all four crops. moveRect flips it for each mirrored panel and
			// ignores null rects.
			moveRect(mainRect, (int)contentX, (int)contentY);
			moveRect(secondRect, (int)contentX, (int)contentY);
			moveRect(thirdRect, (int)contentX, (int)contentY);
			moveRect(fourthRect, (int)contentX, (int)contentY);
			invalidate();
			lastX = event.getX();
			lastY = event.getY();
		}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			// Cleared so that a stale point is not reused. The next gesture sets it again on
			// ACTION_DOWN.
			lastX = 0;
			lastY = 0;
		}
		return true;
    }

	public void setBit(Bitmap bitmap){
		// The three copies are full-size bitmaps flipped with negative scale matrices. The matrix
		// is reset between them so that the flips do not combine.
		sourceBitmap = bitmap;
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1);
		mirrorH = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		matrix.reset();
		matrix.postScale(1, -1);
		mirrorV = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		matrix.reset();
		matrix.postScale(-1, -1);
		mirrorHV = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// For example, a 1200x800 source gives 1.5. A value of 1 or more chooses the fit-to-width
		// branch for type 0.
		aspectRatio = 1f * bitmap.getWidth() / bitmap.getHeight();
	}
	
	public void setType(int type) {
		
		this.type = type;
		// A fresh mainRectF is created on every call. The other destination rects are rebuilt only
		// for the types that use them.
		mainRectF = new RectF();
		
		assignPanelBitmaps();
		
		// Clearing all crops first means panels not used by the new type stay null, so moveRect
		// skips them.
		mainRect = null;
		secondRect = null;
		thirdRect = null;
		fourthRect = null;
		
		if(type == 0){
			// Fit the whole source bitmap centered in the view.
			if(aspectRatio >= 1){
				mainRectF.left = 0;
				mainRectF.right = viewWidth;
				// For example, a 1000x800 view with aspect 1.5 gives height 666 and top
				// (800-666)/2 = 67.
				int height = (int) ((1f * viewWidth)/aspectRatio);
				mainRectF.top =  (viewHeight - height) / 2;
				mainRectF.bottom = mainRectF.top + height;
			}else{
				mainRectF.top = 0;
				mainRectF.bottom = viewHeight;
				int width =( int) ((1f * viewHeight) * aspectRatio);
				mainRectF.left = (viewWidth - width) / 2;
				mainRectF.right = mainRectF.left + width;
			}
			
		}else{
			mainRect = new Rect();
			if(type >= 1 && type <= 4){
				secondRectF = new RectF();
				mainRectF.top = 0;
				mainRectF.left = 0;
				mainRectF.right = viewWidth / 2;
				mainRectF.bottom = viewHeight;
				secondRectF.top = 0;
				secondRectF.bottom = viewHeight;
				secondRectF.left = viewWidth / 2;
				secondRectF.right = viewWidth;
				// Side-by-side halves use a crop with a 1:2 width to height ratio. For a 1000x1200
				// source the height is kept and the crop is columns 200 to 800, so 600x1200. A
				// source taller than twice its width keeps the full width and takes a height of
				// twice the width instead.
				if(sourceBitmap.getHeight() > sourceBitmap.getWidth()*2){
			    	mainRect.left = 0;
			    	mainRect.right = sourceBitmap.getWidth();
			    	mainRect.top = sourceBitmap.getHeight()/2 - sourceBitmap.getWidth();
			    	mainRect.bottom = sourceBitmap.getHeight()/2 + sourceBitmap.getWidth();
			    }else{
			    	mainRect.top = 0;
			    	mainRect.bottom = sourceBitmap.getHeight();
			    	mainRect.left = sourceBitmap.getWidth()/2 - sourceBitmap.getHeight()/4;
			    	mainRect.right = sourceBitmap.getWidth()/2 + sourceBitmap.getHeight()/4;
			    }
				// Each panel gets its own copy, because moveRect changes each crop with a
				// different sign.
				secondRect = new Rect(mainRect);
			}else if(type >= 5 && type <= 8){
				secondRectF = new RectF();
				mainRectF.left = 0;
				mainRectF.right = viewWidth;
				mainRectF.top = 0;
				mainRectF.bottom = viewHeight / 2;
				secondRectF.left = 0;
				secondRectF.right = viewWidth;
				secondRectF.top = viewHeight / 2;
				secondRectF.bottom = viewHeight;
				// Stacked halves use a 2:1 width to height crop. The full width is kept unless the
				// source is more than twice as wide as tall, in which case the full height is
				// kept.
				if(sourceBitmap.getWidth() > sourceBitmap.getHeight()*2){
			    	mainRect.top = 0;
			    	mainRect.bottom = sourceBitmap.getHeight();
			    	mainRect.left = sourceBitmap.getWidth()/2 - sourceBitmap.getHeight();
			    	mainRect.right = sourceBitmap.getWidth()/2 + sourceBitmap.getHeight();
			    }else{
			    	mainRect.left = 0;
			    	mainRect.right = sourceBitmap.getWidth();
			    	mainRect.top = sourceBitmap.getHeight()/2 - sourceBitmap.getWidth()/4;
			    	mainRect.bottom = sourceBitmap.getHeight()/2 + sourceBitmap.getWidth()/4;
			    }
				secondRect = new Rect(mainRect);
			}else if(type >= 9 && type <= 13){
				secondRectF = new RectF();
				thirdRectF = new RectF();
				mainRectF.left = 0;
				mainRectF.right = viewWidth / 3;
				mainRectF.top = 0;
				mainRectF.bottom = viewHeight;
				secondRectF.left = viewWidth / 3;
				secondRectF.right = viewWidth / 3 * 2;
				secondRectF.top = 0;
				secondRectF.bottom = viewHeight;
				thirdRectF.left = viewWidth / 3 * 2;
				thirdRectF.right = viewWidth;
				thirdRectF.top = 0;
				thirdRectF.bottom = viewHeight;
				mainRect.top = 0;
		    	mainRect.bottom = sourceBitmap.getHeight();
		    	// width is the source width scaled to the view height, and widthScallInModel is
		    	// the share of it one column covers. For a 900x900 view and a 1200x800 source:
		    	// 1350, then 300/1350 ≈ 0.222, giving crop columns 466 to 733 at full height.
		    	float width = viewHeight * sourceBitmap.getWidth() / (1f * sourceBitmap.getHeight());
		    	float widthScallInModel = secondRectF.width() / width;
		    	mainRect.left = (int) (sourceBitmap.getWidth() * (0.5 - widthScallInModel / 2 ));
		    	mainRect.right = (int) (sourceBitmap.getWidth() * (0.5 + widthScallInModel / 2 ));
		    	secondRect = new Rect(mainRect);
		    	thirdRect = new Rect(mainRect);
			}else if(type >= 14 && type <= 19){
				secondRectF = new RectF();
				thirdRectF = new RectF();
				fourthRectF = new RectF();
				mainRectF.left = 0;
				mainRectF.right = viewWidth / 2;
				mainRectF.top = 0;
				mainRectF.bottom = viewHeight / 2;
				secondRectF.left = viewWidth / 2;
				secondRectF.right = viewWidth;
				secondRectF.top = 0;
				secondRectF.bottom = viewHeight / 2;
				thirdRectF.left = 0;
				thirdRectF.right = viewWidth / 2;
				thirdRectF.top = viewHeight / 2;
				thirdRectF.bottom = viewHeight;
				fourthRectF.left = viewWidth / 2;
				fourthRectF.right = viewWidth;
				fourthRectF.top = viewHeight / 2;
				fourthRectF.bottom = viewHeight;
				// Quadrants use a centered square crop whose side equals the shorter source side.
				// A 1200x800 source gives columns 200 to 1000.
				if(sourceBitmap.getWidth() > sourceBitmap.getHeight()){
			    	mainRect.top = 0;
			    	mainRect.bottom = sourceBitmap.getHeight();
			    	mainRect.left = sourceBitmap.getWidth()/2 - sourceBitmap.getHeight()/2;
			    	mainRect.right = sourceBitmap.getWidth()/2 + sourceBitmap.getHeight()/2;
			    }else{
			    	mainRect.left = 0;
			    	mainRect.right = sourceBitmap.getWidth();
			    	mainRect.top = sourceBitmap.getHeight()/2 - sourceBitmap.getWidth()/2;
			    	mainRect.bottom = sourceBitmap.getHeight()/2 + sourceBitmap.getWidth()/2;
			    }
				secondRect = new Rect(mainRect);
				thirdRect = new Rect(mainRect);
				fourthRect = new Rect(mainRect);
			}
		}
		// Triggers onDraw with the new panels and crops.
		invalidate();
	}

	public void setW(int w) {
		// Stored only. Rects are recomputed from this value on the next setType.
		this.viewWidth = w;
	}

	public void setH(int h) {
		this.viewHeight = h;
	}
	
}
