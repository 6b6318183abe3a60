package com.tf.common.filter;

/**
 * The handler class interface for CssTokenizer.
 * 
 * See also {@link CssTokenizer}.
 * 
 */
public interface CssHandler {

    /**
     * Handle the attribute name includes trailing ':'. e.g. font-size:
     * 
     * @param attribute
     */
    void handleAttr(String attribute);

    /**
     * Handle the ID preceding '{'. e.g. P
     * 
     * @param id
     */
    void handleId(String id);

    /**
     * Receives the text after an attribute's ':' up to ';', '}' or end of input, without quote
     * characters.
     */
    void handleValue(String value);

}
