/*
 * Click handler for a contact row that copies a cleaned-up number into the adapter's searchBox and
 * closes the adapter's dialog if it is showing.
 */
package com.brinolin.bocmbcs.btwapview.apn;

import android.view.View;

import java.util.HashMap;

/**
 * 点击联系人号码时填入输入框并关闭对话框
 *
 */
final class NumberClickListener implements View.OnClickListener {
	private final HashMap itemData;
	private ContactAdapter adapter;

	NumberClickListener(ContactAdapter adapter, HashMap itemdata) {
		this.adapter = adapter;
		this.itemData = itemdata;
	}

	@Override
	public final void onClick(View view) {
        String number = ((String) this.itemData.get("number")).replaceAll("-", "").replace("+", "");
        String phone = number;
        // Keeps only the last 11 characters once dashes and plus signs are removed; a 13-character
        // result loses its first two.
        if (number.length() >= 11) {
            phone = number.substring(number.length() - 11);
        }
        this.adapter.searchBox.setText(phone);

        if (this.adapter.dialog != null && this.adapter.dialog.isShowing()) {
        	this.adapter.dialog.dismiss();
        }
    }
}
