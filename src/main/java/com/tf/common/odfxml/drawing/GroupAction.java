/*
 * Logs each group element to standard error when it opens and ignores it when it closes. Neither
 * context is read, so group contents get no grouping from this action.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;

final class GroupAction extends OdfTagAction {

    final DrawingTagHandler drawingContext;

    private final DrawingTagHandler parentContext;

    public GroupAction(DrawingTagHandler context, DrawingTagHandler parentContext) {
        super(new String[] {});
        this.drawingContext = context;
        this.parentContext = parentContext;
    }

    @Override
    public final void start(String localName, Attributes attrs) {
        // Only the element name is reported; its attributes are ignored.
        System.err.println("[[Unhandled Drawing Tag(GroupAction) : " + localName + "]]");
    }

    @Override
    public final void end(String localName) {
    }
}
