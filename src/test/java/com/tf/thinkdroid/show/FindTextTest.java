/*
 * Runs FindAction directly in the editor at phone size (360 by 640 dp), with the rectangle test
 * overriding that with tablet size. Each test builds a file, opens it with ShowScreens, sets the
 * keyword with onKeywordChange, searches with onNext and idles, then reads currentMatch and the
 * core's currentSlide. Besides a plain .pptx, the tests cover a .ppt, a slide moved through the
 * slide list's arrange listener, and a shape sent backward through the Edit popup, each of which
 * changes where the word sits.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.RectF;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.action.FindAction;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.SlideMoveListener;
import com.tf.thinkdroid.show.widget.SlideView;

import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Find in the module the launcher opens: find goes to the slide that has the word; a word no
 * slide has finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class FindTextTest {

	/**
	 * Gives each test its own empty folder for the files it writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findGoesToTheSlideWithTheWord() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("find.pptx"), "Apples", "Pears and plums", "Cherries");
		ShowEditorActivity screen = ShowScreens.open(file);
		FindAction find = (FindAction) screen.getAction(R.id.show_action_find);
		// The keyword must be set before onNext, which searches for the current keyword.
		find.onKeywordChange("plums");
		find.onNext();
		ShowScreens.idle();
		assertNotNull(find.currentMatch);
		// currentSlide is zero-based: "Pears and plums" is the second of the three slides.
		assertEquals(1, screen.getCore().currentSlide);

		// The same action is reused; a null match for a word no slide holds also shows the earlier
		// match is not kept.
		find.onKeywordChange("grapes");
		find.onNext();
		ShowScreens.idle();
		assertNull(find.currentMatch);
	}

	/** In a .ppt too, from the text the binary filter reads. */
	@Test
	public void findInAPptGoesToTheSlideWithTheWord() throws Exception {
		// Same search as the .pptx case on a .ppt, with two slides, so a match must again move to
		// index 1.
		ShowEditorActivity screen = ShowScreens.open(ShowScreens.ppt(tmp.newFile("find.ppt"), "Apples", "Pears and plums"));
		FindAction find = (FindAction) screen.getAction(R.id.show_action_find);
		find.onKeywordChange("plums");
		find.onNext();
		ShowScreens.idle();
		assertNotNull(find.currentMatch);
		assertEquals(1, screen.getCore().currentSlide);
	}

	/** A slide dragged further down the slide list is found where it now is. */
	@Test
	public void findAfterASlideMovedDownGoesToItsNewPlace() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("moved.pptx"), "Apples", "Pears", "Plums", "Cherries");
		ShowEditorActivity screen = ShowScreens.open(file);
		PreviewSlideView slides = (PreviewSlideView) screen.findViewById(R.id.show_ui_slidesview);
		// The private field is read by its exact name, so renaming arrangeListener breaks the
		// test; calling it stands for a finished drag without any gesture.
		Field listener = PreviewSlideView.class.getDeclaredField("arrangeListener");
		listener.setAccessible(true);
		((SlideMoveListener) listener.get(slides)).onSlideMoved(0, 2);
		// Lets the reorder the listener starts finish before searching.
		ShowScreens.idle();

		FindAction find = (FindAction) screen.getAction(R.id.show_action_find);
		// Lower-case "apples" must still match the slide text "Apples".
		find.onKeywordChange("apples");
		find.onNext();
		ShowScreens.idle();
		assertNotNull(find.currentMatch);
		// Moving index 0 to 2 gives Pears, Plums, Apples, Cherries, so the match is on slide 2.
		assertEquals(2, screen.getCore().currentSlide);
	}

	/**
	 * A rectangle made after the text box, sent backward (the Edit popup's Arrange), comes before
	 * the text box in the slide's shapes: find still finds the text box's word (on a tablet, whose
	 * Edit popup shows its tabs).
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void findAfterAShapeSentBackwardFindsTheWord() throws Exception {
		File file = tmp.newFile("backward.pptx");
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide();
		// The text box is created first, so the editor lists it as shape 0.
		XSLFTextBox box = slide.createTextBox();
		box.setAnchor(new Rectangle(50, 50, 400, 100));
		box.setText("Apples");
		// Two rectangles under the text box, at y 200 and 320; the first becomes shape 1.
		for (int y : new int[] {200, 320}) {
			XSLFAutoShape mark = slide.createAutoShape();
			mark.setShapeType(ShapeType.RECT);
			mark.setAnchor(new Rectangle(50, y, 200, 100));
			mark.setFillColor(new Color(0, 0, 128));
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			show.write(out);
		}
		show.close();
		ShowEditorActivity screen = ShowScreens.open(file);
		IShape words = screen.getActiveSlide().getShapeList().getShape(0);
		SlideView slideView = screen.getActiveSlideView();
		// Shape 1, the rectangle at y 200, is tapped to select it.
		RectF bounds = ShowShapeUtils.getShapeBounds(screen.getActiveSlide().getShapeList().getShape(1), new RectF(), slideView.scale);
		ShowScreens.tap(slideView, bounds.centerX(), bounds.centerY());
		ShowScreens.pressMenuItem(screen, R.id.show_action_properties_spopup);
		press(screen, R.string.spopup_menu_arrange);
		// Backward moves the selected rectangle one step back, swapping it with the text box.
		press(screen, R.string.sp_order_backward);
		// Same instance, now at index 1, confirms the swap before searching.
		assertSame(words, screen.getActiveSlide().getShapeList().getShape(1));

		FindAction find = (FindAction) screen.getAction(R.id.show_action_find);
		find.onKeywordChange("apples");
		find.onNext();
		ShowScreens.idle();
		// Only a match is required here; which slide is current is not checked.
		assertNotNull(find.currentMatch);
	}

	/** Presses the shown button of the Edit popup that the label names. */
	private static void press(ShowEditorActivity screen, int label) {
		// Requiring a click listener skips views that carry the same description but do not act on
		// a click.
		ShowScreens.find(screen.getSpopupView().menu.getView(),
				v -> v.isShown() && v.hasOnClickListeners() && screen.getString(label).equals(v.getContentDescription())).performClick();
		ShowScreens.idle();
	}
}
