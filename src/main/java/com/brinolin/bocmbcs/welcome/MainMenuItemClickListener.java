package com.brinolin.bocmbcs.welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.apn.ApnManager;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.ui.PageController;
import com.brinolin.bocmbcs.local.BTCLocalManagerActivity;
import com.brinolin.bocmbcs.local.BTCServiceHelpActivity;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.util.HashMap;
import java.util.Map;

final class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
	private BTCMainActivity activity;

	MainMenuItemClickListener(final BTCMainActivity activity_) {
		this.activity = activity_;
	}
	
	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		TextView indexTextView = (TextView) view.findViewById(com.brinolin.bocmbcs.R.id.index);
		int index = Integer.parseInt((String) indexTextView.getText());
		if (0 == index) {
			SharedPreferences preferences = this.activity.context
					.getSharedPreferences("config", 0);
			String wlan = preferences.getString("LOGIN_WITH_USERNAME_OR_NO",
					"");
			if ("".equals(wlan)) {
				final SharedPreferences.Editor editor = preferences.edit();
				editor.putString(Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT,
						Constants.KEY_USERNAME);
				editor.commit();
				wlan = preferences.getString("LOGIN_WITH_USERNAME_OR_NO", "");
			}
			String base = null;
			if (Constants.KEY_USERNAME.equals(wlan)) {
				base = Constants.KEY_USER;
			} else {
				base = Constants.CARRIER_CM;
				if ("PRODUCTION".equals("PRODUCTION")) {
					String imsi = new ApnManager(this.activity.context)
							.getMnc();
					if ("00".equals(imsi) || "02".equals(imsi)
							|| "07".equals(imsi)) {
						base = Constants.CARRIER_CM;
					} else if ("01".equals(imsi)) {
						base = Constants.CARRIER_UN;
					} else if ("03".equals(imsi)) {
						base = Constants.CARRIER_CT;
					}
				} else {
					base = Constants.CARRIER_UN;
				}
			}
			BTCCMWApplication app = (BTCCMWApplication) this.activity
					.getApplicationContext();
			app.setBaseUrl(base);
			ApnManager am = new ApnManager(this.activity);
			
			if (Constants.KEY_USERNAME.equals(preferences
					.getString("LOGIN_WITH_USERNAME_OR_NO", ""))) {
				Request r = new Request();
				String url = "";
				if ("PRODUCTION".equals("PRODUCTION")) {
					url = "https://mbs.bank.example/MbcGate/LOGNFWLoginPwdMod.do";
				} else if ("PRODUCTION".equals("SIT")) {
					url = this.activity.getResources().getString(R.string.SIT_username_url);
				} else if ("PRODUCTION".equals("UAT")) {
					url = this.activity.getResources().getString(R.string.UAT_username_url);
				}
				r.setUrl(url);
				Map params = new HashMap();
				r.setParams(params);
				r.setMethod("post");
				r.setVarMap((Map) null);
				PageController pc = new PageController(this.activity);
				pc.startLoading(r);
			} else {
				String url = "";
				if ("PRODUCTION".equals("PRODUCTION")) {
					String imsi = am.getMnc();
					if ("00".equals(imsi) || "02".equals(imsi)
							|| "07".equals(imsi)) {
						url = "https://wap.umpay.com/bankproxy2/merproxy?BANKID=00020000&MODE=2";
					} else if ("01".equals(imsi)) {
						url = "https://mbs.bank.example/WapBank/WEBSLoginUNMenuNew.do";
					} else if ("03".equals(imsi)) {
						url = "https://mbs.bank.example/WapBank/WEBSLoginCTMenuNew.do";
					}
				} else if ("PRODUCTION".equals("SIT")) {
					url = this.activity.getResources().getString(R.string.SIT_PHONE_URL);
				} else if ("PRODUCTION".equals("UAT")) {
					url = this.activity.getResources().getString(R.string.UAT_PHONE_URL);
				}
				Request r = new Request();
				r.setUrl(url);
				Map params = new HashMap();
				if (!"PRODUCTION".equals("PRODUCTION")) {
					r.setMethod("post");
				} else {
					r.setParams(params);
					r.setMethod("post");
				}
				r.setVarMap((Map) null);
				PageController pageController = new PageController(
						this.activity);
				pageController.startLoadingWithStop(r);
			}
		}
		if (1 == index) {
			BTCMainActivity.openHexin(this.activity);
		}
		if (2 == index) {
			BTCMainActivity.openMap(this.activity);
		}
		if (4 == index) {
			Intent intent = new Intent(this.activity,
					BTCLocalManagerActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
		}
		if (5 == index) {
			Intent intent = new Intent();
			intent.setClass(this.activity, BTCServiceHelpActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
