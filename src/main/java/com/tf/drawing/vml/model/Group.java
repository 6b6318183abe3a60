package com.tf.drawing.vml.model;

import java.awt.geom.Area;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTags;

/**
 * Model of a VML group shape holding its child elements.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class Group extends GroupElement {

    /* The collection of Group Element */
    private GroupElement[] _objects;

    /**
     * Returns the array of group elements.
     * 
     * @return the array of group elements.
     */
    public GroupElement[] getGroupElements() {
        return _objects;
    }

    /**
     * Returns the number of group elements.
     * 
     * @return the number of group elements.
     * 
     * @see GroupElement
     */
    public int getGroupElementCount() {
        int length = 0;
        if (_objects != null) {
            length = _objects.length;
        }

        return length;
    }

    /**
     * Returns the group element at the index.
     * 
     * @param idx
     *            the index of the group element in the array.
     * @return the group element, or null if the index is out of range.
     * 
     * @see GroupElement
     */
    public GroupElement getGroupElement(int idx) {
        GroupElement obj = null;
        if (_objects != null && idx >= 0 && idx < _objects.length) {
            obj = _objects[idx];
        }

        return obj;
    }

    /**
     * Appends a group element to the array.
     * 
     * @param shapeEle
     *            group element instance to be appended.
     * 
     * @see GroupElement
     */
    public void addGroupElement(GroupElement shapeEle) {
        // Null elements are ignored, so every stored element is non-null.
        if (shapeEle == null) {
            return;
        }

        if (_objects == null) {
            _objects = new GroupElement[1];
            _objects[0] = shapeEle;
        } else {
            // Every append copies the whole array, so adding n elements costs quadratic copying.
            GroupElement[] elements = new GroupElement[_objects.length + 1];
            System.arraycopy(_objects, 0, elements, 0, _objects.length);
            elements[_objects.length] = shapeEle;
            _objects = elements;
        }
    }

    @Override
    public Area getArea() {
        // A group with no children returns null, not an empty area.
        Area area = null;
        if (_objects != null) {
            area = new Area();
            for (int i = 0; i < _objects.length; i++) {
                GroupElement ele = this.getGroupElement(i);
                // Child areas are merged into one area; a child that returns null is passed to add()
                // as is.
                area.add(ele.getArea());
            }
        }

        return area;
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer("[Group:" + getString() + "\n");

        buff.append("GroupElement................\n");
        if (_objects == null) {
            buff.append("null");
        } else {
            GroupElement ele;
            for (int i = 0; i < _objects.length; i++) {
                ele = _objects[i];
                buff.append(i + " = " + ele + "\n");
            }
        }
        buff.append("............................");

        buff.append("]");

        return buff.toString();
    }

    protected String getClientAttribute() {
        return "";
    }

    protected String getClientElement() {
        return "";
    }

    @Override
    public String exportXML() {
        StringBuffer buff = new StringBuffer();
        CoreAttrs coreAttr = getCoreAttrs();

        // The separating space is written even when getClientAttribute returns an empty string.
        buff.append("<" + VmlTags.TAG_GROUP + coreAttr.toAttributeString() + " " + getClientAttribute() + ">");

        if (this._objects != null) {
            for (int i = 0; i < this._objects.length; i++) {
                String value = this._objects[i].exportXML();
                // Children whose export returns null are left out.
                if (value != null) {
                    buff.append(value);
                }
            }
        }

        buff.append(getClientElement());

        buff.append("</" + VmlTags.TAG_GROUP + ">");

        return buff.toString();
    }

    /**
     * Create Group Element of Shape type.
     */
    public Group(IShape shape) {
        super(shape);
    }

}
