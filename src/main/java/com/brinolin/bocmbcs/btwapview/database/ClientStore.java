/*
 * Wraps the BankClient SQLite database opened through DbHelper. It reads and writes the
 * error-count and error-time row of CobClient, runs select text into a Cursor, and executes
 * create, insert, update, delete or drop text. Each public method builds a new DbHelper, opens the
 * writable database, does its work and closes it. The helper and database are kept in fields that
 * every call overwrites. The error methods use the context given to the one-argument constructor,
 * while query and execute use the context passed to them.
 */
package com.brinolin.bocmbcs.btwapview.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地存数据查询类
 * 
 */
public final class ClientStore {

	/**
	 * Set only by the one-argument constructor; getErrorCount, getErrorTime and saveErrorInfo open
	 * the database with it.
	 */
	private Context context;
	private SQLiteDatabase database;
	private DbHelper helper;

	public ClientStore(Context context) {
		this.context = context;
	}

	public ClientStore() {
		super();
	}

	// 构造带“IF NOT EXISTS”的SQL语句
	private static String withIfNotExists(final String ddlStatement) {
		StringBuffer result = new StringBuffer();
		// Words are split on single spaces, so the keyword lands after the second word: "CREATE
		// TABLE t(a TEXT)" becomes "CREATE TABLE IF NOT EXISTS t(a TEXT) " with a trailing space;
		// doubled spaces between words would shift where it is inserted.
		String[] splitted = ddlStatement.split(" ");
		for (int i = 0; i < splitted.length; i++) {
			result.append(splitted[i]).append(" ");
			if (i == 1) {
				result.append("IF NOT EXISTS ");
			}
		}
		return result.toString();
	}

	private static String extractTableName(final String ddlStatement) {
		// Example: "CREATE TABLE CobClient(_id INTEGER, ..." gives the word "CobClient(_id", cut
		// at the parenthesis to "CobClient"; a name followed by a space is returned as is.
		String result = ddlStatement.split(" ")[2]; // 第三个单词为表名
		for (int i = 0; i < result.length(); i++) {
			if (result.charAt(i) == '(') {
				result = result.substring(0, i); // 删掉表名后面括号及以后所有
			}
		}
		return result;
	}

	/**
	 * 根据sql查询，返回Cursor 仅适用于select类型的查询
	 */
	public final Cursor query(String sql, Context context) {
		Cursor cursor = null;
		// Null or empty sql, or any exception while opening or querying, gives null.
		if (sql != null && !"".equals(sql)) {
			try {
				helper = new DbHelper(context);
				database = helper.getWritableDatabase();
				// A trailing semicolon is removed before rawQuery, e.g. " SELECT * FROM t; "
				// becomes "SELECT * FROM t".
				if (sql.trim().endsWith(";")) {
					sql = sql.trim().substring(0, sql.trim().length() - 1);
				}
				cursor = database.rawQuery(sql, null);
				cursor.moveToFirst();
			} catch (Exception e) {
				e.printStackTrace();
				cursor = null;
			} finally {
				database.close();
			}
		}

		return cursor;
	}

	/**
	 * 获取本地存储，返回错误次数
	 */
	public final String getErrorCount() {
		helper = new DbHelper(context);
		database = helper.getWritableDatabase();
		Cursor cursor = database.query("CobClient", new String[] { "errorAccount" }, null, null, null, null, null);
		String count = "";
		// Every row is read and the last one's value kept, so with the single seeded row this is
		// its errorAccount, and "" if the table is empty; the seed 0 comes back as "0" because the
		// column is TEXT.
		while (cursor.moveToNext()) {
			count = cursor.getString(0); // 取得第一个字段的内容
		}
		cursor.close();
		database.close();
		return count;
	}

	/**
	 * 获取本地存储，返回错误时间
	 */
	public final String getErrorTime() {
		helper = new DbHelper(context);
		database = helper.getWritableDatabase();
		Cursor cursor = database.query("CobClient", new String[] { "errorTime" }, null, null, null, null, null);
		String time = "";
		while (cursor.moveToNext()) {
			time = cursor.getString(0); // 取得第一个字段的内容
		}
		cursor.close();
		database.close();
		return time;
	}

	/**
	 * 本地存储，赋值错误次数和错误时间
	 */
	public final void saveErrorInfo(String count, String time) {
		helper = new DbHelper(context);
		database = helper.getWritableDatabase();
		// Only the row with _id 1, inserted by DbHelper.onCreate, is changed; if that row is
		// absent nothing is updated.
		String errorMsg = "UPDATE CobClient SET errorAccount = ?, errorTime= ?  WHERE _id = 1";
		database.execSQL(errorMsg, new Object[] { count, time });
		database.close();
	}

	/**
	 * 组装成标准sql后直接执行 适用于create,insert,update,delete,drop
	 */
	public final void execute(String type, String sql, Context context) {
		helper = new DbHelper(context);
		database = helper.getWritableDatabase();
		if ("create".equals(type) && sql != null && !"".equals(sql)) {
			// For "create", an existing table of the same name is dropped first, so running a
			// create again replaces the table and its data.
			String delSQL = "DROP TABLE IF EXISTS " + extractTableName(sql);
			database.execSQL(delSQL);
			database.execSQL(withIfNotExists(sql));
		} else if ("insert".equals(type) && sql != null && !"".equals(sql)) {
			// Statements are split on ";" so several can be passed at once, e.g. "INSERT
			// ...;INSERT ..." runs two; a semicolon inside a quoted value also splits, and
			// String.split drops trailing empty pieces so a final ";" adds none.
			String[] strs = sql.split(";");
			for (int i = 0; i < strs.length; i++) {
				database.execSQL(strs[i]);
			}
		} else if ("update".equals(type) && sql != null && !"".equals(sql)) {
			String[] strs = sql.split(";");
			for (int i = 0; i < strs.length; i++) {
				database.execSQL(strs[i]);
			}
		} else if ("delete".equals(type) && sql != null && !"".equals(sql)) {
			String[] strs = sql.split(";");
			for (int i = 0; i < strs.length; i++) {
				database.execSQL(strs[i]);
			}
		} else if ("drop".equals(type) && sql != null && !"".equals(sql)) {
			String[] strs = sql.split(";");
			for (int i = 0; i < strs.length; i++) {
				database.execSQL(strs[i]);
			}
		}
		// An unknown type or empty sql only opens and closes the database.
		database.close();
	}

}
