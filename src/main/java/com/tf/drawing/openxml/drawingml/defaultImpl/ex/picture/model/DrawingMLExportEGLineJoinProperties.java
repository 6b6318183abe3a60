/*
 * Maps an integer line-join type to the matching DrawingML join element. 0 gives bevel, 1 gives
 * miter and 2 gives round, each as a fresh object per call. Any other value leaves the result
 * null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinRound;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportEGLineJoinProperties extends
        DrawingMLEGLineJoinProperties {

    /**
     * Package-private and defaulting to 0, so an instance whose type was never assigned produces a
     * bevel join.
     */
    int lineJoinType;

    protected PictureParts context = null;

    public DrawingMLExportEGLineJoinProperties(PictureParts context) {
        this.context = context;
    }

    @Override
    public final Object getObject() {

        DrawingMLObject joinObject = null;

        switch (lineJoinType) {
            case 0:

                DrawingMLCTLineJoinBevel bevel = new DrawingMLCTLineJoinBevel();

                joinObject = bevel;

                break;

            case 1:

                // The miter object is created with no properties set on it here.
                DrawingMLCTLineJoinMiterProperties miter = new DrawingMLCTLineJoinMiterProperties();

                joinObject = miter;

                break;

            case 2:

                DrawingMLCTLineJoinRound round = new DrawingMLCTLineJoinRound();

                joinObject = round;

                break;

            default:
                break;
        }

        return joinObject;
    }

}
