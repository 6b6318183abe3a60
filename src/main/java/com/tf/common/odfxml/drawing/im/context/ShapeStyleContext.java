/*
 * Holds four strings and two counts as an AutoShape's client data.
 */
package com.tf.common.odfxml.drawing.im.context;

import com.tf.drawing.ClientData;

public final class ShapeStyleContext implements ClientData {
    public String firstText;
    public String secondText;
    public int firstCount;
    public String thirdText;
    public String fourthText;
    public int secondCount;

    @Override
    public final Object clone() {
        // Copies each field into a new instance without calling super.clone; the strings are
        // shared, since strings are immutable.
        ShapeStyleContext context = new ShapeStyleContext();
        context.firstText = this.firstText;
        context.secondText = this.secondText;
        context.firstCount = this.firstCount;
        context.thirdText = this.thirdText;
        context.fourthText = this.fourthText;
        context.secondCount = this.secondCount;
        return context;
    }
}
