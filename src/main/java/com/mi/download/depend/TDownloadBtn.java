/*
 * A tappable download control whose look is supplied by subclasses: init builds the views and
 * refresh redraws them from state, progress and maxProgress. setUrl seeds the state from whether
 * DownloadManager already holds the file. onClick chooses an action from the current state: pause
 * a running task, launch or install a finished APK, or start a new task for the url.
 * DownloadManager reports to onUpdate, and each report is reposted to the main thread before the
 * fields change, so refresh always runs on the UI thread.
 */
package com.mi.download.depend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meldaza.AdPrefs;
import com.meldaza.ApkInstaller;
import com.meldaza.DownloadManager;
import com.meldaza.WiUtils;

/**
 * A download button: a tap starts, pauses and resumes the download of its url, and on a
 * finished download installs the APK or opens the app. State: 0 idle, 1 waiting, 2
 * downloading, 3 done, 4 failed, 5 paused.
 */
public abstract class TDownloadBtn extends FrameLayout implements View.OnClickListener,
		DownloadManager.Listener {
	/**
	 * Bound to the main looper so that onUpdate can be called from any thread and still reach
	 * refresh on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int state;
	private long progress, maxProgress;
	private String url;
	private long size;
	/**
	 * Set only when this button starts a download, and used by onClick to pause it.
	 */
	private DownloadManager.Task task;

	public TDownloadBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init runs inside the super constructor chain, before any subclass field initializers
		// have run.
		init(context);
		setOnClickListener(this);
	}

	public TDownloadBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		setOnClickListener(this);
	}

	protected abstract void init(Context context);

	protected abstract void refresh();

	/** The file this button downloads and its size in bytes. */
	public void setUrl(String url, long size) {
		this.url = url;
		this.size = size;
		// The state is reset to either DONE or idle, never to an in-between state; a finished file
		// sets full progress, e.g. size 2048 gives progress 2048 of 2048.
		state = DownloadManager.isDownloaded(getContext(), url) ? DownloadManager.DONE : 0;
		progress = state == DownloadManager.DONE ? size : 0;
		maxProgress = size;
		refresh();
	}

	public int getState() {
		return state;
	}

	public long getProgress() {
		return progress;
	}

	public long getMaxProgress() {
		return maxProgress;
	}

	public String getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}

	@Override
	public void onClick(View v) {
		if (state == DownloadManager.WAITING || state == DownloadManager.DOWNLOADING) {
			task.pause();
		} else if (state == DownloadManager.DONE) {
			// If the app is already installed, it opens the app under the package name read from
			// the downloaded APK's archive info; otherwise it hands the APK path to the installer.
			if (AdPrefs.isAppInstalled(getContext(), url, size)) {
				new WiUtils().launchApp(getContext(), getContext().getPackageManager()
						.getPackageArchiveInfo(DownloadManager.getFile(getContext(), url).getPath(), 0)
						.packageName);
			} else {
				ApkInstaller.install(getContext(), DownloadManager.getFile(getContext(), url)
						.getAbsolutePath());
			}
		} else if (url != null) {
			task = DownloadManager.start(getContext(), url, this);
		}
	}

	@Override
	public void onUpdate(final int newState, final long newProgress, final long total) {
		handler.post(new Runnable() {
			public void run() {
				state = newState;
				progress = newProgress;
				// A total of zero or less keeps the earlier maximum (the size from setUrl), so an
				// unknown length never clears the bar's scale.
				if (total > 0) {
					maxProgress = total;
				}
				refresh();
			}
		});
	}
}
