/*
 * Wraps a mobile billing SDK for the game and starts two other SDKs, then loads a saved play-time
 * total and unlock flag from shared preferences. doPay starts one purchase at a time, mapping a
 * product index to a three-digit code. The SDK callback sends the result to
 * billingSuccessCallback, which grants the item through MyCanvas, or to billingCancelCallback.
 * isTimeUp adds play time toward a three-minute cap. Indexes given to doPay, setPayed and isPayed
 * must be 0 to 16.
 */
package com.beldatra.mnkp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.cmgame.billing.api.GameInterface;

import com.justop.game.GameAgent;
import com.mi.form.WiSdk;

public class CmgameBilling {

	Activity act;
	Context ctx;
	/**
	 * Set while a purchase is in flight so repeated taps cannot open a second payment; each result
	 * branch and the skipped-code branch clear it.
	 */
	public boolean oneTouchOnly;
	/**
	 * Kept under ACTIVATE_KEY; when true, isPayed reports every item as bought.
	 */
	public boolean activateFlag = false;

	SharedPreferences sp;
	SharedPreferences.Editor editor;

	static final String ACTIVATE_KEY = "ACTIVATE_KEY";
	static final String TIME_KEY = "TIME_KEY";
	/**
	 * Total play time in milliseconds, restored from TIME_KEY and capped at TIME_LIMIT.
	 */
	long consumingTimeSummation;
	static final long TIME_LIMIT = 60000 * 3;// 3 minutes
	public long consumingTime, startTime;

	public CmgameBilling(Activity activity) {
		this.act = activity;
		GameInterface.initializeApp(this.act);
		GameAgent.initInstanceData(this.act);

		// Must run before isTimeUp or saveTime, because it creates the preferences object they
		// use.
		initializeTime();

		WiSdk.init(this.act, "YOUR_WISDK_APP_ID", "YOUR_WISDK_CHANNEL_ID");
	}

	public void moreGame() {
		GameInterface.viewMoreGames(act);
	}

	public void exitGame() {
		GameInterface.exit(act, new GameInterface.GameExitCallback() {
			public void onConfirmExit() {
				GameInterface.exitApp();
				System.exit(0);
				MyCanvas.runningFlag = false;
			}

			public void onCancelExit() {
			}
		});
	}

	/**
	 * The position matches the index given to doPay, so index 0 bills code 001 and index 16 bills
	 * 017.
	 */
	static final String[] CODE_INDEX = new String[] { "001", "002", "003",
			"004", "005", "006", "007", "008", "009", "010", "011", "012",
			"013", "014", "015", "016", "017" };
	static final boolean isRepeated[] = new boolean[] { true, false, false,
			false, false, false, false, false, true, true, true, false,
			true, true, true, true, false };


	public void doPay(final int index) {
		if (!oneTouchOnly) {
			oneTouchOnly = true;
			GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
				public void onResult(int resultCode, String billingIndex,
						Object obj) {
					String result = "";
					// Code 1 counts as success; 2 and every other code take the cancel path and
					// differ only in the logged message.
					switch (resultCode) {
					case 1:
						result = "\u8d2d\u4e70\u9053\u5177\uff1a[" + billingIndex
								+ "] \u6210\u529f\uff01";
						oneTouchOnly = false;
						billingSuccessCallback(index);
						break;

					case 2:
						result = "\u8d2d\u4e70\u9053\u5177\uff1a[" + billingIndex
								+ "] \u5931\u8d25\uff01";
						oneTouchOnly = false;
						billingCancelCallback(index);
						break;

					default:
						result = "\u8d2d\u4e70\u9053\u5177\uff1a[" + billingIndex
								+ "] \u53d6\u6d88\uff01";
						oneTouchOnly = false;
						billingCancelCallback(index);
						break;
					}

					System.out.println("" + result);
				}
			};

			System.out.println("isRepeated=" + isRepeated[index]
					+ ",,,billingIndex=" + CODE_INDEX[index]);

			// codes 011 and 015 are never sent to billing
			String code = CODE_INDEX[index];
			if (!code.equals("011") && !code.equals("015")) {
				GameInterface.doBilling(act, true, isRepeated[index],
						code, null, payCallback);
			} else {
				// No SDK callback will run for these codes, so the lock is released here to let
				// later taps through.
				oneTouchOnly = false;
			}
		}
	}

	private void billingSuccessCallback(final int index) {
		MyCanvas.buyFlag = false;
		// Most indexes grant jiFeiChengGong(index + 7), so index 3 gives 10, but indexes 12 to 14
		// use index + 6 and index 11 adds 25000 gold and saves instead.
		switch (index) {
		case 0:
			MyCanvas.jiFeiChengGong(7);
			break;
		case 1:
			MyCanvas.jiFeiChengGong(8);
			break;
		case 2:
			MyCanvas.jiFeiChengGong(9);
			break;
		case 3:
			MyCanvas.jiFeiChengGong(10);

			break;
		case 4:
			MyCanvas.jiFeiChengGong(11);
			break;
		case 5:
			MyCanvas.jiFeiChengGong(12);
			break;
		case 6:
			MyCanvas.jiFeiChengGong(13);
			break;
		case 7:
			MyCanvas.jiFeiChengGong(14);
			break;
		case 8:
			MyCanvas.jiFeiChengGong(15);
			break;
		case 9:
			MyCanvas.jiFeiChengGong(16);
			break;
		case 10:
			MyCanvas.jiFeiChengGong(17);
			break;
		case 11:
			MyCanvas.goldCalc(25000);
			MyCanvas.qiandaoFlag = false;
			Others.saveGame(Others.SAVE_NAME);
			break;
		case 12:
			MyCanvas.jiFeiChengGong(18);
			break;
		case 13:
			MyCanvas.jiFeiChengGong(19);
			break;
		case 14:
			MyCanvas.jiFeiChengGong(20);
			break;
		case 15:
			MyCanvas.jiFeiChengGong(22);
			break;
		case 16:
			MyCanvas.jiFeiChengGong(23);
			break;
		}
	}

	private void billingCancelCallback(final int index) {
		MyCanvas.buyFlag = false;
	}

	public void setPayed(final int index, boolean state) {
		GameInterface.setActivateFlag(CmgameBilling.CODE_INDEX[index], state);
	}

	public boolean isPayed(final int index) {
		return GameInterface.getActivateFlag(CmgameBilling.CODE_INDEX[index])
				|| activateFlag;
	}

	public boolean isSoundOn() {
		return GameInterface.isMusicEnabled();
	}

	public void initializeTime() {
		// Time related initialization
		ctx = act;
		sp = ctx.getSharedPreferences("SP", Context.MODE_PRIVATE);
		consumingTimeSummation = sp.getLong(TIME_KEY, 0);
		activateFlag = sp.getBoolean(ACTIVATE_KEY, false);

	}

	/**
	 * Adds consumingTime on every call, so the caller must refresh it between calls; e.g. a total
	 * of 170000 plus 15000 gives 185000, which is clamped to 180000, saved and reported as up,
	 * while below the limit nothing is saved.
	 */
	public boolean isTimeUp() {
		consumingTimeSummation += consumingTime;
		if (consumingTimeSummation >= TIME_LIMIT) {
			consumingTimeSummation = TIME_LIMIT;
			saveTime();
			return true;
		}
		return false;
	}

	public void saveTime() {
		editor = sp.edit();
		editor.putLong(TIME_KEY, consumingTimeSummation);
		editor.putBoolean(ACTIVATE_KEY, activateFlag);
		editor.commit();
	}
}
