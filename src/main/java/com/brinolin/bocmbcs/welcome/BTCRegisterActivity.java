/*
 * Lists the login entries held in the static registerList and opens the chosen entry's login page.
 * The list must be set before the system creates the activity, for example through the List
 * constructor, because onCreate reads only the static field. onCreate applies the orientation
 * preference, builds a title bar with a back button, pushes a PageScreen onto PageStackManager and
 * adds the entry list. BackClickListener pops that page again, and RegisterItemClickListener looks
 * up the same static list by the clicked position.
 */
package com.brinolin.bocmbcs.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.widget.StripedSimpleAdapter;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.model.PageScreen;
import com.brinolin.bocmbcs.btwapview.ui.PageHelper;
import com.brinolin.bocmbcs.btwapview.ui.PageStackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册界面
 */
public class BTCRegisterActivity extends Activity {
	private PageHelper dialog;
	private SharedPreferences preferences;
	static List registerList;
	private LinearLayout contentLayout;
	private RelativeLayout topLayout;

	
	public BTCRegisterActivity() {
		
	}
	
	public BTCRegisterActivity(List list) {
		registerList = list;
	}

	/**
	 * registerList must be non-null here, or size() throws NullPointerException. Entries whose
	 * login_name is null or empty get no row.
	 */
	private ListView createUserList(Context context) {
		ListView titleList = new ListView(context);		
		
		List data = new ArrayList();
		for (int i = 0; i < registerList.size(); i++) {
			Map entry = ((Map) registerList.get(i));
			String name = (String) entry.get("login_name");
			if (name != null && !name.equals("")) {
				HashMap map = new HashMap();
				map.put("text", name);
				// The first row has no arrow.
				map.put(Constants.VALUE_PICTURE, data.isEmpty() ? 0 : R.drawable.right);
				data.add(map);
			}
		}

		StripedSimpleAdapter listAdapter = new StripedSimpleAdapter(this, data,
				R.layout.register_list, new String[] { "text",
						Constants.VALUE_PICTURE }, new int[] {
						R.id.list_user_text, R.id.list_user_picture });
		titleList.setAdapter(listAdapter);
		
		titleList.setDivider(null);
		titleList.setBackgroundResource(R.drawable.background3);
		titleList.setOnItemClickListener(new RegisterItemClickListener(this));
		titleList.setPadding(10, 5, 10, 5);
		PageHelper.setListViewHeight(titleList);
		return titleList;

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		dialog = new PageHelper(this);
		preferences = getSharedPreferences(Constants.CONFIG_NAME,
				Context.MODE_PRIVATE);
		// Reads KEY_SCREEN_MODEL, with VALUE_AUTO as the default. VALUE_LAND forces landscape,
		// VALUE_PORT forces portrait, and any other value leaves orientation to the system.
		if (Constants.VALUE_LAND.equals(preferences.getString(Constants.KEY_SCREEN_MODEL, Constants.VALUE_AUTO))) {
			super.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if(Constants.VALUE_PORT.equals(preferences.getString(Constants.KEY_SCREEN_MODEL, Constants.VALUE_AUTO))){			
			super.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}			

		topLayout = (RelativeLayout) findViewById(R.id.layoutTop_register);
		TextView tv = new TextView(this);
		
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16f);
		tv.setText(R.string.login);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv.setLayoutParams(rllp);
		topLayout.addView(tv);

		Button backButton = new Button(this);
			backButton.setBackgroundResource(R.drawable.backbtn_normal);
		backButton.setOnClickListener(new BackClickListener(this));
		RelativeLayout.LayoutParams rllp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setLayoutParams(rllp1);
		topLayout.addView(backButton);

		contentLayout = (LinearLayout) findViewById(R.id.layoutContent_register);
	    PageStackManager uiManager = PageStackManager.getInstance();
	    // BackClickListener pops the top page when it closes this screen, which is this PageScreen
	    // unless another page was pushed after it.
	    PageStackManager.pushPage(new PageScreen(this, null, null, null, null));
		ListView list = createUserList(this);
		// A transparent cache colour hint keeps the list's background3 drawable visible while
		// scrolling.
		list.setCacheColorHint(0);
		contentLayout.addView(list);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Back and Search keys are swallowed. The screen is left through the title
		// bar's back button, which also pops the page stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
