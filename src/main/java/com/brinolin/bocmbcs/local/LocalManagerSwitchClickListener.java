/*
 * Saves the chosen login type under KEY_LOGIN_WITH_USERNAME_OR_NOT, with row 0 storing
 * KEY_USERNAME and row 1 storing KEY_PHONE_NO, then marks the tapped row.
 */
package com.brinolin.bocmbcs.local;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.bocmbcs.btwapview.constants.Constants;

final class LocalManagerSwitchClickListener implements AdapterView.OnItemClickListener {

	private BTCLocalManagerActivity localManagerActivity;
	
	LocalManagerSwitchClickListener(BTCLocalManagerActivity activity) {
		localManagerActivity = activity;
	}

	// 保存所选的登录方式并标记被点击的项
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (position == 0) {
			BTCLocalManagerActivity.saveSetting(
					localManagerActivity.preferences,
					Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT,
					Constants.KEY_USERNAME);
		} else if (position == 1) {
			BTCLocalManagerActivity.saveSetting(
					localManagerActivity.preferences,
					Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT,
					Constants.KEY_PHONE_NO);
		}
		// Highlighting does not depend on the position, so any other row is marked without saving
		// a login type.
		BTCLocalManagerActivity.highlightItem(adapterView, position);
	}
}
