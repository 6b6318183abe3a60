/*
 * Drives the calc editor's save paths end to end: a workbook is built with POI, opened in the
 * editor, changed by typing, saved through the menu, a save-as answer or an alarm, then opened
 * again to check the cell text that was written. The helper answerSaveAs stands in for the save-as
 * screen by replying to the activity the editor started for a result. The helper waitForSave holds
 * each test until the save thread has ended and a given condition holds. Every file lives in a
 * per-test temporary folder, so no test sees another's output.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import host.Wait;

/**
 * The menu's save and save as (SaveAction, the save service, CalcAndroidSaveActionDelegator
 * and the writers) in place and under a new name, each file read back by the editor's own loader;
 * a text book saved through the save-as screen; autosave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class SaveBookTest {

	/**
	 * Each test gets a fresh directory that is removed afterwards; every book, copy and exported
	 * file below is made in it.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void saveAndSaveAsReadBack() throws Exception {
		File file = xlsx("prices.xlsx");

		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		// Typing marks the document modified; both save waits below use the clearing of that flag
		// as their signal that the save has finished.
		TypeIntoCellsTest.type(editor, "=6*7");
		assertTrue(editor.getDocumentContext().isModified());

		// the menu's save, then its save as (answered by the save-as screen)
		assertTrue(CalcEditorScreens.pressMenuItem(editor, R.id.calc_menu_save));
		// The menu save returns before the file is written, so the check must wait for the save
		// thread and the cleared modified flag.
		waitForSave(editor, () -> !editor.getDocumentContext().isModified());
		// A second editor opened on the same file reads what the save wrote: the formula 6*7 shows
		// as 42.
		assertEquals("42", CalcEditorScreens.editor(file).getBook().getSheet(0).getCellText(0, 0));

		// The file is not created beforehand; the save-as writes it under this name.
		File xls = new File(dir.getRoot(), "copy.xls");
		assertTrue(CalcEditorScreens.pressMenuItem(editor, R.id.calc_menu_save_as));
		// The same editor is reused, so this saves the already-saved book a second time under the
		// new name.
		answerSaveAs(editor, xls);
		assertEquals("42", CalcEditorScreens.editor(xls).getBook().getSheet(0).getCellText(0, 0));
	}

	@Test
	public void definedNamesAreKeptInAnXlsxSave() throws Exception {
		// Rate (the book's) is A1, Top (the sheet's) A1:B1; B1 is =Rate*4
		File named = dir.newFile("rates.xlsx");
		// try-with-resources closes the workbook and the stream once the file has been written.
		try (XSSFWorkbook poi = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(named)) {
			poi.createSheet("Prices").createRow(0).createCell(0).setCellValue(3);
			Name rate = poi.createName();
			rate.setNameName("Rate");
			rate.setRefersToFormula("Prices!$A$1");
			Name top = poi.createName();
			top.setNameName("Top");
			// Sheet index 0 makes Top local to the sheet Prices rather than to the whole book, so
			// the later check on index 0 shows that the scope was kept.
			top.setSheetIndex(0);
			top.setRefersToFormula("Prices!$A$1:$B$1");
			poi.getSheetAt(0).getRow(0).createCell(1).setCellFormula("Rate*4");
			poi.write(out);
		}
		CalcEditorActivity editor = CalcEditorScreens.editor(named);
		CalcEditorScreens.select(editor, 1, 0, 1, 0);
		TypeIntoCellsTest.type(editor, "5");
		assertTrue(CalcEditorScreens.pressMenuItem(editor, R.id.calc_menu_save));
		waitForSave(editor, () -> !editor.getDocumentContext().isModified());

		// The file is read back with POI itself, so the checks cover what the writer put in the
		// file, not the editor's view of it.
		try (XSSFWorkbook poi = new XSSFWorkbook(named)) {
			// Exactly two names means the save neither dropped nor duplicated a defined name.
			assertEquals(2, poi.getAllNames().size());
			assertEquals("Prices!$A$1", poi.getName("Rate").getRefersToFormula());
			assertEquals(0, poi.getName("Top").getSheetIndex());
			assertEquals("Rate*4", poi.getSheetAt(0).getRow(0).getCell(1).getCellFormula());
		}
		// read back by the editor: a new formula on the name
		CalcEditorActivity again = CalcEditorScreens.editor(named);
		CalcEditorScreens.select(again, 0, 2, 0, 2);
		TypeIntoCellsTest.type(again, "=Rate*100");
		// 300 is 3 × 100, so after the round trip Rate still resolves to A1, which still holds 3.
		assertEquals("300", again.getBook().getSheet(0).getCellText(0, 2));
	}

	@Test
	public void csvBookIsSavedAsANewFileThroughTheSaveAsScreen() throws Exception {
		File csv = dir.newFile("list.csv");
		// One CSV row: apple in A1 and 3 in B1, ended by CRLF.
		Files.write(csv.toPath(), "apple,3\r\n".getBytes(StandardCharsets.UTF_8));
		CalcEditorActivity editor = CalcEditorScreens.editor(csv);
		// The typed text replaces apple in A1, as the check on the saved copy shows.
		TypeIntoCellsTest.type(editor, "pear");

		// text is not written back in place: the save asks where to save it
		assertTrue(CalcEditorScreens.pressMenuItem(editor, R.id.calc_menu_save));
		File xlsx = new File(dir.getRoot(), "list.xlsx");
		answerSaveAs(editor, xlsx);

		// The original CSV bytes are unchanged, so nothing was written back in place.
		assertEquals("apple,3\r\n", new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
		// The document now points at the new path, so later saves go to the xlsx file.
		assertEquals(xlsx.getPath(), editor.getDocumentContext().getFilePath());
		Workbook2 saved = CalcEditorScreens.editor(xlsx).getBook();
		assertEquals("pear", saved.getSheet(0).getCellText(0, 0));
		// B1 still holds the 3 that was read from the CSV's second field.
		assertEquals("3", saved.getSheet(0).getCellText(0, 1));
	}

	/** Save as to a name ending in .csv writes the cells separated by commas, to .txt by tabs. */
	@Test
	public void saveAsCsvAndTextWritesTheCells() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.editor(xlsx("prices.xlsx"));
		CalcEditorScreens.select(editor, 0, 1, 0, 1);
		TypeIntoCellsTest.type(editor, "pear");

		File csv = new File(dir.getRoot(), "prices.csv");
		assertTrue(CalcEditorScreens.pressMenuItem(editor, R.id.calc_menu_save_as));
		answerSaveAs(editor, csv);
		// A1 holds 3 and B1 holds pear, joined by a comma; the expected text shows CRLF line ends
		// and a trailing empty line.
		assertEquals("3,pear\r\n\r\n", new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));

		File txt = new File(dir.getRoot(), "prices.txt");
		// The editor now points at prices.csv from the save-as above, and this save-as writes a
		// second copy as text.
		assertTrue(CalcEditorScreens.pressMenuItem(editor, R.id.calc_menu_save_as));
		answerSaveAs(editor, txt);
		assertEquals("3\tpear\r\n\r\n", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void autosaveRewritesTheModifiedBookWhenTheIdleTermIsOver() throws Exception {
		File file = xlsx("auto.xlsx");
		// commit writes the preference synchronously, and it is set before the editor is built, so
		// it is already in place whenever the editor reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("calc.autosave.interval", "autosave_2min").commit();
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		editor.getFormulaInput().setText("7");
		editor.findViewById(R.id.calc_btn_input).performClick();
		// Idling the main looper runs the input button's posted work, so the value is entered and
		// the book is modified.
		shadowOf(Looper.getMainLooper()).idle();

		// the editor is the top of its task while the user is idle
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = editor.getComponentName();
		ActivityManager activities = (ActivityManager) editor.getSystemService(Context.ACTIVITY_SERVICE);
		// setTasks replaces the shadow's task list with one task whose top activity is this
		// editor.
		shadowOf(activities).setTasks(Collections.singletonList(task));
		AlarmManager alarms = (AlarmManager) editor.getSystemService(Context.ALARM_SERVICE);
		// The earliest scheduled alarm is peeked at without being removed, so it can still be
		// fired below.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		long idle = alarm.triggerAtTime - System.currentTimeMillis();
		// Two minutes is 120000 ms; the lower bound allows up to 10 s to have passed since the
		// alarm was scheduled, since the time left only shrinks.
		assertTrue(idle > 110000 && idle <= 120000);

		// Firing the alarm runs its operation now instead of waiting out the idle term.
		shadowOf(alarms).fireAlarm(alarm);
		waitForSave(editor, () -> !editor.getDocumentContext().isModified());

		assertEquals("7", CalcEditorScreens.editor(file).getBook().getSheet(0).getCellText(0, 0));
	}

	private File xlsx(String name) throws Exception {
		File file = dir.newFile(name);
		XSSFWorkbook poi = new XSSFWorkbook();
		poi.createSheet("Prices").createRow(0).createCell(0).setCellValue(3);
		FileOutputStream out = new FileOutputStream(file);
		poi.write(out);
		out.close();
		poi.close();
		return file;
	}

	/** Answers the save-as screen the save asked with the file, and waits until it is saved there. */
	static void answerSaveAs(CalcEditorActivity editor, File file) throws Exception {
		// The peek does not consume the started activity; the get on the next line takes it, which
		// leaves the queue empty.
		waitForSave(editor, () -> shadowOf(editor).peekNextStartedActivityForResult() != null);
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
		Intent answer = new Intent();
		// The extra named selected_dir carries the full file path, not a directory.
		answer.putExtra("selected_dir", file.getPath());
		// The result is delivered as if the save-as screen had finished with OK and this answer.
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, answer);
		// The save runs after the answer, so the wait ends only when the document's path has
		// switched to the chosen file.
		waitForSave(editor, () -> file.getPath().equals(editor.getDocumentContext().getFilePath()));
	}

	/** Waits until the save shows its result and its thread (SaveAction's) has ended. */
	static void waitForSave(CalcEditorActivity editor, Callable<Boolean> saved) throws Exception {
		Wait.until("the save done", () -> {
			// Any live thread with the save thread's name keeps the wait going. The condition is
			// only called once none is found, so a flag that flips early cannot end the wait while
			// the file is still being written.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().equals("Android Save Action Thread")) {
					return false;
				}
			}
			return saved.call();
		});
	}
}
