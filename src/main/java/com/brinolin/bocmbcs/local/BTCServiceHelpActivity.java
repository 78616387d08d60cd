/*
 * Shows the service help page. A title is placed in the top bar, the back button is wired to
 * ServiceHelpCloseListener, and a WebView loads a bundled HTML page from the app's assets.
 */
package com.brinolin.bocmbcs.local;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;

/*使用不说I·惠说明*/
public class BTCServiceHelpActivity extends Activity {
	private RelativeLayout topLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		topLayout = (RelativeLayout) findViewById(R.id.web_top);
		TextView tv = new TextView(this);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16.0f);
		tv.setText(R.string.bestowExplain);
		RelativeLayout.LayoutParams param = 
			new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		topLayout.addView(tv,param);
		
		Button b = (Button) findViewById(R.id.back);
		b.setOnClickListener(new ServiceHelpCloseListener(this));
		WebView webView = (WebView)findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings(); 
		// JavaScript is switched on for the bundled help page before it loads.
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/BrcInstruction/index.html");
		// ServiceHelpWebViewClient receives this activity, so page navigation events are handled
		// with access to it.
		webView.setWebViewClient(new ServiceHelpWebViewClient(this));
	}
}
