package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlPreTagHandler extends HtmlBlockTagHandler {

    public HtmlPreTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "pre";
    }
    
    /**
     * After the block handling, a pre inside a cell gets a line node with the value 1. Whitespace
     * then stays reserved until closeTag.
     */
    @Override
    public void startTag(String name, List attrs) { 
        super.startTag(name, attrs);
        
    	// If the root node is a cell node, append a line node.
        IHtmlNode currNode = this.context.currentNode;
        IHtmlNode rootHtmlNode = HtmlReadUtil.getRootHtmlNode(currNode);
        if(HtmlReadUtil.isHtmlCellNode(rootHtmlNode)){
            HtmlLineNode newLineNode = new HtmlLineNode(currNode, 1);
            currNode.appendChild(newLineNode);
        }
        
        this.context.isWhitespacesReserved = true;
    }
    
    @Override
    protected void closeTag() {
        // Remove tag node from tree.
        HtmlReadUtil.removeTagFromTree(this.context.tagNode, this);  

        this.context.isWhitespacesReserved = false;
    }
    
    /**
     * Accepts handlers of type 2 whose tag is not excluded inside pre.
     */
    @Override
    public boolean isContainable(IHtmlTagHandler tagHandler) {

        boolean containable = false;
        
        if(tagHandler.getType() == 2){
            containable = !HtmlReadUtil.isPreExclusion(tagHandler.getTagName());
        }

        return containable;
    }

}
