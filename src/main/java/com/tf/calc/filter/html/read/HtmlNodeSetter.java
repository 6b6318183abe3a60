/*
 * Stores cell content parsed from HTML into a CalcSheet. setFormulaCellData turns formula text
 * into tokens, handles array ranges at their top-left cell, and stores a cached value taken from
 * the displayed text. convertTextOtherTypeAndSet chooses between blank, literal string, formula,
 * boolean, number and parsed value, based on the leading character and the cell's number format.
 * Both methods act on the inherited current position rPos and cPos, and the formula path also uses
 * setBounds and arrayRange.
 */
package com.tf.calc.filter.html.read;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.SheetOptions;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.html.CVHtmlFilterGUI;
import com.tf.cvcalc.filter.html.read.CVHtmlNodeSetter;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.format.ValuePair;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FormatType;
import com.tf.spreadsheet.doc.formula.ErrorValues;
import com.tf.spreadsheet.doc.formula.BooleanText;
import com.tf.spreadsheet.doc.formula.DefaultXtiParser;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import java.math.BigDecimal;
import com.tf.common.i18n.LocaleHelper;
import com.tf.spreadsheet.doc.util.DocUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * This class sets element into Document.
 */

public class HtmlNodeSetter extends CVHtmlNodeSetter {

	/**
	 * Reused as the output of every formulaParser.parse call, so its value and code are read only
	 * right after a parse.
	 */
	private ValuePair record = new ValuePair();

	/**
	 * Create instance of HtmlNodeSetter.
	 * @param sheet
	 * @param first
	 * @param second
	 * @param cvHtmlFilterGUI
	 */
	public HtmlNodeSetter(SheetModel sheet, boolean first, boolean second,
			CVHtmlFilterGUI cvHtmlFilterGUI) {
		super(sheet, first, second, cvHtmlFilterGUI);
	}

