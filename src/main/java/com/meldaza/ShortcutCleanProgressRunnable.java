/*
 * Background loop that animates three text lines while cleaning runs. It first makes the lines
 * visible, then, while isScrolling stays true, advances the shared scroll index every 100 ms. Each
 * tick posts a ShortcutCleanTextUpdater to shift the lines.
 */
package com.meldaza;

import android.view.View;

import com.mi.activity.WiShortcutCleanActivity;

public class ShortcutCleanProgressRunnable implements Runnable {
	final WiShortcutCleanActivity activity;
	
	public ShortcutCleanProgressRunnable(WiShortcutCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Views are touched only through runOnUiThread, because this loop sleeps and so runs off
		// the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (WiShortcutCleanActivity.getTopText(activity) != null && WiShortcutCleanActivity.getMiddleText(activity) != null
						&& WiShortcutCleanActivity.getBottomText(activity) != null) {
					WiShortcutCleanActivity.getTopText(activity).setVisibility(View.VISIBLE);
					WiShortcutCleanActivity.getMiddleText(activity).setVisibility(View.VISIBLE);
					WiShortcutCleanActivity.getBottomText(activity).setVisibility(View.VISIBLE);
				}
			}
		});
		// The loop ends only when the scrolling flag is cleared, by ShortcutCleanSizeTask or
		// message 4.
		while (WiShortcutCleanActivity.isScrolling(activity)) {
			WiShortcutCleanActivity.advanceScrollIndex(activity);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt does not end the loop; the next check of the flag decides.
				e.printStackTrace();
			}
			activity.runOnUiThread(new ShortcutCleanTextUpdater(this));
		}
	}
}
