/*
 * Adds a dismiss button for an alert dialog. showButton labels it with the trimmed text of the
 * element's first child, gives it a white label on the alert background, and wires a click
 * listener that holds this handler and the dialog. createData builds nothing and returns null.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.util.Map;

/**
 * 绘制提示按钮，按钮文字取第一个子元素的文本
 */
public final class AlertButtonHandler extends CellBuilder {
    
    private Context context;
    
    private BTCCMWApplication app;
    
    private PageStackManager store;
    
    public AlertButtonHandler(Context context) {
        this.context = context;
        app = (BTCCMWApplication)context.getApplicationContext();
        store = PageStackManager.getInstance();
    }
    
    @Override
    public final Object createData(PageElement element, Map parameters, View container) {
        return null;
    }

    protected final void showButton(PageElement element, ViewGroup parent, Dialog dialog) {
    	if(element != null){
    		String label = null;
    		try{
    		    // No children, a null first child or null text throws here, and the catch then
    		    // returns without adding any button.
    		    label = ((PageElement)element.getChildren().get(0)).getText().trim();
    		}catch(Exception e){
    			return;
    		}
    		Button button = new Button(context);
    		button.setText(label);
    		button.setTextColor(Color.WHITE);
    		button.setBackgroundResource(R.drawable.button_alert);
    		
    		// Weight 1.0 makes several such buttons share a horizontal row equally.
    		LinearLayout.LayoutParams layoutparams
    		      = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);	
    		parent.addView(button,layoutparams);
    		
    		button.setOnClickListener(new AlertDismissClickListener(this, dialog));
    	}
    }
}
