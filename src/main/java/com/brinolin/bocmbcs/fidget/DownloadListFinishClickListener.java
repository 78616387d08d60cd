/*
 * Click handler that closes the download list screen passed to it, by finishing that activity when
 * tapped.
 */
package com.brinolin.bocmbcs.fidget;

import android.view.View;

final class DownloadListFinishClickListener implements View.OnClickListener{
	
	private BTCServiceDonwloadList downloadList = null;
	
	DownloadListFinishClickListener(BTCServiceDonwloadList downloadList){
		this.downloadList = downloadList;
	}
	@Override
	public final void onClick(View v) {
		downloadList.finish();
		
	}

}
