/*
 * Holds a string formula value that is read either from a NameRecord held directly or from the
 * workbook's shared string table by index. Text lookups check nameRef first, so the index only
 * matters while nameRef is null. For table strings, reads that do not insert spaces put an
 * apostrophe in front when the token's cell format is protected. getChars passes that text through
 * the number formatter with the resolved format code. updateIndex moves the string into another
 * book and remaps the font of each formatting run through remapRuns, so run font indices point
 * into the target font table.
 */
package com.tf.spreadsheet.doc;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.text.ShortPair;

/**
 * A formula token holding a string value.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class StringToken extends FormulaToken {
    // May reference either a record directly or the string table
    private NameRecord nameRef = null;
    /**
     * An index into the book's shared strings; it is used only while nameRef is null.
     */
    private int stringIndex;

    public StringToken(Workbook2 _book, int _stringIdx, short _typeFlag) {
        super(_book, _typeFlag);
        stringIndex = _stringIdx;
    }

    /**
     * stringIndex stays 0 here, but getText never reads it while nameRef is set.
     */
    public StringToken(Workbook2 _book, NameRecord _nameRef, short _typeFlag) {
        super(_book, _typeFlag);
        nameRef = _nameRef;
    }

    /**
     * The copy keeps both the string index and nameRef, so a clone reads from the same source as
     * the original.
     */
    private StringToken(StringToken _src) {
        super(_src);
        stringIndex = _src.stringIndex;
        nameRef = _src.nameRef;
    }

    @Override
    public final short getType() {
        return 2;
    }

    @Override
    public final boolean isVolatile() {
        return true;
    }

    @Override
    public final Object clone() {
        return new StringToken(this);
    }

    @Override
    public final Object getValue(final Workbook2 _book) {
        // Passing true means the value never gets the apostrophe prefix that getText and
        // getDisplayText may add.
        return getText(_book, true);
    }

    @Override
    public final String getText(final Workbook2 _book) {
        return getText(_book, false);
    }

    @Override
    public final int getStringIndex() {
        return stringIndex;
    }

    @Override
    public final String getDisplayText(final Workbook2 _book) {
        return getText(_book, false);
    }

    @Override
    public final String getText(final Workbook2 _book, boolean _insertSpaces) {
        String ret;
        if (nameRef != null) {
            ret = nameRef.text;
        } else {
            ret = _book.sharedStrings.getString(stringIndex);

            // This reads the inherited formatIndex field directly, not resolveFormatIndex; for a
            // protected format "abc" becomes "'abc".
            if (!_insertSpaces && _book.cellFormats.getFormat(formatIndex).isProtected()) {
                ret = "'" + ret;
            }
        }
        return ret;
    }

    @Override
    public final void setStringIndex(Workbook2 _book, int _stringIndex, short _formatIndex) {
        super.update(_book, _formatIndex);
        this.stringIndex = _stringIndex;
    }

    @Override
    public final void setNameRef(Workbook2 _book, NameRecord _nameRef, short _formatIndex) {
        // Only the flag is updated here, and stringIndex keeps its old value, which is ignored
        // while nameRef is set.
        super.updateFlag(_formatIndex);
        nameRef = _nameRef;
    }

    @Override
    public final char[] getChars(final Workbook2 _book) {
        // result
        char[] chars;

        // get a format index from a cell
        final short f = resolveFormatIndex(_book);

        // get format entry 
        final FormatEntry formatEntry = _book.formats.getEntry(f);
        // get format code
        final String formatCode = formatEntry.code;
        
        // Because false is passed, the apostrophe for a protected format is part of the text being
        // formatted.
        final String value = getText(_book, false);
        // format
        chars = _book.numberFormatter.formatText(formatCode, value).toCharArray();

        return chars;
    }
    
    /** 
     * Updates an index for a given Workbook2 book.
     * 
     * @param sourceBook  the source book
     * @param targetBook   the target book
     */
    @Override
    protected final void updateIndex(final Workbook2 sourceBook, final Workbook2 targetBook) {
        // The record is looked up by stringIndex in the source book, even when nameRef is set.
        NameRecord nameRecord = sourceBook.sharedStrings.getRecord(this.stringIndex);
        ShortPair[] formatDesc = StringToken.remapRuns(sourceBook, targetBook, nameRecord.runs);
        // remapRuns returns null only when the record has no runs, in which case the record is
        // added unchanged.
        if (formatDesc != null) {
            this.stringIndex = targetBook.addRecord(
                    new NameRecord(nameRecord.text, nameRecord.attributes, formatDesc));
        } else {
            this.stringIndex = targetBook.addRecord(nameRecord);
        }
        // The base class runs its own remapping after the string index already points into the
        // target book.
        super.updateIndex(sourceBook, targetBook);
    }
    
    public static final ShortPair[] remapRuns(final Workbook2 _oldBook, final Workbook2 _newBook, final ShortPair[] runs) {
        ShortPair[] ret = null;
        
        if (runs != null) {   
            ret = new ShortPair[runs.length];
            
            final FontTable oldBookFT = _oldBook.fonts;
            final FontTable newBookFT = _newBook.fonts;
            
            for (int i = 0; i < runs.length; i++) {
                short idx = runs[i].format;
                try {
                    // A font index past the end of the old table falls back to font 0; with 5 old
                    // fonts, index 7 adds old font 0 to the new table and uses the index that
                    // addFont returns.
                    idx = (short) newBookFT.addFont(idx < oldBookFT.size()?
                                    oldBookFT.getFont(runs[i].format):
                                    oldBookFT.getFont(0));
                    ret[i] = new ShortPair(runs[i].column, runs[i].span, idx);
                } catch (Exception e) {
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                    ret[i] = new ShortPair(runs[i].column, runs[i].span, (short) 0);
                }
            }            
        }
            
        return ret;
    }
}
