/*
 * Handles a tap on a grid item by selecting that fidget in FidgetManager, reading its status code
 * and answering with a dialog or screen chosen by the code; each dialog button gets a listener
 * built with this object.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinolin.bocmbcs.R;

/**
 * 注释：Grid的单击监听器（根据伴侣状态弹出相应对话框）<br>
 */
final class ServiceGridItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * The grid activity serves as dialog context and resource source, and for status -3 supplies
	 * menuGrid.
	 */
	final BTCServiceGrid grid;

	ServiceGridItemClickListener(final BTCServiceGrid grid) {
		this.grid = grid;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getFidgetStatus takes no position, so selecting first is what ties the status to the
		// tapped item.
		FidgetManager.selectFidget(position);
		final int fidgetStatus = FidgetManager.getFidgetStatus();
		if (fidgetStatus == -1) {
			new AlertDialog.Builder(grid).setTitle(R.string.severityInfo)
					.setMessage(grid.getResources().getString(R.string.severityInf))
					.setPositiveButton(R.string.confirm, new EmptyHostClickListener(this)).show();
		} else if (fidgetStatus == -2) {
			new AlertDialog.Builder(grid).setTitle(R.string.severityInfo)
					.setMessage(grid.getResources().getString(R.string.orgUpdate))
					.setPositiveButton(R.string.confirm, new ContextDialogListener(this))
					.setNegativeButton(R.string.cancle, new IgnoreDialogListener(this)).show();
		} else if (fidgetStatus == -3) {
			// 删除当前伴侣
			FidgetManager.deleteFidget(grid, grid.menuGrid);
			// This notice appears only after deleteFidget has already run.
			new AlertDialog.Builder(grid).setTitle(R.string.clew).setMessage(R.string.orgStop)
					.setPositiveButton(R.string.confirm, new GridClickNoOpListener(this)).show();
		} else if (fidgetStatus >= 0) {
			// A non-negative status is passed on as an index; for example, status 3 builds
			// ValueDialogListener(this, 3).
			final int fidgetIndex = fidgetStatus;
			final CharSequence message = grid.getResources().getString(R.string.orgUpdateVn);
			new AlertDialog.Builder(grid).setTitle(R.string.updateInfo).setMessage(message)
					.setPositiveButton(R.string.confirm, new ValueDialogListener(this, fidgetIndex))
					.setNegativeButton(R.string.cancle, new EmptyCancelClickListener(this)).show();
		} else if (fidgetStatus == -4) {
			// In this branch the value given to OrgConfirmListener is always -4.
			final int fidgetIndex = fidgetStatus;
			final CharSequence message = grid.getResources().getString(R.string.orgUpdateVn);
			new AlertDialog.Builder(grid).setTitle(R.string.clew).setMessage(message)
					.setPositiveButton(R.string.confirm, new OrgConfirmListener(this, fidgetIndex))
					.setNegativeButton(R.string.cancle, new EmptyClickListener(this)).show();
		}else if(fidgetStatus == -5){
			// Status -5 opens BTCWeb with no dialog; other negative codes get no response.
			final Intent intent = new Intent();
			intent.setClass(grid, BTCWeb.class);
			grid.startActivity(intent);
		}
	}
}
