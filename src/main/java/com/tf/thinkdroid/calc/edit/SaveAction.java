/*
 * Extends the common save action for the spreadsheet editor by preparing the sheet before the
 * inherited save runs. It finishes any open picture crop, flags save-as and OneDrive options in
 * the parameters, and checks and commits pending formula input. It then commits shape edits and
 * fires a "beforeSave" event. Its enabled state follows a fixed set of condition controllers,
 * chosen by action id, to which it listens, while menu items also depend on the document's
 * modified state and DRM write permission. Thumbnails are announced with a "savedThumbnails" event
 * only for ordinary local files.
 */
package com.tf.thinkdroid.calc.edit;

import android.util.Log;
import android.view.MenuItem;

import com.tf.base.FeatureFlags;
import com.tf.common.api.DocumentHolder;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.ctrl.ControlListener;
import com.tf.thinkdroid.calc.edit.action.PictureCropAction;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.common.util.DeviceUtil;

public final class SaveAction extends com.tf.common.framework.commonaction.SaveAction implements ControlListener {

	/** the sub actions for save action */
	private ConditionController[] subActions;
  
    /**
     * Instantiates a new save action.
     *
     * @param activity the activity
     * @param actionID the action id
     * @param registry the registry
     */
    public SaveAction(TFActivity activity, int actionID, ConditionRegistry registry) {
    	// Save-as depends on controllers 0, 1, 7 and 38, and save on 13, 0, 1 and 7. Any other id
    	// leaves the set null, which keeps the action enabled.
    	super(activity, actionID);
    	if (getActionID() == R.id.calc_menu_save_as) {
			subActions = new ConditionController[] {
				registry.getController(0), 
				registry.getController(1),
				registry.getController(7),
				registry.getController(38)
				};
			// The registry must return non-null controllers here, since each one gets this action
			// as a listener without a null check.
			for (int i = 0; i < subActions.length; i++) {
				subActions[i].addListener(this);
			}
		} else if (getActionID() == R.id.calc_menu_save
				|| getActionID() == R.id.calc_act_save) {
			subActions = new ConditionController[] {
				registry.getController(13),
				registry.getController(0), 
				registry.getController(1),
				registry.getController(7)
				};
			for (int i = 0; i < subActions.length; i++) {
				subActions[i].addListener(this);
			}
		}
	}
    
    @Override
	public final void doIt(ActionParams params) {
		CalcEditorActivity activity = (CalcEditorActivity) getActivity();
	
		// An open crop view is finished before anything is saved.
		if (activity.findViewById(R.id.calc_ui_cropview) != null) {
			PictureCropAction action = (PictureCropAction) activity.getAction(R.id.calc_act_format_shape_crop);
			action.finishCrop();
		}
		
		if(getActionID() == R.id.calc_menu_save_as) {
			params.put("action.save.saveas", Boolean.valueOf(true));
		}

		// When OneDrive is supported the flag is set both as a plain parameter and through the
		// inherited helper.
		if(DeviceUtil.isOneDriveSupported(getActivity())) {
			params.put("action.save.saveas.1drive", Boolean.valueOf(true));
			com.tf.common.framework.commonaction.SaveAction.set1DriveSaveAs(params, true);
		}		
		
        // The event is created now but fired only after pending cell input and shape edits are
        // committed.
        CVMutableEvent event = CVMutableEvent.create(activity, "beforeSave", null, null);
        if (activity.isFormulaInputFocused()) {
        	String cellInput = activity.getFormulaInput().getText().toString();
        	// Only input that starts with "=" is parsed. A parse failure shows the invalid-formula
        	// toast and returns before the inherited save, so nothing is written.
        	if(cellInput != null && cellInput.length() > 0 && cellInput.charAt(0) == '=') {
        		try {
        			activity.getBook().getCalcEngine().getParser().parse(cellInput, activity.getBook().getActiveSheetIndex(), true);
        		} catch (FormulaException fe) {
        			activity.showFormulaToast(activity.getResources().getString(R.string.calc_msg_formula_invalid));
        			return;
        		}
        	}
        	
        	ActionParams helperParams = new ActionParams(2);
        	params.put("keepFocus", Boolean.FALSE); // do not reset focus
        	// The typed text is committed to the cell through the input-cell-data action.
        	activity.getAction(R.id.calc_act_input_cell_data).action(helperParams);
        }
        
        if (activity.isShapeEditorVisible()) {
            activity.commitShapeEdit();
        }
        // The event is recycled right after it is fired and must not be used afterwards.
        activity.propertyChange(event);
        event.recycle();
        
        Log.d("Calcdroid", "save starting...");
		super.doIt(params);
		Log.d("Calcdroid", "save finished");
	}
	
	@Override
	public final void onPrepareMenuItem(MenuItem item) {
		Workbook2 wb = ((CalcEditorActivity)getActivity()).getBook();
		boolean enabled = true;
		// Save-as depends only on DRM write permission, while save also needs a new or modified
		// document; for example, an unchanged existing file disables Save but not Save As.
		if (getActionID() == R.id.calc_menu_save_as) {
			DocumentContext context = DocumentContext.getContext(wb);
			if (context.getBoolean("drm_write_permission", true) == false) {
				enabled = false;
			}
		} else {
			DocumentContext context = DocumentContext.getContext(wb);
			if (context.isNewDocument()
				|| context.isModified()) {
			} else  {
				enabled = false;
			}
			
			DebugTrace.trace();
		}
	
		DocumentContext context = DocumentContext.getContext(wb);
		// The DRM check applies to both kinds; a missing key counts as permitted.
		if (enabled && context.getBoolean("drm_write_permission", true) == false) {
			enabled = false;
		}
		
		item.setEnabled(enabled);
	}
	
	/**
	 * Update enable state.
	 */
	@Override
	public final void updateEnableState() {
		CalcEditorActivity activity = (CalcEditorActivity) getActivity();

		// A single disabled controller is enough to disable the action.
		if (subActions != null) {
			for (int i = 0; i < subActions.length; i++) {
				if (subActions[i].isEnabled() == false) {
					activity.setEnableAction(getActionID(), false);
					return;
				}
			}
		}
		activity.setEnableAction(getActionID(), true);
	}
	
	@Override
	public final void generateThumbnail(DocumentHolder doch) {
		DocumentContext context = DocumentContext.getContext(doch.getDocument());
		// A thumbnail event is sent only for a writable, non-temporary, non-remote, already-saved
		// document without a password, while FeatureFlags is inactive and the activity intent
		// lacks the is_cache_file extra. The holder must be a TFActivity for that last check.
		if (!context.isReadOnly() && !context.isTemporary() && !context.isNewDocument() && !context.isRemote() && context.getPassword() == null &&
				!(FeatureFlags.isActive()) && !((TFActivity) doch).getIntent().getBooleanExtra("is_cache_file", false)){
			// The event carries the document's file path as its new value.
			CVMutableEvent event = 
					CVMutableEvent.create(getActivity(), "savedThumbnails", null, context.getFilePath());
	        ((CalcEditorActivity) getActivity()).propertyChange(event);
	        event.recycle();
		}
	}
}
