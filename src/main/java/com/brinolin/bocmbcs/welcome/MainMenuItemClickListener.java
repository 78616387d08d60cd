/*
 * Handles taps on the main menu list. Each row's action comes from the number shown in its index
 * TextView, not from the adapter position. Index 0 works out the login mode and login type, stores
 * the type on the application object, and hands a POST Request to a new PageController. Indexes 1
 * and 2 call static helpers on BTCMainActivity, and indexes 4 and 5 start local screens. Any other
 * index does nothing.
 */
package com.brinolin.bocmbcs.welcome;

import android.content.Context;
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
		// Reordering the adapter keeps each action tied to the number in its row's label. If that
		// label is not a plain integer string, parseInt throws NumberFormatException.
		int index = Integer.parseInt((String) indexTextView.getText());
		if (0 == index) {
			SharedPreferences preferences = this.activity.context
					.getSharedPreferences(Constants.CONFIG_NAME, Context.MODE_PRIVATE);
			String loginMode = preferences.getString(Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT,
					"");
			// An empty value means the login mode was never chosen. Username mode is written as
			// the default and committed at once, then read back so loginMode holds the stored
			// value from here on.
			if ("".equals(loginMode)) {
				final SharedPreferences.Editor editor = preferences.edit();
				editor.putString(Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT,
						Constants.KEY_USERNAME);
				editor.commit();
				loginMode = preferences.getString(Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT, "");
			}
			String loginType = null;
			// Username mode always maps to KEY_USER. Phone mode maps the SIM's MNC to a carrier:
			// "00", "02" and "07" give CARRIER_CM, "01" gives CARRIER_UN, and "03" gives
			// CARRIER_CT. Any other MNC keeps the CARRIER_CM default set just above. For example,
			// MNC "03" gives CARRIER_CT.
			if (Constants.KEY_USERNAME.equals(loginMode)) {
				loginType = Constants.KEY_USER;
			} else {
				loginType = Constants.CARRIER_CM;
				if ("PRODUCTION".equals("PRODUCTION")) {
					String mnc = new ApnManager(this.activity.context)
							.getMnc();
					if ("00".equals(mnc) || "02".equals(mnc)
							|| "07".equals(mnc)) {
						loginType = Constants.CARRIER_CM;
					} else if ("01".equals(mnc)) {
						loginType = Constants.CARRIER_UN;
					} else if ("03".equals(mnc)) {
						loginType = Constants.CARRIER_CT;
					}
				} else {
					loginType = Constants.CARRIER_UN;
				}
			}
			// The cast needs the application class to be BTCCMWApplication, or it throws
			// ClassCastException. The login type saved here is shared app-wide state for later
			// screens.
			BTCCMWApplication app = (BTCCMWApplication) this.activity
					.getApplicationContext();
			app.setLoginType(loginType);
			ApnManager apnManager = new ApnManager(this.activity);
			
			// This reads the stored mode again, which matches loginMode because the empty case was
			// filled in above. Username login posts an empty parameter map to a fixed gateway URL
			// through startLoading.
			if (Constants.KEY_USERNAME.equals(preferences
					.getString(Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT, ""))) {
				Request request = new Request();
				String url = "";
				if ("PRODUCTION".equals("PRODUCTION")) {
					url = "https://mbs.bank.example/MbcGate/LOGNFWLoginPwdMod.do";
				} else if ("PRODUCTION".equals("SIT")) {
					url = this.activity.getResources().getString(R.string.SIT_username_url);
				} else if ("PRODUCTION".equals("UAT")) {
					url = this.activity.getResources().getString(R.string.UAT_username_url);
				}
				request.setUrl(url);
				Map params = new HashMap();
				request.setParams(params);
				request.setMethod("post");
				request.setVarMap(null);
				PageController pc = new PageController(this.activity);
				pc.startLoading(request);
			} else {
				String url = "";
				if ("PRODUCTION".equals("PRODUCTION")) {
					// The phone-login URL is chosen by MNC with the same groups as the carrier
					// mapping. For an MNC outside those five codes, url stays the empty string.
					String mnc = apnManager.getMnc();
					if ("00".equals(mnc) || "02".equals(mnc)
							|| "07".equals(mnc)) {
						url = "https://wap.umpay.com/bankproxy2/merproxy?BANKID=00020000&MODE=2";
					} else if ("01".equals(mnc)) {
						url = "https://mbs.bank.example/WapBank/WEBSLoginUNMenuNew.do";
					} else if ("03".equals(mnc)) {
						url = "https://mbs.bank.example/WapBank/WEBSLoginCTMenuNew.do";
					}
				} else if ("PRODUCTION".equals("SIT")) {
					url = this.activity.getResources().getString(R.string.SIT_PHONE_URL);
				} else if ("PRODUCTION".equals("UAT")) {
					url = this.activity.getResources().getString(R.string.UAT_PHONE_URL);
				}
				Request request = new Request();
				request.setUrl(url);
				Map params = new HashMap();
				if (!"PRODUCTION".equals("PRODUCTION")) {
					request.setMethod("post");
				} else {
					request.setParams(params);
					request.setMethod("post");
				}
				request.setVarMap(null);
				PageController pageController = new PageController(
						this.activity);
				// Phone login goes through startLoadingWithStop, while username login uses
				// startLoading.
				pageController.startLoadingWithStop(request);
			}
		}
		if (1 == index) {
			BTCMainActivity.openHexin(this.activity);
		}
		if (2 == index) {
			BTCMainActivity.openMap(this.activity);
		}
		// Calling finish() takes the menu off the back stack, so leaving the local manager does
		// not return here. The help screen at index 5 leaves the menu in place.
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
