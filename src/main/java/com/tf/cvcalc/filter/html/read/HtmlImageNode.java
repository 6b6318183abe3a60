package com.tf.cvcalc.filter.html.read;

/**
 * This represents a HTML '<img>' node.
 */
public class HtmlImageNode extends HtmlNodeImpl {

    private HtmlReadContext context;

    private String imageSrc;


    /**
     * Constructor.
     * 
     * @param parent the parent node.
     * @param context an HTML reading context.
     * @param imageSrc the image source.
     */
    public HtmlImageNode(IHtmlNode parent, HtmlReadContext context, String imageSrc) {
        super(parent);
        this.context = context;
        this.imageSrc = imageSrc;
    }


    public HtmlReadContext getContext() {
        return context;
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlNode#getNodeType()
     */
    public byte getNodeType() {
        return IHtmlNodeType.TYPE_IMAGE;
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlNode#hasBounds()
     */
    public boolean hasBounds() {
        return false;
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlNode#toString()
     */
    public String toString() {
        return "[image]";
    }


    /**
     * @return the image source
     */
    public String getImageSource() {
        return imageSrc;
    }
}
