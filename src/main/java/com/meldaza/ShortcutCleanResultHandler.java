/*
 * Runs the end of the cleaning animation through message codes on the activity's handler. Message
 * 4 carries the freed size: it stops scrolling, plays a 500 ms slide and stops the rotating image.
 * It then writes the result texts and schedules message 5 after 500 ms and message 3 after 400 ms.
 * Message 5 hides the slide view, shows the middle line and permits closing. Message 3 shows the
 * result screen and finishes the activity.
 */
package com.meldaza;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.mi.activity.WiShortcutCleanActivity;

public class ShortcutCleanResultHandler implements Handler.Callback {
	
	final WiShortcutCleanActivity activity;
	
	public ShortcutCleanResultHandler(WiShortcutCleanActivity activity){
		this.activity=activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			WiShortcutCleanActivity.showResult(activity);
			activity.finish();
			break;
		case 4:
			WiShortcutCleanActivity.setScrolling(activity, false);
			// Moves 240 pixels to the right over 500 ms; fillAfter holds the end position until
			// message 5 clears the animation.
			Animation animation = new TranslateAnimation(0, 240, 0, 0);
			animation.setDuration(500);
			animation.setInterpolator(activity, android.R.anim.linear_interpolator);
			animation.setFillAfter(true);
			if (WiShortcutCleanActivity.getSlideView(activity) != null) {
				WiShortcutCleanActivity.getSlideView(activity).startAnimation(animation);
				WiShortcutCleanActivity.getSlideView(activity).setVisibility(View.VISIBLE);
			}
			WiShortcutCleanActivity.getHandler(activity).sendEmptyMessageDelayed(5, 500);
			if (WiShortcutCleanActivity.getMiddleText(activity) != null)
				WiShortcutCleanActivity.getMiddleText(activity).setVisibility(View.GONE);
			WiShortcutCleanActivity.getRotateAnimation(activity).cancel();
			WiShortcutCleanActivity.getRotateImage(activity).setAnimation(null);
			WiShortcutCleanActivity.getRotateImage(activity).setVisibility(View.GONE);
			// The absolute value makes a negative cleanMemory result count as freed memory.
			double size = Math.abs(msg.getData()
					.getDouble("size"));

			// Bytes are turned into MB by two divisions by 1024. If this is 0, the double division
			// gives Infinity, or NaN when size is also 0, rather than throwing.
			long memorySize = WiShortcutCleanActivity.getUtils(activity)
					.getAvailableMemory(WiShortcutCleanActivity.getContext(activity)) / 1024 / 1024;
			// Both figures are doubled. Example: size 50 with 1000 MB available gives
			// 100*50/1000*2 = 10.00% and a freed amount printed by %s as 100.0M.
			String text = String
					.format(
							"<font size=\"58\" color=\"#f69c2c\">一键清理结束</font>\n<br/><br/>此次优化提速<font size=\"28\" color=\"#f69c2c\"> %3.2f%%</font>\n<br/>同时释放内存<font size=\"28\" color=\"#f69c2c\"> %sM</font>",
							100 * size / memorySize * 2, size * 2);
			
			WiShortcutCleanActivity.setResultText(activity,
					text);
			// The same two figures are stored separately, without the HTML, for the result screen.
			WiShortcutCleanActivity.setSpeedUpText(activity, String.format("%3.2f%%", 100 * size / memorySize
					* 2));
			WiShortcutCleanActivity.setFreedMemoryText(activity, String.format("%s", size*2));
			
			String text2=String.format(
					"释放内存<font size=\"28\" color=\"#f69c2c\"> %sM</font>",
					size * 2);
			// Only the middle line stays visible, now showing the freed amount.
			WiShortcutCleanActivity.getMiddleText(activity).setText(Html.fromHtml(text2));
			WiShortcutCleanActivity.getTopText(activity).setVisibility(View.GONE);
			WiShortcutCleanActivity.getBottomText(activity).setVisibility(View.GONE);
			
			// Message 3 at 400 ms arrives before message 5 at 500 ms, so the activity finishes
			// before the slide view is cleared.
			WiShortcutCleanActivity.getHandler(activity).sendEmptyMessageDelayed(3, 400);
			break;
		case 5:
			// Unlike message 4, this path reads the slide and middle-text views without null
			// checks, so they must exist.
			WiShortcutCleanActivity.getSlideView(activity).setAnimation(null);
			WiShortcutCleanActivity.getSlideView(activity).setVisibility(View.GONE);
			WiShortcutCleanActivity.getMiddleText(activity).setVisibility(View.VISIBLE);
			// canClose is what the close and exit listeners wait for.
			WiShortcutCleanActivity.setCanClose(activity, true);
			break;
		}
		return false;
	}
}
