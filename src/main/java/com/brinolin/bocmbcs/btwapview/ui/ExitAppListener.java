/*
 * Dialog button listener that ends the process with System.exit(0) on any click, whichever dialog
 * or button fired it.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.DialogInterface;

/**
 * Alert 点击（退出应用）
 * 
 */
final class ExitAppListener implements android.content.DialogInterface.OnClickListener {
	
	/**
	 * 存放父UI Aactivity对象
	 */
	private BTCUiActivity activity;
	
	ExitAppListener(BTCUiActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);// 退出应用
	}

}
