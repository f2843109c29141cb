/*
 * Shows the installed non-system apps and lets the user protect them. onCreate creates the
 * main-thread handler around a DetailMessageHandler, inflates the layout and finds its views by
 * resource name through WiUtils, wires the close button, and then starts a DetailAppListLoader.
 * The Detail* helpers hold only the activity and reach its private state through the static
 * accessors: the list goes in with setAppList, and showAppList turns it into an adapter on the
 * ListView. onRestart posts a DetailRefreshRunnable so the list is rebuilt each time the user
 * comes back to the screen.
 */
package com.mi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.meldaza.AppListAdapter;
import com.meldaza.DetailAppListLoader;
import com.meldaza.DetailCloseListener;
import com.meldaza.DetailMessageHandler;
import com.meldaza.DetailRefreshRunnable;
import com.meldaza.WiUtils;

import java.util.List;

/**
 * The protect-list screen: the installed non-system apps, protected ones first. Its parts (the
 * Detail* classes) reach it through the static accessors.
 */
public class WiShortcutCleanDetailActivity extends Activity {
	/**
	 * One WiUtils instance serves the activity and every helper, which gets it through getUtils
	 * and looks up views by the same names.
	 */
	private final WiUtils utils = new WiUtils();
	private List<PackageInfo> appList;
	private Handler handler;
	private AppListAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handler(Callback) binds to the looper of the calling thread, which in onCreate is the
		// main thread, so messages sent to it from the helpers run on the UI thread.
		handler = new Handler(new DetailMessageHandler(this));
		View view = utils.inflateLayout(this, "wi_clean_detail");
		setContentView(view);
		// Views are found by name strings ("wi_list", "wi_close"), so renaming a view in the
		// layout breaks these lookups silently until run time.
		listView = (ListView) utils.findViewByName(this, "wi_list", view);
		utils.findViewByName(this, "wi_close", view).setOnClickListener(
				new DetailCloseListener(this));
		// The loader starts last, after handler and listView are set, because it can reach both
		// through the accessors.
		new DetailAppListLoader(this).start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart only follows an earlier onCreate, so handler is never null here; posting runs
		// the refresh after the restart callbacks finish.
		handler.post(new DetailRefreshRunnable(this));
	}

	/**
	 * Builds a new adapter from whatever appList holds at call time, so setAppList must come
	 * first; it touches the ListView and has to run on the main thread.
	 */
	public static void showAppList(WiShortcutCleanDetailActivity a) {
		a.adapter = new AppListAdapter(a.appList, a);
		a.listView.setAdapter(a.adapter);
	}

	public static WiUtils getUtils(WiShortcutCleanDetailActivity a) {
		return a.utils;
	}

	public static Context getContext(WiShortcutCleanDetailActivity a) {
		return a;
	}

	public static List<PackageInfo> getAppList(WiShortcutCleanDetailActivity a) {
		return a.appList;
	}

	public static void setAppList(WiShortcutCleanDetailActivity a, List<PackageInfo> list) {
		a.appList = list;
	}

	public static Handler getHandler(WiShortcutCleanDetailActivity a) {
		return a.handler;
	}

	public static AppListAdapter getAdapter(WiShortcutCleanDetailActivity a) {
		return a.adapter;
	}
}
