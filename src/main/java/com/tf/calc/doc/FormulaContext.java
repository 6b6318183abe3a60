/*
 * Gives the book one LabelParser, built by a package-private constructor around a Workbook2.
 * LabelParser.parse hands formula bytes to the book's calc-engine parser. It then reduces whatever
 * comes back to a Label that records only whether any cells were named.
 */
package com.tf.calc.doc;

import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.spreadsheet.doc.formula.ParserContext;

/**
 * The book's readers of formulas that name cells: labelParser reads the formula of a chart's
 * text (a title or label taking its text from cells) as the cells it names.
 */
public final class FormulaContext {

	public final LabelParser labelParser;

	FormulaContext(Workbook2 _book) {
		labelParser = new LabelParser(_book);
	}

	/**
	 * Reads a label's formula as the cells it names, as the book's parser reads a name's
	 * reference (type 105).
	 */
	public static final class LabelParser {
		/**
		 * This is the book whose calc engine and default parse context every parse uses.
		 */
		private final Workbook2 book;

		LabelParser(Workbook2 _book) {
			book = _book;
		}

		/**
		 * The cells the formula names (parsed in the context given, the book's own when null);
		 * LabelFormulaException when it holds more than references.
		 */
		public Label parse(ParserContext _context, byte[] _formula) throws LabelFormulaException {
			Object ref = book.getCalcEngine().getParser().parse(105, _formula,
					_context != null ? _context : book.getParseContext());
			// A result that is not a RangeGroup, or an empty group, gives hasReference false
			// rather than an error.
			return new Label(ref instanceof RangeGroup && ((RangeGroup) ref).size() > 0);
		}
	}

	/**
	 * A label formula read: whether it names any cells.
	 */
	public static final class Label {
		public final boolean hasReference;

		Label(boolean _hasReference) {
			hasReference = _hasReference;
		}
	}
}
