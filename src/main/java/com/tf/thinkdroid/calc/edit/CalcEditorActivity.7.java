package com.tf.thinkdroid.calc.edit;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.tf.base.FeatureFlags;
import com.tf.calc.doc.AutoFilterModelImpl;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentHost;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.CVFilterItemList;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.BookLoadCallback;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcPanelController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.action.PictureCropAction;
import com.tf.thinkdroid.calc.edit.action.LaunchActivityAction;
import com.tf.thinkdroid.calc.edit.ctrl.EditCtrlSet;
import com.tf.thinkdroid.calc.edit.tab.EditorTabContainer;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.calc.edit.undo.AutoFilterItemEdit;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.undo.EditListener;
import com.tf.thinkdroid.calc.edit.undo.EditOperation;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.CalcAttachableScribblePad;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Calc application with editing functionality added on top of
 * the CalcViewer class.
 */
public class CalcEditorActivity extends CalcViewerActivity
		implements SurfaceHolder.Callback, View.OnTouchListener, CalcChartListener, SPopupManagerV2Provider {
    
	static public int noSelection = -1;

    private EditorControllerHub editorViewHelper;
    public boolean freeDrawing;	
    private EditListener bookUndoRecorder;
    private EditOperation undoManager;
    private DrawingUndoHelper drawingUndoHelper;
    private LookupCursorPopup autoCompletePopUp;
    protected CellEditTextView cellEditText;
    protected boolean viewerMode;

    HorizontalScrollView formulaScrollView;

    protected boolean push;

    private int[] locationInWindow = new int[] {0, 0};

    @Override
    protected ConditionRegistry createUIStateManager() {
    	return new EditCtrlSet(this);
    }

    @Override
    public CalcPanelController createUIManager() {
        return new CalcEditorUiManager(this);
    }

    public final CalcEditorUiManager getEditorUiManager() {
    	return (CalcEditorUiManager) uiManager;
    }

    public final void updateSheetViewState() {
        final EditorBookView bookView = (EditorBookView) super.getBookView();
        final EditorSheetView sheetView = (EditorSheetView) bookView.getSheetView();
        // This records the sheet's current selection range as the last selection of the sheet
        // view.
        sheetView.lastSelection = sheetView.getSheet().getSelection().getRange();
    }

    //******************************************************************************
    //**********************************Activity************************************
    //******************************************************************************

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the print request
        if (requestCode == 6516850 && resultCode == 1) {
            final Action2 action = getAction(R.id.calc_menu_print);
            if (action instanceof LaunchActivityAction) {
                final LaunchActivityAction printAction = (LaunchActivityAction) action;
                printAction.intent = data;
                printAction.requestCode = 1;
            }
        }
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    //******************************************************************************
    //*********************************Loading**************************************
    //******************************************************************************

    @Override
    public DocumentHost createDocumentImporter() {
        // The importer is created once and reused, so only the first call registers a
        // BookLoadCallback.
        if (importer == null) {
            List callbacks = new ArrayList();
            callbacks.add(new BookLoadCallback(this));

            importer = new CalcDocumentSession(this, callbacks);
        }
        return importer;
    }
    
    //******************************************************************************
    //********************************Utilities*************************************
    //******************************************************************************

    /** Returns the controller hub of the sheet view, creating it on first use.
     * @return    The <CODE>EditorControllerHub</CODE>.
     */
    public final EditorControllerHub getSheetTouchHandler() {
        // The hub is created lazily and kept for the life of the activity.
        if (editorViewHelper == null) {
            editorViewHelper = new EditorControllerHub(this);
        }
        return editorViewHelper;
    }
    
    @Override
	public boolean onTouch(View v, MotionEvent event) {

    	Display display = getWindowManager().getDefaultDisplay();
    	Point out = new Point();
    	display.getSize(out);
    	int displayWidth = (int)out.x;
    	
    	LinearLayout group = (LinearLayout) findViewById(R.id.calc_keybord_button_group);
    	int underbarWidth = 30;
    	int arrowbuttonsWidth =  30;
    	
    	int formulaBarWidth = group.getWidth();
		int totalWidth = formulaBarWidth + underbarWidth + arrowbuttonsWidth;
		// formula bar is longer than screen 
		boolean isLongFormulabar = (totalWidth > displayWidth) ? true : false;
		int deficit = totalWidth - displayWidth;
		
		if(isLongFormulabar && formulaScrollView.getScrollX() > 0){
			// left edge
			int scrollX = formulaScrollView.getScrollX();
		}
		if(isLongFormulabar && formulaScrollView.getScrollX() < deficit){
			// right edge
			int scrollX = formulaScrollView.getScrollX();
		}
    	
		return false;
	}

  //******************************************************************************
    //************************************Misc**************************************
    //******************************************************************************

    @Override
    protected void onAutoFilterItemSelected(int position, long id) {
        // The ids 0, 1 and 2 match the first three list rows that visibleAutoFilterListView adds,
        // because an ArrayAdapter reports each row's position as its id. Any other id is a filter
        // item.
        if (id == 0L) {
            ascending();
        } else if (id == 1L) {
            descending();
        } else {
            final int ALL_INDEX = 2;

            final EditorBookView view = (EditorBookView) super.getBookView();
            final ActiveArea af = activeFilter.area;
            final SheetModel sheetModel = af.getSheet();
            final CellRange area = af.getRange();
            final SelectionRange selection = new SelectionRange(DocUtils.getSheetIndex(sheetModel), area);

            // do undo & redo here
            view.undo();
            final AutoFilterItemEdit edit = new AutoFilterItemEdit(this,
                    sheetModel, selection, area.firstRow, area.lastRow,
                    null);
            // This must run before all() or simpleEqual() changes the rows, otherwise undo would
            // restore the already filtered state.
            edit.captureBefore();

            if (id == ALL_INDEX) {
                all();
            } else {
                // the first three rows of the list are the sort and "all" entries
                simpleEqual(activeFilter.getFilterItems().items[position - 3]);
            }

            edit.captureAfter();
            view.addUndoableEdit(edit);
            view.redo();
        }
        // The list is hidden whichever entry was picked, including the sort entries.
        setAutoFilterListViewVisible(false);

        updateShowAllAction();

        AutoFillHelper.update(this);
    }

    @Override
    protected void sort(boolean askIsAscending) {
        new SortTask(this, this).execute(askIsAscending);
    }

    //******************************************************************************
    //*******************************SPopupManagerV2********************************
    //******************************************************************************

    @Override
    public SPopupManagerV2 getSPopupManagerV2() {
        return ((CalcEditorUiManager) uiManager).editorView.getPopupManager();
    }

    //******************************************************************************
    //****************************Listener Interfaces*******************************
    //******************************************************************************

    @Override
    public void visibleAutoFilterListView(IShape autoAreaShape, AutoFilterItem currentItem, int xPos, int yPos, int yBottomPos) {
    	this.activeFilter = currentItem;
		List<String> filterNames = new ArrayList<String>();
		
		final CVFilterItemList filterItems = activeFilter.getFilterItems();
		Resources res = getResources();
		filterNames.add(res.getString(R.string.calc_autofilter_ascending_sort));
		filterNames.add(res.getString(R.string.calc_autofilter_descending_sort));
		filterNames.add(res.getString(R.string.calc_autofilter_all));
		
		final Object[] items = filterItems.items;
	    for (int i = 0; i < items.length; i++) {
	    	filterNames.add(items[i].toString());
	    }
	    
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filterNames);
	    
	    autoFilterListView.setAdapter(adapter);

	    // This shifts x left by (200 dp minus yBottomPos) and clamps it at 0. For example, at
	    // density 1.0 with xPos 300 and yBottomPos 20, x becomes 300 - (200 - 20) = 120.
	    xPos = Math.max(0, xPos - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F, res.getDisplayMetrics()) - yBottomPos));
	    
	    int yMax = (int)((EditorBookView) super.getBookView()).getY() + ((EditorBookView) super.getBookView()).getHeight();
	    // This fixed 230 dp height is used for both the flip test and the bottom clamp. The list
	    // view's real measured height is not used.
	    int listViewHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230.0F, res.getDisplayMetrics());
	    
	    // show the list above the arrow button when it would pass the bottom
	    if (yPos + listViewHeight > yMax) {
			final Rect bounds = new Rect();
			
			final ViewportState viewport = ((EditorBookView) super.getBookView()).viewport;
			final AnchorBounds anchor = ((CellBounds2) autoAreaShape.getBounds()).anchor;
			final int y1 = anchor.firstRow;
			final int y2 = anchor.lastRow;
			
			final int rowHeight = viewport.getRowHeight(y1, false);
			int t = viewport.getRowTop(y1);
			// Row offsets are in 1/256 of the row height. The multiply binds before the shift, so
			// this is (offset * rowHeight) >> 8. For example, an offset of 128 on a 20 px row adds
			// 10 px.
			t += (anchor.firstRowOffset * rowHeight >> 8);
			final int f = viewport.getRowTop(y2) + (anchor.lastRowOffset * rowHeight >> 8);
			bounds.top = t;
			bounds.bottom = f;
			
			// The arrow button spans from the shape's top row offset to its bottom row offset and
			// is capped at arrow_button_max_size. The capped height is how far the list must move
			// up to clear the button.
			final int arrowButtonHeight = bounds.bottom - bounds.top;
			final int maxheight = (((EditorBookView) super.getBookView()).getResources().getDimensionPixelSize(R.dimen.arrow_button_max_size));
			if (arrowButtonHeight > maxheight) {
				bounds.top = bounds.bottom - maxheight;
			}
			
			// When flipped, the list ends just above the arrow button instead of starting below
			// it.
			yPos = yPos - listViewHeight - bounds.height();
		}
	    
		// if rtl
		if(getBook().getActiveSheet().isRightToLeft()){
			refreshSheetView();
			final int width = autoFilterListView.getWidth();
			xPos = ((EditorBookView) super.getBookView()).getWidth() - ((EditorBookView) super.getBookView()).getRowHeaderWidth() - (xPos + width);
		}
	    
	    // Calling this while the list is showing only hides it, so a second tap on the arrow
	    // toggles the list off. The new adapter is already set either way.
	    if (getAutoFilterListViewVisible()) {
	    	setAutoFilterListViewVisible(false);
	    } else {
	    	
	    	final int posX = calcView.getCornerView().getWidth();
	    	final int posY = calcView.getCornerView().getHeight();
	    	// calculate position
	    	xPos += posX;
	    	yPos += posY;
	    	
	    	final Rect visibleDisplayFrame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);
			int actionBarHeight = findViewById(R.id.calc_formula_bar).getHeight();
			yPos += actionBarHeight;
			int tabHeight = ((CalcEditorUiManager) uiManager).getTabHeight();
			yPos += tabHeight;
	    	// if the listview appears from outside of the window
	    	if (yPos + listViewHeight > yMax) {
	    		yPos = yMax - listViewHeight;
	    	}
	    	if (yPos < 0) {
	    		yPos = 0;
	    	}

	    	autoFilterListView.setX(xPos);
	    	autoFilterListView.setY(yPos);
	    	setAutoFilterListViewVisible(true);
	    }
    }

    public final void updateShowAllAction() {
        final boolean enabled;
        // While the book state is active, "show all" is disabled even if a column is filtered.
        if (getSheetTouchHandler().isBookStateActive()) {
            enabled = false;
        } else {
            boolean hasFilteredColumn = false;
            final AutoFilterModelImpl autoFilter = (AutoFilterModelImpl) getBook().getActiveSheet().autoFilter;
            if (autoFilter != null && autoFilter.isEnabled()) {
                // The action is enabled when at least one column of an enabled auto filter is
                // filtered. A null or disabled auto filter leaves it disabled.
                for (int i = 0; i < autoFilter.getColumnCount(); i++) {
                    if (autoFilter.getColumn(i).isFiltered()) {
                        hasFilteredColumn = true;
                    }
                }
            }
            enabled = hasFilteredColumn;
        }
        ((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_show_all, enabled);
    }

    public final void runOnUiThreadSafely() {
        final Runnable run = new Runnable() {
            public void run() {
                AutoFillHelper.update(CalcEditorActivity.this);
                getEditorUiManager().onAutofilterChanged();
                CalcEditorActivity.this.updateViewAndSelectionListener();
            }
        };

        // The work always runs on the UI thread. It runs inline when already there, so the update
        // happens before this method returns in that case.
        if (isUiThread()) {
            run.run();
        } else {
            runOnUiThread(run);
        }
    }

    public final void updateAutoFilterAction() {
        final EditorControllerHub controller = getSheetTouchHandler();
        // The controller cannot be null here because getSheetTouchHandler creates it on first use.
        if (controller != null && controller.isBookStateActive()) {
            ((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_auto_filter, false);
        } else {
            ((CalcEditorUiManager) uiManager).forwardBooleanCommand(R.id.calc_act_auto_filter, true);

            final String title;
            // The menu title offers "add" when the sheet has no auto filter and "remove" when it
            // has one.
            if (getBook().getActiveSheet().autoFilter == null) {
                title = getResources().getString(R.string.calc_autofilter_add);
            } else {
                title = getResources().getString(R.string.calc_autofilter_remove);
            }
            ((CalcEditorUiManager) uiManager).forwardObjectCommand(R.id.calc_act_auto_filter, title);
        }

        updateShowAllAction();
    }

    //******************************************************************************
    //**********************************Overrides***********************************
    //******************************************************************************

	@Override
	public int getSaveAsActionID() {
		return R.id.calc_menu_save_as;
	}

	@Override
	public int getSaveActionID() {
		return R.id.calc_menu_save;
	}
	
	@Override
	public int getSesameSaveActionID() {
		return R.id.calc_menu_SesameSave;
	}

    @Override
    public SaveAsRadioItem[] getSaveAsRadioItems() {
        
        DocumentContext context = DocumentContext.getContext(book);
        
        // All types of the file
        final SaveAsRadioItem Xlsx = new SaveAsRadioItem(
                254, R.string.calc_filter_export_xlsx, ".xlsx");
        final SaveAsRadioItem Xls = new SaveAsRadioItem(
                252, R.string.calc_filter_export_xls, ".xls");
        final SaveAsRadioItem Cell = new SaveAsRadioItem(
                265, R.string.calc_filter_export_cell, ".cell");
        
        return new SaveAsRadioItem[]{ Xlsx, Xls, Cell};
    }

    @Override
    public int selectFilterType() {
        int filterId = 254;

        // Set the type option to the below only if we opened a Cell document
        final DocumentContext context = DocumentContext.getContext(book);
        // A file whose path ends in ".cell" (in any letter case) always selects 265, whatever
        // filter id is stored in the book properties.
        if (context != null && context.getFilePath() != null 
                && context.getFilePath().toLowerCase(Locale.US).endsWith(".cell")) {
            filterId = 265;
        } else {
            final int savedFilterId = book.getProperties().getInt("int FilterID", 254);
            
            switch (savedFilterId) {
            case 251:
                filterId = 252;
                break;
            case 253:
            case 255:
            case 262:
            case 263:
                break;
            default:
                filterId = savedFilterId;
                break;
            }
        }
        return filterId;
    }

    @Override
    protected void updateWithPreferences() {
        final View template = findViewById(R.id.calc_ui_scribblePad);
        if(template != null)
            ((CalcAttachableScribblePad)template).applyPreferences();
            
        // The event is fired only when the tab strip's hidden-sheet state differs from the
        // preference. It is released right after it is fired.
        if(((CalcEditorUiManager) uiManager).tabContainer.getSheetTabs().isShowingHiddenSheets() != CalcPreferences.isShowHiddenSheets(this)){
        	CVMutableEvent event = CVMutableEvent.create(book, "showHiddenSheets", null, Boolean.valueOf(CalcPreferences.isShowHiddenSheets(this)));
        	fireEvent(event);
        	event.release();
        }
    }

    @Override
    public javax.b.b.e getUndoManager() {
        return (javax.b.b.e) undoManager;
    }

    /**
     * Returns whether sesame save is enabled or not.
     * 
     * @return true - enabled.
     */
    @Override
    public boolean isSesameSaveEnabled() {
        return CalcPreferences.isSesameSaveEnabled(this);
    }
    
    @Override
	public int getAutoSaveTerm() {
		final String term = CalcPreferences.getAutoSaveMode(this);
		// Values are in milliseconds. Any mode string not listed below, other than the one
		// isAutoSaveEnabled checks, gives one minute. For example, "autosave_5min" yields 5 * 60 *
		// 1000 = 300000.
		int autoSaveTerm = 60 * 1000; 
		
		// getAutoSaveMode must not return null here, or equals throws.
		if (term.equals("autosave_2min")) {
			autoSaveTerm = 2 * 60 * 1000;
		} else if (term.equals("autosave_5min")) {
			autoSaveTerm = 5 * 60 * 1000;
		} else if (term.equals("autosave_10min")) {
			autoSaveTerm = 10 * 60 * 1000;
		} else if (term.equals("autosave_20min")) {
			autoSaveTerm = 20 * 60 * 1000;
		} else if (term.equals("autosave_30min")) {
			autoSaveTerm = 30 * 60 * 1000;
		} else if (term.equals("autosave_60min")) {
			autoSaveTerm = 60 * 60 * 1000;
		}
		
		return autoSaveTerm;
	}

	/**
	 * Returns whether auto save is on.
	 */
	@Override
	public boolean isAutoSaveEnabled() {
		final String autoSaveMode = CalcPreferences.getAutoSaveMode(this);
		// Every mode except "autosave_none" counts as enabled, including modes that
		// getAutoSaveTerm does not recognise.
		return !autoSaveMode.equals("autosave_none");
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
	    ((CalcEditorUiManager) uiManager).editorView.hidePopup();
        
        boolean opened = super.onMenuOpened(featureId, menu);
        // A crop in progress is cancelled only when the crop view exists and the menu actually
        // opened. The popup is hidden in every case.
        if (findViewById(R.id.calc_ui_cropview) != null) {
            
            final PictureCropAction action = (PictureCropAction) getAction(R.id.calc_act_format_shape_crop);
            if(opened)
                action.cancelCrop();
        }
		return opened;
	}

	//******************************************************************************
    //********************************SurfaceListener*******************************
    //******************************************************************************

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    if (isShapeEditorVisible()) {
	        // On a protected sheet, the shape editor's edit text is not brought into view when the
	        // surface changes.
	        if (!getBook().getActiveSheet().isProtected()) {
                final EditorBookView bookView = (EditorBookView) super.getBookView();
                getSelectedShape();
            	bookView.ensureEditTextVisible();
            }
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Applies the action bar state of the current mode and, if showEditMode is set,
	 * shows a toast naming it.
	 */
	public final void switchEditMode(boolean showEditMode) {
		
		// The field is copied so that one call acts on a single mode even if the field changes
		// meanwhile.
		boolean viewerMode = this.viewerMode;
		
		// do not show when switching edit mode 
		getActionbarManager().setItemVisibility(R.id.calc_menu_sheet_hide_unhide, View.GONE);

		String editModeStr = null;
		
		if (viewerMode) {
		    if (((CalcEditorUiManager) uiManager).editorView.isPopupShowing()) {
		        ((CalcEditorUiManager) uiManager).editorView.getPopupManager().dismiss();
		    }
			updateActionbarItems(false);
			fullScreener.setAlwaysShowActionBar(false);
			 
			getActionbarManager().setUseHomeButton(false);
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO);
			getActionBar().setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.actionbar_solid_light_holo));
            
            // The close state is turned off on entering viewer mode, when closing was possible.
            if(((CalcEditorUiManager) uiManager).canClose()){
                ((CalcEditorUiManager) uiManager).onEnabledChanged(false);
            }
			if (book != null) {
				// The argument is the index of the last sheet, so this passes -1 for an empty
				// book.
				setUpActionBarSheetNames(book.getSheetCount() - 1);
				updateActionbarSpinner();
			}
			editModeStr = getResources().getString(R.string.label_switch_edit_mode_exit);
			
		} else {
						
			getWindow().getDecorView().setSystemUiVisibility(0);
			updateActionbarItems(true);
            getActionBar().setBackgroundDrawable(
            		getResources().getDrawable(R.drawable.actionbar_editor_bg));
	        getActionBar().setNavigationMode(
	                ActionBar.NAVIGATION_MODE_STANDARD);
			fullScreener.setAlwaysShowActionBar(true);
	        
			getActionbarManager().setUseHomeButton(true);
			getActionbarManager().setActionbarTitleVisibility(getResources().getConfiguration().orientation);
	        if (!FeatureFlags.isEnabled()) {
				getActionbarManager().setActionbarTitle(getResources().getString(R.string.exit_drawnshape));
			}
	        
            editModeStr = getResources().getString(R.string.label_switch_edit_mode);
		}
		
		
		if (showEditMode) {
            Toast toast = Toast.makeText(this, editModeStr, Toast.LENGTH_SHORT);
            toast.show();
            
        }
		mActionbarManager.invalidate();
	}

    /** Shows the formula bar, the tabs and the editing items of the action bar when
     * editMode is set, hides them otherwise.
     *
     * @param editMode
     */
    private void updateActionbarItems(boolean editMode) {
        final View formulaBar = findViewById(R.id.calc_formula_bar);

        if (editMode) {
            // In edit mode the formula bar is hidden while the UI manager can close, and shown
            // otherwise.
            if (((CalcEditorUiManager) uiManager).canClose()) {
                formulaBar.setVisibility(View.GONE);
            }else {
                formulaBar.setVisibility(View.VISIBLE);
            }
            ((CalcEditorUiManager) uiManager).getTabWidget().setVisibility(View.VISIBLE);

            mActionbarManager.setItemVisibility(R.id.calc_menu_arabic,
                    View.VISIBLE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_find,
                    View.VISIBLE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_freeze_panes,
                    View.VISIBLE);
            mActionbarManager.setItemVisibility(R.id.calc_act_undo,
                    View.VISIBLE);
            mActionbarManager.setItemVisibility(R.id.calc_act_redo,
                    View.VISIBLE);

            mActionbarManager.setItemVisibility(R.id.calc_act_spopup_insert,
            		View.VISIBLE);
            mActionbarManager.setItemVisibility(
                    R.id.calc_act_spopup_properties_edit, View.VISIBLE);

            mActionbarManager.setItemVisibility(R.id.calc_change_viewer_mode,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_save, View.VISIBLE);
        } else {
            
            formulaBar.setVisibility(View.GONE);
            
            EditorTabWidget tabWidget = ((CalcEditorUiManager) uiManager).getTabWidget();
            // The tab widget may be null in viewer mode. Title editing is finished and the
            // keyboard hidden, so no sheet rename stays open unseen.
            if (tabWidget != null) {
                tabWidget.setVisibility(View.GONE);
                tabWidget.finishTitleEdit();
                tabWidget.hideKeyboard();
            }
            mActionbarManager.setEnabled(
                    R.id.calc_menu_sheet_hide_unhide,
                    false);

            mActionbarManager.setItemVisibility(R.id.calc_menu_arabic,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_find,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_freeze_panes,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_act_undo,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_act_redo,
                    View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_act_spopup_insert,
                    View.GONE);
            mActionbarManager.setItemVisibility(
                    R.id.calc_act_spopup_properties_edit, View.GONE);
            mActionbarManager.setItemVisibility(R.id.calc_change_viewer_mode,
                    View.VISIBLE);
            mActionbarManager.setItemVisibility(R.id.calc_menu_save,
                    View.GONE);
            // Calc - enable some functions on the viewer-mode of SDK.
            if (isSDKMode() && getActionController().isReadOnlyMode()) {
                mActionbarManager.setItemVisibility(R.id.calc_menu_find,
                        View.VISIBLE);
                mActionbarManager.setItemVisibility(R.id.calc_menu_freeze_panes,
                        View.VISIBLE);
                mActionbarManager.setEnabled(R.id.calc_menu_find, true);
                mActionbarManager.setTitle(R.id.calc_menu_find, getResources().getString(R.string.find));
            }
        }        
        mActionbarManager.invalidate();
    }

    public final void setFormulaBarFocusability(int focusability) {

        View view = findViewById(R.id.calc_formula_bar);
        if(view != null && view instanceof ViewGroup)
        {
            ((ViewGroup)view).setDescendantFocusability(focusability);
        }
    }

    public final void setTabContainerFocusability(int focusability) {

        EditorTabContainer view = (EditorTabContainer) findViewById(R.id.calc_tab_container);
        if (view != null && view instanceof ViewGroup) {
            ((ViewGroup) view).setDescendantFocusability(focusability);
        }
    }

    /**
     * The runnable is passed inside a "paintAndRun" event. When it runs depends on the event's
     * listeners.
     */
    public final void paintAndRun(Runnable run) {
        fireEvent(CVMutableEvent.create(this, "paintAndRun", null, run));
    }
}
