/*
 * For each "textNode" child of an element, deletes the cached pages named by the child's text. It
 * builds no data and returns null in every case.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.loader.PageLoader;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.List;
import java.util.Map;

public final class TextNodeBuilder extends CellBuilder
{
  private Context context;
  private PageLoader pageLoader;

  public TextNodeBuilder(Context context)
  {
    this.context = context;
  }

  @Override
  public Object createData(PageElement element, Map map, View view)
  {
    // A null element or child list does nothing.
    if ((element != null) && (element.getChildren() != null))
    {
      List children = element.getChildren();
      for (int i = 0; i < children.size(); i++)
      {
        PageElement child = (PageElement)children.get(i);
        // Null children and other tags are skipped; a fresh loader is made for each match.
        if ((child == null) || (!"textNode".equals(child.getTagName())))
          continue;
        this.pageLoader = new PageLoader(this.context);
        this.pageLoader.deleteCachedPages(this.context, child.getText());
      }
      return null;
    }
    return null;
  }
}
