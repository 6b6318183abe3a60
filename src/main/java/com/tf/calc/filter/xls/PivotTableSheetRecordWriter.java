/*
 * Serializes one PivotTableModel into a fixed sequence of records through the shared XlsWriter;
 * each record is opened with writeHeader, filled with shorts, ints, bytes and Unicode strings, and
 * closed with writeAll. write() sets the order: the view record first, then for each field its
 * field record, item records and extension record, then the row and column index lists, page and
 * data field records, line-item lists, and finally the extension, tag, query, version 9 and
 * additional-data records. Before the field records are written, it rewrites each field's axis
 * state from the page, row, column and data lists, so saving also changes the model. Most strings
 * are written as a length short, with -1 for null, followed by the Unicode text.
 */
package com.tf.calc.filter.xls;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.pivot.PivotAxis;
import com.tf.calc.doc.pivot.PivotLocation;
import com.tf.calc.doc.pivot.PivotAxisItem;
import com.tf.calc.doc.pivot.PivotPageFieldList;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotCacheList;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotItem2;
import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.calc.doc.pivot.PivotTableOptions;
import com.tf.calc.doc.pivot.PivotLineItemList;
import com.tf.calc.doc.pivot.PivotColumnAxis;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotSourceInfo;
import com.tf.calc.doc.pivot.PivotCacheSource;
import com.tf.calc.filter.biff.ISXADDLContstant;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.TaggedString;
import com.tf.spreadsheet.doc.util.FlagUtils;
import com.tf.spreadsheet.filter.ConversionException;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The PivotTableSheetRecordWriter is the class for saving records of the PivotTable.
 */
public class PivotTableSheetRecordWriter implements ISXADDLContstant {

    /**
     * The writer.
     */
    private XlsWriter writer;

    /**
     * Constructor
     * 
     * @param writer
     *            The writer
     */
    public PivotTableSheetRecordWriter(XlsWriter writer) {
        this.writer = writer;
    }

    /**
     * Updates the state of pivot fields.
     * 
     * @param pt
     *            the pivot table
     */
    private void updatePivotFieldState(PivotTableModel pt) {
        // initialize states.
        for (int i = 0; i < pt.getFieldCount(); i++) {
            // Every field's axis is zeroed first, so a field that appears in none of the four
            // lists keeps 0 rather than a stale value.
            pt.getField(i).axis = 0;
        }

        // update states
        updateState(pt.pageFields.getFieldIndexes(), (byte) 0, pt);
        // With the page call above, codes 0 to 3 stand for page, row, column and data;
        // convertToState turns them into 4, 1, 2 and 8 for setAxisState, and the lists are applied
        // in this order.
        updateState(pt.rowAxis.getFieldIndexes(), (byte) 1, pt);
        updateState(pt.columnAxis.getFieldIndexes(), (byte) 2, pt);
        updateState(pt.dataFieldList.getFieldIndexes(), (byte) 3, pt);
    }

    /**
     * Updates the PivotFields' state by specified state value.
     * 
     * @param indexes
     *            the indexes of PivotFields.
     * @param fieldState
     *            the specified state vlaue.
     * @param pt
     *            the pivot table.
     */
    private void updateState(List<Integer> indexes, byte fieldState, PivotTableModel pt) {
        // Entries equal to -2 are skipped; every other entry must be a valid position for
        // getField, or the lookup fails.
        for (Integer index : indexes) {
            // -2 does not refer to a real field
            if (index != -2) {
                pt.getField(index).setAxisState(convertToState(fieldState));
            }
        }
    }

    /**
     * Converts to state value.
     * 
     * @param state
     *            the specified state value.
     * @return the state value.
     */
    private byte convertToState(byte state) {
        // Codes outside 0..3 match no case and yield 0; for example, code 3 becomes 8 and code 7
        // becomes 0.
        int convertedState = 0;
        switch (state) {
        case 0: 	convertedState = 4;		break; // page
        case 1: 	convertedState = 1;		break; // row
        case 2: 	convertedState = 2;		break; // column
        case 3:		convertedState = 8; 	break; // data
        }

        return (byte) convertedState;
    }

