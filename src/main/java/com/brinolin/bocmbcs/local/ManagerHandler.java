/*
 * Runs on the looper of the thread that created BTCLocalManagerActivity. For message what == 1 it
 * switches the ImageView in msg.obj to the unchecked icon and shows the choose-connection-point
 * alert. Other codes are ignored.
 */
package com.brinolin.bocmbcs.local;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.brinolin.bocmbcs.R;

final class ManagerHandler extends Handler {
	private BTCLocalManagerActivity activity;

	ManagerHandler(BTCLocalManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 将图标设为未选中状态，并弹窗提示
		case 1:
			// msg.obj must be an ImageView, or the cast throws.
			ImageView button = (ImageView) msg.obj;
			button.setImageResource(R.drawable.btn_check_buttonless_off);
			activity.helper.showAlert(activity.getResources().getString(R.string.chooseConnectionPoint));
			break;
		}
	}
}