	@Override
	public void setFormulaCellData(String formula, String text, short styleIndex) {
		// When no formula is given, the displayed text itself is parsed as the formula.
		if (formula == null) {
			formula = text;
		}
		CalcDocument document = (CalcDocument) book;
		CalcSheet calcSheet = (CalcSheet) sheet;
		try {
			final FormulaGenerator formulaGenerator
					= new FormulaGenerator(document, new DefaultXtiParser(document), false, new Locale("en", "US"));
			byte[] parsedFormula = formulaGenerator.generate(formula, calcSheet.getSheetIndex(), true);
			CellRange tmp = setBounds.copy();
			tmp.setTopLeft(0, 0);
			byte[] genedFormula = FormulaEvaluator.evaluate(document, parsedFormula,
					calcSheet.getSheetIndex(), calcSheet.getSheetIndex(), tmp, calcSheet.getSheetIndex(), setBounds);

			// Cells inside the array range other than its top-left get nothing here, because the
			// top-left cell's call fills the whole range.
			if (arrayRange != null && arrayRange.contains(rPos, cPos)) {
				final ArrayFormulas afm = calcSheet.getArrayFormulas();
				final CellRange arrayRange = HtmlNodeSetter.this.arrayRange.copy();
				// the array formula is set once, at the top-left cell of the range
				if (arrayRange.firstRow == rPos && arrayRange.firstCol == cPos) {
					final ArrayFormulaRecord afa
							= new ArrayFormulaRecord(calcSheet, arrayRange.copy(), genedFormula, (byte) 0);
					afm.add(afa);
					calcSheet.getDocument();
					final byte[] arrayFormula = formulaGenerator.createArrayTokens(
							arrayRange.firstRow, arrayRange.firstCol);
					// Every cell of the range, walked from bottom-right to top-left, gets the same
					// array tokens built from the top-left coordinates.
					for (int row = arrayRange.lastRow; row >= arrayRange.firstRow; --row) {
						for (int col = arrayRange.lastCol; col >= arrayRange.firstCol; --col) {
							calcSheet.setFormula(row, col, arrayFormula, null, (byte) 0, styleIndex);
						}
					}
					document.calcEngine.register(afa);
				}
			} else {
				// getLong returns -1 when the text is not a number. The text is then compared,
				// ignoring case, against the boolean and error texts, and each match gives its own
				// fixed value.
				long value = getLong(text);
				if (value == -1) {
					 if (text.equalsIgnoreCase(BooleanText.getTrueText())) {
					    value = -281474976645119L;
					} else if (text.equalsIgnoreCase(BooleanText.getFalseText())) {
					    value = -281474976710655L;
					} else if (text.equalsIgnoreCase(ErrorValues.getValueChars())) {
						value = -281474975727614L;
					} else if (text.equalsIgnoreCase(ErrorValues.getDiv0Chars())) {
						value = -281474976251902L;
					} else if (text.equalsIgnoreCase(ErrorValues.getNaChars())) {
						value = -281474973958142L;
					} else if (text.equalsIgnoreCase(ErrorValues.getNameChars())) {
						value = -281474974810110L;
					} else if (text.equalsIgnoreCase(ErrorValues.getNullChars())) {
						value = -281474976710654L;
					} else if (text.equalsIgnoreCase(ErrorValues.getNumChars())) {
						value = -281474974351358L;
					} else if (text.equalsIgnoreCase(ErrorValues.getRefChars())) {
						value = -281474975203326L;
					}
				}
				// A recognized value is stored as the formula's cached value; otherwise the text
				// becomes a string result.
				if (value != -1) {
					calcSheet.setFormulaCell(rPos, cPos, genedFormula, value, (byte) 0, styleIndex);
				} else {
					calcSheet.setStringFormulaCell(rPos, cPos, genedFormula, text, (byte) 0, styleIndex);
				}
				calcSheet.getFormulaCell(rPos, cPos).recalculate(document);
			}
		} catch (Exception e) {
			// Any failure while parsing or storing the formula leaves the cell as a plain string
			// holding the displayed text.
			TFLog.error(Category.CALC, e.getMessage(), e);
			int index = document.addString(text);
			calcSheet.setCell(rPos, cPos, index, styleIndex);
		}
	}

	private long getLong(String s) {
		NumberFormat format = NumberFormat.getInstance();
		long l = -1;
		try {
			// The default-locale NumberFormat reads only a leading number: under a US default
			// locale, " 12.5abc " is trimmed and parses to 12.5, while "abc" throws and keeps -1.
			Number n = format.parse(s.trim());
			double d = n.doubleValue();
			// The double is rounded to display precision, and its raw bits are returned as a long.
			l = Double.doubleToLongBits(DocUtils.roundDisplayPrecision(d));
		} catch (ParseException e) {
			// do nothing
		}
		return l;
	}

	/**
	 * Is the range in the array range.
	 * @param arrayRange - check if this range...
	 * @param setBounds - ...contains this range
	 * @return true if arrayRange contains setBounds otherwise false 
	 */
	@Override
	public boolean isContainedInArrayRange(CellRange arrayRange, CellRange setBounds) {
		return arrayRange != null && setBounds != null &&
				arrayRange.contains(setBounds);
	}

