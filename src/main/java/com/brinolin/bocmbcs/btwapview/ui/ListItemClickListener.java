/*
 * Handles a choice in a dialog list. It copies the chosen adapter item's "content" into the
 * EditText whose view id is stored as a decimal string under "id", then closes the dialog.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.util.Map;

final class ListItemClickListener implements DialogInterface.OnClickListener 
{
	private DialogNodeHandler handler;
	
    private final ListAdapter adapter;
    
    ListItemClickListener(DialogNodeHandler handler, ListAdapter adapter) 
    {
    	this.handler = handler;
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
    	Map<String, String> item = (Map<String, String>)adapter.getItem(which);
    	String idStr = item.get("id");
    	// Integer.parseInt throws NumberFormatException when "id" is absent or not a number, so
    	// each item has to carry a numeric id.
    	int id = Integer.parseInt(idStr);
    	String content = item.get("content");
    	EditText field = (EditText) PageStackManager.getCurrentActivity().findViewById(id);
        field.setText(content);
        dialog.dismiss();
    }
}
