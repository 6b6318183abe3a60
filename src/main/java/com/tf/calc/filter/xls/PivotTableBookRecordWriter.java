/*
 * Writes, through a shared XlsWriter, the workbook-level records that describe each pivot cache:
 * an id record, a source-type record, and then records for the kind of source. The source type
 * picks the branch: 1 writes a single data reference, 2 writes external-source strings, 4 writes a
 * consolidation table, and any other type writes none. Every call ends with a fixed group of three
 * SXADDL records. Each record is framed by writeHeader, body writes and writeAll on the same
 * writer.
 */
package com.tf.calc.filter.xls;

import com.tf.calc.doc.pivot.BinaryExternalRef;
import com.tf.calc.doc.pivot.NamedRangeSource;
import com.tf.calc.doc.pivot.SheetRangeSource;
import com.tf.calc.doc.pivot.PivotRangeSource;
import com.tf.calc.doc.pivot.WorksheetCacheSource;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotCacheSource;
import com.tf.calc.doc.pivot.PivotSourceInfo;
import com.tf.calc.doc.pivot.ConsolidationCacheSource;
import com.tf.calc.filter.biff.ISXADDLContstant;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.TaggedString;
import com.tf.spreadsheet.filter.ConversionException;

import java.util.List;

public class PivotTableBookRecordWriter implements ISXADDLContstant {
    private XlsWriter xlsWriter;
    
    public PivotTableBookRecordWriter(XlsWriter xlsWriter) {
        this.xlsWriter = xlsWriter;
    }
    
    /**
     * The id passed in should match the one PivotCacheStreamWriter used for this cache's stream,
     * since both are written for the same cache.
     */
    public void write(PivotCache cache, int id) throws ConversionException {
        PivotCacheSource src = cache.cacheSource;
        
        writeSxidstm(id);
        int sxiSource = src.getSourceType();
        writeSxvs(sxiSource);
        switch (sxiSource) {
            case 1:
                WorksheetCacheSource drefSrc = (WorksheetCacheSource) src;
                writeDref(drefSrc.rangeSource);
                break;
            case 2:
                PivotSourceInfo sourceInfo = (PivotSourceInfo) src;
                writeSxext(sourceInfo);
                break;
            case 4:
                ConsolidationCacheSource tableSource = (ConsolidationCacheSource) src;
                writeSxtbl(tableSource);
                break;
            default:
                break;
        }
        
        writeSxaddl(cache, id);
    }
    
    /**
     * Writes the flags and five string counts, then the strings group by group: database, server,
     * password, table and command strings. A null array counts as 0, and its group is skipped
     * entirely.
     */
    private void writeSxext(PivotSourceInfo sourceInfo) throws ConversionException {
        xlsWriter.writeHeader((short) 220);
        
        xlsWriter.writeShort(sourceInfo.flags);
        
        String[] rowNames = sourceInfo.databaseStrings;
        String[] colNames = sourceInfo.serverStrings;
        String[] pageNames = sourceInfo.passwordStrings;
        String[] dataNames = sourceInfo.tableStrings;
        String[] extraNames = sourceInfo.commandStrings;
        
        int cbrwis = rowNames == null ? 0 : rowNames.length;
        int cbcols = colNames == null ? 0 : colNames.length;
        int cbpags = pageNames == null ? 0 : pageNames.length;
        int cbdis = dataNames == null ? 0 : dataNames.length;
        int cbrais = extraNames == null ? 0 : extraNames.length;
        
        xlsWriter.writeShort(cbrwis);
        xlsWriter.writeShort(cbcols);
        xlsWriter.writeShort(cbpags);
        xlsWriter.writeShort(cbdis);
        xlsWriter.writeShort(cbrais);
        
        xlsWriter.writeAll();
        
        if (cbrwis != 0) {
            writeSxstrings(rowNames);
        }
        if (cbcols != 0) {
            writeSxstrings(colNames);
        }
        if (cbpags != 0) {
            writeSxstrings(pageNames);
        }
        if (cbdis != 0) {
            writeSxstrings(dataNames);
        }
        if (cbrais != 0) {
            writeSxstrings(extraNames);
        }
    }
    
