/*
 * Marks one edge of a shape as an int value tagged START or END, and the nested comparator sorts
 * such marks by that value, smallest first.
 */
package com.tf.calc.filter.html.write;

import java.util.Comparator;

class ImageTableListItem {
    
    static final byte START = 0;
    static final byte END = 1;
    
    int value;
    byte pos;
    HtmlShapeInfo shapeInfo;
    public ImageTableListItem(int value, byte pos, HtmlShapeInfo shapeInfo){
        this.value = value;
        this.pos = pos;
        this.shapeInfo = shapeInfo;
    }
    
    @Override
    public String toString(){
        // Any pos other than START prints as END.
        return value + ", " + (pos == START ? "START" : "END") + ", " + this.shapeInfo;
    }

    static class ImageTableListComparator implements Comparator {

        public ImageTableListComparator() {
        }

        /**
         * Equal values compare as 0, so START and END marks at one value are not ordered against
         * each other.
         */
        public int compare(ImageTableListItem o1, ImageTableListItem o2) {
            if(o1.value > o2.value){
                return 1;
            }else if(o1.value < o2.value){
                return -1;
            }else{
                return 0;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            // The raw Comparator entry point casts both arguments, so any other type throws
            // ClassCastException.
            return compare((ImageTableListItem)o1,(ImageTableListItem)o2);
        }

    }
    
}
