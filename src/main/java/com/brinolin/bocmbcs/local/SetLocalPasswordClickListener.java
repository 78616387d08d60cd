/*
 * Validates the set-password form and stores a new local password. When a password is already
 * stored, the old one must pass the same ClientStore failure count and Constants.TIMEOUT_MILLIS
 * lock used by the verify dialog before the new and confirmation inputs are checked. With no
 * password stored, only those two inputs are checked. Rejections show a Toast, and only success or
 * the twentieth failure leaves the screen. Success writes the hashed password, switches the
 * start-up password on and returns to BTCLocalManagerActivity.
 */
package com.brinolin.bocmbcs.local;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.database.ClientStore;
import com.brinolin.bocmbcs.welcome.BTCWelcomeActivity;

final class SetLocalPasswordClickListener implements View.OnClickListener {

	private BTCSetLocalPasswordActivity setPasswordActivity;

	SetLocalPasswordClickListener(BTCSetLocalPasswordActivity activity) {
		setPasswordActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		String oldPassword;
		String text;
		int failedCount;
		String failedTimeText;
		Long failedTime;
		Long now;
		Intent intent;
		// An empty value means no local password is set, which picks the first-time branch further
		// down; this class writes a non-empty value through hashLocalPassword.
		oldPassword = setPasswordActivity.preferences.getString(
				"LOCAL_PASSWORD", "");
		// All three inputs are trimmed, so surrounding spaces do not count: "  abcdef " passes the
		// length check as six characters.
		String oldPwd = setPasswordActivity.oldPasswordInput.getText()
				.toString().trim();
		String pwd = setPasswordActivity.passwordInput.getText().toString()
				.trim();
		String conPwd = setPasswordActivity.confirmPasswordInput.getText()
				.toString().trim();
		if (!"".equals(oldPassword)) {
			// The counter is read only when an old password exists, and both stored strings must
			// parse as numbers or parseInt and parseLong throw.
			ClientStore store = new ClientStore(setPasswordActivity);
			text = store.getErrorCount();
			failedCount = Integer.parseInt(text);
			failedTimeText = store.getErrorTime();
			failedTime = Long.parseLong(failedTimeText);
			now = System.currentTimeMillis();
			// 错误次数达到5次且仍在锁定时间内
			if ((failedCount >= 5)
					&& (now - failedTime <= Constants.TIMEOUT_MILLIS)) {
				// While the lock holds, no input is checked and the counter is neither raised nor
				// saved, so repeated taps do not extend the lock; 17 failures show the OVER15 text
				// with 17.
				if ((failedCount >= 15) && (failedCount < 20)) {

					String str = setPasswordActivity.getResources().getString(
							R.string.OLDPASSWORD_ERROR_OVER15_1)
							+ failedCount
							+ setPasswordActivity.getResources().getString(
									R.string.OLDPASSWORD_ERROR_OVER15_2);
					Toast.makeText(setPasswordActivity, str, Toast.LENGTH_LONG)
							.show();
				} else if (failedCount == 20) {
					Toast.makeText(
							setPasswordActivity,
							setPasswordActivity.getResources()
									.getString(R.string.PASSWORD_ERROR_COUNT_20),
							Toast.LENGTH_LONG).show();
				} else {
					String str = setPasswordActivity.getResources().getString(
							R.string.CHONGZHI_LOCAL_DATA_1)
							+ failedCount
							+ setPasswordActivity.getResources().getString(
									R.string.CHONGZHI_LOCAL_DATA_2);
					Toast.makeText(setPasswordActivity, str, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				// The old password is checked first, and the new and confirmation fields are not
				// looked at until it matches.
				if ("".equals(oldPwd)) {
					setPasswordActivity.oldPasswordInput.setText("");
					Toast.makeText(
							setPasswordActivity,
							setPasswordActivity.getResources()
									.getString(R.string.PASSWORD_MINLENGTH_0),
							Toast.LENGTH_LONG).show();
				} else if (oldPwd.length() < 6) {
					Toast.makeText(
							setPasswordActivity,
							setPasswordActivity.getResources()
									.getString(R.string.PASSWORD_MINLENGTH_6),
							Toast.LENGTH_LONG).show();
				} else {
					if (!BTCWelcomeActivity.isLocalPassword(oldPwd, setPasswordActivity.preferences
							.getString("LOCAL_PASSWORD", ""))) {
						// Counting continues from the stored value even after the lock has
						// expired: a stored 4 becomes 5 and shows the CHONGZHI text with 5, and
						// the next tap within TIMEOUT_MILLIS is then refused.
						failedCount += 1;
						text = "account:" + failedCount;
						if (failedCount <= 4) {
							text = setPasswordActivity.getResources()
									.getString(R.string.CHONGZHI_LOCAL_DATA_1);
							Toast.makeText(setPasswordActivity, text,
									Toast.LENGTH_LONG).show();
						} else if (failedCount >= 5) {
							if ((failedCount >= 15) && (failedCount < 20)) {

								text = setPasswordActivity.getResources()
										.getString(
												R.string.OLDPASSWORD_ERROR_OVER15_1)
										+ failedCount
										+ setPasswordActivity
												.getResources()
												.getString(
														R.string.OLDPASSWORD_ERROR_OVER15_2);
								Toast.makeText(setPasswordActivity, text,
										Toast.LENGTH_LONG).show();
							} else if (failedCount == 20) {
								Toast.makeText(
										setPasswordActivity,
										setPasswordActivity
												.getResources()
												.getString(
														R.string.PASSWORD_ERROR_COUNT_20),
										Toast.LENGTH_LONG).show();
								// Keeps the stored password across resetPreferences and turns the
								// start-up password on, then returns to the welcome screen with
								// CLEAR_TOP.
								String lastPassword = setPasswordActivity.preferences
										.getString(
												"LOCAL_PASSWORD",
												"");
								BTCWelcomeActivity.resetPreferences(setPasswordActivity.preferences);
								SharedPreferences.Editor editor = setPasswordActivity.preferences
										.edit();
								editor.putString(
										"LOCAL_PASSWORD",
										lastPassword);
								editor.putString(
										Constants.KEY_START_WITH_PASSWORD_OR_NOT,
										Constants.VALUE_OPEN_PASSWORD);
								editor.commit();
								intent = new Intent(setPasswordActivity,
										BTCWelcomeActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								setPasswordActivity.startActivity(intent);
								setPasswordActivity.finish();
							} else {
								text = setPasswordActivity.getResources()
										.getString(
												R.string.CHONGZHI_LOCAL_DATA_1)
										+ failedCount
										+ setPasswordActivity
												.getResources()
												.getString(
														R.string.CHONGZHI_LOCAL_DATA_2);
								Toast.makeText(setPasswordActivity, text,
										Toast.LENGTH_LONG).show();
							}
						}
						// Runs for every wrong old password, including the twentieth after finish
						// has been called, and stamps the current time so the lock window counts
						// from this failure.
						store.saveErrorInfo(failedCount + "", System
								.currentTimeMillis()
								+ "");
					} else {
						// A correct old password alone does not clear the counter, which is reset
						// only when a change completes, so a too-short new password leaves earlier
						// failures in place.
						if ("".equals(pwd)) {
							Toast.makeText(
									setPasswordActivity,
									setPasswordActivity.getResources()
											.getString(R.string.PASSWORD_MINLENGTH_0),
									Toast.LENGTH_LONG).show();
						} else if (pwd.length() < 6) {
							Toast.makeText(
									setPasswordActivity,
									setPasswordActivity.getResources()
											.getString(R.string.PASSWORD_MINLENGTH_6),
									Toast.LENGTH_LONG).show();
						} else {
							if ("".equals(conPwd)) {
								Toast.makeText(
										setPasswordActivity,
										setPasswordActivity
												.getResources()
												.getString(
														R.string.PASSWORD_MINLENGTH_0),
										Toast.LENGTH_LONG).show();
							} else if (conPwd.length() < 6) {
								Toast.makeText(
										setPasswordActivity,
										setPasswordActivity
												.getResources()
												.getString(
														R.string.PASSWORD_MINLENGTH_6),
										Toast.LENGTH_LONG).show();
							} else {
								// Both new fields must match exactly after trimming before the new
								// password is compared with the stored one.
								if (!pwd.equals(conPwd)) {
									Toast.makeText(
											setPasswordActivity,
											setPasswordActivity.getResources()
													.getString(R.string.TWO_PASSWORD_IS_NOT_SAME),
											Toast.LENGTH_LONG).show();
								} else {
									// Rejects a new password that matches the stored value under
									// isLocalPassword, so a change must pick a different password.
									if (BTCWelcomeActivity.isLocalPassword(pwd, oldPassword)) {
										Toast.makeText(
												setPasswordActivity,
												setPasswordActivity.getResources()
														.getString(R.string.NEW_AND_OLD_PASSWORD_IS_THE_SAME),
												Toast.LENGTH_LONG).show();
									} else {
										// The counter is cleared before saving, so a completed
										// change also removes any earlier failure history.
										store.saveErrorInfo("0", "0");
										SharedPreferences.Editor editor = setPasswordActivity.preferences
												.edit();
										// Stored in the same form as in the first-time branch, so
										// isLocalPassword can later compare either one against
										// typed input.
										editor
												.putString(
														"LOCAL_PASSWORD",
														BTCWelcomeActivity.hashLocalPassword(pwd, ""));
										editor
												.putString(
														Constants.KEY_START_WITH_PASSWORD_OR_NOT,
														Constants.VALUE_OPEN_PASSWORD);
										editor.commit();
										// finish removes this form, so back navigation from the
										// manager does not return to it.
										intent = new Intent(
												setPasswordActivity,
												BTCLocalManagerActivity.class);
										intent
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										setPasswordActivity.startActivity(intent);
										setPasswordActivity.finish();
									}
								}
							}
						}
					}
				}
			}
		} else {
			// In the first-time branch there is no old password to verify, and the failure counter
			// is neither read nor changed.
			if ("".equals(pwd)) {
				Toast.makeText(
						setPasswordActivity,
						setPasswordActivity.getResources()
								.getString(R.string.PASSWORD_MINLENGTH_0),
						Toast.LENGTH_LONG).show();
			} else if (pwd.length() < 6) {
				Toast.makeText(setPasswordActivity,
						setPasswordActivity.getResources().getString(R.string.PASSWORD_MINLENGTH_6),
						Toast.LENGTH_LONG).show();
			} else {
				if ("".equals(conPwd)) {
					Toast.makeText(
							setPasswordActivity,
							setPasswordActivity.getResources()
									.getString(R.string.PASSWORD_MINLENGTH_0),
							Toast.LENGTH_LONG).show();
				} else if (conPwd.length() < 6) {
					Toast.makeText(
							setPasswordActivity,
							setPasswordActivity.getResources()
									.getString(R.string.PASSWORD_MINLENGTH_6),
							Toast.LENGTH_LONG).show();
				} else {
					// Only an exact match of the trimmed new and confirmation inputs is saved, and
					// no comparison with a stored password is needed here.
					if (!pwd.equals(conPwd)) {
						Toast.makeText(setPasswordActivity,
								setPasswordActivity.getResources().getString(R.string.TWO_PASSWORD_IS_NOT_SAME),
								Toast.LENGTH_LONG).show();
					} else {
						SharedPreferences.Editor editor = setPasswordActivity.preferences
								.edit();
						editor.putString("LOCAL_PASSWORD", BTCWelcomeActivity.hashLocalPassword(pwd, ""));
						editor.putString(
								Constants.KEY_START_WITH_PASSWORD_OR_NOT,
								Constants.VALUE_OPEN_PASSWORD);
						editor.commit();
						intent = new Intent(setPasswordActivity,
								BTCLocalManagerActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						setPasswordActivity.startActivity(intent);
						setPasswordActivity.finish();
					}
				}
			}
		}
	}
}
