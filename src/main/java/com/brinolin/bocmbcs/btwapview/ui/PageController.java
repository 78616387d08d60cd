/*
 * Runs navigation between server-driven pages. dispatchRequest builds a Request and either starts
 * a load or returns to the main activity. The start methods show a blocking full-screen dialog
 * kept in the application object and run the request on a new thread through a task holding this
 * controller. renderPage takes returned page data, finds the card to display, and shows an alert
 * or starts BTCUiActivity. The application's dialog slot is shared state, and renderPage dismisses
 * it on every outcome.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.loader.PageLoader;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.model.UiData;
import com.brinolin.bocmbcs.widget.FullscreenDialog;
import com.brinolin.bocmbcs.login.BTCCMWApplication;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import java.util.List;

public final class PageController {
	
	Context context;
	BTCCMWApplication app;
	PageHelper dialogHelper;
	private PageStackManager pageManager;
	PageLoader pageLoader ;
	AlertDialogAction actionHandler;
	ConditionNodeHandler refreshHandler;
	
	boolean busy = false;

	public PageController(Context context){
		this.context = context;
		pageManager = PageStackManager.getInstance();
		app = (BTCCMWApplication) context.getApplicationContext();
		dialogHelper = new PageHelper(this.context);
	}
	
	// 在返回的页面数据中查找要显示的card节点，并弹出提示或打开对应页面
	void renderPage(UiData data) {
		List<PageElement> widgets = data.getWidgetList();
		PageElement card = null;
		// The first top-level card wins, or the card of the first if node whose test passes; if
		// nodes that fail or hold no card are passed over.
		for (int i = 0; i < widgets.size(); i++) {
			PageElement widget = widgets.get(i);
			if ("if".equals(widget.getTag())) {
				refreshHandler = new ConditionNodeHandler(this.context);
				card = refreshHandler.findCardNode(widget, data);
				if (card != null) {
					break;
				}
			} else if ("card".equals(widget.getTag())) {
				card = widget;
				break;
			}
		}
		// No card means there is nothing to display, so the loading dialog is closed and the
		// httpException alert appears.
		if (card == null) {
			Dialog dialog = app.getDialog();
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			String exceptionStr = this.context.getResources().getString(R.string.httpException);
			dialogHelper.showAlert(exceptionStr);
		} else if (card.getAttributes() != null && "alert".equals(card.getAttributes().get("type"))) {
			Dialog dialog = app.getDialog();
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			actionHandler = new AlertDialogAction(this.context);
			actionHandler.showDialog(card, data);
		} else {
			// The instance is built with the data, and only its class is used as the Intent
			// target.
			BTCUiActivity page = new BTCUiActivity(data);
			// Group cards record their id on the application and push the data under that id.
			if ("group".equals(card.getAttributes().get("type"))) {
				String groupId = (String) card.getAttributes().get("id");
				app.setGroupId(groupId);
				app.pushStack(groupId, data);
			}
			Intent intent = new Intent(this.context, page.getClass());
			String pageName = PageStackManager.getCurrentName();
			String nav = (String) card.getAttributes().get("nav");
			Dialog dialog = app.getDialog();
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			// An empty or missing current page name pops that page before the next one opens.
			if (pageName == null || "".equals(pageName)) {
				PageStackManager.popPage();
			}
			// nav="reset" calls finishAll and omits haveBackButton; any other value opens the page
			// on top with the back button flag set.
			if ("reset".equals(nav)) {
				PageStackManager.finishAll();
			} else {
				intent.putExtra("haveBackButton", "true");
			}
			this.context.startActivity(intent);
		}
	}
	
	/**
	 * Replaces any showing loading dialog with a new non-cancelable FullscreenDialog stored on the
	 * application, whose stop button gets ConfirmDialogClickListener.
	 */
	public final void showLoadingDialog(){
    	app = (BTCCMWApplication)this.context.getApplicationContext();
    	Dialog dialog = app.getDialog();
    	if (null != dialog) {//防止窗口没释放
    		if(dialog.isShowing()){
    			dialog.dismiss();
    			dialog.cancel();
    		}
        }
        dialog = new FullscreenDialog(this.context);
        app.setDialog(dialog);
        dialog.show();

        dialog.setContentView(R.layout.menban);
        // A second inflated copy becomes the window content, so the stop button found here is the
        // one the user sees.
        View layout = LayoutInflater.from(this.context).inflate(R.layout.menban, null);

        dialog.setCancelable(false);
        Button btn = (Button)layout.findViewById(R.id.stopButton);
        btn.setOnClickListener(new ConfirmDialogClickListener(this));
        
        dialog.getWindow().setContentView(layout);
	}
	
	public final void dispatchRequest(Request rq) {
		Request request = dialogHelper.buildRequest(rq);
		
		// A null request or a missing or empty URL closes the loading dialog first. A null request
		// then ends here, and a missing or empty URL pops the current page and opens
		// BTCMainActivity; any other URL starts loading.
		if (request == null || "".equals(request.getUrl()) || request.getUrl() == null) {
			// 不发送请求时关闭加载遮罩
			Dialog loading = app.getDialog();
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
		}
		if (request == null) {
			return;
		}
		if("".equals(request.getUrl()) || request.getUrl() == null) {
			PageStackManager.popPage();
			Intent intent = new Intent(this.context, BTCMainActivity.class);
			this.context.startActivity(intent);
			return;
		}

		if (request != null){
			String url = request.getUrl();
			if (null != url && url.length() != 0){
				this.startLoading(request);
			}else{
				UiData data = PageStackManager.getCurrentInfo();
				Dialog dialog = app.getDialog();
		    	if (null != dialog) {
		            if (dialog.isShowing()) {
		                dialog.dismiss();
		            }
		        }
		    	PageStackManager.popPage();
				BTCUiActivity page = new BTCUiActivity(data);
				Intent intent = new Intent(this.context, page.getClass());
		  		this.context.startActivity(intent);
			}
		}
	}
	
	public final void startLoading(Request request){
		// The shared flag is cleared before the load starts; ClearFlagListener sets it back to
		// true.
		Constants.canProceed = false;
		if (request != null){
            Dialog dialog= app.getDialog();
            // An already showing dialog is reused rather than replaced.
            if(null == dialog || !dialog.isShowing()){
            	this.showLoadingDialog();
            }
        	Thread loadThread = new Thread(new WifiRequestTask(this, request));
			loadThread.start();	
		}
	}
	
	/**
	 * Works like startLoading, but runs RequestTask and leaves canProceed unchanged.
	 */
	public final void startSyncing(Request request){
		if (request != null){
            Dialog dialog= app.getDialog();
            if(null == dialog || !dialog.isShowing()){
            	this.showLoadingDialog();
            }
        	Thread loadThread = new Thread(new RequestTask(this, request));
			loadThread.start();	
		}
	}
	
	/**
	 * Always replaces the loading dialog, gives its stop button DialogConfirmListener, and runs
	 * LoginRunnable on a new thread.
	 */
	public final void startLoadingWithStop(Request request){
		if (request != null){
			app = (BTCCMWApplication)this.context.getApplicationContext();
	    	Dialog dialog = app.getDialog();
	    	if (null != dialog) {//防止窗口没释放
	    		if(dialog.isShowing()){
	    			dialog.dismiss();
	    			dialog.cancel();
	    		}
	        }
	        dialog = new FullscreenDialog(this.context);
	        app.setDialog(dialog);
	        dialog.show();
	        dialog.setContentView(R.layout.menban);
	        View layout = LayoutInflater.from(this.context).inflate(R.layout.menban, null);
	        dialog.setCancelable(false);
	        Button btn = (Button)layout.findViewById(R.id.stopButton);
	        btn.setOnClickListener(new DialogConfirmListener(this));
	        
	        dialog.getWindow().setContentView(layout);

        	Thread loadThread = new Thread(new LoginRunnable(this, request));
			loadThread.start();	
		}
	}
	
	public View.OnClickListener clickListener = new SignalCheckListener(this);
	
	public Handler handler = new WapMessageHandler(this);
	
}
