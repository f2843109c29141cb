package com.mi.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldaza.AdPrefs;
import com.meldaza.CleanStatus;
import com.meldaza.DownloadManager;
import com.meldaza.ShortcutCleanCloseListener;
import com.meldaza.ShortcutCleanDialogCallback;
import com.meldaza.ShortcutCleanDismissListener;
import com.meldaza.ShortcutCleanExitListener;
import com.meldaza.ShortcutCleanFileDialogCallback;
import com.meldaza.ShortcutCleanProgressRunnable;
import com.meldaza.ShortcutCleanResultHandler;
import com.meldaza.ShortcutCleanSizeTask;
import com.meldaza.ShortcutCleanStartDialogCallback;
import com.meldaza.ShortcutCleanStopDialogCallback;
import com.meldaza.StringUtils;
import com.meldaza.WiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-key clean screen. Its parts (the ShortcutClean* classes) reach it through the static
 * accessors. The promoted app is the one parseShortcut saved in the shortcut settings.
 */
public class WiShortcutCleanActivity extends Activity {
	private Dialog dialog;
	private final WiUtils utils = new WiUtils();
	private String url;
	private String targetPackage;
	private volatile boolean canClose;
	private volatile boolean scrolling;
	private volatile int scrollIndex;
	private final List<String> scrollTexts = new ArrayList<String>();
	private TextView topText, middleText, bottomText;
	private View slideView;
	private View cleanView;
	private Handler handler;
	private AnimationSet rotateAnimation;
	private ImageView rotateImage;
	private String resultText, speedUpText, freedMemoryText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(new ShortcutCleanResultHandler(this));
		url = AdPrefs.getShortcutAppLink(this);
		targetPackage = AdPrefs.getShortcutPackageName(this);
		showDialog("一键清理后台程序，释放内存？", new ShortcutCleanStartDialogCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scrolling = false;
		CleanStatus.cleanEnded();
	}

