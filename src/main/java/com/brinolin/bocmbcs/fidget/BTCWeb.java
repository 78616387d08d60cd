/*
 * Shows a service as a web page. The title is the current service's name, and a WebView with
 * JavaScript enabled loads the URL from FidgetManager. The back key does not leave directly; it
 * asks for confirmation through an exit dialog first.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;

public class BTCWeb extends Activity {
	
	private RelativeLayout topLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		topLayout = (RelativeLayout) findViewById(R.id.web_top);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(16);
		// Requires FidgetManager.currentFidget to be set before this activity starts; otherwise
		// getFname throws NullPointerException.
		title.setText(FidgetManager.currentFidget.getFname());
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		topLayout.addView(title, p);
		
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new WebRefreshClickListener(this));
		
		WebView webView = (WebView) findViewById(R.id.webview);
		WebSettings setting=webView.getSettings();
		setting.setJavaScriptEnabled(true);
		// A plain WebChromeClient lets the page use browser-chrome features such as JavaScript
		// dialogs, which a WebView without one ignores.
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(FidgetManager.getFidgetUrl());
	}
	
	//返回退出当前业务
	public final void showExitDialog() {
		// Confirm hands control to WebFinishClickListener; cancel has a null listener, so it just
		// closes the dialog and the page stays.
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.severityInfo)
			.setMessage(R.string.exitFidget)
			.setPositiveButton(R.string.confirm, new WebFinishClickListener(this))
			.setNegativeButton(R.string.cancle , null)
			.show();
	}
	
	/**
	 * Every key is consumed, and back only opens the exit dialog, so the activity never closes on
	 * back without confirmation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK)
        	showExitDialog();
        return true;
    }
	
}
