/*
 * Holds one parsed table cell: its resolved cell-format index, text value, ShortPair runs and
 * optional hyperlink info. It always reports that it has bounds, and its node type is TYPE_CELL.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.text.ShortPair;

public class HtmlCellNode extends HtmlNodeImpl implements IHtmlBounds, IHtmlCellFormatNode{
    CellRange bounds;
    
    short cellFormatIndex;
    
    String value;
    
    ShortPair[] struns;
    
    HtmlHyperlinkInfo hyperlink;
    
    public HtmlCellNode(IHtmlNode parentNode, short cellFormatIndex, String value, ShortPair[] struns, HtmlHyperlinkInfo hyperlink){
        super(parentNode);
        this.cellFormatIndex = cellFormatIndex;
        this.value = value;
        this.struns = struns;
        this.hyperlink = hyperlink;
    }
    
    public String toString(){
        return "[cell] :: " + value + ", " + cellFormatIndex;
    }
    
    public short getCellFormatIndex(){
        return cellFormatIndex;
    }
    
    public void setCellFormatIndex(short cellFormatIndex){
        this.cellFormatIndex = cellFormatIndex;
    }
    
    public ShortPair[] getStruns(){
        return struns;
    }
    
    public String getValue(){
        return value;
    }
    
    public boolean hasBounds(){
        return true;
    }
    
    /**
     * The range is built from the first row and col passed in and is then fixed; later calls
     * return the same range whatever arguments they pass.
     */
    public CellRange getBounds(int row, int col){
        if(bounds == null){
            bounds = new CellRange(row, col, row,col);
        }
        return bounds;
    }
    
    /**
     * Returns null until getBounds(int, int) has been called once.
     */
    public CellRange getBounds(){
        return bounds;
    }
    
    public HtmlHyperlinkInfo getHyperlinkInfo(){
        return hyperlink;
    }

    public byte getNodeType() {
        return IHtmlNodeType.TYPE_CELL;
    }
}
