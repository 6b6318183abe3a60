package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 1 through the program's start: a VIEW of a .csv reaches TFLauncherActivity, which starts
 * the spreadsheet viewer; the viewer loads the book and shows its first sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class OpenWorkbookTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void openCsvAndShowFirstSheet() throws Exception {
		File file = dir.newFile("prices.csv");
		Files.write(file.toPath(), "item,price\r\napple,3\r\npear,5\r\n".getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = open(file);
		// a text file asks for its encoding first
		assertTrue(encodingDialog != null);
		assertEquals("apple", viewer.getBook().getActiveSheet().getCellText(1, 0));
		assertEquals(viewer.getBook().getActiveSheet(), viewer.getBookView().getActiveSheet());
	}

	/**
	 * Opens the file as a file manager would, through TFLauncherActivity, and waits until the
	 * viewer shows the book; a text file's encoding question is answered with the one proposed.
	 */
	static CalcViewerActivity open(File file) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		view.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		if (started.getComponent().getClassName().equals(InitializeFontActivity.class.getName())) {
			shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, null);
			started = shadowOf(launcher).getNextStartedActivity();
		}
		assertEquals(CalcViewerActivity.class.getName(), started.getComponent().getClassName());

		return show(CalcViewerActivity.class, started);
	}

	/**
	 * Starts the viewer (or a kind of it) with the intent and waits until it shows the book.
	 */
	/** the encoding question the viewer asked while loading, null when it asked none */
	static AlertDialog encodingDialog;

	static <T extends CalcViewerActivity> T show(Class<T> type, Intent intent) throws Exception {
		T viewer = Robolectric.buildActivity(type, intent).setup().get();
		AlertDialog encoding = null;
		encodingDialog = null;
		for (int i = 0; i < 2400 && !shown(viewer); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			if (encoding == null && latest != null
					&& viewer.getString(R.string.text_encoding).equals(String.valueOf(shadowOf(latest).getTitle()))) {
				encoding = latest;
				encodingDialog = encoding;
				// The loader thread parks itself only after posting the question; an answer given
				// before it waits would wake nobody, so the test answers once it waits.
				CalcDocumentLoader loader = (CalcDocumentLoader) viewer.createDocumentImporter();
				for (int w = 0; w < 24000 && !waitsForAnswer(loader.uiThread); w++) {
					Thread.sleep(5);
				}
				encoding.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(viewer));
		return viewer;
	}

	/** the loader thread is parked in ThreadUtil.waitOn (WAITING alone may be another wait) */
	static boolean waitsForAnswer(Thread thread) {
		if (thread == null || thread.getState() != Thread.State.WAITING) {
			return false;
		}
		for (StackTraceElement frame : thread.getStackTrace()) {
			if (frame.getMethodName().equals("waitOn")) {
				return true;
			}
		}
		return false;
	}

	static boolean shown(CalcViewerActivity viewer) {
		return viewer.isLoadComplete() && viewer.getBookView() != null && viewer.getBookView().getBook() == viewer.getBook()
				&& viewer.getBook() != null && viewer.getBook().getSheetCount() > 0;
	}
}
