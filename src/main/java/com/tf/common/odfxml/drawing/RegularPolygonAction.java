/*
 * Reports each regular polygon element on System.err by its tag and builds no shape. end does
 * nothing, so neither the shape stacks nor the fill stack change.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;

/**
 * A handler for "draw:regular-polygon" elements.
 */
final class RegularPolygonAction extends OdfTagAction {
	final DrawingTagHandler parser;

    private final DrawingTagHandler handler;

    public RegularPolygonAction(DrawingTagHandler parser, DrawingTagHandler handler) {
        super(new String[0]);
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public final void start(String tag, Attributes attr) {
    	// The attributes are never read, so the element adds nothing to the model.
    	System.err.println("[[Unhandled Drawing Tag(RegularPolygonAction) : "+tag+"]]");
    }
    
    @Override
    public final void end(String tag) {
    }
}
