/*
 * Click listener that closes the detail screen by finishing the activity it was created with.
 */
package com.meldaza;

import android.view.View;

import com.mi.activity.WiShortcutCleanDetailActivity;

public class DetailCloseListener implements android.view.View.OnClickListener{
	final WiShortcutCleanDetailActivity activity;
	public DetailCloseListener(WiShortcutCleanDetailActivity activity){
		this.activity=activity;
	} 
	@Override
	public void onClick(View v) { 
		activity.finish();
	}

}
