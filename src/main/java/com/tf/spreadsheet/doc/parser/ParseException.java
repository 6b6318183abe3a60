package com.tf.spreadsheet.doc.parser;

/**
 * This exception is thrown when parse errors are encountered.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ParseException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The end of line string for this machine.
     */
    protected String eol = System.getProperty("line.separator", "\n");

    /**
     * Creates the exception with the fields "currentToken",
     * "expectedTokenSequences", and "tokenImage" set.
     * The detail message is built from these fields and passed
     * to the super class.
     */
    public ParseException(Token currentTokenVal,
                          int[][] expectedTokenSequencesVal,
                          String[] tokenImageVal) {
        // The message is built before the fields are assigned, since the super constructor call
        // must come first; it reads currentTokenVal.next, so a null token or a token with no
        // successor fails here.
        super(buildExpectedMessage(currentTokenVal,
                                   expectedTokenSequencesVal,
                                   tokenImageVal));
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    /**
     * Constructing the exception in this manner makes the exception
     * behave in the normal way - i.e., as documented in the class
     * "Throwable".  The fields "currentToken", "expectedTokenSequences",
     * and "tokenImage" do not contain relevant information.
     */
    public ParseException() {
        super();
    }

    /** Returns a detail message for the ParseException for which
     *  expected token sequences list and current token fields are
     *  supplied.
     */
    private static String buildExpectedMessage(Token currentToken,
                                              int[][] expectedTokenSequences,
                                              String[] tokenImage) {

        String eol = System.getProperty("line.separator", "\n");
        StringBuffer expected = new StringBuffer();
        int maxSize = 0;
        // Each inner sequence must be non-empty, because its last element is read below.
        for (int i = 0; i < expectedTokenSequences.length; i++) {
            if (maxSize < expectedTokenSequences[i].length) {
                maxSize = expectedTokenSequences[i].length;
            }
            for (int j = 0; j < expectedTokenSequences[i].length; j++) {
                expected.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
            }
            // A sequence not ending in token kind 0 is shown as open-ended with "...".
            if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
                expected.append("...");
            }
            expected.append(eol).append("    ");
        }
        String retval = "Encountered \"";
        Token tok = currentToken.next;
        // Prints at most as many found tokens as the longest expected sequence, stopping at kind
        // 0.
        for (int i = 0; i < maxSize; i++) {
            if (i != 0) retval += " ";
            // Kind 0 is shown by its image alone and ends the list, so nothing past it is printed.
            if (tok.kind == 0) {
                retval += tokenImage[0];
                break;
            }
            retval += " " + tokenImage[tok.kind];
            retval += " \"";
            retval += escapeString(tok.image);
            retval += " \"";
            tok = tok.next; 
        }
        // The position reported is that of the first token after the last consumed one.
        retval += "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn;
        retval += "." + eol;
        // The wording switches on the number of expected sequences, not on their lengths.
        if (expectedTokenSequences.length == 1) {
            retval += "Was expecting:" + eol + "    ";
        } else {
            retval += "Was expecting one of:" + eol + "    ";
        }
        retval += expected.toString();
        return retval;
    }

    /**
     * Used to convert raw characters to their escaped version
     * when these raw version cannot be used as part of an ASCII
     * string literal.
     */
    private static String escapeString(String str) {
        StringBuffer retval = new StringBuffer();
        char ch;
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) 
            {
                // NUL characters are dropped from the output entirely.
                case 0 :
                    continue;
                case '\b':
                    retval.append("\\b");
                    continue;
                case '\t':
                    retval.append("\\t");
                    continue;
                case '\n':
                    retval.append("\\n");
                    continue;
                case '\f':
                    retval.append("\\f");
                    continue;
                case '\r':
                    retval.append("\\r");
                    continue;
                case '\"':
                    retval.append("\\\"");
                    continue;
                case '\'':
                    retval.append("\\\'");
                    continue;
                case '\\':
                    retval.append("\\\\");
                    continue;
                default:
                    if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                        String s = "0000" + Integer.toString(ch, 16);
                        retval.append("\\u" + s.substring(s.length() - 4, s.length()));
                    } else {
                        retval.append(ch);
                    }
                    continue;
            }
        }
        return retval.toString();
    }

    /**
     * This is the last token that has been consumed successfully.  If
     * this object has been created due to a parse error, the token
     * following this token will (therefore) be the first error token.
     */
    public Token currentToken;

    /**
     * Each entry in this array is an array of integers.  Each array
     * of integers represents a sequence of tokens (by their ordinal
     * values) that is expected at this point of the parse.
     */
    public int[][] expectedTokenSequences;

    /**
     * This is a reference to the "tokenImage" array of the generated
     * parser within which the parse error occurred.
     */
    public String[] tokenImage;
}
