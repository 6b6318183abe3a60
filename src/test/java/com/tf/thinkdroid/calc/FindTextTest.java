package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.spreadsheet.doc.SelectionRange;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: the viewer's find finds a text and, with find next, its next cell; a text no cell holds
 * gets the no-match message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class FindTextTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static void next(FindController find) throws InterruptedException {
		find.onNext();
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void findAndFindNext() throws Exception {
		File file = dir.newFile("fruit.csv");
		Files.write(file.toPath(), "fruit,count\r\napple,3\r\npear,5\r\npineapple,1\r\n".getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		viewer.onSearchRequested();
		FindController find = viewer.getFinderHandler();
		SelectionRange selection = viewer.getBook().getActiveSheet().getSelection();

		find.onKeywordChange("apple");
		next(find);
		assertEquals(1, selection.getActiveRow());
		assertEquals(0, selection.getActiveCol());
		next(find);
		assertEquals(3, selection.getActiveRow());

		find.onKeywordChange("kiwi");
		next(find);
		assertEquals(3, selection.getActiveRow());
		assertEquals(viewer.getString(R.string.msg_no_matches), ShadowToast.getTextOfLatestToast());
	}
}
