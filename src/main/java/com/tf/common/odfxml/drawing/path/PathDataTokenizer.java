/*
 * Splits path data into strings, each holding one command letter and one group of its values, with
 * a space after the letter and between the values. tokenize walks the text once, tracking the
 * current command letter and a count of separators in the token being built. When the count shows
 * that the command's group is full, the token is added to tokens and a new one starts with the
 * same letter, so repeated groups after one letter become separate tokens. A minus sign also
 * counts as a separator between values.
 */
package com.tf.common.odfxml.drawing.path;

import java.util.ArrayList;
import java.util.List;

public final class PathDataTokenizer {
  // path data parameter tokenizing control.
  public List  tokens = new ArrayList();

  /**
   * constructor
   * 
   */
  public PathDataTokenizer() {

  }
  

  // splits path data into one token per command and its parameter set
  public final void tokenize(String pathValue) {
    // tokenSeperator is the current command letter, token is the text being built, and spaceCount
    // is the number of separators in token, where the space written after the letter counts as 1.
    String tokenSeperator = "";
    String token = "";
    int spaceCount = 0;
    for (int i = 0; i < pathValue.length(); i++) {
      char ch = pathValue.charAt(i);
      // The range 0x41 to 0x7a covers every ASCII letter plus six punctuation marks; each of these
      // ends the previous token and starts a new one.
      if (ch > 0x40 && ch < 0x7b) {
        if (i != 0) {
          tokens.add(token);
        }
        tokenSeperator = "" + ch;
        token = ch + " ";
        spaceCount = 1;
        continue;
      }

      // Characters that come before the first letter match no branch and are dropped.
      if (tokenSeperator.equals("A") || tokenSeperator.equals("a")) { // 7
                                                                      // 데이터
        if (ch == ' ') {
          spaceCount++;
        }
        // Arc groups hold seven values, so the count reaches 8 on the space after the seventh.
        if (spaceCount == 8) {
          tokens.add(token);
          token = tokenSeperator + " ";
          spaceCount = 1;
          continue;
        }
        // A minus after the seventh value ends the group and opens the next one, keeping the sign.
        if (spaceCount == 7 && ch == '-') {
          tokens.add(token);
          token = tokenSeperator + " ";
          token += ch;
          spaceCount = 1;
          continue;
        }
        // In other places a minus acts as a separator unless it directly follows the letter, so
        // "A1-2" becomes "A 1 -2".
        if (ch == '-') {
          if (!token.equals(tokenSeperator + " ")) {
            spaceCount++;
            token += " ";
          }
          token += ch;
          continue;
        }
        token += ch;
      } else if (tokenSeperator.equals("C") || tokenSeperator.equals("c")) { // 3
                                                                             // 쌍
                                                                             // 데이터
        if (ch == ' ') {
          spaceCount++;
        }
        // Curve groups hold six values, so the count reaches 7 on the space after the sixth.
        if (spaceCount == 7) {
          tokens.add(token);
          token = tokenSeperator + " ";
          spaceCount = 1;
          continue;
        }
        if (spaceCount == 6 && ch == '-') {
          tokens.add(token);
          token = tokenSeperator + " ";
          token += ch;
          spaceCount = 1;
          continue;
        }
        if (ch == '-') {
          if (!token.equals(tokenSeperator + " ")) {
            spaceCount++;
            token += " ";
          }
          token += ch;
          continue;
        }
        token += ch;
      } else if (tokenSeperator.equals("Z") || tokenSeperator.equals("z")) {
        // Z takes no values, so a non-letter character after it adds the current token again
        // without appending to it.
        tokens.add(token);
        continue;
      } else if (tokenSeperator.equals("L") || tokenSeperator.equals("M")
          || tokenSeperator.equals("T") || tokenSeperator.equals("l")
          || tokenSeperator.equals("m") || tokenSeperator.equals("t")) { // 2
                                                                         // 쌍
                                                                         // 데이터
        if (ch == ' ') {
          spaceCount++;
        }
        // Example: "M10 20L30-40" gives "M 10 20" and "L 30 -40", and "L1 2 3 4" gives "L 1 2" and
        // "L 3 4".
        if (spaceCount == 3) {
          tokens.add(token);
          token = tokenSeperator + " ";
          spaceCount = 1;
          continue;
        }
        if (spaceCount == 2 && ch == '-') {
          tokens.add(token);
          token = tokenSeperator + " ";
          token += ch;
          spaceCount = 1;
          continue;
        }
        if (ch == '-') {
          if (!token.equals(tokenSeperator + " ")) {
            spaceCount++;
            token += " ";
          }
          token += ch;
          continue;
        }
        token += ch;
      } else if (tokenSeperator.equals("Q") || tokenSeperator.equals("q")
          || tokenSeperator.equals("S") || tokenSeperator.equals("s")) {
        if (ch == ' ') {
          spaceCount++;
        }
        // Groups for Q, q, S and s hold four values.
        if (spaceCount == 5) {
          tokens.add(token);
          token = tokenSeperator + " ";
          spaceCount = 1;
          continue;
        }
        if (spaceCount == 4 && ch == '-') {
          tokens.add(token);
          token = tokenSeperator + " ";
          token += ch;
          spaceCount = 1;
          continue;
        }
        if (ch == '-') {
          if (!token.equals(tokenSeperator + " ")) {
            spaceCount++;
            token += " ";
          }
          token += ch;
          continue;
        }
        token += ch;
      } else if (tokenSeperator.equals("H") || tokenSeperator.equals("h")
          || tokenSeperator.equals("V") || tokenSeperator.equals("v")) {
        if (ch == ' ') {
          spaceCount++;
        }
        // H and V take a single value, so the first space after it ends the token.
        if (spaceCount == 2) {
          tokens.add(token);
          token = tokenSeperator + " ";
          spaceCount = 1;
          continue;
        }
        // The count is already 1 after the letter, so a minus after a value starts a new
        // single-value token.
        if (spaceCount == 1 && ch == '-') {
          if (!token.equals(tokenSeperator + " ")) {
            tokens.add(token);
            token = tokenSeperator + " ";
          }
          token += ch;
          spaceCount = 1;
          continue;
        }
        if (ch == '-') {
          spaceCount++;
          token += " ";
          token += ch;
          continue;
        }
        token += ch;
      }
    }
    // The last token is added here; empty input adds nothing, and a null argument throws
    // NullPointerException at pathValue.length().
    if(token.length() >0){
      tokens.add(token);
    }
  }
}