    /**
     * Writes the PivotTableModel
     * 
     * @param model
     *            the PivotTableModel
     */
    public void write(PivotTableModel model) throws ConversionException {

        // SxView
        writeSxview(model);

        // Runs after the view record but before any field record, so the axis values that
        // writeSxvd writes are recomputed from the current lists.
        this.updatePivotFieldState(model);

        // Pivot fields
        for (int i = 0; i < model.getFieldCount(); i++) {
            PivotField pivotField = model.getField(i);

            // SxVd
            writeSxvd(pivotField);

            // SxVi's
            if (pivotField.getItemCount() > 0) {

                // PivotItem's
                for (int j = 0; j < pivotField.getItemCount(); j++) {
                    // Real items are written first, in index order, each with its flags,
                    // attributes, index and optional name.
                    writeSxvi(pivotField.getItem(j));
                }

                // Items given only by their type
                byte[] hiddenItems = pivotField.getHiddenItems();

                // Type-only items follow the real ones, and only when the field has real items;
                // writeSxvd's cSub adds the hidden-item count under the same non-empty condition.
                for (byte hiddenItem : hiddenItems) {
                    writeSxvi(hiddenItem);
                }
            }

            // SxVdex
            writeSxvdex(pivotField);
        }

        PivotLineItemList rowAxis = model.rowAxis;
        PivotColumnAxis colAxis = model.columnAxis;

        // SxIvd
        writeSxivd(rowAxis);
        // An axis with no fields writes no record here; see writeSxivd.
        writeSxivd(colAxis);

        // SxPi
        if (model.pageFields.getFieldCount() != 0) {
        	writeSxpi(model.pageFields);
        }

        // SxDi
        for (Object dataField : model.dataFieldList.fields) {
            // The list is iterated as raw objects, so every element must be a PivotDataField, or
            // the cast throws.
            writeSxdi((PivotDataField) dataField);
        }

        // SxLi
        writeSxli(rowAxis, rowAxis.getItems());
        // Row line items go before column line items, matching the row-then-column order of the
        // index lists above.
        writeSxli(colAxis, colAxis.getItems());

        // SxEx
        this.writeSxex(model);

        // Qsisxtag
        this.writeQsisxtag(model);

        // DbQueryExt
        writeDbqueryext(model.cache.cacheSource);

        // SXViewEx9
        this.writeSxviewex9(model);

        // SxaddList
        this.writeSxaddl(model);
    }

