/*
 * Caches values for one contiguous, inclusive index range. A subclass allocates the array and
 * fills it, and callers read it by absolute index. setRange must run before getAt, because the
 * buffer is null until then.
 */
package com.tf.thinkdroid.calc.util;

public abstract class WindowBuffer {
    private Object[] buffer;
    private int start;
    private int end;

    protected abstract Object[] allocateValues(int size);

    protected abstract void fillValues(Object[] values, int from, int to);

    protected final void setRange(int from, int to) {
        start = from;
        this.end = to;
        int size = (this.end - start) + 1;
        // The array is replaced only when too small, and then with five spare slots. For example,
        // setRange(10,12) first allocates 8 slots, and later ranges of up to 8 reuse them.
        if (buffer == null || buffer.length < size) {
            // allocate a few extra slots
            buffer = allocateValues(size + 5);
        }
        fillValues(buffer, start, this.end);
    }

    public final Object getAt(int index) {
        if (start <= index && index <= end) {
            // In range 10..12, index 11 reads slot 1; indexes outside the range give null.
            return buffer[index - start];
        }
        return null;
    }

    public final boolean contains(int index) {
        return start <= index && index <= end;
    }

    public final int size() {
        return (end - start) + 1;
    }
}
