/*
 * Exports a chart sheet as a standalone HTML frame page that shows the chart as an image. The
 * constructor sizes the sheet's chart shape to the GUI window and registers it with the GUI. build
 * then holds the exporter only for the duration of the export call. doExport writes the page: a
 * head with links, page-setup CSS, a frame script and worksheet options, then a body with one img
 * whose URL the exporter resolves from the registered shape info. progressValue moves from 1 to 3
 * as the head and body are finished.
 */
package com.tf.calc.filter.html.write;

import com.tf.base.TFLog;
import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.calc.filter.html.HtmlShapeInfoList;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

/**
 * This class is Html Builder for Chart file.
 */
public class HtmlChartBuilder implements IHtmlBuilder {

    /**
     * Set only while build runs and cleared in its finally block. writeLink, writeScript and
     * writeBody all dereference it, so they must run inside that window.
     */
    private HtmlExporter exporter;

    /**
     * Reported by getProgressValue against the 0..3 range: 1 before writing, 2 after the head, 3
     * after the body.
     */
    private int progressValue = 1;

    private Workbook2 book;
    private SheetModel sheet;
    private HtmlCssMgr cssMgr;
    private HtmlExcelWorksheet excelWorksheet;
    private HtmlFilterGUI guiOperation;
    /**
     * Only stored by setExportName and returned by getExportName.
     */
    private String exportName;

    protected HtmlChartBuilder(Workbook2 book, SheetModel sheet, HtmlExcelWorksheet excelWorksheet,
            HtmlCssMgr cssMgr, HtmlFilterGUI guiOperation, int limit) {
        this.book = book;
        this.sheet = sheet;
        this.excelWorksheet = excelWorksheet;
        this.cssMgr = cssMgr;
        this.guiOperation = guiOperation;

        // Runs in the constructor, so the chart shape is already registered with the GUI before
        // any export; writeBody later looks it up by sheet index.
        initChart();
    }

    /**
     * Generate temp chart shape.
     */
    private void initChart() {
        // Get shape model and set bounds.
        IShape shape = sheet.getChartShape();

        // The shape takes the window's width and height but is anchored at the sheet origin, so an
        // 800x600 window gives the rectangle (0,0)-(800,600) before it is converted to cells.
        Rectangle window = guiOperation.getWindowBounds();
        Rectangle rect = new Rectangle(0, 0, window.width, window.height);
        ShapeBounds bounds = getShapeBounds(rect);
        shape.setBounds(bounds);

        // Add to the shape info list.
        guiOperation.add(sheet, shape);
    }

    /**
     * Converts the given bounds into cell-anchored shape bounds.
     * 
     * @param shapeBounds
     *            bounds of shape
     * 
     * @return the cell-anchored bounds
     */
    private ShapeBounds getShapeBounds(Rectangle shapeBounds) {
        int x = shapeBounds.x;
        int y = shapeBounds.y;
        int w = shapeBounds.width;
        int h = shapeBounds.height;

        // getRowAt and getColumnAt write into this two-slot array: slot 0 gets the row or column
        // index, slot 1 the offset inside it. The array is reused for all four lookups, so each
        // result is copied out before the next call.
        int ai[] = new int[2];
        // The top-left corner comes from (x, y) and the bottom-right corner from (x + w, y + h).
        CellBounds2.getRowAt(sheet, 1.0F, 0, y, ai);
        int row1 = ai[0];
        int yOffset1 = ai[1];
        CellBounds2.getColumnAt(sheet, 1.0F, 0, x, ai);
        int col1 = ai[0];
        int xOffset1 = ai[1];
        CellBounds2.getRowAt(sheet, 1.0F, 0, y + h, ai);
        int row2 = ai[0];
        int yOffset2 = ai[1];
        CellBounds2.getColumnAt(sheet, 1.0F, 0, x + w, ai);
        int col2 = ai[0];
        int xOffset2 = ai[1];

        // AnchorBounds takes its arguments in this order: start row and offset, start column and
        // offset, end row and offset, end column and offset.
        CellBounds2 cellBounds = new CellBounds2(new AnchorBounds(row1, yOffset1, col1, xOffset1, row2, yOffset2, col2,
                xOffset2));
        return cellBounds;
    }

