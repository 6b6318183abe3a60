/*
 * Declares an empty public class with no fields or methods.
 */
package com.tf.calc.filter.html.write;

public class HtmlExcelName {

}
