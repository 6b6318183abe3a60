/*
 * Logs each linear gradient element to standard error when it opens and ignores it when it closes.
 * Its attributes are not read and no style is registered.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;

final class LinearGradientAction extends OdfTagAction {

    final DrawingTagHandler drawingContext;
    private final DrawingTagHandler parentContext;

    public LinearGradientAction(DrawingTagHandler context, DrawingTagHandler parentContext) {
        super(new String[] {});
        this.drawingContext = context;
        this.parentContext = parentContext;
    }

    @Override
    public final void start(String localName, Attributes attrs) {
        // Only the element name is reported.
        System.err.println("[[Unhandled Drawing Tag(LinearGradientAction) : " + localName + "]]");

    }

    @Override
    public final void end(String localName) {
    }
}
