/*
 * Handles spinner selection: it takes the Option at the selected position, binds that option's
 * variables through VariableBinder when it has a variable map, and stores the option's value
 * attribute under the given key in the renderer's app.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.bocmbcs.btwapview.model.Option;

import java.util.List;

/**
 * @see Spinner选择事件的实现<p>
 *      <p>
 *      说明: 当用户选择不同的项目时候，绑定该项的变量，并以 key 保存所选项的 value
 *      </p>
 */
final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    // 选项列表
    private final List options;
    // 保存所选值使用的 key
    private final String key;
    /**
     * Supplies the context for VariableBinder and the app that receives the selected value.
     */
    private SelectRenderer renderer;

    SpinnerSelectionListener(SelectRenderer renderer, List options, String key) {
        this.renderer = renderer;
        this.options = options;
        this.key = key;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // position indexes options directly, so the list must be in the spinner's order.
        Option option = (Option) options.get(position);
        if (option.getVarMap() != null) {
            new VariableBinder(renderer.context).bindVariables(option.getVarMap(),
                    option.getDbMap());
        }
        String keyItem = (String) option.getOptionMap().get("value");
        renderer.app.putValue(key, keyItem);
    }

    /**
     * Clearing the selection leaves the stored value as it was.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
