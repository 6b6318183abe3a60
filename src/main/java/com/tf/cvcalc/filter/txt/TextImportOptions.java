package com.tf.cvcalc.filter.txt;

/**
 * How a text file is to be split into cells when it is imported.
 */
public interface TextImportOptions {
}
