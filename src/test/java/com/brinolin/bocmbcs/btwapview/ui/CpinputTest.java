/*
 * Tests for cpinput: its button opens an action sheet of functions, and each function fills the
 * named input. A function can do this from a gateway datatable, a date picker, rows of a local SQL
 * table, or phone contacts. The pick helper clicks the button, clicks one row in the sheet's first
 * ListView, checks that the sheet closed, and returns the latest dialog that the row opened. Each
 * test sets the page field before calling pick or payee.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;

import device.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The button beside an input opens its action sheet, whose functions fill the input. */
@RunWith(RobolectricTestRunner.class)
public class CpinputTest {

	/**
	 * The first function is empty and does not appear in the sheet. The rows that pick uses are 0
	 * 收款人, 1 常用, 2 日期, 3 账户 and 4 手机. The bank cpinput has no buttontext.
	 */
	static final String CARD = "<card title=\"转账\"><cpinput name=\"payee\" title=\"收款人\" buttontext=\"选择\"><actionsheet>"
			+ "<function/><function>收款人<go href=\"payees.do\"/></function><function>常用<go href=\"none.do\"/></function>"
			+ "<function type=\"date\" valueformat=\"yyyy-MM-dd\">日期</function>"
			+ "<function type=\"account\" sql=\"SELECT name FROM acct\">账户</function>"
			+ "<function type=\"phone\">手机</function></actionsheet></cpinput><cpinput name=\"bank\" title=\"开户行\"/></card>";

	/**
	 * Set by each test before pick or payee runs.
	 */
	private BTCUiActivity page;

	/** Opens the action sheet and picks one of its rows; returns the dialog that row opens. */
	private AlertDialog pick(int row) throws Exception {
		PageFlowTest.find(page, "选择").performClick();
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		// The row index counts only the listed functions, since the empty function is skipped.
		AppRun.clickItem(InputsTest.all(sheet.getWindow().getDecorView(), ListView.class).get(0), row);
		assertFalse(sheet.isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String payee() {
		return PageFlowTest.input(page, "payee").getText().toString();
	}

	@Test
	public void defaultFunctionListsTheAnswerRows() throws Exception {
		page = PageFlowTest.openLoginPage(CARD, "MobileGate/payees.do", PageFlowTest.HEAD + "<datatable>"
				+ "<datacell display=\"张三\" des=\"工商银行\" value=\"6222001\"><setinput name=\"bank\" value=\"工商银行\"/></datacell>"
				+ "<datacell display=\"李四\" des=\"建设银行\" value=\"6227002\"/></datatable></wml>",
				"MobileGate/none.do", PageFlowTest.HEAD + "<card title=\"无\"/></wml>");
		// Only the payee cpinput has buttontext, so the screen holds exactly one Button.
		assertEquals("no button without buttontext", 1, InputsTest.all(page.getWindow().getDecorView(), android.widget.Button.class).size());
		PageFlowTest.find(page, "选择").performClick();
		AppRun.idleUntil(() -> true);
		// The sheet lists the buttontext as its title, then the non-empty functions in order, then
		// a cancel entry.
		assertEquals(Arrays.asList("选择", "收款人", "常用", "日期", "账户", "手机", "取消"),
				AppRun.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		AlertDialog rows = pick(0);
		AppRun.idleUntil(() -> true);
		// Each datacell shows display and then des.
		assertEquals(Arrays.asList("收款人", "张三", "工商银行", "李四", "建设银行", "取消"), AppRun.texts(rows.getWindow().getDecorView()));
		AppRun.clickItem(InputsTest.all(rows.getWindow().getDecorView(), ListView.class).get(0), 0);
		// Picking row 0 puts that datacell's value into the payee input.
		assertEquals("6222001", payee());
		// The datacell's setinput fills a second input, bank, from the same pick.
		assertEquals("工商银行", PageFlowTest.input(page, "bank").getText().toString());

		pick(1);
		// none.do returns a card with no datatable, so the alert reads haveNo, then the function's
		// label, then record.
		assertEquals(page.getString(R.string.haveNo) + "常用" + page.getString(R.string.record), InputsTest.alertText());
	}

	@Test
	public void dateAccountAndPhoneFunctionsFillTheInput() throws Exception {
		// Registering the provider under the com.android.contacts authority lets the phone
		// function read these three entries, one of which has an empty name.
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		contacts.add("", "10086");
		contacts.add("Bob", "5550100");
		contacts.add("王五", "+86-138-0013-8000");
		// The create and insert sql tags run before the card, so table acct holds two rows for the
		// account function's SELECT.
		page = PageFlowTest.openLoginPage("<sql type=\"create\">CREATE TABLE acct (name TEXT)</sql>"
				+ "<sql type=\"insert\">INSERT INTO acct VALUES ('6222333');INSERT INTO acct VALUES ('6222444')</sql>" + CARD);
		AlertDialog date = pick(2);
		DatePicker picker = InputsTest.all(date.getWindow().getDecorView(), DatePicker.class).get(0);
		// DatePicker months are zero-based, so 0 is January. The valueformat yyyy-MM-dd pads month
		// and day to two digits.
		picker.updateDate(2026, 0, 5);
		PageFlowTest.find(date.getWindow().getDecorView(), page.getString(R.string.setting)).performClick();
		assertEquals("2026-01-05", payee());

		AlertDialog accounts = pick(3);
		// Row 1 is the second inserted value.
		AppRun.clickItem(accounts.getListView(), 1);
		assertEquals("6222444", payee());

		pick(4);
		// The contact list loads later. The wait lasts until the latest dialog has no built-in
		// ListView and its own views contain the contact 王五.
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog().getListView() == null
						&& PageFlowTest.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "王五") != null;
			}
		});
		AlertDialog phones = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = InputsTest.all(phones.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals("a nameless contact, then B and its header, then W", 3, ((SectionIndexer) list.getAdapter()).getPositionForSection(1));
		((android.view.View) PageFlowTest.find(phones.getWindow().getDecorView(), "王五").getParent()).performClick();
		// The number "+86-138-0013-8000" becomes 8613800138000 once only its digits are kept.
		// Keeping the last 11 of those digits gives 13800138000.
		assertEquals("the last 11 digits", "13800138000", payee());
	}
}
