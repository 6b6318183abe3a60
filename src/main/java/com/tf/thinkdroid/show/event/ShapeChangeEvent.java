/*
 * Carries one shape change through the document events: an int type that DocumentChangeEvent and
 * FindReplaceDocumentListener test, the container cluster, and a ShapeRange of the affected
 * shapes.
 */
package com.tf.thinkdroid.show.event;

import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;

import java.util.EventObject;

public class ShapeChangeEvent extends EventObject {
    public int type;
    public Cluster container;
    
    private ShapeRange shapes;
    
    public ShapeChangeEvent(Object obj, Cluster cluster, int i) {
        this(obj, cluster, null, i);
    }

    private ShapeChangeEvent(Object obj, Cluster contain, ShapeRange range,  int i) {
        super(obj);

        container = contain;
        shapes = new ShapeRange();
        type = i;
    }
    
    public ShapeChangeEvent(Object obj, IShape shape, int i) {
        super(obj);

        // With a null shape, container and shapes stay null and only the type is set.
        if (shape != null) {
            container = shape.getContainer();
            shapes = new ShapeRange();
            shapes.addShape(shape);
        }

        type = i;
    }

}
