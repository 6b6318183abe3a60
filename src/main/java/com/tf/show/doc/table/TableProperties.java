/*
 * Holds table-wide flags and the style reference: six booleans that default to false, a
 * TableStyleID built from either a GUID string or a TableStyleIDList, and a public fill. clone
 * copies the fill; every other field comes from the field copy.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.style.factory.TableStyleIDList;

/**
 * 표 속성 (tblPr): 표 스타일과 그 스타일을 어느 부분에 쓰는지 (첫 행, 줄무늬 행 ...), 표 채우기.
 */
public class TableProperties extends TableElement {

    private static final long serialVersionUID = 1L;

    private boolean firstRow;

    private boolean lastRow;

    private boolean firstColumn;

    private boolean lastColumn;

    private boolean bandedRows;

    private boolean bandedColumns;

    /** 표 스타일 (a:tableStyleId), 없으면 null */
    private TableStyleID tableStyleId;

    public TableFillContext fillContext;

    public TableProperties(String name) {
        super(name);
    }

    /**
     * Returns a boxed Boolean where most flag getters return boolean; the value is never null.
     */
    public Boolean isFirstRow() {
        return firstRow;
    }

    public void setFirstRow(boolean firstRow) {
        this.firstRow = firstRow;
    }

    public boolean isLastRow() {
        return lastRow;
    }

    public void setLastRow(boolean lastRow) {
        this.lastRow = lastRow;
    }

    public Boolean isFirstColumn() {
        return firstColumn;
    }

    public void setFirstColumn(boolean firstColumn) {
        this.firstColumn = firstColumn;
    }

    public boolean isLastColumn() {
        return lastColumn;
    }

    public void setLastColumn(boolean lastColumn) {
        this.lastColumn = lastColumn;
    }

    public boolean isBandedRows() {
        return bandedRows;
    }

    public void setBandedRows(boolean bandedRows) {
        this.bandedRows = bandedRows;
    }

    public boolean isBandedColumns() {
        return bandedColumns;
    }

    public void setBandedColumns(boolean bandedColumns) {
        this.bandedColumns = bandedColumns;
    }

    /** 표 스타일 번호 (a:tableStyleId 의 GUID), 없으면 null */
    public String getTableStyleGuid() {
        return tableStyleId == null ? null : tableStyleId.getTableStyleIDIndex();
    }

    /**
     * A null GUID clears the style. Otherwise a new TableStyleID wraps the GUID, and
     * getTableStyleGuid later reads it back through getTableStyleIDIndex.
     */
    public void setTableStyleGuid(String guid) {
        this.tableStyleId = guid == null ? null : new TableStyleID(guid);
    }

    public TableStyleID getTableStyleId() {
        return tableStyleId;
    }

    public void setTableStyleId(TableStyleIDList id) {
        // The same rule for the list form: null clears the style, and anything else replaces it
        // with a new TableStyleID.
        this.tableStyleId = id == null ? null : new TableStyleID(id);
    }

    @Override
    public Object clone() {
        // tableStyleId is carried over by reference from the field copy; only fillContext gets its
        // own copy.
        TableProperties copy = (TableProperties) super.clone();
        if (fillContext != null) {
            copy.fillContext = fillContext.copy();
        }
        return copy;
    }
}
