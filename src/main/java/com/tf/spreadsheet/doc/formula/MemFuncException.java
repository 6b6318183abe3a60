package com.tf.spreadsheet.doc.formula;

/**
 * Thrown while a MEM token's sub-expression is rebuilt, for a token the rebuilder can't take
 * into the reference it computes.
 */
public class MemFuncException extends Exception {
}