	@Override
	public boolean convertTextOtherTypeAndSet(String text, int rPos, int cPos) {
		CalcSheet calcSheet = (CalcSheet) sheet;
		CalcDocument doc = calcSheet.getDocument();
		// Blank or whitespace-only text resets a non-blank cell to the row's style. It uses the
		// sheet default instead when the row is missing or has a negative style index, and it
		// counts as handled.
		if (text.trim().equals("")) {
			if (!calcSheet.isBlank(rPos, cPos)) {
				RowInfo lineInfo = calcSheet.getRow(rPos);
				short style = lineInfo != null && lineInfo.getStyleIndex() >= 0 ? (short) lineInfo.getStyleIndex()
						: calcSheet.getDefaultCellFormatIndex();
				calcSheet.setCell(rPos, cPos, style);
			}
			return true;
		}

		short value;
		int formatType = doc.numberFormatter.getFormatType(
				doc.formats.getFormatCode(calcSheet.getCellFormat(rPos, cPos).numberFormatIndex));

		if (0 < text.length() && text.charAt(0) == '\'') { //When text begin with "'"

			// A leading apostrophe forces literal text. A protected copy of the cell format, with
			// wrapping turned on when the text has a line break, is registered and applied first,
			// so the later getCellStyleIndex calls pick it up.
			CellFormat cellFormat = (CellFormat) calcSheet.getCellFormat(rPos, cPos).clone();
			cellFormat.setProtected(true);
			if (text.indexOf('\n') != -1 && !cellFormat.isWrapText()) {
				cellFormat.setWrapText(true);
			}
			value = (short) doc.cellFormats.addFormat(cellFormat);
			calcSheet.setCell(rPos, cPos, value);

			// A lone apostrophe yields an empty string; otherwise the apostrophe is dropped, so
			// "'012" stores 012 as text.
			if (text.length() == 1) {
				calcSheet.setCell(rPos, cPos, doc.addString(""),
						calcSheet.getCellStyleIndex(rPos, cPos));
			} else {
				calcSheet.setCell(rPos, cPos, doc.addString(text.substring(1)),
						calcSheet.getCellStyleIndex(rPos, cPos));
			}
			SheetOptions attributes = calcSheet.options;
			
			return true;
		} else if (1 < text.length() && text.charAt(0) == '=') { // convert into formula
			RangeGroup range = new RangeGroup(calcSheet.getSheetIndex(), new CellRange(rPos, cPos, rPos, cPos));
			calcSheet.setCellValue(range, rPos, cPos, text, false, null);
			return true;
		} else if (FormatType.isText(formatType)) { // when @ format
			calcSheet.setCell(rPos, cPos, text, calcSheet.getCellStyleIndex(rPos, cPos));
			return true;
		} else { // in case of not text format
			// The text is trimmed and lower-cased in Locale.US before comparing, so " TRUE "
			// becomes a boolean.
			if (text.substring(0, text.length()).trim().toLowerCase(
					Locale.US).equals("true")) {
				calcSheet.setCell(rPos, cPos, true, calcSheet.getCellStyleIndex(rPos, cPos));
				return true;
			}
			if (text.substring(0, text.length()).trim().toLowerCase(
					Locale.US).equals("false")) {
				calcSheet.setCell(rPos, cPos, false, calcSheet.getCellStyleIndex(rPos, cPos));
				return true;
			}
			try {
				if (FormatType.isNumberFormat(formatType)) {
					double d = new BigDecimal(text.trim()).doubleValue();
					if (FormatType.isPercent(formatType)) {
						// Under a percent format the number is multiplied by 0.01, so "50" stores
						// 0.5.
						d *= 0.01;
					}
					calcSheet.setCell(rPos, cPos, d,
							calcSheet.getCellStyleIndex(rPos, cPos));
					return true;
				}
			} catch (java.lang.NumberFormatException e) {
				// not a number in this format, try the other conversions
			}
			try {
				// Outside a number format, BigDecimal syntax still applies: "1e3" stores 1000.0,
				// while "1,000" throws and goes to the formula parser with the user's locale.
				calcSheet.setCell(rPos, cPos, Double.valueOf(new BigDecimal(text.trim()).doubleValue()));
			} catch (java.lang.NumberFormatException e) {
				try {
					doc.formulaParser.parse(doc.formats, record, text,
							LocaleHelper.getLocale());
					calcSheet.setCell(rPos, cPos, record.value,
							calcSheet.getCellStyleIndex(rPos, cPos));
					// The value code is kept only for the General format.
					if (FormatType.isGeneral(formatType)) {
						doc.setValueCode(calcSheet.getSheetIndex(), rPos, cPos, record.code);
					}
				} catch (java.lang.NumberFormatException ex) {
					return false;
				}
			}
			return true;
		}
	}
}
