/*
 * Runs a fixed pool of ten sprite effects, several of which follow MyCanvas.actor. loadEffect must
 * run first, since it fills the pool and loads the seven images. createEffect revives the first
 * dead slot, updateEffect advances each live one, and drawEffect moves the actor-following types
 * before painting them. The overrides below supply per-type frame sequences, offsets and source
 * rectangles, all indexed by type 0 to 6.
 */
package com.beldatra.mnkp;

import android.graphics.Bitmap;

public class Effect extends MyObject {
	static final int BASE_TYPE = 1;
	static Bitmap[] effectImg = new Bitmap[8];
	static Effect[] effect = new Effect[10];

	static void loadEffect() {
		// The image loop sits inside the pool loop, but the null check creates each image only
		// while its slot is empty, and only effectImg slots 0 to 6 are filled.
		for (int i = 0; i < effect.length; i++) {
			if (effect[i] == null) {
				effect[i] = new Effect();
			}
			int[] tempid = { R.drawable.effect0, R.drawable.effect1,
					R.drawable.effect2, R.drawable.effect3, R.drawable.effect4,
					R.drawable.effect5, R.drawable.effect6 };
			for (int j = 0; j < tempid.length; j++) {
				if (effectImg[j] == null)
					effectImg[j] = MyCanvas.createImage(tempid[j]);
			}
		}
	}

	/**
	 * Resetting frame to 0 makes a reused slot restart its animation from the first frame.
	 */
	void init(int dx, int dy, int tp) {
		isAlive = true;
		type = (byte) tp;
		frame = 0;
		x = dx;
		y = dy;
	}

	static void createEffect(int dx, int dy, int tp) {
		// When all ten slots are alive, the request is dropped with no error.
		for (int i = 0; i < effect.length; i++) {
			if (!effect[i].isAlive) {
				effect[i].init(dx, dy, tp);
				break;
			}
		}
	}

	void update() {
		frameUpdate();
	}

	static void updateEffect() {
		for (int i = 0; i < effect.length; i++) {
			if (effect[i].isAlive) {
				effect[i].update();
			}
		}
	}

	static void drawEffect(Graphics g) {
		g.save();
		for (int i = 0; i < effect.length; i++) {
			if (effect[i].isAlive) {
				// Types 2, 3, 4 and 5 track the actor on each draw at fixed offsets, with x moved
				// another 68 when actor status is 1; type 6 sits 104 left of the actor with no
				// status shift.
				if (effect[i].type == 2) {
					effect[i].x = MyCanvas.actor.x;
					effect[i].y = MyCanvas.actor.y - MyCanvas.actor.height / 2
							+ 50;
					if (MyCanvas.actor.status == 1) {
						effect[i].x = effect[i].x + 68;
					}
				}// END OF IF FOR CITIE
				if (effect[i].type == 3) {
					effect[i].x = MyCanvas.actor.x;
					effect[i].y = MyCanvas.actor.y - MyCanvas.actor.height / 2
							+ 90;
					if (MyCanvas.actor.status == 1) {
						effect[i].x = effect[i].x + 68;

					}
				}// END OF IF FOR FLY
				if (effect[i].type == 5) {
					effect[i].x = MyCanvas.actor.x;
					effect[i].y = MyCanvas.actor.y - MyCanvas.actor.height / 2
							+ 84 - 10;
					if (MyCanvas.actor.status == 1) {
						effect[i].x = effect[i].x + 68;
					}
				}// END OF IF FOR HUDUN
				if (effect[i].type == 4) {
					effect[i].x = MyCanvas.actor.x + 60;
					effect[i].y = MyCanvas.actor.y - MyCanvas.actor.height / 2
							+ 68;
					if (MyCanvas.actor.status == 1) {
						effect[i].x = effect[i].x + 68;
					}
				}// END OF IF FOR wudi
				if (effect[i].type == 6) {
					effect[i].x = MyCanvas.actor.x - 104;
					effect[i].y = MyCanvas.actor.y - MyCanvas.actor.height / 2
							+ 63;
				}
				effect[i].paint(g);
			}
		}
		g.restore();
	}

	@Override
	int actionList(int status) {
		return 0;
	}

	// frame sequence per effect type
	static byte[][] cartoonData = {
			{ 1, 2, 3, 4, 5, },

			{ 1, 2, 3, 4, 5, },

			{ 1, 2, 3, 4, 5, 6, },

			{ 1, 2, 3, 4, },

			{ 1, 2, 3, 4, },

			{ 1, 2, 3, 4, },

			{ 1, 2, 3, 4, },
	};

