/*
 * Stores attributes as two parallel arrays, with keys sorted ascending in the first count slots
 * and each value beside its key, so lookups are binary searches and getAttributeKeys comes out
 * sorted. getAttribute falls back along the resolve parent chain, while getAttributeValue,
 * isDefined and isAttributeEqual see only this set. The level stays NO_LEVEL until something sets
 * it; getLevel reports that as 0 and hasLevel reports it as unset. The shared EMPTY instance
 * refuses every change that goes through checkMutable.
 */
package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 정수 키와 값을 정렬된 배열로 담는 속성 모음.
 */
public class SimpleAttributeSet implements MutableAttributeSet, Serializable, Cloneable {

    private static final long serialVersionUID = -6631553454711782652L;

    /** 아무 속성도 없는 모음. 바꾸지 않고 공유한다. */
    public static final TextAttributeSet EMPTY = new SimpleAttributeSet();

    /** 수준이 정해지지 않았음을 나타낸다. */
    static final int NO_LEVEL = -1;

    /**
     * Capacity may be larger than count; slots at count and beyond are not part of the set.
     */
    private int[] keys = new int[0];

    private Object[] values = new Object[0];

    private int count;

    private TextAttributeSet resolveParent;

    /**
     * Package-visible so MasterTextStyle.copy can copy it as it is, NO_LEVEL included.
     */
    int level = NO_LEVEL;

    public SimpleAttributeSet() {
    }

    public SimpleAttributeSet(TextAttributeSet source) {
        // Takes the source's own attributes and level through addAttributes, then shares its
        // parent object; a null source gives an empty set.
        if (source != null) {
            addAttributes(source);
            resolveParent = source.getResolveParent();
        }
    }

    private int indexOf(int key) {
        // Searches only the used slots; a miss returns minus the insertion point minus one, which
        // addAttribute turns back into the slot to insert at.
        return Arrays.binarySearch(keys, 0, count, key);
    }

    public int getAttributeCount() {
        return count;
    }

    /**
     * 속성이 하나도 없는지.
     */
    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public boolean isDefined(int attrName) {
        return indexOf(attrName) >= 0;
    }

