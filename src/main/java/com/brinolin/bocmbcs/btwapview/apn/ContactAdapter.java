/*
 * Builds, at construction, a flat list of contact rows grouped under letter headers and serves it
 * as a list adapter with section indexing. Each row is a HashMap: a header holds only "group", a
 * contact holds "name" and "number". Below SDK 5 contacts come from Contacts.Phones; otherwise
 * from the contacts table, with one query per contact for its numbers, both sorted by display
 * name. A header is added before the first contact whose name gives a new letter, and
 * sectionPositions records its position. Contact rows get a NumberClickListener, which uses the
 * searchBox and dialog fields.
 */
package com.brinolin.bocmbcs.btwapview.apn;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Read by NumberClickListener, which dismisses it after a pick; it stays null until setDialog
	 * is called.
	 */
	Dialog dialog;
	private LayoutInflater inflater;
	private String[] sectionNames;
	/**
	 * Maps a section letter to the index in rows of that letter's header row.
	 */
	private HashMap sectionPositions;
	EditText searchBox;
	/**
	 * Paired with sectionLetters: letter j covers indexes from sectionBoundaries[j] up to but
	 * excluding sectionBoundaries[j+1], so the 24 bounds give 23 ranges.
	 */
	private int[] sectionBoundaries = new int[]{1601, 1637, 1833, 2078,
			2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722,
			3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600};
	private char[] sectionLetters = new char[]{'a', 'b', 'c', 'd',
			'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
			't', 'w', 'x', 'y', 'z'};
	/**
	 * Subtracted from each encoded byte before toSectionLetter forms its lookup index.
	 */
	private int gbOffset = 160;

	private ArrayList rows;

	public ContactAdapter(Context context, EditText se) {
		this.searchBox = se;

		try {
			inflater = LayoutInflater.from(context);
			rows = new ArrayList();
			sectionPositions = new HashMap();
			ArrayList sectionList = new ArrayList();
			// Build.VERSION.SDK is the API level as a string.
			int version = Integer.parseInt(Build.VERSION.SDK);
			ContentResolver contentResolver = context
					.getContentResolver();
			if (version < 5) {
				// SDK 5 以下使用旧版联系人接口
				String[] projection = new String[]{Contacts.Phones._ID,
						Contacts.Phones.NUMBER, Contacts.Phones.DISPLAY_NAME};
				Cursor one = contentResolver.query(Contacts.Phones.CONTENT_URI,
						projection, null, null,
						"display_name COLLATE LOCALIZED ASC");
				int nameindex = one.getColumnIndex("display_name");
				int noindex = one.getColumnIndex("number");
				one.moveToPosition(-1);

				while (one.moveToNext()) {
					HashMap item = new HashMap();
					String name = one.getString(nameindex);
					String no = one.getString(noindex);
					String s_val = "name=" + name + " no=" + no;
					String sec = this.toSectionLetter(name);
					// A later contact whose letter already has a header gets none of its own and
					// just follows the previous row; a null letter adds no header.
					if (sec != null && !sectionPositions.containsKey(sec)) {
						HashMap section = new HashMap();
						// Each section maps to the position of its header row.
						sectionPositions.put(sec, Integer.valueOf(rows.size()));
						sectionList.add(sec);
						section.put("group", sec);
						rows.add(section);
					}
					item.put("name", name);
					item.put("number", no);
					rows.add(item);
				}
				one.close();
			} else {
				// for Multi-Phone Number
				Uri PHONES_CONTENT_URI = Uri
						.parse("content://com.android.contacts/contacts");
				Uri PHONES_F_CONTENT_URI = Uri
						.parse("content://com.android.contacts/data/phones");
				Cursor cur = contentResolver.query(PHONES_CONTENT_URI,
						null, null, null,
						"display_name COLLATE LOCALIZED ASC");
				cur.moveToPosition(-1);

				while (cur.moveToNext()) {
					int namecol = cur.getColumnIndex("display_name");
					String name = cur.getString(namecol);
					int idcol = cur.getColumnIndex("_id");
					String contactId = cur.getString(idcol);
					int contactscol = cur.getColumnIndex("has_phone_number");
					String hasNumber = cur.getString(contactscol);
					// Contacts without phone numbers are skipped and add no header; each number of
					// a contact becomes its own row with the same name.
					if (hasNumber.equals("1")) {
						String sec = this.toSectionLetter(name);
						if (sec != null
								&& !sectionPositions.containsKey(sec)) {
							HashMap nameCur = new HashMap();
							sectionPositions.put(sec, Integer.valueOf(rows.size()));
							sectionList.add(sec);
							nameCur.put("group", sec);
							rows.add(nameCur);
						}
						Cursor phoneCur = contentResolver.query(
								PHONES_F_CONTENT_URI, null,
								"contact_id = " + contactId, null, null);
						phoneCur.moveToPosition(-1);

						while (phoneCur.moveToNext()) {
							HashMap item2 = new HashMap();
							int phonenumberCol = phoneCur
									.getColumnIndex("data1");
							String phoneNumber = phoneCur
									.getString(phonenumberCol);
							item2.put("number", phoneNumber);
							item2.put("name", name);
							rows.add(item2);
						}
						phoneCur.close();
					}
				}
				cur.close();
			}

			// Section order is the order in which letters were first met.
			sectionNames = new String[sectionList.size()];
			sectionList.toArray(sectionNames);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ASCII letters give an upper-case section; other characters are looked up in the GB2312 table
	 * and give a lower-case letter, so 'A' and 'a' end up as separate sections. Characters outside
	 * every range, or ones that cannot be encoded, give null; so does a missing or empty name.
	 */
	private String toSectionLetter(String name) {
		if (name == null || "".equals(name)) {
			return null;
		}
		String s = name.substring(0, 1);
		char letter = s.charAt(0);
		String section = null;
		// Both 'A' and 'a' give "A", while GB2312 lookups give lower-case letters, so an "A" and
		// an "a" section can both exist.
		if (letter >= 65 && letter <= 90) {
			section = s;
		} else if (letter >= 97 && letter <= 122) {
			section = s.toUpperCase();
		} else {
			try {
				section = null;
				byte[] gbBytes = s.getBytes("GB2312");

				for (int i = 0; i < gbBytes.length; ++i) {
					// The cast wraps to a byte, so a signed encoded byte becomes its unsigned
					// value minus 160: an encoded pair 0xB0 0xA1 becomes 16 and 1.
					gbBytes[i] = (byte) (gbBytes[i] - this.gbOffset);
				}

				int high = gbBytes[0];
				// With 16 and 1 the index is 1601, which falls in the first range and gives "a". A
				// character that encodes to one byte makes gbBytes[1] throw, and the catch leaves
				// the section null.
				int index = high * 100 + gbBytes[1];

				for (int j = 0; j < this.sectionLetters.length; ++j) {
					if (index >= this.sectionBoundaries[j]
							&& index < this.sectionBoundaries[j + 1]) {
						section = new String(new char[]{this.sectionLetters[j]});
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return section;
	}

	@Override
	public final int getCount() {
		return this.rows.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final int getPositionForSection(int section) {
		// Returns the header row's position; a section outside sectionNames throws.
		return ((Integer) this.sectionPositions
				.get(this.sectionNames[section])).intValue();
	}

	@Override
	public final int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public final Object[] getSections() {
		return this.sectionNames;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		HashMap data = (HashMap) this.rows.get(position);
		View view = null;
		// Header maps hold one entry and contact maps two, so the size tells them apart.
		if (data.size() <= 1) {
			view = this.inflater.inflate(R.layout.section, (ViewGroup) null);
			TextView textView = (TextView) view.findViewById(R.id.item_section);
			textView.setText((CharSequence) data.get("group"));
		} else {
			view = this.inflater.inflate(R.layout.contact, (ViewGroup) null);
			view.setPadding(20, 10, 20, 10);
			((TextView) view.findViewById(R.id.item_name)).setText((CharSequence) data.get("name"));
			((TextView) view.findViewById(R.id.item_number)).setText((CharSequence) data
					.get("number"));
			view.setOnClickListener(new NumberClickListener(this, data));
		}

		return view;
	}

	public final void setDialog(Dialog mDialog) {
		dialog = mDialog;

	}
}
