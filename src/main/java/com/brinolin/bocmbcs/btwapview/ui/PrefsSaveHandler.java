/*
 * Stores an element's name and value attributes as one string entry in the SharedPreferences given
 * to the constructor, and returns the Boolean result of the synchronous commit. An element without
 * attributes writes nothing and returns null.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.Map;

/**
 * 将元素的name、value属性保存到SharedPreferences中
 */
public final class PrefsSaveHandler extends CellBuilder {
    private SharedPreferences prefs;// android系统提供的一种轻型的数据存储
    
    public PrefsSaveHandler(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
    public final Object createData(PageElement element, Map parameters, View parent){
    	Map prefsMap = element.getAttributes();
        if (prefsMap == null) return null;
        String keyStr = (String)prefsMap.get("name");
        String valueStr = (String)prefsMap.get("value");
        SharedPreferences.Editor commit = prefs.edit();
        commit.putString(keyStr, valueStr);
        return commit.commit();
    }
}
