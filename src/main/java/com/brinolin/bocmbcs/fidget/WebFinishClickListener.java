/*
 * Dialog button handler that finishes the web activity passed in, closing that page whichever
 * button is pressed.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

/**
 * 注释：webview界面对话框按钮监听类（关闭页面）<br>
 */
final class WebFinishClickListener implements DialogInterface.OnClickListener{
	
	private BTCWeb web = null;
	
	WebFinishClickListener(BTCWeb web){
		this.web =web;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		web.finish();
		
	}

}
