/*
 * Turns formula text into a length-prefixed token stream in postfix order, by recursive descent.
 * Each grammar level parses its operands through the next tighter level and writes its operator
 * after them, so "1+2*3" yields INT 1, INT 2, INT 3, MUL, ADD. The text, position, sheet and
 * output live in fields that each text parse resets, so all the private helpers share one cursor
 * and an instance handles one formula at a time. References are checked against the book's grid
 * limits, sheets, defined names and extern sheet table. A second parse reads stored reference
 * tokens back into ranges.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.Ref3D;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.func.BaseFunction;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Parses formula text ("=SUM(A1:B3)*2") into tokens (see {@link FormulaTokenTypes}).
 * Grammar, loosest first: comparison (= <> < <= > >=), concatenation (&), + and -, * and /,
 * ^, unary + and -, postfix %, then operands: numbers, "text", TRUE/FALSE, error texts,
 * references (A1, $A$1, A1:B2, Sheet1!A1, 'My sheet'!A1:B2, Sheet1:Sheet3!A1), defined names,
 * function calls and parentheses. Function arguments are separated by commas.
 */
public final class FormulaParser {

	private final Workbook2 book;

	/**
	 * Cursor state for the current parse: every helper reads text from pos, advances pos, and
	 * appends tokens to out.
	 */
	private String text;
	private int pos;
	private SpreadsheetSheet sheet;
	private ByteArrayOutputStream out;

	public FormulaParser(Workbook2 _book) {
		book = _book;
	}

	/**
	 * Parses the formula (with its leading '=') for a cell of the sheet. The two flags are kept
	 * for the callers that pass them (strict parsing, names allowed); every name must be defined
	 * and every function known.
	 */
	public byte[] parse(String _formula, SpreadsheetSheet _sheet, boolean _strict, boolean _allowNames) throws FormulaException {
		text = _formula;
		pos = 0;
		sheet = _sheet;
		out = new ByteArrayOutputStream();
		skipBlanks();
		if (pos < text.length() && text.charAt(pos) == '=') {
			pos++;
		}
		skipBlanks();
		// Blank text, or text holding only '=', fails before the grammar starts.
		if (pos >= text.length()) {
			throw error("empty formula");
		}
		comparison();
		skipBlanks();
		// Anything the grammar could not consume, such as a stray ')', is an error.
		if (pos < text.length()) {
			throw error("unexpected '" + text.charAt(pos) + "'");
		}
		byte[] tokens = out.toByteArray();
		// The tokens are prefixed with their length as two little-endian bytes; 7 token bytes give
		// {7, 0, ...}.
		byte[] result = new byte[tokens.length + 2];
		result[0] = (byte) tokens.length;
		result[1] = (byte) (tokens.length >> 8);
		System.arraycopy(tokens, 0, result, 2, tokens.length);
		return result;
	}

	/**
	 * Reads the tokens of a formula that names cells (type 105: a name's reference) as those
	 * cells: a RangeGroup of its references, a 3-D one as a Ref3D with its reference index.
	 * Throws LabelFormulaException when the tokens hold more than references and their unions.
	 */
	public Object parse(int _type, byte[] _tokens, ParserContext _context) throws LabelFormulaException {
		if (_tokens == null || _tokens.length < 2) {
			throw new LabelFormulaException("no reference");
		}
		FormulaReader r = new FormulaReader(book, _tokens);
		// The first two bytes hold the token length, so the tokens end at that length plus the two
		// prefix bytes.
		int end = 2 + r.readUnsignedShort();
		RangeGroup group = new RangeGroup();
		while (r.position < end) {
			int b = FormulaTokenTypes.base(r.readByte());
			if (b == FormulaTokenTypes.REF3D || b == FormulaTokenTypes.AREA3D) {
				Ref3D ref = new Ref3D(r.readUnsignedShort());
				if (b == FormulaTokenTypes.AREA3D) {
					r.readArea(ref);
				} else {
					// The relative flag is cleared, so the ranges hold plain zero-based row and
					// column indexes.
					int row = r.readInt() & ~FormulaReader.RELATIVE;
					int col = r.readInt() & ~FormulaReader.RELATIVE;
					ref.setBounds(row, col, row, col);
				}
				group.add(ref);
			} else if (b == FormulaTokenTypes.REF || b == FormulaTokenTypes.AREA) {
				CellRange range = new CellRange();
				if (b == FormulaTokenTypes.AREA) {
					r.readArea(range);
				} else {
					int row = r.readInt() & ~FormulaReader.RELATIVE;
					int col = r.readInt() & ~FormulaReader.RELATIVE;
					range.setBounds(row, col, row, col);
				}
				group.add(range);
			} else if (b == FormulaTokenTypes.ATTR) {
				r.skip(3);
			} else if (b != FormulaTokenTypes.UNION && b != FormulaTokenTypes.PAREN) {
				throw new LabelFormulaException("not a reference");
			}
		}
		return group;
	}

