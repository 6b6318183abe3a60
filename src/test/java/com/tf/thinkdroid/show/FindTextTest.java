/*
 * Checks the editor's find action against generated presentations: each test builds a file with
 * ShowScreens, opens it, gets the FindAction by its action id and sets a keyword with
 * onKeywordChange. It then calls onNext and waits with ShowScreens.idle before reading
 * currentMatch and the core's currentSlide. A hit leaves currentMatch set and the current slide at
 * the matching slide's index. A miss leaves currentMatch null. One test first reorders the slides
 * through the slide list's move listener, so the expected index is the slide's new place.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.action.FindAction;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.SlideMoveListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Find in the module the launcher opens: find goes to the slide that has the word; a word no
 * slide has finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class FindTextTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findGoesToTheSlideWithTheWord() throws Exception {
		// Only the second slide (index 1) holds "plums", so a correct find must move currentSlide
		// from 0 to 1.
		File file = ShowScreens.pptx(tmp.newFile("find.pptx"), "Apples", "Pears and plums", "Cherries");
		ShowEditorActivity screen = ShowScreens.open(file);
		FindAction find = (FindAction) screen.getAction(R.id.show_action_find);
		find.onKeywordChange("plums");
		find.onNext();
		ShowScreens.idle();
		assertNotNull(find.currentMatch);
		assertEquals(1, screen.getCore().currentSlide);

		// The keyword is replaced, not added to. "grapes" is on no slide, so onNext must clear the
		// earlier match rather than keep it.
		find.onKeywordChange("grapes");
		find.onNext();
		ShowScreens.idle();
		assertNull(find.currentMatch);
	}

	/** In a .ppt too, from the text the binary filter reads. */
	@Test
	public void findInAPptGoesToTheSlideWithTheWord() throws Exception {
		// A .ppt goes through a different reader than the .pptx above, but the expected index is
		// the same: "plums" is on slide 1 of 2.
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
		// arrangeListener is private, so it is read by reflection. Renaming that field makes
		// getDeclaredField throw at run time, not at compile time. onSlideMoved(0, 2) then moves
		// "Apples" from index 0 to index 2, the place the find below must reach.
		Field listener = PreviewSlideView.class.getDeclaredField("arrangeListener");
		listener.setAccessible(true);
		((SlideMoveListener) listener.get(slides)).onSlideMoved(0, 2);
		ShowScreens.idle();

		FindAction find = (FindAction) screen.getAction(R.id.show_action_find);
		// The keyword is lower case while the slide says "Apples", so the test also relies on find
		// ignoring case.
		find.onKeywordChange("apples");
		find.onNext();
		ShowScreens.idle();
		assertNotNull(find.currentMatch);
		assertEquals(2, screen.getCore().currentSlide);
	}
}
