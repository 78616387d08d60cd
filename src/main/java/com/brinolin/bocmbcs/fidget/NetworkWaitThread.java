/*
 * Background wait for a mobile data connection that reports to FidgetManager.handler with a
 * message carrying the activity: 100 when polling gives up, otherwise 10, including when Wi-Fi is
 * on or an exception occurs. A WAP APN is first switched to the net APN, and waitingNetwork tells
 * the finally block whether message 10 is still owed.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.brinolin.bocmbcs.btwapview.apn.ApnManager;

/**
 * 注释：网络等待线程（该线程为避免网络引起的堵塞，在网络耗时超过20s时，即认为网络无法使用）<br>
 */
final class NetworkWaitThread extends Thread {
	
	private final Activity activity;

	NetworkWaitThread(final Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			FidgetManager.waitingNetwork = true;
			final WifiManager wifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()||"false".equals("true")){
				return;
			}else {
				final ApnManager apnManager=new ApnManager(activity);
				if (apnManager.isWapApnActive()){
					apnManager.useNetApn();
					Thread.sleep(3000);
				}
				int i=0;
				while (!ApnManager.isConnected(activity)){
					// The counter reaches 40 after 39 sleeps of 500 ms, about 19.5 s; clearing
					// waitingNetwork stops finally from also sending message 10.
					if(++i>=40){
						// The failure dialog is shown on the UI thread by message 100.
						FidgetManager.appContext = activity.getApplicationContext();
						FidgetManager.handler.sendMessage(FidgetManager.handler.obtainMessage(100, activity));
						FidgetManager.waitingNetwork=false;
						return;
					}
					Thread.sleep(500);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (FidgetManager.waitingNetwork) {
				final Message message=FidgetManager.handler.obtainMessage(10,activity);
				FidgetManager.handler.sendMessage(message);
			}
		}
	}

}
