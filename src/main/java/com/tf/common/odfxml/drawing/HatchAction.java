/*
 * Reads a hatch definition element's attributes into a ConnectorProperties object through
 * StrokeHandler instances, and when the element closes registers it in the drawing context's
 * graphicStyles under the hatch name. start pushes the object onto fillStack and end pops it, so
 * each start must be matched by one end.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.properties.PropertyHandler;
import com.tf.common.odfxml.drawing.graphic.properties.StrokeHandler;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class HatchAction extends OdfTagAction {

    final DrawingTagHandler drawingContext;
    private final DrawingTagHandler parentContext;
    /**
     * Maps each accepted attribute to a StrokeHandler. Any other attribute is logged and skipped.
     */
    private HashMap<String, PropertyHandler> propertyHandlers;

    public HatchAction(DrawingTagHandler context, DrawingTagHandler parentContext) {
        super(new String[] {});
        this.drawingContext = context;
        this.parentContext = parentContext;
        this.propertyHandlers = new HashMap<String, PropertyHandler>();

        this.propertyHandlers.put("name", new StrokeHandler());
        this.propertyHandlers.put("display-name", new StrokeHandler());
        this.propertyHandlers.put("style", new StrokeHandler());

        this.propertyHandlers.put("color", new StrokeHandler());
        this.propertyHandlers.put("distance", new StrokeHandler());
        this.propertyHandlers.put("rotation", new StrokeHandler());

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
                // The handler's result is merged back into the same object, so each attribute adds
                // to the properties built so far.
                connectorProperties.copyFrom(propertyHandler.applyToShape(connectorProperties,
                        attrName, attrValue), true);
            } else {
                System.err.println("[[Unhandled Drawing Tag(HatchAction) : " + attrName + "]]");
            }
        }
        connectorModelContext.fillStack.add(connectorProperties);

    }

    @Override
    public final void end(String localName) throws SAXException {
        ConnectorProperties connectorProperties = (ConnectorProperties) drawingContext.fillStack.pop();
        // A null entry aborts parsing with a SAXException rather than storing an unnamed hatch.
        if (connectorProperties == null) {
            throw new SAXException();
        }
        // The key is the name taken from the hatch properties, not the element's local name.
        this.drawingContext.graphicStyles.put(connectorProperties.getHatch().name, connectorProperties);
    }

}
