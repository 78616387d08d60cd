/*
 * Stand-in for the phone's contacts (content://com.android.contacts/contacts and .../data/phones),
 * a part of the device that Robolectric lacks. Not the platform's provider: two plain SQLite
 * tables that a run fills with add(); the runs that read contacts register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts").
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, has_phone_number TEXT)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT)");
		return true;
	}

	/** Adds a contact with its phone numbers. */
	public void add(String name, String... numbers) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		contact.put("has_phone_number", numbers.length > 0 ? "1" : "0");
		long id = db.insert("contacts", null, contact);
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put("contact_id", id);
			phone.put("data1", number);
			db.insert("phones", null, phone);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		String table = "contacts".equals(uri.getLastPathSegment()) ? "contacts" : "phones";
		// Any non-null sort order is replaced by display_name, unlike the platform provider, which
		// orders by the one given.
		return db.query(table, projection, selection, args, null, null, sort == null ? null : "display_name");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
