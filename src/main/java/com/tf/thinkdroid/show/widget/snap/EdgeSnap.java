package com.tf.thinkdroid.show.widget.snap;

import com.tf.thinkdroid.show.widget.SlideView;

import java.util.HashSet;

/**
 * A point snap calculator which provides slide edge snap guides.
 */
public final class EdgeSnap extends SnapCalculator {
    
    /**
     * Construct an edge snap calculator.
     * 
     * @param slideView the view whose paper size and scale are used
     */
    public EdgeSnap(SlideView slideView) {
        super(slideView);
        // The four guides are the paper's two opposite edges on each axis, positions 0 and 1.
        this.guides = new HashSet(4);
        guides.add(new SnapGuide(0, 0));
        guides.add(new SnapGuide(0, 1));
        guides.add(new SnapGuide(1, 0));
        guides.add(new SnapGuide(1, 1));
        this.enabled = true;
    }
}
