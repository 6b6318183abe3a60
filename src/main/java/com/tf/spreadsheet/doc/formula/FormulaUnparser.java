/*
 * Rebuilds formula text from a token byte array by walking the tokens in postfix order over a
 * stack of text pieces. Each operand token pushes its text, and each operator or function pops its
 * operands and pushes the joined text; the last piece left is the result. Cell and area tokens go
 * through cell and area, which read the RELATIVE flag bits and the isRCType field, and 3D tokens
 * get a sheet prefix from sheets. An array-formula token re-enters unparse with the tokens the
 * sheet keeps for that block.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.func.BaseFunction;

import java.util.ArrayDeque;

/**
 * Turns parsed tokens back into formula text (without the leading '='), in A1 style, or in R1C1
 * style when isRCType is set.
 */
public final class FormulaUnparser {

	/**
	 * Read only for base types from ADD to RANGE, so the text at each of those indices must be
	 * that token's operator.
	 */
	private static final String[] BINARY = { null, null, null, "+", "-", "*", "/", "^", "&", "<", "<=", "=", ">=", ">",
			"<>", " ", ",", ":" };

	private final Workbook2 book;

	/**
	 * When set, cell writes R1C1 text and area writes no whole-row or whole-column shorthand.
	 */
	public boolean isRCType;

	public FormulaUnparser(Workbook2 _book) {
		book = _book;
	}

	public String unparse(byte[] _tokens, int _sheetIndex) {
		FormulaReader r = new FormulaReader(book, _tokens);
		// The leading unsigned short counts the token bytes after itself, so end is an absolute
		// position; a length of 7 ends the tokens at position 9.
		int end = 2 + r.readUnsignedShort();
		ArrayDeque<String> stack = new ArrayDeque<String>();
		while (r.position < end) {
			byte t = r.readByte();
			int b = FormulaTokenTypes.base(t);
			if (b >= FormulaTokenTypes.ADD && b <= FormulaTokenTypes.RANGE) {
				// The right operand was pushed last, so it is popped first; tokens 1, 2, SUB give
				// "1-2". No parentheses are added here, only by PAREN tokens.
				String right = stack.pop();
				String left = stack.pop();
				stack.push(left + BINARY[b] + right);
			} else if (b == FormulaTokenTypes.UPLUS) {
				stack.push("+" + stack.pop());
			} else if (b == FormulaTokenTypes.UMINUS) {
				stack.push("-" + stack.pop());
			} else if (b == FormulaTokenTypes.PERCENT) {
				stack.push(stack.pop() + "%");
			} else if (b == FormulaTokenTypes.PAREN) {
				stack.push("(" + stack.pop() + ")");
			} else if (b == FormulaTokenTypes.MISSARG) {
				// Empty text keeps a function's argument count right, so a missing argument shows
				// as an empty slot such as "IF(A1,,1)".
				stack.push("");
			} else if (b == FormulaTokenTypes.STR) {
				// Inner quotes are doubled, so a"b becomes "a""b".
				stack.push("\"" + r.readString(r.readUnsignedShort()).replace("\"", "\"\"") + "\"");
			} else if (b == FormulaTokenTypes.ERR) {
				stack.push(ErrorCodes.getErrorText(r.readByte()));
			} else if (b == FormulaTokenTypes.BOOL) {
				stack.push(r.readByte() != 0 ? "TRUE" : "FALSE");
			} else if (b == FormulaTokenTypes.INT) {
				stack.push(String.valueOf(r.readUnsignedShort()));
			} else if (b == FormulaTokenTypes.NUM) {
				stack.push(book.numberFormatter.formatGeneral(r.readDouble()));
			} else if (b == FormulaTokenTypes.ATTR) {
				// ATTR adds no text; its 3 data bytes are skipped to reach the next token.
				r.skip(3);
			} else if (b == FormulaTokenTypes.FUNC || b == FormulaTokenTypes.FUNCVAR) {
				// Only FUNCVAR stores an argument count, ahead of the function index; -1 marks a
				// FUNC token whose count comes from the function table.
				int argc = b == FormulaTokenTypes.FUNCVAR ? r.readUnsignedByte() : -1;
				int index = r.readUnsignedShort();
				if (argc < 0) {
					// a FUNC call takes the function's fixed number of arguments
					BaseFunction function = FunctionTable.getFunction(index);
					// An unknown function index takes 0 arguments, so nothing is popped and the
					// text is "NAME()".
					argc = function != null ? function.minArgs() : 0;
				}
				String[] args = new String[argc];
				// Popping from the last slot keeps the arguments in the order they were pushed.
				for (int i = argc - 1; i >= 0; i--) {
					args[i] = stack.pop();
				}
				StringBuilder sb = new StringBuilder(FunctionTable.getName(index)).append('(');
				for (int i = 0; i < argc; i++) {
					if (i > 0) {
						sb.append(',');
					}
					sb.append(args[i]);
				}
				stack.push(sb.append(')').toString());
			} else if (b == FormulaTokenTypes.EXP) {
				stack.push(arrayFormula(r.readUnsignedShort(), r.readUnsignedShort(), _sheetIndex));
			} else if (b == FormulaTokenTypes.NAME) {
				// The stored name index is 1-based, so 1 reads the first defined name.
				stack.push(book.getDefinedNames().get(r.readUnsignedShort() - 1).getName());
			} else if (b == FormulaTokenTypes.REF) {
				stack.push(cell(r.readInt(), r.readInt()));
			} else if (b == FormulaTokenTypes.AREA) {
				int r1 = r.readInt();
				int c1 = r.readInt();
				stack.push(area(r1, c1, r.readInt(), r.readInt()));
			} else if (b == FormulaTokenTypes.REF3D) {
				String prefix = sheets(r.readUnsignedShort());
				stack.push(prefix + cell(r.readInt(), r.readInt()));
			} else if (b == FormulaTokenTypes.AREA3D) {
				String prefix = sheets(r.readUnsignedShort());
				int r1 = r.readInt();
				int c1 = r.readInt();
				stack.push(prefix + area(r1, c1, r.readInt(), r.readInt()));
			} else {
				// An unknown token yields the reference error text, and moving position to end
				// stops the loop, so that text is the result.
				stack.push(ErrorCodes.getErrorText(ErrorCodes.REF));
				r.position = end;
			}
		}
		// An empty token list gives "".
		return stack.isEmpty() ? "" : stack.pop();
	}

