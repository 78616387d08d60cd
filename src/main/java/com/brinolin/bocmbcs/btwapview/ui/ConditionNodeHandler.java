/*
 * Evaluates conditional "if" nodes of page markup. Each entry point resolves the node's item1 and
 * item2 attributes and compares them with its compare attribute, and it touches the node's
 * children only when that test passes. The same test serves different callers: applyIfBranch adds
 * paragraph, anchor and close widgets to a dialog view, findCardNode picks the card to display,
 * createData builds views for a page and recurses into nested if nodes, and buildMenu and
 * buildMenuList collect menu items. Nodes lacking attributes or children are ignored and give
 * null.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinolin.bocmbcs.btwapview.model.Option;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.UiData;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ConditionNodeHandler extends CellBuilder {
	private Context context;
	private PageStackManager appState;
	private BTCCMWApplication app;
	/**
	 * Handlers below are recreated for each matching child, and each field keeps only the last one
	 * used.
	 */
	private ElementListRenderer paragraphHandler; 
    private ButtonNode anchorHandler;
    private MenuItemBuilder menuItemHandler;
	public ConditionNodeHandler(Context context){
		this.context = context;
		this.app = (BTCCMWApplication) context.getApplicationContext();
		this.appState = PageStackManager.getInstance();
	}

	/**
	 * Turns an attribute into a comparable value. "${total}" becomes key "total", which is looked
	 * up first in the page's count map and then, when that gives null or an empty string, in the
	 * caller's count map. "$(user)" is read from the application with key "user", and any other
	 * text is returned as is. valueStr must not be null, since startsWith is called on it.
	 */
	private String resolveValue(String valueStr, Map count, UiData pageData){
		String value = null;
		// 变量$
		if (valueStr.startsWith("${") && valueStr.endsWith("}")){
			valueStr = valueStr.substring(2, valueStr.length()-1);
			// A page without sql elements has no count map, and some callers pass no count.
			value = pageData.getCountMap() == null ? null : (String) pageData.getCountMap().get(valueStr);
    		if ((null ==  value || "".equals(value)) && count != null){
    			value = (String) count.get(valueStr);
    		}
		}else if (valueStr.startsWith("$(") && valueStr.endsWith(")")){
			valueStr = valueStr.substring(2, valueStr.length()-1);
			value = app.getValue(valueStr);
		}else{
			value = valueStr;
		}
    	
		return value;
	}
	
	/**
	 * Uses Objects.equals, so two null values count as equal and a null never equals a string. Any
	 * operator other than "==" or "!=", including a null one, makes the test false and the branch
	 * is skipped; for example "1", "1", "!=" gives false.
	 */
	private static boolean compareValues(String item1Value, String item2Value, String compare){
		boolean result = false;
		if ("==".equals(compare)){
    		if(Objects.equals(item1Value, item2Value)){
    			result = true;
    		}
    	}else if ("!=".equals(compare)){
    		if (!Objects.equals(item1Value, item2Value)){
    			result = true;
    		}
    	}
		return result;
	}
	
	/**
	 * For a passing branch, adds p children as text views, anchor children as go buttons and close
	 * children as close buttons to rootView, all tied to dialog. Other tags, nested if nodes
	 * included, are skipped. rootView must be a ViewGroup when anchor or close children exist, and
	 * the method always returns null.
	 */
	protected Option applyIfBranch(PageElement ifNode, UiData pageData, View rootView, Context context, Dialog dialog) {
		if (null != ifNode && null != ifNode.getAttributes() && null != ifNode.getChildren()){
			Map attributes = ifNode.getAttributes();
			String item1 = (String) attributes.get("item1");
			item1 = resolveValue(item1, null, pageData);
			String item2 = (String) attributes.get("item2");
			item2 = resolveValue(item2, null, pageData);
			String compare = (String) attributes.get("compare");
			List<PageElement> subNodes = ifNode.getChildren();
			PageElement subNode = null;
			// 相等	
			if (compareValues(item1, item2, compare)){
		        for (int i=0; i< subNodes.size(); i++){
		        	subNode = (PageElement) subNodes.get(i);
		        	if (null == subNode){
		    			continue;
		    		}else if ("p".equals(subNode.getTag())){
		    			paragraphHandler = new ElementListRenderer(context);
		    			paragraphHandler.addTextViews(subNode, rootView, context);
		    			continue;
		    		}else if ("anchor".equals(subNode.getTag())){
		    			anchorHandler = new ButtonNode(context);
		    			anchorHandler.addGoButton(subNode, (ViewGroup) rootView, dialog);
		    			continue;
		    		}else if ("close".equals(subNode.getTag())){
		    			AlertButtonHandler alertHandler = new AlertButtonHandler(context);
		    			alertHandler.showButton(subNode, (ViewGroup) rootView, dialog);
		    			continue;
		    		}else{
		            	continue;
		            }
		        }
			}
		}
		
		return null;
	}
	
    /**
     * Returns the first card child of a passing branch, or null when the test fails or there is no
     * card child; renderPage in PageController uses it to choose the page to show.
     */
    public PageElement findCardNode(PageElement ifNode,UiData pageData){
    	if (null == ifNode || (null == ifNode.getAttributes()) || (null == ifNode.getChildren())){
    		return null;
    	}
    	PageElement result = null;
    	
    	Map attributes = ifNode.getAttributes();
		String item1 = (String) attributes.get("item1");
		item1 = resolveValue(item1, null, pageData);
		String item2 = (String) attributes.get("item2");
		item2 = resolveValue(item2, null, pageData);
		String compare = (String) attributes.get("compare");
		List<PageElement> subNodes = ifNode.getChildren();
		PageElement subNode = null;
		// 相等,返回节点
		if (compareValues(item1, item2, compare)){
			for (int i=0; i< subNodes.size(); i++){
	        	subNode = (PageElement) subNodes.get(i);
	        	if (null != subNode){
	        		if ("card".equals(subNode.getTag())){
	        			result = subNode;
	        			break;
	        		}
	        	}
			}
		}
    	return result;
    }
    
	/**
	 * Builds a passing branch into rootView, resolving variables from count and the current page.
	 * Anchor children go either into one shared horizontal row or into a vertical column, and
	 * other children go through the builder ElementFactory picks for their tag. The returned
	 * Option is the last non-null one given by a nested if or a ViewCellBuilder child, or null.
	 */
	@Override
	public Object createData(PageElement ifNode, Map count, View rootView){
		if (null == ifNode || (null == ifNode.getAttributes()) || (null == ifNode.getChildren())) return null;

		Map attributes = ifNode.getAttributes();
		String item1 = (String) attributes.get("item1");
		item1 = resolveValue(item1, count, PageStackManager.getCurrentInfo());
		String item2 = (String) attributes.get("item2");
		item2 = resolveValue(item2, count, PageStackManager.getCurrentInfo());
		String compare = (String) attributes.get("compare");

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        List<PageElement> subNodes = ifNode.getChildren();
        PageElement subNode = null;
        // True while the previous ButtonNode child went into the row because an anchor follows it,
        // so the current one joins that row too.
        boolean secondIsAnchor= false;
        LinearLayout layout = null;
        Option dataObject = null; // viewCellBuilder create data by root tag, when branch if may have many root tags, we judge the last vaild one
        // 相等
        if (compareValues(item1, item2, compare)){
            for (int i=0; i< subNodes.size(); i++){
            	subNode = (PageElement) subNodes.get(i);
            	if (null == subNode){
        			continue;
        		}
            	// 生成具体Widget对象
            	CellBuilder cellHandler = null;
            	cellHandler = ElementFactory.create(context,subNode.getTag());
        		if(cellHandler instanceof MenuItemBuilder) {
        			((MenuItemBuilder) cellHandler).buildCellData(subNode, rootView);
        		} else if(cellHandler instanceof ConditionNodeHandler) {
        			// Recursing on this instance adds the nested branch's row and column to
        			// rootView at once, ahead of this node's own layouts.
        			Option nested = (Option) createData(subNode, count, rootView);
        			if (nested != null) {
        				dataObject = nested;
        			}
        		} else if(cellHandler instanceof ButtonNode) {
	            	if(layout == null) {
	            		layout = new LinearLayout(context);
	            		layout.setOrientation(LinearLayout.HORIZONTAL);
	            	}
	            	// judge whether the next element is anchor
	            	if((i+2) <= subNodes.size()) {
		            	PageElement followingElement = (PageElement) subNodes.get(i+1);
			            if("anchor".equals(followingElement.getTag())) {
			            	cellHandler.createData(subNode, count, layout);
			            	secondIsAnchor= true;
			            } else {
			            	// As for the last element: the second of two anchors joins the first.
			            	cellHandler.createData(subNode, count, secondIsAnchor ? layout : linearLayout);
			            	secondIsAnchor= false;
			            }
	            	} else {
	        			// The last child joins the row only if the one before it was paired.
	        			if(secondIsAnchor) {
	        				secondIsAnchor= false;
	        				cellHandler.createData(subNode, count, layout);
	        			} else {
	        				cellHandler.createData(subNode, count, linearLayout);
	        			}
	            	}
	            } else if (cellHandler instanceof ViewCellBuilder){
	            	// ViewCellBuilder gets no parent view; only its return value is kept,
	            	// replacing any earlier one.
	            	dataObject = ((ViewCellBuilder) cellHandler).createData(subNode, count, null);
	            }else {// other cell directly fill the object
	            	cellHandler.createData(subNode, count, rootView);
	            }
            }
        }
        // The row is added before the column, so paired anchors appear above unpaired ones
        // whatever their order in the markup; the column is added even when the test fails.
        if(layout != null) {
			((ViewGroup) rootView).addView(layout);
        }
        ((ViewGroup) rootView).addView(linearLayout);
        
        return dataObject;
	}
	
	/**
	 * Returns the entry map of the last menuitem child of a passing branch, built by
	 * MenuItemBuilder.buildMenuEntry. Nested if children are not searched, and a failed test or no
	 * menuitem gives null.
	 */
	protected HashMap buildMenu(PageElement ifNode, Context context) {
		if (null == ifNode || (null == ifNode.getAttributes()) || (null == ifNode.getChildren())){
    		return null;
    	}

    	UiData pageData = PageStackManager.getCurrentInfo();
		Map attributes = ifNode.getAttributes();
		String item1 = (String) attributes.get("item1");
		item1 = resolveValue(item1, null, pageData);
		String item2 = (String) attributes.get("item2");
		item2 = resolveValue(item2, null, pageData);
		String compare = (String) attributes.get("compare");	
		List<PageElement> subNodes = ifNode.getChildren();
		PageElement subNode = null;
        HashMap menuMap = null;
		// 相等
		if (compareValues(item1, item2, compare)){
        	for (int i=0; i< subNodes.size(); i++){
            	subNode = (PageElement) subNodes.get(i);
            	
            	if (null != subNode){
            		if ("menuitem".equals(subNode.getTag())){
            					menuItemHandler = new MenuItemBuilder(context);
            					menuMap = menuItemHandler.buildMenuEntry(subNode);
            		}       		
            	}
        	}
		}
		
		return menuMap;
	}
	

	/**
	 * Collects the buildCellData results of every menuitem child of a passing branch in order,
	 * flattening nested if nodes in place by recursion. A failed test gives an empty list; only a
	 * node missing attributes or children gives null.
	 */
	protected List buildMenuList(PageElement ifNode,Map count, View rootView, Context context){
		if (null == ifNode || (null == ifNode.getAttributes()) || (null == ifNode.getChildren())){
    		return null;
    	}

    	UiData pageData = PageStackManager.getCurrentInfo();
		Map attributes = ifNode.getAttributes();
		String item1 = (String) attributes.get("item1");
		item1 = resolveValue(item1, count, pageData);
		String item2 = (String) attributes.get("item2");
		item2 = resolveValue(item2, count, pageData);
		String compare = (String) attributes.get("compare");

		List<PageElement> subNodes = ifNode.getChildren();
		PageElement subNode = null;
        List menuList = new ArrayList();
		// 相等
		if (compareValues(item1, item2, compare)){
        	for (int i=0; i< subNodes.size(); i++){
            	subNode = (PageElement) subNodes.get(i);
            	
            	if (null != subNode){
            		if ("menuitem".equals(subNode.getTag())){
            					menuItemHandler = new MenuItemBuilder(context);
            					menuList.add(menuItemHandler.buildCellData(subNode, rootView));
            		}       		
	            	if ("if".equals(subNode.getTag())){
	            		menuList.addAll(buildMenuList(subNode, count,  rootView, context));
	            	}
            	}
        	}
		}
		
		return menuList;
	}
}
