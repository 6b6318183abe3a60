/*
 * Builds a sheet with a chart through ChartOnSheetTest.salesWithChart, types a title into the
 * chart tab's options, saves the book as .xls through save as, then checks the saved file twice:
 * once reopened in a new editor and once read with POI's HSSF classes. The editor steps run in
 * order: Edit opens the popup, the chart property menu shows the option item, and the title field
 * gets its text and then the done action. POI's chart model gives the type and the series, but the
 * title has to be found in the sheet's raw records.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcChartDoc;
import com.tf.chart.doc.util.ChartDocUtils;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.record.RecordBase;
import org.apache.poi.hssf.record.UnknownRecord;
import org.apache.poi.hssf.record.chart.ObjectLinkRecord;
import org.apache.poi.hssf.record.chart.SeriesTextRecord;
import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A chart inserted from the insert tab's gallery and given a title in its chart options, saved as
 * .xls through the menu's save as, reopens with its type, series and title; POI reads the title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ChartSavedAsXlsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void chartSavedAsXlsReopensWithItsTypeSeriesAndTitle() throws Exception {
		// a stacked bar chart (5) on the selected cells, titled in the chart tab's options
		CalcEditorActivity editor = ChartOnSheetTest.salesWithChart(dir.newFile("sales.xlsx"), 4);
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.act_chart_property_menu);
		CalcEditorScreens.tapText(editor, editor.getString(R.string.chart_option));
		EditText title = (EditText) CalcEditorScreens.item(editor, R.id.act_chart_option_menu_title).getView();
		title.getText().append("Sales by month");
		// The done action is sent to the field as a keyboard would send it, so the typed title
		// reaches the chart before the save.
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);

		File xls = new File(dir.getRoot(), "sales.xls");
		// pressMenuItem has to report true before the save as prompt is answered.
		assertTrue(CalcEditorScreens.pressMenuItem(editor, R.id.calc_menu_save_as));
		// answerSaveAs answers the save as prompt with the .xls path in the temporary folder.
		SaveBookTest.answerSaveAs(editor, xls);

		// A new editor is opened on the saved file, so the checks below read what the .xls holds
		// rather than the book edited in memory.
		CalcEditorActivity again = CalcEditorScreens.editor(xls);
		// The chart is the first shape of the first sheet, and its host control is the chart
		// document.
		CalcChartDoc read = (CalcChartDoc) ((CVHostControlShape) again.getBook().getSheet(0).getShapes().getShape(0)).getHostControl();
		assertEquals(5, ChartTypeUtil.getChartType(read.chart));
		assertEquals(2, read.chart.getItemCount());
		// CellRange takes first row, first column, last row, last column, so (0, 0, 3, 2) is
		// A1:C4.
		assertEquals(new CellRange(0, 0, 3, 2), ChartDocUtils.getSourceRanges(read).getBoundingRange());
		assertEquals("Sales by month", read.chart.getTitle().text);
		try (HSSFWorkbook poi = new HSSFWorkbook(new FileInputStream(xls))) {
			// getSheetCharts returns the charts of the first sheet, and the one inserted is the
			// first of them.
			HSSFChart chart = HSSFChart.getSheetCharts(poi.getSheetAt(0))[0];
			assertEquals(HSSFChart.HSSFChartType.Bar, chart.getType());
			assertEquals(2, chart.getSeries().length);
			// the chart's title: the text linked to the chart (OBJECTLINK, which POI leaves unparsed;
			// without a legend HSSFChart takes the text for a series')
			String text = null;
			// text keeps the last series text seen in record order; chartTitle stays null if no
			// chart-title link follows a text, and the assert below then fails.
			String chartTitle = null;
			for (RecordBase r : poi.getSheetAt(0).getSheet().getRecords()) {
				if (r instanceof SeriesTextRecord) {
					text = ((SeriesTextRecord) r).getText();
				} else if (r instanceof UnknownRecord && ((UnknownRecord) r).getSid() == ObjectLinkRecord.sid
						&& ((UnknownRecord) r).serialize()[4] == ObjectLinkRecord.ANCHOR_ID_CHART_TITLE) {
					// Byte 4 of the serialized record comes right after its two-byte sid and
					// two-byte size and holds the link's anchor. When the anchor marks the chart
					// title, the text read just before is the title.
					chartTitle = text;
				}
			}
			assertEquals("Sales by month", chartTitle);
		}
	}
}
