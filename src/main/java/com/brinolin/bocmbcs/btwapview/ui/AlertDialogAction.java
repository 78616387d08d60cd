/*
 * Turns a parsed page element into Android views: createData first applies the element's
 * attributes (a centred title on the current top layout, retained session keys, and the static
 * page title, name and URL kept by PageStackManager), then renders each child with the builder
 * ElementFactory picks for its tag. Adjacent anchors, text and font children are merged into one
 * rich-text run, and buttons are gathered into horizontal rows appended to the given view.
 * showDialog is a separate path that fills an inflated alert layout from a node's children and
 * shows it as an AlertDialog.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.UiData;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AlertDialogAction extends CellBuilder {
	Context context;
	private PageHelper textHelper;
	private BTCCMWApplication app;
	private ConditionNodeHandler ifAction;
	private ElementListRenderer paragraphAction;
	private ButtonNode anchorAction;
	private AlertButtonHandler closeAction;
	private PageStackManager appState;
	private BTCTextNode textNodeView;

	public AlertDialogAction(Context context) {
		this.context = context;
		this.app = (BTCCMWApplication) context.getApplicationContext();
		this.appState = PageStackManager.getInstance();
	}

	/**
	 * Always returns null and works only through side effects on views and PageStackManager; it
	 * returns early when the element, its children or its attributes are null. Attribute handling
	 * runs fully before any child is rendered.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object createData(PageElement element, Map params, View view) {
		if (element == null || element.getChildren() == null
				|| element.getAttributes() == null) {
			return null;
		}
		LinearLayout row = null;
		boolean isHasAnchorOrGoNode = false;
		Map contextMap = element.getAttributes();
		// The title view and any RightItemHandler child go into this static top layout, not into
		// the view passed in.
		RelativeLayout bodyLayout = PageStackManager.getCurrentTopLayout();
		for (Iterator iterator = contextMap.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if ("title".equals(entry.getKey())) {
				TextView t = new TextView(context);
				textHelper = new PageHelper(context);
				t.setText(textHelper.replaceVariables(
						(String) entry.getValue(), null, 2));
				t.setTextSize(17);
				t.setTextColor(Color.BLACK);
				t.setGravity(Gravity.CENTER);
				RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				bodyLayout.addView(t, textParams);
			} else if ("newcontext".equals(entry.getKey())) {
				String value = (String) entry.getValue();
				// Attribute order in the map is unknown, so the whole map is scanned again for
				// savecontext; for example "a,b" passes the keys {"a", "b"} to retainValues.
				// Without newcontext="true", savecontext is ignored.
				if ("true".equals(value)) {
					for (Iterator iter = contextMap.entrySet().iterator(); iter
							.hasNext();) {
						Map.Entry ent = (Map.Entry) iter.next();
						if ("savecontext".equals(ent.getKey())) {
							String saveContext = (String) ent.getValue();

							// 保存session值
							if (saveContext != null) {
								String[] keys = saveContext.split(",");
								app.retainValues(keys);
							}
						}
					}
				}
			} else if ("nav".equals(entry.getKey())) {
				// The nav, id and groupsize values are written to static PageStackManager state,
				// so they outlast this call; note that groupsize is stored through setCurrentUrl.
				PageStackManager.setCurrentTitle((String) entry.getValue());
			} else if ("id".equals(entry.getKey())) {
				PageStackManager.setPageName((String) entry.getValue());
			} else if ("groupsize".equals(entry.getKey())) {
				PageStackManager.setCurrentUrl((String) entry.getValue());
			}
		}

		List children = element.getChildren();
		LinearLayout dialogBody = new LinearLayout(context);
		dialogBody.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < children.size(); i++) {
			PageElement node = (PageElement) children.get(i);
			if (node != null) {
				String nodeName = node.getTagName();
				CellBuilder action = ElementFactory.create(context, nodeName);
				// Right-side items are attached to the top layout and not to the view.
				if (action instanceof RightItemHandler) {
					action.createData(node, params, bodyLayout);
				} else if (action instanceof NavigationElementHandler) {
					NavigationElementHandler naNodeView = new NavigationElementHandler(
							context);
					String text = "";
					List<Map> list = new ArrayList<Map>();
					Map attri = node.getAttributes();
					String className = "default";
					if (attri.get("class") != null) {
						className = (String) attri.get("class");
					}
					// A class-less or "default" anchor becomes a span map for rich text; any other
					// class is rendered by its own builder with a null view and adds nothing to
					// the text.
					if ("default".equals(className)) {
						Map map = naNodeView.parseAnchor(node);
						map.put(Constants.KEY_START, text.length() + "");
						text += (String) map.get(Constants.KEY_LABEL_A_TEXT);
						list.add(map);
					} else {
						action.createData(node, params, null);
					}
					// The i + 2 <= size test means a child exists at i + 1. Each following
					// default-class "a" sibling is consumed (i++), so the outer loop skips it, and
					// it is joined after a space. For labels "A" then "Bc" the starts are 0 and 2
					// and the text is "A Bc".
					while (i + 2 <= children.size()) {
						PageElement nextNode = (PageElement) children.get(i + 1);
						if (!"a".equals(nextNode.getTagName())) {
							break;
						}
						Map nextAttributes = nextNode.getAttributes();
						String nextClassName = "default";
						if (nextAttributes.get("class") != null) {
							nextClassName = (String) nextAttributes.get("class");
						}
						if (!"default".equals(nextClassName)) {
							break;
						}
						Map nextAnchor = naNodeView.parseAnchor(nextNode);
						text += " ";
						nextAnchor.put(Constants.KEY_START, text.length() + "");
						text += (String) nextAnchor.get(Constants.KEY_LABEL_A_TEXT);
						list.add(nextAnchor);
						i++;
					}
					// Only non-blank runs are drawn, using the parent element's fontcolor
					// attribute; the spans keep the offsets they were given before trimming.
					String trimmedText = text.trim();
					if (trimmedText.length() > 0) {
						BTCTextNode textNodeView = new BTCTextNode(context);
						textNodeView.renderRichText(trimmedText, list,
								view, (String) contextMap.get("fontcolor"));
					}
				} else if (action instanceof ButtonNode) {
					// A button opens a row if none is open. The flag stays true only when the next
					// child is tagged "anchor", which keeps the row open so the next button joins
					// it; otherwise the row is closed after this child.
					if (row == null) {
						row = new LinearLayout(context);
						row.setOrientation(LinearLayout.HORIZONTAL);
					}
					if (i + 2 <= children.size()) {
						PageElement nextElement = (PageElement) children.get(i + 1);
						if ("anchor".equals(nextElement.getTagName())) {
							action.createData(node, params, row);
							isHasAnchorOrGoNode = true;
						} else {
							action.createData(node, params, row);
							isHasAnchorOrGoNode = false;
						}
					} else {
						if (isHasAnchorOrGoNode) {
							action.createData(node, params, row);
							isHasAnchorOrGoNode = false;
						} else {
							action.createData(node, params, row);
							isHasAnchorOrGoNode = false;
						}
					}
				} else if (action instanceof BTCTextNode) {
					// The run starts from this node's trimmed text. Following textNode,
					// default-class "a" and font siblings are consumed and appended with no
					// separator, each span starting at the current length: "Pay " followed by an
					// anchor "here" gives start 3 and "Payhere". The first other sibling ends the
					// run.
					String text = node.getText().trim();
					String content = "text:" + text;
					List<Map> list = new ArrayList<Map>();
					while (i + 2 <= children.size()) {
						PageElement next = (PageElement) children.get(i + 1);
						if ("textNode".equals(next.getTagName())) {
							text += next.getText().trim();
							i++;
						} else if ("a".equals(next.getTagName())) {
							Map attri = next.getAttributes();
							String className = "default";
							if (attri.get("class") != null) {
								className = (String) attri.get("class");
							}
							if ("default".equals(className)) {
								NavigationElementHandler naNodeView = new NavigationElementHandler(
										context);
								Map map = naNodeView.parseAnchor(next);
								map.put(Constants.KEY_START, text.length() + "");
								text += (String) map.get(Constants.KEY_LABEL_A_TEXT);
								list.add(map);
								i++;
							} else {
								break;
							}
						} else if ("font".equals(next.getTagName())) {
							FontNode fontNode = new FontNode(context);
							Map map = fontNode.buildFontMap(next);
							map.put(Constants.KEY_START, text.length() + "");
							text += (String) map.get(Constants.KEY_LABEL_A_TEXT);
							list.add(map);
							i++;
						} else {
							break;
						}
					}
					// The untrimmed text is rendered, through the builder the factory returned
					// rather than a new one.
					if (text.trim().length() > 0) {
						BTCTextNode textNodeView = (BTCTextNode) action;
						textNodeView.renderRichText(text, list, view, null);
					}

				} else {
					// Any other tag renders itself straight into the view.
					action.createData(node, params, view);
				}

				// After each child, an open row whose flag is false gets 10px of top padding, is
				// added to the view and is cleared, so the next button starts a new row.
				if (row != null) {
					if (!isHasAnchorOrGoNode) {
						row.setPadding(0, 10, 0, 0);
						((ViewGroup) view).addView(row);
						row = null;
						isHasAnchorOrGoNode = false;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Both listeners are created with this instance when the object is built and are shared by
	 * every dialog that showDialog creates.
	 */
	private DialogInterface.OnClickListener hotlineListener = new DialogCallListener(this);
	private DialogInterface.OnClickListener backListener = new ConfirmClickListener(this); 
	
	/**
	 * Does nothing unless the context is an Activity or the node is non-null. Each child is
	 * rendered into the alert_content layout of an inflated alert_dialog1 view, and the dialog is
	 * shown only after every child has been added.
	 */
	public void showDialog(PageElement node, UiData uiData) {
		if (context instanceof Activity) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.alert_dialog1, null);
			LinearLayout alertContentLayout = (LinearLayout) view
					.findViewById(R.id.alert_content);

			Context cxt = context;
			if (node == null) {
				return;
			}
			// A missing title attribute falls back to the user_tip string resource.
			String title = (String) node.getAttributes().get("title");
			if (title == null) {
				title = context.getResources().getString(R.string.user_tip);
			}

			// The dialog always shows a hotline button and a back button, whatever the children
			// contain. It is created first so that the card's buttons can close it.
			AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
					.setIcon(android.R.drawable.ic_menu_more).setView(view)
					.setPositiveButton(R.string.hotline, hotlineListener)
					.setNeutralButton(R.string.goback, backListener).create();
			// Children are dispatched by tag. The "if", "anchor" and "close" handlers receive the
			// dialog itself, and the handler fields are replaced for each matching child. Unknown
			// tags go to the factory builder with null params.
			List children = node.getChildren();
			for (int i = 0; i < children.size(); i++) {
				PageElement childNode = (PageElement) children.get(i);
				if (childNode != null) {
					String nodeName = childNode.getTagName();
					if ("p".equals(nodeName)) {
						paragraphAction = new ElementListRenderer(cxt);
						paragraphAction.addTextViews(childNode,
								alertContentLayout, cxt);
					} else if ("if".equals(nodeName)) {
						ifAction = new ConditionNodeHandler(cxt);
						ifAction.applyIfBranch(childNode, uiData,
								alertContentLayout, cxt, dialog);
					} else if ("anchor".equals(nodeName)) {
						anchorAction = new ButtonNode(cxt);
						anchorAction.addGoButton(childNode, alertContentLayout, dialog);
					} else if ("close".equals(nodeName)) {
						closeAction = new AlertButtonHandler(cxt);
						closeAction.showButton(childNode, alertContentLayout, dialog);
					} else if ("textNode".equals(nodeName)) {
						textNodeView = new BTCTextNode(cxt);
						textNodeView.addPlainText(childNode, alertContentLayout);
					} else {
						ElementFactory.create(cxt, nodeName).createData(childNode, null,
								alertContentLayout);
					}
				}
			}
			dialog.show();
		}
	}

}
