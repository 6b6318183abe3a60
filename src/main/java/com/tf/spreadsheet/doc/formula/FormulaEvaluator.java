package com.tf.spreadsheet.doc.formula;

import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CalcFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;

import java.util.ArrayDeque;

/**
 * Computes parsed tokens. Values on the stack are Double, String, Boolean, ErrorCodes, null (a
 * blank cell), and references: CellPosition for a block of cells on one or more sheets,
 * RangeGroup for a union of blocks.
 */
public final class FormulaEvaluator {

	/**
	 * The mode that asks for the reference a formula stands for, not its value.
	 */
	public static final int MODE_REFERENCE = 105;

	private final Workbook2 book;

	public FormulaEvaluator(Workbook2 _book) {
		book = _book;
	}

	/**
	 * Computes the tokens for the cell at row, col of the sheet: the value the cell shows (a
	 * reference gives the value of its cell; a blank gives 0; an array gives its first item).
	 */
	public Object evaluate(byte[] _tokens, int _sheetIndex, int _row, int _col) {
		Object v = deref(run(_tokens, _sheetIndex, _row, _col), _row, _col);
		if (v instanceof Object[][]) {
			Object[][] a = (Object[][]) v;
			v = a.length == 0 || a[0].length == 0 ? new ErrorCodes(ErrorCodes.VALUE) : a[0][0];
		}
		return v == null ? Double.valueOf(0) : v;
	}

	/**
	 * Computes the tokens on the sheet; in MODE_REFERENCE the reference itself is given back
	 * (a CellPosition, a RangeGroup), otherwise the value.
	 */
	public Object evaluate(int _mode, byte[] _tokens, int _sheetIndex) {
		Object v = run(_tokens, _sheetIndex, 0, 0);
		return _mode == MODE_REFERENCE ? v : deref(v, 0, 0);
	}

	/**
	 * The reference the tokens stand for on the sheet, as a group of ranges (one block makes a
	 * group of one, on its sheet); what is no reference is given back as computed.
	 */
	public Object evaluate(byte[] _tokens, int _sheetIndex) {
		Object v = run(_tokens, _sheetIndex, 0, 0);
		if (v instanceof CellPosition) {
			RangeGroup g = new RangeGroup();
			add(g, v);
			return g;
		}
		return v;
	}

