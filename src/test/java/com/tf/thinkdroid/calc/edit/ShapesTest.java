/*
 * Drives the spreadsheet editor under Robolectric the way a user would, then checks the active
 * sheet's ShapeList after each step. Each test opens a one-sheet workbook that POI writes into a
 * temporary folder. It then works the editor's menus and context menu, or sends touches straight
 * to the book's surface or the scribble pad. insertShape is the shared path for adding a gallery
 * shape. idle drains the main looper so that work the editor posts is done before the asserts.
 * Index 0 of the ShapeList is where sending a shape to the back puts it, and the arrange step
 * checks that order.
 */
package com.tf.thinkdroid.calc.edit;

import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.ContextMenuTest;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Shapes from the insert tab's gallery (Insert on the action bar), filled from the shape
 * tab's colour picker, sent to the back from the arrange tab, grouped and duplicated from their
 * context menu; a free drawing's stroke (the insert tab's free drawing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ShapesTest {

	/**
	 * A fresh folder for each test, removed after it, so every test can create its own plan.xlsx
	 * without a clash.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void insertFormatArrangeGroup() throws Exception {
		CalcEditorActivity editor = open();
		// Robolectric makes no surface, so the surface callbacks are called by hand to create it
		// and size it to 480 by 800. This gives the panes a size before the tap below is measured
		// against them.
		editor.surfaceBookView.surfaceCreated(editor.surfaceBookView.getHolder());
		editor.surfaceBookView.surfaceChanged(editor.surfaceBookView.getHolder(), 0, 480, 800);
		// The list reference is read again after every step, so it has to come from the active
		// sheet, which stays the only sheet in this book.
		ShapeList shapes = editor.getBook().getActiveSheet().getShapes();

		// a rectangle (the gallery's second) from the insert tab, selected as it lands
		insertShape(editor);
		// The first insertion lands at index 0, and the selection already holds that same object.
		IShape first = shapes.getShape(0);
		assertSame(first, editor.getSelectedShapes().getShape(0));
		// Edit: the shape's property tab, its fill colour
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_format_shape);
		CalcEditorScreens.tap(editor, R.id.calc_act_format_shape_fill_color);
		// Colour 3 of the picker is taken as it stands. The test only needs some fill set, and it
		// keeps that fill's value.
		CalcEditorScreens.tapColor(editor, 3);
		CalcEditorScreens.back(editor);
		assertTrue(first.getFillFormat().isFilled());
		// Kept so the test can show that sending another shape to the back leaves this shape's
		// fill unchanged.
		int filled = first.getFillFormat().getColor().value;

		// a second one beside it takes the selection; sent behind the first (the arrange tab)
		insertShape(editor);
		IShape second = shapes.getShape(1);
		assertNotSame(first.getBounds(), second.getBounds());
		// The new shape replaces the first in the selection instead of joining it.
		assertEquals(1, editor.getSelectedShapes().getShapeCount());
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_format_shape_other);
		CalcEditorScreens.tap(editor, R.id.calc_act_format_shape_bring_to_back);
		// Sending the selected second shape to the back puts it at index 0 and pushes the first to
		// index 1.
		assertSame(second, shapes.getShape(0));
		assertSame(first, shapes.getShape(1));
		assertEquals(filled, first.getFillFormat().getColor().value);

		// the context menu's multiple selection, a tap on the first shape, the selection ended:
		// both selected, grouped into one shape from their context menu
		ContextMenuTest.pressContextItem(editor, R.id.calc_act_shape_multi_selection);
		// The first shape's cell-based bounds become a pixel rectangle inside pane 3 (the false
		// flag is passed as it stands). The tap goes to its centre, shifted by the pane's left and
		// top. For example, a rectangle at x 100 with width 60, in a pane whose left is 40, is
		// tapped at x 40 + 100 + 30 = 170.
		Rectangle at = editor.getEditorBookView().viewModel.cellBoundsToRect((CellBounds2) first.getBounds(), false);
		View pane = editor.getEditorBookView().getPane(3);
		float x = pane.getLeft() + at.x + at.width / 2, y = pane.getTop() + at.y + at.height / 2;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap. The coordinates are
		// relative to the surface view, since the events go to it directly.
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the tap's posted handling, so the first shape joins the selection before the menu
		// is pressed again.
		idle();
		// Pressing the multiple-selection item a second time ends the mode and keeps both shapes
		// selected, as the count of 2 shows.
		ContextMenuTest.pressContextItem(editor, R.id.calc_act_shape_multi_selection);
		assertEquals(2, editor.getSelectedShapes().getShapeCount());
		ContextMenuTest.pressContextItem(editor, R.id.calc_act_format_shape_group);
		// Grouping replaces the two shapes on the sheet with one GroupShape that holds them both.
		assertEquals(1, shapes.getShapeCount());
		GroupShape group = (GroupShape) shapes.getShape(0);
		assertEquals(2, group.getShapeList().getShapeCount());
	}

	@Test
	public void duplicateCopiesTheSelectedShape() throws Exception {
		CalcEditorActivity editor = open();
		// No surface is set up in this test. The offset check below converts bounds through
		// cellToRect instead of tapping.
		ShapeList shapes = editor.getBook().getActiveSheet().getShapes();
		insertShape(editor);
		IShape first = shapes.getShape(0);

		// the shape's context menu, its duplicate: a copy 40 pixels down and right, selected
		ContextMenuTest.pressContextItem(editor, R.id.calc_act_duplicate_shape);
		assertEquals(2, shapes.getShapeCount());
		// The copy is appended after the original, at index 1.
		IShape copy = shapes.getShape(1);
		// The bounds are in cells, so both shapes are converted to pixels. A delta of 1 allows for
		// rounding in that conversion. For example, an original at x 120 passes with a copy at x
		// 159 to 161.
		Rectangle from = editor.getEditorBookView().cellToRect((CellBounds2) first.getBounds());
		Rectangle to = editor.getEditorBookView().cellToRect((CellBounds2) copy.getBounds());
		assertEquals(from.x + 40, to.x, 1);
		assertEquals(from.y + 40, to.y, 1);
		assertEquals(1, editor.getSelectedShapes().getShapeCount());
		assertSame(copy, editor.getSelectedShapes().getShape(0));
		// The selection moves to the copy, and the original's own selected flag is cleared.
		assertTrue(copy.isSelected() && !first.isSelected());
	}

	@Test
	public void textBoxIsWhiteWithABlackBorder() throws Exception {
		CalcEditorActivity editor = open();
		CalcEditorScreens.pressInsert(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_insert_textbox);
		// The text box is the only shape on the fresh sheet, so it sits at index 0.
		IShape box = editor.getBook().getActiveSheet().getShapes().getShape(0);
		// black text on it reads
		assertEquals(MSOColor.white.value, box.getFillFormat().getColor().value);
		// A black line colour is the box's border.
		assertEquals(MSOColor.black.value, box.getLineFormat().getColor().value);
	}

	/** Insert on the action bar, its shape item, the gallery's rectangle. */
	private static void insertShape(CalcEditorActivity editor) {
		CalcEditorScreens.pressInsert(editor);
		// The shape item is found by its label text rather than by an id.
		CalcEditorScreens.tapText(editor, editor.getString(R.string.sp_insert_shape));
		// Picks entry 1 of the autoshape gallery.
		CalcEditorScreens.pick(editor, R.id.calc_act_insert_autoshape, 1);
		// Closes the gallery, so the next press of Insert starts again from the action bar.
		CalcEditorScreens.back(editor);
	}

	@Test
	public void freeDrawingPutsTheStrokeOnTheSheet() throws Exception {
		CalcEditorActivity editor = open();
		ShapeList shapes = editor.getBook().getActiveSheet().getShapes();

		// Insert on the action bar, its free drawing item
		CalcEditorScreens.pressInsert(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_free_draw);
		// The flag shows that the free drawing mode is on, and it leads the touches below to the
		// scribble pad.
		assertTrue(editor.freeDrawing);
		View pad = editor.findViewById(R.id.calc_ui_scribblePad);
		long t = SystemClock.uptimeMillis();
		// The stroke starts at (100, 100) and moves 15 right and 8 down every 20 ms for ten steps,
		// reaching (250, 180) at 200 ms. It is lifted at that same point at 240 ms.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100 + i * 15, 100 + i * 8, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 250, 180, 0));
		// Lets the pad's posted work turn the finished stroke into a shape on the sheet.
		idle();

		assertEquals(1, shapes.getShapeCount());
		// Only checks that the stroke shape has bounds, not their size.
		assertTrue(shapes.getShape(0).getBounds() != null);
	}

	/**
	 * Writes the number 1 into A1 of a single sheet named Plan, then opens the file in the editor.
	 */
	private CalcEditorActivity open() throws Exception {
		File file = dir.newFile("plan.xlsx");
		XSSFWorkbook poi = new XSSFWorkbook();
		poi.createSheet("Plan").createRow(0).createCell(0).setCellValue(1);
		FileOutputStream out = new FileOutputStream(file);
		poi.write(out);
		out.close();
		poi.close();
		return CalcEditorScreens.editor(file);
	}

	private static void idle() {
		// Runs only the tasks that are due now. Unlike TypeIntoCellsTest.idle, it does not move
		// the looper clock, so delayed posts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
