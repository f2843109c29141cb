/*
 * Dismiss listener that finishes the cleaning activity whenever its dialog is dismissed, whether
 * by a button, back press or code.
 */
package com.meldaza;

import android.content.DialogInterface;

import com.mi.activity.WiShortcutCleanActivity;

public class ShortcutCleanDismissListener implements
		android.content.DialogInterface.OnDismissListener {
	
	final WiShortcutCleanActivity activity;
	
	public ShortcutCleanDismissListener(WiShortcutCleanActivity activity){
		this.activity=activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();

	}

}
