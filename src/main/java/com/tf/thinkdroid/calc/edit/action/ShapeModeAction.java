/*
 * Drives the free-draw toolbar of the spreadsheet editor. The pen, move, eraser, erase-all and
 * shape-detection buttons switch the drawing pad's mode and icons, while the previous and next
 * buttons step through sheets. initAcitonModeStatus must run first, because it sets the direction
 * flags, the button ids, the hidden-sheet flag and the sheet bounds that navigation and
 * propertyChange read later. On an activeSheet event, propertyChange remaps the navigation buttons
 * for the new sheet's direction and re-enables them. The pad is created by createScribblePad and
 * kept in the public scribblePad field, which most actions use without a null check.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.common.i18n.LocaleHelper;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.CalcAttachableScribblePad;
import com.tf.thinkdroid.calc.edit.view.ShapeEntry;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.freedraw.FreeDrawActionHelper;
import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.scribblepad.LineStyleable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public final class ShapeModeAction extends FreeDrawActionHelper implements PropertyChangeListener {

	/**
	 * Holds the show-hidden-sheets preference. When true, navigation moves one index at a time
	 * instead of skipping sheets whose visibility is 32 or 48.
	 */
	private boolean reversed;
	/**
	 * These are set by findVisibleSheet in initAcitonModeStatus and used only when reversed is
	 * false. Each is -1 when no sheet qualifies.
	 */
	private int lastSheetIndex;
	private int firstSheetIndex;
	/**
	 * Captured once in initAcitonModeStatus and not refreshed by later events.
	 */
	private int sheetCount;
	/**
	 * Holds the right-to-left flag, first of the workbook and then of each newly active sheet.
	 */
	private boolean protectedSheet;
	/**
	 * Becomes true when the UI language is ar, iw or fa. It is never reset to false.
	 */
	private boolean rtl;
	// button 6 goes to the previous sheet, button 7 to the next one;
	// the two swap roles when the sheet or the UI language runs right to left
	private int nextButtonId;
	/**
	 * Always the other of 6 and 7 from nextButtonId. When rtl and protectedSheet agree, next is 7
	 * and prev is 6; when they differ, next is 6 and prev is 7.
	 */
	private int prevButtonId;

	public ShapeModeAction(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	public final void doIt(ActionParams params) {
		CalcEditorActivity activity = (CalcEditorActivity) super.getActivity();

		super.doIt(params);
	}

	@Override
	public final void penAction() {
		// If the pad is already drawing, the helper's pen handling runs. Otherwise the pad is
		// switched into drawing mode here.
		if( scribblePad.isDrawingMode() ){
			super.penAction();
		}else{
			CalcEditorActivity activity = (CalcEditorActivity) super.getActivity();
			if(DebugTrace.isHoverSupported()){
				SamsungUtils.setHoverIcon(activity.getMainContentView(), null);
			}
			// The view lookup fills a local that shadows the scribblePad field for the rest of
			// this branch.
			CalcAttachableScribblePad scribblePad = (CalcAttachableScribblePad) activity.findViewById(R.id.calc_ui_scribblePad);
			scribblePad.setDrawingMode(true);
			changePenIcon(true);
			changeMoveIcon(false);
			setEnable(POPUP, true);
			// Right after setDrawingMode(true) the first test holds, so this turns eraser mode off
			// if it was on. The eraser button then stays enabled only while the pad has active
			// shapes.
			if(scribblePad.isDrawingMode() && scribblePad.eraserMode){
				scribblePad.eraserMode = false;
				changeEraserIcon(false);
				if ( ! scribblePad.hasActiveShapes() ) {
					setEnable(ERASER, false);
				}
			}
		}
	}

	@Override
	public final void moveAction() {

		// Switches to move mode: the popup is disabled, eraser mode is cleared, and the eraser is
		// disabled when no shapes remain to erase.
		super.moveAction();
		CalcEditorActivity activity = (CalcEditorActivity) super.getActivity();
		CalcAttachableScribblePad scribblePad = (CalcAttachableScribblePad) activity.findViewById(R.id.calc_ui_scribblePad);
		scribblePad.setDrawingMode(false);
		changePenIcon(false);
		changeMoveIcon(true);
		setEnable(POPUP, false);
		if(scribblePad.eraserMode){
			scribblePad.eraserMode = false;
			changeEraserIcon(false);
			if ( ! scribblePad.hasActiveShapes() ) {
				setEnable(ERASER, false);
			}
		}
	}

	@Override
	public final void detectShapeAction() {

		CalcEditorActivity activity = (CalcEditorActivity) super.getActivity();
		// Flips the stored shape-recognition setting. The icon and menu text take the new value,
		// and the pad rereads the preference only after setDetectShapes has stored it.
		boolean checkedBefore = CalcPreferences.isShapeRecognitionEnabled(activity);
		changeDetectShapeIcon(!checkedBefore);

		changeDetectShapeOptionMenuString(!checkedBefore);

		CalcPreferences.setDetectShapes(activity, !checkedBefore);

		scribblePad.updateRecognizePreference();

	}

	@Override
	public final void prevAction() {
		// With prevButtonId 6 this goes back a sheet. When the mapping is swapped for direction,
		// the prev button moves forward instead.
		if (6 == prevButtonId) {
			goToPrevSheet(reversed);
		}
		else {
			goToNextSheet(reversed);
		}
	}

	@Override
	public final void nextAction() {
		// With nextButtonId 7 this goes forward a sheet. When the mapping is swapped, the next
		// button moves backward.
		if (7 == nextButtonId) {
			goToNextSheet(reversed);
		}
		else {
			goToPrevSheet(reversed);
		}
	}

	private void goToNextSheet(boolean reversed) {
		CalcEditorActivity docAct = (CalcEditorActivity) super.getActivity();
		Workbook2 book = docAct.getBook();

		int index = book.getActiveSheetIndex() + 1;

		// Nothing happens when the active sheet is the last index. Example with five sheets, sheet
		// 1 active and sheets 2 and 3 at visibility 32: sheet 4 is shown.
		if (index != sheetCount) {
			if (!reversed) {
				// skip hidden sheets
				for (int i = index; i < sheetCount; i++) {
					SheetModel sm = book.getSheet(i);
					if ((sm.getVisibility() != 32)
							&& (sm.getVisibility() != 48)) {
						index = i;
						break;
					}
				}
			}
			// If every later sheet is skipped, index is still active + 1 and that sheet is shown.
			docAct.getEditorBookViewForEdit().showSheet(index);
		}
	}

	private void goToPrevSheet(boolean reversed) {

		CalcEditorActivity docAct = (CalcEditorActivity) super.getActivity();

		Workbook2 book = docAct.getBook();
		int index = book.getActiveSheetIndex() - 1;
		// Nothing happens at index 0. When skipping, the scan walks down to the nearest sheet
		// whose visibility is neither 32 nor 48.
		if (index >= 0) {
			if (!reversed) {
				// skip hidden sheets
				for (int i = index; i >= 0; i--) {
					SheetModel sm = book.getSheet(i);
					if ((sm.getVisibility() != 32)
							&& (sm.getVisibility() != 48)) {
						index = i;
						break;
					}
				}
			}
			docAct.getEditorBookViewForEdit().showSheet(index);
		}
	}

	@Override
	public final void initAcitonModeStatus() {

		final CalcEditorActivity activity = (CalcEditorActivity) super
				.getActivity();

		if (LocaleHelper.getLocale().getLanguage().equals("ar")
				|| LocaleHelper.getLocale().getLanguage().equals("iw")
				|| LocaleHelper.getLocale().getLanguage().equals("fa")) {
			rtl = true;
		}

		// Init reads the workbook's direction, whereas propertyChange reads the new sheet's.
		protectedSheet = activity.getEditorBookViewForEdit().getWorkbook().isRightToLeft();

		if (rtl){
			if (!protectedSheet){
				nextButtonId = 6;
				prevButtonId = 7;
			}
			else	{
				nextButtonId = 7;
				prevButtonId = 6;
				
			}
		} else {
			if (protectedSheet){
				nextButtonId = 6;
				prevButtonId = 7;
			}
			else	{
				nextButtonId = 7;
				prevButtonId = 6;
			}
		}

		// This must be set before the branch below, which picks the navigation bounds by it.
		reversed = CalcPreferences.isShowHiddenSheets(activity);

		setEnable(PEN, true);
		setEnable(MOVE, true);
		setEraserEnabled(false);
		setEnable(POPUP, true);
		changePenIcon(true);
		changeMoveIcon(false);

		int index = activity.getBook().getActiveSheetIndex();
		sheetCount = activity.getBook().getSheetCount();
		if (!reversed) {
			
			boolean enablePrev;
			boolean enableNext;
			
			// Only in this branch are the first and last sheets outside 32 and 48 visibility
			// computed, and propertyChange reuses them.
			firstSheetIndex = findVisibleSheet(false);
			lastSheetIndex = findVisibleSheet(true);
			
			if (sheetCount == 1) {
				enablePrev = false;
				enableNext = false;
			}else{
				// Example: sheet 0 hidden, sheets 1 to 3 visible and sheet 1 active. Prev is
				// disabled and next is enabled.
				enablePrev = (index > firstSheetIndex);
				enableNext = (index < lastSheetIndex);
			}

			setEnable(prevButtonId, enablePrev);
			setEnable(nextButtonId, enableNext);

		} else {
			
			boolean enablePrev;
			boolean enableNext;
			//index == 0, first sheet 
			//index == sheetCount - 1, last sheet
			if (sheetCount == 1){
				enablePrev = false;
				enableNext = false;
			}else{
				// When hidden sheets are shown, the plain ends 0 and sheetCount - 1 bound
				// navigation.
				enablePrev =  index > 0;
				enableNext = index < sheetCount - 1;
			}
			
			setEnable(prevButtonId, enablePrev);
			setEnable(nextButtonId, enableNext);
		}
	}
	
	/** 
	 * @param last whether to look for the last visible sheet instead of the first
	 * @return -1 : failed
	 */
	private int findVisibleSheet(boolean last) {
		CalcEditorActivity docAct = (CalcEditorActivity) super.getActivity();
		Workbook2 book = docAct.getBook();
		int result = -1;
		if (last) {
			// Walks down from the end and returns the highest index whose visibility is neither 32
			// nor 48.
			for (int i = sheetCount - 1; i >= 0; i--) {
				SheetModel sm = book.getSheet(i);
				if ((sm.getVisibility() != 32)
						&& (sm.getVisibility() != 48)) {
					result = i;
					break;
				}
			}
		}else {
			for (int i = 0; i < sheetCount - 1; i++) {
				SheetModel sm = book.getSheet(i);
				if ((sm.getVisibility() != 32)
						&& (sm.getVisibility() != 48)) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public final void endAction() {
		// The pad exists only after createScribblePad, so this guard lets endAction run before it.
		if (null != scribblePad) {
			scribblePad.end();
		}
	}

	@Override
	public final void eraserAction() {
		super.eraserAction();
		
		// Each call toggles eraser mode. Drawing mode is left first so that pen and eraser are not
		// active together, and the popup is disabled either way.
		if(scribblePad.isDrawingMode()){
			scribblePad.setDrawingMode(false);
			changePenIcon(false);
			changeMoveIcon(true);
		}
		setEnable(POPUP, false);
		scribblePad.eraserMode = !scribblePad.eraserMode;
		changeEraserIcon(scribblePad.eraserMode);

	}

	@Override
	public final void eraserAllAction() {
		super.eraserAllAction();

		CalcAttachableScribblePad pad = scribblePad;
		// All removals form one undoable edit: the undo manager is attached before them and
		// committed after. Selection-change events are blocked between the paired true and false
		// events.
		pad.setErasingAll(true);
		DrawingUndoManager manager = pad.editorActivity.getDrawingUndoManager();
		manager.attachToCurrent();
		pad.editorActivity.fireEvent(CVMutableEvent.create(pad, "blockShapeSelectionChange", null, Boolean.valueOf(true)));
		pad.removedEntries = new ArrayList<>();
		Workbook2 book = pad.editorActivity.getBook();
		// work on a copy of the pad's entries
		ArrayList<ShapeEntry> entries = new ArrayList<>(pad.activeEntries.size());
		// The loop iterates a copy, so removing shapes cannot alter the collection being walked.
		for (ShapeEntry entry : pad.activeEntries) {
			entries.add(entry);
		}
		for (ShapeEntry entry : entries) {
			// Entries whose sheet is not the active sheet are left in place.
			if (book.getActiveSheet().getSheetIndex() == entry.sheetIndex) {
				book.getSheet(entry.sheetIndex).getShapes().removeShape(entry.shape);
			}
		}
		pad.editorActivity.fireEvent(CVMutableEvent.create(pad, "blockShapeSelectionChange", null, Boolean.valueOf(false)));
		manager.detach();
		manager.commitEdits();
		// After the commit, the pad reloads its shapes, redraws and notifies listeners. Clearing
		// the erasing-all flag comes last to close the one set at the start.
		pad.initShapes();
		pad.invalidate();
		pad.notifyEntriesChanged();
		pad.setErasingAll(false);
	}

	/**
	 * Button 2 (the pen's line style popup) follows the pad's drawing mode, as the pen and move
	 * actions set it.
	 */
	public final void setTouchEnabled(boolean enabled) {
		setEnable(POPUP, enabled);
	}

	public final void setEraserEnabled(boolean enabled) {
		// The eraser and erase-all buttons are always enabled or disabled together.
		setEnable(ERASER, enabled);
		setEnable(ERASERALL, enabled);
	}

	public CalcAttachableScribblePad scribblePad;

	@Override
	public final LineStyleable createScribblePad() {
		CalcEditorActivity docAct = (CalcEditorActivity) super.getActivity();
		// The field must be set here because the pen, move, eraser and end actions read it later.
		// Free-draw mode starts before the pad is returned to the helper.
		scribblePad = new CalcAttachableScribblePad(docAct);
		scribblePad.addView(scribblePad);
		scribblePad.startFreeDrawMode();
		return scribblePad;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		// Every property but activeSheet is ignored. The button mapping is recomputed from rtl and
		// the new sheet's direction with the same table as init.
		if (event.getPropertyName().equals("activeSheet")) {
            CalcSheet newSheet = (CalcSheet) event.getNewValue();
            protectedSheet = newSheet.isRightToLeft();
            int newSheetIndex = newSheet.getSheetIndex();
            
    		if (rtl){
    			if (!protectedSheet){
    				nextButtonId = 6;
    				prevButtonId = 7;
    			}
    			else	{
    				nextButtonId = 7;
    				prevButtonId = 6;
    			}
    		} else {
    			if (protectedSheet){
    				nextButtonId = 6;
    				prevButtonId = 7;
    			}
    			else	{
    				nextButtonId = 7;
    				prevButtonId = 6;
    			}
    		}
    		
    		// The end bounds are 0 and sheetCount - 1 when hidden sheets are shown, and the first
    		// and last visible sheets otherwise. All of these values come from init.
    		if(reversed){
    			if(newSheetIndex == 0){
    				setEnable(prevButtonId, false);
    				setEnable(nextButtonId, true);
    			} else if (newSheetIndex == sheetCount - 1){
    				setEnable(prevButtonId, true);
    				setEnable(nextButtonId, false);
    			} else {
    				setEnable(prevButtonId, true);
    				setEnable(nextButtonId, true);
    			}
    		} else {
	    		if(newSheetIndex == firstSheetIndex){
    				setEnable(prevButtonId, false);
    				setEnable(nextButtonId, true);
	    		} else if (newSheetIndex == lastSheetIndex){
    				setEnable(prevButtonId, true);
    				setEnable(nextButtonId, false);
	    		} else {
    				setEnable(prevButtonId, true);
    				setEnable(nextButtonId, true);
	    		}
    		}
		}
	}

	public final boolean hasScribblePad(){
		// True whenever the field holds a pad, as it does after createScribblePad.
		return (scribblePad != null);
	}	
}