	/**
	 * Parses the formula strictly for the sheet at the index of the book.
	 */
	public byte[] parse(String _formula, int _sheetIndex, boolean _allowNames) throws FormulaException {
		return parse(_formula, book.getSheet(_sheetIndex), true, _allowNames);
	}

	/**
	 * Parses as parse does; kept for the callers that try a second, lenient pass.
	 */
	public byte[] parseLenient(String _formula, SpreadsheetSheet _sheet, boolean _allowNames) throws FormulaException {
		return parse(_formula, _sheet, false, _allowNames);
	}

	private FormulaException error(String _detail) {
		// Both positions of the exception are the cursor where parsing stopped.
		return new FormulaException(_detail + " at " + pos + " in " + text, pos, pos, null);
	}

	// ---------------------------------------------------------------- grammar

	private void comparison() throws FormulaException {
		concat();
		while (true) {
			skipBlanks();
			byte op;
			// Two-character operators are tried first; otherwise '<=' would be read as '<', and
			// the '=' would then fail as an operand.
			if (lookingAt("<=")) {
				op = FormulaTokenTypes.LE;
				pos += 2;
			} else if (lookingAt(">=")) {
				op = FormulaTokenTypes.GE;
				pos += 2;
			} else if (lookingAt("<>")) {
				op = FormulaTokenTypes.NE;
				pos += 2;
			} else if (lookingAt("<")) {
				op = FormulaTokenTypes.LT;
				pos++;
			} else if (lookingAt(">")) {
				op = FormulaTokenTypes.GT;
				pos++;
			} else if (lookingAt("=")) {
				op = FormulaTokenTypes.EQ;
				pos++;
			} else {
				return;
			}
			// The loop makes comparisons left-associative: "1<2=TRUE" writes INT 1, INT 2, LT,
			// BOOL 1, EQ.
			concat();
			out.write(op);
		}
	}

	private void concat() throws FormulaException {
		additive();
		while (true) {
			skipBlanks();
			if (!lookingAt("&")) {
				return;
			}
			pos++;
			additive();
			out.write(FormulaTokenTypes.CONCAT);
		}
	}

	private void additive() throws FormulaException {
		multiplicative();
		while (true) {
			skipBlanks();
			byte op;
			if (lookingAt("+")) {
				op = FormulaTokenTypes.ADD;
			} else if (lookingAt("-")) {
				op = FormulaTokenTypes.SUB;
			} else {
				return;
			}
			pos++;
			multiplicative();
			out.write(op);
		}
	}

	private void multiplicative() throws FormulaException {
		power();
		while (true) {
			skipBlanks();
			byte op;
			if (lookingAt("*")) {
				op = FormulaTokenTypes.MUL;
			} else if (lookingAt("/")) {
				op = FormulaTokenTypes.DIV;
			} else {
				return;
			}
			pos++;
			power();
			out.write(op);
		}
	}

	private void power() throws FormulaException {
		unary();
		while (true) {
			skipBlanks();
			if (!lookingAt("^")) {
				return;
			}
			pos++;
			unary();
			out.write(FormulaTokenTypes.POWER);
		}
	}

	/**
	 * Signs bind tighter than '^' here: "-2^2" writes INT 2, UMINUS, INT 2, POWER, so the sign
	 * applies to the base.
	 */
	private void unary() throws FormulaException {
		skipBlanks();
		if (lookingAt("-")) {
			pos++;
			unary();
			out.write(FormulaTokenTypes.UMINUS);
		} else if (lookingAt("+")) {
			pos++;
			unary();
			out.write(FormulaTokenTypes.UPLUS);
		} else {
			primary();
			skipBlanks();
			// Each '%' adds its own PERCENT after the operand, so "50%%" writes INT 50, PERCENT,
			// PERCENT.
			while (lookingAt("%")) {
				pos++;
				out.write(FormulaTokenTypes.PERCENT);
				skipBlanks();
			}
		}
	}

