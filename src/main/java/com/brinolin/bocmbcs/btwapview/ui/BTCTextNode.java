package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolin.bocmbcs.btwapview.apn.DrawableLoader;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;

import java.util.List;
import java.util.Map;

/**
 * 文本节点：普通文本，以及由文本、链接、字体和图片合成的富文本
 */
public class BTCTextNode extends CellBuilder {

	private Context context;

	public BTCTextNode(Context context) {
		this.context = context;
	}

	@Override
	public Object createData(PageElement element, Map dict, View parent) {
		String text = new PageHelper(context).replaceVariables(element.getText().trim(), dict, 2);
		addText(text, parent, Color.BLACK, 0);
		return null;
	}

	/** 白色 15sp 文本（对话框中） */
	void addPlainText(PageElement element, View parent) {
		addText(new PageHelper(context).replaceVariables(element.getText(), null, 1), parent, Color.WHITE, 15);
	}

	/** 指定颜色和字号的文本 */
	void addSizedText(PageElement element, View parent, int color, int sizeSp) {
		addText(element.getText().trim(), parent, color, sizeSp);
	}

	private void addText(String text, View parent, int color, int sizeSp) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(color);
		if (sizeSp > 0) {
			textView.setTextSize(sizeSp);
		}
		((ViewGroup) parent).addView(textView);
	}

	/**
	 * 富文本：spans 中每项为一个链接（a）、字体（font）或图片（img）区间
	 */
	void renderRichText(String text, List spans, View parent, String fontColor) {
		TextView textView = new TextView(context);
		SpannableString spannable = new SpannableString(text);
		textView.setTextColor(fontColor != null ? Color.parseColor(fontColor) : Color.BLACK);
		for (int i = 0; spans != null && i < spans.size(); i++) {
			Map span = (Map) spans.get(i);
			String flag = (String) span.get(Constants.KEY_LABEL_FLAG);
			String label = (String) span.get(Constants.KEY_LABEL_A_TEXT);
			int start = Math.min(text.length(), Math.max(0, Integer.parseInt((String) span.get(Constants.KEY_START))));
			int length = "font".equals(flag) && span.get("size") != null ? Integer.parseInt((String) span.get("size"))
					: (label != null ? label.length() : 0);
			int end = Math.min(text.length(), start + Math.max(0, length));
			if ("a".equals(flag)) {
				spannable.setSpan(new LinkSpan((String) span.get(Constants.KEY_LABEL_A_HREF),
						(String) span.get("color")), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if ("font".equals(flag)) {
				String color = (String) (span.get("color") != null ? span.get("color") : span.get("fontcolor"));
				if (color != null) {
					spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if ("img".equals(flag)) {
				String src = (String) span.get("src");
				if (!src.startsWith("http")) {
					src = "https://gateway.example/MobileGate/" + src;
				}
				ImageSpanCallback callback = new ImageSpanCallback(this, spannable, span, textView);
				Drawable drawable = new DrawableLoader().loadDrawable(src, (String) span.get("jsessionid"), callback);
				if (drawable != null) {
					callback.onDrawableReady(drawable);
				}
			}
		}
		textView.setText(spannable);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		((ViewGroup) parent).addView(textView);
	}

	/** 文本中的链接：点击时与 SignalCheckListener 一样发出请求 */
	private final class LinkSpan extends ClickableSpan {
		private final String href;
		private final String color;

		LinkSpan(String href, String color) {
			this.href = href;
			this.color = color;
		}

		@Override
		public void onClick(View widget) {
			PageController controller = new PageController(context);
			Dialog dialog = controller.app.getDialog();
			if (dialog == null || !dialog.isShowing()) {
				controller.showLoadingDialog();
				controller.dispatchRequest(new Request("", href, null));
			}
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			super.updateDrawState(paint);
			if (color != null) {
				paint.setColor(Color.parseColor(color));
			}
		}
	}
}
