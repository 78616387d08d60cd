/*
 * Handles a click on a request menu item. It first shows a long toast when SignalStrengthListener
 * reports a strength of 6 or lower. It then loads the Request stored under "request" in the
 * clicked item through a new PageHelper and PageController kept on the MenuRenderAction.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.login.SignalStrengthListener;

import java.util.ArrayList;
import java.util.HashMap;

final class RequestItemClickListener implements AdapterView.OnItemClickListener 
{
    private MenuRenderAction action;
    
    private final ArrayList items;
    
    RequestItemClickListener(MenuRenderAction action, ArrayList items) 
    {
        this.action = action;
        this.items = items;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) 
    {   
        SignalStrengthListener signallistener = SignalStrengthListener.getInstance();
        
        String GSMSignal = "DetailedState:" + signallistener.getSignalStrength();
            
        // The warning does not stop the load; the request is sent at any signal strength.
        if (signallistener.getSignalStrength() <= 6) 
        {
            
            Toast.makeText(action.context, R.string.SignalStrength_low, Toast.LENGTH_LONG).show();
            
        }
        
        final HashMap<String, Object> item = (HashMap<String, Object>) items.get(position);
        // No null check is made here, unlike the "go" listener, so each item is expected to hold a
        // Request under "request".
        Request request = (Request) item.get("request");
        action.textHelper = new PageHelper(action.context);
        request = action.textHelper.buildRequest(request);
        action.helper = new PageController(action.context);
        action.helper.startLoading(request);
    }
    
}
