/*
 * Builds the DrawingML gradient fill model for a picture from a GradientProperty, with a
 * FillFormat and shape as fallback sources. The gradient stops come from the property's own color
 * list when it has one. Otherwise two stops are made at positions 0.0 and 1.0 from the fill's fore
 * and back colors, each with its opacity as alpha. Shade properties, tile rect, flip and
 * rotate-with-shape come straight from the same GradientProperty, which must be set before any
 * getter runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;

import java.util.ArrayList;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTGradientFillProperties
        extends DrawingMLCTGradientFillProperties {

    /** Gradient format. */
    public GradientProperty gradientProperty;
    
    /** Fill format. */
    FillFormat fillFormat = null;
    
    /** Shape. */
    IShape shape = null;
    
    /**
     * 이 모델 객체의 컨텍스트.
     */
    protected PictureParts context = null;
    /**
     * Constructor.
     */
    public DrawingMLExportCTGradientFillProperties(PictureParts context) {
        this.context=context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLCTGradientStopList getGradientStopList() {
        DrawingMLExportCTGradientStopList gradientStopList = new DrawingMLExportCTGradientStopList(context);

        // An existing color list is passed on as it is, with no opacity added here.
        if (gradientProperty.colorList != null) {
            gradientStopList.colorElements = gradientProperty.colorList;
            gradientStopList.shape = shape;
        } else {
            
            // No color list: make elements for a simple two-color gradient.
            GradientColorElement[] gces = new GradientColorElement[2];

            // Starting color element
            DrawingMLMSOColor startColor;
            // The start stop uses the fill's fore color; a DrawingMLMSOColor goes through
            // duplicate(), any other color is wrapped.
            if (fillFormat.getColor() instanceof DrawingMLMSOColor) {
                startColor = ((DrawingMLMSOColor) fillFormat.getColor()).duplicate();
            } else {
                startColor = new DrawingMLMSOColor(fillFormat.getColor());
            }
            // Opacity exactly 1.0 adds nothing; for example START_OPACITY 0.5 adds alphaSet(0.5f)
            // to the start color.
            if (fillFormat.getDoubleProperty(FillFormat.START_OPACITY) != 1.0) {
                startColor.addOperation(ColorOperations.alphaSet((float) fillFormat.getDoubleProperty(FillFormat.START_OPACITY)));
            }
            gces[0] = new GradientColorElement(startColor, 0.0);

            // Ending color element
            DrawingMLMSOColor endColor;
            // The end stop uses the fill's back color, handled the same way as the start color.
            if (fillFormat.getBackColor() instanceof DrawingMLMSOColor) {
                endColor = ((DrawingMLMSOColor) fillFormat.getBackColor()).duplicate();
            } else {
                endColor = new DrawingMLMSOColor(fillFormat.getBackColor());
            }
            if (fillFormat.getDoubleProperty(FillFormat.END_OPACITY) != 1.0) {
                endColor.addOperation(ColorOperations.alphaSet((float) fillFormat.getDoubleProperty(FillFormat.END_OPACITY)));
            }
            gces[1] = new GradientColorElement(endColor, 1.0);
            // The list order is start then end, matching positions 0.0 and 1.0.
            List<GradientColorElement> elementList = new ArrayList<GradientColorElement>();
            elementList.add(gces[0]);
            elementList.add(gces[1]);
            gradientStopList.colorElements = elementList;
            gradientStopList.shape = shape;
        }

        return gradientStopList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLEGShadeProperties getShadeProperties() {
        // The shade properties need only the gradient property, not the fill format or shape.
        DrawingMLExportEGShadeProperties shadeProperties = new DrawingMLExportEGShadeProperties(context);
        shadeProperties.gradientProperty = gradientProperty;
        return shadeProperties;
    }

    /**
     * {@inheritDoc}
     * Returns null if gradientProperty has no tile rect.
     */
    @Override
    public final DrawingMLCTRelativeRect getTileRect() {
        DrawingMLExportCTRelativeRect tileRect = null;

        // Without a tile rect the result is null, so no tile rect element is written.
        if (gradientProperty.tileRect != null) {
            tileRect = new DrawingMLExportCTRelativeRect(context);
            tileRect.bound = gradientProperty.tileRect;
        }

        return tileRect;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getFlip() {
        // The flip mode is passed through with no mapping.
        return gradientProperty.flipMode;
    }

    /**
     * {@inheritDoc}
     * Returns null if rotWithShape is not set.
     */
    @Override
    public final Boolean getRotWithShape() {
        // The boxed value can be null, which means rotate-with-shape is not set.
        return gradientProperty.rotWithShape;
    }
}
