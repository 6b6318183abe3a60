/*
 * Checks that generated presentations open, load and draw. The file is opened through ShowScreens,
 * the session state and slide count are read, and a slide is rendered to a bitmap with
 * ShowScreens.drawn. Regions of that bitmap are then sampled with count, given as fractions of the
 * picture's size so the checks do not depend on the bitmap's pixel size. Navigation is checked by
 * comparing the active slide view's slide, by identity, with the document's slides. The colour and
 * shadow tests build their files directly with Apache POI to control text colour, shape geometry
 * and shadow parameters.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.doc.ShowDocSession;

import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.junit.Rule;
import org.openxmlformats.schemas.drawingml.x2006.main.CTOuterShadowEffect;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A .pptx opens through the launcher in the presentation module, which reads its slides
 * and draws them (a phone held upright shows them one under another); it moves to the next slide
 * and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class OpenAndShowSlidesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void openPptxShowSlidesAndNavigate() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("talk.pptx"), "First point", "Second point", "Third point");
		ShowEditorActivity screen = ShowScreens.open(file);
		ShowDocSession session = screen.getCore().getDocumentHolder().session;
		assertEquals(ShowDocSession.STATE_LOADED, session.getState());
		ShowDoc doc = session.document;
		assertEquals(3, doc.getSlideCount());
		assertEquals(0, screen.getCore().currentSlide);
		// A file opened this way starts in the read-only flow view, not in edit mode.
		assertTrue(screen.getFlowModeManager().readOnly);

		// the first slide's picture: its text box (upper left) and the dark blue box under it
		Bitmap first = ShowScreens.drawn(screen, 0);
		// In the upper-left region some pixel must be drawn non-white, and in the lower-left
		// region some pixel must be dark blue. Together these cover the text box and the filled
		// box of the generated slide.
		assertTrue(count(first, 0.07f, 0.09f, 0.62f, 0.28f, false) > 0);
		assertTrue(count(first, 0.07f, 0.56f, 0.34f, 0.74f, true) > 0);

		screen.getCore().showNextSlide(false, true);
		ShowScreens.idle();
		assertEquals(1, screen.getCore().currentSlide);
		// assertSame makes sure the view shows the document's own slide object, not a copy.
		assertSame(doc.getSlide(1), screen.getActiveSlideView().getSlide());
		screen.getCore().showPreviousSlide(false, true);
		ShowScreens.idle();
		assertSame(doc.getSlide(0), screen.getActiveSlideView().getSlide());
	}

	/** A .ppt is read and drawn the same way, each slide on its background. */
	@Test
	public void openPptShowsItsSlides() throws Exception {
		File file = ShowScreens.ppt(tmp.newFile("talk.ppt"), "First point", "Second point");
		ShowEditorActivity screen = ShowScreens.open(file);
		ShowDocSession session = screen.getCore().getDocumentHolder().session;
		assertEquals(2, session.getSlideCount());

		Bitmap first = ShowScreens.drawn(screen, 0);
		assertTrue(count(first, 0.07f, 0.09f, 0.62f, 0.28f, false) > 0);
		assertTrue(count(first, 0.07f, 0.56f, 0.34f, 0.74f, true) > 0);
		// the first slide's own yellow background, the second's the master's white
		assertEquals(Color.YELLOW, first.getPixel(2, first.getHeight() - 3));
		Bitmap second = ShowScreens.drawn(screen, 1);
		assertEquals(Color.WHITE, second.getPixel(2, second.getHeight() - 3));
	}

	/** Text is drawn in its run's colour: a red title red. */
	@Test
	public void textIsDrawnInItsColour() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFTextBox box = show.createSlide().createTextBox();
		// The box spans 50 to 150 points from the top of a 540-point-high slide, which is about
		// 0.28 of its height and so inside the top third that the loop below scans.
		box.setAnchor(new Rectangle(50, 50, 400, 100));
		XSLFTextRun run = box.addNewTextParagraph().addNewTextRun();
		run.setText("Red title");
		run.setFontColor(java.awt.Color.RED);
		run.setFontSize(40.0);
		File file = tmp.newFile("red.pptx");
		try (OutputStream out = new FileOutputStream(file)) {
			show.write(out);
		}
		show.close();

		Bitmap slide = ShowScreens.drawn(ShowScreens.open(file), 0);
		int red = 0;
		for (int y = 0; y < slide.getHeight() / 3; y++) {
			for (int x = 0; x < slide.getWidth(); x++) {
				int c = slide.getPixel(x, y);
				// Loose thresholds also accept anti-aliased red pixels, and more than 50 of them
				// are required.
				if (Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80) {
					red++;
				}
			}
		}
		assertTrue(red > 50);
	}

	/** A shape's outer shadow (a:outerShdw) is drawn beside it, down and right. */
	@Test
	public void shapeShadowIsDrawn() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFAutoShape box = show.createSlide().createAutoShape();
		box.setShapeType(ShapeType.RECT);
		box.setAnchor(new Rectangle(100, 200, 200, 120));
		box.setFillColor(new java.awt.Color(0, 0, 128));
		// The shadow has no POI setter here, so the shape's XML is cast to CTShape to add an
		// effect list and an outer shadow under spPr.
		CTOuterShadowEffect shadow = ((CTShape) box.getXmlObject()).getSpPr().addNewEffectLst().addNewOuterShdw();
		// 15 points away, at 45 degrees
		shadow.setDist(190500);
		// Distance is in EMU (12700 per point, so 190500 is 15 points) and direction in 60000ths
		// of a degree (2700000 is 45°).
		shadow.setDir(2700000);
		shadow.addNewSrgbClr().setVal(new byte[] { 0, 0, 0 });
		File file = tmp.newFile("shadow.pptx");
		try (OutputStream out = new FileOutputStream(file)) {
			show.write(out);
		}
		show.close();

		Bitmap slide = ShowScreens.drawn(ShowScreens.open(file), 0);
		// right of the box (which ends at 300 points of 720), below its top
		assertTrue(count(slide, 0.42f, 0.44f, 0.43f, 0.57f, false) > 0);
	}

	/** pixels in the part of the picture (fractions of its size) that are drawn: dark blue, or just not white */
	static int count(Bitmap picture, float left, float top, float right, float bottom, boolean blue) {
		int n = 0;
		// Each start is truncated to a pixel, while each end is compared as a float. For example,
		// on a 1000 px wide picture, left 0.07 and right 0.62 scan x from 70 to 619.
		for (int y = (int) (top * picture.getHeight()); y < bottom * picture.getHeight(); y++) {
			for (int x = (int) (left * picture.getWidth()); x < right * picture.getWidth(); x++) {
				int c = picture.getPixel(x, y);
				// The blue test asks for strong blue with little red and green; the other test
				// counts any pixel darker than near-white in every channel.
				boolean drawn = blue ? Color.blue(c) > 100 && Color.red(c) < 60 && Color.green(c) < 60
						: Color.red(c) < 200 && Color.green(c) < 200 && Color.blue(c) < 200;
				if (drawn) {
					n++;
				}
			}
		}
		return n;
	}
}
