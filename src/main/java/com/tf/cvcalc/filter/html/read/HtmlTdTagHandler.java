package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.util.List;

/**
 * The &lt;td&gt; tag handler.
 */
public class HtmlTdTagHandler extends HtmlDefaultTagHandler {

    /**
     * Constructor.
     * 
     * @param context the html read context.
     */
    public HtmlTdTagHandler(HtmlReadContext context) {
        super(context);
    }

    /**
     * Gets a tag name.
     * 
     * @return the tag name.
     **/
    public String getTagName() {
        return "td";
    }

    /** 
     * {@inheritDoc}
     * <p>Reads the width, height, row-span and col-span of the cell.
     */
    protected void afterCss(List attrList, HtmlReadCss css) {
    	// width
    	String str = HtmlReadUtil.getAttrValue(attrList, "width");
    	try {
    		// A missing or non-numeric width attribute leaves -1, so an absent width is told apart
    		// from a parsed value.
    		context.width = Short.parseShort(str);
    	} catch (Exception e) { // ignore
    		context.width = -1;
    	}

    	// height
    	str = HtmlReadUtil.getAttrValue(attrList, "height");
    	try {
    		// As with width, -1 marks a height that was missing or could not be parsed as a short.
    		context.height = Short.parseShort(str);
    	} catch (Exception e) { // ignore
    		context.height = -1;
    	}

    	// row-span

    	context.rowSpan = 1;
    	// The span stays 1 unless the attribute parses; a zero or negative value is still stored
    	// here and clamped to at least 1 when the td node is built.
    	str = HtmlReadUtil.getAttrValue(attrList, "rowspan");
    	try {
    		int rowSpan = Integer.parseInt(str);

    		context.rowSpan = rowSpan;
    	} catch (Exception e) { // ignore
    	}

    	// col-span
    	context.colSpan = 1;
    	str = HtmlReadUtil.getAttrValue(attrList, "colspan");
    	try {
    		int colSpan = Integer.parseInt(str);

    		context.colSpan = colSpan;
    	} catch (Exception e) { // ignore
    	}
    	
    	// The ignore flags are cleared for every cell so a previous cell's mso-ignore setting does
    	// not carry over.
    	context.ignoreRowSpan(false);
		context.ignoreColSpan(false);
		
        // HTML Css에서 ignore하는 항목이 있는지 체크.
		if (css != null && (str = HtmlReadUtil.getAttrValue(css, "mso-ignore:")) != null) {
			// The combined value is checked first because it is matched exactly, ignoring case,
			// and sets both flags.
			if(str.equalsIgnoreCase("COLSPAN-ROWSPAN")) {
				context.ignoreRowSpan(true);
				context.ignoreColSpan(true);
			} else if(str.equalsIgnoreCase("COLSPAN")) {
				context.ignoreColSpan(true);
			} else if(str.equalsIgnoreCase("ROWSPAN")) {
				context.ignoreRowSpan(true);
			}
		}
    }

