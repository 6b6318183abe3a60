/*
 * Positions VML shape elements for sheet drawings and sets their image sources. setStyle finds the
 * owning sheet by climbing group containers and gets the shape's rectangle from getBounds.
 * getBounds recurses through parent groups and turns cell anchors into coordinates through
 * modelToSheet, getXOnSheet and getYOnSheet; setStyle then writes the rectangle into the style.
 * initElement takes image, fill and stroke sources from the export client, and isVMLSupportedShape
 * picks the shapes that are exported as images instead of native VML elements.
 */
package com.tf.calc.filter.vml;

import com.tf.calc.filter.xlsx.write.XlsxWriteUtil;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.Cluster;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue.Unit;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.vml.model.Fill;
import com.tf.drawing.vml.model.ImageData;
import com.tf.drawing.vml.model.ShapeBase;
import com.tf.drawing.vml.model.Stroke;
import com.tf.drawing.vml.model.Style;
import com.tf.drawing.vml.model.VmlUtils;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.awt.Rectangle;

public class CalcVmlExportUtils {
    
    /**
     * Climbs the container chain, treating each container that is not a sheet as a group, until a
     * SheetModel is reached.
     */
    private static SheetModel getSheet(IShape shape) {
        Cluster parent;
        while (true) {
            parent = shape.getContainer();
            if (parent instanceof SheetModel) {
                return (SheetModel)parent;
            }
            shape = (GroupShape)parent;
        }
    }

    public static void setStyle(IShape shape, Style style, boolean forHtmlRangeExport) {
        SheetModel sheet = getSheet(shape);
        style.position = "absolute";

        ShapeBounds bounds0 = shape.getBounds();
        Rectangle bounds = getBounds(shape, sheet, forHtmlRangeExport);

        // Top-level cell anchors set left, top, width and height converted to points. Child bounds
        // set the child coordinates instead, passed through CSS2UnitValue.toPixels and truncated
        // to int. Any other bounds type leaves these fields unset.
        if (bounds0 instanceof CellBounds2) {
            final float x = UnitConverter.toPoints(bounds.x, false); // in pixel
            final float y = UnitConverter.toPoints(bounds.y, false);
            final float w = UnitConverter.toPoints(bounds.width, false);
            final float h = UnitConverter.toPoints(bounds.height, false);
            style.left = x;
            style.top = y;
            style.width = w;
            style.height = h;
        } else if (bounds0 instanceof ChildBounds) {
            final int x = (int)CSS2UnitValue.toPixels(Double.toString(bounds.x), Unit.px);
            final int y = (int)CSS2UnitValue.toPixels(Double.toString(bounds.y), Unit.px);
            final int w = (int)(CSS2UnitValue.toPixels(Double.toString(bounds.width), Unit.px));
            final int h = (int)(CSS2UnitValue.toPixels(Double.toString(bounds.height), Unit.px));
            style.childLeft = x;
            style.childTop = y;
            style.childWidth = w;
            style.childHeight = h;
        }
        
        style.visibility = XlsxWriteUtil.getVisibilityStr(!shape.isHidden());
    }

    private static Rectangle getBounds(IShape shape, SheetModel sheet, boolean forHtmlRangeExport) {
        // A top-level shape is expected to carry CellBounds2.
        if (shape.isChild() == false) {
            return modelToSheet(sheet, (CellBounds2) shape.getBounds(), forHtmlRangeExport);
        }

        // A child first resolves its group's rectangle recursively, so nested groups are mapped
        // from the outermost one down. ChildBounds are mapped into that rectangle, while a
        // cell-anchored child is placed on the sheet directly.
        Rectangle groupRect = getBounds((IShape)shape.getContainer(), sheet, forHtmlRangeExport);
        if (shape.getBounds() instanceof ChildBounds) {
            return ((ChildBounds)shape.getBounds()).mapRect(groupRect);
        }
        
        return modelToSheet(sheet, (CellBounds2)shape.getBounds(), forHtmlRangeExport);
    }

