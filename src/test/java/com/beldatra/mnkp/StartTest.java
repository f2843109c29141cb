/*
 * Starts the game, the clean screen and its detail screen under a fixed 360x640 dp configuration,
 * and saves a PNG of each screen's decor view to target/screens. screenshot forces a measure and
 * layout at the view's current size before it draws, and idle gives background work real time to
 * post its results. The clean screen's start dialog is saved as well, and after its positive
 * button is clicked the test runs main-looper tasks one at a time until the rotating image
 * appears.
 */
package com.beldatra.mnkp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mi.activity.WiShortcutCleanActivity;
import com.mi.activity.WiShortcutCleanDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app: its launcher and the two SDK screens, each written to target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

	static void screenshot(View view, String name) throws Exception {
		// Measures and lays out the view at its current size before drawing, so that views never
		// laid out by a real frame still render in place.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getWidth(), view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static void idle() throws Exception {
		// Sleeps real time between idles, about 400 ms in all, so that worker threads can finish
		// and post back to the main looper.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startsTheGameAndBothSdkScreens() throws Exception {
		Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		Effect.createEffect(0, 0, 6);
		// 300 ms of looper time lets the game draw a few frames with the new effect before the
		// capture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		screenshot(game.getWindow().getDecorView(), "game");
		assertTrue(MyCanvas.runningFlag);

		Activity clean = Robolectric.buildActivity(WiShortcutCleanActivity.class).setup().get();
		AlertDialog start = ShadowAlertDialog.getLatestAlertDialog();
		screenshot(start.getWindow().getDecorView(), "clean_start");
		start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		while (WiShortcutCleanActivity.getRotateImage((WiShortcutCleanActivity) clean) == null) {
			// One task at a time, so the loop stops as soon as the rotating image exists and does
			// not spin into the endless rotation.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		screenshot(clean.getWindow().getDecorView(), "clean");
		// Robolectric runs the endless rotation in a loop that starves the main looper.
		WiShortcutCleanActivity.getRotateImage((WiShortcutCleanActivity) clean).clearAnimation();
		idle();

		Activity detail = Robolectric.buildActivity(WiShortcutCleanDetailActivity.class).setup().get();
		// The detail screen loads its list off the main thread, so the list needs real time before
		// the capture.
		idle();
		screenshot(detail.getWindow().getDecorView(), "detail");
		assertTrue(!detail.isFinishing());
	}
}
