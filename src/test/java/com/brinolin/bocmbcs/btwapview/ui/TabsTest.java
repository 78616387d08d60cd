package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.brinolin.bocmbcs.AppRun;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** A segment shows one tab per cell; the inputs of the visible tab feed its requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabsTest.RealTabHost.class, TabsTest.RealTabSpec.class })
public class TabsTest {

	/** Robolectric's tab spec keeps the indicator to itself; here the platform's own code runs. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Robolectric's TabHost looks its tabs up in the activity; a device's uses the host's own, as here. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
		/**
		 * The TabHost that this shadow stands in for.
		 */
		@RealObject
		TabHost host;

		@Implementation
		protected TabWidget getTabWidget() {
			// Reads the host's private mTabWidget field, so tab counts come from the host's own
			// widget.
			return ReflectionHelpers.getField(host, "mTabWidget");
		}
	}

	@Test
	public void visibleTabBuildsItsContentAndSendsItsInputs() throws Exception {
		BTCUiActivity page = PageFlowTest.openLoginPage("<card title=\"转账\"><segment>"
				+ "<segmentcell title=\"转入\" onpick=\"in\"><p>转入金额</p><input type=\"text\" name=\"inAmt\"/></segmentcell>"
				+ "<segmentcell title=\"转出\"><p>转出金额</p><input type=\"text\" name=\"outAmt\"/>"
				+ "<anchor>确认转出<go href=\"out.do\"><postfield name=\"amt\" value=\"$(outAmt)\"/></go></anchor></segmentcell>"
				+ "</segment></card>", "MobileGate/out.do", ListsTest.NEXT);
		TabHost tabs = InputsTest.all(page.getWindow().getDecorView(), TabHost.class).get(0);
		assertEquals(2, tabs.getTabWidget().getTabCount());
		// Only the first tab's content is built at first. The second tab's text is not yet in the
		// view tree.
		assertEquals(null, PageFlowTest.find(page, "转出金额"));

		// Switching to tab 1 builds its content. Its input is then looked up in the page stack's
		// current view, by the same hash id that PageFlowTest.input uses.
		tabs.setCurrentTab(1);
		AppRun.idleUntil(() -> true);
		((EditText) PageStackManager.getCurrentView().findViewById(Math.abs("outAmt".hashCode()))).setText("300");
		PageFlowTest.find(page, "确认转出").performClick();
		AppRun.waitForScreen(BTCUiActivity.class);
		// The visible tab's outAmt value is what fills $(outAmt) in its go.
		assertEquals("300", GatewayServer.value(GatewayServer.last("/MobileGate/out.do"), "form", "amt"));
	}
}
