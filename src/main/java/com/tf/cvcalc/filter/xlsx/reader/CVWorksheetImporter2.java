/*
 * Turns a worksheet part into sheet content with a character scan rather than a parser. doImport
 * reads the whole part into buffer, then walks it tag by tag: readName, getTag and readAttributes
 * take each tag apart, and processStartTag and processEndTag act on it. Text inside v, f and
 * inline t elements is gathered into text while textTag is set. The end of a c element hands the
 * filled Cell to handleCellInfo, which writes a plain value or a formula with its cached result
 * into the sheet. Shared formulas are remembered by their si index, so later cells of the group
 * get the first cell's tokens moved to their own place. Tags the scanner does not know go to tag
 * actions, kept on a stack so each end tag reaches the action its start tag opened.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.tf.spreadsheet.doc.CellSink;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Reads a worksheet part: the cells (values, formulas with their last results, styles), rows,
 * columns, merged ranges and the sheet's defaults. The cell data is most of a book, so the part
 * is scanned here as characters rather than through a SAX parser: each tag's local name lies in
 * buffer from localNameOffset to index, getTag tells it by its length and letters, and
 * processStartTag does what the tag means. Elements the scanner does not handle go to the sheet
 * importer's tag actions (views, print settings ...), with their attributes.
 */
public class CVWorksheetImporter2 extends CVSheetImporter {

	/**
	 * Each id is also the index of its name in TAG_NAMES, so a new tag needs its name at the same
	 * position there. Id 0 is not used: textTag uses 0 for "no text being gathered", and endTag
	 * treats only ids above 0 as the scanner's own.
	 */
	protected static final int TAG_WORKSHEET = 1;
	protected static final int TAG_DIMENSION = 2;
	protected static final int TAG_SHEETFORMATPR = 3;
	protected static final int TAG_COLS = 4;
	protected static final int TAG_COL = 5;
	protected static final int TAG_SHEETDATA = 6;
	protected static final int TAG_ROW = 7;
	protected static final int TAG_C = 8;
	protected static final int TAG_V = 9;
	protected static final int TAG_F = 10;
	protected static final int TAG_IS = 11;
	protected static final int TAG_T = 12;
	protected static final int TAG_MERGECELLS = 13;
	protected static final int TAG_MERGECELL = 14;
	protected static final int TAG_EXTLST = 15;
	protected static final int TAG_AUTOFILTER = 16;

	/**
	 * Slot 0 stays null and getTag starts at 1, so the array has one slot more than the highest
	 * id.
	 */
	private static final char[][] TAG_NAMES = new char[17][];

	static {
		String[] names = {null, "worksheet", "dimension", "sheetFormatPr", "cols", "col", "sheetData", "row", "c", "v",
				"f", "is", "t", "mergeCells", "mergeCell", "extLst", "autoFilter"};
		for (int i = 1; i < names.length; i++) {
			TAG_NAMES[i] = names[i].toCharArray();
		}
	}

	/** the part's text */
	protected char[] buffer;
	/** the length of the text in buffer */
	private int length;
	/** the scan position; after a tag's name is read, the end of the name */
	protected int index;
	/** the start of the current tag's local name */
	protected int localNameOffset;
	/** the tag being handled (TAG_...), -1 for one the scanner does not know */
	protected int currentTag;
	/** inside an extLst element: the tags there belong to extensions */
	protected boolean xmlExtensionTag;
	/** the attributes of the current start tag */
	protected SimpleArrayMap attrs;
	/** the row being read */
	protected Row rowInfo;

	/**
	 * One Cell is reused for every c element; processCellStart resets it, so its fields only ever
	 * hold the current cell's data.
	 */
	private Cell cell;
	/**
	 * Emptied by startText; recycleBuffers hands it on to the next sheet's importer.
	 */
	private StringBuilder text;
	/** the tag whose text is being gathered, 0 for none */
	private int textTag;
	/**
	 * Set from the start of is to its end, so only t elements inside an inline string gather text.
	 */
	private boolean inInlineString;

	/** shared formulas by their index: the cell that holds the text, and its tokens */
	private final HashMap<String, Object[]> sharedFormulas = new HashMap<String, Object[]>();

