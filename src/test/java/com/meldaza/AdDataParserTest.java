/*
 * Feeds hand-written JSON replies to each AdDataParser method and checks the objects they return,
 * the SharedPreferences they write and the ads rows they delete. Replies with a success code count
 * as success in any letter case, and a leading BOM is skipped, while blank, broken and non-object
 * input yields null, an empty list or false. The helpers seed and count rows in AdRepository's ads
 * table by show_form and install fake packages in the shadow package manager, so the tests can
 * check the deletes and the skipping of installed apps. runAll reduces the output of all six
 * parsers to one comparable string.
 */
package com.meldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDataParserTest {
	/**
	 * A local address on port 1, so shortcut icons are never fetched from the network.
	 */
	static final String NO_ICON = "http://127.0.0.1:1/none.png";
	final Context ctx = RuntimeEnvironment.getApplication();
	final AdDataParser parser = new AdDataParser();
	final SharedPreferences prefs = AdPrefs.prefs(ctx);
	/**
	 * The yyyyMMdd form of today's date, which "link" entries must match to be kept.
	 */
	final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

	void insertAd(int form) {
		// A row carrying only show_form and ad_id is enough to see which forms a parse deletes.
		SQLiteDatabase db = new AdRepository(ctx).getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("show_form", form);
		v.put("ad_id", "old");
		db.insert("ads", null, v);
		db.close();
	}

	long countAds(int form) {
		SQLiteDatabase db = new AdRepository(ctx).getReadableDatabase();
		// Counts the rows of a single show_form.
		long n = DatabaseUtils.queryNumEntries(db, "ads", "show_form = ?", new String[] { "" + form });
		db.close();
		return n;
	}

	void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// The version code is what the parser compares with "appcode" when it skips installed
		// apps.
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(ctx.getPackageManager()).installPackage(info);
	}

	/** One reply through every parser: webview adId, form-2 ads, detail adId, ps, shortcut, rule. */
	String runAll(String reply) {
		AdInfo a = parser.parseWebviewDownloadAd(ctx, reply);
		List ads = parser.parseShowFormAds(ctx, reply, 2);
		AdInfo2 d = parser.parseShowFormADDetail(ctx, reply);
		// Each part is an adId, a count or a boolean, and a null result prints as "null", e.g.
		// "9,1,9,1,1,true".
		return (a == null ? "null" : a.getAdId()) + "," + (ads == null ? "null" : ads.size()) + ","
				+ (d == null ? "null" : d.getAdId()) + "," + parser.parsePsData(ctx, reply).size() + ","
				+ parser.parseShortcut(ctx, reply).size() + "," + parser.parseShowRule(ctx, reply);
	}

	@Test
	public void everyParserGivesNoDataForBlankOrBadJson() {
		// A null reply, whitespace, a lone BOM, broken JSON and a top-level array all give no data
		// from every parser.
		for (String reply : new String[] { null, " \n", "\uFEFF", "{bad", "[1]" }) {
			assertEquals(reply, "null,null,null,0,0,false", runAll(reply));
		}
	}

	@Test
	public void everyParserSkipsBomAndActsOnlyOnSuccessCode() {
		String body = "\",\"adid\":\"9\",\"p\":{\"adid\":\"9\"},\"banner\":[{\"bid\":\"1\"}],"
				+ "\"link\":[{\"date\":\"" + today + "\"}],\"shortcut\":[{\"id\":\"1\",\"icon\":\"" + NO_ICON + "\"}]}";
		// With the error code, only the webview parser, which has no code check, returns data; the
		// detail parser still returns an object, but without the adid.
		assertEquals("9,1,9,1,1,true", runAll("\uFEFF{\"code\":\"M00000" + body));
		// parseWebviewDownloadAd has no code check.
		assertEquals("9,0,,0,0,false", runAll("{\"code\":\"E00001" + body));
	}

	@Test
	public void webviewDownloadAdReadsFieldsAndDecodesText() {
		// slogan and appname are URL-decoded ("%20" and "+" become spaces, and UTF-8 escapes
		// become characters), while appicon keeps its escapes and appcode is parsed to an int.
		AdInfo a = parser.parseWebviewDownloadAd(ctx, "{\"id\":\"1\",\"adid\":\"77\",\"slogan\":\"Fast%20%E4%B8%AD\","
				+ "\"appname\":\"My+App\",\"appicon\":\"http://x/i%20.png\",\"appversion\":\"1.2\","
				+ "\"apppackagename\":\"com.x\",\"appcode\":\"12\",\"applink\":\"http://x/a.apk\",\"appsize\":\"3M\"}");
		assertEquals("77", a.getAdId());
		assertEquals("Fast \u4e2d", a.getSlogan());
		assertEquals("My App", a.getAppName());
		assertEquals("http://x/i%20.png", a.getAppIcon());
		assertEquals("com.x", a.getPackageName());
		assertEquals(12, a.getAppCode());
		assertEquals("http://x/a.apk", a.getAppLink());
	}

	@Test
	public void showFormAdsReadEachArrayKind() {
		for (String key : new String[] { "banner", "plaque", "p", "adlist" }) {
			// The code "m00000" is given in lower case here, and the show form returned is always
			// the one passed in.
			List ads = parser.parseShowFormAds(ctx, "{\"code\":\"m00000\",\"" + key
					+ "\":[{\"bid\":\"b1\",\"bimg\":\"i.png\",\"adid\":\"7\",\"appname\":\"A%20b\"}]}", 4);
			AdInfo2 ad = (AdInfo2) ads.get(0);
			assertEquals(key, 1, ads.size());
			assertEquals("b1", ad.getItemId());
			assertEquals("i.png", ad.getImage());
			assertEquals("A b", ad.getAppName());
			assertEquals(4, ad.getShowForm());
		}
		assertTrue(prefs.getBoolean("adEnabled", false));
	}

	@Test
	public void showFormAdsCloseSwitchDeletesThatFormsAds() {
		insertAd(2);
		insertAd(3);
		// The close switch deletes the stored rows of form 2 only, and the ads in the same reply
		// are still returned.
		List ads = parser.parseShowFormAds(ctx, "{\"code\":\"M00000\",\"app_switch\":\"M0COLSE\",\"banner\":[{\"bid\":\"1\"}]}", 2);
		assertEquals(1, ads.size());
		assertEquals(0, countAds(2));
		assertEquals(1, countAds(3));
	}

	@Test
	public void showFormAdsSkipInstalledPackageWithThatCode() {
		// Version 5 is installed, so the ad with appcode 5 is skipped and the one with appcode 6
		// is kept.
		install("com.x", 5);
		List ads = parser.parseShowFormAds(ctx, "{\"code\":\"M00000\",\"banner\":["
				+ "{\"bid\":\"1\",\"apppackagename\":\"com.x\",\"appcode\":\"5\"},"
				+ "{\"bid\":\"2\",\"apppackagename\":\"com.x\",\"appcode\":\"6\"}]}", 2);
		assertEquals(1, ads.size());
		assertEquals("2", ((AdInfo2) ads.get(0)).getItemId());
	}

	@Test
	public void showFormAdsDeleteThatFormsAdsWhenNothingKeptOrOtherCode() {
		// An empty list and an error code both delete the form-2 rows; the form-3 rows build up to
		// 2 over the two passes.
		for (String reply : new String[] { "{\"code\":\"M00000\",\"banner\":[]}", "{\"code\":\"E1\"}" }) {
			insertAd(2);
			insertAd(3);
			assertEquals(0, parser.parseShowFormAds(ctx, reply, 2).size());
			assertEquals(reply, 0, countAds(2));
		}
		assertEquals(2, countAds(3));
	}

	@Test
	public void showFormAdDetailReadsP() {
		AdInfo2 d = parser.parseShowFormADDetail(ctx, "{\"code\":\"M00000\",\"p\":{\"adid\":\"9\",\"appname\":\"N%20a\","
				+ "\"imageurl\":\"http%3A%2F%2Fx%2Fi.png\",\"appcode\":\"3\"}}");
		assertEquals("9", d.getAdId());
		assertEquals("N a", d.getAppName());
		assertEquals("http://x/i.png", d.getImageUrl());
		assertEquals(3, d.getAppCode());
	}

	@Test
	public void psDataKeepsTodaysLinksAndApps() {
		// The link dated today is kept as form 7 and the 1999 link is dropped; the shortcut with
		// no reachable icon adds no item, and the app entry becomes form 8. The showtime is stored
		// as well.
		List items = parser.parsePsData(ctx, "{\"code\":\"M00000\",\"showtime\":\"08:00-22:00\",\"link\":["
				+ "{\"seller\":\"s1\",\"url\":\"http%3A%2F%2Fx\",\"date\":\"" + today + "\"},{\"seller\":\"s2\",\"date\":\"19990101\"}],"
				+ "\"shortcut\":[{\"type\":\"1\",\"name\":\"S\",\"icon\":\"" + NO_ICON + "\"}],"
				+ "\"app\":[{\"adid\":\"5\",\"appname\":\"A\",\"apppackagename\":\"com.z\"}]}");
		assertEquals(2, items.size());
		AdInfo2 link = (AdInfo2) items.get(0), app = (AdInfo2) items.get(1);
		assertEquals("s1", link.getItemId());
		assertEquals("http://x", link.getAppLink());
		assertEquals(7, link.getShowForm());
		assertEquals("5", app.getItemId());
		assertEquals(8, app.getShowForm());
		assertEquals("08:00-22:00", AdPrefs.getShowTime(ctx));
		assertTrue(parser.parsePsData(ctx, "{\"code\":\"M00000\",\"shortcut\":[]}").isEmpty());
	}

	@Test
	public void psDataSkipsShortcutAndAppsWhenStoredShowTimeIsFullDay() {
		// A stored full-day window makes the parser skip both the shortcut and the app entries,
		// yet the new showtime still replaces it.
		AdPrefs.setShowTime(ctx, "00:00-23:59");
		List items = parser.parsePsData(ctx, "{\"code\":\"M00000\",\"showtime\":\"08:00-22:00\","
				+ "\"shortcut\":[{}],\"app\":[{\"adid\":\"5\"}]}");
		assertTrue(items.isEmpty());
		assertEquals("08:00-22:00", AdPrefs.getShowTime(ctx));
	}

	@Test
	public void shortcutSavesSettingsAndTypeFourShortcut() {
		// For the type-4 shortcut, listid becomes the adId, the form is 5, and its package,
		// decoded link, name and icon go to prefs. The type-1 entry is still listed, and an empty
		// delay gives an empty list.
		List items = parser.parseShortcut(ctx, "{\"code\":\"M00000\",\"showShortcutDelay\":\"30\",\"showSetupAppSpace\":\"60\","
				+ "\"shortcut\":[{\"id\":\"s1\",\"type\":\"4\",\"name\":\"Cl\",\"adid\":\"1\",\"listid\":\"L2\",\"appicon\":\"i.png\","
				+ "\"apppackagename\":\"com.s\",\"applink\":\"http%3A%2F%2Fx%2Fs.apk\"},{\"id\":\"s2\",\"type\":\"1\",\"name\":\"O\"}]}");
		assertEquals(2, items.size());
		AdInfo2 first = (AdInfo2) items.get(0);
		assertEquals("L2", first.getAdId());
		assertEquals(5, first.getShowForm());
		assertEquals(30, prefs.getLong("showShortcutDelay", 0));
		assertEquals(60, prefs.getLong("showSetupAppSpace", 0));
		assertEquals("com.s", prefs.getString("shortcutPackageName", null));
		assertEquals("http://x/s.apk", prefs.getString("shortcutAppLink", null));
		assertEquals("Cl", prefs.getString("shortcutAppName", null));
		assertEquals("i.png", prefs.getString("shortcutAppIcon", null));
		assertTrue(parser.parseShortcut(ctx, "{\"code\":\"M00000\",\"showShortcutDelay\":\"\"}").isEmpty());
	}

	@Test
	public void showRuleSavesSettings() {
		// Flags accept a JSON true and strings in any case, and the whiteList is URL-decoded. In
		// the second call the bad interval makes the result false, but firstdelay, read before it,
		// is saved as 7.
		assertTrue(parser.parseShowRule(ctx, "{\"code\":\"M00000\",\"firstdelay\":\"10\",\"section\":\"00:00-23:59\","
				+ "\"interval\":\"5\",\"probability\":\"50\",\"duration\":\"3000\",\"isWifiAutoDownload\":true,"
				+ "\"setupGuideTitle\":\"false\",\"isSetupEndAutoDownload\":\"TRUE\",\"whiteList\":\"com.a%2Ccom.b\"}"));
		assertEquals(10, prefs.getLong("firstDelay", 0));
		assertEquals("00:00-23:59", prefs.getString("currentSection", null));
		assertEquals(5, prefs.getLong("interval", 0));
		assertEquals(50, prefs.getLong("probability", 0));
		assertEquals(3000, prefs.getLong("duration", 0));
		assertTrue(prefs.getBoolean("wifiAutoDownload", false));
		assertFalse(prefs.getBoolean("setupGuideTitle", true));
		assertTrue(prefs.getBoolean("setupEndAutoDownload", false));
		assertEquals("com.a,com.b", prefs.getString("whiteList", null));
		assertFalse(parser.parseShowRule(ctx, "{\"code\":\"M00000\",\"firstdelay\":\"7\",\"interval\":\"x\"}"));
		assertEquals(7, prefs.getLong("firstDelay", 0));
	}
}
