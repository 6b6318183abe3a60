/*
 * Holds a color scheme and a color map together as one serializable, cloneable value whose
 * equality and hash use both parts.
 */
package com.tf.drawing;

import java.io.Serializable;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ExtraColorScheme implements Serializable, Cloneable {
    
  private static final long serialVersionUID = -4676100858213268789L;

  public ColorScheme colorScheme = null;
  public ColorMap colorMap = null;
  
  
  @Override
  public Object clone() {
      // Goes through copy instead of Object.clone, so the clone is built from copyScheme and
      // copyMap results.
      return copy();
  }

  
  public ExtraColorScheme(ColorScheme scheme, ColorMap map) {
      this.colorScheme = scheme;
      this.colorMap = map;
  }
  
  @Override
  public boolean equals(Object o) {
      boolean equals = false;
      
      // Null and other types compare unequal; otherwise both the scheme and the map must be equal.
      if (o instanceof ExtraColorScheme) {
          ExtraColorScheme scheme = (ExtraColorScheme) o;
          
          if (this.colorScheme.equals(scheme.colorScheme) &&
                  this.colorMap.equals(scheme.colorMap)) {
              equals = true;
          }
      }
      
      return equals;
  }
  
  
  
  @Override
  public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines both fields with the multiplier 31, counting a null field as 0.
        result = prime * result + ((colorMap == null) ? 0 : colorMap.hashCode());
        result = prime * result
                + ((colorScheme == null) ? 0 : colorScheme.hashCode());
        return result;
  }

  
  
  /**
   * Returns a new instance holding copies of the color scheme and the color map.
   */
  public final ExtraColorScheme copy() {
      return new ExtraColorScheme(colorScheme.copyScheme(), colorMap.copyMap());
  }
}
