/*
 * Works out the operator's mcc and mnc, from the APN row that the PREFER_APN2_URI or
 * PREFER_APN_URI table points at or else from the SIM, and uses them to find or insert a matching
 * APN row and make it the preferred one. useWapApn and useNetApn each pick or create a row and
 * pass its _id to applyApn; isWapApnActive reads the preferred row back and checks it with the
 * same matchers. The constructor fills mcc and mnc, and getMcc and getMnc reload them while they
 * are empty. For mnc "03" only PREFER_APN_URI is used; other codes try PREFER_APN2_URI first and
 * fall back to PREFER_APN_URI on a null cursor or an exception.
 */
package com.brinolin.bocmbcs.btwapview.apn;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.brinolin.bocmbcs.btwapview.constants.Constants;

import java.io.IOException;

/**
 * apn管理 连接管理
 */
public final class ApnManager {
	private boolean resolved = false;
	/**
	 * Operator code compared against "00", "01", "02", "03" and "07" throughout; it starts empty
	 * and can end up null when the APN row's mnc column is null and the SIM gives nothing.
	 */
	private String mnc = "";
	/**
	 * Country code, always set together with mnc by loadOperatorInfo.
	 */
	private String mcc = "";
	private Context context;

	/**
	 * Loads the operator codes at once, so construction already queries ConnectivityManager, the
	 * APN content provider and possibly TelephonyManager.
	 */
	public ApnManager(Context context) {
		this.context = context;
		loadOperatorInfo();
	}

	/**
	 * Writes the id as apn2_id or apn_id into a preferred table, then queries that table for the
	 * row with that _id to confirm; returns true when the confirming query gave a cursor, which is
	 * closed, and false when it gave null or an SQLException occurred.
	 */
	private boolean applyApn(int apnID, String mnc) {
		int apnId = apnID;
		Cursor c = null;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("apn_id", Integer.valueOf(apnId));

		ContentValues valuesbak = new ContentValues();
		valuesbak.put("apn2_id", Integer.valueOf(apnId));
		boolean flag = false;
		try {
			// Codes other than "03" write apn2_id to PREFER_APN2_URI first; a null cursor or any
			// exception there falls back to writing apn_id to PREFER_APN_URI.
			if (!mnc.equals("03")) {
				try {
					resolver.update(Constants.PREFER_APN2_URI, valuesbak,
							null, null);
					c = resolver.query(Constants.PREFER_APN2_URI,
							new String[] { "name", "apn" }, "_id=" + apnId,
							null, null);
					if (c == null) {
						resolver.update(Constants.PREFER_APN_URI, values,
								null, null);
						c = resolver.query(Constants.PREFER_APN_URI,
								new String[] { "name", "apn" }, "_id="
										+ apnId, null, null);
					}
				} catch (Exception e) {
					resolver.update(Constants.PREFER_APN_URI, values, null,
							null);
					c = resolver.query(Constants.PREFER_APN_URI,
							new String[] { "name", "apn" }, "_id=" + apnId,
							null, null);
				}
			} else {
				resolver.update(Constants.PREFER_APN_URI, values, null,
						null);
				c = resolver.query(Constants.PREFER_APN_URI, new String[] {
						"name", "apn" }, "_id=" + apnId, null, null);
			}

			// A cursor with zero rows still counts as success; only a null cursor yields false.
			if (c == null) {
				flag = false;
			} else {
				flag = true;
				c.close();
			}
		} catch (SQLException sqlexception) {
			sqlexception.printStackTrace();
		}
		return flag;
	}

	/**
	 * Polls every 500 ms until a connection is reported; none within 20 s throws. The time is
	 * counted in sleeps.
	 */
	public static void waitForConnection(Context context) throws IOException, InterruptedException {
		int waited = 0;
		while (!isConnected(context)) {
			// waited is raised before the check: after 40 sleeps it is 20000, so the 41st failed
			// check makes it 20500 and throws.
			if ((waited += 500) > 20000) {
				throw new IOException("no connection");
			}
			Thread.sleep(500);
		}
	}

