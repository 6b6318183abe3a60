/*
 * Adds per-tag traits to the HTML callbacks: the tag name, a TYPE_NORMAL, TYPE_BLOCK or
 * TYPE_INLINE kind, single-tag and CSS flags, and whether another handler may nest inside.
 */
package com.tf.cvcalc.filter.html.read;

public interface IHtmlTagHandler extends IHtmlHandler {
    /** 标记类型 - NORMAL */
    public static final int TYPE_NORMAL = 0x00;

    /** 标记类型 - BLOCK */
    public static final int TYPE_BLOCK = 0x01;

    /** 标记类型 - INLINE */
    public static final int TYPE_INLINE = 0x02;
    
    public String getTagName();
    
    public int getType();
    
    public boolean isSingle();
    
    public boolean isContainable(IHtmlTagHandler tagHandler);
    
    public boolean isCss();

}
