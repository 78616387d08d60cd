/*
 * Builds the navigation views for a link element, choosing where they go by its class attribute.
 * Help links go to the left of the shared bottom bar, back, close and menu links become images on
 * the shared top bar, and default links become a button, an invisible placeholder or underlined
 * blue text in a new row under the given view. Each clickable view carries a Request for its href
 * as its tag and uses the listener of a PageController created for that call. Help and menu links
 * also record their request in the application object when they are built.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NavigationElementHandler extends CellBuilder {

	Context context;
	private PageController clickHelper;
	private PageStackManager toolbar;
	private PageHelper textHelper;
	private BTCCMWApplication app;
	private View.OnClickListener clickListener = new ReturnToMainListener(this);

	public NavigationElementHandler(Context context) {
		super();
		this.context = context;
		this.app = (BTCCMWApplication) context.getApplicationContext();
	}

	/**
	 * Collects an anchor's label, href and a fixed "a" flag into a new map. Every textNode child
	 * overwrites the label, so the last one wins, trimmed; with no textNode child the label key is
	 * absent. Example: an anchor with href "x" and text " Pay " gives label "Pay", href "x", flag
	 * "a".
	 */
	public static Map parseAnchor(PageElement itemElement) {
		Map itemAttrs = new HashMap();
		List itemChildren = itemElement.getChildren();
		for (int i = 0; i < itemChildren.size(); i++) {
			PageElement child = (PageElement) itemChildren.get(i);
			if (child.getTagName().equals("textNode")) {
				String itemText = child.getText();
				itemAttrs.put(Constants.KEY_LABEL_A_TEXT, itemText.trim());
			}
		}
		itemAttrs.put(Constants.KEY_LABEL_A_HREF, (String) itemElement.getAttributes()
				.get("href"));
		itemAttrs.put(Constants.KEY_LABEL_FLAG, "a");
		return itemAttrs;
	}

	/**
	 * Adds its views to the bars or to the given view as side effects and returns null on every
	 * path. A class outside the listed ones adds nothing.
	 */
	@Override
	public final Object createData(PageElement contentElement, Map dataStore, View view) {
		toolbar = PageStackManager.getInstance();
		Map attrs = contentElement.getAttributes();
		String text = "";
		// Only the first child's text is used; an element with no children keeps the empty label.
		if (contentElement.getChildren().size() > 0) {
			text = ((PageElement) contentElement.getChildren().get(0)).getText().trim();
		}

		textHelper = new PageHelper(context);
		// No data store is passed, so the substitution gets none of the page's stored values.
		text = textHelper.replaceVariables(text, null,
				2);
		clickHelper = new PageController(context);

		String attrClass = (String) attrs.get("class");
		if ("help".equals(attrClass)) {
			RelativeLayout  bottomBar = PageStackManager.getCurrentBottomLayout();
			TextView menuTextView = new TextView(this.context);
			// An empty label falls back to the help string resource.
			if ("".equals(text)) {
				menuTextView.setText(R.string.help);
			} else {
				menuTextView.setText(text);
			}
			menuTextView.setTextColor(Color.WHITE);
			menuTextView.setBackgroundResource(R.drawable.barhelp);
			menuTextView.setPadding(20, 0, 0, 0);
			menuTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			Request request = new Request("", (String) attrs.get("href"),
					null);
			// The current page is set when the bar is built, not when the view is clicked.
			app.setCurrentPage(request);
			menuTextView.setTag(request);

			menuTextView.setOnClickListener(clickHelper.clickListener);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			bottomBar.addView(menuTextView, params);
		} else if ("back".equals(attrClass)) {
			RelativeLayout topBar = PageStackManager.getCurrentTopLayout();
			
			// Back and close build the same image with the same rules; only the tagged href
			// differs.
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgParams.addRule(RelativeLayout.CENTER_VERTICAL, topBar.getId());
			
			ImageView backImageView = new ImageView(context);
			backImageView.setImageResource(R.drawable.backbtn_normal);
			backImageView.setTag(new Request("", (String) attrs.get("href"),
					null));
			backImageView.setOnClickListener(clickHelper.clickListener);
			topBar.addView(backImageView, imgParams);
		}else if ("close".equals(attrClass)) {
			RelativeLayout topBar = PageStackManager.getCurrentTopLayout();
			
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgParams.addRule(RelativeLayout.CENTER_VERTICAL, topBar.getId());
			
			ImageView backImageView = new ImageView(context);
			backImageView.setImageResource(R.drawable.backbtn_normal);
			backImageView.setTag(new Request("", (String) attrs.get("href"),
					null));
			backImageView.setOnClickListener(clickHelper.clickListener);
			topBar.addView(backImageView, imgParams);
		}
		else if ("hotline".equals(attrClass)) {
			// Only the bottom layout is fetched; no view is added for a hotline element.
			PageStackManager.getCurrentBottomLayout();
		} else if ("menu".equals(attrClass)) {
			RelativeLayout topBar = PageStackManager.getCurrentTopLayout();
			RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			menuParams.addRule(RelativeLayout.CENTER_VERTICAL, topBar.getId());
			// CENTER_VERTICAL with ALIGN_PARENT_RIGHT puts the menu image at the right end of the
			// top bar.
			menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, topBar.getId());
			
			ImageView menuImageView = new ImageView(context);
			menuImageView.setImageResource(R.drawable.menubtn_normal);
			Request request = new Request("", (String) attrs.get("href"),null);
			// The menu request is recorded as the application's previous page at build time.
			app.setPreviousPage(request);
			menuImageView.setTag(request);
			
			menuImageView.setOnClickListener(clickHelper.clickListener);
			topBar.addView(menuImageView, menuParams);
		} else if ("default".equals(attrClass) || (attrClass == null) || (("".equals(attrClass)))) {
			LinearLayout groupLayout = new LinearLayout(context);
			groupLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			// Any position other than "center" or "right", including none, aligns left.
			String alignment = (String) attrs.get("position");
			if ("center".equals(alignment)) {
				groupLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			} else if ("right".equals(alignment)) {
				groupLayout.setGravity(Gravity.RIGHT);
			} else {
				groupLayout.setGravity(Gravity.LEFT);
			}
			if ("button".equals(attrs.get("type"))) {
				Button groupButton = new Button(context, null,
						R.attr.buttonStyle);

				String target = (String) attrs.get("href");
				groupButton.setTag(new Request("", target,
						null));

				groupButton.setText(text);
				groupButton.setFocusable(true);
				groupButton.setOnClickListener(clickHelper.clickListener);
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				groupLayout.addView(groupButton, buttonParams);
			} else if ("hidden".equals(attrs.get("type"))) {
				Button groupButton = new Button(context, null,
						R.attr.buttonStyle);
				// INVISIBLE, unlike GONE, keeps the button's space in the row, so it works as a
				// placeholder.
				groupButton.setVisibility(View.INVISIBLE);
				groupLayout.addView(groupButton);
			} else if (("".equals(attrs.get("type")))
					|| (attrs.get("type") == null)
					|| ("link".equals(attrs.get("type")))) {
				TextView groupTextView = new TextView(context);
				groupTextView.setTag(new Request("",
						(String) attrs.get("href"), null));
				groupTextView.setPadding(0, 0, 10, 0);
				// The label is parsed as HTML inside u tags, so any markup in the text is
				// interpreted as well.
				groupTextView.setText(Html.fromHtml("<u>" + text + "</u>"));
				groupTextView.setTextColor(Color.BLUE);
				groupTextView.setOnClickListener(clickHelper.clickListener);
				groupLayout.addView(groupTextView);
			}
			((ViewGroup)view).addView(groupLayout);
			return null;
		}
		return null;
	}
}
