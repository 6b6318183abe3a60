/*
 * Checks that a picture picked from the gallery through the Insert bar lands on the active sheet
 * as one selected shape. The test writes a one-cell xlsx and a 40 by 20 PNG into a temporary
 * folder and registers a picker activity for the editor's gallery intent. It then taps Insert and
 * the gallery item, takes the request the editor started for a result, and answers it with the
 * PNG's file URI. The picture is inserted asynchronously, so the test waits for both the sheet's
 * shape count and the editor's selection before it asserts.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.common.util.IntentUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Insert on the action bar, its picture from the gallery: the system's picker, asked for one
 * picture, answers with the picture's URI as the intent's data (and as its ClipData, with a read
 * grant), and the picture goes on the sheet, selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class InsertPictureFromPickerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void thePickersPictureGoesOnTheSheet() throws Exception {
		File xlsx = dir.newFile("book.xlsx");
		XSSFWorkbook poi = new XSSFWorkbook();
		poi.createSheet("Sheet1").createRow(0).createCell(0).setCellValue("Photo");
		try (FileOutputStream out = new FileOutputStream(xlsx)) {
			poi.write(out);
		}
		poi.close();
		File png = dir.newFile("dot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Any decodable PNG is enough; its only job is to be readable as a picture at the URI
			// handed back.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CalcEditorActivity editor = CalcEditorScreens.editor(xlsx);
		ShapeList shapes = editor.getBook().getActiveSheet().getShapes();
		// The new book starts with no shapes, so the later count of 1 can only be the inserted
		// picture.
		assertEquals(0, shapes.getShapeCount());

		// the device's picker answers picture picks
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "com.android.documentsui";
		picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
		// Registers a match for the intent that IntentUtil.createGalleryIntent() builds, so a
		// package manager query for that intent finds this picker activity.
		shadowOf(editor.getPackageManager()).addResolveInfoForIntent(IntentUtil.createGalleryIntent(), picker);

		CalcEditorScreens.pressInsert(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_insert_pic_gallery);
		// The request the editor started for a result is taken from the shadow; its action and
		// type show that it asked for any image.
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		Uri uri = Uri.fromFile(png);
		// The URI goes both into the data and into the ClipData, with the read-grant flag, so it
		// is there whichever of the two the editor reads.
		Intent answer = new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		answer.setClipData(ClipData.newRawUri(null, uri));
		// The answer is delivered to the editor as the result of the request that pick.intent
		// identifies.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, answer);

		// The insert finishes later than the result arrives, so the wait covers both the shape
		// list and the selection.
		CalcEditorScreens.waitFor(() -> shapes.getShapeCount() == 1 && editor.getSelectedShapes() != null
				&& editor.getSelectedShapes().getShapeCount() == 1);
		IShape picture = shapes.getShape(0);
		assertEquals(75, picture.getShapeType());
		// assertSame checks that the selection holds the same shape object as the sheet's list.
		assertSame(picture, editor.getSelectedShapes().getShape(0));
		assertTrue(picture.isSelected());
	}
}
