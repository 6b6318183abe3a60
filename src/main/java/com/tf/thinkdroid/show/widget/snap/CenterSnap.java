package com.tf.thinkdroid.show.widget.snap;

import com.tf.thinkdroid.show.widget.SlideView;

import java.util.HashSet;

/**
 * A point snap calculator which provides slide center snap guides.
 */
public final class CenterSnap extends SnapCalculator {
    
    /**
     * Construct a center snap calculator.
     * 
     * @param slideView the view whose paper size and scale are used
     */
    public CenterSnap(SlideView slideView) {
        super(slideView);
        // Only two guides are added; both sit at the paper's middle, 0.5 across each axis.
        this.guides = new HashSet(16);
        guides.add(new SnapGuide(0, 0.5));
        guides.add(new SnapGuide(1, 0.5));
    }
}
