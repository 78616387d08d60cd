/*
 * Handles a click on a menu list item. It reads the Request stored under "go" in the clicked
 * item's map; if there is one, it builds it through a new PageHelper and starts loading it with a
 * new PageController, keeping both on the MenuRenderAction.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.bocmbcs.btwapview.model.Request;

import java.util.List;
import java.util.Map;

final class GoItemClickListener implements AdapterView.OnItemClickListener 
{
    private MenuRenderAction action;
    
    private final List items;
    
    GoItemClickListener(MenuRenderAction action, List items) 
    {
        this.action = action;
        this.items = items;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) 
    {
        // position indexes items directly, so items must be in the adapter's order. Items without
        // a "go" request are ignored.
        final Map<String, Object> item = (Map<String, Object>) items.get(position);
        Request request = (Request) item.get("go");
        if (null != request) 
        {
            action.textHelper = new PageHelper(action.context);
            request = action.textHelper.buildRequest(request);
            action.helper = new PageController(action.context);
            action.helper.startLoading(request);
        }
    }

}
