/*
 * Runs the memory clean and sends message 4 with the result under the "size" key, which
 * ShortcutCleanResultHandler reads.
 */
package com.meldaza;

import android.os.Bundle;
import android.os.Message;

import com.mi.activity.WiShortcutCleanActivity;

public class ShortcutCleanSizeTask implements Runnable {
	
	final WiShortcutCleanActivity activity;
	
	public ShortcutCleanSizeTask(WiShortcutCleanActivity activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		double size = WiShortcutCleanActivity.cleanMemory(activity, WiShortcutCleanActivity.getContext(activity));

		Message msg = new Message();
		msg.what = 4;
		Bundle bundle = new Bundle();
		bundle.putDouble("size", size);
		msg.setData(bundle);
		WiShortcutCleanActivity.getHandler(activity).sendMessage(msg);
		// The flag is cleared here as well as in message 4's handling; whichever runs first stops
		// the text loop.
		WiShortcutCleanActivity.setScrolling(activity, false);
	}

}
