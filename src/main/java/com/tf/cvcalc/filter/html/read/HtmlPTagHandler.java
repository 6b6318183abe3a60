/*
 * Handles p as a block tag that refuses handlers of type 1. On start it marks a new line when
 * content was read before the tag. An align attribute gives the current cell-format node a copied
 * cell format with an alignment-dependent value set. endTag only defers to the block handler.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;

import java.util.List;

/**
 * HtmlPTagHandler 
 * 
 */
public class HtmlPTagHandler extends HtmlBlockTagHandler {
    
    /**
     * Constructor.
     * @param context - HtmlReadContext
     */
    public HtmlPTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return "p";
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isContainable(IHtmlTagHandler childTagHandler) {
        return childTagHandler.getType() != 1;
    }
    
    /** {@inheritDoc} */
    @Override
    public void startTag(String lowername, List tagProperties) {
        
        // Sampled before super.startTag so the check sees only content from before this p; a p at
        // the very start does not force a new line.
        boolean hasContent = (context.getContentsSize() > 0);
        super.startTag(lowername, tagProperties);
        
        if (hasContent) {
            context.isNewLine = true;
        }
        
        if (HtmlReadUtil.isAttr(tagProperties, "align")) {
            
            // The node used is whatever the block start left current; if it holds no cell format,
            // align is ignored.
            IHtmlNode node = context.currentNode;
            if (node instanceof IHtmlCellFormatNode) {
                IHtmlCellFormatNode cfNode = (IHtmlCellFormatNode)node;
                
                String align = HtmlReadUtil.getAttrValue(tagProperties, "align");
                
                int align_textflow;
                // center and right each pick their own value, and anything else, such as left or
                // justify, picks the third; matching ignores case.
                if (align.equalsIgnoreCase("center")) {
                    align_textflow = 16777216;
                } else if (align.equalsIgnoreCase("right")) {
                    align_textflow = 33554432;
                } else {
                    align_textflow = 8388608;
                }
                
                CellFormatTable cellFormatTable = context.getBook().cellFormats;

                CellFormat format = cellFormatTable.getFormat(cfNode.getCellFormatIndex());
                
                // create a new CF for this P tag.
                CellFormat newFormat = (CellFormat)format.clone();
                // The copy is changed and the original at the node's old index stays as it was.
                newFormat.setBorderBits(align_textflow);
                // addFormat returns the copy's index, which is narrowed to short before it is
                // stored on the node.
                short ixfe = (short)cellFormatTable.addFormat(newFormat);

                // set the new CF
                cfNode.setCellFormatIndex(ixfe);
            }
        }
    }
    
    
    /** {@inheritDoc} */
    @Override
    public void endTag(String lowername) {
        super.endTag(lowername);
    }
}
