/*
 * Holds the byte value of each formula token and predicates that classify a token byte. Every
 * predicate first reduces the byte with base, so the reference, value and array forms of one token
 * give the same answer: 0x24, 0x44 and 0x64 all count as REF. Operator and control tokens below
 * 0x20 have no class and pass through base unchanged. FormulaUnparser switches on base and these
 * constants, and the predicates let other code test a token without masking it itself.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The tokens of a parsed formula and what each carries. A parsed formula is a byte array: two
 * bytes (little-endian) with the length of the tokens, then the tokens in reverse Polish order.
 * Tokens from 0x20 on come in three classes (0x20 reference, 0x40 value, 0x60 array) that share
 * the low five bits. Rows and columns are four-byte ints; bit 30 set means relative.
 *
 * Operands: STR a two-byte byte length then UTF-16LE text; ERR and BOOL one byte; INT two bytes;
 * NUM an eight-byte double; ATTR a sub-type byte and two bytes; FUNC a two-byte function index;
 * FUNCVAR an argument count byte and a two-byte function index; NAME a two-byte 1-based name
 * index; NAMEX a two-byte reference index and a two-byte name index; REF row, column; AREA
 * first row, first column, last row, last column; REF3D and AREA3D a two-byte reference index
 * before those; EXP a two-byte row and column; the MEM tokens a two-byte length.
 */
public final class FormulaTokenTypes {

	public static final byte EXP = 0x01;
	public static final byte TBL = 0x02;
	public static final byte ADD = 0x03;
	public static final byte SUB = 0x04;
	public static final byte MUL = 0x05;
	public static final byte DIV = 0x06;
	public static final byte POWER = 0x07;
	public static final byte CONCAT = 0x08;
	public static final byte LT = 0x09;
	public static final byte LE = 0x0A;
	public static final byte EQ = 0x0B;
	public static final byte GE = 0x0C;
	public static final byte GT = 0x0D;
	public static final byte NE = 0x0E;
	public static final byte ISECT = 0x0F;
	public static final byte UNION = 0x10;
	public static final byte RANGE = 0x11;
	public static final byte UPLUS = 0x12;
	public static final byte UMINUS = 0x13;
	public static final byte PERCENT = 0x14;
	public static final byte PAREN = 0x15;
	public static final byte MISSARG = 0x16;
	public static final byte STR = 0x17;
	public static final byte ATTR = 0x19;
	public static final byte ERR = 0x1C;
	public static final byte BOOL = 0x1D;
	public static final byte INT = 0x1E;
	public static final byte NUM = 0x1F;
	/**
	 * ARRAY's value equals CLASS_REF, so base maps the value-class 0x40 and array-class 0x60 forms
	 * to ARRAY.
	 */
	public static final byte ARRAY = 0x20;
	public static final byte FUNC = 0x21;
	public static final byte FUNCVAR = 0x22;
	public static final byte NAME = 0x23;
	public static final byte REF = 0x24;
	public static final byte AREA = 0x25;
	public static final byte MEMAREA = 0x26;
	public static final byte MEMERR = 0x27;
	public static final byte MEMNOMEM = 0x28;
	public static final byte MEMFUNC = 0x29;
	public static final byte REFERR = 0x2A;
	public static final byte AREAERR = 0x2B;
	public static final byte REFN = 0x2C;
	public static final byte AREAN = 0x2D;
	public static final byte NAMEX = 0x39;
	public static final byte REF3D = 0x3A;
	public static final byte AREA3D = 0x3B;
	public static final byte REF3DERR = 0x3C;
	public static final byte AREA3DERR = 0x3D;

	/**
	 * A classed token carries its class in bits 5 and 6: 0x44 is REF in the value class. base puts
	 * CLASS_REF in their place.
	 */
	public static final byte CLASS_REF = 0x20;
	public static final byte CLASS_VALUE = 0x40;
	public static final byte CLASS_ARRAY = 0x60;

	private FormulaTokenTypes() {
	}

	/**
	 * The token without its class: classed tokens map to their 0x20 form.
	 */
	public static int base(byte _token) {
		// The byte is made unsigned first, so bytes from 0x80 up are not negative and also take
		// the masking branch: 0xA4 becomes 0x24.
		int t = _token & 0xFF;
		return t < 0x20 ? t : ((t & 0x1F) | 0x20);
	}

	public static boolean isControl(byte _t) {
		int b = base(_t);
		// Tokens that only push one operand: MISSARG has no operand bytes, and the others carry a
		// literal.
		return b == MISSARG || b == STR || b == ERR || b == BOOL || b == INT || b == NUM;
	}

	public static boolean isSimpleToken(byte _t) {
		// The same set as isControl.
		return isControl(_t);
	}

	public static boolean isOperator(byte _t) {
		int b = base(_t);
		// Covers 0x03 to 0x15: the binary operators plus UPLUS, UMINUS, PERCENT and PAREN.
		return b >= ADD && b <= PAREN;
	}

