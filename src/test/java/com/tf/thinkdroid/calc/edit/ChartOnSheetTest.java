package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.chart.doc.util.ChartDocUtils;
import com.tf.common.framework.context.ActionManager;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.action.ChartShapeAction;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import host.Wait;

import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.LegendPosition;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Charts on a sheet in the editor the launcher opens: a chart of a file drawn on the sheet and in
 * the shared picture; its data range changed, its data edited and saved (as .xlsx and .xls), the
 * files read back by the editor and by Apache POI; a chart inserted on the selected cells, kept
 * in an .xls; a range too small for a surface chart leaves it as it was.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class ChartOnSheetTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void chartIsDrawnOnTheSheetAndInTheSharedPicture() throws Exception {
		CalcEditorActivity editor = open(chartBook(ChartTypes.BAR));
		Bitmap sheet = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		editor.getBookView().draw(new Canvas(sheet));
		BookView view = editor.getBookView();
		// the bars and the legend below the cells, where the chart stands (rows 6 to 18)
		int top = view.getColumnHeaderHeight() + view.viewModel.getRowTop(5);
		assertTrue(colouredPixels(sheet, top) > 2000);

		editor.getAction(R.id.calc_act_shared_sheet).action(null);
		Intent[] send = new Intent[1];
		Wait.until("the shared picture", () -> (send[0] = shadowOf(editor).getNextStartedActivity()) != null);
		Intent shared = Intent.ACTION_CHOOSER.equals(send[0].getAction())
				? (Intent) send[0].getParcelableExtra(Intent.EXTRA_INTENT) : send[0];
		Bitmap picture;
		try (InputStream in = editor.getContentResolver().openInputStream((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM))) {
			picture = BitmapFactory.decodeStream(in);
		}
		assertTrue(colouredPixels(picture, 0) > 2000);
	}

	@Test
	public void editedChartDataIsSavedAndReadBackByTheEditorAndByPoi() throws Exception {
		File file = chartBook(ChartTypes.BAR);
		CalcEditorActivity editor = open(file);
		CalcEditorScreens.select(editor, 1, 1, 1, 1);
		TypeIntoCellsTest.type(editor, "99");

		// the chart's data: North alone (A1:B4), chosen through edit data and apply
		ActiveCellEdit chart = tapChart(editor);
		applyRange(editor, new CellRange(0, 0, 3, 1));
		assertEquals(1, chart.chart.getItemCount());
		save(editor);

		CalcEditorActivity again = CalcEditorScreens.editor(file);
		SpreadsheetSheet sales = again.getBook().getSheet(0);
		assertEquals("99", sales.getCellText(1, 1));
		ActiveCellEdit read = (ActiveCellEdit) ((CVHostControlShape) sales.getShapes().getShape(0)).getHostControl();
		assertEquals(1, read.chart.getItemCount());
		assertEquals(new CellRange(0, 0, 3, 1), ChartDocUtils.getSourceRanges(read).getBoundingRange());

		try (XSSFWorkbook poi = new XSSFWorkbook(file)) {
			XSSFChart saved = poi.getSheetAt(0).getDrawingPatriarch().getCharts().get(0);
			assertEquals("Sales by month", saved.getTitleText().getString());
			XDDFChartData.Series north = saved.getChartSeries().get(0).getSeries(0);
			assertEquals(1, saved.getChartSeries().get(0).getSeriesCount());
			assertEquals("Sales!$B$2:$B$4", north.getValuesData().getDataRangeReference());
			assertEquals(99.0, north.getValuesData().getPointAt(0).doubleValue(), 0);
			assertEquals("M3", north.getCategoryData().getPointAt(2));
		}

		// and as an .xls
		File xls = new File(dir.getRoot(), "sales.xls");
		ActionParams saveAs = new ActionParams(4);
		Intent answer = new Intent();
		answer.putExtra("selected_dir", xls.getPath());
		Action2.setExtraIntent(saveAs, answer);
		Action2.setExtraResultCode(saveAs, Activity.RESULT_OK);
		again.getAction(R.id.calc_menu_save_as).action(saveAs);
		ActionManager actions = ActionManager.getInstance(again);
		Wait.until("the book saved as .xls", () -> xls.getPath().equals(again.getDocumentContext().getFilePath()) && !actions.isBusy());
		try (HSSFWorkbook poi = new HSSFWorkbook(new FileInputStream(xls))) {
			assertEquals(1, HSSFChart.getSheetCharts(poi.getSheetAt(0))[0].getSeries().length);
		}
		assertEquals(1, CalcEditorScreens.editor(xls).getBook().getSheet(0).getShapes().getShapeCount());
	}

	@Test
	public void chartInsertedOnTheSelectionIsKeptInXlsAndTakesANewRangeThere() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		fill(book.createSheet("Sales"));
		File file = dir.newFile("sales.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			book.write(out);
		}
		CalcEditorActivity editor = open(file);
		CalcEditorScreens.select(editor, 0, 0, 3, 2);
		ActionParams gallery = new ActionParams();
		Intent column = new Intent();
		column.putExtra("selectedGridItem", 1);
		Action2.setExtraIntent(gallery, column);
		Action2.setExtraResultCode(gallery, Activity.RESULT_OK);
		editor.getAction(R.id.act_insert_chart).action(gallery);
		shadowOf(Looper.getMainLooper()).idle();
		ActiveCellEdit inserted = (ActiveCellEdit) ((CVHostControlShape) editor.getSelectedShape()).getHostControl();
		// a series a column (the block is higher than wide): North and South over the months
		assertEquals(2, inserted.chart.getItemCount());
		assertEquals(new CellRange(0, 0, 3, 2), ChartDocUtils.getSourceRanges(inserted).getBoundingRange());
		save(editor);
		try (HSSFWorkbook poi = new HSSFWorkbook(new FileInputStream(file))) {
			assertEquals(2, HSSFChart.getSheetCharts(poi.getSheetAt(0))[0].getSeries().length);
		}

		CalcEditorActivity again = open(file);
		ActiveCellEdit read = tapChart(again);
		applyRange(again, new CellRange(0, 0, 3, 1));
		assertEquals(new CellRange(0, 0, 3, 1), ChartDocUtils.getSourceRanges(read).getBoundingRange());
	}

	@Test
	public void aRangeTooSmallForASurfaceChartLeavesTheChartAndUndoAsTheyWere() throws Exception {
		CalcEditorActivity editor = open(chartBook(ChartTypes.SURFACE));
		ActiveCellEdit chart = tapChart(editor);
		// North alone: one series, where a surface needs two
		applyRange(editor, new CellRange(0, 0, 3, 1));
		assertEquals(2, chart.chart.getItemCount());
		assertEquals(new CellRange(0, 0, 3, 2), ChartDocUtils.getSourceRanges(chart).getBoundingRange());
		// a range it can take, still picked for the chart, is applied and can be undone
		ChartShapeAction apply = (ChartShapeAction) editor.getAction(R.id.calc_act_apply_data_to_chart);
		apply.selectedRange = new CellRange(0, 0, 2, 2);
		apply.action(new ActionParams());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.bookUndoState.canUndo());
	}

	/** Months M1 to M3 in A2:A4 under the series names North and South in B1:C1. */
	static void fill(Sheet sheet) {
		Row head = sheet.createRow(0);
		head.createCell(1).setCellValue("North");
		head.createCell(2).setCellValue("South");
		for (int r = 1; r <= 3; r++) {
			Row row = sheet.createRow(r);
			row.createCell(0).setCellValue("M" + r);
			row.createCell(1).setCellValue(r * 10);
			row.createCell(2).setCellValue(40 - r * 10);
		}
	}

	/**
	 * The editor the launcher opens on a book of fill's sales, with the chart of the gallery's
	 * position inserted on A1:C4 through Insert (selected).
	 */
	static CalcEditorActivity salesWithChart(File file, int type) throws Exception {
		try (XSSFWorkbook poi = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			fill(poi.createSheet("Sales"));
			poi.write(out);
		}
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		CalcEditorScreens.select(editor, 0, 0, 3, 2);
		CalcEditorScreens.pressInsert(editor);
		CalcEditorScreens.tap(editor, R.id.act_insert_chart);
		CalcEditorScreens.pick(editor, R.id.act_insert_chart, type);
		return editor;
	}

	/**
	 * A chart of the type (bars: a column chart) of North and South over the months (title,
	 * legend on the right) in A6:F18, and a note in H20, so that the sheet's cells reach past the
	 * chart.
	 */
	private File chartBook(ChartTypes type) throws Exception {
		XSSFWorkbook book = new XSSFWorkbook();
		XSSFSheet sheet = book.createSheet("Sales");
		fill(sheet);
		sheet.createRow(19).createCell(7).setCellValue("note");
		XSSFDrawing drawing = sheet.createDrawingPatriarch();
		XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 0, 5, 6, 18));
		chart.setTitleText("Sales by month");
		chart.getOrAddLegend().setPosition(LegendPosition.RIGHT);
		XDDFChartData bars = chart.createData(type,
				chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
		if (bars instanceof XDDFBarChartData) {
			((XDDFBarChartData) bars).setBarDirection(BarDirection.COL);
		}
		XDDFDataSource<String> months = XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(1, 3, 0, 0));
		for (int c = 1; c <= 2; c++) {
			bars.addSeries(months, XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(1, 3, c, c)))
					.setTitle(sheet.getRow(0).getCell(c).getStringCellValue(), new CellReference(0, c));
		}
		chart.plot(bars);
		File file = dir.newFile("sales.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			book.write(out);
		}
		return file;
	}

	/** The editor the launcher opens on the file, its sheet 800 by 600 pixels. */
	private static CalcEditorActivity open(File file) throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		editor.surfaceBookView.surfaceChanged(editor.surfaceBookView.getHolder(), 0, 800, 600);
		return editor;
	}

	/** Taps the middle of the sheet's chart, as a finger selects it. */
	private static ActiveCellEdit tapChart(CalcEditorActivity editor) {
		CVHostControlShape shape = (CVHostControlShape) editor.getBook().getActiveSheet().getShapes().getShape(0);
		AnchorBounds a = ((CellBounds2) shape.getBounds()).anchor;
		BookView view = editor.getBookView();
		ViewportState vs = view.viewModel;
		int x = view.getRowHeaderWidth() + (vs.getColumnLeft(a.firstCol) + vs.getColumnLeft(a.lastCol)) / 2;
		int y = view.getColumnHeaderHeight() + (vs.getRowTop(a.firstRow) + vs.getRowTop(a.lastRow)) / 2;
		long t = SystemClock.uptimeMillis();
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// the tap is told once no second tap can follow
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Wait.until("the chart selected by the tap", () -> editor.getSelectedShape() == shape);
		return (ActiveCellEdit) shape.getHostControl();
	}

	/** Edit data on the selected chart, the range dragged out, then apply. */
	private static void applyRange(CalcEditorActivity editor, CellRange range) {
		editor.getAction(R.id.act_chart_edit_data).action(new ActionParams());
		shadowOf(Looper.getMainLooper()).idle();
		ChartShapeAction apply = (ChartShapeAction) editor.getAction(R.id.calc_act_apply_data_to_chart);
		apply.selectedRange = range;
		apply.action(new ActionParams());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves the book in place, as the save button does. */
	private static void save(CalcEditorActivity editor) {
		editor.getAction(R.id.calc_act_save).action(new ActionParams(4));
		ActionManager actions = ActionManager.getInstance(editor);
		Wait.until("the book saved", () -> !editor.getDocumentContext().isModified() && !actions.isBusy());
	}

	/** The pixels of a colour (neither white, grey nor black) from the row of pixels top down. */
	private static int colouredPixels(Bitmap bitmap, int top) {
		int count = 0;
		for (int y = top; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int c = bitmap.getPixel(x, y);
				int max = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
				int min = Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
				if (max - min > 60) {
					count++;
				}
			}
		}
		return count;
	}
}
