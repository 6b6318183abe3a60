package com.tf.drawing.vml.model;

import java.awt.Color;
import java.awt.geom.Area;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTags;

/**
 * The super class of all VML Image Type Shape.
 */
public abstract class Image extends ShapeBase {

    /* The crop directions */
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;

    /* The Uri of the associated image */
    public String _src;

    /**
     * The cropping region, indexed by TOP, BOTTOM, LEFT and RIGHT.
     */
    private int[] _crops = new int[4];

    /* The color used to emboss the image in gray scale */
    public Color _embossColor;

    /*
     * The amount to scale the color components of the image. The default value
     * is "1".
     */
    public int _gain = 1;

    /*
     * Minimum black point of the image. Default is 0.
     */
    public int _blackLevel;

    /*
     * The amount of gamma correction to apply to the image. The default value
     * is "1".
     */
    public int _gamma = 1;

    /* True if image data grayscale */
    public boolean _grayScale;

    /* True if image data bilevel */
    public boolean _biLevel;

    /**
     * Returns the value of crop attribute from VML, based on the given
     * direction value.
     * 
     * @param id
     *            the crop attribute direction of VML element.
     * @return the crop value.
     */
    public int getCrop(int id) {
        // id must be TOP, BOTTOM, LEFT or RIGHT; any other value throws.
        return _crops[id];
    }

    /**
     * Sets the value of crop attribute from VML, based on the given direction
     * value.
     * 
     * @param id
     *            the crop attribute direction of VML element.
     * @param value
     *            new value.
     */
    public void setCrop(int id, int value) {
        _crops[id] = value;
    }

    @Override
    public Area getArea() {
        Area area = null;
        return area;
    }

    @Override
    public String toString() {
        return "[Image:" + getString() + "\n"
                + "src=" + _src
                + ",croptop=" + _crops[0]
                + ",cropbottom=" + _crops[1]
                + ",cropleft=" + _crops[2]
                + ",cropright=" + _crops[3]
                + ",embosscolor=" + _embossColor
                + ",gain=" + _gain
                + ",blacklevel=" + _blackLevel
                + ",gamma=" + _gamma
                + ",grayscale=" + _grayScale
                + ",bilevel=" + _biLevel
                + "]";
    }

    @Override
    protected String getAttribute() {
        StringBuffer buff = new StringBuffer();

        return buff.toString();
    }

    @Override
    public abstract String getClientAttribute();

    @Override
    public abstract String getClientElement();

    /**
     * Create an image shape
     */
    public Image(IShape shape) {
        super(shape);
        // The tag is set after the super constructor returns, replacing any value set there.
        this.tag = VmlTags.TAG_IMAGE;
    }
}
