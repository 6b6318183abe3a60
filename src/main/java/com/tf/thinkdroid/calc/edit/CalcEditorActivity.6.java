package com.tf.thinkdroid.calc.edit;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import com.tf.base.DebugLog;
import com.tf.base.measure.Measure;
import com.tf.calc.doc.CalcDocument;
import com.tf.common.font.FontManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.action.PictureCropAction;
import com.tf.thinkdroid.calc.edit.undo.EditListener;
import com.tf.thinkdroid.calc.edit.undo.EditOperation;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.util.CVModifiableEvent;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;
import com.tf.thinkdroid.calc.edit.view.CalcSheetOverlayerLayout;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.calc.edit.view.EditorSelectionView;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionStateUpdater;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.common.text.FontNameLoader;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.ClipboardUtil;
import com.tf.thinkdroid.common.util.PlatformUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Editor activity that layers cell, formula and shape text editing over the viewer. While the
 * formula state is not idle, the activity is in cell-entry mode, and back press, keyboard hide and
 * sheet switching all depend on that state.
 */
public class CalcEditorActivity extends CalcViewerActivity implements SurfaceHolder.Callback, View.OnTouchListener, CalcChartListener, SPopupManagerV2Provider {

	/**
	 * @see #onSystemKeyboardShow()
	 */
	private int selectionState;

	protected CalcEditText cellInputView;

	protected CellEditController formulaHelper;

	protected boolean editModeActive;

	private boolean initialized = false;

	boolean hasPendingRefresh = false;

	boolean configChanging = false;

	public boolean isFullscreen = false;

	protected CellEditTextView cellEditText;

	protected InputMethodState formulaState;

	protected CalcSheetOverlayerLayout overlayerLayout;

	boolean isActive;

	public boolean editing;

	public CalcShapeEditTextView shapeEditText;

	ViewGroup contentContainer;

	HorizontalScrollView formulaScrollView;

	View formulaBarView;

	public boolean cellEditing;

	public boolean freeDrawing;

	public boolean textInputActive;

	int activeCellIndex = -1;

	public static int noSelection = -1;

	protected boolean viewerMode;

	/**
	 * Used when listener is removed or added
	 * 
	 * @see #bookUndoRecorder
	 */
	public EditOperation bookUndoState;

	public boolean formulaMode;

	private EditListener bookUndoRecorder;

	private EditorHelper clipboardHelper;
	
	private String currentText;

	private DrawingUndoHelper drawingUndoHelper;

