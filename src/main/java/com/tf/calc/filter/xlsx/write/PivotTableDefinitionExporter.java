/*
 * Serializes one pivot table model of a sheet into a SpreadsheetML pivotTableDefinition part and
 * registers the document's pivot cache definition as its child part. The constructor finds the
 * cache's position and stamps an axis state onto every field of the model; doExport later builds
 * the whole XML in memory into contents, which getContents serves. The XML is written in a fixed
 * order: root attributes from the option flags, then location, pivotFields, row fields and items,
 * column fields and items, page fields and data fields. The rowAxis and colAxis fields are set at
 * the start of writePivotTableDefinition and are read by writeLocation and the axis writers, so
 * those helpers only work after that point.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotAxis;
import com.tf.calc.doc.pivot.PivotAxisItem;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotCacheList;
import com.tf.calc.doc.pivot.PivotColumnAxis;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotItem2;
import com.tf.calc.doc.pivot.PivotLineItemList;
import com.tf.calc.doc.pivot.PivotLocation;
import com.tf.calc.doc.pivot.PivotPageFieldList;
import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.calc.doc.pivot.PivotTableOptions;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeFormatter;
import com.tf.spreadsheet.doc.ReferenceContext;
import com.tf.spreadsheet.doc.util.FlagUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

/**
 * PivotTableDefinition을 Export하기위한 Part.
 * 
 */
public class PivotTableDefinitionExporter extends ParentPartExporter {
	/**
	 * Sheet whose document supplies the pivot cache list, both for cache lookup and for the child
	 * cache exporter.
	 */
	private CalcSheet sheet;
	private PivotTableModel model;

	/**
	 * Set from the model in writePivotTableDefinition; it stays null until then, and writeLocation
	 * dereferences it.
	 */
	private PivotColumnAxis colAxis;
	private PivotLineItemList rowAxis;
	/**
	 * Scratch slot reused by the field loops in writePivotTableDefinition; it holds the last field
	 * visited.
	 */
	private PivotField pivotField;
	/**
	 * Number placed in the part name, so index 3 gives "pivotTable3.xml".
	 */
	private int pivotTableId;
	/**
	 * 1-based cache position handed to PivotCacheDefinitionExporter, whereas the cacheId attribute
	 * in the XML uses the 0-based position from getCacheIndex.
	 */
	private int pivotCacheId;
	/**
	 * Encoded XML bytes; null until doExport writes them and again after clearContents.
	 */
	private byte[] contents;

	public PivotTableDefinitionExporter(String parentPartName, CalcSheet sheet, PivotTableModel aModel, int ptableIndex) {
		super(parentPartName);

		this.sheet = sheet;
		this.model = aModel;
		this.pivotTableId = ptableIndex;
		// The axis states are stamped here, at construction, because writePivotField reads
		// field.axis during export. updatePivotFieldState dereferences rowAxis, columnAxis,
		// pageFields and dataFieldList, so the model must have all four set.
		pivotCacheId = getPivotCacheIndex(aModel);
		
		updatePivotFieldState(aModel);
	}

	/**
	 * Returns the 1-based index of the model's pivot cache.
	 *
	 * @param pivotModel
	 */
	private int getPivotCacheIndex(PivotTableModel pivotModel) {
		// A cache at position 0 gives 1; a cache not found gives -1 + 1 = 0.
		return getCacheIndex(pivotModel.cache) + 1;
	}
	
	@Override
	public String getName() {
		return "pivotTable" + pivotTableId + ".xml";
	}
	
	@Override
	public InputStream getContents() {
		return new ByteArrayInputStream(contents);
	}

	@Override
	public URI getType() {
		URI type = null;
		try {
			// The URI is a constant, so the catch branch only logs, and null is returned if the
			// URI ever fails to parse.
			type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");
		} catch (URISyntaxException e1) {
			TFLog.error(Category.CALC, e1.getMessage(), e1);
		}
		return type;
	}

	@Override
	public void clearContents() {
		contents = null;
	}

