package com.tf.calc.filter.html.write;

/**
 * if the value of format index of contents is illegal, the exception is thrown.
 */
public class IllegalHtmlFormatIndexException extends RuntimeException{
}
