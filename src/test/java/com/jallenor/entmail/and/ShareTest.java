/*
 * ShareHandlerActivity is given one intent per case and checked on how it hands off: it must
 * finish, start MainActivity with FLAG_ACTIVITY_REORDER_TO_FRONT and queue exactly one share event
 * in the plugin's static pendingEvents list. The helper share() does all of these checks and
 * parses the event's JSON payload, so each case only asserts fields. Because share() demands a
 * list of size one, the list is cleared before every case. The last step starts MainActivity
 * itself and expects the queued event to be drained.
 */
package com.jallenor.entmail.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * ShareHandlerActivity hands mailto links (a plain link carries no extras) and shared
 * files to the page and brings the app forward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareTest {

	@Before
	public void setUp() {
		// pendingEvents is static, so events left by an earlier test in the same run would
		// otherwise break the size-one check in share().
		RediffmailPlugin.pendingEvents.clear();
	}

	private JSONObject share(Intent intent) throws Exception {
		// Only create() is run, so the finish, the started intent and the queued event must all
		// come from onCreate.
		ShareHandlerActivity activity = Robolectric.buildActivity(ShareHandlerActivity.class, intent).create().get();
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertEquals(1, RediffmailPlugin.pendingEvents.size());
		String event = RediffmailPlugin.pendingEvents.get(0);
		assertTrue(event, event.startsWith("cordova.fireDocumentEvent('share', "));
		// The payload is cut from the first '{' to the last '}', so nested objects stay inside it;
		// the text around it is the fireDocumentEvent call wrapper.
		return new JSONObject(event.substring(event.indexOf('{'), event.lastIndexOf('}') + 1));
	}

	private File file(String name, int size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		// Writes size zero bytes, so the file's length equals size; the imageSizes check below
		// relies on this.
		out.write(new byte[size]);
		out.close();
		return file;
	}

	@Test
	public void mailtoLinkAndSharedFilesReachThePage() throws Exception {
		JSONObject mailto = share(new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:boss@example.com?cc=team@example.com&subject=Status%20report&body=Done")));
		assertEquals("mailto", mailto.getString("shareType"));
		assertEquals("boss@example.com", mailto.getString("shareTo"));
		assertEquals("team@example.com", mailto.getString("shareCc"));
		assertEquals("Status report", mailto.getString("shareSubject"));
		assertEquals("Done", mailto.getString("shareBody"));

		RediffmailPlugin.pendingEvents.clear();
		File report = file("report.pdf", 10);
		Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(report));
		JSONObject shared = share(send);
		assertEquals("application/pdf", shared.getString("shareType"));
		// shareString holds the paths in list form, with the brackets and ", " separators.
		assertEquals("[" + report.getPath() + "]", shared.getString("shareString"));

		RediffmailPlugin.pendingEvents.clear();
		File a = file("a.png", 3);
		File b = file("b.png", 5);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(Uri.fromFile(a));
		uris.add(Uri.fromFile(b));
		Intent several = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		JSONObject multiple = share(several);
		assertEquals("[" + a.getPath() + ", " + b.getPath() + "]", multiple.getString("shareString"));
		// The sizes are the byte lengths written by file(), 3 for a.png and 5 for b.png, in stream
		// order.
		assertEquals("[3, 5]", multiple.getString("imageSizes"));

		// The page, once started, takes what waited for it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The third case's event is still queued at this point, so an empty list shows that
		// setup() drained it.
		assertTrue(RediffmailPlugin.pendingEvents.isEmpty());
		controller.destroy();
	}
}