    /**
     * Each string becomes its own SXSTRING record; an empty array writes nothing.
     */
    private void writeSxstrings(String[] strings) throws ConversionException {
        for (int i = 0; i < strings.length; i++) {
            writeSxstring(strings[i]);
        }
    }

    private void writeSxstring(String string) throws ConversionException {
        xlsWriter.writeHeader((short) 205);
        xlsWriter.writeUnicode(string, xlsWriter.getEncoding(), 2);
        xlsWriter.writeAll();
    }

    /**
     * The range count is written twice, followed by entryCount. After that come one DREF per range
     * source, one SXTBPG per row of pageFieldIndexes, and for each page-field name group a count
     * record followed by that group's strings.
     */
    private void writeSxtbl(ConsolidationCacheSource tableSource) throws ConversionException {
        xlsWriter.writeHeader((short) 208);
        
        List<PivotRangeSource> refArray = tableSource.rangeSources;
        int cSxTbls = refArray.size();
        xlsWriter.writeShort(cSxTbls);
        xlsWriter.writeShort(cSxTbls);
        int cSxTbrgItmM = tableSource.entryCount;
        xlsWriter.writeShort(cSxTbrgItmM);
        xlsWriter.writeAll();
        
        for (int i = 0; i < cSxTbls; i++) {
            PivotRangeSource ref = refArray.get(i);
            writeDref(ref);
        }
        
        int[][] array = tableSource.pageFieldIndexes;
        for (int i = 0; i < array.length; i++) {
            writeSxtbpg(array[i]);
        }
        
        String[][] groups = tableSource.pageFieldNames;
        for (int i = 0; i < groups.length; i++) {
            String[] keys = groups[i];
            writeSxtbrgiitm(keys.length);
            writeSxstrings(keys);
        }
    }

    /**
     * Each index becomes a 2-byte value, so a row {0, 3, 1} gives a 6-byte body.
     */
    private void writeSxtbpg(int[] is) throws ConversionException {
        xlsWriter.writeHeader((short) 210);
        for (int i = 0; i < is.length; i++) {
            xlsWriter.writeShort(is[i]);
        }
        xlsWriter.writeAll();
    }

    private void writeSxtbrgiitm(int length) throws ConversionException {
        xlsWriter.writeHeader((short) 209);
        xlsWriter.writeShort(length);
        xlsWriter.writeAll();
    }

    private void writeSxidstm(int id) throws ConversionException {
        xlsWriter.writeHeader((short) 213);
        xlsWriter.write((short) id);
        xlsWriter.writeAll();
    }

    private void writeSxvs(int sxiSource) throws ConversionException {
        xlsWriter.writeHeader((short) 227);
        xlsWriter.write((short) sxiSource);
        xlsWriter.writeAll();
    }

    /**
     * Type 0 is a sheet range, 1 a named range and 2 a binary external reference. Any other type
     * writes no record at all.
     */
    private void writeDref(PivotRangeSource ref) throws ConversionException {
        switch (ref.type) {
            case 0:
                writeDconref((SheetRangeSource) ref);
                break;
            case 1:
                writeDconname((NamedRangeSource) ref);
                break;
            case 2:
                writeDconbin((BinaryExternalRef) ref);
                break;
        }
    }

    /**
     * Writes the range name, then the file name as a tagged string with a 2-byte count; a null
     * file name is written as a single zero count.
     */
    private void writeDconname(NamedRangeSource ref) throws ConversionException {
        xlsWriter.writeHeader((short) 82);
        xlsWriter.writeUnicode(ref.name, xlsWriter.getEncoding(), 2);
        String formula = ref.fileName;
        if (formula == null) {
            xlsWriter.writeShort(0);
        } else {
            TaggedString formulaStr = new TaggedString(formula, null, -1, 2);
            xlsWriter.writeUnicode(formulaStr, xlsWriter.getEncoding(), 2, true);
        }
        
        xlsWriter.writeAll();
    }

