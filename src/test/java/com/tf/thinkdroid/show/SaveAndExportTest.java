/*
 * Each test opens a two-slide deck through open and writes it the way a user does. Save as goes
 * through ShowScreens.save and the save-as screen; PDF export goes through the send action's
 * chooser. What was written is read back with Apache POI's HSLF classes or PDFBox, or, for .pptx,
 * reopened in a new editor. It is then compared with the texts put in or the width changed. After
 * Save as, the editor's document path must point at the new file.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.widget.SlideView;

import host.Wait;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A presentation opened through the launcher, saved as .ppt (the menu's Save as, through
 * the save-as screen) and exported as PDF (the share menu's PDF item); what was written is read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class SaveAndExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void saveAsPptWritesTheSlides() throws Exception {
		ShowEditorActivity screen = open();
		// save presses Save as, picks the .ppt format and the name "copy" on the save-as screen,
		// and waits for the save thread to end. It returns the path the screen answered.
		File target = ShowScreens.save(screen, R.id.show_action_save_as, "copy", ".ppt");

		InputStream in = new FileInputStream(target);
		HSLFSlideShow show = new HSLFSlideShow(in);
		try {
			// The helper writes one text box and one rectangle a slide, so each slide's first text
			// shape holds the text given for it.
			assertEquals(2, show.getSlides().size());
			assertEquals("First point", text(show.getSlides().get(0)));
			assertEquals("Second point", text(show.getSlides().get(1)));
		} finally {
			// The slide show is closed before the stream it was read from; both are closed even if
			// an assertion fails.
			show.close();
			in.close();
		}
		assertEquals(target.getAbsolutePath(), screen.getDocumentContext().getFilePath());
	}

	@Test
	public void exportAsPdfSharesAPageASlide() throws Exception {
		ShowEditorActivity screen = open();

		screen.getAction(R.id.show_action_send).action(new ActionParams(4));
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		// the share menu's items: the file itself, as PDF, as pictures
		shadowOf(chooser).clickOnItem(1);
		// The export finishes off the main thread, so the test polls until an activity has been
		// started.
		Wait.until("the share of the PDF", () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent send = shadowOf(screen).getNextStartedActivity();
		// The started intent may wrap the share intent in EXTRA_INTENT. When it does not, the
		// stream is taken from the started intent itself.
		Intent share = send.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = (share != null ? share : send).getParcelableExtra(Intent.EXTRA_STREAM);
		// The PDF is named after the deck: deck.pptx becomes deck.pdf.
		assertEquals("deck.pdf", uri.getLastPathSegment());

		// read as the receiving app would, through the shared address
		InputStream in = screen.getContentResolver().openInputStream(uri);
		PDDocument document;
		try {
			// The stream is read fully into memory before loading, and closed whether the load
			// succeeds or not.
			document = Loader.loadPDF(in.readAllBytes());
		} finally {
			in.close();
		}
		try {
			// One page a slide: two slides give two pages.
			assertEquals(2, document.getNumberOfPages());
			String text = new PDFTextStripper().getText(document);
			assertTrue(text, text.contains("First point"));
			assertTrue(text, text.contains("Second point"));
		} finally {
			document.close();
		}
	}

	/** A line thickened with the Edit popup's Increase button keeps its width in the .pptx saved. */
	@Test
	public void saveAsPptxKeepsTheLineWidth() throws Exception {
		ShowEditorActivity screen = open();
		// Index 1 is the helper's rectangle.
		IShape box = screen.getActiveSlide().getShapeList().getShape(1);
		SlideView slideView = screen.getActiveSlideView();
		RectF bounds = ShowShapeUtils.getShapeBounds(box, new RectF(), slideView.scale);
		ShowScreens.tap(slideView, bounds.centerX(), bounds.centerY());
		ShowScreens.pressMenuItem(screen, R.id.show_action_properties_spopup);
		// Only a shown view with the Increase description counts, so a view that has the same
		// description but is not on screen is skipped.
		ShowScreens.find(screen.getSpopupView().menu.getView(), v -> v.isShown()
				&& screen.getString(R.string.sp_numberpicker_increase).equals(v.getContentDescription())).performClick();
		ShowScreens.idle();
		// The width after the press is read from the model rather than assumed, so the test holds
		// whatever step Increase takes.
		double width = box.getLineFormat().getDoubleProperty(LineFormat.widthKey);

		File target = ShowScreens.save(screen, R.id.show_action_save_as, "copy", ".pptx");
		// The saved file is reopened through the launcher in a new editor; shape 1 there is the
		// same rectangle.
		IShape saved = ShowScreens.open(target).getActiveSlide().getShapeList().getShape(1);
		assertEquals(width, saved.getLineFormat().getDoubleProperty(LineFormat.widthKey), 0.001);
	}

	private ShowEditorActivity open() throws Exception {
		return ShowScreens.open(ShowScreens.pptx(tmp.newFile("deck.pptx"), "First point", "Second point"));
	}

	/** The slide's first text. */
	private static String text(HSLFSlide slide) {
		// Walks the shapes in the slide's order and returns the first text shape's text, or null
		// when the slide has none.
		for (HSLFShape shape : slide.getShapes()) {
			if (shape instanceof HSLFTextShape) {
				return ((HSLFTextShape) shape).getText();
			}
		}
		return null;
	}
}
