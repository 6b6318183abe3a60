/*
 * Parses a pivotTableDefinition part through SAX tag actions that share the importer's fields. The
 * root element's start only records name, cacheId and options, because the model needs the cache
 * and the range that location gives. location builds the model and copies those options into it,
 * and the root's end adds the model to the sheet. Every later action checks model, so a table
 * whose cache the workbook importer lacks is read over. setWorkbookImporter must be called before
 * parsing reaches location.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotAxisItem;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotItem2;
import com.tf.calc.doc.pivot.PivotLineItemList;
import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.calc.doc.pivot.PivotTableOptions;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.thinkfree.io.DocumentSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads a pivot table part into a pivot table of its sheet, over the cache the workbook part
 * read: its fields with their items and flags, the fields on its rows, columns and pages, its
 * data fields and the lines its rows and columns show. Flags go where the .xls reader keeps them
 * (SXVIEW's, SXVD's, SXVDEX's and SXEX's bits), as the pivot table exporter writes them.
 */
public class PivotTableDefinitionImporter extends XMLPartImporter {

	/** the item types of rowItems' and colItems' i elements, by their type number */
	private static final List<String> LINE_TYPES = Arrays.asList("data", "default", "sum", "countA", "count", "avg",
			"max", "min", "product", "stdDev", "stdDevP", "var", "varP", "grand", "blank");
	/** the subtotal attributes of a pivotField, by their bit in PivotField.subtotals */
	private static final String[] SUBTOTALS = { "defaultSubtotal", "sumSubtotal", "countASubtotal", "avgSubtotal",
			"maxSubtotal", "minSubtotal", "productSubtotal", "countSubtotal", "stdDevSubtotal", "stdDevPSubtotal",
			"varSubtotal", "varPSubtotal" };
	/** the functions of a dataField's subtotal, by PivotDataField's aggregation number */
	private static final List<String> FUNCTIONS = Arrays.asList("sum", "count", "average", "max", "min", "product",
			"countNums", "stdDev", "stdDevp", "var", "varp");

	/**
	 * Must be a CalcSheet whose book is a CalcDocument, because the location and root actions cast
	 * it.
	 */
	private final SpreadsheetSheet sheet;
	private WorkbookImporter workbookImporter;

	/**
	 * name, cacheId, dataCaption, dataType and options hold the root element's attributes until
	 * location creates the model.
	 */
	private String name;
	private int cacheId;
	private String dataCaption;
	/**
	 * 1 when data fields are on rows, otherwise 2, the default.
	 */
	private byte dataType = 2;
	private final PivotTableOptions options = new PivotTableOptions();
	private PivotTableModel model;
	/**
	 * The last pivotField started; item elements are added to it, and it is not reset between
	 * fields.
	 */
	private PivotField field;
	/**
	 * Non-null only between a rowItems or colItems start and its end, so i and x elements anywhere
	 * else collect nothing.
	 */
	private List<PivotAxisItem> lines;
	/**
	 * The current i element's repeat count (r), type number and index (i).
	 */
	private int[] lineHead;
	private final List<Integer> lineValues = new ArrayList<Integer>();

	public PivotTableDefinitionImporter(XMLPartImporter parent, PartStream stream, String path, DocumentSession session,
			SpreadsheetSheet sheet) throws PartNotFoundException {
		super(parent, stream, path, session);
		this.sheet = sheet;
	}

	public void setWorkbookImporter(WorkbookImporter workbookImporter) {
		this.workbookImporter = workbookImporter;
	}

	private static boolean flag(Attributes atts, String name, boolean defaultValue) {
		return XlsxReadUtil.getBoolean(atts.getValue(name), defaultValue);
	}

