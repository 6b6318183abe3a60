/*
 * Holds soft-edge settings as one boolean (enabled) and one long (radius) property on top of
 * Format's storage, plus two object keys. Each kind of property has a byte mask that records which
 * keys were set on this instance. Setters store the value through Format and then set the key's
 * flag bit, removers clear only that bit, and the isDefined methods read it. copyFormat and
 * getKeySet use these masks to decide which keys to copy or report.
 */
package com.tf.drawing;

import java.util.HashSet;
import java.util.Set;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SoftEdgesFormat
	extends Format
	implements PropertyHolder {
	// ==================== FIELDS ==================== //
    
    /**
     * boolean key : enabled
     */
    public static final IShape.Key enabledKey = new IShape.Key(0x01L, 1, 0);
    
    /**
     * boolean keys 
     */
    public static final IShape.Key[] booleanKeys = {
        enabledKey
    };

    /**
     * long  key : radius
     */
    public static final IShape.Key radiusKey = new IShape.Key(0x01L, 3, 0);
    
    /**
     * long keys 
     */
    public static final IShape.Key[] radiusKeys = {
        radiusKey
    };

    /**
     * object keys
     */
    public static final IShape.Key[] objectKeys = {
		RESOLVE_PARENT,
		STYLE_REFERENCE 
    };
    
    /* state masks for property holding fields */
    
    /**
     * boolean property holding field
     */
    private byte softedges_boolean_StateMask =  0;

    /**
     * long property holding field
     */
    private byte softedges_long_StateMask =  0;

    /**
     * object property holding field
     */
    private byte softedges_object_StateMask =  0;
	
    // ==================== CONSTRUCTORS ==================== //
	
    /**
     * Constructor
     */
    public SoftEdgesFormat(boolean initParent) {
        // Each storage array gets one slot per declared key: one boolean, one long and two
        // objects.
        super(initParent);
        booleanProps = new boolean[booleanKeys.length];
        longProps = new long[radiusKeys.length];
        objectProps = new Object[objectKeys.length];
    }
    
    /**
     * Constructor
     */
    public SoftEdgesFormat() {
        this(false);
    }

    // ==================== METHODS ==================== //

    /**
     * @see com.tf.drawing.Format#setBooleanProperty(com.tf.drawing.IShape.Key, boolean)
     */
    @Override
    public void setBooleanProperty(IShape.Key key, boolean value) {
        super.setBooleanProperty(key, value);
        // The key is marked as held here only after Format has stored the value.
        softedges_boolean_StateMask |= key.flag;
    }

    /**
     * @see com.tf.drawing.Format#isDefined_BooleanProperty(com.tf.drawing.IShape.Key)
     */
    @Override
    public boolean isDefined_BooleanProperty(IShape.Key key) {
        return ((softedges_boolean_StateMask & key.flag) != 0);
    }
		
    /**
     * @see com.tf.drawing.Format#removeBooleanProperty(com.tf.drawing.IShape.Key)
     */
    @Override
    public void removeBooleanProperty(IShape.Key key) {
        // Only the bit is cleared; the old value stays in Format's array, but
        // isDefined_BooleanProperty now reports false, so copyFormat and getKeySet skip the key.
        softedges_boolean_StateMask &= ~key.flag;
    }

    /**
     * @see com.tf.drawing.Format#setLongProperty(com.tf.drawing.IShape.Key, long)
     */
    @Override
    public void setLongProperty(IShape.Key key, long value) {
        super.setLongProperty(key, value);
        softedges_long_StateMask |= key.flag;
    }

    /**
     * @see com.tf.drawing.Format#isDefined_LongProperty(com.tf.drawing.IShape.Key)
     */
    @Override
    public boolean isDefined_LongProperty(IShape.Key key) {
        return ((softedges_long_StateMask & key.flag) != 0);
    }
		
    /**
     * @see com.tf.drawing.Format#removeLongProperty(com.tf.drawing.IShape.Key)
     */
    @Override
    public void removeLongProperty(IShape.Key key) {
        // As with booleans, the stored radius stays in place and only its defined bit is dropped.
        softedges_long_StateMask &= ~key.flag;
    }

    /**
     * @see com.tf.drawing.Format#setObjectProperty(com.tf.drawing.IShape.Key, java.lang.Object)
     */
    @Override
    public void setObjectProperty(IShape.Key key, Object value) {
        super.setObjectProperty(key, value);
        // Setting null counts as removal and clears the bit, so that key no longer appears in
        // getKeySet.
        if(value != null) {
            softedges_object_StateMask |= key.flag;
        } else {
            softedges_object_StateMask &= ~key.flag;
        }
    }

    /**
     * @see com.tf.drawing.Format#isDefined_ObjectProperty(com.tf.drawing.IShape.Key)
     */
    @Override
    public boolean isDefined_ObjectProperty(IShape.Key key) {
        return ((softedges_object_StateMask & key.flag) != 0);
    }
		
    /**
     * @see com.tf.drawing.Format#removeObjectProperty(com.tf.drawing.IShape.Key)
     */
    @Override
    public void removeObjectProperty(IShape.Key key) {
        softedges_object_StateMask &= ~key.flag;
    }

    /**
     * @see com.tf.drawing.Format#getLongDefaultValue(com.tf.drawing.IShape.Key)
     */
    @Override
    public long getLongDefaultValue(IShape.Key key) {
        // Both branches return 0, so the radius default and the default of any other long key are
        // 0.
        if (key.flag == radiusKey.flag) {
            return 0; 
        }
        return 0;
    }
	
    public final void setRadius(long v) {
        // Goes through setLongProperty, so the radius is also marked as defined.
        setLongProperty(radiusKey, v);
    }
	
    public final void setEnabled(boolean v) {
        setBooleanProperty(enabledKey, v);
    }
    
    /**
     * @see com.tf.drawing.Format#copyFormat(com.tf.drawing.Format)
     */
    @Override
    protected Format copyFormat(Format format) {
        // Only defined boolean and long keys are copied here, each using this instance's own
        // value; object keys are not copied in this method.
        SoftEdgesFormat frm = (SoftEdgesFormat)super.copyFormat(format);
        for(int i=0, end=booleanKeys.length; i<end; i++) {
            if(isDefined_BooleanProperty(booleanKeys[i])) {
                frm.setBooleanProperty(booleanKeys[i], getOwnBooleanProperty(booleanKeys[i]));
            }
        }
        for(int i=0, end=radiusKeys.length; i<end; i++) {
            if(isDefined_LongProperty(radiusKeys[i])) {
                frm.setLongProperty(radiusKeys[i], getOwnLongProperty(radiusKeys[i]));
            }
        }
        return frm;
    }

    @Override
    public Set getKeySet() {
        // A new set is built on each call and holds only keys whose bit is set, so a format on
        // which nothing was set gives an empty set.
        Set set = new HashSet();
        for(int i=0, end=booleanKeys.length; i<end; i++) {
            if(isDefined_BooleanProperty(booleanKeys[i])) set.add(booleanKeys[i]);
        }
        for(int i=0, end=radiusKeys.length; i<end; i++) {
            if(isDefined_LongProperty(radiusKeys[i])) set.add(radiusKeys[i]);
        }
        for(int i=0, end=objectKeys.length; i<end; i++) {
            if(isDefined_ObjectProperty(objectKeys[i])) set.add(objectKeys[i]);
        }
        return set;
    }

    
}
