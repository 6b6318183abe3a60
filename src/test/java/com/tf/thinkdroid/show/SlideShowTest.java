/*
 * Drives a three-slide and a five-slide presentation through the editor's slide show. A menu item
 * opens the slide show dialog, and its From beginning radio button and positive button start the
 * show. Steps by tap, key and control button are then checked through the show controller's
 * slideIndex. Every step is followed by ShowScreens.idle before any index or visibility is read.
 * The second test also draws the window into a bitmap, to check that a slide is still painted
 * after a hundred steps and after Back leaves the show.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.animation.SlideShowManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The slide show starts from the menu (from the beginning), steps to the next slides (by a
 * tap, the Right key and the controls' next button) and back (by the Left key), and ends, leaving
 * the module on its slides again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class SlideShowTest {

	/**
	 * A fresh folder for each test holds the generated .pptx, so both tests can use the same file
	 * name.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startStepThroughSlidesAndEnd() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("show.pptx"), "One", "Two", "Three");
		ShowEditorActivity screen = ShowScreens.open(file);
		// The editor is moved on one slide first, so the index 0 asserted below comes from the
		// dialog's from-beginning choice and not from the slide the editor was on.
		screen.getCore().showNextSlide(false, true);

		// the small screen's menu item in portrait
		ShowScreens.pressMenuItem(screen, R.id.show_action_slideshow_options_menu);
		// Robolectric's shadow returns the most recently shown dialog, which is the one the menu
		// item just opened.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.show_ui_slide_slideshow_dialog_frombeginning_radiobutton)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShowScreens.idle();

		assertTrue(screen.getModeHandler().isSlideShowMode());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.show_ui_slide_show).getVisibility());
		SlideShowManager show = screen.getSlideShowController();
		assertEquals(0, show.slideIndex);

		// on by a tap, by the key for the next slide and by the controls' next button, then back
		// one by the key for the previous slide
		screen.getSlideShowView().next();
		ShowScreens.idle();
		assertEquals(1, show.slideIndex);
		// Right steps forward and Left steps back; press idles itself, so the index can be read
		// right after it.
		press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, show.slideIndex);
		press(screen, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, show.slideIndex);
		screen.getSlideShowControls().findViewById(R.id.slideshow_next).performClick();
		ShowScreens.idle();
		assertEquals(2, show.slideIndex);

		screen.endSlideShowMode();
		ShowScreens.idle();
		assertFalse(screen.getModeHandler().isSlideShowMode());
		assertEquals(View.GONE, screen.findViewById(R.id.show_ui_slide_show).getVisibility());
	}

	/**
	 * A hundred steps of a five-slide show by the Right and Left keys (four on, four back): the show
	 * still draws its slide at the last step, and the editor its slide once the show is left (Back).
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void aHundredStepsLeaveTheSlidesDrawn() throws Exception {
		ShowEditorActivity screen = ShowScreens.open(ShowScreens.pptx(tmp.newFile("show.pptx"), "One", "Two", "Three", "Four", "Five"));
		ShowScreens.pressMenuItem(screen, R.id.show_action_slideshow);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.show_ui_slide_slideshow_dialog_frombeginning_radiobutton)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShowScreens.idle();
		for (int i = 0; i < 100; i++) {
			// The expression i / 4 % 2 alternates in runs of four: presses 0-3 go Right (index 0
			// to 4), presses 4-7 go Left (back to 0), and so on, so with five slides the index
			// stays within 0..4.
			press(screen, i / 4 % 2 == 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
			ShowScreens.drawn(screen, screen.getSlideShowController().slideIndex);
		}
		// A hundred presses make 25 runs, 13 to the right and 12 to the left, and the last run
		// goes right, so the show ends on index 4.
		assertEquals(4, screen.getSlideShowController().slideIndex);
		assertTrue("the show's slide not drawn", blueBoxShown(screen));

		// Back leaves the show, after which the editor's current slide must be drawn again.
		press(screen, KeyEvent.KEYCODE_BACK);
		assertFalse(screen.getModeHandler().isSlideShowMode());
		ShowScreens.drawn(screen, screen.getCore().currentSlide);
		assertTrue("the editor's slide not drawn", blueBoxShown(screen));
	}

	/** Whether the window, drawn, shows the slide's dark blue box. */
	private static boolean blueBoxShown(ShowEditorActivity screen) {
		View window = screen.getWindow().getDecorView();
		// The whole decor view is drawn into an ARGB bitmap of the window's size, so the check
		// sees what the window shows, controls included.
		Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shown));
		return OpenAndShowSlidesTest.count(shown, 0, 0, 1, 1, true) > 0;
	}

	private static void press(ShowEditorActivity screen, int key) {
		// A key down and then a key up, as a real press sends, so handlers acting on either event
		// see both; the idle afterwards lets posted work finish before the caller reads state.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		ShowScreens.idle();
	}
}
