package com.tf.cvcalc.filter;

import java.io.IOException;

/**
 * The file to open is a compressed archive, not a spreadsheet (import error 3001).
 */
public class CompressFileOpenException extends IOException {

    public CompressFileOpenException(String message) {
        super(message);
    }
}
