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

  public MenuItemBuilder(Context paramContext)
  {
    this.context = paramContext;
  }

  @Override
  public Object createData(PageElement paramPageElement, Map paramMap, View paramView)
  {
    return null;
  }

  /**
   * Builds the map for one menu entry with keys "request", "name" and "picture", or returns null
   * when the item must not be shown.
   */
  protected HashMap buildMenuEntry(PageElement paramPageElement)
  {
    HashMap localHashMap = new HashMap();
    List localList = paramPageElement.getChildren();
    // An href attribute wins; otherwise only the first "go" child becomes the request, and with
    // neither the map has no "request" key.
    if (paramPageElement.getAttributes().get("href") == null)
    {
      for (int j = 0; j < localList.size(); j++)
      {
        PageElement localPageElement = (PageElement)localList.get(j);
        if ("go".equals(localPageElement.getTagName()))
        {
          localHashMap.put("request", (Request)new RequestAction(this.context).createData(localPageElement, null, null));
          break;
        }
      }
    }
    else
    {
      String str2 = (String)paramPageElement.getAttributes().get("href");
      localHashMap.put("request", new Request("post", str2, null));
    }
    // The name attribute must be present, since equals is called on it and a missing name throws.
    String str1 = (String)paramPageElement.getAttributes().get("name");
    if (str1.equals("黄金买卖"))
      localHashMap.put("name", "贵金属买卖");
    else
      localHashMap.put("name", str1);

    // Unknown or missing src values fall through to the default picture.
    String str3 = (String)paramPageElement.getAttributes().get("src");
    if ("mbsmenu.accountquery.png".equals(str3))
      localHashMap.put("picture", Integer.valueOf(R.drawable.zhanghuguanli));
    else if ("mbsmenu.transferpersonal.png".equals(str3))
      localHashMap.put("picture", Integer.valueOf(R.drawable.zhuanzhanghuikuan));
    else if ("mbsmenu.investment.png".equals(str3))
      localHashMap.put("picture", Integer.valueOf(R.drawable.touzilicai));
    else if ("mbsmenu.creditcard.png".equals(str3))
      localHashMap.put("picture", Integer.valueOf(R.drawable.xinyongka));
    else if ("mbsmenu.billpaymentpersonal.png".equals(str3))
      localHashMap.put("picture", Integer.valueOf(R.drawable.zhangdanjiaofu));
    else if ("mbsmenu.netpaymentpersonal.png".equals(str3))
      localHashMap.put("picture", Integer.valueOf(R.drawable.dianzizhifu));
    else if ("mbsmenu.loanpersonal.png".equals(str3))
      localHashMap.put("picture", Integer.valueOf(R.drawable.daikuanguanli));
    else if ("mbsmenu.servicepersonal.png".equals(str3))
      localHashMap.put("picture", Integer.valueOf(R.drawable.gerensheding));
    else if ("mbsmenu.investment.gold.goldTrade.png".equals(str3))
      localHashMap.put("picture", Integer.valueOf(R.drawable.huangjinmaimai));
    else if ("mbsmenu.investment.foreign.foreignTrade.png".equals(str3))
      localHashMap.put("picture", Integer.valueOf(R.drawable.waihuimaimai));
    else if ("mbsmenu.fesspersonal.png".equals(str3))
      localHashMap.put("picture", Integer.valueOf(R.drawable.jieshouhui));
    else if ("mbsmenu.transferpersonal.mobileTransfer.png".equals(str3))
    {
      // The mobile-transfer item depends on the stored login type, so the same page can yield a
      // different menu per login.
      SharedPreferences localSharedPreferences = this.context.getSharedPreferences("config", 0);
      String str4 = localSharedPreferences.getString("LOGIN_WITH_USERNAME_OR_NO", "");
      // no entry at all for this item when the login type matches
      if (Constants.KEY_USERNAME.equals(str4))
    	  localHashMap = null;
      else
    	  localHashMap.put("picture", Integer.valueOf(R.drawable.shoujihaozhuanzhang));
    } else
      localHashMap.put("picture", Integer.valueOf(R.drawable.moren1));
    // Callers must handle a null result for the mobile-transfer item.
    return localHashMap;
  }

  /**
   * Unlike buildMenuEntry, every "go" child is processed here, so the last one overwrites "go".
   */
  public Map buildCellData(PageElement paramPageElement, View paramView)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("display", paramPageElement.getAttributes().get("name"));
    localHashMap.put("src", Integer.valueOf(R.drawable.default_cell_logo));
    if (paramPageElement.getAttributes().get("href") != null)
    {
      String str = (String)paramPageElement.getAttributes().get("href");
      localHashMap.put("go", new Request("post", str, null));
    }
    else
    {
      List localList = paramPageElement.getChildren();
      for (int i = 0; i < localList.size(); i++)
      {
        PageElement localPageElement = (PageElement)localList.get(i);
        if (!"go".equals(localPageElement.getTagName()))
          continue;
        this.requestBuilder = new RequestAction(this.context);
        localHashMap.put("go", (Request)this.requestBuilder.createData(localPageElement, null, paramView));
      }
    }
    return localHashMap;
  }
}
