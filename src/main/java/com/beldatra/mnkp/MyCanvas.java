package com.beldatra.mnkp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * The game's view. While runningFlag is set, it updates the effects every FRAME_TIME ms and
 * draws them around the actor.
 */
public class MyCanvas extends View implements Runnable {
	static final int FRAME_TIME = 100;
	static Context context;
	static boolean runningFlag;
	static boolean buyFlag;
	static boolean qiandaoFlag;
	static int gold;
	/** Count of each purchased item, by the item number jiFeiChengGong grants. */
	static int[] items = new int[24];
	static MyObject actor = new MyObject();

	public MyCanvas(Context ctx) {
		super(ctx);
		context = ctx;
		Others.loadGame(Others.SAVE_NAME);
		Effect.loadEffect();
		actor.height = 100;
	}

	static Bitmap createImage(int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	static void jiFeiChengGong(int n) {
		items[n]++;
		Others.saveGame(Others.SAVE_NAME);
	}

	static void goldCalc(int n) {
		gold += n;
	}

	void start() {
		runningFlag = true;
		removeCallbacks(this);
		post(this);
	}

	@Override
	public void run() {
		if (runningFlag) {
			Effect.updateEffect();
			invalidate();
			postDelayed(this, FRAME_TIME);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		actor.x = w / 2;
		actor.y = h * 2 / 3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFF7EC8E3);
		Effect.drawEffect(new Graphics(canvas));
	}
}
