/*
 * An unchecked exception whose errorType code tells callers why a document conversion failed.
 */
package com.tf.spreadsheet.filter;

/**
 * Thrown by a filter when reading or writing a document fails. errorType tells why: 2 no filter
 * could read the file, 3 a write or format error, 6 an unsupported format, 7 an I/O error.
 */
public class ConversionException extends RuntimeException {

    /**
     * Set once in the constructor, so a handler can switch on it.
     */
    public final int errorType;

    public ConversionException(int type) {
        // Only the type is given; the message and cause are null.
        this(type, null, null);
    }

    public ConversionException(int type, String message, Throwable cause) {
        super(message, cause);
        this.errorType = type;
    }
}
