/*
 * Click handler for a row's status button that flips the package's protection flag in AdPrefs. It
 * then moves the entry within the adapter's list and redraws.
 */
package com.meldaza;

import android.content.pm.PackageInfo;
import android.view.View;

class ProtectToggleListener implements View.OnClickListener {
	final AppListAdapter adapter;
	final PackageInfo info;

	ProtectToggleListener(AppListAdapter adapter, PackageInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		if (AdPrefs.isProtected(adapter.activity, info.packageName)) {

			AdPrefs.unprotect(adapter.activity, info.packageName);

			// Removing before adding keeps one copy; an unprotected entry moves to the very end,
			// below the cleaned marker.
			adapter.items.remove(info);
			adapter.items.add(info);
		} else {

			AdPrefs.protect(adapter.activity, info.packageName);

			// place right below the "protect" header at index 0
			adapter.items.remove(info);
			// Example: in [protect, A, cleaned, B], protecting B gives [protect, B, A, cleaned].
			adapter.items.add(1, info);
		}

		adapter.notifyDataSetChanged();
	}
}
