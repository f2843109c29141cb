/*
 * Callback for the start prompt. Confirming, when CleanStatus allows a clean, records the start in
 * AdPrefs and swaps the content view to the cleaning layout. It then starts the rotate animation
 * on its image, then text scrolling, then the cleaning itself. Cancelling, or confirming when
 * cleaning is not allowed, just finishes the activity.
 */
package com.meldaza;

import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mi.activity.WiShortcutCleanActivity;

public class ShortcutCleanStartDialogCallback implements ShortcutCleanDialogCallback {

	final WiShortcutCleanActivity activity;
	
	public ShortcutCleanStartDialogCallback(WiShortcutCleanActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onConfirm() {
		WiShortcutCleanActivity.getDialog(activity).dismiss();
		if (CleanStatus.canClean()) {
			AdPrefs.markCleanStarted(WiShortcutCleanActivity.getContext(activity));
			
			// The inflated layout is stored on the activity before the image lookup, because that
			// lookup searches inside it.
			WiShortcutCleanActivity.setCleanView(activity, WiShortcutCleanActivity.getUtils(activity)
					.inflateLayout(activity, "wi_shortcut_clean"));
			
			activity.setContentView(WiShortcutCleanActivity.getCleanView(activity));
			
			WiShortcutCleanActivity.setRotateImage(activity, (ImageView) WiShortcutCleanActivity.getUtils(activity).findViewByName(
					activity, "wi_image",
					WiShortcutCleanActivity.getCleanView(activity)));
			
			// The cast requires wi_anim_rotate to have a set as its root element; any other
			// animation root throws ClassCastException here.
			WiShortcutCleanActivity.setRotateAnimation(activity, (AnimationSet) AnimationUtils.loadAnimation(activity,
							WiShortcutCleanActivity.getUtils(activity).getAnimId(
									WiShortcutCleanActivity.getContext(activity),
									"wi_anim_rotate")));
			WiShortcutCleanActivity.getRotateImage(activity).setAnimation(WiShortcutCleanActivity.getRotateAnimation(activity));
			WiShortcutCleanActivity.getRotateAnimation(activity).start();
			// Scrolling starts before cleaning so the lines move while cleanMemory runs; message 4
			// later stops both the scrolling and the rotation.
			WiShortcutCleanActivity.startTextScroll(activity);
			WiShortcutCleanActivity.startCleaning(activity);

		} else {
			activity.finish();
		}
	}

	@Override
	public void onCancel() {
		WiShortcutCleanActivity.getDialog(activity).dismiss();
		activity.finish();
	}

}
