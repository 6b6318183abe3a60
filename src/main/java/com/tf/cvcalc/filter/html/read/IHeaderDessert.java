package com.tf.cvcalc.filter.html.read;

/** 
 * This class is the interface of desert calling for header nodes. 
 **/
public interface IHeaderDessert {

    /**
     * Call the desert of the row-columns for a header nodes.
     */
     public void dessert();
}