    private static Rectangle modelToSheet(SheetModel sheet, CellBounds2 cbAnchor, boolean forHtmlRangeExport) {
        int rowOffset = 0;
        short colOffset = 0;

        // For an HTML range export, coordinates start at the first cell of the sheet range, so a
        // shape anchored there lands at 0,0.
        if (forHtmlRangeExport) {
            RangeGroup range = sheet.getSheetRange();
            CellRange cellRange = range.getFirstRange();
            rowOffset = cellRange.firstRow;
            colOffset = cellRange.firstCol;
        }

        AnchorBounds cb = cbAnchor.anchor;
        int fromRow = cb.firstRow;
        int fromCol = cb.firstCol;
        int toRow = cb.lastRow;
        int toCol = cb.lastCol;

        int x1 = getXOnSheet(sheet, fromCol, colOffset);
        int y1 = getYOnSheet(sheet, fromRow, rowOffset);
        int dx1 = CVFilterUtility.getColWidth(sheet, fromCol, true);
        int dy1 = CVFilterUtility.getRowHeight(sheet, fromRow);
        // Anchor offsets are fractions of the cell, columns in 1024ths and rows in 256ths;
        // multiplication binds tighter than the shift. A 64-wide column with offset 512 adds
        // 64*512>>10 = 32, and a 20-high row with offset 128 adds 20*128>>8 = 10.
        x1 += dx1 * cb.firstColOffset >> 10;
        y1 += dy1 * cb.firstRowOffset >> 8;

        int x2 = getXOnSheet(sheet, toCol, colOffset);
        int y2 = getYOnSheet(sheet, toRow, rowOffset);
        int dx2 = CVFilterUtility.getColWidth(sheet, toCol, true);
        int dy2 = CVFilterUtility.getRowHeight(sheet, toRow);
        x2 += dx2 * cb.lastColOffset >> 10;
        y2 += dy2 * cb.lastRowOffset >> 8;

        // Size is the distance between the two anchored corners.
        int width = x2 - x1;
        int height = y2 - y1;

        return new Rectangle(x1, y1, width, height);
    }

    private static int getXOnSheet(SheetModel sheet, int col, int offset) {
        int x;
        // protection
        if (col <= 0) {
            x = sheet.getColumnModel().defaultWidth * col;
        } else {
            // The summed widths of columns offset through col-1 give the left edge of col.
            x = CVFilterUtility.getColsWidth(sheet, offset, col - 1, true);
        }

        return x;
    }

    private static int getYOnSheet(SheetModel sheet, int row, int offset) {
        int y;
        if (row <= 0) {
            // Rows follow the same pattern, using the default row height converted to pixels.
            y = UnitConverter.toPixels(sheet.getDefaultRowHeight()) * row;
        } else {
            y = CVFilterUtility.getRowsHeight(sheet, offset, row - 1, true);
        }

        return y;
    }
    
    /**
     * Sets the image sources of the element's image data, fill and stroke.
     * 
     * @param shape
     * @param element
     * @param client
     */
    public static void initElement(IShape shape, ShapeBase element, CalcVmlExportClient client) {

        // An index of -1 means the shape has no such image. Existing image data gets its source,
        // but none is added here.
        int blipIndex = VmlUtils.getBlipIndex(shape);
        if (blipIndex != -1) {
            ImageData imageData = element.getImageData();
            if (imageData != null) {
                imageData.src = client.getVMLImageSrc(blipIndex);
            }
        }

        // save shape as an image.
        if (!isVMLSupportedShape(shape)) {
            ImageData imageData = element.getImageData();
            if (imageData == null) {
                imageData = new ImageData(shape);
                element.addShapeElement(imageData);
            }
            imageData.src = client.getVMLImageSrc(shape);

        }

        // fill
        int fillIndex = VmlUtils.getFillIndex(shape);
        if (fillIndex != -1) {
            Fill fill = element.getFill();
            if (fill != null) {
                fill.src = client.getVMLImageSrc(fillIndex);
            }
        }

        // stroke
        int lineIndex = VmlUtils.getLineIndex(shape);
        if (lineIndex != -1) {
            Stroke stroke = element.getStroke();
            if (stroke != null) {
                stroke.src = client.getVMLImageSrc(lineIndex);
            }
        }
    }
    
    /**
     * Returns true if the shape has corresponding VML elements.<br>
     * Returns false if you need to get the shape as an image.<br>
     */
    public static boolean isVMLSupportedShape(IShape shape) {
        return isVMLSupportedShape(shape, shape.getShapeType());
    }
    
    /**
     * Returns true if the shape has corresponding VML elements.<br>
     * Returns false if you need to get the shape as an image.<br>
     */
    public static boolean isVMLSupportedShape(IShape shape, int shapeType) {
        // Shape type 201 is excluded together with diagrams, fillable types, shapes with a client
        // textbox, word art and the none type.
        return !ShapeUtil.isDiagramType(shapeType) &&
               !ShapeUtil.isFillableType(shapeType) &&
               shape.getClientTextbox() == null &&
               !ShapeUtil.isWordArtType(shapeType) &&
               !ShapeUtil.isNoneType(shapeType) &&
               shapeType != 201;
    }
}
