/*
 * Adds an ImageView for an image element. The src attribute, completed to a full address when it
 * does not start with http, is passed to the DrawableLoader together with the element's
 * jsessionid. A drawable returned at once is shown immediately; otherwise the ImageViewCallback is
 * handed the view. The view is added to the container at its natural size.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinolin.bocmbcs.btwapview.apn.DrawableLoader;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.util.Map;

/** 
 * 图片元素，加载图片  
 */
public final class ImageElementHandler extends CellBuilder {

    Context context;

    private DrawableLoader imageCache;  //图片加载类,异步加载图片
    private BTCCMWApplication app;
    
    public ImageElementHandler(Context context) {
        this.context = context;
        this.imageCache = new DrawableLoader();
        this.app = (BTCCMWApplication) context.getApplicationContext();
    }

    @Override
    public final Object createData(PageElement element, Map parameters, View container) {
        ImageView image = new ImageView(this.context);

        // Requires attributes with a src value.
        String imageURL = (String) element.getAttributes().get("src");
        String jsessionid = (String) element.getAttributes().get("jsessionid");
        // 相对地址补全为完整地址
        if(!imageURL.startsWith("http")) {
            imageURL = "https://gateway.example/MobileGate/" + imageURL;
        }
        // The full URL is set as the tag before loading starts, so the tag is already in place
        // when the callback receives this view.
        image.setTag(imageURL);  //使用图片的URL作为标签
        
        //异步加载图片
        Drawable d = imageCache.loadDrawable(imageURL, jsessionid, new ImageViewCallback(this,image));
            
        if(d != null){
            image.setImageBitmap(DrawableLoader.toBitmap(d, context));
        }
       
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                      ViewGroup.LayoutParams.WRAP_CONTENT,
                                                      ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup) container).addView(image, lp);
        return null;
    }


}
