/*
 * Builds tables with Apache POI and edits them through the cell context menus that ShowScreens
 * presses in ShowEditorActivity. Two taps on the same spot select the table and then a cell, which
 * shows that cell's menu. The first test merges the first row and adds a row below the second,
 * undoing each. The second splits one of two merged cells and checks the resulting grid spans. The
 * cell() helper reads the table model by row and column index.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.RectF;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.widget.SlideView;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Tables: the editor offers a table's rows and merge in the menus of its cells (a tap on the
 * selected table's cell): the cell's row selected and merged into one cell, a row added below a
 * cell by the rows and columns popup; undo on the action bar takes each back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w800dp-h1280dp")
public class EditTablesTest {

	/**
	 * A fresh folder per test for the table files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mergeCellsAndAddRowThenUndo() throws Exception {
		File file = tmp.newFile("table.pptx");
		XMLSlideShow show = new XMLSlideShow();
		// Two rows of three columns; the 450-point-wide anchor equals three 150-point columns, and
		// two 60-point rows fill its height of 120.
		XSLFTable poiTable = show.createSlide().createTable(2, 3);
		poiTable.setAnchor(new Rectangle(50, 50, 450, 120));
		for (int r = 0; r < 2; r++) {
			poiTable.getRows().get(r).setHeight(60);
			for (int c = 0; c < 3; c++) {
				// Cell texts "r0c0" to "r1c2" name the position of each cell.
				poiTable.getCell(r, c).setText("r" + r + "c" + c);
			}
		}
		for (int c = 0; c < 3; c++) {
			poiTable.setColumnWidth(c, 150);
		}
		OutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();
		show.close();

		ShowEditorActivity editor = ShowScreens.open(file);
		ShowTableShape table = (ShowTableShape) editor.getActiveSlide().getShapeList().getShape(0);
		SlideView slideView = editor.getActiveSlideView();
		RectF bounds = ShowShapeUtils.getShapeBounds(table, new RectF(), slideView.scale);
		// A third of the width per column, so width / 6 is the middle of the first column: with
		// 450 points, 75.
		float x = bounds.left + bounds.width() / 6;

		// a tap selects the table, the next one its first cell and shows the cell's menu
		ShowScreens.tap(slideView, x, bounds.top + bounds.height() / 4);
		// The second tap at the same point selects the cell in the middle of the first row (a
		// quarter of the height) and shows its menu.
		ShowScreens.tap(slideView, x, bounds.top + bounds.height() / 4);
		ShowScreens.pressContextItem(editor, R.id.show_action_table_select_row);
		ShowScreens.pressContextItem(editor, R.id.show_action_table_merge_cells);
		// The merged first cell spans all 3 columns, and the cells after it are kept as
		// horizontal-merge placeholders.
		assertEquals(3, cell(table, 0, 0).getGridSpan().intValue());
		assertTrue(cell(table, 0, 1).isHorizontalMerge());
		ShowScreens.pressMenuItem(editor, R.id.show_action_undo);
		// Undo gives the first cell a span of 1 again.
		assertEquals(1, cell(table, 0, 0).getGridSpan().intValue());

		// Three quarters of the height is the middle of the second row, so the new row goes below
		// the last one.
		ShowScreens.tap(slideView, x, bounds.top + bounds.height() * 3 / 4);
		ShowScreens.tap(slideView, x, bounds.top + bounds.height() * 3 / 4);
		ShowScreens.pressContextItem(editor, R.id.show_action_table_edit_row_spopup);
		// The insert-row-below item of the rows and columns popup's quaternary menu, clicked like
		// a user tap.
		editor.getSpopupView().quaternaryMenu.getItemByActionId(R.id.show_action_format_shape_table_insert_row_below).getView().performClick();
		ShowScreens.idle();
		assertEquals(3, table.getRowSize().intValue());
		ShowScreens.pressMenuItem(editor, R.id.show_action_undo);
		// Undo removes the inserted row, leaving 2 rows.
		assertEquals(2, table.getRowSize().intValue());
	}

	/**
	 * A cell merged over two columns, beside another such cell, split by its menu's Split cells
	 * (the dialog's 1 row, 2 columns) gives two cells of one column each.
	 */
	@Test
	public void splitMergedCellBesideAnotherMerge() throws Exception {
		File file = tmp.newFile("merged.pptx");
		XMLSlideShow show = new XMLSlideShow();
		// One row of four 100-point columns, so the 400-point anchor matches their total width.
		XSLFTable poiTable = show.createSlide().createTable(1, 4);
		poiTable.setAnchor(new Rectangle(50, 50, 400, 60));
		poiTable.getRows().get(0).setHeight(60);
		for (int c = 0; c < 4; c++) {
			poiTable.setColumnWidth(c, 100);
		}
		// In POI, mergeCells takes first row, last row, first column, last column: columns 0 to 1
		// are merged here and 2 to 3 on the next line.
		poiTable.mergeCells(0, 0, 0, 1);
		poiTable.mergeCells(0, 0, 2, 3);
		OutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();
		show.close();

		ShowEditorActivity editor = ShowScreens.open(file);
		ShowTableShape table = (ShowTableShape) editor.getActiveSlide().getShapeList().getShape(0);
		SlideView slideView = editor.getActiveSlideView();
		RectF bounds = ShowShapeUtils.getShapeBounds(table, new RectF(), slideView.scale);
		// Width / 8 is the middle of the first 100-point column, inside the first merged cell.
		ShowScreens.tap(slideView, bounds.left + bounds.width() / 8, bounds.centerY());
		ShowScreens.tap(slideView, bounds.left + bounds.width() / 8, bounds.centerY());
		ShowScreens.pressContextItem(editor, R.id.show_action_table_split_cells);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's defaults of 1 row and 2 columns are accepted unchanged.
		ShowScreens.idle();

		assertEquals(1, cell(table, 0, 0).getGridSpan().intValue());
		// Both halves of the first merge now span one column each.
		assertEquals(1, cell(table, 0, 1).getGridSpan().intValue());
	}

	private static TableCell cell(ShowTableShape table, int row, int column) {
		// Indexes count grid positions, merged-over cells included; cell(table, 0, 1) is still
		// reachable after a merge, as the first test shows.
		return (TableCell) ((TableRow) table.getTableRowList().get(row)).getTableCellList().get(column);
	}
}
