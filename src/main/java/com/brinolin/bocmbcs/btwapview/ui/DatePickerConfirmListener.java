/*
 * Confirms a date-picker dialog. It reads the year, month and day held on the DialogNodeHandler
 * and rebuilds them as a yyyyMMdd string. That string is reformatted with the supplied output
 * format and written into the EditText with the given id in the current activity, and then the
 * dialog closes.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DatePickerConfirmListener implements View.OnClickListener 
{	
	private DialogNodeHandler handler;
	
    private final int fieldId;
    
    private final Dialog dialog;
    
    private final DateFormat outputFormat;

    DatePickerConfirmListener(DialogNodeHandler handler, DateFormat outputFormat, int fieldId, Dialog dialog) 
    {
    	this.handler = handler;
        this.outputFormat = outputFormat;
        this.fieldId = fieldId;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) 
    {
    	DateFormat pickerFormat = new SimpleDateFormat("yyyyMMdd");
    	String month, day;
    	// handler.month is treated as zero-based, so one is added. Values 0 to 8 become 1 to 9 and
    	// get a leading zero: month 8 gives "09", month 11 gives "12".
    	if(handler.month < 9)
    	{
    		month = "0"+(handler.month+1);
    	}
    	else
    	{
    		month = ""+(handler.month+1);
    	}
    	// The day is used as is and padded to two digits, so 5 becomes "05" and the string keeps
    	// the eight-character yyyyMMdd shape.
    	if(handler.day<10)
    	{
    		day = "0"+handler.day;
    	}
    	else
    	{
    		day = ""+handler.day;
    	}
    	String dateStr = ""+handler.year+month+day;
    	
        String result = "";
        try 
        {
            Date date = pickerFormat.parse(dateStr);
            result = outputFormat.format(date);
        } 
        catch (ParseException e) 
        {
            e.printStackTrace();
        }
        EditText field = (EditText) PageStackManager.getCurrentActivity().findViewById(fieldId);
        field.setText(result);
        dialog.dismiss();
    }

}
