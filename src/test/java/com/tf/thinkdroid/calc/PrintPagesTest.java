/*
 * Writes a 120-row .xlsx, opens it in the viewer and triggers the print menu action. It then polls
 * the cache's temp folder for the PDF the print job produced. Under Robolectric no print service
 * exists, so the wait also requires the PrintManager log line saying printing is not available,
 * which shows the PDF reached the system print path. PDFBox then reads the PDF to count its pages
 * and to find the last row's text on the last page.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;

import java.io.File;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import host.Wait;

/**
 * Print from the menu lays the sheet out into its pages (a PDF of a page per sheet of paper) and
 * hands them to the system's print service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class PrintPagesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void printLaysTheSheetOutIntoPages() throws Exception {
		// Each row holds one cell, "row 1" to "row 120", so the final page must contain "row 120".
		String[][] rows = new String[120][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new String[] {"row " + (i + 1)};
		}
		File file = LaunchedBook.write(new XSSFWorkbook(), new File(dir.getRoot(), "rows.xlsx"), rows);
		CalcViewerActivity viewer = LaunchedBook.open(Intent.ACTION_VIEW, file);
		final File temp = new File(viewer.getCacheDir(), "temp");

		viewer.getAction(R.id.calc_menu_print).action(null);
		// The one-element array lets the polling lambda hand the found file out, because locals
		// captured by a lambda must be effectively final.
		final File[] pdf = new File[1];
		Wait.until("the print service asked", () -> {
			// Only exactly one print*.pdf is accepted; with none or several, pdf[0] stays null and
			// the wait keeps polling.
			File[] found = temp.listFiles((d, name) -> name.startsWith("print") && name.endsWith(".pdf"));
			pdf[0] = found != null && found.length == 1 ? found[0] : null;
			return pdf[0] != null && ShadowLog.getLogsForTag("PrintManager").stream()
					.anyMatch(item -> item.msg.contains("print not available"));
		});
		try (PDDocument pages = Loader.loadPDF(Files.readAllBytes(pdf[0].toPath()))) {
			// 120 rows of default height fill three letter pages inside the default margins
			assertEquals(3, pages.getNumberOfPages());
			PDFTextStripper text = new PDFTextStripper();
			text.setStartPage(3);
			assertTrue(text.getText(pages), text.getText(pages).contains("row 120"));
		}
	}
}
