/*
 * Copies each date the picker reports into the host DialogNodeHandler's year, month and day
 * fields, so the host always holds the latest pick.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.widget.DatePicker;

final class DatePickerListener implements DatePicker.OnDateChangedListener {

	private DialogNodeHandler host;

	DatePickerListener(DialogNodeHandler host) {
		super();
		this.host = host;
	}

	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		host.year = year;
		// DatePicker reports the month zero-based, so January is stored as 0.
		host.month = monthOfYear;
		host.day = dayOfMonth;
	}
}
