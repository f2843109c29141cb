/*
 * Supplies list rows for installed packages mixed with marker entries whose packageName is
 * "protect" or "cleaned". Marker entries are drawn as grey section titles instead of app rows.
 * getView reuses rows through a ViewHolder kept in the view tag and finds child views by name
 * through WiUtils. App rows get an icon, a label and a status button whose text comes from AdPrefs
 * each time the row binds. The button's ProtectToggleListener reorders the shared items list
 * directly, so list order is display order.
 */
package com.meldaza;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
	/**
	 * ProtectToggleListener mutates this list directly; getView casts every element to
	 * PackageInfo.
	 */
	List items;
	private int position = 0;
	private boolean dirty = false;
	Activity activity;
	private WiUtils helper;

	public AppListAdapter(List items, Activity activity) {
		this.items = items;
		this.activity = activity;
		this.helper = new WiUtils();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an entry's id changes whenever the toggle listener moves
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(this);

			convertView = helper.inflateLayout(activity,
					"wi_clean_detail_list_item");

			// Set only when the row is first created and never updated when the row is reused for
			// another position.
			holder.position = position;

			holder.iconView = (ImageView) helper.findViewByName(activity, "wi_icon",
					convertView);
			holder.nameView = (TextView) helper.findViewByName(activity, "wi_appname",
					convertView);
			
			holder.statusView = (TextView) helper.findViewByName(activity, "wi_btn_status",
					convertView);
			holder.titleView = (TextView) helper.findViewByName(activity, "wi_title",
					convertView);
			   
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		PackageInfo app = (PackageInfo) items.get(position);
		// Every branch sets all four visibilities because a recycled row may previously have shown
		// the other kind of entry.
		if ("protect".equals(app.packageName)) {
			holder.iconView.setVisibility(View.GONE);

			holder.statusView.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.GONE);

			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText("保护中");
			convertView.setBackgroundColor(0xFFF4F5F7);
		} else if("cleaned".equals(app.packageName)) {
			holder.iconView.setVisibility(View.GONE);

			holder.statusView.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.GONE);

			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText("已清理");
			convertView.setBackgroundColor(0xFFF4F5F7);
		} else {
			holder.iconView.setVisibility(View.VISIBLE);

			holder.statusView.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);
			
			holder.titleView.setVisibility(View.GONE);
			// Restores white in case this row was last used for a grey marker row.
			convertView.setBackgroundColor(0xFFFFFFFF);
			
			holder.iconView.setImageDrawable(app.applicationInfo
					.loadIcon(activity.getPackageManager()));
			holder.nameView.setText(app.applicationInfo.loadLabel(
					activity.getPackageManager()).toString());
			
			if (AdPrefs.isProtected(activity, app.packageName)) {
				holder.statusView.setText("移除");
			} else {
				holder.statusView.setText("保护");
			}
			
			// A new listener is attached on every bind so it always targets the package this row
			// currently shows.
			holder.statusView
					.setOnClickListener(new ProtectToggleListener(this,app));
		}
		return convertView;
	}

}
