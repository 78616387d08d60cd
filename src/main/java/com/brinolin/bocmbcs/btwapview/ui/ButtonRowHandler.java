/*
 * Builds an input row as a RelativeLayout. It holds the text field that a fresh InputHandler
 * creates from the same element and, when the buttontext attribute is non-empty, a button pinned
 * to the right edge and centred vertically. The row is then added to the parent at full width, and
 * the method always returns null.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.Map;

/**
 * 处理带buttontext属性的输入元素，在输入框右侧放置一个按钮
 *
 */
public final class ButtonRowHandler extends CellBuilder {
    /**
     * Replaced on every createData call, so it refers to the handler of the most recently built
     * row.
     */
    private InputHandler inner;    
    Context context;
    private View.OnClickListener clickListener;
    public ButtonRowHandler(Context context) {
    	// One listener instance serves every button this handler creates; the element travels in
    	// each button's tag.
    	this.clickListener = new ButtonClickListener(this);
    	this.context = context;
    }
    
    @Override
    public final Object createData(PageElement element, Map parameters, View parent) {
        // Without attributes there is neither buttontext nor input data, so nothing is added.
        if (element == null || element.getAttributes() == null) return null;

        Map attr = element.getAttributes();
        //建立一个水平的layout

        RelativeLayout buttonRow = new RelativeLayout(context);

        inner = new InputHandler(context);
        inner.createData(element, parameters, buttonRow);

        // 用button的文字建立一个 Button
        if(attr.get("buttontext") != null && !"".equals(attr.get("buttontext"))){
        	Button button = new Button(context);
        	button.setBackgroundResource(R.drawable.cpinputbtn);
            button.setText((CharSequence) attr.get("buttontext"));
            button.setTag(element);
            button.setOnClickListener(clickListener);
            RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonLp.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonRow.addView(button,buttonLp);
        }
        
        ((ViewGroup) parent).addView(buttonRow, new LinearLayout.LayoutParams(
                                     ViewGroup.LayoutParams.MATCH_PARENT,//强制对齐，父窗体对齐
                                     ViewGroup.LayoutParams.WRAP_CONTENT));//包裹，在组件显示完全前提下的最大矩形
        return null;
    }
}
