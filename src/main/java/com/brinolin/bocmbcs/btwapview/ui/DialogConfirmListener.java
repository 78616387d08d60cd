/*
 * Click listener that closes the application-wide dialog if one is currently showing, marks the
 * owning PageController busy, and creates an ApnManager bound to the controller's context.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.apn.ApnManager;
import com.brinolin.bocmbcs.btwapview.constants.WapViewConstants;

final class DialogConfirmListener implements View.OnClickListener {
	
	private PageController host;
	
	DialogConfirmListener(PageController host) {
		this.host = host;
	}
	
	public final void onClick(View view) {
		Dialog dialog = host.app.getDialog();
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		// Set whether or not a dialog was open.
		host.busy = true;
		
		ApnManager apn = new ApnManager(host.context);
		
		String automatic = "false";
		
		if(automatic.equals("true")){
			String currAPN = host.app.getLastValue();
			
			if(WapViewConstants.VALUE_WAP.equals(currAPN) ){
				apn.useWapApn();
			}else if(WapViewConstants.VALUE_NET.equals(currAPN)){
				apn.useNetApn();
			}
		}
		
	}
	
}
