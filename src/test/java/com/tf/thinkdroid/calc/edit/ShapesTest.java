package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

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
 * Job 10: shapes from the insert menu's gallery, filled from the colour picker, sent to the back
 * and grouped, each through the editor's own action on its selection; a free drawing's stroke.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ShapesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void insertFormatArrangeGroup() throws Exception {
		CalcEditorActivity editor = open();
		ShapeList shapes = editor.getBook().getActiveSheet().getShapes();

		// a rectangle (1) from the shape gallery, selected as it lands
		editor.getAction(R.id.calc_act_insert_autoshape).action(gallery(1));
		IShape first = shapes.getShape(0);
		assertSame(first, editor.getSelectedShapes().getShape(0));
		ActionParams red = new ActionParams();
		Action2.setExtraSelected(red, Integer.valueOf(0xffff0000));
		editor.getAction(R.id.calc_act_format_shape_fill_color).action(red);
		idle();
		assertTrue(first.getFillFormat().isFilled());
		assertEquals(0x0000ff, first.getFillFormat().getColor().value);

		// an oval (3) beside it takes the selection; sent behind the rectangle
		editor.getAction(R.id.calc_act_insert_autoshape).action(gallery(3));
		IShape second = shapes.getShape(1);
		assertNotSame(first.getBounds(), second.getBounds());
		assertEquals(1, editor.getSelectedShapes().getShapeCount());
		editor.getAction(R.id.calc_act_format_shape_bring_to_back).action(new ActionParams());
		idle();
		assertSame(second, shapes.getShape(0));
		assertSame(first, shapes.getShape(1));

		// both selected, grouped into one shape
		first.setSelected(true);
		idle();
		assertEquals(2, editor.getSelectedShapes().getShapeCount());
		editor.getAction(R.id.calc_act_format_shape_group).action(new ActionParams());
		idle();
		assertEquals(1, shapes.getShapeCount());
		GroupShape group = (GroupShape) shapes.getShape(0);
		assertEquals(2, group.getShapeList().getShapeCount());
	}

	@Test
	public void freeDrawingPutsTheStrokeOnTheSheet() throws Exception {
		CalcEditorActivity editor = open();
		ShapeList shapes = editor.getBook().getActiveSheet().getShapes();

		editor.getAction(R.id.calc_act_free_draw).action(new ActionParams());
		idle();
		assertTrue(editor.freeDrawing);
		View pad = editor.findViewById(R.id.calc_ui_scribblePad);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100 + i * 15, 100 + i * 8, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 250, 180, 0));
		idle();

		assertEquals(1, shapes.getShapeCount());
		assertTrue(shapes.getShape(0).getBounds() != null);
	}

	private static ActionParams gallery(int type) {
		ActionParams params = new ActionParams();
		Intent answer = new Intent();
		answer.putExtra("selectedGridItem", type);
		Action2.setExtraIntent(params, answer);
		Action2.setExtraResultCode(params, Activity.RESULT_OK);
		return params;
	}

	private CalcEditorActivity open() throws Exception {
		File file = dir.newFile("plan.xlsx");
		XSSFWorkbook poi = new XSSFWorkbook();
		poi.createSheet("Plan").createRow(0).createCell(0).setCellValue(1);
		FileOutputStream out = new FileOutputStream(file);
		poi.write(out);
		out.close();
		poi.close();
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		editor.getAction(R.id.calc_menu_edit_mode).action(new ActionParams());
		return editor;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
