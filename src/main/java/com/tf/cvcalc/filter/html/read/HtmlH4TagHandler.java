/*
 * Heading handler with h1's behavior but a 12-point font size.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlH4TagHandler extends HtmlH1TagHandler {

    public HtmlH4TagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    protected float getSize() {
        return 12f;
    }
}
