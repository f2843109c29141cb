/*
 * Opens the protect-list screen under Robolectric and checks the order of its list, the effect of
 * each row's status button, and the close and empty cases. open polls the main looper until the
 * background load has set an adapter or the activity is finishing. listed reads the list back as
 * package names, in which the section entries "protect" and "cleaned" stand at the head of each
 * group.
 */
package com.meldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.mi.activity.WiShortcutCleanDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	Context context = RuntimeEnvironment.getApplication();

	WiShortcutCleanDetailActivity open() throws Exception {
		WiShortcutCleanDetailActivity activity = Robolectric.buildActivity(
				WiShortcutCleanDetailActivity.class).setup().get();
		// Up to 100 rounds of 10 ms of real time plus an idle, so the loader thread can post its
		// result; the loop stops as soon as the screen finishes, which is the empty case.
		for (int i = 0; i < 100 && WiShortcutCleanDetailActivity.getAdapter(activity) == null
				&& !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	static List<String> listed(WiShortcutCleanDetailActivity activity) {
		List<String> names = new ArrayList<String>();
		for (PackageInfo info : WiShortcutCleanDetailActivity.getAppList(activity)) {
			names.add(info.packageName);
		}
		return names;
	}

	@Test
	public void appsAreListedProtectedFirstAndTheChoiceIsKept() throws Exception {
		String own = context.getPackageName();
		ShortcutCleanTest.install(context, "com.example.a");
		ShortcutCleanTest.install(context, "com.example.b");
		AdPrefs.protect(context, "com.example.b");
		WiShortcutCleanDetailActivity activity = open();
		// The order is the protect heading, the protected apps, the cleaned heading, then the
		// rest; the test app counts because it is not a system app.
		assertEquals("[protect, com.example.b, cleaned, " + own + ", com.example.a]",
				listed(activity).toString());

		ListView list = (ListView) WiShortcutCleanDetailActivity.getUtils(activity).findViewByName(activity, "wi_list",
				activity.getWindow().getDecorView());
		// Measuring and laying out make the ListView create its rows; row 4 belongs to
		// com.example.a, since row 0 is the heading.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// the button of com.example.a: protect it
		list.getChildAt(4).findViewById(activity.getResources().getIdentifier("wi_btn_status", "id",
				own)).performClick();
		assertEquals("[protect, com.example.a, com.example.b, cleaned, " + own + "]",
				listed(activity).toString());
		// the button of com.example.b: unprotect it
		list.layout(0, 0, 480, 801);
		list.getChildAt(2).findViewById(activity.getResources().getIdentifier("wi_btn_status", "id",
				own)).performClick();
		assertEquals("[protect, com.example.a, cleaned, " + own + ", com.example.b]",
				listed(activity).toString());

		// A second open shows the same order, so the choices were persisted rather than kept only
		// in memory.
		assertEquals("[protect, com.example.a, cleaned, " + own + ", com.example.b]",
				listed(open()).toString());
	}

	@Test
	public void withNoAppTheScreenShowsItsNoticeAndEnds() throws Exception {
		// Once the test app is flagged as a system app no app is left, so the screen shows its
		// notice and finishes.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		Activity activity = open();
		assertEquals("暂无数据，自动退出", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closeEndsTheScreen() throws Exception {
		WiShortcutCleanDetailActivity activity = open();
		WiShortcutCleanDetailActivity.getUtils(activity).findViewByName(activity, "wi_close",
				activity.getWindow().getDecorView()).performClick();
		assertTrue(activity.isFinishing());
	}
}
