/*
 * Turns a stroke dash style element into a ConnectorProperties object. start applies each
 * recognized attribute through a DashProperty handler and pushes the result onto parser.fillStack.
 * end pops it and stores it in parser.graphicStyles, keyed by getUnit().name. This is the same
 * part that ShapeAction reads from a dash style it looks up. The push and pop share a stack with
 * the other style handlers, so they must stay paired.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.properties.DashProperty;
import com.tf.common.odfxml.drawing.graphic.properties.PropertyHandler;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * A handler for stroke dash style elements.
 */

final class StrokeDashAction extends OdfTagAction {
    /**
     * Eight attribute local names are recognized, each bound to its own DashProperty instance.
     * Other names are printed and skipped.
     */
    private HashMap propertyHandlers;
	final DrawingTagHandler parser;

    private final DrawingTagHandler handler;

    public StrokeDashAction(DrawingTagHandler parser, DrawingTagHandler handler) {
        super(new String[0]);
        this.parser = parser;
        this.handler = handler;
        propertyHandlers = new HashMap();
        propertyHandlers.put("name", new DashProperty());
        propertyHandlers.put("display-name", new DashProperty());
        propertyHandlers.put("style", new DashProperty());
        propertyHandlers.put("dots1", new DashProperty());
        propertyHandlers.put("dots2", new DashProperty());
        propertyHandlers.put("dots1-length", new DashProperty());
        propertyHandlers.put("dots2-length", new DashProperty());
        propertyHandlers.put("distance", new DashProperty());
    }

    @Override
    public final void start(String tag, Attributes attr) {
        ConnectorProperties connectorObj = new ConnectorProperties();
        String attName;
        String attValue;
        PropertyHandler handler;
        for (int i = 0, len = attr.getLength(); i < len; ++i) {
            attName = attr.getLocalName(i);
            attValue = attr.getValue(i);
            handler = (PropertyHandler)propertyHandlers.get(attName);
            if (handler != null) {
                // The handler's result is merged back into connectorObj, so the style builds up
                // one attribute at a time.
                connectorObj.copyFrom(handler.applyToShape(connectorObj, attName, attValue), true);
            } else {
            	System.err.println("[[Unhandled Drawing Tag(StrokeDashAction) : "+attName+"]]");
            }
        }        
        
        parser.fillStack.add(connectorObj);
        
    }

    @Override
    public final void end(String tag) throws SAXException {
        ConnectorProperties object
            = (ConnectorProperties)parser.fillStack.pop();

        // A null entry on the stack stops parsing with a SAXException, and nothing is stored.
        if (object == null) {
            throw new SAXException();
        }
        
        parser.graphicStyles.put(object.getUnit().name, object);
    }
}
