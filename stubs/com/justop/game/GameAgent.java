/*
 * Stand-in for the GameAgent statistics SDK, which no package registry serves. It only takes
 * the activity that the game hands it.
 */
package com.justop.game;

import android.app.Activity;

public class GameAgent {
	static Activity activity;

	public static void initInstanceData(Activity act) {
		activity = act;
	}
}
