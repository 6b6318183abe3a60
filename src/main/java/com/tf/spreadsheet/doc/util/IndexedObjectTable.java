package com.tf.spreadsheet.doc.util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Utility class for an indexed table, conserving on memory.<br>
 * <br>
 * No methods are declared as synchronized. Though it has a minimal
 * impact on performance, for each data structure to be synchronized,
 * the 'sync resource' is minimized. To make a synchronized class from
 * this, just a sole object is enough. <br>
 * <br>
 * To minimize the space and to boost the speed, reference type arrays
 * are used intensively. By default, an instance has zero-length array,
 * but after setCapacity is called, space is assured. When the table is full,
 * the arrays are reallocated and the entries are copied before a new
 * entry is put.
 */
public class IndexedObjectTable {

    /**
     * The table which contains the stored objects.
     */
    protected Object[] objects = null;
    /**
     * Parallel to objects; a nonzero flag marks the slot as set by setEntry or putEntry. Flags are
     * written here but never read in this class.
     */
    protected int[] flags = null;

    /**
     * The number which indicates how many entries are in the table.
     */
    protected int count = 0;

    /** Used internally to tell us the last fixed value */
    protected int limit = -1;

    /**
     * This constructor makes an empty indexed object table.
     */
    public IndexedObjectTable() {
        // Starts with zero-length arrays, so the first add always grows the table.
        init(new Object[0], new int[0], 0);
    }

    /**
     * Add the given object to the end of the table.
     *
     * @param value  the object to add
     * @return the index that the given object was stored in
     */
    public final short add(Object value) {
        // Grows only when the table is exactly full. After setCapacity, count equals the array
        // length, so the next add appends past the presized slots.
        if (count == objects.length) {
            grow(8);
        }
        setEntry(count, value);
        count++;
        // The index is narrowed to short, so indexes above 32767 come back negative.
        return (short) (count - 1);
    }

    /**
     * set the given object to the objects array and mark the entry as used.
     * <p>Note that this does no range checking on the index value,
     * so be careful when you use.
     *
     * @param num  the index in the object array
     * @param value  the value to set
     */
    public void setEntry(final int num, final Object value) {
        objects[num] = value;
        // No range check: a num at or beyond the array length throws
        // ArrayIndexOutOfBoundsException.
        flags[num] = 1;
    }

    /**
     * lengthen the length of the object array by 8 entries.
     * @param add  not used; the arrays always grow by 8
     */
    public void grow(final int add) {
        // The size is always count + 8 and the add argument is ignored. Copying only count entries
        // drops any slots set past count through setEntry or putEntry.
        final Object[] objArr = new Object[count + 8];
        final int[] fArr = new int[count + 8];
        System.arraycopy(objects, 0, objArr, 0, count);
        System.arraycopy(flags, 0, fArr, 0, count);
        objects = objArr;
        flags = fArr;
    }

    /**
     * copy the got object array to the inner array.
     *
     * @param oldTbl  the object array to be copied
     */
    protected final void copyObjects(final Object[] oldTbl) {
        // The old table must not be longer than objects, or arraycopy throws.
        System.arraycopy(oldTbl, 0, objects, 0, oldTbl.length);
    }

    /**
     * Returns the index value that the object is stored in. This method adds
     * the value to the table if it is not already present or returns an
     * existing index in case the value is already stored.
     *
     * @param value  the object to look for
     * @return the index that the object is stored in
     */
    public final short intern(final Object value) {
        int i;
        int freeIndex = -1;
        for (i = 0; i < count; i++) {
            // A null slot past limit counts as free and is reused. Null slots at or below limit
            // are fixed; they go on to equals, which returns false for null.
            if ((null == objects[i]) && (i > limit)) { // skip it
                if (-1 == freeIndex) {
                    // Only the first free slot is kept, so new values fill the lowest hole.
                    freeIndex = (short) i;
                }
                continue;
            }
            // value must not be null, or equals throws a NullPointerException. Equal duplicates
            // return the earliest index.
            if (value.equals(objects[i])) {
                return (short) i;
            }
        }

        // When a free cell was found, we put the new value to it and use it
        // otherwise put it to the end of the table
        if (-1 == freeIndex) {
            i = add(value);
        } else {
            // Reusing a hole does not change count.
            setEntry(freeIndex, value);
            i = freeIndex;
        }
        return (short) i;
    }

    /**
     * Retrieves the object which is stored at the position <code>n</code>.
     *
     * @param n  the index of the object
     * @return the wanted object
     */
    public final Object getObject(final int n) {
        return objects[n];
    }

    /**
     * Get the size of the object array.
     *
     * @return  the count of the object array.
     */
    public final short size() {
        return (short) count;
    }
    /**
     * Returns the internally used object array. You should be careful to
     * modify it.
     *
     * @return object array
     */
    @SuppressFBWarnings("EI_EXPOSE_REP")
    public final Object[] getObjects() {
        return objects;
    }

    /**
     * Although not needed, when the exact size of objects are known, use
     * this method to get better performance.
     *
     * @param newCount  the initial size of the object array.
     */
    public void setCapacity(final int newCount) {
        // The old contents are discarded. count is set to the full capacity, so every slot counts
        // as used, and a null slot is a hole for intern.
        objects = new Object[newCount];
        flags = new int[newCount];
        count = newCount;
    }

    /**
     * Sets the entry at the given index and marks it as used.
     *
     * @param index     the index in the object array which is to be set
     * @param value     the value to be set to the object array
     */
    public void putEntry(final int index, final Object value) {
        objects[index] = value;
        flags[index] = 1;
    }

    /**
     * Resets the current internal data.
     * This method is effective for the instances which is modified often. In
     * this case, if the instance is not 'inited' once in a while, the space
     * that was once reserved to hold objects would be almost useless.
     * <p>To reuse the space once again, call this method to reinit the instance.
     *
     * @param newObjArr  the object array to be placed
     * @param newFlags   the flag array to be placed
     * @param newCount   the count of the object array
     */
    public void init(final Object[] newObjArr, final int[] newFlags, final int newCount) {
        objects = newObjArr;
        flags = newFlags;
        count = newCount;
    }

    /**
     * This method initializes the table with the given arrays, padded to
     * 68 entries, and fixes the first entries in place.<br>
     * <br>
     * Make sure that the maximum index of the objects array is 67! <br>
     */
    protected final void initFixed(Object[] objs, int[] flgs, final int cnt, final int initCount) {
        // Pads both arrays to 68 entries. An input longer than 68 makes arraycopy throw.
        if (objs.length != 68) {
            final Object[] newObjs = new Object[68];
            System.arraycopy(objs, 0, newObjs, 0, objs.length);
            objs = newObjs;
        }
        if (flgs.length != 68) {
            final int[] newFlgs = new int[68];
            System.arraycopy(flgs, 0, newFlgs, 0, flgs.length);
            flgs = newFlgs;
        }
        // initCount is ignored. count is cnt, while limit 67 keeps every slot up to
        // index 67 from being reused by intern.
        init(objs, flgs, cnt);
        limit = 67;
    }
}
