/*
 * Opens an editor on a new book. tabMenu sends task command 16 through the UI manager, with the
 * tab state in its params, and idles the main looper so the popup is built. It then reads the
 * popup row's child view ids in order. getMenu takes a menu type: 16 for the sheet tab, 2 for
 * cells, 1 for shapes. pressContextItem and pressItem are public so other tests can press
 * context-menu items the same way.
 */
package com.tf.thinkdroid.calc.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The context menus the UI manager's task commands open. Sheets: a second tap on the
 * selected sheet tab asks for the tab menu (16), which offers what can be done to that sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ContextMenuTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sheetTabMenu() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(folder.getRoot(), "Book1.xlsx"));
		// With no hidden sheets, the tab shown and more than one tab, Delete and Hide are offered
		// and Unhide is not.
		List<Integer> items = tabMenu(editor, false, false, false);
		assertEquals(Arrays.asList(R.id.calc_act_tab_duplicate, R.id.calc_act_tab_delete, R.id.calc_act_tab_insert,
				R.id.calc_act_tab_hide, R.id.calc_act_shared_sheet), items);

		// its Insert item puts a new sheet in the book
		int sheets = editor.getBook().getSheetCount();
		// Clicks the Insert item in the tab popup; idling the looper then runs the work the click
		// posts before the sheet count is read.
		itemRow(editor).findViewById(R.id.calc_act_tab_insert).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(sheets + 1, editor.getBook().getSheetCount());
	}

	@Test
	public void theOnlyVisibleSheetCanBeNeitherDeletedNorHidden() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(folder.getRoot(), "Book1.xlsx"));
		// With hidden sheets and only one tab, Delete and Hide drop out and Unhide appears.
		List<Integer> items = tabMenu(editor, true, false, true);
		assertEquals(Arrays.asList(R.id.calc_act_tab_duplicate, R.id.calc_act_tab_insert,
				R.id.calc_act_tab_unhide, R.id.calc_act_shared_sheet), items);
	}

	@Test
	public void theShowContextMenuActionOpensTheCellMenuBesideTheSelection() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(folder.getRoot(), "Book1.xlsx"));
		editor.getAction(R.id.calc_act_show_context_menu).action(new ActionParams());
		ShadowLooper.idleMainLooper();
		// Type 2 is the cells' menu, the one shown when no shapes are selected.
		TFContextMenu menu = editor.getInputActionHandler().menu.getMenu(2);
		ViewGroup row = (ViewGroup) menu.getPopup().getContentView();
		// The cells' menu begins with Cut then Copy.
		assertEquals(R.id.calc_act_cut, row.getChildAt(0).getId());
		assertEquals(R.id.calc_act_copy, row.getChildAt(1).getId());
	}

	/**
	 * Opens the context menu of the selection as the show context menu action does (the shapes'
	 * when shapes are selected, else the cells') and presses its item of the action id.
	 */
	public static void pressContextItem(CalcEditorActivity editor, int actionId) {
		editor.getAction(R.id.calc_act_show_context_menu).action(new ActionParams());
		ShadowLooper.idleMainLooper();
		// getSelectedShapes is null when no shape is selected, which picks menu 2 (cells);
		// otherwise menu 1 (shapes).
		pressItem(editor, editor.getSelectedShapes() != null ? 1 : 2, actionId);
	}

	/** Presses the item of the action id in the context menu of the type shown now. */
	public static void pressItem(CalcEditorActivity editor, int type, int actionId) {
		TFContextMenu menu = editor.getInputActionHandler().menu.getMenu(type);
		// Fails when that type's menu was never created or its popup isn't showing.
		assertTrue("no context menu " + type, menu != null && menu.getPopup().isShowing());
		View item = menu.getPopup().getContentView().findViewById(actionId);
		// Names the missing item by its resource entry name, so the failure message is readable.
		assertNotNull("no item " + editor.getResources().getResourceEntryName(actionId), item);
		item.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The items of the tab menu as the tab widget asks for it (its keys), by action id. */
	private static List<Integer> tabMenu(CalcEditorActivity editor, boolean existHidden, boolean isTabHidden,
			boolean existOneTab) {
		ActionParams p = new ActionParams();
		// The same keys the tab widget sends: the press position and the three tab-state flags the
		// menu's items depend on.
		p.put("pressedX", 10);
		p.put("pressedY", 10);
		p.put("existHidden", existHidden);
		p.put("isTabHidden", isTabHidden);
		p.put("existOneTab", existOneTab);
		editor.getEditorUiManager().forwardTaskCommand(16, p);
		// Idles the looper so the popup exists before its row is read.
		ShadowLooper.idleMainLooper();
		ViewGroup row = itemRow(editor);
		List<Integer> ids = new ArrayList<Integer>();
		// The child order is the order the menu shows its items.
		for (int i = 0; i < row.getChildCount(); i++) {
			View item = row.getChildAt(i);
			ids.add(item.getId());
		}
		return ids;
	}

	private static ViewGroup itemRow(CalcEditorActivity editor) {
		// Expects the tab menu (type 16) to exist with a ViewGroup as its content view; calling
		// this before tabMenu fails.
		TFContextMenu menu = editor.getInputActionHandler().menu.getMenu(16);
		return (ViewGroup) menu.getPopup().getContentView();
	}
}
