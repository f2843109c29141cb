/*
 * Background thread that builds the detail list and reports to the activity's handler: code 1 when
 * the list is ready, code 2 when no non-system packages were found. A fresh list replaces any
 * earlier one, so entries are not duplicated. The "cleaned" marker goes in first so later inserts
 * at index 0 land above it.
 */
package com.meldaza;

import android.content.pm.PackageInfo;

import com.mi.activity.WiShortcutCleanDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DetailAppListLoader extends Thread {
	final WiShortcutCleanDetailActivity detailActivity;
	public DetailAppListLoader(WiShortcutCleanDetailActivity detailActivity){
		this.detailActivity = detailActivity;
	}
	@Override
	public void run() {
		List<PackageInfo> appList = WiShortcutCleanDetailActivity.getUtils(detailActivity)
				.getNonSystemPackages(WiShortcutCleanDetailActivity.getContext(detailActivity));
		if (appList != null && appList.size() > 0) {
			WiShortcutCleanDetailActivity.setAppList(detailActivity, new ArrayList<PackageInfo>());
			PackageInfo header1 = new PackageInfo();
			header1.packageName="cleaned";
			WiShortcutCleanDetailActivity.getAppList(detailActivity).add(header1);
			for (PackageInfo info : appList) {
				if(AdPrefs.isProtected(WiShortcutCleanDetailActivity.getContext(detailActivity), info.packageName))
					WiShortcutCleanDetailActivity.getAppList(detailActivity).add(0, info);
				else
					WiShortcutCleanDetailActivity.getAppList(detailActivity).add(info);
			}
			PackageInfo header = new PackageInfo();
			header.packageName="protect";
			WiShortcutCleanDetailActivity.getAppList(detailActivity).add(0, header);
			WiShortcutCleanDetailActivity.getHandler(detailActivity).sendEmptyMessage(1);
		} else {
			// exit
			WiShortcutCleanDetailActivity.getHandler(detailActivity).sendEmptyMessage(2);
		}
	}
}
