/*
 * Drives the calc viewer from the launcher on an agile-encrypted .xlsx whose password is secret,
 * under Robolectric with a polling wait. protectedBook writes the encrypted file into a temporary
 * folder. openWith launches it, types a password into the PasswordDialog the first time it
 * appears, and returns once the book is shown or the activity's result code is 1012. The cancel
 * case instead waits until the loader thread is parked at the question, presses the negative
 * button, and waits for that thread to end with result 1008.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.dialog.PasswordDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Wait;

/**
 * A password-protected workbook opened from the launcher asks for its password; the right one opens it, a wrong
 * one is refused, and cancelling the question ends the open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class PasswordWorkbookTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Writes a one-cell workbook to memory, then saves that package again through an agile
	 * Encryptor keyed to secret into a POIFS file system, which is written out as secret.xlsx.
	 */
	private File protectedBook() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		wb.createSheet("Secret").createRow(0).createCell(0).setCellValue("hidden text");
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		wb.write(plain);
		POIFSFileSystem fs = new POIFSFileSystem();
		Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
		// The password has to be confirmed before getDataStream, so the stream encrypts with its
		// key.
		encryptor.confirmPassword("secret");
		try (OPCPackage pkg = OPCPackage.open(new java.io.ByteArrayInputStream(plain.toByteArray()));
				OutputStream out = encryptor.getDataStream(fs)) {
			pkg.save(out);
		}
		File file = dir.newFile("secret.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			fs.writeFilesystem(out);
		}
		return file;
	}

	/**
	 * Opens the book through the launcher and answers the password question with the text; waits
	 * until the book is shown or refused.
	 */
	private CalcViewerActivity openWith(String password) throws Exception {
		Intent started = OpenWorkbookTest.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(protectedBook())));
		// The launcher must route the file to the editor activity, which is then built from that
		// same intent.
		assertEquals(CalcEditorActivity.class.getName(), started.getComponent().getClassName());
		CalcViewerActivity viewer = Robolectric.buildActivity(CalcEditorActivity.class, started).setup().get();
		// A one-element array because the lambda cannot assign a captured local; it makes the
		// password get typed and answered once, however many times the poll runs.
		boolean[] asked = { false };
		Wait.until("the book shown or refused", () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (!asked[0] && dialog instanceof PasswordDialog) {
				asked[0] = true;
				((EditText) dialog.findViewById(R.id.lordedor_viewer_password_dialog_edit)).setText(password);
				OpenWorkbookTest.answerWhenAsked(viewer, dialog);
			}
			// Stops on either outcome, so one helper serves both the right and the wrong password.
			return OpenWorkbookTest.shown(viewer) || shadowOf(viewer).getResultCode() == 1012;
		});
		// Fails if the book opened or was refused without the password ever being asked.
		assertTrue(asked[0]);
		return viewer;
	}

	@Test
	public void theRightPasswordOpensTheBook() throws Exception {
		CalcViewerActivity viewer = openWith("secret");
		assertEquals("hidden text", viewer.getBook().getActiveSheet().getCellText(0, 0));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		CalcViewerActivity viewer = openWith("guess");
		// the open fails with the wrong-password code
		assertEquals(1012, shadowOf(viewer).getResultCode());
		// A refused open leaves the book with no sheets, and the book view, if there is one, not
		// showing it.
		assertEquals(0, viewer.getBook().getSheetCount());
		assertFalse(viewer.getBookView() != null && viewer.getBookView().getBook() == viewer.getBook());
	}

	@Test
	public void cancellingThePasswordEndsTheLoad() throws Exception {
		Intent started = OpenWorkbookTest.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(protectedBook())));
		CalcViewerActivity viewer = Robolectric.buildActivity(CalcEditorActivity.class, started).setup().get();
		CalcDocumentLoader loader = (CalcDocumentLoader) viewer.createDocumentImporter();
		// Cancel is clicked only once the loader thread is waiting for the answer, so the click
		// reaches a thread already parked at the question.
		Wait.until("the password asked", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof PasswordDialog
				&& OpenWorkbookTest.waitsForAnswer(loader.uiThread));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// the loader thread, parked at the question, goes on and ends the open as cancelled
		Wait.until("the loader ended", () -> loader.uiThread.getState() == Thread.State.TERMINATED
				&& shadowOf(viewer).getResultCode() == 1008);
		// The cancelled open also finishes the activity.
		assertTrue(viewer.isFinishing());
	}
}
