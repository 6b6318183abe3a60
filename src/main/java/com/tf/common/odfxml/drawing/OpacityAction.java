/*
 * Turns an opacity style element into a ConnectorProperties object. start applies its attributes
 * through GradientProperty2 handlers and pushes the result onto parser.fillStack. end pops it and
 * stores it in parser.graphicStyles, keyed by the opacity name. The two calls pair on a shared
 * stack, so any handler nested between them has to leave fillStack balanced.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.properties.GradientProperty2;
import com.tf.common.odfxml.drawing.graphic.properties.PropertyHandler;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A handler for opacity style elements.
 */
final class OpacityAction extends OdfTagAction {
    /**
     * Nine attribute local names are recognized, each with its own GradientProperty2 instance. Any
     * other name is reported on System.err and skipped.
     */
    private HashMap propertyHandlers;
    
    final DrawingTagHandler parser;

    private final DrawingTagHandler handler;

    public OpacityAction(DrawingTagHandler parser, DrawingTagHandler handler) {
        super(new String[0]);
        this.parser = parser;
        this.handler = handler;
        propertyHandlers = new HashMap();
        propertyHandlers.put("name", new GradientProperty2());
        propertyHandlers.put("display-name", new GradientProperty2());
        propertyHandlers.put("style", new GradientProperty2());
        propertyHandlers.put("cx", new GradientProperty2());
        propertyHandlers.put("cy", new GradientProperty2());
        propertyHandlers.put("start", new GradientProperty2());
        propertyHandlers.put("end", new GradientProperty2());
        propertyHandlers.put("angle", new GradientProperty2());
        propertyHandlers.put("border", new GradientProperty2());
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
                // The handler returns updated properties, which are merged back into connectorObj.
                // Later attributes therefore build on the values set by earlier ones.
                connectorObj.copyFrom(handler.applyToShape(connectorObj, attName, attValue), true);
            } else {
            	System.err.println("[[Unhandled Drawing Tag(OpacityAction) : "+attName+"]]");
            }
        }        
        
        parser.fillStack.add(connectorObj);
        
    }

    @Override
    public final void end(String tag) throws SAXException {
        ConnectorProperties object
            = (ConnectorProperties)parser.fillStack.pop();

        // A null entry on the stack stops parsing with a SAXException.
        if (object == null) {
            throw new SAXException();
        }
        // The key is getOpacity().name, not the marker or dash name that the sibling style
        // handlers use.
        parser.graphicStyles.put(object.getOpacity().name, object);
    }
}
