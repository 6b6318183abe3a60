/*
 * Inserts charts from the insert tab's gallery on a small sales book written with POI. It points
 * one chart at a range through the apply-data action, changes that chart's type from the chart
 * tab, and checks the chart type number and series count after each step. The first test follows
 * one chart, which after pick is the editor's selected shape and the sheet's last shape, so the
 * same CalcChartDoc is read throughout. The second test inserts each gallery entry once, reading
 * the gallery's size from its AdapterView on the first pass.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcChartDoc;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.ContextMenuTest;
import com.tf.thinkdroid.calc.edit.action.ChartShapeAction;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.thinkdroid.common.app.ActionParams;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A chart picked in the insert tab's chart gallery goes on the sheet, takes its data from
 * the range chosen for it (its context menu's edit data, then apply), and changes type from its
 * chart tab's type gallery; each type of the gallery goes on the sheet as itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class InsertChartTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void insertChartOnARangeAndChangeItsType() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.editor(sales());
		SpreadsheetSheet sheet = editor.getBook().getActiveSheet();

		// Insert on the action bar, its chart item: the clustered column (1), first of the types
		CalcEditorScreens.pressInsert(editor);
		CalcEditorScreens.tap(editor, R.id.act_insert_chart);
		// Picking index 0 appends the new chart as the sheet's last shape and selects it.
		CalcEditorScreens.pick(editor, R.id.act_insert_chart, 0);
		IShape shape = editor.getSelectedShape();
		assertTrue(shape instanceof CVHostControlShape);
		assertSame(shape, sheet.getShapes().getShape(sheet.getShapes().getShapeCount() - 1));
		CalcChartDoc chart = (CalcChartDoc) ((CVHostControlShape) shape).getHostControl();
		assertEquals(1, ChartTypeUtil.getChartType(chart.chart));

		// its data (the chart's context menu): the range dragged out while choosing, applied from
		// the menu the drag's end shows
		ContextMenuTest.pressContextItem(editor, R.id.act_chart_edit_data);
		ChartShapeAction apply = (ChartShapeAction) editor.getAction(R.id.calc_act_apply_data_to_chart);
		// selectedRange is set on the action to A1:C3 before it is called with empty params.
		apply.selectedRange = new CellRange(0, 0, 2, 2);
		apply.action(new ActionParams());
		idle();
		// A1:C3 holds two data rows, North and South, so the chart has two series, and its type
		// stays clustered column.
		assertEquals(2, chart.chart.getItemCount());
		assertEquals(1, ChartTypeUtil.getChartType(chart.chart));
		assertEquals(new CellRange(0, 0, 2, 2), com.tf.chart.doc.util.ChartDocUtils.getSourceRanges(chart).getBoundingRange());

		// a line chart (3) from the type gallery of the chart's tab (Edit on the action bar)
		assertSame(shape, editor.getSelectedShape());
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.act_chart_property_menu);
		CalcEditorScreens.tap(editor, R.id.act_chart_type);
		// Gallery index 2 gives type 3, a line chart. The type change leaves the series count at
		// 2.
		CalcEditorScreens.pick(editor, R.id.act_chart_type, 2);
		assertEquals(3, ChartTypeUtil.getChartType(chart.chart));
		assertEquals(2, chart.chart.getItemCount());
	}

	@Test
	public void eachTypeOfTheGalleryIsInsertedAsItself() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.editor(sales());
		ShapeList shapes = editor.getBook().getActiveSheet().getShapes();
		CalcEditorScreens.select(editor, 0, 0, 2, 2);
		// Insert, its chart item, the gallery's type at i (the type i + 1), the gallery left
		int types = 1;
		for (int i = 0; i < types; i++) {
			CalcEditorScreens.pressInsert(editor);
			CalcEditorScreens.tap(editor, R.id.act_insert_chart);
			types = CalcEditorScreens.find(CalcEditorScreens.item(editor, R.id.act_insert_chart).getView(), AdapterView.class).getCount();
			CalcEditorScreens.pick(editor, R.id.act_insert_chart, i);
			// Shapes are appended in order, so pick i makes shape i, and the types number from 1,
			// so index i gives type i + 1.
			ChartDocument chart = ((CalcChartDoc) ((CVHostControlShape) shapes.getShape(i)).getHostControl()).chart;
			assertEquals(i + 1, ChartTypeUtil.getChartType(chart));
			assertEquals(2, chart.getItemCount());
			// Leaves the gallery before the next Insert opens it again.
			CalcEditorScreens.back(editor);
		}
		// The gallery offers 12 types.
		assertEquals(12, types);
	}

	/** North and South (rows) over Q1 and Q2 (columns), in A1:C3. */
	private File sales() throws Exception {
		File file = dir.newFile("sales.xlsx");
		XSSFWorkbook poi = new XSSFWorkbook();
		Sheet data = poi.createSheet("Sales");
		Row head = data.createRow(0);
		head.createCell(1).setCellValue("Q1");
		head.createCell(2).setCellValue("Q2");
		// r = 1 gives North with 3 and 4; r = 2 gives South with 6 and 8.
		for (int r = 1; r <= 2; r++) {
			Row row = data.createRow(r);
			row.createCell(0).setCellValue(r == 1 ? "North" : "South");
			row.createCell(1).setCellValue(r * 3);
			row.createCell(2).setCellValue(r * 4);
		}
		// Writes and closes the stream and the workbook before the path goes to the editor.
		FileOutputStream out = new FileOutputStream(file);
		poi.write(out);
		out.close();
		poi.close();
		return file;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
