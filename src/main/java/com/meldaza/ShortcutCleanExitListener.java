/*
 * Click listener that ignores clicks until the result handler sets canClose. After that, a click
 * shows the result screen and then finishes the activity.
 */
package com.meldaza;

import android.view.View;

import com.mi.activity.WiShortcutCleanActivity;

public class ShortcutCleanExitListener implements
		android.view.View.OnClickListener {
	
	final WiShortcutCleanActivity activity;
	
	public ShortcutCleanExitListener(WiShortcutCleanActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		if (WiShortcutCleanActivity.canClose(activity)) {
			WiShortcutCleanActivity.showResult(activity);
			activity.finish();
		}
	}
}
