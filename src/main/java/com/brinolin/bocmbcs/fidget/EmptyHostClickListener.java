/*
 * Dialog button listener with an empty body, so clicking it has no effect beyond the dialog's own
 * default dismissal.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

/**
 * <p>
 * 空置关闭监听类
 * <p/>
 */
final class EmptyHostClickListener implements DialogInterface.OnClickListener {
	private ServiceGridItemClickListener host;

	EmptyHostClickListener(final ServiceGridItemClickListener host) {
		this.host = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}

}