	private Object run(byte[] _tokens, int _sheetIndex, int _row, int _col) {
		FormulaReader r = new FormulaReader(book, _tokens);
		r.sheetIndex = _sheetIndex;
		int end = 2 + r.readUnsignedShort();
		ArrayDeque<Object> stack = new ArrayDeque<Object>();
		while (r.position < end) {
			byte t = r.readByte();
			int b = FormulaTokenTypes.base(t);
			switch (b) {
			case FormulaTokenTypes.ADD:
			case FormulaTokenTypes.SUB:
			case FormulaTokenTypes.MUL:
			case FormulaTokenTypes.DIV:
			case FormulaTokenTypes.POWER: {
				Object right = stack.pop();
				Object left = stack.pop();
				stack.push(arithmetic(b, deref(left, _row, _col), deref(right, _row, _col)));
				break;
			}
			case FormulaTokenTypes.CONCAT: {
				Object right = deref(stack.pop(), _row, _col);
				Object left = deref(stack.pop(), _row, _col);
				if (left instanceof ErrorCodes) {
					stack.push(left);
				} else if (right instanceof ErrorCodes) {
					stack.push(right);
				} else {
					stack.push(text(left) + text(right));
				}
				break;
			}
			case FormulaTokenTypes.LT:
			case FormulaTokenTypes.LE:
			case FormulaTokenTypes.EQ:
			case FormulaTokenTypes.GE:
			case FormulaTokenTypes.GT:
			case FormulaTokenTypes.NE: {
				Object right = deref(stack.pop(), _row, _col);
				Object left = deref(stack.pop(), _row, _col);
				stack.push(compare(b, left, right));
				break;
			}
			case FormulaTokenTypes.ISECT:
			case FormulaTokenTypes.UNION:
			case FormulaTokenTypes.RANGE: {
				Object right = stack.pop();
				Object left = stack.pop();
				stack.push(referenceOperator(b, left, right));
				break;
			}
			case FormulaTokenTypes.UPLUS: {
				Object v = deref(stack.pop(), _row, _col);
				stack.push(v == null ? Double.valueOf(0) : v);
				break;
			}
			case FormulaTokenTypes.UMINUS: {
				Object v = number(deref(stack.pop(), _row, _col));
				stack.push(v instanceof Double ? (Object) Double.valueOf(-((Double) v).doubleValue()) : v);
				break;
			}
			case FormulaTokenTypes.PERCENT: {
				Object v = number(deref(stack.pop(), _row, _col));
				stack.push(v instanceof Double ? (Object) Double.valueOf(((Double) v).doubleValue() / 100) : v);
				break;
			}
			case FormulaTokenTypes.PAREN:
				break;
			case FormulaTokenTypes.MISSARG:
				stack.push(OmittedArgument.INSTANCE);
				break;
			case FormulaTokenTypes.STR:
				stack.push(r.readString(r.readUnsignedShort()));
				break;
			case FormulaTokenTypes.ERR:
				stack.push(new ErrorCodes(r.readByte()));
				break;
			case FormulaTokenTypes.BOOL:
				stack.push(Boolean.valueOf(r.readByte() != 0));
				break;
			case FormulaTokenTypes.INT:
				stack.push(Double.valueOf(r.readUnsignedShort()));
				break;
			case FormulaTokenTypes.NUM:
				stack.push(Double.valueOf(r.readDouble()));
				break;
			case FormulaTokenTypes.ATTR:
				r.skip(3);
				break;
			case FormulaTokenTypes.FUNC:
			case FormulaTokenTypes.FUNCVAR: {
				int argc = b == FormulaTokenTypes.FUNCVAR ? r.readUnsignedByte() : -1;
				int index = r.readUnsignedShort();
				if (argc < 0) {
					// a FUNC call takes the function's fixed number of arguments
					BaseFunction function = FunctionTable.getFunction(index);
					argc = function != null ? function.minArgs() : 0;
				}
				Object[] args = new Object[argc];
				for (int i = argc - 1; i >= 0; i--) {
					args[i] = stack.pop();
				}
				stack.push(call(index, args, _sheetIndex, _row, _col));
				break;
			}
			case FormulaTokenTypes.EXP: {
				// a cell of an array formula: the block's formula, worked out at this cell
				SpreadsheetSheet sheet = book.getSheet(_sheetIndex);
				int row = r.readUnsignedShort();
				int col = r.readUnsignedShort();
				ArrayFormulaRecord array = sheet instanceof SheetModel ? ((SheetModel) sheet).getArrayFormulas().get(row, col) : null;
				stack.push(array == null ? new ErrorCodes(ErrorCodes.REF) : run(array.tokens, _sheetIndex, _row, _col));
				break;
			}
			case FormulaTokenTypes.NAME: {
				int index = r.readUnsignedShort() - 1;
				DefinedName name = index < book.getDefinedNames().size() ? book.getDefinedNames().get(index) : null;
				if (name == null || name.getRawData() == null) {
					stack.push(new ErrorCodes(ErrorCodes.NAME));
				} else {
					stack.push(run(name.getRawData(), _sheetIndex, _row, _col));
				}
				break;
			}
			case FormulaTokenTypes.REF: {
				CellPosition p = new CellPosition();
				r.readRef(p);
				stack.push(p);
				break;
			}
			case FormulaTokenTypes.AREA: {
				CellPosition p = new CellPosition();
				r.readArea(p);
				p.normalize();
				p.firstSheet = _sheetIndex;
				p.lastSheet = _sheetIndex;
				stack.push(p);
				break;
			}
			case FormulaTokenTypes.REF3D: {
				CellPosition p = new CellPosition();
				r.readRef3D(p);
				stack.push(p);
				break;
			}
			case FormulaTokenTypes.AREA3D: {
				CellPosition p = new CellPosition();
				r.readArea3D(p);
				p.normalize();
				stack.push(p);
				break;
			}
			default:
				// A token this engine does not compute: the formula gives #REF!.
				return new ErrorCodes(ErrorCodes.REF);
			}
		}
		return stack.isEmpty() ? null : stack.pop();
	}

