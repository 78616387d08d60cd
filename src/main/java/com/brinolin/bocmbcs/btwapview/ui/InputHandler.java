/*
 * Builds form input views for an input element and records validation rules for them in
 * PageStackManager. Text-like inputs become a single-line EditText configured from the attributes:
 * password masking, hint, a numeric view id derived from the name, variable-expanded initial text,
 * length and numeric filters, and an optional width. Radio buttons and check boxes are built
 * separately and keep their group state in the application object's history and secondary values.
 * addSizedInput and addInput choose between the two paths by type, and addSizedInput first sets a
 * width based on the screen width.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 处理<input/>元素<br>
 * 处理input中不同的属性如下：<br>
 * emptyok:如果为ture的话，输入值可以为空，否则不可以为空<br>
 * maxlength：定义了value的最大长度<br>
 * size：定义了View的最大长度<br>
 * type:可以是以下几种值：text，password，radio，checkbox<br>
 */
public final class InputHandler extends CellBuilder {

    Context context;  //上下文

    private PageStackManager store;

    BTCCMWApplication app;
    
    /**
     * Shared by every check box this handler creates; each box carries its own data in its tag
     * map.
     */
    private View.OnClickListener checkListener;  
    
    /**
     * Recreated each time a value attribute is processed.
     */
    PageHelper textFormatter;
    
    /**
     * Shared by every radio button this handler creates.
     */
    private View.OnClickListener radioListener;  
    
    public InputHandler(Context context) {
        this.checkListener = new CheckBoxClickListener(this);
        this.radioListener = new RadioButtonClickListener(this);
        this.context = context;
        this.store = PageStackManager.getInstance();
        this.app = (BTCCMWApplication) this.context.getApplicationContext();
    }

    /**
     * Builds a radio button or check box whose tag records name, value, parent and a unique tag
     * string; an input without a "type" gets no view.
     */
    private void addCheckableInput(PageElement element, View parent) {
        Map parameters = element.getAttributes();
        String ischecked = (String) parameters.get("checked");

        int strLength;
        // The head of the name's history list holds a counter as text, which is incremented and
        // written back. Head "2" gives 3 and, for name acct and value 01, the tag "acct3-01"; a
        // name with no history starts at 0.
        ArrayList history = this.app.getHistory((String)parameters.get("name"));
        if (history != null && history.size() > 0) {
            strLength = Integer.parseInt((String) history.get(0)) + 1;
        } else {
            strLength = 0;
        }
        
        this.app.replaceHistoryHead((String)parameters.get("name"), "" + strLength);
        
        String tag = (String)parameters.get("name")+strLength+"-"+(String)parameters.get("value");
        
        Map tagMap = new HashMap();
        tagMap.put("tag", tag);
        tagMap.put("name", parameters.get("name"));
        tagMap.put("value", parameters.get("value"));
        tagMap.put("parent", parent);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        
        // checkBox and radioButton
        if("radio".equals(parameters.get("type"))){
            // 如果当前的控件为RaioButton控件
                RadioButton radioBtn = new RadioButton(context);
                
                // The view id is the tag's hash made non-negative, so the same name, counter and
                // value give the same id.
                int id = tag.hashCode();
                radioBtn.setId(id > 0 ? id : -id);
            
            if(ischecked!=null && ischecked.equals("checked")){

                // A checked radio stores its value as the group's secondary value.
                app.putSecondaryValue((String) parameters.get("name"),
                                              (String) parameters.get("value"));

            	radioBtn.setChecked(true);
            }else{
               // Only an absent value is reset to empty, so a group member checked earlier keeps
               // its value.
               String part = app.getSecondaryValue((String) parameters.get("name"));
               if(part == null){
                   app.putSecondaryValue((String) parameters.get("name"), "");
               }
            }
            radioBtn.setTag(tagMap);

            // Records this radio's tag in the name's history.
            app.addHistory((String)parameters.get("name"), tag);
            String disabled = (String)parameters.get("disabled");
            // Only the exact value disabled blocks clicks, and a disabled button gets no listener
            // at all.
            if(disabled!=null&& "disabled".equals(disabled)){
            	radioBtn.setClickable(false);
            }else{
	            radioBtn.setOnClickListener(this.radioListener);
            }
            ((ViewGroup) parent).addView(radioBtn, lp);
        }else if ("checkbox".equals(parameters.get("type"))){
            CheckBox checkBtn = new CheckBox(context);
            int id = tag.hashCode();//通过hashcode生成id来标识当前的选项
            checkBtn.setId(id > 0 ? id : -id);
            if(ischecked!=null && ischecked.equals("checked")){
                checkBtn.setChecked(true);
                // check mirrors the initial state in the tag map: checked or empty.
                tagMap.put("check", "checked");
                // The name's history holds the values of checked boxes: a checked box adds its
                // value and an unchecked one removes it.
                app.addHistory((String)parameters.get("name"), (String)parameters.get("value"));
            }else{
                tagMap.put("check","");
                app.removeHistory((String)parameters.get("name"), (String)parameters.get("value"));
            }
            checkBtn.setTag(tagMap);
            String disabled = (String)parameters.get("disabled");
            if(disabled!=null&& "disabled".equals(disabled)){
            	checkBtn.setClickable(false);
            }else{
	            checkBtn.setOnClickListener(this.checkListener);
            }
            ((ViewGroup) parent).addView(checkBtn, lp);
        }
    }
    
