package com.meldaza;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.mi.activity.WiShortcutCleanActivity;

import java.util.ArrayList;
import java.util.List;

/** The SDK's helpers. Its resources are found by name, so it works in any host app. */
public class WiUtils {

	public String getSdkVersion(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** level is one of "v", "d", "i", "w", "e". */
	public void log(String tag, String level, String msg) {
		int priority = "v".equals(level) ? Log.VERBOSE : "d".equals(level) ? Log.DEBUG
				: "i".equals(level) ? Log.INFO : "e".equals(level) ? Log.ERROR : Log.WARN;
		Log.println(priority, "wisdk " + tag, msg);
	}

	/**
	 * Puts a home-screen shortcut named after the item, with its image as the icon, that opens
	 * the one-key clean screen. The icon is fetched first; duplicate lets the launcher add it
	 * again, replace removes an earlier one of that name first.
	 */
	public void addShortcut(final Context context, final AdInfo2 item, final boolean duplicate,
			final boolean replace) {
		final ImageLoader loader = ImageLoader.getInstance(context);
		loader.load(item.getImage(), new LoadListener() {
			public void onImageLoaded() {
				Intent open = new Intent(context, WiShortcutCleanActivity.class);
				open.setAction(Intent.ACTION_MAIN);
				Intent shortcut = new Intent();
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, item.getAppName());
				if (replace) {
					context.sendBroadcast(new Intent(shortcut)
							.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT"));
				}
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, loader.getBitmap(item.getImage()));
				shortcut.putExtra("duplicate", duplicate);
				shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				context.sendBroadcast(shortcut);
			}
		});
	}

	private int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public int getAnimId(Context context, String name) {
		return getId(context, name, "anim");
	}

	public View findViewByName(Context context, String name, View parent) {
		return parent.findViewById(getId(context, name, "id"));
	}

	public View inflateLayout(Activity activity, String name) {
		return LayoutInflater.from(activity).inflate(getLayoutId(activity, name), null);
	}

	/** The memory the system reports as available, in bytes. */
	public long getAvailableMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.availMem;
	}

	/** True while this app's own process is in the foreground. */
	public boolean isOwnApp(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(context.getPackageName())) {
					return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public void launchApp(Context context, String pkg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** The last part of the url's path, as "app.apk" for "http://host/d/app.apk?x=1". */
	public String getFileNameWithExt(String url) {
		String path = url.split("[?#]")[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public List<PackageInfo> getNonSystemPackages(Context context) {
		List<PackageInfo> result = new ArrayList<PackageInfo>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (info.applicationInfo != null
					&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				result.add(info);
			}
		}
		return result;
	}
}
