/*
 * Table shape model: rows are kept in tableRowList as TableRow entries that hold cell lists,
 * column widths in tableGrid, and table-wide settings in tableProperties. The row count comes from
 * the row list and the column count from the grid, not from any row. getCell and getRowHeightList
 * cast list entries, so the row list must hold TableRow objects. Changes are announced through the
 * two fire methods, and copy gives the copy its own grid, properties and row list.
 */
package com.tf.show.doc.table;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.type.STCoordinate;


/**
 * 슬라이드의 표 (graphicFrame 의 a:tbl): 표 속성, 격자(열 너비), 행들.
 */
public class ShowTableShape extends ShowAutoShape {

    private static final long serialVersionUID = 1L;

    /** 열 너비들 */
    public TableGrid tableGrid = new TableGrid("tblGrid");

    private TableProperties tableProperties = new TableProperties("tblPr");

    private TableElementList tableRowList = new TableElementList();

    /** 표를 따르는 레이아웃 개체 틀 (표 개체 틀에 넣은 표) */
    private IShape resolveParent;

    public ShowTableShape() {
        super();
    }

    public TableProperties getTableProperties() {
        return tableProperties;
    }

    public void setTableProperties(TableProperties properties) {
        this.tableProperties = properties;
    }

    public TableElementList getTableRowList() {
        return tableRowList;
    }

    public void setTableRowList(TableElementList rows) {
        this.tableRowList = rows;
    }

    public Integer getRowSize() {
        return tableRowList.size();
    }

    public Integer getColumnSize() {
        return tableGrid.getGridColumnList().size();
    }

    /**
     * 행의 경계 위치들, 위에서부터: 0, 첫 행 높이, 두 행 높이의 합 ... (행 수 + 1 개). 두 이웃 값의
     * 차가 그 행의 높이이다.
     */
    public Integer[] getRowHeightList() {
        // Example: row heights 100, none and 250 give {0, 100, 100, 350}; a missing height counts
        // as 0, and the running sum is kept in a long.
        Integer[] edges = new Integer[tableRowList.size() + 1];
        long top = 0;
        edges[0] = Integer.valueOf(0);
        for (int i = 0; i < tableRowList.size(); i++) {
            STCoordinate height = ((TableRow) tableRowList.get(i)).getRowHeight();
            top += height == null ? 0 : height.getValue();
            edges[i + 1] = Integer.valueOf((int) top);
        }
        return edges;
    }

    public TableCell getCell(int row, int column) {
        // row indexes the row list and column indexes that row's own cell list; an index outside
        // either list throws from the list.
        return (TableCell) ((TableRow) tableRowList.get(row)).getTableCellList().get(column);
    }

    @Override
    public IShape getResolveParent() {
        return resolveParent;
    }

    public void setResolveParent(IShape parent) {
        this.resolveParent = parent;
    }

    /**
     * 화면에 보일 값(행/열) 을 가졌는지.
     */
    public boolean hasViewValue() {
        // Both counts must be positive: a table with rows but an empty grid counts as having
        // nothing to show.
        return getRowSize() > 0 && getColumnSize() > 0;
    }

    /**
     * 칸(글, 병합, 속성) 이 바뀌었음을 도형의 모델 리스너에 알린다.
     */
    public void fireTableCellChangeEvent() {
        // Cell changes pass the row list with no property name; bounds changes pass IShape.BOUNDS
        // with the grid.
        fireModelChanged(null, tableRowList);
    }

    /**
     * 행 높이나 열 너비가 바뀌었음을 도형의 모델 리스너에 알린다.
     */
    public void fireTableBoundsChangeEvent() {
        fireModelChanged(IShape.BOUNDS, tableGrid);
    }

    @Override
    public IShape copy() {
        // The three table parts are replaced with new objects, so the copy does not share them
        // with this shape.
        ShowTableShape copy = (ShowTableShape) super.copy();
        copy.tableGrid = tableGrid.copyTableGrid();
        copy.tableProperties = (TableProperties) tableProperties.clone();
        copy.tableRowList = tableRowList.copyList();
        return copy;
    }
}
