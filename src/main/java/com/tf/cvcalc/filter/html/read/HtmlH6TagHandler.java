/*
 * Heading handler with h1's behavior but a 7.5-point font size.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlH6TagHandler extends HtmlH1TagHandler {

    public HtmlH6TagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    protected float getSize() {
        return 7.5f;
    }
}
