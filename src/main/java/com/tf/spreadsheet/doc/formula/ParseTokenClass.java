/*
 * Holds a two-dimensional value array and a token-class byte whose 0x60 bits record the class:
 * 0x20 is reference, 0x40 is value and 0x60 is array. Each set method clears those two bits and
 * ORs in one pattern, leaving the other bits of the byte as they were. Each test masks with 0x60,
 * so once a class is set exactly one test is true; a byte with neither bit set reports none.
 */
package com.tf.spreadsheet.doc.formula;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ParseTokenClass implements BlipBuilder {

     private byte tokenClass;
     public Object[][] values;

     /**
      * Create a new instance.
      */
     @SuppressFBWarnings("EI_EXPOSE_REP2")
     public ParseTokenClass(Object[][] values) {
          this.values = values;
     }

     /**
      * Create a new instance.
      */
     @SuppressFBWarnings("EI_EXPOSE_REP2")
     public ParseTokenClass(byte tClass, Object[][] values) {
          this.tokenClass = tClass;
          this.values = values;
     }

     // /////////////////////////////////////////////////
     // Token Class
     // /////////////////////////////////////////////////
     @Override
     public final void setTokenClassFromToken(byte token) {
          // A class byte of 0 is seeded first: with the token itself when it is a Ref16 token,
          // else with 35 (0x23), whose class bits are then replaced below. A byte set by the
          // constructor or an earlier call keeps its other bits.
          if (this.tokenClass == 0) {
               if (FormulaTokenTypes.isRef16(token)) {
                    this.tokenClass = token;
               } else {
                    this.tokenClass = 35;
               }
          }

          // Tokens at 96 or above take the 0x60 (array) class, 64 to 95 the 0x40 (value) class,
          // and lower ones the 0x20 (reference) class.
          if (token - 96 >= 0) {
               setArrayClass();
          } else if (token - 64 >= 0) {
               setValueClass();
          } else {
               setReferenceClass();
          }
     }

     @Override
     public final void setValueClass() {
          // Clearing before setting keeps only one class: 0x23 becomes 0x03 and then 0x43.
          tokenClass &= ~0x60;
          tokenClass |= 0x40;
     }

     @Override
     public final void setReferenceClass() {
          tokenClass &= ~0x60;
          tokenClass |= 0x20;
     }

     @Override
     public final void setArrayClass() {
          tokenClass &= ~0x60;
          tokenClass |= 0x60;
     }

     @Override
     public final boolean isValueClass() {
          return (tokenClass & 0x60) == 0x40;
     }

     @Override
     public final boolean isReferenceClass() {
          return (tokenClass & 0x60) == 0x20;
     }

     @Override
     public final boolean isArrayClass() {
          return (tokenClass & 0x60) == 0x60;
     }

     @Override
     public final byte getTokenClass() {
          return tokenClass;
     }
}
