/*
 * Opens books the way a file manager would, through TFLauncherActivity, and checks that the editor
 * it starts shows the first sheet. launch turns a VIEW intent into the intent the launcher starts.
 * show builds that activity and waits for it, answering a text file's encoding question on the
 * way, and open chains the two for the editor. Other tests use launch, show, answerWhenAsked and
 * shown on their own. The loader blocks its thread while a question is open, so answerWhenAsked
 * presses the answer only once that thread is parked.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Wait;

import org.apache.poi.xssf.usermodel.XSSFRelation;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Opening from the program's start: a VIEW of a .csv reaches TFLauncherActivity, which starts
 * the spreadsheet editor, ready to edit; it loads the book and shows its first sheet (an .xlsm and
 * an .xltx too).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class OpenWorkbookTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void openCsvAndShowFirstSheet() throws Exception {
		File file = dir.newFile("prices.csv");
		// The three lines make rows 0 to 2, with "apple" in row 1, column 0.
		Files.write(file.toPath(), "item,price\r\napple,3\r\npear,5\r\n".getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = open(file);
		// a text file asks for its encoding first
		assertTrue(encodingDialog != null);
		// By now show has recorded and answered the encoding question, and the load went on to
		// fill the sheet.
		assertEquals("apple", viewer.getBook().getActiveSheet().getCellText(1, 0));
		// The view must show the same sheet the book reports as active.
		assertEquals(viewer.getBook().getActiveSheet(), viewer.getBookView().getActiveSheet());
	}

	@Test
	public void openMacroBookAndTemplate() throws Exception {
		// Two POI books carry the content types of a macro-enabled book and a template, each saved
		// with the matching extension. Both must open and show apple in A1.
		XSSFRelation[] kinds = { XSSFRelation.MACROS_WORKBOOK, XSSFRelation.TEMPLATE_WORKBOOK };
		String[] extensions = { "xlsm", "xltx" };
		for (int i = 0; i < kinds.length; i++) {
			File file = dir.newFile("prices." + extensions[i]);
			try (XSSFWorkbook poi = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
				poi.createSheet("Prices").createRow(0).createCell(0).setCellValue("apple");
				// Only the package's content type changes; the sheet holds the same content as a
				// plain xlsx.
				poi.getPackagePart().setContentType(kinds[i].getContentType());
				poi.write(out);
			}
			assertEquals("apple", open(file).getBook().getActiveSheet().getCellText(0, 0));
		}
	}

	/**
	 * Opens the file as a file manager would, through TFLauncherActivity, and waits until the
	 * activity the launcher starts (the editor) shows the book; a text file's
	 * encoding question is answered with the one proposed.
	 */
	static CalcEditorActivity open(File file) throws Exception {
		return start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
	}

	/** Sends the VIEW intent to TFLauncherActivity and shows the book in the editor it starts. */
	static CalcEditorActivity start(Intent view) throws Exception {
		Intent started = launch(view);
		assertEquals(CalcEditorActivity.class.getName(), started.getComponent().getClassName());
		return show(CalcEditorActivity.class, started);
	}

	/** The intent TFLauncherActivity starts for the VIEW intent, its font set-up answered. */
	static Intent launch(Intent view) {
		// Setting the class name makes the intent name the launcher activity explicitly.
		view.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		// Uses the same font set-up handshake as LaunchedBook.open: an OK result goes to
		// InitializeFontActivity, and the viewer's intent is the next one started.
		if (started.getComponent().getClassName().equals(InitializeFontActivity.class.getName())) {
			shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, null);
			started = shadowOf(launcher).getNextStartedActivity();
		}
		return started;
	}

	/** the encoding question the viewer asked while loading, null when it asked none */
	static AlertDialog encodingDialog;

	/**
	 * Starts the viewer (or a kind of it) with the intent and waits until it shows the book; a
	 * failed open (an error result) fails the test.
	 */
	static <T extends CalcViewerActivity> T show(Class<T> type, Intent intent) throws Exception {
		T viewer = Robolectric.buildActivity(type, intent).setup().get();
		// The field is cleared on each show, so afterwards it reflects only this open.
		encodingDialog = null;
		Wait.until("the book shown in " + type.getSimpleName(), () -> {
			// Checked on every poll: a result code of 1000 or more fails the test and shows the
			// code.
			assertTrue("the open failed: " + shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultCode() < 1000);
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			// Only the first alert titled with the text-encoding string is taken, so the same
			// dialog is not answered again on later polls.
			if (encodingDialog == null && latest != null
					&& viewer.getString(R.string.text_encoding).equals(String.valueOf(shadowOf(latest).getTitle()))) {
				encodingDialog = latest;
				answerWhenAsked(viewer, latest);
			}
			return shown(viewer);
		});
		return viewer;
	}

	/**
	 * The loader thread parks itself only after posting its question; an answer given before it
	 * waits would wake nobody, so the dialog's positive button is pressed once it waits.
	 */
	static void answerWhenAsked(CalcViewerActivity viewer, AlertDialog question) {
		// The importer is cast to CalcDocumentLoader to reach its uiThread field, the thread whose
		// state is polled.
		CalcDocumentLoader loader = (CalcDocumentLoader) viewer.createDocumentImporter();
		Wait.until("the loader waiting for the answer", () -> waitsForAnswer(loader.uiThread));
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** the loader thread is parked in ThreadUtil.waitOn (WAITING alone may be another wait) */
	static boolean waitsForAnswer(Thread thread) {
		// No thread yet, or any state other than WAITING, counts as not parked, and the wait polls
		// again.
		if (thread == null || thread.getState() != Thread.State.WAITING) {
			return false;
		}
		// A WAITING state alone may belong to some other wait, so the stack must also hold a frame
		// named waitOn.
		for (StackTraceElement frame : thread.getStackTrace()) {
			if (frame.getMethodName().equals("waitOn")) {
				return true;
			}
		}
		return false;
	}

	/** the book is shown, its actions registered (status 1) and, in the editor, its popups made */
	static boolean shown(CalcViewerActivity viewer) {
		// The view's book is compared with the activity's by identity, and a book with no sheet
		// does not count as shown.
		return viewer.isLoadComplete() && viewer.getBookView() != null && viewer.getBookView().getBook() == viewer.getBook()
				&& viewer.getBook() != null && viewer.getBook().getSheetCount() > 0 && viewer.isStatus(1)
				&& (!(viewer instanceof CalcEditorActivity)
						|| ((CalcEditorActivity) viewer).getEditorUiManager().spopupController.getPopupManager() != null);
	}
}
