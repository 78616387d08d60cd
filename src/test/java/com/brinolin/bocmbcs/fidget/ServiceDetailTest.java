/*
 * Serves a city list with one service, a detail answer and an icon image. The test then opens the
 * offered list, presses the row's detail button, and checks the request, the title, description
 * and icon, and the cached icon file. Downloading from the detail screen installs the service,
 * closes the detail screen and returns to the list.
 */
package com.brinolin.bocmbcs.fidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** A listed service's detail screen, with the icon fetched from the images path; its download button. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailTest {

	@Test
	public void detailShowsTextAndIconAndDownloads() throws Exception {
		File site = FidgetRun.startWithLists("", "");
		// The empty 011 list from startWithLists is replaced, so the fetch offers only f003 at
		// version 1.2.
		AppRun.put(site, FidgetRun.LIST + "@BankNo=011", "<list>" + FidgetRun.service(site, "011", "f003", "理财", "1.2",
				ServiceInstallTest.ZIP, FidgetRun.md5(ServiceInstallTest.ZIP)) + "</list>");
		AppRun.put(site, "MBCGate/MBCFidgetDetail.do", "<detail><title name=\"理财\" ver=\"1.2\" src=\"f003.png\"/>"
				+ "<p>第一段</p><p>第二段</p></detail>");
		new File(site, "MobileGate/common/images").mkdirs();
		// The detail's src names only f003.png, and the image is expected under
		// MobileGate/common/images.
		Files.copy(new File("src/main/res/drawable/icon.png").toPath(), new File(site, "MobileGate/common/images/f003.png").toPath());
		ServiceListFailuresTest.fetch();
		BTCServiceDonwloadList offered = AppRun.waitForScreen(BTCServiceDonwloadList.class);
		// The rows fill in after the screen opens, so the test waits until exactly one row is
		// present.
		AppRun.idleUntil(() -> ServiceInstallTest.list(offered).getChildCount() == 1);

		ServiceInstallTest.list(offered).getChildAt(0).findViewById(R.id.ButtonDetail).performClick();
		BTCServiceHelpDes detail = AppRun.waitForScreen(BTCServiceHelpDes.class);
		Map<String, Object> asked = GatewayServer.last("/MBCGate/MBCFidgetDetail.do");
		// The detail request names the service by fidgetNo and its org by fidgetOrg.
		assertEquals("f003", GatewayServer.value(asked, "form", "fidgetNo"));
		assertEquals("011", GatewayServer.value(asked, "form", "fidgetOrg"));
		assertEquals("理财\n1.2", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
		// Title is name and version on two lines. Each p of the description adds its text and a
		// newline, so the text ends in a newline.
		assertEquals("第一段\n第二段\n", ((TextView) detail.findViewById(R.id.detail_des)).getText().toString());
		assertNotNull(((ImageView) detail.findViewById(R.id.detail_icon)).getDrawable());
		// The fetched icon is also stored under files/fidget, named after src.
		assertTrue(new File(AppRun.APP_DIR, "files/fidget/f003.png").isFile());

		detail.findViewById(R.id.fidget_download).performClick();
		// The positive button on the loadAccomplish dialog closes the detail screen and returns to
		// the download list.
		ServiceInstallTest.waitForDialog(detail.getString(R.string.loadAccomplish)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitForScreen(BTCServiceDonwloadList.class);
		assertTrue(detail.isFinishing());
		// The installed package's icon.png is unpacked under files/fidget/011/f003.
		assertTrue(new File(AppRun.APP_DIR, "files/fidget/011/f003/icon.png").isFile());
	}
}
