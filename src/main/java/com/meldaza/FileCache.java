package com.meldaza;

import android.content.Context;

import java.io.File;

/** The SDK's files under the app's cache folder: a url by its hash, a file name as it is. */
public class FileCache {
	private static FileCache instance;
	private final File dir;

	private FileCache(Context context) {
		dir = new File(context.getCacheDir(), "wi");
	}

	public static synchronized FileCache getInstance(Context context) {
		if (instance == null) {
			instance = new FileCache(context);
		}
		return instance;
	}

	public File getFile(String key) {
		dir.mkdirs();
		return new File(dir, key.indexOf('/') >= 0 ? String.valueOf(key.hashCode()) : key);
	}
}
