/*
 * Turns hardware key events in the spreadsheet editor into editor actions. onKeyAction does
 * nothing until the activity has finished loading. After that it caches views and the workbook
 * from the activity on first use, then tries a fixed chain of handlers in order: Search, plain
 * typing into the active cell, Alt menu keys, Ctrl tab switching, Shift moves, and unmodified
 * arrow and Tab handling. The first handler that sets isEventProcessed skips all later ones.
 * Actions are run through runAction by resource id, and the returned boolean tells the caller
 * whether the key was consumed.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.KeyEventHandler;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;

/**
 *  KeyEvent를 받아서 키보드 start shortcut을 처리한다.
 *
 */
public final class CalcEditorKeyHandler extends KeyEventHandler {
    

    /**
     * Re-read from the activity on every key, unlike the cached fields below, so focus comparisons
     * always use the view that is focused for this key.
     */
    private View currentFocus;
    /**
     * The constructor's activity cast to CalcEditorActivity; passing any other TFActivity throws
     * ClassCastException in the constructor.
     */
    CalcEditorActivity activity3;
    

    /**
     * This field and the four below are filled lazily at the start of onKeyAction once loading is
     * complete, and are never reassigned once non-null, so a later change in the activity is not
     * picked up here.
     */
    private View calcWindow;
    private CalcEditorUiManager tabController;
    private EditorBookView bookView;
    private View mainContentView;  
    private Workbook2 book;
    



    public CalcEditorKeyHandler(TFActivity activity) {
        super(activity);
        
        activity3 =  ((CalcEditorActivity)activity);
    }

    

    @Override
    public final boolean onKeyAction(int keyCode, KeyEvent event) {

        // Before loading completes no key is consumed, and the cached fields stay unset, so
        // nothing from a partly built activity is kept.
        if (!activity3.isLoadComplete()) {
            return false;
        }
        

        if(bookView == null ) {
        	bookView  =  activity3.getEditorBookViewForEdit();
        }
        
        if(tabController == null) {
        	tabController =  activity3.getEditorUiManager();
        }
        
        if(mainContentView == null) {
        	mainContentView =  activity3.getMainContentView(); 
        }
        
        if(book == null) {
        	book = activity3.getBook();
        }
        
		if(calcWindow == null) {
			calcWindow = activity3.findViewById(R.id.calc_window);
		}
		
		currentFocus =  activity3.getCurrentFocus();
		

        IActionbarManager actionbarManager;
        
        SheetModel sheet;
        
        SheetProtection protection;
        
        CalcEditText formulaInput;
        
        CellEditTextView cellEditor;
        int startRow;
        int startCol;
        View contentView;
       
        boolean isEventProcessed = false;
        ShapeList shapes;
        View view;
        TabbedPopup popup;
        SPopupItem item;
        
      
        
        // Only the first press of Search opens find; auto-repeat events (repeat count above zero)
        // fall through to the later handlers.
        if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
            activity3.doAction (R.id.calc_menu_find, null);
            isEventProcessed = true;
        }
        
