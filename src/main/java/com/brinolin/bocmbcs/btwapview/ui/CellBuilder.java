/*
 * Base type for the builders that turn a parsed page element into data for a view.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.Map;

public abstract class CellBuilder
{
  /**
   * Subclasses may return null; several builders here always do.
   */
  public abstract Object createData(PageElement element, Map map, View view);
}
