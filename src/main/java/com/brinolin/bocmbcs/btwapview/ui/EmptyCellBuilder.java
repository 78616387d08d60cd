/*
 * Builder for cells that carry no data. It returns null for any element.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.Map;

public final class EmptyCellBuilder extends CellBuilder
{
  @Override
  public Object createData(PageElement element, Map map, View view)
  {
    return null;
  }
}
