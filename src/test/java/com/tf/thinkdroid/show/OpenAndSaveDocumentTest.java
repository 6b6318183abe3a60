package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.common.framework.commonaction.SaveAction;
import com.tf.common.framework.context.ActionManager;
import com.tf.common.framework.context.ActionParam;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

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
 * #4 job 3, the save half: a presentation opened in the viewer is saved through the common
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
		ShowViewerActivity viewer = open("talk.pptx");
		File target = new File(tmp.getRoot(), "copy.pptx");
		// a save that is to be sent afterwards (as when leaving with "save and send")
		ActionManager.getInstance(viewer).setParam("action.save.send", new ActionParam(Boolean.TRUE));

		save(viewer, R.id.show_action_save_as, target.getAbsolutePath());

		assertEquals(texts("First point", "Second point", "Third point"), read(target));
		DocumentContext context = viewer.getDocumentContext();
		assertEquals(target.getAbsolutePath(), context.getFilePath());
		assertEquals("copy.pptx", context.getFileName());
		assertFalse(context.isModified());

		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertNotNull(chooser);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(target), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(ActionManager.getInstance(viewer).getBoolean("action.save.send"));
	}

	@Test
	public void saveOfAModifiedDocumentRewritesItsFile() throws Exception {
		ShowViewerActivity viewer = open("talk.pptx");
		File file = new File(viewer.getDocumentContext().getFilePath());
		ShowDoc doc = viewer.getCore().getDocumentHolder().session.document;
		doc.removeSlide(doc.getSlide(1));
		viewer.getDocumentContext().setModified(true);

		save(viewer, R.id.show_action_save, null);

		assertEquals(texts("First point", "Third point"), read(file));
		assertFalse(viewer.getDocumentContext().isModified());
	}

	@Test
	public void failedSaveLeavesNoFileAndKeepsTheDocumentsFile() throws Exception {
		ShowViewerActivity viewer = open("talk.pptx");
		String original = viewer.getDocumentContext().getFilePath();
		// a .pot template: the presentation has no writer for it
		File target = new File(tmp.getRoot(), "talk.pot");

		save(viewer, R.id.show_action_save_as, target.getAbsolutePath());

		assertFalse(target.exists());
		assertEquals(original, viewer.getDocumentContext().getFilePath());
	}

	private ShowViewerActivity open(String name) throws Exception {
		File file = ShowScreens.pptx(tmp.newFile(name), "First point", "Second point", "Third point");
		return ShowScreens.viewer(file);
	}

	/** Runs the save as the menu's action would, with the chooser's answer for a save-as. */
	private static void save(ShowViewerActivity viewer, int id, String path) {
		ActionParams params = new ActionParams(4);
		SaveAction.setSaveAs(params, id == R.id.show_action_save_as);
		if (path != null) {
			Intent answer = new Intent();
			answer.putExtra("selected_dir", path);
			Action2.setExtraIntent(params, answer);
			Action2.setExtraResultCode(params, Activity.RESULT_OK);
		}
		ActionManager actions = ActionManager.getInstance(viewer);
		new SaveAction(viewer, id).action(params);
		// the save runs on its own thread; the manager is busy until it is done
		for (int i = 0; i < 50 && !actions.isBusy(); i++) {
			ShowScreens.idle(10);
		}
		for (int i = 0; i < 1000 && actions.isBusy(); i++) {
			ShowScreens.idle(10);
		}
		ShowScreens.idle(10);
		assertFalse(actions.isBusy());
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
