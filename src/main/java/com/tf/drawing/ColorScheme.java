package com.tf.drawing;

import java.awt.Color;
import java.io.Serializable;
import java.util.HashMap;

/**
 * ColorScheme is a class to manage color scheme.
 */
public class ColorScheme implements Serializable, Cloneable {

    private static final long serialVersionUID = -7712694541520318517L;
    //=========================== variables ====================================
                
    /** color scheme */
    private final HashMap /*<ColorSchemeKey, MSOColor>*/colorScheme = createDefaultScheme();
    
    //=========================== constructor ==================================
    
    /**
     * constructor ColorScheme
     */
    public ColorScheme() {
        // The returned map is discarded; the field initializer has already filled the scheme.
        createDefaultScheme();
    }
    
    //=========================== operations ===================================
    
    /**
     * set color into this object.
     * The key should be a member of ColorSchemeKey.
     * @param key   a key of ColorSchemeKey
     * @param color MSOColor
     */
    public final void setColor(ColorSchemeKey key, MSOColor color) {
        
        // Remove followed by put leaves the same map contents as a single put would.
        colorScheme.remove(key);
        colorScheme.put(key, color);
    }
    
    /**
     * set RGB color into this object.
     * The key should be a member of ColorSchemeKey.
     * @param key   a key of ColorSchemeKey
     * @param color RGB color
     */ 
    public final void setColorRgb(ColorSchemeKey key, Color color) {
        setColor(key, new MSOColor(color));
    }
    
    /**
     * returns a MSOColor of the specified key.
     * @param key   a key of ColorSchemeKey
     * @return MSOColor
     */ 
    public final MSOColor getColor(ColorSchemeKey key) {
        return (MSOColor) colorScheme.get(key);
    }
    
    /**
     * returns a MSOColor of the specified index.
     * @param index index value
     * @return MSOColor
     */
    public final MSOColor getColorByIndex(int index) {
        // Any index that ColorSchemeKey.fromIndex cannot map is handled by fromIndex itself; a key
        // not in the map returns null here.
        return (MSOColor) colorScheme.get(ColorSchemeKey.fromIndex(index));
    }
    
    /**
     * returns a RGB color of the specified key.
     * @param key   a key of ColorSchemeKey
     * @return RGB color
     */ 
    public final Color getRgbColor(ColorSchemeKey key) {
        // Throws NullPointerException if the key maps to null, for example after setColor(key,
        // null).
        return ((MSOColor) colorScheme.get(key)).resolveAwtColor(null);
    }
    
    /**
     * returns a RGB color of the specified index.
     * @param index index value
     * @return RGB color
     */
    public final Color getRgbColorByIndex(int index) {
        return ((MSOColor) colorScheme.get(ColorSchemeKey.fromIndex(index))).resolveAwtColor(null);
    }
    
    /**
     * returns a default color scheme.
     * @return HashMap
     */
    private static HashMap createDefaultScheme() {
        
        HashMap scheme = new HashMap();
        
        for (ColorSchemeKey key : ColorSchemeKey.values()) {
            scheme.put(key, MSOColor.black);
        }
        return scheme;
    }
    
    /**
     * clones this object.
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public Object clone() {
        return copyScheme();
    }
    
    /**
     * clones this scheme.
     * @return new ColorScheme
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public final ColorScheme copyScheme() {
        
        // The copy starts from all black and then takes every key's color, so its contents match
        // the source exactly; MSOColor objects are shared, not copied.
        ColorScheme scheme = new ColorScheme();
        
        for (ColorSchemeKey key : ColorSchemeKey.values()) {
            scheme.setColor(key, (MSOColor) colorScheme.get(key));
        }
        return scheme;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ColorScheme) {
           ColorScheme target = (ColorScheme) obj;
   
           for (ColorSchemeKey key : ColorSchemeKey.values()) {
               // Equality compares resolved RGB values, while hashCode hashes MSOColor objects, so
               // two schemes with different MSOColor objects that resolve to the same RGB may be
               // equal yet hash differently.
               if (!getRgbColor(key).equals(target.getRgbColor(key)))
                   return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        result = prime + ((colorScheme == null) ? 0 : colorScheme.hashCode());
        return result;
    }
}
