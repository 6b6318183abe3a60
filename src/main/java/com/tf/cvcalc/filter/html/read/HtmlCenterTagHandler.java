/*
 * Handles the center tag. On its end, if the enclosing tag node has a handler that is not inline,
 * it clones that node's cell format, sets 16777216 through setBorderBits (the value getHAlign
 * returns for "center"), adds the copy to the table and points the parent node at the new index.
 * The empty afterCss leaves the font as it is, and only handlers of type 2 may be nested inside.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;

import java.util.List;

public class HtmlCenterTagHandler extends HtmlInlineTagHandler{

    public HtmlCenterTagHandler(HtmlReadContext context) {
        super(context);
    }

    public String getTagName() {
        return "center";
    }

    protected void afterCss(List attrs, HtmlReadCss css){
    }

    public void endTag(String tag) {
        HtmlTagNode parentSourceNode = context.tagNode.parent;
        
        CellFormatTable cellFormatTable = context.sheet.getBook().cellFormats;
        // Parents with no handler and parents whose handler is inline keep their format unchanged.
        if(parentSourceNode != null && parentSourceNode.getTagHandler() != null && !(parentSourceNode.getTagHandler() instanceof HtmlInlineTagHandler)){
            CellFormat cellFormat = (CellFormat) cellFormatTable.get(parentSourceNode.cellFormatIndex).clone();
            cellFormat.setBorderBits(16777216);
            parentSourceNode.cellFormatIndex = (short)cellFormatTable.addFormat(cellFormat);
        }
        super.endTag(tag);
    }
    
    public boolean isContainable(IHtmlTagHandler tagHandler){
        return tagHandler.getType() == 2;
    }
}
