package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.common.framework.context.ActionManager;
import com.tf.common.framework.context.ActionParam;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * #4 job 3, the save half: a presentation opened through the launcher is saved through the common
 * SaveAction (its SaveTask, the save service and the presentation's save delegate) and the file
 * written reads back with the same slides.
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
		File target = new File(tmp.getRoot(), "copy.pptx");
		// a save that is to be sent afterwards (as when leaving with "save and send")
		ActionManager.getInstance(screen).setParam("action.save.send", new ActionParam(Boolean.TRUE));

		ShowScreens.save(screen, R.id.show_action_save_as, target.getAbsolutePath());

		assertEquals(texts("First point", "Second point", "Third point"), read(target));
		DocumentContext context = screen.getDocumentContext();
		assertEquals(target.getAbsolutePath(), context.getFilePath());
		assertEquals("copy.pptx", context.getFileName());
		assertFalse(context.isModified());

		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertNotNull(chooser);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(target), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(ActionManager.getInstance(screen).getBoolean("action.save.send"));
	}

	@Test
	public void saveOfAModifiedDocumentRewritesItsFile() throws Exception {
		ShowEditorActivity screen = open("talk.pptx");
		File file = new File(screen.getDocumentContext().getFilePath());
		ShowDoc doc = screen.getCore().getDocumentHolder().session.document;
		doc.removeSlide(doc.getSlide(1));
		screen.getDocumentContext().setModified(true);

		ShowScreens.save(screen, R.id.show_action_save, null);

		assertEquals(texts("First point", "Third point"), read(file));
		assertFalse(screen.getDocumentContext().isModified());
	}

	@Test
	public void failedSaveLeavesNoFileAndKeepsTheDocumentsFile() throws Exception {
		ShowEditorActivity screen = open("talk.pptx");
		String original = screen.getDocumentContext().getFilePath();
		// a .pot template: the presentation has no writer for it
		File target = new File(tmp.getRoot(), "talk.pot");

		ShowScreens.save(screen, R.id.show_action_save_as, target.getAbsolutePath());

		assertFalse(target.exists());
		assertEquals(original, screen.getDocumentContext().getFilePath());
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
		assertTrue(file.length() > 0);
		List<String> texts = new ArrayList<String>();
		InputStream in = new FileInputStream(file);
		try {
			XMLSlideShow show = new XMLSlideShow(in);
			for (XSLFSlide slide : show.getSlides()) {
				String text = null;
				for (XSLFShape shape : slide.getShapes()) {
					if (text == null && shape instanceof XSLFTextShape) {
						text = ((XSLFTextShape) shape).getText();
					}
				}
				texts.add(text);
			}
			show.close();
		} finally {
			in.close();
		}
		return texts;
	}
}