	private void primary() throws FormulaException {
		skipBlanks();
		if (pos >= text.length()) {
			throw error("operand expected");
		}
		char c = text.charAt(pos);
		if (c == '(') {
			pos++;
			comparison();
			skipBlanks();
			expect(')');
			// PAREN keeps the parentheses in the tokens, although the postfix order already fixes
			// precedence.
			out.write(FormulaTokenTypes.PAREN);
		} else if (c == '"') {
			writeString(readQuoted('"'));
		} else if (Character.isDigit(c) || c == '.') {
			// A leading digit may start whole rows such as 1:3, so that is tried before a number.
			int[][] line = readLineRange();
			if (line != null) {
				out.write(FormulaTokenTypes.AREA);
				writeArea(line[0], line[1]);
			} else {
				writeNumber(readNumber());
			}
		} else if (c == '#') {
			// The run of characters that can occur in an error text is collected first. It is then
			// shortened from its end until ErrorCodes accepts it, so the longest match wins; for
			// "#REF!+1" the scan stops at '+'.
			int end = pos + 1;
			while (end < text.length() && "DIV/0!NULAMEUMREFVALUE?".indexOf(Character.toUpperCase(text.charAt(end))) >= 0) {
				end++;
			}
			byte code = -1;
			for (int e = end; e > pos && code < 0; e--) {
				code = ErrorCodes.parseErrorCode(text.substring(pos, e));
				if (code >= 0) {
					end = e;
				}
			}
			if (code < 0) {
				throw error("unknown error value");
			}
			pos = end;
			out.write(FormulaTokenTypes.ERR);
			out.write(code);
		} else if (c == '\'' || c == '$' || Character.isLetter(c) || c == '_') {
			identifier();
		} else {
			throw error("unexpected '" + c + "'");
		}
	}

	/**
	 * A word: a function call, TRUE/FALSE, a reference (with or without a sheet) or a name.
	 */
	private void identifier() throws FormulaException {
		int start = pos;
		int firstSheet = -1;
		int lastSheet = -1;
		String word;
		if (text.charAt(pos) == '\'') {
			word = readQuoted('\'');
		} else {
			word = readWord();
		}
		skipBlanks();
		// Sheet prefix: Sheet1!, 'My sheet'!, Sheet1:Sheet3!
		if (lookingAt(":") && text.charAt(start) != '$' && !isCellRef(word)) {
			int save = pos;
			pos++;
			String second = readWord();
			if (lookingAt("!")) {
				firstSheet = sheetIndex(word);
				lastSheet = sheetIndex(second);
				pos++;
			} else {
				// No '!' follows the second word, so the ':' was not part of a sheet range and the
				// cursor goes back to it.
				pos = save;
			}
		} else if (lookingAt("!")) {
			firstSheet = sheetIndex(word);
			lastSheet = firstSheet;
			pos++;
		}
		if (firstSheet >= 0) {
			// After a sheet prefix only a reference may follow; whole rows or columns are tried
			// before a single cell or a cell range.
			int[][] line = readLineRange();
			int[] first = line != null ? line[0] : readCell();
			if (first == null) {
				throw error("reference expected");
			}
			int[] second = line != null ? line[1] : readRangeEnd();
			// The book maps the first and last sheet to an extern sheet index, which the 3-D token
			// carries in place of the sheets.
			int xti = book.findExternSheet(firstSheet, lastSheet);
			if (second == null) {
				out.write(FormulaTokenTypes.REF3D);
				writeShort(xti);
				writeInt(first[0]);
				writeInt(first[1]);
			} else {
				out.write(FormulaTokenTypes.AREA3D);
				writeShort(xti);
				writeArea(first, second);
			}
			return;
		}
		if (lookingAt("(")) {
			call(word);
			return;
		}
		// TRUE and FALSE match in any case, and only when no '(' follows, so TRUE() is still a
		// function call.
		if (word.equalsIgnoreCase("TRUE") || word.equalsIgnoreCase("FALSE")) {
			out.write(FormulaTokenTypes.BOOL);
			out.write(word.equalsIgnoreCase("TRUE") ? 1 : 0);
			return;
		}
		// The cursor goes back to the word's start because the reference readers parse the '$'
		// signs, letters and digits themselves and stop where the reference ends.
		pos = start;
		int[][] line = readLineRange();
		int[] first = line != null ? line[0] : readCell();
		if (first != null) {
			int[] second = line != null ? line[1] : readRangeEnd();
			if (second == null) {
				out.write(FormulaTokenTypes.REF);
				writeInt(first[0]);
				writeInt(first[1]);
			} else {
				out.write(FormulaTokenTypes.AREA);
				writeArea(first, second);
			}
			return;
		}
		// Not a reference, so the word is read again as a name and looked up for the current
		// sheet, or with -1 when there is no sheet.
		pos = start;
		word = readWord();
		int index = book.getDefinedNames().indexOf(word, sheet == null ? -1 : sheet.getSheetIndex());
		if (index < 0) {
			throw error("unknown name " + word);
		}
		out.write(FormulaTokenTypes.NAME);
		// NAME stores the index plus one, so the first defined name is written as 1.
		writeShort(index + 1);
	}

