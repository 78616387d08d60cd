/*
 * Checks the password typed into the manager's dialog before the start-up password is turned off.
 * A failure count and time kept in ClientStore are read on each click, and from five failures
 * input is refused while the last failure is within Constants.TIMEOUT_MILLIS. A correct entry
 * clears the counter, marks row 1, saves the close-password setting, empties LOCAL_PASSWORD and
 * dismisses the dialog. The twentieth failure resets preferences and returns to the welcome
 * screen.
 */
package com.brinolin.bocmbcs.local;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.database.ClientStore;
import com.brinolin.bocmbcs.welcome.BTCWelcomeActivity;

final class LocalPasswordVerifyListener implements DialogInterface.OnClickListener {

	private BTCLocalManagerActivity localManagerActivity;

	LocalPasswordVerifyListener(BTCLocalManagerActivity activity) {
		localManagerActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 校验输入的本地密码, 正确时关闭本地密码
		ClientStore store = new ClientStore(localManagerActivity);
		String text;
		int failedCount;
		String failedTimeText;
		Long failedTime;
		Long now;
		// Both stored values must parse as numbers, or parseInt and parseLong throw before
		// anything is shown.
		text = store.getErrorCount();
		failedCount = Integer.parseInt(text);
		failedTimeText = store.getErrorTime();
		failedTime = Long.parseLong(failedTimeText);
		now = System.currentTimeMillis();
		// 错误次数达到5次且仍在锁定时间内
		if ((failedCount >= 5)
				&& (now - failedTime <= Constants.TIMEOUT_MILLIS)) {
			// Only a message is chosen here and nothing is saved: a count of 16 gives the OVER15
			// text with 16, 20 gives PASSWORD_ERROR_COUNT_20, and 7 gives the CHONGZHI text with
			// 7.
			if ((failedCount >= 15) && (failedCount < 20)) {

				String str = localManagerActivity.getResources().getString(
						R.string.OLDPASSWORD_ERROR_OVER15_1)
						+ failedCount
						+ localManagerActivity.getResources().getString(
								R.string.OLDPASSWORD_ERROR_OVER15_2);
				Toast.makeText(localManagerActivity, str, Toast.LENGTH_LONG).show();
			} else if (failedCount == 20) {
				Toast.makeText(localManagerActivity,
						localManagerActivity.getResources().getString(R.string.PASSWORD_ERROR_COUNT_20),
						Toast.LENGTH_LONG).show();
			} else {
				String str = localManagerActivity.getResources().getString(
						R.string.CHONGZHI_LOCAL_DATA_1)
						+ failedCount
						+ localManagerActivity.getResources().getString(
								R.string.CHONGZHI_LOCAL_DATA_2);
				Toast.makeText(localManagerActivity, str, Toast.LENGTH_LONG).show();
			}
		} else {
			String password = localManagerActivity.passwordInput.getText().toString().trim();
			// Because the input is trimmed, an input of spaces only is treated as empty and the
			// field is cleared.
			if ("".equals(password)) {
				localManagerActivity.passwordInput.setText("");
				Toast.makeText(localManagerActivity,
						localManagerActivity.getResources().getString(R.string.PASSWORD_MINLENGTH_0),
						Toast.LENGTH_LONG).show();
			} else if (password.length() < 6) {
				Toast.makeText(localManagerActivity,
						localManagerActivity.getResources().getString(R.string.PASSWORD_MINLENGTH_6),
						Toast.LENGTH_LONG).show();
			} else {
				if (!BTCWelcomeActivity.isLocalPassword(password,
						localManagerActivity.preferences.getString(
								"LOCAL_PASSWORD", ""))) {
					// The count resumes from the stored value even after the lock window ends, so
					// a stored 5 followed by another wrong entry becomes 6 and shows the CHONGZHI
					// text with 6.
					failedCount += 1;
					if (failedCount <= 4) {
						text = localManagerActivity.getResources().getString(
								R.string.CHONGZHI_LOCAL_DATA_1);
						Toast.makeText(localManagerActivity, text,
								Toast.LENGTH_LONG).show();
					} else if (failedCount >= 5) {
						if ((failedCount >= 15) && (failedCount < 20)) {

							text = localManagerActivity.getResources().getString(
									R.string.OLDPASSWORD_ERROR_OVER15_1)
									+ failedCount
									+ localManagerActivity.getResources().getString(
											R.string.OLDPASSWORD_ERROR_OVER15_2);
							Toast.makeText(localManagerActivity, text,
									Toast.LENGTH_LONG).show();
						} else if (failedCount == 20) {
							Toast.makeText(
									localManagerActivity,
									localManagerActivity.getResources()
											.getString(R.string.PASSWORD_ERROR_COUNT_20),
									Toast.LENGTH_LONG).show();
							// LOCAL_PASSWORD is read before resetPreferences and written back with
							// the start-up password switched on, so only these two settings
							// survive the reset.
							String lastPassword = localManagerActivity.preferences
									.getString("LOCAL_PASSWORD", "");
							BTCWelcomeActivity
									.resetPreferences(localManagerActivity.preferences);
							SharedPreferences.Editor editor = localManagerActivity.preferences
									.edit();
							editor.putString("LOCAL_PASSWORD",
									lastPassword);
							editor.putString(
									Constants.KEY_START_WITH_PASSWORD_OR_NOT,
									Constants.VALUE_OPEN_PASSWORD);
							editor.commit();
							Intent intent = new Intent(localManagerActivity,
									BTCWelcomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							localManagerActivity.startActivity(intent);
							localManagerActivity.passwordDialog.dismiss();
							localManagerActivity.finish();
						} else {
							text = localManagerActivity.getResources().getString(
									R.string.CHONGZHI_LOCAL_DATA_1)
									+ failedCount
									+ localManagerActivity.getResources().getString(
											R.string.CHONGZHI_LOCAL_DATA_2);
							Toast.makeText(localManagerActivity, text,
									Toast.LENGTH_LONG).show();
						}
					}
					// Also reached after the twentieth failure, because finish does not stop this
					// method; storing the current time restarts the lock window from the latest
					// failure.
					store.saveErrorInfo(failedCount + "", System
							.currentTimeMillis()
							+ "");
				} else {
					store.saveErrorInfo("0", "0");
					// adapterView is set by LocalManagerItemClickListener before this dialog is
					// shown, and row 1 must be a visible child here.
					ImageView rightBtn = (ImageView) localManagerActivity.adapterView
							.getChildAt(1).findViewById(R.id.list_user_button);
					rightBtn.setImageResource(R.drawable.btn_check_buttonless_on);
					BTCLocalManagerActivity.saveSetting(localManagerActivity.preferences,
							Constants.KEY_START_WITH_PASSWORD_OR_NOT,
							Constants.VALUE_CLOSE_PASSWORD);
					SharedPreferences.Editor editor = localManagerActivity.preferences
							.edit();
					editor.putString("LOCAL_PASSWORD", "");
					editor.commit();
					localManagerActivity.passwordDialog.dismiss();
				}
			}
		}

	}

}
