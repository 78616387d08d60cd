/*
 * A dialog in the app's fullscreen dialog style that swallows the search key; every other key goes
 * to the normal Dialog handling.
 */
package com.brinolin.bocmbcs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.brinolin.bocmbcs.R;

/**
 * 
 * 此类是全屏dialog
 */
public final class FullscreenDialog extends Dialog {

	/**
	 * constructor
	 * @param context
	 */
	public FullscreenDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen); 
	}
	
	/**
	 * 
	 * key down
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH: {
			return true;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
