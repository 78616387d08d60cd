/*
 * Handles the OK button of the local-password screen on BTCWelcomeActivity. A failure count and
 * the time of the last failure, both kept as numeric strings in ClientStore, decide whether input
 * is locked, which alert to show, and when stored preferences are reset. The typed password is
 * checked with BTCWelcomeActivity.isLocalPassword against LOCAL_PASSWORD in the activity's
 * preferences. Success clears the counter, hides the input, and either shows the update dialog or
 * moves on to BTCMainActivity.
 */
package com.brinolin.bocmbcs.welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.database.ClientStore;
import com.brinolin.bocmbcs.fidget.FidgetManager;

final class PasswordClickListener implements View.OnClickListener {
	private BTCWelcomeActivity activity;

	PasswordClickListener(final BTCWelcomeActivity activity_) {
		this.activity = activity_;
	}

	@Override
	public final void onClick(final View view) {
		ClientStore store = new ClientStore(this.activity);
		// This class only ever saves decimal strings here, such as "0" or the count and a
		// millisecond timestamp. Any other value makes the parse throw NumberFormatException.
		int failedCount = Integer
				.parseInt(store.getErrorCount());
		Long failedTime = Long
				.parseLong(store.getErrorTime());
		Long now = System.currentTimeMillis();
		// Five or more failures lock the input until the timeout since the last failure has passed
		if (failedCount >= 5
				&& now - failedTime <= Constants.TIMEOUT_MILLIS) {
			// Alert choice while locked: counts 15 to 19 show OVER15 text with the count, exactly
			// 20 shows the count-20 text, and 5 to 14 or above 20 show CHONGZHI text with the
			// count. For example, a count of 17 shows OVER15_1 + "17" + OVER15_2.
			if (failedCount >= 15 && failedCount < 20) {
				BTCWelcomeActivity.showAlert(this.activity.getResources()
						.getString(R.string.OLDPASSWORD_ERROR_OVER15_1)
						+ failedCount
						+ this.activity.getResources().getString(
								R.string.OLDPASSWORD_ERROR_OVER15_2),
						this.activity);
			} else if (failedCount == 20) {
				BTCWelcomeActivity.showAlert(
								this.activity.getResources().getString(R.string.PASSWORD_ERROR_COUNT_20),
								this.activity);
			} else {
				BTCWelcomeActivity.showAlert(this.activity.getResources()
						.getString(R.string.CHONGZHI_LOCAL_DATA_1)
						+ failedCount
						+ this.activity.getResources().getString(
								R.string.CHONGZHI_LOCAL_DATA_2),
						this.activity);
			}
		} else {
			String password = this.activity.passwordField.getText().toString()
					.trim();
			// Because of trim, input made only of whitespace counts as empty and is cleared from
			// the field. Empty or short input is rejected without touching the failure count.
			if ("".equals(password)) {
				this.activity.passwordField.setText("");
				BTCWelcomeActivity.showAlert(
								this.activity.getResources().getString(R.string.PASSWORD_MINLENGTH_0),
								this.activity);
			} else if (password.length() < 6) {
				BTCWelcomeActivity
						.showAlert(this.activity.getResources().getString(R.string.PASSWORD_MINLENGTH_6), this.activity);
			} else {
				String correctPassword = this.activity.preferences.getString(
						"LOCAL_PASSWORD", "");
				if (!BTCWelcomeActivity.isLocalPassword(password, correctPassword)) {
					// Only a real mismatch counts as a failure. Counts 1 to 4 show
					// CHONGZHI_LOCAL_DATA_1 with no number. For example, a stored count of 4
					// becomes 5 and shows the count, and because the save below records this
					// moment, the next click within TIMEOUT_MILLIS hits the lock.
					failedCount++;
					if (failedCount <= 4) {
						BTCWelcomeActivity.showAlert(
										this.activity.getResources().getString(R.string.CHONGZHI_LOCAL_DATA_1),
										this.activity);
					} else if (failedCount >= 5) {
						if (failedCount >= 15 && failedCount < 20) {
							BTCWelcomeActivity.showAlert(this.activity
									.getResources().getString(
											R.string.OLDPASSWORD_ERROR_OVER15_1)
									+ failedCount
									+ this.activity
											.getResources()
											.getString(
													R.string.OLDPASSWORD_ERROR_OVER15_2),
									this.activity);
						} else if (failedCount == 20) {
							BTCWelcomeActivity.showAlert(this.activity
									.getResources().getString(
											R.string.PASSWORD_ERROR_COUNT_20),
									this.activity);
							// The local password is read before resetPreferences runs so it can be
							// written back. Afterwards only it and the open-password start flag
							// survive the reset.
							String localPassword = this.activity.preferences
									.getString("LOCAL_PASSWORD", "");
							BTCWelcomeActivity
									.resetPreferences(this.activity.preferences);
							SharedPreferences.Editor editor = this.activity.preferences.edit();
							editor.putString("LOCAL_PASSWORD", localPassword);
							editor.putString(Constants.KEY_START_WITH_PASSWORD_OR_NOT,
									Constants.VALUE_OPEN_PASSWORD);
							editor.commit();
						} else {
							BTCWelcomeActivity.showAlert(this.activity
									.getResources().getString(
											R.string.CHONGZHI_LOCAL_DATA_1)
									+ failedCount
									+ this.activity
											.getResources()
											.getString(
													R.string.CHONGZHI_LOCAL_DATA_2),
									this.activity);
						}
					}
					// Each failure saves the new count together with the current time. That
					// restarts the lockout window from the latest failure.
					store.saveErrorInfo(failedCount + "",
							System.currentTimeMillis() + "");
				} else {
					BTCWelcomeActivity.passwordLayout.setVisibility(View.INVISIBLE);
					this.activity.okButton.setVisibility(View.INVISIBLE);

					// Setting the count back to "0" means the lock check on the next click fails
					// at once, whatever time is stored.
					store.saveErrorInfo("0",
							"0");

					final Intent intent;
					// If the static updateNeeded flag is set, the update dialog is shown and this
					// activity stays open with its input hidden. Otherwise the main screen is
					// opened and this activity finishes.
					if (FidgetManager.updateNeeded) {
						FidgetManager.showUpdateDialog(activity);
					}else {
						intent = new Intent(this.activity,
								BTCMainActivity.class);
						this.activity.startActivity(intent);
						this.activity.finish();
					}

				}
			}
		}
	}
}
