/*
 * Keeps link navigation on the service help page inside the same WebView.
 */
package com.brinolin.bocmbcs.local;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ServiceHelpWebViewClient extends WebViewClient {

	private BTCServiceHelpActivity serviceHelpActivity;
	
	
	
	ServiceHelpWebViewClient(BTCServiceHelpActivity activity) {
		serviceHelpActivity = activity;
	}

	
	/**
	 * 
	 * @param view 所要处理的对象.<br>
	 * @param url 要处理的链接地址.<br>
	 * @return boolean 返回是否处理成功.<br>
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loadUrl marks the link as handled here, so no other app is asked to
		// open it.
		view.loadUrl(url);
		return true;
	}

}
