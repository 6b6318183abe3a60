package com.tf.cvcalc.filter.html.read;

import com.tf.base.TFLog;

import java.util.List;

/**
 * This handles &lt;img&gt; tag.
 */
public class HtmlImgTagHandler extends HtmlInlineTagHandler {

    /**
     * Constructor.
     * 
     * @param context an HTML reading context.
     */
    public HtmlImgTagHandler(HtmlReadContext context) {
        super(context);
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlTagHandler#getTagName()
     */
    public String getTagName() {
        return "img";
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#startTag(java.lang.String, java.util.List)
     */
    public void startTag(String name, List attrs) {
        super.startTag(name, attrs);

        // "v:shapes" attribute is a list of VML shape ids.
        String shapes = HtmlReadUtil.getAttrValue(attrs, "v:shapes");

        // Use only the first shape id.
        shapes = (shapes == null || !shapes.contains(" ")) ? shapes : shapes.substring(0, shapes.indexOf(" "));
        
        // Skip images already handled as VML shapes.
        try{
            HtmlReadContext ctx = getContext(); 
            // If the first shape id is already a VML shape, no image node is added, so the picture
            // is not imported twice.
            if (ctx.containsInVmlShapes(shapes)) return; 
        } catch(NumberFormatException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

        String src = HtmlReadUtil.getAttrValue(attrs, "src");
        if (src != null){
            IHtmlNode parent = context.currentNode;
            IHtmlNode node = new HtmlImageNode(parent, context, src);
            parent.appendChild(node);
        }
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlInlineTagHandler#isSingle()
     */
    public boolean isSingle() {
        return true;
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#isContainable(com.tf.cvcalc.filter.html.read.IHtmlTagHandler)
     */
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        return false;
    }
}
