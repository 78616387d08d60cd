/*
 * Renders a container element's children into Android views, walking the child list once and
 * taking a builder for each child from ElementFactory. Text, default-class anchors and font
 * children that sit next to each other are merged into one rich-text string with span records and
 * drawn by BTCTextNode.renderRichText. Links, buttons and paired inputs are gathered into
 * horizontal LinearLayout rows, which are added to the parent when their flag drops to 0. Branches
 * move the loop index forward to consume the siblings they merge. The two helpers handle textNode
 * children alone through PageHelper.replaceVariables.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ElementListRenderer extends CellBuilder
{
    /**
     * Used to build every child view and builder. The input branch also casts it to Activity to
     * read the screen width, so pages with inputs need an Activity context.
     */
    private Context context = null;
    
    /**
     * Replaced with a new PageHelper for every textNode handled by extractText or addTextViews, so
     * no state carries over between children.
     */
    private PageHelper pageHelper;
    
    public ElementListRenderer(Context context) 
    {
    	this.context = context;
    }
    
    /**
     * Adds views to parent as a side effect and always returns null. Inside the branches, i is
     * moved forward whenever siblings are merged or consumed, so each child is drawn once.
     */
    @Override
    public Object createData(PageElement element, Map dict,
            View parent) 
    {
        // The container's "fontcolor" attribute from this map is passed as the default colour for
        // every rich-text run below.
        Map<String, String> attributes = element.getAttributes();
        // Row flags: 1 keeps a row open for the next sibling, 0 makes the block after the branches
        // attach the row to parent, and 3 marks a row that has already been attached.
        int inputFlag = 0;
        int linkFlag = 0;
        int buttonFlag = 0;
        // number of inputs placed in the current input row
        int inputCount = 0;
        
        if (element == null) 
        {
            return null;
        }
        
        List<PageElement> children = element.getChildren();
        LinearLayout inputList = null;
        LinearLayout linkList = null;
        LinearLayout buttonList = null;
        // Holds the builder for the current child. A null child skips the iteration before any
        // branch runs.
        CellBuilder generator = null;
        for (int i = 0; i < children.size(); i++) 
        {
            PageElement child = children.get(i);
            String spanText = "name:" + child.getName();
            if(child != null) 
            {
                String childElementName = child.getName();
                generator = ElementFactory.create(context, childElementName);
            }
            else
            {
                continue;
            }
            
            // Button and link rows are created on the first matching child and reused until their
            // flag drops to 0.
            if (generator instanceof ButtonNode) 
            {
                if (buttonList == null)
                {
                    buttonList = new LinearLayout(context);
                    buttonList.setOrientation(LinearLayout.HORIZONTAL);
                }
            }
            if (generator instanceof NavigationElementHandler) 
            {
                if (linkList == null) 
                {
                    linkList = new LinearLayout(context);
                    linkList.setOrientation(LinearLayout.HORIZONTAL);
                }
            }
            
            // A text child starts a merged run. Following textNode siblings add their trimmed
            // text. Default-class anchors add their label plus a span record from
            // NavigationElementHandler.parseAnchor. Font siblings add their collected text plus a
            // font record. Any other sibling, or an anchor with a non-default class, ends the run.
            if (generator instanceof BTCTextNode) 
            {
                String textContent = child.getText().trim();
                boolean ifContinue = true;
                List<Map<String, String>> attr = new ArrayList<Map<String, String>>();
                while(ifContinue) 
                {
                    // i + 2 > size means i is the last index, so there is no sibling left to
                    // merge.
                    if ((i + 2) > children.size()) 
                    {
                        break;
                    }
                    PageElement next = children.get(i + 1);
                    if ("textNode".equals(next.getName())) 
                    {
                        textContent += next.getText().trim();
                        // i always points at the last consumed sibling, so the for loop's own i++
                        // resumes right after the run.
                        i++;
                        continue;
                    } 
                    else
                    {
                        if ("a".equals(next.getName())) 
                        {
                            Map<String, String> anchorAttributes = next.getAttributes();
                            String nextClass = "default";
                            if (anchorAttributes.get("class") != null) 
                            {
                                nextClass = anchorAttributes.get("class");
                            }
                            if ("default".equals(nextClass)) 
                            {
                                NavigationElementHandler anchorGenerator = new NavigationElementHandler(context);
                                Map<String, String> anchorData = anchorGenerator.parseAnchor(next);
                                // KEY_START is the label's offset in the merged text. After
                                // "Balance" it is 7, and a label "here" then covers offsets 7 to
                                // 10.
                                anchorData.put(Constants.KEY_START, "" + textContent.length());
                                textContent += anchorData.get(Constants.KEY_LABEL_A_TEXT);
                                attr.add(anchorData);
                                i++;
                                continue;
                            }
                            else 
                            {
                                break;
                            }
                        } 
                        else if("font".equals(next.getName()))
                        {
                            FontNode generatorFont = new FontNode(context);
                            Map<String, String> detailDict = new HashMap<String, String>();
                            detailDict.put(Constants.KEY_START, "" + textContent.length());
                            detailDict.put(Constants.KEY_LABEL_FLAG, "font");
                            int start = textContent.length();
                            textContent += generatorFont.collectText(next, dict, parent);
                            int size = textContent.length();
                            // size is the span length: a start of 7 and collected text "abc" give
                            // 10 - 7 = 3. The colour is added only when the attribute is present
                            // and non-empty.
                            detailDict.put(
                                    "size",(size - start)+"");
                            if(next.getAttributes().get("color")!=null&&!"".equals(next.getAttributes().get("color")))
                            {
                            	detailDict.put("color", next.getAttributes().get("color"));
                            }
                            attr.add(detailDict);
                            i++;
                            continue;
                        }
                        else
                        {
                        	break;
                        }
                    }
                }
                // A whitespace-only run draws nothing. Otherwise the text is trimmed, &nbsp;
                // entities become spaces, and renderRichText builds the view on parent from the
                // span records.
                if (textContent.trim().length() > 0) 
                {
                    textContent = textContent.trim().replaceAll("&nbsp;", " ");
                    ((BTCTextNode) generator).renderRichText(textContent, attr, parent,(String)attributes.get("fontcolor"));
                }
            } 
            else if (generator instanceof NavigationElementHandler) 
            {
                // count <= size means a next sibling exists. A link followed by another "a" keeps
                // the row open with flag 1; otherwise the link is added and the row closes after
                // this child. With three adjacent links, the first two set flag 1 and the third
                // closes the row holding all three.
                int count = i + 2;
                if(count <= children.size())
                {
                    PageElement next = children.get(i + 1);
                    String nextName = next.getName();
                    if("a".equals(nextName))
                    {
                        generator.createData(child, dict, linkList);
                        linkFlag = 1;
                    }
                    else
                    {
                        generator.createData(child, dict, linkList);
                        linkFlag = 0;
                    }
                }
                else
                {
                    // For the last child, an open link row takes it and is then closed. With no
                    // open row, the link is drawn straight onto parent.
                    if (linkFlag == 1) 
                    {
                        generator.createData(child, dict, linkList);
                        linkFlag = 0;
                    } 
                    else 
                    {
                        generator.createData(child, dict, parent);
                    }
                }
            }
            else if (generator instanceof ButtonNode) 
            {
            	// Every button goes into the button row. The row stays open only when the next
            	// sibling is named "anchor"; otherwise it is attached after this child.
            	int count = i + 2;
            	if(count <= children.size())
                {
                    PageElement next = children.get(i + 1);
                    String nextName = next.getName();
                    if("anchor".equals(nextName))
                    {
                        generator.createData(child, dict, buttonList);
                        buttonFlag = 1;
                    }
                    else
                    {
                        generator.createData(child, dict, buttonList);
                        buttonFlag = 0;
                    }
                }
                else
                {
                    if (buttonFlag == 1) 
                    {
                        generator.createData(child, dict, buttonList);
                        buttonFlag = 0;
                    } 
                    else 
                    {
                        generator.createData(child, dict, buttonList);
                        buttonFlag = 0;
                    }
                }
            } 
            else if (generator instanceof FontNode) 
            {
            	// A font child is drawn on its own unless it is the last child or the next sibling
            	// is an "a". In those two cases it heads a merged run, as in the text branch.
            	int index = i+1;
            	if(index < children.size() && !"a".equals(children.get(index).getName()))
            	{
            		generator.createData(child, dict, parent);
            		continue;
            	}
            	// spanText restarts empty because the merge loop begins at index i itself, so the
            	// font's own text is the first piece collected.
            	spanText = new String();
            	
                boolean ifContinue = true;
                List<Map<String, String>> attr = new ArrayList<Map<String, String>>();
                while(ifContinue) 
                {
                    if (i >= children.size()) 
                    {
                        break;
                    }
                    // This loop reads children.get(i) rather than i + 1, which is why the index
                    // has to be stepped back after it.
                    PageElement next = children.get(i);
                    if ("textNode".equals(next.getName())) 
                    {
                    	spanText += next.getText().trim();
                        i++;
                        continue;
                    }
                    else
                    {
                        if ("a".equals(next.getName())) 
                        {
                            Map<String, String> anchorAttributes = next.getAttributes();
                            String nextClass = "default";
                            if (anchorAttributes.get("class") != null) 
                            {
                                nextClass = anchorAttributes.get("class");
                            }
                            if ("default".equals(nextClass)) 
                            {
                                NavigationElementHandler anchorGenerator = new NavigationElementHandler(context);
                                Map<String, String> anchorData = anchorGenerator.parseAnchor(next);
                                anchorData.put(Constants.KEY_START, "" + spanText.length());
                                spanText += anchorData.get(Constants.KEY_LABEL_A_TEXT);
                                attr.add(anchorData);
                                i++;
                                continue;
                            }
                            else 
                            {
                                break;
                            }
                        } 
                        else if("font".equals(next.getName()))
                        {
                            FontNode generatorFont = new FontNode(context);
                            Map<String, String> detailDict = new HashMap<String, String>();
                            detailDict.put(Constants.KEY_START, "" + spanText.length());
                            detailDict.put(Constants.KEY_LABEL_FLAG, "font");
                            int start = spanText.length();
                            spanText += generatorFont.collectText(next, dict, parent);
                            int size = spanText.length();
                            detailDict.put(
                                    "size",(size - start)+"");
                            if(next.getAttributes().get("color")!=null&&!"".equals(next.getAttributes().get("color")))
                            {
                            	detailDict.put("color", next.getAttributes().get("color"));
                            }
                            attr.add(detailDict);
                            i++;
                            continue;
                        }
                        else
                        {
                        	break;
                        }
                    }
                }
                // i is on the first child not taken; the for loop's i++ must not skip it.
                i--;
                
                // A fresh textNode builder draws the run, since generator here is a FontNode.
                if (spanText.trim().length() > 0)
                {
                	// 生成txt的generator
                    CellBuilder textBuilder = ElementFactory.create(context,
                    		"textNode");
                    spanText = spanText.trim();
                    spanText = spanText.replaceAll("&nbsp;", " ");
                    ((BTCTextNode) textBuilder).renderRichText(spanText, attr, parent,(String)attributes.get("fontcolor"));
                }
            } 
            else if (generator instanceof InputHandler) 
            {
                // Inputs are paired into one horizontal row. An input followed by another "input"
                // sets flag 1, and that next input joins the same row and resets the flag to 0 so
                // the row is attached after it. An input with no such neighbour goes straight to
                // parent.
                if (inputList == null) 
                {
                    inputList = new LinearLayout(context);
                    inputList.setOrientation(LinearLayout.HORIZONTAL);
                }
                
                int index = i + 2;
                if(index <= children.size())
                {
                    PageElement next = children.get(i + 1);
                    String nextName = next.getName();
                    if("input".equals(nextName))
                    {
                        // Row inputs get a "size" attribute from the screen width in pixels. 240
                        // or less gives "70", up to 320 gives "100" and anything wider gives
                        // "150", so a 320 px screen gives "100".
                        WindowManager manager = ((Activity)context).getWindowManager(); 
                        DisplayMetrics metrics = new DisplayMetrics(); 
                        manager.getDefaultDisplay().getMetrics(metrics); 
                        int width = metrics.widthPixels ; 
                        String stepStr = "150";
                        if(width <= 240)
                        {
                            stepStr = "70";
                        }
                        else if(width > 240 && width <= 320)
                        {
                            stepStr = "100";
                        }
                        // The child's own attribute map is changed before createData, so the input
                        // builder reads the new size.
                        Map<String, String> tempAttri = child.getAttributes();
                        tempAttri.put("size", stepStr);
                        child.setAttributes(tempAttri);
                        generator.createData(child, dict, inputList);
                        inputFlag = 1;
                        inputCount++;
                    }
                    else if (inputFlag == 1) 
                    {
                        // This is the second input of a pair. It gets the same size rule, then
                        // flag 0 closes the row after this child.
                        WindowManager manager = ((Activity)context).getWindowManager(); 
                        DisplayMetrics metrics = new DisplayMetrics(); 
                        manager.getDefaultDisplay().getMetrics(metrics); 
                        int width = metrics.widthPixels ; 
                        String stepStr = "150";
                        if(width <= 240)
                        {
                            stepStr = "70";
                        }
                        else if(width > 240 && width <= 320)
                        {
                            stepStr = "100";
                        }
                        Map<String, String> tempAttri = child.getAttributes();
                        tempAttri.put("size", stepStr);
                        child.setAttributes(tempAttri);
                        generator.createData(child, dict, inputList);
                        inputFlag = 0;
                        inputCount++;
                    } 
                    else 
                    {
                        generator.createData(child, dict, parent);
                        inputFlag = 0;
                    }
                    // After two inputs in the row, a textNode directly after them is drawn into
                    // the same row and skipped by i++, so the loop does not draw it again. The
                    // count then restarts for the next pair.
                    if(inputCount >= 2)
                    {
                    	if(i+2<=children.size())
                    	{
    	                	PageElement nextText = children.get(i + 1);
    	                    if("textNode".equals(nextText.getName()))
    	                    {
    	                    	CellBuilder generatorTxt = new BTCTextNode(context);
    	                    	generatorTxt.createData(nextText, dict, inputList);
    	                    	i++;
    	                    }
                    	}
                    	inputCount = 0;
                    }
                }
                else if (inputFlag == 1)
                {
                    // The last child is the second input of a row.
                    generator.createData(child, dict, inputList);
                    inputFlag = 0;
                }
                else
                {
                    generator.createData(child, dict, parent);
                }
            } 
            else 
            {
                generator.createData(child, dict, parent);
            }
            // Rows are attached only after the child that closed them. Flag 3 and a null list make
            // the next child of that kind start a new row.
            if (inputList != null && inputFlag == 0) 
            {
                inputList.setPadding(0, 0, 0, 0);
                ((ViewGroup) parent).addView(inputList);
                inputFlag = 3;
                inputList = null;
            }
            if (linkList != null && linkFlag == 0) 
            {
                linkList.setPadding(0, 0, 0, 0);
                ((ViewGroup) parent).addView(linkList);
                linkFlag = 3;
                linkList = null;
            }
            if (buttonList != null && buttonFlag == 0)
            {
                // Button rows get 10 px of top padding; input and link rows get none.
                buttonList.setPadding(0, 10, 0, 0);
                ((ViewGroup) parent).addView(buttonList);
                buttonFlag = 3;
                buttonList = null;
            }
        }
        return null;
    }

    /**
     * Returns the text of the last textNode child after replaceVariables with dict and mode 2;
     * earlier textNodes are overwritten, not joined. Gives "" when there is no textNode child, and
     * null for a null element or child list.
     */
    protected String extractText(PageElement element, Map<String, String> dict,
            Context context) 
    {
        if (element == null || element.getChildren() == null) 
        {
            return null;
        }
        List<PageElement> list = element.getChildren();
        String text = "";
        for (int i = 0; i < list.size(); i++) 
        {
            PageElement child = list.get(i);
            if ("textNode".equals(child.getName())) 
            {
                String temp = child.getText();
                pageHelper = new PageHelper(context);
                text = pageHelper.replaceVariables(temp, dict, 2);
            }
        }
        return text;
    }

    
    /**
     * Adds one white TextView of text size 15 to parent for each textNode child, after
     * replaceVariables with a null dictionary and mode 1. Null children and other children are
     * skipped.
     */
    protected void addTextViews(PageElement element, View parent, Context context) 
    {
        if (element == null)
        {
            return;
        }
        List<PageElement> children = element.getChildren();
        
        String labelStr;
        
        TextView labelText;
        
        for (int i = 0; i < children.size(); i++) 
        {
            PageElement child = children.get(i);
            if(child != null)
            {
                if ("textNode".equals(child.getName()))
                {
                    labelStr = child.getText();
                    pageHelper = new PageHelper(context);
                    labelStr = pageHelper.replaceVariables(labelStr, null, 1);
                    labelText = new TextView(context);
                    labelText.setText(labelStr);
                    labelText.setTextSize(15);
                    labelText.setTextColor(Color.WHITE);
                    ((ViewGroup) parent).addView(labelText);
                }
            }
        }
    }

}
