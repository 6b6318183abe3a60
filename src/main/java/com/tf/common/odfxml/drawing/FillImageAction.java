/*
 * Collects a fill-image tag's attributes into a ConnectorProperties held on the owner's fillStack.
 * When the tag closes, it registers that object in the owner's graphicStyles under the fill
 * image's name. getGraphicStyle then returns it, and CustomShapeAction reads its href, type, show
 * and actuate for image fills.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.properties.HyperlinkHandler;
import com.tf.common.odfxml.drawing.graphic.properties.PropertyHandler;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  fill-image 정보를 설정한다.
 * 
 */
final class FillImageAction extends OdfTagAction {
	
    final DrawingTagHandler owner;
    private final DrawingTagHandler handler;
    /**
     * Attribute handlers keyed by local name; each of the five recognised names has its own
     * HyperlinkHandler instance.
     */
    private HashMap attributeHandlers;
    
    public FillImageAction(DrawingTagHandler owner, DrawingTagHandler handler) {
        super(new String[]{});
        this.owner = owner;
        this.handler = handler;
        this.attributeHandlers = new HashMap();
    
        attributeHandlers.put("name", new HyperlinkHandler());
        attributeHandlers.put("href", new HyperlinkHandler());
        attributeHandlers.put("type", new HyperlinkHandler());
        attributeHandlers.put("show", new HyperlinkHandler());
        attributeHandlers.put("actuate", new HyperlinkHandler());
    
    }
    
    
    /**
     * 시작 태그일때
     */
    @Override
    public final void start(String tagname, Attributes attrs) {
        ConnectorProperties fillObj = new ConnectorProperties();
    
        for (int i = 0; i < attrs.getLength(); i++) {
            String attrQName = attrs.getLocalName(i);
            String value = attrs.getValue(i);
            PropertyHandler handler = (PropertyHandler) this.attributeHandlers.get(attrQName);
    
            if (handler != null) {
                // Each handler's result is merged into the same object, so all the tag's
                // attributes accumulate there.
                fillObj.copyFrom(handler.applyToShape(fillObj, attrQName, value), true);
            } else {
                System.err.println("[[Unhandled Drawing Tag(FillImageAction) : " + attrQName + "]]");
            }
        }
        // Pushed so that the matching end call can pop this object and register it.
        owner.fillStack.add(fillObj);
    }
    
    /**
     * end 태그일때
     */
    @Override
    public final void end(String tagname) throws SAXException {
        // Expects the entry pushed by the matching start; if the pop yields null, a SAXException
        // is thrown.
        ConnectorProperties fillObj = (ConnectorProperties) owner.fillStack.pop();
    
        if (fillObj != null) {
            // Keyed by the fill image's name, so a later fill-image with the same name replaces
            // this entry.
            owner.graphicStyles.put(fillObj.getFillImage().name, fillObj);
        } else {	
            throw new SAXException();
        }
    }
}
