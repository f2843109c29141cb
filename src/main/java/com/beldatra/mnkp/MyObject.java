package com.beldatra.mnkp;

import android.graphics.Bitmap;

/**
 * Base of the game's animated objects. A frame is drawn from the tables of the subclass:
 * getCartoonData gives the frame row, getFrameData the row {count, baseFrame, dx, dy, ...} and
 * getImageData the rectangle {x, y, w, h} of a base frame in the sprite sheet of getImage.
 */
public class MyObject {
	boolean isAlive;
	byte type;
	int frame;
	int x, y;
	int height;
	int status;

	int actionList(int status) {
		return 0;
	}

	short getCartoonData(int status) {
		return 0;
	}

	Bitmap getImage(int face_direction) {
		return null;
	}

	short[] getFrameData(int cartoon) {
		return null;
	}

	short[] getImageData(int base_frame, int base_type) {
		return null;
	}

	void frameUpdate() {
		frame = frame < getFinishFrame() ? frame + 1 : 0;
	}

	public int getFinishFrame() {
		return 0;
	}

	void paint(Graphics g) {
		Bitmap img = getImage(status);
		if (img == null) {
			return;
		}
		short[] row = getFrameData(getCartoonData(status));
		for (int i = 0; i < row[0]; i++) {
			short[] rect = getImageData(row[1 + i * 3], type);
			g.drawRegion(img, rect[0], rect[1], rect[2], rect[3], x + row[2 + i * 3],
					y + row[3 + i * 3]);
		}
	}
}
