/*
 * Stores the value of the newly checked radio button in the application under the select's name.
 * The value comes from the button's tag, and the button is found by id inside the layout that
 * holds the group.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
	private final String name;

	private final View layout;

	private SelectRenderer owner;

	RadioCheckListener(SelectRenderer owner, View layout, String name) {
		this.owner = owner;
		this.layout = layout;
		this.name = name;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkId) {
		// The group must already be attached under layout for this lookup to find the button.
		RadioButton button = (RadioButton) layout.findViewById(checkId);

		String value = (String) button.getTag();

		owner.app.putValue(name, value);
	}
}
