/*
 * Declares the state that a builder shares with the HTML writers during one export, as
 * package-private abstract getters. This covers the sheet and its first/last row and column,
 * default width, height and format index, span ranges, name and reference maps, rows holding
 * names, references or comments, the comment list, the limit, the CSS manager, the exporter and
 * the GUI hooks. Subclasses supply every value. Two byte constants, 0 and 1, are declared for the
 * range and sheet kinds.
 */
package com.tf.calc.filter.html.write;

import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.calc.filter.vml.CalcVmlExportClient;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class HtmlBuildContext implements CalcVmlExportClient {
   
    public static final byte TYPE_RANGE = 0;

    public static final byte TYPE_SHEET = 1;

    abstract void addSpanRange(CellRange rng);

    abstract CellRange getBounds();

    abstract HtmlCssMgr getCssMgr();

    abstract HtmlExporter getExporter();

    abstract HtmlFilterGUI getGUIOperation();

    abstract CellRange getMaxRange();
    
    abstract Map getNameMap();

    abstract Set getReferenceRows();

    abstract List getSpanRanges();

    abstract Map getReferenceMap();

    abstract Set getNameRows();

    abstract int getType();

    abstract int getRangeType();

    abstract int getDefaultWidth();

    abstract int getDefaultHeight();

    abstract short getDefaultCellFormatIndex();

    /**
     * HtmlComments reads the sheet and the CSS manager through this context to render comment
     * text.
     */
    abstract SheetModel getSheet();

    abstract int getFirstRow();

    abstract int getFirstCol();
    
    abstract int getLastRow();
    
    abstract int getLastCol();
    
    abstract Set getRowsContainsComment();
    
    abstract int getLimit();
    
    /**
     * Returns the list of comments to write.
     */
    abstract List getCommentList();

}
