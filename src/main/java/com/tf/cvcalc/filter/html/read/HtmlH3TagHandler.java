/*
 * Heading handler with h1's behavior but a 13.5-point font size.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlH3TagHandler extends HtmlH1TagHandler {

    public HtmlH3TagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    protected float getSize() {
        return 13.5f;
    }
}