        // text input processing.
        if (!isEventProcessed) {

            // Plain typing: with neither Ctrl nor Alt held (Shift is allowed, for capitals and
            // symbols), a printable, numeric-pad or symbol key code starts editing the active
            // cell.
            if (!event.isCtrlPressed() && !event.isAltPressed() &&
                    (
                        ((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9)) ||              // 0 ~ 9
                        ((keyCode >= KeyEvent.KEYCODE_A) && (keyCode <= KeyEvent.KEYCODE_PERIOD)) ||         // alphabet, comma, period
                        ((keyCode == KeyEvent.KEYCODE_SPACE)) ||                                             // space
                        ((keyCode >= KeyEvent.KEYCODE_NUMPAD_0) && (keyCode <= KeyEvent.KEYCODE_NUMPAD_9)) || // num pad
                        ((keyCode >= KeyEvent.KEYCODE_NUMPAD_MULTIPLY) && (keyCode <= KeyEvent.KEYCODE_NUMPAD_DOT)) || // num pad * ~ .
                        ((keyCode >= KeyEvent.KEYCODE_DEL) && (keyCode <= KeyEvent.KEYCODE_AT))               // del ~ @
                    )
                ) {


                contentView = activity3.getMainContentView();


                // Typing only starts cell editing when the sheet area holds focus and the formula
                // bar does not; otherwise this handler leaves the key alone.
                if (contentView != null && contentView.hasFocus() && !activity3.isFormulaInputFocused()) {
                    sheet = activity3.getBook().getActiveSheet();
                    
                    if (sheet!= null) {
                        SelectionRange range = sheet.getSelection();
                        if (range!= null) {
                            // The active cell is the first row and column of the active range, and
                            // only that cell is checked against protection.
                            startRow = range.getActiveRange().firstRow;
                            startCol = range.getActiveRange().firstCol;
                            
                            boolean editable = true;
                            protection = sheet.protection;
                            // Protection can only turn editable off; a null protection or an
                            // unprotected sheet leaves every cell editable.
                            if ((protection != null) && (protection.isProtected())) {// SheetProtected.

                                if (!protection.isAllowed(16384)) {
                                    editable = false;
                                } else if (protection.isAllowed(1024)) {
                                    if (sheet.getCellFormat(startRow, startCol).isHiddenLocked()) editable = false;
                                }
                            }

                            if (editable) {
                                formulaInput = activity3.getFormulaInput();
                                cellEditor = activity3.getCellEditor();

                                // If either editor is missing, the key is not consumed here and
                                // falls through to the modifier handlers.
                                if ((formulaInput != null) && (cellEditor != null) ) {

                                    // The key's Unicode value is cast to char; a key with no
                                    // character (value 0, Backspace) puts in no text.
                                    String inputKey = (event.getUnicodeChar() != 0) ? String.valueOf((char) event.getUnicodeChar()) : "";
                                    // Both editors are emptied first, so the typed character
                                    // starts the cell's new content instead of being added to old
                                    // text.
                                    formulaInput.setText("");
                                    cellEditor.setText("");


                                    if ((inputKey != null)) {

                                        if (formulaInput.getEditableText() != null) {
                                            formulaInput.getEditableText().insert(formulaInput.getSelectionStart(), inputKey);
                                        }
                                    
                                
                                       //Android cell editor가 없는 경우 처리
                                        if(cellEditor.getVisibility() == View.INVISIBLE) {
                                            // With the cell editor hidden, the typed text is
                                            // applied to the selected range right away through
                                            // applySheetData.
                                            activity3.applySheetData(range,false);
                                        }
                                    }
                                    // Counted as handled whenever both editors exist, including
                                    // keys such as Backspace that insert nothing.
                                    isEventProcessed = true;
                                }
                            }
                        }
                    }
                }
            }
        }


        // alt key is pressed (main menu)
        if (!isEventProcessed) {
            // Alt menu keys fire only when Alt is the sole modifier among Ctrl, Shift and Alt.
            if ( !event.isCtrlPressed() && !event.isShiftPressed() && event.isAltPressed()) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_A:
                        actionbarManager = activity3.getActionbarManager();
                        if (actionbarManager != null) {
                            // Alt+A moves keyboard focus to the action bar's home item; the key
                            // stays unconsumed if that item is not found.
                            view = activity3.getActionbarManager().findActionbarHomeItem();
                            if (view != null) {
                                view.requestFocus();
                                isEventProcessed = true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_D:
                        shapes = activity3.getSelectedShapes();
                        contentView = activity3.getMainContentView();

                        // Alt+D opens the context menu either for the focused sheet area or for a
                        // current shape selection.
                        if (((contentView != null) && contentView.hasFocus()) ||
                                (shapes != null) ) {

                            runAction(R.id.calc_act_show_context_menu, (ActionParams)null);
                            isEventProcessed = true;
                        }
                        break;	
                    case KeyEvent.KEYCODE_P:
                        // Alt+P runs save-as-PDF with no condition; like every runAction caller
                        // here, it counts the key as handled even when no action is registered for
                        // the id.
                        runAction(R.id.calc_menu_save_as_pdf, null);
                        isEventProcessed = true;
                        break;
                    default:
                        break;

                }
            }
        }

