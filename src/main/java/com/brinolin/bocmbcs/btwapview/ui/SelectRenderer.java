/*
 * Renders a select element as one of three widgets and keeps the chosen value available to other
 * code. With style "segment", it builds a row of buttons when the first child is an option whose
 * onpick is "go", and otherwise a horizontal RadioGroup whose RadioCheckListener writes the
 * checked value into the application under the select's name. Any other style builds a Spinner fed
 * from option and loop children. The Spinner's id is registered in PageStackManager under the same
 * name, and its selections go to SpinnerSelectionListener.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.Option;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description:seletc标签处理器
 * </p>
 * 
 */

public final class SelectRenderer extends CellBuilder {

	/**
	 * 对应于option标签的处理器
	 */
	private ViewCellBuilder optionRenderer;

	/**
	 * 对应于loop标签的处理器
	 */
	private ListHandler loopRenderer;

	/**
	 * 对应于if标签的处理器
	 */
	private ConditionNodeHandler ifRenderer;

	/**
	 * BTCCMWApplication对象
	 */
	BTCCMWApplication app;

	/**
	 * 上下文对象
	 */
	Context context;

	/**
	 * 页面管理对象
	 */
	private PageStackManager viewFactory;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param context
	 */
	public SelectRenderer(Context context) {
		this.context = context;
		app = (BTCCMWApplication) context.getApplicationContext();
		viewFactory = PageStackManager.getInstance();
	}

	/**
	 * renderRadioGroup:生成一组单选按纽
	 * 
	 * @param elem
	 *            select元素对象
	 * @param layout
	 * @return void
	 */
	private void renderRadioGroup(PageElement elem, View layout) {
		RadioGroup radiogroup = new RadioGroup(this.context);
		radiogroup.setOrientation(RadioGroup.HORIZONTAL);
		Map attr = elem.getAttributes();
		final String name = (String) attr.get("name");

		List list = elem.getChildren();
		PageElement child;
		// Option children become radio buttons, and "if" children are rendered into the group by a
		// ConditionNodeHandler; other tags are ignored. A new handler is created for each child.
		for (int i = 0; i < list.size(); i++) {
			child = (PageElement) list.get(i);
			if (child != null) {
				if ("option".equals(child.getTagName())) {
					this.optionRenderer = new ViewCellBuilder(this.context);
					this.optionRenderer.addRadioButton(child, radiogroup,
							this.context);
				}
				if ("if".equals(child.getTagName())) {
					this.ifRenderer = new ConditionNodeHandler(this.context);
					this.ifRenderer.createData(child, null, radiogroup);
				}
			}
		}

		// Requires the group's first child to be a RadioButton.
		RadioButton rb = (RadioButton) radiogroup.getChildAt(0);
		radiogroup
				.setOnCheckedChangeListener(new RadioCheckListener(this, layout, name));

		((ViewGroup) layout).addView(radiogroup);
		// The first button is checked after the listener is set and the group is added. So the
		// listener fires, its lookup through layout can reach the button, and it stores that
		// button's value as the initial one.
		rb.setChecked(true);
	}

	private void renderSpinner(PageElement elem, Map map, View layout) {
		List optionList = new ArrayList();
		Spinner spinner = new Spinner(this.context);

		Map attr = elem.getAttributes();
		String name = (String) attr.get("name");
		// The id is the name's hash made non-negative: a hash of -42 becomes 42 and 0 stays 0, but
		// Integer.MIN_VALUE stays negative because its negation overflows. Two names with equal
		// hashes get the same id.
		int id = ((String) attr.get("name")).hashCode();
		if (id <= 0) {
			id = -id;
		}
		spinner.setId(id);
		PageStackManager.putIntParam(name, id);
		List list = elem.getChildren();
		for (int i = 0; i < list.size(); i++) {
			PageElement subElement = (PageElement) list.get(i);
			// Each option child yields one Option from ViewCellBuilder, and each loop child adds
			// the list that ListHandler returns; other tags add nothing.
			if ("option".equals(subElement.getTagName())) {
				this.optionRenderer = new ViewCellBuilder(this.context);

				Object option = this.optionRenderer.createData(
						subElement, map, null);
				optionList.add(option);
			} else if ("loop".equals(subElement.getTagName())) {
				this.loopRenderer = new ListHandler(this.context);
				// A loop child's options follow those collected before it.
				optionList.addAll((List) this.loopRenderer
						.createData(subElement, map, layout));
			}
		}

		List optionMaps = new ArrayList();
		for (int j = 0; j < optionList.size(); j++) {
			// Every collected entry must be an Option. Its map supplies the content, value, varMap
			// and dbMap keys bound below, plus the selected key read afterwards.
			optionMaps.add(((Option) optionList.get(j)).getOptionMap());
		}

		SimpleAdapter adapter = new SimpleAdapter(this.context, optionMaps,
				R.layout.option, new String[] { "content",
						"value", "varMap", "dbMap" }, 
						new int[] {
						R.id.ItemOptionContent, R.id.ItemOptionValue,
						R.id.ItemVarMap,R.id.ItemDbMap });
		
		// 第一个带selected属性的选项决定选中位置，其值不是"selected"时选中第一项
		int index =0;
		// Example: selected values null, null, "selected" give index 2; null, "yes", "selected"
		// give index 0, because the loop stops at the first non-null value.
		for(int i=0;i<optionMaps.size();i++){
			Map m = (Map)optionMaps.get(i);
			String text = (String) m.get("selected");
			if(text == null){
				continue;
			}
			if("selected".equals(text)){
				index = i;
			}
			break;
		}
		String msg = "index:"+index;
		
		spinner.setAdapter(adapter);
		spinner.setSelection(index);
		// The listener receives the Option list rather than the maps, in the same order as the
		// adapter rows.
		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, optionList, name));

		((ViewGroup) layout).addView(spinner);
	}

	/**
	 * 创建数据的方法
	 */

	@Override
	public final Object createData(PageElement elem, Map map,
			View layout) {
		// Returns TRUE for both segment forms and null for the spinner.
		final Map attr = elem.getAttributes();

		// segment样式：渲染一组按钮或一组单选按钮
		if (attr != null && "segment".equals(attr.get("style"))) {
			// Segment style requires at least one child, and the first child's attribute map is
			// read without a null check.
			PageElement firstElement = (PageElement) elem.getChildren().get(0);

			String onpick = (String) firstElement.getAttributes().get("onpick");

			if ("option".equals(firstElement.getTagName())&&"go".equals(onpick)) {

				((ViewGroup) layout).addView(this.createButtonRow(elem,map));
				return Boolean.TRUE;
			} else {
				this.renderRadioGroup(elem, layout);
				return Boolean.TRUE;
			}
		} else {
			this.renderSpinner(elem, map, layout);
			return null;
		}
	}
	
	

	private LinearLayout createButtonRow(PageElement elem,Map map) {
		LinearLayout segmentLayout = new LinearLayout(context);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		segmentLayout.setLayoutParams(param);
		// Right padding of 15 pixels. Children with other tags are skipped below, so the row holds
		// one button per option child.
		segmentLayout.setPadding(0,0,15,0);
		segmentLayout.setOrientation(LinearLayout.HORIZONTAL);

		List list = elem.getChildren();
		for (int i = 0; i < list.size(); i++) {
			PageElement subElement = (PageElement) list.get(i);
			if ("option".equals(subElement.getTagName())) {
				this.optionRenderer = new ViewCellBuilder(this.context);
				this.optionRenderer.addButton(subElement, segmentLayout, this.context);
			} 
		}
		return segmentLayout;
	}
}
