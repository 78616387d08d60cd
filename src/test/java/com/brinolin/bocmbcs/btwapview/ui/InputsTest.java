/*
 * Sets text on inputs that have format rules, toggles radio and checkbox inputs, submits the form
 * and checks the values the gateway received. The all and alertText helpers are shared with other
 * test classes in this package.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Text inputs with their format rules, radio and checkbox inputs, and what they send. */
@RunWith(RobolectricTestRunner.class)
public class InputsTest {

	static final String CARD = "<card title=\"输入\"><p><input type=\"text\" name=\"acct\" title=\"账号\" format=\"6N\"/>"
			+ "<input type=\"text\" name=\"amt\" title=\"金额\" format=\"4n\"/><input type=\"text\" name=\"pin\" format=\"NNNN\"/></p><tableview>"
			+ "<cell type=\"view\"><input type=\"radio\" name=\"kind\" value=\"a\" checked=\"checked\"/>甲"
			+ "<input type=\"radio\" name=\"kind\" value=\"b\"/>乙</cell>"
			+ "<cell type=\"view\"><input type=\"checkbox\" name=\"opt\" value=\"x\" checked=\"checked\"/>选项X"
			+ "<input type=\"checkbox\" name=\"opt\" value=\"y\"/>选项Y<input name=\"untyped\" value=\"u\"/></cell></tableview>"
			+ "<anchor>提交<go href=\"s.do\"><postfield name=\"acct\" value=\"$(acct)\"/><postfield name=\"amt\" value=\"$(amt)\"/>"
			+ "<postfield name=\"kind\" value=\"$(kind)\"/><postfield name=\"opt\" value=\"$(opt)\"/></go></anchor></card>";

	/**
	 * Checks the view itself before its children, then walks each child in order by recursion, so
	 * matches come in pre-order. A view that is not a ViewGroup ends the loop at once.
	 */
	static <T extends View> List<T> all(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(all(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}

	static String alertText() {
		// Index 1 is the latest dialog's text after its title.
		return AppRun.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(1);
	}

	@Test
	public void inputsFilterAndSendTheirValues() throws Exception {
		BTCUiActivity page = PageFlowTest.openLoginPage(CARD, "MobileGate/s.do", PageFlowTest.HEAD + "<card title=\"完成\"/></wml>");
		EditText acct = PageFlowTest.input(page, "acct");
		acct.setText("12345678");
		// Format 6N cuts "12345678" down to "123456".
		assertEquals("format 6N: six digits at most", "123456", acct.getText().toString());
		acct.setText("a1");
		// A non-digit triggers the input_dig alert.
		assertEquals(page.getString(R.string.input_dig), alertText());
		acct.setText("1a");
		// The whole pasted value "1a" is rejected, not just its trailing letter, which leaves the
		// input empty.
		assertEquals("a paste is checked whole", "", acct.getText().toString());
		acct.setText("123456");
		EditText amt = PageFlowTest.input(page, "amt");
		// Format 4n also allows a dot, so a letter triggers the input_dig_or_dian alert, and "1.5"
		// is kept.
		amt.setText("x");
		assertEquals(page.getString(R.string.input_dig_or_dian), alertText());
		amt.setText("1.5");
		assertEquals("a paste keeps every digit", "1.5", amt.getText().toString());
		amt.setText("");
		PageFlowTest.input(page, "pin").setText("12a");
		assertEquals("format NNNN: digits only", "", PageFlowTest.input(page, "pin").getText().toString());
		// Typing one character at a time builds "1.50", which is four characters long.
		amt.append("1");
		amt.append(".");
		amt.append("5");
		amt.append("0");

		List<RadioButton> radios = all(page.getWindow().getDecorView(), RadioButton.class);
		assertTrue(radios.get(0).isChecked());
		// Clicking the second radio unchecks the first, since both share the name kind.
		radios.get(1).performClick();
		assertFalse(radios.get(0).isChecked());
		List<CheckBox> boxes = new ArrayList<CheckBox>(all(page.getWindow().getDecorView(), CheckBox.class));
		// Once any radio views are removed, boxes 0 and 1 are expected to be the x and y
		// checkboxes, with x already checked.
		boxes.removeAll(radios);
		assertTrue(boxes.get(0).isChecked());
		boxes.get(1).performClick();

		PageFlowTest.find(page, "提交").performClick();
		AppRun.waitForScreen(BTCUiActivity.class);
		Map<String, Object> sent = GatewayServer.last("/MobileGate/s.do");
		assertEquals("123456", GatewayServer.value(sent, "form", "acct"));
		assertEquals("format length is also the minimum length", "1.50", GatewayServer.value(sent, "form", "amt"));
		assertEquals("b", GatewayServer.value(sent, "form", "kind"));
		// Both checked opt values go out as two values under one field name, in document order.
		assertEquals(Arrays.asList("x", "y"), ((Map<String, List<String>>) sent.get("form")).get("opt"));
	}
}
