/*
 * Handler for frame, which contains nothing. After CSS, it marks the frame's src URL as the active
 * sheet in the context's frameset info, if there is one.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlFrameTagHandler extends HtmlDefaultTagHandler {

    public HtmlFrameTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "frame";
    }
    
    @Override
    public boolean isContainable(IHtmlTagHandler child) {
        return false;
    }
    
    @Override
    protected void afterCss(List attrList, HtmlReadCss css) {
        HtmlFrameSetInfo info = context.frameSetInfo;
        if (info != null) {
            String url = HtmlReadUtil.getAttrValue(attrList, "src");
            if (url != null) {
                info.setActiveSheet(url);
            }
        }
    }
}
