/*
 * Renders one plain select and three segment selects on a page, changes some of them, then submits
 * through a segment option's go. The test checks that the request carries the picked values, a
 * variable set by an option, and the default of a segment that was never touched.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;
import android.widget.Spinner;

import com.brinolin.bocmbcs.AppRun;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** A select as a spinner, a segment radio group and a segment row of buttons. */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {

	@Test
	public void choicesReachTheNextRequest() throws Exception {
		// cur renders as a spinner. term and period render as radio groups. The nav segment's
		// options, which have onpick and go, render as buttons.
		BTCUiActivity page = PageFlowTest.openLoginPage("<card title=\"选择\"><p><select name=\"cur\">"
				+ "<option value=\"CNY\">人民币</option><option value=\"USD\" selected=\"selected\">美元</option>"
				+ "<option value=\"HKD\">港币<setvar name=\"rate\" value=\"0.9\"/></option></select></p>"
				+ "<p><select name=\"term\" style=\"segment\"><option value=\"3\" title=\"三个月\"/><option value=\"6\" title=\"六个月\"/></select></p>"
				+ "<p><select name=\"period\" style=\"segment\"><option value=\"M\" title=\"按月\"/><option value=\"Y\" title=\"按年\"/></select></p>"
				+ "<p><select name=\"nav\" style=\"segment\"><option onpick=\"go\" title=\"甲页\"><go href=\"a.do\"/></option>"
				+ "<option onpick=\"go\" title=\"乙页\"><go href=\"b.do\"><postfield name=\"cur\" value=\"$(cur)\"/>"
				+ "<postfield name=\"rate\" value=\"$(rate)\"/><postfield name=\"term\" value=\"$(term)\"/><postfield name=\"period\" value=\"$(period)\"/></go></option></select></p></card>",
				"MobileGate/b.do", PageFlowTest.HEAD + "<card title=\"乙\"/></wml>");
		Spinner spinner = InputsTest.all(page.getWindow().getDecorView(), Spinner.class).get(0);
		// USD is at index 1 and is marked selected, so the spinner starts there instead of at 0.
		assertEquals("selected option first", 1, spinner.getSelectedItemPosition());
		// Index 2 picks HKD, and its setvar gives rate the value 0.9 sent later.
		spinner.setSelection(2);
		AppRun.idleUntil(() -> true);
		List<RadioButton> radios = InputsTest.all(page.getWindow().getDecorView(), RadioButton.class);
		assertEquals("三个月", radios.get(0).getText().toString());
		// radios holds term's two buttons ahead of period's two, so index 1 is term's 6.
		radios.get(1).performClick();

		PageFlowTest.find(page, "乙页").performClick();
		AppRun.waitForScreen(BTCUiActivity.class);
		Map<String, Object> sent = GatewayServer.last("/MobileGate/b.do");
		assertEquals("HKD", GatewayServer.value(sent, "form", "cur"));
		assertEquals("0.9", GatewayServer.value(sent, "form", "rate"));
		assertEquals("6", GatewayServer.value(sent, "form", "term"));
		// period was never clicked and still sends its first option M.
		assertEquals("default sent without a pick", "M", GatewayServer.value(sent, "form", "period"));
	}
}
