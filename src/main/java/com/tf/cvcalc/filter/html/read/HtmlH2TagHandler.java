/*
 * Heading handler with h1's behavior but an 18-point font size.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlH2TagHandler extends HtmlH1TagHandler {

    public HtmlH2TagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    protected float getSize() {
        return 18f;
    }
}