	private Object call(int _index, Object[] _args, int _sheetIndex, int _row, int _col) {
		BaseFunction function = FunctionTable.getFunction(_index);
		if (function == null) {
			return new ErrorCodes(ErrorCodes.NAME);
		}
		Object[] args = new Object[_args.length];
		for (int i = 0; i < _args.length; i++) {
			Object a = _args[i];
			if (!(function.isRefArg() && (a instanceof CellPosition || a instanceof RangeGroup))) {
				a = deref(a, _row, _col);
			}
			if (a instanceof ErrorCodes) {
				a = new MissingArgValue(((ErrorCodes) a).getCode());
			}
			args[i] = a;
		}
		Object result = function instanceof CalcFunction
				? ((CalcFunction) function).compute(book, args, _sheetIndex, _row, _col)
				: function.invoke(book, args, _col, _row);
		if (result instanceof Number && !(result instanceof Double)) {
			result = Double.valueOf(((Number) result).doubleValue());
		}
		if (result instanceof Double && (((Double) result).isNaN() || ((Double) result).isInfinite())) {
			result = new ErrorCodes(ErrorCodes.NUM);
		}
		return result;
	}

	/**
	 * The value a reference stands for in a cell at row, col: a single cell gives its value; a
	 * block one column wide or one row high gives the cell in the formula's row or column
	 * (implicit intersection), else #VALUE!.
	 */
	public Object deref(Object _v, int _row, int _col) {
		if (_v instanceof RangeGroup) {
			RangeGroup g = (RangeGroup) _v;
			if (g.size() != 1 || g.getStart() != g.getEnd()) {
				return new ErrorCodes(ErrorCodes.VALUE);
			}
			CellRange only = g.get(0);
			_v = new CellPosition(g.getStart(), only.firstRow, only.firstCol, only.lastRow, only.lastCol);
		}
		if (!(_v instanceof CellPosition)) {
			return _v instanceof OmittedArgument ? null : _v;
		}
		CellPosition p = (CellPosition) _v;
		if (p.firstSheet != p.lastSheet) {
			return new ErrorCodes(ErrorCodes.VALUE);
		}
		SpreadsheetSheet sheet = book.getSheet(p.firstSheet);
		if (sheet == null) {
			return new ErrorCodes(ErrorCodes.REF);
		}
		int row = p.firstRow;
		int col = p.firstCol;
		if (!p.isSingleCell()) {
			if (p.firstCol == p.lastCol && _row >= p.firstRow && _row <= p.lastRow) {
				row = _row;
			} else if (p.firstRow == p.lastRow && _col >= p.firstCol && _col <= p.lastCol) {
				col = _col;
			} else {
				return new ErrorCodes(ErrorCodes.VALUE);
			}
		}
		return sheet.getValue(row, col);
	}

	private Object referenceOperator(int _op, Object _left, Object _right) {
		if (_left instanceof ErrorCodes) {
			return _left;
		}
		if (_right instanceof ErrorCodes) {
			return _right;
		}
		if (!(_left instanceof CellPosition || _left instanceof RangeGroup)
				|| !(_right instanceof CellPosition || _right instanceof RangeGroup)) {
			return new ErrorCodes(ErrorCodes.VALUE);
		}
		if (_op == FormulaTokenTypes.UNION) {
			RangeGroup g = new RangeGroup();
			add(g, _left);
			add(g, _right);
			return g;
		}
		CellPosition a = toPosition(_left);
		CellPosition b = toPosition(_right);
		if (a == null || b == null || a.firstSheet != b.firstSheet) {
			return new ErrorCodes(ErrorCodes.VALUE);
		}
		if (_op == FormulaTokenTypes.RANGE) {
			CellPosition p = new CellPosition(a.firstSheet, a.firstRow, a.firstCol, a.lastRow, a.lastCol);
			p.include(b);
			return p;
		}
		CellPosition p = new CellPosition();
		if (!p.setIntersection(a, b)) {
			return new ErrorCodes(ErrorCodes.NULL);
		}
		p.firstSheet = a.firstSheet;
		p.lastSheet = a.lastSheet;
		return p;
	}

