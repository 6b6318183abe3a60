package com.tf.cvcalc.filter.html.read;

/**
 * HTML read handler의 정보를 가진다: Read tag stack
 */
class HtmlReadHandlerInfo {

    /** General Tag Handler */
    IHtmlHandler handler;

    /** CellFormatIndex */
    short cellFormatIndex;

    /** Cell Style을 변경했는가? */
    boolean isStyleModified;

    /** attr값과 background값 */
    HtmlReadCss css;

    /**
     * Constructor
     */
    HtmlReadHandlerInfo(IHtmlHandler handler, short cellFormatIndex, boolean isStyleModified,
        HtmlReadCss css) {

        // The information is stored as given. The css reference is not copied.
        this.handler = handler;
        this.cellFormatIndex = cellFormatIndex;
        this.isStyleModified = isStyleModified;
        this.css = css;
    }
}
