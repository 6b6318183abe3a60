/*
 * Opens a one-line CSV, fills a PopupMenu's menu through onCreateOptionsMenu so its items exist,
 * and performs the send item. The next started activity must be an ACTION_SEND carrying the opened
 * file's own Uri as its stream and the file name as its subject.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Send the document: the share item of the menu hands the workbook's file to another
 * application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class SendDocumentTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void sendTheDocument() throws Exception {
		File file = dir.newFile("sums.csv");
		Files.write(file.toPath(), "1,2\r\n".getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);

		// The PopupMenu only supplies a Menu, anchored to the book view, for onCreateOptionsMenu
		// to fill.
		PopupMenu menu = new PopupMenu(viewer, viewer.getBookView());
		viewer.onCreateOptionsMenu(menu.getMenu());
		// The send item must be found in the filled menu and reported as handled.
		assertTrue(menu.getMenu().performIdentifierAction(R.id.calc_menu_send, 0));
		Intent send = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("sums.csv", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
