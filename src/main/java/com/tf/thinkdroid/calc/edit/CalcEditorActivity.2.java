package com.tf.thinkdroid.calc.edit;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import com.tf.base.FeatureFlags;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;

/**
 * Calc editor activity.
 */
public class CalcEditorActivity extends CalcViewerActivity
	implements SurfaceHolder.Callback, View.OnTouchListener, CalcChartListener, SPopupManagerV2Provider {
	/**
	 * The constant for cell position
	 */
	public static int noSelection = -1;

	public boolean editable;

	/**
	 * Editing controls to enter cell data
	 */
	protected CalcEditText cellInputView;
	protected CellEditTextView cellEditText;

	/**
	 * Editing controls to enter shape text
	 */
	public CalcShapeEditTextView shapeEditText;

	/**
	 * free drawing check flag
	 */
	public boolean freeDrawing;

	/**
	 * Input cell helper
	 */
	protected CellEditController formulaHelper;

	/**
	 * Input cell state machine
	 */
	protected InputMethodState formulaState;

	protected boolean viewerMode;

	protected boolean inputLocked;

	HorizontalScrollView scrollView;

	boolean hasPendingRefresh = false;
	int activeCellIndex = -1;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (viewerMode || calcView == null) {
				return super.onKeyDown(keyCode, event);
			}

			// Outside status 1 the key is consumed here and reported as unhandled, so none of the
			// shortcuts below can run.
			if (!isStatus(1)) {
				return false;
			}

			// A visible shape editor or a focused finder keeps its own key handling, and a missing
			// finder view also falls back to the default handling.
			if (isShapeEditorVisible() || findViewById(R.id.calc_finder) == null
					|| findViewById(R.id.calc_finder).hasFocus()) {
				return super.onKeyDown(keyCode, event);
			}

			// Ctrl shortcuts match only when Shift and Alt are both released, so Ctrl+Shift+9
			// reaches the unhide branch below instead of hiding a row.
			if (event.isCtrlPressed() && !event.isShiftPressed() && !event.isAltPressed()) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_S:
					doAction(R.id.calc_act_save, new ActionParams());
					return true;
				case KeyEvent.KEYCODE_X:
					doAction(R.id.calc_act_cut, null);
					return true;
				case KeyEvent.KEYCODE_C:
					doAction(R.id.calc_act_copy, null);
					return true;
				case KeyEvent.KEYCODE_V:
					doAction(R.id.calc_act_paste, null);
					return true;
				case KeyEvent.KEYCODE_B:
					doAction(R.id.calc_act_font_bold, null);
					return true;
				case KeyEvent.KEYCODE_I:
					doAction(R.id.calc_act_font_italic, null);
					return true;
				case KeyEvent.KEYCODE_U:
					doAction(R.id.calc_act_font_underline, null);
					return true;
				case KeyEvent.KEYCODE_P:
					doAction(R.id.calc_menu_print, null);
					return true;
				case KeyEvent.KEYCODE_Z:
					doAction(R.id.calc_act_undo, null);
					return true;
				case KeyEvent.KEYCODE_Y:
					doAction(R.id.calc_act_redo, null);
					return true;
				case KeyEvent.KEYCODE_L:
					doAction(R.id.calc_act_align_left, null);
					return true;
				case KeyEvent.KEYCODE_R:
					doAction(R.id.calc_act_align_right, null);
					return true;
				case KeyEvent.KEYCODE_1:
					// Selection state is refreshed with the forward flag set, and the flag is
					// cleared before the cell format panel opens, so only that refresh sees it.
					CalcEditorUiManager uiManager = (CalcEditorUiManager) this.uiManager;
					if (uiManager != null) {
						uiManager.forwardFlag(true);
						refreshSelectionState();
						uiManager.forwardFlag(false);

						uiManager.editorView.showPanel(R.id.calc_act_cell_format_menu);
					}
					return true;
				case KeyEvent.KEYCODE_F:
					doAction(R.id.calc_menu_find, null);
					return true;
				case KeyEvent.KEYCODE_H:
					doAction(R.id.calc_menu_replace, null);
					return true;
				case KeyEvent.KEYCODE_G:
					doAction(R.id.calc_menu_goto, null);
					return true;
				case KeyEvent.KEYCODE_9:
					doAction(R.id.calc_act_hide_row, null);
					return true;
				case KeyEvent.KEYCODE_0:
					doAction(R.id.calc_act_hide_column, null);
					return true;
				case KeyEvent.KEYCODE_W:
					finish();
					return true;
				case KeyEvent.KEYCODE_EQUALS:
					doAction(R.id.calc_act_font_subscript, null);
					return true;
				case KeyEvent.KEYCODE_E:
					doAction(R.id.calc_act_align_middle, null);
					return true;
				}
			} else if (event.isCtrlPressed() && event.isShiftPressed() && !event.isAltPressed()) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_9:
					doAction(R.id.calc_act_unhide_row, null);
					return true;
				case KeyEvent.KEYCODE_GRAVE:
					doAction(R.id.calc_act_num_general, null);
					return true;
				case KeyEvent.KEYCODE_COMMA:
					doAction(R.id.calc_act_font_minus, null);
					return true;
				case KeyEvent.KEYCODE_PERIOD:
					doAction(R.id.calc_act_font_plus, null);
					return true;
				case KeyEvent.KEYCODE_EQUALS:
					doAction(R.id.calc_act_font_superscript, null);
					return true;
				}
			} else if (!event.isCtrlPressed() && event.isShiftPressed() && !event.isAltPressed()) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					ActionParams param = new ActionParams(1);
					param.put("moveKeyCode", KeyEvent.KEYCODE_DPAD_UP);
					doAction(R.id.calc_act_move_selection, param);
					return true;
				}
			} else {
				// Printing keys, modifiers and space typed with no Ctrl/Shift-only combination go
				// to the cell editors and are always consumed, so the default handler never sees
				// them.
				if( event.isPrintingKey() || KeyEvent.isModifierKey(keyCode) || keyCode == KeyEvent.KEYCODE_SPACE){
					dispatchKeyToEditors(event);
					return true;
				}else if(!event.isCtrlPressed() && !event.isShiftPressed() && !event.isAltPressed()){
					switch (keyCode) {
					case KeyEvent.KEYCODE_DEL:
						// Below API 11 delete is forwarded to the editors by hand; on later
						// versions it falls through to the default handling.
						if (Build.VERSION.SDK_INT < 11) {
							dispatchKeyToEditors(event);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_CENTER:
						// Repeats from a held center key are ignored, so one press opens cell
						// input once.
						if (isFormulaInputEnabled() && event.getRepeatCount() <= 0) {
							doAction(R.id.calc_act_input_cell_data, null);
							return true;
						}
						return false;
					case KeyEvent.KEYCODE_PAGE_DOWN:
					case KeyEvent.KEYCODE_PAGE_UP:
					case KeyEvent.KEYCODE_MOVE_HOME:
						// Paging and Home scroll the sheet only while the main content view has
						// focus; otherwise false lets another view act on them.
						if (getMainContentView() != null && getMainContentView().hasFocus()) {
							ActionParams n = new ActionParams(4);
							n.put("scrollKeyCode", keyCode);

							doAction(R.id.calc_act_scroll_view, n);
							return true;
						}
						return false;
					case KeyEvent.KEYCODE_ENTER:
						ActionParams param1 = new ActionParams(1);
						param1.put("moveKeyCode", KeyEvent.KEYCODE_DPAD_DOWN);
						doAction(R.id.calc_act_move_selection, param1);
						return true;
					// The window key is swallowed so nothing acts on it.
					case KeyEvent.KEYCODE_WINDOW:
						return true;
					}
				}
			}
		} catch (NullPointerException e) {
			return super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key code 238 is passed straight through; any other key released while the book view is
		// in formula selection mode resets the formula range helper first.
		if (keyCode != 238) {
			if(((EditorBookView)super.getBookView()).formulaSelectionMode){
				formulaHelper.resetRange();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Sends a key to both the cell edit box and the input box, but only while formula input is
	 * active, then re-evaluates the active cell unless the shape editor is showing.
	 */
	private void dispatchKeyToEditors(KeyEvent event){
		try{
			EditText calcInputBox = this.cellInputView;
			EditText editBox = this.cellEditText;

			if (calcInputBox != null && editBox != null && formulaState != null && !formulaState.isIdle()) {
				// The input box takes focus and both carets move to the end, so the dispatched key
				// appends text rather than inserting at an older caret position.
				calcInputBox.requestFocus();
				editBox.setSelection(editBox.getText().length());
				calcInputBox.setSelection(calcInputBox.getText().length());

				editBox.dispatchKeyEvent(event);
				calcInputBox.dispatchKeyEvent(event);
			}

			// With no book view there is no workbook, so the formula evaluation step is skipped.
			if (((EditorBookView) super.getBookView()) == null) {
				return;
			}
			SheetModel sm = ((EditorBookView) super.getBookView()).getWorkbook();

			if(sm != null && shapeEditText != null && shapeEditText.getVisibility() != View.VISIBLE){
				SelectionRange sr = sm.getSelection();
				if (sr != null) {
					boolean isUpdateCurrentCell = true;
					((EditorBookView) super.getBookView()).evaluateFormula(sr.getActiveRow(), sr.getActiveColumn(), isUpdateCurrentCell);
				}
			}
		}catch(Exception e){

		}
	}

	/**
	 * Runs after the active sheet changes: sets the editable flag and the edit controls for the
	 * new sheet, and restores the cut/copy marker if the clipboard came from this sheet.
	 */
	protected void afterChangeSheet(SheetModel model) {
		super.afterChangeSheet(model);

		// Sheet type 2 is handled as a chart sheet: it is never editable, and cell editing
		// controls are turned off with a toast shown.
		editable = model.getSheetType() != 2 && !isOutOfMemoryViewMode() && !DRM_READ_ONLY;
		if (model.getSheetType() == 2) {
			setEditControlsEnabled(false);
			if (((CalcEditorUiManager) uiManager).editorView.isShowing()) {
				((CalcEditorUiManager) uiManager).editorView.hide();
			}
			showToastMessage(getString(R.string.calc_msg_chart_sheet));
		} else {
			setEditControlsEnabled(true);
		}

		// restore clip mode if necessary
		ClipData2 clipItem = ClipHolder.instance;
		// The marching cut or copy outline is redrawn only when the held clip came from this same
		// sheet; origin 1 is replayed as a cut and any other origin as a copy.
		if (clipItem != null && model == clipItem.getSheet()) {
			CVMutableEvent event = CVMutableEvent.obtain(model, (clipItem.origin == 1) ? "cut"
					: "copy", null, clipItem);
			propertyChange(event);
			// The event is recycled after use, so it must not be kept by listeners past this call.
			event.recycle();
		}
		refreshSelectionState();
	}

	private void setEditControlsEnabled(boolean b) {
		setViewEnabled(findViewById(R.id.calc_btn_func_wizard), b);
		setViewEnabled(findViewById(R.id.calc_btn_key_equal), b);
		setViewEnabled(findViewById(R.id.calc_edit_box), b);
		// The input right and down buttons are null-checked because they are not present in every
		// layout.
		View inputRightButton = findViewById(R.id.calc_btn_input_right);
		if (inputRightButton != null) {
			setViewEnabled(inputRightButton, b);
		}
		View inputDownButton = findViewById(R.id.calc_btn_input_down);
		if (inputDownButton != null) {
			setViewEnabled(inputDownButton, b);
		}
		((CalcEditorUiManager) uiManager).updateActionbarState();
		mActionbarManager.setEnabled(R.id.calc_menu_freeze_panes, b);
		mActionbarManager.setEnabled(R.id.calc_act_show_hide_all_comments, b);
	}

	public final boolean isViewerMode() {
		return viewerMode;
	}

	/**
	 * Changes the mode only when the value actually changes. With the feature flag on, the
	 * requested mode is forced to editing, so viewer mode can never be entered.
	 */
	public final void setViewerMode2(boolean viewerMode) {
		if (FeatureFlags.isEnabled()) {
			viewerMode = false;
		}

		if (viewerMode != this.viewerMode) {
			// Input is locked while in viewer mode and unlocked on leaving it.
			inputLocked = viewerMode;
			applyViewerMode(viewerMode);
		}
	}

	/**
	 * The flag is checked again because this method may be reached without going through
	 * setViewerMode2.
	 */
	private void applyViewerMode(boolean viewerMode) {
		if (FeatureFlags.isEnabled()) {
			viewerMode = false;
		}

		this.viewerMode = viewerMode;
		setBottomPanelVisible(!viewerMode);

		// Viewer mode uses the base key handler; edit mode installs the editor key handler.
		mKeyHandler = viewerMode ? super.createKeyHandler() : new CalcEditorKeyHandler(this);
		// Shapes are deselected, and an open editor popup or panel is closed, so nothing left from
		// the earlier mode stays active.
		if (selectedShapes != null)
			SelectionUtils.setSelected(selectedShapes, false);

		if (((CalcEditorUiManager) uiManager).editorView.isShowing()) {
			((CalcEditorUiManager) uiManager).editorView.getPopup().dismiss();
		}
		((EditorBookView) super.getBookView()).setViewerMode(viewerMode);

		if (uiManager.isPanelVisible()) {
			uiManager.setPanelVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			// With the feature flag on, Home closes the activity; otherwise it switches between
			// viewer and edit mode.
			if (FeatureFlags.isEnabled()) {
				this.finish();
			} else {
				this.getAction(R.id.calc_change_viewer_mode).action(null);
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public boolean onPrepareOptionsMenu(IActionbarManager actionbarManager) {
		DocumentContext dc = DocumentContext.getContext(this.getBook());
		if (dc != null) {
			// Properties and Send are turned off for temporary or restricted documents, and Send
			// also needs the DRM send permission, which counts as granted when the option is
			// absent.
			actionbarManager.setEnabled(R.id.calc_menu_prop, !dc.isTemporary() && !dc.isRestricted());
			actionbarManager.setEnabled(R.id.calc_menu_send,
					!dc.isTemporary() && !dc.isRestricted() && dc.getBooleanOption("drm_send_permission", true));
		}
		return true;
	}

	protected final void setBottomPanelVisible(boolean visible) {
		int targetVisibility = visible ? View.VISIBLE : View.GONE;
		// The bottom panel is only ever shown on wide screens, even when asked to be visible.
		if (targetVisibility == View.VISIBLE && !DisplayUtils.isWideScreen(this)) {
			targetVisibility = View.GONE;
		}
		if (bottomPanel != null) {
			bottomPanel.setVisibility(targetVisibility);
		}
	}

	protected void registerMenuActions(Menu menu) {
		super.registerMenuActions(menu);
		registerMenuAction(menu, R.id.calc_menu_save);
		registerMenuAction(menu, R.id.calc_menu_save_as);
		// Save as PDF is offered above API 18, or on older versions only when the PDF library has
		// loaded. The same test is used in initFirstActionbar, so keep the two in step.
		if (Build.VERSION.SDK_INT > 18 || TfPdfWriter.isLoadedPdfLib()) {
			registerMenuAction(menu, R.id.calc_menu_save_as_pdf);
		}

		registerMenuAction(menu, R.id.calc_menu_edit_mode);
		registerMenuAction(menu, R.id.calc_menu_sheet_hide_unhide);
	}

	public void initializeSPopupContentsView(int panelID) {
		refreshSelectionState();
	}

	@Override
	protected void initFirstActionbar() {
		Resources res = getResources();
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_save, res.getString(R.string.save),
				res.getDrawable(R.drawable.ic_menu_save_as), true);

		// Online files get save and save-to-local-folder items in place of the normal Save As.
		boolean isOnlineFile = getIntent().getBooleanExtra("isOnlineFile", false);
		if (isOnlineFile) {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_save, res.getString(R.string.save_to_thinkfree_online), null, true);
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_save_as, res.getString(R.string.save_to_local_folder), null, true);
		} else {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_save_as, res.getString(R.string.save_as),
				res.getDrawable(R.drawable.ic_menu_save_as), true);
		}

		if (Build.VERSION.SDK_INT > 18 || TfPdfWriter.isLoadedPdfLib()) {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_save_as_pdf,
					res.getString(R.string.save_as_pdf), res.getDrawable(R.drawable.ic_menu_save_as_pdf), true);
		}
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_send, res.getString(R.string.share),
				res.getDrawable(R.drawable.ic_menu_send), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_prop, res.getString(R.string.properties),
				res.getDrawable(R.drawable.ic_menu_properties), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_find, res.getString(R.string.find_replace),
				res.getDrawable(R.drawable.ic_menu_find_replace), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_goto, res.getString(R.string.calc_goto),
				res.getDrawable(R.drawable.ic_menu_move), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_zoom, res.getString(R.string.zoom),
				res.getDrawable(R.drawable.ic_menu_zoom), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_sheet_hide_unhide,
				res.getString(R.string.calc_sheethide), res.getDrawable(R.drawable.calc_menu_hide_sheet_tab), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_sheet_hide_unhide,
				res.getString(R.string.calc_sheethide), res.getDrawable(R.drawable.calc_menu_hide_sheet_tab), true);
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_freeze_panes,
				res.getString(R.string.calc_freeze_panes), res.getDrawable(R.drawable.calc_menu_freeze_pane), true);
		// Comment policy "2" starts the toggle as "hide all comments"; any other value starts it
		// as "show all comments".
		if (CalcPreferences.getCommentPolicy(this).equals("2")) {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_act_show_hide_all_comments,
					res.getString(R.string.calc_hide_all_comments), res.getDrawable(R.drawable.calc_menu_all_comments), true);
		} else {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_act_show_hide_all_comments,
					res.getString(R.string.calc_show_all_comments), res.getDrawable(R.drawable.calc_menu_all_comments), true);
		}
		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_arabic, res.getString(R.string.calc_arabic),
				res.getDrawable(R.drawable.calc_menu_screen_switching_s), true);
		if (isPrintable) {
			this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_print, res.getString(R.string.print),
					res.getDrawable(R.drawable.ic_menu_print), true);
		}

		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_preferences, res.getString(R.string.preferences),
				res.getDrawable(R.drawable.ic_menu_preferences), true);

		this.mActionbarManager.addOptionsMenuItem(R.id.calc_menu_about, res.getString(R.string.about),
				res.getDrawable(R.drawable.ic_menu_about), true);
	}

	protected void initActionBar() {
		Resources res = getResources();
		if (!FeatureFlags.isEnabled()) {
			this.mActionbarManager.addIconButton(Integer.valueOf(R.id.calc_change_viewer_mode),
					res.getString(R.string.label_switch_edit_mode), res.getDrawable(R.drawable.sp_btn_edit_normal), true);
		}
		this.mActionbarManager.addIconButton(Integer.valueOf(R.id.calc_act_undo), res.getString(R.string.undo),
				res.getDrawable(R.drawable.sp_btn_undo), true);
		this.mActionbarManager.addIconButton(Integer.valueOf(R.id.calc_act_redo), res.getString(R.string.redo),
				res.getDrawable(R.drawable.sp_btn_redo), true);

		this.mActionbarManager.addIconButton(Integer.valueOf(R.id.calc_act_spopup_insert), res.getString(R.string.insert),
				res.getDrawable(R.drawable.sp_btn_insert), true);
		this.mActionbarManager.addIconButton(Integer.valueOf(R.id.calc_act_spopup_properties_edit), res.getString(R.string.edit),
				res.getDrawable(R.drawable.sp_btn_spopup), true);
		// In viewer mode the editing buttons are added but hidden, so later changes only need to
		// alter their visibility.
		if(viewerMode){
			this.mActionbarManager.setItemVisibility(R.id.calc_act_undo, View.GONE);
			this.mActionbarManager.setItemVisibility(R.id.calc_act_redo, View.GONE);
			this.mActionbarManager.setItemVisibility(R.id.calc_act_spopup_insert, View.GONE);
			this.mActionbarManager.setItemVisibility(R.id.calc_act_spopup_properties_edit, View.GONE);
		}
	}

	public boolean optionsMenu(android.view.Menu menu) {
		return true;
	};

	public void onPrepareShowSPopup() {
		super.onPrepareShowSPopup();
		// On compact screens the view scrolls to the active cell before the popup opens, by row in
		// portrait and by column in landscape.
		if (DisplayUtils.isCompactScreen(this)) {
			if (this.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				((EditorBookView) super.getBookView()).scrollToRow(book.getActiveSheet().getSelection().activeCell.row);
			} else {
				((EditorBookView) super.getBookView()).scrollToColumn(book.getActiveSheet().getSelection().activeCell.column);
			}
		}
	}

	public void foldedSPopupActionbar() {
	}

	public void unFoldedSPopupActionbar() {
		// Unfolding the action bar while a formula is being entered notifies listeners that the
		// sheet list changed, and it commits any open shape text edit.
		if (formulaState != null && !formulaState.isIdle()) {
			notifySheetListChanged();
		}
		if(isShapeEditorVisible()){
			commitShapeEdit();
		}
	}

	public void changeColor(int actionId, int resultCode, Intent data) {
		Action2 action = getAction(actionId);
		if (action != null) {
			ActionParams param = new ActionParams(2);
			Action2.setExtraIntent(param, data);
			Action2.setExtraResultCode(param, resultCode);
			action.action(param);

			boolean autoColor = false;
			if (data != null) {
				autoColor = data.getBooleanExtra("automatic", false);
			}
			// An automatic colour is forwarded as the value 56 instead of the colour that was
			// picked.
			if (autoColor) {
				((CalcEditorUiManager) uiManager).forwardObjectCommand(action.getActionID(), Integer.valueOf(56));
			} else {
				((CalcEditorUiManager) uiManager).forwardObjectCommand(action.getActionID(), Action2.getExtraSelected(param));
			}
		}
	}

	public final CellEditController getInputHelper() {
		return formulaHelper;
	}

}