	public static boolean isBinaryOperator(byte _t) {
		int b = base(_t);
		// Stops at RANGE, so the unary tokens and PAREN (0x12 to 0x15) are excluded. This is the
		// span for which FormulaUnparser pops two operands.
		return b >= ADD && b <= RANGE;
	}

	public static boolean isPlaceholder(byte _t) {
		int b = base(_t);
		// Tests the base values 0x00 and 0x18, neither of which has a constant in this class.
		return b == 0x00 || b == 0x18;
	}

	public static boolean isExp(byte _t) {
		int b = base(_t);
		// True for both EXP and TBL.
		return b == EXP || b == TBL;
	}

	public static boolean isArrayConstant(byte _t) {
		return base(_t) == ARRAY;
	}

	public static boolean isValue7(byte _t) {
		// The same test as isArrayConstant.
		return base(_t) == ARRAY;
	}

	public static boolean isFunc(byte _t) {
		return base(_t) == FUNC;
	}

	public static boolean isValue2(byte _t) {
		// The same test as isFunc.
		return base(_t) == FUNC;
	}

	public static boolean hasShortOperand(byte _t) {
		// The same test as isFunc; FUNC's operand is the two-byte function index.
		return base(_t) == FUNC;
	}

	public static boolean isFuncVar(byte _t) {
		return base(_t) == FUNCVAR;
	}

	public static boolean isValue3(byte _t) {
		// The same test as isFuncVar.
		return base(_t) == FUNCVAR;
	}

	public static boolean isName(byte _t) {
		return base(_t) == NAME;
	}

	public static boolean isNameRef(byte _t) {
		// The same test as isName.
		return base(_t) == NAME;
	}

	/**
	 * A name token's class byte is what a defined name keeps as its scope flags.
	 */
	public static boolean isValidFlag(byte _t) {
		return base(_t) == NAME;
	}

	public static boolean isNameX(byte _t) {
		return base(_t) == NAMEX;
	}

	public static boolean isExternRef(byte _t) {
		// The same test as isNameX.
		return base(_t) == NAMEX;
	}

	public static boolean isRef(byte _t) {
		return base(_t) == REF;
	}

	public static boolean isRefN(byte _t) {
		return base(_t) == REFN;
	}

	public static boolean isRefErr(byte _t) {
		return base(_t) == REFERR;
	}

	/**
	 * The tokens with eight bytes of operand: one cell.
	 */
	public static boolean isRef8(byte _t) {
		int b = base(_t);
		// REFN counts here although its eight bytes hold offsets rather than cell indexes.
		return b == REF || b == REFN || b == REFERR;
	}

	public static boolean isArea(byte _t) {
		return base(_t) == AREA;
	}

	public static boolean isAreaN(byte _t) {
		return base(_t) == AREAN;
	}

	public static boolean isAreaErr(byte _t) {
		return base(_t) == AREAERR;
	}

	/**
	 * The tokens with sixteen bytes of operand: a block of cells.
	 */
	public static boolean isRef16(byte _t) {
		int b = base(_t);
		// AREAN counts here although its sixteen bytes hold offsets.
		return b == AREA || b == AREAN || b == AREAERR;
	}

	public static boolean isRef3D(byte _t) {
		return base(_t) == REF3D;
	}

	public static boolean isValue10(byte _t) {
		// The same test as isRef3D.
		return base(_t) == REF3D;
	}

	public static boolean isArea3D(byte _t) {
		return base(_t) == AREA3D;
	}

	public static boolean isValue18(byte _t) {
		// The same test as isArea3D.
		return base(_t) == AREA3D;
	}

	public static boolean isRef3DErr(byte _t) {
		return base(_t) == REF3DERR;
	}

	public static boolean isValue10b(byte _t) {
		// The same test as isRef3DErr.
		return base(_t) == REF3DERR;
	}

	public static boolean isArea3DErr(byte _t) {
		return base(_t) == AREA3DERR;
	}

	public static boolean isValue18b(byte _t) {
		// The same test as isArea3DErr.
		return base(_t) == AREA3DERR;
	}

	public static boolean isMemPtg(byte _t) {
		int b = base(_t);
		// Covers 0x26 to 0x29 inclusive: MEMAREA, MEMERR, MEMNOMEM and MEMFUNC.
		return b >= MEMAREA && b <= MEMFUNC;
	}

	public static boolean isRef16Alt(byte _t) {
		return base(_t) == MEMAREA;
	}

	public static boolean isErrorSkip(byte _t) {
		return base(_t) == MEMERR;
	}

	public static boolean isValue2b(byte _t) {
		int b = base(_t);
		// True for two of the four MEM tokens, MEMNOMEM and MEMFUNC.
		return b == MEMNOMEM || b == MEMFUNC;
	}

	public static boolean isValue2c(byte _t) {
		// True only for TBL, which isExp also accepts.
		return base(_t) == TBL;
	}
}
