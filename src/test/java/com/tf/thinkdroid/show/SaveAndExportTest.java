package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.common.framework.commonaction.SaveAction;
import com.tf.common.framework.context.ActionManager;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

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
 * Job 11: a presentation open in the viewer saved as .ppt (the save-as of SaveAction) and
 * exported as PDF (the share menu's PDF item); what was written is read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class SaveAndExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void saveAsPptWritesTheSlides() throws Exception {
		ShowViewerActivity viewer = open();
		File target = new File(tmp.getRoot(), "copy.ppt");

		ActionParams params = new ActionParams(4);
		SaveAction.setSaveAs(params, true);
		Intent answer = new Intent();
		answer.putExtra("selected_dir", target.getAbsolutePath());
		Action2.setExtraIntent(params, answer);
		Action2.setExtraResultCode(params, Activity.RESULT_OK);
		ActionManager actions = ActionManager.getInstance(viewer);
		new SaveAction(viewer, R.id.show_action_save_as).action(params);
		for (int i = 0; i < 50 && !actions.isBusy(); i++) {
			ShowScreens.idle(10);
		}
		for (int i = 0; i < 1000 && actions.isBusy(); i++) {
			ShowScreens.idle(10);
		}
		assertFalse(actions.isBusy());

		InputStream in = new FileInputStream(target);
		HSLFSlideShow show = new HSLFSlideShow(in);
		try {
			assertEquals(2, show.getSlides().size());
			assertEquals("First point", text(show.getSlides().get(0)));
			assertEquals("Second point", text(show.getSlides().get(1)));
		} finally {
			show.close();
			in.close();
		}
		assertEquals(target.getAbsolutePath(), viewer.getDocumentContext().getFilePath());
	}

	@Test
	public void exportAsPdfSharesAPageASlide() throws Exception {
		ShowViewerActivity viewer = open();

		viewer.getAction(R.id.show_action_send).action(new ActionParams(4));
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		// the share menu's items: the file itself, as PDF, as pictures
		shadowOf(chooser).clickOnItem(1);
		Intent send = null;
		for (int i = 0; i < 1000 && send == null; i++) {
			ShowScreens.idle(10);
			send = shadowOf(viewer).getNextStartedActivity();
		}
		assertNotNull(send);
		Intent share = send.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = (share != null ? share : send).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("deck.pdf", uri.getLastPathSegment());

		// read as the receiving app would, through the shared address
		InputStream in = viewer.getContentResolver().openInputStream(uri);
		PDDocument document;
		try {
			document = Loader.loadPDF(in.readAllBytes());
		} finally {
			in.close();
		}
		try {
			assertEquals(2, document.getNumberOfPages());
			String text = new PDFTextStripper().getText(document);
			assertTrue(text, text.contains("First point"));
			assertTrue(text, text.contains("Second point"));
		} finally {
			document.close();
		}
	}

	private ShowViewerActivity open() throws Exception {
		return ShowScreens.viewer(ShowScreens.pptx(tmp.newFile("deck.pptx"), "First point", "Second point"));
	}

	/** The slide's first text. */
	private static String text(HSLFSlide slide) {
		for (HSLFShape shape : slide.getShapes()) {
			if (shape instanceof HSLFTextShape) {
				return ((HSLFTextShape) shape).getText();
			}
		}
		return null;
	}
}
