/*
 * Reads a gradient definition element's attributes into a ConnectorProperties object and, when the
 * element closes, registers it in the drawing context's graphicStyles under the gradient's name.
 * start pushes the object onto fillStack and end pops it, so the two calls must pair up, and
 * nested definitions unwind in reverse order.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.properties.GradientHandler;
import com.tf.common.odfxml.drawing.graphic.properties.PropertyHandler;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class GradientAction extends OdfTagAction {

    final DrawingTagHandler drawingContext;
    private final DrawingTagHandler parentContext;
    /**
     * Maps each accepted attribute name to a GradientHandler. Attributes with no entry are only
     * logged.
     */
    private HashMap<String, PropertyHandler> propertyHandlers;

    public GradientAction(DrawingTagHandler context, DrawingTagHandler parentContext) {
        super(new String[] {});
        this.drawingContext = context;
        this.parentContext = parentContext;
        this.propertyHandlers = new HashMap<String, PropertyHandler>();

        this.propertyHandlers.put("name", new GradientHandler());
        this.propertyHandlers.put("display-name", new GradientHandler());
        this.propertyHandlers.put("style", new GradientHandler());

        this.propertyHandlers.put("cx", new GradientHandler());
        this.propertyHandlers.put("cy", new GradientHandler());
        this.propertyHandlers.put("start-color", new GradientHandler());
        this.propertyHandlers.put("end-color", new GradientHandler());

        this.propertyHandlers.put("start-intensity", new GradientHandler());
        this.propertyHandlers.put("end-intensity", new GradientHandler());
        this.propertyHandlers.put("angle", new GradientHandler());
        this.propertyHandlers.put("border", new GradientHandler());
    }
    
    @Override
    public final void start(String localName, Attributes attrs) {
        DrawingTagHandler connectorModelContext = this.drawingContext;
        ConnectorProperties connectorProperties = new ConnectorProperties();
        int attLen = attrs.getLength();
        for (int i = 0; i < attLen; i++) {
            String attrName = attrs.getLocalName(i);
            String attrValue = attrs.getValue(i);

            PropertyHandler propertyHandler = propertyHandlers.get(attrName);
            if (propertyHandler != null) {
                // Each handler's result is merged back into the same properties object, so later
                // attributes build on what earlier ones set.
                connectorProperties.copyFrom(propertyHandler.applyToShape(connectorProperties,
                        attrName, attrValue), true);
            } else {
                System.err.println("[[Unhandled Drawing Tag(GradientAction) : " + attrName + "]]");
            }
        }
        connectorModelContext.fillStack.add(connectorProperties);
    }

    @Override
    public final void end(String localName) throws SAXException {
        ConnectorProperties connectorProperties = (ConnectorProperties) drawingContext.fillStack.pop();
        // A null entry on fillStack aborts parsing with a SAXException instead of registering a
        // style.
        if (connectorProperties == null) {
            throw new SAXException();
        }
        // The gradient name set by the "name" handler is the key under which the style can later
        // be looked up.
        this.drawingContext.graphicStyles.put(connectorProperties.getGradient().name, connectorProperties);
    }
}
