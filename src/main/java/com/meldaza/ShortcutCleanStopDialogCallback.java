/*
 * Callback for the stop prompt where both buttons act the same: dismiss the dialog, launch the
 * activity's target package through WiUtils, then finish.
 */
package com.meldaza;

import com.mi.activity.WiShortcutCleanActivity;

public class ShortcutCleanStopDialogCallback implements ShortcutCleanDialogCallback {

	final WiShortcutCleanActivity activity;
	
	public ShortcutCleanStopDialogCallback(WiShortcutCleanActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onConfirm() {
		WiShortcutCleanActivity.getDialog(activity).dismiss();
		WiShortcutCleanActivity.getUtils(activity).launchApp(
				WiShortcutCleanActivity.getContext(activity),
				WiShortcutCleanActivity.getTargetPackage(activity));
		activity.finish();
	}

	@Override
	public void onCancel() {
		WiShortcutCleanActivity.getDialog(activity).dismiss();
		
		// Cancelling repeats the confirm path exactly, so the target package is launched either
		// way.
		WiShortcutCleanActivity.getUtils(activity).launchApp(
				WiShortcutCleanActivity.getContext(activity), WiShortcutCleanActivity.getTargetPackage(activity));
		
		activity.finish();
	}

}
