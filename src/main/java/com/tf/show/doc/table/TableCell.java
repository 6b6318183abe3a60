package com.tf.show.doc.table;

/**
 * 표의 칸 (tc): 속성, 글, 병합 정보. 병합된 칸 무리의 첫 칸이 gridSpan/rowSpan 을 갖고,
 * 가려진 칸은 hMerge/vMerge 를 가진다.
 */
public class TableCell extends TableElement {

    private static final long serialVersionUID = 1L;

    private TableCellProperties tableCellProperties;

    private TextBody textBody;

    private int gridSpan = 1;

    private int rowSpan = 1;

    private boolean horizontalMerge;

    private boolean verticalMerge;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 같은 속성의 칸. withText 가 아니면 글은 비운다.
     */
    public TableCell copyCell(boolean withText) {
        TableCell copy = (TableCell) super.clone();
        if (tableCellProperties != null) {
            copy.tableCellProperties = (TableCellProperties) tableCellProperties.clone();
        }
        if (textBody != null) {
            copy.textBody = (TextBody) (withText ? textBody.clone() : textBody.cloneWithOutText());
        }
        copy.selected = false;
        return copy;
    }

    @Override
    public Object clone() {
        return copyCell(true);
    }

    @Override
    protected void appendXMLString(StringBuilder strBldr, int tabCnt) {
        strBldr.append('\n');
        appendXMLStartTag(strBldr, tabCnt);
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
