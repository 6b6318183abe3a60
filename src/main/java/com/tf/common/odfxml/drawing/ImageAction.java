/*
 * Completes the picture model on top of shapeStack, such as the one FrameAction.start pushes, with
 * an image element's attributes, then writes the anchor and adds the shape to the drawing context.
 * Nothing happens when the model's edgeTop is not 0, and end does nothing.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.model.PictureAnchorModel;

import org.xml.sax.Attributes;

final class ImageAction extends OdfTagAction {

    final DrawingTagHandler drawingContext;
    private final DrawingTagHandler parentContext;

    public ImageAction (DrawingTagHandler context, DrawingTagHandler parentContext) {
        super(new String[] {});
        this.drawingContext = context;
        this.parentContext = parentContext;
    }

    @Override
    public final void start(String localName, Attributes attrs) {
        // The top of shapeStack must be a PictureAnchorModel, or the cast fails.
        PictureAnchorModel model = (PictureAnchorModel) drawingContext.shapeStack.peek();
        if (model.edgeTop == 0) {
            model.title = localName;
            // anchorDepth 1 makes FrameAction.end write a picture fill instead of a solid or
            // gradient fill.
            model.anchorDepth = 1;

            model.setLineWidthText("picture-frame");
            if (!model.visible && model.joinType == 0) {
                model.joinType = 0;
            }
            // Unless the parent context's hasStyle flag is set, joinType is forced to 0, which
            // makes FrameAction.end remove the stroke.
            if (parentContext.hasStyle) {

            } else {
                model.joinType = 0;
            }

            model.relationMap.put(localName, localName);
            int attLen = attrs.getLength();

            for (int i = 0; i < attLen; i++) {
                String attrName = attrs.getLocalName(i);
                String attrValue = attrs.getValue(i);
                model.contextMap.put(attrName, attrValue);
                if (attrName.equals("href")) {
                    // The image reference is kept in altText, and FrameAction.end uses it as the
                    // blip embed.
                    model.altText = attrValue;
                } else if (attrName.equals("type")) {

                    model.setHorizontalFrom(attrValue);
                } else if (attrName.equals("show")) {

                    model.setVerticalFrom(attrValue);
                } else if (attrName.equals("actuate")) {

                    model.setLayoutFlag(attrValue);
                } else if (attrName.equals("filter-name")) {
                    System.err.println("[[Unhandled Drawing Tag(ImageAction 2) : " + attrName + "]]");
                } else {
                    System.err.println("[[Unhandled Drawing Tag(ImageAction 1) : " + attrName + "]]");
                }
            }

            // The anchor is written before the shape is added, and the shape uses the element
            // names and attributes gathered in the model's maps.
            model.writeAnchor();
            drawingContext.addShape(model.relationMap, model.contextMap);
        }
    }

    @Override
    public final void end(String localName) {

    }
}
