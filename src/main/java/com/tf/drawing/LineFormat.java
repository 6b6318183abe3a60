/*
 * Holds a line's drawing properties in four typed groups (boolean, int, double and object). Each
 * group has a key array that sizes its storage array in the constructor, plus a bitmask of the
 * keys this instance set itself. Each setter stores the value through the superclass and then sets
 * the key's bit. Each isDefined method tests that bit, and each remove method clears it. Defaults
 * come from the getXDefaultValue methods. copyFormat and getKeySet walk every key array and act
 * only on keys whose bit is set. The named getters and setters are thin wrappers over the typed
 * calls.
 */
package com.tf.drawing;

import com.tf.drawing.gradientmodel.GradientProperty;

import java.util.HashSet;
import java.util.Set;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class LineFormat extends Format implements PropertyHolder {
    
    /**
     * Keys are grouped by the second constructor argument: 1 for booleans, 2 for ints, 4 for
     * doubles and 0 for objects. The third argument matches the key's position in its group's
     * array. Flags repeat across groups: 0x1 is used by visibleKey, lineWidthKey and alphaKey.
     * That is why each group keeps its own mask and why every flag comparison below is only
     * meaningful within one group.
     */
    public static final IShape.Key visibleKey = new IShape.Key(0x0000000000000001L, 1, 0);
    public static final IShape.Key[] booleanKeys = { visibleKey };
    
    public static final IShape.Key lineWidthKey = new IShape.Key(0x0000000000000001L, 2, 0);
    public static final IShape.Key dashStyleKey = new IShape.Key(0x0000000000000002L, 2, 1);
    public static final IShape.Key capStyleKey = new IShape.Key(0x0000000000000004L, 2, 2);
    public static final IShape.Key joinStyleKey = new IShape.Key(0x0000000000000008L, 2, 3);
    public static final IShape.Key compoundStyleKey = new IShape.Key(0x0000000000000010L, 2, 4);
    public static final IShape.Key beginArrowWidthKey = new IShape.Key(0x0000000000000020L, 2, 5);
    public static final IShape.Key beginArrowTypeKey = new IShape.Key(0x0000000000000040L, 2, 6);
    public static final IShape.Key beginArrowWidthKey2 = new IShape.Key(0x0000000000000080L, 2, 7);
    public static final IShape.Key beginArrowLengthKey = new IShape.Key(0x0000000000000100L, 2, 8);
    public static final IShape.Key endArrowTypeKey = new IShape.Key(0x0000000000000200L, 2, 9);
    public static final IShape.Key endArrowWidthKey = new IShape.Key(0x0000000000000400L, 2, 10);
    public static final IShape.Key endArrowLengthKey = new IShape.Key(0x0000000000000800L, 2, 11);

    /** The keys under the names the freehand shapes read them by. */
    public static final IShape.Key DASH_STYLE = dashStyleKey;
    public static final IShape.Key START_ARROW_TYPE = beginArrowTypeKey;
    public static final IShape.Key START_ARROW_WIDTH = beginArrowWidthKey;
    public static final IShape.Key START_ARROW_LENGTH = beginArrowLengthKey;
    public static final IShape.Key END_ARROW_TYPE = endArrowTypeKey;
    public static final IShape.Key END_ARROW_WIDTH = endArrowWidthKey;
    public static final IShape.Key END_ARROW_LENGTH = endArrowLengthKey;
    /** How the line is filled: 0 solid, else pattern, gradient or picture (blipIndexKey). */
    public static final IShape.Key fillTypeKey = new IShape.Key(0x0000000000001000L, 2, 12);
    public static final IShape.Key blipIndexKey = new IShape.Key(0x0000000000002000L, 2, 13);
    /**
     * The int mask is a short, so it can hold at most 16 int flags; the fourteen here use bits 0x1
     * to 0x2000. Adding a key means extending this array, which also sizes intProps in the
     * constructor.
     */
    public static final IShape.Key[] intKeys = { lineWidthKey, dashStyleKey, capStyleKey, joinStyleKey,
        compoundStyleKey, beginArrowWidthKey, beginArrowTypeKey, beginArrowWidthKey2, beginArrowLengthKey, endArrowTypeKey,
        endArrowWidthKey, endArrowLengthKey, fillTypeKey, blipIndexKey};
    
    /**
     * The four double flags run from 0x1 to 0x8, well inside the byte mask.
     */
    public static final IShape.Key alphaKey = new IShape.Key(0x0000000000000001L, 4, 0);
    public static final IShape.Key opacityKey = new IShape.Key(0x0000000000000002L, 4, 1);
    public static final IShape.Key miterLimitKey = new IShape.Key(0x0000000000000004L, 4, 2);
    public static final IShape.Key widthKey = new IShape.Key(0x0000000000000008L, 4, 3);
    public static final IShape.Key[] doubleKeys = { alphaKey, opacityKey, miterLimitKey, widthKey };
    
    /**
     * The third argument starts at 2 because objectKeys puts RESOLVE_PARENT and STYLE_REFERENCE at
     * positions 0 and 1.
     */
    public static final IShape.Key colorKey = new IShape.Key(0x0000000000000004L, 0, 2);
    public static final IShape.Key backColorKey = new IShape.Key(0x0000000000000008L, 0, 3);
    public static final IShape.Key gradientKey = new IShape.Key(0x0000000000000010L, 0, 4);
    public static final IShape.Key[] objectKeys = {RESOLVE_PARENT, STYLE_REFERENCE, colorKey, backColorKey, gradientKey};
    
    /**
     * These per-group bitmasks record which keys this instance set. Setters set a bit and remove
     * methods clear it. The isDefined methods, copyFormat and getKeySet read it. The values
     * themselves live in the arrays allocated in the constructor.
     */
    private byte line_boolean_StateMask = 0;
    /**
     * The compound assignments narrow each result to the mask's own type, so a flag wider than 16
     * bits here, or 8 bits in a byte mask, would be dropped without any error.
     */
    private short line_int_StateMask = 0;
    private byte line_double_StateMask = 0;
    private byte line_object_StateMask = 0;
    
    /**
     * Delegates with selfResolve false; what that flag changes is handled by the superclass.
     */
    public LineFormat() {
        this(false);
    }
    
    public LineFormat(boolean selfResolve) {
        super(selfResolve);
        // Each storage array is exactly as long as its key array, so a new key must be added to
        // the matching array to get a slot.
        booleanProps = new boolean[booleanKeys.length];
        intProps = new int[intKeys.length];
        doubleProps = new double[doubleKeys.length];
        objectProps = new Object[objectKeys.length];
    }
    
    
    @Override
    public void setBooleanProperty(IShape.Key key, boolean data) {
        // Stores first, then marks the key as set here; a value equal to the default still counts
        // as defined.
        super.setBooleanProperty(key, data);
        line_boolean_StateMask |= key.flag;
    }
    
    @Override
    public boolean isDefined_BooleanProperty(IShape.Key key) {
        // Reflects only keys this instance set, so a key that merely has a default reports false.
        return (line_boolean_StateMask & key.flag) != 0;
    }
    
    @Override
    public void removeBooleanProperty(IShape.Key key) {
        // Only the bit is cleared and the stored value stays in its array, but copyFormat and
        // getKeySet skip the key from then on.
        line_boolean_StateMask &= ~key.flag;
    }
    
    @Override
    public void setIntProperty(IShape.Key key, int data) {
        super.setIntProperty(key, data);
        line_int_StateMask |= key.flag;
    }
    
    @Override
    public boolean isDefined_IntProperty(IShape.Key key) {
        return (line_int_StateMask & key.flag) != 0;
    }
    
    @Override
    public void removeIntProperty(IShape.Key key) {
        line_int_StateMask &= ~key.flag;
    }
    
    @Override
    public void setDoubleProperty(IShape.Key key, double data) {
        super.setDoubleProperty(key, data);
        line_double_StateMask |= key.flag;
    }
    
    @Override
    public boolean isDefined_DoubleProperty(IShape.Key key) {
        return (line_double_StateMask & key.flag) != 0;
    }
    
    @Override
    public void removeDoubleProperty(IShape.Key key) {
        line_double_StateMask &= ~key.flag;
    }
    
    @Override
    public void setObjectProperty(IShape.Key key, Object data) {
        super.setObjectProperty(key, data);
        // A null clears the bit instead of setting it, so storing null counts as undefined for
        // isDefined, copyFormat and getKeySet, even though null is still handed to the superclass.
        if (data != null) {
            line_object_StateMask |= key.flag;
        } else {
            line_object_StateMask &= ~key.flag;
        }
    }
    
    @Override
    public boolean isDefined_ObjectProperty(IShape.Key key) {
        return (line_object_StateMask & key.flag) != 0;
    }
    
    @Override
    public void removeObjectProperty(IShape.Key key) {
        line_object_StateMask &= ~key.flag;
    }
    
    
    @Override
    public boolean getBooleanDefaultValue(IShape.Key key) {
        boolean dflt = false;
        // The match is by flag alone, so a boolean key is expected. visibleKey is the only boolean
        // key and defaults to true; any other flag gets false.
        if (key.flag == visibleKey.flag) {
            dflt = true;
        }
        
        return dflt;
    }
    
    @Override
    public int getIntDefaultValue(IShape.Key key) {
        // The match is by flag alone, so a key from another group with the same flag would get
        // that int key's default. lineWidthKey, fillTypeKey and blipIndexKey have no branch and
        // fall through to 0, the same value the explicit zero branches assign.
        int dflt = 0;
        
        if (key.flag == beginArrowWidthKey.flag) {
            dflt = 0;
        } else if (key.flag == dashStyleKey.flag) {
            dflt = 0;
        } else if (key.flag == capStyleKey.flag) {
            dflt = 0;
        } else if (key.flag == joinStyleKey.flag) {
            // Join style and compound style both default to 2.
            dflt = 2;
        } else if (key.flag == compoundStyleKey.flag) {
            dflt = 2;
        } else if (key.flag == beginArrowTypeKey.flag) {
            dflt = 0;
        } else if (key.flag == beginArrowWidthKey2.flag) {
            // beginArrowWidthKey2, beginArrowLengthKey, endArrowWidthKey and endArrowLengthKey
            // default to 1, while beginArrowWidthKey stays 0.
            dflt = 1;
        } else if (key.flag == beginArrowLengthKey.flag) {
            dflt = 1;
        } else if (key.flag == endArrowTypeKey.flag) {
            dflt = 0;
        } else if (key.flag == endArrowWidthKey.flag) {
            dflt = 1;
        } else if (key.flag == endArrowLengthKey.flag) {
            dflt = 1;
        }
        return dflt;
    }
    
    @Override
    public double getDoubleDefaultValue(IShape.Key key) {
        double dflt = 0.0d;
        
        // Every double key has a branch: miterLimitKey and widthKey default to 0.75, and alphaKey
        // and opacityKey default to 1.0.
        if (key.flag == miterLimitKey.flag) {
            dflt = 0.75d;
        } else if (key.flag == alphaKey.flag || key.flag == opacityKey.flag) {
            dflt = 1.0;
        } else if (key.flag == widthKey.flag) {
            dflt = 0.75d;
        }
        return dflt;
    }
    
    @Override
    public Object getObjectDefaultValue(IShape.Key key) {
        Object dflt = null;
        if (key.flag == colorKey.flag) {
            // the defualt value for line color is white.
            dflt = MSOColor.white;
        } else if (key.flag == backColorKey.flag) {
            // backColorKey defaults to black; RESOLVE_PARENT, STYLE_REFERENCE and gradientKey have
            // no branch and default to null.
            dflt = MSOColor.black;
        }
        return dflt;
    }
    
    public final boolean hasArrowhead() {
        // True when either end has a nonzero arrow type.
        return hasBeginArrow() || hasEndArrow();
    }
    
    /** Whether the line sets its own cap or join style. */
    public final boolean hasCapOrJoin() {
        return isDefined(capStyleKey) || isDefined(joinStyleKey);
    }

    public final boolean hasBeginArrow() {
        // Arrow type 0 means no arrowhead, and 0 is also the default for both arrow type keys.
        return getIntProperty(beginArrowTypeKey) != 0;
    }
    
    public final boolean hasEndArrow() {
        return getIntProperty(endArrowTypeKey) != 0;
    }
    
    public final void setVisible(boolean visible) {
        setBooleanProperty(visibleKey, visible);
    }
    
    public final void setDashStyle(int dashStyle) {
        setIntProperty(dashStyleKey, dashStyle);
    }
    
    public final void setBeginArrowWidth(int beginWidth) {
        setIntProperty(beginArrowWidthKey, beginWidth);
    }
    
    public final void setCapStyle(int capStyle) {
        setIntProperty(capStyleKey, capStyle);
    }
    
    public final void setJoinStyle(int joinStyle) {
        setIntProperty(joinStyleKey, joinStyle);
    }
    
    public final void setCompoundStyle(int compoundStyle) {
        setIntProperty(compoundStyleKey, compoundStyle);
    }
    
    public final void setLineStyle(int lineStyle) {
        // Writes the int lineWidthKey (flag 0x1), which is separate from the double widthKey
        // written by setWidth.
        setIntProperty(lineWidthKey, lineStyle);
    }
    
    public final void setBeginArrowType(int beginArrowType) {
        setIntProperty(beginArrowTypeKey, beginArrowType);
    }
    
    public final void setBeginArrowLength(int beginArrowLength) {
        // Writes beginArrowWidthKey2, whose default is 1.
        setIntProperty(beginArrowWidthKey2, beginArrowLength);
    }
    
    public final void setBeginArrowSize(int beginArrowSize) {
        // Writes beginArrowLengthKey, whose default is 1.
        setIntProperty(beginArrowLengthKey, beginArrowSize);
    }
    
    public final void setEndArrowType(int endArrowType) {
        setIntProperty(endArrowTypeKey, endArrowType);
    }
    
    public final void setEndArrowWidth(int endArrowWidth) {
        setIntProperty(endArrowWidthKey, endArrowWidth);
    }
    
    public final void setEndArrowLength(int endArrowLength) {
        setIntProperty(endArrowLengthKey, endArrowLength);
    }
    
    public final void setFillType(int fillType) {
        setIntProperty(fillTypeKey, fillType);
    }
    
    public final void setOpacity(double opacity) {
        setDoubleProperty(opacityKey, opacity);
    }
    
    public final void setMiterLimit(double miterLimit) {
        setDoubleProperty(miterLimitKey, miterLimit);
    }
    
    public final void setAlpha(double alpha) {
        setDoubleProperty(alphaKey, alpha);
    }
    
    public final void setWidth(double width) {
        setDoubleProperty(widthKey, width);
    }
    
    public final MSOColor getColor() {
        // The cast requires colorKey to hold an MSOColor.
        return (MSOColor) getObjectProperty(colorKey);
    }
    
    public final void setColor(MSOColor value) {
        // Passing null clears the colorKey bit, as setObjectProperty does for any null.
        setObjectProperty(colorKey, value);
    }
    
    public final MSOColor getBackColor() {
        return (MSOColor) getObjectProperty(backColorKey);
    }
    
    public final void setBackColor(MSOColor value) {
        setObjectProperty(backColorKey, value);
    }
    
    public final GradientProperty getGradient() {
        // The cast requires gradientKey to hold a GradientProperty.
        return (GradientProperty) getObjectProperty(gradientKey);
    }
    
    public final void setGradient(GradientProperty value) {
        setObjectProperty(gradientKey, value);
    }
    
    
    @Override
    protected Format copyFormat(Format dst) {
        // The superclass copy runs first and its result is cast, so it must be a LineFormat or a
        // ClassCastException is thrown. Each loop copies only keys defined here, using the own
        // value rather than a default. Each set call then marks the key as defined on the copy
        // too.
        LineFormat lf = (LineFormat) super.copyFormat(dst);
        int n = booleanKeys.length;
        for (int i = 0; i < n; i++) {
            if (isDefined_BooleanProperty(booleanKeys[i])) {
                lf.setBooleanProperty(booleanKeys[i], getOwnBooleanProperty(booleanKeys[i]));
            }
        }
        
        n = intKeys.length;
        for (int i = 0; i < n; i++) {
            if (isDefined_IntProperty(intKeys[i])) {
                lf.setIntProperty(intKeys[i], getOwnIntProperty(intKeys[i]));
            }
        }
        
        n = doubleKeys.length;
        for (int i = 0; i < n; i++) {
            if (isDefined_DoubleProperty(doubleKeys[i])) {
                lf.setDoubleProperty(doubleKeys[i], getOwnDoubleProperty(doubleKeys[i]));
            }
        }
        
        n = objectKeys.length;
        for (int i = 0; i < n; i++) {
            if (isDefined_ObjectProperty(objectKeys[i])) {
                // Defined object keys are never null here, because a null store clears the bit, so
                // the copy's bit ends up set as well.
                lf.setObjectProperty(objectKeys[i], getOwnObjectProperty(objectKeys[i]));
            }
        }
        
        return lf;
    }    
    
    @Override
    public Set getKeySet() {
        int n;
        // Collects every key defined on this instance across the four groups. The set is empty
        // when nothing was set, and keys that only have defaults never appear.
        Set set = new HashSet();
        
        n = booleanKeys.length;
        for (int i = 0; i < n; i++) {
            if (isDefined_BooleanProperty(booleanKeys[i])) {
                set.add(booleanKeys[i]);
            }
        }
        
        n = intKeys.length;
        for (int i = 0; i < n; i++) {
            if (isDefined_IntProperty(intKeys[i])) {
                set.add(intKeys[i]);
            }
        }
        
        n = doubleKeys.length;
        for (int i = 0; i < n; i++) {
            if (isDefined_DoubleProperty(doubleKeys[i])) {
                set.add(doubleKeys[i]);
            }
        }
        
        n = objectKeys.length;
        for (int i = 0; i < n; i++) {
            if (isDefined_ObjectProperty(objectKeys[i])) {
                set.add(objectKeys[i]);
            }
        }
        
        return set;
    }
    
}
