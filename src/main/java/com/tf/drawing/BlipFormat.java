/*
 * Stores a picture format's property values in four typed arrays inherited from Format, and
 * records which keys have been explicitly set with one byte bit mask per value type. Each setter
 * writes through the superclass first and then ORs the key's flag into the matching mask. The
 * isDefined and remove methods only test or clear that bit. copyFormat and getKeySet read the
 * masks, so they see only keys that were set and not since removed.
 */
package com.tf.drawing;

import java.awt.Color;
import com.tf.drawing.IShape.Key;
import java.util.HashSet;
import java.util.Set;

/**
 * Special format (properties list) for Blips.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class BlipFormat extends Format {

    private static final long serialVersionUID = 2217328823032917802L;

    /**
     * Each Key pairs a single-bit flag with a second argument shared by its value type (2 for int,
     * 1 for boolean, 4 for double, 0 for object) and a third that equals the key's position in its
     * array. Flags repeat across types, so a flag only has meaning together with the typed method
     * it is passed to.
     */
    public static final Key intKeyFlag1 = new Key(1L, 2, 0);
    public static final Key intKeyFlag2 = new Key(2L, 2, 1);
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
	public static final Key[] intKeys = new Key[] {
            intKeyFlag1, intKeyFlag2
    };

    public static final Key booleanKeyFlag1 = new Key(1L, 1, 0);
    public static final Key booleanKeyFlag2 = new Key(2L, 1, 1);
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
	public static final Key[] booleanKeys = new Key[] {
            booleanKeyFlag1, booleanKeyFlag2
    };

    public static final Key doubleKeyFlag1 = new Key(1L, 4, 0);
    public static final Key doubleKeyFlag2 = new Key(2L, 4, 1);
    public static final Key doubleKeyFlag3 = new Key(4L, 4, 2);

    @edu.umd.cs.findbugs.annotations.SuppressWarnings
	public static final Key[] doubleKeys = new Key[] {
            doubleKeyFlag1, doubleKeyFlag2,
            doubleKeyFlag3
    };

    /**
     * Positions start at 2 because RESOLVE_PARENT and STYLE_REFERENCE fill slots 0 and 1 of
     * objectKeys.
     */
    public static final Key objectKeyFlag1 = new Key(4L, 0, 2);
    public static final Key objectKeyFlag2 = new Key(8L, 0, 3);
    public static final Key objectKeyFlag3 = new Key(16L, 0, 4);
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
	public static final Key[] objectKeys = new Key[] {
           RESOLVE_PARENT, STYLE_REFERENCE, /* common */
           objectKeyFlag1, objectKeyFlag2, objectKeyFlag3
    };

    /**
     * One bit per key flag records whether that key was explicitly set. Each mask is a byte, so
     * only the low eight bits of a flag survive the compound assignments below.
     */
    private byte blip_boolean_StateMask = 0;
    private byte blip_int_StateMask = 0;
    private byte blip_double_StateMask = 0;
    private byte blip_object_StateMask = 0;

    public BlipFormat(boolean isAccel) {
        super(isAccel);

        // Each array gets one slot per key of its type: 2 ints, 2 booleans, 3 doubles and 5
        // objects, the last count including the two common keys.
        intProps = new int[intKeys.length];
        booleanProps = new boolean[booleanKeys.length];
        doubleProps = new double[doubleKeys.length];
        objectProps = new Object[objectKeys.length];
    }
    
    public BlipFormat() {
        this(false);
    }

    @Override
    public void setBooleanProperty(Key key, boolean value) {
        super.setBooleanProperty(key, value);
        blip_boolean_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_BooleanProperty(Key key) {
        return (blip_boolean_StateMask & key.flag) != 0;
    }

    @Override
    public void removeBooleanProperty(Key key) {
        // Only the defined bit is cleared, and the value written earlier stays in the array. After
        // this, isDefined, copyFormat and getKeySet no longer report the key.
        blip_boolean_StateMask &= ~key.flag;
    }

    @Override
    public void setIntProperty(Key key, int value) {
        super.setIntProperty(key, value);
        blip_int_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_IntProperty(Key key) {
        return (blip_int_StateMask & key.flag) != 0;
    }

    @Override
    public void removeIntProperty(Key key) {
        blip_int_StateMask &= ~key.flag;
    }

    @Override
    public void setDoubleProperty(Key key, double value) {
        super.setDoubleProperty(key, value);
        blip_double_StateMask |= key.flag;
    }

    @Override
    public boolean isDefined_DoubleProperty(Key key) {
        return (blip_double_StateMask & key.flag) != 0;
    }

    @Override
    public void removeDoubleProperty(Key key) {
        blip_double_StateMask &= ~key.flag;
    }

    @Override
    public void setObjectProperty(Key key, Object value) {
        super.setObjectProperty(key, value);
        // Setting null counts as removal: the bit is cleared, so isDefined_ObjectProperty returns
        // false and copyFormat and getKeySet skip the key.
        if (value != null) {
            blip_object_StateMask |= key.flag;
        }else {
            blip_object_StateMask &= ~key.flag;
        }
    }

    @Override
    public boolean isDefined_ObjectProperty(Key key) {
        return (blip_object_StateMask & key.flag) != 0;
    }

    @Override
    public void removeObjectProperty(Key key) {
        blip_object_StateMask &= ~key.flag;
    }

    @Override
    public boolean getBooleanDefaultValue(Key key) {
        // Defaults are matched by flag value alone, so any key with flag 1 or 2 gets the same
        // answer whatever its type. An unknown flag gives false, and flag 2 (rotate with shape) is
        // the only one that defaults to true.
        boolean result = false;
        if (key.flag == booleanKeyFlag1.flag) {
            result = false;
        }
        else if (key.flag == booleanKeyFlag2.flag) {
            result = true;
        }

        return result;
    }

    @Override
    public double getDoubleDefaultValue(Key key) {
        double result = 0;

        // Contrast (flag 1) defaults to 1, while brightness (flag 2) and bi-level (flag 4) default
        // to 0. Any other flag also falls through to 0.
        if (key.flag == doubleKeyFlag1.flag) {
            result = 1;
        } else if (key.flag == doubleKeyFlag2.flag) {
            result = 0;
        } else if (key.flag == doubleKeyFlag3.flag) {
            result = 0;
        }

        return result;
    }

    @Override
    public Object getObjectDefaultValue(Key key) {
        Object result = null;
        // Flag 4 yields the shared RatioBounds.DEFAULT instance, and a flag matching none of the
        // three branches yields null.
        if (key.flag == objectKeyFlag1.flag) {
            result = RatioBounds.DEFAULT;
        } else if (key.flag == objectKeyFlag2.flag) {
            result = "Default TransparentColor";
        } else if (key.flag == objectKeyFlag3.flag) {
            result = "Duotone Colors";
        }
        return result;
    }

    /**
     * The cast assumes the value under objectKeyFlag1 is a RatioBounds; setRatioBounds is the
     * typed way to store one.
     */
    public final RatioBounds getRatioBounds() {
        return (RatioBounds) getObjectProperty(objectKeyFlag1);
    }

    public final void setRatioBounds(RatioBounds val) {
        setObjectProperty(objectKeyFlag1, val);
    }

    public final Color getTransparentColor() {
        return (Color) getObjectProperty(objectKeyFlag2);
    }

    public final void setTransparentColor(Color val) {
        setObjectProperty(objectKeyFlag2, val);
    }

    public final void setContrast(double val) {
        setDoubleProperty(doubleKeyFlag1, val);
    }

    public final void setBrightness(double val) {
        setDoubleProperty(doubleKeyFlag2, val);
    }
    
    public final void setBiLevel(double val) {
        setDoubleProperty(doubleKeyFlag3, val);
    }

    public final void setGrayscale(boolean val) {
        setBooleanProperty(booleanKeyFlag1, val);
    }

    public final void setRotateWithShape(boolean val) {
        setBooleanProperty(booleanKeyFlag2, val);
    }

    /**
     * Only the first int key has a typed setter; intKeyFlag2 is set only through setIntProperty.
     */
    public final void setImageIndex(int val) {
        setIntProperty(intKeyFlag1, val);
    }

    public final MSOColor[] getDuotoneColors() {
        return (MSOColor[]) getObjectProperty(objectKeyFlag3);
    }

    public final void setDuotoneColors(MSOColor[] colors) {
        setObjectProperty(objectKeyFlag3, colors);
    }

    @Override
    protected Format copyFormat(Format to) {
        // The superclass copy is cast to BlipFormat, so the target must be one. Each key defined
        // here is then set again on it through the setters, which also set the target's mask bits.
        // Keys not defined here keep whatever value and bit the target already had.
        BlipFormat o = (BlipFormat) super.copyFormat(to);
        Key[] keyS;
        int i, keys;

        keyS = booleanKeys;
        keys = keyS.length;
        for (i = 0; i < keys; i++) {
            if (isDefined_BooleanProperty(booleanKeys[i])) {
                o.setBooleanProperty(booleanKeys[i],
                        getOwnBooleanProperty(booleanKeys[i]));
            }
        }

        keyS = intKeys;
        keys = keyS.length;
        for (i = 0; i < keys; i++) {
            if (isDefined_IntProperty(intKeys[i])) {
                o.setIntProperty(intKeys[i], getOwnIntProperty(intKeys[i]));
            }
        }

        keyS = doubleKeys;
        keys = keyS.length;
        for (i = 0; i < keys; i++) {
            if (isDefined_DoubleProperty(doubleKeys[i])) {
                o.setDoubleProperty(doubleKeys[i],
                        getOwnDoubleProperty(doubleKeys[i]));
            }
        }

        keyS = objectKeys;
        keys = keyS.length;
        for (i = 0; i < keys; i++) {
            if (isDefined_ObjectProperty(objectKeys[i])) {
                o.setObjectProperty(objectKeys[i],
                        getOwnObjectProperty(objectKeys[i]));
            }
        }

        return o;
    }

    @Override
    public Set getKeySet() {
        // Collects only keys whose defined bit is set, across all four types. The common object
        // keys appear only if they were set on this format, and the result is empty for a fresh
        // instance.
        Set set = new HashSet();

        Key[] keyS = booleanKeys;
        int keys = keyS.length;
        for (int i = 0; i < keys; i++) {
            if (isDefined_BooleanProperty(booleanKeys[i])) {
                set.add(booleanKeys[i]);
            }
        }

        keyS = intKeys;
        keys = keyS.length;
        for (int i = 0; i < keys; i++) {
            if (isDefined_IntProperty(intKeys[i])) {
                set.add(intKeys[i]);
            }
        }

        keyS = doubleKeys;
        keys = keyS.length;
        for (int i = 0; i < keys; i++) {
            if (isDefined_DoubleProperty(doubleKeys[i])) {
                set.add(doubleKeys[i]);
            }
        }

        keyS = objectKeys;
        keys = keyS.length;
        for (int i = 0; i < keys; i++) {
            if (isDefined_ObjectProperty(objectKeys[i])) {
                set.add(objectKeys[i]);
            }
        }

        return set;
    }
}
