package com.brinolin.bocmbcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinolin.bocmbcs.fidget.FidgetManager;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;
import com.brinolin.bocmbcs.welcome.BTCWelcomeActivity;

import gateway.GatewayServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Runs the app as Android would under Robolectric: the gateway stand-in, the looper, started screens. */
public final class AppRun {

	public static final File APP_DIR = new File("/data/data/com.brinolin.bocmbcs");

	private AppRun() {
	}

	/** The device's network: one connected mobile network, named as a phone names it. */
	public static void mobileNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), info);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/**
	 * Starts each run as a new process would: the start-up watchdogs of earlier runs, still asleep in
	 * this JVM, are ended, and the start flags they share are cleared.
	 */
	static void newProcess() throws InterruptedException {
		FidgetManager.connected = false;
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().endsWith("fidget.TimeoutThread")) {
					thread.getKey().interrupt();
					thread.getKey().join(1000);
				}
			}
		}
		ReflectionHelpers.setStaticField(FidgetManager.class, "timedOut", false);
	}

	/** Clears the app's files and serves a new site folder holding the given path/content pairs. */
	public static File serve(String... pathsAndContents) throws Exception {
		newProcess();
		deleteTree(APP_DIR);
		mobileNetwork();
		File site = Files.createTempDirectory("site").toFile();
		for (int i = 0; i < pathsAndContents.length; i += 2) {
			put(site, pathsAndContents[i], pathsAndContents[i + 1]);
		}
		GatewayServer.serve(site);
		return site;
	}

	public static void put(File site, String path, String content) throws Exception {
		File file = new File(site, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the app from its launcher screen (by default with no update due) and returns the main menu. */
	public static BTCMainActivity startToMenu(String... pathsAndContents) throws Exception {
		String[] files = Arrays.copyOf(pathsAndContents, pathsAndContents.length + 2);
		files[files.length - 2] = "MobileGate/ExchangeVersionInfo.do";
		files[files.length - 1] = versionInfo("1.3.2", "false");
		serve(Arrays.asList(pathsAndContents).contains(files[files.length - 2]) ? pathsAndContents : files);
		Robolectric.buildActivity(BTCWelcomeActivity.class).setup();
		return waitForScreen(BTCMainActivity.class);
	}

	/** Clicks the item of an adapter view at that position. */
	public static void clickItem(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The version answer: the given app version, no service changes. */
	public static String versionInfo(String appVersion, String mustUpdate) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><app version=\"" + appVersion + "\" mustupdate=\""
				+ mustUpdate + "\">新版本</app><fidgetupdate ver=\"1.0.0\" url=\"null\"/><fidget></fidget>"
				+ "<city><item name=\"北京\" value=\"011\"/><item name=\"总行\" value=\"000\"/></city>"
				+ "<param><paramitem name=\"k\" value=\"v\"/></param></config>";
	}

	/** Runs the main looper, while background threads work, until the condition holds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the app starts an activity of that class, then creates and shows it. */
	public static <T extends Activity> T waitForScreen(final Class<T> type) throws Exception {
		final Intent[] started = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				while (intent != null && (intent.getComponent() == null
						|| !type.getName().equals(intent.getComponent().getClassName()))) {
					intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				started[0] = intent;
				return intent != null;
			}
		});
		T activity = Robolectric.buildActivity(type, started[0]).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Every text shown in the view tree, in drawing order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static void deleteTree(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		file.delete();
	}
}