	/**
	 * A cell of an array formula (EXP token): the text of the formula the sheet keeps for the
	 * block whose first cell is at row, col.
	 */
	private String arrayFormula(int _row, int _col, int _sheetIndex) {
		SpreadsheetSheet sheet = book.getSheet(_sheetIndex);
		// Only a SheetModel holds array formulas; any other sheet, or no record at that position,
		// gives the reference error text.
		ArrayFormulaRecord array = sheet instanceof SheetModel ? ((SheetModel) sheet).getArrayFormulas().get(_row, _col) : null;
		return array == null ? ErrorCodes.getErrorText(ErrorCodes.REF) : unparse(array.tokens, _sheetIndex);
	}

	private String sheets(int _xti) {
		ExternalRef ref = book.externalRefs.get(_xti);
		String first = sheetName(ref.firstSheet);
		// A range of sheets becomes "First:Last!", a single sheet "Name!".
		String s = ref.lastSheet == ref.firstSheet ? first : first + ":" + sheetName(ref.lastSheet);
		return s + "!";
	}

	private String sheetName(int _index) {
		SpreadsheetSheet sheet = book.getSheet(_index);
		if (sheet == null) {
			return ErrorCodes.getErrorText(ErrorCodes.REF);
		}
		String name = sheet.getName();
		for (int i = 0; i < name.length(); i++) {
			// Any character other than a letter, digit or underscore quotes the whole name with
			// inner quotes doubled: Bob's Sheet becomes 'Bob''s Sheet'.
			if (!Character.isLetterOrDigit(name.charAt(i)) && name.charAt(i) != '_') {
				return "'" + name.replace("'", "''") + "'";
			}
		}
		return name;
	}

	/**
	 * An area as text; whole columns as A:C and whole rows as 1:3.
	 */
	private String area(int _r1, int _c1, int _r2, int _c2) {
		// The positions drop the RELATIVE bit, while the original arguments still carry it to
		// decide each "$".
		int r1 = _r1 & ~FormulaReader.RELATIVE;
		int r2 = _r2 & ~FormulaReader.RELATIVE;
		int c1 = _c1 & ~FormulaReader.RELATIVE;
		int c2 = _c2 & ~FormulaReader.RELATIVE;
		// Rows 0 to the grid's last row span whole columns, written like "A:$C".
		if (!isRCType && r1 == 0 && r2 == book.getGridLimits().getMaxRow()) {
			return ((_c1 & FormulaReader.RELATIVE) != 0 ? "" : "$") + columnName(c1) + ":"
					+ ((_c2 & FormulaReader.RELATIVE) != 0 ? "" : "$") + columnName(c2);
		}
		if (!isRCType && c1 == 0 && c2 == book.getGridLimits().getMaxCol()) {
			return ((_r1 & FormulaReader.RELATIVE) != 0 ? "" : "$") + (r1 + 1) + ":"
					+ ((_r2 & FormulaReader.RELATIVE) != 0 ? "" : "$") + (r2 + 1);
		}
		// Any other area is two cells joined by ":".
		return cell(_r1, _c1) + ":" + cell(_r2, _c2);
	}

	private String cell(int _row, int _col) {
		boolean rowRel = (_row & FormulaReader.RELATIVE) != 0;
		boolean colRel = (_col & FormulaReader.RELATIVE) != 0;
		int row = _row & ~FormulaReader.RELATIVE;
		int col = _col & ~FormulaReader.RELATIVE;
		if (isRCType) {
			// Positions are 0-based, so row 0, column 2 gives "R1C3".
			return "R" + (row + 1) + "C" + (col + 1);
		}
		// A "$" marks each absolute part: row 4, column 1, both absolute, gives "$B$5".
		return (colRel ? "" : "$") + columnName(col) + (rowRel ? "" : "$") + (row + 1);
	}

	/**
	 * The letters of a column: 0 is A, 26 is AA.
	 */
	public static String columnName(int _col) {
		StringBuilder sb = new StringBuilder();
		// Bijective base 26 from the last letter back: column 27 gives c 28, letter B, then c 1,
		// letter A, so "AB".
		int c = _col + 1;
		while (c > 0) {
			int m = (c - 1) % 26;
			sb.insert(0, (char) ('A' + m));
			c = (c - 1) / 26;
		}
		return sb.toString();
	}
}
