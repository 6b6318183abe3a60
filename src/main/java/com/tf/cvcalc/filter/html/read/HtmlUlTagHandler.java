package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * The &lt;ul&gt; tag handler.
 */
public class HtmlUlTagHandler extends HtmlBlockTagHandler {

    /**
     * Constructor.
     * 
     * @param context the html read context.
     */
    public HtmlUlTagHandler(HtmlReadContext context) {
        super(context);
    }

    /**
     * Gets a tag name.
     * 
     * @return the tag name.
     **/    
    public String getTagName() {
		return "ul";
	}
    
    /** {@inheritDoc} **/
    protected IHtmlNode confirmStartParentNode() {
        // prepare to parse.
        IHtmlNode parent = context.currentNode;

    	IHtmlNode table = null;
    	// A list directly inside a table is wrapped in an implicit row and string-typed cell, and
    	// the cell is wrapped in a list item node.
    	if (parent.getNodeType() == IHtmlNodeType.TYPE_TABLE) {
    		// Create a TR node.
         	HtmlTableNode htmlTable = (HtmlTableNode)parent;
         	table = new HtmlTrNode(parent, htmlTable.getCellFormatIndex(), htmlTable.getCellFormatIndex(), (short)-1, 1);
            parent.appendChild(table);
            parent = table;
    	}

    	if (parent.getNodeType() == IHtmlNodeType.TYPE_TR) {
    		// Create a TD node.
    		HtmlTrNode trNode = (HtmlTrNode)parent;
    		// Type 2 makes the wrapping cell a string cell with no contents or array range.
    		table = new HtmlTdNode(parent, trNode.getCellFormatIndex(), (short) 2, null, null, 1, 1);
            parent.appendChild(table);
            parent = table;
    	}

    	// Create a LI node
    	if (parent.getNodeType() == IHtmlNodeType.TYPE_LIST) {
    		table = new HtmlListItemNode(parent);
            parent.appendChild(table);
            parent = table;
    	}
        
        // The start node is the parent node.
        return parent;
    }

    /** {@inheritDoc} **/
    public void startTag(String tagName, List attrList) {
        // The base start handling runs before the list node is attached to the parent found here.
        super.startTag(tagName, attrList);

    	IHtmlNode parent = confirmStartParentNode();
    	HtmlListNode listNode = createHtmlNode(parent); 
        parent.appendChild(listNode);
		context.currentNode = listNode;
    }

    /**
     * Create HtmlListNode
     * @param parent the parent node
     * 
     * @return the new node
     */
    protected HtmlListNode createHtmlNode(IHtmlNode parent) {
    	return new HtmlListNode(parent, getTagName());
    }

    /**
     * {@inheritDoc}
     * <p>Change a current node to the parent node.
     */
    public void endTag(String tagName) {
		// parse
		super.endTag(tagName);
		
		IHtmlNode parent = confirmEndParentNode();
		if (parent.getNodeType() == IHtmlNodeType.TYPE_LISTITEM) {
			parent = parent.getParentNode();
		}

		// All enclosing list nodes are climbed so the current node leaves the list entirely.
		while (parent.getNodeType() == IHtmlNodeType.TYPE_LIST) {
			parent = parent.getParentNode();
    	}
        
		context.currentNode = parent;
    }

    /**
     * {@inheritDoc}
     * <p>Search a latest ul node, closing the nodes on the way.
     */
    protected void closeTag() {
    	HtmlTagNode tagNode = context.tagNode;
    	while(tagNode != null) {
		    if (!tagNode.isClosed()) {
                IHtmlTagHandler handler = tagNode.getTagHandler(); 

		    	// Return when myself tag is closed.
                if (handler == this) {
					tagNode.setClosed(true);
		        	context.restoreTagNode(tagNode.parent);
		    		break;
		    	} else if (handler.getType() != 2) {
					String name = tagNode.getTagHandler().getTagName();
					if (name == "html" || name == "body") {
						context.restoreTagNode(tagNode);
						break;
                    } else if( name == "li" ) {
                    	tagNode.setClosed(true);
					}
		    	}
		    }
		    // Every tag passed on the way is marked closed, even one that is not this handler's.
		    tagNode.setClosed(true);
    		tagNode = tagNode.parent;
    	}
    }
    
    /**
     * {@inheritDoc}
     * Returns true only for the &lt;li&gt; handler.
     */
    public boolean isContainable(IHtmlTagHandler handler) {
    	return (handler.getTagName() == "li");
    }
}
