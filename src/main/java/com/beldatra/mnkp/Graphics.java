package com.beldatra.mnkp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The game's drawing surface over an android.graphics.Canvas.
 */
public class Graphics {
	Canvas canvas;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
	}

	public void save() {
		canvas.save();
	}

	public void restore() {
		canvas.restore();
	}

	/** Draws the w x h region of img at (sx, sy) with its top left corner at (dx, dy). */
	public void drawRegion(Bitmap img, int sx, int sy, int w, int h, int dx, int dy) {
		canvas.drawBitmap(img, new Rect(sx, sy, sx + w, sy + h), new Rect(dx, dy, dx + w, dy + h),
				null);
	}
}
