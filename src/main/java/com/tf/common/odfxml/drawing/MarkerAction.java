/*
 * Turns a marker definition element into a ConnectorProperties object. start builds it from the
 * element's attributes and pushes it onto parser.fillStack. end pops it and stores it in
 * parser.graphicStyles under its marker name. The push and pop work on a shared stack, so any
 * handler that runs between them must leave fillStack as it found it.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.properties.PathShapeHandler;
import com.tf.common.odfxml.drawing.graphic.properties.PropertyHandler;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A handler for "draw:marker" element.
 */
final class MarkerAction extends OdfTagAction {
    /**
     * Maps an attribute's local name to the handler that applies it. Only these four names are
     * recognized, and each has its own PathShapeHandler instance.
     */
    private HashMap propertyHandlers;
    
    final DrawingTagHandler parser;

    private final DrawingTagHandler handler;

    public MarkerAction(DrawingTagHandler parser, DrawingTagHandler handler) {
        super(new String[0]);
        this.parser = parser;
        this.handler = handler;
        propertyHandlers = new HashMap();
        propertyHandlers.put("name", new PathShapeHandler());
        propertyHandlers.put("display-name", new PathShapeHandler());
        propertyHandlers.put("viewBox", new PathShapeHandler());
        propertyHandlers.put("d", new PathShapeHandler());
    }

    @Override
    public final void start(String tag, Attributes attr) {
        ConnectorProperties connectorObj = new ConnectorProperties();
        String attName;
        String attValue;
        PropertyHandler handler;
        // Attributes are matched by local name, so the namespace prefix plays no part. An unknown
        // name is printed and skipped.
        for (int i = 0, len = attr.getLength(); i < len; ++i) {
            attName = attr.getLocalName(i);
            attValue = attr.getValue(i);
            handler = (PropertyHandler)propertyHandlers.get(attName);
            if (handler != null) {
                // The handler works on connectorObj and returns updated properties, which are
                // merged back in, so each attribute builds on the ones before it.
                connectorObj.copyFrom(handler.applyToShape(connectorObj, attName, attValue), true);
            } else {
            	System.err.println("[[Unhandled Drawing Tag(MarkerAction) : "+attName+"]]");
            }
        }        
        
        parser.fillStack.add(connectorObj);
        
    }

    @Override
    public final void end(String tag) throws SAXException {
        ConnectorProperties object
            = (ConnectorProperties)parser.fillStack.pop();

        // A null entry on the stack stops parsing with a bare SAXException, and no style is
        // registered.
        if (object == null) {
            throw new SAXException();
        }
        
        parser.graphicStyles.put(object.getMarker().name, object);
    }
}
