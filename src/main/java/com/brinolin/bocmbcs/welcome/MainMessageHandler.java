/*
 * Handles message 10, whose obj holds a UiData, and decides the main screen's next step. Missing
 * data or a missing card shows an error alert, and a card whose type is "alert" opens an alert
 * dialog. Any other card finishes the main screen and starts BTCUiActivity, and other message
 * codes are ignored.
 */
package com.brinolin.bocmbcs.welcome;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.UiData;
import com.brinolin.bocmbcs.btwapview.ui.AlertDialogAction;
import com.brinolin.bocmbcs.btwapview.ui.BTCUiActivity;
import com.brinolin.bocmbcs.btwapview.ui.ConditionNodeHandler;
import com.brinolin.bocmbcs.btwapview.ui.PageHelper;

import java.util.List;

/**
 * 主画面处理响应
 */
final class MainMessageHandler extends Handler {
	private BTCMainActivity activity;

	MainMessageHandler(BTCMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			final UiData data = (UiData) msg.obj;
			if (data == null) {
		        activity.errorDialog = new PageHelper(activity.context);
		        String errorMessage = activity.context.getResources().
		            getString(R.string.httpException);
		        activity.errorDialog.showAlert(errorMessage);

			} else {
				List tempList = data.getWidgetList();
		        PageElement card = null;
		        //有条件的跳转页面，解析拿到正确的页面card
		        for(int i=0; i<tempList.size() && card == null; i++){
		          PageElement element = (PageElement)tempList.get(i);
		          if("if".equals(element.getTagName())){
		            ConditionNodeHandler conditionNodeHandler = new ConditionNodeHandler(activity.context);
		            card = conditionNodeHandler.findCardNode(element, data);
		            if (card != null) {
		              break;
		            }
		          }
		          if("card".equals(element.getTagName())){
		              card = element;
		          }
		        }

				if (card == null) {
					activity.errorDialog = new PageHelper(activity.context);
					activity.errorDialog.showAlert(activity.context.getResources().getString(R.string.httpException));
				} else if ("alert".equals(card
						.getAttributes().get("type"))) {
					AlertDialogAction alert = new AlertDialogAction(activity.context);
					alert.showDialog(card, data);
				} else {
					// The main screen is finished before BTCUiActivity starts. The intent carries
					// no extras and only uses the class of a BTCUiActivity constructed with data.
					activity.finish();
					BTCUiActivity uiActivity = new BTCUiActivity(data);
					Intent intent = new Intent(activity, uiActivity.getClass());
					activity.startActivity(intent);
				}
			}
			break;
		}
	}
}
