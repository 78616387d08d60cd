/*
 * Handles a "pversion" element. When its "id" is a newer version than the one stored for the
 * current host, it records the new version, shows the text of its "p" children as one alert, and
 * renders its "page" children through TextNodeBuilder. Stored versions live in the "pversion"
 * preferences, keyed by the HOST value from the "cmw" preferences, and default to 1.3.2. It always
 * returns null.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.List;
import java.util.Map;

public final class VersionTag extends CellBuilder {

	private Context context;
	private SharedPreferences prefs;

	public VersionTag(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object createData(PageElement item, Map params,
			View view) {
		// Attributes and a child list are required; otherwise nothing is done.
		if (item == null || item.getChildren() == null || item.getAttributes() == null)
			return null;

		String id = item.getAttributes().get("id");
		if (id == null || "".equals(id))
			return null;

		prefs = context.getSharedPreferences("pversion", Context.MODE_PRIVATE);
		SharedPreferences cmwPrefs = context.getSharedPreferences("cmw",
				Context.MODE_PRIVATE);
		// With no saved host, the key is "pversion" itself.
		String hosturl = cmwPrefs.getString("HOST", "pversion");
		String defaultversion = "1.3.2";
		String pversion = prefs.getString(hosturl, defaultversion);

		// Compared number by number, so "1.10" is above "1.3"; a non-numeric part throws
		// NumberFormatException.
		if (!VersionCheckAction.isNewer(id, pversion))
			return null;

		// The version is saved before anything is shown, so each newer version brings up the
		// notice only once per host.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(hosturl, id);
		editor.commit();

		StringBuffer sb = new StringBuffer("");
		List<PageElement> list = item.getChildren();

		for (int i = 0; i < list.size(); i++) {
			PageElement element = list.get(i);
			if (element == null)
				continue;

			if ("p".equals(element.getName())) {
				ElementListRenderer pnode = new ElementListRenderer(context);
				sb.append(pnode.extractText(element, params, context)).append(
						"\n");

			} else if ("page".equals(element.getName())) {
				TextNodeBuilder textnode = new TextNodeBuilder(context);
				textnode.createData(element, params, view);
			}
		}

		// Paragraph texts are joined with newlines; if the result is all blank, no alert is shown.
		if (!"".equals(sb.toString().trim())) {
			PageHelper helper = new PageHelper(context);
			helper.showAlert(sb.toString().trim());
		}
		return null;
	}
}