	private void call(String _name) throws FormulaException {
		// An unknown function fails before its '(' is consumed.
		int index = FunctionTable.indexOf(_name);
		if (index < 0) {
			throw error("unknown function " + _name);
		}
		BaseFunction function = FunctionTable.getFunction(index);
		pos++;
		int argc = 0;
		skipBlanks();
		// F() is a call with no arguments and writes no MISSARG.
		if (lookingAt(")")) {
			pos++;
		} else {
			while (true) {
				skipBlanks();
				// An empty argument writes MISSARG and still counts: IF(A1,,2) has 3 arguments and
				// F(1,) has 2.
				if (lookingAt(",") || lookingAt(")")) {
					out.write(FormulaTokenTypes.MISSARG);
				} else {
					comparison();
				}
				argc++;
				skipBlanks();
				if (lookingAt(",")) {
					pos++;
				} else if (lookingAt(")")) {
					pos++;
					break;
				} else {
					throw error("',' or ')' expected");
				}
			}
		}
		// A call with more arguments than the function's maxArgs fails, but only after all of its
		// arguments have been parsed.
		if (argc > function.maxArgs()) {
			throw error("too many arguments to " + _name);
		}
		// FUNCVAR carries the argument count as one byte, then the function index as two
		// little-endian bytes.
		out.write(FormulaTokenTypes.FUNCVAR);
		out.write(argc);
		writeShort(index);
	}

	// ---------------------------------------------------------------- references

	private boolean isCellRef(String _word) {
		// text and pos are swapped for the word alone so readCell can test it, and both are
		// restored afterwards. "AB12" is a whole cell; "Sheet1" is not, because it has five
		// letters.
		int save = pos;
		String saveText = text;
		text = _word;
		pos = 0;
		int[] cell = readCell();
		boolean whole = cell != null && pos == _word.length();
		text = saveText;
		pos = save;
		return whole;
	}

	/**
	 * Whole columns (A:C, $B:$B) or whole rows (1:3, $2:$2) as the two corners of the area they
	 * cover; null (position kept) when the text there is none.
	 */
	private int[][] readLineRange() {
		int save = pos;
		int[] a = readLine();
		if (a != null && lookingAt(":")) {
			pos++;
			int[] b = readLine();
			// Both ends must be columns or both must be rows, and the text after must not go on
			// into a name or call. So "A:C" is taken, but "A:C1" and "A:B(" are not.
			if (b != null && b[2] == a[2] && (pos >= text.length() || !(Character.isLetterOrDigit(text.charAt(pos))
					|| text.charAt(pos) == '(' || text.charAt(pos) == '_'))) {
				int maxRow = book.getGridLimits().getMaxRow();
				int maxCol = book.getGridLimits().getMaxCol();
				// Columns span every row and rows span every column. "A:C" gives {0, 0|RELATIVE}
				// to {maxRow, 2|RELATIVE}, with the row bounds written without the relative flag.
				if (a[2] == 0) {
					return new int[][] { { 0, a[0] }, { maxRow, b[0] } };
				}
				return new int[][] { { a[0], 0 }, { b[0], maxCol } };
			}
		}
		// Nothing matched, so the cursor goes back, undoing whatever readLine consumed.
		pos = save;
		return null;
	}

