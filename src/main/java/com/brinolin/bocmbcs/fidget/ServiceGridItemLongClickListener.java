/*
 * A long press selects that fidget in FidgetManager and asks for delete confirmation, with
 * RetryLoadClickListener on confirm and NoOpDialogListener on cancel.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.brinolin.bocmbcs.R;

/**
 * 注释：GridView的长按监听器（弹出删除确认对话框）<br>
 */
final class ServiceGridItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final BTCServiceGrid grid;

	ServiceGridItemLongClickListener(final BTCServiceGrid grid) {
		this.grid = grid;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// The selection is made before the dialog, so it is already set whichever button is
		// pressed.
		FidgetManager.selectFidget(position);
		new AlertDialog.Builder(grid).setTitle(R.string.orgDel)
				.setMessage(grid.getResources().getString(R.string.orgDelInfo))
				.setPositiveButton(R.string.confirm, new RetryLoadClickListener(this))
				.setNegativeButton(R.string.cancle, new NoOpDialogListener(this)).show();
		// The long press is consumed, so no item click follows it.
		return true;
	}
}
