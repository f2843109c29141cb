package com.beldatra.mnkp;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the game state (gold, items granted, sign-in flag) in the preferences of that name. */
public class Others {
	static final String SAVE_NAME = "bird";

	static void saveGame(String name) {
		SharedPreferences.Editor editor = MyCanvas.context.getSharedPreferences(name,
				Context.MODE_PRIVATE).edit();
		editor.putInt("gold", MyCanvas.gold);
		editor.putBoolean("qiandao", MyCanvas.qiandaoFlag);
		for (int i = 0; i < MyCanvas.items.length; i++) {
			editor.putInt("item" + i, MyCanvas.items[i]);
		}
		editor.commit();
	}

	static void loadGame(String name) {
		SharedPreferences sp = MyCanvas.context.getSharedPreferences(name, Context.MODE_PRIVATE);
		MyCanvas.gold = sp.getInt("gold", 0);
		MyCanvas.qiandaoFlag = sp.getBoolean("qiandao", false);
		for (int i = 0; i < MyCanvas.items.length; i++) {
			MyCanvas.items[i] = sp.getInt("item" + i, 0);
		}
	}
}
