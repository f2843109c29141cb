/*
 * Per-row cache of the child views AppListAdapter finds by name. It is stored as the row's tag so
 * recycled rows skip the lookups.
 */
package com.meldaza;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final AppListAdapter adapter;
	ImageView iconView;
	TextView nameView;
	int position;
	TextView titleView;
	TextView statusView;

	ViewHolder(AppListAdapter adapter) {
		this.adapter = adapter;
	}
}
