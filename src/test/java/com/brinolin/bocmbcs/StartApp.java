package com.brinolin.bocmbcs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android would, against the gateway stand-in serving stubs/site: the
 * manifest's launcher activity runs until the main menu shows; its texts are printed and a
 * screenshot is saved as target/main-menu.png. Not part of the default test run:
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Clears whatever an earlier run left under the app directory, so the start begins with no
		// cached pages or preferences.
		AppRun.deleteTree(AppRun.APP_DIR);
		GatewayServer.serve(new File("stubs/site"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher class comes from the manifest's launch intent, so renaming or replacing the
		// launcher activity needs no change here.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();
		BTCMainActivity menu = AppRun.waitForScreen(BTCMainActivity.class);

		View root = menu.getWindow().getDecorView();
		System.out.println("On screen: " + AppRun.texts(root));
		// The decor view has a size only after setup; NATIVE graphics mode on the class is what
		// makes the drawn bitmap hold real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create missing parent directories.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-menu.png");
	}
}
