/*
 * Stand-in for the China Mobile game billing SDK, which no package registry serves. It has only
 * what the game calls. It charges nothing: doBilling answers with a failure code unless a test
 * has called setBillingResult itself.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

public class GameInterface {
	public static final int BILLING_SUCCESS = 1;
	public static final int BILLING_FAIL = 2;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static Activity activity;
	private static int billingResult = BILLING_FAIL;

	public static void initializeApp(Activity act) {
		activity = act;
	}

	/** Only a test's own call may make billing succeed. */
	public static void setBillingResult(int resultCode) {
		billingResult = resultCode;
	}

	public static void doBilling(Context ctx, boolean useSms, boolean isRepeated,
			String billingIndex, String cpParam, IPayCallback callback) {
		callback.onResult(billingResult, billingIndex, null);
	}

	private static SharedPreferences prefs() {
		return activity.getSharedPreferences("cmgame_billing", Context.MODE_PRIVATE);
	}

	public static void setActivateFlag(String billingIndex, boolean flag) {
		prefs().edit().putBoolean(billingIndex, flag).commit();
	}

	public static boolean getActivateFlag(String billingIndex) {
		return prefs().getBoolean(billingIndex, false);
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void viewMoreGames(Context ctx) {
		Toast.makeText(ctx, "More games", Toast.LENGTH_SHORT).show();
	}

	public static void exit(Context ctx, final GameExitCallback callback) {
		new AlertDialog.Builder(ctx).setMessage("Exit the game?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}

	public static void exitApp() {
		activity.finish();
	}
}
