/*
 * Button handler for the org list screen that calls its finishAndOpenGrid method on each click.
 */
package com.brinolin.bocmbcs.fidget;

import android.view.View;

/**
 * 注释：orgList页面的按钮监听类<br>
 */
final class ServiceOrgListClickListener implements View.OnClickListener{
	
	private BTCServiceOrgList orgList = null;
	
	ServiceOrgListClickListener(BTCServiceOrgList orgList){
		this.orgList = orgList;
	}
	@Override
	public final void onClick(View v) {
		orgList.finishAndOpenGrid();
		
	}
}