	@Override
	short getCartoonData(int status) {
		// frameUpdate keeps frame between 0 and the last index of this type's row, so the value
		// returned is 1-based, as getFrameData expects.
		return cartoonData[type][frame];

	}

	/**
	 * Indexed as [type][cartoon value - 1], because cartoonData holds 1-based values. Type must be
	 * 0 to 6 in every table here.
	 */
	static short[][][] frameData = {
			{ { 1, 1, -95, -160 }, { 1, 2, -95, -160 }, { 1, 3, -95, -160 },
					{ 1, 4, -95, -160 }, { 1, 5, -95, -160 }, },

			{ { 1, 1, -95, -160 }, { 1, 2, -95, -160 }, { 1, 3, -95, -160 },
					{ 1, 4, -95, -160 }, { 1, 5, -95, -160 }, },

			{ { 1, 1, -54, -118 }, { 1, 2, -54, -118 }, { 1, 3, -54, -118 },
					{ 1, 4, -54, -118 }, { 1, 5, -54, -118 }, { 1, 6, -54, -118 }, },

			{ { 1, 1, -130, -180 }, { 1, 2, -130, -180 }, { 1, 3, -130, -180 },
					{ 1, 4, -130, -180 }, },

			{ { 1, 1, -190, -157 }, { 1, 2, -190, -157 }, { 1, 3, -190, -157 },
					{ 1, 4, -190, -157 }, },

			{ { 1, 1, -90, -168 }, { 1, 2, -90, -168 }, { 1, 3, -90, -168 },
					{ 1, 4, -90, -168 }, },

			{ { 1, 1, -112, -112 }, { 1, 2, -112, -112 }, { 1, 3, -112, -112 },
				{ 1, 4, -112, -112 }, },
	};

	// image rectangles per type: x, y, width, height for each frame
	static short[][] baseData = {
			{ 0, 0, 190, 160, 190, 0, 190, 160, 380, 0, 190, 160, 570, 0,
					190, 160, 760, 0, 190, 160, },

			{ 0, 0, 190, 160, 190, 0, 190, 160, 380, 0, 190, 160, 570, 0,
					190, 160, 760, 0, 190, 160, },

			{ 0, 0, 118, 118, 118, 0, 118, 118, 236, 0, 118, 118, 354, 0,
					118, 118, 472, 0, 118, 118, 590, 0, 118, 118, },

			{ 0, 0, 247, 180, 247, 0, 247, 180, 494, 0, 247, 180, 741, 0,
					247, 180, },

			{ 0, 0, 261, 157, 261, 0, 261, 157, 522, 0, 261, 157, 783, 0,
					261, 157, },

			{ 0, 0, 180, 168, 180, 0, 180, 168, 360, 0, 180, 168, 540, 0,
					180, 168, },

			{ 0, 0, 224, 112, 224, 0, 224, 112, 448, 0, 224, 112, 672, 0,
					224, 112, },
	};

	@Override
	Bitmap getImage(int face_direction) {
		// face_direction is ignored, because each type has one image.
		return effectImg[type];
	}

	@Override
	short[] getFrameData(int cartoon) {
		return frameData[type][cartoon - 1];
	}

	@Override
	short[] getImageData(int base_frame, int base_type) {
		// The sign of base_frame is dropped; e.g. base_frame 3 gives temp_index 2 and copies
		// baseData[type][8..11], which for type 2 is 236, 0, 118, 118.
		int temp_index = Math.abs(base_frame) - 1;
		short[] data = new short[4];
		for (int i = 0; i < data.length; i++) {
			data[i] = baseData[type][temp_index * 4 + i];
		}
		return data;
	}

	@Override
	void frameUpdate() {
		// Type 3 has four entries, so getFinishFrame returns 3 and frames run 0, 1, 2, 3 before
		// the else branch.
		if (frame < getFinishFrame()) {
			frame++;
		} else {
			// Types 2 to 5 loop while their Prop flag stays set, type 6 loops forever, and other
			// types play once and free their slot.
			if (type == 2) {
				frame = 0;
				if (!Prop.ciTieFlag) {
					isAlive = false;
				}
			} else if (type == 3) {
				frame = 0;
				if (!Prop.flyFlag) {
					isAlive = false;
				}
			} else if (type == 5) {
				frame = 0;
				if (!Prop.hudunFlag) {
					isAlive = false;
				}
			} else if (type == 4) {
				frame = 0;
				if (!Prop.wudiFlag) {
					isAlive = false;
				}
			} else if (type == 6) {
				frame = 0;
			} else {
				isAlive = false;
			}
		}
	}

	@Override
	public int getFinishFrame() {
		return cartoonData[type].length - 1;
	}
}
