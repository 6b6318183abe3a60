package com.tf.cvcalc.doc.dex;

/**
 * How a text file is to be split into cells when it is imported.
 */
public interface TextImportOptions {
}