	/**
	 * A column (letters) or row (digits), with its relative flag: {index, 0, 0} for a column,
	 * {index, 0, 1} for a row; null when there is none.
	 */
	private int[] readLine() {
		// A leading '$' makes the index absolute; without it, RELATIVE is or-ed into the index.
		boolean abs = lookingAt("$");
		if (abs) {
			pos++;
		}
		int start = pos;
		int v = 0;
		if (pos < text.length() && Character.isLetter(text.charAt(pos))) {
			// Up to three ASCII letters are read as a bijective base-26 number: "AB" is 1*26+2 =
			// 28, which is index 27.
			while (pos < text.length() && Character.isLetter(text.charAt(pos)) && text.charAt(pos) < 128 && pos - start < 3) {
				v = v * 26 + (Character.toUpperCase(text.charAt(pos)) - 'A' + 1);
				pos++;
			}
			// A letter or digit right after the letters, as in A1, means this is no whole column.
			// The position is not restored here; readLineRange does that.
			if (pos < text.length() && Character.isLetterOrDigit(text.charAt(pos)) || v - 1 > book.getGridLimits().getMaxCol()) {
				return null;
			}
			return new int[] { abs ? v - 1 : (v - 1) | FormulaReader.RELATIVE, 0, 0 };
		}
		while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
			v = v * 10 + (text.charAt(pos) - '0');
			pos++;
		}
		// Row 0, a row past the grid, or a letter or '.' after the digits (as in 1.5 or 1E3) means
		// no whole row.
		if (pos == start || v == 0 || v - 1 > book.getGridLimits().getMaxRow()
				|| pos < text.length() && (Character.isLetter(text.charAt(pos)) || text.charAt(pos) == '.')) {
			return null;
		}
		return new int[] { abs ? v - 1 : (v - 1) | FormulaReader.RELATIVE, 0, 1 };
	}

	/**
	 * After a cell, ":" and a second cell; null (position kept) when there is none.
	 */
	private int[] readRangeEnd() {
		int save = pos;
		// Blanks are allowed around ':', so "A1 : B2" is read as one area.
		skipBlanks();
		if (lookingAt(":")) {
			pos++;
			skipBlanks();
			int[] second = readCell();
			if (second != null) {
				return second;
			}
		}
		pos = save;
		return null;
	}

	/**
	 * Reads a cell such as A1 or $B$7: {row, col} with the relative flag on each part, or null
	 * (position kept) when the text there is no cell.
	 */
	private int[] readCell() {
		int save = pos;
		boolean colAbs = false;
		boolean rowAbs = false;
		if (lookingAt("$")) {
			colAbs = true;
			pos++;
		}
		int col = 0;
		int letters = 0;
		// Only ASCII letters count toward the column.
		while (pos < text.length() && Character.isLetter(text.charAt(pos)) && text.charAt(pos) < 128) {
			col = col * 26 + (Character.toUpperCase(text.charAt(pos)) - 'A' + 1);
			pos++;
			letters++;
		}
		// The column needs one to three letters, so a longer word such as Sheet1 is not a cell.
		if (letters == 0 || letters > 3) {
			pos = save;
			return null;
		}
		if (lookingAt("$")) {
			rowAbs = true;
			pos++;
		}
		int row = 0;
		int digits = 0;
		while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
			row = row * 10 + (text.charAt(pos) - '0');
			pos++;
			digits++;
		}
		// A row of at least 1 is required, and the cell must not run on into letters, digits, '_'
		// or '(', so LOG10( and A1B stay words.
		if (digits == 0 || row == 0 || (pos < text.length()
				&& (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '('))) {
			pos = save;
			return null;
		}
		// Rows and columns become zero-based: $B$7 gives {6, 1} and B7 gives {6|RELATIVE,
		// 1|RELATIVE}.
		row--;
		col--;
		// Cells beyond the book's grid are not references, so the text falls through to name
		// lookup.
		if (row > book.getGridLimits().getMaxRow() || col > book.getGridLimits().getMaxCol()) {
			pos = save;
			return null;
		}
		return new int[] { rowAbs ? row : row | FormulaReader.RELATIVE, colAbs ? col : col | FormulaReader.RELATIVE };
	}

	private int sheetIndex(String _name) throws FormulaException {
		int index = book.getSheetIndex(_name);
		if (index < 0) {
			throw error("unknown sheet " + _name);
		}
		return index;
	}

	// ---------------------------------------------------------------- lexing

	private boolean lookingAt(String _s) {
		return text.startsWith(_s, pos);
	}

	private void expect(char _c) throws FormulaException {
		if (pos >= text.length() || text.charAt(pos) != _c) {
			throw error("'" + _c + "' expected");
		}
		pos++;
	}

	private void skipBlanks() {
		// Only the space character is skipped; a tab or line break stops the scan and is then met
		// as an unexpected character.
		while (pos < text.length() && text.charAt(pos) == ' ') {
			pos++;
		}
	}

	private String readWord() {
		int start = pos;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			// Besides letters and digits, a word may hold '_', '.', '$', '\' and '?', so Tax.Rate
			// or $A$1 is read as one word.
			if (Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '$' || c == '\\' || c == '?') {
				pos++;
			} else {
				break;
			}
		}
		return text.substring(start, pos);
	}

	/**
	 * Reads text between quotes; a doubled quote stands for one.
	 */
	private String readQuoted(char _quote) throws FormulaException {
		StringBuilder sb = new StringBuilder();
		// The caller leaves pos on the opening quote, which is skipped here.
		pos++;
		while (true) {
			if (pos >= text.length()) {
				throw error("closing " + _quote + " expected");
			}
			char c = text.charAt(pos++);
			if (c == _quote) {
				// A doubled quote stands for one quote in the text: 'It''s' reads as It's.
				if (pos < text.length() && text.charAt(pos) == _quote) {
					sb.append(_quote);
					pos++;
				} else {
					return sb.toString();
				}
			} else {
				sb.append(c);
			}
		}
	}

	private double readNumber() throws FormulaException {
		int start = pos;
		while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
			pos++;
		}
		// An exponent is taken only when at least one digit follows; "2E" rewinds to before the
		// 'E', which then fails as unexpected text.
		if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
			int save = pos;
			pos++;
			if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
				pos++;
			}
			int digits = pos;
			while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
				pos++;
			}
			if (pos == digits) {
				pos = save;
			}
		}
		try {
			return Double.parseDouble(text.substring(start, pos));
		} catch (NumberFormatException e) {
			// Text with several dots, such as 1.2.3, or a lone '.' reaches this error.
			throw error("bad number");
		}
	}

	// ---------------------------------------------------------------- writing

	private void writeNumber(double _value) {
		// Whole numbers from 0 to 65535 fit the short INT token. Fractions, larger values and
		// negatives go as NUM with the eight IEEE 754 bytes, low word first. A literal minus never
		// reaches here, since unary writes it as UMINUS.
		if (_value == Math.rint(_value) && _value >= 0 && _value <= 0xFFFF) {
			out.write(FormulaTokenTypes.INT);
			writeShort((int) _value);
		} else {
			out.write(FormulaTokenTypes.NUM);
			long bits = Double.doubleToLongBits(_value);
			writeInt((int) bits);
			writeInt((int) (bits >>> 32));
		}
	}

	private void writeString(String _s) {
		// The length is the byte count of the UTF-16LE text, so "ab" gives 4.
		byte[] bytes = _s.getBytes(StandardCharsets.UTF_16LE);
		out.write(FormulaTokenTypes.STR);
		writeShort(bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	private void writeArea(int[] _first, int[] _second) {
		writeInt(_first[0]);
		writeInt(_first[1]);
		writeInt(_second[0]);
		writeInt(_second[1]);
	}

	private void writeShort(int _v) {
		// ByteArrayOutputStream.write keeps only the low eight bits of its argument, so these
		// writes produce little-endian bytes.
		out.write(_v);
		out.write(_v >> 8);
	}

	private void writeInt(int _v) {
		out.write(_v);
		out.write(_v >> 8);
		out.write(_v >> 16);
		out.write(_v >> 24);
	}
}
