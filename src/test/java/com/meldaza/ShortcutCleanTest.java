/*
 * These Robolectric tests drive WiShortcutCleanActivity through its start dialog, the clean and
 * the dialog it shows afterwards. setUp resets the static CleanStatus flag, installs one fake
 * package and fixes the available memory, so every test starts from the same state. answerStart
 * builds a fresh activity, clicks one button of its start dialog and runs main-looper tasks until
 * the rotating image appears. clean() builds on that and then advances real and looper time until
 * the activity finishes. The tests read the activity's views through its static getters and change
 * shared state through AdPrefs and the shadow package manager.
 */
package com.meldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;

import com.mi.activity.WiShortcutCleanActivity;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShortcutCleanTest {
	Context context = RuntimeEnvironment.getApplication();
	WiShortcutCleanActivity activity;

	/**
	 * Fills in the name on both the PackageInfo and its ApplicationInfo before handing it to the
	 * shadow package manager, so that the activity sees the package as installed.
	 */
	static void install(Context context, String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Before
	public void setUp() {
		// Static state can outlive a test, so the flag that aCancelledOrRefusedStartEndsTheScreen
		// sets to true is cleared here; otherwise later starts would be refused.
		CleanStatus.cleanEnded();
		install(context, "com.example.game");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// This sets 512 MB available. The shadow returns this same fixed figure on every read, and
		// the result test expects 0.0M released.
		memory.availMem = 512L * 1024 * 1024;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
	}

	void answerStart(int button) {
		// setup() runs create, start and resume, which shows the start dialog that
		// getLatestAlertDialog then returns.
		activity = Robolectric.buildActivity(WiShortcutCleanActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// The click posts work to the main looper, so tasks run one at a time until the image
		// exists. The cap of 5 lets a refused start, which never creates the image, return instead
		// of looping.
		for (int i = 0; i < 5 && WiShortcutCleanActivity.getRotateImage(activity) == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Confirms the start and runs the clean to its end. */
	void clean() throws Exception {
		answerStart(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(WiShortcutCleanActivity.getRotateImage(activity).getAnimation());
		// Robolectric runs the endless rotation in a loop that starves the main looper.
		WiShortcutCleanActivity.getRotateImage(activity).clearAnimation();
		// Each round sleeps 20 ms of real time so background work can progress, then runs
		// main-looper tasks due within 100 ms. The cap is about 2 s real and 10 s looper time.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	@Test
	public void aConfirmedCleanKillsAppsShowsTheResultAndEnds() throws Exception {
		clean();
		// The shadow records the package last passed to killBackgroundProcesses, so this proves
		// the installed game was killed.
		assertEquals("com.example.game", shadowOf((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		assertEquals(View.GONE, WiShortcutCleanActivity.getRotateImage(activity).getVisibility());
		assertEquals("释放内存 0.0M", WiShortcutCleanActivity.getMiddleText(activity).getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("一键清理结束"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void protectedAppsAreNotKilled() throws Exception {
		AdPrefs.protect(context, "com.example.game");
		clean();
		// null means killBackgroundProcesses was never called, because the only installed app is
		// protected.
		assertEquals(null, shadowOf((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
	}

	@Test
	public void aCancelledOrRefusedStartEndsTheScreen() {
		answerStart(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		// Every answerStart builds a new activity. Setting the static flag makes the next start
		// count as a clean already running, so the screen ends without inflating the clean view.
		CleanStatus.cleaning = true;
		answerStart(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(null, WiShortcutCleanActivity.getCleanView(activity));
	}

	@Test
	public void closeAndExitWaitForTheCleanToFinish() {
		answerStart(AlertDialog.BUTTON_POSITIVE);
		View view = WiShortcutCleanActivity.getCleanView(activity);
		WiUtils utils = WiShortcutCleanActivity.getUtils(activity);
		// No clean() runs here, so the clean is still in progress and canClose is false; both
		// clicks are ignored until setCanClose(true).
		utils.findViewByName(context, "wi_close", view).performClick();
		utils.findViewByName(context, "wi_exit", view).performClick();
		assertFalse(activity.isFinishing());
		WiShortcutCleanActivity.setCanClose(activity, true);
		utils.findViewByName(context, "wi_close", view).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theInstalledPromotedAppIsOpened() throws Exception {
		install(context, "com.example.promo");
		ComponentName main = new ComponentName("com.example.promo", "com.example.promo.Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
		// The type-4 shortcut names the package installed above, which has a launcher activity, so
		// the positive button after the clean starts that activity.
		new AdDataParser().parseShortcut(context, "{\"code\":\"M00000\",\"shortcut\":[{\"type\":\"4\","
				+ "\"apppackagename\":\"com.example.promo\",\"applink\":\"http://127.0.0.1/p.apk\"}]}");
		clean();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getComponent());
	}

	@Test
	public void theDownloadedPromotedApkIsInstalled() throws Exception {
		String url = "http://127.0.0.1/d/promo.apk";
		AdPrefs.setShortcutAppLink(context, url);
		// An empty file at DownloadManager's path for this link makes the promoted apk count as
		// downloaded, so the negative button leads to an install intent for it.
		new FileOutputStream(DownloadManager.getFile(context, url)).close();
		clean();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("promo.apk"));
	}
}
