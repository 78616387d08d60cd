/*
 * SQLite helper for one local database, named by the caller, that holds a single fidget table
 * created on first open; execute and query run raw SQL against it.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 注释：DBhelper<br>
 */
public final class FidgetDbHelper extends SQLiteOpenHelper{
	
	FidgetDbHelper(Context context, String name) {
		super(context, name,null,1);
	}

	public final void execute(String sql){
		getWritableDatabase().execSQL(sql);
	}
	
	public final Cursor query(String sql){
		// Raw query with no bound arguments; the caller must close the returned cursor.
		return getReadableDatabase().rawQuery(sql, null);
	}
	
	@Override
	public final void close(){
		getReadableDatabase().close();
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE fidget (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"fid TEXT,"
		+"org TEXT,"
		+"fname TEXT,"
		+"furl TEXT,"
		+"fversion TEXT,"
		+"fmd5 TEXT,"
		+"findex TEXT)");
		
	}

	/**
	 * The constructor fixes the schema version at 1, so Android never calls this hook.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	

}
