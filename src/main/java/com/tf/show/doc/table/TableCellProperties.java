/*
 * Value holder for one cell's properties: plain getters and setters over int and boolean settings,
 * four margins, six border lines and a fill. Every object field starts null, meaning not set, so
 * readers must check before use. clone holds the only logic: the copy gets its own border lines
 * and fill, and keeps the margin objects by reference.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.type.STCoordinate;

/**
 * 칸 속성 (tcPr): 글 맞춤, 여백, 글 방향, 테두리 선들, 채우기.
 */
public class TableCellProperties extends TableElement {

    private static final long serialVersionUID = 1L;

    /** 세로 맞춤: 0 위, 1 가운데, 2 아래 */
    private int anchor;

    /**
     * Stored separately from anchor; neither setter checks the other.
     */
    private boolean anchorCenter;

    /** 글 방향: 0 가로, 그 밖은 세로 쓰기 종류 */
    private int textDirection;

    /**
     * The margins stay null until set; no default width is filled in here.
     */
    private STCoordinate leftMargin;

    private STCoordinate rightMargin;

    private STCoordinate topMargin;

    private STCoordinate bottomMargin;

    /**
     * One TableLineProperties per side, each null until set.
     */
    private TableLineProperties leftBorder;

    private TableLineProperties rightBorder;

    private TableLineProperties topBorder;

    private TableLineProperties bottomBorder;

    /**
     * The two diagonal lines, held and copied the same way as the side borders.
     */
    private TableLineProperties topLeftToBottomRight;

    private TableLineProperties bottomLeftToTopRight;

    /**
     * Null when no fill is set on this cell's properties.
     */
    private TableFillContext fillContext;

    public TableCellProperties(String name) {
        super(name);
    }

    public int getAnchor() {
        return anchor;
    }

    /**
     * Stored without a range check, so values outside 0 to 2 pass through unchanged.
     */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public boolean getAnchorCenter() {
        return anchorCenter;
    }

    public void setAnchorCenter(boolean anchorCenter) {
        this.anchorCenter = anchorCenter;
    }

    public int getTextDirection() {
        return textDirection;
    }

    public void setTextDirection(int textDirection) {
        this.textDirection = textDirection;
    }

    public STCoordinate getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(STCoordinate margin) {
        this.leftMargin = margin;
    }

    public STCoordinate getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(STCoordinate margin) {
        this.rightMargin = margin;
    }

    public STCoordinate getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(STCoordinate margin) {
        this.topMargin = margin;
    }

    public STCoordinate getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(STCoordinate margin) {
        this.bottomMargin = margin;
    }

    public TableLineProperties getLeftBorderLineProperties() {
        return leftBorder;
    }

    public void setLeftBorderLineProperties(TableLineProperties line) {
        this.leftBorder = line;
    }

    public TableLineProperties getRightBorderLineProperties() {
        return rightBorder;
    }

    public void setRightBorderLineProperties(TableLineProperties line) {
        this.rightBorder = line;
    }

    public TableLineProperties getTopBorderLineProperties() {
        return topBorder;
    }

    public void setTopBorderLineProperties(TableLineProperties line) {
        this.topBorder = line;
    }

    public TableLineProperties getBottomBorderLineProperties() {
        return bottomBorder;
    }

    public void setBottomBorderLineProperties(TableLineProperties line) {
        this.bottomBorder = line;
    }

    public TableLineProperties getTopLefttoBottomRightBorderLineProperties() {
        return topLeftToBottomRight;
    }

    public void setTopLefttoBottomRightBorderLineProperties(TableLineProperties line) {
        this.topLeftToBottomRight = line;
    }

    public TableLineProperties getBottomLefttoTopRightBorderLineProperties() {
        return bottomLeftToTopRight;
    }

    public void setBottomLefttoTopRightBorderLineProperties(TableLineProperties line) {
        this.bottomLeftToTopRight = line;
    }

    public TableFillContext getFillContext() {
        return fillContext;
    }

    public void setFillContext(TableFillContext fillContext) {
        this.fillContext = fillContext;
    }

    @Override
    public Object clone() {
        // The field copy already carries the ints, the boolean and the margin references. The
        // lines and the fill are then replaced with copies, so editing the copy's borders leaves
        // this object unchanged.
        TableCellProperties copy = (TableCellProperties) super.clone();
        copy.leftBorder = copyLine(leftBorder);
        copy.rightBorder = copyLine(rightBorder);
        copy.topBorder = copyLine(topBorder);
        copy.bottomBorder = copyLine(bottomBorder);
        copy.topLeftToBottomRight = copyLine(topLeftToBottomRight);
        copy.bottomLeftToTopRight = copyLine(bottomLeftToTopRight);
        if (fillContext != null) {
            // fillContext.copy() makes the copy's own fill; a null fill stays null from the field
            // copy.
            copy.fillContext = fillContext.copy();
        }
        return copy;
    }

    private static TableLineProperties copyLine(TableLineProperties line) {
        // Null-safe: an unset side stays unset in the copy.
        return line == null ? null : (TableLineProperties) line.clone();
    }
}
