/*
 * Builds Android views from page elements. createData renders an element whose type is "view"
 * directly as a row; any other element becomes a CellEntity holding display text, description,
 * onpick target, a go request and input attributes. The show methods lay out a list of such cells
 * as a striped ListView, a radio or checkbox ListView that also syncs the choices into the
 * application's stored values, or stacked rich-text blocks. renderRow and renderChildren walk
 * child elements, merging runs of text, breaks, fonts and anchors into one rich text and handing
 * other tags to ElementFactory builders. The helper objects are recreated on each use and kept in
 * fields.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.widget.StripedSimpleAdapter;
import com.brinolin.bocmbcs.btwapview.model.CellEntity;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PageElementBuilder extends CellBuilder {

	Context context;
	PageHelper textHelper;
	PageController clickHelper;
	private InputHandler inputHandler;
	BTCCMWApplication app;
	private SegmentTab segmentHandler;
	private FontNode fontHandler;
	private RequestAction goHandler;

	public PageElementBuilder(Context context) {
		super();
		this.context = context;
		this.app = (BTCCMWApplication) context.getApplicationContext();
	}

	/**
	 * Builds every child into one padded vertical layout; when the element has no child list
	 * nothing is added to the view.
	 */
	protected static void renderChildren(        //渲染子元素
			PageElement contentElement, Map dataStore, View view, Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		layout.setPadding(20, 8, 0, 8);
		List children = contentElement.getChildren();
		if (children != null) {
	    for (int i = 0; i < children.size(); i++) 
	    {
				PageElement child = (PageElement) children.get(i);
				CellBuilder builder =
					ElementFactory.create(context, child.getTagName());
				builder.createData(child, dataStore, layout);
			}
			
			((ViewGroup)view).addView(layout);
			
		}
	}

	protected final CellEntity renderRow(        //渲染行
			PageElement contentElement, Map dataStore, View view, Context context, int line) {
		
		LinearLayout layout = new LinearLayout(context);
		if((line+1)%2==0)
			layout.setBackgroundResource(R.color.zebraline);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		layout.setPadding(8,0, 0, 0);
		StringBuffer contentBuffer = new StringBuffer();

		// Set only by an input that is neither radio nor checkbox; it triggers the relayout after
		// the loop.
		boolean isMultiElementChildren = false;
		List children = contentElement.getChildren();
		// Holds the row position at which the last radio or checkbox was added, or -1 when there
		// is none.
		int indexCheckBox = -1;
		for (int i = 0; i < children.size(); i++) 
		{
			PageElement child = (PageElement) children.get(i);
			if (child == null) 
				continue;
			//处理子元素
			if ("segment".equals(child.getTagName())) 
			   {
				segmentHandler = new SegmentTab(context);
				segmentHandler.createData(child, dataStore, view);
			   } 
			else if ("textNode".equals(child.getTagName())) //元素是textNode
			   {
			    BTCTextNode textNodeHandler = new BTCTextNode(context);
				String innerText = child.getText().trim();
				int index = i;
				Map fontMap = null;

				// Appends following siblings to the text until a tag other than textNode, br, font
				// or a appears. The bound check keeps index+1 inside the list: with 3 children,
				// index 1 reads child 2, and index 2 stops.
				do {
					if (index + 2 > children.size()) // 判断越界
						break;
					PageElement nextElement = (PageElement) children//下一个元素
							.get(index + 1);
					if ("textNode".equals(nextElement.getTagName()))  //下一个文本节点
						{ 
						textHelper = new PageHelper(context);
						String textValue = nextElement.getText().trim();
						// Adjacent texts are joined without a separator, after trimming each one.
						innerText = innerText + textValue;
						index = index + 1;
					    } 
					else if ("br".equals(nextElement.getTagName())) //下一个换行符
					{
						innerText = innerText + "\n";
						index = index + 1;
					} 
					else if ("font".equals(nextElement.getTagName())) //下一个font 
					{ 
						fontHandler = new FontNode(context);
						// The offset passed in is the current length of innerText, so the font's
						// spans line up with where its text is appended; earlier spans are kept.
						Map spans = fontHandler.buildTextSpans(innerText
								.length(), nextElement, dataStore, view);
						if (fontMap != null)
							((List) spans.get(Constants.KEY_A_AND_IMG_MAP_LIST)).addAll(0, (List) fontMap.get(Constants.KEY_A_AND_IMG_MAP_LIST));
						fontMap = spans;
						innerText = innerText + fontMap.get("text");                            
						index = index + 1;
					} 
					else if ("a".equals(nextElement.getTagName())) //下一个超链接
					{ 
						NavigationElementHandler ha = new NavigationElementHandler(
								context);
						Map anchor = NavigationElementHandler
								.parseAnchor(nextElement);

						// Adds a space before the anchor unless the text is empty or ends in a
						// line break. Example: "Pay" then anchor "here" gives "Pay here" with
						// start "4".
						if (innerText.length() != 0
								&& (!innerText.subSequence(innerText
								.length() - 1, innerText.length()).equals("\n")))
							innerText = innerText + " ";
						// The start offset is stored as a string, the position in the merged text
						// where the anchor label begins.
						anchor.put(Constants.KEY_START, innerText.length() + "");
						innerText = innerText
								+ (String) anchor.get(Constants.KEY_LABEL_A_TEXT);

						// The span map is created lazily, so text made only of plain nodes and
						// breaks passes null spans.
						if (fontMap == null)
							fontMap = new HashMap();
						List anchorList = (List) fontMap
								.get(Constants.KEY_A_AND_IMG_MAP_LIST);
						if (anchorList == null)
							anchorList = new ArrayList();
						anchorList.add(anchor);
						fontMap.put(Constants.KEY_A_AND_IMG_MAP_LIST, anchorList);
						index = index + 1;
					} 

					else {
						break;
					}  //end elseif
					} while (true);
				// 已合并的后续元素不再单独处理
				i = index;
				List anchorList = null;
				if (fontMap != null) {
					anchorList = ((List) fontMap
							.get(Constants.KEY_A_AND_IMG_MAP_LIST));
				}
				// Trimming removes trailing breaks and spaces left by the merge.
				textNodeHandler.renderRichText(innerText.trim(), anchorList, layout, null);
			   }//end of if textNode
			else if ("font".equals(child.getTagName())) 
			   {
				fontHandler = new FontNode(context);
				// contentBuffer is never appended to, so this font's spans start at offset 0.
				Map fontMap = fontHandler.buildTextSpans(contentBuffer
						.toString().length(), child, dataStore, view);
				BTCTextNode textNodeHandler = new BTCTextNode(context);
				String textValue = fontMap.get("text").toString();
				int index = i;
				// After a font, only textNode and br siblings are merged. They are appended after
				// the font's text, so its span offsets stay valid.
				do {
					if (index + 2 > children.size())
						break;

					PageElement nextElement = (PageElement) children
							.get(index + 1);
					if ("textNode".equals(nextElement.getTagName())) {
						textHelper = new PageHelper(context);
						String nextText = nextElement.getText().trim();
						textValue = textValue + nextText;
						index = index + 1;
					} else if ("br".equals(nextElement.getTagName())) {
						textValue = textValue + "\n";
						index = index + 1;
					} else {
						break;
					}
				} while (true);
				i = index;

				textNodeHandler.renderRichText(textValue.trim(), (List) fontMap
						.get(Constants.KEY_A_AND_IMG_MAP_LIST), layout, null);
			   }//end of if font
			else if ("br".equals(child.getTagName())) 
			   {
				// A br that is not consumed by a text merge adds nothing to the horizontal row.
				continue;
			   } 
			else if ("input".equals(child.getTagName())) {
				inputHandler = new InputHandler(context);
				// An input without a type goes to addInput, which builds no view for it.
				if ("radio".equals(child.getAttributes().get("type"))||"checkbox".equals(child.getAttributes().get("type")))//是radio或checkbox
				{
					indexCheckBox = layout.getChildCount();
					inputHandler.addSizedInput(child, dataStore, layout);
				}else{
				isMultiElementChildren = true;
				inputHandler.addInput(child, dataStore, layout);
				}
			} else if ("tableview".equals(child.getTagName())) {
				ChildrenNode childrenHandler = new ChildrenNode(context);
				childrenHandler.createData(child, dataStore, view);
			}
			else {
				// Any other tag is built by its ElementFactory builder into this row.
				CellBuilder builder = ElementFactory
						.create(context, child.getTagName());
				builder.createData(child, dataStore, layout);
			}
		}  //end of for
		if (isMultiElementChildren) 
		{  //isMultiElementChildren 时, 里面含有input元素
			// When a radio or checkbox is the row's first view, the remaining views move into a
			// vertical column beside it. Otherwise the whole row turns vertical.
			if(indexCheckBox==0)
				{
				LinearLayout columnLayout = new LinearLayout(context);
				columnLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				columnLayout.setLayoutParams(params2);
				// The loop always takes child 1 and steps i back, so it drains every view after
				// the first. Example: [check, text, input] moves text, then input, leaving [check]
				// before the column is added.
				for(int i=0;i<layout.getChildCount();i++)
				{
					if(i!=0)
					{
						View temp = layout.getChildAt(1);
						layout.removeViewAt(1);
						columnLayout.addView(temp);
						i--;
					}
				}
				layout.addView(columnLayout);
				
			}
			else
			{
				layout.setOrientation(LinearLayout.VERTICAL);
			}
		}
		((ViewGroup)view).addView(layout);
		// The row is added to the view; nothing is returned.
		return null;
	}

	

	@Override
	public final Object createData(PageElement contentElement, Map dataStore, View view) {
		
		if (contentElement == null) {
			return null;
		}
		String type = null;
		try {
			// Any exception while reading the type falls back to the empty type and so to building
			// a cell.
			type = (String) contentElement.getAttributes().get("type");
		} catch (Exception e) {
			e.printStackTrace();
			type = "";
		}
		if ("view".equals(type)) {
			return renderRow(contentElement, dataStore, view, context, 0);//显示一个view
		}
		Context context2= this.context;

		Map attrs = contentElement.getAttributes();
		CellEntity cell = new CellEntity();
		String target = (String) attrs.get("onpick");
		String display = (String) attrs.get("display");
		String value = (String) attrs.get("des");

		textHelper = new PageHelper(context2);
		// Display and description go through variable substitution only when they contain "$";
		// otherwise they are kept as they are, null included.
		display = ((display == null) || ((display.indexOf("$") == -1))) ? display
				: textHelper.replaceVariables(display, dataStore, 2);

		value = ((value == null) || ((value.indexOf("$") == -1))) ? value
				: textHelper.replaceVariables(value, dataStore, 2);

		cell.setType((String) attrs.get("type"));
		cell.setValue(value);
		cell.setDisplay(display);
		cell.setTarget(target);
		cell.setElement(contentElement);              //element 不为 view
		List children = contentElement.getChildren();
		for (int i = 0; i < children.size(); i++) 
		  {
			PageElement child = (PageElement) children.get(i);
			// With several go children, the last one's request wins.
			if ("go".equals(child.getTagName())) //GO子任务
			{              
				goHandler = new RequestAction(context2);
				cell.setRequest((Request) goHandler
						.createData(child, dataStore, view));
			} else if ("input".equals(child.getTagName())) // 输入列表的 radio/checkbox
			{
				// The input's attributes are copied into a new map, which showInputList later
				// reads for type, checked, name and value.
				cell.setInputMessage(new HashMap(child.getAttributes()));
			}
		}
		return cell;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// UI utilities
	// /////////////////////////////////////////////////////////////////////////////////////////////
	protected final void showListView(List cells, View mainDiv) {    //显示list
		ListView listView = new ListView(context);
		listView.setCacheColorHint(context.getResources().getColor(R.color.tou));
		List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = null;
		for (int i = 0; i < cells.size(); i++) 
		{
			CellEntity cell = (CellEntity) cells.get(i);
			map = new HashMap<String, Object>();
			map.put("display", cell.getDisplay());
			map.put("des", cell.getValue());
			listItems.add(map);
	   }
		StripedSimpleAdapter simpleAdapter;
		if("view".equals(((CellEntity)cells.get(0)).getType()))
		{
		    	listView.setFocusable(false);
			simpleAdapter = new StripedSimpleAdapter(this.context,
					listItems, R.layout.list_items_display_view,
					   new String[] { "display"}, new int[] {R.id.ItemCellDisplay});
		}
		else if(((CellEntity)cells.get(0)).getTarget()==null)
		{
		if(((CellEntity)cells.get(0)).getValue()==null)
		simpleAdapter = new StripedSimpleAdapter(this.context,
				listItems, R.layout.list_items_display_view,
				   new String[] { "display"}, new int[] {R.id.ItemCellDisplay});
		else
		simpleAdapter = new StripedSimpleAdapter(this.context,
				listItems, R.layout.list_items_cell_2,
				   new String[] { "display"}, new int[] {R.id.ItemCellDisplay});
	   }
		else{
		if(((CellEntity)cells.get(0)).getValue()==null)
		simpleAdapter = new StripedSimpleAdapter(this.context,
				listItems, R.layout.list_items_cell_nodes_haveimage,
				   new String[] { "display"}, new int[] {R.id.ItemCellDisplay});
		else
	    simpleAdapter = new StripedSimpleAdapter(this.context,
				listItems, R.layout.list_items_view,
				   new String[] { "display"}, new int[] {R.id.ItemCellDisplay});
	   }
		listView.setScrollContainer(false);
	       listView.setVerticalScrollBarEnabled(false);
				listView.setAdapter(simpleAdapter);
								
		// A single row gets no divider; longer lists use the divider drawable.
		if(simpleAdapter.getCount()==1)
			listView.setDivider(null);
		else
            listView.setDivider(this.context.getResources().getDrawable(R.drawable.devider)); 
		// The click listener gets the same cell list, so row positions match cells.
		listView.setOnItemClickListener(new ResultItemClickListener(   //点击事件
				this, cells));
		listView.setBackgroundResource(R.drawable.background3);
		listView.setPadding(15,10,15,10);

		textHelper = new PageHelper(context);
		// The list's height is set from its content, which together with the disabled scrolling
		// shows every row at once.
		PageHelper.setListViewHeight(listView);

		((ViewGroup)mainDiv).addView(listView);
	}

	/**
	 * Draws each radio or checkbox cell with an icon for its checked state and keeps the
	 * application's stored values in step with what the page shows. Every cell must carry input
	 * attributes with a "checked" value.
	 */
	protected final void showInputList(List cells, View mainDiv) {   //input显示list
		List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = null;
		for (int i = 0; i < cells.size(); i++) {
			CellEntity cell = (CellEntity) cells.get(i);
			
			HashMap inputMessage = cell.getInputMessage();
			int icon = 0;
			if("radio".equals((String)inputMessage.get("type")))//是radio
			{
				// A checked radio stores its value under its name. An unchecked one clears the
				// name to "" only when the stored value is its own, so a sibling's stored choice
				// survives.
				if(((String)inputMessage.get("checked")).equals("checked"))//被选中
				{
					icon = R.drawable.radio2;
					this.app.putValue((String)inputMessage.get("name"),
							(String)inputMessage.get("value"));//记录历史数据中取值
				}
				else
				{
					icon = R.drawable.radio1;
					String storedValue= this.app.getValue((String)inputMessage.get("name"));
					if(storedValue!=null&&storedValue.equals(inputMessage.get("value")))
						this.app.putValue((String)inputMessage.get("name"), "");
				}
			}
			else if("checkbox".equals((String)inputMessage.get("type")))//是checkbox
			{
				// The values follow a counter at the history's head, as InputHandler keeps it.
				if(this.app.getHistory((String)inputMessage.get("name"))==null)
					this.app.replaceHistoryHead((String)inputMessage.get("name"), "0");
				// Checked boxes add their value to the name's history and unchecked ones remove
				// it, so the history lists the checked values.
				if(((String)inputMessage.get("checked")).equals("checked"))//被选中
				{
					icon = R.drawable.check2;
					this.app.addHistory((String)inputMessage.get("name"),
							(String)inputMessage.get("value"));//记录历史数据中取值
				}
				else
				{
					icon = R.drawable.check1;
					this.app.removeHistory((String)inputMessage.get("name"),
							(String)inputMessage.get("value"));//从历史数据中移除
				}
			}
			map = new HashMap<String, Object>();
			map.put("input_picture", icon);
			map.put("display", cell.getDisplay());
			map.put("des", cell.getValue());
			// Name, value, type and checked are bound to views in each row alongside the icon and
			// label.
			map.put("name", inputMessage.get("name"));
			map.put("value", inputMessage.get("value"));
			map.put("type", inputMessage.get("type"));
			map.put("checked", inputMessage.get("checked"));
			listItems.add(map);
		}
		ListView listView = new ListView(context);
		listView.setCacheColorHint(context.getResources().getColor(R.color.tou));
		SimpleAdapter simpleAdapter = new SimpleAdapter(
				context,
				listItems, R.layout.list_items_cell_input, new String[] {
						"input_picture", "display", "name", "value","type","checked" }, new int[] {
						R.id.image, R.id.ItemCellDisplay,R.id.ItemCellInputName,
						R.id.ItemCellInputValue,R.id.ItemCellInputType,R.id.ItemCellInputCheckboxChecked });
		
		if(simpleAdapter.getCount()==1)
			listView.setDivider(null);
		else
		listView.setDivider(this.context.getResources().getDrawable(R.drawable.devider)); 
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new ChoiceItemClickListener(
				this));

		listView.setBackgroundResource(R.drawable.background3);
		textHelper = new PageHelper(context);
		PageHelper.setListViewHeight(listView);
		listView.setPadding(15,10,15,10);
		((ViewGroup)mainDiv).addView(listView);
	}

	/**
	 * Stacks each cell's display text, rendered with its font spans, in a padded block, with a
	 * divider image between blocks and none after the last; three cells give two dividers. An
	 * empty list still adds the empty background layout.
	 */
	public final void showTextBlocks(List cells, View mainDiv) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		layout.setBackgroundResource(R.drawable.background3);
		layout.setPadding(15,15,15,15);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < cells.size(); i++) 
		{
			CellEntity cell = (CellEntity) cells.get(i);
			LinearLayout childLayout = new LinearLayout(context);
			childLayout.setOrientation(LinearLayout.VERTICAL);
			childLayout.setPadding(20, 8, 0, 8);
			BTCTextNode textNodeHelper = new BTCTextNode(context);
			textNodeHelper.renderRichText(cell.getDisplay(), cell
					.getFontMap(), childLayout, null);

			layout.addView(childLayout);
			if (i < cells.size() - 1) {
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.devider);
				layout.addView(imageView, param);
			}
		}
		((ViewGroup)mainDiv).addView(layout);
		return;
	}
}