    /**
     * The size is written as one byte, followed by zero sxView and stSID fields. The file name is
     * handled exactly as in writeDconname.
     */
    private void writeDconbin(BinaryExternalRef ref) throws ConversionException {
        xlsWriter.writeHeader((short) 437);
        xlsWriter.writeByte(ref.size);
        xlsWriter.writeShort(0); // sxView
        xlsWriter.writeByte(0); // stSID
        
        String formula = ref.fileName;
        if (formula == null) {
            xlsWriter.writeShort(0);
        } else {
            TaggedString formulaStr = new TaggedString(formula, null, -1, 2);
            xlsWriter.writeUnicode(formulaStr, xlsWriter.getEncoding(), 2, true);
        }
        
        xlsWriter.writeAll();
    }

    /**
     * Rows are written as 2 bytes each and columns as 1 byte each. The range formula follows, and
     * a zero grbit byte always ends the record.
     */
    private void writeDconref(SheetRangeSource ref) throws ConversionException {
        xlsWriter.writeHeader((short) 81);
        
        int grbitDer = 0;
        CellRange area = ref.range;
        
        xlsWriter.writeShort(area.firstRow); // rw1
        xlsWriter.writeShort(area.lastRow); // rw2
        xlsWriter.writeByte(area.firstCol); // col1
        xlsWriter.writeByte(area.lastCol); // col2
        TaggedString formulaStr = ref.getFormula();
        // The count (cchFile) takes two bytes, as the reader's DCONREF reads it.
        xlsWriter.writeUnicode(formulaStr, xlsWriter.getEncoding(), 2, true);
        
        xlsWriter.writeByte(grbitDer); // grbit
        
        xlsWriter.writeAll();
    }

    /**
     * The three SXADDL records must stay in this order: the id record, the version info record,
     * and the end record.
     */
    private void writeSxaddl(PivotCache cache, int idx) throws ConversionException {
        writeSxaddl_SxcCache_SxdId(cache, idx);
        writeSxaddl_SxcCache_SxdVer10Info(cache);
        writeSxaddl_SxcCache_SxdEnd(cache);
    }
    
    /**
     * Each of the three records repeats 2148 as an int and then 3. The next byte (0 here, 2 for
     * version info, -1 for the end record) is the only leading difference between them.
     */
    private void writeSxaddl_SxcCache_SxdId(PivotCache cache, int idx) throws ConversionException {
        xlsWriter.writeHeader((short) 2148);
        
        xlsWriter.writeInt(2148);
        xlsWriter.writeByte(3);
        xlsWriter.writeByte(0);
        xlsWriter.writeInt(idx);
        xlsWriter.writeShort(0);
        
        xlsWriter.writeAll();
    }

    private void writeSxaddl_SxcCache_SxdVer10Info(PivotCache cache) throws ConversionException {
        xlsWriter.writeHeader((short) 2148);
        
        xlsWriter.writeInt(2148);
        xlsWriter.writeByte(3);
        xlsWriter.writeByte(2);
        
        xlsWriter.write(new byte[6]);
        xlsWriter.writeInt(-1);
        xlsWriter.writeByte(2);
        xlsWriter.writeByte(0);
        
        // Writes the same saveDataWord that writeSxdbex puts in the cache stream, so both places
        // carry one value.
        double binData = cache.saveDataWord;
        
        xlsWriter.write(binData);
        xlsWriter.writeShort(0);
        
        xlsWriter.writeAll();
    }

    private void writeSxaddl_SxcCache_SxdEnd(PivotCache cache) throws ConversionException {
        xlsWriter.writeHeader((short) 2148);
        xlsWriter.writeInt(2148);
        xlsWriter.writeByte(3);
        xlsWriter.writeByte(-1);
        xlsWriter.write(new byte[6]);
        xlsWriter.writeAll();
    }
}
