package com.tf.drawing.vml.model;

import java.awt.Color;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.vml.parser.VmlElementNames;

/**
 * <tt>&lt;imagedata&gt;</tt> of VML.
 */
public final class ImageData implements VmlElement {

    /** Has &lt;imagedata&gt; ID name */
    public String id;

    /** The path of the image. */
    public String src;

    /** Top crop as a fraction. */
    public double cropTop = 0;

    /** Bottom crop as a fraction. */
    public double cropBottom = 1;

    /** Left crop as a fraction. */
    public double cropLeft = 0;

    /** Right crop as a fraction. */
    public double cropRight = 1;

    /** Image gain. */
    public double gain = -1;

    /** Image black level. */
    public double blackLevel = -1;

    /** Image gamma. */
    public int gamma = 1;

    /** Transparent color. */
    public Color chromaKey;

    /** Grayscale display. */
    public boolean grayscale = false;

    /** Black and white display. */
    public boolean bilevel = false;
    
    public ImageData(IShape shape) {
        BlipFormat blipFormat = shape.getBlipFormat();

        // The model stores the right and bottom crops as distances from those edges, so they are
        // turned into far-edge fractions: a bottom crop of 0.1 becomes 0.9.
        if (blipFormat.isDefined_ObjectProperty(BlipFormat.objectKeyFlag1)) {
            RatioBounds ratioBounds = blipFormat.getRatioBounds();
            this.cropTop = ratioBounds.top;
            this.cropBottom = 1 - ratioBounds.bottom;
            this.cropLeft = ratioBounds.left;
            this.cropRight = 1 - ratioBounds.right;
        }
        if ( blipFormat.isDefined_DoubleProperty( BlipFormat.doubleKeyFlag1 ) ) {
            this.gain = blipFormat.getDoubleProperty( BlipFormat.doubleKeyFlag1 );
        }
        
        if ( blipFormat.isDefined_DoubleProperty( BlipFormat.doubleKeyFlag2 )) {
            this.blackLevel = blipFormat.getDoubleProperty( BlipFormat.doubleKeyFlag2 );
        }

        this.grayscale = blipFormat.getBooleanProperty(BlipFormat.booleanKeyFlag1);	// default = false
        
        if (blipFormat.isDefined_ObjectProperty(BlipFormat.objectKeyFlag2)) {
            // The chroma key is set only when the transparent color differs from the format's
            // default, so a default color writes no attribute.
            Object defaultTransparentColor = blipFormat.getObjectDefaultValue(BlipFormat.objectKeyFlag2);
            Color currentTransparentColor = shape.getBlipFormat().getTransparentColor();
            if(defaultTransparentColor.equals(currentTransparentColor) == false) {
                Color transparentColor = blipFormat.getTransparentColor();
                this.chromaKey = transparentColor;
            }
        }

        // bilevel is true whenever the BILEVEL property is defined, whatever its value.
        this.bilevel = blipFormat.isDefined_DoubleProperty( BlipFormat.doubleKeyFlag3 );
        }

    @Override
    public final String toString() {
        return "[ImageData:" //
                + ",id=" + id //
                + ",src=" + src //
                + ",cropleft=" + cropLeft //
                + ",croptop=" + cropTop //
                + ",cropright=" + cropRight //
                + ",cropbottom=" + cropBottom //
                + ",gain=" + gain //
                + ",blacklevel=" + blackLevel //
                + ",gamma=" + gamma //
                + ",chromakey=" + chromaKey //
                + ",grayscale=" + grayscale //
                + ",bilevel=" + bilevel //
                + "]";
    }

    @Override
    public final String toVml() {
        StringBuilder buf = new StringBuilder();

        if (id != null) {
            buf.append(" id=\"" + id + "\"");
        }
        if (src != null) {
            buf.append(" src=\"" + src + "\"");
        }

        if (cropTop != 0) {
            // Crop fractions are written as 16.16 fixed point, truncated toward zero: 0.25 becomes
            // "16384f". Crops at 0 or 1 are omitted.
            buf.append(" croptop=\"" + (int) (cropTop * 65536D) + "f\"");
        }
        if (cropBottom != 1) {
            buf.append(" cropbottom=\"" + (int) (cropBottom * 65536D) + "f\"");
        }
        if (cropLeft != 0) {
            buf.append(" cropleft=\"" + (int) (cropLeft * 65536D) + "f\"");
        }
        if (cropRight != 1) {
            buf.append(" cropright=\"" + (int) (cropRight * 65536D) + "f\"");
        }
        if (this.gain != -1) {	// default value is -1, so this checks whether this value was set
            // gain and blacklevel use the same fixed-point form, so a gain of 1.0 becomes
            // "65536f".
            buf.append(" gain=\"" + (int) (this.gain * 65536D) + "f\"");
        }
        if (this.blackLevel != -1) {	// default value is -1, so this checks whether this value was set
            buf.append(" blacklevel=\"" + (int) (this.blackLevel * 65536D) + "f\"");
        }
        if (this.gamma != 1) {	// default value is 1, so this checks whether this value was set
            buf.append(" gamma=\"" + this.gamma + "\"");
        }
        if (this.chromaKey != null) {	// default value is null, so this checks whether this value was set
            buf.append(" chromakey=\"" + VmlUtils.toHexColor(this.chromaKey) + "\"");
        }

        if (grayscale) {
            buf.append(" grayscale=\"t\"");
        }

        if (bilevel) {
            buf.append(" bilevel=\"t\"");
        }

        String ret = null;
        // When every property has its default value, null is returned instead of an empty element.
        if (buf.length() != 0) {
            StringBuilder imgbuf = new StringBuilder();
            imgbuf.append("<").append( VmlElementNames.IMAGEDATA).append(buf).append("></").append( VmlElementNames.IMAGEDATA).append(">");
            ret = imgbuf.toString();
        }

        return ret;
    }
}
