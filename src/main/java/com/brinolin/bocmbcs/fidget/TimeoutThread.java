/*
 * Sleeps 20 seconds, then, if FidgetManager.connected is still true, sets timedOut and posts
 * message 100 with the activity to the shared handler. The check sits in finally, so an
 * interrupted sleep triggers it early.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.os.Message;

/**
 * <p>
 * 超时线程
 * <p/>
 */
final class TimeoutThread extends Thread {
	private final Activity activity;

	TimeoutThread(final Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			final int timeout = 20000;
			sleep(timeout);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (FidgetManager.connected) {
				FidgetManager.timedOut = true;
				final Message msg = FidgetManager.handler.obtainMessage(100,
						activity);
				FidgetManager.handler.sendMessage(msg);

			}
		}
	}
}
