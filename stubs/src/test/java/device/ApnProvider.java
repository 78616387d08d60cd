/*
 * Stand-in for the phone's APN table (content://telephony/carriers and .../preferapn), a part of
 * the device that Robolectric lacks. Not the platform's provider: a plain SQLite table of carriers
 * and the preferred APN's id, behaving as a single-SIM phone (it has no preferapn2). The runs that
 * switch APN register it with Robolectric.setupContentProvider(ApnProvider.class, "telephony").
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class ApnProvider extends ContentProvider {

	private SQLiteDatabase db;
	private long preferred = -1;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, apn TEXT, proxy TEXT,"
				+ " port TEXT, mcc TEXT, mnc TEXT, numeric TEXT, user TEXT, password TEXT, mmsc TEXT)");
		return true;
	}

	/** The preferred APN's name, or null. */
	public String preferredApn() {
		try (Cursor c = db.query("carriers", new String[] { "apn" }, "_id=?", new String[] { String.valueOf(preferred) },
				null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 1) {
			return db.query("carriers", projection, selection, args, null, null, sort);
		}
		String last = path.get(1);
		if ("preferapn2".equals(last)) {
			return null;
		}
		String id = "preferapn".equals(last) ? String.valueOf(preferred) : last;
		return db.query("carriers", projection, "_id=?", new String[] { id }, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("carriers", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		String last = uri.getLastPathSegment();
		if ("preferapn".equals(last)) {
			preferred = values.getAsLong("apn_id");
			return 1;
		}
		return "preferapn2".equals(last) ? 0 : db.update("carriers", values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// The row id in the uri is ignored, unlike the platform provider, so carriers/<id> with no
		// selection deletes every row.
		return db.delete("carriers", selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