	/**
	 * Updates the content description of the clear button.
	 * 
	 * @param onCancelMode true to use the cancel string, otherwise no description
	 */
	private void updateClearButtonDescription(boolean onCancelMode) {
		View clearBtn = findViewById(R.id.calc_btn_clear_input);
		if (onCancelMode) {
			clearBtn.setContentDescription(this.getResources().getString(R.string.calc_cancel));
		} else {
			clearBtn.setContentDescription(null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showZoomToast(float zoomRatio) {
		// In edit mode, the toast is pushed below the formula bar, the tab bar and 30 more pixels.
		int offset = 0;
		if (viewerMode != true) {
			offset = findViewById(R.id.calc_formula_bar).getHeight();
			offset += ((CalcEditorUiManager) uiManager).getTabWidget().getTabHeight();
			offset += 30;
		}
		showZoomToast(zoomRatio, 200, 0, offset);
	}

	@Override
	public void changeRightToLeftRefresh()  {
		ImageButton right = (ImageButton) findViewById(R.id.calc_btn_input_right);
		if (right != null) {
			String str;
			if (this.getBook().getActiveSheet().isRightToLeft()) {
				str = getResources().getString(R.string.calc_arabic_ltr);
				getActionbarManager().setTitle(R.id.calc_menu_arabic, str);
				right.setImageResource(R.drawable.btn_calc_enter_left);
				right.setContentDescription(this.getString(R.string.calc_move_left));
			} else {
				str = getResources().getString(R.string.calc_arabic);
				getActionbarManager().setTitle(R.id.calc_menu_arabic, str);
				right.setImageResource(R.drawable.btn_calc_enter_right);
				right.setContentDescription(this.getString(R.string.calc_move_right));
			}
			right.invalidate();
		}
		overlayerLayout.updateChildren(this);
		setAutoFilterListViewVisible(false);
		((CalcEditorUiManager) uiManager).getTabWidget().invalidate();
		
		((CalcEditorUiManager) uiManager).editorView.refreshLayout();
	}

	/**
	 * Enters edit mode and applies the given selection.
	 */
	public final void applySheetData(SelectionRange sr, boolean scroll) {
		if (cellEditText == null || (CalcEditorUiManager) uiManager == null
				|| (EditorBookView) super.getBookView() == null || book == null) {
			return;
		} else {
			try {
				// If enterEditMode returns false, there is no document context and nothing else is
				// applied.
				if (enterEditMode() == false) {
					return;
				}

				((CalcEditorUiManager) uiManager).editorView.refresh();

				updateSelectionView(sr, scroll);

				if (((CalcEditorUiManager) uiManager).canClose()) {
					((CalcEditorUiManager) uiManager).onEnabledChanged(false);
				}

				((EditorBookView) super.getBookView()).postDelayed(new Runnable() {

					public void run() {
						if (((CalcEditorUiManager) uiManager).editorView == null) {
							return;
						}

					}
				}, 200L);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * enter edit mode from view mode
	 * 
	 * @return true if edit mode is set properly
	 */
	public final boolean enterEditMode() {
		try {
			// The value 131072 is the formula bar focusability flag passed as is.
			setFormulaBarFocusability(131072);
			DocumentContext documentContext = DocumentContext.getContext(book);
			if (documentContext == null) {
				return false;
			}
			// Save is enabled only for writable documents.
			if (documentContext.isReadOnly() == false) {
				setEnableAction(com.tf.thinkdroid.R.id.calc_menu_save, true);
				setEnableAction(com.tf.thinkdroid.R.id.calc_act_save, true);
				mSaveKey = true;
			}
			cellEditText.setVisibility(View.VISIBLE);
			setEditMenuEnabled(true);
			refreshCellEditor();

			editModeActive = true;

			// disable undo/redo menu
			getActionbarManager().setEnabled(R.id.calc_act_undo, false);
			getActionbarManager().setEnabled(R.id.calc_act_redo, false);
			((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_paste_format,
					false);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Enables or disables the menus that are not available while editing.
	 * 
	 * @param b true when entering edit mode, which disables those menus
	 */
	final void setEditMenuEnabled(boolean b) {
		uiStateManager.getStateItem(37).reset();

		uiStateManager.getStateItem(40).reset();

		if (b && ((CalcEditorUiManager) uiManager).editorView.isVisible()) {
			((CalcEditorUiManager) uiManager).editorView.getPanel().hide();
		}

		// The name isPhone is misleading here: the value is simply the inverse of b. Entering edit
		// mode (b true) disables these menus, and leaving edit mode re-enables them.
		boolean isPhone = (!b) ? true : false;
		mActionbarManager.setEnabled(R.id.calc_menu_file, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_find, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_goto, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_zoom, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_sheet_hide_unhide, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_freeze_panes, isPhone);
		mActionbarManager.setEnabled(R.id.calc_menu_arabic, isPhone);
		mActionbarManager.setEnabled(R.id.calc_act_show_hide_all_comments, isPhone);
		// The print menu is touched only when printing is available, so it is never enabled on a
		// non-printable document.
		if (isPrintable) {
			mActionbarManager.setEnabled(R.id.calc_menu_print, isPhone);
		}
		updateFormulaBarButtons();
	}

	private void initSheetFormats() {
		Workbook2 book = getBook();
		// Each sheet's selectIndex is taken from the format table at (i, i).
		for (int i = 0; i < book.getSheetCount(); i++) {
			SelectionRange range = book.getSheet(i).getSelection();
			range.selectIndex = book.formatTable.getIndex(i, i);
		}
	}

	public final void refreshCellEditor() {
		refreshOverlayLayout();
		cellEditText.updateLayout(this);
		CellEditTextView editor = cellEditText;
		// Stores a snapshot of the editor's state after the layout update, which later comparisons
		// use as the baseline.
		editor.lastState = editor.captureState();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void changeSelectedShape(ShapeList list) {
		if (list != null && list.size() > 0) {
			if (((EditorBookView) super.getBookView()).isSelectionVisible()) {
				((EditorBookView) super.getBookView()).setSelectionVisible(false);
			}
			
			CalcEditorUiManager.buildShapeState(list, getBook());
			runShapeUpdate(list);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// Back press closes the innermost active UI first, in order: open panel, cell entry, shape
		// text, chart edit, editor panel, crop view. Only when none of these is active does it
		// fall through to the default behavior.
		if (uiManager.canClose()) {
			uiManager.onEnabledChanged(false);
		} else if (formulaState != null && !formulaState.isIdle()) {
			if (formulaHelper != null) {
				notifySheetListChanged();
			}
		} else if (isShapeEditorVisible()) {
			commitShapeEdit();
		} else if (((EditorBookView) super.getBookView()).isEditingChart()) {
			((CalcEditorUiManager)uiManager).editorView.getChartEditor().finish();
			getAction(R.id.calc_act_cancel_data_to_chart).action(null);
		} else if (((CalcEditorUiManager)uiManager).editorView.isVisible()){
			// The editor panel stays open while a formula is being edited in it.
			if (((CalcEditorUiManager)uiManager).editorView.isEditingFormula() == false) {
				((CalcEditorUiManager) uiManager).editorView.getPanel().hide();
			}
		} else if (findViewById(R.id.calc_ui_cropview) != null) {
			((PictureCropAction) getAction(R.id.calc_act_format_shape_crop)).finishCrop();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Ends cell editing and, if editing was in progress, switches to the sheet
	 * of the selected tab.
	 */
	public final void notifySheetListChanged() {
		// if not loaded there is no model.
		if (isLoadComplete() == false) {
			return;
		}

		// Whether editing was in progress must be captured before endEditing, which returns the
		// state to idle.
		boolean isEditing = !formulaState.isIdle();
		formulaHelper.endEditing();

		refreshSelectionState();

		EditorBookView bookView = (EditorBookView) super.getBookView();
		ShapePathFactory cSelect = bookView.selectedTab;

		// The sheet is switched to the selected tab only when editing was in progress and that tab
		// differs from the active sheet. Editing may have held back a tab change, and this applies
		// it.
		if ((book != null && cSelect.index != book.getActiveSheetIndex()) && isEditing) {
			bookView.setSheetIndex(cSelect.index);
			final CVModifiableEvent e = CVModifiableEvent.create(bookView.getCalcDocument(),
					"sheetListModified", null, null);

			// Listeners get the event through propertyChange first, and then it is dispatched.
			propertyChange(e);
			e.dispatch();
		}
	}

	/**
	 * Selects the cell of the given selection in the cell editor.
	 */
	public final void updateSelectionView(SelectionRange sr, boolean scroll) {
		if (!isOutOfMemoryViewMode()) {
			CalcDocument calcDoc = ((EditorBookView) super.getBookView()).getCalcDocument();
			formulaHelper.selectCell(calcDoc, calcDoc.getActiveSheetIndex(), sr.getRow(),
					sr.getColumn(), scroll);

			refreshActionbar();

			((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_tools_menu, true);
			((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_image_menu, true);
		}
	}

	@SuppressWarnings("unused")
	private void updateCellContents(int x, int y) {
		if (cellInputView != null && !formulaState.isEditing()) {
			final EditorControllerHub controllerHub = getSheetTouchHandler();
			SheetModel sheetModel = book.getActiveSheet();
			if (controllerHub.isBookStateActive()
					&& sheetModel.getCell(sheetModel.getCurrentIndex()).isEmpty())
			{
				cellInputView.setContents("");
			} else {
				String text = AutoFitUtils.getCellText(book.getActiveSheet(), x, y);
				cellInputView.setContents(text);
				cellInputView.setSelection(0);
				if (cellEditText.getVisibility() == View.VISIBLE) {
					cellEditText.setContents(text);
				}
			}
		}
	}

	public final DrawingUndoManager getUndoManager2() {
		// When no helper is held, every call returns a fresh DrawingUndoHelper that is not stored.
		// In that case the attach and the commit in commitShapeEdit run on different instances.
		return drawingUndoHelper == null ? new DrawingUndoHelper(this) : drawingUndoHelper;
	}

	/**
	 * Sets {@code CurrentUndoState}
	 * 
	 * @param state the target state to be changed into
	 * @see EditListener
	 */
	private void setCurrentUndoState(EditOperation state) {
		// The recorder always holds exactly one current listener. The old one is removed before
		// the new one is added, so the state is never registered twice.
		if (bookUndoState != state) {
			bookUndoRecorder.removeListener(bookUndoState);
			bookUndoState = state;
			bookUndoRecorder.addListener(bookUndoState);
		}
	}

	public final EditorBookView getEditorBookView() {
		return (EditorBookView) super.getBookView();
	}

	public final EditorBookView getEditorBookViewForEdit() {
		return (EditorBookView) super.getBookView();
	}

	/** {@inheritDoc} */
	@Override
	public final void refreshSheetView() {
		EditorBookView view = (EditorBookView) super.getBookView();
		view.applySheet(view.getSheetIndex());
	}

	/** {@inheritDoc} */
	@Override
	public void aSheetLoaded(int sheetIndex) {
		super.aSheetLoaded(sheetIndex);

		// The selection is synced only for the active sheet. Loads of other sheets are ignored.
		if ((book == null) || (book.getActiveSheetIndex() != sheetIndex)) {
			return;
		}

		EditorBookView bookView = (EditorBookView) super.getBookView();
		SheetModel sheet = book.getActiveSheet();

		EditorSelectionView selectionView = (bookView == null) ? null
				: (EditorSelectionView) bookView.selectionOverlay;

		if (selectionView == null) {
			return;
		}
		if (sheet != null) {
			SelectionRange selectionRange = sheet.getSelection();
			CellRange cellRange = (selectionRange == null) ? null : selectionRange.getCellRange();

			CellRange appViewRange = selectionView.getRange();

			// An event fires only when the model's selection range differs from what the selection
			// overlay shows, or when the overlay has no range yet.
			if ((cellRange != null) && ((appViewRange == null) || !appViewRange.equals(cellRange))) {
				final CVMutableEvent e = CVMutableEvent.create(sheet,
						"selction", null, selectionRange);

				fireEvent(e);

				e.dispatch();
			}
		}
	}

	public final void postDeferredUpdate() {
		final Handler h = getHandler();
		h.post(new Runnable() {

			public void run() {
				refresh();
				formulaHelper.setReferenceView(cellInputView.getCellReferenceView());
			}
		});
	}

	@Override
	protected void showFirstView() {
		super.showFirstView();
		applyViewerMode(viewerMode);
	}

	@Override
	protected void initFirstViewWithModel() {
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN", CalcEditorActivity.class.getName()
					+ ".initFirstViewWithModel-start");
		}

		super.initFirstViewWithModel();

		initSheetFormats();
		((CalcEditorUiManager) uiManager).editorView.init();
		
		final Handler handler = getHandler();
		// The selection is applied after the posted runnable runs, once the first view is laid
		// out. Viewer mode never enters edit mode.
		handler.post(new Runnable() {
			public void run() {
				if (viewerMode == false) {
					final SelectionRange sr = book.getActiveSheet().getSelection();
					if (sr != null) {
						applySheetData(sr, true);
					}
				}
			}
		});
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN", CalcEditorActivity.class.getName()
					+ ".initFirstViewWithModel-end");
		}
	}

	@Override
	public void allLoaded() {
		if (DebugLog.isDebug()) {
			long allFileloadedTime = System.currentTimeMillis();
			long elapsedTime = allFileloadedTime - time;
			DebugLog.log("CalcEditorActivity.allLoaded() :: " + elapsedTime);
			String sec = "Elapsed time : " + ((float) elapsedTime / 1000) + " second.";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(sec);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		super.allLoaded();
	}

	public final String[] getFontNames() {
		HashSet<String> fontInWB = new HashSet<String>();
		String defaultFont = FontManager.getDefaultFontNameForCalc();
		if (FontManager.isSystemFont(defaultFont)) {
			fontInWB.add(defaultFont);
		}

		String[] os_font = FontNameLoader.load();
		// This assumes FontNameLoader returns at least 3 names. A shorter array throws
		// ArrayIndexOutOfBoundsException.
		for (int index = 0; index < 3; index++) {
			fontInWB.add(os_font[index]);
		}

		// actual used font
		for (String font : (Set<String>) fontNameListFromLocal) {
			fontInWB.add(font);
		}

		// The set removes duplicates and the result is sorted alphabetically, so the order does
		// not depend on HashSet iteration.
		String[] font = new String[fontInWB.size()];
		fontInWB.toArray(font);
		Arrays.sort(font);

		return font;
	}

	public final String[] getFormatNames()
	{
		List<String> format = new ArrayList<String>();
		com.tf.spreadsheet.doc.Workbook wb = getBook();

		if (wb != null)
		{
			FontTable ft = wb.fontTable;
			int fontSize = ft.size();
			for (int i = 0; i < fontSize; i++)
			{
				CellFont f = (CellFont) ft.getFont(i);
				String fontName = f.name;
				// Font names from the workbook font table keep their first-seen order, and
				// duplicates are removed.
				if (!format.contains(fontName))
					format.add(fontName);
			}
		}
		return format.toArray(new String[format.size()]);
	}

	@Override
	public ActionStateUpdater createStateUpdater() {
		return new ActionStateUpdater() {

			@Override
			public void updateState(int id) {
				((CalcEditorController) controller).updateState(id, getBook());
			}
		};
	}

	/**
	 * Returns whether shape editor is drawn.
	 * 
	 * @return boolean
	 */
	public final boolean isShapeEditorVisible() {

		return (shapeEditText != null && shapeEditText.getVisibility() == View.VISIBLE);
	}

	/**
	 * Starts shape text editor.
	 * 
	 * @param shape the target shape to edit text
	 */
	public final void startShapeEdit(final IShape shape) {
		if (isShapeEditorVisible()) {
			return;
		}

		final DocumentContext documentContext = DocumentContext.getContext(book);
		if (documentContext == null) {
			return;
		} else if (documentContext.isReadOnly() == false) {
			setEnableAction(com.tf.thinkdroid.R.id.calc_menu_save, true);
			setEnableAction(com.tf.thinkdroid.R.id.calc_act_save, true);
		}

		final Handler handler = getHandler();

		handler.post(new Runnable() {
			public void run() {
				if (shapeEditText != null) {
					shapeEditText.startEdit(CalcEditorActivity.this, shape);
				}
			}
		});
	}

	/**
	 * Finishes shape edit and updates edited text.
	 */
	public final void commitShapeEdit() {
		if (isShapeEditorVisible() == false) {
			return;
		}
		// The changed flag is read once up front, and the same value decides both the attach and
		// the detach/commit. This keeps the two calls paired.
		boolean changed = shapeEditText.changed;
		// The undo helper attaches before the text box is replaced and detaches and commits
		// afterward, so the replacement is recorded as one undoable edit. Nothing is recorded when
		// the text did not change.
		DrawingUndoHelper undoManager = (DrawingUndoHelper) getUndoManager2();
		if (changed) {
			undoManager.attachToCurrent();
		}
		shapeEditText.setVisibility(View.INVISIBLE);
		
		CalcShapeEditTextView localTV = shapeEditText;

		// The view listens to its own text changes. The listener is removed before the text is
		// read and the box is rebuilt.
		localTV.removeTextChangedListener(localTV);
		
		localTV.shape.setRotateOK(CalcShapeEditTextView.getRotateOk(localTV.shape));
        localTV.shape.setRotation(localTV.rotation);

		if (localTV.changed) {
			
			Editable et = localTV.getText();
			if (et.length() > 0) {
				ClientTextBox oldBox = localTV.box;
				ClientTextBox newBox = new ClientTextBox();
				ArrayList<ShortPair> run = new ArrayList<ShortPair>();
				int length = et.length();
				// a font run starts wherever a span starts
				for (short i = 0; i < length; i++) {
					Object[] spans = et.getSpans(i, i + 1, Object.class);
					boolean startSpan = false;
					for (Object span : spans) {
						if (i == et.getSpanStart(span)) {
							startSpan = true;
						}
					}

					if (startSpan) {
						CellFont font = localTV.toCellFont(spans);
						// Each run pairs the start offset with the font table index of that span's
						// font. For example, "ab" in bold followed by "cd" gives runs (0, boldIdx)
						// and (2, plainIdx).
						run.add(new ShortPair(i, (short) localTV.sheet.fontTable.indexOf(font)));
					}
				}

				ShortPair[] runs;
				if (run.size() > 0) {
					runs = (ShortPair[]) run.toArray(new ShortPair[run.size()]);
				} else {
					// When no span starts anywhere, a single run at offset 0 with font index 0
					// still covers the whole text. This way runs is never empty.
					runs = new ShortPair[] { new ShortPair((short) 0, (short) 0) };
				}

				newBox.text = localTV.getText().toString();
				newBox.runs = runs;

				// Position, width and fill carry over from the old box, so that only text and runs
				// differ. The equals check below can then skip an unchanged box.
				if (oldBox != null) {
					newBox.left = oldBox.left;
					newBox.top = oldBox.top;
					newBox.width = oldBox.width;

					newBox.fill = oldBox.fill;
				}

				if (!newBox.equals(oldBox)) {
					localTV.shape.setClientTextbox(newBox);
				}

			} else {
				// Empty text after an edit removes the text box entirely instead of storing an
				// empty box.
				localTV.shape.setClientTextbox(null);
			}

		}
		if (changed) {
			undoManager.detach();
			undoManager.commitEdits();
		}

		AutoFillHelper.refresh(CalcEditorActivity.this);
		
		refreshSelectionState();

        setEditMenuEnabled(false);
	}

	/**
	 * Refreshes the overlay layout when one of its children is visible.
	 */
	final void refreshOverlayLayout() {
		if (overlayerLayout != null) {
			CalcSheetOverlayerLayout layout = overlayerLayout;
			boolean visible = false;
			// Overlay children are updated only if at least one child is visible.
			for (int index = 0; index < layout.getChildCount(); index++) {
				View child = layout.getChildAt(index);
				if (child.getVisibility() == View.VISIBLE) {
					visible = true;
					break;
				}
			}

			if (visible) {
				runOnUiThread(new Runnable() {
					public void run() {
						overlayerLayout.updateChildren(CalcEditorActivity.this);
					}
				});
			}			
		}
	}

	/**
	 * Updates the bounds of the cell editor and the shape text editor.
	 */
	public final void updateEditorViews() {
		if (!viewerMode) {
			refreshOverlayLayout();
			// The layout update is bracketed by actionStart and actionEnd events. Because the
			// runnable is only posted here, actionEnd can fire before the layout actually runs.
			if (cellEditText != null && (cellEditText.getVisibility() == View.VISIBLE
					|| formulaState.isEditing()))
			{
				fireEvent(CVMutableEvent.create(this, "actionStart", null, null));
				try {
					final CalcEditorActivity activity = this;
					runOnUiThread(new Runnable() {
						public void run() {
							cellEditText.updateLayout(activity);
							cellEditText.requestLayout();
						}
					});
				} catch (Exception e) {
					CalcLog.error("Calc cell editor bound update failed !", e);
				} finally {
					fireEvent(CVMutableEvent.create(this, "actionEnd", null, null));
				}
			}
			if (shapeEditText != null) {
				if (shapeEditText.getVisibility() == View.VISIBLE) {
					final CalcShapeEditTextView localTV = shapeEditText;
					final Handler handler = getHandler();
					handler.post(new Runnable() {
						public void run() {
							localTV.requestLayout();
						}
					});
				}
			}
		}
	}

	public final float getDisplayDensity() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		float density = displayMetrics.density;

		return density;
	}

	/** {@inheritDoc} */
	@Override
	public void onSystemKeyboardShow() {
		// Records the window height while the keyboard is shown. onSystemKeyboardHidden compares
		// against it to detect that the window has grown back.
		selectionState = findViewById(R.id.calc_window).getHeight();
		((CalcEditorUiManager) uiManager).editorView.refresh();
	}

	/** {@inheritDoc} */
	@Override
	public void onSystemKeyboardHidden() {
		int afterState = findViewById(R.id.calc_window).getHeight();
		// The editor view is refreshed only during cell entry, or when there is no formula state,
		// and only if the window actually got taller. The refresh is delayed 200 ms so the new
		// layout can settle first.
		if ((formulaState == null || !formulaState.isIdle()) && selectionState > afterState) {
			((EditorBookView) super.getBookView()).postDelayed(new Runnable() {
				public void run() {
					((CalcEditorUiManager) uiManager).editorView.refresh();
				}
			}, 200L);
		}
	}

	/**
	 * Realizes view change and the refresh process.
	 */
	public final void scheduleViewRefresh() {
		((EditorBookView) super.getBookView()).postDelayed(new Runnable() {
			public void run() {
				refresh();
				((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_menu_formatcell, true);
				getEditorBookView().refreshSelectTable();
			}
		}, 200L);
	}

	public final void expandShapeBounds(IShape shape) {
		final EditorBookView bv = getEditorBookView();

		awt.g rect = bv.cellToRect((CellBounds2) shape.getBounds());

		// The rectangle is grown by 40 units in both directions from its current origin values,
		// then converted back to cell bounds.
		rect.b((int) rect.a + 40, (int) rect.b + 40);

		shape.setBounds(bv.rectToCell(rect));
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isDRMFile() {
		DocumentContext docContext = DocumentContext.getContext(getBook());
		// A document without a context counts as not DRM.
		return docContext != null ? docContext.getFlag("drm_file", false)
				: false;
	}

	/**
	 * Retrieves cell editor instance.
	 * 
	 * @return CellEditTextView
	 */
	public final CellEditTextView getCellEditor() {
		
		return cellEditText;
	}

	/**
	 * copy image to clipboard
	 */
	public final void copyImageToClipboard() {
		EditorHelper helper = clipboardHelper;
		ClipboardManager manager = (ClipboardManager) helper.context.getSystemService("clipboard");
		File file = SelectionUtils.createSelectionImageFile((CalcViewerActivity) helper.context, true);
		if (file != null) {
			ContentResolver resolver = helper.context.getContentResolver();
			Uri uri = Uri.fromFile(file);
			// A content URI is used instead of a raw file URI when the platform flag requires one.
			Uri clipUri = PlatformUtil.useContentUri
					? TFFileProvider.getUriForFile(helper.context, AuthorityUtil.getAuthority(helper.context), file) : uri;
			manager.setPrimaryClip(ClipData.newUri(resolver,
					"**calc**" + Integer.toString(android.os.Process.myPid()), clipUri));
		}
	}

	/**
	 * Helper method to set text in clipboard.
	 * 
	 * @param text the text to copy
	 */
	public final void copyTextToClipboard(String text) {
		ClipboardManager manager = (ClipboardManager) clipboardHelper.context
				.getSystemService("clipboard");
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// The text is sanitized before it is placed on the clipboard.
		ClipboardUtil.sanitize(builder);
		manager.setText(builder);
	}
	
	public final boolean isEditLocked() {
		// Editing counts as locked whenever no cell entry is in progress, including when there is
		// no formula state at all.
		return (formulaState == null || formulaState.isIdle());
	}


}
