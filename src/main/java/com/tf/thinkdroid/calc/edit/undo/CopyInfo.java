/*
 * Holds an integer kind, an index and a list of items, visible inside the package; it only stores
 * the values it is given.
 */
package com.tf.thinkdroid.calc.edit.undo;

import java.util.List;

public final class CopyInfo {
    public CopyInfo(final int kind, final int index, final List items) {
        super();
        this.kind = kind;
        this.index = index;
        this.items = items;
    }
    
    int kind;
    int index;
    List items;
}
