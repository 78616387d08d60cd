/*
 * Screen listing the remote services in FidgetManager.remoteFidgets. It has a centred title in the
 * top bar and a back button. Each list row, from OrderListAdapter, offers detail and download
 * actions. If the list is empty when the screen opens, an information alert is shown over it.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;

public class BTCServiceDonwloadList extends Activity {
	
	private RelativeLayout topLayout;
	private LinearLayout contentLayout;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobiletrans);
		
		topLayout = (RelativeLayout) findViewById(R.id.mobiletrans_top);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(16);
		title.setText(getString(R.string.fidgetadd));
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		topLayout.addView(title, p);
		
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new DownloadListFinishClickListener(this));
		
		contentLayout = (LinearLayout) findViewById(R.id.mobiletrans_content);
		ListView listView = new ListView(this);
		// The activity serves as both the adapter's owner, which row listeners use to start loads,
		// and its inflation context.
		OrderListAdapter adapter = new OrderListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);				
		// A cache colour hint of 0 (transparent) keeps the list background from turning solid
		// while scrolling.
		listView.setCacheColorHint(0);
		contentLayout.addView(listView);
		
		// The list contents are read only at creation time here, so an empty list triggers the
		// alert once per onCreate.
		if(FidgetManager.remoteFidgets.size() <=0){
			// The confirm button has a null listener, so it only closes the alert and the screen
			// stays open.
			new AlertDialog.Builder(this)
				.setTitle(R.string.clew)
				.setMessage(getResources().getString(R.string.orgService))
				.setPositiveButton(R.string.confirm, null)
				.show();
		}
		
	}

	/**
	 * Returns true for every key, so all key events stop here. Back finishes the screen, and other
	 * keys get no default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
	
}
