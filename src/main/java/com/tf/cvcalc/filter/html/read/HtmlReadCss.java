/*
 * Holds one CSS rule's declarations as two parallel arrays, where values[i] is the value of
 * attrs[i]. Callers read it by position through size, getAttr and getValue(int), or by name, and
 * can clone or compare whole rules.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlReadCss implements Cloneable {

   /** Attributes */
   protected String[] attrs;

   /** Values */
   private String[] values;

   /**
    * Constructor
    */
   public HtmlReadCss(String[] attrs, String[] values) {
       // The arrays are kept as given, not copied, so index i must refer to the same declaration
       // in both.
       this.attrs = attrs;
       this.values = values;
   }

   /**
    * Get size of the attributes
    */
   public int size() {
       return attrs.length;
   }

   /**
    * Get attribute
    */
   public String getAttr(int idx) {

       // An index at or past the end yields null instead of throwing, but a negative index still
       // throws.
       if (idx >= attrs.length)
           return null;

       return attrs[idx];
   }

   /**
    * Get value
    */
   public String getValue(String attr) {

       if (attrs != null) {
           for (int i = 0; i < attrs.length; i++) {
               // The name match is case-sensitive and the first match wins, unlike equals, which
               // ignores case.
               if (attrs[i].equals(attr)) {
                   return values[i];
               }
           }
       }

       return null;
   }

   /**
    * Get value
    */
   public String getValue(int idx) {

       if (idx >= values.length)
           return null;

       return values[idx];
   }

   /**
    * Clones this object.
    */
   public Object clone() {

       // Both arrays are copied, so the clone's arrays can change without touching this rule; the
       // strings themselves are shared.
       String[] attrs_ = new String[attrs.length];
       System.arraycopy(attrs, 0, attrs_, 0, attrs.length);
       String[] values_ = new String[values.length];
       System.arraycopy(values, 0, values_, 0, values.length);

       return new HtmlReadCss(attrs_, values_);
   }

   /**
    * 같이 같는가를 판단한다.
    */
   public boolean equals(Object obj) {

       boolean result = false;

       if (obj instanceof HtmlReadCss) {

           HtmlReadCss css = (HtmlReadCss)obj;

           if (attrs.length == css.attrs.length) {

               int i = 0;

               for (; i < attrs.length; i++) {

                   // Pairs are compared in order, ignoring case, so {color, font} and {font,
                   // color} do not count as equal.
                   if (attrs[i].equalsIgnoreCase(css.attrs[i]) && values[i].equalsIgnoreCase(css.values[i])) {
                       /* go ahead */
                   } else {
                       break;
                   }
               }

               if (i == attrs.length) {
                   result = true;
               }
           }
       }

       return result;
   }
}