	// DBQUERYEXT
    private void writeDbqueryext(PivotCacheSource source) throws ConversionException{
		// Only a source of type 2 produces this record; it is then cast to PivotSourceInfo, so
		// that type must be backed by that class.
		if (source.getSourceType() == 2) {
			PivotSourceInfo info = (PivotSourceInfo)source;
	        writer.writeHeader((short) 2051);
	        
	        // The record type is also repeated as the first short of the body, as in the tag,
	        // version 9 and additional-data records.
	        writer.writeShort(2051);
	        writer.writeShort(0);
	        // Only the low three bits of the source flags are kept, so a flags value of 13 writes
	        // 5.
	        writer.writeShort((byte)(info.flags & 0x7));
	        writer.writeInt(131072);
	        writer.writeShort(0);
	        writer.writeByte(2);
	        writer.writeByte(2);
	        writer.writeByte(0);
	        // Three zero bytes are written unchanged into this slot.
	        byte[] savedPassword = new byte[3];
	        writer.write(savedPassword);
	        writer.writeShort(0);
	        writer.writeShort(0);
	        writer.writeShort(0);
	        writer.writeShort(0);
	        writer.writeShort(0);
	        
	        writer.writeAll();	        

		}
	}
	/**
     * Writes the SxViewRecord.
     * 
     * @param model
     *            the PivotTableModel
     */
    private void writeSxview(PivotTableModel model) throws ConversionException {
        // Writes the header
        writer.writeHeader((short) 176);

        PivotLocation location = model.location;
        CellRange range = location.getRange();
        CellRange dataRange = location.getDataRange();
        PivotColumnAxis colAxis = model.columnAxis;
        PivotLineItemList rowAxis = model.rowAxis;
        int rwFirstData = 0;

        // The first data row is one below the column header's first row whenever the column or row
        // axis has fields; for example, a column header starting at row 4 gives 5. With no row or
        // column fields, the row header's first row is used instead.
        if (colAxis.getFieldCount() != 0) {
            //// there is a column
            rwFirstData = location.getColHeader().firstRow + 1;
        } else if (rowAxis.getFieldCount() != 0) {
            //// there is a row
            rwFirstData = location.getColHeader().firstRow + 1;
        } else {
            rwFirstData = location.getRowHeader().firstRow;
        }

        // The full table range is written first row, last row, first column, last column, followed
        // by the first data row and the data range's top-left corner.
        writer.writeShort(range.firstRow);
        writer.writeShort(range.lastRow);
        writer.writeShort(range.firstCol);
        writer.writeShort(range.lastCol);

        writer.writeShort(rwFirstData);
        writer.writeShort(dataRange.firstRow);
        writer.writeShort(dataRange.firstCol);

        // Gives -1 when the cache is not in the book's list, and that value is still written as a
        // short.
        int cacheIndex = this.getCacheIndex(model.cache);

        writer.writeShort(cacheIndex);
        writer.writeShort(0x0000);
        writer.writeShort(model.dataType);
        writer.writeShort(-1);
        // These counts must agree with the records that write() emits later: field records, index
        // list entries, page entries, data field records and line items.
        writer.writeShort(model.getFieldCount());
        writer.writeShort(rowAxis.getFieldCount());
        writer.writeShort(colAxis.getFieldCount());
        writer.writeShort(model.pageFields.getFieldCount());
        writer.writeShort(model.dataFieldList.fields.size());
        writer.writeShort(rowAxis.getItems().size());
        writer.writeShort(colAxis.getItems().size());
        writer.writeShort(model.options.viewFlags);
        writer.writeShort(1);

        String name = model.name;
        String caption = model.getDataCaption();

        // Both lengths come before both strings, so the string order must match the length order;
        // name and caption must be non-null, since length() is called on them.
        writer.writeShort(name.length());
        writer.writeShort(caption.length());
        writer.writeUnicode(new TaggedString(name, null, -1, -1), writer.getEncoding(), 0, false);
        writer.writeUnicode(new TaggedString(caption, null, -1, -1), writer.getEncoding(), 0, false);

        writer.writeAll();
    }

    /**
     * Writes an SXVDRecord
     * 
     * @param pivotField
     *            The PivotField
     */
    private void writeSxvd(PivotField pivotField) throws ConversionException {
        // Writes the header
        writer.writeHeader((short) 177);

        // axis holds the value set during updatePivotFieldState, which write() runs before this
        // method.
        writer.writeShort(pivotField.axis);
        writer.writeShort(pivotField.getHiddenItems().length);
        writer.writeShort(pivotField.subtotals);
        // cSub is 0 when items is null or empty; otherwise it is the item count plus the
        // hidden-item count, for example 5 items and 2 hidden give 7.
        int cSub = pivotField.items == null ? 0 : pivotField.items.size();

        if (cSub != 0) {
            cSub += pivotField.getHiddenItems().length;
        }

        writer.writeShort(cSub);
        String fieldName = pivotField.title;
        // A null title writes length -1 and no string data.
        if (fieldName == null) {
            writer.writeShort(-1);
        } else {
            writer.writeShort(fieldName.length());
            writer.writeUnicode(new TaggedString(fieldName, null, -1, -1), writer.getEncoding(), 0, false);
        }

        writer.writeAll();
    }

    /**
     * Writes an SXVIRecord.
     * 
     * @param pivotItem
     *            The PivotItem
     */
    private void writeSxvi(PivotItem2 pivotItem) throws ConversionException {
        // Writes the header
        writer.writeHeader((short) 178);

        // write to the stream
        writer.writeShort((short) pivotItem.flags);
        writer.writeShort(pivotItem.attributes);
        writer.writeShort(pivotItem.index);

        String itemName = pivotItem.name;

        // A null name writes length -1 and no string data.
        if (itemName == null) {
            writer.writeShort(-1);
        } else {
            writer.writeShort(itemName.length());
            writer.writeUnicode(new TaggedString(itemName, null, -1, -1), writer.getEncoding(), 0, false);
        }

        writer.writeAll();
    }

