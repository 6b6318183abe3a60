/*
 * Cuts a path command string into segments, each holding one command letter and its operands. A
 * letter starts a new command, and for most letters the spaces after it are counted. When the
 * count reaches that letter's limit, the text gathered so far is emitted and a new segment starts
 * with the same letter, so repeated operand groups become separate segments.
 */
package com.tf.common.odfxml.drawing.model;

import java.util.ArrayList;
import java.util.List;

public final class OdfPathDataSplitter {
    /**
     * Raw list of String segments; splitPathData only appends to it, so repeated calls accumulate.
     */
    public List segments = new ArrayList();

    public final void splitPathData(String pathData) {
        String keySign = "";
        String temSign = "";
        int flag = 0;

        for (int i = 0; i < pathData.length(); i++) {
            char ch = pathData.charAt(i);

            // Any char from 'A' to 'z' counts as a command, including '[' to '`' and lower-case
            // letters. Lower-case letters match no branch below, so the chars after them are
            // dropped. Text still pending from the previous command is discarded unless it was
            // already emitted.
            if ((ch > '@') && (ch < '{')) {
                keySign = "" + ch;
                temSign = "" + ch;
                flag = 0;
            } else {
                // The count includes the space right after the letter, so limits of 9, 7, 5 and 3
                // close groups of 8, 6, 4 and 2 numbers. For M, "M 1 2 3 4 " gives "M 1 2" and "M
                // 3 4". A group is emitted only when the space after its last number is read.
                if (keySign.equals("A") || keySign.equals("B")) {
                    if (ch == ' ')
                        flag++;

                    if (flag == 9) {
                        segments.add(temSign);
                        temSign = keySign + " ";
                        flag = 1;
                    } else {
                        temSign = temSign + ch;
                    }
                } else if (keySign.equals("C")) {
                    if (ch == ' ')
                        flag++;

                    if (flag == 7) {
                        segments.add(temSign);
                        temSign = keySign + " ";
                        flag = 1;
                    } else {
                        temSign = temSign + ch;
                    }
                } else if (keySign.equals("F") || keySign.equals("S") || keySign.equals("Z")) {
                    // F, S and Z take no operands: every non-letter char after them emits the
                    // letter again, so "Z" followed by two spaces adds "Z" twice.
                    segments.add(temSign);
                } else if (keySign.equals("L") || keySign.equals("M") || keySign.equals("X") || keySign.equals("Y")) {
                    if (ch == ' ')
                        flag++;

                    if (flag == 3) {
                        segments.add(temSign);
                        temSign = keySign + " ";
                        flag = 1;
                    } else {
                        temSign = temSign + ch;
                    }
                } else if (keySign.equals("Q")) {
                    if (ch == ' ')
                        flag++;

                    if (flag == 5) {
                        segments.add(temSign);
                        temSign = keySign + " ";
                        flag = 1;
                    } else {
                        temSign = temSign + ch;
                    }
                } else if (keySign.equals("T") || keySign.equals("U")) {
                    if (ch == ' ')
                        flag++;

                    if (flag == 7) {
                        segments.add(temSign);
                        temSign = keySign + " ";
                        flag = 1;
                    } else {
                        temSign = temSign + ch;
                    }
                } else if (keySign.equals("V") || keySign.equals("W")) {
                    if (ch == ' ')
                        flag++;

                    if (flag == 9) {
                        segments.add(temSign);
                        temSign = keySign + " ";
                        flag = 1;
                    } else {
                        temSign = temSign + ch;
                    }
                }
            }
        }
        // Pending text is emitted at the end only when the last command letter was N, so "M 1 2 L
        // 3 4 N" yields "M 1 2", "L 3 4" and "N".
        if (keySign.equals("N"))
            segments.add(temSign);

    }
}
