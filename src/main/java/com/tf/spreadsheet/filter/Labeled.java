/*
 * Supplies a label string, which DisplayName's toString prefers over its own text.
 */
package com.tf.spreadsheet.filter;

public interface Labeled {

    public String getLabel();
}
