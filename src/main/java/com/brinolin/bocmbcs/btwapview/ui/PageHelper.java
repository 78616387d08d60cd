/*
 * Shared helpers for page views and requests. buildRequest first binds the request's variable map
 * and copies each registered input's current text or spinner choice into the application store. It
 * then splits any query string into params, prefixes relative URLs with the gateway base, and
 * resolves each $(name) and ${name} value, so these expressions see what the user typed.
 * replaceVariables substitutes the same expressions inside display text, and the two list-height
 * methods size a ListView so it shows every row without scrolling. showAlert and showProgress show
 * the tip dialog and the waiting dialog.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PageHelper {

	private PageStackManager utils;
	private Context context;
	private BTCCMWApplication app;
	/**
	 * Replaced on each buildRequest call whose request has a variable map.
	 */
	private VariableBinder varNode;

	public PageHelper(Context context) {
		this.context = context;
		this.app = (BTCCMWApplication) context.getApplicationContext();
		this.utils = PageStackManager.getInstance();
	}

	/**
	 * 根据数据行数，设置listview的高度
	 * 
	 */
	public static void setListViewHeight(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Both measure specs have mode UNSPECIFIED (0 and 40 carry no mode bits), so each row
		// reports its natural height.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 40);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		int divHeight = listView.getDividerHeight();
		// The height is the rows, plus one divider between each pair, plus 20 px. Three rows of 50
		// with a divider of 2 give 150 + 4 + 20 = 174; an empty adapter gives 20 minus the divider
		// height.
		int listHeight = totalHeight + (listAdapter.getCount() - 1) * divHeight
				+ 20;

		// Width fills the parent and height is exact; any earlier layout params are replaced.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, listHeight);
		listView.setLayoutParams(params);
	}

	/**
	 * 根据数据行数，计算listview的布局参数
	 * 
	 */
	public static LinearLayout.LayoutParams createListLayoutParams(
			ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// A list without an adapter gets null instead of params.
		if (listAdapter == null) {
			return null;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 40);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		int divHeight = listView.getDividerHeight();
		// Same sum as setListViewHeight, but returned as LinearLayout params for the caller to
		// apply.
		int listHeight = totalHeight + (listAdapter.getCount() - 1) * divHeight
				+ 20;

		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, listHeight);
	}

	/**
	 * 滤掉变量，把值填入到 params 的值中
	 * 
	 */
	@SuppressWarnings("unchecked")
	protected Request buildRequest(Request request) {

		// Only the URL, method, params, dbMap and varMap are set on this request, and the URL only
		// when the source has one.
		Request builtRequest = new Request();

		// 保存数据库中的数据
		if (request.getVarMap() != null) {
			// Binding runs before inputs are saved and params resolved, so variables it sets are
			// visible to the app.getValue lookups below.
			varNode = new VariableBinder(context);
			varNode.bindVariables(request.getVarMap(), request.getDbMap());
		}

		// Registered inputs map a name to a view id; each current value is saved under its name so
		// that $(name) params below get what is on screen now.
		Map<String, Integer> inputName_Valuess = PageStackManager.getParams();
		// 把输入控件的当前值保存到 application 中

		if (inputName_Valuess != null) {
			Set<Map.Entry<String, Integer>> set = inputName_Valuess.entrySet();
			for (Map.Entry<String, Integer> entry : set) {
				View childView = null;
				// The current tab's view is searched when one is set, otherwise the whole current
				// activity.
				if (PageStackManager.getCurrentView() != null) {
					childView = PageStackManager.getCurrentView()
							.findViewById(entry.getValue());
				} else {
					childView = PageStackManager.getCurrentActivity()
							.findViewById(entry.getValue());
				}
				String value = null;
				if (childView instanceof EditText) {
					value = ((EditText) childView).getText().toString();
					app.putValue(entry.getKey(), value);
				} else if (childView instanceof Spinner) {
					// Spinner items are maps, and their "value" entry is what gets saved; views of
					// other types are skipped.
					Map<String, String> map = (Map<String, String>) ((Spinner) childView)
							.getSelectedItem();
					value = map.get("value");
					app.putValue(entry.getKey(), value);
				}
			}
		}

		Map<String, String> p = request.getParams();
		// 所有参数保存
		if (p == null)
			p = new HashMap<String, String>();

		// 如果不是完整的url，需要处理下
		String url = request.getUrl();
		// The &amp; entity from markup becomes a plain & before the query string is split.
		if (url != null)
			url = url.replaceAll("&amp;", "&");
		if (url != null) {

			if (url.contains("wap.umpay.com")
					|| url.contains("WEBSLoginUNMenuNew.do")
					|| url.contains("WEBSLoginCTMenuNew.do")) {
				// URLs naming these pages are not requested; the caller gets a bare request built
				// from two empty strings and an empty param map instead.
				return new Request("", "", new HashMap<String, String>());
			}

			// Query parameters are added to the request's own params and replace same-named ones.
			// For example, "q.do?a=1&b" leaves the URL "q.do", sets a to "1" and sets b to "". A
			// part like "a=x=y" stores only "x".
			String[] str = url.split("\\?");
			if (str != null && str.length > 1) {
				url = str[0];// host
				String[] params = str[1].split("\\&");
				for (int i = 0; i < params.length; i++) {
					String param = params[i];
					String[] pair = param.split("\\=");
					if (pair.length == 1) {
						p.put(pair[0], "");
					} else {
						p.put(pair[0], pair[1]);
					}
				}
			}

			// Relative paths get the fixed gateway base in front; a URL starting with "http" is
			// kept as is.
			if (!url.startsWith("http") && !url.startsWith("https")) {
				// 保存的服务器url
				String aboutURL = "https://gateway.example/MobileGate/";
				url = aboutURL + url;
			}
			builtRequest.setUrl(url);
		}

		// 用来存储新创建的Param和值的映射
		Map<String, String> resolvedParams = new HashMap<String, String>();
		// Each value is resolved by its form: "$(name)" comes from application state, "${name}"
		// from the request's dbMap, and anything else is copied verbatim.
		if (p != null && p.size() > 0) {
			Set<Map.Entry<String, String>> paramEntries = p.entrySet();
			for (Map.Entry<String, String> entry : paramEntries) {
				String paramValue = entry.getValue();
				if (paramValue != null && paramValue.startsWith("$(")
						&& paramValue.endsWith(")")) {

					String variableName = paramValue.substring(2,
							paramValue.length() - 1);

					// A non-null entry is a minimum length, as a decimal string, for the input
					// with that name.
					String max = PageStackManager.getStringParam(variableName);
					if (max != null) {
						// 找到组件的id
						int idOfComponent = variableName.hashCode();
						if (idOfComponent <= 0)
							idOfComponent = -idOfComponent;
						View view = null;
						if (PageStackManager.getCurrentView() != null) {
							view = PageStackManager.getCurrentView()
									.findViewById(idOfComponent);
						} else {
							view = PageStackManager.getCurrentActivity()
									.findViewById(idOfComponent);
						}
						if (view instanceof EditText) {
							int inputNumber = ((EditText) view).getText()
									.length();

							// With minimum "6" and "abc" typed, 6 > 3, so the tip is shown and
							// null is returned, which stops the request.
							if (Integer.parseInt(max) > inputNumber) {
								showAlert(context.getResources().getString(
										R.string.min_length)
										+ max
										+ context.getResources().getString(
												R.string.wei));
								return null;
							}

						}

					}

					// Lookup order is the primary application value, then the secondary value,
					// then history. An empty secondary value or an empty history drops the param,
					// and if no source has the name the key is kept with a null value.
					String valueFromApplication = app.getValue(variableName);
					boolean isNotNull = true;

					if (valueFromApplication == null) {

						if (app.getSecondaryValue(variableName) != null) {
							valueFromApplication = app
									.getSecondaryValue(variableName);
							// 判断value_temp对应的值是不是为空
							if ("".equals(valueFromApplication)) {
								isNotNull = false;
							}
						} else if (app.getHistory(variableName) != null) {
							// 再从History中获取数据
							ArrayList<String> userList = new ArrayList<String>(app
									.getHistory(variableName));
							if (userList.size() == 0) {
								isNotNull = false;
							} else {
								// Drops the first history entry (the counter) from a copy, so the stored history
								// keeps it, and sends the rest as a List.toString() string such as "[a, b]".
								userList.remove(0);
								isNotNull = true;
							}
							valueFromApplication = userList.toString();
						}
					}

					if (isNotNull) {

						resolvedParams.put(entry.getKey(), valueFromApplication);
					}
				} else if (paramValue != null && paramValue.startsWith("${")
						&& paramValue.endsWith("}")) {
					String variableName = paramValue.substring(2,
							paramValue.length() - 1);
					// The dbMap value is also stored in the application under the param's key, not
					// under the variable name; with no dbMap the param is left out.
					Map<String, String> map = request.getDbMap();
					if (map != null) {
						String value = map.get(variableName);
						app.putValue(entry.getKey(), value);
						resolvedParams.put(entry.getKey(), value);
					}
				} else {
					// Literal values, including null, pass through unchanged.
					resolvedParams.put(entry.getKey(), paramValue);
				}
			}
		}

		builtRequest.setMethod(request.getMethod());
		builtRequest.setParams(resolvedParams);

		builtRequest.setDbMap(request.getDbMap());
		builtRequest.setVarMap(request.getVarMap());

		return builtRequest;
	}

	/**
	 * 解析时，获取文字时，把文字中的参数表达式，替换为变量的值
	 * 
	 */
	@SuppressWarnings("unchecked")
	protected String replaceVariables(final String str, Map varMap,
			int checkOtherNode) {
		// Null text renders as the empty string, and text without any '$' is returned unchanged.
		if (str == null) {
			return "";
		}
		StringBuffer result = new StringBuffer();

		if (str.contains("$")) {
			// offset marks the end of the text already copied, start is the last "$(" or "${"
			// seen, and end is the last closing bracket found after it.
			boolean isPattern = false;
			int start = 0;
			int offset = 0;
			int end = 0;
			int len = str.length();

			for (int i = 0; i < len; i++) {
				char c = str.charAt(i);

				if (c == '$') {
					if (i + 1 < len
							&& (str.charAt(i + 1) == '(' || str.charAt(i + 1) == '{')) {
						isPattern = true;
						start = i;
					}
				} else if ((c == ')' || c == '}') && start >= offset) {
					// 只有在未处理的 $ 之后出现的括号才算表达式的结尾
					isPattern = true;
					end = i;
				}

				// An expression is emitted once a closing bracket follows its opening. In "Hi
				// $(n)!" start is 3 and end is 6, so "Hi " is copied, "$(n)" is resolved and
				// offset moves to 7. A stray bracket before any '$' is emitted as literal text.
				if (isPattern && end > start) {
					result.append(str.substring(offset, start));
					String key = str.substring(start, end + 1);
					// Mode 1 reads ${name} from varMap and $(name) from application values, and
					// missing ones become "". In either mode a key that mixes bracket kinds, such
					// as "$(a}", stays literal.
					if (checkOtherNode == 1) {
						// 直接绑定数据库中数据
						if (key.startsWith("${") && key.endsWith("}")) {
							key = key.substring(2, key.length() - 1); // 取出$(
							// 与
							// )
							// 中间的内容
							String value = (String) varMap.get(key);
							key = value;
							if (key == null) {
								key = "";
							}

						} else if (key.startsWith("$(") && key.endsWith(")")) {
							key = key.substring(2, key.length() - 1); // 取出$(
							// 与
							// )
							// 中间的内容
							key = app.getValue(key);
							if (key == null) {
								key = "";
							}
						}

					} else {
						// 通过判断输入的长度进行绑定数据库中数据
						if (key.startsWith("${") && key.endsWith("}")) {
							key = key.substring(2, key.length() - 1); // 取出$(
							// 与
							// )
							// 中间的内容
							String value = (String) varMap.get(key);
							key = value;
							if (key == null) {
								key = "";
							}

						} else if (key.startsWith("$(") && key.endsWith(")")) {
							// 取出$( 与 ) 中间的内容
							String name = key.substring(2, key.length() - 1);
							// Other modes look first for the live control whose id is the absolute
							// hash of the name. A view that is neither an EditText nor a Spinner
							// leaves the expression text in place, and the application value is
							// used only when no view exists.
							View view = PageStackManager.getCurrentActivity()
									.findViewById(Math.abs(name.hashCode()));
							if (view != null) {
								// 直接从editTextview的控件中获取
								if (view instanceof EditText) {
									key = ((EditText) view).getText()
											.toString();
								}
								// 直接从下拉框的控件中获取
								if (view instanceof Spinner) {
									Map<String, String> map_not_varMap = (Map<String, String>) ((Spinner) view)
											.getSelectedItem();
									key = map_not_varMap.get("value");
								}
							} else {
								key = app.getValue(name);
								if (key == null) {
									key = "";
								}
							}
						}
					}
					result.append(key);
					offset = end + 1;

					isPattern = false;
				}
			}
			// Copies any text after the last expression.
			if (offset < len) {
				result.append(str.substring(offset, len));
			}
		} else {
			result.append(str);
		}

		return result.toString();
	}

	/**
	 * 显示错误信息
	 * 
	 */
	public void showAlert(String msg) {

		PageStackManager.getInstance();
		// An alert requested from a context that is no longer the current page is dropped.
		if (!PageStackManager.isCurrentContext(context)) {
			return;
		}
		LayoutInflater factory = LayoutInflater.from(context);
		// The message goes in as white 15sp text inside the inflated alert layout.
		View view = factory.inflate(R.layout.alert_dialog1, null);
		LinearLayout alertView = (LinearLayout) view
				.findViewById(R.id.alert_content);
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setTextSize(15);
		tv.setTextColor(Color.WHITE);
		alertView.addView(tv);
		new AlertDialog.Builder(context)
				.setTitle(R.string.user_tip)
				.setIcon(android.R.drawable.ic_menu_more)
				.setView(view)
				.setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * 弹出对话框
	 * 
	 */
	public Map<String, Object> showProgress(String message) {

		// Showing a dialog needs an Activity context; with any other context the method returns
		// null and nothing appears.
		if (!(context instanceof Activity))
			return null;

		// The dialog is indeterminate and not cancelable, so it stays up until the caller
		// dismisses it through the "dlg" entry.
		ProgressDialog dlg = ProgressDialog.show(context, "", message, true,
				false);

		Map<String, Object> objs = new HashMap<String, Object>();
		objs.put("dlg", dlg);
		// The "textView" key is present but its value is null.
		objs.put("textView", null);

		return objs;
	}
}
