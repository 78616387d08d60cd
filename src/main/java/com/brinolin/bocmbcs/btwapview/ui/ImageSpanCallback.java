/*
 * Receives a drawable once it is ready and places it into an already displayed SpannableString as
 * an ImageSpan over the placeholder text described by the attribute map. The start offset comes
 * from KEY_START and the length from the KEY_LABEL_A_TEXT string, so both must be set, as
 * buildTextSpans does for images. The TextView is then given the text again so the span is drawn.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.brinolin.bocmbcs.btwapview.apn.DrawableCallback;
import com.brinolin.bocmbcs.btwapview.constants.Constants;

import java.util.Map;

/**
 * @see 图片回调的处理器
 */
 final class ImageSpanCallback implements DrawableCallback {
	// 文本内容
	private final SpannableString text;
	// 属性
	private final Map attributes;
	// 视图
	private final TextView view;
	private BTCTextNode node;

	ImageSpanCallback(BTCTextNode node, SpannableString text, Map attributes,
			TextView view) {
		this.node = node;
		this.text = text;
		this.attributes = attributes;
		this.view = view;
	}

	@Override
	public final void onDrawableReady(Drawable drawable) {
		// A null drawable leaves the text and view unchanged.
		if (drawable != null) {
			// The intrinsic size is used as the bounds, so the image is shown at its natural size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
					.getIntrinsicHeight());
			ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			// The span runs from the stored start over the length of the placeholder text.
			this.text.setSpan(imgSpan, Integer.parseInt((String) this.attributes
					.get(Constants.KEY_START)), Integer.parseInt((String) this.attributes
					.get(Constants.KEY_START))
					+ ((String) this.attributes.get(Constants.KEY_LABEL_A_TEXT)).length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			this.view.setText(this.text);
		}
	}
}
