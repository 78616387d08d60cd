/*
 * Builds the local settings screen from SharedPreferences as three lists: login identity, run
 * password and screen mode. Each row is a map of picture, text and check icon, and a
 * StripedSimpleAdapter turns it into a row view. onCreate first applies the stored orientation,
 * then reads each stored choice to decide which row shows the "on" icon. Row clicks go to separate
 * listener classes that receive this activity, so the package-private fields and the static
 * helpers saveSetting, highlightItem and showPasswordDialog are the state and operations shared
 * with them. The back button and the back key both finish this screen and start BTCMainActivity.
 */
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
	/**
	 * Used only to check whether a SIM is present before the phone-number login row is added.
	 */
	private TelephonyManager telephonyManager;
	/**
	 * Opened in onCreate with Constants.CONFIG_NAME in private mode, and null before then, so
	 * listeners can only rely on it once onCreate has run.
	 */
	SharedPreferences preferences;
	private RelativeLayout topLayout;
	private LinearLayout contentLayout;
	/**
	 * ManagerHandler also reads this to show its alert.
	 */
	PageHelper helper;
	/**
	 * Both this and passwordInput are replaced by a new dialog and a new input field each time
	 * showPasswordDialog runs.
	 */
	Dialog passwordDialog;
	EditText passwordInput;
	AdapterView adapterView;
	/**
	 * Messages posted here go to ManagerHandler. For what == 1 it unchecks the ImageView carried
	 * in msg.obj and shows an alert.
	 */
	private Handler handler = new ManagerHandler(this);
	/**
	 * This listener and okListener are created once per activity and attached to the buttons of
	 * every password dialog that showPasswordDialog builds.
	 */
	DialogInterface.OnClickListener cancelListener = new DialogDismissListener(this);
	DialogInterface.OnClickListener okListener = new LocalPasswordVerifyListener(this);

	// 保存配置项
	static void saveSetting(SharedPreferences preferences, String name, String value) {
		// commit() writes synchronously and returns only after the write, so a later getString on
		// the same preferences sees the new value; the boolean result is ignored.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(name, value);
		editor.commit();
	}

	// 仅将指定位置的选项图标设为选中
	static void highlightItem(AdapterView view, int position) {
		// Walks indexes 0 to getCount()-1 and turns on exactly one check icon. For example,
		// position 1 in a three-row list gives off, on, off. Each child fetched with getChildAt
		// must be a RelativeLayout containing list_user_button, or the casts fail.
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
		// Builds a padded container holding a masked input, then an AlertDialog whose OK and
		// Cancel buttons use the activity's shared listeners.
		LinearLayout layout = new LinearLayout(activity);
		layout.setPadding(15, 5, 15, 5);
		activity.passwordInput = new EditText(activity);
		// The length filter caps what can be typed or pasted at 20 characters.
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
			// Reads the dialog's private mAlert field, then that object's private mHandler, and
			// puts a PasswordDialogHandler bound to this dialog in its place. Both fields are
			// looked up by name, so if either is absent the exception is caught, its trace
			// printed, and the dialog still shows with its own handler.
			Field alertField = activity.passwordDialog.getClass().getDeclaredField("mAlert");
			alertField.setAccessible(true);
			Object alert = alertField.get(activity.passwordDialog);
			Field handlerField = alert.getClass().getDeclaredField("mHandler");
			handlerField.setAccessible(true);
			handlerField.set(alert, new PasswordDialogHandler(activity, activity.passwordDialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is shown only after the handler swap, so the replacement is in place before
		// it becomes visible.
		activity.passwordDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loclmanager);
		preferences = getSharedPreferences(Constants.CONFIG_NAME,
				Context.MODE_PRIVATE);
		// Only the landscape and portrait values force an orientation. The VALUE_AUTO default, or
		// any other stored value, leaves the system's choice in place.
		if (Constants.VALUE_LAND.equals((preferences.getString(
				Constants.KEY_SCREEN_MODEL, Constants.VALUE_AUTO)))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (Constants.VALUE_PORT.equals((preferences.getString(
				Constants.KEY_SCREEN_MODEL, Constants.VALUE_AUTO)))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		helper = new PageHelper(this);
		// A centred title and a left-aligned back button are added in code to the inflated top
		// bar.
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
		// The back button finishes this screen and starts BTCMainActivity.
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
		List<Map<String, Object>> identityContent = new ArrayList<Map<String, Object>>();
		String usernameOrPhoneNumber = preferences.getString(
				Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT, "");
		int phoneIcon, usernameIcon;
		// On a first visit the stored login mode is empty, so KEY_USERNAME is committed and read
		// back, and the username row starts out checked.
		if (usernameOrPhoneNumber.equals("")) {
			Editor editor = preferences.edit();
			editor.putString(Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT,
					Constants.KEY_USERNAME);
			editor.commit();
			usernameOrPhoneNumber = preferences.getString(
					Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT, "");
		}
		// Username mode checks the username row and phone mode checks the phone row. Any other
		// stored value leaves both unchecked.
		if (Constants.KEY_USERNAME.equals(usernameOrPhoneNumber)) {
			usernameIcon = R.drawable.btn_check_buttonless_on;
			phoneIcon = R.drawable.btn_check_buttonless_off;
		} else if (Constants.KEY_PHONE_NO.equals(usernameOrPhoneNumber)) {
			phoneIcon = R.drawable.btn_check_buttonless_on;
			usernameIcon = R.drawable.btn_check_buttonless_off;
		} else {
			phoneIcon = R.drawable.btn_check_buttonless_off;
			usernameIcon = R.drawable.btn_check_buttonless_off;
		}
		// 用户名登录
		Map<String, Object> usernameRow = new HashMap<String, Object>();
		usernameRow.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		usernameRow.put("text", getResources().getString(R.string.usernamelogin));
		usernameRow.put(Constants.VALUE_RADIOBUTTON, usernameIcon);
		identityContent.add(usernameRow);
		// 手机号登录
		if ("false".equals("true") || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
			Map<String, Object> phoneRow = new HashMap<String, Object>();
			phoneRow.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
			phoneRow.put("text", getResources().getString(R.string.phoneNumberlogin));
			phoneRow.put(Constants.VALUE_RADIOBUTTON, phoneIcon);
			identityContent.add(phoneRow);
		}
		// Keys and view ids pair by position: picture to list_user_picture, text to
		// list_user_text, and the radio-button icon to list_user_button.
		StripedSimpleAdapter identityAdapter = new StripedSimpleAdapter(this,
				identityContent, R.layout.localmanager_list_user, new String[] {
						Constants.VALUE_PICTURE, "text",Constants.VALUE_RADIOBUTTON }, new int[] {
						R.id.list_user_picture, R.id.list_user_text,
						R.id.list_user_button });
		identityListView.setAdapter(identityAdapter);
		identityListView.setDivider(null);
		identityListView.setBackgroundResource(R.drawable.background3);
		// The click listener gets this activity, giving it access to preferences, helper and the
		// static helpers.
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
		List<Map<String, Object>> passwordContent = new ArrayList<Map<String, Object>>();
		String isStart = preferences.getString(
				Constants.KEY_START_WITH_PASSWORD_OR_NOT, "");
		int closeIcon;
		// The close-password row is checked only when the stored value equals
		// VALUE_CLOSE_PASSWORD. An empty or any other value leaves it unchecked.
		if (Constants.VALUE_CLOSE_PASSWORD.equals(isStart)) {
			closeIcon = R.drawable.btn_check_buttonless_on;
		} else {
			closeIcon = R.drawable.btn_check_buttonless_off;
		}
		Map<String, Object> setPasswordRow = new HashMap<String, Object>();
		setPasswordRow.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		setPasswordRow.put("text", getResources().getString(R.string.setPassword));
		// The set-password row puts the "right" drawable in the icon slot rather than a check
		// state.
		setPasswordRow.put(Constants.VALUE_RADIOBUTTON, R.drawable.right);
		Map<String, Object> closePasswordRow = new HashMap<String, Object>();
		closePasswordRow.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		closePasswordRow.put("text", getResources().getString(R.string.closePassword));
		closePasswordRow.put(Constants.VALUE_RADIOBUTTON, closeIcon);
		// Set-password sits at position 0 and close-password at 1; these are the positions the
		// item click listener receives.
		passwordContent.add(setPasswordRow);
		passwordContent.add(closePasswordRow);
		StripedSimpleAdapter passwordAdapter = new StripedSimpleAdapter(this,
				passwordContent, R.layout.localmanager_list_user, new String[] {
						Constants.VALUE_PICTURE, "text",Constants.VALUE_RADIOBUTTON }, new int[] {
						R.id.list_user_picture, R.id.list_user_text, R.id.list_user_button });
		passwordListView.setAdapter(passwordAdapter);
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
		// With nothing stored the mode defaults to VALUE_AUTO, so the auto row starts out checked.
		String screenModel = preferences.getString(
				Constants.KEY_SCREEN_MODEL, Constants.VALUE_AUTO);
		// Rows are landscape, portrait and auto. An unknown mode leaves all three icons at 0, so no
		// icon is set.
		int portIcon = 0, autoIcon = 0, landIcon = 0;
		if (Constants.VALUE_AUTO.equals(screenModel)) {
			landIcon = R.drawable.btn_check_buttonless_off;
			autoIcon = R.drawable.btn_check_buttonless_on;
			portIcon = R.drawable.btn_check_buttonless_off;
		} else if (Constants.VALUE_LAND.equals(screenModel)) {
			landIcon = R.drawable.btn_check_buttonless_on;
			autoIcon = R.drawable.btn_check_buttonless_off;
			portIcon = R.drawable.btn_check_buttonless_off;
		} else if (Constants.VALUE_PORT.equals(screenModel)) {
			landIcon = R.drawable.btn_check_buttonless_off;
			autoIcon = R.drawable.btn_check_buttonless_off;
			portIcon = R.drawable.btn_check_buttonless_on;
		}
		List<Map<String, Object>> screenModelContent = new ArrayList<Map<String, Object>>();
		Map<String, Object> landRow = new HashMap<String, Object>();
		landRow.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		landRow.put("text", getResources().getString(R.string.mainsailMode));
		landRow.put(Constants.VALUE_RADIOBUTTON, landIcon);
		Map<String, Object> portRow = new HashMap<String, Object>();
		portRow.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		portRow.put("text", getResources().getString(R.string.uprightMode));
		portRow.put(Constants.VALUE_RADIOBUTTON, portIcon);
		Map<String, Object> autoRow = new HashMap<String, Object>();
		autoRow.put(Constants.VALUE_PICTURE, R.drawable.default_cell_logo);
		autoRow.put("text", getResources().getString(R.string.automatismMode));
		autoRow.put(Constants.VALUE_RADIOBUTTON, autoIcon);
		// Rows are added in the order landscape, portrait, auto, so click positions 0, 1 and 2 map
		// to those modes in that order.
		screenModelContent.add(landRow);
		screenModelContent.add(portRow);
		screenModelContent.add(autoRow);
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
		// Back finishes this screen and starts BTCMainActivity explicitly. Returning true consumes
		// the key, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回首页
			finish();
			Intent intent = new Intent(this, BTCMainActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
