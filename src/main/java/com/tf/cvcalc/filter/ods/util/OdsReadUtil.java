/*
 * Turns OpenDocument spreadsheet attribute strings into the numeric forms the workbook model uses:
 * alignment keywords become integer codes, date and duration text become day serials and fractions
 * of a day, and filter operators become byte codes; a last helper strips double quotes from text.
 * Every method is static and keeps no state, so calls can come in any order. Only the date
 * conversion reads from the workbook it is given, and the duration conversion does not use its
 * book argument.
 */
package com.tf.cvcalc.filter.ods.util;

import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.DateTimeUtils;
import com.tf.spreadsheet.doc.format.DecimalRounder;
import com.tf.spreadsheet.doc.util.DocUtils;

/**
 * Common read utilities
 */
public class OdsReadUtil {
    
    /**
     * Convert alignment string to integer.
     */
    public static int getAlignmentValue(String val, boolean isHorizontal) {
        // Matching is case-sensitive, and in either mode a value that is not listed falls through
        // to -1.
        if (isHorizontal) {
            // A missing horizontal value gives 0, while a missing vertical value gives the same
            // code as middle.
            if (val == null) {
                return 0;
            } else if (val.equals("left") || val.equals("start")) {
                return 8388608;
            } else if (val.equals("center")) {
                return 16777216;
            } else if (val.equals("right") || val.equals("end")) {
                return 33554432;
            } else if (val.equals("justify")) {
                return 134217728;
            }
        } else {
            if (val == null) {
                return 524288;
            } else if (val.equals("top")) {
                return 0;
            } else if (val.equals("middle") || val.equals("automatic")) {
                return 524288;
            } else if (val.equals("bottom")) {
                return 1048576;
            }
        }
        return -1;
    }
    
    /**
     * [OO]YYYY-MM-DDTHH:MM:SS.SSS or YYYY-MM-DD 타입(매개변수)의 날짜 아이템을 double로(리턴값) 변환시킨다.
     */
    public static double convertDateItemToDouble(Workbook2 book, String dateItem) {
        
        double val;
        int year = 1900, month = 1, day = 0, hour = 0, min = 0, sec = 0, msec = 0; // 1900년 1월 0일
        
        // Text without T is treated as a date only and adds no time fraction. Text with T must
        // have all three time fields, and a zone suffix such as Z or an offset after the seconds
        // makes Integer.parseInt throw NumberFormatException.
        if (dateItem.contains("T") == true) {
            String str[] = dateItem.split("T");
            // Fewer than three dash-separated parts raises ArrayIndexOutOfBoundsException when the
            // day is read.
            String strDate[] = str[0].split("-");
            String strT[] = str[1].split(":");
            
            year = Integer.parseInt(strDate[0]);
            month = Integer.parseInt(strDate[1]);
            day = Integer.parseInt(strDate[2]);
            
            hour = Integer.parseInt(strT[0]);
            min = Integer.parseInt(strT[1]);
            
            if (strT[2].contains(".") == true) {
                String secondParts[] = strT[2].split("\\.");
                sec = Integer.parseInt(secondParts[0]);
                // The fraction digits are read as milliseconds, so ".5" gives 500; digits past the third are dropped.
                msec = Integer.parseInt((secondParts[1] + "00").substring(0, 3));
            } else {
                sec = Integer.parseInt(strT[2]);
            }
            
            double dTime = DateTimeUtils.toTimeFraction(hour, min, sec, msec);
            
            // 18에서 정수부 "0" 한 자리를 뺀 자릿수로 반올림한다.
            int nComma = 18 - "0".length();
            dTime = new DecimalRounder(dTime, nComma).round();
            val = dTime;
        } else {
            String strDate[] = dateItem.split("-");
            
            year = Integer.parseInt(strDate[0]);
            month = Integer.parseInt(strDate[1]);
            day = Integer.parseInt(strDate[2]);
            val = 0;
        }
        
        // The day serial depends on the workbook's date system, so the same text can give
        // different numbers in different workbooks; the time fraction from the T branch is added
        // to it.
        double dDate = DateTimeUtils.toDateSerial(book.getLocaleSettings().getDateSystem(), year, month, day);
        val += dDate;
        
        // The final rounding to 16 digits is skipped for NaN, so a NaN result passes through
        // unchanged.
        if (Double.isNaN(val) == false) {
            val = DocUtils.roundTo16Digits(val);
        }
        
        return val;
    }
    
    /**
     * PThhHmmMssS 타입(매개변수)의 시간 아이템을 double로(리턴값) 변환시킨다.
     */
    public static double convertTimeItemToDouble(Workbook2 book, String timeItem) {
        int hour = 0, sec = 0;
        double min = 0;
        
        double val = 0;
        if (timeItem.startsWith("PT")) {
            // replace removes every occurrence of PT, not just the leading one.
            timeItem = timeItem.replace("PT", "");
            
            // 분과 초는 시(H)가 있을 때에만 읽는다.
            if (timeItem.contains("H") == true) {
                // Hours are parsed as an int, so a fractional hour such as 1.5H throws
                // NumberFormatException. Minutes are parsed as a double, and seconds are cut to a
                // whole number, so 15.9S counts as 15.
                hour = Integer.parseInt(timeItem.substring(0, timeItem.indexOf("H")));
                
                if (timeItem.contains("M") == true) {
                    min = Double.parseDouble(timeItem.substring(timeItem.indexOf("H") + 1, timeItem.indexOf("M")));
                    
                    if (timeItem.contains("S") == true) {
                        sec = (int)Double.parseDouble(timeItem.substring(timeItem.indexOf("M") + 1, timeItem.indexOf("S")));
                    }
                }
                
                // The result is a fraction of a day with no upper bound: PT12H30M00S gives 12/24 +
                // 30/1440 = 0.5208333..., and PT36H gives 1.5.
                val = hour / (24D) + min / (24D * 60) + sec / (24D * 60 * 60);
            }
        }
        
        return val;
    }

    /**
     * return the operator string to byte
     */
    public static byte convertOperator(String op) {
        // Any string not listed, including an empty one, yields 2, the same code as =. A null op
        // throws NullPointerException from equals.
        byte ret = 2;
        if (op.equals("=")) {
            ret = 2;
        } else if (op.equals("<")) {
            ret = 1;
        } else if (op.equals("<=")) {
            ret = 3;
        } else if (op.equals(">")) {
            ret = 4;
        } else if (op.equals(">=")) {
            ret = 6;
        } else if (op.equals("!=")) {
            ret = 5;
        } else if (op.equals("begins")) {
            ret = 7;
        } else if (op.equals("!begins")) {
            ret = 8;
        } else if (op.equals("ends")) {
            ret = 9;
        } else if (op.equals("!ends")) {
            ret = 10;
        } else if (op.equals("contains")) {
            ret = 11;
        } else if (op.equals("!contains")) {
            ret = 12;
        }
        return ret;
    }

    /**
     * Removes every double-quote character wherever it appears and keeps all other characters,
     * including single quotes, so a quoted word comes back without its quotes. Null or empty input
     * gives an empty string.
     */
    public static final String removeQuot(String str) {

        final StringBuilder buf = new StringBuilder();
        int len = (str != null) ? str.length() : 0;
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '\"':
                    break;
                default:
                    buf.append(ch);
                    break;
            }
        }
        return buf.toString();
    }

}
