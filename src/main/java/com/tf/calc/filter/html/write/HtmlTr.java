package com.tf.calc.filter.html.write;

import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.common.filter.CssColors;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * represents tr tag.
 * tr tag has the following attributes.</br>
 * class attribute represents css style class in table.</br>
 * height attribute represents element's height in pixel.</br>
 * style attribute represents style of HTML for expressing element's height.</br> 
 */
public class HtmlTr implements CssColors {

    /* context information of HTML. */
    HtmlBuildContext context;
    /* whether consecutive empty cells are collapsed into spans. */
    boolean collapse;
    /*
     * row index of this tr; -1 for the default row.
     */
    int row;

    /**
     * whether hidden columns are left out of the output.
     */
    boolean hidden;
    
    /**
     * whether a comment is present in this tr range.
     */
    boolean hasComment;

    /**
     * filter GUI abstraction layer object.
     */
    HtmlFilterGUI guiOperation;
    
    /**
     * list of HtmlTd; each object represents td tag.
     */
    List tds;
    
    /* height of row. */
    int height;
    /**
     * format index of row.
     */
    short cellFormatIndex;

    HtmlTr(HtmlBuildContext context, int row, boolean collapse, boolean hasDefaultCellFormatBetween, boolean hidden, HtmlFilterGUI guiOperation) {
        this.context = context;
        this.collapse = collapse;
        this.row = row;
        this.hidden = hidden;
        this.guiOperation = guiOperation;

        // tds stays empty for an empty row under collapse; isEmpty depends on that.
        this.tds = new ArrayList();
        // Row -1 is the placeholder row and uses the sheet's default height.
        if(row == -1) {
            this.height = context.getSheet().getDefaultRowHeight();
        } else {
            this.height = context.getSheet().getRowHeight(row);
        }
        this.initialize(hasDefaultCellFormatBetween);
    }

    /* initialize tr information. */
    private void initialize(boolean hasDefaultCellFormatBetween) {
        // Comment rows are only looked up when the range type is 1; otherwise hasComment stays
        // false.
        if(context.getRangeType() == 1){
            Set rowsContainsComment = context.getRowsContainsComment();
            // Boxes row to an Integer for the set lookup, so the set must hold Integer values.
            hasComment = rowsContainsComment != null &&rowsContainsComment.contains(row);
        }
        // hasContent2 is true when the row has no comment and no name or reference, so its cells
        // may be dropped.
        boolean hasContent2 = !hasComment() && !hasReferenceOrName();
        // The placeholder row gets a single td for cell (0, 0) with the default format.
        if(this.row == -1 && hasContent2) {
            this.tds.add(new HtmlTd(this.context, 0, 0, guiOperation));
            this.cellFormatIndex = context.getDefaultCellFormatIndex();
        } else {
            SheetModel sheet = context.getSheet();
            this.cellFormatIndex = sheet.getRowFormatIndex(row);
            
            HtmlFilterGUI guiOperation = context.getGUIOperation();
            // Cells are built unless collapse is on and nothing forces them: default column
            // formats, no span range crossing the row, no outline level, no shape in the row, no
            // comment, name or reference. Otherwise tds stays empty and the row can join a
            // collapsed run.
            // (a row holding cells is never collapsed: its cells are written)
            if(!collapse || !hasDefaultCellFormatBetween || intersectWithSpanRange(row) || (sheet.getRowInfo(row) != null && sheet.getRowInfo(row).getOutlineLevel() != 0) ||
                (sheet.getRowInfo(row) != null && sheet.getRowInfo(row).getCellCount() > 0) ||
                guiOperation.isInRow(sheet.getSheetIndex(), row) || !hasContent2) {
                int fi = context.getFirstCol(), li = context.getLastCol();
                for (; fi <= li; fi++) {
                    // Cells covered by a span range, other than the one that owns it, and hidden
                    // columns when hiding is on, get no td.
                    if(this.isSkipTd(row, fi)) continue;
                    this.tds.add(new HtmlTd(this.context, row, fi, this.guiOperation));
                }
            }
        }
    }
    
    
    boolean hasComment(){
        return hasComment;
    }

