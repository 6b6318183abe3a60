/*
 * Covers protecting the active sheet with a password, both through the Edit popup and by calling
 * the "protection done" action directly, and then removing the protection again. The popup's done
 * button and choices() both feed that action. With a password the action shows a confirm dialog,
 * which answer() fills in and confirms; without one it protects the sheet at once. field() finds
 * the password box in the popup panel by a depth-first search. answer() always works on the latest
 * dialog, so each call must follow the step that showed a dialog.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Protect a sheet with a password: the protect item opens the protection choices in the
 * popup, their done button hands them to the "protection done" action (keys "0" to "10" the
 * options, "11" the switch, "12" the password), the password confirmed in its dialog; removing
 * the protection asks for the password again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ProtectSheetTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void protectSheetWithPassword() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(dir.newFile("protect.xlsx"));
		// The sheet's protection object is kept so its state can be asserted after each step.
		SheetProtection protection = editor.getBook().getActiveSheet().protection;

		// the protect item of the popup's tools tab opens the protection choices; the password
		// typed there, then done
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_tools_menu);
		CalcEditorScreens.tap(editor, R.id.calc_act_sheet_protection);
		SPopupManager popups = editor.getEditorUiManager().spopupController.getPopupManager();
		// The content of the depth now shown is the protection panel that was just opened.
		View panel = popups.getDepthContent(popups.findShownDepthId()).getView();
		assertTrue(panel.isShown());
		field(panel).setText("secret");
		panel.findViewById(R.id.sp_depthcaption_okbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// -1 means no depth is shown, so the done button closed the popup.
		assertEquals(-1, popups.findShownDepthId());
		// Done alone does not protect the sheet; protection waits for the confirm dialog.
		assertFalse(protection.isProtected());
		// the password is typed again to confirm it
		answer("secret");
		assertTrue(protection.isProtected());
		assertTrue(protection.hasPassword);
		// The options word is asserted as two flag bits ORed together, 1024 | 16384 = 17408.
		assertEquals(1024 | 16384, protection.options);
		// While the sheet is protected, the touch handler refuses to format cells.
		assertFalse(editor.getSheetTouchHandler().canFormatCells());

		// removing the protection asks for the password: a wrong one is refused
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_tools_menu);
		CalcEditorScreens.tap(editor, R.id.calc_act_sheet_protection);
		// A wrong password leaves the sheet protected.
		AlertDialog first = answer("guess");
		assertTrue(protection.isProtected());
		// and asked again
		assertTrue(ShadowDialog.getLatestDialog() != first);
		answer("secret");
		assertFalse(protection.isProtected());
		assertTrue(editor.getSheetTouchHandler().canFormatCells());
	}

	@Test
	public void aPasswordTypedDifferentlyProtectsNothingAndNoPasswordAsksNothing() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(dir.newFile("nopassword.xlsx"));
		SheetProtection protection = editor.getBook().getActiveSheet().protection;

		// Calling the action with built params skips the popup and goes straight to the password
		// confirmation.
		editor.getAction(R.id.calc_act_sheet_protection_done).action(choices("secret"));
		shadowOf(Looper.getMainLooper()).idle();
		// "secrets" does not match "secret", so the sheet stays unprotected and a new dialog asks
		// again.
		AlertDialog first = answer("secrets");
		assertFalse(protection.isProtected());
		assertTrue(ShadowDialog.getLatestDialog() != first);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(protection.isProtected());

		// without a password the sheet is protected at once, and unprotected at once
		editor.getAction(R.id.calc_act_sheet_protection_done).action(choices(""));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(protection.isProtected());
		assertFalse(protection.hasPassword);
		Object shown = ShadowDialog.getLatestDialog();
		// With no password set, the protect item removes protection without showing any dialog.
		FormatCellsTest.run(editor, R.id.calc_act_sheet_protection, null);
		assertFalse(protection.isProtected());
		// The latest dialog is still the same object, so nothing new was shown.
		assertTrue(ShadowDialog.getLatestDialog() == shown);
	}

	/** The protection choices: locked and unlocked cells may be selected, nothing else. */
	static ActionParams choices(String password) {
		ActionParams choices = new ActionParams();
		// Keys "0" and "1" get true and "2" to "10" get false, making 11 option keys in all.
		for (int i = 0; i <= 10; i++) {
			choices.put(Integer.toString(i), Boolean.valueOf(i <= 1));
		}
		choices.put("11", Boolean.TRUE);
		choices.put("12", password);
		return choices;
	}

	/** The panel's password field. */
	static EditText field(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		// Depth-first in child order; the instanceof test in the loop condition stops the loop at
		// leaf views, and null comes back when no EditText is found.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = field(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types the password into the latest dialog's field and presses OK. */
	static AlertDialog answer(String password) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Fails at once if the latest dialog has already been dismissed, that is, when the
		// previous step showed no new dialog.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.calc_sheet_protection_password_check)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}
}
