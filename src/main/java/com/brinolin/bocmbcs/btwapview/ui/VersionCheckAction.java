package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.brinolin.bocmbcs.R;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.Map;

/**
 * Records the newest version id seen and shows an alert once when a higher one arrives.
 */
public final class VersionCheckAction extends CellBuilder {
	private Context context;
	private SharedPreferences sp;
	
	public VersionCheckAction(Context context) { 
		this.context = context;
	}

	@Override
	public Object createData(PageElement element, Map params, View view) {
		if (element == null || element.getAttributes() == null) {
			return null;
		}
		String id = (String) element.getAttributes().get("id");
		// A missing or empty id gives no alert; a non-numeric part makes parseInt throw.
		if (id == null || "".equals(id)) {
			return null;
		}
		sp = context.getSharedPreferences("version", 0);
		// With nothing stored, "1.3.2" is the baseline.
		String ids = sp.getString("version", "1.3.2");
		if (isNewer(id, ids)) {
			SharedPreferences.Editor editor = sp.edit();
			// The new id is saved before the alert, so the same id never triggers the alert twice.
			editor.putString("version", id);
			editor.commit();
			PageHelper pageHelper = new PageHelper(context);
			pageHelper.showAlert(context.getResources().getString(R.string.hava_new_version));
		}
		return null;
	}

	/** Whether version a is above version b, compared number by number, so "1.10" is above "1.9". */
	static boolean isNewer(String a, String b) {
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int x = i < as.length ? Integer.parseInt(as[i]) : 0, y = i < bs.length ? Integer.parseInt(bs[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
