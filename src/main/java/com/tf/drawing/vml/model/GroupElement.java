package com.tf.drawing.vml.model;

import java.awt.Rectangle;
import java.awt.geom.Area;
import com.tf.drawing.IShape;

/**
 * This class defines a base of VML Shape Element inside the Grouped Shape.
 * Element IDs are written in the form "_x0000_s" followed by the shape ID.
 */
public abstract class GroupElement {
    
    /**
     * Automatically determine how the text should wrap around the object.
     */
    public static final int WRAP_DEFAULT = 0;
    
    /**
     * Turns text wrapping off around the host shape.
     */
    public static final int WRAP_NONE = 1;
    
    /**
     * Wraps the text in a square around the object's bounding box.
     */
    public static final int WRAP_SQUARE = 2;
    
    /**
     * Wraps the text tight around the object's wrap polygon.
     */
    public static final int WRAP_TIGHT = 3;
    
    /**
     * Wraps the text around the object's wrap polygon and through any empty spaces.
     */
    public static final int WRAP_THROUGH = 4;
    
    /**
     * Wraps the text at the top and bottom of the object.
     */
    public static final int WRAP_TOPBOTTOM = 5;
    
    /**
     * Indexed by the WRAP_ constants; WRAP_DEFAULT maps to the empty string.
     */
    public static final String[] WRAP_STR = new String[]{"","none","square","tight","through","topAndBottom"};
    
    /**
     * Text wraps on both sides of the object.
     */
    public static final int SIDE_BOTH = 0;
    
    /**
     * Text wraps on the left side of the object.
     */
    public static final int SIDE_LEFT = 1;
    
    /**
     * Text wraps on the right side of the object.
     */
    public static final int SIDE_RIGHT = 2;
    
    /**
     * Text wraps on the largest side of the object.
     */
    public static final int SIDE_LARGEST = 3;
    
    /**
     * Indexed by the SIDE_ constants, from SIDE_BOTH at 0 to SIDE_LARGEST at 3.
     */
    public static final String[] SIDE_STR = new String[]{"both","left","right","largest"};
    
    /** indicates VmlElement's count. */
    public static final int COUNT = 206;
    
    protected IShape shape;
    
    /** the attributes of the VML element */
    protected CoreAttrs _coreAttrs;
    
    /** the VML element allows the overlap */
    public boolean _allowoverlap = true;
    
    /** the VML element allows the set in cell */
    public boolean _allowincell = true;
    
    /* the type of the VML element */
    public int _objectType;
    
    /** the lock of the VML element */
    private Lock _lock;
    
    public GroupElement() {
    }
    
    /**
     * Only this constructor fills _coreAttrs; after the no-argument constructor it stays null, and
     * getStyleAttr, setStyleAttr and copyFrom then fail.
     */
    public GroupElement(IShape shape) {
        this.shape = shape;
        
        setCoreAttrs();
        
    }
    
    public CoreAttrs getCoreAttrs() {
        return this._coreAttrs;
    }
    
    public Style getStyleAttr() {
        return _coreAttrs.style;
    }
    
    /**
     * A null style is ignored, so the current style is never cleared.
     */
    public void setStyleAttr(Style _styleAttr) {
        if (_styleAttr != null) {
            this._coreAttrs.style  = _styleAttr;
        }
    }

    public Lock getLock() {
        return _lock;
    }

    protected void setObjectType(String name) {
        // The scan runs downward from COUNT so the longest number that ends the name wins: a name
        // ending in "12" gives 12, not 2. If no number from 1 to COUNT matches, _objectType keeps
        // its earlier value.
        for (int i = COUNT; i > 0; i--) {
            if (name.endsWith(String.valueOf(i))) {
                _objectType = i;
                break;
            }
        }
    }
    
    public void setLock(Lock lock) {
        _lock = lock;
    }
    
    
    @Override
    public String toString() {
        return "[GroupElement:" + getString() + "]";
    }

    protected void copyFrom(GroupElement o) {
        if (o == null) {
            return;
        }
        
        // copyFrom writes into this element's existing CoreAttrs and shares the source's style and
        // coordinate objects by reference. The lock is not copied.
        CoreAttrs coreAttrs = this._coreAttrs;
        CoreAttrs src = o.getCoreAttrs();
        
        if (src != null) {
            coreAttrs.elementId = src.elementId;
            coreAttrs.className = src.className;
            coreAttrs.style= src.style;
            coreAttrs.title = src.title;
            coreAttrs.href = src.href;
            coreAttrs.target = src.target;
            coreAttrs.alt = src.alt;
            coreAttrs.coordSize = src.coordSize;
            coreAttrs.coordOrigin = src.coordOrigin;
            coreAttrs.wrapCoords = src.wrapCoords;
        }
        
        this._allowoverlap = o._allowoverlap;
        this._allowincell = o._allowincell;
        this._objectType = o._objectType;
    }

    /**
     * This method is something like toString method.
     * Please override it.
     * @return the description of this element
     */
    protected String getString() {
        String ret = 
                "objectType=" + _objectType + "\n" +
                _coreAttrs + "\n" +
                _lock + "\n" +
                "o:allowoverlap=" + _allowoverlap + ",o:allowincell=" + _allowincell;
        return ret;
    }
    
    private void setCoreAttrs() {
        // exportDefaultValues is a virtual call made during construction, so a subclass override
        // runs before that subclass's own fields are initialised.
        this._coreAttrs = new CoreAttrs(exportDefaultValues());

        if (shape.isDefined(IShape.SHAPE_ID)) {
            // For example, shape ID 1025 gives the element ID "_x0000_s1025".
            _coreAttrs.elementId = "_x0000_s" + shape.getShapeID();
        }

        if (shape.isDefined(IShape.COORDINATE_SPACE)) {
            Rectangle intRect = shape.getCoordinateSpace().space.getBounds();
            _coreAttrs.coordOrigin = intRect.getLocation();
            _coreAttrs.coordSize = intRect.getSize();
        }

        if (shape.isDefined(IShape.WRAP_POLYGON_VERTICES)) {
            _coreAttrs.wrapCoords = shape.getWrapPolygonVertices();
        }

        Style styleAttr = getStyleAttr();
        if (shape.isDefined(IShape.ROTATION)) {
            // The rotation is stored as a 16.16 fixed-point value: 30 degrees becomes 1966080.
            styleAttr.rotation = shape.getRotation() * 65536D;
        }
        // Both flips together are written as "x y"; when neither flip is set, the flip field is
        // left as it is.
        if (shape.isFlipV() && shape.isFlipH()) {
            styleAttr.flip = "x y";
        } else {
            if (shape.isFlipV()) {
                styleAttr.flip = "y";
            } else if (shape.isFlipH()) {
                styleAttr.flip = "x";
            }
        }
    }

    public abstract String exportXML();

    /**
     * Get the outline of the object with geometry.
     */
    public abstract Area getArea();
    
    /**
     * Whether default values are exported. Subclasses may override it.
     * @return false by default
     */
    public boolean exportDefaultValues() {
        return false;
    }
    
}