	/**
	 * The tokens of a formula written for the source block, moved to the target block as a copied
	 * formula's are (a copy: the given tokens stay as they are); the sheets stay the formula's.
	 */
	public static byte[] evaluate(Workbook2 _book, byte[] _tokens, int _sourceSheet, int _targetSheet, CellRange _source,
			int _sheet, CellRange _target) {
		byte[] moved = _tokens.clone();
		moveReferences(_book, moved, _source.firstRow, _source.firstCol, _target.firstCol - _source.firstCol,
				_target.firstRow - _source.firstRow, false);
		return moved;
	}

	/**
	 * Moves the references of parsed tokens, in place, for a formula copied from the cell at
	 * srcRow, srcCol by the given columns and rows: relative rows and columns move (wrapping
	 * round the grid), absolute ones stay unless moveAbsolute.
	 */
	public static void moveReferences(Workbook2 _book, byte[] _tokens, int _srcRow, int _srcCol, int _colOffset,
			int _rowOffset, boolean _moveAbsolute) {
		int end = 2 + ((_tokens[0] & 0xFF) | ((_tokens[1] & 0xFF) << 8));
		int maxRow = _book.getGridLimits().getMaxRow() + 1;
		int maxCol = _book.getGridLimits().getMaxCol() + 1;
		int p = 2;
		while (p < end) {
			byte t = _tokens[p++];
			int b = FormulaTokenTypes.base(t);
			int size = FormulaScanner.operandSize(t, _tokens, p);
			if (size < 0) {
				return;
			}
			int at = b == FormulaTokenTypes.REF3D || b == FormulaTokenTypes.AREA3D ? p + 2 : p;
			int pairs = b == FormulaTokenTypes.REF || b == FormulaTokenTypes.REF3D ? 1
					: b == FormulaTokenTypes.AREA || b == FormulaTokenTypes.AREA3D ? 2 : 0;
			for (int i = 0; i < pairs; i++) {
				move(_tokens, at + i * 8, _rowOffset, maxRow, _moveAbsolute);
				move(_tokens, at + i * 8 + 4, _colOffset, maxCol, _moveAbsolute);
			}
			p += size;
		}
	}

	/**
	 * The tokens of a formula written for A1 (a shared formula's) put at the cell: its relative
	 * references moved by the cell's row and column, in place.
	 */
	public static byte[] relocatePtgs(Workbook2 _book, byte[] _tokens, int _row, int _col) {
		moveReferences(_book, _tokens, 0, 0, _col, _row, false);
		return _tokens;
	}

	private static void move(byte[] _tokens, int _at, int _offset, int _count, boolean _moveAbsolute) {
		int v = (_tokens[_at] & 0xFF) | ((_tokens[_at + 1] & 0xFF) << 8) | ((_tokens[_at + 2] & 0xFF) << 16)
				| ((_tokens[_at + 3] & 0xFF) << 24);
		int flag = v & FormulaReader.RELATIVE;
		if (flag == 0 && !_moveAbsolute) {
			return;
		}
		int moved = (((v & ~FormulaReader.RELATIVE) + _offset) % _count + _count) % _count | flag;
		_tokens[_at] = (byte) moved;
		_tokens[_at + 1] = (byte) (moved >> 8);
		_tokens[_at + 2] = (byte) (moved >> 16);
		_tokens[_at + 3] = (byte) (moved >> 24);
	}

	private static void add(RangeGroup _g, Object _ref) {
		if (_ref instanceof RangeGroup) {
			_g.addAll((RangeGroup) _ref);
		} else {
			CellPosition p = (CellPosition) _ref;
			if (_g.sheet < 0) {
				_g.sheet = p.firstSheet;
				_g.lastSheet = p.lastSheet;
			}
			_g.add(p);
		}
	}

