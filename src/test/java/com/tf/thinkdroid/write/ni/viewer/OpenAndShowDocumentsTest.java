package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.ni.Position;
import com.tf.thinkdroid.R;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 1: a .txt and a .docx open through the launcher in the editor's viewer mode, which shows
 * their text on its pages, scrolls and zooms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class OpenAndShowDocumentsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void openTxtAndDocxShowPagesScrollAndZoom() throws Exception {
		File txt = tmp.newFile("notes.txt");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 120; i++) {
			sb.append("Line ").append(i).append(" of the notes\n");
		}
		Files.write(txt.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		WriteEditorActivity viewer = WriteScreens.open(txt);
		assertTrue(WriteScreens.text(viewer).startsWith("Line 0 of the notes\nLine 1 of the notes\n"));
		Wait.until("the text drawn on the page", () -> darkPixels(viewer.getWindow().getDecorView()) > 100);

		Position before = viewer.getWriteInterface().getPosition(viewer);
		viewer.getWriteView().scrollDocumentBy(0, 2000);
		assertTrue(viewer.getWriteInterface().getPosition(viewer).y > before.y);
		viewer.getWriteActionManager().performAction(9999028, Float.valueOf(2f));
		assertEquals(2f, viewer.getWriteInterface().getZoom(viewer), 0.01f);

		File docx = WriteScreens.docx(tmp.newFile("letter.docx"), "Dear reader,", "A second paragraph.");
		WriteEditorActivity docxViewer = WriteScreens.open(docx);
		assertEquals("Dear reader,\nA second paragraph.", WriteScreens.text(docxViewer).trim());
		Wait.until("the text drawn on the page", () -> darkPixels(docxViewer.getWindow().getDecorView()) > 30);
	}

	@Test
	public void missingFileClosesTheViewerWithAMessage() throws Exception {
		File gone = new File(tmp.getRoot(), "gone.docx");
		WriteEditorActivity viewer = WriteScreens.start(gone);
		Wait.until("the screen closed", viewer::isFinishing);
		assertEquals(viewer.getString(R.string.msg_failed_to_open), ShadowToast.getTextOfLatestToast());
	}

	private static int darkPixels(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		int dark = 0;
		for (int y = 0; y < shot.getHeight(); y += 2) {
			for (int x = 0; x < shot.getWidth(); x += 2) {
				int c = shot.getPixel(x, y);
				if (Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80 && Color.alpha(c) > 200) {
					dark++;
				}
			}
		}
		return dark;
	}
}
