/*
 * Keeps CellCoord entries in a public array created with room for three, with size as a separate
 * count; getPoint returns null only for an index above size.
 */
package com.tf.cvcalc.doc;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

@SuppressWarnings
public final class PointList
{
    public final CellCoord getPoint(int i)
    {
        if (i > size)
            return null;
        else
            return points[i];
    }
    
    public CellCoord points[];
    
    public int size;

    public PointList() {
        points = new CellCoord[3];
        size = 0;
    }
}
