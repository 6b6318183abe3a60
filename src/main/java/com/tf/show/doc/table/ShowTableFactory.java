/*
 * Builds a new table shape for a slide: it registers the chosen table style with the document,
 * creates table properties, a grid of equal column widths and rows of empty cells with equal
 * heights, then assigns the slide as container, a fresh shape ID and bounds before applying all
 * styles. The public createTable overloads fill in defaults and funnel into the seven-argument
 * version. When no bounds are given, they are derived from the page size by fixed width and height
 * ratios. Each cell gets its own styled text document whose paragraphs take their logical style
 * from the slide's master.
 */
package com.tf.show.doc.table;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.Cluster;
import com.tf.show.doc.Master;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.util.FillUtil;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Static-only factory; the private constructor prevents instances.
 */
public class ShowTableFactory {
    /** 문서 길이 대비 테이블 너비 길이 */
    public static final float RATIO_TABLE_WIDTH_TO_CONTAINER = 2.f / 3.f;
    /** 문서 너비 대비 테이블 높이 길이 */
    public static final float RATIO_TABLE_HEIGHT_TO_CONTAINER = 1.f / 5.4f;

    private ShowTableFactory() {
    }

    public static ShowTableShape createTable(int row, int column, Rectangle shapeBounds, Slide slide) {
        // Defaults to the document's table style with first-row and banded-row flags, and no
        // default table font size.
        return createTable(row, column, shapeBounds, slide, true, false);
    }

    public static ShowTableShape createTable(int row, int column, Rectangle shapeBounds, Slide slide, boolean applyPropertiesAndStyle,
            boolean applyDefaultTableFontSize) {
        // Passes no line context, so cells get no explicit border line properties.
        return createTable(row, column, shapeBounds, slide, null, applyPropertiesAndStyle, applyDefaultTableFontSize);
    }

    public static ShowTableShape createTable(int row, int col, Rectangle tableBounds, Slide slide, TableLineContext lineContext,
            boolean applyPropertiesAndStyle,
            boolean applyDefaultTableFontSize) {
        ShowDoc doc = slide.doc;
        TableStyleIDList tableStyleID;
        // With styling on, the document's default table style ID is used; otherwise the fixed
        // Theme_1 ID is used and no row flags are set.
        if (applyPropertiesAndStyle) {
            tableStyleID = doc.getTableStyles().defaultTableStyleID;
        } else {
            tableStyleID = TableStyleIDList.Theme_1;
        }
        Master master = FillUtil.findMaster(doc, slide);
        // The style is built against the slide's master and registered with the document before
        // the table refers to its ID.
        doc.getTableStyles().addTableStyle(tableStyleID, TableStyleFactory.createTableStyle(ShowTableShape.class.getClassLoader(), tableStyleID, master));

        // create table
        ShowTableShape showTable = new ShowTableShape();

        // create table properties and set table style id.
        TableProperties tableProperties = new TableProperties("tblPr");
        tableProperties.setTableStyleId(tableStyleID);
        if (applyPropertiesAndStyle) {
            tableProperties.setFirstRow(true);
            tableProperties.setBandedRows(true);
        }
        showTable.setTableProperties(tableProperties);

        if (tableBounds == null) {
            // Null bounds fall back to a page-centred rectangle sized from the page dimensions.
            tableBounds = createDefaultTableBounds(slide);
        }

        // create table grid
        long colWidth = Integer.valueOf(tableBounds.width / col).longValue();
        // Column width is an integer division of the table width, so any remainder is dropped: a
        // width of 601 over 3 columns gives 200 each. A col or row of zero makes these divisions
        // throw ArithmeticException.
        TableGrid tblGrid = new TableGrid("tblGrid");
        for (int i = 0; i < col; i++) {
            TableGridColumn gridCol = new TableGridColumn("gridCol");
            gridCol.setWidth(STCoordinate.valueOf(Long.valueOf(colWidth)));
            tblGrid.addGridColumn(gridCol);
        }
        showTable.tableGrid = tblGrid;

        // create table row list
        TableElementList tblRowList = new TableElementList();
        // Row height is likewise truncated: a height of 103 over 4 rows gives 25 each.
        long rowHeight = tableBounds.height / row;
        for (int i = 0; i < row; i++) {
            TableRow tblRow = new TableRow("tr");
            tblRow.setRowHeight(STCoordinate.valueOf(Long.valueOf(rowHeight)));
            for (int j = 0; j < col; j++) {
                TableCell tblCell = new TableCell("tc");
                TableCellProperties tblcPr = new TableCellProperties("tcPr");
                // Each cell's text anchor is set to 0.
                tblcPr.setAnchor(0);
                // Each of the four borders gets its own result of lineContext.copy(), rather than
                // one shared context.
                if (lineContext != null) {
                    TableLineProperties topLine = new TableLineProperties("lnT");
                    topLine.lineContext = lineContext.copy();
                    tblcPr.setTopBorderLineProperties(topLine);
                    TableLineProperties rightLine = new TableLineProperties("lnR");
                    rightLine.lineContext = lineContext.copy();
                    tblcPr.setRightBorderLineProperties(rightLine);
                    TableLineProperties leftLine = new TableLineProperties("lnL");
                    leftLine.lineContext = lineContext.copy();
                    tblcPr.setLeftBorderLineProperties(leftLine);
                    TableLineProperties bottomLine = new TableLineProperties("lnB");
                    bottomLine.lineContext = lineContext.copy();
                    tblcPr.setBottomBorderLineProperties(bottomLine);
                }
                tblCell.setTableCellProperties(tblcPr);

                TextBody txBody = new TextBody("txBody");
                DefaultStyledDocument textDoc = createDefaultStyledDocument(slide, applyDefaultTableFontSize);
                // The cell's text document is linked back to the table shape it belongs to.
                textDoc.setShapeObject(showTable);
                txBody.doc = textDoc;
                tblCell.setTextBody(txBody);

                tblRow.addTableCell(tblCell);
            }
            tblRowList.add(tblRow);
        }
        showTable.setTableRowList(tblRowList);

        showTable.setContainer(slide);
        // Shape IDs are prepared on the slide before the next one is taken for this table.
        slide.prepareShapeId();
        showTable.setShapeID(slide.nextShapeId());
        // The height is rebuilt as rowHeight times row, so it matches the truncated rows: 103 over
        // 4 rows gives a table height of 100, not 103.
        RectangularBounds bounds = new RectangularBounds(new Rectangle(tableBounds.x, tableBounds.y, tableBounds.width, (int) rowHeight * row));
        showTable.setBounds(bounds);
        // Styles are applied last, after the properties, grid, rows and bounds they read from are
        // set.
        TableStyleHandler.applyAllStyle(showTable);
        return showTable;
    }

