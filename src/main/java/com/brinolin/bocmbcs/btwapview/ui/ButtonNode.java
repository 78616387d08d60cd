/*
 * Turns a button element into a view and appends it to root inside a horizontal LinearLayout whose
 * gravity follows the position attribute. A type of link gives a green TextView. A type of hidden
 * gives an invisible Button. An empty, missing or button type gives a normal Button, and any other
 * type adds only the empty wrapper. For links and buttons, the first go child is turned into a
 * Request by RequestAction, stored as the view's tag, and the view gets PageController's
 * clickListener. addGoButton instead builds a white, weighted button for a dialog, wired to an
 * ActionClickListener.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;

import java.util.List;
import java.util.Map;

/**
 * @see 节点解析器：构建按钮类型标签
 *      <p>
 *      说明: 根据 position 属性决定对齐方式，根据 type 属性（link、hidden、button）生成链接或按钮，
 *      按钮的 tag 为 go 子节点解析出的请求</p>
 */
public final class ButtonNode extends CellBuilder {
    // 上下文
    private Context context;
    // 文本格式化工具
    PageHelper textFormatter;
    // go 标签 的处理器
    private RequestAction tagResolver;
    // 功能按钮的点击事件处理器
    PageController clickHandler;

    /**
     * Only the context is kept here; the helper objects are created anew at the start of each
     * createData or addGoButton call, so the fields hold those of the latest call.
     */
    public ButtonNode(Context context) {
        this.context = context;
    }

    /**
     * 根据 type 属性构建链接、隐藏按钮或普通按钮，并加入根视图
     */
    @Override
    public final Object createData(PageElement pageElement, Map varMap, View root) {
        textFormatter = new PageHelper(context);
        tagResolver = new RequestAction(context);
        clickHandler = new PageController(context);
        Map attrs = pageElement.getAttributes();
        String type = "";
        String position = "";
        if (attrs != null) {
            position = (String) attrs.get("position");
            // A missing position becomes empty so the checks below fall through to left alignment;
            // type may stay null and is handled in the button branch.
            position = position == null ? "" : position;
            type = (String) attrs.get("type");
        }
        // 包装button的容器，用于实现button靠左、居中、靠右的需求
        LinearLayout layoutButtonGroup = new LinearLayout(context);
        layoutButtonGroup.setOrientation(LinearLayout.HORIZONTAL);

        // Example: position "center" centres the child horizontally, "right" aligns it right, and
        // anything else, including empty, aligns it left.
        if ("center".equals(position)) {
            layoutButtonGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            if ("right".equals(position)) {
                layoutButtonGroup.setGravity(Gravity.RIGHT);
            } else {
                layoutButtonGroup.setGravity(Gravity.LEFT);
            }
        }
        String textKey = null;
        try {
            // The label is the trimmed text of the first child; with no children, or a first child
            // without text, the exception returns null before anything is added to root.
            textKey = pageElement.getChildren().get(0).getText().trim();
        } catch (Exception e) {
            return null;
        }
        // Links and buttons show the label after PageHelper.replaceVariables, not the raw textKey.
        String text = textFormatter.replaceVariables(textKey, null, 2);
        if ("link".equals(type)) {
            TextView link = new TextView(context);
            link.setText(text);
            link.setTextColor(context.getResources().getColor(R.color.green));
            List<PageElement> children = pageElement.getChildren();
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    PageElement child = children.get(i);
                    // Only the first go child is used because of the break; without one the link
                    // has no tag but still gets the click listener.
                    if (child != null && "go".equals(child.getName())) {
                        Request request = (Request) tagResolver.createData(child, varMap, root);
                        link.setTag(request);
                        break;
                    }
                }

            }
            link.setOnClickListener(clickHandler.clickListener);
            layoutButtonGroup.addView(link);
        } else {
            if ("hidden".equals(type)) {
                // The hidden button has no text, tag or listener; INVISIBLE keeps its layout space
                // in the wrapper.
                Button btn = new Button(context, null, R.attr.buttonStyle);
                btn.setVisibility(View.INVISIBLE);
                layoutButtonGroup.addView(btn);
            } else {
                // An absent (null) or empty type attribute renders the same normal button as type
                // "button".
                if ("".equals(type) || type == null || "button".equals(type)) {

                    Button btn = new Button(context, null, R.attr.buttonStyle);

                    List<PageElement> children = pageElement.getChildren();
                    if (children != null) {
                        for (int i = 0; i < children.size(); i++) {
                            PageElement child = children.get(i);
                            if (child != null && "go".equals(child.getName())) {
                                Request request = (Request) tagResolver
                                        .createData(child, varMap, root);
                                btn.setTag(request);
                                break;
                            }
                        }
                    }
                    btn.setFocusable(true);
                    btn.setText(text);
                    btn.setGravity(Gravity.CENTER);
                    btn.setOnClickListener(clickHandler.clickListener);
                    // WRAP_CONTENT keeps the button at its text size, so the wrapper's gravity
                    // decides where it sits.
                    layoutButtonGroup.addView(btn, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        ((ViewGroup) root).addView(layoutButtonGroup);
        // Views go straight into root, so the return value is always null.
        return null;
    }

    /**
     * 定义 go 标签的按钮
     *
     * @param pageElement
     */
    protected final void addGoButton(PageElement pageElement, ViewGroup parent, Dialog dialog) {
        textFormatter = new PageHelper(context);
        clickHandler = new PageController(context);
        tagResolver = new RequestAction(context);
        String textKey = null;
        try {
            // As in createData, a missing first child or text ends the call early and nothing is
            // added to parent.
            textKey = pageElement.getChildren().get(0).getText().trim();
        } catch (Exception e) {
            return;
        }
        Button btn = new Button(context);
        // 将go标签转换为按钮
        List<PageElement> children = pageElement.getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                PageElement child = children.get(i);
                if (child != null && "go".equals(child.getName())) {
                    // The Request is built with null varMap and root, unlike createData, which
                    // passes its own.
                    Request request = (Request) tagResolver.createData(child, null, null);
                    btn.setTag(request);
                    break;
                }
            }
        }

        // If parent is a LinearLayout, weight 1 lets sibling buttons share its space equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        // The label is the raw trimmed text; it is not passed through replaceVariables as in
        // createData.
        btn.setText(textKey);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.button_alert);

        parent.addView(btn, params);
        // Clicks go to an ActionClickListener built with this node and the dialog, not to
        // PageController's clickListener.
        btn.setOnClickListener(new ActionClickListener(this, dialog));
    }
}