    @Override
    public boolean isAttributeEqual(TextAttributeSet attr) {
        // Compares own attributes only on both sides: the same number of keys, and each of this
        // set's values equal to the other's own value for that key. Values here are never null,
        // because addAttribute removes the key instead of storing null.
        if (attr == null || attr.getAttributeKeys().length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            Object other = attr.getAttributeValue(keys[i]);
            if (other == null || !other.equals(values[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public TextAttributeSet getAttributes() {
        // Returns a copy, so changes made to the result do not reach this set.
        return copy();
    }

    /**
     * 같은 속성, 부모, 수준을 가진 새 모음.
     */
    public SimpleAttributeSet copy() {
        SimpleAttributeSet set = new SimpleAttributeSet();
        // The arrays are cloned so edits to either set leave the other alone, while the value
        // objects and the parent are shared.
        set.keys = keys.clone();
        set.values = values.clone();
        set.count = count;
        set.resolveParent = resolveParent;
        set.level = level;
        return set;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object getAttribute(int attrName) {
        int i = indexOf(attrName);
        if (i >= 0) {
            return values[i];
        }
        // Recurses up the parent chain until some set defines the key, and gives null when none
        // does.
        return resolveParent != null ? resolveParent.getAttribute(attrName) : null;
    }

    @Override
    public Object getAttributeValue(int attrName) {
        int i = indexOf(attrName);
        return i >= 0 ? values[i] : null;
    }

    @Override
    public TextAttributeSet getResolveParent() {
        return resolveParent;
    }

    @Override
    public int getLevel() {
        // An unset level reads as 0; hasLevel tells 0 apart from unset.
        return level == NO_LEVEL ? 0 : level;
    }

    /**
     * 수준이 정해져 있는지.
     */
    public boolean hasLevel() {
        return level != NO_LEVEL;
    }

    @Override
    public int[] getAttributeKeys() {
        return Arrays.copyOf(keys, count);
    }

    @Override
    public void addAttribute(int name, Object value) {
        checkMutable();
        // Removing on null keeps the rule that no stored value is ever null.
        if (value == null) {
            removeAttribute(name);
            return;
        }
        int i = indexOf(name);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        // Example: with keys [3, 12], adding 8 makes the search return -2, so i becomes 1, 12
        // moves to slot 2 and 8 goes into slot 1.
        i = -i - 1;
        if (count == keys.length) {
            // Capacity grows to 4 from empty and then doubles: 4, 8, 16.
            int size = Math.max(4, count * 2);
            keys = Arrays.copyOf(keys, size);
            values = Arrays.copyOf(values, size);
        }
        System.arraycopy(keys, i, keys, i + 1, count - i);
        System.arraycopy(values, i, values, i + 1, count - i);
        keys[i] = name;
        values[i] = value;
        count++;
    }

    @Override
    public void addAttributes(TextAttributeSet attributes) {
        if (attributes == null) {
            return;
        }
        int[] names = attributes.getAttributeKeys();
        for (int i = 0; i < names.length; i++) {
            addAttribute(names[i], attributes.getAttributeValue(names[i]));
        }
        // Only a level the other set really carries is taken over.
        if (attributes instanceof SimpleAttributeSet) {
            if (((SimpleAttributeSet) attributes).hasLevel()) {
                level = ((SimpleAttributeSet) attributes).level;
            }
        } else if (!(attributes instanceof AbstractDocument.AbstractElement)) {
            level = attributes.getLevel();
        }
    }

    @Override
    public void removeAttribute(int name) {
        checkMutable();
        int i = indexOf(name);
        if (i >= 0) {
            // Shifts the later entries left one slot, then nulls the freed last value slot so the
            // set no longer holds that object.
            System.arraycopy(keys, i + 1, keys, i, count - i - 1);
            System.arraycopy(values, i + 1, values, i, count - i - 1);
            count--;
            values[count] = null;
        }
    }

    @Override
    public void removeAttributes(TextAttributeSet attributes) {
        if (attributes == null) {
            return;
        }
        // Removes by key only; the values in attributes are not compared.
        int[] names = attributes.getAttributeKeys();
        for (int i = 0; i < names.length; i++) {
            removeAttribute(names[i]);
        }
    }

    @Override
    public void setResolveParent(TextAttributeSet parent) {
        checkMutable();
        this.resolveParent = parent;
    }

    @Override
    public void setLevel(int level) {
        checkMutable();
        this.level = level;
    }

    /**
     * 모든 속성과 부모, 수준을 지운다.
     */
    public void clear() {
        checkMutable();
        // Values are nulled so the set no longer holds them; the array capacity is kept.
        Arrays.fill(values, 0, count, null);
        count = 0;
        resolveParent = null;
        level = NO_LEVEL;
    }

    private void checkMutable() {
        // An identity check: a copy of EMPTY is an ordinary set that can be changed.
        if (this == EMPTY) {
            throw new UnsupportedOperationException("EMPTY is shared and cannot change");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SimpleAttributeSet)) {
            return false;
        }
        SimpleAttributeSet other = (SimpleAttributeSet) obj;
        // The parent is compared by identity, not with equals; the attributes are compared through
        // isAttributeEqual.
        return other.level == level && other.resolveParent == resolveParent && isAttributeEqual(other);
    }

    @Override
    public int hashCode() {
        // Starts from the raw level, NO_LEVEL included, and mixes in each key and value in sorted
        // order; stored values are never null, so calling hashCode on them cannot fail.
        int h = level;
        for (int i = 0; i < count; i++) {
            h = h * 31 + keys[i] * 17 + values[i].hashCode();
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // Gives for example {3=true, 12=5 level=2}; the level is shown only when it is set.
            sb.append(keys[i]).append('=').append(values[i]);
        }
        if (level != NO_LEVEL) {
            sb.append(" level=").append(level);
        }
        return sb.append('}').toString();
    }
}
