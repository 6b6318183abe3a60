/*
 * Tests saving from an opened presentation. Each test generates a three-slide .pptx under the
 * temporary folder, opens it, and saves through ShowScreens.save with a menu action id and, for
 * Save as, a new name and extension. It then reads the written file back with Apache POI through
 * read, which takes the first text of every slide. The document context's path, name and modified
 * flag are checked after each save, and the Save menu item's enabled state is used to track
 * unsaved edits. After Save as, the shared action parameter "action.save.send" makes the editor
 * start a share chooser and is then reset.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.IShape;
import com.tf.common.framework.context.ActionManager;
import com.tf.common.framework.context.ActionParam;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.R;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saving: a presentation opened through the launcher is saved from the menu
 * (SaveAction, its SaveTask, the save service and the presentation's save delegate; Save as through
 * the manifest's save-as screen) and the file written reads back with the same slides.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class OpenAndSaveDocumentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void saveAsWritesTheSlidesAndSharesTheFile() throws Exception {
		ShowEditorActivity screen = open("talk.pptx");
		// a save that is to be sent afterwards (as when leaving with "save and send")
		ActionManager.getInstance(screen).setParam("action.save.send", new ActionParam(Boolean.TRUE));

		File target = ShowScreens.save(screen, R.id.show_action_save_as, "copy", ".pptx");
		// Save as writes next to the original, in the temporary folder's root, under the typed
		// name and extension.
		assertEquals(new File(tmp.getRoot(), "copy.pptx"), target);

		assertEquals(texts("First point", "Second point", "Third point"), read(target));
		DocumentContext context = screen.getDocumentContext();
		// After Save as, the context points at the new file under its new name and counts as
		// unmodified.
		assertEquals(target.getAbsolutePath(), context.getFilePath());
		assertEquals("copy.pptx", context.getFileName());
		assertFalse(context.isModified());

		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertNotNull(chooser);
		// The chooser wraps the real send intent in EXTRA_INTENT, and that intent carries the
		// saved file as a file URI in EXTRA_STREAM.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(target), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The send flag is reset after use so a later plain save does not share the file again.
		assertFalse(ActionManager.getInstance(screen).getBoolean("action.save.send"));
	}

	/**
	 * Every edit turns Save on and every save turns it off: text typed after a save is saved by the
	 * next Save, and a slide inserted after that (Ctrl+M) is asked about on leaving.
	 */
	@Test
	public void everyEditIsSavedByTheNextSaveAndAskedAboutOnLeaving() throws Exception {
		ShowEditorActivity screen = open("talk.pptx");
		File file = new File(screen.getDocumentContext().getFilePath());
		IShape box = screen.getActiveSlide().getShapeList().getShape(0);
		// a file opens for viewing: the action bar's item turns editing on
		ShowScreens.pressMenuItem(screen, R.id.show_action_switch_flow_or_edit_mode);
		// Just after editing is switched on nothing has changed, so Save starts disabled.
		assertFalse(saveOn(screen));
		EditSlidesTest.type(screen, box, "New ");
		assertTrue(saveOn(screen));
		ShowScreens.save(screen, R.id.show_action_save, null, null);
		assertFalse(saveOn(screen));
		EditSlidesTest.type(screen, box, "Old ");
		assertTrue(saveOn(screen));
		ShowScreens.save(screen, R.id.show_action_save, null, null);
		assertFalse(saveOn(screen));
		// The second typing lands before the first, giving "Old New First point". Both edits are
		// in the file, so each Save wrote the whole current state.
		assertEquals(texts("Old New First point", "Second point", "Third point"), read(file));

		// Ctrl+M inserts a slide. The arguments are downTime and eventTime 0, key-down for M,
		// repeat 0 and the Ctrl meta state.
		screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_M, 0, KeyEvent.META_CTRL_ON));
		ShowScreens.idle();
		assertTrue(saveOn(screen));
		// leaving (the screen's finish, which back leads to) asks whether to save it
		screen.finish();
		ShowScreens.idle();
		assertFalse(screen.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// The question names the document's file name through the msg_ask_to_save format string.
		assertEquals(screen.getString(R.string.msg_ask_to_save, "talk.pptx"), shadowOf(ask).getMessage().toString());
	}

	private static boolean saveOn(ShowEditorActivity screen) {
		// Whether Save is enabled stands for whether there are unsaved edits.
		return ShowScreens.menu(screen).findItem(R.id.show_action_save).isEnabled();
	}

	private ShowEditorActivity open(String name) throws Exception {
		File file = ShowScreens.pptx(tmp.newFile(name), "First point", "Second point", "Third point");
		return ShowScreens.open(file);
	}

	private static List<String> texts(String... texts) {
		List<String> list = new ArrayList<String>();
		for (String text : texts) {
			list.add(text);
		}
		return list;
	}

	/** The first text of each slide of the file (null for a slide without text). */
	private static List<String> read(File file) throws Exception {
		// An empty file would fail here instead of inside POI.
		assertTrue(file.length() > 0);
		List<String> texts = new ArrayList<String>();
		InputStream in = new FileInputStream(file);
		try {
			XMLSlideShow show = new XMLSlideShow(in);
			for (XSLFSlide slide : show.getSlides()) {
				String text = null;
				for (XSLFShape shape : slide.getShapes()) {
					// Only the first text shape of a slide counts; later shapes are skipped once
					// text is set. A text shape with no text can still give an empty string rather
					// than null.
					if (text == null && shape instanceof XSLFTextShape) {
						text = ((XSLFTextShape) shape).getText();
					}
				}
				texts.add(text);
			}
			// The slide show is closed inside the try, and the stream is always closed in finally,
			// even when parsing throws.
			show.close();
		} finally {
			in.close();
		}
		return texts;
	}
}
