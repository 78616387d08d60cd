/*
 * Main service menu. It shows the chosen city in the title, wires the back and add buttons, and
 * lets FidgetManager fill the grid of installed services. Tap and long-press handlers are attached
 * after the grid is filled.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;

public class BTCServiceGrid extends Activity {
	
	private RelativeLayout topLayout;
	/**
	 * Package-visible so other classes in this package can reach the grid.
	 */
	GridView menuGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicemenu);
		
		topLayout = (RelativeLayout) findViewById(R.id.layoutTop);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(16);
		// The title joins the service string and the city name in brackets; for example, a city of
		// "Shanghai" gives "<service text>[Shanghai]".
		title.setText(new StringBuffer(getString(R.string.fidget)).append("[").toString()
					  + FidgetManager.cityName + "]");
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		topLayout.addView(title,p);
		
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new ServiceGridFinishClickListener(this));
		
		Button add = (Button) findViewById(R.id.add);
		add.setOnClickListener(new AddServiceClickListener(this));
		
		menuGrid = (GridView) findViewById(R.id.mainMenuGrid);
		// The grid is handed to FidgetManager to fill before its spacing and listeners are set.
		FidgetManager.showFidgets(this,menuGrid);
		menuGrid.setVerticalScrollBarEnabled(false);
		// A vertical spacing of 40 pixels separates grid rows.
		menuGrid.setVerticalSpacing(40);
		menuGrid.setOnItemClickListener(new ServiceGridItemClickListener(this));
		menuGrid.setOnItemLongClickListener(new ServiceGridItemLongClickListener(this));
		
	}		
}
