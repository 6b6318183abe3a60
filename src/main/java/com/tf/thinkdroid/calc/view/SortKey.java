/*
 * A sort key ordered by index alone, from largest to smallest, with equality also decided by index
 * only.
 */
package com.tf.thinkdroid.calc.view;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
final class SortKey implements Comparable {
    int index = 0;
    int length = 0;
    /**
     * Comparable implementation.
     */
    @Override
    public final int compareTo(Object another) {
        SortKey key1 = (SortKey)another;
        if(key1.index == this.index) {
            return 0;
        } else if(key1.index > this.index) {
            return 1;
        } else {
            return -1;
        }
    }

    SortKey(int index, int length) {
        // the arguments are not stored; the fields keep their defaults
    }

    /**
     * Equal implementation.
     */
    @Override
    public final boolean equals(Object obj) {
        // Matches compareTo returning zero; length takes no part.
        return obj instanceof SortKey && ((SortKey)obj).index == this.index;
    }
}