    /**
     * whether a td tag related with a column index is skipped because a span range
     * covers the cell. In addition, if hidden columns are left out and the column
     * is hidden, true is returned also.
     * @param row row index
     * @param col column index
     * @return the boolean
     */
    private boolean isSkipTd(int row, int col) {
        boolean result = false, hiddenColumn = false;
        // Hidden columns are only dropped when hiding is requested, and are checked before the
        // span ranges.
        if(hidden){
            SheetModel sheet = context.getSheet();
            hiddenColumn=sheet.isColumnHidden(col);
            if(hiddenColumn){
                return true;
            }
        }

        // Assumes getSpanRanges returns a non-null list, unlike intersectWithSpanRange, which
        // checks for null.
        List spanRanges = context.getSpanRanges();

        for (int i = 0; i < spanRanges.size(); i++) {
            if (((CellRange) spanRanges.get(i)).contains(row, col)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * builds a tr tag standing for several collapsed rows, with a single td spanning all columns.
     * @param out
     * @param depth
     * @param count number of collapsed rows
     * @param height total height of the collapsed rows
     * @throws IOException
     */
    void build(Writer out, int depth, int count, int height) throws IOException {
        HtmlCssMgr cssMgr = context.getCssMgr();

        /* mso-xlrowspan is used in the <tr> tag of collapsed rows. */
        /* tr tag start */
        out.write("<tr");

        /* class */
        if (this.cellFormatIndex != context.getDefaultCellFormatIndex()) {
            HtmlCssPart part = cssMgr.get(this.cellFormatIndex);
            if (part != null) {
            	out.write(" class=" + part.getIdOfClass());
            }
        }

        /* height */
        out.write(" height=" + UnitConverter.toPixels(height, true));

        out.write(" style='");

        /* height */
        if (height > 0) {
            if(this.height != context.getDefaultHeight()){
                out.write("mso-height-source:userset;");
            }
            
            out.write("height:" + UnitConverter.toHeightPoints(height) + "pt");
        } else {
            // A zero height leaves the style attribute open, so the rowspan text and the closing
            // quote that follow stay inside the tag.
            out.write("display:none");
        }

        /* mso-xlrowspan */
        if (count > 1) {
            // The semicolon separates mso-xlrowspan from the height declaration; a single row gets
            // no rowspan.
            out.write(";");
            out.write("mso-xlrowspan:" + count);
        }
        
        out.write("'>\n");

        /* a single td element spanning all columns. */
        /* td tag start */
        out.write("<td");

        /* height */
        out.write(" height=" + UnitConverter.toPixels(height, true));

        /* colspan */
        
        out.write(" colspan=" + (this.context.getLastCol() - this.context.getFirstCol() + 1));

        out.write(" style='");

        /* height */
        if(this.height != context.getDefaultHeight()) out.write("mso-height-source:userset;");
        out.write("height:" + UnitConverter.toHeightPoints(height) + "pt;");
        
        /* mso-ignore */
        out.write("mso-ignore:colspan");

        out.write("'></td>\n");

        out.write("</tr>\n");
    }

    /**
     * builds tr and td content start tags. </br> and builds td tags recursively by build method of HtmlTd object.
     * @param out
     * @param depth
     * @param isTdWithText
     * @throws IOException
     */
    void build(Writer out, int depth, boolean isTdWithText) throws IOException {
        HtmlCssMgr cssMgr = context.getCssMgr();

        /* tr tag start */
        out.write("<tr");

        /* class */
        if (this.cellFormatIndex != context.getDefaultCellFormatIndex()) {
            HtmlCssPart part = cssMgr.get(this.cellFormatIndex);
            if (part != null) {
            	out.write(" class=" + part.getIdOfClass());
            }
        }

        /* height */
        out.write(" height=" + UnitConverter.toPixels(this.height, true));

        out.write(" style='");

        /* height */
        if (this.height > 0) {
            if(this.height != context.getDefaultHeight()){
                out.write("mso-height-source:userset;");
            }
            // The positive-height branch closes the style and the tag itself, as the zero-height
            // branch does.
            out.write("height:" + UnitConverter.toHeightPoints((short) this.height) + "pt'>\n");
        } else {
            out.write("display:none'>\n");
        }

        if(collapse){
            writeTdWithCollapse(out, depth, isTdWithText);    
        } else {
            writeTdWithoutCollapse(out, depth, isTdWithText);    
        }

        out.write("</tr>\n");
    }

    /**
     * builds td tags recursively by build method of HtmlTd object for non collapse.</br>
     * @param out
     * @param depth
     * @param isTdWithText
     * @throws IOException
     */
    private void writeTdWithoutCollapse(Writer out, int depth, boolean isTdWithText) throws IOException {
        HtmlTd curTd;
        for(int curIndex = 0 ; curIndex < this.tds.size() ; curIndex++){
            curTd = (HtmlTd) tds.get(curIndex);
            // Only the first td is flagged as first, so the cell code can treat the row's leading
            // cell differently.
            curTd.build(out, depth + 1, isTdWithText, curIndex == 0);
        }
    }

    /**
     * builds td tags recursively by build method of HtmlTd object for collapse.</br>
     * @param out
     * @param depth
     * @param isTdWithText
     * @throws IOException
     */
    private void writeTdWithCollapse(Writer out, int depth, boolean isTdWithText) throws IOException {
        // Adjacent spannable tds with the same format, contiguous columns and no comment, name or
        // reference merge into one td with a column count; firstSpan records whether the run began
        // at the first td.
        HtmlTd curTd;
        HtmlTd lastTd = null;
        boolean firstSpan = false;
        int count = 0;
        
        for(int curIndex = 0 ; curIndex < this.tds.size() ; curIndex++){
            curTd = (HtmlTd) tds.get(curIndex);

            if(curTd.isSpanable()){
                if(count == 0) {
                    firstSpan = curIndex==0;
                    // A cell owning a span range starts the run with that range's column count
                    // instead of 1.
                    count = curTd.getSpanRange() != null ? (count + curTd.getSpanRange().getColumnCount()) : ++count;
                } else if (curTd.getCellFormatIndex() == lastTd.getCellFormatIndex() && curTd.getCol() == (lastTd.getCol() + count) && !curTd.hasComment() && !curTd.hasReferenceOrName()) {
                    count++;
                    // Keeping lastTd as the run head makes the assignment below leave it
                    // unchanged.
                    curTd = lastTd;
                } else {
                    lastTd.build(out, depth + 1, count, height, firstSpan);
                    firstSpan = false;
                    count = curTd.getSpanRange() != null ? curTd.getSpanRange().getColumnCount() : 1;
                }
            } else {
                if(lastTd != null && count > 0) {
                    lastTd.build(out, depth + 1, count, height, firstSpan);
                    firstSpan = false;
                    count = 0;
                    lastTd = null;
                }
                
                curTd.build(out, depth + 1, isTdWithText, curIndex == 0);
                
                // Clears lastTd, because the td just written must not be written again after the
                // loop.
                curTd = lastTd;
            }
            
            lastTd = curTd;
        }
        
        if (lastTd != null){
            // A trailing td with a comment, name or reference is written as a normal cell, not as
            // a span.
            if(lastTd.hasComment() || lastTd.hasReferenceOrName()){
                lastTd.build(out, depth + 1, isTdWithText, false);
            }else{
                lastTd.build(out, depth + 1, count, height, firstSpan);
            }
        }
    }

    /**
     *@return height of row.
     */
    int getHeight() {
        return this.height;
    }

    /**
     *@return whether consecutive empty cells are collapsed into spans.
     */
    boolean isCollapse() {
        return this.collapse;
    }

    /**
     * whether tr element does not exist.
     * @return
     */
    boolean isEmpty() {
        boolean isEmpty;
        HtmlFilterGUI guiOperation = context.getGUIOperation();
        SheetModel sheet = context.getSheet();
        // A row is empty only if it has no built tds, no comment, no span range crossing it, no
        // shape and no name or reference.
        isEmpty = !hasComment() && !intersectWithSpanRange(row) && tds.size() == 0
                && !guiOperation.isInRow(sheet.getSheetIndex(), row) && !hasReferenceOrName();

        return isEmpty;
    }
    
    /**
     * @return format index of HtmlTr
     */
    short getCellFormatIndex(){
        return cellFormatIndex; 
    }
    
    /**
     * @return row index
     */
    int getRow(){
        return row; 
    }
    
    /**
     * whether the row intersects with a span range
     * @param row
     * @return
     */
    boolean intersectWithSpanRange(int row){
        boolean result = false;
        
        List spanRanges = context.getSpanRanges();
        if(spanRanges != null && spanRanges.size() > 0){
            for(int i = 0 ; i < spanRanges.size() ; i++){
                if(((CellRange)spanRanges.get(i)).intersects(row, 0, row, Short.MAX_VALUE)){
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * @return result of containing name or reference
     */
    boolean hasReferenceOrName(){
        
        // Either set may be null, and a null set counts as not containing the row.
        return (( context.getNameRows() != null &&context.getNameRows().contains(row))||(context.getReferenceRows() != null && context.getReferenceRows().contains(row)));
    }
    	
}
