/*
 * Help or detail screen for a service. It sets up the title bar and back button, and
 * FidgetManager.showDetail fills in the content from the activity's layout. The download button is
 * wired to HelpDesRetryClickListener.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;

public class BTCServiceHelpDes extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicehelp);
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.mobiletrans_top);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(16);
		title.setText(getString(R.string.fidgetadd));
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		topLayout.addView(title, p);
		
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new FinishActivityClickListener(this));

		// FidgetManager receives the whole activity, so it finds and fills the detail views itself
		// after setContentView has inflated them.
		FidgetManager.showDetail(this);
		
	    Button fidgetdownload = (Button) findViewById(R.id.fidget_download);
	    fidgetdownload.setOnClickListener(new HelpDesRetryClickListener(this));
	    
	}
	
}
