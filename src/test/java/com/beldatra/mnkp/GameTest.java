/*
 * Drives the game's effect animation and its billing wrapper inside Robolectric, with the native
 * graphics mode so drawn pixels can be checked. The game keeps its state in statics on MyCanvas,
 * Prop and Effect, which survive from one test to the next, so the @Before method clears them
 * before it builds a fresh MainActivity. Time moves only when the main looper is idled, and frames
 * advances it by whole game ticks. Billing answers come from GameInterface.setBillingResult, and
 * @After sets that back to failure after every test.
 */
package com.beldatra.mnkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	ActivityController<MainActivity> controller;
	MainActivity game;

	@Before
	public void start() {
		// These are statics and outlive the activity, so a test that leaves gold, items or a live
		// effect would leak into the next one.
		MyCanvas.gold = 0;
		Arrays.fill(MyCanvas.items, 0);
		Prop.ciTieFlag = false;
		for (Effect e : Effect.effect) {
			if (e != null) {
				e.isAlive = false;
			}
		}
		// setup() drives the activity through create, start and resume, so the game loop is
		// already scheduled.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		game = controller.get();
	}

	@After
	public void unpaid() {
		GameInterface.setBillingResult(GameInterface.BILLING_FAIL);
	}

	static void frames(int n) {
		// Moves the paused looper clock forward by n frame times, so exactly n game ticks run;
		// frames(3) advances 3 * FRAME_TIME ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyCanvas.FRAME_TIME * n));
	}

	@Test
	public void effectsPlayOnceOrLoopWhileTheirPropIsSet() {
		// Type 0 plays once and has reached frame 3 after three ticks, then dies within three
		// more. Type 2 loops as long as ciTieFlag is set and dies within seven ticks after the
		// flag is cleared.
		Effect.createEffect(10, 20, 0);
		Effect.createEffect(0, 0, 2);
		Prop.ciTieFlag = true;
		frames(3);
		assertEquals(3, Effect.effect[0].frame);
		frames(3);
		assertFalse(Effect.effect[0].isAlive);
		assertTrue(Effect.effect[1].isAlive);
		Prop.ciTieFlag = false;
		frames(7);
		assertFalse(Effect.effect[1].isAlive);
	}

	@Test
	public void aRequestWhileAllTenAreAliveIsDropped() {
		// Eleven requests for ten slots: the slot with x 9 is filled, and no slot ends up holding
		// the eleventh request, which has x 10.
		for (int i = 0; i < 11; i++) {
			Effect.createEffect(i, 0, 6);
		}
		assertEquals(9, Effect.effect[9].x);
		for (Effect e : Effect.effect) {
			assertNotEquals(10, e.x);
		}
	}

	@Test
	public void effectsFollowTheActorAndAreDrawnAtTheirPlace() {
		// Traced with the rectangles below: type 6 covers x -16..208 and y 201..313, so (100,250)
		// is painted and (100,190) is not. Type 2 covers x 214..332 and y 182..300, so (220,190)
		// is painted with a different colour and (340,190) is empty.
		MyCanvas.actor.x = 200;
		MyCanvas.actor.y = 300;
		MyCanvas.actor.status = 1;
		Effect.createEffect(0, 0, 6);
		Effect.createEffect(0, 0, 2);
		Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		Effect.drawEffect(new Graphics(new Canvas(bitmap)));
		assertEquals(96, Effect.effect[0].x);
		assertEquals(268, Effect.effect[1].x);
		// type 6 frame 0: 224 x 112 at (96 - 112, 313 - 112); type 2: 118 x 118 at (268 - 54, 300 - 118)
		assertNotEquals(0, bitmap.getPixel(100, 250));
		assertEquals(0, bitmap.getPixel(100, 190));
		assertNotEquals(bitmap.getPixel(100, 250), bitmap.getPixel(220, 190));
		assertEquals(0, bitmap.getPixel(340, 190));
	}

	@Test
	public void anUnpaidAnswerGrantsNothingAndReleasesTheGuard() {
		MyCanvas.buyFlag = true;
		game.billing.doPay(0);
		assertFalse(MyCanvas.buyFlag);
		assertFalse(game.billing.oneTouchOnly);
		assertEquals(0, MyCanvas.items[7]);
	}

	@Test
	public void codes011And015SendNothingAndReleaseTheGuard() {
		GameInterface.setBillingResult(GameInterface.BILLING_SUCCESS);
		MyCanvas.buyFlag = true;
		// buyFlag stays true, which shows that these two indices return before the step that
		// clears it, while the oneTouchOnly guard is still released.
		game.billing.doPay(10);
		game.billing.doPay(14);
		assertTrue(MyCanvas.buyFlag);
		assertFalse(game.billing.oneTouchOnly);
		assertEquals(0, MyCanvas.items[17] + MyCanvas.items[20]);
	}

	@Test
	public void paidItemsAndGoldAreGrantedSavedAndReadBack() {
		GameInterface.setBillingResult(GameInterface.BILLING_SUCCESS);
		for (int index : new int[] { 0, 9, 12, 15, 16, 11 }) {
			game.billing.doPay(index);
		}
		// The in-memory values are zeroed and the activity is rebuilt, so the 25000 gold and the
		// five items can only come from what the purchases saved.
		MyCanvas.gold = 0;
		Arrays.fill(MyCanvas.items, 0);
		controller.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(25000, MyCanvas.gold);
		int[] expected = new int[24];
		for (int item : new int[] { 7, 16, 18, 22, 23 }) {
			expected[item] = 1;
		}
		assertTrue(Arrays.equals(expected, MyCanvas.items));
	}

	@Test
	public void paidStateAndActivateFlagAreKept() {
		game.billing.setPayed(3, true);
		assertTrue(game.billing.isPayed(3));
		assertFalse(game.billing.isPayed(4));
		// With activateFlag saved, a fresh CmgameBilling reads index 4 as paid as well, even
		// though it was never set.
		game.billing.activateFlag = true;
		game.billing.saveTime();
		CmgameBilling restarted = new CmgameBilling(game);
		assertTrue(restarted.isPayed(3));
		assertTrue(restarted.isPayed(4));
	}

	@Test
	public void playTimeAddsUpIsCappedAndKept() {
		// 100 s of resumed time is saved on pause as about 100000 ms. A second 100 s stops at
		// TIME_LIMIT, and with the summation at the limit isTimeUp is true even when the current
		// session time is 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		controller.pause();
		assertEquals(100000, new CmgameBilling(game).consumingTimeSummation, 500);
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		controller.pause();
		CmgameBilling restarted = new CmgameBilling(game);
		assertEquals(CmgameBilling.TIME_LIMIT, restarted.consumingTimeSummation);
		restarted.consumingTime = 0;
		assertTrue(restarted.isTimeUp());
	}

	@Test
	public void soundMoreGamesAndExitReachTheBillingSdk() {
		assertTrue(game.billing.isSoundOn());
		game.billing.moreGame();
		assertEquals("More games", ShadowToast.getTextOfLatestToast());
		game.billing.exitGame();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button of the exit dialog cancels the exit: the activity keeps running and
		// so does the game loop.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());
		assertTrue(MyCanvas.runningFlag);
	}
}
