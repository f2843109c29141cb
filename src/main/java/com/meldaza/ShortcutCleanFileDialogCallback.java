/*
 * Callback for the downloaded-file prompt in which confirm and cancel follow the same steps. Each
 * dismisses the dialog and, if DownloadManager reports the activity's URL as downloaded, hands the
 * cached APK path to ApkInstaller. Each then finishes the activity.
 */
package com.meldaza;

import com.mi.activity.WiShortcutCleanActivity;

import java.io.File;

public class ShortcutCleanFileDialogCallback implements ShortcutCleanDialogCallback  {

	final WiShortcutCleanActivity activity;
	
	public ShortcutCleanFileDialogCallback(WiShortcutCleanActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onConfirm() {
		WiShortcutCleanActivity.getDialog(activity).dismiss();

		if (DownloadManager.isDownloaded(
				WiShortcutCleanActivity.getContext(activity), WiShortcutCleanActivity.getUrl(activity))) {
			// The cached file is looked up under the file name with extension that WiUtils derives
			// from the URL.
			File file = FileCache.getInstance(
					WiShortcutCleanActivity.getContext(activity)).getFile(
					WiShortcutCleanActivity.getUtils(activity).getFileNameWithExt(WiShortcutCleanActivity.getUrl(activity)));
			ApkInstaller.install(WiShortcutCleanActivity.getContext(activity),
					file.getAbsolutePath());
		}

		// Finish runs whether or not a download was found.
		activity.finish();
	}

	@Override
	public void onCancel() {
		WiShortcutCleanActivity.getDialog(activity).dismiss();
		if (DownloadManager.isDownloaded(
				WiShortcutCleanActivity.getContext(activity), WiShortcutCleanActivity.getUrl(activity))) {
			
			File file = FileCache.getInstance(
					WiShortcutCleanActivity.getContext(activity)).getFile(
							WiShortcutCleanActivity.getUtils(activity).getFileNameWithExt(WiShortcutCleanActivity.getUrl(activity)));
			ApkInstaller.install(WiShortcutCleanActivity.getContext(activity),
					file.getAbsolutePath());
		}
		
		activity.finish();
	}

}
