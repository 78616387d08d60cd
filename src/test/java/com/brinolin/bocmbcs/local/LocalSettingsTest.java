/*
 * Exercises the local settings screen, which stacks three option lists inside layoutContent: login
 * mode, start password and screen orientation. A check drawable marks each row's state. Helpers
 * open the screen from the main menu's second item, find the n-th ListView among the content's
 * children, and read which drawable resource a row's mark was made from. One test walks the rows
 * and the preferences they write. The other turns off a set start password through the password
 * prompt.
 */
package com.brinolin.bocmbcs.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The local settings screen, reached from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingsTest {

	/** The main menu's local settings item opens the screen. */
	static BTCLocalManagerActivity open() throws Exception {
		BTCMainActivity menu = AppRun.startToMenu();
		AppRun.clickItem((GridView) menu.findViewById(R.id.gridView), 1);
		return AppRun.waitForScreen(BTCLocalManagerActivity.class);
	}

	static ListView list(BTCLocalManagerActivity screen, int which) {
		ViewGroup content = (ViewGroup) screen.findViewById(R.id.layoutContent);
		// Counts only ListView children, so other views between the lists don't shift the index. A
		// which of 0, 1 or 2 picks the identity, password or orientation list; null comes back
		// when there are fewer lists.
		for (int i = 0, found = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ListView && found++ == which) {
				return (ListView) content.getChildAt(i);
			}
		}
		return null;
	}

	static int mark(ListView list, int row) {
		ImageView mark = (ImageView) list.getChildAt(row).findViewById(R.id.list_user_button);
		// Compares resource ids rather than drawables: the shadow records the id the image was
		// created from, so a row counts as on when this equals btn_check_buttonless_on.
		return shadowOf(mark.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowsShowAndSaveTheSettings() throws Exception {
		BTCLocalManagerActivity screen = open();
		SharedPreferences config = screen.preferences;
		ListView identity = list(screen, 0), password = list(screen, 1), orientation = list(screen, 2);
		// Defaults on a fresh screen: identity row 0, password row 1 and orientation row 2 are
		// marked.
		assertEquals("username mode after the first login default", R.drawable.btn_check_buttonless_on, mark(identity, 0));
		assertEquals(R.drawable.btn_check_buttonless_on, mark(password, 1));
		assertEquals(R.drawable.btn_check_buttonless_on, mark(orientation, 2));

		// Orientation row 0 stores land and moves the mark off row 2. A screen built afterwards
		// reads that preference and requests landscape.
		AppRun.clickItem(orientation, 0);
		assertEquals("land", config.getString("SCREEN_MODEL", null));
		assertEquals(R.drawable.btn_check_buttonless_on, mark(orientation, 0));
		assertEquals(R.drawable.btn_check_buttonless_off, mark(orientation, 2));
		BTCLocalManagerActivity again = Robolectric.buildActivity(BTCLocalManagerActivity.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());

		AppRun.clickItem(identity, 0);
		assertEquals("username", config.getString("LOGIN_WITH_USERNAME_OR_NO", null));

		// The start password is on but no password is stored, so choosing row 1 turns it off at
		// once without a prompt.
		config.edit().putString("START_WITH_PASSWORD_OR_NOT", "openPassword").commit();
		AppRun.clickItem(password, 1);
		assertEquals("no password: turned off at once", "closePassword", config.getString("START_WITH_PASSWORD_OR_NOT", null));

		// Row 0 starts the set-password screen and finishes this one.
		AppRun.clickItem(password, 0);
		assertEquals(BTCSetLocalPasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// Back on the second instance starts the main menu rather than only finishing.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(again).getNextStartedActivity();
		assertEquals(BTCMainActivity.class.getName(), back.getComponent().getClassName());
	}

	@Test
	public void turningPasswordOffAsksForIt() throws Exception {
		BTCLocalManagerActivity screen = open();
		// Stores a password and turns the start password on, so choosing row 1 raises the prompt
		// instead of turning it off at once.
		screen.preferences.edit().putString("LOCAL_PASSWORD", "secret1").putString("START_WITH_PASSWORD_OR_NOT", "openPassword").commit();
		ListView password = list(screen, 1);
		AppRun.clickItem(password, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.input_password_please), shadowOf(dialog).getTitle().toString());

		// A wrong entry shows the CHONGZHI_LOCAL_DATA_1 toast and keeps the dialog open. The right
		// one closes it, turns the start password off, sets the stored password to an empty string
		// and marks row 1.
		screen.passwordInput.setText("wrong12");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(() -> true);
		assertEquals(screen.getString(R.string.CHONGZHI_LOCAL_DATA_1), ShadowToast.getTextOfLatestToast());
		assertTrue("a wrong entry leaves the dialog open", dialog.isShowing());

		screen.passwordInput.setText("secret1");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(() -> true);
		assertFalse(dialog.isShowing());
		assertEquals("closePassword", screen.preferences.getString("START_WITH_PASSWORD_OR_NOT", null));
		assertEquals("", screen.preferences.getString("LOCAL_PASSWORD", null));
		assertEquals(R.drawable.btn_check_buttonless_on, mark(password, 1));
	}
}
