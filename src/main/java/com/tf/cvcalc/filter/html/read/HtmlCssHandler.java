/*
 * Base for tag handlers that run the default handling first and then make the class rule or inline
 * style the context's current CSS. An inline style wraps the class rule as its parent, so the
 * style overrides the class and falls back to it. Unlike css, context.css changes only when a rule
 * or style is found.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.common.filter.CssColors;

import java.util.List;

public abstract class HtmlCssHandler extends HtmlDefaultTagHandler implements CssColors {

    public HtmlCssHandler(HtmlReadContext context) {
        super(context);
    }

    public void startTag(String tagName, List attrList) {
        super.startTag(tagName, attrList);
        
        HtmlReadCss css = null;
        String styleId = 
            HtmlReadUtil.getAttrValue(attrList, "class");
        if (styleId != null) {
            css = context.getHtmlReadCssMgr().get(styleId);
        }
        
        String style = HtmlReadUtil.getAttrValue(attrList, "style");
        if (style != null) {
            HtmlReadCssInTag cssInTag = context.getHtmlReadCssBlockMgr().make(style);
            if (css != null)
                cssInTag.parent = css;
            
            css = cssInTag;
        }
        
        // Subclass hook that runs before the CSS is applied.
        updateAfter(attrList);
        
        if (css != null) {
            context.css = css;
            context.getCellFormatState().apply(css);
        }
    }
    
    protected void updateBefore(List attrList) {
    }
    
    protected void updateAfter(List attrList) {
    }
}
