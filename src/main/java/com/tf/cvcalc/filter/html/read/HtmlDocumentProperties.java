/*
 * Declares an empty public class with no properties or methods.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlDocumentProperties {
}