	/** tag actions of the elements the scanner passes on */
	private final ArrayList<TagAction> open = new ArrayList<TagAction>();

	/**
	 * No buffers are made here: doImport makes them unless recycleBuffers has already given them.
	 */
	public CVWorksheetImporter2(XMLPartImporter parent, PartStream stream, String partName, DocumentSession session)
			throws PartNotFoundException {
		super(parent, stream, partName, session);
	}

	/**
	 * The attributes of a tag, by name.
	 */
	public static final class SimpleArrayMap implements Attributes {
		/**
		 * Both arrays start at 16 and double together in put, so index i in one always pairs with
		 * index i in the other.
		 */
		private String[] names = new String[16];
		private String[] values = new String[16];
		private int size;

		/**
		 * Compares the name exactly as written, prefix included; an attribute written x:ref is
		 * found by "x:ref", not by "ref".
		 */
		public String get(String name) {
			for (int i = 0; i < size; i++) {
				if (names[i].equals(name)) {
					return values[i];
				}
			}
			return null;
		}

		/**
		 * Only size is reset; the arrays keep their length, and old entries are overwritten by
		 * later puts.
		 */
		void clear() {
			size = 0;
		}

		/**
		 * No check for duplicates: a repeated name adds a second entry, and get returns the first.
		 */
		void put(String name, String value) {
			if (size == names.length) {
				names = java.util.Arrays.copyOf(names, size * 2);
				values = java.util.Arrays.copyOf(values, size * 2);
			}
			names[size] = name;
			values[size++] = value;
		}

		public int getLength() {
			return size;
		}

		/**
		 * Namespaces are not resolved, so the uri argument of the other methods is ignored as
		 * well.
		 */
		public String getURI(int i) {
			return "";
		}

		/**
		 * Drops everything up to the first colon, e.g. "x:ref" gives "ref"; without a colon,
		 * indexOf gives -1 and substring(0) returns the whole name.
		 */
		public String getLocalName(int i) {
			String n = names[i];
			return n.substring(n.indexOf(':') + 1);
		}

		public String getQName(int i) {
			return names[i];
		}

		public String getType(int i) {
			return "CDATA";
		}

		public String getValue(int i) {
			return values[i];
		}

		public int getIndex(String uri, String localName) {
			for (int i = 0; i < size; i++) {
				if (getLocalName(i).equals(localName)) {
					return i;
				}
			}
			return -1;
		}

		public int getIndex(String qName) {
			for (int i = 0; i < size; i++) {
				if (names[i].equals(qName)) {
					return i;
				}
			}
			return -1;
		}

		public String getType(String uri, String localName) {
			return "CDATA";
		}

		public String getType(String qName) {
			return "CDATA";
		}

		public String getValue(String uri, String localName) {
			int i = getIndex(uri, localName);
			return i < 0 ? null : values[i];
		}

		public String getValue(String qName) {
			return get(qName);
		}
	}

	/**
	 * The row being read.
	 */
	public static final class Row {
		/**
		 * Starting at -1 means that a first row without an r attribute becomes row 0 through index
		 * + 1, and likewise column -1 makes the first r-less cell column 0.
		 */
		public int index = -1;
		public int column = -1;
	}

	/**
	 * A cell as the part gives it: its place, style, type and value text, and its formula.
	 */
	public static class Cell {
		/**
		 * Zero-based, as processCellStart derives them from the r reference or from the row being
		 * read.
		 */
		public int row;
		public int col;
		public int xfIndex;
		/** the value's type: null (a number), s, str, inlineStr, b, e, d */
		public String dataType;
		/** the value as written */
		public String cellValue;
		/** for a shared string, its index */
		public int sstIndex;
		/** the formula's text with its '=', null for none */
		public String formula;
		public boolean isFormula;
		/** shared, array or null */
		public String refRangeType;
		/** the cell carries the range of its shared or array formula */
		public boolean isRefRange;
		/** the range its formula covers */
		String ref;
		/** the shared formula's index */
		String sharedIndex;
		/** formula flags: 1 always compute */
		public int formulaOption;

		private final Workbook2 book;

