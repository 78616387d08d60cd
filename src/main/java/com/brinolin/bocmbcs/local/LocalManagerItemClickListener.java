/*
 * Handles taps on the local password rows: row 0 opens the set-password screen and closes this
 * one, and row 1 turns the start-up password off at once when none is stored, or else asks for it
 * through the password dialog.
 */
package com.brinolin.bocmbcs.local;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;

final class LocalManagerItemClickListener implements AdapterView.OnItemClickListener {

	private BTCLocalManagerActivity localManagerActivity;

	LocalManagerItemClickListener(BTCLocalManagerActivity activity) {
		localManagerActivity = activity;
	}

	// 第0项进入设置本地密码界面, 第1项关闭本地密码
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Stored first so that the dialog's verify listener can later reach row 1's button through
		// adapterView.
		localManagerActivity.adapterView = parent;
		if (position == 0) {
			Intent intent = new Intent(localManagerActivity,
					BTCSetLocalPasswordActivity.class);
			localManagerActivity.startActivity(intent);
			localManagerActivity.finish();
		} else if (position == 1) {
			if ("".equals(localManagerActivity.preferences.getString(
					"LOCAL_PASSWORD", ""))) {
				BTCLocalManagerActivity.saveSetting(localManagerActivity.preferences,
						Constants.KEY_START_WITH_PASSWORD_OR_NOT,
						Constants.VALUE_CLOSE_PASSWORD);
			} else {
				BTCLocalManagerActivity.showPasswordDialog(localManagerActivity);
			}
		}
		// Runs for every position and resets row 0's button image, so row 0 must be a visible
		// child or getChildAt returns null.
		ImageView rightBtn = (ImageView) parent.getChildAt(0)
				.findViewById(R.id.list_user_button);
		rightBtn.setImageResource(R.drawable.right);
	}
}
