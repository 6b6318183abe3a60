package com.tf.thinkdroid.show.widget.snap;

/**
 * A class which contains snap position information.
 */
public final class SnapGuide {
    /**
     * 0 for a guide placed along the paper height, 1 for a guide placed along the paper width.
     */
    public int orientation;
    /**
     * relative value. 0~1
     */
    public double position;
    /**
     * relative value. 0~1
     */
    public double start;
    /**
     * relative value. 0~1
     */
    public double end;
    
    public SnapGuide(int orientation, double position) {
        this(orientation, position, 0, 1);
    }
    
    public SnapGuide(int orientation, double position, double start, double end) {
        this.orientation = orientation;
        this.position = position;
        this.start = start;
        this.end = end;
    }
    
    /**
     * Every instance has the same hash, so a HashSet of guides compares all of them with equals;
     * this stays consistent with equals, but lookups grow linear.
     */
    public final int hashCode() {
        return this.getClass().hashCode();
    }
    
    public final boolean equals(final Object ref2){
        if(ref2==null || !(ref2 instanceof SnapGuide)){
            return false;
        }
        SnapGuide area2 = (SnapGuide)ref2;
        // Guides with equal orientation, position and span are one entry in a guide set, so
        // duplicate shape edges collapse.
        return this.orientation==area2.orientation
            && this.position==area2.position
            && this.start==area2.start
            && this.end==area2.end;
    }
}
