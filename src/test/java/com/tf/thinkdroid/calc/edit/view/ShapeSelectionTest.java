/*
 * Inserts an autoshape through the insert action with a chooser result built by hand. It then
 * checks that the active sheet holds exactly one shape and that the editor's shape selection is
 * that same shape. Deselecting the shape and idling the looper leaves the editor with no shape
 * selection (null, not an empty list).
 */
package com.tf.thinkdroid.calc.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Shapes: a shape put on the sheet is the editor's shape selection, which the format,
 * arrange and context-menu actions work on; deselected, it leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ShapeSelectionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anInsertedShapeIsTheSelection() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(folder.getRoot(), "Book1.xlsx"));
		ActionParams insert = new ActionParams();
		// Stands in for the chooser's result: grid item 1 and RESULT_OK, so the action goes on as
		// if a shape had been picked.
		Intent chosen = new Intent();
		chosen.putExtra("selectedGridItem", 1);
		insert.put(Action2.EXTRA_INTENT, chosen);
		insert.put(Action2.EXTRA_RESULT_CODE, Integer.valueOf(Activity.RESULT_OK));
		editor.getAction(R.id.calc_act_insert_autoshape).action(insert);
		// Runs the work the action posted, so the shape is in place before the sheet is read.
		ShadowLooper.idleMainLooper();

		ShapeList shapes = editor.getBook().getActiveSheet().getShapes();
		assertEquals(1, shapes.getShapeCount());
		IShape shape = shapes.getShape(0);
		ShapeList selected = editor.getSelectedShapes();
		assertEquals(1, selected.getShapeCount());
		// The selection holds the inserted object itself, not a copy.
		assertSame(shape, selected.getShape(0));

		shape.setSelected(false);
		// The selection change reaches the editor only after the looper runs.
		ShadowLooper.idleMainLooper();
		assertNull(editor.getSelectedShapes());
	}
}
