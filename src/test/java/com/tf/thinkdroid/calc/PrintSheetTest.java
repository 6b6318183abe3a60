package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.TextCell;
import com.tf.thinkdroid.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 7: once the print screen answers, the sheet is laid out into PDF pages for the print
 * service, a page per A4 sheet of rows, with the sheet's page header and footer on each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class PrintSheetTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void printLaysOutPages() throws Exception {
		try (PDDocument pdf = print(open120Rows())) {
			// 120 rows of default height (row heights in twips, page in pixels) fill three A4
			// pages inside the default print margins.
			assertEquals(3, pdf.getNumberOfPages());
		}
	}

	@Test
	public void pagesCarryHeaderAndFooter() throws Exception {
		CalcViewerActivity viewer = open120Rows();
		PrintInfo printInfo = viewer.getBook().getActiveSheet().getPrintInfo();
		printInfo.header = new HeaderFooter(viewer.getBook());
		printInfo.header.centerSection = new TextCell[] { new TextCell((short) 0, "Sales\nreport") };
		printInfo.footer = new HeaderFooter(viewer.getBook());
		printInfo.footer.rightSection = new TextCell[] { new TextCell((short) 0, "Page "),
				new TextCell((short) 0, TextCell.PAGE_NUMBER), new TextCell((short) 0, " of "),
				new TextCell((short) 0, TextCell.PAGE_COUNT) };
		try (PDDocument pdf = print(viewer)) {
			PDFTextStripper text = new PDFTextStripper();
			text.setStartPage(2);
			text.setEndPage(2);
			String page = text.getText(pdf);
			assertTrue(page, page.contains("Sales") && page.contains("report"));
			assertTrue(page, page.contains("Page 2 of 3"));
		}
	}

	private CalcViewerActivity open120Rows() throws Exception {
		File file = dir.newFile("rows.csv");
		StringBuilder csv = new StringBuilder();
		for (int i = 1; i <= 120; i++) {
			csv.append(i).append(",row ").append(i).append("\r\n");
		}
		Files.write(file.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
		return OpenWorkbookTest.open(file);
	}

	/** Answers the print screen and waits for the PDF the print job lays out. */
	private static PDDocument print(CalcViewerActivity viewer) throws Exception {
		File temp = new File(viewer.getCacheDir(), "temp");
		viewer.onActivityResult(R.id.calc_menu_calc_print, Activity.RESULT_OK, new Intent());
		for (int i = 0; i < 300; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			File[] pdfs = temp.listFiles((d, name) -> name.startsWith("print") && name.endsWith(".pdf"));
			if (pdfs != null && pdfs.length == 1) {
				try {
					return Loader.loadPDF(pdfs[0]);
				} catch (IOException stillWriting) {
				}
			}
		}
		throw new AssertionError("no pages printed");
	}
}
