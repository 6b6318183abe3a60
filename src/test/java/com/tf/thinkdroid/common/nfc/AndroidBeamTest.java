/*
 * Builds a beam-URIs callback as a dynamic proxy whose handler is a FileChooserInvocationHandler
 * around an AndroidBeamLibActivity, then asks it for the URIs to send. The wrapped activity is a
 * plain one that shows a VIEW intent. A file URI under one of the allowed storage roots comes back
 * as the single URI; a content URI gives null and a toast. The roots are read from the class's
 * static set by reflection, so the test file is created where the class accepts it.
 */
package com.tf.thinkdroid.common.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Set;

/**
 * Android Beam of the shown document: the platform's beam callback gets the document's file when
 * it lies on the device's storage; a document from a provider is refused with the code's toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AndroidBeamTest {

	private static Uri[] askForUris(Activity activity) throws Exception {
		// The proxy passes createBeamUris to the handler, the same way the platform would call it.
		// The handler's first argument is left null.
		NfcAdapter.CreateBeamUrisCallback callback = (NfcAdapter.CreateBeamUrisCallback) Proxy.newProxyInstance(
				NfcAdapter.CreateBeamUrisCallback.class.getClassLoader(),
				new Class<?>[] { NfcAdapter.CreateBeamUrisCallback.class },
				new FileChooserInvocationHandler(null, new AndroidBeamLibActivity(activity), activity));
		Uri[] uris = callback.createBeamUris(null);
		// Idling the main looper lets a posted toast appear before the caller checks for it.
		ShadowLooper.idleMainLooper();
		return uris;
	}

	private static Activity open(Uri uri) {
		// Only the VIEW intent's data carries the document here, so a plain Activity is enough.
		return Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
	}

	@Test
	public void beamSendsTheShownDocument() throws Exception {
		// the storage roots are read once, when the class loads (Robolectric gives each test its
		// own external storage directory, so an earlier test's may be the one kept)
		new AndroidBeamLibActivity(null);
		// Any allowed root would do, so the first one in the set is taken. The file is created
		// there so the path check has a real file to resolve.
		Field roots = AndroidBeamLibActivity.class.getDeclaredField("ALLOWED_CANONICAL_PATH_SET");
		roots.setAccessible(true);
		File dir = new File((String) ((Set<?>) roots.get(null)).iterator().next());
		dir.mkdirs();
		File doc = new File(dir, "report.docx");
		doc.createNewFile();
		try {
			Uri[] uris = askForUris(open(Uri.fromFile(doc)));
			assertEquals(1, uris.length);
			// Both sides go through getCanonicalPath, so links or relative parts in the storage
			// path do not make the same file compare unequal.
			assertEquals(doc.getCanonicalPath(), new File(uris[0].getPath()).getCanonicalPath());
		} finally {
			doc.delete();
		}
	}

	@Test
	public void documentFromProviderIsNotSent() throws Exception {
		// A provider's content URI is not a file under the allowed roots, so null comes back
		// instead of an array.
		assertNull(askForUris(open(Uri.parse("content://mail.attachments/1/report.docx"))));
		assertEquals("This document cannot be sent.", ShadowToast.getTextOfLatestToast());
	}
}
