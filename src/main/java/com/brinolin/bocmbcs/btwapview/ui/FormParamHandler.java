/*
 * Turns a selected list cell into a request parameter map. buildItemParams copies the cell's
 * display, des and value attributes, records the cell index as the id, and gathers name/value
 * pairs from its setinput children into a nested map. createData builds nothing and returns null.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * 组装被选中单元的参数
 */
public final class FormParamHandler extends CellBuilder {

    private EmptyCellBuilder state;
    
	@Override
	public final Object createData(PageElement el, Map parameters,
			View container) {
		return null;
	}
	
	protected final Map buildItemParams(PageElement el, int cellIndex){
		if(el == null) return null;
		
		Map map = el.getAttributes();
		
		Map params = new HashMap();
		
		String des = "";
		String displayValue;
		String value;
		
		// With no attributes, display and value become empty strings and des stays empty; with
		// attributes, a missing key puts null in the map.
		if(map != null){
			displayValue = (String)map.get("display");
			des = (String)map.get("des");
			value = (String)map.get("value");
		}else{
			displayValue = "";
			value = "";
		}
		
	    params.put("display", displayValue);  //当页选中单元的显示值
	    params.put("des", des);  //当页选中单元的描述值
	    params.put("value", value);  //当页选中单元的键值
		
		// The index is stored as text, for example cellIndex 3 gives id "3".
		params.put("id", "" + cellIndex); //集合中第几项被点击了，cell标识为对应下标
		
		//put cp_input params
		if(el.getChildren() != null && el.getChildren().size() > 0){
			List inputs = el.getChildren();
			
			Map inputMap = new HashMap();
			
			if(inputs != null){
				for (int i=0;i<inputs.size();i++){

					PageElement input = (PageElement)inputs.get(i);
					
					if(input == null) continue;
					
					if("setinput".equals(input.getName())){
						state = new EmptyCellBuilder();
						Map inputParams = null;
						if(input.getAttributes() != null){
							inputParams = new HashMap();
							Map inputAttr = input.getAttributes();
							if("setinput".equals(input.getName())){
								String inputName = (String)inputAttr.get("name");
								if(inputName != null){
									inputParams.put(inputName, (String)inputAttr.get("value"));
								}
							}
						}
						if(inputParams != null){
							Set keys = inputParams.entrySet();
							Iterator it = keys.iterator();
							while(it.hasNext()){
								Map.Entry en = (Map.Entry) it.next();
								// A later setinput with the same name overwrites the earlier
								// value.
								inputMap.put((String)en.getKey(), (String)en.getValue());
							}
						}
					}
				}
			}
			
			// setinputName is present only when the element has children, and it may still be an
			// empty map if none of them is a setinput carrying a name.
			params.put("setinputName", inputMap);
		}
		
		return params;
	}
}
