/*
 * Decides whether every cell reference in a tokenized formula lies inside a given range. The byte
 * array is walked token by token with a FormulaReader. Tokens without references are skipped by
 * their operand size. Area, relative, 3D and single-cell references are resolved and tested with
 * CellRange.contains, and defined names are evaluated to a range before testing. A token that
 * points at a cell recurses into that cell's array formula or cell formula. Error tokens, array
 * constants and any exception make the answer false.
 */
package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SheetInfo;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaReader;
import com.tf.spreadsheet.doc.formula.FormulaTokenTypes;

public final class FormulaRangeChecker {

	/**
	 * The walk starts with row and column offsets of zero.
	 */
	public final static boolean isFormulaInRange(Workbook2 book, byte[] tokenArr, int sheetIdx, CellRange param) {
		return checkFormulaTokens(book, tokenArr, sheetIdx, 0, 0, param);
	}

	/**
	 * 수식 token들이 참조하는 범위가 모두 param 안에 있는지 검사함.
	 */
	private static boolean checkFormulaTokens(Workbook2 book, byte[] tokenArr, int sheetIdx, int offsetR,
			int offsetC, CellRange param) {
		FormulaReader tokenReader = new FormulaReader(book, tokenArr);

		// declares temporary variables for reading a token
		CellPosition tmpPnt = new CellPosition();

		// The stream begins with a two-byte length, so the loop ends at that length plus the two
		// bytes already read; for example, a length of 7 stops at position 9.
		int tokenLen = tokenReader.readShort();
		try {
			int end = tokenLen + 2;
			while (tokenReader.position < end) {
				byte tokenType = tokenReader.readByte();

				if (FormulaTokenTypes.isSimpleToken(tokenType)) {
					// Some simple tokens carry operands that must be stepped over: type 23 has its
					// own short length prefix, 28 and 29 have one byte, 30 has two and 31 has
					// eight; other simple tokens have none.
					if (tokenType == 23) {
						tokenReader.skip(tokenReader.readShort());
					} else if (tokenType == 28 || tokenType == 29) {
						tokenReader.skip(1);
					} else if (tokenType == 30) {
						tokenReader.skip(2);
					} else if (tokenType == 31) {
						tokenReader.skip(8);
					}
					continue;
				}
				// Type 25 has a subtype byte. Subtype 4 is followed by a count n and n+1 two-byte
				// entries, so n=3 skips 8 bytes; any other subtype skips two bytes.
				if (tokenType == 25) {
					if (tokenReader.readByte() == 4) {
						tokenReader.skip((tokenReader.readShort() + 1) * 2);
					} else {
						tokenReader.skip(2);
					}
					continue;
				}

				if (FormulaTokenTypes.isArea(tokenType)) {
					CellRange area = new CellRange();
					tokenReader.readArea(area);
					if (!param.contains(area)) {
						return false;
					}
				} else if (FormulaTokenTypes.isAreaN(tokenType)) {
					CellRange dirtyArea = new CellRange();
					// The eight bytes are only peeked at to build row and col; position is
					// restored so the reader stands at the operand's start when
					// resolveRelativeArea is called.
					int origIdx = tokenReader.position;
					byte row1 = tokenReader.readByte();
					byte row2 = tokenReader.readByte();
					byte row3 = tokenReader.readByte();
					byte row4 = tokenReader.readByte();
					byte col1 = tokenReader.readByte();
					byte col2 = tokenReader.readByte();
					byte col3 = tokenReader.readByte();
					byte col4 = tokenReader.readByte();
					tokenReader.position = origIdx; // moved index to start

					// Both values are assembled little-endian from four bytes; for example, bytes
					// 05 00 00 00 give 5.
					int row = (row4 & 0xFF) << 24 | (row1 & 0xFF | (row2 & 0xFF) << 8 | (row3 & 0xFF) << 16);
					int col = col1 & 0xFF | (col2 & 0xFF) << 8 | (col3 & 0xFF) << 16 | (col4 & 0xFF) << 24;
					// When the high byte is -128 (0x80), the top bit is cleared and the value is
					// subtracted before its low part is added back. For example, bytes 05 00 00 80
					// give row 5 and leave offsetR unchanged, while without the flag offsetR grows
					// by 5. The offsets keep these changes for later tokens in the same formula.
					if (row4 == -128) {
						row &= 0x7FFFFFFF;
						offsetR -= row;
					}
					if (col4 == -128) {
						col &= 0x7FFFFFFF;
						offsetC -= col;
					}
					offsetR += (short) row;
					// Only the low 16 bits of row and the low 8 bits of col are added,
					// sign-extended, so a col of 255 adds -1.
					offsetC = (byte) col + offsetC;

					// The area starts as the single cell (row, col), before resolveRelativeArea
					// adjusts it with the offsets and book.gridLimits.
					dirtyArea.setStartRow(row);
					dirtyArea.setStartCol(col);
					dirtyArea.setEndRow(row);
					dirtyArea.setEndCol(col);
					tokenReader.resolveRelativeArea(dirtyArea, offsetR, offsetC, book.gridLimits);
					if (!param.contains(dirtyArea)) {
						return false;
					}
				} else if (FormulaTokenTypes.isArea3D(tokenType)) {
					CellRange area3d = new CellRange();
					tokenReader.readArea3D(area3d);
					if (!param.contains(area3d)) {
						return false;
					}
				} else if (FormulaTokenTypes.hasShortOperand(tokenType)) {
					tokenReader.readShort();
				} else if (FormulaTokenTypes.isFuncVar(tokenType)) {
					tokenReader.skip(1);
					tokenReader.readShort();
				} else if (FormulaTokenTypes.isRef(tokenType)) {
					tokenReader.readRef(tmpPnt);
					// A reference only counts when it points at sheetIdx alone; one into another
					// sheet or across several sheets makes the result false.
					if (sheetIdx != tmpPnt.firstSheet || sheetIdx != tmpPnt.lastSheet) {
						return false;
					}
					if (!param.contains(tmpPnt.toRange())) {
						return false;
					}
				} else if (FormulaTokenTypes.isRefN(tokenType)) {
					tokenReader.readRefN(tmpPnt);
					if (sheetIdx != tmpPnt.firstSheet || sheetIdx != tmpPnt.lastSheet) {
						return false;
					}
					if (!param.contains(tmpPnt.toRange())) {
						return false;
					}
				} else if (FormulaTokenTypes.isExternRef(tokenType)) {
					tokenReader.readUnsignedByte();
					tokenReader.readShort();
					tokenReader.skip(4);
				} else if (FormulaTokenTypes.isName(tokenType)) {
					// The name index in the token is 1-based, hence the -1 when reading
					// getDefinedNames.
					int inNameIdx = tokenReader.readShort();
					DefinedName dName = book.getDefinedNames().get(inNameIdx - 1);

					// A name without raw token data is not checked and passes.
					if (dName.getRawData() != null) {
						byte[] tokens = dName.getRawData();
						// The name's tokens are evaluated in the context of sheetIdx. A null
						// result is out of range; CellRange, CellPosition and RangeGroup results
						// are tested, and any other result type passes.
						Object result = book.getCalcEngine().getEvaluator().evaluate(105, tokens, sheetIdx);

						if (result == null) return false;

						if (result instanceof CellRange) {
							if (!param.contains((CellRange) result)) return false;
						} else if (result instanceof CellPosition) {
							// resultR and resultC hold the first and last sheet indexes, and both
							// must equal sheetIdx.
							int resultR = ((CellPosition) result).firstSheet;
							int resultC = ((CellPosition) result).lastSheet;
							if (sheetIdx != resultR || sheetIdx != resultC) return false;
							if (!param.contains((CellRange) result)) return false;
						} else if (result instanceof RangeGroup) {
							RangeGroup rangeGrp = (RangeGroup) result;
							// A range group must lie on sheetIdx, and then each of its ranges must
							// be inside param.
							if (rangeGrp.getSheetIndex(book) == sheetIdx) {
								for (int ii = 0; ii < rangeGrp.size(); ii++) {
									if (!param.contains(rangeGrp.get(ii))) return false;
								}
							} else {
								return false;
							}
						}
					}
				} else if (FormulaTokenTypes.isNameX(tokenType)) {
					int exIdx = tokenReader.readShort();
					int inName = tokenReader.readShort();

					// An external-name token holds an external reference index and a 1-based name
					// index; only names whose sheet info is local are evaluated, and the others
					// pass unchecked.
					ExternalRef extRef = book.externalRefs.get(exIdx);
					SheetInfo info = book.sheetInfos.get(extRef.index);

					if (info.local) {
						DefinedName dName_ = book.getDefinedNames().get(inName - 1);
						if (dName_.getRawData() != null) {
							byte[] tokens = dName_.getRawData();
							Object result = book.getCalcEngine().getEvaluator().evaluate(105, tokens, sheetIdx);

							if (result == null) return false;

							if (result instanceof CellRange) {
								if (!param.contains((CellRange) result)) return false;
							} else if (result instanceof CellPosition) {
								int resultR = ((CellPosition) result).firstSheet;
								int resultC = ((CellPosition) result).lastSheet;
								if (sheetIdx != resultR || sheetIdx != resultC) return false;
								if (!param.contains((CellRange) result)) return false;
							} else if (result instanceof RangeGroup) {
								RangeGroup rangeGrp = (RangeGroup) result;
								if (rangeGrp.getSheetIndex(book) == sheetIdx) {
									for (int ii = 0; ii < rangeGrp.size(); ii++) {
										if (!param.contains(rangeGrp.get(ii))) return false;
									}
								} else {
									return false;
								}
							}
						}
					}
				} else if (FormulaTokenTypes.isFunc(tokenType)) {
					tokenReader.skip(2);
				} else if (FormulaTokenTypes.isRefErr(tokenType) || FormulaTokenTypes.isAreaErr(tokenType)
						|| FormulaTokenTypes.isRef3DErr(tokenType) || FormulaTokenTypes.isArea3DErr(tokenType)) {
					// Tokens marking an invalid reference, and array constants after them, make
					// the formula count as outside the range.
					return false;
				} else if (FormulaTokenTypes.isArrayConstant(tokenType)) {
					return false;
				} else if (!FormulaTokenTypes.isOperator(tokenType) && tokenType != 21
						&& FormulaTokenTypes.isExp(tokenType)) {
					// This token names a cell by two unsigned shorts. The array formula at that
					// cell is used if there is one, otherwise the cell's own formula, and it is
					// checked recursively starting from zero offsets.
					int row = tokenReader.readUnsignedShort();
					int col = tokenReader.readUnsignedShort();
					SheetModel sheet = (SheetModel) book.getSheet(sheetIdx);
					ArrayFormulaRecord arrayRecord = sheet.getArrayFormulas().get(row, col);
					byte[] formulaTokens = arrayRecord != null ? arrayRecord.tokens
								: sheet.getCell(row, col).getFormula();
					if (!isFormulaInRange(book, formulaTokens, sheetIdx, param)) return false;
				}
			}
			return true;
		} catch (Exception e) {
			// 해석할 수 없는 token 배열은 범위 밖으로 취급함
			return false;
		}
	}

}