	@Override
	public boolean doExport() {
	
		CalcDocument doc = sheet.getDocument();
		// The child cache exporter is added only when the document has at least one cache. Export
		// of its content is switched off, so only the relationship to "../pivotCache" from the
		// xl/pivotTables folder is recorded here.
		if (doc.pivotCaches.size() > 0) {
			/** if there are pivotCaches */
			PivotCacheDefinitionExporter pcef = new PivotCacheDefinitionExporter("xl/pivotTables", this, sheet.getDocument(), pivotCacheId);
			pcef.setExportContent(false);
			addChild(pcef, "xl/pivotTables", "../pivotCache");
		}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
			writeHeader(writer);
			writePivotTableDefinition(writer);
			// Closing the writer flushes its buffered characters into out; reading the bytes
			// before this would lose the tail of the XML.
			writer.close();

			contents = out.toByteArray();
			return true;

		} catch (IOException e) {
			TFLog.error(Category.CALC, e.getMessage(), e);

		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}

		return true;
	}
	
	@Override
	protected String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml";
	}

	/**
	 * Writes pivot table definition
	 *
	 * @param writer
	 * @throws IOException 
	 */
	private void writePivotTableDefinition(OutputStreamWriter writer) throws IOException {

		// row, col 설정.
		rowAxis = model.rowAxis;
		colAxis = model.columnAxis;
		PivotTableOptions options = model.options;

		/* write pivot table definition */
		writer.write("<pivotTableDefinition");
		// Every free-text attribute goes through CalcXmlUtils.normalizeData before it is placed
		// inside quotes; fixed keyword values such as the flag attributes are written as they are.
		if (model.name != null) {
			writer.write(" name=\"" + CalcXmlUtils.normalizeData(model.name) + "\"");
		}

		if (getCacheIndex(model.cache) != -1) {
			writer.write(" cacheId=\"" + getCacheIndex(model.cache) + "\"");
		}

		if (model.getDataCaption() != null) {
			writer.write(" dataCaption=\"" + CalcXmlUtils.normalizeData(model.getDataCaption()) + "\"");
		}

		// ApplyWidthHeightFormats
		if (FlagUtils.isSet(options.viewFlags, (short) 512)) {
			writer.write(" applyWidthHeightFormats=\"1\"");
		} else {
			writer.write(" applyWidthHeightFormats=\"0\"");
		}
		// ApplyAlignMentPormats
		if (FlagUtils.isSet(options.viewFlags, (short) 64)) {
			writer.write(" applyAlignmentFormats=\"1\"");
		} else {
			writer.write(" applyAlignmentFormats=\"0\"");
		}
		// ApplyPatternFormats
		if (FlagUtils.isSet(options.viewFlags, (short) 256)) {
			writer.write(" applyPatternFormats=\"1\"");
		} else {
			writer.write(" applyPatternFormats=\"0\"");
		}
		// ApplyFontFormats
		if (FlagUtils.isSet(options.viewFlags, (short) 32)) {
			writer.write(" applyFontFormats=\"1\"");
		} else {
			writer.write(" applyFontFormats=\"0\"");
		}
		// ApplyNumberFormats
		if (FlagUtils.isSet(options.viewFlags, (short) 16)) {
			writer.write(" applyNumberFormats=\"1\"");
		} else {
			writer.write(" applyNumberFormats=\"0\"");
		}
		// ApplyBorderFormats
		if (FlagUtils.isSet(options.viewFlags, (short) 128)) {
			writer.write(" applyBorderFormats=\"1\"");
		} else {
			writer.write(" applyBorderFormats=\"0\"");
		}
		// ApplyAutoFormats
		if (FlagUtils.isSet(options.viewFlags, (short) 8)) {
			writer.write(" useAutoFormatting=\"1\"");
		}

		if (options.isSubtotalHiddenItems()) {
			writer.write(" subtotalHiddenItems=\"1\"");
		}

		// PreserveFormatting
		boolean isPreserveFormatting; 
		// Formatting counts as preserved only when both bits are set, bit 512 of pivotStreamId and
		// bit 8 of rowHeaderItems. Otherwise preserveFormatting="0" is written; when both are set
		// the attribute is left out.
		isPreserveFormatting= (FlagUtils.isSet(options.pivotStreamId, 512) && FlagUtils.isSet(options.rowHeaderItems, 8));

		if (isPreserveFormatting == false) {
			writer.write(" preserveFormatting=\"0\"");
		}
		// RowGrandTotals
		if (!options.isRowGrandTotals()) {
			writer.write(" rowGrandTotals=\"0\"");
		}
		// colGrandTotals
		if (!options.isColGrandTotals()) {
			writer.write(" colGrandTotals=\"0\"");
		}
		// showError
		if (options.isShowError()) {
			writer.write(" showError=\"1\"");
			if (options.errorString != null)
				writer.write(" errorCaption=\"" + CalcXmlUtils.normalizeData(options.errorString) + "\"");
		}
		// showMissing, missingCaption
		if (options.isShowMissing()) {
			if (options.nullString != null)
				writer.write(" missingCaption=\"" + CalcXmlUtils.normalizeData(options.nullString) + "\"");
		} else {
			writer.write(" showMissing=\"0\"");
		}

		// compactData, compact and gridDropZones are fixed and do not depend on the model.
		writer.write(""+ " compactData=\"0\"");
		writer.write(""+ " compact=\"0\"");
		writer.write(""+ " gridDropZones=\"1\"");			

		// all field에 대해 outlineData=1, outline=1 설정하기. 
		int filedOutlineCount = 0;
		// Counts the fields marked outline; the outline attributes are written only when the count
		// equals the field count. A model with no fields also matches (0 == 0), so it gets
		// outlineData and outline set to 1.
		for (int i = 0; i < model.getFieldCount(); i++) {
			pivotField = model.getField(i);
			if (pivotField.isOutline()) {
				filedOutlineCount++;
			}
		}
		if (filedOutlineCount == model.getFieldCount()) {
			writer.write(""+ " outlineData=\"1\"");	
			writer.write(""+ " outline=\"1\"");			
		}

		// dataType 1 is the only value that adds dataOnRows.
		if (model.dataType == 1) {
			writer.write(" dataOnRows=\"1\"");
		}
		
		writer.write(" xmlns=" + "\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"");
		
		// sub tag
		writer.write(">");

		// writeLocation needs colAxis and rowAxis, which were assigned at the top of this method.
		writeLocation(writer);
		
		// field
		if (model.getFieldCount() != 0) {
			writer.write("<pivotFields count=\"" + model.getFieldCount() + "\">");
			for (int i = 0; i < model.getFieldCount(); i++) {
				pivotField = model.getField(i);
				writePivotField(writer, pivotField);
			}
			writer.write("</pivotFields>");
		}
		// rowFields
		if (rowAxis != null) {
			// Row fields are written before row items, and column fields and items follow. Each
			// writer skips its element when its list is empty.
			writeRowFields(writer);
			writeRowColItems(writer, rowAxis);
		}
		// colFields
		if (colAxis != null) {
			writeColFields(writer);
			writeRowColItems(writer, colAxis);
		}

		// pageFields
		if (model.pageFields.getFieldCount() != 0)
			writePageFields(writer);

		// dataFields
		if (model.dataFieldList.fields.size() != 0) {
			writeDataFields(writer);
		}

		writer.write("</pivotTableDefinition>");

	}

	/**
	 * 타깃 fbmodel의 axis정보를 담고 있는 필드 속성을 이 pivotTableModel에 등록한다.
	 *
	 * @param fbModel
	 */
	private void updatePivotFieldState(PivotTableModel fbModel) {

		// Resets every field to 0 first, so a field that appears in no list ends with axis 0 and
		// writePivotField gives it no axis attribute.
		for (int i = 0; i < fbModel.getFieldCount(); i++) {
			PivotField field = fbModel.getField(i);
			field.axis = 0;
		}

		// page
		List indexList = fbModel.pageFields.fields;
		// The lists are processed in the order page, row, column, data. Each uses the axis code
		// that convertToState turns into a state: 0 becomes 4, 1 becomes 1, 2 becomes 2 and 3
		// becomes 8.
		updateState(indexList, (byte) 0, fbModel);

		// row
		indexList = fbModel.rowAxis.fields;
		updateState(indexList, (byte) 1, fbModel);

		// col
		indexList = fbModel.columnAxis.fields;
		updateState(indexList, (byte) 2, fbModel);

		// data
		indexList = fbModel.dataFieldList.getFieldIndexes();
		updateState(indexList, (byte) 3, fbModel);

	}
	

	/**
	 * 해당 fbModel의 모든 Field에 Axis 상태를 업데이트 해준다. 
	 *
	 * @param indexList
	 * @param axis
	 * @param fbModel
	 */
	private void updateState(List indexList, byte axis, PivotTableModel fbModel) {
	
		// Every entry must be an Integer field index, since each one is cast without a check; any
		// other index must be valid for fbModel.getField.
		Iterator iter = indexList.iterator();

		while (iter.hasNext()) {
			int index = ((Integer) iter.next()).intValue();
			
			// -2 marks the data field entry, which has no pivot field
			if (index == -2) { 
				continue;
			}

			PivotField field = fbModel.getField(index);
			// fbModel의 해당 필드에 axis 상태 업데이트.
			field.setAxisState(convertToState(axis));
		}
	}

	/**
	 * pagefield 와 expfield의 axis_state식별자 변환
	 *
	 * @param axis
	 * @return
	 */
	private byte convertToState(byte axis) {
		// Any axis code other than 0 to 3 falls through the switch and yields state 0.
		int state = 0x0;
		switch (axis) {
		case 0: // page
			state = 4;
			break;
		case 1: // row
			state = 1;
			break;
		case 2: // col
			state = 2;
			break;
		case 3: // data
			state = 8;
			break;
		}
		return (byte) state;
	}

	/**
	 * @param cache
	 * @return cache index
	 */
	private int getCacheIndex(PivotCache cache) {
		// Compares with equals and returns the first match as a 0-based index, or -1 when the
		// cache is not in the document.
		PivotCacheList caches = sheet.getDocument().pivotCaches;
		for (int i = 0; i < caches.size(); i++) {
			if (caches.get(i).equals(cache)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Write Location
	 *
	 * @param writer
	 * @throws IOException 
	 */
	private void writeLocation(OutputStreamWriter writer) throws IOException {

		PivotLocation location = model.location;
		CellRange rangeC = location.getRange();
		int row1 = rangeC.firstRow;
		int row2 = rangeC.lastRow;
		short col1 = rangeC.firstCol;
		short col2 = rangeC.lastCol;
		// A copy of the range is what gets passed to the formatter, so the location range itself
		// is never handed to CellRangeFormatter.
		CellRange rangeCP = new CellRange(row1, col1, row2, col2);
		String refCP;

		/* write location */
		// an empty range is written as A1
		if (rangeC.lastRow == -1) {
			refCP = "A1";
		} else if (rangeC.lastCol == -1) {
			// When lastCol is -1, the reference is formatted and then cut at the first colon, so
			// only the text before ":" remains.
			refCP = CellRangeFormatter.format(ReferenceContext.DEFAULT, rangeCP, false, 0, 0, true);
			int delim = refCP.indexOf(":");
			if (delim != -1)
				refCP = refCP.substring(0, delim);
		} else {
			refCP = CellRangeFormatter.format(ReferenceContext.DEFAULT, rangeCP, false, 0, 0, true);
		}

		CellRange dataRangeC = location.getDataRange();

		int hr;
		// The header row is the first row of the column header plus one when column fields exist,
		// else the first row of the row header plus one when row fields exist, else the first row
		// of the data range. For example, a column header starting at row 5 gives hr = 6.
		if (colAxis.getFieldCount() != 0)
			hr = location.getColHeader().firstRow + 1;
		else if (rowAxis.getFieldCount() != 0)
			hr = location.getRowHeader().firstRow + 1;
		else
			hr = location.getDataRange().firstRow;

		// All three offsets are relative to the table's top-left cell. For example, a table
		// starting at row 4 with data starting at row 6 gives firstDataRow = 2.
		int firstHeaderRow = hr - rangeC.firstRow;
		int firstDataRow = dataRangeC.firstRow - rangeC.firstRow;
		int firstDataCol = dataRangeC.firstCol - rangeC.firstCol;

		writer.write("<location ");
		writer.write(" firstDataCol=\"" + firstDataCol + "\"");
		writer.write(" firstDataRow=\"" + firstDataRow + "\"");
		writer.write(" firstHeaderRow=\"" + firstHeaderRow + "\"");
		// Page counts are written only when they are non-zero.
		if (location.getColPageCount() != 0) {
			writer.write(" colPageCount=\"" + location.getColPageCount() + "\"");
		}
		if (location.getRowPageCount() != 0) {
			writer.write(" rowPageCount=\"" + location.getRowPageCount() + "\"");
		}
		writer.write(" ref=\"" + refCP + "\">");
		writer.write("</location>");
	}

	/**
	 * Writes pivotField element
	 *
	 * @param writer
	 * @throws IOException 
	 */
	private void writePivotField(OutputStreamWriter writer, PivotField field) throws IOException {

		// field.axis holds the state set by convertToState
		String axis = null;
		// Maps the state stored by updateState to an axis name: 1 is axisRow, 2 is axisCol, 4 is
		// axisPage. State 8 gets no axis name and is marked dataField="1" further down.
		switch (field.axis) {
		case 1:
			axis = "axisRow";
			break;
		case 2:
			axis = "axisCol";
			break;
		case 4:
			axis = "axisPage";
			break;
		}

		writer.write("<pivotField ");
		
		if (field.title != null) {
			writer.write(" name=\"" + CalcXmlUtils.normalizeData(field.title) + "\"");
		}
		if (axis != null) {
			writer.write(" axis=\"" + CalcXmlUtils.normalizeData(axis) + "\"");
		}
		if (!field.isOutline()) {
			writer.write(" outline=\"0\"");
		}

		if (field.isInsertBlankRow()) {
			writer.write(" insertBlankRow=\"1\"");
		}

		if (!field.isSubtotalTop()) {
			writer.write(" subtotalTop=\"0\"");
		}

		if (!field.isShowAll()) {
			writer.write(" showAll=\"0\"");
		}

		// The drag permissions are written as "0" only when their extFlags bit is clear: bit 2 for
		// row, bit 4 for column, bit 8 for page.
		if (!FlagUtils.isSet(field.extFlags, 2)) {
			writer.write(" dragToRow=\"0\"");
		}

		if (!FlagUtils.isSet(field.extFlags, 4)) {
			writer.write(" dragToCol=\"0\"");
		}

		if (!FlagUtils.isSet(field.extFlags, 8)) {
			writer.write(" dragToPage=\"0\"");
		}

		if (field.isAutoShow()) {
			writer.write(" autoShow=\"1\"");
		}

		if (FlagUtils.isSet(field.extFlags, 16384)) {
			writer.write(" insertPageBreak=\"1\"");
		}

		boolean hideNewItems = (field.extFlags & 0x8000) == 0x8000;
		if (hideNewItems) {
			writer.write(" hideNewItems=\"1\"");
		}

		if (!field.isTopAutoShow()) {
			writer.write(" topAutoShow=\"0\"");
		}

		if (field.isSortType()) {
			if (field.isAscending()) {
				writer.write(" sortType=\"ascending\"");
			} else {
				writer.write(" sortType=\"descending\"");
			}
		}

		if (!field.isDefaultSubtotal()) {
			writer.write(" defaultSubtotal=\"0\"");
		}

		if (field.isSumSubtotal()) {
			writer.write(" sumSubtotal=\"1\"");
		}
		if (field.isCountASubtotal()) {
			writer.write(" countASubtotal=\"1\"");
		}
		if (field.isAvgSubtotal()) {
			writer.write(" avgSubtotal=\"1\"");
		}
		if (field.isMaxSubtotal()) {
			writer.write(" maxSubtotal=\"1\"");
		}
		if (field.isMinSubtotal()) {
			writer.write(" minSubtotal=\"1\"");
		}
		if (field.isProductSubtotal()) {
			writer.write(" productSubtotal=\"1\"");
		}
		if (field.isCountSubtotal()) {
			writer.write(" countSubtotal=\"1\"");
		}
		if (field.isStdDevSubtotal()) {
			writer.write(" stdDevSubtotal=\"1\"");
		}
		if (field.isStdDevPSubtotal()) {
			writer.write(" stdDevPSubtotal=\"1\"");
		}
		if (field.isVarSubtotal()) {
			writer.write(" varSubtotal=\"1\"");
		}
		if (field.isVarPSubtotal()) {
			writer.write(" varPSubtotal=\"1\"");
		}
		
		// 10 is treated as the default item page count and is left out; any other value is
		// written.
		if (field.itemPageCount != 10) {
			writer.write(" itemPageCount=\"" + field.itemPageCount + "\"");
		}

		if (FlagUtils.isSet(field.extFlags, 128)) {
			writer.write(" serverField=\"1\"");
		}
		if (field.axis == 8) {
			writer.write(" dataField=\"1\"");
		}

		if (field.numFmtId != 0) {
			writer.write(" numFmtId=\"" + field.numFmtId + "\"");
		}

		writer.write(" includeNewItemsInFilter=\"1\"");
		writer.write(" compact=\"0\"");
		writer.write(">");

		/* write items */
		if (field.getItemCount() > 0) {
			byte[] hiddenItems = field.getHiddenItems();
			// The count covers both the regular items and the hidden-item type codes. The regular
			// items are written first, as x indexes, and the type codes follow, written by the
			// byte overload of writeItem.
			writer.write("<items count=\"" + (field.getItemCount() + hiddenItems.length) + "\">");

			for (int j = 0; j < field.getItemCount(); j++) {
				PivotItem2 item = field.getItem(j);
				writeItem(writer, item);
			}

			for (int i = 0, len = hiddenItems.length; i < len; i++) {
				writeItem(writer, hiddenItems[i]);
			}

			writer.write("</items>");
		}

		/* write /Field */
		writer.write("</pivotField>");
	}

	/**
	 * Writes item
	 *
	 * @param writer
	 * @param item
	 * @throws IOException 
	 */
	private void writeItem(OutputStreamWriter writer, PivotItem2 item) throws IOException {
		// Writes a reference by item index only; the item's other properties are not written.
		writer.write("<item x=\"" + item.index + "\">");
		writer.write("</item>");
	}

	/**
	 * Writes item
	 *
	 * @param writer
	 * @throws IOException 
	 */
	private void writeItem(OutputStreamWriter writer, byte type) throws IOException {
		// Codes 1 to 14 map to item type names; for any other code nothing at all is written.
		String typeName = null;
		switch (type) {
		case 1:
			typeName = "default";
			break;
		case 2:
			typeName = "sum";
			break;
		case 3:
			typeName = "countA";
			break;
		case 4:
			typeName = "avg";
			break;
		case 5:
			typeName = "max";
			break;
		case 6:
			typeName = "min";
			break;
		case 7:
			typeName = "product";
			break;
		case 8:
			typeName = "count";
			break;
		case 9:
			typeName = "stdDev";
			break;
		case 10:
			typeName = "stdDevP";
			break;
		case 11:
			typeName = "var";
			break;
		case 12:
			typeName = "varP";
			break;
		case 13:
			typeName = "grand";
			break;
		case 14:
			typeName = "blank";
			break;
		}
		if (typeName != null) {
			writer.write("<item t=\"" + CalcXmlUtils.normalizeData(typeName) + "\">");
			writer.write("</item>");
		}
	}

	/**
	 * Writes Row fields
	 *
	 * @param writer
	 * @throws IOException 
	 */
	private void writeRowFields(OutputStreamWriter writer) throws IOException {
		// The rowFields count is the number of field indexes on the row axis, and writeField
		// writes one field element for each.
		if (rowAxis.getFieldCount() != 0) {
			writer.write("<rowFields count=\"" + rowAxis.getFieldCount() + "\">");

			writeField(writer, rowAxis);

			writer.write("</rowFields>");
		}
	}

	/**
	 * @param writer
	 * @param axis
	 * @throws IOException 
	 */
	private void writeField(OutputStreamWriter writer, PivotAxis axis) throws IOException {
		int count = axis.getFieldCount();
		if (count == 0) {
			return;
		}

		for (int i = 0; i < count; i++) {
			// Each entry of axis.fields is placed directly into the x attribute through string
			// concatenation.
			writer.write("<field x=\"" + axis.fields.get(i) + "\">");
			writer.write("</field>");
		}
	}

	/**
	 * Writes Row Item
	 *
	 * @param writer
	 * @param axis
	 * @throws IOException 
	 */
	private void writeRowColItems(OutputStreamWriter writer, PivotLineItemList axis) throws IOException {

		// The column check comes first; any other non-empty line list is written as rowItems.
		if (axis instanceof PivotColumnAxis && axis.getItems().size() != 0) {
			writer.write("<colItems count=\"" + axis.getItems().size() + "\">");

			writeI(writer, axis);

			writer.write("</colItems>");

		} else if (axis instanceof PivotLineItemList && axis.getItems().size() != 0) {
			writer.write("<rowItems count=\"" + axis.getItems().size() + "\">");

			writeI(writer, axis);

			writer.write("</rowItems>");
		}
	}

	/**
	 * @param writer
	 * @param axis
	 * @throws IOException 
	 */
	private void writeI(OutputStreamWriter writer, PivotLineItemList axis) throws IOException {
		List items = axis.getItems();
		if (items.size() == 0) {
			return;
		}

		// prevValues holds the full index line of the last indexed item, one slot for each axis
		// field. It starts as all zeros, and it is what lets a line store only the indexes after
		// its repeated prefix.
		int count = axis.getFieldCount();
		int[] prevValues = new int[count];
		boolean prevFirstInGroup = false;

		for (Iterator iter = items.iterator(); iter.hasNext();) {
			PivotAxisItem item = (PivotAxisItem) iter.next();

			int repeat = item.repeat;
			// Repeat is forced to 0 only when the item starts a group and the previous item did
			// not.
			if (!prevFirstInGroup && item.isFirstInGroup()) {
				// the first item of a group is written without a repeat count
				repeat = 0;
			}

			int[] values = item.values;

			if (item.hasIndexes()) {
				if (repeat == 0) {
					writer.write("<i>");
				} else {
					writer.write("<i r=\"" + repeat + "\">");
				}

				// Positions from item.repeat onward come from values, shifted by item.repeat.
				// Positions between the forced repeat and item.repeat are filled from prevValues.
				// For example, with 3 fields, item.repeat 1 and values {5,2}, the output is r="1"
				// followed by x 5 and x 2, and prevValues[1] and prevValues[2] become 5 and 2.
				for (int index = 0; index < count; index++) {
					if (index >= item.repeat) {
						writeX(writer, values[index - item.repeat]);
						prevValues[index] = values[index - item.repeat];
					} else if (index >= repeat) {
						writeX(writer, prevValues[index]);
					}
				}

				writer.write("</i>");

			} else if (item.isTyped()) {
				String tag = getItemTypeString(item.type);
				if (repeat == 0) {
					writer.write("<i t=\"" + tag + "\">");
				} else {
					writer.write("<i t=\"" + tag + "\" r=\"" + repeat + "\">");
				}

				// A typed line writes at most one x, values[0], at position repeat. Nothing is
				// written when repeat is at or beyond the field count.
				for (int index = 0; index < count; index++) {
					if (index == repeat) {
						writeX(writer, values[index - repeat]);
						// prevValues는 이 values로 update하지 않는다.
					}
				}

				writer.write("</i>");

			} else if (item.isGrand() || item.isBlank()) {
				// grand total or blank line
				writer.write("<i t=\"" + (item.isGrand() ? "grand" : "blank") + "\">");
				// Grand-total and blank lines always carry a single index 0, which writeX writes
				// with no v attribute.
				writeX(writer, 0);
				writer.write("</i>");
			}

			// This is recorded after every kind of item, so the group rule at the top of the loop
			// sees the line just written.
			prevFirstInGroup = item.isFirstInGroup();
		}
	}

	/**
	 * @param type
	 *            : item type
	 * @return the item type name
	 */
	private String getItemTypeString(byte type) {
		String tag;

		// This code table differs from the byte overload of writeItem, where 4 is avg and 8 is
		// count. Here 4 is count and 5 is avg, and any unknown code falls back to "default".
		switch (type) {
		case 0:
			tag = "data";
			break;
		case 1:
			tag = "default";
			break;
		case 2:
			tag = "sum";
			break;
		case 3:
			tag = "countA";
			break;
		case 4:
			tag = "count";
			break;
		case 5:
			tag = "avg";
			break;
		case 6:
			tag = "max";
			break;
		case 7:
			tag = "min";
			break;
		case 8:
			tag = "product";
			break;
		case 9:
			tag = "stdDev";
			break;
		case 10:
			tag = "stdDevP";
			break;
		case 11:
			tag = "var";
			break;
		case 12:
			tag = "varP";
			break;
		case 13:
			tag = "grand";
			break;
		case 14:
			tag = "blank";
			break;
		default:
			tag = "default";
		}
		return tag;
	}

	/**
	 * Writes X element
	 *
	 * @param writer
	 * @param index
	 */
	private void writeX(OutputStreamWriter writer, int index) throws IOException {
		// Index 0 is written as an empty x element with no v attribute.
		if (index == 0) {
			writer.write("<x>");
			writer.write("</x>");
		} else {
			writer.write("<x v=\"" + index + "\">");
			writer.write("</x>");
		}
	}

	/**
	 * Writes Col fields
	 *
	 * @param writer
	 * @throws IOException 
	 */
	private void writeColFields(OutputStreamWriter writer) throws IOException {
		
		PivotColumnAxis col = model.columnAxis;
		int fieldCount = col.getFieldCount();
		if (fieldCount != 0) {

			writer.write("<colFields count=\"" + col.getFieldCount() + "\">");

			writeField(writer, col);
			writer.write("</colFields>");
		}
	}

	/**
	 * Write Page Fields
	 *
	 * @param writer
	 * @throws IOException 
	 */
	private void writePageFields(OutputStreamWriter writer) throws IOException {
		
		if (model.pageFields.getFieldCount() != 0) {
			writer.write("<pageFields count=\"" + model.pageFields.getFieldCount() + "\">");
			writePageField(writer, model.pageFields);
			writer.write("</pageFields>");
		}
	}

	/**
	 * Writes Page field
	 *
	 * @param writer
	 * @param pageFields
	 * @throws IOException 
	 */
	private void writePageField(OutputStreamWriter writer, PivotPageFieldList pageFields) throws IOException {
		for (int i = 0; i < pageFields.getFieldCount(); i++) {
			
			// The selected item is looked up by the field index, not by the position in the list.
			int fieldIndex = pageFields.fields.get(i).intValue();
			int itemIndex = pageFields.getSelectedItem(fieldIndex);

			writer.write("<pageField ");

			writer.write(" fld=\"" + fieldIndex + "\"");
			writer.write(" item=\"" + itemIndex + "\">");
			writer.write("</pageField>");
		}
	}

	/**
	 * Writes DataFields
	 *
	 * @param writer
	 * @throws IOException 
	 */
	private void writeDataFields(OutputStreamWriter writer) throws IOException {
		// add <dataFields count> tag
		writer.write("<dataFields count=\"" + model.dataFieldList.fields.size() + "\">");
		writeDataField(writer);
		writer.write("</dataFields>");
	}

	/**
	 * Write DataField element
	 *
	 * @param writer
	 * @throws IOException 
	 */
	private void writeDataField(OutputStreamWriter writer) throws IOException {

		Iterator<PivotDataField> pdf_iterator = model.dataFieldList.fields.iterator();

		while (pdf_iterator.hasNext()) {

			PivotDataField pdf_obj = pdf_iterator.next();

			writer.write("<dataField");
			if (pdf_obj.name != null) {
				writer.write(" name=\"" + CalcXmlUtils.normalizeData(pdf_obj.name) + "\"");
			}
			// baseField and baseItem are always written, whatever the aggregation.
			writer.write(" baseField=\"" + pdf_obj.baseField + "\"");
			writer.write(" baseItem=\"" + pdf_obj.baseItem + "\"");

			String functionString = getAggregationFunctionToString(pdf_obj.aggregation);
			// subtotal is left out both for sum and for aggregation codes outside 0 to 10, since
			// those map to null.
			if (functionString != null && !functionString.equals("sum")) {
				writer.write(" subtotal=\"" + functionString + "\"");
			}

			writer.write(" fld=\"" + pdf_obj.fieldIndex + "\"");
			writer.write("/>");
		}
	}

	/**
	 * @param function
	 *            : grouping function type
	 * @return STD grouping function string
	 */
	private String getAggregationFunctionToString(byte function) {

		String functionString = null;
		switch (function) {
		case 0:
			functionString = "sum";
			break;
		case 1:
			functionString = "count";
			break;
		case 2:
			functionString = "average";
			break;
		case 3:
			functionString = "max";
			break;
		case 4:
			functionString = "min";
			break;
		case 5:
			functionString = "product";
			break;
		case 6:
			functionString = "countNums";
			break;
		case 7:
			functionString = "stdDev";
			break;
		case 8:
			functionString = "stdDevp";
			break;
		case 9:
			functionString = "var";
			break;
		case 10:
			functionString = "varp";
			break;
		}

		return functionString;
	}

	@Override
	public boolean isExportContent() {
		// This part always reports its content as exported, unlike the child cache exporter, which
		// doExport switches off.
		return true;
	}
}