    /**
     * {@inheritDoc}
     * <p>Set a cell type and its contents from the x: attributes.
     */
    protected void beforeCss(List attrList) {
    	CellFormat cf = context.getCellFormatState().getCellFormat();
        // A formula takes priority over every other x: type attribute.
        String fmla = HtmlReadUtil.getAttrValue(attrList, "x:fmla");
        if (fmla != null) {
        	// The conversion may return null, in which case the cell falls through to the number
        	// or string branch below.
        	fmla = HtmlReadUtil.convertContent(context, fmla);
        	
            // Formula
            if (fmla != null) {
                context.cellTypeContents = fmla;
                String arrayrange = HtmlReadUtil.getAttrValue(attrList, "x:arrayrange");
                if (arrayrange != null) {
                    try {
                        CellRange ainfo = new CellRange();
                        CellRangeUtil.parseRange(context.sheet, ainfo, 0, 0, arrayrange, false);
                        context.arrayRange = ainfo;
                    } catch (Exception e) {
                        // ignore
                    }
                }

                if (HtmlReadUtil.isAttr(attrList, "x:num")) {
					// The border bits are cleared only when the masked attribute bits equal the
					// value tied to the cell's type attribute.
					if ((cf.attributes & 0x3f800000) == 33554432)
						cf.setBorderBits(0);
                } else if (HtmlReadUtil.isAttr(attrList, "x:str")) {
                	if((cf.attributes & 0x3f800000) == 8388608)
						cf.setBorderBits(0);
                } else if (HtmlReadUtil.isAttr(attrList, "x:err")) {
                	if((cf.attributes & 0x3f800000) == 16777216)
						cf.setBorderBits(0);
                }

                // Type 8 marks a formula cell, whatever result type attribute accompanies it.
                context.cellType = 8;
            } else {
                String contents = HtmlReadUtil.getAttrValue(attrList, "x:num");
                // Number
                if (contents != null) {
                    context.cellTypeContents = contents;
                	if((cf.attributes & 0x3f800000) == 33554432)
						cf.setBorderBits(0);
                    context.cellType = 1;
                }
                // String
                else {
                    // With a formula attribute that converted to null and no x:num, the cell is
                    // read as a string.
                    context.cellType = 2;
                }
            }
        }
        // Number
        else if (HtmlReadUtil.isAttr(attrList, "x:num")) {
            context.cellTypeContents = HtmlReadUtil.getAttrValue(attrList, "x:num");
        	if((cf.attributes & 0x3f800000) == 33554432)
				cf.setBorderBits(0);
            context.cellType = 1;
        }
        // Boolean
        else if (HtmlReadUtil.isAttr(attrList, "x:bool")) {
            context.cellTypeContents = HtmlReadUtil.getAttrValue(attrList, "x:bool");
        	if((cf.attributes & 0x3f800000) == 16777216)
				cf.setBorderBits(0);
            context.cellType = 3;
            // When an x:err attribute is also present, its value replaces the x:bool value read above.
            if (HtmlReadUtil.isAttr(attrList, "x:err"))
                context.cellTypeContents = HtmlReadUtil.getAttrValue(attrList, "x:err");
        }
        // Error
        else if (HtmlReadUtil.isAttr(attrList, "x:err")) {
        	if((cf.attributes & 0x3f800000) == 16777216)
				cf.setBorderBits(0);
            context.cellType = 4;
        }
        // String
        else if (HtmlReadUtil.isAttr(attrList, "x:str")) {
            context.cellTypeContents = HtmlReadUtil.getAttrValue(attrList, "x:str");
        	if((cf.attributes & 0x3f800000) == 8388608)
				cf.setBorderBits(0);
            context.cellType = 2;
        }
        // General
        else {
            // Type -1 marks a general cell with no x: type attribute.
            context.cellType = -1;
        }
    }

    /**
     * {@inheritDoc}
     * <p>Commits the cell when the parent node is a td node, then changes the
     * current node to the row.
     */
    public void endTag(String tagName) {
        // prepare to parse.
        IHtmlNode parent = confirmEndParentNode();
        
        // The cell is committed before the base end-tag handling only when the current parent is a
        // td node.
        if (parent.getNodeType() == IHtmlNodeType.TYPE_TD) {
            commit();
        }

        // parse
        super.endTag(tagName);
        
        if (parent.getNodeType() == IHtmlNodeType.TYPE_TD) {
            // Climbs to the enclosing tr node so the next cell starts as its sibling.
            while (parent.getNodeType() != IHtmlNodeType.TYPE_TR) {
                parent = parent.getParentNode();
            }
            context.currentNode = parent;
        } else {
            // A td end outside a cell separates its text from what follows by a single space.
            appendBlankContent();
        }
    }
    
    private void appendBlankContent() {
        String contents = context.getContents();
        // The space is added once, even when whitespace is not reserved, by setting the flag for
        // this call and then restoring it.
        if (!contents.endsWith(" ")) {
        	boolean reserved = context.isWhitespacesReserved; 
        	context.isWhitespacesReserved = true;
            context.addContent(" ");
        	context.isWhitespacesReserved = reserved;
        }
    }

    /** {@inheritDoc} */
    protected IHtmlNode confirmStartParentNode() {
        // prepare to parse.
        IHtmlNode parent = context.currentNode;
        
        // Climb up from the inner nodes to the row or the table.
        if (parent.getNodeType() == IHtmlNodeType.TYPE_LISTITEM) {
            parent = parent.getParentNode();
        }
        if (parent.getNodeType() == IHtmlNodeType.TYPE_LIST) {
        	parent = parent.getParentNode();
        }
        if (parent.getNodeType() == IHtmlNodeType.TYPE_TD) {
            parent = parent.getParentNode();
        }
        IHtmlNode table;
        // A cell directly inside a table gets an implicit row that takes the table's cell format
        // for both of its indexes.
        if (parent.getNodeType() == IHtmlNodeType.TYPE_TABLE) {
        	// Create a TR node.
        	HtmlTableNode htmlTable = (HtmlTableNode)parent;
        	table = new HtmlTrNode(parent, htmlTable.getCellFormatIndex(), htmlTable.getCellFormatIndex(), (short)-1, 1);
            parent.appendChild(table);
        } else {
            table = parent;
        }

        // The start node is the row node.
        return table.getNodeType() != IHtmlNodeType.TYPE_TR ? null : table;
    }

