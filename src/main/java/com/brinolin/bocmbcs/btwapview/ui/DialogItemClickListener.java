/*
 * Handles a tap on a list dialog row. It shows the progress bar, looks up the tapped PageElement
 * by index and runs the builder ElementFactory creates for its tag, then dismisses the dialog.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.List;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {
	private ListDialogBuilder page;
	private final Dialog dialog;
	private final ProgressBar progress;
	private final List items;
	private final int position;

	DialogItemClickListener(ListDialogBuilder page, ProgressBar progress, List items,
			int position, Dialog dialog) {
		super();
		this.page = page;
		this.progress = progress;
		this.items = items;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int index, long id) {
		progress.setVisibility(View.VISIBLE);
		PageElement element = (PageElement) items.get(index);
		if (element != null) {
			String nodeName = element.getTagName();
			CellBuilder act = ElementFactory.create(page.context, nodeName);
			// A DialogNodeHandler gets the position stored at construction, not the tapped index.
			// Any other non-null builder runs with null params and view, and the dialog is
			// dismissed only when the element was non-null.
			if (act instanceof DialogNodeHandler) {
				((DialogNodeHandler) act).showNode(element ,position);
			} else if (act != null) {
				act.createData(element, null, null);
			}
			dialog.dismiss();
		}
	}
}
