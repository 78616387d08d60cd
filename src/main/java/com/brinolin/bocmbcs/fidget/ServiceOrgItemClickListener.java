/*
 * Tap on an org list row: in mode -1 it records the city and opens the service grid; otherwise
 * FidgetManager fetches the fidget list for that position.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 注释：orgList页面中ListView的单击监听器类<br>
 */
final class ServiceOrgItemClickListener implements AdapterView.OnItemClickListener{
	
	private BTCServiceOrgList orgList = null;
	
	ServiceOrgItemClickListener(BTCServiceOrgList orgList){
		this.orgList = orgList;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (FidgetManager.getMode() == -1) {
			FidgetManager.selectCity(position);
			final Intent intent = new Intent();
			// If a grid is already in the task, CLEAR_TOP closes the activities above it rather
			// than stacking another grid.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(orgList, BTCServiceGrid.class);
			orgList.startActivity(intent);
		} else {
			// Only mode 1 records the city before fetching.
			if(FidgetManager.getMode() == 1){
				FidgetManager.selectCity(position);
				}
			new FidgetManager().fetchFidgetList(orgList,position);
		}
	}
}
