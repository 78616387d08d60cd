/*
 * Builds a ContactAdapter for the host's edit text, stores it in host.pageAdapter, and posts
 * message 1 to host.handler only when the adapter has entries, so PickerDialogHandler shows the
 * list; an empty adapter posts nothing.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.os.Message;
import android.widget.EditText;

import com.brinolin.bocmbcs.btwapview.apn.ContactAdapter;

final class PickerLoadTask implements Runnable {

	private DialogNodeHandler host;
	private final EditText editText;

	PickerLoadTask(DialogNodeHandler dialog, EditText edittext) {
		super();
		this.host = dialog;
		this.editText = edittext;
	}

	@Override
	public final void run() {
		// The adapter is stored before the message is sent, because the handler reads
		// host.pageAdapter.
		host.pageAdapter = new ContactAdapter(host.context,editText);
		if (host.pageAdapter.getCount() > 0) {
			Message message = host.handler.obtainMessage(1);
			host.handler.sendMessage(message);
		}
	}
}
