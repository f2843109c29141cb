package com.beldatra.mnkp;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

/** The game's start: the billing hook and the game's canvas. */
public class MainActivity extends Activity {
	CmgameBilling billing;
	MyCanvas canvas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		billing = new CmgameBilling(this);
		canvas = new MyCanvas(this);
		setContentView(canvas);
	}

	@Override
	protected void onResume() {
		super.onResume();
		billing.startTime = SystemClock.uptimeMillis();
		canvas.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyCanvas.runningFlag = false;
		billing.consumingTime = SystemClock.uptimeMillis() - billing.startTime;
		if (!billing.isTimeUp()) {
			billing.saveTime();
		}
	}
}
