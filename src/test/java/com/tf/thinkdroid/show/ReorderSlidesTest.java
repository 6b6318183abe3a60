/*
 * Builds decks with the helper and keeps the Slide objects found at each index. It then calls the
 * slide list's private arrange listener with a from and a to index, as a finished drag does. Slide
 * identity at each index is checked with assertSame after the move, after undo and after redo,
 * which run through the editor's actions. The main looper is idled after every step so queued work
 * ends before the document is read.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertSame;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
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
 * Slides: a slide dragged to another place in the editor's slide list moves there in the
 * document; undo puts it back and redo moves it again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w800dp-h1280dp")
public class ReorderSlidesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reorderSlideAndUndo() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("slides.pptx"), "One", "Two", "Three");
		ShowEditorActivity editor = ShowScreens.open(file);
		// This session document is the model that the move and undo change. Slides are compared by
		// identity, so a slide rebuilt instead of moved would fail.
		ShowDoc doc = editor.getCore().getDocumentHolder().session.document;
		Slide one = doc.getSlide(0);
		Slide two = doc.getSlide(1);
		Slide three = doc.getSlide(2);

		// the slide list tells the editor of a finished drag through its arrange listener
		PreviewSlideView slides = (PreviewSlideView) editor.findViewById(R.id.show_ui_slidesview);
		// The listener field is private, so reflection reaches it; the test then calls the same
		// callback a finished drag calls.
		Field listener = PreviewSlideView.class.getDeclaredField("arrangeListener");
		listener.setAccessible(true);
		((SlideMoveListener) listener.get(slides)).onSlideMoved(0, 2);
		ShowScreens.idle();
		assertSame(two, doc.getSlide(0));
		assertSame(three, doc.getSlide(1));
		assertSame(one, doc.getSlide(2));

		editor.getAction(R.id.show_action_undo).action(new ActionParams());
		ShowScreens.idle();
		assertSame(one, doc.getSlide(0));
		assertSame(two, doc.getSlide(1));
		assertSame(three, doc.getSlide(2));

		editor.getAction(R.id.show_action_redo).action(new ActionParams());
		ShowScreens.idle();
		// Redo repeats the move, so one is last again.
		assertSame(one, doc.getSlide(2));
	}

	/**
	 * A slide moved up (before its own place) comes back to its own place on undo, not one
	 * further (the undo's index counts the slide still where it is).
	 */
	@Test
	public void slideMovedUpComesBackOnUndo() throws Exception {
		File file = ShowScreens.pptx(tmp.newFile("up.pptx"), "One", "Two", "Three", "Four");
		ShowEditorActivity editor = ShowScreens.open(file);
		ShowDoc doc = editor.getCore().getDocumentHolder().session.document;
		Slide one = doc.getSlide(0);
		Slide three = doc.getSlide(2);
		Slide four = doc.getSlide(3);

		PreviewSlideView slides = (PreviewSlideView) editor.findViewById(R.id.show_ui_slidesview);
		Field listener = PreviewSlideView.class.getDeclaredField("arrangeListener");
		listener.setAccessible(true);
		((SlideMoveListener) listener.get(slides)).onSlideMoved(2, 0);
		ShowScreens.idle();
		assertSame(three, doc.getSlide(0));
		assertSame(one, doc.getSlide(1));

		editor.getAction(R.id.show_action_undo).action(new ActionParams());
		ShowScreens.idle();
		// Undo must restore one, two, three, four; had three come back one place too far, index 2
		// would hold four instead.
		assertSame(one, doc.getSlide(0));
		assertSame(three, doc.getSlide(2));
		assertSame(four, doc.getSlide(3));
	}
}
