/*
 * Dialog button listener with an empty onClick, so pressing the button only lets the dialog close
 * by its default dismissal.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

/**
 * <p>
 * 空置取消监听类
 * <p/>
 */
final class EmptyCancelClickListener implements DialogInterface.OnClickListener {
	private ServiceGridItemClickListener host;

	EmptyCancelClickListener(final ServiceGridItemClickListener host) {
		this.host = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
	
}