    /** 기본 슬라이드에 위치하는 경우, 테이블의 전체 길이를 정의해서 리턴 */
    public final static Rectangle createDefaultTableBounds(Slide slide) {
        // Uses two thirds of the page width and one 5.4th of the page height.
        return createDefaultTableBounds(slide, RATIO_TABLE_WIDTH_TO_CONTAINER, RATIO_TABLE_HEIGHT_TO_CONTAINER);
    }

    /** 기본 슬라이드에 위치하는 경우, 테이블의 전체 길이를 정의해서 리턴 */
    public final static Rectangle createDefaultTableBounds(Slide slide, float widthRatio, float heightRatio) {
        // Without a slide, the page size comes from a new default PageSetup; with one, from the
        // document's page setup.
        Dimension pageSize = PageSetup.newInstance()._paperSize;
        if (slide != null) {
            ShowDoc doc = slide.doc;
            pageSize = doc.getPageSetup()._paperSize;
        }
        // create bounds of table
        int tableWidth = Math.round(pageSize.width * widthRatio);
        int tableHeight = Math.round(pageSize.height * heightRatio);
        // The table is centred horizontally and placed a 4.5th of the free height from the top.
        // For a 960 by 540 page: width 640, height 100, x = round(320 / 2) = 160, y = round(440 /
        // 4.5) = 98.
        int x = Math.round((pageSize.width - tableWidth) / 2.f);
        int y = Math.round((pageSize.height - tableHeight) / 4.5f);
        return new Rectangle(x, y, tableWidth, tableHeight);
    }

    /**
     * Creates an empty text document for a cell, gives its content the pooled attribute set (with
     * the default table font size when requested), then sets each paragraph's logical style from
     * the master text style for that paragraph's level.
     */
    private static DefaultStyledDocument createDefaultStyledDocument(Slide cluster, boolean applyDefaultTableFontSize) {
        // create TextStyledDocument
        DefaultStyledDocument textDoc = new DefaultStyledDocument();
        // prepare cell text
        StringBuilder buf = new StringBuilder();
        try {
            // The attribute set is obtained from a pool and handed back after it has been applied.
            SimpleAttributeSet attrs = AttributeSetCache.obtain();
            if (applyDefaultTableFontSize) {
                TextAttributes.setDefaultTableFontSize(attrs, true);
            }
            textDoc.insertString(0, buf.toString(), attrs);
            // The range runs one position past the text length, so even the empty document's
            // single position receives the attributes.
            textDoc.setCharacterAttributes2(0, textDoc.getLength() + 1, attrs, false);
            AttributeSetCache.release(attrs);
        } catch (Exception e) {
            // Failures while inserting or styling the text are only logged at debug level; the
            // document is still returned and its paragraphs still get logical styles.
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }
        // set logical style
        Master master = FillUtil.findMaster(cluster.doc, cluster);
        AttributeHelper rootElement = textDoc.getDefaultRoot();
        for (int i = 0; i < rootElement.getElementCount(); i++) {
            AttributeHelper paragraph = rootElement.getElement(i);
            // The master style is looked up with the fixed first argument 6 and the paragraph's
            // own level.
            MasterTextStyle textStyle = master.getMasterTextStyle(6, paragraph.getLevel());
            textDoc.setLogicalStyle(paragraph.getStartOffset(), textStyle);
        }
        return textDoc;
    }
}
