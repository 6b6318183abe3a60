/*
 * Imports a VML fragment from HTML into a sheet by SAX-parsing the string and forwarding every
 * element and character event to a CalcVmlHandlerForHTML. The importer is also that handler's
 * ShapeDecorator: started shapes are pushed on shapeStack and popped when they end, and only a
 * shape whose pop leaves the stack empty, a top-level shape, is added to the sheet's shapes.
 * tagContext is shared with the handler and holds the names of the open elements. Construct the
 * importer, then call doImport.
 */
package com.tf.cvcalc.filter.html.vml;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.OpenXmlSplitter;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.html.read.HtmlReadContext;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.openxml.vml.im.ShapeDecorator;
import com.tf.drawing.openxml.vml.im.VmlHandler;
import com.tf.drawing.util.ShapeUtils;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CalcVmlImporterForHTML extends DefaultHandler implements ShapeDecorator {
    
    private boolean htmlPaste = false;
    
    private SheetModel sheet;
    
    private HtmlReadContext htmlReadContext;
    
    /**
     * Receives the forwarded SAX events and reports shape starts and ends back to this object.
     */
    private VmlHandler vmlHanlder;
    
    /** a stack includes the tag name which contains the character data */
    private Stack tagContext;     
    
    /** stack for keeping the shape that is resolved */
    private Stack shapeStack;
    
    /** the vml string to be imported */
    private String vml;
    
    public CalcVmlImporterForHTML(String vml, SheetModel sheet, HtmlReadContext htmlReadContext, boolean htmlPaste) {
        this.vml = vml;
        this.sheet = sheet;
        this.htmlReadContext = htmlReadContext;
        this.htmlPaste = htmlPaste;
        
        // The stacks must exist before the handler is built, because the handler is given
        // tagContext at construction.
        init();
    }
    
    private void init() {
        tagContext = new Stack();
        shapeStack = new Stack();
        
        // Passing this as the decorator routes startShape, endShape, addBlip and createBounds back
        // into this class.
        vmlHanlder = new CalcVmlHandlerForHTML(this, tagContext, sheet, htmlReadContext, htmlPaste);
    }
    
    public void doImport() {
        try {
            // The string is encoded as UTF-8 bytes so the parser reads a byte stream.
            ByteArrayInputStream is = new ByteArrayInputStream(vml.getBytes("utf-8"));
            
            SAXParser parser = OpenXmlSplitter.obtainParser();
            
            parser.parse(is, this);
            
            OpenXmlSplitter.releaseParser(parser);
        } catch (Exception e) {
            // Any failure, including malformed VML, is printed and swallowed, so callers get no
            // signal, and shapes added before the error remain in the sheet.
            e.printStackTrace();
        }
    }
    
    private void addShapeToContainer(IShape shape) {
        // endShape pops before calling this, so an empty stack means the shape had no enclosing
        // group; for a group with one child, the child's end leaves the group on the stack and is
        // skipped, while the group's end empties it and the group is added with its child.
        if (shapeStack.isEmpty()) {
            // A paste adds the shape with addShape; a normal import appends it with appendShape.
            if (htmlPaste) {
                sheet.getShapes().addShape(shape);
            } else {
                sheet.getShapes().appendShape(shape);
            }
        }
    }
    
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // sax handler
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void startElement(String uri, String localName, String rawName, Attributes atts) throws SAXException {
        // The name is pushed before the handler runs and popped after it, so the handler always
        // sees the current element on top of tagContext.
        tagContext.push(localName);
        vmlHanlder.start(uri, localName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String rawName) {
        vmlHanlder.end(uri, localName);
        tagContext.pop();
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text run into several calls; each piece is forwarded as it arrives.
        vmlHanlder.charactersForNsHandler(ch, start, length);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ShapeDecorator
    // ////////////////////////////////////////////////////////////////////////////////////////////////    
    /**
     * ShapeDecorator. {@inheritDoc}
     */
    @Override
    public void startShape(IShape newShape, int type) {
        shapeStack.push(newShape);
    }

    /**
     * ShapeDecorator. {@inheritDoc}
     */
    @Override
    public void endShape(IShape shape) {
        // If the popped shape is not the one ending, that shape is not added to the sheet.
        IShape peekedShape = (IShape) shapeStack.pop();
        if (shape == peekedShape) {
            addShapeToContainer(shape);
        }
    }
    
    @Override
    public void addTextbox() {
    }
    
    /**
     * ShapeDecorator. {@inheritDoc}
     */
    @Override
    public int addBlip(String relId) {
        // Relationship ids are not resolved here; -1 is returned, the same value the picture
        // overload gives for a null image.
        return -1;
    }

    /**
     * ShapeDecorator. {@inheritDoc}
     */
    @Override
    public int addBlip(TFPicture image) {
        if(image != null) {
            // The picture goes into the workbook's blipStore and the result of addPicture is
            // returned to the handler.
            return sheet.getWorkbook().blipStore.addPicture(image);
        }
        return -1;
    }

    /**
     * ShapeDecorator. {@inheritDoc}
     */
    @Override
    public ShapeBounds createBounds(Rectangle bounds, GroupShape parent) {
        // Only children of a group get bounds here, as ratio bounds in the parent's coordinate
        // space; top-level shapes get null and receive their cell bounds from the handler's
        // setBounds, which in turn skips children.
        if (parent != null) {
            // Convert the points to ratio(0~1) points in the parent's coordinate space.
            RatioBounds ratioBounds = ShapeUtils.computeRatioBounds(parent.getCoordinateSpace().space, bounds);
            return new ChildBounds(ratioBounds);
        } else {
            return null;
        }
    }
}
