/*
 * Runs the save-as flow end to end for the PDF viewer, the spreadsheet editor and the presentation
 * editor. module() opens a file the way a VIEW intent does, through TFLauncherActivity and the
 * font step, and waits until loaded() sees the document read. screen() catches the ACTION_SAVE_AS
 * request that the module starts for a result and opens SaveAsActivity on a copy of it through
 * SaveAsScreenTest, whose helpers then pick the folder, name and format. answer() hands the
 * screen's result back under the stored request, so within a test screen() must run before
 * answer(). Each test then reopens or reads the saved file to check its content.
 */
package com.tf.thinkdroid.manager.local;

import static com.tf.thinkdroid.manager.local.SaveAsScreenTest.check;
import static com.tf.thinkdroid.manager.local.SaveAsScreenTest.name;
import static com.tf.thinkdroid.manager.local.SaveAsScreenTest.ok;
import static com.tf.thinkdroid.manager.local.SaveAsScreenTest.tap;
import static com.tf.thinkdroid.manager.local.SaveAsScreenTest.waitForNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.widget.TextView;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.pdf.TestPdfs;
import com.tf.thinkdroid.pdf.app.RenderView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.ShowDocSession;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import host.Wait;

/**
 * Each caller of the save-as screen, started from the program's start (a VIEW through
 * TFLauncherActivity): its Save or Save as asks the screen, the user picks folder, name and
 * format, the answer goes back to the module, and the saved file reopens with its content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class SaveAsCallersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pdfSavedAs() throws Exception {
		// The listing below shows doc.pdf beside out, and the reopened copy has 3 pages; both
		// follow from what TestPdfs.make writes.
		File pdf = TestPdfs.make(tmp, null);
		new File(pdf.getParentFile(), "out").mkdir();
		Activity viewer = module(pdf);

		shadowOf(viewer).clickMenuItem(R.id.tfp_menu_save_as);
		SaveAsActivity screen = screen(viewer);
		waitForNames(screen, "[.., out, doc.pdf]");
		// The name field starts as the document's name without its extension.
		assertEquals("doc", name(screen).getText().toString());
		tap(screen, "out");
		// Inside out the list holds only the up entry, which shows the chosen folder has finished
		// loading.
		waitForNames(screen, "[..]");
		name(screen).setText("copy");
		ok(screen);
		answer(viewer, screen);

		// The extension comes from the format, not from the typed name.
		File saved = new File(pdf.getParentFile(), "out/copy.pdf");
		assertTrue(saved.length() > 0);
		RenderView reopened = (RenderView) module(saved).findViewById(R.id.tfp_render_view);
		assertEquals(3, reopened.getNumPages());
	}

	@Test
	public void spreadsheetSavedAsAnotherNameAndFormat() throws Exception {
		File book = book();
		final CalcEditorActivity editor = (CalcEditorActivity) module(book);

		// Save as is called through the editor's action, the same way its menu item would call it.
		editor.getAction(R.id.calc_menu_save_as).action(new ActionParams());
		SaveAsActivity screen = screen(editor);
		waitForNames(screen, "[.., out, prices.xlsx]");
		// The format starts as the book's own extension.
		assertEquals(".xlsx", extension(screen));
		tap(screen, "out");
		waitForNames(screen, "[..]");
		name(screen).setText("budget");
		// Choosing .xls makes the file come out as budget.xls.
		check(screen, ".xls");
		ok(screen);
		answer(editor, screen);

		final File saved = new File(book.getParentFile(), "out/budget.xls");
		// The wait ends once the editor's document path names the new file.
		Wait.until("the book saved as " + saved, () -> saved.getPath().equals(editor.getDocumentContext().getFilePath()));
		assertCells(saved);
	}

	/** A book of one row: 3 and "apple", with a folder "out" beside it. */
	private File book() throws Exception {
		File book = tmp.newFile("prices.xlsx");
		XSSFWorkbook poi = new XSSFWorkbook();
		Row row = poi.createSheet("Prices").createRow(0);
		row.createCell(0).setCellValue(3);
		row.createCell(1).setCellValue("apple");
		FileOutputStream out = new FileOutputStream(book);
		poi.write(out);
		out.close();
		poi.close();
		// out gives the screen a folder to move into.
		new File(book.getParentFile(), "out").mkdir();
		return book;
	}

	/** The saved book, reopened from the program's start, holds the row. */
	private static void assertCells(File saved) throws Exception {
		Workbook2 reopened = ((CalcViewerActivity) module(saved)).getBook();
		// Cells are read back as text, so the number 3 reads as "3".
		assertEquals("3", reopened.getSheet(0).getCellText(0, 0));
		assertEquals("apple", reopened.getSheet(0).getCellText(0, 1));
	}

	@Test
	public void presentationSavedAsAnotherNameAndFormat() throws Exception {
		File talk = tmp.newFile("talk.pptx");
		XMLSlideShow pptx = new XMLSlideShow();
		for (String text : new String[] { "First point", "Second point" }) {
			XSLFTextBox box = pptx.createSlide().createTextBox();
			box.setAnchor(new Rectangle(50, 50, 400, 100));
			box.setText(text);
		}
		FileOutputStream out = new FileOutputStream(talk);
		pptx.write(out);
		out.close();
		pptx.close();
		new File(talk.getParentFile(), "out").mkdir();
		final ShowActivity editor = (ShowActivity) module(talk);

		editor.getAction(R.id.show_action_save_as).action(new ActionParams());
		SaveAsActivity screen = screen(editor);
		waitForNames(screen, "[.., out, talk.pptx]");
		tap(screen, "out");
		waitForNames(screen, "[..]");
		name(screen).setText("slides");
		check(screen, ".ppt");
		ok(screen);
		answer(editor, screen);

		final File saved = new File(talk.getParentFile(), "out/slides.ppt");
		Wait.until("the presentation saved as " + saved,
				() -> saved.getPath().equals(editor.getDocumentContext().getFilePath()));
		// read back with Apache POI: the suite's .ppt reader gives slides no background yet
		HSLFSlideShow ppt = new HSLFSlideShow(new FileInputStream(saved));
		assertEquals(2, ppt.getSlides().size());
		assertEquals("First point", ((HSLFTextShape) ppt.getSlides().get(0).getShapes().get(0)).getText());
		assertEquals("Second point", ((HSLFTextShape) ppt.getSlides().get(1).getShapes().get(0)).getText());
		ppt.close();
	}

	/**
	 * Opens the file as a file manager does, in the module the launcher starts for it, and waits
	 * until the module has read it.
	 */
	static Activity module(File file) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		// The component names the launcher class, so the intent is addressed to the launcher.
		view.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
		// Only create() is run: the launcher's job is to start the module, which the shadow
		// records instead of running.
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		// When the launcher starts InitializeFontActivity first, answering it with RESULT_OK makes
		// the launcher start the module next.
		if (started.getComponent().getClassName().equals(InitializeFontActivity.class.getName())) {
			shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, null);
			started = shadowOf(launcher).getNextStartedActivity();
		}
		// The module class is whatever the launcher chose for the file.
		Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
		// resumed, not laid out in a window: the PDF viewer rebuilds its menu on every layout
		final Activity module = Robolectric.buildActivity(type, started).create().start().postCreate(null).resume().get();
		Wait.until("the document read by " + type.getSimpleName(), () -> loaded(module));
		return module;
	}

	/**
	 * Each module shows in its own way that it is ready; any other module counts as ready at once.
	 */
	private static boolean loaded(Activity module) {
		if (module instanceof CalcViewerActivity) {
			CalcViewerActivity calc = (CalcViewerActivity) module;
			// Ready means the load has completed and the book has at least one sheet.
			return calc.isLoadComplete() && calc.getBook() != null && calc.getBook().getSheetCount() > 0;
		}
		if (module instanceof ShowActivity) {
			ShowDocSession session = ((ShowActivity) module).getCore().getDocumentHolder().session;
			// A negative state fails the test at once rather than waiting out the poll.
			assertTrue("the presentation failed to load", session == null || session.getState() >= 0);
			return session != null && session.getState() == ShowDocSession.STATE_LOADED;
		}
		// the PDF viewer reads its document while it is created
		return true;
	}

	/**
	 * Set by screen() and read by answer(), so answer() needs a screen() call before it in the
	 * same test.
	 */
	private ShadowActivity.IntentForResult request;

	/** The save-as screen started with the request the module sent. */
	SaveAsActivity screen(final Activity module) {
		// the starts are kept for the whole application: the launcher's start of the module comes first
		request = null;
		// Takes started-for-result intents one by one until one carries ACTION_SAVE_AS; earlier
		// entries are passed over.
		Wait.until("the save-as request", () -> {
			ShadowActivity.IntentForResult next = shadowOf(module).getNextStartedActivityForResult();
			if (next != null && IntentUtil.ACTION_SAVE_AS.equals(next.intent.getAction())) {
				request = next;
			}
			return request != null;
		});
		// a copy: starting an activity names its component in the intent
		return SaveAsScreenTest.open(new Intent(request.intent));
	}

	static String extension(SaveAsActivity screen) {
		// The extension label, for example ".xlsx" for the book.
		return ((TextView) screen.findViewById(R.id.manager_file_extension)).getText().toString();
	}

	/** Hands the screen's answer back to the module. */
	void answer(Activity module, SaveAsActivity screen) {
		// The screen must have finished, or it would have no result to pass on.
		assertTrue(screen.isFinishing());
		// The result is delivered with the request's own intent, so the module can match it to the
		// request it made.
		shadowOf(module).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}
}
