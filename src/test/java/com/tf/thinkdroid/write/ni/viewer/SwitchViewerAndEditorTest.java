package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 2: the viewer's edit action opens the same document in the editor; the editor's mode switch
 * goes to its viewer mode and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class SwitchViewerAndEditorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void switchViewerToEditorAndBack() throws Exception {
		File txt = tmp.newFile("plan.txt");
		Files.write(txt.toPath(), "Plan for Monday\n".getBytes(StandardCharsets.UTF_8));
		WriteEditorActivity editor = WriteScreens.editor(txt);
		assertTrue(editor.isEditor());
		assertEquals("Plan for Monday", WriteScreens.text(editor));

		WriteEditorStatusManager status = (WriteEditorStatusManager) editor.getWriteStatusManager();
		assertEquals(WriteEditorStatusManager.EditorViewerMode.EDITOR, status.editorViewerMode);
		assertEquals(1, editor.getEventController().getMode());
		editor.getWriteActionManager().performAction(8888269, null);
		assertEquals(WriteEditorStatusManager.EditorViewerMode.VIEWER, status.editorViewerMode);
		assertEquals(0, editor.getEventController().getMode());
		editor.getWriteActionManager().performAction(8888269, null);
		assertEquals(WriteEditorStatusManager.EditorViewerMode.EDITOR, status.editorViewerMode);
		assertEquals(1, editor.getEventController().getMode());
	}
}