	private void showDialog(CharSequence message, final ShortcutCleanDialogCallback callback) {
		dialog = new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						callback.onConfirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						callback.onCancel();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Shows the result: with the promoted app installed, a dialog that opens it; with its APK
	 * downloaded, one that installs it; else a toast.
	 */
	public static void showResult(WiShortcutCleanActivity a) {
		String text = a.resultText == null ? "" : a.resultText;
		if (StringUtils.isNotEmpty(a.targetPackage) && AdPrefs.isPackageInstalled(a, a.targetPackage)) {
			a.showDialog(Html.fromHtml(text + "<br/>打开应用？"), new ShortcutCleanStopDialogCallback(a));
		} else if (StringUtils.isNotEmpty(a.url) && DownloadManager.isDownloaded(a, a.url)) {
			a.showDialog(Html.fromHtml(text + "<br/>安装应用？"), new ShortcutCleanFileDialogCallback(a));
		} else {
			Toast.makeText(a, Html.fromHtml(text), Toast.LENGTH_LONG).show();
			return;
		}
		a.dialog.setOnDismissListener(new ShortcutCleanDismissListener(a));
	}

	/** Looks up the clean view's texts and buttons and starts the scrolling texts. */
	public static void startTextScroll(WiShortcutCleanActivity a) {
		a.topText = (TextView) a.utils.findViewByName(a, "wi_top_text", a.cleanView);
		a.middleText = (TextView) a.utils.findViewByName(a, "wi_middle_text", a.cleanView);
		a.bottomText = (TextView) a.utils.findViewByName(a, "wi_bottom_text", a.cleanView);
		a.slideView = a.utils.findViewByName(a, "wi_slide", a.cleanView);
		a.utils.findViewByName(a, "wi_close", a.cleanView).setOnClickListener(
				new ShortcutCleanCloseListener(a));
		a.utils.findViewByName(a, "wi_exit", a.cleanView).setOnClickListener(
				new ShortcutCleanExitListener(a));
		for (PackageInfo info : a.utils.getNonSystemPackages(a)) {
			a.scrollTexts.add("正在清理 " + info.applicationInfo.loadLabel(a.getPackageManager()));
		}
		a.scrolling = true;
		new Thread(new ShortcutCleanProgressRunnable(a)).start();
	}

	public static void startCleaning(WiShortcutCleanActivity a) {
		new Thread(new ShortcutCleanSizeTask(a)).start();
	}

	/**
	 * Kills the background processes of the installed apps that are neither this app nor
	 * protected, and returns the memory freed in MB, as the system reports what is available.
	 */
	public static double cleanMemory(WiShortcutCleanActivity a, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		long before = a.utils.getAvailableMemory(context);
		for (PackageInfo info : a.utils.getNonSystemPackages(context)) {
			if (!info.packageName.equals(context.getPackageName())
					&& !AdPrefs.isProtected(context, info.packageName)) {
				am.killBackgroundProcesses(info.packageName);
			}
		}
		return (a.utils.getAvailableMemory(context) - before) / 1024.0 / 1024.0;
	}

	public static Dialog getDialog(WiShortcutCleanActivity a) {
		return a.dialog;
	}

	public static Context getContext(WiShortcutCleanActivity a) {
		return a;
	}

	public static WiUtils getUtils(WiShortcutCleanActivity a) {
		return a.utils;
	}

	public static String getUrl(WiShortcutCleanActivity a) {
		return a.url;
	}

	public static String getTargetPackage(WiShortcutCleanActivity a) {
		return a.targetPackage;
	}

	public static boolean canClose(WiShortcutCleanActivity a) {
		return a.canClose;
	}

	public static void setCanClose(WiShortcutCleanActivity a, boolean canClose) {
		a.canClose = canClose;
	}

	public static TextView getTopText(WiShortcutCleanActivity a) {
		return a.topText;
	}

	public static TextView getMiddleText(WiShortcutCleanActivity a) {
		return a.middleText;
	}

	public static TextView getBottomText(WiShortcutCleanActivity a) {
		return a.bottomText;
	}

	public static boolean isScrolling(WiShortcutCleanActivity a) {
		return a.scrolling;
	}

	public static void setScrolling(WiShortcutCleanActivity a, boolean scrolling) {
		a.scrolling = scrolling;
	}

	public static void advanceScrollIndex(WiShortcutCleanActivity a) {
		a.scrollIndex++;
	}

	public static int getScrollIndex(WiShortcutCleanActivity a) {
		return a.scrollIndex;
	}

	public static List<String> getScrollTexts(WiShortcutCleanActivity a) {
		return a.scrollTexts;
	}

	public static View getSlideView(WiShortcutCleanActivity a) {
		return a.slideView;
	}

	public static Handler getHandler(WiShortcutCleanActivity a) {
		return a.handler;
	}

	public static AnimationSet getRotateAnimation(WiShortcutCleanActivity a) {
		return a.rotateAnimation;
	}

	public static void setRotateAnimation(WiShortcutCleanActivity a, AnimationSet animation) {
		a.rotateAnimation = animation;
	}

	public static ImageView getRotateImage(WiShortcutCleanActivity a) {
		return a.rotateImage;
	}

	public static void setRotateImage(WiShortcutCleanActivity a, ImageView image) {
		a.rotateImage = image;
	}

	public static View getCleanView(WiShortcutCleanActivity a) {
		return a.cleanView;
	}

	public static void setCleanView(WiShortcutCleanActivity a, View view) {
		a.cleanView = view;
	}

	public static void setResultText(WiShortcutCleanActivity a, String text) {
		a.resultText = text;
	}

	public static void setSpeedUpText(WiShortcutCleanActivity a, String text) {
		a.speedUpText = text;
	}

	public static void setFreedMemoryText(WiShortcutCleanActivity a, String text) {
		a.freedMemoryText = text;
	}
}