    /**
     * Writes an SxviRecord that has only an item type.
     * 
     * @param hiddenItem
     *            the item type.
     */
    private void writeSxvi(byte hiddenItem) throws ConversionException {
        // Writes the header
        writer.writeHeader((short) 178);

        // write to the stream
        writer.writeShort(hiddenItem);
        // A type-only item has zero attributes, index -1 and name length -1, so no string follows
        // the type.
        writer.writeShort(0x0000);
        writer.writeShort(-1);
        writer.writeShort(-1);

        writer.writeAll();
    }

    /**
     * Writes an SxVdexRecord.
     * 
     * @param pivotField
     *            The PivotField
     */
    private void writeSxvdex(PivotField pivotField) throws ConversionException {
        // Writes the header
        writer.writeHeader((short) 256);
        writer.writeShort(pivotField.extFlags);

        writer.writeByte((short) pivotField.dataTypeAttrib);

        writer.writeByte(pivotField.grbit);
        writer.writeShort(pivotField.latestVersion);
        writer.writeShort(pivotField.oldestVersion);

        writer.writeShort(pivotField.dataTypeOld);

        // The formula's length is written before the two zero ints, but its text comes after them;
        // when it is null, length -1 is written and no text follows.
        String sortName = pivotField.formula;

        if (sortName == null) {
            writer.writeShort(-1);
        } else {
            writer.writeShort(sortName.length());
        }

        writer.writeInt(0);
        writer.writeInt(0);

        if (sortName != null) {
            writer.writeUnicode(new TaggedString(sortName, null, -1, -1), writer.getEncoding(), 0, false);
        }
        
        writer.writeAll();
    }

    /**
     * writes SXIvdRecord
     * 
     * @param axis
     *            the pivot axis
     */
    private void writeSxivd(PivotAxis axis) throws ConversionException {

        // A record of type 180 is written only for an axis with at least one field.
        int count = axis.getFieldCount();

        if (count != 0) {

            // write to the stream
            writer.writeHeader((short) 180);

            for (int i = 0; i < count; i++) {
                // Each entry is the field index at that axis position, written as a short, in axis
                // order.
                writer.writeShort(axis.fields.get(i).intValue());
            }

            writer.writeAll();
        }
    }

    /**
     * Writes an SxDiRecord
     * 
     * @param pivotDataField
     *            The PivotDataField
     */
    private void writeSxdi(PivotDataField pivotDataField) throws ConversionException {
        // Writes the header
        writer.writeHeader((short) 197);

        // write to the stream
        writer.writeShort(pivotDataField.fieldIndex);
        writer.writeShort(pivotDataField.aggregation);
        writer.writeShort(pivotDataField.flags);
        writer.writeShort(pivotDataField.baseField);
        writer.writeShort(pivotDataField.baseItem);
        writer.writeShort(pivotDataField.info);

        String dataName = pivotDataField.name;
        // A null name writes length -1 and no string data.
        if (dataName == null) {
            writer.writeShort(-1);
        } else {
            writer.writeShort(dataName.length());
            writer.writeUnicode(new TaggedString(dataName, null, -1, -1), writer.getEncoding(), 0, false);
        }

        writer.writeAll();
    }

    /**
     * Writes the low byte first and then the high byte; for example, 0x1234 gives 0x34, 0x12, and
     * -1 gives 0xFF, 0xFF. Any exception is logged and not rethrown, so the record continues.
     */
    private void writeShort(ByteArrayOutputStream os, int s) {
        int i = s & 0xFF;
        
        try {
        os.write(i);
        i = s >> 8 & 0xFF;
        os.write(i);
        }catch (Exception ex) {
            TFLog.error(Category.CALC, ex.getMessage(), ex);
        }
    }
    
