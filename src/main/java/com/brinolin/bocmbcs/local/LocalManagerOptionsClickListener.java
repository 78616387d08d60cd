/*
 * Saves the screen orientation picked in a list under KEY_SCREEN_MODEL, mapping rows 0, 1 and 2 to
 * VALUE_LAND, VALUE_PORT and VALUE_AUTO, then marks the tapped row.
 */
package com.brinolin.bocmbcs.local;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.bocmbcs.btwapview.constants.Constants;

final class LocalManagerOptionsClickListener implements AdapterView.OnItemClickListener {

	private BTCLocalManagerActivity localManagerActivity;
	
	LocalManagerOptionsClickListener(BTCLocalManagerActivity activity) {
		localManagerActivity = activity;
	}

	// 保存所选的屏幕模式并标记被点击的项
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (position == 0) {
			BTCLocalManagerActivity.saveSetting(
					localManagerActivity.preferences,
					Constants.KEY_SCREEN_MODEL, Constants.VALUE_LAND);
		} else if (position == 1) {
			BTCLocalManagerActivity.saveSetting(
					localManagerActivity.preferences,
					Constants.KEY_SCREEN_MODEL, Constants.VALUE_PORT);
		} else if (position == 2) {
			BTCLocalManagerActivity.saveSetting(
					localManagerActivity.preferences,
					Constants.KEY_SCREEN_MODEL, Constants.VALUE_AUTO);
		}
		// Reached for every position, so a row beyond 2 is still highlighted even though no
		// setting is written.
		BTCLocalManagerActivity.highlightItem(adapterView, position);
	}
}
