/*
 * Extends HtmlUl with a numbering type string for an ol. The default constructor sets
 * arabic-numbers, and the other constructor takes any string it is given.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * HtmlOl
 * 
 */
class HtmlOl extends HtmlUl {
    
    /** ol numbering types */
    final static String ARABIC_NUMBERS = "arabic-numbers";
    final static String UPPER_ALPHA = "upper-alpha";
    final static String LOWER_ALPHA = "lower-alpha";
    final static String UPPER_ROMAN = "upper-roman";
    final static String LOWER_ROMAN = "lower-roman";

    /** <ol>'s numbering type */
    private String numberingType;
    
    /**
     * default constructor for <ol>
     */
    HtmlOl() {
        numberingType = ARABIC_NUMBERS;
    }
    
    /**
     * constructor for <ol> has numbering type.
     * @param numberingType
     */
    HtmlOl(String numberingType) {
        // The value is stored as given, without a check against the constants above, and a null is
        // kept.
        this.numberingType = numberingType;
    }
    
    /**
     * get numbering type of <ol>
     * @return numbering type
     */
    public String getNumberingType() {
        return numberingType;
    }

}
