/*
 * Opens a chooser for one input cell, selected by the type attribute of the dialog node passed to
 * showNode. A missing or "default" type fetches a page on the calling thread and lists its
 * datatable. "date" shows a DatePicker, "account" runs a local SQL query and lists its rows, and
 * "phone" loads contacts on a background thread behind a progress dialog. The cell id reaches the
 * datatable adapter, the option rows, the date confirm listener or, for phone, the EditText
 * lookup. The listeners, tasks and handler built here all receive this object; createData builds
 * nothing and returns null.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.apn.ContactAdapter;
import com.brinolin.bocmbcs.btwapview.loader.PageLoader;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.model.UiData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DialogNodeHandler extends CellBuilder {
	
	Context context;
	PageHelper dialogHelper; 
	UiData pageData;
	PageLoader pageLoader;
	private PageStackManager appState;
	private DataTableBuilder tableHandler;
	private RequestAction actionHandler;
	public DialogNodeHandler(Context context){
		this.context = context;
		this.appState = PageStackManager.getInstance();
	}
	ContactAdapter pageAdapter;
	
	/**
	 * Today's year, month and day, set when the date dialog opens; month is zero-based, as
	 * Calendar returns it.
	 */
	int year;
	int month;
	int day;
	/**
	 * Non-cancelable progress dialog shown while phone contacts load.
	 */
	Dialog progressDialog;
	
	public Handler handler = new PickerDialogHandler(this);
	
	/**
	 * Shows a single-choice list from a local query: each row's first column becomes "content",
	 * and every row carries the cell id as "id", bound to R.id.ItemOptionContent and
	 * R.id.ItemOptionValue. The first item starts checked, and the title is the node's first child
	 * text. A null or empty sql attribute shows nothing.
	 */
	private void showSqlChoiceDialog(PageElement sqlNode, int cellId){
		String sql = (String) sqlNode.getAttributes().get("sql");
		if(null != sql && !"".equals(sql)) {
			pageLoader = new PageLoader(this.context);
			Cursor cursor = pageLoader.query(sql, this.context);
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			// query() leaves the cursor on the first row; start before it, as ListHandler does.
			cursor.moveToPosition(-1);
	 		while (cursor.moveToNext()) {
	 	    	Map<String,String> map = new HashMap<String,String>();
	 	    	map.put("content",cursor.getString(0));
	 	    	map.put("id",cellId+"");
	 	    	data.add(map);
	 		}
	 		SimpleAdapter optionAdapter = new SimpleAdapter(context, data, R.layout.option, 
	 				new String[]{"content", "id"}, new int[]{R.id.ItemOptionContent, R.id.ItemOptionValue});
	 		AlertDialog choiceDialog = new AlertDialog.Builder(this.context)
	 		.setTitle(((PageElement)sqlNode.getChildren().get(0)).getText())
		    .setSingleChoiceItems(optionAdapter, 0, new ListItemClickListener(this, optionAdapter))
			.setNegativeButton(R.string.cancle, null).create();
			choiceDialog.show();				
		}
	}
	
	@Override
	public Object createData(PageElement root,Map parameters, View rootView){

		return null;
	}

	/**
	 * Does nothing for a null node or one lacking attributes or children.
	 */
	protected void showNode(PageElement root, int cellID) {
		
		if (null != root){
			if (null == root.getAttributes() || null == root.getChildren()){
				return;
			}
			List<PageElement> subNodes = null;
			String type = (String) root.getAttributes().get("type");
			
			if ("default".equals(type) || null == type){
				dialogHelper = new PageHelper(context);
				String loadingStr = context.getResources().getString(R.string.doing);
				// showProgress returns its dialog under the "dlg" key, and that dialog is handed
				// to the request task.
				Map<String, Object> progressResult = dialogHelper.showProgress(loadingStr);
				Dialog progress = (Dialog) progressResult.get("dlg");
				
				subNodes = root.getChildren(); 
				Request goRequest = null;
				// Only the first go child is used; with none, buildRequest gets null.
				for (int i=0; i< subNodes.size(); i++){
					PageElement subNode = subNodes.get(i);
					if (null != subNode && "go".equals(subNode.getTag())){
						actionHandler = new RequestAction(this.context);
						goRequest = (Request)actionHandler.createData(subNode, null, null);
						break;
					}
				}
				pageLoader = new PageLoader(context);
				Request request = null;
				dialogHelper = new PageHelper(context);
				request = dialogHelper.buildRequest(goRequest);
				Runnable dataThread = new DialogRequestTask(this, progress, request);
				// Because run() executes here rather than on a new thread, pageData is already set
				// when it is checked next.
				dataThread.run(); // 在UI线程里完成，模拟同步调用
				
				// 发生exception时
				if(pageData == null) {
					dialogHelper = new PageHelper(context);
					String exceptionStr = context.getResources().getString(R.string.httpException);
					dialogHelper.showAlert(exceptionStr);
					return;
				}
				
				List<PageElement> children = pageData.getWidgetList();
				PageElement tableInfo = null;
				// Without a datatable there is no handler, and the no-record alert shows.
				tableHandler = null;
				if (children != null){
					for (int i=0; i< children.size(); i++){
						tableInfo = (PageElement)(children.get(i));
						if (null != tableInfo && "datatable".equals(tableInfo.getTag())){
							tableHandler = new DataTableBuilder(context);
							break;
						}
					}
				}
				// tableInfo is the first datatable element whenever the handler exists, so the
				// adapter is built from it with the cell id.
				ListAdapter adapter = tableHandler == null ? null : tableHandler.buildAdapter(tableInfo, context, cellID); 
				// The title comes from the node's first child and also fills the no-record
				// message.
				String dialogTitle = ((PageElement)subNodes.get(0)).getText();
				if (null != dialogTitle){
					dialogTitle = dialogTitle.trim();
				}
				// An empty list shows the no-record alert instead of an empty dialog: the haveNo
				// text, the trimmed title, then the record text.
				if(adapter != null && adapter.getCount() > 0) {
					ListView listView = new ListView(context);
					listView.setCacheColorHint(context.getResources().getColor(R.color.tou));
					listView.setAdapter(adapter);
					dialogHelper = new PageHelper(context);
					PageHelper.setListViewHeight(listView);
					listView.setVerticalScrollBarEnabled(false);

					// The list dialog is built only for an Activity context; otherwise nothing
					// appears.
					if(context instanceof Activity) {
						AlertDialog checkListDialog = new AlertDialog.Builder(context).create();
						// Showing first lets AlertDialog install its own content, which
						// getWindow().setContentView below then replaces with the custom
						// alert_dialog layout.
						checkListDialog.show();
						View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
						dialogView.setPadding(15, 15, 15, 15);
						LinearLayout contentLayout = (LinearLayout)dialogView.findViewById(R.id.alert_content);
						listView.setOnItemClickListener(new SelectItemListener(this, adapter, checkListDialog));
						contentLayout.addView(listView);
						
						TextView titleView = (TextView) dialogView.findViewById(R.id.title);
						titleView.setText(dialogTitle);

						LinearLayout menuLayout = (LinearLayout)dialogView.findViewById(R.id.buttonLayout);
						Button cancelButton = new Button(context);
						cancelButton.setBackgroundResource(R.drawable.button_alert);
						cancelButton.setText(R.string.cancle);
						cancelButton.setTextColor(Color.WHITE);
						LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						menuLayout.addView(cancelButton, cancelParams);
						cancelButton.setOnClickListener(new CheckListCancelListener(this, checkListDialog));
						
						checkListDialog.getWindow().setContentView(dialogView);
					}
				}else {
					dialogHelper = new PageHelper(context);
//					No record alert
					dialogHelper.showAlert(context.getResources().getString(R.string.haveNo)+dialogTitle+context.getResources().getString(R.string.record));
				}
				return;
			}
			if("date".equals(type)) {
				// valueformat is a SimpleDateFormat pattern, handed to the confirm listener with
				// the cell id.
				String format = (String) root.getAttributes().get("valueformat");
				final SimpleDateFormat outputFormat = new SimpleDateFormat(format);
				Calendar rightNow = Calendar.getInstance();
				year = rightNow.get(Calendar.YEAR);
				month = rightNow.get(Calendar.MONTH);
				day = rightNow.get(Calendar.DAY_OF_MONTH);
	
	 			DatePicker datePicker = new DatePicker(this.context);
	 			
	 		    if(context instanceof Activity) {
	 	    		final AlertDialog dateDialog = new AlertDialog.Builder(context).create();
	 	    		dateDialog.show();
	 	    		View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
	 	    		layout.setPadding(15, 15, 15, 15);
	 	    		LinearLayout contentLayout = (LinearLayout)layout.findViewById(R.id.alert_content);
	 	    		contentLayout.addView(datePicker);

	 	    		// Init the datePicker
	 	    		datePicker.init(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH), new DatePickerListener(this));
	 	    		LinearLayout menuLayout = (LinearLayout)layout.findViewById(R.id.buttonLayout);
	 	    		Button okButton = new Button(context);
	 	    		okButton.setBackgroundResource(R.drawable.button_alert);
	 	    		okButton.setText(R.string.setting);
	 	    		okButton.setTextColor(Color.WHITE);
	 	    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
	 	    		menuLayout.addView(okButton, lp);
	 	    		Button cancelButton = new Button(context);
	 	    		cancelButton.setBackgroundResource(R.drawable.button_alert);
	 	    		cancelButton.setText(R.string.cancle);
	 	    		cancelButton.setTextColor(Color.WHITE);
	 	    		cancelButton.setOnClickListener(new DismissClickListener(this, dateDialog));
	 	    		menuLayout.addView(cancelButton, lp);

					TextView dialogTitle = (TextView) layout.findViewById(R.id.title);
					dialogTitle.setText(R.string.chooseData);
					okButton.setOnClickListener(new DatePickerConfirmListener(this, outputFormat, cellID, dateDialog));
	 	    		dateDialog.getWindow().setContentView(layout);
	 	    	}
			}else if ("account".equals(type)){
				showSqlChoiceDialog(root, cellID);
			}else if(("phone".equals(type))){
				if(context instanceof Activity) {
					progressDialog = ProgressDialog.show(context, "", 
		        			context.getResources().getString(R.string.Getting_contact_information), true,false);
					
					// The target EditText is found by cellID in the current activity, and the
					// contact load runs on a new thread so the progress dialog can show meanwhile.
					EditText inputText = (EditText) PageStackManager.getCurrentActivity().findViewById(cellID);
					Thread dataThread = new Thread(new PickerLoadTask(this, inputText));
					dataThread.start(); // 在后台进行，模拟异步调用
					
				}
			}
		}
	}

}
