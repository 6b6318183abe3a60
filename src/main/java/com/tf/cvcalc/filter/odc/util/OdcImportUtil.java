/*
 * Imports one ODF chart into a drawing shape. It reads the shape's rectangular size, builds a
 * temporary one-sheet workbook holding a chart edit object, and lets an OdcHandler fill that chart
 * from the package reader at the pixel size. Host-control shapes then keep that chart object. Any
 * other shape gets the chart rendered to image bytes, which are stored in the blip store and set
 * as the shape's picture.
 */
package com.tf.cvcalc.filter.odc.util;

import java.lang.reflect.Method;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.odfxml.OdfPackageReader;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.filter.odc.reader.OdcHandler;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.BlipStore;
import com.tf.drawing.Format;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.spreadsheet.dex.ChartImageHelper;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.UndoManager;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

public class OdcImportUtil {

    public static void parseChartContent(IShape baseShape, OdfPackageReader reader, String chartName, BlipStore blipStore, DocumentSession iWorkDocSession) {
        ShapeBounds bounds = baseShape.getBounds();
        // Only rectangular bounds give a width and height, so any other bounds kind, or a zero
        // width or height, leaves the shape untouched.
        if (bounds instanceof RectangularBounds == false) {
            return;
        }
        int width = ((RectangularBounds) bounds).getIntWidth();
        int height = ((RectangularBounds) bounds).getIntHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // Converted once, so the handler and the image renderer below both use the same pixel
        // size.
        width = UnitConverter.toPixels(width);
        height = UnitConverter.toPixels(height);

        // create tmp workbook
        UndoManager.init();
        Workbook2 workbook = new Workbook2();
        workbook.initialize();
        workbook.setSheetCount(1);
        SpreadsheetSheet spreadsheetSheet = workbook.getSheet(0);

        ActiveCellEdit chartDoc = new ActiveCellEdit(spreadsheetSheet);
        chartDoc.chart = new ChartDocument();
        chartDoc.shapeId = baseShape.getShapeID();

        // The shape keeps chartDoc, whose chart is filled in by doImport below.
        if (baseShape instanceof CVHostControlShape) {
            CVHostControlShape cvHostControlShape = (CVHostControlShape) baseShape;
            cvHostControlShape.setHostControl(chartDoc);
        }

        OdcHandler handler = new OdcHandler(workbook, spreadsheetSheet, reader, chartName, iWorkDocSession);
        handler.setChartDoc(chartDoc.chart);
        handler.setChartWidth(width);
        handler.setChartHeight(height);
        handler.doImport();

        // Host control shapes render the chart themselves; other shapes get a static picture of it
        if (baseShape instanceof CVHostControlShape == false) {
            try {
                // The renderer is looked up by name and its static getInstance is invoked with a
                // null target. If the class is missing or the call fails, control goes to the
                // catch block and the shape gets no picture.
                Class chartImageHelperClass = Class.forName("com.tf.cvchart.view.filter.SwingChartImageHelper");
                Method m = chartImageHelperClass.getMethod("getInstance");
                ChartImageHelper helper = (ChartImageHelper) m.invoke(null);

                byte[] imageData = helper.makeByteArrayOfChartImage(chartDoc, spreadsheetSheet, width, height);
                // A null result leaves the shape without a picture.
                if (imageData != null) {
                    RoBinary stream = RoBinary.wrap(imageData);
                    TFPicture picture = new TFPicture(stream, 4);
                    picture.chartImage = true;
                    BlipFormat blipFormat = new BlipFormat();
                    blipFormat.setImageIndex(blipStore.addPicture(picture));
                    // The sheet's default format is copied onto the shape first, and the blip
                    // format holding the new picture index is set after it.
                    baseShape.putAllFrom((Format) spreadsheetSheet.getShapeDefaults().getDefaultFormat().copy());
                    baseShape.setBlipFormat(blipFormat);
                    baseShape.setShapeType(75);
                }
            } catch (Throwable t) {
                // Any Throwable, including reflection and rendering failures, is only logged at
                // debug level, so the import goes on.
                TFLog.debug(TFLog.Category.CALC, t.getMessage(), t);
            }
        }
    }
}
