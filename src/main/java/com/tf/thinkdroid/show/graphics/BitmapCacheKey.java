/*
 * Identifies a cached slide bitmap by a master or layout id plus the linked flag, and two keys are
 * equal only when both match. The hash is the id, negated when unlinked and truncated to int.
 */
package com.tf.thinkdroid.show.graphics;

final class BitmapCacheKey {
    
    private long masterId;
    private boolean linked;

    public BitmapCacheKey(long masterId, boolean linked) {
        this.masterId = masterId;
        this.linked = linked;
    }

    @Override
    public final int hashCode() {
        return (int) (masterId * (linked ? 1 : -1));
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof BitmapCacheKey) {
            BitmapCacheKey key = (BitmapCacheKey) o;

            if (masterId == key.masterId && linked == key.linked) {
                return true;
            }
        }

        return false;
    }
    
}
