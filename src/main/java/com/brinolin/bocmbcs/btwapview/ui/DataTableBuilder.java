/*
 * Builds a list adapter from the "datacell" children of a table element, one row map per cell.
 */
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

public final class DataTableBuilder extends CellBuilder
{
  private Context context;
  private FormParamHandler rowBuilder;

  public DataTableBuilder(Context context)
  {
    this.context = context;
  }

  protected ListAdapter buildAdapter(PageElement element, Context context, int cellIndex)
  {
    // A null element or null child list gives no adapter, and callers must allow for that.
    if ((element != null) && (element.getChildren() != null))
    {
      List children = element.getChildren();
      ArrayList rows = new ArrayList();
      for (int i = 0; i < children.size(); i++)
      {
        PageElement child = (PageElement)children.get(i);
        // Null children and children with any other tag get no row.
        if ((child == null) || (!"datacell".equals(child.getTagName())))
          continue;
        this.rowBuilder = new FormParamHandler();
        rows.add(this.rowBuilder.buildItemParams(child, cellIndex));
      }
      // The key order must match the view id order: "display" goes to ItemDesplay and so on,
      // through "id" to ItemId.
      SimpleAdapter adapter = new SimpleAdapter(context, rows, R.layout.datatable, new String[] { "display", "des", "value", "setinputName", "setinputValue", "id" }, new int[] { R.id.ItemDesplay, R.id.ItemDes, R.id.ItemValue, R.id.ItemSetinputName, R.id.ItemSetinputValue, R.id.ItemId });
      return adapter;
    }
    return null;
  }

  @Override
  public Object createData(PageElement element, Map map, View view)
  {
    // Table data is built through buildAdapter, not here.
    return null;
  }
}
