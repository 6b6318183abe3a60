/*
 * Opens a text file in viewer mode, then switches it to editing and back through the action bar.
 * Along the way it checks the activity's label, the event controller's mode and which menu items
 * are visible. The menu is fetched again after each switch, since visibility is read from the
 * current menu. The mode reads 0 while viewing and 1 while editing.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.Window;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager.EditorViewerMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The launcher opens a document in the editor's viewer mode, titled as the word processor;
 * the action bar's switch button starts editing, and the editing items show; the home button
 * ends editing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class SwitchViewerAndEditorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void switchViewerModeToEditing() throws Exception {
		File txt = tmp.newFile("plan.txt");
		Files.write(txt.toPath(), "Plan for Monday\n".getBytes(StandardCharsets.UTF_8));
		WriteEditorActivity screen = WriteScreens.open(txt);
		assertEquals("Plan for Monday", WriteScreens.text(screen));
		// The label comes from the package manager's entry for this component, so the manifest's
		// label is what is checked.
		assertEquals(screen.getString(R.string.tfwrite), screen.getPackageManager()
				.getActivityInfo(screen.getComponentName(), 0).loadLabel(screen.getPackageManager()).toString());
		assertEquals(0, screen.getEventController().getMode());
		Menu bar = screen.getActionbarMenu();
		assertFalse(bar.findItem(8888029).isVisible()); // no undo while viewing

		WriteScreens.tap(screen, 8888269);
		// After the switch tap, the status reports EDITOR and the event controller's mode is 1.
		assertEquals(EditorViewerMode.EDITOR, WriteScreens.status(screen).editorViewerMode);
		assertEquals(1, screen.getEventController().getMode());
		bar = screen.getActionbarMenu();
		// Every one of these ids must be visible while editing, and a failure message names the id
		// that is not.
		for (int id : new int[] { 8888029, 8888030, 8888231, 8888239, 9999014, 9999015, 9999057 }) {
			assertTrue(id + " shown while editing", bar.findItem(id).isVisible());
		}
		// The switch button itself is hidden once editing has started.
		assertFalse(bar.findItem(8888269).isVisible());
		assertFalse(bar.findItem(9999016).isVisible()); // no PDF export of a word document

		// Home arrives as a selection on the options panel with a RoboMenuItem for
		// android.R.id.home, and the screen returns to viewer mode with mode 0.
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)); // done editing
		assertEquals(EditorViewerMode.VIEWER, WriteScreens.status(screen).editorViewerMode);
		assertEquals(0, screen.getEventController().getMode());
	}
}
