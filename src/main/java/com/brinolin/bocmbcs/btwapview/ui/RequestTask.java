/*
 * Loads one page in the background and hands the result to the controller's handler. If a WAP APN
 * is active, it switches to the net APN and pauses 3 s, then waits for a connection and loads the
 * request with a new PageLoader. The controller's busy flag, which ConfirmDialogClickListener also
 * sets, decides whether the result is delivered. When the flag is clear, the task sets it, pops
 * the top page, posts message 10 with the data and closes the dialog. When it is already set, the
 * task only clears it and discards the result; failures follow the same rule with message 1.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.os.Message;

import com.brinolin.bocmbcs.btwapview.loader.PageLoader;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.model.UiData;
import com.brinolin.bocmbcs.btwapview.apn.ApnManager;

final class RequestTask implements Runnable 
{
    private PageController controller;
    
    private final Request request;
    
    RequestTask(PageController controller, Request request) 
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
        	if(!"false".equals("true"))
        	{
        		if (apnManager.isWapApnActive()) 
        		{
        			apnManager.useNetApn();
        			// An InterruptedException from this sleep lands in the catch below and is
        			// handled as a failed load.
        			Thread.sleep(3000L);
        		}
        		// No connection within 20 s fails the load.
        		ApnManager.waitForConnection(controller.context);
        	}
            
            controller.pageLoader = new PageLoader(controller.context);
            
            uiData = controller.pageLoader.loadPage(request, controller.context);
            
            Message msg;
            
            // If busy was set during the load, this run clears it and drops the page, so the next
            // load delivers normally.
            if (!controller.busy) 
            {
                controller.busy = true;
                PageStackManager.getInstance();
                // popPage runs before the message is sent, so the old top page is already gone
                // when the handler receives the new data.
                PageStackManager.popPage();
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
            
            // The dialog is closed on every failure, whatever the busy flag says.
            Dialog dialog = controller.app.getDialog();
            
            if (null != dialog && dialog.isShowing()) 
            {
                dialog.dismiss();
            }
            
            if (!controller.busy) 
            {
                // uiData is still null when the failure came before or inside loadPage.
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
