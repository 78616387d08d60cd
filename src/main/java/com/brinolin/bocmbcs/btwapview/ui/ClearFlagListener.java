/*
 * Dialog button listener that, on any click, sets the shared Constants.canProceed flag back to
 * true after PageController.startLoading cleared it; a flag that is already true is left as is.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.DialogInterface;

import com.brinolin.bocmbcs.btwapview.constants.Constants;

/**
 * Alert 点击（关闭窗口，取消等待）
 * 
 */
final class ClearFlagListener implements android.content.DialogInterface.OnClickListener {

	private BTCUiActivity activity;
	
	ClearFlagListener(BTCUiActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(!Constants.canProceed) {
			Constants.canProceed = true;
		}
	}

}
