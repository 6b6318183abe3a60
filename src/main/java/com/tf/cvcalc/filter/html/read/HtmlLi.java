/*
 * Package-private holder of a single isAttached flag, false until set.
 */
package com.tf.cvcalc.filter.html.read;

class HtmlLi {
    boolean isAttached;
}
