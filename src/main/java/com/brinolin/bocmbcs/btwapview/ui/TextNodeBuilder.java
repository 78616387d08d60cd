package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.loader.PageLoader;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.List;
import java.util.Map;

/**
 * Deletes cached pages named by each "textNode" child.
 */
public final class TextNodeBuilder extends CellBuilder
{
  private Context context;
  private PageLoader renderer;

  public TextNodeBuilder(Context paramContext)
  {
    this.context = paramContext;
  }

  @Override
  public Object createData(PageElement paramPageElement, Map paramMap, View paramView)
  {
    if ((paramPageElement != null) && (paramPageElement.getChildren() != null))
    {
      List localList = paramPageElement.getChildren();
      for (int i = 0; i < localList.size(); i++)
      {
        PageElement localPageElement = (PageElement)localList.get(i);
        if ((localPageElement == null) || (!"textNode".equals(localPageElement.getTagName())))
          continue;
        this.renderer = new PageLoader(this.context);
        this.renderer.deleteCachedPages(this.context, localPageElement.getText());
      }
      // Always returns null; the work is the cache deletion.
      return null;
    }
    return null;
  }
}
