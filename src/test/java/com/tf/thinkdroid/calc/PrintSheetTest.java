/*
 * Drives printing by feeding onActivityResult the print screen's RESULT_OK. It then loads the PDF
 * that appears in the cache's temp folder and inspects its pages with PDFBox. Each sheet comes
 * from a CSV built here and opened through OpenWorkbookTest.open. Tests change the active sheet's
 * PrintInfo (header, footer, manual breaks, scale, paper, orientation) before printing, so the
 * layout must read those settings when the print runs. Page counts and the text that opens each
 * page show where rows and columns were split.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.PageBreak;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.TextCell;
import com.tf.thinkdroid.R;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.PDFTextStripperByArea;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.Wait;

/**
 * Once the print screen answers, the sheet is laid out into PDF pages for the print
 * service, a page per sheet of paper of rows and columns, with the sheet's page header and
 * footer on each.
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
			// 120 rows of default height (row heights in twips, page in pixels) fill three pages of
			// the default paper (letter) inside the default print margins.
			assertEquals(3, pdf.getNumberOfPages());
		}
	}

	@Test
	public void pagesCarryHeaderAndFooter() throws Exception {
		CalcViewerActivity viewer = open120Rows();
		PrintInfo printInfo = viewer.getBook().getActiveSheet().getPrintInfo();
		// Each section is an array of TextCell runs. The centre text holds a newline, so the check
		// looks for each word on its own rather than for the joined string.
		printInfo.header = new HeaderFooter(viewer.getBook());
		printInfo.header.centerSection = new TextCell[] { new TextCell((short) 0, "Sales\nreport") };
		printInfo.footer = new HeaderFooter(viewer.getBook());
		// PAGE_NUMBER and PAGE_COUNT runs must be filled in per page, so page 2 of three reads
		// "Page 2 of 3".
		printInfo.footer.rightSection = new TextCell[] { new TextCell((short) 0, "Page "),
				new TextCell((short) 0, TextCell.PAGE_NUMBER), new TextCell((short) 0, " of "),
				new TextCell((short) 0, TextCell.PAGE_COUNT) };
		try (PDDocument pdf = print(viewer)) {
			PDFTextStripper text = new PDFTextStripper();
			// Only page 2 is extracted, so the header and footer must repeat beyond the first
			// page.
			text.setStartPage(2);
			text.setEndPage(2);
			String page = text.getText(pdf);
			assertTrue(page, page.contains("Sales") && page.contains("report"));
			assertTrue(page, page.contains("Page 2 of 3"));
		}
	}

	@Test
	public void wideSheetPrintsPagesAcross() throws Exception {
		try (PDDocument pdf = print(openColumns(30))) {
			// 30 default columns are three pages wide: the second page starts at column 11
			assertEquals(3, pdf.getNumberOfPages());
			// Ten default columns fit a page: c1-c10, c11-c20, c21-c30.
			assertTrue(pageText(pdf, 2), pageText(pdf, 2).contains("c11"));
			// the cells are drawn in the page's pixels: the first page's ten columns are on the paper
			PDFTextStripperByArea area = new PDFTextStripperByArea();
			PDRectangle paper = pdf.getPage(0).getMediaBox();
			area.addRegion("paper", new Rectangle2D.Float(0, 0, paper.getWidth(), paper.getHeight()));
			area.extractRegions(pdf.getPage(0));
			assertTrue(area.getTextForRegion("paper"), area.getTextForRegion("paper").contains("c10"));
		}
	}

	@Test
	public void manualBreaksStartPages() throws Exception {
		CalcViewerActivity viewer = openColumns(4);
		PrintInfo printInfo = viewer.getBook().getActiveSheet().getPrintInfo();
		// A vertical break at 2 cuts before column C and a horizontal break at 1 cuts before the
		// second row. That gives four pages taken down then across: A:B row 1, A:B row 2, C:D row
		// 1, C:D row 2.
		printInfo.verticalBreaks.breaks.add(new PageBreak(2));
		printInfo.horizontalBreaks.breaks.add(new PageBreak(1));
		try (PDDocument pdf = print(viewer)) {
			// columns A:B, then C:D, each the first row, then the second
			assertEquals(4, pdf.getNumberOfPages());
			String second = pageText(pdf, 2);
			assertTrue(second, second.contains("d2") && !second.contains("c") && !second.contains("d3"));
			String third = pageText(pdf, 3);
			assertTrue(third, third.contains("c3") && third.contains("c4") && !third.contains("c2"));
		}
	}

	@Test
	public void columnWiderThanPaperBeforeBreakKeepsItsPage() throws Exception {
		CalcViewerActivity viewer = openColumns(3);
		// Column A is widened past the paper. The break before B must still give B its own page:
		// two pages, the second opening with c2.
		viewer.getBook().getActiveSheet().setColumnWidth(0, 0, 800);
		viewer.getBook().getActiveSheet().getPrintInfo().verticalBreaks.breaks.add(new PageBreak(1));
		try (PDDocument pdf = print(viewer)) {
			assertEquals(2, pdf.getNumberOfPages());
			assertTrue(pageText(pdf, 2), pageText(pdf, 2).startsWith("c2"));
		}
	}

	@Test
	public void printSettingsSetColumnsAPage() throws Exception {
		CalcViewerActivity viewer = openColumns(30);
		PrintInfo printInfo = viewer.getBook().getActiveSheet().getPrintInfo();
		printInfo.scale = 50;
		try (PDDocument pdf = print(viewer)) {
			// at 50% a letter page takes 21 columns
			assertEquals(2, pdf.getNumberOfPages());
			assertTrue(pageText(pdf, 2), pageText(pdf, 2).startsWith("c22"));
		}
		// The same PrintInfo is reused, so the scale must be put back to 100 or the second print
		// would still be at 50%.
		printInfo.scale = 100;
		// Paper size 9 turned to landscape holds 15 columns per the assertions: c1-c15, then
		// c16-c30.
		printInfo.paperSize = 9;
		printInfo.landscape = true;
		try (PDDocument pdf = print(viewer)) {
			// A4 turned: 15 columns a page
			assertEquals(2, pdf.getNumberOfPages());
			assertTrue(pageText(pdf, 2), pageText(pdf, 2).startsWith("c16"));
		}
	}

	private static String pageText(PDDocument pdf, int page) throws IOException {
		PDFTextStripper text = new PDFTextStripper();
		text.setStartPage(page);
		text.setEndPage(page);
		return text.getText(pdf);
	}

	/** A sheet of two rows, the columns numbered c1, c2 ... in the first and d1, d2 ... in the second */
	private CalcViewerActivity openColumns(int count) throws Exception {
		// TemporaryFolder.newFile throws if the file already exists, so each helper runs at most
		// once per test.
		File file = dir.newFile("columns.csv");
		StringBuilder csv = new StringBuilder();
		for (int row = 0; row < 2; row++) {
			for (int i = 1; i <= count; i++) {
				// Produces "c1,c2,...\r\nd1,d2,...\r\n": a comma before every cell but the first,
				// c in the first row and d in the second.
				csv.append(i > 1 ? "," : "").append(row == 0 ? 'c' : 'd').append(i);
			}
			csv.append("\r\n");
		}
		Files.write(file.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
		return OpenWorkbookTest.open(file);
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
		// The print menu's id is passed as the request code, as if the print screen had answered
		// OK with an empty Intent.
		viewer.onActivityResult(R.id.calc_menu_calc_print, Activity.RESULT_OK, new Intent());
		PDDocument[] printed = new PDDocument[1];
		Wait.until("the pages printed", () -> {
			File[] pdfs = temp.listFiles((d, name) -> name.startsWith("print") && name.endsWith(".pdf"));
			if (pdfs != null && pdfs.length == 1) {
				try {
					// A read of a half-written file throws, and the catch lets the next poll
					// retry. The file is deleted after loading so a second print in the same test
					// finds only its own PDF.
					printed[0] = Loader.loadPDF(Files.readAllBytes(pdfs[0].toPath()));
					pdfs[0].delete();
				} catch (IOException stillWriting) {
				}
			}
			return printed[0] != null;
		});
		return printed[0];
	}
}