		Cell(Workbook2 _book) {
			book = _book;
		}

		/**
		 * The range of the cell's shared or array formula.
		 */
		public com.tf.spreadsheet.doc.RangeGroup getRefRange() {
			// The ref is parsed with no sheet and a base of 0,0, and the group holds that one
			// range.
			com.tf.spreadsheet.doc.RangeGroup group = new com.tf.spreadsheet.doc.RangeGroup();
			CellRange range = new CellRange();
			CellRangeUtil.parseRange(null, range, 0, 0, ref, false);
			group.add(range);
			return group;
		}

		/**
		 * sstIndex -1 means no shared string. row and col are not reset, because processCellStart
		 * always sets them.
		 */
		void reset() {
			xfIndex = 0;
			dataType = null;
			cellValue = null;
			sstIndex = -1;
			formula = null;
			isFormula = false;
			refRangeType = null;
			isRefRange = false;
			ref = null;
			sharedIndex = null;
			formulaOption = 0;
		}
	}

	// ------------------------------------------------------------------ buffers

	/**
	 * Makes the buffers the scan uses.
	 */
	public void initBuffers() {
		// 64K characters to begin with; readPart doubles the buffer when a part is longer.
		buffer = new char[1 << 16];
		attrs = new SimpleArrayMap();
		text = new StringBuilder();
	}

	/**
	 * Takes the buffers over from the importer of the sheet read before.
	 */
	public void recycleBuffers(CVWorksheetImporter2 previous) {
		// The previous importer's buffer is cleared, so a later doImport there would make a new
		// one, while attrs and text stay referenced by both importers. The two must therefore not
		// scan at the same time.
		buffer = previous.buffer;
		attrs = previous.attrs;
		text = previous.text;
		previous.buffer = null;
	}

	public void disposeBuffers() {
		buffer = null;
		attrs = null;
		text = null;
	}

	// ------------------------------------------------------------------ scan

	@Override
	public boolean doImport() {
		// With no part stream there is nothing to read, and the import reports failure.
		if (cache == null) {
			return false;
		}
		// buffer is null when neither initBuffers nor recycleBuffers has run, or after
		// disposeBuffers.
		if (buffer == null) {
			initBuffers();
		}
		initTagActions();
		try {
			readPart();
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			return false;
		}
		rowInfo = new Row();
		cell = new Cell(sheet.getBook());
		index = 0;
		// Each pass finds the next '<'. The characters before it are text, and they are kept only
		// while a v, f or t element is gathering.
		while (index < length) {
			int lt = indexOf('<', index);
			if (lt < 0) {
				break;
			}
			if (textTag != 0) {
				appendText(index, lt);
			}
			index = lt + 1;
			// At the end of the buffer c becomes 0, so a trailing '<' is read as a start tag with
			// an empty name.
			char c = index < length ? buffer[index] : 0;
			// Declarations, comments, CDATA sections and doctype all start with '?' or '!'.
			if (c == '?' || c == '!') {
				skipMarkup();
			} else if (c == '/') {
				// Skips the '/' and reads the name, then jumps past '>'; anything between the name
				// and '>' is ignored.
				index++;
				readName();
				currentTag = getTag();
				int gt = indexOf('>', index);
				// An end tag without '>' ends the scan.
				index = gt < 0 ? length : gt + 1;
				endTag();
			} else {
				readName();
				currentTag = getTag();
				// readAttributes leaves index after '>' and says whether the tag ended in "/>".
				// Such an empty element gets both a start and an end, so <c r="A1"/> still reaches
				// handleCellInfo, with a null value.
				boolean empty = readAttributes();
				startTag();
				if (empty) {
					endTag();
				}
			}
		}
		// Once the cells are in, the sheet's comments part is imported. A sheet without one throws
		// PartNotFoundException, which is ignored so the sheet itself still counts as imported.
		try {
			PartImporter comments = getPartImporter(sheet.getBook(), XlsxConstants.TYPE_COMMENTS.toString(), sheet);
			if (comments != null) {
				comments.doImport();
			}
		} catch (PartNotFoundException e) {
			// a comments part that is missing is left out
		}
		return true;
	}

