/*
 * Reacts to a tab switch in a segment. The newly selected tab's content becomes the current view,
 * and then each registered input is looked up in it. For spinners, the selected option's "varMap"
 * and "dbMap" are bound through a VariableBinder, so variables match the choice visible in that
 * tab.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.Spinner;
import android.widget.TabHost;

import java.util.Iterator;
import java.util.Map;

final class TabChangeListener implements TabHost.OnTabChangeListener {
	private final TabHost tabHost;
	private SegmentTab segment;

	TabChangeListener(SegmentTab segment, TabHost tabHost) {
		this.segment = segment;
		this.tabHost = tabHost;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTabChanged(String tagId) {

		// 把当前视图设为选中Tab的内容
		PageStackManager.setCurrentView(tabHost.getTabContentView().getChildAt(
				tabHost.getCurrentTab()));

		// Entries map an input name to its view id, as registered for the page.
		Iterator iterator = PageStackManager.getParams().entrySet().iterator();

		VariableBinder setvar = new VariableBinder(segment.context);

		while (iterator.hasNext()) {
			Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) iterator
					.next();

			// Only views inside the new tab are found; inputs in other tabs come back null and are
			// skipped.
			View view = PageStackManager.getCurrentView().findViewById(
					entry.getValue());
			if (view instanceof Spinner) {
				// 给spinner加值
				Map<String, Map<String, String>> map_not_varMap = (Map<String, Map<String, String>>) ((Spinner) view)
						.getSelectedItem();
				Map<String, String> varMap = map_not_varMap.get("varMap");
				Map<String, String> dbMap = map_not_varMap.get("dbMap");
				// As for a selection, only an option with a variable map binds variables.
				if (varMap != null) {
					setvar.bindVariables(varMap, dbMap);
				}
			}
		}

	}
}