    @Override
    public final Object createData(PageElement el, Map parameters,
            View container) {

        EditText inputView = new EditText(this.context);
        Map attr = el.getAttributes();//得到属性值信息
        inputView.setSingleLine(true);
        
        String size="";
        // Each attribute key is handled on its own, so their order in the map does not matter.
        for (Iterator iterator = attr.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry element = (Map.Entry) iterator.next();
            if("type".equals(element.getKey())){
                if("password".equals(element.getValue())){
                    inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }else if("title".equals(element.getKey())){
                inputView.setHint((String)element.getValue());
            }else if ("name".equals(element.getKey())){
                // id绑定name的数字类型
                int id = ((String)element.getValue()).hashCode();
                // Negating a negative hash keeps the id positive; the same id is registered under
                // the name via putIntParam.
                id = id > 0 ? id : -id;
                inputView.setId(id);
                PageStackManager.putIntParam((String)element.getValue(),id);
            }else if("value".equals(element.getKey())){
                String val =  ((String)element.getValue());
                textFormatter = new PageHelper(context);
                // Variables in the initial text are replaced before it is shown.
                String vars = textFormatter.replaceVariables(val, null, 2); 
                inputView.setText(vars);
            }else if("size".equals(element.getKey())){
                
                // Kept for the width calculation after the loop; an empty value means no size was
                // given.
                size = (String)element.getValue();
            }
        }

        // The flag stored under the input's name is "1" when emptyok is missing, "null" or
        // "false", and "0" when it is "true". Any other value stores nothing.
        if(attr.get("emptyok") == null || "null".equals(attr.get("emptyok")) || "false".equals(attr.get("emptyok"))){
            //不允许为空
            PageStackManager.putStringParam((String)attr.get("name"), "1");
            
        }else if(attr.get("emptyok") != null && "true".equals(attr.get("emptyok"))){
            PageStackManager.putStringParam((String)attr.get("name"), "0");
        }
        
        // A given minlength replaces the emptyok flag stored just above under the same name.
        if(attr.get("minlength") != null && !"null".equals(attr.get("minlength"))){
            PageStackManager.putStringParam((String)attr.get("name"), (String)attr.get("minlength"));
        }
         String maxlength =(String) attr.get("maxlength");
         String format = (String)attr.get("format");
         //format不为"*"时，输入长度由format确定

        if(format != null){
            // The last character of format is dropped and the rest is used as the length, for
            // example "6N" gives a limit of 6; a prefix that is not a number, such as "*", falls
            // back to maxlength.
            String lengthText = format.substring(0,format.length()-1);
            // A numeric prefix also overwrites the emptyok flag or minlength stored above under
            // the input's name.
            if(lengthText.matches("[0-9]+")){
            	 //put format
                PageStackManager.putStringParam((String)attr.get("name"), lengthText);
                // setFilters replaces any earlier filters, so the length limit and the numeric
                // filter must be set together in one array.
                InputFilter.LengthFilter lengthFilter =  new InputFilter.LengthFilter(Integer.parseInt(lengthText));
                //format通过输入限制进行控制
                inputView.setFilters(new InputFilter[]{lengthFilter,new NumericInputFilter(this, attr,context)});
            }else{
                // With a non-numeric prefix, the length limit comes from maxlength if one is
                // given, and the numeric filter is always applied.
                InputFilter.LengthFilter lengthFilter = null;
               if(maxlength != null){
                   //严格限制输入最大长度
                   lengthFilter =  new InputFilter.LengthFilter(Integer.parseInt(maxlength));
               }
               if(lengthFilter != null){
            	   //数字格式过滤
                   inputView.setFilters(new InputFilter[]{lengthFilter,new NumericInputFilter(this, attr,context)});
               }else{
            	   //数字格式过滤
                   inputView.setFilters(new InputFilter[]{new NumericInputFilter(this, attr,context)});
                   
               }
            }
        }
         
         // Without format, only maxlength limits the input and no numeric filter is set.
         if(format == null){
        	 if(maxlength != null){
        		 //对输入长度进行限制
        		 inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(maxlength))});
        	 }
         }
        
        // An empty size gives -1, the value of MATCH_PARENT, so the field spans the row; otherwise
        // size is a width in pixels, for example "130" gives 130.
        int maxWidth = ("".equals(size))?-1:Integer.parseInt(size);
        
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        		maxWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ((ViewGroup) container).addView(inputView, lp);

        return null;
    }
    
    /**
     * For a typed input other than radio or checkbox, this writes a size into the attribute map
     * from the screen width in pixels (50 up to 240, 80 from 241 to 320, 130 above), so a
     * 320-pixel screen gives "80", and then builds the text field. Any other input goes to
     * addCheckableInput. The context must be an Activity.
     */
    public final Object addSizedInput(PageElement el, Map parameters, View container) {
        PageElement input = el;
        Map attr = input.getAttributes();
        // A null type also takes the checkable path, where neither branch matches and no view is
        // added.
        if(attr.get("type")!= null && !((String)attr.get("type")).equals("radio")
                && !((String)attr.get("type")).equals("checkbox")){
            
            DisplayMetrics metrics = new DisplayMetrics();
            
            ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            int screenWidth = metrics.widthPixels;
            
            String size = "130";
            
            if(screenWidth <= 240){
            	
                size = "50";
                
            }else if(screenWidth > 240 && screenWidth <= 320){
            	
                size = "80";
                
            }
            attr.put("size",  size);
            
            el.setAttributes(attr);
            
            this.createData(el, parameters, container);
            
        }else{
            addCheckableInput(el, container);
        }

        return null;
    }
    
    /**
     * Same routing as addSizedInput, but size is left as given, so the field fills the row unless
     * the element sets its own size. The context must still be an Activity because the display
     * metrics are read.
     */
    public final Object addInput(PageElement el, Map parameters, View container) {
        PageElement input = el;
        Map attr = input.getAttributes();
        if(attr.get("type")!= null && !((String)attr.get("type")).equals("radio")
                && !((String)attr.get("type")).equals("checkbox")){
            
            DisplayMetrics metrics = new DisplayMetrics();
            
            ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            
            el.setAttributes(attr);
            
            this.createData(el, parameters, container);
            
        }else{
            addCheckableInput(el, container);
        }

        return null;
    }

}
