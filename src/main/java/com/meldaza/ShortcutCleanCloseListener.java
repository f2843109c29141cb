/*
 * Click listener for the cleaning screen's close control. It finishes the activity only when
 * canClose is set and WiUtils.isOwnApp returns true; otherwise the click does nothing.
 */
package com.meldaza;

import android.view.View;

import com.mi.activity.WiShortcutCleanActivity;

public class ShortcutCleanCloseListener implements android.view.View.OnClickListener {
	
	final WiShortcutCleanActivity activity;
	
	public ShortcutCleanCloseListener(WiShortcutCleanActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
			if (WiShortcutCleanActivity.canClose(activity)
					&& WiShortcutCleanActivity.getUtils(activity).isOwnApp(WiShortcutCleanActivity.getContext(activity)))
				activity.finish();
	}

}
