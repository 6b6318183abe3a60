package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.Workbook2;

/**
 * 	A key object represents reference.<br>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class RefKey {
    
    /**
     * Reference kind attribute.<br>
     */
    public int kind;
    
    /**
     * Reference value.<br>
     * depends on the kind of reference.<br>
     */
    public int index;
    
    /**
     * weight index.<br>
     */
    public double weight;
    
    /**
     * Creates a key of the given kind.
     * @param index
     */
    public RefKey(int kind, int index) {
        // The kind argument sets the kind of the key.
        this.kind = kind;
        this.index = index;
    }
    
    public RefKey(int kind, int index, double weight) {
        this.kind = kind;
        this.index = index;
        this.weight = weight;
    }
    
    /**
     * @return hash
     */
    public final int hashCode() {
        // The hash ignores kind, so keys differing only in kind collide while equals still tells
        // them apart.
        final long f= Double.doubleToLongBits(weight);
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (f ^ (f >>> 32));
        result = prime * result + index;
        return result;
    }
    
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        
        RefKey other = (RefKey) obj;
        
        if (kind != other.kind) {
            return false;
        } else if (index != other.index) {
            return false;
        } else if (Double.doubleToLongBits(weight) != Double.doubleToLongBits(other.weight)) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * 
     * @see java.lang.Object#clone()
     */
    public final Object clone() {
        return copy();
    }
    
    // for copying 
    public final RefKey copy() {
        RefKey that = new RefKey(this.kind, this.index, this.weight);
        return that;
    }
    
    /**
     * resolve index of this reference key through the workbook.<br>
     * caller should perform exception handling.<br>
     * @param wb
     * @return int index, or -1 for an unsupported kind
     */
    public final int resolveIndex(Workbook2 wb) {
        int index = -1;
        switch (this.kind) {
        case 0:
            // Kind 0 resolves a fixed reference code, ignoring the stored index.
            index = wb.getPalette().getColorValue((byte) 56);
            break;
        case 1:
        case 3:
            // The index is narrowed to a byte, so values outside -128..127 wrap.
            index = wb.getPalette().getColorValue((byte) this.index);
            break;
        case 2:
            // Kind 2 uses the stored index directly, without the workbook.
            index = this.index;
            break;
        }
        return index;
    }
}
