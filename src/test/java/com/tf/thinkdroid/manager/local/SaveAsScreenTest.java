/*
 * Drives the save-as screen under Robolectric on a temporary folder that holds two files and a
 * hidden one. It checks how the screen refuses names, makes and renames entries, sorts, searches,
 * shows hidden files and asks before replacing a file. The single scenario builds on its own
 * earlier steps, so each listing it waits for must reflect every change made before it. The static
 * helpers open the screen, reach its list fragment and name field, tap rows, pick a format, press
 * OK and fetch dialogs. Each helper idles the main looper so that posted work is done before the
 * next assertion.
 */
package com.tf.thinkdroid.manager.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.activity.ManagerPreferenceActivity;
import com.tf.thinkdroid.manager.dialog.SearchDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import host.Wait;

/** The save-as screen's own rules: names refused, an existing file, new folder, rename, sort, search, hidden files. */
@RunWith(RobolectricTestRunner.class)
public class SaveAsScreenTest {

	/**
	 * A fresh folder for each test method, so files made by one run never appear in another run's
	 * listing.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void namesFoldersSortSearchAndAnExistingFile() throws Exception {
		// The preference is kept in the application's shared prefs, so it is cleared first; the
		// first listing must leave out ".hidden".
		ManagerPrefs.getInstance(RuntimeEnvironment.getApplication()).preferences.edit()
				.putBoolean("show_hidden_files", false).commit();
		File dir = folder.newFolder("docs");
		ManagerTestSupport.file(dir, "report.xlsx", 30);
		ManagerTestSupport.file(dir, "notes.txt", 10);
		ManagerTestSupport.file(dir, ".hidden", 1);
		// The two integers are passed through as given; the only thing relied on below is that 252
		// matches the filter_index extra.
		SaveAsRadioItem[] formats = { new SaveAsRadioItem(254, R.string.calc_filter_export_xlsx, ".xlsx"),
				new SaveAsRadioItem(252, R.string.calc_filter_export_xls, ".xls") };
		Intent request = IntentUtil.createSaveAsIntent(new File(dir, "report.xlsx").getPath(), formats, false);
		// filter_index selects the second format, so the extension label reads ".xls" even though
		// the source file ends in ".xlsx", and the name field gets "report" without any extension.
		request.putExtra("filter_index", 252);
		SaveAsActivity screen = open(request);
		// ".." heads the listing and ".hidden" is absent because of the preference set above.
		waitForNames(screen, "[.., notes.txt, report.xlsx]");
		assertEquals("report", name(screen).getText().toString());
		assertEquals(".xls", ((TextView) screen.findViewById(R.id.manager_file_extension)).getText().toString());

		// an empty name and a name no file can have are refused with their messages
		name(screen).setText("  ");
		// A blank name is refused only when OK is pressed, with the enter-a-name message.
		ok(screen);
		assertEquals(text(R.string.msg_enter_file_name), ShadowToast.getTextOfLatestToast());
		// A name with ':' is refused while it is typed: the field is emptied at once and the
		// invalid-name toast shows, with no OK needed.
		name(screen).setText("a:b");
		assertEquals("", name(screen).getText().toString());
		assertEquals(text(R.string.msg_invalid_filename), ShadowToast.getTextOfLatestToast());
		// ".." gets through the typing check but is refused on OK with the same invalid-name
		// message.
		name(screen).setText("..");
		ok(screen);
		assertEquals(text(R.string.msg_invalid_filename), ShadowToast.getTextOfLatestToast());
		// None of the refusals closed the screen.
		assertFalse(screen.isFinishing());

		// new folder from the menu: an existing name is refused, a new one is made and listed
		shadowOf(screen).clickMenuItem(R.id.file_menu_new_folder);
		// The new-folder dialog is a DialogFragment tagged "dialog"; the helper runs pending
		// transactions so that it can be found.
		AlertDialog dialog = dialog(screen, "dialog");
		((EditText) dialog.findViewById(R.id.enter_text)).setText("NOTES.TXT");
		// A folder name that equals an existing file name apart from case disables the positive
		// button and shows the exists message, so the name check ignores case.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		assertEquals(text(R.string.msg_exist_folder_name), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.enter_text)).setText("drafts");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Folders are listed before files ("drafts" ahead of notes.txt), and ".." stays first.
		waitForNames(screen, "[.., drafts, notes.txt, report.xlsx]");
		assertTrue(new File(dir, "drafts").isDirectory());

		// a tapped file gives its name, and is the one renamed
		tap(screen, "notes.txt");
		// Tapping a file copies its name, without its extension, into the name field and makes it
		// the target of the rename that follows.
		assertEquals("notes", name(screen).getText().toString());
		shadowOf(screen).clickMenuItem(R.id.file_menu_rename);
		dialog = dialog(screen, "dialog");
		((EditText) dialog.findViewById(R.id.enter_text)).setText("memo.txt");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// memo.txt takes the place of notes.txt in the listing.
		waitForNames(screen, "[.., drafts, memo.txt, report.xlsx]");

		// sort by size, largest first
		shadowOf(screen).clickMenuItem(R.id.file_menu_sort);
		dialog = dialog(screen, "dialog");
		RadioGroup by = (RadioGroup) dialog.findViewById(R.id.sort_by_group);
		by.check(by.getChildAt(2).getId());
		RadioGroup order = (RadioGroup) dialog.findViewById(R.id.sort_order_group);
		order.check(order.getChildAt(1).getId());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForNames(screen, "[.., report.xlsx, memo.txt, drafts]");

		// hidden files shown through the manager's preferences
		shadowOf(screen).clickMenuItem(R.id.menu_preference);
		// The preference screen is started for a result but never run; the pref is written
		// directly, and the result that screen would return is delivered by hand.
		Intent preferences = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ManagerPreferenceActivity.class.getName(), preferences.getComponent().getClassName());
		ManagerPrefs.getInstance(screen).preferences.edit().putBoolean("show_hidden_files", true).commit();
		// Only after this result, whose extra reports the option change, does the listing include
		// ".hidden"; the size sort chosen earlier still places it.
		shadowOf(screen).receiveResult(preferences, Activity.RESULT_OK,
				new Intent().putExtra("showHiddenFilesOptionChanged", true));
		waitForNames(screen, "[.., report.xlsx, memo.txt, .hidden, drafts]");

		// search narrows the list to the names holding the text
		shadowOf(screen).clickMenuItem(R.id.menu_find);
		dialog = dialog(screen, SearchDialogFragment.TAG);
		((EditText) dialog.findViewById(R.id.enter_text)).setText("REP");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// "REP" matches report.xlsx regardless of case; the folder and memo.txt drop out while
		// ".." stays.
		waitForNames(screen, "[.., report.xlsx]");

		// an existing file is replaced only when the user says so
		tap(screen, "report.xlsx");
		// The format is switched back to ".xlsx" so that the chosen name is exactly the existing
		// file.
		check(screen, ".xlsx");
		ok(screen);
		// Because report.xlsx exists, OK shows a confirmation tagged "MessageDialogFragment"
		// instead of finishing.
		dialog = dialog(screen, "MessageDialogFragment");
		assertEquals(text(R.string.saveas_msg_existing_file),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// A second of posted main-looper work runs before the positive answer is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the finish triggered by the answer take effect before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent answer = shadowOf(screen).getResultIntent();
		// Despite its key, selected_dir holds the full path of the file, not its directory.
		assertEquals(new File(dir, "report.xlsx").getPath(), answer.getStringExtra("selected_dir"));
		assertEquals("report.xlsx", answer.getStringExtra("saveas_new_name"));
		// overwrited_file records that the user agreed to replace the existing file.
		assertTrue(answer.getBooleanExtra("overwrited_file", false));
	}

	static String text(int id) {
		// Resolving the string through the application makes messages compare against the same
		// resources the screen uses.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The screen started with the request, its list shown. */
	public static SaveAsActivity open(Intent request) {
		// setup() runs the activity through create, start, resume and visible, so its list
		// fragment is attached before the method returns.
		return Robolectric.buildActivity(SaveAsActivity.class, request).setup().get();
	}

