/*
 * Picks a SharedPreferences file from the element's attributes and hands each "item" child to a
 * PrefsSaveHandler bound to that file. Type "security" uses the file "keychain", and type
 * "general" uses the file named by a non-empty "plist" attribute. Nothing is drawn and null is
 * always returned.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.List;
import java.util.Map;

public final class PreferencesElementHandler extends CellBuilder
{
    private Context context;
    
    /**
     * Kept across calls. An element with any other type reuses the file chosen by an earlier call
     * on the same instance, and the early return happens only while no file has been chosen yet.
     */
    private SharedPreferences preferences;
    
    public PreferencesElementHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public Object createData(PageElement element, Map dict,
            View parent)
    {
        if(element == null || element.getChildren() == null)
        {
            return null;
        }
        String prefsType = "", prefsName = "";
        Map<String, String> attributes = element.getAttributes();
        if(attributes != null)
        {
            prefsType = attributes.get("type");
            prefsName = attributes.get("plist");
        }
        if("security".equals(prefsType))
        {
            // Mode 0x0000 is Context.MODE_PRIVATE.
            preferences = context.getSharedPreferences("keychain", 0x0000);
        }
        else if("general".equals(prefsType)
                && prefsName != null && prefsName.length() != 0)
        {
            preferences = context.getSharedPreferences(prefsName, 0x0000);
        } 
        if(preferences == null)
        {
            return null;
        }
        List<PageElement> children = element.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            PageElement child = children.get(i);
            if(child != null)
            {
                if("item".equals(child.getName()))
                {
                    // A new PrefsSaveHandler is made for each item; null children and non-item
                    // children are skipped.
                    PrefsSaveHandler saveHandler = new PrefsSaveHandler(preferences);
                    saveHandler.createData(child, dict, parent);
                }
            }
        }
        return null;
    }

}
