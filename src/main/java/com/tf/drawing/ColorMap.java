package com.tf.drawing;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * ColorMap has color mapping information.
 */
public class ColorMap implements Serializable, Cloneable {

    private static final long serialVersionUID = 4944492246766380582L;
    // =========================== variables ====================================

    /** Color mapping */
    private Hashtable clrMap = null;

    // =========================== operations ===================================

    /**
     * clones ColorMap instance.
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public Object clone() {
        return copyMap();
    }

    /**
     * returns the mapped ColorSchemeKey. If any mapped color does not found,
     * returns the given key argument.
     * 
     * @param key
     *            the given scheme key
     * @return color scheme key
     */
    public final ColorSchemeKey getMappedKey(ColorSchemeKey key) {

        if (clrMap == null) {
            return key;
        }
        // A key with no mapping maps to itself, so callers can always use the result directly.
        ColorSchemeKey mappedKey = (ColorSchemeKey) clrMap.get(key);
        if (mappedKey != null) {
            return mappedKey;
        }
        return key;
    }

    /**
     * puts key/value mapping.
     * 
     * @param key
     *            color scheme key
     * @param value
     *            color scheme key
     */
    public final void putMapping(ColorSchemeKey key, ColorSchemeKey value) {

        if (clrMap == null) {
            clrMap = new Hashtable();
        }
        clrMap.put(key, value);
    }

    /**
     * clones this object.
     * 
     * @return new ColorMap
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public final ColorMap copyMap() {

        ColorMap map = new ColorMap();
        if (clrMap != null) {
            // This is a shallow clone of the table, which is enough only if the key objects are
            // not modified later.
            map.clrMap = (Hashtable) clrMap.clone();
        }
        return map;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ColorMap) {
            ColorMap map = (ColorMap) obj;
            // A null map equals only another null map; an empty table and null count as different.
            if (clrMap == null) {
                return map.clrMap == null;
            }
            return clrMap.equals(map.clrMap);
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        // Consistent with equals, because both use the table's own equals and hashCode, with null
        // hashing to 31.
        result =  prime + ((clrMap == null) ? 0 : clrMap.hashCode());
        return result;
    }
}