    /**
     * {@inheritDoc}
     * Apply a css of &lt;td&gt; node.
     */
    protected void css(HtmlTagNode tagNode, List attrList) {
        // prepare to parse.
        IHtmlNode parent = confirmStartParentNode();
        // The cell format is reset to the enclosing row's or table's content format before this
        // cell's own css is applied.
        if (parent.getNodeType() == IHtmlNodeType.TYPE_TR)  
        	context.getCellFormatState().restore(((HtmlTrNode)parent).getContentCellFormatIndex());
        else if (parent.getNodeType() == IHtmlNodeType.TYPE_TABLE)
        	context.getCellFormatState().restore(((HtmlTableNode)parent).getContentCellFormatIndex());
        
        HtmlReadUtil.applyAlign(context, attrList);
        HtmlReadUtil.applyBackgroundColor(context,attrList);

        // start css
        super.css(tagNode, attrList);
    }

    /**
     * {@inheritDoc}
     * <p>Create a td node if the parent node is a row, and change the current node to it.
     */
    public void startTag(String tagName, List attrList) {
        IHtmlNode parent = confirmStartParentNode();
     
        if (parent != null && parent.getNodeType() == IHtmlNodeType.TYPE_TR) {
        	// The previous cell's pending contents are committed before a new cell node is
        	// created.
        	commit();
        	
            super.startTag(tagName, attrList);

            if (parent != null) {
                IHtmlNode tdNode = new HtmlTdNode(parent, 
                							 context.tagNode.cellFormatIndex,
            	                             context.cellType, 
            	                             context.cellTypeContents, 
            	                             context.arrayRange,
            	                             Math.max(1, context.rowSpan),
            	                             Math.max(1, context.colSpan),
            	                             context.ignoreRowSpan(),
            	                             context.ignoreColSpan()
                							 );
                parent.appendChild(tdNode);

                context.currentNode = tdNode;
            }
        } else {
        	appendBlankContent();
        }
    	// These fields are reset after every td start so the next cell begins as a string with no
    	// contents or array range.
    	context.cellType = 2;
        context.cellTypeContents = null;
        context.arrayRange = null;
        context.isNewLine = false;
    }

    /**
     * {@inheritDoc}
     * <p>Search a latest html cell-table node or html row-table node before one of "html", "body", "table" and
     * "tr" nodes exits first, then close.
     */
    protected void closeTag() {
        HtmlTagNode tagNode = context.tagNode;
        // The loop has no null check and depends on an html, body, table or tr tag, or this
        // handler, being found among the ancestors.
        while (true) {
            if (!tagNode.isClosed()) {
                IHtmlTagHandler handler = tagNode.getTagHandler();

                // Return when myself tag is closed.
                if (handler == this) {
                    context.restoreTagNode(tagNode.parent);
                    HtmlReadUtil.closeTag(tagNode, true);
                    return;
                }

                // Return when any block tag is closed.
                if (handler.getType() != 2) {
                    String name = tagNode.getTagHandler().getTagName();
                    // Tag names are compared by reference, so this depends on getTagName returning
                    // the same literal strings.
                    if (name == "html" || name == "body" || name == "table" || name == "tr") {
                        context.restoreTagNode(tagNode);
                        return;
                    }
                }
            }
            tagNode = tagNode.parent;
        }
    }
    
    /**
     * {@inheritDoc}
     * <p>Returns always true.
     **/
    public boolean isContainable(IHtmlTagHandler handler) {
    	return true;
    }

    /**
     * {@inheritDoc}
     * <p>Ignores a lone &amp;nbsp; content.
     */
    public void handleContent(String content) {
        // Only content that is exactly "&nbsp;" is dropped; text around an entity passes through.
        if (content.equals("&nbsp;")) {
            // ignore
        } else {
            super.handleContent(content);
        }
    }

    /** {@inheritDoc} */
    public void handleComment(String comment) {
        handleVMLImComment(comment);
    }
}
