/*
 * Declares a reader that loads one record at a time with readRecord and reports its type, length
 * and raw bytes. It keeps a movable position through getPos, setPos and skip, and reads bytes,
 * shorts, ints, doubles, rows, columns and several string forms.
 */
package com.tf.spreadsheet.filter;

import com.tf.spreadsheet.doc.EncodedString;
import com.tf.spreadsheet.doc.NameRecord;

import java.io.IOException;

public interface RecordReader {

    int getPos();

    byte[] getRecord();

    int getRecordLength();

    int getRecordType();

    byte[] read(int size);

    int readByte();

    int readCol();

    double readDouble();

    EncodedString readEncodedUnicode(int cnChars);

    EncodedString readEncodedUnicode(int cnChars, int grBit);

    int readInt();

    double readRK();

    /**
     * Only this method and readString(boolean, int) declare IOException.
     */
    void readRecord() throws IOException;

    int readRow();

    int readShort();

    int readShort(int cnStr);

    NameRecord readString(boolean module, int strOpt) throws IOException;

    String readString();

    String readString(int strOpt);

    String readString(int strOpt, String encoding);

    String readUnicode();

    String readUnicode(int strOpt);

    String readUnicode(int strOpt, int cnChars);

    void setPos(int position);

    void skip(int offset);
}
