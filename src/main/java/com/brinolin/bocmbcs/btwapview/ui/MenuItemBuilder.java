/*
 * Turns menu elements into maps for menu grids and cell lists. buildMenuEntry gives a map with
 * "request", "name" and "picture". The request comes from the element's href or from its first
 * "go" child. The picture is an icon resource chosen by the element's src. It returns null for one
 * item when the stored login mode excludes it. buildCellData gives a map with "display", a fixed
 * logo under "src" and a "go" request, for list cells.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MenuItemBuilder extends CellBuilder
{
  private Context context;
  private RequestAction requestBuilder;

  public MenuItemBuilder(Context context)
  {
    this.context = context;
  }

  @Override
  public Object createData(PageElement element, Map map, View view)
  {
    return null;
  }

  /**
   * The element must have a "name" attribute; the name is compared without a null check.
   */
  protected HashMap buildMenuEntry(PageElement element)
  {
    HashMap entry = new HashMap();
    List children = element.getChildren();
    // With an href, the request is a POST to it. Without one, the first "go" child is built into
    // the request. If there is no "go" child, the map has no "request" key.
    if (element.getAttributes().get("href") == null)
    {
      for (int j = 0; j < children.size(); j++)
      {
        PageElement child = (PageElement)children.get(j);
        if ("go".equals(child.getTagName()))
        {
          entry.put("request", (Request)new RequestAction(this.context).createData(child, null, null));
          break;
        }
      }
    }
    else
    {
      String href = (String)element.getAttributes().get("href");
      entry.put("request", new Request("post", href, null));
    }
    String name = (String)element.getAttributes().get("name");
    // One menu name is shown under a different display name; every other name is used as given.
    if (name.equals("黄金买卖"))
      entry.put("name", "贵金属买卖");
    else
      entry.put("name", name);

    String src = (String)element.getAttributes().get("src");
    // The src is matched exactly; any src not listed, or a missing src, gets the default icon.
    if ("mbsmenu.accountquery.png".equals(src))
      entry.put("picture", Integer.valueOf(R.drawable.zhanghuguanli));
    else if ("mbsmenu.transferpersonal.png".equals(src))
      entry.put("picture", Integer.valueOf(R.drawable.zhuanzhanghuikuan));
    else if ("mbsmenu.investment.png".equals(src))
      entry.put("picture", Integer.valueOf(R.drawable.touzilicai));
    else if ("mbsmenu.creditcard.png".equals(src))
      entry.put("picture", Integer.valueOf(R.drawable.xinyongka));
    else if ("mbsmenu.billpaymentpersonal.png".equals(src))
      entry.put("picture", Integer.valueOf(R.drawable.zhangdanjiaofu));
    else if ("mbsmenu.netpaymentpersonal.png".equals(src))
      entry.put("picture", Integer.valueOf(R.drawable.dianzizhifu));
    else if ("mbsmenu.loanpersonal.png".equals(src))
      entry.put("picture", Integer.valueOf(R.drawable.daikuanguanli));
    else if ("mbsmenu.servicepersonal.png".equals(src))
      entry.put("picture", Integer.valueOf(R.drawable.gerensheding));
    else if ("mbsmenu.investment.gold.goldTrade.png".equals(src))
      entry.put("picture", Integer.valueOf(R.drawable.huangjinmaimai));
    else if ("mbsmenu.investment.foreign.foreignTrade.png".equals(src))
      entry.put("picture", Integer.valueOf(R.drawable.waihuimaimai));
    else if ("mbsmenu.fesspersonal.png".equals(src))
      entry.put("picture", Integer.valueOf(R.drawable.jieshouhui));
    else if ("mbsmenu.transferpersonal.mobileTransfer.png".equals(src))
    {
      // The login mode is read from private shared preferences; if it was never stored, the
      // default "" does not match, so the item keeps its icon.
      SharedPreferences preferences = this.context.getSharedPreferences(Constants.CONFIG_NAME, Context.MODE_PRIVATE);
      String loginMode = preferences.getString(Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT, "");
      // no entry at all for this item when the login type matches
      if (Constants.KEY_USERNAME.equals(loginMode))
    	  entry = null;
      else
    	  entry.put("picture", Integer.valueOf(R.drawable.shoujihaozhuanzhang));
    } else
      entry.put("picture", Integer.valueOf(R.drawable.moren1));
    return entry;
  }

  /**
   * The view argument is handed to RequestAction when the request is built from a "go" child.
   */
  public Map buildCellData(PageElement element, View view)
  {
    HashMap entry = new HashMap();
    entry.put("display", element.getAttributes().get("name"));
    entry.put("src", Integer.valueOf(R.drawable.default_cell_logo));
    // An href takes precedence over "go" children.
    if (element.getAttributes().get("href") != null)
    {
      String href = (String)element.getAttributes().get("href");
      entry.put("go", new Request("post", href, null));
    }
    else
    {
      List children = element.getChildren();
      // Every "go" child is built and each overwrites "go", so the last one wins. With no "go"
      // child the map has no "go" key.
      for (int i = 0; i < children.size(); i++)
      {
        PageElement child = (PageElement)children.get(i);
        if (!"go".equals(child.getTagName()))
          continue;
        this.requestBuilder = new RequestAction(this.context);
        entry.put("go", (Request)this.requestBuilder.createData(child, null, view));
      }
    }
    return entry;
  }
}
