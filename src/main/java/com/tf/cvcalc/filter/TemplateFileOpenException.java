package com.tf.cvcalc.filter;

import java.io.IOException;

/**
 * A template file could not be opened as one (import error 3002).
 */
public class TemplateFileOpenException extends IOException {

    public TemplateFileOpenException(String message) {
        super(message);
    }
}
