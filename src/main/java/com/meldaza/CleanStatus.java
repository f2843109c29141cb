package com.meldaza;

/** At most one clean runs at a time: set by AdPrefs.markCleanStarted, cleared when its screen ends. */
public class CleanStatus {
	static boolean cleaning;

	public static boolean canClean() {
		return !cleaning;
	}

	public static void cleanEnded() {
		cleaning = false;
	}
}
