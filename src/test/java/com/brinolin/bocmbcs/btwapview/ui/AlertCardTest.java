/*
 * Robolectric tests that open a page screen through PageFlowTest.openLoginPage, click its anchors
 * and check the alert dialogs that each load produces. The waitForAlert helper idles the app until
 * a showing dialog appears that differs from the one passed in, so each step hands its previous
 * alert to the next wait. The first test checks an alert card's texts and its three exits: the
 * positive button's call intent, the close element, and an anchor inside the alert. The second
 * test checks that a response with no card, and a page with no registered body, both show the
 * httpException text.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Alert cards show as dialogs over the page; failed loads show the error alert. Each load
 * starts from its own button: a button's second result is dropped by its busy flag (meant).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertCardTest {

	/**
	 * 确认, 再试 and 继续 all load pay.do, so each repeated load starts from a different anchor. Neither
	 * test registers a body for none.do.
	 */
	static final String PAGE = "<card title=\"转账\" nav=\"pay\"><anchor>确认<go href=\"pay.do\"/></anchor>"
			+ "<anchor>再试<go href=\"pay.do\"/></anchor><anchor>继续<go href=\"pay.do\"/></anchor>"
			+ "<anchor>空页<go href=\"empty.do\"/></anchor><anchor>无页<go href=\"none.do\"/></anchor></card>";

	/**
	 * A dialog is accepted only when it is non-null, showing, and not the same object as before,
	 * so an alert left over from an earlier step is skipped; null accepts the first alert. The
	 * latest dialog is read again after the wait and returned.
	 */
	static AlertDialog waitForAlert(final AlertDialog before) throws Exception {
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != before && d != null && d.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void alertCardShowsOverPageWithItsButtons() throws Exception {
		BTCUiActivity page = PageFlowTest.openLoginPage(PAGE,
				"MobileGate/pay.do", PageFlowTest.HEAD + "<card type=\"alert\" title=\"余额不足\"><p>请充值</p>"
						+ "<anchor>充值<go href=\"topup.do\"/></anchor><close>关闭</close></card></wml>",
				"MobileGate/topup.do", PageFlowTest.HEAD + "<card title=\"充值\"><p>充值页</p></card></wml>");
		PageFlowTest.find(page, "确认").performClick();
		AlertDialog alert = waitForAlert(null);

		// The card's title, paragraph, anchor and close label come first. The last two labels are
		// not in the card markup.
		assertEquals(Arrays.asList("余额不足", "请充值", "充值", "关闭", "拨打客服热线", "返回"), AppRun.texts(alert.getWindow().getDecorView()));
		// The positive button is expected to start an ACTION_CALL intent to
		// Constants.SERVICE_TEL_URI. The always-true wait runs queued work before the started
		// activity is read.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(() -> true);
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Constants.SERVICE_TEL_URI, call.getDataString());

		PageFlowTest.find(page, "再试").performClick();
		// Passing the first alert makes the wait return only the alert from this new load.
		AlertDialog second = waitForAlert(alert);
		// The card's close element is looked up inside the dialog's own view tree and dismisses it
		// without loading anything.
		PageFlowTest.find(second.getWindow().getDecorView(), "关闭").performClick();
		AppRun.idleUntil(() -> true);
		assertFalse(second.isShowing());

		PageFlowTest.find(page, "继续").performClick();
		AlertDialog third = waitForAlert(second);
		// An anchor inside the alert hides the dialog at once, before its page arrives. The next
		// screen's first text is then the topup card's title.
		PageFlowTest.find(third.getWindow().getDecorView(), "充值").performClick();
		assertFalse(third.isShowing());
		assertEquals("充值", AppRun.texts(AppRun.waitForScreen(BTCUiActivity.class).getWindow().getDecorView()).get(0));
	}

	@Test
	public void pageWithoutCardOrFailedLoadShowsNetworkError() throws Exception {
		// empty.do answers with a wml body that holds only a paragraph and no card.
		BTCUiActivity page = PageFlowTest.openLoginPage(PAGE, "MobileGate/empty.do", PageFlowTest.HEAD + "<p>x</p></wml>");
		String error = page.getString(R.string.httpException);
		PageFlowTest.find(page, "空页").performClick();
		AlertDialog noCard = waitForAlert(null);
		// Index 1 is the message that follows the dialog title at index 0.
		assertEquals(error, AppRun.texts(noCard.getWindow().getDecorView()).get(1));

		PageFlowTest.find(page, "无页").performClick();
		AlertDialog notFound = waitForAlert(noCard);
		assertEquals(error, AppRun.texts(notFound.getWindow().getDecorView()).get(1));
		// The gateway still recorded this request, so the error alert follows the response and not
		// a skipped call.
		assertTrue(GatewayServer.last("/MobileGate/none.do") != null);
	}
}