	private static int number(Attributes atts, String name, int defaultValue) {
		String value = atts.getValue(name);
		// A value that is not an integer makes parseInt throw NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	/**
	 * The action of rowItems (_rows) or colItems: the lines of the axis.
	 */
	private TagAction lineList(final boolean _rows) {
		return new TagAction() {
			@Override
			public void start(String uri, Attributes atts) {
				lines = new ArrayList<PivotAxisItem>();
			}

			@Override
			public void end(String uri) {
				if (model != null) {
					PivotLineItemList axis = _rows ? model.rowAxis : model.columnAxis;
					// When model is null, the lines read are dropped.
					axis.setLineItems(lines);
				}
				lines = null;
			}
		};
	}

	@Override
	protected void initTagActions() {
		actions.put("pivotTableDefinition", new TagAction() {
			@Override
			public void start(String uri, Attributes atts) {
				name = atts.getValue("name");
				cacheId = number(atts, "cacheId", 0);
				dataCaption = atts.getValue("dataCaption");
				dataType = (byte) (flag(atts, "dataOnRows", false) ? 1 : 2);
				// Bits 0 and 1, the grand totals, default to true and the rest to false, and bit 2
				// is never set; with no attributes, view is 0x0003.
				int view = 0;
				String[] formats = { "rowGrandTotals", "colGrandTotals", null, "useAutoFormatting", "applyNumberFormats",
						"applyFontFormats", "applyAlignmentFormats", "applyBorderFormats", "applyPatternFormats",
						"applyWidthHeightFormats" };
				for (int bit = 0; bit < formats.length; bit++) {
					if (formats[bit] != null && flag(atts, formats[bit], bit < 2)) {
						view |= 1 << bit;
					}
				}
				options.viewFlags = (short) view;
				// preserveFormatting and showMissing default to true, so with no attributes ex is
				// 0x48.
				int ex = 0;
				if (flag(atts, "preserveFormatting", true)) {
					options.pivotStreamId |= 0x200;
					ex |= 0x08;
				}
				if (flag(atts, "showError", false)) {
					ex |= 0x20;
				}
				if (flag(atts, "showMissing", true)) {
					ex |= 0x40;
				}
				if (flag(atts, "subtotalHiddenItems", false)) {
					ex |= 0x80;
				}
				options.rowHeaderItems = ex;
				options.errorString = atts.getValue("errorCaption");
				options.nullString = atts.getValue("missingCaption");
			}

			@Override
			public void end(String uri) {
				// A table whose cache was missing never got a model and is not added.
				if (model != null) {
					((CalcSheet) sheet).pivotTables.add(model);
				}
			}
		});
		actions.put("location", new TagAction() {
			@Override
			public void start(String uri, Attributes atts) {
				// A cacheId the workbook importer does not know leaves model null, so the whole
				// table is skipped.
				PivotCache cache = workbookImporter.getPivotCache(cacheId);
				if (cache == null) {
					return;
				}
				CellRange range = new CellRange();
				CellRangeUtil.parseRange(null, range, 0, 0, atts.getValue("ref"), false);
				model = new PivotTableModel(cache, range, (CalcSheet) sheet, name, false);
				model.setAutoFormat(dataCaption);
				model.dataType = dataType;
				PivotTableOptions o = model.options;
				o.viewFlags = options.viewFlags;
				o.pivotStreamId = options.pivotStreamId;
				o.rowHeaderItems = options.rowHeaderItems;
				o.errorString = options.errorString;
				// The values are copied field by field, because options was filled before the
				// model existed.
				o.nullString = options.nullString;
				((CalcDocument) sheet.getBook()).pivotCaches.markUsed(cache);
			}
		});
		actions.put("pivotField", new TagAction() {
			@Override
			public void start(String uri, Attributes atts) {
				if (model == null) {
					return;
				}
				field = new PivotField();
				field.title = atts.getValue("name");
				String axis = atts.getValue("axis");
				// An axis attribute wins over dataField, so a row field that is also a data field
				// gets 1.
				field.axis = (byte) ("axisRow".equals(axis) ? 1 : "axisCol".equals(axis) ? 2 : "axisPage".equals(axis) ? 4
						: flag(atts, "dataField", false) ? 8 : 0);
				String[] bits = { "showAll", "dragToRow", "dragToCol", "dragToPage", null, null, null, "serverField", null,
						null, null, "autoShow", "topAutoShow", null, "insertPageBreak", "hideNewItems" };
				// Bits 0 to 3 and bit 12 default to true and the others to false; a field with no
				// attributes ends with ext 0xF | 0x1000 | 0x200000 | 0x800000 = 0xA0100F.
				int ext = 0;
				for (int bit = 0; bit < bits.length; bit++) {
					if (bits[bit] != null && flag(atts, bits[bit], bit < 4 || bit == 12)) {
						ext |= 1 << bit;
					}
				}
				String sort = atts.getValue("sortType");
				if ("ascending".equals(sort)) {
					// Ascending sets 0x200 and 0x400, descending only 0x200; any other sortType
					// sets neither.
					ext |= 0x600;
				} else if ("descending".equals(sort)) {
					ext |= 0x200;
				}
				if (flag(atts, "outline", true)) {
					ext |= 0x200000;
				}
				if (flag(atts, "insertBlankRow", false)) {
					ext |= 0x400000;
				}
				if (flag(atts, "subtotalTop", true)) {
					ext |= 0x800000;
				}
				field.extFlags = ext;
				int subtotals = 0;
				for (int bit = 0; bit < SUBTOTALS.length; bit++) {
					// Only defaultSubtotal defaults to true, so a field with no subtotal
					// attributes gets 1.
					if (flag(atts, SUBTOTALS[bit], bit == 0)) {
						subtotals |= 1 << bit;
					}
				}
				field.subtotals = subtotals;
				field.numFmtId = number(atts, "numFmtId", 0);
				field.itemPageCount = number(atts, "itemPageCount", 10);
				model.addField(field);
			}
		});
		actions.put("item", new TagAction() {
			@Override
			public void start(String uri, Attributes atts) {
				// typed items (t="default" ...) are the field's subtotals, kept in its flags
				if (field == null || atts.getValue("x") == null) {
					return;
				}
				PivotItem2 item = new PivotItem2((byte) 0, number(atts, "x", 0));
				// h sets 0x01; sd defaults to true and sets 0x02 only when false.
				item.attributes = (byte) ((flag(atts, "h", false) ? 0x01 : 0) | (flag(atts, "sd", true) ? 0 : 0x02));
				item.name = atts.getValue("n");
				field.addItem(item);
			}
		});
		actions.put("field", new TagAction() {
			@Override
			public void start(String uri, Attributes atts) {
				if (model == null) {
					return;
				}
				int index = number(atts, "x", 0);
				// The parent element decides the axis; field elements under any other parent are
				// ignored.
				if ("rowFields".equals(getParent())) {
					model.rowAxis.addField(index);
				} else if ("colFields".equals(getParent())) {
					model.columnAxis.addField(index);
				}
			}
		});
		actions.put("rowItems", lineList(true));
		actions.put("colItems", lineList(false));
		actions.put("i", new TagAction() {
			@Override
			public void start(String uri, Attributes atts) {
				// A missing t means data (0), and an unknown t also gives 0, because indexOf's -1
				// is raised to 0.
				int type = Math.max(0, LINE_TYPES.indexOf(atts.getValue("t") == null ? "data" : atts.getValue("t")));
				lineHead = new int[] { number(atts, "r", 0), type, number(atts, "i", 0) };
				// Cleared for each i, so one line's values do not carry into the next.
				lineValues.clear();
			}

			@Override
			public void end(String uri) {
				// An i outside rowItems or colItems is dropped here, though its start has already
				// replaced lineHead.
				if (lines == null) {
					return;
				}
				int[] values = new int[lineValues.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = lineValues.get(i).intValue();
				}
				// The index goes into bit 1 and up, and grand (type 13) adds 0x0800: t="grand"
				// with i="1" gives 0x0802.
				int flags = (lineHead[2] << 1) | (lineHead[1] == 13 ? 0x0800 : 0);
				// The largest index is passed as the number of x values.
				lines.add(new PivotAxisItem(lineHead[0], lineHead[1], values.length, flags, values));
			}
		});
		actions.put("x", new TagAction() {
			@Override
			public void start(String uri, Attributes atts) {
				if (lines != null) {
					lineValues.add(Integer.valueOf(number(atts, "v", 0)));
				}
			}
		});
		actions.put("pageField", new TagAction() {
			@Override
			public void start(String uri, Attributes atts) {
				if (model == null) {
					return;
				}
				int index = number(atts, "fld", 0);
				// The field is added even without an item; a selected item is set only when item
				// is present.
				model.pageFields.addField(index);
				if (atts.getValue("item") != null) {
					model.pageFields.setSelectedItem(index, number(atts, "item", 0));
				}
			}
		});
		actions.put("dataField", new TagAction() {
			@Override
			public void start(String uri, Attributes atts) {
				if (model == null) {
					return;
				}
				PivotDataField data = new PivotDataField(number(atts, "fld", 0), (byte) 0);
				String function = atts.getValue("subtotal");
				// A missing or unknown subtotal gives 0, sum, the first entry of FUNCTIONS.
				data.aggregation = (byte) (function == null ? 0 : Math.max(0, FUNCTIONS.indexOf(function)));
				data.baseField = number(atts, "baseField", 0);
				data.baseItem = number(atts, "baseItem", 0);
				data.info = (short) number(atts, "numFmtId", 0);
				data.name = atts.getValue("name");
				// Data fields keep document order in dataFieldList.
				model.dataFieldList.add(data);
			}
		});
	}
}
