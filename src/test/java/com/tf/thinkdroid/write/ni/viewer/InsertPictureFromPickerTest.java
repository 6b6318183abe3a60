/*
 * Inserts a picture through the gallery picker. A small PNG is written first, and the package
 * manager is told that a picker activity resolves the gallery intent. The test then walks the
 * Insert popup to the from-gallery button, checks the intent the editor started for a result and
 * answers it with the file's URI. It ends by polling the write interface until a shape of the
 * expected type is selected.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The insert popup's picture page, its button for a picture of the gallery: the system's picker,
 * asked for one picture, answers with the picture's URI as the intent's data (and as its ClipData,
 * with a read grant), and the picture goes on the page, selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class InsertPictureFromPickerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void thePickersPictureGoesOnThePage() throws Exception {
		File png = tmp.newFile("dot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A 40 by 20 ARGB bitmap compressed as PNG at quality 100 gives the editor a real
			// image file to decode.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		WriteEditorActivity editor = WriteScreens.editor(WriteScreens.docx(tmp.newFile("photo.docx"), "Photo"));

		// the device's picker answers picture picks
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "com.android.documentsui";
		picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
		// The resolve info is registered for the same intent IntentUtil builds, so a lookup of
		// that intent finds this picker activity.
		shadowOf(editor.getPackageManager()).addResolveInfoForIntent(IntentUtil.createGalleryIntent(), picker);

		WriteScreens.tap(editor, 8888231); // insert
		WriteScreens.tapText(editor, editor.getString(R.string.sp_insert_picture));
		String fromGallery = editor.getString(R.string.from_gallery_image);
		// The button is matched by its content description and by having a click listener, which
		// skips views that only carry the same label.
		WriteScreens.tap(WriteScreens.find(editor.getWindow().getDecorView(),
				v -> v.hasOnClickListeners() && fromGallery.contentEquals(String.valueOf(v.getContentDescription()))), fromGallery);
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		// The request must be GET_CONTENT for any image type.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		Uri uri = Uri.fromFile(png);
		Intent answer = new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The answer carries the URI twice, as the intent's data and as a raw-URI ClipData,
		// together with the read grant flag.
		answer.setClipData(ClipData.newRawUri(null, uri));
		// receiveResult matches the answer to the recorded request intent and delivers it to the
		// activity's result callback.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, answer);

		ShapeInfo shape = new ShapeInfo();
		// The same ShapeInfo is refilled on every poll; the wait ends once a shape is selected and
		// its mType is 75.
		Wait.until("the picture on the page, selected",
				() -> editor.getWriteInterface().getSelectedShapeInfo(editor.getDocId(), shape) && shape.mType == 75);
	}
}