	private void readPart() throws IOException {
		// The part is always decoded as UTF-8. When the buffer fills, it is doubled, so the next
		// read always has room. For example, a part of exactly 65536 characters grows the buffer
		// to 131072, and the next read returns -1, which ends the loop.
		InputStream in = cache.getInputStream(partName);
		Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		try {
			length = 0;
			int n;
			while ((n = reader.read(buffer, length, buffer.length - length)) > 0) {
				length += n;
				if (length == buffer.length) {
					buffer = java.util.Arrays.copyOf(buffer, buffer.length * 2);
				}
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Searches only up to length, not buffer.length: a recycled buffer still holds an older part's
	 * characters past the end of this one.
	 */
	private int indexOf(char ch, int from) {
		for (int i = from; i < length; i++) {
			if (buffer[i] == ch) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * index is at the character after '<'. If no "-->" or "]]>" is found, end stops at length and
	 * index goes past length, which ends the scan loop. CDATA content is added to text as it
	 * stands, without entity decoding, and only while an element is gathering. A declaration such
	 * as <?xml ...?> is skipped to its first '>'.
	 */
	private void skipMarkup() {
		if (startsWith("!--", index)) {
			int end = index;
			while (end < length && !startsWith("-->", end)) {
				end++;
			}
			index = end + 3;
		} else if (startsWith("![CDATA[", index)) {
			int end = index + 8;
			int from = end;
			while (end < length && !startsWith("]]>", end)) {
				end++;
			}
			if (textTag != 0) {
				text.append(buffer, from, end - from);
			}
			index = end + 3;
		} else {
			int gt = indexOf('>', index);
			index = gt < 0 ? length : gt + 1;
		}
	}

	/**
	 * Checks the bounds first, so a match that would run past length is false rather than reading
	 * stale characters.
	 */
	private boolean startsWith(String s, int at) {
		if (at + s.length() > length) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (buffer[at + i] != s.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads a tag's name from index: localNameOffset is where the part after any prefix starts,
	 * index ends up after the name.
	 */
	private void readName() {
		// localNameOffset moves past every colon, so for "x:row" it points at "row". The name ends
		// at whitespace, '>' or '/'.
		localNameOffset = index;
		while (index < length) {
			char c = buffer[index];
			if (c == ':') {
				localNameOffset = index + 1;
			} else if (c == ' ' || c == '>' || c == '/' || c == '\t' || c == '\n' || c == '\r') {
				break;
			}
			index++;
		}
	}

	/**
	 * Reads the attributes up to the tag's end; true for an empty element ("/>").
	 */
	private boolean readAttributes() {
		// Scans from the end of the name to '>'. On each '=', it walks back over spaces to the end
		// of the attribute name, then back to its start, never past nameEnd, which is the end of
		// the tag name or of the previous value. It then walks forward to the opening quote and on
		// to the same kind of quote. For example, r="A1" s = '3' gives r → A1 and s → 3.
		attrs.clear();
		int nameEnd = index;
		int p = index;
		while (p < length) {
			char c = buffer[p];
			if (c == '>') {
				index = p + 1;
				// The element is empty when the character just before '>' is '/'.
				return p > 0 && buffer[p - 1] == '/';
			}
			if (c == '=') {
				int ns = p - 1;
				while (ns > nameEnd && buffer[ns] <= ' ') {
					ns--;
				}
				int ne = ns + 1;
				while (ns > nameEnd && buffer[ns - 1] > ' ') {
					ns--;
				}
				int q = p + 1;
				// The value ends at the same quote character that opened it, so a value may hold
				// the other kind of quote.
				while (buffer[q] != '"' && buffer[q] != '\'') {
					q++;
				}
				char quote = buffer[q];
				int vs = q + 1;
				int ve = vs;
				while (buffer[ve] != quote) {
					ve++;
				}
				// Names keep their prefix; values are entity-decoded.
				attrs.put(new String(buffer, ns, ne - ns), decode(vs, ve));
				p = ve + 1;
				nameEnd = p;
				continue;
			}
			p++;
		}
		// If there is no '>' left, the scan ends and the tag counts as not empty.
		index = length;
		return false;
	}

	/**
	 * A StringBuilder is made only when an '&' occurs; otherwise the characters are copied once
	 * into a String.
	 */
	private String decode(int from, int to) {
		StringBuilder sb = null;
		for (int i = from; i < to; i++) {
			if (buffer[i] == '&') {
				sb = new StringBuilder(to - from);
				break;
			}
		}
		if (sb == null) {
			return new String(buffer, from, to - from);
		}
		appendDecoded(sb, from, to);
		return sb.toString();
	}

	private void appendText(int from, int to) {
		appendDecoded(text, from, to);
	}

	/**
	 * Handles the five named entities and decimal or hex character references. For example,
	 * "a&amp;b" becomes "a&b" and "&#x20AC;" appends code point 0x20AC. Any other name appends
	 * nothing.
	 */
	private void appendDecoded(StringBuilder sb, int from, int to) {
		int i = from;
		while (i < to) {
			char c = buffer[i];
			if (c == '&') {
				int semi = i + 1;
				// The search for ';' stops at `to`; without one, the entity runs to `to` and i =
				// semi + 1 ends the loop.
				while (semi < to && buffer[semi] != ';') {
					semi++;
				}
				String entity = new String(buffer, i + 1, semi - i - 1);
				if (entity.equals("lt")) {
					sb.append('<');
				} else if (entity.equals("gt")) {
					sb.append('>');
				} else if (entity.equals("amp")) {
					sb.append('&');
				} else if (entity.equals("quot")) {
					sb.append('"');
				} else if (entity.equals("apos")) {
					sb.append('\'');
				} else if (entity.startsWith("#x")) {
					sb.appendCodePoint(Integer.parseInt(entity.substring(2), 16));
				} else if (entity.startsWith("#")) {
					sb.appendCodePoint(Integer.parseInt(entity.substring(1)));
				}
				i = semi + 1;
			} else {
				sb.append(c);
				i++;
			}
		}
	}

	/**
	 * True when the name lies in buf from start to end.
	 */
	protected static boolean match(char[] buf, char[] name, int end, int start) {
		if (end - start != name.length) {
			return false;
		}
		for (int i = 0; i < name.length; i++) {
			if (buf[start + i] != name[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The current tag's TAG_ id, -1 for one the scanner does not know or one inside an
	 * extension.
	 */
	protected int getTag() {
		// Compares the name from localNameOffset to index with each known name. Inside extLst,
		// only extLst keeps its id, so its end tag can clear the flag. Every other tag there is
		// -1, and startTag gives it no action.
		for (int i = 1; i < TAG_NAMES.length; i++) {
			if (match(buffer, TAG_NAMES[i], index, localNameOffset)) {
				return xmlExtensionTag && i != TAG_EXTLST ? -1 : i;
			}
		}
		return -1;
	}

	/**
	 * For an unknown tag, the action is looked up in actions by local name or made by
	 * createTagAction; inside an extension there is none. A null is still pushed, so the stack
	 * stays in step with the end tags.
	 */
	private void startTag() {
		if (!processStartTag()) {
			// The name length is found again from localNameOffset, because index has moved on past
			// the attributes.
			String name = new String(buffer, localNameOffset, nameLength());
			TagAction action = xmlExtensionTag ? null : (TagAction) actions.get(name);
			if (action == null && !xmlExtensionTag) {
				action = createTagAction(name);
			}
			open.add(action);
			if (action != null) {
				action.start("", attrs);
			}
		}
	}

	private int nameLength() {
		int end = localNameOffset;
		while (end < length) {
			char c = buffer[end];
			if (c == ' ' || c == '>' || c == '/' || c == '\t' || c == '\n' || c == '\r') {
				break;
			}
			end++;
		}
		return end - localNameOffset;
	}

	/**
	 * Known tags go to processEndTag and never pop the stack, since their start tags never pushed
	 * onto it. Any other end tag pops the most recent entry.
	 */
	private void endTag() {
		if (currentTag > 0) {
			processEndTag();
		} else if (!open.isEmpty()) {
			TagAction action = open.remove(open.size() - 1);
			if (action != null) {
				action.end("");
			}
		}
	}

	/**
	 * Handles the current start tag; false for one the scanner leaves to the tag actions.
	 */
	protected boolean processStartTag() {
		// The container tags need no work, but they return true so that they are not handed to tag
		// actions.
		switch (currentTag) {
		case TAG_WORKSHEET:
		case TAG_DIMENSION:
		case TAG_COLS:
		case TAG_SHEETDATA:
		case TAG_MERGECELLS:
			return true;
		case TAG_EXTLST:
			// From here until the extLst end tag, getTag reports every other tag as -1.
			xmlExtensionTag = true;
			return true;
		case TAG_SHEETFORMATPR:
			processSheetFormat();
			return true;
		case TAG_COL:
			processColumn();
			return true;
		case TAG_ROW:
			processRowStart();
			return true;
		case TAG_C:
			processCellStart();
			return true;
		case TAG_V:
			startText(TAG_V);
			return true;
		case TAG_F:
			// t is "shared" or "array", ref is the range the formula covers, si is the shared
			// group's index, and ca is read as a flag that is false when missing.
			cell.isFormula = true;
			cell.refRangeType = attrs.get("t");
			cell.ref = attrs.get("ref");
			cell.isRefRange = cell.ref != null;
			cell.sharedIndex = attrs.get("si");
			cell.formulaOption = XlsxReadUtil.getBoolean(attrs.get("ca"), false) ? 1 : 0;
			startText(TAG_F);
			return true;
		case TAG_IS:
			inInlineString = true;
			// Starts empty so that the text of several t elements inside one is element joins into
			// a single string.
			cell.cellValue = "";
			return true;
		case TAG_T:
			// A t outside an inline string gathers nothing.
			if (inInlineString) {
				startText(TAG_T);
			}
			return true;
		case TAG_MERGECELL:
			String ref = attrs.get("ref");
			if (ref != null) {
				CellRange range = new CellRange();
				// Only references that parse as a range are merged.
				if (CellRangeUtil.parseRange(sheet, range, 0, 0, ref, false)) {
					sheet.merge(range);
				}
			}
			return true;
		case TAG_AUTOFILTER:
			// the filter range with its drop-down buttons (the rows it hides are hidden rows)
			CellRange filterRange = new CellRange();
			if (attrs.get("ref") != null && CellRangeUtil.parseRange(sheet, filterRange, 0, 0, attrs.get("ref"), false)) {
				((SheetModel) sheet).autoFilter = new ActiveArea((SheetModel) sheet, filterRange);
				((SheetModel) sheet).autoFilter.addButtons();
			}
			return true;
		default:
			return false;
		}
	}

	private void processEndTag() {
		switch (currentTag) {
		case TAG_EXTLST:
			xmlExtensionTag = false;
			break;
		case TAG_C:
			// The c element is complete here, including one written as <c .../>, so the cell goes
			// to the sheet.
			handleCellInfo(sheet, cell);
			break;
		case TAG_V:
			cell.cellValue = endText();
			break;
		case TAG_F:
			String f = endText();
			// An empty f, as in a cell that follows a shared formula, leaves formula null so
			// handleCellInfo takes the shared branch; "SUM(A1)" becomes "=SUM(A1)".
			cell.formula = f.length() == 0 ? null : "=" + f;
			break;
		case TAG_T:
			if (inInlineString) {
				// Each t adds its text to what earlier t elements of the same is gave.
				cell.cellValue = cell.cellValue + endText();
			}
			break;
		case TAG_IS:
			inInlineString = false;
			break;
		default:
			break;
		}
	}

	private void startText(int tag) {
		textTag = tag;
		text.setLength(0);
	}

	private String endText() {
		textTag = 0;
		return text.toString();
	}

	/**
	 * A row: its number, height, and whether it is hidden.
	 */
	protected void processRowStart() {
		// r is 1-based, so "5" gives index 4; without r, the row follows the previous one. column
		// goes back to -1 so that r-less cells restart at column 0.
		String r = attrs.get("r");
		rowInfo.index = r != null ? XlsxReadUtil.parseInt(r) - 1 : rowInfo.index + 1;
		rowInfo.column = -1;
		// Rows past the grid's limit are neither sized nor hidden; handleCellInfo drops their
		// cells.
		if (rowInfo.index > sheet.getBook().getGridLimits().getMaxRow()) {
			return;
		}
		String height = attrs.get("ht");
		// ht counts only when customHeight is true; it is scaled by 20 and rounded, so "15" gives
		// 300.
		if (height != null && XlsxReadUtil.getBoolean(attrs.get("customHeight"), false)) {
			sheet.setRowHeight(rowInfo.index, Math.round(Float.parseFloat(height) * 20));
		}
		if (XlsxReadUtil.getBoolean(attrs.get("hidden"), false)) {
			sheet.getOrCreateRow(rowInfo.index).setHidden(true);
		}
	}

	private void processCellStart() {
		cell.reset();
		// A reference such as "B3" gives row 2, col 1. Without r, the cell takes the row being
		// read and the column after the last cell.
		String r = attrs.get("r");
		if (r != null) {
			CellRange at = new CellRange();
			CellRangeUtil.parse(sheet, at, 0, 0, r, false);
			cell.row = at.firstRow;
			cell.col = at.firstCol;
		} else {
			cell.row = rowInfo.index;
			cell.col = rowInfo.column + 1;
		}
		// Remembered so that the next cell without r takes the column after this one.
		rowInfo.column = cell.col;
		String s = attrs.get("s");
		// A missing s means cell format 0.
		cell.xfIndex = s != null ? XlsxReadUtil.parseInt(s) : 0;
		cell.dataType = attrs.get("t");
	}

	private void processSheetFormat() {
		String height = attrs.get("defaultRowHeight");
		if (height != null) {
			sheet.setDefaultRowHeight(Math.round(Float.parseFloat(height) * 20));
		}
		String width = attrs.get("defaultColWidth");
		String base = attrs.get("baseColWidth");
		if (width != null) {
			// defaultColWidth wins over baseColWidth. For example, width 8.43 gives 59 pixels
			// through toPixels, and a base of 8 gives 8 * 7 + 5 = 61.
			sheet.getColumnModel().defaultWidth = toPixels(Float.parseFloat(width));
		} else if (base != null) {
			sheet.getColumnModel().defaultWidth = XlsxReadUtil.parseInt(base) * 7 + 5;
		}
	}

	private void processColumn() {
		// min and max are 1-based and inclusive, so "1" to "3" covers columns 0 to 2; max is
		// clamped to the grid's last column.
		int min = XlsxReadUtil.parseInt(attrs.get("min")) - 1;
		int max = Math.min(XlsxReadUtil.parseInt(attrs.get("max")) - 1, sheet.getBook().getGridLimits().getMaxCol());
		String width = attrs.get("width");
		// A missing customWidth counts as true here, so the width applies unless customWidth is
		// false.
		if (width != null && XlsxReadUtil.getBoolean(attrs.get("customWidth"), true)) {
			sheet.setColumnWidth(min, max, toPixels(Float.parseFloat(width)));
		}
		if (XlsxReadUtil.getBoolean(attrs.get("hidden"), false)) {
			sheet.getColumnModel().setHidden(min, max, true);
		}
	}

	/**
	 * A width in characters of the default font (with the cell's margins) in pixels.
	 */
	private static int toPixels(float width) {
		// For width 8.43: (256 * 8.43 + 18) / 256 = 8.5003, times 7 = 59.5, and the cast truncates
		// it to 59.
		return (int) ((256 * width + 18) / 256 * 7);
	}

	// ------------------------------------------------------------------ cells

	/**
	 * The cell's index in the shared string table.
	 */
	protected void defaultStringChange(Cell cell) {
		// For a shared string, the value text is the table index: " 12 " gives 12, and no text
		// gives -1.
		cell.sstIndex = cell.cellValue == null ? -1 : XlsxReadUtil.parseInt(cell.cellValue.trim());
	}

	/**
	 * Puts the cell into the sheet: its value, or its formula with the value as its last result.
	 * A shared formula is given by its first cell; the others take it moved to their place.
	 */
	protected void handleCellInfo(CellSink dest, Cell cell) {
		Workbook2 book = sheet.getBook();
		// Cells beyond the grid's limits are dropped altogether.
		if (cell.row > book.getGridLimits().getMaxRow() || cell.col > book.getGridLimits().getMaxCol()) {
			return;
		}
		Object value = toValue(cell);
		int style = getStyle(cell.xfIndex);

		byte[] tokens = null;
		// A non-null formula is '=' followed by non-empty text, so the length check holds whenever
		// the cell has its own formula.
		if (cell.formula != null && cell.formula.length() > 1) {
			try {
				// A formula that fails to compile is logged at debug level and leaves tokens null,
				// so the cell gets its plain value.
				tokens = getFormulaGenerator().generate(cell.formula, sheet.getSheetIndex(), true);
			} catch (FormulaException e) {
				TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
			}
			// The first cell of a shared group is remembered as its row, its column and its
			// tokens, and only when it compiled.
			if (tokens != null && "shared".equals(cell.refRangeType) && cell.sharedIndex != null) {
				sharedFormulas.put(cell.sharedIndex, new Object[] {Integer.valueOf(cell.row), Integer.valueOf(cell.col), tokens});
			}
		} else if ("shared".equals(cell.refRangeType) && cell.sharedIndex != null) {
			// A following cell clones the first cell's tokens, so moving its references does not
			// change the stored tokens. The offsets run from the first cell to this one: first at
			// (1,2) and this one at (4,2) give 0 columns and 3 rows. A group whose first cell was
			// not stored leaves tokens null.
			Object[] shared = sharedFormulas.get(cell.sharedIndex);
			if (shared != null) {
				byte[] master = (byte[]) shared[2];
				tokens = master.clone();
				FormulaEvaluator.moveReferences(book, tokens, ((Integer) shared[0]).intValue(), ((Integer) shared[1]).intValue(),
						cell.col - ((Integer) shared[1]).intValue(), cell.row - ((Integer) shared[0]).intValue(), false);
			}
		}

		// Without tokens, the cell holds only its value and style.
		if (tokens == null) {
			dest.setCell(cell.row, cell.col, value, style);
			return;
		}
		try {
			// The formula goes through the book's calc engine. If that raises
			// CircularRefException, the tokens are set on the cell directly instead.
			book.calcEngine.setFormula(sheet, cell.row, cell.col, tokens);
		} catch (CircularRefException e) {
			sheet.getOrCreateCell(cell.row, cell.col).setFormula(tokens);
		}
		// The style and the cached result are set on the cell the formula went into. The result is
		// set only when a v element gave text, so a formula without v keeps none.
		CVCell target = sheet.getCell(cell.row, cell.col);
		target.setStyleIndex(style);
		if (cell.cellValue != null) {
			target.setResult(value);
		}
	}

	/**
	 * The value the cell's text stands for, by its type.
	 */
	private Object toValue(Cell cell) {
		// No text gives null. For a number, "" gives null and "3.5" gives a Double. s is looked up
		// in the shared strings, b is read by isTrue, and e becomes ErrorCodes. str, inlineStr, d
		// and any other type keep the raw text.
		String v = cell.cellValue;
		if (v == null) {
			return null;
		}
		String type = cell.dataType;
		if (type == null || type.equals("n")) {
			return v.length() == 0 ? null : Double.valueOf(Double.parseDouble(v));
		} else if (type.equals("s")) {
			defaultStringChange(cell);
			return sheet.getBook().sharedStrings.getString(cell.sstIndex);
		} else if (type.equals("b")) {
			return Boolean.valueOf(XlsxReadUtil.isTrue(v));
		} else if (type.equals("e")) {
			return new ErrorCodes(ErrorCodes.parseErrorCode(v));
		}
		return v;
	}

	/**
	 * The book's cell format for a cell format of the part.
	 */
	protected int getStyle(int xfIndex) {
		// The workbook importer's xfMap turns the part's cell format index into the book's.
		// Without a map, or with an index out of its range, the style is 0.
		int[] map = parent instanceof CVWorkbookImporter ? ((CVWorkbookImporter) parent).xfMap : null;
		return map != null && xfIndex >= 0 && xfIndex < map.length ? map[xfIndex] : 0;
	}
}
