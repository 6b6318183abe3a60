package com.tf.drawing.vml.export;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.vml.model.Group;
import com.tf.drawing.vml.model.GroupElement;
import com.tf.drawing.vml.model.ShapeBase;

/**
 * Exports a shape as VML. Subclasses create the VML objects for each kind of shape.
 */
public abstract class ShapeExporter {

    private IShape model;

    public ShapeExporter(final IShape model) {
        this.model = model;
    }
    /**
     * Export VML string.
     * 
     * @return the VML string, or "shapeObj is null" if no object was created
     */
    public String exportXML() {
        // to export complex shape(contained group shape) recursively.

        GroupElement shapeObj = null;
        // A group shape is built through getGroup so its children are exported recursively; other
        // shapes go through createShapeObject.
        if (model instanceof GroupShape) {
            GroupElement groupShape = getGroup();
            shapeObj = groupShape;
        } else {
            shapeObj = createShapeObject(model);
        }

        // A subclass may return null for a shape it cannot build; the caller then receives this
        // marker text instead of VML.
        if (shapeObj == null) {
            return "shapeObj is null";
        }

        return shapeObj.exportXML();
    }

    /**
     * Make group shape object of the exported model.
     * 
     * @return the group with all of its elements
     */
    private GroupElement getGroup() {
        
        GroupShape shape = (GroupShape) model;
        // The group element comes from the subclass, and getGroupObj then fills it with the
        // children of the shape.
        Group group = getGroup(model);
        
        return getGroupObj(shape, group);
    }

    /**
     * Set the elements of the grouped shape recursively.
     * 
     * @param shape
     *            group shape.
     * @param group
     *            shape's vml element.
     */
    private Group getGroupObj(final GroupShape shape, final Group group) {
        ShapeList sl = shape.getShapeList();

        // getGroupElement
        for (int i = 0; i < sl.getShapeCount(); i++) {
            IShape s = sl.getShape(i);

            if (s instanceof GroupShape) {
                GroupShape gs = (GroupShape) s;
                // A nested group is filled by the same method, so groups of any depth are
                // exported; each level adds one recursion frame.
                group.addGroupElement(getGroupObj(gs, getGroup(s)));
            } else {
                // A child whose object comes back null is still passed to addGroupElement.
                GroupElement ele = createShapeObject(s);
                group.addGroupElement(ele);
            }
        }

        return group;
    }

    /**
     * create different shape element.
     * 
     * @param model
     *            shape
     */
    public ShapeBase createShapeObject(IShape model) {
        ShapeBase shapeObj = null;

        int shapeType = model.getShapeType();
        // Only types 1, 2, 3 and 20 have their own builder; every other type, including arcs,
        // images and polylines, falls to getShape.
        switch (shapeType) {
            case 1:
                shapeObj = getRect(model);
                break;
            case 2:
                shapeObj = getRoundRect(model);
                break;
            case 3:
                shapeObj = getOval(model);
                break;
            case 20:
                shapeObj = getLine(model);
                break;
            default:
                shapeObj = getShape(model);
                break;
        }
        return shapeObj;
    }

    public abstract ShapeBase getArc(final IShape model);

    public abstract Group getGroup(final IShape model);

    public abstract ShapeBase getImage(final IShape model);

    public abstract ShapeBase getLine(final IShape model);

    public abstract ShapeBase getOval(final IShape model);

    public abstract ShapeBase getPolyLine(final IShape model);

    public abstract ShapeBase getRect(final IShape model);

    public abstract ShapeBase getRoundRect(final IShape model);

    public abstract ShapeBase getShape(final IShape model);

}
