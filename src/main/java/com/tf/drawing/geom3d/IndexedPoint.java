/*
 * Keeps a vertex's position in the input list alongside its coordinates, so that
 * EarClipTriangulator can remove points from its working list and still report triangles as input
 * indices.
 */
package com.tf.drawing.geom3d;

import java.awt.geom.Point2D;

/**
 * An indexed vertex that is used to store the index of vertex in the input vertex-list
 */
final class IndexedPoint extends Point2D {

    final EarClipTriangulator owner;
    int index;
    double posX,  posY;


    IndexedPoint(EarClipTriangulator owner, int index, double x, double y) {
        this.owner = owner;
        this.index = index;
        this.posX = x;
        this.posY = y;
    }


    @Override
    public final double getX() {
        return posX;
    }


    @Override
    public final double getY() {
        return posY;
    }


    @Override
    public final void setLocation(double x, double y) {
        posX = x;
        posY = y;
    }


    /**
     * Equality compares indices only, whatever the coordinates, so earClip can skip a triangle's
     * own vertices even when another vertex has the same position.
     */
    @Override
    public final boolean equals(Object o) {
        boolean result = false;

        if (o instanceof IndexedPoint) {
            IndexedPoint ip = (IndexedPoint) o;
            result = index == ip.index;
        } else {
            result = super.equals(o);
        }

        return result;
    }


    @Override
    public final String toString() {
        return "IndexedPoint2D: " + index + "[" + posX + ", " + posY + "]";
    }
}
