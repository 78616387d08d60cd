/*
 * Loads one page in the background, like RequestTask, and hands it to the controller's handler.
 * The APN switch, 3 s pause and connection wait happen only when Wi-Fi is disabled. The busy flag
 * shared with ConfirmDialogClickListener decides delivery: when it is clear, the task sets it,
 * posts message 10 with the data and closes the dialog; when it is set, the task clears it and
 * discards the result. Failures close the dialog and, under the same rule, post message 1. Unlike
 * RequestTask, this task never pops the page stack.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.brinolin.bocmbcs.btwapview.loader.PageLoader;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.model.UiData;
import com.brinolin.bocmbcs.btwapview.apn.ApnManager;

final class WifiRequestTask implements Runnable 
{
    private PageController controller;
    
    private final Request request;
    
    WifiRequestTask(PageController controller, Request request) 
    {
        this.controller = controller;
        this.request = request;
    }
    
    @Override
    public void run() 
    {
        UiData uiData = null;
        
        try 
        {        	
        	ApnManager apnManager = new ApnManager(controller.context);
        	// if WIFI is on, leave the APN as it is
        	WifiManager wifimanager = (WifiManager)controller.context.getSystemService(Context.WIFI_SERVICE);
        	// With Wi-Fi enabled, the load starts at once without checking the APN or waiting for
        	// a connection.
        	if(!wifimanager.isWifiEnabled()&&!"false".equals("true"))
        	{
        		if (apnManager.isWapApnActive()) 
        		{
        			apnManager.useNetApn();
        			// An InterruptedException from this sleep is caught below and treated as a
        			// failed load.
        			Thread.sleep(3000L);
        		}
        		// No connection within 20 s fails the load.
        		ApnManager.waitForConnection(controller.context);
        	}
        	
            controller.pageLoader = new PageLoader(controller.context);
            
            uiData = controller.pageLoader.loadPage(request, controller.context);
            
            Message msg;
            
            // A busy flag set during the load makes this run clear it and drop the page, so only
            // the next load is delivered.
            if (!controller.busy) 
            {
                controller.busy = true;
                
                // The page stack is left as it is before posting, unlike RequestTask, which pops
                // the top page first.
                msg = controller.handler.obtainMessage(10, uiData);
                controller.handler.sendMessage(msg);
                
                Dialog dialog = controller.app.getDialog();
                
                if (null != dialog && dialog.isShowing()) 
                {
                    dialog.dismiss();
                }
            } 
            else 
            {
                controller.busy = false;
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            
            // The dialog is closed on every failure, whether or not the result is reported.
            Dialog dialog = controller.app.getDialog();
            
            if (null != dialog && dialog.isShowing()) 
            {
                dialog.dismiss();
            }
            
            if (!controller.busy) 
            {
                // uiData is null here when loadPage itself or an earlier step threw.
                Message msg = controller.handler.obtainMessage(1, uiData);
                controller.handler.sendMessage(msg);
            } 
            else 
            {
                controller.busy = false;
            }
        }
    }

}
