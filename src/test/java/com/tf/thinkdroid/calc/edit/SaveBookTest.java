package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.common.framework.commonaction.SaveAction;
import com.tf.common.framework.context.ActionManager;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 14: the editor's save (SaveAction, the save service, CalcAndroidSaveActionDelegator and the
 * writers) in place and under a new name, each file read back by the editor's own loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class SaveBookTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void saveAndSaveAsReadBack() throws Exception {
		File file = dir.newFile("prices.xlsx");
		XSSFWorkbook poi = new XSSFWorkbook();
		poi.createSheet("Prices").createRow(0).createCell(0).setCellValue(3);
		FileOutputStream out = new FileOutputStream(file);
		poi.write(out);
		out.close();
		poi.close();

		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		editor.getAction(R.id.calc_menu_edit_mode).action(new ActionParams());
		type(editor, "=6*7");
		assertTrue(editor.getDocumentContext().isModified());

		save(editor, R.id.calc_act_save, null);
		assertFalse(editor.getDocumentContext().isModified());
		assertEquals("42", CalcEditorScreens.editor(file).getBook().getSheet(0).getCellText(0, 0));

		File xls = new File(dir.getRoot(), "copy.xls");
		save(editor, R.id.calc_menu_save_as, xls.getPath());
		assertEquals(xls.getPath(), editor.getDocumentContext().getFilePath());
		assertEquals("42", CalcEditorScreens.editor(xls).getBook().getSheet(0).getCellText(0, 0));
	}

	/** Types the text into the active cell through the formula bar, as the enter button does. */
	static void type(CalcEditorActivity editor, String text) {
		editor.getFormulaInput().setText(text);
		editor.getAction(R.id.calc_act_input_cell_data).action(new ActionParams());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the save action as the menu does; a save-as gets the save-as screen's answer. */
	static void save(CalcEditorActivity editor, int id, String path) throws Exception {
		ActionParams params = new ActionParams(4);
		if (path != null) {
			Intent answer = new Intent();
			answer.putExtra("selected_dir", path);
			Action2.setExtraIntent(params, answer);
			Action2.setExtraResultCode(params, Activity.RESULT_OK);
		}
		ActionManager actions = ActionManager.getInstance(editor);
		editor.getAction(id).action(params);
		// the save runs on its own thread; the manager is busy until it is done
		for (int i = 0; i < 100 && !actions.isBusy(); i++) {
			idle();
		}
		for (int i = 0; i < 3000 && actions.isBusy(); i++) {
			idle();
		}
		idle();
		assertFalse(actions.isBusy());
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(10);
	}
}
