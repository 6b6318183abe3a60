/*
 * Drops a plain-text clip, as another app would, on the editor's WriteView at the view's origin.
 * It then waits until the document's text shows the clip pasted at the start.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.view.DragEvent;

import com.lordedor.office.sdk.TFSDKApplication;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Text another app drops on the editor's document pastes in where it is dropped, through
 * the edit handler's clip paste listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class DropClipOnDocumentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void droppedTextPastesAtTheDropPoint() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("words.docx"), "red green");
		WriteEditorActivity editor = WriteScreens.editor(docx);
		ClipData clip = ClipData.newPlainText("other app", "blue ");

		// The drop is at (0, 0) and carries the clip and its description.
		DragEvent drop = DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, null, clip.getDescription(), clip,
				null, null, false);
		editor.getWriteView().dispatchDragEvent(drop);

		// The paste may happen after dispatchDragEvent returns, so the test waits. Dropping at the
		// origin puts "blue " before "red green".
		Wait.until("the dropped text pasted", () -> WriteScreens.text(editor).equals("blue red green"));
	}
}
