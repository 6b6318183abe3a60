/*
 * Sits between the editor activity and its side popups. init builds one SPopupManager, hands it
 * and the popups to a CalcSpopupMenuBuilder, and has the builder fill every tab, so most methods
 * check builder.initialized or a null manager first. Selection changes come in through refresh,
 * which takes either the shape path or the cell path and lets the builder enable and show the
 * matching tabs. Item commands (enable, select, query) are fanned out over every popup, plus the
 * chart options depth when it exists. The builder holds most of the shared state: the popups, the
 * menu type, the always-active flag and the function wizard panel.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.os.Bundle;

import com.tf.thinkdroid.common.app.ActionParams;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.FunctionWizardHelper;
import com.tf.thinkdroid.calc.edit.view.spopup.CalcSpopupMenuBuilder;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;

/**
 * The editor's side of its SPopups: it owns the popup manager, hands it to the menu builder that
 * fills the popups, and forwards the UI manager's commands (item states, depths, panels) to them.
 */
public final class CalcSpopupController {

	private final CalcEditorActivity activity;
	private final CalcSpopupMenuBuilder builder;
	/**
	 * This is null until init runs. hide and isVisible check it for null; the other methods check
	 * builder.initialized instead.
	 */
	private SPopupManager popupManager;

	public CalcSpopupController(CalcEditorActivity activity) {
		this.activity = activity;
		this.builder = new CalcSpopupMenuBuilder(activity);
	}

	/**
	 * Creates the manager and the popups the builder fills, with the listener that follows their
	 * tabs; runs once, when the book is loaded. The insert tab (the image menu) stands in the main
	 * popup beside the cell, shape and chart tabs, as the builder's tab switching expects (one tab
	 * bar: Insert and Edit show it on their own tab); the extra popup holds the function wizard.
	 */
	public final void init() {
		// This guards against building the popups twice. The flag is set only at the end, after
		// every menu is built.
		if (builder.initialized) {
			return;
		}
		popupManager = new SPopupManager(activity);
		builder.popupManager = popupManager;
		builder.popupListener = new CalcEditorPopupListener(activity, popupManager);
		builder.mainMenu = popupManager.createPopup(false);
		// Insert and main are the same popup object, so anything done through getPopupMenu or
		// insertMenu acts on the main popup too.
		builder.insertMenu = builder.mainMenu;
		builder.extraMenu = popupManager.createPopup(false);
		// Only the main popup gets the tab listener; the extra popup gets none.
		builder.mainMenu.addListener(builder.popupListener);
		builder.buildFontMenu();
		builder.buildCellFormatMenu();
		builder.buildToolsMenu();
		builder.buildInsertMenu();
		builder.buildShapeMenus();
		builder.buildChartMenus();
		// The protection depth's id is kept for showProtection, which opens it over the main
		// popup.
		protectionDepthId = builder.buildProtectionContent();
		builder.initialized = true;
	}

	public final SPopupManager getPopupManager() {
		return popupManager;
	}

	/** The popup holding the font, cell format and tools tabs. */
	public final TabbedPopup getTabbedPopup() {
		return builder.mainMenu;
	}

	/** The popup holding the insert tabs (the image menu among them). */
	public final TabbedPopup getPopupMenu() {
		return builder.insertMenu;
	}

	/** Whether a popup is shown docked at the side. */
	public final boolean isShowing() {
		return builder.isPopupShowing();
	}

	/**
	 * This gives the same answer as isShowing.
	 */
	public final boolean isPopupShowing() {
		return builder.isPopupShowing();
	}

	/** Whether a popup is laid out and shown at all, docked or not. */
	public final boolean isVisible() {
		// This is false before init, while there is no manager.
		return popupManager != null && popupManager.isTopPopupVisible();
	}

	public final void hide() {
		if (popupManager != null) {
			popupManager.dismissAll();
		}
	}

	/** Dismisses the popups only when they are settled (not locked). */
	public final void hidePopup() {
		builder.dismissIfIdle();
	}

	/**
	 * While set, the builder updates the popups' items even when no popup is shown, so a panel
	 * opened right after shows the current state.
	 */
	public final void setUpdating(boolean updating) {
		builder.alwaysActive = updating;
	}

	/** Whether the popups follow the selection now (shown, or kept up to date). */
	public final boolean needsRefresh() {
		return builder.isActive();
	}

	/** Brings the popups' items up to the current selection: its shapes, else its active cell. */
	public final void refresh() {
		// Selected shapes take precedence over cells. With at least one shape selected, the shape
		// path runs and the active cell is never read.
		ShapeList shapes = activity.getSelectedShapes();
		if (shapes != null && shapes.countSelected() > 0) {
			showForShapes(shapes);
		} else if (activity.getBook() != null && activity.getBook().getActiveSheet() != null) {
			com.tf.spreadsheet.doc.SelectionRange selection = activity.getBook().getActiveSheet().getSelection();
			showForCell(selection.getActiveRow(), selection.getActiveCol(), true);
		}
	}

