/*
 * Runs on the UI thread once per tick of ShortcutCleanProgressRunnable and scrolls three lines up
 * by one. The top line takes the middle's text, the middle takes the bottom's, and the bottom
 * takes the next scroll entry. The isScrolling check means a tick queued just before the stop
 * cannot overwrite the freed-memory text.
 */
package com.meldaza;

import com.mi.activity.WiShortcutCleanActivity;

class ShortcutCleanTextUpdater implements Runnable {
	
	final ShortcutCleanProgressRunnable parent;
	
	ShortcutCleanTextUpdater(ShortcutCleanProgressRunnable parent){
		this.parent = parent;
	}
	
	@Override
	public void run () {
		if (WiShortcutCleanActivity.getTopText(parent.activity) != null && WiShortcutCleanActivity.getMiddleText(parent.activity) != null
				&& WiShortcutCleanActivity.getBottomText(parent.activity) != null && WiShortcutCleanActivity.isScrolling(parent.activity)) {
			WiShortcutCleanActivity.getTopText(parent.activity).setText(WiShortcutCleanActivity.getMiddleText(parent.activity).getText());
			WiShortcutCleanActivity.getMiddleText(parent.activity).setText(WiShortcutCleanActivity.getBottomText(parent.activity).getText());
			// The index wraps with modulo: with 4 texts and index 9, the bottom line shows entry
			// 1. A null or empty list leaves the bottom line as it was.
			if (WiShortcutCleanActivity.getScrollTexts(parent.activity) != null && WiShortcutCleanActivity.getScrollTexts(parent.activity).size() > 0)
				WiShortcutCleanActivity.getBottomText(parent.activity).setText(WiShortcutCleanActivity.getScrollTexts(parent.activity)
						.get(WiShortcutCleanActivity.getScrollIndex(parent.activity)%WiShortcutCleanActivity.getScrollTexts(parent.activity).size()));
		}
	}
}
