package com.meldaza;

/** The two buttons of the one-key clean screen's dialogs. */
public interface ShortcutCleanDialogCallback {
	void onConfirm();

	void onCancel();
}
