/*
 * Runs the SDK's spreadsheet screen as a host would. open builds the activity, sets the load and
 * error listeners before the screen is set up, then runs setup and waits until either listener
 * records an event in the shared list. The tests then read that list: a loaded two-sheet workbook
 * followed by sheet switches, or a single error code for a missing file.
 */
package com.tf.thinkdroid.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.sdk.custom.SdkDocErrorCode;

import host.Wait;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's Calc screen: a host opens a workbook through it, hears when it has loaded and then
 * switches sheets by number; an open error reaches it as the SDK's error code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class WrapperCalcViewerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled by both listeners; JUnit makes a new test instance per test, so each test starts with
	 * it empty.
	 */
	private final List<String> events = new ArrayList<String>();

	private WrapperCalcViewerActivity open(File file) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		view.setClassName("com.jallenor.entmail.and", WrapperCalcViewerActivity.class.getName());
		ActivityController<WrapperCalcViewerActivity> c = Robolectric.buildActivity(WrapperCalcViewerActivity.class, view);
		// get returns the constructed activity before any lifecycle call, so the listeners are in
		// place before loading starts.
		final WrapperCalcViewerActivity screen = c.get();
		// the host sets its listeners as soon as the screen exists
		screen.setDocLoadComplateListener(new IDocLoadComplate() {
			public void onDocLoadComplate() {
				events.add("loaded " + screen.getSheetNameList());
			}
		});
		screen.setErrorCodeListener(new IErrorCodeListener() {
			public void onErrorCode(int errorCode) {
				events.add("error " + errorCode);
			}
		});
		// With no book loaded yet, switching sheets is refused.
		assertFalse(screen.setChangSheet(0));
		// setup runs the lifecycle up to a resumed, visible screen, which starts the load.
		c.setup();
		// Whichever listener fires first ends the wait; a load and an error both count.
		Wait.until("the end of " + file.getName() + "'s load or an error code", () -> !events.isEmpty());
		return screen;
	}

	@Test
	public void hostHearsTheLoadAndSwitchesSheets() throws Exception {
		// Two sheets, each with one text cell at A1, written out as an .xlsx for the screen to
		// open.
		XSSFWorkbook wb = new XSSFWorkbook();
		wb.createSheet("Prices").createRow(0).createCell(0).setCellValue("apple");
		wb.createSheet("Stock").createRow(0).createCell(0).setCellValue("pear");
		File file = tmp.newFile("fruit.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		WrapperCalcViewerActivity screen = open(file);
		// Exactly one load event, with the sheet names in workbook order.
		assertEquals("[loaded [Prices, Stock]]", events.toString());
		// sheets are numbered from 0 as the host was told them
		assertFalse(screen.setChangSheet(2));
		assertTrue(screen.setChangSheet(1));
		// Idling the main looper runs the work the switch queued, so the active sheet can be
		// checked.
		ShadowLooper.idleMainLooper();
		assertSame(screen.getBook().getSheet(1), screen.getBook().getActiveSheet());
		// getCellText(0, 0) is the first row and column of the second sheet.
		assertEquals("pear", screen.getBook().getActiveSheet().getCellText(0, 0));
	}

	@Test
	public void missingFileGivesTheHostAnErrorCode() throws Exception {
		// the document loader can't open the file: a read error (10000), which the SDK gives as
		// its I/O error
		WrapperCalcViewerActivity screen = open(new File(tmp.getRoot(), "gone.xlsx"));
		// Only the error is reported, with no load event.
		assertEquals("[error " + SdkDocErrorCode.RESULT_ERROR_IO_EXCEPTION + "]", events.toString());
		// The screen does not finish itself on the error; closing is left to the host.
		assertTrue(!screen.isFinishing());
	}
}
