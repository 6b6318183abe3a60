/*
 * Helpers for the local-manager tests. file() writes a zero-filled file of a given size, browse()
 * hosts a FileBrowseFragment in a plain Robolectric activity and starts a listing, and
 * waitForNames() polls the adapter's names until they match. Callers follow browse(), a sort, or
 * an event with waitForNames(), because the list updates after the call returns.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;

import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.ManagedFile;

import host.Wait;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Hosts a FileBrowseFragment in an activity and waits for its background listings. */
final class ManagerTestSupport {

	static File file(File dir, String name, int size) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		// The bytes are all zero, so the size argument alone sets the length that sorting by size
		// compares.
		out.write(new byte[size]);
		out.close();
		return f;
	}

	static FileBrowseFragment browse(File dir) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final FileBrowseFragment fragment = new FileBrowseFragment();
		// A listener that ignores both calls, set before the fragment is attached.
		fragment.listener = new BrowseListener() {
			public void onNoSelection() {
			}

			public void onDirectoryChanged(ManagedFile newDirectory) {
			}
		};
		// commitNow attaches the fragment at once, so its views exist before browse is called.
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.browse(new com.tf.thinkdroid.manager.file.LocalFile(dir.getPath()));
		return fragment;
	}

	/** The names the list shows, the up entry as "..". */
	static List<String> names(FileBrowseFragment fragment) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < fragment.adapter.getCount(); i++) {
			FileEntry e = (FileEntry) fragment.adapter.getItem(i);
			// An EmptyFileEntry has no file to name, so it is shown as "..".
			names.add(e instanceof com.tf.thinkdroid.manager.file.EmptyFileEntry ? ".." : e.file.getName());
		}
		return names;
	}

	static void waitForNames(final FileBrowseFragment fragment, final String expected) throws Exception {
		try {
			Wait.until("the list " + expected, new Callable<Boolean>() {
				public Boolean call() {
					// The comparison uses List.toString, so expected strings take the form "[a,
					// b]" with a comma and a space.
					return names(fragment).toString().equals(expected);
				}
			});
		} catch (AssertionError e) {
			// Rethrown with the list as it stands, since the message from Wait names only what was
			// awaited.
			throw new AssertionError("expected " + expected + " but was " + names(fragment));
		}
	}
}