	private static CellPosition toPosition(Object _ref) {
		if (_ref instanceof CellPosition) {
			return (CellPosition) _ref;
		}
		CellRange bounds = ((RangeGroup) _ref).getBoundingRange();
		return bounds == null ? null
				: new CellPosition(((RangeGroup) _ref).getStart(), bounds.firstRow, bounds.firstCol, bounds.lastRow, bounds.lastCol);
	}

	/**
	 * The number a value stands for in arithmetic; an ErrorCodes when there is none.
	 */
	private static Object number(Object _v) {
		if (_v instanceof Double || _v instanceof ErrorCodes) {
			return _v;
		} else if (_v == null) {
			return Double.valueOf(0);
		} else if (_v instanceof Boolean) {
			return Double.valueOf(((Boolean) _v).booleanValue() ? 1 : 0);
		} else if (_v instanceof String) {
			Double d = CalcHelper.parseNumber((String) _v);
			return d == null ? (Object) new ErrorCodes(ErrorCodes.VALUE) : d;
		}
		return new ErrorCodes(ErrorCodes.VALUE);
	}

	private static Object arithmetic(int _op, Object _left, Object _right) {
		Object l = number(_left);
		if (l instanceof ErrorCodes) {
			return l;
		}
		Object r = number(_right);
		if (r instanceof ErrorCodes) {
			return r;
		}
		double a = ((Double) l).doubleValue();
		double b = ((Double) r).doubleValue();
		double v;
		switch (_op) {
		case FormulaTokenTypes.ADD:
			v = a + b;
			break;
		case FormulaTokenTypes.SUB:
			v = a - b;
			break;
		case FormulaTokenTypes.MUL:
			v = a * b;
			break;
		case FormulaTokenTypes.DIV:
			if (b == 0) {
				return new ErrorCodes(ErrorCodes.DIV0);
			}
			v = a / b;
			break;
		default:
			v = Math.pow(a, b);
		}
		if (Double.isNaN(v) || Double.isInfinite(v)) {
			return new ErrorCodes(ErrorCodes.NUM);
		}
		return Double.valueOf(v);
	}

	private String text(Object _v) {
		if (_v == null) {
			return "";
		} else if (_v instanceof Double) {
			return book.numberFormatter.formatGeneral(((Double) _v).doubleValue());
		} else if (_v instanceof Boolean) {
			return ((Boolean) _v).booleanValue() ? "TRUE" : "FALSE";
		}
		return _v.toString();
	}

	/**
	 * Compares as worksheets do: numbers before text before booleans; text without case; a
	 * blank is 0, "" or FALSE as the other side needs.
	 */
	private static Object compare(int _op, Object _left, Object _right) {
		if (_left instanceof ErrorCodes) {
			return _left;
		}
		if (_right instanceof ErrorCodes) {
			return _right;
		}
		Object l = _left == null ? blankFor(_right) : _left;
		Object r = _right == null ? blankFor(_left) : _right;
		int c;
		int rankL = rank(l);
		int rankR = rank(r);
		if (rankL != rankR) {
			c = rankL - rankR;
		} else if (l instanceof Double) {
			c = Double.compare(((Double) l).doubleValue(), ((Double) r).doubleValue());
		} else if (l instanceof String) {
			c = ((String) l).compareToIgnoreCase((String) r);
		} else {
			c = Boolean.compare(((Boolean) l).booleanValue(), ((Boolean) r).booleanValue());
		}
		boolean result;
		switch (_op) {
		case FormulaTokenTypes.LT:
			result = c < 0;
			break;
		case FormulaTokenTypes.LE:
			result = c <= 0;
			break;
		case FormulaTokenTypes.EQ:
			result = c == 0;
			break;
		case FormulaTokenTypes.GE:
			result = c >= 0;
			break;
		case FormulaTokenTypes.GT:
			result = c > 0;
			break;
		default:
			result = c != 0;
		}
		return Boolean.valueOf(result);
	}