    /**
     * Writes SxLiRecords
     * 
     * @param axis
     *            the pivot axis
     * @param liItemList
     *            the line items of the axis
     */
    private void writeSxli(PivotAxis axis, List<?> liItemList) throws ConversionException {
        // An empty item list writes no record at all.
        if (liItemList.size() != 0) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int fieldSize = axis.getFieldCount();
            // Holds the value last written at each field position by an all item, so later items
            // with a repeat count can reuse the leading values instead of storing them.
            int[] lastAllRepeatedValues = new int[fieldSize];
            boolean isAtTotal = false;
            for (Object liItem : liItemList) {
                PivotAxisItem liItemRec = (PivotAxisItem)liItem;
                byte fieldIndex = liItemRec.type;
                short repeat = (short) liItemRec.repeat;
                // a last item that does not follow another last item
                boolean isFirstLast = !isAtTotal && liItemRec.isGrand();
                if (isFirstLast) {
                    repeat = 0;
                }
                // cItem stays -1 for items that are none of all, missing, blank or total; an all
                // item uses the axis field count, missing uses 0, and blank uses 1.
                int cItem = -1;
                if (liItemRec.isAll()) {
                    cItem = fieldSize;
                } else if (liItemRec.isMissing()) {
                    cItem = 0;
                } else if (liItemRec.isBlank()) {
                    cItem = 1;
                } else if (liItemRec.isTotal()) {
                    // The first grand total uses the full field count, and any other total uses
                    // repeat + 1; for example, a total with repeat 0 gives 1.
                    cItem = isFirstLast ? (short) fieldSize : repeat + 1;
                }
                // write item.
                writeShort(os, repeat);
                writeShort(os, fieldIndex);
                
                // Each item begins with four shorts, repeat, type, cItem and flags; all, total,
                // blank and missing items then add exactly fieldSize value shorts, and other kinds
                // add none.
                writeShort(os, cItem);
                
                writeShort(os, liItemRec.flags);
                // write repeated item.
                int[] values = liItemRec.values;
                // For example, with two fields, an all item with repeat 0 and values [3, 5] writes
                // 3, 5 and remembers them; a next all item with repeat 1 and values [6] writes the
                // remembered 3, then 6, and remembers [3, 6].
                for (int j = 0; j < fieldSize; j++) {
                    if (liItemRec.isAll()) {
                        if (j >= repeat) {
                        	// values holds only the entries after the repeated prefix, so position
                        	// j reads values[j - repeat].
                        	writeShort(os, values[j - repeat]);
                            lastAllRepeatedValues[j] = values[j - repeat];
                        } else {
                            // repeat last value.
                        	writeShort(os, lastAllRepeatedValues[j]);
                        }
                    } else if (liItemRec.isTotal()) {
                        // total
                        if (liItemRec.isGrand()) {
                            // last item value is a first value of columns.
                            if (j == fieldSize - 1) {
                            	// For example, with three fields a grand total writes
                            	// Short.MAX_VALUE, Short.MAX_VALUE and then values[0].
                            	writeShort(os, values[0]);
                            } else {
                            	writeShort(os, Short.MAX_VALUE);
                            }
                        } else {
                            // A non-grand total takes its own value only at position repeat and
                            // copies remembered all-item values elsewhere; with two fields, repeat
                            // 0, values [7] and remembered [3, 6], it writes 7, 6.
                            if (j == repeat) {
                            	writeShort(os, values[j - repeat]);
                            } else {
                                // repeat last value.
                            	writeShort(os, lastAllRepeatedValues[j]);
                            }
                        }
                    } else if (liItemRec.isBlank() || liItemRec.isMissing()) {
                        // Blank and missing items write zero at every position.
                        writeShort(os, 0);
                    }
                }
                // Recorded after the item, so only a grand item directly after a non-grand item
                // counts as a first grand item on the next pass.
                isAtTotal = liItemRec.isGrand();
            }

            // All items of the axis are buffered and handed over as one record of type 181 through
            // writeBytesWithContinue, rather than through writeHeader and writeAll.
            writer.writeBytesWithContinue((short) 181, os.toByteArray());
        }
    }

    /**
     * Writes SxPiRecord
     * 
     * @param pivotPageFieldList
     *            The PivotPageFieldList
     */
    private void writeSxpi(PivotPageFieldList pivotPageFieldList) throws ConversionException {
        // Writes the header
        writer.writeHeader((short) 182);

        // The third value of each entry comes from fieldIndexes at position i: the object ids of
        // the page fields' drop-down buttons, which XlsWriter puts on the sheet for the save.
        List<Integer> fieldIndexes = pivotPageFieldList.orphanShapeIndices;

        // Each page field adds three shorts; orphanShapeIndices must hold at least getFieldCount
        // entries, or get(i) throws.
        for (int i = 0; i < pivotPageFieldList.getFieldCount(); i++) {
            int fieldIndex = pivotPageFieldList.fields.get(i);
            // getSelectedItem is keyed by the field index itself, not by the loop position i.
            int itemCount = pivotPageFieldList.getSelectedItem(fieldIndex);
            int itemIndex = fieldIndexes.get(i);

            writer.writeShort(fieldIndex);
            writer.writeShort(itemCount);
            writer.writeShort(itemIndex);
        }

        writer.writeAll();
    }

    /**
     * Writes an SXExRecord
     * 
     * @param pivot
     *            The PivotTableModel
     */
    private void writeSxex(PivotTableModel pivot) throws ConversionException {
        PivotTableOptions option = pivot.options;

        // Six option strings each get a length slot, -1 when null; the first three lengths sit
        // before the page counts and the last three after them.
        String grandTotal = option.errorString;
        String total = option.nullString;
        String data = option.tag;
        String error = option.pageFieldStyle;
        String missing = option.tableStyle;
        String pageStyle = option.vacateStyle;

        // Writes the header
        writer.writeHeader((short) 241);

        // write to the stream
        writer.writeShort(0);
        writer.writeShort(grandTotal == null ? -1 : grandTotal.length());
        writer.writeShort(total == null ? -1 : total.length());
        writer.writeShort(data == null ? -1 : data.length());
        writer.writeShort(0);

        PivotLocation location = pivot.location;
        // The row and column page counts come from the location, not from the options.
        writer.writeShort(location.getRowPageCount());
        writer.writeShort(location.getColPageCount());
        writer.writeShort(option.pivotStreamId);
        writer.writeShort(option.rowHeaderItems);
        writer.writeShort(error == null ? -1 : error.length());
        writer.writeShort(missing == null ? -1 : missing.length());
        writer.writeShort(pageStyle == null ? -1 : pageStyle.length());

        // write string data.
        if (grandTotal != null) {
            // String data follows in the same order as the lengths, and null strings write
            // nothing, so reordering these blocks would misalign text with its length.
            writer.writeUnicode(new TaggedString(grandTotal, null, -1, -1), writer.getEncoding(), 0, false);
        }
        if (total != null) {
            writer.writeUnicode(new TaggedString(total, null, -1, -1), writer.getEncoding(), 0, false);
        }
        if (data != null) {
            writer.writeUnicode(new TaggedString(data, null, -1, -1), writer.getEncoding(), 0, false);
        }
        if (error != null) {
            writer.writeUnicode(new TaggedString(error, null, -1, -1), writer.getEncoding(), 0, false);
        }
        if (missing != null) {
            writer.writeUnicode(new TaggedString(missing, null, -1, -1), writer.getEncoding(), 0, false);
        }
        if (pageStyle != null) {
            writer.writeUnicode(new TaggedString(pageStyle, null, -1, -1), writer.getEncoding(), 0, false);
        }

        // end
        writer.writeAll();
    }

    /**
     * Writes an QsiSxTag Rcord
     * 
     * @param pivot
     *            The PivotTableModel
     */
    private void writeQsisxtag(PivotTableModel pivot) throws ConversionException {

        // Writes the header
        writer.writeHeader((short) 2050);

        // write to the stream
        writer.writeShort(2050);
        // After the repeated record type come a zero short and a short of 1.
        writer.writeShort(0);
        writer.writeShort(1);

        PivotCache cache  = pivot.cache;
        
        int viewFlags = 0;
        // Bit 1 is set when the cache flags have mask 32 set, and bit 2 when they have mask 2 set;
        // if both are set, 3 is written.
        viewFlags |= FlagUtils.isSet((short)cache.flags, (short)32) ? 1 : 0;
        viewFlags |= FlagUtils.isSet((short)cache.flags, (short)2) ? 2 : 0;
        
        writer.writeShort(viewFlags);
        writer.writeInt(2);
        writer.writeByte(2);
        writer.writeByte(0);
        writer.writeByte(0x10);
        writer.writeByte(0);

        String name = pivot.name;
        // The model name must be non-null; it is written as a length short plus Unicode text,
        // followed by a zero short.
        writer.writeShort(name.length());
        writer.writeUnicode(new TaggedString(name, null, -1, -1), writer.getEncoding(), 0, false);

        writer.writeShort(0);

        writer.writeAll();
    }

    private void writeSxviewex9(PivotTableModel pivot) throws ConversionException {
        // Writes the header
        writer.writeHeader((short) 2064);

        // write to the stream
        writer.writeShort(2064);
        writer.writeShort(0);
        writer.writeInt(0);

        // The grbit9 value is written unchanged as a 32-bit int.
        int options = pivot.options.grbit9;

        // write flags.
        writer.writeInt(options);

        // Writes the count
        writer.writeShort(1);
        String title = pivot.options.sxString;
        // A null title gives length 0.
        int len = 0;
        if(title != null) {
        	len = title.length();
        }
        writer.writeShort(len);
        
        if(title != null) {
            writer.writeUnicode(new TaggedString(title, null, -1, -1), writer.getEncoding(),0,false);
        } else {
        	// With no title, a single zero byte follows the zero length in place of string data.
        	writer.writeByte(0);
        }

        // end

        writer.writeAll();
    }
    /**
     * Returns the index of the cache.
     * 
     * @param cache
     *            the cache instance for which is to be looked up.
     * 
     * @return the index of the cache or -1 if it could not be located
     */
    private int getCacheIndex(PivotCache cache) {
        // The book must be a CalcDocument; the caches are searched linearly with equals, and the
        // first match gives the index.
        PivotCacheList pivotCacheList = ((CalcDocument) writer.getBook()).pivotCaches;

        // Locating the cache
        int cacheCnt = pivotCacheList.size();
        for (int i = 0; i < cacheCnt; i++) {
            if (pivotCacheList.getPivotCache(i).equals(cache)) {
                return i;
            }
        }

        // Reached when no cache matches, including when the list is empty.
        return -1;
    }

    private void writeSxaddl(PivotTableModel model) throws ConversionException {
        // Three records of type 2148 are written in this fixed order: the id record carrying the
        // name, the version 10 info, and the end record.
        writeSxaddl_SxcView_SxdId(model);
        writeSxaddl_SxcView_SxdVer10Info(model);
        writeSxaddl_SxcView_SxdEnd(model);
    }

    /**
     * The pair of bytes after the repeated type differs across the three records: 0, 0 here, 0, 2
     * for the version 10 info, and 0, -1 for the end record.
     */
    private void writeSxaddl_SxcView_SxdId(PivotTableModel pivot) throws ConversionException {
        // Writes the header
        writer.writeHeader((short) 2148);

        // write to the stream
        writer.writeInt(2148);
        writer.writeByte(0);
        writer.writeByte(0);

        String name = pivot.name;
        int len = name.length();
        // The name length is written twice, first as an int and then as a short after a zero
        // short, before the Unicode text; the name must be non-null.
        writer.writeInt(len);
        writer.writeShort(0);
        writer.writeShort(len);
        writer.writeUnicode(new TaggedString(name, null, -1, -1), writer.getEncoding(), 0, false);
        writer.writeAll();
    }

    private void writeSxaddl_SxcView_SxdVer10Info(PivotTableModel pivot) throws ConversionException {
        // Writes the header
        writer.writeHeader((short) 2148);

        // write to the stream
        writer.writeInt(2148);
        PivotTableOptions option = pivot.options;
        writer.writeByte(0);
        writer.writeByte(2);
        // Only dataFieldsPerRow and autoFormatId come from the options; the remaining bytes and
        // the final short are zero.
        writer.writeByte(option.dataFieldsPerRow);
        writer.writeShort(option.autoFormatId);
        writer.writeByte(0);
        writer.writeShort(0);

        // end

        writer.writeAll();
    }

    private void writeSxaddl_SxcView_SxdEnd(PivotTableModel pivot) throws ConversionException {
        // Writes the header
        writer.writeHeader((short) 2148);

        // write to the stream
        writer.writeInt(2148);
        writer.writeByte(0);
        // The -1 byte is followed by six zero bytes of padding from a new array.
        writer.writeByte(-1);

        byte[] buff = new byte[6];
        writer.write(buff);

        // end

        writer.writeAll();
    }
}
