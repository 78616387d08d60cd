/*
 * Drives the welcome screen's start-password panel using a stored hash and ClientStore's error
 * record. enter types an entry, presses OK and returns the second text in the latest dialog, so
 * each step reads the notice the panel raised. The test sets the error count directly to reach the
 * thresholds that repeated failures would otherwise reach.
 */
package com.brinolin.bocmbcs.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.database.ClientStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The start password panel checks the entry and counts the failures. */
@RunWith(RobolectricTestRunner.class)
public class StartPasswordTest {

	private BTCWelcomeActivity welcome;

	private String enter(String password) {
		welcome.passwordField.setText(password);
		welcome.okButton.performClick();
		return AppRun.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(1);
	}

	private String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void passwordIsCheckedCountedAndAccepted() throws Exception {
		SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
		// Hash of the right entry. It is stored with the start password on and landscape mode, so
		// the reset at the last threshold can be seen.
		String stored = BTCWelcomeActivity.hashLocalPassword("secret1", "");
		config.edit().putString("RUN_FOR_FIRST_TIME", "no").putString("START_WITH_PASSWORD_OR_NOT", "openPassword")
				.putString("LOCAL_PASSWORD", stored).putString("SCREEN_MODEL", "land").commit();
		welcome = StartOutcomesTest.start(AppRun.versionInfo("1.3.2", "false"));
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return welcome.findViewById(R.id.input_password).getVisibility() == View.VISIBLE;
			}
		});
		ClientStore store = new ClientStore(welcome);

		// The checks run in order: empty entry, entry under six characters, then a wrong entry,
		// which shows CHONGZHI_LOCAL_DATA_1 and sets the count to 1.
		assertEquals(text(R.string.PASSWORD_MINLENGTH_0), enter(""));
		assertEquals(text(R.string.PASSWORD_MINLENGTH_6), enter("abc"));
		assertEquals(text(R.string.CHONGZHI_LOCAL_DATA_1), enter("wrong12"));
		assertEquals("1", store.getErrorCount());
		// From count 4, the next wrong entry gives the lock message with 5, and the right entry
		// then gets the same message. From 14, a wrong entry gives the message with 15. From 19,
		// it gives PASSWORD_ERROR_COUNT_20, which sets SCREEN_MODEL back to auto and leaves the
		// stored hash unchanged.
		store.saveErrorInfo("4", "0");
		String locked = text(R.string.CHONGZHI_LOCAL_DATA_1) + 5 + text(R.string.CHONGZHI_LOCAL_DATA_2);
		assertEquals(locked, enter("wrong12"));
		assertEquals("locked for a while, even with the right entry", locked, enter("secret1"));
		store.saveErrorInfo("14", "0");
		assertEquals(text(R.string.OLDPASSWORD_ERROR_OVER15_1) + 15 + text(R.string.OLDPASSWORD_ERROR_OVER15_2), enter("wrong12"));
		store.saveErrorInfo("19", "0");
		assertEquals(text(R.string.PASSWORD_ERROR_COUNT_20), enter("wrong12"));
		assertEquals("auto", config.getString("SCREEN_MODEL", null));
		assertEquals(stored, config.getString("LOCAL_PASSWORD", null));

		// With the count reset, the right entry hides the panel, sets the count to 0 and opens the
		// menu.
		store.saveErrorInfo("0", "0");
		welcome.passwordField.setText("secret1");
		welcome.okButton.performClick();
		assertEquals(View.INVISIBLE, welcome.findViewById(R.id.input_password).getVisibility());
		assertEquals("0", store.getErrorCount());
		assertTrue(AppRun.waitForScreen(BTCMainActivity.class) != null);
	}
}
