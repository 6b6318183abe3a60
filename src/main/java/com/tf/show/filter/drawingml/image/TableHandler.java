/*
 * Builds the table model of a ShowTableShape from a:tbl markup. Work happens only when the current
 * shape is a ShowTableShape; otherwise table stays null and every inner tag is skipped. Rows
 * collect in a TableElementList and are handed to the table when tbl ends. The current cell and
 * current properties are shared through the main handler's TableContext, so cell text and property
 * children read elsewhere find their target. tableStyleId text is gathered in characters.
 */
package com.tf.show.filter.drawingml.image;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.xml.im.TableContext;

import org.xml.sax.Attributes;

/**
 * 표 (a:tbl): 표 속성, 격자, 행, 칸과 칸 속성. 길이는 twip 으로 둔다.
 */
final class TableHandler extends DrawingMLTagHandler {

    /**
     * Non-null only between a tbl start tag on a table shape and its end tag.
     */
    private ShowTableShape table;

    private TableElementList rows;

    /**
     * Null outside a tr, so a tc with no open row is ignored.
     */
    private TableRow row;

    /**
     * Non-null only inside tableStyleId, which is the only time characters collects text.
     */
    private StringBuilder styleId;

    TableHandler(DrawingMLImporter importer) {
        super(importer);
    }

    /**
     * The value must be a non-null number of EMU; it is divided by 635 and rounded, so "914400"
     * gives 1440.
     */
    private static STCoordinate twips(String emu) {
        return STCoordinate.valueOf(Math.round(Long.parseLong(emu.trim()) / 635D));
    }

    @Override
    public void startElement(String uri, Attributes attributes) {
        String tag = importer.getTagName(0);
        TableContext context = importer.mainHandler.tableContext;
        if ("tbl".equals(tag)) {
            table = getShape() instanceof ShowTableShape ? (ShowTableShape) getShape() : null;
            // Each table starts with a fresh row list.
            rows = new TableElementList();
        } else if (table == null) {
            return;
        } else if ("tblPr".equals(tag)) {
            TableProperties properties = new TableProperties("tblPr");
            properties.setFirstRow(parseBoolean(attributes.getValue("firstRow")));
            properties.setLastRow(parseBoolean(attributes.getValue("lastRow")));
            properties.setFirstColumn(parseBoolean(attributes.getValue("firstCol")));
            properties.setLastColumn(parseBoolean(attributes.getValue("lastCol")));
            properties.setBandedRows(parseBoolean(attributes.getValue("bandRow")));
            properties.setBandedColumns(parseBoolean(attributes.getValue("bandCol")));
            table.setTableProperties(properties);
            // The properties stay the context's current element until tblPr ends, when endElement
            // clears them.
            context.setCurrentElement(properties);
        } else if ("tableStyleId".equals(tag)) {
            styleId = new StringBuilder();
        } else if ("tblGrid".equals(tag)) {
            table.tableGrid = new TableGrid("tblGrid");
        } else if ("gridCol".equals(tag)) {
            TableGridColumn column = new TableGridColumn("gridCol");
            // Columns are appended in document order; the grid must already exist from tblGrid.
            column.setWidth(twips(attributes.getValue("w")));
            table.tableGrid.addGridColumn(column);
        } else if ("tr".equals(tag)) {
            row = new TableRow("tr");
            String height = attributes.getValue("h");
            // A row with no h gets height 0.
            row.setRowHeight(height == null ? STCoordinate.valueOf(0L) : twips(height));
            rows.add(row);
        } else if ("tc".equals(tag) && row != null) {
            TableCell cell = new TableCell("tc");
            String span = attributes.getValue("gridSpan");
            if (span != null) {
                // Spans are set only when present. Every cell gets empty properties here so a
                // later tcPr has an object to fill.
                cell.setGridSpan(Integer.parseInt(span.trim()));
            }
            span = attributes.getValue("rowSpan");
            if (span != null) {
                cell.setRowSpan(Integer.parseInt(span.trim()));
            }
            cell.setHorizontalMerge(parseBoolean(attributes.getValue("hMerge")));
            cell.setVerticalMerge(parseBoolean(attributes.getValue("vMerge")));
            cell.setTableCellProperties(new TableCellProperties("tcPr"));
            row.addTableCell(cell);
            // The cell stays current until its tc end tag, which is where its text body is
            // completed.
            context.setCurrentCell(cell);
        } else if ("tcPr".equals(tag) && context.getCurrentCell() != null) {
            // Margins are converted only for attributes that are present.
            TableCellProperties properties = context.getCurrentCell().getTableCellProperties();
            String value = attributes.getValue("marL");
            if (value != null) {
                properties.setLeftMargin(twips(value));
            }
            value = attributes.getValue("marR");
            if (value != null) {
                properties.setRightMargin(twips(value));
            }
            value = attributes.getValue("marT");
            if (value != null) {
                properties.setTopMargin(twips(value));
            }
            value = attributes.getValue("marB");
            if (value != null) {
                properties.setBottomMargin(twips(value));
            }
            value = attributes.getValue("anchor");
            // ctr gives 1, b gives 2, and any other or missing anchor gives 0.
            properties.setAnchor("ctr".equals(value) ? 1 : "b".equals(value) ? 2 : 0);
            properties.setAnchorCenter(parseBoolean(attributes.getValue("anchorCtr")));
            context.setCurrentElement(properties);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (styleId != null) {
            styleId.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String tagName) {
        TableContext context = importer.mainHandler.tableContext;
        if ("tableStyleId".equals(tagName) && styleId != null && table != null) {
            // Surrounding whitespace from split text chunks is trimmed off the collected id.
            table.getTableProperties().setTableStyleGuid(styleId.toString().trim());
            styleId = null;
        } else if ("tblPr".equals(tagName) || "tcPr".equals(tagName)) {
            context.setCurrentElement(null);
        } else if ("tc".equals(tagName)) {
            TableCell cell = context.getCurrentCell();
            // A cell with no text gets an empty body and document, so every cell has one. The
            // document is then tied to the table.
            if (cell != null && cell.getTextBody() == null) {
                TextBody body = new TextBody("txBody");
                body.doc = new DefaultStyledDocument();
                cell.setTextBody(body);
            }
            // every cell's text belongs to its table (as the .ppt reader and new tables give it)
            if (cell != null && cell.getTextBody().doc != null) {
                cell.getTextBody().doc.setShapeObject(table);
            }
            context.setCurrentCell(null);
        } else if ("tr".equals(tagName)) {
            row = null;
        } else if ("tbl".equals(tagName) && table != null) {
            // A table that names no style gets Theme_1. The rows are handed over and both fields
            // reset so tags after the table are skipped.
            if (table.getTableProperties().getTableStyleId() == null) {
                // a table that names no style has none: "No Style, No Grid"
                table.getTableProperties().setTableStyleId(com.tf.show.doc.table.style.factory.TableStyleIDList.Theme_1);
            }
            table.setTableRowList(rows);
            table = null;
            rows = null;
        }
    }
}
