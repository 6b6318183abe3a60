/*
 * Accepts an element and ignores it: start and end do nothing, and neither stored context is used.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;

final class NoopAction extends OdfTagAction {

    final DrawingTagHandler drawingContext;

    private final DrawingTagHandler parentContext;

    public NoopAction(DrawingTagHandler context, DrawingTagHandler parentContext) {
        super(new String[] {});
        this.drawingContext = context;
        this.parentContext = parentContext;
    }

    /**
     * Attributes are dropped without being logged, unlike the other actions, which report what
     * they cannot handle.
     */
    @Override
    public final void start(String localName, Attributes attrs) {
    }

    @Override
    public final void end(String localName) {
    }
}
