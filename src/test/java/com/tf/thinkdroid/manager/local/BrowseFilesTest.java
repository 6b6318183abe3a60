/*
 * Hosts FileBrowseFragment through ManagerTestSupport on a temporary folder. It checks the listed
 * names after the first load, after each onSortBy, and after a DirectoryObserver event. The
 * hidden-files preference is written before each browse, and every change to the list is awaited
 * with waitForNames.
 */
package com.tf.thinkdroid.manager.local;

import static com.tf.thinkdroid.manager.local.ManagerTestSupport.file;
import static com.tf.thinkdroid.manager.local.ManagerTestSupport.waitForNames;

import android.os.FileObserver;

import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.observer.DirectoryObserver;
import com.tf.thinkdroid.manager.observer.ObserverRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** FileBrowseFragment lists a folder, sorted, hidden files per the preference, refreshed on change. */
@RunWith(RobolectricTestRunner.class)
public class BrowseFilesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Through ManagerPrefs, which keeps the preferences of the first context it was given. */
	static void showHiddenFiles(boolean show) {
		// commit writes the value at once, so it is in place before the test starts browsing.
		ManagerPrefs.getInstance(RuntimeEnvironment.getApplication()).preferences.edit()
				.putBoolean("show_hidden_files", show).commit();
	}

	@Test
	public void listsSortsAndRefreshesAFolder() throws Exception {
		showHiddenFiles(false);
		File dir = folder.newFolder("docs");
		file(dir, "b.txt", 10);
		file(dir, "a.xlsx", 30);
		file(dir, "c.docx", 20);
		file(dir, ".hidden", 1);
		// zdir comes before the files in every order below except the reversed one, where it comes
		// last.
		new File(dir, "zdir").mkdir();

		FileBrowseFragment fragment = ManagerTestSupport.browse(dir);
		// folders first, then by name; the hidden file is left out
		waitForNames(fragment, "[.., zdir, a.xlsx, b.txt, c.docx]");

		// With key 2 and order 0, the files run b.txt (10 bytes), c.docx (20), a.xlsx (30); order
		// 1 reverses the whole list, folder included.
		fragment.onSortBy(2, 0);
		waitForNames(fragment, "[.., zdir, b.txt, c.docx, a.xlsx]");
		fragment.onSortBy(2, 1);
		waitForNames(fragment, "[.., a.xlsx, c.docx, b.txt, zdir]");
		fragment.onSortBy(3, 0);
		waitForNames(fragment, "[.., zdir, c.docx, b.txt, a.xlsx]");
		// Back to key 0 and order 0, which gives the first order again; no wait is needed here
		// because the next wait checks that order with d.pdf added.
		fragment.onSortBy(0, 0);

		// a file made in the folder shows after the observer's event
		file(dir, "d.pdf", 5);
		// The registry keys observers by folder path; calling onEvent directly delivers the CREATE
		// for d.pdf without waiting for the file system to report it.
		DirectoryObserver observer = (DirectoryObserver) ObserverRegistry.getInstance().observers.get(dir.getPath());
		observer.onEvent(FileObserver.CREATE, "d.pdf");
		waitForNames(fragment, "[.., zdir, a.xlsx, b.txt, c.docx, d.pdf]");
	}

	@Test
	public void hiddenFilesShowWhenThePreferenceSaysSo() throws Exception {
		showHiddenFiles(true);
		File dir = folder.newFolder("more");
		file(dir, ".hidden", 1);
		file(dir, "x.txt", 1);

		FileBrowseFragment fragment = ManagerTestSupport.browse(dir);
		waitForNames(fragment, "[.., .hidden, x.txt]");
	}
}
