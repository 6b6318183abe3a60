package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.NumberList;
import com.tf.spreadsheet.doc.formula.OmittedArgument;

/**
 * Takes the numbers out of a function's arguments, as ArgumentOptions says.
 */
public final class ArgumentCollector {

	private ArgumentCollector() {
	}

	/**
	 * The numbers of the arguments in order: those of the cells of references, then typed
	 * values. An error anywhere is thrown on as its code.
	 */
	public static NumberList collect(Workbook2 _book, int _sheet, Object[] _params, final ArgumentOptions _options)
			throws FunctionException {
		final NumberList list = new NumberList();
		CalcHelper helper = new CalcHelper(_book);
		CellVisitor visitor = new CellVisitor() {
			@Override
			public void visit(boolean isLastCell, CVCell cell) throws FunctionException {
				if (cell.isError()) {
					throw new FunctionException(ErrorCodes.fromCellError(cell.getErrorValue()));
				} else if (cell.isNumber()) {
					list.add(cell.getNumberValue());
				} else if (cell.isText() && !_options.ignoreText || cell.isBoolean() && !_options.ignoreBoolean) {
					throw new FunctionException(ErrorCodes.VALUE);
				}
			}

			@Override
			public byte getReferenceFlags() {
				// Blank is left out of the flags, so CalcHelper takes its path over stored cells
				// only and never hands this visitor a blank.
				return (byte) (FLAG_NUMBER | FLAG_TEXT | FLAG_BOOLEAN | FLAG_ERROR);
			}
		};
		for (int i = 0; i < _params.length; i++) {
			if (_params[i] instanceof OmittedArgument) {
				continue;
			}
			if (!helper.visitCells(_params[i], visitor)) {
				// Not a reference: a typed "5" or TRUE adds 5 or 1, while an error or non-numeric
				// text throws, since this helper's options were never set.
				list.add(helper.toDouble(_params[i]));
			}
		}
		return list;
	}
}