	/**
	 * 判断是否连接
	 */
	public static boolean isConnected(Context context) {
		// getActiveNetworkInfo returns null when no network is active, which gives false.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// 漫游网络下同样视为已连接
			if (info.isRoaming()) {
				return true;
			}
			return true;
		}
		return false;
	}

	/**
	 * 匹配ctwap
	 */
	private boolean matchesCtwap(Cursor c) {
		// Reads by position, so the cursor must use the projection _id, name, apn, proxy, port,
		// mcc, mnc, numeric, user, mmsc and sit on a row: 3 is proxy, 4 port, 8 user, 5 mcc, 6
		// mnc. Each value must match exactly, and mcc and mnc are compared with the operator
		// codes, which getMcc and getMnc may reload first.
		String proxy = c.getString(3);
		if (!"10.0.0.200".equals(proxy)) {
			return false;
		}

		String port = c.getString(4);
		if (!"80".equals(port)) {
			return false;
		}

		String user = c.getString(8);
		if (!"ctwap@mycdma.cn".equals(user)) {
			return false;
		}

		String mcc = c.getString(5);
		if (!getMcc().equals(mcc)) {
			return false;
		}

		String mnc = c.getString(6);
		if (!getMnc().equals(mnc)) {
			return false;
		}

		return true;
	}

	/**
	 * 匹配wap代理(10.0.0.172)
	 */
	private boolean matchesCmwap(Cursor c) {
		String proxy = c.getString(3);
		if (!"10.0.0.172".equals(proxy)) {
			return false;
		}

		String port = c.getString(4);
		if (!"80".equals(port)) {
			return false;
		}

		String mcc = c.getString(5);
		if (!getMcc().equals(mcc)) {
			return false;
		}

		String mnc = c.getString(6);
		if (!getMnc().equals(mnc)) {
			return false;
		}

		return true;
	}

	/**
	 * 加载运营商信息
	 */
	private void loadOperatorInfo() {
		// apnUri stays empty when there is no ConnectivityManager or no network whose type name is
		// mobile, which sends the lookup down the PREFER_APN2_URI branch.
		String apnUri = "";
		StringBuffer apn = new StringBuffer();

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("mobile")
							|| info[i].getTypeName().equals("MOBILE")) {
						// Only the first mobile network is read; a null extra info is appended by
						// StringBuffer as the text "null", which matches none of the markers
						// below.
						apn.append(info[i].getExtraInfo());
						apnUri = apn.toString();
						break;
					}
				}
			}
		}

		ContentResolver contentresolver = context.getContentResolver();
		Cursor cursor = null;
		// These markers in the mobile network's extra info choose PREFER_APN_URI alone; any other
		// value tries PREFER_APN2_URI and falls back to PREFER_APN_URI on null or exception.
		if (apnUri.contains("#777") || apnUri.contains("ctwap")
				|| apnUri.contains("ctnet")) {
			cursor = contentresolver.query(Constants.PREFER_APN_URI,
					new String[] { "_id", "apn" }, null, null, null);
		} else {
			try {
				cursor = contentresolver.query(Constants.PREFER_APN2_URI,
						new String[] { "_id", "apn" }, null, null, null);
				if (cursor == null) {
					cursor = contentresolver.query(Constants.PREFER_APN_URI,
							new String[] { "_id", "apn" }, null, null, null);
				}
			} catch (Exception e) {
				// 查询失败时退回到 PREFER_APN_URI
				e.printStackTrace();
				cursor = contentresolver.query(Constants.PREFER_APN_URI,
						new String[] { "_id", "apn" }, null, null, null);
			}
		}
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				// The preferred table gives only the row's _id; the full row is then read from
				// APN_URI, where index 6 is mnc and 5 is mcc in the ten-column projection.
				String apnId = cursor.getString(0);
				Cursor curs = contentresolver.query(
						Constants.APN_URI,
						new String[] { "_id", "name", "apn", "proxy", "port",
								"mcc", "mnc", "numeric", "user", "mmsc" },
						(new StringBuilder()).append("_id=").append(apnId)
								.toString(), null, null);
				curs.moveToFirst();
				if (curs.getCount() > 0) {
					mnc = curs.getString(6);
					mcc = curs.getString(5);
				}
				curs.close();
			}
			cursor.close();
		}
		// A null mnc from the APN row is replaced from the SIM operator; if the SIM value is null
		// or empty, mnc stays null.
		if (mnc == null) {
			String numeric = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getSimOperator();
			if (numeric != null && !numeric.equals("")) {
				// The SIM operator string splits by position: for "12345", mcc is "123" and mnc
				// "45"; characters after the fifth are dropped.
				mnc = numeric.substring(3, 5);
				mcc = numeric.substring(0, 3);
			}
		} else {
			// An empty mnc, or one outside 00, 01, 02, 03 and 07, is also replaced from the SIM,
			// which overwrites mcc too; an APN row with mnc "05" is thus discarded in favour of
			// the SIM's digits.
			if (mnc.equals("")
					|| !(mnc.equals("00") || mnc.equals("01")
							|| mnc.equals("02") || mnc.equals("03") || mnc
								.equals("07"))) {
				String numeric = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimOperator();
				if (numeric != null && !numeric.equals("")) {
					mnc = numeric.substring(3, 5);
					mcc = numeric.substring(0, 3);
				}
			}
		}
	}

	private String getMcc() {
		// Each call while mcc is still empty runs the full lookup again, so repeated calls repeat
		// the provider queries.
		if (mcc.equals("")) {
			loadOperatorInfo();
		}
		return mcc;
	}

	private String getNumeric() {
		return (new StringBuilder()).append(getMcc()).append(getMnc())
				.toString();
	}

	/**
	 * 获取运营商编号
	 */
	public final String getMnc() {
		// Reloads on null as well as empty; the result may still be null or empty, which callers
		// check before use.
		if (mnc == null) {
			loadOperatorInfo();
		} else if (mnc.equals("")) {
			loadOperatorInfo();
		}
		return mnc;
	}

	/**
	 * 使用wap 模式
	 */
	public final void useWapApn() {
		// 查询Wap APN
		String mnc = getMnc();
		// Without an operator code nothing is looked up or changed.
		if (mnc == null || mnc.equals("")) {
			return;
		}

		int apnId = -1;
		// 00, 02 and 07 search for apn "cmwap" and 01 for "uniwap"; 03 takes the ctwap branch and
		// any other code finds nothing.
		if ("00".equals(mnc) || "02".equals(mnc) || "07".equals(mnc)
				|| "01".equals(mnc)) {
			String apnName = "";
			if ("00".equals(mnc) || "02".equals(mnc) || "07".equals(mnc)) {
				apnName = "cmwap";
			} else if ("01".equals(mnc)) {
				apnName = "uniwap";
			}

			Cursor apn = context.getContentResolver().query(
					Constants.APN_URI,
					new String[] { "_id", "name", "apn", "proxy", "port",
							"mcc", "mnc", "numeric", "user", "mmsc" }, null,
					null, null);
			// Scans every APN row and stops at the first that qualifies, so among duplicates the
			// earliest row returned by the provider wins.
			while (apn.moveToNext()) {
				String apnNeedValue = apn.getString(2);
				String mnc_ = apn.getString(6);
				String mmsc = apn.getString(9);
				// Rows with an mmsc value are skipped; a null, empty or literal "null" mmsc counts
				// as none.
				if (("null".equals(mmsc) || "".equals(mmsc) || mmsc == null)) {
					if (apnName.equals(apnNeedValue) && mnc_.equals(mnc)) {
						if (matchesCmwap(apn)) {
							apnId = apn.getInt(0);
							break;
						}
					}
				}
			}
			apn.close();
		} else if ("03".equals(mnc)) {

			Cursor apn = context.getContentResolver().query(
					Constants.APN_URI,
					new String[] { "_id", "name", "apn", "proxy", "port",
							"mcc", "mnc", "numeric", "user", "mmsc" }, null,
					null, null);
			while (apn.moveToNext()) {
				String mnc_ = apn.getString(6);
				String user = apn.getString(8);
				String mmsc = apn.getString(9);
				if (("null".equals(mmsc) || "".equals(mmsc) || mmsc == null)) {
					if ("ctwap@mycdma.cn".equals(user) && mnc_.equals(mnc)) {
						if (matchesCtwap(apn)) {
							apnId = apn.getInt(0);
							break;
						}
					}
				}
			}
			apn.close();
		}

		Cursor c = null;
		// Nothing matched, so a new row is inserted. An mnc outside the handled set has no row to
		// insert, and the APN is left as it is.
		if (apnId == -1) {
			// 插入新的WapAPN
			ContentResolver contentresolver = context.getContentResolver();
			ContentValues contentvalues = new ContentValues();
			// Each inserted row copies the operator's mcc and mnc, and numeric is mcc followed by
			// mnc, so "123" and "45" give "12345".
			if ("01".equals(mnc)) {
				contentvalues.put("name", "CMW3gWap");
				contentvalues.put("apn", "uniwap");
				contentvalues.put("proxy", "10.0.0.172");
				contentvalues.put("port", "80");
				contentvalues.put("mcc", getMcc());
				contentvalues.put("mnc", getMnc());
				contentvalues.put("user", "");
				contentvalues.put("password", "");
				contentvalues.put("numeric", getNumeric());
			} else if ("00".equals(mnc) || "02".equals(mnc) || "07".equals(mnc)) {
				contentvalues.put("name", "CMWCmWap");
				contentvalues.put("apn", "cmwap");
				contentvalues.put("proxy", "10.0.0.172");
				contentvalues.put("port", "80");
				contentvalues.put("mcc", getMcc());
				contentvalues.put("mnc", getMnc());
				contentvalues.put("user", "");
				contentvalues.put("password", "");
				contentvalues.put("numeric", getNumeric());
			} else if ("03".equals(mnc)) {
				contentvalues.put("name", "ctwap");
				contentvalues.put("apn", "#777");
				contentvalues.put("proxy", "10.0.0.200");
				contentvalues.put("port", "80");
				contentvalues.put("mcc", getMcc());
				contentvalues.put("mnc", getMnc());
				contentvalues.put("user", "ctwap@mycdma.cn");
				contentvalues.put("password", "vnet.mobi");
				contentvalues.put("numeric", getNumeric());
			}
			if (contentvalues.size() == 0) {
				return;
			}

			Uri uri = null;
			short id = -1;
			// The returned Uri is queried for the new row, whose _id is read as a short.
			uri = contentresolver.insert(Constants.APN_URI, contentvalues);
			if (uri != null) {
				c = contentresolver.query(uri, null, null, null, null);
				int index = c.getColumnIndex("_id");
				c.moveToFirst();
				id = c.getShort(index);
			}
			if (c != null) {
				c.close();
			}
			// If insert returns null, id keeps -1 and applyApn is still called with -1.
			apnId = id;
		}

		applyApn(apnId, mnc);
	}

	/**
	 * 使用 net APN
	 */
	public final void useNetApn() {
		// 查询Net APN
		String mnc = getMnc();
		if (mnc == null || mnc.equals("")) {
			return;
		}

		int apnId = -1;
		// Mirrors useWapApn but searches for cmnet or uninet; this projection has only eight
		// columns, enough for the indexes up to 6 read below.
		if ("00".equals(mnc) || "02".equals(mnc) || "07".equals(mnc)
				|| "01".equals(mnc)) {
			String apnName = "";
			if ("00".equals(mnc) || "02".equals(mnc) || "07".equals(mnc)) {
				apnName = "cmnet";
			} else if ("01".equals(mnc)) {
				apnName = "uninet";
			}

			Cursor apn = context
					.getContentResolver()
					.query(Constants.APN_URI,
							new String[] { "_id", "name", "apn", "proxy",
									"port", "mcc", "mnc", "numeric" }, null,
							null, null);
			while (apn.moveToNext()) {
				String apnNeedValue = apn.getString(2);
				String mnc_ = apn.getString(6);
				// Net rows match on apn name, mcc and mnc only, with no proxy or mmsc check.
				if (apnName.equals(apnNeedValue) && mnc.equals(mnc_)) {
					if (getMcc().equals(apn.getString(5))
							&& getMnc().equals(apn.getString(6))) {
						apnId = apn.getInt(0);
						break;
					}
				}
			}
			apn.close();
		} else if ("03".equals(mnc)) {
			Cursor apn = context.getContentResolver().query(
					Constants.APN_URI,
					new String[] { "_id", "name", "apn", "proxy", "port",
							"mcc", "mnc", "numeric", "user", "mmsc" }, null,
					null, null);
			while (apn.moveToNext()) {
				String mnc_ = apn.getString(6);
				String user = apn.getString(8);
				if ((("ctnet@mycdma.cn").equals(user)) && mnc_.equals(mnc)) {
					if ("ctnet@mycdma.cn".equals(apn.getString(8))
							&& getMcc().equals(apn.getString(5))
							&& getMnc().equals(apn.getString(6))) {
						apnId = apn.getInt(0);
						break;
					}
				}
			}
			apn.close();
		}

		Cursor c = null;
		if (apnId == -1) {
			ContentResolver contentresolver = context.getContentResolver();
			ContentValues contentvalues = new ContentValues();
			// Inserted net rows have empty proxy and port, unlike the wap rows.
			if ("01".equals(mnc)) {
				contentvalues.put("name", "CMW3gNet");
				contentvalues.put("apn", "uninet");
				contentvalues.put("proxy", "");
				contentvalues.put("port", "");
				contentvalues.put("mcc", getMcc());
				contentvalues.put("mnc", getMnc());
				contentvalues.put("user", "");
				contentvalues.put("password", "");
				contentvalues.put("numeric", getNumeric());
			} else if ("00".equals(mnc) || "02".equals(mnc) || "07".equals(mnc)) {
				contentvalues.put("name", "CMWCmNet");
				contentvalues.put("apn", "cmnet");
				contentvalues.put("proxy", "");
				contentvalues.put("port", "");
				contentvalues.put("mcc", getMcc());
				contentvalues.put("mnc", getMnc());
				contentvalues.put("user", "");
				contentvalues.put("password", "");
				contentvalues.put("numeric", getNumeric());
			} else if ("03".equals(mnc)) {
				contentvalues.put("name", "ctnet");
				contentvalues.put("apn", "#777");
				contentvalues.put("proxy", "");
				contentvalues.put("port", "");
				contentvalues.put("mcc", getMcc());
				contentvalues.put("mnc", getMnc());
				contentvalues.put("user", "ctnet@mycdma.cn");
				contentvalues.put("password", "vnet.mobi");
				contentvalues.put("numeric", getNumeric());
			}
			if (contentvalues.size() == 0) {
				return;
			}

			Uri uri = null;
			short id = -1;
			uri = contentresolver.insert(Constants.APN_URI, contentvalues);
			if (uri != null) {
				c = contentresolver.query(uri, null, null, null, null);
				int index = c.getColumnIndex("_id");
				c.moveToFirst();
				id = c.getShort(index);
			}
			if (c != null) {
				c.close();
			}
			apnId = id;
		}

		applyApn(apnId, mnc);
	}

	/**
	 * True only when the preferred row's apn contains "wap" or equals "#777" and its full APN_URI
	 * row passes matchesCmwap, or matchesCtwap for "03"; a missing code, null cursor, empty table
	 * or missing row gives false.
	 */
	public final boolean isWapApnActive() {
		String mnc = getMnc();
		boolean _flag = false;
		if (mnc == null) {
			_flag = false;
		} else if (mnc.equals("")) {
			_flag = false;
		} else {
			ContentResolver contentresolver = context.getContentResolver();
			Cursor cursor = null;
			// Table choice mirrors applyApn, so the row read back is the one applyApn writes for
			// the same mnc.
			if (!mnc.equals("03")) {
				try {
					cursor = contentresolver.query(Constants.PREFER_APN2_URI,
							new String[] { "_id", "apn" }, null, null, null);
					if (cursor == null) {
						cursor = contentresolver.query(Constants.PREFER_APN_URI,
								new String[] { "_id", "apn" }, null, null, null);
					}
				} catch (Exception e) {
					cursor = contentresolver.query(Constants.PREFER_APN_URI,
							new String[] { "_id", "apn" }, null, null, null);
				}
			} else {
				cursor = contentresolver.query(Constants.PREFER_APN_URI,
						new String[] { "_id", "apn" }, null, null, null);
			}
			if (cursor == null) {
				_flag = false;
			} else {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					// Index 1 is apn in this two-column projection; this name test runs before the
					// full row is fetched.
					if (cursor.getString(1).contains("wap")
							|| cursor.getString(1).equals("#777")) {
						String apnID = cursor.getString(0);
						Cursor curs = contentresolver.query(
								Constants.APN_URI,
								new String[] { "_id", "name", "apn", "proxy",
										"port", "mcc", "mnc", "numeric",
										"user", "mmsc" }, "_id=" + apnID, null,
								null);
						if (curs.getCount() > 0) {
							curs.moveToFirst();
							if (!mnc.equals("03")) {
								boolean _f = matchesCmwap(curs);
								if (_f) {
									curs.close();
									_flag = true;
								} else {
									curs.close();
									_flag = false;
								}
							} else {
								boolean _f = matchesCtwap(curs);
								if (_f) {
									cursor.close();
									curs.close();
									_flag = true;
								} else {
									cursor.close();
									curs.close();
									_flag = false;
								}
							}
						} else {
							cursor.close();
							_flag = false;
						}
					} else {
						cursor.close();
						_flag = false;
					}
				} else {
					cursor.close();
					_flag = false;
				}
			}
		}
		return _flag;
	}
}
