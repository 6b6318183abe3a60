package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 7: once the print screen answers, the sheet is laid out into PDF pages for the print
 * service, a page per A4 sheet of rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class PrintSheetTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void printLaysOutPages() throws Exception {
		File file = dir.newFile("rows.csv");
		StringBuilder csv = new StringBuilder();
		for (int i = 1; i <= 120; i++) {
			csv.append(i).append(",row ").append(i).append("\r\n");
		}
		Files.write(file.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		File temp = new File(viewer.getCacheDir(), "temp");
		viewer.onActivityResult(R.id.calc_menu_calc_print, Activity.RESULT_OK, new Intent());
		int pages = 0;
		for (int i = 0; i < 300 && pages == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			File[] pdfs = temp.listFiles((d, name) -> name.startsWith("print") && name.endsWith(".pdf"));
			if (pdfs != null && pdfs.length == 1) {
				try (PDDocument pdf = Loader.loadPDF(pdfs[0])) {
					pages = pdf.getNumberOfPages();
				} catch (IOException stillWriting) {
				}
			}
		}
		// 120 rows of default height fill two A4 pages (row heights in twips, page in pixels).
		assertEquals(2, pages);
	}
}
