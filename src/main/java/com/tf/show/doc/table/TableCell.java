/*
 * Cell model: the merge fields follow the class comment's scheme. The two static checks use
 * spanStart to walk those flags across a ShowTableShape and compare a cell's merge block with its
 * neighbour's. copyCell makes all copies, with clone delegating to it, and appendXMLString writes
 * only values that differ from the defaults.
 */
package com.tf.show.doc.table;

/**
 * 표의 칸 (tc): 속성, 글, 병합 정보. 병합된 칸 무리의 첫 칸이 gridSpan/rowSpan 을 갖고,
 * 가려진 칸은 hMerge/vMerge 를 가진다.
 */
public class TableCell extends TableElement {

    private static final long serialVersionUID = 1L;

    private TableCellProperties tableCellProperties;

    private TextBody textBody;

    /**
     * A value of 1 means no spanning; appendXMLString omits a span of 1 or less.
     */
    private int gridSpan = 1;

    private int rowSpan = 1;

    private boolean horizontalMerge;

    private boolean verticalMerge;

    /**
     * Transient, so selection is not serialized; copyCell also clears it.
     */
    private transient boolean selected;

    public TableCell(String name) {
        super(name);
    }

    public TableCellProperties getTableCellProperties() {
        return tableCellProperties;
    }

    public void setTableCellProperties(TableCellProperties properties) {
        this.tableCellProperties = properties;
    }

    public TextBody getTextBody() {
        return textBody;
    }

    public void setTextBody(TextBody textBody) {
        this.textBody = textBody;
    }

    public Integer getGridSpan() {
        return gridSpan;
    }

    public void setGridSpan(int gridSpan) {
        this.gridSpan = gridSpan;
    }

    public Integer getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    /**
     * 여러 행에 걸친 칸인지.
     */
    public boolean isRowSpan() {
        return rowSpan > 1;
    }

    /**
     * 칸과 그 위 칸이 같은 가로 병합 무리 모양(같은 첫 열, 같은 gridSpan) 에 드는지. 첫 행이면 false.
     */
    public static boolean hasSameGridSpanValue(ShowTableShape table, int row, int column) {
        if (row == 0) {
            return false;
        }
        // Example: in rows 0 and 1, column 0 has gridSpan 2 and column 1 has hMerge set. For
        // column 1, both starts are 0 and both spans are 2, so the result is true. Without hMerge
        // at row 0, column 1, that row's start would be 1 and the result false.
        int start = spanStart(table, row, column, true);
        int above = spanStart(table, row - 1, column, true);
        return start == above && table.getCell(row, start).gridSpan == table.getCell(row - 1, above).gridSpan;
    }

    /**
     * 칸과 그 왼쪽 칸이 같은 세로 병합 무리 모양(같은 첫 행, 같은 rowSpan) 에 드는지. 첫 열이면 false.
     */
    public static boolean hasSameRowSpanValue(ShowTableShape table, int row, int column) {
        if (column == 0) {
            return false;
        }
        // The same test down the columns: each column's start row is found by walking vMerge flags
        // upward, then the rowSpan values of the two start cells are compared.
        int start = spanStart(table, row, column, false);
        int left = spanStart(table, row, column - 1, false);
        return start == left && table.getCell(start, column).rowSpan == table.getCell(left, column - 1).rowSpan;
    }

    /** 칸이 든 병합 무리의 첫 열 (horizontal) 또는 첫 행 */
    private static int spanStart(ShowTableShape table, int row, int column, boolean horizontal) {
        // Walks left (or up) while the current cell has the merge flag, stopping at the first
        // unflagged cell or at index 0, whose flag is never read. Example: columns 1 and 2 flagged
        // and column 0 not; starting at 2 gives 1, then 0.
        int at = horizontal ? column : row;
        while (at > 0) {
            TableCell cell = horizontal ? table.getCell(row, at) : table.getCell(at, column);
            if (!(horizontal ? cell.horizontalMerge : cell.verticalMerge)) {
                break;
            }
            at--;
        }
        return at;
    }

    public boolean isHorizontalMerge() {
        return horizontalMerge;
    }

    public void setHorizontalMerge(boolean merge) {
        this.horizontalMerge = merge;
    }

    public boolean isVerticalMerge() {
        return verticalMerge;
    }

    public void setVerticalMerge(boolean merge) {
        this.verticalMerge = merge;
    }

    public Boolean isSelected() {
        return Boolean.valueOf(selected);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 같은 속성의 칸. withText 가 아니면 글은 비운다.
     */
    public TableCell copyCell(boolean withText) {
        // TableElement.clone gives a field copy. The properties and text body are then replaced so
        // the copy owns its own; when withText is false, the body comes from cloneWithOutText.
        TableCell copy = (TableCell) super.clone();
        if (tableCellProperties != null) {
            copy.tableCellProperties = (TableCellProperties) tableCellProperties.clone();
        }
        if (textBody != null) {
            copy.textBody = (TextBody) (withText ? textBody.clone() : textBody.cloneWithOutText());
        }
        // A copy never starts selected, even when the source is.
        copy.selected = false;
        return copy;
    }

    @Override
    public Object clone() {
        // As a result, TableElementList.copyList and other clone callers always get the text as
        // well.
        return copyCell(true);
    }

    @Override
    protected void appendXMLString(StringBuilder strBldr, int tabCnt) {
        strBldr.append('\n');
        appendXMLStartTag(strBldr, tabCnt);
        // Example at depth 1 with gridSpan 2: a newline, one tab, <name gridSpan="2">, the text
        // body at depth 2, then a newline and the end tag indented one tab.
        if (gridSpan > 1) {
            strBldr.append(" gridSpan=\"").append(gridSpan).append('"');
        }
        if (rowSpan > 1) {
            strBldr.append(" rowSpan=\"").append(rowSpan).append('"');
        }
        if (horizontalMerge) {
            strBldr.append(" hMerge=\"1\"");
        }
        if (verticalMerge) {
            strBldr.append(" vMerge=\"1\"");
        }
        strBldr.append('>');
        if (textBody != null) {
            textBody.appendXMLString(strBldr, tabCnt + 1);
        }
        strBldr.append('\n');
        appendXMLEndTag(strBldr, tabCnt);
    }
}
