/*
 * Lets the user set the local run password. It applies the stored orientation the same way the
 * manager screen does. The old-password row is shown only when a password is already stored. The
 * OK button goes to SetLocalPasswordClickListener, and the back button and back key both return to
 * BTCLocalManagerActivity.
 */
package com.brinolin.bocmbcs.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.ui.PageHelper;

public class BTCSetLocalPasswordActivity extends Activity {
	 /**
	  * Package-private, like the three input fields, so SetLocalPasswordClickListener can reach
	  * the preferences and inputs through the activity.
	  */
	 SharedPreferences preferences;
	 private LinearLayout oldPasswordLayout;
	 private PageHelper helper;
	 private Button okButton, backButton;
	 EditText oldPasswordInput,passwordInput,confirmPasswordInput;
	 /**
	  * Created when the activity is constructed and attached to the OK button in onCreate.
	  */
	 private OnClickListener clickListener = new SetLocalPasswordClickListener(this);
		@Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.setlocalpassword); 
	        
     		preferences = getSharedPreferences(Constants.CONFIG_NAME, Context.MODE_PRIVATE);
			// Landscape and portrait force an orientation. The VALUE_AUTO default, or any other
			// value, leaves it to the system.
			if (Constants.VALUE_LAND.equals((preferences.getString(Constants.KEY_SCREEN_MODEL,Constants.VALUE_AUTO)))){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if(Constants.VALUE_PORT.equals((preferences.getString(Constants.KEY_SCREEN_MODEL,Constants.VALUE_AUTO)))){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
	        oldPasswordLayout = (LinearLayout) findViewById(R.id.oldPsd);
	        oldPasswordInput = (EditText) findViewById(R.id.oldPassword);
	        // The old-password row is made visible and given full width only when LOCAL_PASSWORD
	        // holds a non-empty value. With no stored password it keeps its inflated state.
	        if (!"".equals(preferences.getString("LOCAL_PASSWORD",""))) {
	        	oldPasswordLayout.setVisibility(View.VISIBLE);
		        LinearLayout.LayoutParams param = 
		            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
		                    ViewGroup.LayoutParams.WRAP_CONTENT);
		        oldPasswordLayout.setLayoutParams(param);
			}
	        backButton = (Button) findViewById(R.id.backButton);
	        okButton = (Button)findViewById(R.id.okButton);
	        passwordInput = (EditText) findViewById(R.id.password);
	        confirmPasswordInput = (EditText) findViewById(R.id.confimePassword);
	        helper = new PageHelper(BTCSetLocalPasswordActivity.this);
	        okButton.setOnClickListener(clickListener);
	        backButton.setOnClickListener(new SetPasswordBackListener(this));		
	        
	    }
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes and starts BTCLocalManagerActivity with no intent flags, unlike
			// SetPasswordBackListener, which adds FLAG_ACTIVITY_CLEAR_TOP.
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回本地管理
				finish();
				Intent intent = new Intent(this, BTCLocalManagerActivity.class);
				startActivity(intent);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}  
    
     
}