    /**
     * This method is write html. <br>
     * ...header <br>
     * ...body
     * 
     * @param writer
     * @param depth
     * @throws IOException
     */
    protected void writeHtml(Writer writer, int depth) throws IOException {
        // These namespace declarations let readers that understand them interpret the conditional
        // xml block written in the head.
        writer.write("<html ");
        writer.write(" xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n\t");

        writer.write(" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n\t");

        writer.write(" xmlns=\"http://www.w3.org/TR/REC-html40\">\n");

        // write sub document : head
        writeHeader(writer, depth + 1);
        // -- ProgressMonitor -- START --
        progressValue = 2;
        // -- ProgressMonitor -- END --

        // write sub document : body
        writeBody(writer, depth + 1);
        // -- ProgressMonitor -- START --
        progressValue = 3;
        // -- ProgressMonitor -- END --

        writer.write("</html>");
    }

    /**
     * This method is write header.
     * 
     * @param writer
     * @param depth
     * @throws IOException
     */
    protected void writeHeader(Writer writer, int depth) throws IOException {
        writer.write("<head>\n");

        // write head block
        writer.write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
        writer.write("<meta name=ProgId content=Excel.Sheet>\n");
        // An IOException inside the header block is logged there and not rethrown, so the closing
        // head tag is still written.
        writehHeaderBlock(writer, depth);

        writer.write("</head>\n");
    }

