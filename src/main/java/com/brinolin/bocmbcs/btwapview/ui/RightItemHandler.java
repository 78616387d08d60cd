/*
 * Builds the right-hand button of a navigation bar from an element's children. A child that
 * ElementFactory maps to a text node supplies the trimmed label in black. A child mapped to a
 * request action becomes a Request that is stored as the button's tag and handled by the click
 * listener of a new PageController. The button is added at the container's right edge with
 * RelativeLayout parameters, so the container is expected to be a RelativeLayout.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;

import java.util.List;
import java.util.Map;

/**
 * 绘制导航条右侧的按钮
 */
public final class RightItemHandler extends CellBuilder {

    private Context context;

    private PageController host;

    private RequestAction rightItem;

    public RightItemHandler(Context context) {
        this.context = context;
    }

    /**
     * 按钮文字取文本子元素，点击请求取请求子元素
     */
    @Override
    public final Object createData(PageElement element, Map parameters, View container) {
        // A missing element or child list adds no button, while an element with children of
        // neither kind still adds an unlabelled button.
        if (element == null || element.getChildren() == null) return null;

        Button button = new Button(context);
        
        button.setGravity(Gravity.CENTER);

        button.setBackgroundResource(R.drawable.rightitem);

        List items = element.getChildren();

        for (int i = 0; i < items.size(); i++) {

            PageElement item = (PageElement) items.get(i);

            if (item == null) continue;

            // When several children of one kind appear, the last one sets the label or the
            // request.
            CellBuilder builder = ElementFactory.create(context,item.getName());
            if (builder instanceof BTCTextNode) {
                button.setText(item.getText().trim());
                button.setTextColor(Color.BLACK);
            } else if (builder instanceof RequestAction) {
                rightItem = new RequestAction(context);
                Request request = (Request) rightItem.createData(item, parameters, container);
                button.setTag(request);  //将request存放在按钮上
                host = new PageController(context);
                button.setOnClickListener(host.clickListener);
            }
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        ((ViewGroup) container).addView(button, lp);

        return null;
    }
}
