/*
 * Declares a class with no members and no behavior.
 */
package com.tf.calc.filter.xml.xmldoc;

public class DisplayCustomHeaders {
}
