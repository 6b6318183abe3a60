/*
 * Holds no state; the constructor ignores the context it is given.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlCssInfoDeltaMgr {
    
    HtmlCssInfoDeltaMgr(HtmlReadContext context) {
    }
}
