/*
 * Dialog button handler that ends the whole process with System.exit(0), whichever button it is
 * attached to.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

/**
 * 注释：退出app类<br>
 */
final class NetworkWaitExitListener implements DialogInterface.OnClickListener {
	
	private NetworkWaitThread waitThread= null;
	
	NetworkWaitExitListener(NetworkWaitThread waitThread){
		this.waitThread = waitThread;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}

}
