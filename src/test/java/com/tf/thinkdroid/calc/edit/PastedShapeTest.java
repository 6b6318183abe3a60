/*
 * Inserts a rectangle, copies and pastes it from its context menu, and then sends raw touch events
 * to the surface view. It shows the pasted copy behaves like any other shape: a tap selects each
 * shape on its own, and dragging one after a save marks the document modified. rect() maps a
 * shape's cell-anchored bounds to surface pixels by offsetting them by pane 3's position. tap()
 * and drag() send MotionEvents to surfaceBookView at those points. The surface is sized to 800 by
 * 600 first so that the panes have a size, and idle() moves the main looper's clock forward so
 * delayed work such as tap recognition runs.
 */
package com.tf.thinkdroid.calc.edit;

import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.common.framework.context.ActionManager;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.ContextMenuTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import host.Wait;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A shape copied and pasted from its context menu is a shape of the sheet like the others: a tap
 * on it selects it, and moving it marks the book modified.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class PastedShapeTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void aPastedShapeIsSelectedByATapAndMovingItMarksTheBookModified() throws Exception {
		File file = dir.newFile("plan.xlsx");
		try (XSSFWorkbook poi = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			poi.createSheet("Plan").createRow(0).createCell(0).setCellValue(1);
			poi.write(out);
		}
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		// Gives the surface its size so the panes lay out and the pixel coordinates below fall on
		// real views.
		editor.surfaceBookView.surfaceChanged(editor.surfaceBookView.getHolder(), 0, 800, 600);
		ShapeList shapes = editor.getBook().getActiveSheet().getShapes();

		// a rectangle from Insert > shape, then Copy and Paste from its context menu
		CalcEditorScreens.pressInsert(editor);
		CalcEditorScreens.tapText(editor, editor.getString(R.string.sp_insert_shape));
		CalcEditorScreens.pick(editor, R.id.calc_act_insert_autoshape, 1);
		CalcEditorScreens.back(editor);
		IShape first = shapes.getShape(0);
		// The inserted shape is left selected, and the context menu's copy works on that
		// selection.
		assertSame(first, editor.getSelectedShapes().getShape(0));
		ContextMenuTest.pressContextItem(editor, R.id.calc_act_copy);
		ContextMenuTest.pressContextItem(editor, R.id.calc_act_paste);
		// Paste goes through the ActionManager, so the wait needs both the second shape and an
		// idle manager; the extra 500 ms lets posted UI work settle.
		Wait.until("the shape pasted", () -> shapes.getShapeCount() == 2 && !ActionManager.getInstance(editor).isBusy());
		idle(500);
		IShape pasted = shapes.getShape(1);
		Rectangle from = rect(editor, first);
		Rectangle at = rect(editor, pasted);
		// The copy sits to the right of and below the original, and the tap points below rely on
		// that offset.
		assertTrue("pasted at " + at.x + ", " + at.y + " from " + from.x + ", " + from.y, at.x > from.x && at.y > from.y);

		// a tap on the first shape (its part clear of the pasted one) selects it alone
		tap(editor, from.x + (at.x - from.x) / 2f, from.y + (at.y - from.y) / 2f);
		assertEquals(1, editor.getSelectedShapes().getShapeCount());
		assertSame(first, editor.getSelectedShapes().getShape(0));
		assertTrue(first.isSelected() && !pasted.isSelected());

		// then one on the pasted shape (its part clear of the first)
		float x = (Math.max(at.x, from.x + from.width) + at.x + at.width) / 2f;
		float y = (Math.max(at.y, from.y + from.height) + at.y + at.height) / 2f;
		tap(editor, x, y);
		assertNotNull("the tap selected nothing", editor.getSelectedShapes());
		assertEquals(1, editor.getSelectedShapes().getShapeCount());
		assertSame(pasted, editor.getSelectedShapes().getShape(0));
		assertTrue(pasted.isSelected() && !first.isSelected());

		// saved, then the pasted shape dragged 60 pixels right and down: the book is modified
		assertTrue(CalcEditorScreens.pressMenuItem(editor, R.id.calc_menu_save));
		Wait.until("the book saved", () -> !editor.getDocumentContext().isModified() && !ActionManager.getInstance(editor).isBusy());
		idle(500);
		assertFalse(editor.getDocumentContext().isModified());
		drag(editor, x, y, x + 60, y + 60);
		Rectangle moved = rect(editor, pasted);
		// Only x is compared, since the drag moved the shape 60 pixels right as well as down.
		assertNotEquals(at.x, moved.x);
		assertTrue(editor.getDocumentContext().isModified());
	}

	/** The shape's rectangle on the view (in the sheet pane's place on it). */
	private static Rectangle rect(CalcEditorActivity editor, IShape shape) {
		// The cast assumes the shape's bounds are a CellBounds2; the rectangle returned is
		// relative to the pane.
		Rectangle r = editor.getEditorBookView().viewModel.cellBoundsToRect((CellBounds2) shape.getBounds(), false);
		// Adding pane 3's left and top turns the pane-relative rectangle into coordinates on the
		// surface view that receives the touches.
		View pane = editor.getEditorBookView().getPane(3);
		return new Rectangle(pane.getLeft() + r.x, pane.getTop() + r.y, r.width, r.height);
	}

	private static void tap(CalcEditorActivity editor, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart and sharing downTime t, form a single tap.
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// the tap is told once no second tap can follow
		idle(500);
	}

	private static void drag(CalcEditorActivity editor, float x, float y, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 30 ms apart, each a tenth further along the path, so i = 5 lands halfway; the
		// up at 350 ms comes after the last move at 300 ms.
		for (int i = 1; i <= 10; i++) {
			editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
					x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
		}
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, toX, toY, 0));
		idle(500);
	}

	private static void idle(long millis) {
		// idleFor moves the looper's clock ahead and runs every task that falls due in that time,
		// including delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
