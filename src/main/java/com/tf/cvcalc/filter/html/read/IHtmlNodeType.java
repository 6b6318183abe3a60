package com.tf.cvcalc.filter.html.read;

/**
 * HTML元素类型的常量接口
 */
public interface IHtmlNodeType {
    /** 节点类型代码 - LIST */
    public static final byte TYPE_LIST = 0x00;
    /** 节点类型代码 - LISTITEM */
    public static final byte TYPE_LISTITEM = 0x01;
    /** 节点类型代码 - LINE */
    public static final byte TYPE_LINE = 0x02;
    /** 节点类型代码 - IMAGE */
    public static final byte TYPE_IMAGE = 0x03;
    /** 节点类型代码 - CELL */
    public static final byte TYPE_CELL = 0x04;
    /** 节点类型代码 - COL */
    public static final byte TYPE_COL = 0x05;
    /** 节点类型代码 - HEADLINE */
    public static final byte TYPE_HEADLINE = 0x06;
    /** 节点类型代码 - CAPTION */
    public static final byte TYPE_CAPTION = 0x07;
    /** 节点类型代码 - NOLAYOUT */
    public static final byte TYPE_NOLAYOUT = 0x08;
    /** 节点类型代码 - TABLE */
    public static final byte TYPE_TABLE = 0x09;
    /** 节点类型代码 - TD */
    public static final byte TYPE_TD = 0x0a;
    /** 节点类型代码 - TR */
    public static final byte TYPE_TR = 0x0b;
    /** 节点类型代码 - DOCUMENT */
    public static final byte TYPE_DOCUMENT = -1;
}
