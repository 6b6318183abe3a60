package com.tf.calc.filter.html.write;

import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.common.filter.CssColors;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.io.IOException;
import java.io.Writer;

/**
 * represents table tag.
 */
public class HtmlTable implements CssColors {

    /**
     * stores context information of HTML.
     */
    HtmlBuildContext context;

    /**
     * whether consecutive empty rows and cells are collapsed into spans.
     */
    boolean collapse;

    /**
     * filter GUI abstraction layer object.
     */
    HtmlFilterGUI guiOperation;

    /**
     * whether hidden columns are left out of the output.
     */
    boolean hidden;

    /**
     * table's total width in pixel.
     */
    int width;

    HtmlTable(HtmlBuildContext context, boolean collapse, boolean hidden, HtmlFilterGUI guiOperation) {
        this.context = context;
        this.collapse = collapse;
        this.hidden = hidden;
        this.guiOperation = guiOperation;
        this.initialize();
    }

    /* initialize table information. */
    private void initialize() {
        ColumnModel colModel = context.getSheet().getColumnModel();
        this.width = colModel.getTotalWidth(context.getFirstCol(), context.getLastCol());
    }

    /* write col information in table tag. */
    private void writeCol(Writer out, int depth) throws IOException {
        // Runs of adjacent columns sharing the same format and style index are merged into one col
        // tag with a span; w holds the width of the first column in the run, so a run of unequal
        // widths still gets that single width.
        ColumnInfo lastColInfo = null;
        int w = 0, span = 0;
        ColumnInfo curColInfo;
        
        ColumnModel colModel = context.getSheet().getColumnModel();
        int firstCol = context.getFirstCol(), lastCol = context.getLastCol();
        
        // An empty column range still writes one col tag at the default width with no class; span
        // is 0 here, so no span attribute is written.
        if(firstCol > lastCol) {
            writeColConent(out, depth, (short) 0, colModel.defaultWidth, span, colModel);
            return ;
        }
        
        for (int i = firstCol ; i <= lastCol ; i++){
        	curColInfo = colModel.getColumnInfo(i);
        	// The first column only opens the run; nothing is written until a differing column
        	// arrives or the loop ends.
        	if(i == firstCol){
        		w = colModel.getColumnWidth(i);
        		span = 1;
        		lastColInfo = curColInfo;
        		continue;
        	}
        	
        	// Columns without a ColumnInfo record are grouped with each other but never with a
        	// column that has one.
        	if(curColInfo == null){
        		if(lastColInfo == null){
        			span++;
        		} else {
        			writeColConent(out, depth, (short) lastColInfo.getFormatIndex(), w, span, colModel);
        			span = 1;
        			w = colModel.getColumnWidth(i);
        			lastColInfo = curColInfo;
        		}
        	} else {
        		if(lastColInfo == null){
        			writeColConent(out, depth, (short) 0, w, span, colModel);
        			span = 1;
        			w = colModel.getColumnWidth(i);
        			lastColInfo = curColInfo;
        		} else {
        			// Both format and style index must match to extend the run; only the format
        			// index ends up in the col class.
        			if(lastColInfo.getFormatIndex() ==  curColInfo.getFormatIndex()
        					&& lastColInfo.getStyleIndex() == curColInfo.getStyleIndex()){
        				span++;
        			} else {
        				writeColConent(out, depth, (short) lastColInfo.getFormatIndex(), w, span, colModel);
        				span = 1;
        				w = colModel.getColumnWidth(i);
        				lastColInfo = curColInfo;
        			}
        		}
        	}
        }
        
        // The run still open after the loop is flushed here; a run of columns without records is
        // written at the default width rather than the measured one.
        if(lastColInfo == null){
			writeColConent(out, depth, (short) 0, colModel.defaultWidth, span, colModel);
		} else {
			writeColConent(out, depth, (short) lastColInfo.getFormatIndex(), w, span, colModel);
		}
    }

