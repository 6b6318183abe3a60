package com.f.geometry;

/**
 * Base class of the geometry classes, holding low level helpers for sequential calculations.
 * Uses only default (package) modifiers.
 */
abstract class GeometryBase extends GeometryCore {

    GeometryBase(int num, int x, int y, int shift){
        super(num, x, y, shift);
    }

    /**
     * Returns how far the magnitude of num lies beyond off, or 0 when num is within [-off, off].
     */
    float distanceBeyond(float num, float off) {
        num = num < 0 ? -num : num;
        num -= off;
        return num < 0 ? 0 : num;
    }

    /**
     * Calculates the gap between two intervals given by their end points in any order.
     * Returns 0 when the intervals overlap.
     */
    final float intervalGap(float x0, float x1, float y0, float y1){
        float gap = 0f;
        float tmp;

        // Orders each pair so x0 and y0 hold the larger end; ties swap too, which changes nothing.
        if(!(x0 > x1)){
            tmp = x0;
            x0 = x1;
            x1 = tmp;
        }

        if(!(y0 > y1)){
            tmp = y0;
            y0 = y1;
            y1 = tmp;
        }

        // These conditions mean overlap
        if(!(x0 >= y1 && x1 <= y0) && !(y0 >= x1 && y1 <= x0)){
            // Both differences are negative when separated; the larger one is the negated gap,
            // e.g. [5,3] and [1,0] give max(0-5, 3-1) = 2.
            gap = y1 - x0;
            tmp = x1 - y0;
            gap = gap > tmp ? gap : tmp;
        }

        return gap;
    }
}
