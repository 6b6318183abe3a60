/*
 * Shows each dialog fragment with the browse fragment as its target and a request code, types into
 * its text field, presses its buttons, and checks the browser's list. show() commits the dialog,
 * runs pending transactions and idles the main looper, so the AlertDialog exists before its
 * buttons are fetched. type() idles after setText, so whatever reacts to the text has updated the
 * OK button and any toast. Results reach FileBrowseFragment through the target fragment and
 * request code, and list changes are awaited with waitForNames.
 */
package com.tf.thinkdroid.manager.local;

import static com.tf.thinkdroid.manager.local.ManagerTestSupport.file;
import static com.tf.thinkdroid.manager.local.ManagerTestSupport.waitForNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.dialog.NewFolderDialogFragment;
import com.tf.thinkdroid.manager.dialog.RenameDialogFragment;
import com.tf.thinkdroid.manager.dialog.SearchDialogFragment;
import com.tf.thinkdroid.manager.dialog.SortByDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The new-folder, rename, search and sort dialogs give their result to the browser. */
@RunWith(RobolectricTestRunner.class)
public class FileDialogsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The cast assumes each fragment builds an AlertDialog; getDialog is read only after the
	 * looper has idled.
	 */
	private static AlertDialog show(FileBrowseFragment target, DialogFragment dialog, int requestCode, Bundle args) {
		dialog.setArguments(args);
		dialog.setTargetFragment(target, requestCode);
		dialog.show(target.getFragmentManager(), "dialog");
		target.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) dialog.getDialog();
	}

	private static void type(AlertDialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.enter_text)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newFolderAndRenameReachTheBrowserAndBadNamesGetTheirMessages() throws Exception {
		File dir = folder.newFolder("docs");
		file(dir, "b.txt", 1);
		new File(dir, "old").mkdir();
		FileBrowseFragment browser = ManagerTestSupport.browse(dir);
		waitForNames(browser, "[.., old, b.txt]");

		Bundle args = new Bundle();
		// exist_names is what the dialog checks a new name against.
		args.putStringArrayList("exist_names", new ArrayList<String>(Arrays.asList("old", "b.txt")));
		AlertDialog dialog = show(browser, new NewFolderDialogFragment(), FileBrowseFragment.REQUEST_NEW_FOLDER, args);
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// "Old" is refused while "old" exists, so the check ignores case, and a
		// msg_exist_folder_name toast explains why.
		type(dialog, "Old");
		assertFalse(ok.isEnabled());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_exist_folder_name),
				ShadowToast.getTextOfLatestToast());
		// "a:b" is refused with msg_invalid_filename, and OK stays disabled.
		type(dialog, "a:b");
		assertFalse(ok.isEnabled());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_invalid_filename),
				ShadowToast.getTextOfLatestToast());
		// Blank text also keeps OK disabled, but this test checks no toast for it.
		type(dialog, "  ");
		assertFalse(ok.isEnabled());
		type(dialog, "new");
		assertTrue(ok.isEnabled());
		ok.performClick();
		// The new folder joins the folders ahead of b.txt in the list and exists on disk.
		waitForNames(browser, "[.., new, old, b.txt]");
		assertTrue(new File(dir, "new").isDirectory());

		Bundle renameArgs = new Bundle();
		// The rename dialog gets the current name and the names already in the folder; after OK
		// the list shows c.txt in place of b.txt.
		renameArgs.putString("filename", "b.txt");
		renameArgs.putInt("filetype", 1);
		renameArgs.putStringArrayList("exist_names", new ArrayList<String>(Arrays.asList("new", "old", "b.txt")));
		dialog = show(browser, new RenameDialogFragment(), FileBrowseFragment.REQUEST_RENAME, renameArgs);
		type(dialog, "c.txt");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForNames(browser, "[.., new, old, c.txt]");
	}

	@Test
	public void searchNarrowsTheListAndSortOrdersIt() throws Exception {
		File dir = folder.newFolder("docs");
		file(dir, "report.docx", 30);
		file(dir, "notes.txt", 10);
		file(dir, "report.xlsx", 20);
		FileBrowseFragment browser = ManagerTestSupport.browse(dir);
		waitForNames(browser, "[.., notes.txt, report.docx, report.xlsx]");

		SortByDialogFragment sort = new SortByDialogFragment();
		// Request code 0 and no arguments, since the sort dialog is driven only by its radio
		// groups.
		AlertDialog dialog = show(browser, sort, 0, null);
		RadioGroup by = (RadioGroup) dialog.findViewById(R.id.sort_by_group);
		by.check(by.getChildAt(2).getId());
		RadioGroup order = (RadioGroup) dialog.findViewById(R.id.sort_order_group);
		order.check(order.getChildAt(1).getId());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click queued on the main looper before the wait starts.
		shadowOf(Looper.getMainLooper()).idle();
		waitForNames(browser, "[.., report.docx, report.xlsx, notes.txt]");

		// showSearchDialogFragment adds the fragment itself, so the test runs pending transactions
		// and then finds it by TAG.
		SearchDialogFragment.showSearchDialogFragment(browser.getActivity(), browser);
		browser.getFragmentManager().executePendingTransactions();
		SearchDialogFragment search = (SearchDialogFragment) browser.getFragmentManager()
				.findFragmentByTag(SearchDialogFragment.TAG);
		dialog = (AlertDialog) search.getDialog();
		// The upper-case query still keeps both report files and drops notes.txt, so matching
		// ignores case.
		type(dialog, "REPORT");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForNames(browser, "[.., report.docx, report.xlsx]");
	}

	@Test
	public void theUpEntryEndsASearch() throws Exception {
		File dir = folder.newFolder("docs");
		file(dir, "notes.txt", 10);
		File sub = new File(dir, "sub");
		sub.mkdir();
		file(sub, "report.docx", 10);
		file(sub, "plan.txt", 10);
		FileBrowseFragment browser = ManagerTestSupport.browse(sub);
		waitForNames(browser, "[.., plan.txt, report.docx]");

		SearchDialogFragment.showSearchDialogFragment(browser.getActivity(), browser);
		browser.getFragmentManager().executePendingTransactions();
		AlertDialog dialog = (AlertDialog) ((SearchDialogFragment) browser.getFragmentManager()
				.findFragmentByTag(SearchDialogFragment.TAG)).getDialog();
		type(dialog, "report");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForNames(browser, "[.., report.docx]");
		// the up entry, clicked as a row of the list
		browser.listView.performItemClick(null, 0, 0);
		waitForNames(browser, "[.., sub, notes.txt]");
	}
}