    /**
     * idx 0 means no class attribute; a nonzero index that the CSS manager does not know is also
     * written without a class.
     */
    private void writeColConent(Writer out, int depth, short idx, int w, int span, ColumnModel colModel) throws IOException{
        /* class */
        HtmlCssMgr cssMgr = context.getCssMgr();
        out.write("<col");

        if (idx != 0) {
            HtmlCssPart part = cssMgr.get(idx);
            
            if (part != null) {
            	out.write(" class=" + part.getIdOfClass());
            }
        }
        /* width */
        out.write(" width=" + w);

        /* span */
        if (span > 1) {
            out.write(" span=" + span);
        }

        out.write(" style='");

        /* mso-width-source */
        /* mso-width-alt */
        if (w != colModel.defaultWidth) {
        	// A zero width marks a hidden column, written as display:none while keeping the
        	// user-set markers.
        	if(w == 0){
        		out.write("display:none;");
        	}
            out.write("mso-width-source:userset;");
            out.write("mso-width-alt:" + (int) (w * 28.445) + ";");

        }

        /* width */
        if (w > 0) {
            // Zero or negative widths get no CSS width.
            out.write("width:" + UnitConverter.toPoints(w, true) + "pt");
        }

        out.write("'>\n");
    }

    /**
     * builds table tag and its inner tags (col, tr and td).
     * @param out
     * @param depth
     * @throws IOException
     */
    void build(Writer out, int depth) throws IOException {
        /* table tag start. */
        /* x:str attribute represents Excel. */
        /* border attribute is value of 0. */
        /* cellpadding attribute is value of 0. */
        /* cellspacing attribute is value of 0. */
        /* width attribute is value of table's total width in pixel. */
        /* style attribute represents style of HTML. */
        out.write("<table x:str border=0 cellpadding=0 cellspacing=0 width=" + this.width);
        // Fixed layout with collapsed borders makes the browser use the col widths instead of
        // sizing columns to content.
        out.write(" style='border-collapse:collapse;table-layout:fixed;width:");
        out.write("" + UnitConverter.toPoints(this.width, true));
        out.write("pt'>\n");

        /* col tag. */
        this.writeCol(out, depth + 1);

        this.writeContent(out, depth + 1);

        /* table tag end. */
        out.write("</table>\n");
    }

    /**
     * builds tr and td tags.
     * @param out
     * @param depth
     * @throws IOException
     */
    private void writeContent(Writer out, int depth) throws IOException {
        /* tr tag start. */
        if (this.collapse) {
            writeTrWithCollapse(out, depth);
        } else {
            writeTrWithoutCollapse(out, depth);
        }
    }

    /**
     * builds tr and td tag for non collapse. </br>
     * a default tr element is inserted if there's no element.
     * @param out
     * @param depth
     * @throws IOException
     */
    private void writeTrWithoutCollapse(Writer out, int depth) throws IOException {
        SheetModel sheet = context.getSheet();
        boolean hasDefaultCellFormatBetween = this.isDefaultCellFormatBetween(context.getFirstCol(), context.getLastCol());
        int fi = context.getFirstRow();
        // A positive limit caps the last row written; zero or less means no cap.
        int li = context.getLimit() > 0? Math.min(context.getLastRow(), context.getLimit()) : context.getLastRow();
        
        // An inverted range, or a sheet whose only row 0 has no record, default column formats, no
        // shapes and no name or reference rows, gets a single default row so the table is never
        // empty.
        if (fi > li||(li == 0 &&sheet.getRowInfo(0) ==null && hasDefaultCellFormatBetween && ! context.getGUIOperation().isShapeInfoExist(sheet.getSheetIndex())&&context.getNameRows()==null&&context.getReferenceRows()==null)) {
            new HtmlTr(context, -1, false, hasDefaultCellFormatBetween, hidden, guiOperation).build(out, depth + 1, true);
            return;
        }
        
        // first counts rows written so far; only the first written row is built without collapse
        // and with text, so its cells carry the column widths.
        int first = 0;
        for (int curRow = fi ; curRow <= li ; curRow++){
            // Rows of zero height are skipped entirely in this mode.
            if(sheet.getRowHeight(curRow) != 0){
                HtmlTr curTr = (first==0)? new HtmlTr(context, curRow, false, hasDefaultCellFormatBetween, hidden, guiOperation) :
                    new HtmlTr(context, curRow, this.collapse, hasDefaultCellFormatBetween, hidden, guiOperation);
                curTr.build(out, depth + 1, (first==0));
                first++;
            }
        }
    }

