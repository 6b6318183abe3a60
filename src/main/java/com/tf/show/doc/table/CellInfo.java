package com.tf.show.doc.table;

import java.awt.geom.Rectangle2D;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CellInfo {

    /** 셀이 선택되었음을 나타낸다. 이 값이 할당되어 있으면 selectedCell 필드에 선택된 셀 객체가 할당되어 있음을 의미한다. */
    public static final int SELECTED_CELL = 0;

    /**
     * 수평선이 선택되었음을 나타낸다. 이 값이 할당되어 있으면 선택된 라인의 rowIndex와 colIndex 를 적용해서 선 lnL/nR 또는
     * IDocModel.B_TOP / IDocModel.B_BOTTOM 값을 적용해서 해당하는 선을 셀에서 얻어와야 한다.
     */
    public static final int SELECTED_HORIZONTAL_LINE = 1;

    /**
     * 수직선이 선택되었음을 나타낸다. 이 값이 할당되어 있으면 선택된 라인의 rowIndex와 colIndex 를 적용해서 선 lnL/nR 또는
     * IDocModel.B_LEFT / IDocModel.B_RIGHT 값을 적용해서 해당하는 선을 셀에서 얻어와야 한다.
     */
    public static final int SELECTED_VERTICAL_LINE = 2;

    /** 아무 것도 선택되지 않았음을 나타낸다. */
    public static final int SELECTED_NOCELL = -1;

    /** 셀이 아닌 영역에 있는 경우, 선택된 셀이 IDocModel.CELL_TYPE_NOCELL 인 경우를 나타낸다. */
    public TableCell selectedCell;

    /** 셀의 rectangle */
    public Rectangle2D cellBounds;

    /** 고려중인 row의 위치 */
    public int rowIndex;

    /** 고려중인 column의 위치 */
    public int colIndex;

    /** 선택한 위치가 셀인지 라인인지 여부 */
    public int selectedLine;

    /**
     * Only row and column are compared; the selected line kind and bounds are ignored.
     */
    public boolean isSameCell(CellInfo comparee) {
        return colIndex == comparee.colIndex && rowIndex == comparee.rowIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CellInfo clone() {
        // A shallow copy: the bounds and the cell object are shared with the original.
        CellInfo result = new CellInfo();
        result.cellBounds = this.cellBounds;
        result.colIndex = colIndex;
        result.rowIndex = rowIndex;
        result.selectedCell = selectedCell;
        result.selectedLine = selectedLine;
        return result;
    }
}
