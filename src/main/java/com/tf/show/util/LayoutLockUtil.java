/*
 * Reports which shapes a slide takes over from its parent when shapes are deleted. getMasterShapes
 * prefers the slide's layout and falls back to its master. removeLayoutLockShape has nothing to
 * do, because no slide-to-layout lock is stored.
 */
package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;

/**
 * The shapes a slide takes from the layout (or master) it follows, as the shape delete sees them.
 */
public final class LayoutLockUtil {

    private LayoutLockUtil() {
    }

    /**
     * The shapes of the layout the slide follows (of its master when it follows no layout); an
     * empty range when it follows neither.
     */
    public static ShapeList getMasterShapes(Slide slide) {
        // Without a document, the layout cannot be found and the master field is used directly.
        Slide parent = slide.doc != null ? slide.doc.getLayout(slide) : null;
        if (parent == null) {
            parent = slide.master;
        }
        // A fresh empty ShapeRange is returned, so callers can loop over the result without a null
        // check.
        return parent != null ? parent.getShapeList() : new com.tf.drawing.ShapeRange();
    }

    /**
     * Lets the slide go of a layout shape whose copy was deleted from it. The model keeps no lock
     * between a slide and its layout's shapes (a slide's shapes only point at their layout
     * counterparts, and the layout's other shapes are drawn under every slide), so there is
     * nothing to undo here once the copy is out of the slide's list.
     */
    public static void removeLayoutLockShape(Slide slide, IShape layoutShape) {
    }
}
