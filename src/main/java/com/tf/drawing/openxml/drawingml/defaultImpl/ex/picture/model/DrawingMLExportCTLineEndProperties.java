/*
 * Maps the integer codes of a LineEndFormat to the DrawingML line end strings for type, width and
 * length.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.LineEndFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTLineEndProperties extends DrawingMLCTLineEndProperties {

    /**
     * Holds the line end codes read by the getters; it must be set first, since a null here throws
     * in each switch.
     */
    LineEndFormat properties = null;
    /**
     * 이 모델 객체의 컨텍스트.
     */
    protected PictureParts context = null;
    /**
     * Constructor.
     */
    public DrawingMLExportCTLineEndProperties(PictureParts context) {
        this.context=context;
    }
    
    /**
     * {@inheritDoc}
     * Returns null if unsupported styles are used.
     */
    @Override
    public final String getType() {
        String exportType = null;
        // Codes 0 to 5 map to fixed names, for example 3 gives "diamond"; any other code returns
        // null.
        switch (properties.type) {
            case 0:
                exportType = "none";
                break;
            case 1:
                exportType = "triangle";
                break;
            case 2:
                exportType = "stealth";
                break;
            case 3:
                exportType = "diamond";
                break;
            case 4:
                exportType = "oval";
                break;
            case 5:
                exportType = "arrow";
                break;
            default:
                break;
        }
        return exportType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getWidth() {
        String exportWidth = null;
        // Width codes 0, 1 and 2 map to "sm", "med" and "lg"; any other value returns null.
        switch (properties.width) {
            case 0:
                exportWidth = "sm";
                break;
            case 1:
                exportWidth = "med";
                break;
            case 2:
                exportWidth = "lg";
                break;
            default:
                break;
        }
        return exportWidth;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getLength() {
        String exportLength = null;
        // Length codes use the same three-step scale as width, so 2 gives "lg" and other values
        // return null.
        switch (properties.length) {
            case 0:
                exportLength = "sm";
                break;
            case 1:
                exportLength = "med";
                break;
            case 2:
                exportLength = "lg";
                break;
            default:
                break;
        }
        return exportLength;
    }
}
