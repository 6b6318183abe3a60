package com.tf.show.doc.table;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.type.STCoordinate;

import java.util.ArrayList;
import java.util.List;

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

    public int getRowSize() {
        return tableRowList.size();
    }

    public int getColumnSize() {
        return tableGrid.getGridColumnList().size();
    }

    /**
     * 행 높이들, 위에서부터.
     */
    public List<Long> getRowHeightList() {
        ArrayList<Long> heights = new ArrayList<Long>(tableRowList.size());
        for (Object row : tableRowList) {
            STCoordinate height = ((TableRow) row).getRowHeight();
            heights.add(height == null ? Long.valueOf(0) : height.getValue());
        }
        return heights;
    }

    public TableCell getCell(int row, int column) {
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
        return getRowSize() > 0 && getColumnSize() > 0;
    }

    /**
     * 칸(글, 병합, 속성) 이 바뀌었음을 도형의 모델 리스너에 알린다.
     */
    public void fireTableCellChangeEvent() {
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
        ShowTableShape copy = (ShowTableShape) super.copy();
        copy.tableGrid = tableGrid.copyTableGrid();
        copy.tableProperties = (TableProperties) tableProperties.clone();
        copy.tableRowList = tableRowList.copyList();
        return copy;
    }
}
