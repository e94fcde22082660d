/*
 * A bitmap that falls from the top of the area while turning. reset puts it at a random x within
 * the width and a y under 15 pixels, with a random speed and turn rate. update moves it and its
 * matrix down on each step and turns it around its current centre. The sprite restarts at the top
 * once it passes the bottom.
 */
package com.example.module_sub.animation.money;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.example.module_sub.animation.base.Sprite;

import java.util.Random;

public class MoneySprite extends Sprite {
	private float x;
	private float y;
	private Bitmap bitmap;
	private Matrix matrix;
	private float pivotX;
	private float pivotY;
	private Paint paint;
	private float rotation;
	private float scale;
	private float speed;
	private float drift = 0;
	private Random random;

	public MoneySprite(int width, int height, Resources resources) {
		super(width, height, resources);
		init();
	}
	
	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAlpha(153);
		random = new Random();
		bitmap = loadImage(random.nextInt(11));
		matrix = new Matrix();
		pivotX = bitmap.getWidth() / 2;
		pivotY = bitmap.getHeight() / 2;
		reset();
	}
	
	private void reset() {
		x = random.nextInt(width);
		y = random.nextInt(15);
		// scale only changes the fall speed; the bitmap is drawn at its decoded size.
		scale = random.nextFloat() + 0.5f;
		speed = random.nextInt(10) + 5;
		switch (random.nextInt(10)) {
		case 1:
		case 2:
			rotation = 0.25f;
			break;
		case 3:
			drift += -random.nextInt(1);
			rotation = -0.35f;
			break;
		case 4:
		case 5:
			rotation = -0.25f;
			break;
		case 6:
		case 7:
			rotation = -0.3f;
		case 8:
		case 9:
			rotation = 0.35f;
			drift += random.nextInt(1);
			break;
		}
		// Restarting from a pure translation clears the spin built up during the previous fall.
		matrix.setTranslate(x, y);
	}

	public Bitmap loadImage(int index) {
		String assets = null;
		switch (index) {
		case 0:
			assets = "img/01.png";
			break;
		case 1:
			assets = "img/02.png";
			break;
		case 2:
			assets = "img/03.png";
			break;
		case 3:
			assets = "img/04.png";
			break;
		case 4:
			assets = "img/05.png";
			break;
		case 5:
			assets = "img/06.png";
			break;
		case 6:
			assets = "img/07.png";
			break;
		case 7:
			assets = "img/08.png";
			break;
		case 8:
			assets = "img/09.png";
			break;
		case 9:
			assets = "img/10.png";
			break;
		case 10:
			assets = "img/11.png";
			break;
		}
		return loadBitmap(resources, assets, 1);
	}

	@Override
	public void update() {
		x += drift;
		// Example: a speed of 10 and a scale of 1.0 move it down 10 / 5 * 1.02 = 2.04 pixels per
		// step.
		y += speed * scale / 5.0f * 1.02f;
		if (y > height) {
			reset();
		}
		matrix.postTranslate(drift, speed * scale / 5.0f * 1.02f);
		float[] p = { pivotX, pivotY };
		matrix.mapPoints(p);
		// The rotation, in degrees per step, is applied around the image centre as mapped through
		// the current matrix.
		matrix.postRotate(rotation, p[0], p[1]);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	public float getDelay(int time){
		// Returns zero for every time.
		return 0;
	}
}
