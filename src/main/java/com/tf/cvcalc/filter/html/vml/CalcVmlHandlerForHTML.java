/*
 * Specializes the VML shape handler for HTML import into a sheet: new shapes are created by the
 * SheetModel, and after the common shape attributes are read, each top-level shape with an id gets
 * bounds computed from its CSS style. Every shape id, including those of group children, is also
 * recorded in the HtmlReadContext. When pasting, the bounds are computed from the first column and
 * row of the active selection; otherwise column 0 and row 0 are used.
 */
package com.tf.cvcalc.filter.html.vml;

import com.tf.common.openxml.types.ComplexType;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.html.read.HtmlReadContext;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.openxml.vml.im.ShapeDecorator;
import com.tf.drawing.openxml.vml.im.VmlHandler;
import com.tf.spreadsheet.doc.CellRange;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CalcVmlHandlerForHTML extends VmlHandler{
    private SheetModel sheet;
    private boolean htmlPaste = false;
    private HtmlReadContext htmlReadContext;

    public CalcVmlHandlerForHTML(ShapeDecorator shapeDecorator, Stack tagContext, SheetModel sheet, HtmlReadContext htmlReadContext, boolean htmlPaste) {
        super(shapeDecorator, tagContext);
        this.sheet = sheet;
        this.htmlPaste = htmlPaste;
        this.htmlReadContext = htmlReadContext;
    }

    @Override
    protected IShape newShape(int type) {
        // The paste flag is passed through to the sheet's shape factory.
        return sheet.newVmlShape(type, htmlPaste, false);
    }
    
    @Override
    protected void setCommonShapeAttrs(Attributes atts, HashMap styleMap, boolean isChild) throws SAXException {
        super.setCommonShapeAttrs(atts, styleMap, isChild);
        
        // Bounds are set only after the base attributes are read; setBounds itself returns early
        // for shapes without an id and for children of a group.
        setBounds(atts, styleMap, isChild);
        // Unlike setBounds, this check ignores isChild, so ids of child shapes inside a group are
        // recorded too.
        if(ComplexType.hasAttribute(null, "id", atts)) {
            htmlReadContext.addVmlShapeId(atts.getValue("id"));
        }
    }

    /**
     * Set the bounds data for result drawing object
     */
    private void setBounds(Attributes atts, HashMap styleMap, boolean isChild) {
        // ID attribute is mandatory. And this demand is skipped for
        // child shape bounds of grouped shape.
        if (atts.getValue("id") == null || isChild) {
            return;
        }
        
        // Each style value is lowercased before conversion to points, a missing key gives 0, and
        // the int cast drops any fraction, so a width of 10.75pt becomes 10.
        int width = styleMap.containsKey("width") ? (int) CSS2UnitValue.toPoints(((String) styleMap.get("width")).toLowerCase(), CSS2UnitValue.Unit.pt) : 0;
        int height = styleMap.containsKey("height") ? (int) CSS2UnitValue.toPoints(((String) styleMap.get("height")).toLowerCase(), CSS2UnitValue.Unit.pt) : 0;
        // margin-left / margin-top give the position of the shape.
        int left = styleMap.containsKey("margin-left") ? (int) CSS2UnitValue.toPoints(((String) styleMap.get("margin-left")).toLowerCase(), CSS2UnitValue.Unit.pt) : 0;
        int top = styleMap.containsKey("margin-top") ? (int) CSS2UnitValue.toPoints(((String) styleMap.get("margin-top")).toLowerCase(), CSS2UnitValue.Unit.pt) : 0;

        // Outside a paste the start cell stays at column 0, row 0; during a paste it is the
        // top-left cell of the active selection range, with the row kept as a short.
        int currentColTable = 0;
        short currentRowTable = 0;
        if(htmlPaste) {
        	CellRange sel = sheet.getSelection().getActiveRange();
        	currentColTable = sel.firstCol;
        	currentRowTable = (short) sel.firstRow;
        }
        
        // The point rectangle and the start cell are handed to CVFilterUtility.sheetToModel, which
        // produces the CellBounds2 the shape stores.
        CellBounds2 bds = CVFilterUtility.sheetToModel(sheet, new Rectangle(left, top, width, height), currentColTable, currentRowTable);

        // The shape whose attributes are being read; its bounds are overwritten here.
        IShape shape = this.getCurrentShape();
        shape.setBounds(bds);
    }
}
