/*
 * Unchecked exception that carries no message or state of its own.
 */
package com.tf.cvcalc.filter.html.read;

public class BreakHtmlParserException extends RuntimeException {

}
