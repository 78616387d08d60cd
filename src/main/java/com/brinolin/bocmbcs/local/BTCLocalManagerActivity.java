package com.brinolin.bocmbcs.local;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.widget.StripedSimpleAdapter;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.ui.PageHelper;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BTCLocalManagerActivity extends Activity {
	private TelephonyManager telephonyManager;
	SharedPreferences preferences;
	private RelativeLayout topLayout;
	private LinearLayout contentLayout;
	PageHelper helper;
	Dialog passwordDialog;
	EditText passwordInput;
	AdapterView adapterView;
	private Handler handler = new ManagerHandler(this);
	DialogInterface.OnClickListener cancelListener = new DialogDismissListener(this);
	DialogInterface.OnClickListener okListener = new LocalPasswordVerifyListener(this);

	// 保存配置项
	static void saveSetting(SharedPreferences preferences, String name, String value) {
		String message = "name=" + name + " value:" + value;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(name, value);
		editor.commit();
	}

	// 仅将指定位置的选项图标设为选中
	static void highlightItem(AdapterView view, int position) {
		// Uses getChildAt, which counts only the rows currently attached, so every row must be on
		// screen; PageHelper.setListViewHeight appears to size each list to fit all rows.
		for (int index = 0; index < view.getCount(); index++) {
			if (index == position) {
				((ImageView) ((RelativeLayout) view.getChildAt(position)).findViewById(R.id.list_user_button))
						.setImageResource(R.drawable.btn_check_buttonless_on);
			} else {
				((ImageView) ((RelativeLayout) view.getChildAt(index)).findViewById(R.id.list_user_button))
						.setImageResource(R.drawable.btn_check_buttonless_off);
			}
		}
	}

	// 弹出输入密码对话框
	static void showPasswordDialog(BTCLocalManagerActivity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setPadding(15, 5, 15, 5);
		activity.passwordInput = new EditText(activity);
		activity.passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(activity.passwordInput, param);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.input_password_please).setIcon(android.R.drawable.ic_menu_more).setView(layout)
				.setPositiveButton(R.string.ok, activity.okListener)
				.setNegativeButton(R.string.cancle, activity.cancelListener);
		activity.passwordDialog = builder.create();
		// 通过反射替换对话框内部的mHandler
		try {
			// The password dialog's internal alert controller has its message handler swapped so
			// button clicks go through PasswordDialogHandler; any failure, such as a renamed
			// private field, is only printed and the dialog still shows with the stock handler.
			Field alertField = activity.passwordDialog.getClass().getDeclaredField("mAlert");
			alertField.setAccessible(true);
			Object alert = alertField.get(activity.passwordDialog);
			Field handlerField = alert.getClass().getDeclaredField("mHandler");
			handlerField.setAccessible(true);
			handlerField.set(alert, new PasswordDialogHandler(activity, activity.passwordDialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.passwordDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loclmanager);
		preferences = getSharedPreferences(Constants.CONFIG_NAME,
				Context.MODE_PRIVATE);
		// Orientation is locked only for the land and port settings; auto and unknown values leave
		// the system default.
		if (Constants.VALUE_LAND.equals((preferences.getString(
				Constants.KEY_SCREEN_MODEL, Constants.VALUE_AUTO)))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (Constants.VALUE_PORT.equals((preferences.getString(
				Constants.KEY_SCREEN_MODEL, Constants.VALUE_AUTO)))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		TelephonyManager Tel = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		telephonyManager = Tel;
		helper = new PageHelper(this);
		topLayout = (RelativeLayout) findViewById(R.id.layoutTop);
		TextView textView = new TextView(this);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(16.0f);
		textView.setText(R.string.local_manager);
		RelativeLayout.LayoutParams param = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(param);
		topLayout.addView(textView);
		Button backButton = new Button(this);
		backButton.setBackgroundResource(R.drawable.backbtn_normal);
		backButton.setOnClickListener(new ManagerBackListener(this));
		RelativeLayout.LayoutParams param1 = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setLayoutParams(param1);
		topLayout.addView(backButton);
		contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
		TextView identitytextView = new TextView(this);
		identitytextView.setText(R.string.user_identity);
		identitytextView.setTextSize(16.0f);
		identitytextView.setTextColor(Color.BLACK);
		contentLayout.addView(identitytextView);
		ListView identityListView = new ListView(this);
		List<Map<String, Object>> identitycontent = new ArrayList<Map<String, Object>>();
		String usernameOrPhoneNumber = preferences.getString(
				Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT, "");
		int isphone, isuserName;
		// A blank login mode is first saved as username login so later screens find a value.
		if (usernameOrPhoneNumber.equals("")) {
			Editor editor = preferences.edit();
			editor.putString(Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT,
					Constants.KEY_USERNAME);
			editor.commit();
			// The key read back here is a literal and may differ from
			// Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT, so a missing key gives "" and both
			// identity options show as unchecked.
			usernameOrPhoneNumber = preferences.getString(
					"LOGIN_WITH_USERNAME_OR_NO", "");
		}
		if (Constants.KEY_USERNAME.equals(usernameOrPhoneNumber)) {
			isuserName = R.drawable.btn_check_buttonless_on;
			isphone = R.drawable.btn_check_buttonless_off;
		} else if (Constants.KEY_PHONE_NO.equals(usernameOrPhoneNumber)) {
			isphone = R.drawable.btn_check_buttonless_on;
			isuserName = R.drawable.btn_check_buttonless_off;
		} else {
			isphone = R.drawable.btn_check_buttonless_off;
			isuserName = R.drawable.btn_check_buttonless_off;
		}
		// 用户名登录
		Map<String, Object> n1 = new HashMap<String, Object>();
		n1.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		n1.put("text", getResources().getString(R.string.usernamelogin));
		n1.put(Constants.VALUE_RADIOBUTTON, isuserName);
		identitycontent.add(n1);
		// 手机号登录
		if ("false".equals("true") || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
			Map<String, Object> n2 = new HashMap<String, Object>();
			n2.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
			n2.put("text", getResources().getString(R.string.phoneNumberlogin));
			n2.put(Constants.VALUE_RADIOBUTTON, isphone);
			identitycontent.add(n2);
		}
		StripedSimpleAdapter identityAdapter = new StripedSimpleAdapter(this,
				identitycontent, R.layout.localmanager_list_user, new String[] {
						Constants.VALUE_PICTURE, "text",Constants.VALUE_RADIOBUTTON }, new int[] {
						R.id.list_user_picture, R.id.list_user_text,
						R.id.list_user_button });
		identityListView.setAdapter(identityAdapter);
		identityListView.setDivider(null);
		identityListView.setBackgroundResource(R.drawable.background3);
		identityListView.setOnItemClickListener(new LocalManagerSwitchClickListener(this));
		identityListView.setPadding(10, 5, 10, 5);
		PageHelper.setListViewHeight(identityListView);
		contentLayout.addView(identityListView);
		TextView passwordTextView = new TextView(this);
		passwordTextView.setText(R.string.run_password);
		passwordTextView.setTextSize(16.0f);
		passwordTextView.setTextColor(Color.BLACK);
		contentLayout.addView(passwordTextView);
		ListView passwordListView = new ListView(this);
		List<Map<String, Object>> passwodcontent = new ArrayList<Map<String, Object>>();
		String isStart = preferences.getString(
				Constants.KEY_START_WITH_PASSWORD_OR_NOT, "");
		// The close-password row is checked only when the stored start setting equals
		// VALUE_CLOSE_PASSWORD; a missing key gives "" and leaves it unchecked.
		int isClose;
		if (Constants.VALUE_CLOSE_PASSWORD.equals(isStart)) {
			isClose = R.drawable.btn_check_buttonless_on;
		} else {
			isClose = R.drawable.btn_check_buttonless_off;
		}
		Map<String, Object> n3 = new HashMap<String, Object>();
		n3.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		n3.put("text", getResources().getString(R.string.setPassword));
		// The set-password row shows an arrow instead of a check icon, since it opens a page and
		// is not a choice.
		n3.put(Constants.VALUE_RADIOBUTTON, R.drawable.right);
		Map<String, Object> n4 = new HashMap<String, Object>();
		n4.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		n4.put("text", getResources().getString(R.string.closePassword));
		n4.put(Constants.VALUE_RADIOBUTTON, isClose);
		passwodcontent.add(n3);
		passwodcontent.add(n4);
		StripedSimpleAdapter passwordAdapter = new StripedSimpleAdapter(this,
				passwodcontent, R.layout.localmanager_list_user, new String[] {
						Constants.VALUE_PICTURE, "text",Constants.VALUE_RADIOBUTTON }, new int[] {
						R.id.list_user_picture, R.id.list_user_text, R.id.list_user_button });
		passwordListView.setAdapter(passwordAdapter);
		// Only the view returned here is changed; the list view may build its own row 0 again, so
		// this hidden icon need not reach the screen.
		View view = passwordAdapter.getView(0, null, passwordListView);
		ImageView imageView = (ImageView) view.findViewById(R.id.list_user_button);
		imageView.setVisibility(View.INVISIBLE);
		passwordListView.setDivider(null);//分割线
		passwordListView.setBackgroundResource(R.drawable.background3);
		passwordListView.setOnItemClickListener(new LocalManagerItemClickListener(this));
		passwordListView.setPadding(10, 5, 10, 5);
		PageHelper.setListViewHeight(passwordListView);
		contentLayout.addView(passwordListView);
		// 窗口显示模式
		TextView screenModelTextView = new TextView(this);
		screenModelTextView.setText(R.string.screen_model);
		screenModelTextView.setTextSize(16.0f);
		screenModelTextView.setTextColor(Color.BLACK);
		contentLayout.addView(screenModelTextView);
		ListView screenModelListView = new ListView(this);
		String screenModel = preferences.getString(
				Constants.KEY_SCREEN_MODEL, Constants.VALUE_AUTO);
		// Row order is landscape, portrait, auto, but the flags are set by mode: isupright is used
		// for landscape, isship for portrait and islook for auto. An unknown mode leaves all three
		// at 0, so no icon is set.
		int isship = 0, islook = 0, isupright = 0;
		if (Constants.VALUE_AUTO.equals(screenModel)) {
			isupright = R.drawable.btn_check_buttonless_off;
			islook = R.drawable.btn_check_buttonless_on;
			isship = R.drawable.btn_check_buttonless_off;
		} else if (Constants.VALUE_LAND.equals(screenModel)) {
			isupright = R.drawable.btn_check_buttonless_on;
			islook = R.drawable.btn_check_buttonless_off;
			isship = R.drawable.btn_check_buttonless_off;
		} else if (Constants.VALUE_PORT.equals(screenModel)) {
			isupright = R.drawable.btn_check_buttonless_off;
			islook = R.drawable.btn_check_buttonless_off;
			isship = R.drawable.btn_check_buttonless_on;
		}
		List<Map<String, Object>> screenModelContent = new ArrayList<Map<String, Object>>();
		Map<String, Object> n5 = new HashMap<String, Object>();
		n5.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		n5.put("text", getResources().getString(R.string.mainsailMode));
		n5.put(Constants.VALUE_RADIOBUTTON, isupright);
		Map<String, Object> n6 = new HashMap<String, Object>();
		n6.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		n6.put("text", getResources().getString(R.string.uprightMode));
		n6.put(Constants.VALUE_RADIOBUTTON, isship);
		Map<String, Object> n7 = new HashMap<String, Object>();
		n7.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		n7.put("text", getResources().getString(R.string.automatismMode));
		n7.put(Constants.VALUE_RADIOBUTTON, islook);
		screenModelContent.add(n5);
		screenModelContent.add(n6);
		screenModelContent.add(n7);
		StripedSimpleAdapter screenModelAdapter = new StripedSimpleAdapter(
				this, screenModelContent, R.layout.localmanager_list_user,
				new String[] { Constants.VALUE_PICTURE, "text", Constants.VALUE_RADIOBUTTON },
				new int[] { R.id.list_user_picture, R.id.list_user_text,R.id.list_user_button });
		screenModelListView.setAdapter(screenModelAdapter);
		screenModelListView.setDivider(null);
		screenModelListView.setBackgroundResource(R.drawable.background3);
		screenModelListView.setOnItemClickListener(new LocalManagerOptionsClickListener(this));
		screenModelListView.setPadding(10, 5, 10, 5);
		PageHelper.setListViewHeight(screenModelListView);
		contentLayout.addView(screenModelListView);

	}

	// 按键点击监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this page and starts the main activity again instead of returning through
		// the task stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回首页
			finish();
			Intent intent = new Intent(this, BTCMainActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
