/*
 * Expands a list element over the rows of a cursor, which is held in the current page's cursor map
 * under the element's item attribute. For each row the column values are copied into a
 * name-to-string map, and each child element is built against that map. createData builds any
 * child type through ElementFactory and collects Option results, while buildCells builds only cell
 * children into CellEntity items. Both return null when the element, its children or its
 * attributes are missing, and otherwise a list that may be empty.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.CellEntity;
import com.brinolin.bocmbcs.btwapview.model.Option;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 列表节点  
 */
public final class ListHandler extends CellBuilder {

	private Context context;  //应用上下文
	
	private PageStackManager store;
	
	public ListHandler(Context context) {
		this.context = context;
		this.store = PageStackManager.getInstance();
	}

	/**
	 * 创建列表的数据，辨别子元素类型，调用不同方法创建元素
	 */
	@Override
	public final Object createData(PageElement element, Map parameters, View container) {
		List options = null;
		
		if(element!=null && element.getChildren()!=null&& element.getAttributes()!=null){
			options = new ArrayList();

			//取列表item指定的数据
			String itemId = (String)element.getAttributes().get("item");
			// The item key must name a cursor in that map.
			Cursor cursor = (Cursor)PageStackManager.getCurrentInfo().getCursorMap().get(itemId);
			
			//取列表的内容
			List subItems = element.getChildren();
			// Rewinding to before the first row makes every call walk all rows, even if the cursor
			// was read before.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {

				Map item = new HashMap();

				for (int i = 0; i < cursor.getColumnCount(); i++) {
					item.put(cursor.getColumnName(i), cursor.getString(i));  //keyvalue值列表
				}

				for (int i = 0; i < subItems.size(); i++) {
					PageElement el = (PageElement) subItems.get(i);
					if(el != null){
						CellBuilder builder = ElementFactory.create(context, el.getName());
						// Condition results are kept only when non-null.
						if(builder instanceof ConditionNodeHandler){
							Option data = (Option) builder.createData(el, item, container);
							if(data != null){
								options.add(data);
							}
						}else if(builder instanceof ViewCellBuilder){
							// The result is added even when it is null, unlike the
							// ConditionNodeHandler branch above.
							options.add((Option) builder.createData(el, item, null));
						}else{
							// Other builders draw straight into the container and add nothing to
							// the list.
							builder.createData(el, item, container);
						}
					}
				}
			}
		}
		
		return options;
	}
	
	/**
	 * 只处理cell子元素，生成单元数据列表
	 */
	protected static List buildCells(PageElement element, View container, 
			                                         Context context) {

		List options = null;
		
		if(element!=null && element.getChildren()!=null&& element.getAttributes()!=null){
			options = new ArrayList();

			String key = (String)element.getAttributes().get("item");
			
			Cursor cursor = (Cursor)PageStackManager.getCurrentInfo().getCursorMap().get(key);
			
			List subItems = element.getChildren();
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {

				Map item = new HashMap();

				for (int i = 0; i < cursor.getColumnCount(); i++) {
					item.put(cursor.getColumnName(i), cursor.getString(i));  //keyvalue值列表
				}

				// A fresh builder per row; each cell child is added to the list as built,
				// including a null result.
				PageElementBuilder builder = new PageElementBuilder(context);

				for (int i = 0; i < subItems.size(); i++) {
					PageElement el = (PageElement) subItems.get(i);
					if(el != null && "cell".equals(el.getName())){
						CellEntity data = (CellEntity) builder.createData(el, item, container);
                        options.add(data);  //将解析后的数据单元元素，存入选项列表中
					}
				}
			}
		}
		
		return options;
	}
}
