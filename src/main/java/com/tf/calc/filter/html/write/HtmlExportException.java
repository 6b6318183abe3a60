/*
 * Unchecked exception for HTML export failures, whose four constructors pass message and cause
 * straight to RuntimeException.
 */
package com.tf.calc.filter.html.write;

public class HtmlExportException extends RuntimeException {

    public HtmlExportException() {
        super();
    }

    public HtmlExportException(String message) {
        super(message);
    }

    public HtmlExportException(Throwable cause) {
        super(cause);
    }

    public HtmlExportException(String message, Throwable cause) {
        super(message, cause);
    }

}
