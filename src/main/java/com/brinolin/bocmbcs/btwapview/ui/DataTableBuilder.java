package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the list adapter for data tables.
 */
public final class DataTableBuilder extends CellBuilder
{
  private Context context;
  private FormParamHandler rowBuilder;

  public DataTableBuilder(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * Returns null when the element or its children are null; otherwise one row per "datacell"
   * child, skipping null and other tags.
   */
  protected ListAdapter buildAdapter(PageElement paramPageElement, Context paramContext, int paramInt)
  {
    if ((paramPageElement != null) && (paramPageElement.getChildren() != null))
    {
      List localList1 = paramPageElement.getChildren();
      ArrayList localArrayList = new ArrayList();
      for (int i = 0; i < localList1.size(); i++)
      {
        PageElement localPageElement = (PageElement)localList1.get(i);
        if ((localPageElement == null) || (!"datacell".equals(localPageElement.getTagName())))
          continue;
        this.rowBuilder = new FormParamHandler();
        localArrayList.add(this.rowBuilder.buildItemParams(localPageElement, paramInt));
      }
      // The key array and id array are matched by position, so both must change together.
      SimpleAdapter localSimpleAdapter = new SimpleAdapter(paramContext, localArrayList, R.layout.datatable, new String[] { "display", "des", "value", "setinputName", "setinputValue", "id" }, new int[] { R.id.ItemDesplay, R.id.ItemDes, R.id.ItemValue, R.id.ItemSetinputName, R.id.ItemSetinputValue, R.id.ItemId });
      return localSimpleAdapter;
    }
    return null;
  }

  @Override
  public Object createData(PageElement paramPageElement, Map paramMap, View paramView)
  {
    return null;
  }
}
