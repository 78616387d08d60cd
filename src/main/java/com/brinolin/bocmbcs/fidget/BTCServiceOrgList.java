/*
 * Screen for choosing an organisation or city from the list built by FidgetManager.
 * FidgetManager.getMode selects both the title and what happens on leaving. In mode 0, leaving
 * reloads the services for the stored city and brings the service grid back. The back key and the
 * back button both lead out of this screen.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;

public class BTCServiceOrgList extends Activity {
	
	private RelativeLayout topLayout;
	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobiletrans);
		
		topLayout = (RelativeLayout) findViewById(R.id.mobiletrans_top);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(16);
		// Mode 1 shows one title string; every other mode shows the other.
		title.setText(getString(FidgetManager.getMode() == 1 ? R.string.orgset : R.string.orgselect));
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		topLayout.addView(title, p);
		
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new ServiceOrgListClickListener(this));
		
		ListView listView = FidgetManager.createCityListView(this);
		listView.setOnItemClickListener(new ServiceOrgItemClickListener(this));
		contentLayout = (LinearLayout) findViewById(R.id.mobiletrans_content);			
		contentLayout.setPadding(15, 20, 15, 20);
		contentLayout.addView(listView);
		
	}
	
	//返回菜单界面
	public final void finishAndOpenGrid() {
		String key = (new StringBuilder("refresh")).append(FidgetManager.getMode()).toString();
		// finish() only schedules the close, so the grid can still be started from this activity
		// below.
		finish();
		// Only mode 0 reloads and reopens the grid; in any other mode leaving just closes this
		// screen.
		if (FidgetManager.getMode() == 0) {
			// The service list is reloaded for FidgetManager.cityId before the grid starts, so the
			// grid's onCreate shows the current city's services.
			FidgetManager.loadFidgets(FidgetManager.cityId);
			Intent intent = new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing grid in the task and closes activities
			// above it, so no second grid is stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, BTCServiceGrid.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Consumes every key. Back goes through finishAndOpenGrid so the mode-0 refresh runs, and
	 * other keys do nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishAndOpenGrid();
		}
		return true;
	}
	
}
