/*
 * Extends a raw HashMap so that null keys and values are rejected. It can also refuse to reassign
 * an existing key or to store a value that is already present. getKeyForValue does a reverse
 * lookup.
 */
package com.tf.drawing.util;

import java.util.HashMap;
import java.util.Iterator;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class IdentityMap extends HashMap {

    private static final long serialVersionUID = 1L;
    private final boolean allowOverrides;
    final boolean allowDuplicates;

    public IdentityMap() {
        super();
        allowOverrides = true;
        allowDuplicates = true;
    }

    public IdentityMap(final boolean allowOverrides, final boolean allowDuplicates) {
        super();
        this.allowOverrides = allowOverrides;
        this.allowDuplicates = allowDuplicates;
    }

    @Override
	public Object put(final Object key, final Object value) {
        if (key == null || value == null) {
            throw new NullPointerException();
        }

        // The key check runs first, so a put that breaks both rules reports the key. With
        // duplicates off, putting the same value again under the same key also throws, because
        // containsValue finds it.
        if (!allowOverrides && containsKey(key)) {
            throw new IllegalArgumentException("The key '" + key + "' is already associated with the value '" + get(key) + "'.");
        } else if (!allowDuplicates && containsValue(value)) {
            throw new IllegalArgumentException("The value '" + value + "' is already associated with the key '" + getKeyForValue(value) + "'.");
        }
        return super.put(key, value);
    }

    /**
     * A linear scan in HashMap iteration order that returns the first key whose value is equal, or
     * null when none matches.
     */
    public final Object getKeyForValue(final Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        final Iterator keys = keySet().iterator();
        while (keys.hasNext()) {
            final Object key = keys.next();

            if (value.equals(get(key))) {
                return key;
            }
        }
        return null;
    }


}
