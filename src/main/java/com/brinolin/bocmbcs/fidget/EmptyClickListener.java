/*
 * Dialog button listener whose onClick does nothing; the button press just closes the dialog
 * through the framework's default dismissal.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

/**
 * <p>
 * 空置监听类
 * <p/>
 */
final class EmptyClickListener implements DialogInterface.OnClickListener {
	private ServiceGridItemClickListener host;

	EmptyClickListener(final ServiceGridItemClickListener host) {
		this.host = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
	
}
