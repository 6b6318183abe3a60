/*
 * Handles <hr> as a single tag with no content. It clones the cell format in effect before the tag
 * and gives the clone a bottom border, with the color taken from the color attribute and the style
 * chosen from size. It adds the clone to the workbook's format table and appends a headline node
 * carrying the new index under the current node. Finally it restores the cell format state
 * recorded on the tag node if the start tag changed it.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;

import java.util.List;

/**
 * This handles &lt;hr&gt; tag.
 */
public class HtmlHrTagHandler extends HtmlBlockTagHandler {

    /**
     * Constructor.
     * 
     * @param context an HTML reading context.
     */
    public HtmlHrTagHandler(HtmlReadContext context) {
        super(context);
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#getTagName()
     */
    public String getTagName() {
        return "hr";
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#startTag(java.lang.String, java.util.List)
     */
    public void startTag(String name, List attrs) {
        Workbook2 book = context.getBook();
        CellFormatTable cfTable = book.cellFormats;

        // Backup the current CellFormat index.
        int backupXF = context.getCellFormatState().getCellFormatIndex();
        // The clone is taken before super.startTag, so the border is added to the format that was
        // in effect before this tag.
        CellFormat cf = (CellFormat) cfTable.getFormat(backupXF).clone();

        super.startTag(name, attrs);

        if (HtmlReadUtil.isAttr(attrs, "color")) {
            String v = HtmlReadUtil.getAttrValue(attrs, "color");
            cf.bottomColor = HtmlReadUtil.getColor(context.getBook().getPalette(), v,
                    (byte) 56);
        }

        int size = 1;
        byte border = 1;
        if (HtmlReadUtil.isAttr(attrs, "size")) {
            String v = HtmlReadUtil.getAttrValue(attrs, "size");
            // A non-numeric size throws from startTag.
            size = Integer.parseInt(v);
        }

        // Maps size to border style: size 1 or less gives 1, size 2 gives 2, and size 3 or more
        // gives 3.
        if (size <= 1 || size >= 3) {
            if (size > 2) border = 3;
        } else {
            border = 2;
        }

        cf.bottomStyle = border;

        short xf = (short) cfTable.addFormat(cf);

        // Append a 'headline node'.
        IHtmlNode parent = context.currentNode;
        IHtmlNode node = new HtmlHeadLineNode(parent, xf);
        parent.appendChild(node);

        // Restore the CellFormat index.
        HtmlTagNode tagNode = context.tagNode;
        // The state is restored only when the context's current index differs from the one stored
        // on the tag node.
        if (context.cellFormatIndex != tagNode.cellFormatIndex) {
            context.getCellFormatState().restore(tagNode.cellFormatIndex);
        }
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlBlockTagHandler#isSingle()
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
