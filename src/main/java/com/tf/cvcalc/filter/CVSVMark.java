package com.tf.cvcalc.filter;

/**
 * The marks of character-separated text: the comma of csv.
 */
public class CVSVMark {

    public static final String COMMA_SEPARATOR = ",";
}