    /**
     * builds tr and td tag for collapse. </br>
     * a default tr element is inserted if there is no element.
     * @param out
     * @param depth
     * @throws IOException
     */
    private void writeTrWithCollapse(Writer out, int depth) throws IOException {
        HtmlTr curTr;
        HtmlTr lastTr = null;
        SheetModel sheet = context.getSheet();
        boolean hasDefaultCellFormatBetween = this.isDefaultCellFormatBetween(context.getFirstCol(), context.getLastCol());
        int fi = context.getFirstRow();
        int li = context.getLimit() > 0? Math.min(context.getLastRow(), context.getLimit()) : context.getLastRow();
        
        // If the range is illegal(not translatable), write default tr.
        if (fi > li||(li == 0 &&sheet.getRowInfo(0) ==null && hasDefaultCellFormatBetween && ! context.getGUIOperation().isShapeInfoExist(sheet.getSheetIndex())&&context.getNameRows()==null&&context.getReferenceRows()==null)) {
            new HtmlTr(context, -1, false, hasDefaultCellFormatBetween, hidden, guiOperation).build(out, depth + 1, true);
            return;
        }
        
        // count and height accumulate the run of consecutive empty rows that is still pending in
        // lastTr; height is the sum of their heights.
        int count = 0;
        int height = 0;
        for (int curRow = fi, curIndex = 0 ; curRow <= li ; curRow++, curIndex++){
            if (curRow == fi) {
                curTr = new HtmlTr(context, curRow, false, hasDefaultCellFormatBetween, hidden, guiOperation);
            } else {
                curTr = new HtmlTr(context, curRow, this.collapse, hasDefaultCellFormatBetween, hidden, guiOperation);
            }

            // The first row is always written in full and clears lastTr, so no run starts with it.
            if(curIndex == 0) {
                curTr.build(out, depth + 1, true);

                // curTr becomes lastTr, which is null here, so the assignment below keeps lastTr
                // null.
                curTr = lastTr;
            } else {
                if (curTr.isEmpty()) {
                    // An empty row either starts a run, or extends the pending one when format,
                    // height and contiguity all match.
                    if (count == 0) {
                    	height = curTr.getHeight() ;
                        count++;
                    } else {
                        if (curTr.getCellFormatIndex() == lastTr.getCellFormatIndex()&&
                                curTr.getHeight() == lastTr.getHeight() && curTr.getRow() == (lastTr.getRow() + count)) {
                            height = lastTr.getHeight() + height;
                            count++;

                            // Keeping lastTr as the run head makes the assignment below leave it
                            // unchanged.
                            curTr = lastTr;
                        } else {
                            // A non-matching empty row flushes the pending run and starts a new
                            // run of one.
                            lastTr.build(out, depth + 1, count, height);
                            height = curTr.getHeight() ;
                            count = 1;
                        }
                    }
                    
                } else {
                    // A non-empty row flushes any pending run before it is written in full.
                    if(lastTr != null && count > 0){
                        lastTr.build(out, depth + 1, count, height);
                        count = 0;
                        
                        lastTr = null;
                    }
                    curTr.build(out, depth + 1, false);

                    // Clears lastTr, because the row just written must not be written again after
                    // the loop.
                    curTr = lastTr;
                }
            }
            
            lastTr = curTr;
        }
        
        // The last pending row is written once more here; a row with a comment is written in full
        // instead of as a collapsed run.
        if (lastTr != null) {
            if(lastTr.hasComment()){
                lastTr.build(out, depth + 1, false);
            }else{
                lastTr.build(out, depth + 1, count, height);
            }
        }
    }

    /**
     * whether every column in the specified column index range either has no COLUMN_INFO record
     * or has a COLUMN_INFO record whose format index is the default cell format index.
     * @param firstCol
     * @param lastCol
     * @return
     */
    boolean isDefaultCellFormatBetween(int firstCol, int lastCol) {
        ColumnModel colModel = context.getSheet().getColumnModel();

        for (int i = firstCol; i <= lastCol; i++) {
            ColumnInfo colInfo = colModel.getColumnInfo(i);

            if (colInfo != null) {
                // Any column whose record has a non-default format makes the result false; columns
                // without a record count as default.
                if (colInfo.getFormatIndex() != context.getDefaultCellFormatIndex()) {
                    return false;
                }
            }
        }

        return true;
    }
}