	private static Object blankFor(Object _other) {
		if (_other instanceof String) {
			return "";
		} else if (_other instanceof Boolean) {
			return Boolean.FALSE;
		}
		return Double.valueOf(0);
	}

	private static int rank(Object _v) {
		if (_v instanceof Double) {
			return 0;
		} else if (_v instanceof String) {
			return 1;
		}
		return 2;
	}

	/**
	 * Moves, in place, the references of parsed tokens (a conditional format's) to the sheet's
	 * cells as cells put in or taken out move them: a block in the range's columns (rows when
	 * not along rows) starting in it moves by the count, one starting before it and reaching in
	 * grows or shrinks by it (not below its first row, or column). Rows move when alongRows,
	 * else columns; a negative count moves up or left.
	 */
	public static void shiftReferences(Workbook2 _book, byte[] _tokens, int _formulaSheet, int _sheet, CellRange _range,
			int _count, boolean _alongRows) {
		int end = 2 + ((_tokens[0] & 0xFF) | ((_tokens[1] & 0xFF) << 8));
		int max = _alongRows ? _book.getGridLimits().getMaxRow() : _book.getGridLimits().getMaxCol();
		int p = 2;
		while (p < end) {
			byte t = _tokens[p++];
			int b = FormulaTokenTypes.base(t);
			int size = FormulaScanner.operandSize(t, _tokens, p);
			if (size < 0) {
				return;
			}
			boolean threeD = b == FormulaTokenTypes.REF3D || b == FormulaTokenTypes.AREA3D;
			int sheet = _formulaSheet;
			if (threeD) {
				int xti = (_tokens[p] & 0xFF) | ((_tokens[p + 1] & 0xFF) << 8);
				com.tf.spreadsheet.doc.ExternalRef ref = xti < _book.externalRefs.size() ? _book.externalRefs.get(xti) : null;
				sheet = ref != null && ref.firstSheet == ref.lastSheet ? ref.firstSheet : -1;
			}
			int at = threeD ? p + 2 : p;
			boolean area = b == FormulaTokenTypes.AREA || b == FormulaTokenTypes.AREA3D;
			if (sheet == _sheet && (area || b == FormulaTokenTypes.REF || b == FormulaTokenTypes.REF3D)) {
				int[] block = new int[4];
				for (int i = 0; i < 4; i++) {
					block[i] = area || i < 2 ? readInt(_tokens, at + i * 4) & ~FormulaReader.RELATIVE : block[i - 2];
				}
				int i0 = _alongRows ? 0 : 1;
				int across0 = _alongRows ? _range.firstCol : _range.firstRow;
				int across1 = _alongRows ? _range.lastCol : _range.lastRow;
				int start = _alongRows ? _range.firstRow : _range.firstCol;
				if (block[1 - i0] >= across0 && block[3 - i0] <= across1 && block[i0 + 2] >= start) {
					int first = block[i0] >= start ? Math.max(0, Math.min(max, block[i0] + _count)) : block[i0];
					int last = Math.max(first, Math.min(max, block[i0 + 2] + _count));
					writeKeepingFlag(_tokens, at + i0 * 4, first);
					if (area) {
						writeKeepingFlag(_tokens, at + (i0 + 2) * 4, last);
					}
				}
			}
			p += size;
		}
	}

	private static int readInt(byte[] _tokens, int _at) {
		return (_tokens[_at] & 0xFF) | ((_tokens[_at + 1] & 0xFF) << 8) | ((_tokens[_at + 2] & 0xFF) << 16)
				| ((_tokens[_at + 3] & 0xFF) << 24);
	}

	private static void writeKeepingFlag(byte[] _tokens, int _at, int _value) {
		int v = _value | (readInt(_tokens, _at) & FormulaReader.RELATIVE);
		_tokens[_at] = (byte) v;
		_tokens[_at + 1] = (byte) (v >> 8);
		_tokens[_at + 2] = (byte) (v >> 16);
		_tokens[_at + 3] = (byte) (v >> 24);
	}
}