	static SaveAsFragment list(SaveAsActivity screen) {
		// Throws ClassCastException if the choose_file_browse container holds another fragment
		// type.
		return (SaveAsFragment) screen.getFragmentManager().findFragmentById(R.id.choose_file_browse);
	}

	public static EditText name(SaveAsActivity screen) {
		return (EditText) screen.findViewById(R.id.file_name_enter_text);
	}

	static void waitForNames(final SaveAsActivity screen, final String names) {
		// Listing loads asynchronously, so this polls until the names list, printed as for example
		// "[.., notes.txt, report.xlsx]", matches exactly and the OK button is enabled.
		Wait.until("the list " + names, () -> ManagerTestSupport.names(list(screen)).toString().equals(names)
				&& screen.findViewById(R.id.btn_save_as_ok).isEnabled());
	}

	/** Taps the row of the name, as a user does: a folder opens, a file is chosen. */
	static void tap(SaveAsActivity screen, String name) {
		SaveAsFragment list = list(screen);
		// Row position is taken from the names list, so that list must follow the adapter's order;
		// a name that is not listed gives -1.
		int row = ManagerTestSupport.names(list).indexOf(name);
		// The row index serves as both position and id, and no row view is passed.
		list.listView.performItemClick(null, row, row);
		// Idling applies the opened folder or the copied name before the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses the format of the extension. */
	public static void check(SaveAsActivity screen, String extension) {
		RadioGroup group = (RadioGroup) screen.findViewById(R.id.manager_extensions_radio_group);
		// Every button whose SaveAsRadioItem tag has the given extension is clicked; a button
		// without such a tag would throw.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton button = (RadioButton) group.getChildAt(i);
			if (((SaveAsRadioItem) button.getTag()).extension.equals(extension)) {
				button.performClick();
			}
		}
	}

	public static void ok(SaveAsActivity screen) {
		screen.findViewById(R.id.btn_save_as_ok).performClick();
		// Idling makes the toasts or dialogs posted by the click exist before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog(Activity screen, String tag) {
		// A DialogFragment shown through a transaction cannot be found by tag, or has no dialog
		// yet, until pending transactions run and the looper idles; an unknown tag gives a
		// NullPointerException.
		screen.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ((DialogFragment) screen.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}
}
