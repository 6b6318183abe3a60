package com.tf.common.odfxml.drawing.graphic;

/**
 * Base class for property sets that hold int, object and boolean properties
 * together with bit sets marking which of them have been set.
 * <p>
 * The top three bits of a property id select its kind: 0x00000000 for int,
 * 0x20000000 for boolean, 0x40000000 for object and 0x80000000 for the high
 * set; the remaining bits are the index.
 */
public abstract class PropertySet2 implements Cloneable {

    public Object clone() {
        return copyDeep();
    }

    /** Bits of the boolean properties that are set */
    protected long boolSet;

    /** Bits of the 0x80000000 properties that are set */
    protected long highSet;

    /** Bits of the int properties that are set */
    protected long intSet;

    /** Bits of the object properties that are set */
    protected long objectSet;

    /** Values of the boolean properties, one bit each */
    protected long boolValues;

    /** Values of the int properties */
    protected int[] ints;

    /** Values of the long properties */
    protected long[] longs;

    /** Values of the object properties */
    protected Object[] objects;

    /**
     * Constructor, sets the defaults.
     */
    public PropertySet2() {
        // store arrays
        ints = new int[intCount()];
        longs = new long[0];
        objects = new Object[objectCount()];
        initDefaults();
    }

    /**
     * Default initializer, i.e. sets the defaults.
     */
    protected abstract void initDefaults();

    /** Number of boolean properties */
    public abstract int boolCount();

    /** Number of 32-bit int properties */
    public abstract int intCount();

    /** Number of object properties */
    public abstract int objectCount();

    /**
     * Marks the boolean property with the given id as set.
     */
    protected final void markBool(int id) {
        // Strips the 0x20000000 kind bits so only the index selects the bit.
        id &= 0x1fffffff;
        boolSet |= (1L << id);
    }

    /**
     * Takes a raw index; int ids have kind bits 0, so no masking is needed.
     */
    protected final void markInt(int id) {
        intSet |= (1L << id);
    }

    protected final void markObject(int id) {
        // Strips the 0x40000000 kind bit; ids 0x40000000 and 0 both mark bit 0.
        id &= 0x3fffffff;
        objectSet |= (1L << id);
    }

    public final boolean isSet(int id) {
        // Only the top three bits choose the bit set; a value with other kind bits falls to
        // default and reports unset.
        switch (id & 0xe0000000) { // top 3 bits
            case 0x00000000:
                // Java masks a long shift count to its low six bits, so indices of 64 or more wrap
                // onto lower bits.
                return ((intSet & (1L << id)) > 0L);
            case 0x20000000:
                return ((boolSet & (1L << (id & 0x1fffffff))) > 0L);
            case 0x40000000:
                return ((objectSet & (1L << (id & 0x3fffffff))) > 0L);
            // In Java the 0x80000000 literal is negative, matching ids with the sign bit set.
            case 0x80000000:
                return ((highSet & (1L << (id & 0x7fffffff))) > 0L);
            default:
                return false;
        }
    }

    /**
     * Copies only values marked as set in other, leaving the rest of this set unchanged; a
     * different class copies nothing. Object values are shared, not cloned, whatever isDeep says.
     */
    public final void copyFrom(PropertySet2 other, boolean isDeep) {
        if (this.getClass() != other.getClass()) {
            return;
        }

        final int boolCount = boolCount();

        // Loops over full ids with kind bits so markBool gets a proper id; the mask gives the
        // index 0..boolCount-1.
        for (int i = 0x20000000; (i & 0x1fffffff) < boolCount; i++) {
            // copy each and every boolean value - if this is set in other
            if ((other.boolSet & (1L << (i & 0x1fffffff))) > 0L) {
                // Sets or clears the single bit, so other's value replaces this one's even if this
                // had it set.
                boolValues =
                        ((other.boolValues & (1L << (i & 0x1fffffff))) > 0L)
                                ? (boolValues | (1L << (i & 0x1fffffff)))
                                : (boolValues & ~(1L << (i & 0x1fffffff)));

                // mark boolSet
                markBool(i);
            }
        }

        final int intCount = intCount();

        for (int i = 0x00000000; i < intCount; i++) {
            // copy each and every int value - if this is set in other
            if ((other.intSet & (1L << i)) > 0L) {
                final int v = other.ints[i];

                ints[i] = v;

                // mark intSet
                markInt(i);
            }
        }

        final int objectCount = objectCount();

        // Index is masked off the id both for the array slot and the bit; markObject does its own
        // masking.
        for (int i = 0x40000000; (i & 0x3fffffff) < objectCount; i++) {
            // copy each and every object value - if this is set in other
            if ((other.objectSet & (1L << (i & 0x3fffffff))) > 0L) {
                final Object v = other.objects[i & 0x3fffffff];
                objects[i & 0x3fffffff] = v;

                // mark objectSet
                markObject(i);
            }

        }

    }

    /**
     * Returns true if the property sets are equal.
     * 
     * @param other
     *        the other propset.
     * @return false if the bit sets, the boolean values or a set value differ.
     */
    public boolean equals(Object other) {
        // Two sets are equal only if the same properties are marked set and their values match.
        if (other == this) {
            return true;
        }

        if (other == null || other.getClass() != getClass()) {
            return false;
        }

        final PropertySet2 that = (PropertySet2)other;

        boolean equals =
                (boolSet == that.boolSet && intSet == that.intSet && highSet == that.highSet && objectSet == that.objectSet);

        if (!equals) {
            return false;
        }

        // Compares all boolean bits, including unset ones, so unset bits must be kept in step for
        // equality.
        if (boolValues != that.boolValues) {
            return false;
        }

        // check individual properties.

        {
            final int intCount = intCount();

            for (int i = 0x00000000; i < intCount; i++) {
                // compare each and every int value IF set
                if ((intSet & (1 << i)) > 0L) {
                    if (ints[i] != that.ints[i]) {
                        return false;
                    }
                }
            }
        }

        {
            final int objectCount = objectCount();

            for (int i = 0x00000000; i < objectCount; i++) {
                // compare each and every Object value IF set
                if ((objectSet & (1 << i)) > 0L) {
                    // Null on both sides counts as equal; otherwise equals of the non-null side
                    // decides.
                    if (objects[i] != null) {
                        if (!objects[i].equals(that.objects[i])) {
                            return false;
                        }
                    } else if (that.objects[i] != null) {
                        if (!that.objects[i].equals(objects[i])) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Deep copy, i.e. perform a deep copy of this.
     * 
     * @return the new property set.
     */
    public PropertySet2 copyDeep() {
        try {

            // Object.clone copies the bit sets and boolValues; the arrays are then copied so edits
            // do not leak between copies. Elements of objects are still shared.
            final PropertySet2 copy = (PropertySet2)super.clone();

            // create new arrays
            copy.ints = ints.clone();
            copy.longs = longs.clone();
            copy.objects = objects.clone();

            return copy;

        } catch (CloneNotSupportedException e) {
            // PropertySet2 implements Cloneable, so super.clone cannot throw here.
            throw new AssertionError("never happened..."); // NON-NLS
        }
    }

}
