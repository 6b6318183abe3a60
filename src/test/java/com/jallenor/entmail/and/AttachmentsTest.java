/*
 * Robolectric tests, at SDK 35, of Cordova plugins on the main activity. FileOpener's encryptFile,
 * openFile and decryptFile are exercised on files under external storage, and FileChooser's open
 * must return the chosen paths once a storage permission is granted. setUp starts the activity and
 * stores the API domain preference and the cookies on that host; tearDown destroys the activity so
 * each test starts fresh.
 */
package com.jallenor.entmail.and;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.webkit.CookieManager;

import com.renvovia.plugins.fileopener.FileOpener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** FileOpener's secure opening and encryption of attachments, FileChooser's open. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AttachmentsTest {
	private ActivityController<MainActivity> controller;
	/**
	 * Contains the word document, so the encrypted file can be checked for no longer holding it in
	 * plain form.
	 */
	private final byte[] document = "PK document body that is longer than one cipher block".getBytes();

	@Before
	public void setUp() {
		controller = MailTestSupport.startMainActivity();
		// Stores the API domain in the preferences file that this test targets; the Rl and lang
		// cookies below are set on that same host, and the second test shows decryption depends on
		// the Rl value.
		RMailApplication.instance.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE).edit()
				.putString("currentCordovaAPIDomain", "mail.example").commit();
		CookieManager.getInstance().setCookie("https://mail.example", "Rl=" + MailTestSupport.USER);
		CookieManager.getInstance().setCookie("https://mail.example", "lang=en");
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	private File write(String name, byte[] content) throws Exception {
		// Files go under the emulated external storage root, and the relative names given to
		// encryptFile and decryptFile are resolved against that same root, as the asserts on plan
		// show.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// mkdirs creates mail/ on first use; its result is ignored because the directory may
		// already exist.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		return file;
	}

	@Test
	public void encryptedOfficeFileOpensThroughTheSdkElseAsView() throws Exception {
		FileOpener opener = (FileOpener) MailTestSupport.plugin(controller.get(), "FileOpener");
		File plan = write("mail/plan.docx", document);
		opener.execute("encryptFile", new JSONArray().put("mail/plan.docx"), new MailTestSupport.Callback());
		// A substring check: the encrypted bytes must no longer contain the word document from the
		// content.
		assertFalse(new String(Files.readAllBytes(plan.toPath())).contains("document"));

		// The trial date of the office SDK has passed, so it answers -88 and the file goes to a viewer.
		assertEquals(-88, opener.openDocument(plan.getPath(), false));
		// openFile takes a file: URI; for this .docx the asserts below show it writes the
		// decrypted bytes to temp.docx in the cache directory and starts ACTION_VIEW with type
		// application/msword and a URI under the app's provider authority.
		opener.execute("openFile", new JSONArray().put(Uri.fromFile(plan).toString()), new MailTestSupport.Callback());
		// The cached copy equals the original plaintext, so opening decrypts before the file is
		// handed to a viewer.
		assertArrayEquals(document, Files.readAllBytes(new File(RMailApplication.instance.getCacheDir(), "temp.docx").toPath()));
		Intent view = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/msword", view.getType());
		assertEquals("com.jallenor.entmail.and.provider", view.getData().getAuthority());

		// A plain text file that was never encrypted also goes to a viewer, as text/plain.
		File notes = write("mail/notes.txt", "plain".getBytes());
		opener.execute("openFile", new JSONArray().put(Uri.fromFile(notes).toString()), new MailTestSupport.Callback());
		view = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("text/plain", view.getType());
		// Querying the shared URI through the content resolver checks what a receiving app would
		// see: the display name and the 5-byte size of plain.
		Cursor shared = RMailApplication.instance.getContentResolver().query(view.getData(), null, null, null, null);
		shared.moveToFirst();
		assertEquals("notes.txt", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		assertEquals(5, shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
		shared.close();

		// Decrypting restores the exact original bytes, so for the same Rl cookie decryptFile
		// undoes encryptFile.
		opener.execute("decryptFile", new JSONArray().put("mail/plan.docx"), new MailTestSupport.Callback());
		assertArrayEquals(document, Files.readAllBytes(plan.toPath()));
	}

	@Test
	public void aFileThatDoesNotDecryptStaysAsItWas() throws Exception {
		FileOpener opener = (FileOpener) MailTestSupport.plugin(controller.get(), "FileOpener");
		File plan = write("mail/plan.docx", document);
		opener.execute("encryptFile", new JSONArray().put("mail/plan.docx"), new MailTestSupport.Callback());
		// Kept so the file can be compared after the failed decrypt.
		byte[] sealed = Files.readAllBytes(plan.toPath());

		// another user signs in; the first user's key is gone
		CookieManager.getInstance().setCookie("https://mail.example", "Rl=other@example.com");
		// With only the Rl cookie changed, decryptFile must leave the file byte-for-byte as it was
		// encrypted.
		opener.execute("decryptFile", new JSONArray().put("mail/plan.docx"), new MailTestSupport.Callback());
		assertArrayEquals(sealed, Files.readAllBytes(plan.toPath()));
	}

	@Test
	public void fileChooserReturnsTheChosenPathsOnceReadingIsGranted() throws Exception {
		MainActivity activity = controller.get();
		// Registers a handler for ACTION_CHOOSER with the shadow package manager so that the
		// chooser intent the plugin starts resolves under Robolectric.
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "ChooserActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);

		CordovaPlugin plugin = MailTestSupport.plugin(activity, "FileChooser");
		MailTestSupport.Callback callback = new MailTestSupport.Callback();
		plugin.execute("open", new JSONArray(), callback);
		// open starts the chooser for a result, and the test answers that request itself below.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());

		File a = write("a.pdf", document);
		File b = write("b.pdf", document);
		// The two files come back as ClipData items, the multi-select form, rather than as the
		// intent's data URI.
		Intent chosen = new Intent();
		chosen.setClipData(new ClipData("files", new String[] { "application/pdf" }, new ClipData.Item(Uri.fromFile(a))));
		chosen.getClipData().addItem(new ClipData.Item(Uri.fromFile(b)));
		// Feeds the chosen files back as though the chooser had returned them with RESULT_OK.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, chosen);
		// reading storage is asked for first; the user grants it
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		// The grant is made on the shadow application before the permission callback, so any
		// permission check inside the plugin finds it held.
		shadowOf(RMailApplication.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		// The callback message is JSON whose filepath joins the chosen paths with commas, in
		// ClipData order.
		assertEquals(a.getPath() + "," + b.getPath(), new JSONObject(callback.next().getMessage()).getString("filepath"));
	}
}
