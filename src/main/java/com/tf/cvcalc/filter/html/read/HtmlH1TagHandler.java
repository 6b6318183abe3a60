/*
 * Block handler for h1 that, after CSS, sets the cell font to bold at getSize(); subclasses
 * override only that size for h2 to h6. It calls commit() before the inherited startTag, removes
 * itself from the context's tag tree on close and accepts only type-2 children.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlH1TagHandler extends HtmlBlockTagHandler {

    public HtmlH1TagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "h1";
    }
    
    @Override
    public void startTag(String tagName, List attrList) {
        commit();
        super.startTag(tagName, attrList);
    }
    
    @Override
    public void endTag(String tagName) {
        super.endTag(tagName);
    }
    
    /**
     * Point size read by afterCss; each heading level differs only here.
     */
    protected float getSize() {
        return 24f;
    }
    
    @Override
    protected void closeTag() {
        super.closeTag();
        HtmlReadUtil.removeTagFromTree(context.tagNode, this);
    }
    
    @Override
    public boolean isContainable(IHtmlTagHandler child) {
        return child.getType() == 2;
    }
    
    @Override
    protected void afterCss(List attrList, HtmlReadCss css) {
    	HtmlCellFontState cfs = context.getCellFontState();
    	cfs.setSize(getSize());
    	cfs.setBold(true);
    }
}
