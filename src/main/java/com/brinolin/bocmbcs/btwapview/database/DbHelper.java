/*
 * Creates the BankClient database with a CobClient table seeded with one row (_id 1, both error
 * fields 0). When the database was created with a lower version, onUpgrade drops that table and
 * rebuilds it.
 */
package com.brinolin.bocmbcs.btwapview.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地存储类
 * 
 */
public final class DbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this runs onUpgrade on existing installs, which discards the saved error count and
	 * time.
	 */
	private static final int VERSION = 121;
	private static final String DB_Name = "BankClient";

	public DbHelper(Context context) {
		super(context, DB_Name, null, VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String createTableCobClient = "CREATE TABLE CobClient(_id INTEGER, errorAccount TEXT, errorTime TEXT);";
		db.execSQL(createTableCobClient);
		String initialData = "INSERT INTO CobClient(_id, errorAccount, errorTime) values(1, 0, 0)";
		db.execSQL(initialData);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE CobClient");
		onCreate(db);
	}

}
