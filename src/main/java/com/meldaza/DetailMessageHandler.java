/*
 * Handler callback for the detail screen that dispatches on message codes. Code 1 shows the loaded
 * app list, and code 2 shows a short toast and closes the screen when there is no data. Code 3
 * redraws the list through the adapter.
 */
package com.meldaza;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mi.activity.WiShortcutCleanDetailActivity;

public class DetailMessageHandler implements Handler.Callback {
	
	final WiShortcutCleanDetailActivity activity;
	
	public DetailMessageHandler(WiShortcutCleanDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			WiShortcutCleanDetailActivity.showAppList(activity);
			break;
		case 2:
			Toast.makeText(WiShortcutCleanDetailActivity.getContext(activity), "暂无数据，自动退出", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 3:
			WiShortcutCleanDetailActivity.getAdapter(activity).notifyDataSetChanged();
			break;
		}
		// Returning false lets the Handler's own handleMessage also receive the message.
		return false;
	}
}
