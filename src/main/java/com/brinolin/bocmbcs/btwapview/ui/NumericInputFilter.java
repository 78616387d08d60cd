/*
 * Filters input for a text field using the "format" attribute, read from the shared map on every
 * edit. If the format ends in "n", inserted text must be digits or dots; if it ends in "N", digits
 * only. Otherwise an alert is shown through a new PageHelper and the insertion is dropped. Any
 * other format, or a missing or empty one, accepts input unchanged.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.brinolin.bocmbcs.R;

import java.util.Map;

public final class NumericInputFilter implements InputFilter {
	private InputHandler inputHandler;
	private Map attributes;
	private Context context;

	public NumericInputFilter(InputHandler inputHandler, Map attributes,
			Context context) {
		this.inputHandler = inputHandler;
		this.attributes = attributes;
		this.context = context;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
	{
		String format = (String) attributes.get("format");
		// Returning null tells Android to keep the inserted text as it is.
		if (null == format || "".equals(format)) {
			return null;
		}
		String lastChar = format.substring(format.length() - 1);
		// n允许输入数字和小数点
		if ("n".equals(lastChar)) {
			// Deletions arrive with an empty source and fall through to the final null, so they
			// are never blocked.
			if (source.length() > 0) {
				// Every character of a paste is checked and kept.
				if (source.toString().matches("[\\p{Nd}.]+")) {
					return source;
				}
				else {
					inputHandler.textFormatter = new PageHelper(context);
					inputHandler.textFormatter.showAlert(context.getResources().getString(R.string.input_dig_or_dian));
					// Returning "" drops the whole insertion, so pasting "12a" inserts nothing.
					// \p{Nd} accepts any Unicode decimal digit, not only ASCII ones.
					return "";
				}
			}
		} 
		// N仅允许输入数字
		else if ("N".equals(lastChar)) {
			if (source.length() > 0) {
				// Every character of a paste is checked.
				if (source.toString().matches("\\p{Nd}+")) {
					return source;
				} else {
					inputHandler.textFormatter = new PageHelper(context);
					inputHandler.textFormatter.showAlert(context.getResources()
							.getString(R.string.input_dig));
					return "";
				}
			}
		}
		return null;
	}
}
