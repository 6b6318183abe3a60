/*
 * Heading handler with h1's behavior but a 10-point font size.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlH5TagHandler extends HtmlH1TagHandler {

    public HtmlH5TagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    protected float getSize() {
        return 10f;
    }
}
