package com.tf.thinkdroid.show.widget.snap;

import java.awt.Dimension;
import java.awt.Point;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A class which handles point snap tasks. 
 * 
 */
public class SnapCalculator {
    /**
     * Subclasses fill this set in their constructors; snap iterates it without a null check.
     */
    protected HashSet guides;
    /**
     * Whether this snap calculator is enabled or not.
     */
    public boolean enabled;
    /**
     * Guides snapped by the last snap call, mapped to their distances from the point.
     * The same map is cleared and reused on every call.
     */
    protected HashMap snapped = new HashMap();
    protected SlideView slideView;
    
    /**
     * Construct a point snap calculator.
     * @param slideView the view whose paper size and scale are used
     */
    public SnapCalculator(SlideView slideView){
        this.enabled = true;
        this.slideView = slideView;
    }
    
    /**
     * Snaps the point and returns the snapped point. 
     * If the given point does not need to snap, then null will be returned. 
     * 
     * You can check the snapped guides using getSnapped method.
     * 
     * @param p the point to snap
     * @return newPoint new point will be created if it needs to snap. 
     */
    public final Point snap(Point p){
        snapped.clear();
        if(enabled){
            Point newPt = new Point(p);
            Dimension size = getPaperSize();
            if(size==null){
                return null;
            }
            // The threshold is fixed in screen units, so it is divided by scale to get paper
            // units; at scale 2.0 a guide within 30 units snaps.
            int threshold = Math.round(60.0F/slideView.scale);
            HashMap distMap = new HashMap();
            int minDistX = threshold;
            int minDistY = threshold;
            // A later guide at the same distance wins because of <=, so among equally near guides
            // the point takes the last one iterated.
            for(Iterator iter=guides.iterator(); iter.hasNext();){
                SnapGuide guide = (SnapGuide)iter.next();
                if(guide.orientation==0){
                    int y = (int)Math.round(guide.position * size.height) ;
                    int dist = Math.abs(p.y - y);
                    if(dist<=minDistY){
                        minDistY = dist;
                        newPt.y = y;
                        // distMap can hold guides that were nearer than the threshold but later
                        // beaten; the second pass keeps only those at the final minimum.
                        distMap.put(guide, dist);
                    }
                } else {
                    int x = (int)Math.round(guide.position * size.width);
                    int dist = Math.abs(p.x - x);
                    if(dist<=minDistX){
                        minDistX = dist;
                        newPt.x = x;
                        distMap.put(guide, dist);
                    }
                }
            }
            // If either axis found a guide within the threshold, its minimum dropped below it or a
            // guide sat exactly at the threshold distance; a guide at exactly the threshold leaves
            // the minimum unchanged and is not reported.
            if(minDistX!=threshold || minDistY!=threshold){
                for(Iterator iter=distMap.keySet().iterator(); iter.hasNext();){
                    SnapGuide guide = (SnapGuide)iter.next();
                    Integer dist = (Integer)distMap.get(guide);
                    if(guide.orientation==0){
                        if(dist.intValue()==minDistY){
                            snapped.put(guide,  dist);
                        }
                    } else {
                        if(dist.intValue()==minDistX){
                            snapped.put(guide,  dist);
                        }
                    }
                }
                return newPt;
            }
        }
        return null;
    }
    
    /**
     * Returns a map which contains snapped guides and sizes around the point. 
     * @return a map
     */
    public final HashMap getSnapped() {
        // The returned map is the live instance that the next snap call clears.
        return snapped;
    }


    /**
     * Returns paper size
     * @return a paper size
     */
    protected final Dimension getPaperSize() {
        Dimension size = null;
        ShowDoc showDoc = slideView.getShowDoc();
        if(showDoc!=null){
            size = showDoc.getPageSetup()._paperSize;
        }
        return size;
    }
}
