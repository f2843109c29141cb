/*
 * Turns server JSON replies into ad records and stored ad settings. Each public parser logs the
 * URL-decoded body, strips a leading byte order mark, removes line feeds when the helper reports
 * SDK version "7", and builds a JSONObject. Every parser except parseWebviewDownloadAd acts only
 * when the decoded "code" field equals "M00000". Fields are copied into AdInfo or AdInfo2 one key
 * at a time, and many are URL-decoded with the encoding held by ExecutorHolder's instance. Several
 * parsers also write AdPrefs settings or delete stored rows through AdRepository as they go, so a
 * failure part way through leaves earlier side effects in place. Where two keys feed the same
 * setter, the one read later wins, so the order of the checks decides precedence.
 */
package com.meldaza;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDataParser {
	/**
	 * Tag used by logDecoded for the decoded request bodies.
	 */
	private String logTag = "GetDataUtil";
	/**
	 * Supplies the SDK version check, logging and shortcut creation used by the parsers.
	 */
	private WiUtils helper = new WiUtils();
	
	/**
	 * Removes one leading U+FEFF byte order mark, which would otherwise make the JSONObject
	 * constructor reject the text. Null and empty input are returned unchanged, and only a single
	 * mark is removed.
	 */
	private static String stripBom(final String s) {
		if (!TextUtils.isEmpty(s) && s.startsWith("\uFEFF")) {
			return s.substring(1);
		}
		return s;
	}

	/**
	 * Reads key as a string and URL-decodes it. Any exception, such as a missing key, a bad
	 * percent escape or an unknown encoding, yields "" instead of failing the parse. An empty
	 * value is returned without decoding. URLDecoder also turns "+" into a space, so "a%20b+c"
	 * becomes "a b c".
	 */
	private String getDecodedString(JSONObject obj, String key) {
		String value = "";
		try {
			value = obj.getString(key);
			if (StringUtils.isNotEmpty(value)) {
				value = URLDecoder.decode(value,
						ExecutorHolder.getInstance().encoding);
			}
		} catch (Exception e) {
			value = "";
		}
		return value;
	}
	
	/**
	 * Logs the URL-decoded body at level "w" after the flag text. Null or empty data is skipped,
	 * and a decoding error silently drops the log line. The decoding here affects only the log;
	 * the parsers work on the undecoded text.
	 */
	private void logDecoded(String data, String flagStr) {
		try {
			if(data != null && data.length() != 0) {
				String temp = URLDecoder.decode(data, ExecutorHolder.getInstance().encoding);
				helper.log(logTag, "w", "----" + flagStr + "---->" + temp);
			}
		} catch (Exception e) {}
	}

	/**
	 * Parses one flat ad object with no "code" check. It returns null for blank input and for any
	 * exception, including a bad number or a bad percent escape, so one malformed field discards
	 * the whole ad.
	 */
	public AdInfo parseWebviewDownloadAd(Context context, String sm) {
		logDecoded(sm, "webview中直接下载的广告信息 getWebviewDownloadAd");

		AdInfo adInfo = null;
		// The BOM is stripped only after logging, so the log may still show it.
		sm = stripBom(sm);
		// Created before the blank check; the blank branch replaces it with null.
		adInfo = new AdInfo();

		if (StringUtils.isNotBlank(sm)) {
			try {
				// The version is compared as the string "7". replaceAll removes every line feed,
				// including any inside string values; carriage returns are kept.
				if (helper.getSdkVersion(context).equals("7")) {
					sm = sm.replaceAll("\n", "");
				}
				JSONObject jsonOD = new JSONObject(sm);
				if (!jsonOD.isNull("slogan")) {
					// sm is reused to hold the slogan because the body has already been parsed
					// into jsonOD.
					sm = jsonOD.getString("slogan");
					if (StringUtils.isNotEmpty(sm)) {
						sm = URLDecoder.decode(sm,
								ExecutorHolder.getInstance().encoding);
					}
					adInfo.setSlogan(sm);
				}

				if (!jsonOD.isNull("id")) {
					adInfo.setAdId(jsonOD.getString("id"));
				}

				// Read after "id", so when both keys are present "adid" wins.
				if (!jsonOD.isNull("adid")) {
					adInfo.setAdId(jsonOD.getString("adid"));
				}

				if (!jsonOD.isNull("appicon")) {
					adInfo.setAppIcon(jsonOD.getString("appicon"));
				}

				if (!jsonOD.isNull("appname")) {
					sm = jsonOD.getString("appname");
					if (StringUtils.isNotEmpty(sm)) {
						sm = URLDecoder.decode(sm,
								ExecutorHolder.getInstance().encoding);
					}
					adInfo.setAppName(sm);
				}

				if (!jsonOD.isNull("appversion")) {
					adInfo.setAppVersion(jsonOD.getString("appversion"));
				}

				if (!jsonOD.isNull("apppackagename")) {
					adInfo.setPackageName(jsonOD.getString("apppackagename"));
				}

				// An empty appcode becomes 0 and "123" becomes 123. A non-numeric value such as
				// "abc" makes getLong throw, and the whole method then returns null.
				if (!jsonOD.isNull("appcode")) {
					if (StringUtils.isNotEmpty(jsonOD.getString("appcode"))) {
						adInfo.setAppCode(jsonOD.getLong("appcode"));
					} else {
						adInfo.setAppCode(0);
					}
				}

				if (!jsonOD.isNull("applink")) {
					adInfo.setAppLink(jsonOD.getString("applink"));
				}

				if (!jsonOD.isNull("appsize")) {
					adInfo.setAppSize(jsonOD.getString("appsize"));
				}

			} catch (JSONException jsonE) {
				jsonE.printStackTrace();
				adInfo = null;
			} catch (Exception e) {
				e.printStackTrace();
				adInfo = null;
			}
		} else {
			adInfo = null;
		}

		return adInfo;
	}

	/**
	 * Returns the ads for one display form, each tagged with showForm. The result is null for
	 * blank input or a JSON error, and an empty list when the code is not "M00000". Ads whose
	 * package is already installed at that version are left out. Stored rows for showForm are
	 * deleted whenever the returned list is empty.
	 */
	public List parseShowFormAds(Context context, String sm, int showForm) {
		logDecoded(sm, "解析展示形式数据 parseShowFormADsJson");

		JSONArray jsonArray = null; // banner, plaque, p or adlist
		List result = null;
		AdInfo2 adInfo2 = null;
		String code = "";
		sm = stripBom(sm);
		result = new ArrayList();
		if (StringUtils.isNotBlank(sm)) {
			try {
				if (helper.getSdkVersion(context).equals("7")) {
					sm = sm.replaceAll("\n", "");
				}
				JSONObject jsonOD = new JSONObject(sm);
				if (!jsonOD.isNull("code")) {
					code = getDecodedString(jsonOD, "code");
				}
				if (!jsonOD.isNull("msg")) {
					// msg is not used
				}

				// Unlike the other parsers, this comparison ignores case, so "m00000" is also
				// accepted.
				if (code.equalsIgnoreCase("M00000")) {
					if (!jsonOD.isNull("app_switch")) {
						// A switch value of "M0COLSE" (any case) deletes stored rows for this form
						// and disables ads. Parsing still continues, and a non-empty list
						// re-enables ads further down.
						sm = getDecodedString(jsonOD, "app_switch");
						if (sm
								.equalsIgnoreCase("M0COLSE")) {
							AdRepository repo = new AdRepository(context);
							repo.deleteByShowForm(showForm);
							AdPrefs.setAdEnabled(context, false);
						}
					}

					// Only the first present key among banner, plaque, p and adlist is used. A
					// reply that holds both banner and p yields the banner items only.
					if (!jsonOD.isNull("banner")) {
						jsonArray = jsonOD.getJSONArray("banner");
					} else if (!jsonOD.isNull("plaque")) {
						jsonArray = jsonOD.getJSONArray("plaque");
					} else if (!jsonOD.isNull("p")) {
						jsonArray = jsonOD.getJSONArray("p");
					}else if(!jsonOD.isNull("adlist")){
						jsonArray = jsonOD.getJSONArray("adlist");
					}

					if (jsonArray != null) {
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							adInfo2 = new AdInfo2();
							JSONObject jobj = jsonArray.getJSONObject(i);
							adInfo2.setShowForm(showForm);// 设置展示形式

							if (!jobj.isNull("bid")) {
								adInfo2.setItemId(jobj.getString("bid"));
							}

							// Read after "bid", so "pid" wins when both are present; "pimg"
							// likewise overrides "bimg" below.
							if (!jobj.isNull("pid")) {
								adInfo2.setItemId(jobj.getString("pid"));
							}

							if (!jobj.isNull("bimg")) {
								adInfo2.setImage(jobj.getString("bimg"));
							}

							if (!jobj.isNull("pimg")) {
								adInfo2.setImage(jobj.getString("pimg"));
							}

							if (!jobj.isNull("clicktype")) {
								adInfo2.setClickType(getDecodedString(jobj,
										"clicktype"));
							}

							// The autodown value is written into the click type, replacing any
							// clicktype value read above.
							if (!jobj.isNull("autodown")) {
								adInfo2
										.setClickType(getDecodedString(jobj, "autodown"));
							}

							if (!jobj.isNull("showtype")) {
								adInfo2.setShowType(getDecodedString(jobj, "showtype"));
							}

							if (!jobj.isNull("adid")) {
								adInfo2.setAdId(jobj.getString("adid"));
							}

							// For click type "3", subjectid replaces any adid. The click type must
							// already be set, which is why this check follows the clicktype and
							// autodown reads.
							if (!jobj.isNull("subjectid")) {
								if ("3".equals(adInfo2.getClickType())) {
									adInfo2.setAdId(jobj
											.getString("subjectid"));
								}
							}

							// For other click types, subjectid fills the ad id only when it is
							// still empty.
							if (!StringUtils.isNotEmpty(adInfo2.getAdId())) {
								if (!jobj.isNull("subjectid")) {
									adInfo2.setAdId(jobj
											.getString("subjectid"));
								}
							}

							if (!jobj.isNull("appicon")) {
								adInfo2.setAppIcon(jobj.getString("appicon"));
							}

							if (!jobj.isNull("appname")) {
								adInfo2.setAppName(getDecodedString(jobj,
										"appname"));
							}

							if (!jobj.isNull("slogan")) {
								adInfo2.setSlogan(getDecodedString(jobj, "slogan"));
							}
							
							// For form 3, a non-empty propaganda value replaces the slogan; an
							// empty one leaves the slogan as read above.
							if (showForm == 3) {
								if (!jobj.isNull("propaganda")) {
									String prop = getDecodedString(jobj, "propaganda");
									if (StringUtils.isNotEmpty(prop)) {
										adInfo2.setSlogan(prop);
									}
								}
							}

							if (!jobj.isNull("appversion")) {
								adInfo2.setAppVersion(getDecodedString(jobj,
										"appversion"));
							}

							if (!jobj.isNull("apppackagename")) {
								adInfo2.setPackageName(getDecodedString(jobj,
										"apppackagename"));
							}

							// Same appcode rule as above. A non-numeric value throws
							// JSONException, which makes the whole call return null, while prefs
							// already written for earlier items stay.
							if (!jobj.isNull("appcode")) {
								if (StringUtils.isNotEmpty(jobj
										.getString("appcode"))) {
									adInfo2.setAppCode(jobj.getLong("appcode"));
								} else {
									adInfo2.setAppCode(0);
								}
							}

							if (!jobj.isNull("price")) {
								adInfo2.setPrice(jobj.getDouble("price"));
							}

							if (!jobj.isNull("applink")) {
								adInfo2.setAppLink(getDecodedString(jobj, "applink"));
							}

							if (!jobj.isNull("url")) {
								// url replaces applink only when the click type is "4", so it
								// depends on clicktype and autodown being read first.
								if("4".equals(adInfo2.getClickType())){
									adInfo2.setAppLink(getDecodedString(jobj, "url"));
								}
							}

							if (!jobj.isNull("appsize")) {
								adInfo2.setAppSize(getDecodedString(jobj, "appsize"));
							}

							if (!jobj.isNull("clearflag")) {
								adInfo2
										.setClearFlag(getDecodedString(jobj, "clearflag"));
							}

							if (!jobj.isNull("clickflag")) {
								adInfo2
										.setClickFlag(getDecodedString(jobj, "clickflag"));
							}

							if (!jobj.isNull("voiceflag")) {
								adInfo2.setVoiceFlag(getDecodedString(jobj,
										"voiceflag"));
							}

							// Read after apppackagename is parsed, so the tips are stored under
							// this item's package. When that key was absent, the package is
							// whatever the getter returns by default.
							String pkg = adInfo2.getPackageName();
							if (!jobj.isNull("setuptips")) {
								AdPrefs.setSetupTips(context, pkg ,getDecodedString(jobj,
										"setuptips"));
							}

							if (!jobj.isNull("opentips")) {
								AdPrefs.setOpenTips(context, pkg ,getDecodedString(jobj,
										"opentips"));
							}

							// skip ads whose package is already installed
							if (StringUtils.isNotEmpty(pkg)) {
								// An item is dropped only when both checks pass: the stored
								// installed version matches the appcode and the package is
								// installed. Items with no package are always kept.
								if (AdPrefs.isInstalledVersion(context, pkg, adInfo2.getAppCode()) 
										&& AdPrefs.isPackageInstalled(context, pkg)) {
									helper.log("dbaccesser", "w", "package have install when get data from service");
								} else {
									result.add(adInfo2);
								}
							} else {
								result.add(adInfo2);
							}
						}
					}

					// result was created above and cannot be null here. An empty list clears
					// stored rows for the form; a non-empty one enables ads.
					if (result == null || result.size() == 0) {
						new AdRepository(context).deleteByShowForm(showForm);
					} else {
						AdPrefs.setAdEnabled(context, true);
					}
				} else {
					// A reply without a success code clears this form's stored rows and returns an
					// empty list.
					new AdRepository(context).deleteByShowForm(showForm);
				}
			} catch (JSONException jsonE) {
				jsonE.printStackTrace();
				result = null;
			}
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Reads the single object under "p" into one AdInfo2. It returns null for blank input or a
	 * JSON error. It returns an empty AdInfo2, not null, when the code is not "M00000" or "p" is
	 * absent, so callers must check its fields.
	 */
	public AdInfo2 parseShowFormADDetail(Context context, String sm) {
		logDecoded(sm, "解析广告详情数据 parseShowFormADDetailJson");

		AdInfo2 adInfo2 = null;
		String code = "";
		sm = stripBom(sm);
		adInfo2 = new AdInfo2();

		if (StringUtils.isNotBlank(sm)) {
			try {
				if (helper.getSdkVersion(context).equals("7")) {
					sm = sm.replaceAll("\n", "");
				}
				JSONObject jsonOD = new JSONObject(sm);
				if (!jsonOD.isNull("code")) {
					code = getDecodedString(jsonOD, "code");
				}

				if (!jsonOD.isNull("msg")) {
					// msg is not used
				}

				// Exact, case-sensitive comparison, unlike parseShowFormAds.
				if (code.equals("M00000")) {
					if (!jsonOD.isNull("p")) {
						JSONObject jobj = (JSONObject) jsonOD.get("p");
						if (!jobj.isNull("adid")) {
							adInfo2.setAdId(jobj.getString("adid"));
						}

						if (!jobj.isNull("appicon")) {
							adInfo2.setAppIcon(getDecodedString(jobj, "appicon"));
						}

						if (!jobj.isNull("appname")) {
							adInfo2.setAppName(getDecodedString(jobj, "appname"));
						}

						if (!jobj.isNull("appversion")) {
							adInfo2.setAppVersion(getDecodedString(jobj, "appversion"));
						}

						if (!jobj.isNull("apppackagename")) {
							adInfo2.setPackageName(getDecodedString(jobj, "apppackagename"));
						}

						if (!jobj.isNull("appcode")) {
							if (StringUtils.isNotEmpty(jobj.getString("appcode"))) {
								adInfo2.setAppCode(jobj.getLong("appcode"));
							} else {
								adInfo2.setAppCode(0);
							}
						}

						if (!jobj.isNull("applink")) {
							adInfo2.setAppLink(getDecodedString(jobj, "applink"));
						}

						if (!jobj.isNull("imageurl")) {
							adInfo2.setImageUrl(getDecodedString(jobj, "imageurl"));
						}

						if (!jobj.isNull("appsize")) {
							adInfo2.setAppSize(getDecodedString(jobj, "appsize"));
						}

						if (!jobj.isNull("content")) {
							adInfo2.setContent(getDecodedString(jobj, "content"));
						}

						if (!jobj.isNull("appdevelop")) {
							adInfo2.setDeveloper(getDecodedString(jobj, "appdevelop"));
						}

						if (!jobj.isNull("slogan")) {
							adInfo2.setSlogan(getDecodedString(jobj, "slogan"));
						}
					}
				}
			} catch (JSONException jsonE) {
				jsonE.printStackTrace();
				adInfo2 = null;
			}
		} else {
			adInfo2 = null;
		}

		return adInfo2;
	}
	
	/**
	 * Builds one list from two arrays. "link" entries become form 7 and are kept only when dated
	 * today. "app" entries become form 8 and are filtered by install state. The "shortcut" array
	 * adds nothing to the list and is passed to helper.addShortcut instead. The list is never
	 * null, and a JSON error returns the items gathered so far.
	 */
	public List parsePsData(Context context, String sm) {
		logDecoded(sm, "解析数据 parsePsDataJson");

		JSONArray jsonArray = null;
		JSONObject jobj = null;
		AdInfo2 adInfo2 = null;
		String code = "";
		sm = stripBom(sm);
		List result = new ArrayList();

		if (StringUtils.isNotBlank(sm)) {
			try {
				if (helper.getSdkVersion(context).equals("7")) {
					sm = sm.replaceAll("\n", "");
				}
				JSONObject jsonOD = new JSONObject(sm);
				if (!jsonOD.isNull("code")) {
					code = getDecodedString(jsonOD, "code");
				}
				if (!jsonOD.isNull("msg")) {
					// msg is not used
				}
				if (code.equals("M00000")) {
					boolean isFullDay = false;
					// isFullDay comes from the stored showtime, read before this reply's showtime
					// is saved below. A new showtime therefore only affects the next call: a
					// stored "00:00-23:59" makes this call skip shortcut and app even if the reply
					// changes it.
					String showTime = AdPrefs.getShowTime(context);
					if ("00:00-23:59".equals(showTime)) {
						isFullDay = true;
					} else {
						isFullDay = false;
					}

					if(!jsonOD.isNull("blacklist")){
						AdPrefs.setBlacklist(context, getDecodedString(jsonOD, "blacklist"));
					}
					
					if(!jsonOD.isNull("showtime")){
						AdPrefs.setShowTime(context, getDecodedString(jsonOD, "showtime"));
					}
					if(!jsonOD.isNull("firstdelay")){
						AdPrefs.setPsFirstDelay(context, getDecodedString(jsonOD, "firstdelay"));
					}
					if(!jsonOD.isNull("space")){
						AdPrefs.setPsSpace(context, getDecodedString(jsonOD, "space"));
					}
					
					if (!jsonOD.isNull("link")) {
						jsonArray = jsonOD.getJSONArray("link");
						if (jsonArray != null) {
							int len = jsonArray.length();
							// Today is formatted as an eight-digit year, month and day string in
							// the device's default time zone, matching the format expected in each
							// link's "date".
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
							String date = dateFormat.format(new Date(System.currentTimeMillis()));
							for (int i = 0; i < len; i++) {
								adInfo2 = new AdInfo2();
								adInfo2.setShowForm(7);
								jobj = jsonArray.getJSONObject(i);
								if (!jobj.isNull("img")) {
									adInfo2.setImage(jobj.getString("img"));
								}
								if (!jobj.isNull("clicktype")) {
									adInfo2.setClickType(getDecodedString(jobj, "clicktype"));
								}
								if (!jobj.isNull("url")) {
									adInfo2.setAppLink(getDecodedString(jobj, "url"));
								}
								if (!jobj.isNull("name")) {
									adInfo2.setAppName(jobj.getString("name"));
								}
								if (!jobj.isNull("seller")) {
									adInfo2.setItemId(jobj.getString("seller"));
								}
								// The link date is kept in the app version field and compared
								// against today below.
								if (!jobj.isNull("date")) {
									adInfo2.setAppVersion(getDecodedString(jobj, "date"));
								}
								if (!jobj.isNull("showtype")) {
									adInfo2.setShowType(jobj.getString("showtype"));
								}
								// links are only kept for today's date
								String savedate = adInfo2.getAppVersion();
								// Links with a different date, or with no date at all, are
								// dropped.
								if (date.equals(savedate)) {
									result.add(adInfo2);
								}
							}
						}
					}

					if (!jsonOD.isNull("shortcut") && !isFullDay) {
						jsonArray = jsonOD.getJSONArray("shortcut");
						if (jsonArray != null) {
							int len = jsonArray.length();
							// Without this reset, adInfo2 would still hold the last link or
							// earlier record. An empty shortcut array would then hand that record
							// to addShortcut.
							adInfo2 = null;
							for (int i = 0; i < len; i++) {
								adInfo2 = new AdInfo2();
								adInfo2.setShowForm(5);
								jobj = jsonArray.getJSONObject(i);
								if (!jobj.isNull("type")) {
									adInfo2.setShowType(jobj.getString("type"));
								}
								if (!jobj.isNull("icon")) {
									adInfo2.setImage(jobj.getString("icon"));
								}
								if (!jobj.isNull("name")) {
									adInfo2.setAppName(jobj.getString("name"));
								}
								if (!jobj.isNull("url")) {
									adInfo2.setAppLink(getDecodedString(jobj, "url"));
								}
								if (!jobj.isNull("updatetime")) {
									// The update time is carried in the clear flag field.
									adInfo2.setClearFlag(getDecodedString(jobj, "updatetime"));
								}
							}
							helper.log("", "w", "111111111111 start download shortcut Icon");
							// only the last entry of the list is added, and none from an empty list
							if (adInfo2 != null)
								helper.addShortcut(context, adInfo2, false, false);
						}
					}

					// Skipped, like the shortcut section, when the stored showtime covers the full
					// day.
					if (!jsonOD.isNull("app") && !isFullDay) {
						jsonArray = jsonOD.getJSONArray("app");
						if (jsonArray != null) {
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								adInfo2 = new AdInfo2();
								jobj = jsonArray.getJSONObject(i);

								adInfo2.setShowForm(8);// 设置展示形式

								if (!jobj.isNull("clicktype")) {
									adInfo2.setClickType(getDecodedString(jobj, "clicktype"));
								}

								if (!jobj.isNull("showtype")) {
									adInfo2.setShowType(getDecodedString(jobj, "showtype"));
								}

								if (!jobj.isNull("adid")) {
									// The ad id also serves as the item id for app entries.
									adInfo2.setAdId(jobj.getString("adid"));
									adInfo2.setItemId(jobj.getString("adid"));
								}

								if (!jobj.isNull("appicon")) {
									adInfo2.setAppIcon(jobj.getString("appicon"));
								}

								if (!jobj.isNull("appname")) {
									adInfo2.setAppName(getDecodedString(jobj, "appname"));
								}

								if (!jobj.isNull("slogan")) {
									adInfo2.setSlogan(getDecodedString(jobj, "slogan"));
								}

								if (!jobj.isNull("appversion")) {
									adInfo2.setAppVersion(getDecodedString(jobj, "appversion"));
								}

								if (!jobj.isNull("apppackagename")) {
									adInfo2.setPackageName(getDecodedString(jobj, "apppackagename"));
								}

								if (!jobj.isNull("appcode")) {
									if (StringUtils.isNotEmpty(jobj.getString("appcode"))) {
										adInfo2.setAppCode(jobj.getLong("appcode"));
									} else {
										adInfo2.setAppCode(0);
									}
								}

								if (!jobj.isNull("applink")) {
									adInfo2.setAppLink(getDecodedString(jobj, "applink"));
								}

								if (!jobj.isNull("appsize")) {
									adInfo2.setAppSize(getDecodedString(jobj, "appsize"));
								}

								if (!jobj.isNull("clearflag")) {
									adInfo2.setClearFlag(getDecodedString(jobj, "clearflag"));
								}

								if (!jobj.isNull("clickflag")) {
									adInfo2.setClickFlag(getDecodedString(jobj, "clickflag"));
								}

								if (!jobj.isNull("voiceflag")) {
									adInfo2.setVoiceFlag(getDecodedString(jobj, "voiceflag"));
								}

								String pkg = adInfo2.getPackageName();
								if (!jobj.isNull("setuptips")) {
									AdPrefs.setSetupTips(context, pkg , getDecodedString(jobj, "setuptips"));
								}

								if (!jobj.isNull("opentips")) {
									AdPrefs.setOpenTips(context, pkg , getDecodedString(jobj, "opentips"));
								}

								// Same install filter as parseShowFormAds: drop only when the
								// matching version is installed, and keep entries with no package.
								if (StringUtils.isNotEmpty(pkg)) {
									if (AdPrefs.isInstalledVersion(context, pkg, adInfo2.getAppCode()) 
											&& AdPrefs.isPackageInstalled(context, pkg)) {
										helper.log("dbaccesser", "w", "package have install when get data from service");
									} else {
										result.add(adInfo2);
									}
								} else {
									result.add(adInfo2);
								}
							}
						}
					}
				}
			} catch (JSONException jsonE) {
				// A JSON error keeps the partial list, and any prefs already saved stay changed.
				jsonE.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Never returns null. After a JSON or number error it returns the items added before the
	 * failure.
	 */
	public List parseShortcut(Context context, String sm) {
		// Logging happens before the blank check, so it also covers input that is then ignored.
		logDecoded(sm, "解析快捷方式数据 parseShortcutJson");

		JSONArray jsonArray = null;
		JSONObject jobj = null;
		AdInfo2 adInfo2 = null;
		String code = "";
		sm = stripBom(sm);
		List result = new ArrayList();
		if (StringUtils.isNotBlank(sm)) {
			try {
				if (helper.getSdkVersion(context).equals("7")) {
					sm = sm.replaceAll("\n", "");
				}
				JSONObject jsonOD = new JSONObject(sm);
				if (!jsonOD.isNull("code")) {
					code = getDecodedString(jsonOD, "code");
				}
				if (!jsonOD.isNull("msg")) {
					// msg is not used
				}
				if (code.equals("M00000")) {
					if(!jsonOD.isNull("showShortcutDelay")){
						// Integer.valueOf needs plain decimal text. "30" becomes 30, but "", which
						// is also what getDecodedString returns on a decode failure, or "30.5"
						// throws NumberFormatException. That ends parsing and returns the list as
						// it stands.
						AdPrefs.setShowShortcutDelay(context, Integer.valueOf(getDecodedString(jsonOD, "showShortcutDelay")));
					}
					
					if(!jsonOD.isNull("showSetupAppSpace")){
						AdPrefs.setShowSetupAppSpace(context, Integer.valueOf(getDecodedString(jsonOD, "showSetupAppSpace")));
					}
					
					if (!jsonOD.isNull("shortcut")) {
						jsonArray = jsonOD.getJSONArray("shortcut");
						if (jsonArray != null) {
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								adInfo2 = new AdInfo2();
								adInfo2.setShowForm(5);
								jobj = jsonArray.getJSONObject(i);
								if (!jobj.isNull("id")) {
									adInfo2.setItemId(jobj.getString("id"));
								}
								if (!jobj.isNull("type")) {
									adInfo2.setShowType(jobj.getString("type"));
								}
								if (!jobj.isNull("icon")) {
									adInfo2.setImage(jobj.getString("icon"));
								}
								if (!jobj.isNull("name")) {
									adInfo2.setAppName(jobj.getString("name"));
								}
								if (!jobj.isNull("shortcutSlogan")) {
									adInfo2.setShortcutSlogan(jobj.getString("shortcutSlogan"));
								}
								if (!jobj.isNull("updatetime")) {
									adInfo2.setClearFlag(jobj.getString("updatetime"));
								}
								if (!jobj.isNull("adid")) {
									adInfo2.setAdId(jobj.getString("adid"));
								}
								if (!jobj.isNull("listid")) {
									// Read after "adid", so "listid" wins when both are present.
									adInfo2.setAdId(jobj.getString("listid"));
								}
								if (!jobj.isNull("appicon")) {
									adInfo2.setAppIcon(jobj.getString("appicon"));
								}
								if (!jobj.isNull("slogan")) {
									adInfo2.setSlogan(getDecodedString(jobj, "slogan"));
								}
								if (!jobj.isNull("appversion")) {
									adInfo2.setAppVersion(getDecodedString(jobj, "appversion"));
								}
								if (!jobj.isNull("apppackagename")) {
									adInfo2.setPackageName(getDecodedString(jobj, "apppackagename"));
								}
								if (!jobj.isNull("appcode")) {
									if (StringUtils.isNotEmpty(jobj.getString("appcode"))) {
										adInfo2.setAppCode(jobj.getLong("appcode"));
									} else {
										adInfo2.setAppCode(0);
									}
								}
								if (!jobj.isNull("applink")) {
									adInfo2.setAppLink(getDecodedString(jobj, "applink"));
								}
								if (!jobj.isNull("appsize")) {
									adInfo2.setAppSize(getDecodedString(jobj, "appsize"));
								}
								
								// When getType returns 4, this entry's package, name, link and
								// icon become the stored shortcut settings. A later entry of that
								// type overwrites an earlier one.
								if (adInfo2.getType() == 4) {
									AdPrefs.setShortcutPackageName(context, adInfo2.getPackageName());
									AdPrefs.setShortcutAppName(context, adInfo2.getAppName());
									AdPrefs.setShortcutAppLink(context, adInfo2.getAppLink());
									AdPrefs.setShortcutAppIcon(context, adInfo2.getAppIcon());
								}
								
								result.add(adInfo2);
								// Ads are enabled once per added entry, so an empty or missing
								// shortcut array leaves the flag unchanged.
								AdPrefs.setAdEnabled(context, true);
							}
						}
					}

				}
			} catch (JSONException jsonE) {
				jsonE.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * Returns true only for an "M00000" reply in which every present field parsed. A JSON or number
	 * error part way through leaves the settings saved before it in place and returns false.
	 */
	public boolean parseShowRule(Context context, String sm) {
		logDecoded(sm, "解析广告显示规则 parseShowRuleJson");

		// Stays false unless every present field below is saved without error.
		boolean result = false;
		String code = "";
		sm = stripBom(sm);
		
		if (StringUtils.isNotBlank(sm)) {
			try {
				if (helper.getSdkVersion(context).equals("7")) {
					sm = sm.replaceAll("\n", "");
				}
				JSONObject jsonOD = new JSONObject(sm);
				if (!jsonOD.isNull("code")) {
					code = getDecodedString(jsonOD, "code");
				}
				if (!jsonOD.isNull("msg")) {
					// msg is not used
				}
				if (code.equals("M00000")) {
					if(!jsonOD.isNull("firstdelay")){
						// Numeric settings are parsed from decoded text. A value such as "5s" or
						// an empty string throws NumberFormatException, which is caught below and
						// returns false.
						AdPrefs.setFirstDelay(context, Integer.valueOf(getDecodedString(jsonOD, "firstdelay")));
					}
					if(!jsonOD.isNull("section")){
						AdPrefs.setSection(context, getDecodedString(jsonOD, "section"));
						// refreshSection runs right after setSection so that it works from the
						// section string just saved.
						AdPrefs.refreshSection(context);
					}
					if(!jsonOD.isNull("interval")){
						AdPrefs.setInterval(context, Integer.valueOf(getDecodedString(jsonOD, "interval")));
					}
					if(!jsonOD.isNull("probability")){
						AdPrefs.setProbability(context, Integer.valueOf(getDecodedString(jsonOD, "probability")));
					}
					if(!jsonOD.isNull("duration")){
						// Duration is parsed as a long, so values beyond the int range are
						// accepted here.
						AdPrefs.setDuration(context, Long.valueOf(getDecodedString(jsonOD, "duration")));
					}
					if(!jsonOD.isNull("isWifiAutoDownload")){
						// getBoolean accepts a JSON boolean or the strings "true" and "false" in
						// any case. Any other value throws JSONException and the method returns
						// false.
						AdPrefs.setWifiAutoDownload(context, jsonOD.getBoolean("isWifiAutoDownload"));
					}
					if(!jsonOD.isNull("setupGuideTitle")){
						AdPrefs.setSetupGuideTitle(context, jsonOD.getBoolean("setupGuideTitle"));
					}
					if(!jsonOD.isNull("isSetupEndAutoDownload")){
						AdPrefs.setSetupEndAutoDownload(context, jsonOD.getBoolean("isSetupEndAutoDownload"));
					}

					if (!jsonOD.isNull("whiteList")) {
						AdPrefs.setWhiteList(context, getDecodedString(jsonOD, "whiteList"));
					}
					
					// Reached only after every present field has been saved.
					result = true;
				} else {
					result = false;
				}
			} catch (JSONException jsonE) {
				jsonE.printStackTrace();
				result = false;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}
}