    /**
     * This method is write header block.
     */
    protected void writehHeaderBlock(Writer writer, int depth) {
        // This is HTML Data headers
        // Link
        try {
            writeLink(writer);
            writer.write("\n");
            // CSS
            writer.write("<style>\n");
            writer.write("<!--\n");
            // write css script
            cssMgr.writePageSetup(writer, this.sheet);
            writer.write("-->\n");
            writer.write("</style>\n");
            // Write script
            writer.write("<![if !supportTabStrip]>\n");
            // The frame script is emitted inside a !supportTabStrip conditional, so it applies
            // only where supportTabStrip is not set.
            writeScript(writer);
            writer.write("<![endif]>");
            writer.write("<!--[if gte mso 9]><xml>\n");
            // The worksheet options string is written verbatim inside the gte mso 9 conditional
            // xml island.
            String options = this.excelWorksheet.getOptions();
            writer.write(options);
            writer.write("</xml><![endif]-->\n");
        } catch (IOException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
    }

    /**
     * This method is write Link
     * 
     * @param writer
     * @throws IOException
     */
    private void writeLink(Writer writer) throws IOException {
        String uri = null;
        boolean isTabUrl = false;

        // A non-null prefix URL selects tab-URL mode: the main file is the exporter's own URL, and
        // the file-list and stylesheet links are resolved with isTabUrl true. Otherwise the main
        // file is the exporter's file name one directory up, e.g. book.htm becomes ../book.htm.
        if (exporter.getPrefixUrl() != null) {
            isTabUrl = true;
            uri = exporter.getUrl();
        } else {
            uri = "../" + exporter.getFileName();
        }

        writer.write("<link id=Main-File rel=Main-File href=\"" + uri + "\">\n");
        writer.write("<link rel=File-List href=\"" + exporter.getUrl(exporter, isTabUrl) + "\">\n");
        writer.write("<link rel=Stylesheet href=\"" + exporter.getUrl(cssMgr, isTabUrl) + "\">\n");
    }

    /**
     * This method is write script
     */
    private void writeScript(Writer writer) throws IOException {
        writer.write("<script language=\"JavaScript\">\n");
        writer.write("<!--\n");
        // fnUpdateTabs retries every 150 ms until both the parent document and the frTabs frame
        // report complete. It then selects this sheet's tab by its workbook index.
        writer.write("function fnUpdateTabs() {\n");
        writer.write("  if (parent.window.g_iIEVer>=4) {\n");
        writer.write("   if (parent.document.readyState==\"complete\"\n");
        writer.write("    && parent.frames['frTabs'].document.readyState==\"complete\")\n");
        // The sheet index is looked up by name when the script is generated, so the page contains
        // it as a constant.
        writer.write("   parent.fnSetActiveSheet(" + book.getSheetIndex(this.sheet.name) + ");\n");
        writer.write("  else\n");
        writer.write("   window.setTimeout(\"fnUpdateTabs();\",150);\n");
        writer.write(" }\n");
        writer.write("}\n");
        writer.write("\n");
        // If the page is opened outside the frame named frSheet, it redirects to the main file.
        // The redirect target follows the same prefix-URL rule as writeLink.
        writer.write("if (window.name!=\"frSheet\")\n");
        String uri = null;
        if (exporter.getPrefixUrl() != null) {
            uri = exporter.getUrl();
        } else {
            uri = "../" + exporter.getFileName();
        }
        writer.write(" window.location.replace(\"" + uri + "\");\n");
        writer.write("else\n");
        writer.write(" fnUpdateTabs();\n");
        writer.write("//-->\n");
        writer.write("</script>\n");
    }

    /**
     * This method is write body.
     * 
     * @param writer
     * @param depth
     * @throws IOException
     */
    protected void writeBody(Writer writer, int depth) throws IOException {
        // Exactly one shape info list must exist for this sheet's index. A null result, an empty
        // result or several lists end in IOException; writeHtml then stops before </html> and
        // progressValue stays at 2.
        List shapeMap = this.guiOperation.getHtmlShapeInfoLists(sheet.getSheetIndex());
        if (shapeMap != null && shapeMap.size() == 1) {
            writer.write("<body>\n");

            HtmlShapeInfoList list = (HtmlShapeInfoList) shapeMap.get(0);
            // Only the first shape info of that single list is rendered.
            HtmlShapeInfo shapeInfo = (HtmlShapeInfo) list.list.get(0);

            // The image URL uses tab-URL mode under the same prefix-URL condition as the head
            // links.
            String url = this.exporter.getUrl(shapeInfo, this.exporter.getPrefixUrl() == null ? false : true);

            // The sheet name is escaped because it lands inside a quoted alt attribute.
            writer.write("<![if !supportChartImage]><img src=\"" + url + "\" alt=\"" + escapeAttribute(sheet.name) + "\">"
                    + "<![endif]>");

            writer.write("</body>\n");
        } else {
            throw new IOException("Chart not exist !");
        }
    }

    /**
     * Encodes the given text for use inside a quoted HTML attribute value.
     */
    private static String escapeAttribute(String text) {
        // Null yields an empty string. For example, Q&"A" becomes Q&amp;&quot;A&quot;.
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * This method is export.
     */
    @Override
    public void build(HtmlExporter exporter) throws IOException {
        // The finally block clears the exporter even if export throws, so no exporter is kept
        // after build returns or fails.
        try {
            this.exporter = exporter;
            exporter.export(this);
        } finally {
            this.exporter = null;
        }
    }
    
    // ==========================================================
    // Export Doc.
    // ==========================================================
    /** 
     * {@inheritDoc}
     */
    @Override
    public int getExportType() {
        // A fixed type of 4; setExportType rejects any change to it.
        return 4;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public String getExportName() {
        return exportName;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setExportType(int type) {
        throw new IllegalStateException("Not support !");
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setExportName(String name) {
        this.exportName = name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doExport(Writer writer) throws IOException {
        // Writing starts at depth 0, and each nested section receives depth + 1.
        writeHtml(writer, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doExport(OutputStream os) throws IOException {
        // Only the Writer path produces output; this stream variant always fails.
        throw new IOException("Not support !");
    }

    // ==========================================================
    // ProgressMonitor.
    // ==========================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public int getProgressMax() {
        // Matches the last value assigned to progressValue, after the body is written.
        return 3;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getProgressMin() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getProgressValue() {
        return progressValue;
    }
    
    /**
     * Returns the worksheet.
     * @return worksheet
     */
    public SheetModel getSheet() {
        return this.sheet;
    }

}
