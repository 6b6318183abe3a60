package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * The &lt;tr&gt; tag handler.
 */
public class HtmlTrTagHandler extends HtmlDefaultTagHandler {

	/**
	 * Constructor.
	 * 
	 * @param context the html read context.
	 */
	public HtmlTrTagHandler(HtmlReadContext context) {
		super(context);
	}
	
    /**
     * Gets a tag name.
     * 
     * @return the tag name.
     **/
    public String getTagName() {
        return "tr";
    }

	/**
	 * {@inheritDoc}
	 * <p>Search a latest html-cell-table node.
	 */
	protected void closeTag() {

	    HtmlTagNode tagNode = context.tagNode;
		while (tagNode != null) {
			if (!tagNode.isClosed()) {
			    IHtmlTagHandler handler = tagNode.getTagHandler(); 

				// Return when myself tag is closed.
				if (handler == this) {
					tagNode.setClosed(true);
                    context.restoreTagNode(tagNode.parent);
                    break;
				}
				
				// Return when any block tag is closed.
				else if (handler.getType() != 2) {
					String name = tagNode.getTagHandler().getTagName();
					if (name == "html" || name == "body" || name == "table") {
						context.restoreTagNode(tagNode);
						break;
					} else if (name == "td") {
						tagNode.setClosed(true);
					}
				}
			}

			tagNode = tagNode.parent;
		}
	}

	/** {@inheritDoc} */
	public void endTag(String tagName) {
		// parse
		super.endTag(tagName);
		
		IHtmlNode parent = context.currentNode;
		
		// Only a row still current after the base end handling is committed before moving up to
		// its table.
		if (parent.getNodeType() == IHtmlNodeType.TYPE_TR) {
		    commit();
			
			// Change the html current node to row parent(ex. table node)
			while (parent.getNodeType() != IHtmlNodeType.TYPE_TABLE)
				parent = parent.getParentNode();
			context.currentNode = parent;
		}
	}

	/** {@inheritDoc} */
	protected IHtmlNode confirmStartParentNode() {
		// prepare to parse.
		IHtmlNode parent = context.currentNode;

        // Skip to the start node.
        if (parent.getNodeType() == IHtmlNodeType.TYPE_LISTITEM)
            parent = parent.getParentNode();
        if (parent.getNodeType() == IHtmlNodeType.TYPE_LIST)
            parent = parent.getParentNode();
        if (parent.getNodeType() == IHtmlNodeType.TYPE_TD)
            // Up the tr node
            parent = parent.getParentNode();
        if (parent.getNodeType() == IHtmlNodeType.TYPE_TR)
            // Up the table node
            parent = parent.getParentNode();

        // Rows start only under a table; any other ancestor gives null.
        if (parent.getNodeType() != IHtmlNodeType.TYPE_TABLE)
            parent = null;
        
		// The start node is the parent node.
        return parent;
	}

	/**
     * {@inheritDoc}
     * Apply a css of &lt;Tr&gt; node.
     */
	protected void css(HtmlTagNode tagNode, List attrList) {
		super.css(tagNode, attrList);

		// The tr's own format index is saved so it can be restored after the content format is
		// worked out.
		short tempIdx = context.tagNode.cellFormatIndex;
    	HtmlCellFormatState state = context.getCellFormatState();
		short parentIdx = 0;
		if (context.currentNode.getNodeType() == IHtmlNodeType.TYPE_TABLE)
			parentIdx = ((HtmlTableNode)context.currentNode).getContentCellFormatIndex();
		// Content formats build on the table's content format, or on index 0 when the current node
		// is not a table.
		state.restore(parentIdx);
		
		beforeCss(attrList);
        HtmlReadUtil.applyAlign(context, attrList);
        HtmlReadUtil.applyBackgroundColor(context,attrList);
        
		HtmlReadCss css = context.css;
        if (css != null)
        	state.apply(css);

        afterCss(attrList, css);
        
        short formatIdx = context.getCellFormatState().getCellFormatIndex();
        // The resulting format becomes the default content format that cells in this row restore.
        context.cellContentFormatIndex = formatIdx;
        state.restore(tempIdx);
	}

	/**
	 * After css callback.
	 * 
	 * @param attrList the attribute list.
	 * @param css the css for its value override the former value.
	 */
	protected void afterCss(List attrList, HtmlReadCss css) {
        // height
        String str = HtmlReadUtil.getAttrValue(attrList, "height");
        try {
            context.height = Short.parseShort(str);
        } catch (Exception e) { // ignore
            context.height = -1;
        }

        // row-span
        context.rowSpan = 1;
        // The row span is read only from the css mso-xlrowspan value, not from an attribute.
        str = HtmlReadUtil.getAttrValue(css, "mso-xlrowspan:");
        try {
        	int rowSpan = Integer.parseInt(str);

        	context.rowSpan = rowSpan;
        } catch (Exception e) { // ignore
        }
	}
	
	/** {@inheritDoc} */
    public void startTag(String tagName, List attrList) {
        // prepare to parse.
        IHtmlNode parent = confirmStartParentNode();
        
        // The implicit row created by a td handler never reaches here, because this method returns
        // only a table node or null.
        if (parent != null && parent.getNodeType() == IHtmlNodeType.TYPE_TABLE) {
            commit();

            super.startTag(tagName, attrList);

            if (parent != null) {
                // Create a TR node.
            	String style = HtmlReadUtil.getAttrValue(context.css, "display:");
            	
				HtmlTrNode trNode;
            	// display:none인 속성을 가지는 tr 노드의 경우 Hide head를 가진다.
            	if(style != null && style.equalsIgnoreCase("none"))
            		trNode = new HtmlTrNode(parent, context.cellFormatIndex, context.cellContentFormatIndex, context.height, context.rowSpan, true);
            	else
            		trNode = new HtmlTrNode(parent, context.cellFormatIndex, context.cellContentFormatIndex, context.height, context.rowSpan);
                
                parent.appendChild(trNode);
                context.currentNode = trNode;
            }
        }
    }

    /**
     * {@inheritDoc}
     * Returns true for content, &lt;th&gt; and &lt;td&gt; handlers.
     */
    public boolean isContainable(IHtmlTagHandler handler) {
        // Tag names are compared by reference against the literals.
        return (handler.getType() == 2
                || handler.getTagName() == "th" || handler.getTagName() == "td");
    }
}