	/** Lays the shown popups out again (after a rotation) on their side of the screen. */
	public final void refreshLayout() {
		if (popupManager != null && builder.initialized) {
			popupManager.updatePopups(popupManager.getDockMode());
		}
	}

	/** Shows the cell tabs with the format of the cell at row, col. */
	public final void showForCell(int row, int col, boolean refreshDepths) {
		builder.updateCellSelection(row, col, refreshDepths);
	}

	/**
	 * Shows the tabs for the selected shapes: several shapes the multi-selection tab, a hosted
	 * chart the chart tabs, a picture the image menu, any other shape the shape tabs (with the font
	 * tab for a shape that holds text).
	 */
	public final void showForShapes(ShapeList shapes) {
		// While the builder is not active (no popup shown and not kept updating), the items are
		// left exactly as they were.
		if (!builder.isActive()) {
			return;
		}
		TabbedPopup menu = builder.mainMenu;
		// The cell format and tools tabs never apply to shapes, so every shape selection turns
		// them off.
		menu.setEnabled(com.tf.thinkdroid.R.id.calc_act_cell_format_menu, false);
		menu.setEnabled(com.tf.thinkdroid.R.id.calc_act_tools_menu, false);
		int count = shapes.countSelected();
		// Only the first selected shape is examined; when several are selected, the count alone
		// decides.
		IShape shape = count > 0 ? shapes.getSelectedShapes().getShape(0) : null;
		int type;
		// Some examples: two selected shapes give 128 whatever their kinds. A single chart host
		// that has a chart gives 4 before the picture test is reached. A single text-like shape
		// gives 32 and also enables the font tab.
		if (count > 1) {
			type = 128;
		} else if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).hasChart()) {
			type = 4;
		} else if (shape != null && ShapeUtil.isPictureType(shape.getShapeType())) {
			type = 2;
		} else {
			type = 32;
		}
		menu.setEnabled(com.tf.thinkdroid.R.id.calc_act_multi_selection_menu, type == 128);
		menu.setEnabled(com.tf.thinkdroid.R.id.act_chart_property_menu, type == 4);
		menu.setEnabled(com.tf.thinkdroid.R.id.act_chart_property_menu_other, type == 4);
		menu.setEnabled(com.tf.thinkdroid.R.id.calc_act_format_shape, type == 32);
		menu.setEnabled(com.tf.thinkdroid.R.id.calc_act_format_shape_other, type == 32);
		menu.setEnabled(com.tf.thinkdroid.R.id.calc_act_font_menu,
				type == 32 && shape != null && ShapeUtil.isTextLikeType(shape.getShapeType()));
		// The last argument is whether a popup is showing now, unlike showPanelOfType, which
		// always passes true.
		builder.showMenus(type, -1, builder.isPopupShowing());
	}

	/** Enables or disables the item of the given action id wherever it stands. */
	public final void setItemEnabled(int actionId, boolean enabled) {
		// Before init, menus() is empty, so this does nothing.
		for (ItemContainer menu : menus()) {
			menu.setEnabled(actionId, enabled);
		}
	}

	public final void setItemSelected(int actionId, Object value) {
		for (ItemContainer menu : menus()) {
			menu.setSelected(actionId, value);
		}
	}

	public final boolean isItemSelected(int actionId) {
		for (ItemContainer menu : menus()) {
			if (menu.getItemByActionId(actionId) != null) {
				// The first container that holds the item answers, and later ones holding the same
				// id are not asked. The result is false when no container holds it, or before
				// init.
				return menu.isSelected(actionId).booleanValue();
			}
		}
		return false;
	}

	/** Updates the state the builder keeps per type (2: comment tab for a cell, 4: chart insertion). */
	public final void restoreState(int type, Bundle state) {
		builder.updateState(type, state);
	}

	public final void updateForPanelType(int type) {
		// This is the same as restoreState with no saved state.
		builder.updateState(type, null);
	}

	/** Opens the depth content of the given id at the given position. */
	public final void showSubItem(int depthId, int position) {
		builder.showDepth(depthId, position);
	}

	/**
	 * Shows the popup as the action bar's buttons ask: 4 (Edit) on the tabs of the selection (its
	 * shapes, else its cells), brought up to it; 2 (Insert) on the insert tab.
	 */
	public final void showPanelOfType(int type) {
		// Before init there is nothing to show.
		if (!builder.initialized) {
			return;
		}
		// The activity is told before every showing in this class; showPanel, showFunctionWizard
		// and showProtection make the same call.
		activity.onPrepareShowSPopup();
		// Insert opens on the insert tab without refreshing from the selection.
		if (type == 2) {
			builder.showMenus(2, -1, true);
			return;
		}
		// Edit leaves the insert tab: the selection's tabs take its place (showMenus keeps a shown
		// insert tab otherwise)
		builder.insertMenu.setItemVisibility(com.tf.thinkdroid.R.id.calc_act_image_menu, android.view.View.GONE);
		// alwaysActive is forced on only around the refresh, so the tabs follow the selection even
		// while no popup is shown. Afterwards it is set back to false, whatever setUpdating had
		// set before.
		builder.alwaysActive = true;
		refresh();
		builder.alwaysActive = false;
		// menuType is what the refresh just chose, so the popup opens on the selection's kind.
		builder.showMenus(builder.menuType, -1, true);
		// a tab of the selection's kind was current already: the popup opens on it
		if (!builder.isPopupShowing()) {
			popupManager.showPopup(builder.mainMenu, builder.mainMenu.getTabBarIndex());
		}
	}

	/** Shows the main popup on the tab of the given action id. */
	public final void showItemById(int actionId) {
		showPanel(actionId);
	}

	public final void showPanel(int actionId) {
		// An action id that is not in the main popup shows nothing.
		if (!builder.initialized || builder.mainMenu.getItemByActionId(actionId) == null) {
			return;
		}
		activity.onPrepareShowSPopup();
		// The item is looked up again to get its own id, which is the tab the manager opens on.
		popupManager.showPopup(builder.mainMenu, builder.mainMenu.getItemByActionId(actionId).getId());
	}

	/** Shows a colour on its button: 1 border, 2 font, 4 fill. */
	public final void showColor(int type, int color) {
		builder.updateColor(type, color);
	}

	/** Shows the number format category's entries for the active cell's format. */
	public final void showFormat(int category) {
		builder.updateNumberFormatContent(category);
	}

	/**
	 * Opens the context menu a press asks for (the ContextMenuController's types: 1 the selected
	 * shapes', 2 the cells', 16 the sheet tab's), at the pressed point "pressedX"/"pressedY" (-1,
	 * -1: beside the selection, as the show-context-menu action asks).
	 */
	public final void setDepthContent(int type, ActionParams params) {
		// This only forwards to the activity's input handler, passing the type and params through
		// unchanged.
		activity.getInputActionHandler().dispatchMenuRequest(type, params);
	}

	/** Whether the item is selected in the popup of the type (4: the insert popup). */
	public final boolean isSubItemSelected(int type, int actionId) {
		// Only type 4 is answered. Any other type, an item that is not in the insert popup, or a
		// call before init gives false.
		if (!builder.initialized || type != 4 || builder.insertMenu.getItemByActionId(actionId) == null) {
			return false;
		}
		return builder.insertMenu.isSelected(actionId).booleanValue();
	}

	/** Whether the function wizard's search box has the focus (a formula is typed into it). */
	public final boolean isEditingFormula() {
		// This is false until the wizard is first shown and its panel built.
		return builder.functionWizardPanel != null && builder.functionWizardPanel.hasFocus;
	}

	/**
	 * Opens the function wizard on the builder's extra popup, on the wizard's tab; the panel is
	 * built the first time. Each opening keeps the cell editor's state that the picked function
	 * goes into, and lists the functions anew (the recently used ones first).
	 */
	public final void showFunctionWizard() {
		if (builder.functionWizardPanel == null) {
			// The panel is built once on the extra popup and kept in the builder for later
			// openings.
			builder.functionWizardPanel = new FunctionWizardPanel(activity, builder.extraMenu);
		}
		// The cell editor's state is saved into the activity before the popup opens, so a function
		// picked later goes into that state.
		activity.pendingUpdater = activity.getInputHelper().saveState();
		// A new adapter is made on every opening, so the list reflects functions used since the
		// last one.
		builder.functionWizardPanel.functionList.setAdapter(FunctionWizardHelper.createFunctionListAdapter(activity));
		activity.onPrepareShowSPopup();
		popupManager.showPopup(builder.extraMenu, builder.functionWizardPanel.wizardType);
	}

	/**
	 * The containers whose items the UI manager's commands reach: the popups, and the chart
	 * options panel (a depth content the manager holds, its legend position buttons among them).
	 */
	private ItemContainer[] menus() {
		if (!builder.initialized) {
			return new ItemContainer[0];
		}
		// The chart options depth is looked up on every call and added only when the manager holds
		// it.
		ItemContainer chartOptions = popupManager.getDepthContent(builder.itemIds[177]);
		// mainMenu and insertMenu are the same popup after init, so the main popup appears twice
		// in the array.
		return chartOptions == null ? new ItemContainer[] { builder.mainMenu, builder.insertMenu, builder.extraMenu }
				: new ItemContainer[] { builder.mainMenu, builder.insertMenu, builder.extraMenu, chartOptions };
	}

	/**
	 * This is set by init and is 0 until then.
	 */
	private int protectionDepthId;

	/** Opens the sheet protection depth over the main popup. */
	public final void showProtection() {
		// The main popup is opened first, so the protection depth has a popup to sit over.
		activity.onPrepareShowSPopup();
		popupManager.showPopup(builder.mainMenu.getId());
		popupManager.showDepthContent(protectionDepthId, 1);
	}
}
