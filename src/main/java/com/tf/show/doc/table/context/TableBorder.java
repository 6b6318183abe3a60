/*
 * Sets one border line of a cell in a ShowTableShape, and for the four sides writes the same line
 * onto the neighbouring cell that shares that edge, using the opposite side. Every line property
 * is built by create, which stores line.copy() rather than the caller's object. Cells outside the
 * grid, or null cells, come back null from properties, and setBorder and setShared then do nothing
 * for them.
 */
package com.tf.show.doc.table.context;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableLineProperties;

/**
 * Sets a table cell's border lines. An edge two cells share is one line: the top of a cell is the
 * bottom of the cell above, its left the right of the cell before, so both are set.
 */
public final class TableBorder {

    /** the borders of a cell */
    public enum TableBorderType {
        Left, Right, Top, Bottom, TopLeftToBottomRight, BottomLeftToTopRight
    }

    private TableBorder() {
    }

    /** Sets the border of the cell at row, col to a copy of the line. */
    public static void setBorder(ShowTableShape table, int row, int col, TableLineContext line, TableBorderType type) {
        TableCellProperties cell = properties(table, row, col);
        if (cell == null) {
            return;
        }
        switch (type) {
        case Left:
            cell.setLeftBorderLineProperties(create("lnL", line));
            // The left edge of column col is the right edge of col - 1. At col 0 there is no
            // neighbour, properties returns null, and only this cell changes.
            setShared(properties(table, row, col - 1), line, TableBorderType.Right);
            break;
        case Right:
            cell.setRightBorderLineProperties(create("lnR", line));
            setShared(properties(table, row, col + 1), line, TableBorderType.Left);
            break;
        case Top:
            cell.setTopBorderLineProperties(create("lnT", line));
            setShared(properties(table, row - 1, col), line, TableBorderType.Bottom);
            break;
        case Bottom:
            cell.setBottomBorderLineProperties(create("lnB", line));
            setShared(properties(table, row + 1, col), line, TableBorderType.Top);
            break;
        // The diagonals belong to one cell only, so no neighbour is touched.
        case TopLeftToBottomRight:
            cell.setTopLefttoBottomRightBorderLineProperties(create("lnTlToBr", line));
            break;
        case BottomLeftToTopRight:
            cell.setBottomLefttoTopRightBorderLineProperties(create("lnBlToTr", line));
            break;
        }
    }

    private static void setShared(TableCellProperties cell, TableLineContext line, TableBorderType type) {
        if (cell == null) {
            return;
        }
        switch (type) {
        case Left:
            cell.setLeftBorderLineProperties(create("lnL", line));
            break;
        case Right:
            cell.setRightBorderLineProperties(create("lnR", line));
            break;
        case Top:
            cell.setTopBorderLineProperties(create("lnT", line));
            break;
        // The default branch covers Bottom. setBorder passes only the four sides here, so a
        // diagonal never reaches this method.
        default:
            cell.setBottomBorderLineProperties(create("lnB", line));
            break;
        }
    }

    private static TableLineProperties create(String name, TableLineContext line) {
        TableLineProperties properties = new TableLineProperties(name);
        // A null line gives a property with no line context instead of throwing.
        properties.lineContext = line == null ? null : line.copy();
        return properties;
    }

    private static TableCellProperties properties(ShowTableShape table, int row, int col) {
        // The bounds are checked before getCell, so the table is never asked for a cell outside
        // it. For example, row -1, or row == getRowSize() on the last row's Bottom, yields null.
        if (row < 0 || col < 0 || row >= table.getRowSize() || col >= table.getColumnSize()) {
            return null;
        }
        TableCell cell = table.getCell(row, col);
        return cell == null ? null : cell.getTableCellProperties();
    }
}
