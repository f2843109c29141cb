package com.meldaza;

import android.content.DialogInterface;

import com.mi.activity.WiShortcutCleanActivity;

public class ShortcutCleanDismissFinisher implements DialogInterface.OnDismissListener {
	
	final WiShortcutCleanActivity activity;

	public ShortcutCleanDismissFinisher(WiShortcutCleanActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
