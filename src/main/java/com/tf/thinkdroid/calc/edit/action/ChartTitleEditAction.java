/*
 * Applies a chart title typed in another screen, read from the "editChartTitle" extra of the
 * action's intent. It does so only when the selected shape is a host-control shape whose content
 * is a chart document. A non-empty text becomes the title text, and a title is created first if
 * the chart has none. An empty or missing text removes the title. Changes run only when
 * isTitleChanged reports a difference, and they sit between beforeChartAction and
 * afterChartAction.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.rec.ChartFontRecord;
import com.tf.cvchart.doc.rec.ChartTextRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.TFActivity;

public class ChartTitleEditAction extends ChartActionBase {

	public ChartTitleEditAction(TFActivity host, int actionId) {
		super(host, actionId);

	}

	@Override
	protected void doIt(ActionParams actionParams) {

		Intent intent = Action2.getExtraIntent(actionParams);

		if (intent != null) {

			CalcEditorActivity activity = getEditorActivity();
			IShape shape = activity.getSelectedShape();

			if (shape != null && shape instanceof CVHostControlShape) {
				ShapeContent sc = ((CVHostControlShape) shape).getContent();
				if (sc != null && sc instanceof ChartDocument) {
					ChartDocument chartDoc = (ChartDocument) sc;
					ChartTitle title = chartDoc.getTitle();

					Workbook2 book = activity.getBook();
					String newTitleText = intent.getStringExtra("editChartTitle");

					if (isTitleChanged(title, chartDoc, book, newTitleText)) {

						beforeChartAction(chartDoc, null);

						if (newTitleText != null && !newTitleText.equals("")) {
							// The title is read again after beforeChartAction, in case that call
							// replaced it.
							title = chartDoc.getTitle();
							if (title == null) {
								title = ChartLabelUtil.createTitle(chartDoc, newTitleText, (short) 1, (short) 0, (short) 0);
								if (title.font == null) {
									title.font = new ChartFontRecord();
								}
								// A new title gets its own font entry added to the workbook's font
								// list, and the returned index is stored in the title's font
								// record.
								short index = (short) book.fonts.addFont(new CellFont("Arial", 12.0F, (byte) 0, true, false,
										(byte) 0, false, (byte) 0));
								title.font.fontIndex = index;

								chartDoc.setTitle(title);
							}
							title.text = newTitleText;
						} else {
							chartDoc.setTitle(null);
						}

						afterChartAction(chartDoc);
					}

				}
			}
		}
	}

	/**
	 * A null new text counts as empty. With no title, only non-empty text is a change; otherwise
	 * the title's displayed text is compared exactly, so a case-only edit counts.
	 */
	protected static boolean isTitleChanged(ChartTitle title, ChartDocument chartDoc, com.tf.spreadsheet.doc.Workbook2 book, String newTitleText) {
		if (newTitleText == null) {
			newTitleText = "";
		}
		if (title == null) {
			return (newTitleText != null) && !newTitleText.equals("");
		} else {
			return !(ChartLabelUtil.getTitleText(title, chartDoc, book).equals(newTitleText));
		}
	}
}
