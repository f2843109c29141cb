/*
 * Redraws the detail list only once the adapter, the app list and the context all exist. If it is
 * posted before loading has finished, it does nothing.
 */
package com.meldaza;

import com.mi.activity.WiShortcutCleanDetailActivity;

public class DetailRefreshRunnable implements Runnable {
	final WiShortcutCleanDetailActivity activity;
	
	public DetailRefreshRunnable(WiShortcutCleanDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		if (WiShortcutCleanDetailActivity.getAdapter(activity) != null && WiShortcutCleanDetailActivity.getAppList(activity) != null
				&& WiShortcutCleanDetailActivity.getContext(activity) != null) {
			WiShortcutCleanDetailActivity.getAdapter(activity).notifyDataSetChanged();
		}

	}

}
