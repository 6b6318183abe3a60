/*
 * Tests the editor's gallery actions at tablet size: each test makes pick start the action,
 * answers the gallery request it sends with a result intent, and then polls with Wait.until, since
 * the insert runs on an AsyncTask, until the slide has an extra shape and the selection is not
 * empty. A picture is then checked through the slide's blip store, a video through the document's
 * external object, and both through the core's selected shape ids. The crop test reuses the same
 * insert and then drives crop mode through the picture's menu.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.IntentUtil;

import host.Wait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;

/**
 * Pictures and media: the editor's gallery actions (a picture from the Insert popup's
 * picture page) ask the gallery for a picture or a video, and what it answers with lands on the
 * slide as a picture or a video shape, selected.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w800dp-h1280dp")
public class InsertPictureTest {

	/**
	 * Gives each test its own empty folder for the presentation and the picked files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The insert runs on AsyncTask's serial executor, which lasts for the whole run: a task that an
	 * earlier test left waiting would hold this one back (likely what failed it once in CI), so each test
	 * has its own.
	 */
	@Before
	public void ownAsyncTaskExecutor() {
		// A single thread keeps the tasks in submission order, as the serial executor does.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
	}

	@Test
	public void insertPictureFromGallery() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("picture.pptx"), "Title");
		File png = tmp.newFile("images.png");
		// A 40 by 20 bitmap, so the size of the stored image can be checked against it later.
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		ShowEditorActivity editor = ShowScreens.open(file);
		Slide slide = editor.getCore().getDocumentHolder().session.document.getSlide(0);
		// The new shape is expected at index before, appended after the existing shapes.
		int before = slide.getShapeList().getShapeCount();

		// the Insert popup's picture page: its button for a picture of the gallery
		View page = ShowScreens.insertPage(editor, R.string.sp_insert_picture_video);
		// The button is found by its gallery label and click listener on the picture page.
		View button = ShowScreens.find(page, v -> v.hasOnClickListeners()
				&& editor.getString(R.string.from_gallery_image).equals(v.getContentDescription()));
		// The answer carries the file's Uri as the intent data.
		pick(editor, button::performClick, new Intent().setData(Uri.fromFile(png)));
		// Both conditions are polled because the insert finishes off the main thread, after pick
		// returns.
		Wait.until("the picture on the slide, selected", () -> !editor.getCore().getSelectedShapeIds().isEmpty() && slide.getShapeList().getShapeCount() > before);

		assertEquals(before + 1, slide.getShapeList().getShapeCount());
		IShape picture = slide.getShapeList().getShape(before);
		assertEquals(75, picture.getShapeType());
		// The blip format's intKeyFlag1 property is the key the slide's blip store is looked up
		// with.
		TFPicture image = slide.getDrawingGroupContainer().getBlipStore().getPicture(picture.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1));
		assertNotNull(image);
		// Width 40 and height 20 show that the stored image was decoded from the written PNG.
		assertEquals(40, image.getWidth());
		assertEquals(20, image.getHeight());
		// selected once the slide is drawn again
		assertEquals(Collections.singletonList(Long.valueOf(picture.getShapeID())), editor.getCore().getSelectedShapeIds());
		// Exactly one active shape: the picture alone is selected.
		assertEquals(1, editor.getActiveShapes().getShapeCount());
	}

	/** Crop on the picture's menu, ended by a tap beside the picture: the picture keeps its image. */
	@Test
	public void croppedPictureKeepsItsImage() throws Exception {
		File png = tmp.newFile("crop.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ShowEditorActivity editor = ShowScreens.open(ShowScreens.pptx(tmp.newFile("crop.pptx"), "Title"));
		Slide slide = editor.getActiveSlide();
		int before = slide.getShapeList().getShapeCount();
		// The gallery action is run directly, with no popup.
		pick(editor, () -> editor.getAction(R.id.show_action_insert_picture_from_gallery).action(new ActionParams()),
				new Intent().setData(Uri.fromFile(png)));
		Wait.until("the picture on the slide, selected", () -> !editor.getCore().getSelectedShapeIds().isEmpty() && slide.getShapeList().getShapeCount() > before);
		IShape picture = slide.getShapeList().getShape(before);

		RectF bounds = ShowShapeUtils.getShapeBounds(picture, new RectF(), editor.getActiveSlideView().scale);
		ShowScreens.tap(editor.getActiveSlideView(), bounds.centerX(), bounds.centerY());
		// Crop is reached through the picture's context menu, which the tap on its centre shows.
		ShowScreens.pressContextItem(editor, R.id.show_action_picture_crop);
		assertTrue(editor.getModeHandler().isCropMode());
		// A tap at (1, 1) of the crop view, away from the picture, ends cropping.
		ShowScreens.tap(editor.findViewById(R.id.show_ui_cropview), 1, 1);

		// Crop mode must be over and a ratio bounds must have been recorded on the blip format.
		assertTrue(!editor.getModeHandler().isCropMode() && picture.getBlipFormat().getRatioBounds() != null);
		// The picture's blip key still resolves in the blip store after the crop.
		assertNotNull(slide.getDrawingGroupContainer().getBlipStore().getPicture(picture.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1)));
	}

	@Test
	public void insertVideoFromGallery() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("video.pptx"), "Title");
		// An empty file is enough, since only its path is checked later.
		File video = new File(tmp.newFolder("video"), "clip.mp4");
		video.createNewFile();

		ShowEditorActivity editor = ShowScreens.open(file);
		Slide slide = editor.getCore().getDocumentHolder().session.document.getSlide(0);
		int before = slide.getShapeList().getShapeCount();

		ArrayList<Uri> picked = new ArrayList<Uri>();
		picked.add(Uri.fromFile(video));
		// A video answer carries its Uris as a list under the "GalleryUri" extra, not as the
		// intent data.
		pick(editor, () -> editor.getAction(R.id.show_action_insert_picture_video_from_gallery).action(new ActionParams()),
				new Intent().putParcelableArrayListExtra("GalleryUri", picked));
		Wait.until("the video on the slide, selected", () -> !editor.getCore().getSelectedShapeIds().isEmpty() && slide.getShapeList().getShapeCount() > before);

		assertEquals(before + 1, slide.getShapeList().getShapeCount());
		ShowMediaShape media = (ShowMediaShape) slide.getShapeList().getShape(before);
		assertTrue(media.isVideo());
		// The media shape's ole reference index is the key to its external movie object in the
		// document.
		ExternalMCIMovieObject movie = (ExternalMCIMovieObject) editor.getCore().getDocumentHolder().session.document
				.getExternalObject(media.getOleRefIndex());
		// The movie stores the plain file path, not the Uri string.
		assertEquals(video.getPath(), movie.uri);
		assertEquals(Collections.singletonList(Long.valueOf(media.getShapeID())), editor.getCore().getSelectedShapeIds());
	}

	/** Asks the device's gallery as the runnable does; the gallery answers with the result. */
	private static void pick(ShowEditorActivity editor, Runnable ask, Intent answer) {
		// a gallery on the device answers picture picks
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "com.example.gallery";
		gallery.activityInfo.name = "com.example.gallery.Pick";
		// Registers an activity for the gallery intent, so the action finds a handler and starts
		// it.
		shadowOf(editor.getPackageManager()).addResolveInfoForIntent(IntentUtil.createGalleryIntent(), gallery);
		// Clears activities started earlier, so the next one read is the one ask starts.
		shadowOf(editor).clearNextStartedActivities();
		ask.run();
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		// The request must be a GET_CONTENT intent.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Delivers RESULT_OK and the answer to the editor for the request that started
		// pick.intent.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, answer);
	}
}
