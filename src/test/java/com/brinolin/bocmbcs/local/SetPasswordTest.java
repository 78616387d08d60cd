/*
 * Tests the set-password screen, reached through row 0 of the local settings' password list. The
 * submit helper fills the old, new and confirm fields, presses OK and returns the latest toast, so
 * each check's result is read from the toast text. The first test sets a password when none
 * exists. The second changes an existing one and sets ClientStore's error count and time to reach
 * the lock message.
 */
package com.brinolin.bocmbcs.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.database.ClientStore;
import com.brinolin.bocmbcs.welcome.BTCWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The set-password screen, reached from the local settings' set-password row. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

	/**
	 * Assigned by each test before submit runs; submit reads its input fields.
	 */
	private BTCSetLocalPasswordActivity screen;

	private String submit(String old, String password, String confirm) {
		screen.oldPasswordInput.setText(old);
		screen.passwordInput.setText(password);
		screen.confirmPasswordInput.setText(confirm);
		screen.findViewById(R.id.okButton).performClick();
		// If a click raises no new toast, this still returns the previous toast's text, so compare
		// only after inputs that show one.
		return ShadowToast.getTextOfLatestToast();
	}

	private BTCSetLocalPasswordActivity open() throws Exception {
		BTCLocalManagerActivity manager = LocalSettingsTest.open();
		ListView password = LocalSettingsTest.list(manager, 1);
		AppRun.clickItem(password, 0);
		return AppRun.waitForScreen(BTCSetLocalPasswordActivity.class);
	}

	@Test
	public void newPasswordIsCheckedAndTurnsStartPasswordOn() throws Exception {
		screen = open();
		// With no stored password the old-password row is hidden. Refusals come in order: empty
		// new entry, new entry under six characters, confirmation under six, then entries that
		// differ.
		assertEquals(View.GONE, screen.findViewById(R.id.oldPsd).getVisibility());
		assertEquals(screen.getString(R.string.PASSWORD_MINLENGTH_0), submit("", "", ""));
		assertEquals(screen.getString(R.string.PASSWORD_MINLENGTH_6), submit("", "abc", ""));
		assertEquals(screen.getString(R.string.PASSWORD_MINLENGTH_6), submit("", "secret1", "abc"));
		assertEquals(screen.getString(R.string.TWO_PASSWORD_IS_NOT_SAME), submit("", "secret1", "secret2"));
		submit("", "secret1", "secret1");
		String stored = screen.preferences.getString("LOCAL_PASSWORD", null);
		// The stored value must not contain the entry and must pass
		// BTCWelcomeActivity.isLocalPassword, the check the start panel uses. Saving also turns
		// the start password on and returns to the settings screen.
		assertFalse("kept hashed, not as entered", stored.contains("secret1"));
		assertTrue(BTCWelcomeActivity.isLocalPassword("secret1", stored));
		assertEquals("openPassword", screen.preferences.getString("START_WITH_PASSWORD_OR_NOT", null));
		assertEquals(BTCLocalManagerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void changingPasswordChecksTheOldOne() throws Exception {
		screen = open();
		// Stores a hash made by hashLocalPassword with an empty second argument, the same form
		// StartPasswordTest stores.
		screen.preferences.edit().putString("LOCAL_PASSWORD", BTCWelcomeActivity.hashLocalPassword("secret1", "")).commit();
		ClientStore store = new ClientStore(screen);
		// A wrong old entry shows CHONGZHI_LOCAL_DATA_1 and raises ClientStore's error count to 1.
		assertEquals(screen.getString(R.string.CHONGZHI_LOCAL_DATA_1), submit("wrong12", "secret2", "secret2"));
		assertEquals("1", store.getErrorCount());
		// With the count set to 5 and the time set to now, even the right old entry gets the lock
		// message with 5 between its two parts. Setting both back to 0 lifts the lock.
		store.saveErrorInfo("5", String.valueOf(System.currentTimeMillis()));
		assertEquals(screen.getString(R.string.CHONGZHI_LOCAL_DATA_1) + 5 + screen.getString(R.string.CHONGZHI_LOCAL_DATA_2),
				submit("secret1", "secret2", "secret2"));
		store.saveErrorInfo("0", "0");
		// A new password equal to the old one is refused. A different one replaces the hash, which
		// isLocalPassword then accepts for the new entry.
		assertEquals(screen.getString(R.string.NEW_AND_OLD_PASSWORD_IS_THE_SAME), submit("secret1", "secret1", "secret1"));
		submit("secret1", "secret2", "secret2");
		assertTrue(BTCWelcomeActivity.isLocalPassword("secret2", screen.preferences.getString("LOCAL_PASSWORD", null)));

		screen.findViewById(R.id.backButton).performClick();
		assertEquals(BTCLocalManagerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
