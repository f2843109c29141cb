package com.meldaza;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The SDK's settings, kept in SharedPreferences. */
public class AdPrefs {
	static final String NAME = "wi_sdk";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static void put(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	private static void put(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void setAdEnabled(Context context, boolean enabled) {
		put(context, "adEnabled", enabled);
	}

	public static void setSetupTips(Context context, String pkg, String tips) {
		put(context, "setupTips_" + pkg, tips);
	}

	public static void setOpenTips(Context context, String pkg, String tips) {
		put(context, "openTips_" + pkg, tips);
	}

	public static String getShowTime(Context context) {
		return get(context, "showTime");
	}

	public static void setShowTime(Context context, String showTime) {
		put(context, "showTime", showTime);
	}

	public static void setBlacklist(Context context, String blacklist) {
		put(context, "blacklist", blacklist);
	}

	public static void setPsFirstDelay(Context context, String delay) {
		put(context, "psFirstDelay", delay);
	}

	public static void setPsSpace(Context context, String space) {
		put(context, "psSpace", space);
	}

	public static void setShowShortcutDelay(Context context, int delay) {
		put(context, "showShortcutDelay", delay);
	}

	public static void setShowSetupAppSpace(Context context, int space) {
		put(context, "showSetupAppSpace", space);
	}

	public static String getShortcutPackageName(Context context) {
		return get(context, "shortcutPackageName");
	}

	public static void setShortcutPackageName(Context context, String pkg) {
		put(context, "shortcutPackageName", pkg);
	}

	public static void setShortcutAppName(Context context, String name) {
		put(context, "shortcutAppName", name);
	}

	public static String getShortcutAppLink(Context context) {
		return get(context, "shortcutAppLink");
	}

	public static void setShortcutAppLink(Context context, String link) {
		put(context, "shortcutAppLink", link);
	}

	public static void setShortcutAppIcon(Context context, String icon) {
		put(context, "shortcutAppIcon", icon);
	}

	public static void setFirstDelay(Context context, int delay) {
		put(context, "firstDelay", delay);
	}

	public static void setSection(Context context, String section) {
		put(context, "section", section);
	}

	/**
	 * The saved section holds time ranges "HH:mm-HH:mm" separated by commas; the one that holds
	 * the current time is saved as the current section, or "" when none does.
	 */
	public static void refreshSection(Context context) {
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		String current = "";
		for (String range : get(context, "section").split(",")) {
			String[] ends = range.trim().split("-");
			if (ends.length == 2 && now.compareTo(ends[0]) >= 0 && now.compareTo(ends[1]) <= 0) {
				current = range.trim();
			}
		}
		put(context, "currentSection", current);
	}

	public static void setInterval(Context context, int interval) {
		put(context, "interval", interval);
	}

	public static void setProbability(Context context, int probability) {
		put(context, "probability", probability);
	}

	public static void setDuration(Context context, long duration) {
		put(context, "duration", duration);
	}

	public static void setWifiAutoDownload(Context context, boolean auto) {
		put(context, "wifiAutoDownload", auto);
	}

	public static void setSetupGuideTitle(Context context, boolean title) {
		put(context, "setupGuideTitle", title);
	}

	public static void setSetupEndAutoDownload(Context context, boolean auto) {
		put(context, "setupEndAutoDownload", auto);
	}

	public static void setWhiteList(Context context, String whiteList) {
		put(context, "whiteList", whiteList);
	}

	/** True when the package is installed with exactly that version code. */
	public static boolean isInstalledVersion(Context context, String pkg, long appCode) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionCode == appCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isPackageInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** True when the whole APK of url is downloaded and the app it holds is installed. */
	public static boolean isAppInstalled(Context context, String url, long size) {
		File file = DownloadManager.getFile(context, url);
		if (!file.exists() || file.length() != size) {
			return false;
		}
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
		return info != null && isPackageInstalled(context, info.packageName);
	}

	public static void markCleanStarted(Context context) {
		CleanStatus.cleaning = true;
		put(context, "lastCleanTime", System.currentTimeMillis());
	}

	public static boolean isProtected(Context context, String pkg) {
		return prefs(context).getBoolean("protect_" + pkg, false);
	}

	public static void protect(Context context, String pkg) {
		put(context, "protect_" + pkg, true);
	}

	public static void unprotect(Context context, String pkg) {
		prefs(context).edit().remove("protect_" + pkg).commit();
	}
}
