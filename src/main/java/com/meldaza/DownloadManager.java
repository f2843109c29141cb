package com.meldaza;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files one at a time into FileCache, under the url's file name. A download goes to a
 * ".tmp" file that is renamed when it is complete, and a paused one resumes where it stopped.
 */
public class DownloadManager {
	public static final int WAITING = 1, DOWNLOADING = 2, DONE = 3, FAILED = 4, PAUSED = 5;

	public interface Listener {
		/** Called on the download thread with the state, the bytes so far and the total. */
		void onUpdate(int state, long progress, long total);
	}

	private static final ExecutorService queue = Executors.newSingleThreadExecutor();

	public static File getFile(Context context, String url) {
		return FileCache.getInstance(context).getFile(new WiUtils().getFileNameWithExt(url));
	}

	public static boolean isDownloaded(Context context, String url) {
		return getFile(context, url).exists();
	}

	/** Queues the download of url; the task it returns pauses it. */
	public static Task start(Context context, String url, Listener listener) {
		Task task = new Task(getFile(context, url), url, listener);
		listener.onUpdate(WAITING, task.tmp.length(), 0);
		queue.submit(task);
		return task;
	}

	public static class Task implements Runnable {
		final File file, tmp;
		final String url;
		final Listener listener;
		volatile boolean paused;

		Task(File file, String url, Listener listener) {
			this.file = file;
			this.tmp = new File(file.getPath() + ".tmp");
			this.url = url;
			this.listener = listener;
		}

		public void pause() {
			paused = true;
		}

		@Override
		public void run() {
			long done = tmp.length();
			long total = 0;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(30000);
				c.setReadTimeout(30000);
				if (done > 0) {
					c.setRequestProperty("Range", "bytes=" + done + "-");
				}
				InputStream is = c.getInputStream();
				boolean append = c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
				if (!append) {
					done = 0;
				}
				total = done + c.getContentLength();
				FileOutputStream os = new FileOutputStream(tmp, append);
				byte[] buffer = new byte[8192];
				int count;
				while (!paused && (count = is.read(buffer)) != -1) {
					os.write(buffer, 0, count);
					done += count;
					listener.onUpdate(DOWNLOADING, done, total);
				}
				os.close();
				is.close();
				c.disconnect();
				if (paused) {
					listener.onUpdate(PAUSED, done, total);
				} else if (tmp.renameTo(file)) {
					listener.onUpdate(DONE, done, total);
				} else {
					listener.onUpdate(FAILED, done, total);
				}
			} catch (Exception e) {
				new WiUtils().log("download", "w", "download failed: " + url + " " + e);
				listener.onUpdate(FAILED, done, total);
			}
		}
	}
}
