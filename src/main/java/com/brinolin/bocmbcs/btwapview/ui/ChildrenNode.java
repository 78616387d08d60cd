/*
 * Renders the children of a container element by asking ElementFactory for a builder for each
 * child's name and dispatching on the builder's class. PageElementBuilder children of type view
 * are drawn into one shared bordered vertical layout. Other PageElementBuilder results and the
 * cells returned by ListHandler are collected as CellEntity items. ContentViewBuilder children
 * render directly, followed by an invisible spacer. ConditionNodeHandler children are skipped, and
 * all others render themselves into root. After the loop, the bordered layout is added once, and
 * any collected cells are shown through PageElementBuilder in a style chosen by the first cell's
 * type.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.CellEntity;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @see 节点解析器：处理 children 功能标签和其他标签
 *      <p>
 *      <p>
 *      说明：解析子节点（或者说功能标签）。type 为 view 的子节点放入同一个带边框的 LinearLayout 中，
 *      其余生成的数据单元以列表方式渲染
 *      </p>
 */
public final class ChildrenNode extends CellBuilder {
    // 上下文
    private Context context;

    public ChildrenNode(Context context) {
        this.context = context;
    }

    /**
     * 当有children标签的时候，方法的实现
     *
     * @param pageElement     所有的功能标签
     * @param varMap
     * @param root        视图的根节点
     */
    @Override
    public final Object createData(PageElement pageElement, Map varMap, View root) {
        // A null element, or one without children, renders nothing; null is returned in every
        // case.
        if (pageElement != null && pageElement.getChildren() != null) {
            List<PageElement> children = pageElement.getChildren();
            List<CellEntity> listViewCells = new ArrayList();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout outlineLayout = null;

            for (int i = 0; i < children.size(); i++) {
                PageElement ele = children.get(i);
                if (ele != null) {
                    CellBuilder builder = ElementFactory.create(context, ele.getName());
                    if (builder instanceof PageElementBuilder) {
                        // getAttributes() is read without a null check, so PageElementBuilder
                        // children must carry an attribute map.
                        String type = (String) ele.getAttributes().get("type");
                        // Every view child goes into the same outline layout, even when other
                        // children lie between them; the child index i is passed to renderRow.
                        if ("view".equals(type)) {
                            // 当 ele 是 view 的时候，加边框，而且都放到一个LinearLayout当中
                            if (outlineLayout == null) {
                                // Created only for the first view child, so no empty bordered box
                                // is added when there is none; the padding is 15 pixels on each
                                // side.
                                outlineLayout = new LinearLayout(context);
                                outlineLayout.setOrientation(LinearLayout.VERTICAL);
                                outlineLayout.setBackgroundResource(R.drawable.background3);
                                outlineLayout.setPadding(15, 15, 15, 15);
                            }
                            ((PageElementBuilder) builder).renderRow(
                                    ele, varMap, outlineLayout,
                                    context, i);
                        } else {
                            CellEntity listViewCell = (CellEntity) builder.createData(
                                    ele, varMap, root);
                            // Null results are dropped, so they never reach the list renderer.
                            if (listViewCell != null) {
                                listViewCells.add(listViewCell);
                            }
                        }
                    } else if (builder instanceof ContentViewBuilder) {
                        // 直接渲染，并在其后添加高度为10的占位视图
                        builder.createData(ele, varMap, root);
                        TextView line = new TextView(context);
                        line.setVisibility(View.INVISIBLE);
                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 10);
                        ((ViewGroup) root).addView(line, lineParams);
                    } else if (builder instanceof ListHandler) {
                        // The cells built by ListHandler become the collected list itself,
                        // replacing any cells gathered before this child.
                        listViewCells = ListHandler.buildCells(
                                ele, root, context);
                    } else if (!(builder instanceof ConditionNodeHandler)) {
                        // ConditionNodeHandler children are skipped entirely; any other builder
                        // draws into root and adds no cell.
                        builder.createData(ele, varMap, root);
                    }
                }
            }
            // The bordered box is added only after the loop, so it appears below every child drawn
            // straight into root, whatever its position among the children.
            if (outlineLayout != null) {
                ((ViewGroup) root).addView(outlineLayout);
            }
            // 当数据单元大于0时，开始渲染 ListView 列表
            if (listViewCells.size() > 0) {
                // 根据数据单元的类型进行区分管理
                if ("view".equals(((CellEntity) listViewCells.get(0)).getType())) {
                    // The first cell's type decides for the whole list: view gives text blocks,
                    // cell_view_input gives an input list, and anything else gives a list view.
                    new PageElementBuilder(context).showTextBlocks(listViewCells,
                            root);
                } else if ("cell_view_input".equals(((CellEntity) listViewCells.get(0))
                        .getType())) {
                    new PageElementBuilder(context).showInputList(listViewCells,
                            root);
                } else {
                    new PageElementBuilder(context).showListView(listViewCells,
                            root);
                }
            }
        }
        // Rendering happens through root, so nothing is returned.
        return null;
    }
}
