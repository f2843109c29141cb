/*
 * Dismiss listener that closes the cleaning activity when its dialog is dismissed; it keeps no
 * state besides the activity.
 */
package com.meldaza;

import android.content.DialogInterface;

import com.mi.activity.WiShortcutCleanActivity;

public class ShortcutCleanFinishDismissListener implements
		android.content.DialogInterface.OnDismissListener {
	
	final WiShortcutCleanActivity activity;
	
	public ShortcutCleanFinishDismissListener(WiShortcutCleanActivity activity){
		this.activity=activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();

	}

}
