/*
 * Confirm-button listener for the no-network alert from FidgetHandler; clicking it ends the whole
 * process with System.exit(0) rather than finishing one activity.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

/**
 * <p>
 * 退出应用监听类
 * <p/>
 */
final class ExitAppClickListener implements DialogInterface.OnClickListener {
	private FidgetHandler handler;
	
	ExitAppClickListener(final FidgetHandler host) {
		this.handler = host;
	}
	
	/**
	 * 重写方法实现退出系统
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		System.exit(0);
	}
}
