/*
 * Keeps the application context and the app and channel ids in static fields for the SDK; init
 * must run before anything reads them.
 */
package com.mi.form;

import android.app.Activity;
import android.content.Context;

/** The SDK's start: keeps the app and channel ids for the SDK. */
public class WiSdk {
	public static Context context;
	public static String appId;
	public static String channelId;

	public static void init(Activity activity, String appId, String channelId) {
		WiSdk.context = activity.getApplicationContext();
		WiSdk.appId = appId;
		WiSdk.channelId = channelId;
	}
}