        // ctrl key is pressed. (shortcut)
        if (!isEventProcessed) {

            // Ctrl shortcuts need Ctrl alone; Ctrl+Shift and Ctrl+Alt combinations are not handled
            // here.
            if (event.isCtrlPressed() && !event.isShiftPressed() && !event.isAltPressed()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_PAGE_UP:
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                        CalcEditorUiManager ui = activity3.getEditorUiManager();
                        
                        if (ui != null) {
                            EditorTabWidget tabWidget = ui.getTabWidget();
                            if (tabWidget != null) {
                                // Passes true for Page Up and false for Page Down to pick the
                                // neighbouring sheet tab.
                                tabWidget.selectAdjacentTab(keyCode != KeyEvent.KEYCODE_PAGE_DOWN);


                                isEventProcessed = true;
                            }
                        }
                        
                        break;
                    default:
                        break;
                }
            }
        }

        //shift key is pressed  (move page, etc..)
        if (!isEventProcessed) {
            if (event.isShiftPressed() && !event.isCtrlPressed() && !event.isAltPressed()) {
                
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {                
                    
                    shapes = activity3.getSelectedShapes();
                    // Shift+arrow moves the selection when any one of four conditions holds. It is
                    // skipped only when free drawing is on, shapes are selected, the sheet area is
                    // not the focused view, and no cell selection is visible.
                    if (!activity3.freeDrawing || shapes == null ||
                            (mainContentView != null && mainContentView.hasFocus() && mainContentView == currentFocus) ||
                                    (bookView != null && bookView.isSelectionVisible())) {
                        
                        ActionParams params = new ActionParams(2);
                        params.put("moveKeyCode", Integer.valueOf(keyCode));
                        // shiftPressed is always true in this branch, since Shift is required to
                        // enter it.
                        params.put("shiftPressed", Boolean.valueOf(event.isShiftPressed()));    
                        runAction(R.id.calc_act_move_selection, params);
                        
                        isEventProcessed = true;
                    } 

                    
                    
                } break;
                    
                case KeyEvent.KEYCODE_TAB:{
                    
                    // If the cell selection has the focus, the selection moves backwards.
                    shapes = activity3.getSelectedShapes();
                    // Shift+Tab steps the cell selection backwards only when free drawing is off,
                    // no shapes are selected, the sheet area itself is focused, and the selection
                    // is visible.
                    if(!activity3.freeDrawing && shapes == null &&  (mainContentView!=null && mainContentView.hasFocus() && mainContentView == currentFocus) && 
                            (bookView != null && bookView.isSelectionVisible())) {
                        
                        sheet = book.getActiveSheet();
                        
                        ActionParams params = new ActionParams(1);
                        // Backwards follows sheet direction: left-to-right sheets send DPAD_LEFT
                        // and right-to-left sheets send DPAD_RIGHT, the mirror of plain Tab.
                        params.put("moveKeyCode", Integer.valueOf(sheet.isRightToLeft() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT));    
                        runAction(R.id.calc_act_move_selection, params);
                        
                        isEventProcessed = true;
                        
                    }
                    // Otherwise the focus moves to the view before the tab widget.
                    else {
                        // Applies when the calc window does not hold focus and the sheet area
                        // comes just before the current view in focus order.
                        if (!calcWindow.hasFocus() && currentFocus.focusSearch(View.FOCUS_BACKWARD) == mainContentView) {
                            tabController.getTabWidget().focusSearch(View.FOCUS_BACKWARD).requestFocus();
                            
                            isEventProcessed = true;
                        }
                    }

                } break;
                }
            }
        }

        
        //No key modifier (move page, tab processing.)
        if (!isEventProcessed) {

            // Unmodified keys: arrows move focus or the cell selection, and Tab moves forward
            // through cells or views.
            if (!event.isCtrlPressed() && !event.isShiftPressed() && !event.isAltPressed()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        
                        // Up, Left or Right while the formula bar has focus sends focus back to
                        // the book view and stops; in every other case these keys fall through
                        // into the Down case below.
                        if (currentFocus == activity3.cellInputView) {
                            if (activity3.isFormulaInputFocused()) {

                                activity3.focusToBookView();
                                
                                isEventProcessed = true;
                                break;
                            }
                        }
                        // there is no break
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    
                        // Only Down takes this extra step. It applies when the tabbed popup is
                        // showing its font tab and Down would move focus onto the tab widget; the
                        // tab container then briefly blocks focus to its children.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (tabController != null) {
                                popup = tabController.spopupController.getTabbedPopup();
                                if (popup != null && popup.isShowing()) {
                                    item = popup.getItemByActionId(R.id.calc_act_font_menu);
                                    if (item != null && popup.getTabBarIndex() == item.getId()) {
                                        EditorTabWidget tabWidget = tabController.getTabWidget();
                                        if (currentFocus != null && tabWidget != null) {
                                            if (currentFocus.focusSearch(View.FOCUS_DOWN) == tabWidget) {
                                                activity3.setTabContainerFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                                                // 키보드로 tab 이동시 바로 hilite가 표시 되도록.
                                                activity3.getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run () {
                                                        // Restores normal child focus 200 ms later; without
                                                        // this the tab container would keep refusing focus
                                                        // to its children.
                                                        activity3.setTabContainerFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                                                    }
                                                }, 200);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                        // The arrow moves the cell selection only when the sheet area is the
                        // focused view, free drawing is off and no shapes are selected; otherwise
                        // the key is returned unconsumed.
                        if (!activity3.freeDrawing && activity3.getSelectedShapes() == null && mainContentView != null && mainContentView.hasFocus() && currentFocus == mainContentView) {
                            ActionParams params = new ActionParams(4);
                            params.put("moveKeyCode", Integer.valueOf(keyCode));
                            runAction (R.id.calc_act_move_selection, params);
                            
                            isEventProcessed = true;
                        }
                
                        break;
                    case KeyEvent.KEYCODE_TAB:
                        shapes = activity3.getSelectedShapes();
                        if (!activity3.freeDrawing && shapes == null &&
                                (mainContentView != null && mainContentView.hasFocus() && mainContentView == currentFocus) &&
                                        (bookView != null && bookView.isSelectionVisible())) {
                            
                            sheet = book.getActiveSheet();
                            ActionParams params = new ActionParams(1);
                            // Forward Tab: left-to-right sheets send DPAD_RIGHT and right-to-left
                            // sheets send DPAD_LEFT, the mirror of Shift+Tab.
                            params.put("moveKeyCode", Integer.valueOf(sheet.isRightToLeft() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT));    
                            runAction (R.id.calc_act_move_selection, params);
                            
                            isEventProcessed = true;
                            
                        } else {
                            if (!calcWindow.hasFocus()) {
                                EditorTabWidget widget = tabController.getTabWidget();
                                
                                // When the next view in forward focus order would be the tab
                                // widget, focus goes to the action bar home item instead.
                                if (currentFocus.focusSearch(View.FOCUS_FORWARD) == widget) {
                                    actionbarManager = activity3.getActionbarManager(); 
                                    view = actionbarManager.findActionbarHomeItem();
                                    if (view != null) {
                                        view.requestFocus();
                                        isEventProcessed = true;
                                    }
                                }
                            }
                        }

                        break;
                    }

            }
        }

        // true reports the key as consumed by one of the handlers above; false reports it as not
        // handled.
        return isEventProcessed;
    }
    
    
    /**
     * Looks up the activity's action by id and runs it with the given params; returns false only
     * when no action is registered for that id.
     */
    private boolean runAction (int actionId, ActionParams params) {

        Action2 action = activity3.getAction(actionId);
        
        if (action == null) {
            return false;
        }
        action.action(params);
        return true;
    }   
}
