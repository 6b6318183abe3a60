/*
 * Opens a one-paragraph docx in the editing mode through WriteScreens, then inserts a table, a
 * shape, a picture and a text box in that order. Each insertion is checked through the document's
 * text or through the selected shape's info. One ShapeInfo is reused, and each
 * getSelectedShapeInfo call fills it again, so every check needs the object just inserted to be
 * the one selected.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.TableInputView;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The insert popup's table size picker, auto shape gallery, a picture picked from the
 * gallery and its text box each go into the document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class TablesShapesPicturesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void insertTableShapeAndPicture() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("layout.docx"), "Title");
		WriteEditorActivity editor = WriteScreens.editor(docx);

		WriteScreens.tap(editor, 8888231); // insert
		WriteScreens.tapText(editor, "Insert table");
		// find searches only visible views, so the table page must already be shown by the tap
		// above; the rows and columns fields are the picker's first and third children.
		ViewGroup picker = (ViewGroup) WriteScreens.find(editor.getWindow().getDecorView(), v -> v instanceof TableInputView);
		((EditText) picker.getChildAt(0)).setText("3"); // rows
		((EditText) picker.getChildAt(2)).setText("2"); // columns
		WriteScreens.tap(editor.findViewById(R.id.sp_depthcaption_okbutton), "the table page's done");
		// After the title the expected text holds three "\n\t" pairs, one for each of the three
		// rows typed into the picker.
		assertEquals("Title\n\t\n\t\n\t", WriteScreens.text(editor));

		// The shape gallery's action is fired directly with the intent a choice would produce; the
		// grid position put in "selectedGridItem" is then expected back as the selected shape's
		// mType.
		Intent rectangle = new Intent();
		rectangle.putExtra("selectedGridItem", 1);
		ActionItem.onAction(editor, 8888218, rectangle);
		ShapeInfo shape = new ShapeInfo();
		assertTrue(editor.getWriteInterface().getSelectedShapeInfo(editor.getDocId(), shape));
		assertEquals(1, shape.mType);

		// A real 40-by-20 PNG is written so the picture step has an image file to read from the
		// picked Uri.
		File png = tmp.newFile("dot.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		OutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent picked = new Intent();
		picked.setData(Uri.fromFile(png));
		// The gallery's answer goes straight to the action manager with request code 8888213 and
		// RESULT_OK. The result is not checked at once: Wait runs the main looper and polls, for
		// up to a minute, until the selected shape's type reads 75.
		editor.getWriteActionManager().onActivityResult(8888213, Activity.RESULT_OK, picked);
		Wait.until("the picture inserted", () -> editor.getWriteInterface().getSelectedShapeInfo(editor.getDocId(), shape)
				&& shape.mType == 75);

		WriteScreens.tap(editor, 8888231); // the insert popup (its color chooser asks the screen for the popups)
		WriteScreens.tapText(editor, "Insert textbox");
		// No Wait is needed here, since tapText already lets 300 ms of main-looper time pass after
		// the click.
		assertTrue(editor.getWriteInterface().getSelectedShapeInfo(editor.getDocId(), shape));
		assertEquals(202, shape.mType);
	}
}
