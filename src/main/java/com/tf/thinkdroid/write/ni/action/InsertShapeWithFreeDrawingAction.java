/*
 * Runs the write editor's free-drawing mode. doIt hides the keyboard, format toolbar, finder view,
 * caret and popups, puts the activity's scribble pad handler into free-draw mode, registers this
 * object as its listener and switches the event controller before handing off to the helper base
 * class. While the mode is on, the pen, move, eraser, page and shape-detection buttons reach the
 * overrides here. Before a mode or page change they push drawn strokes into the document with
 * insertShape, and they keep toolbar enable states in step with the pad. openPenSPopup swaps in an
 * inner popup performer, and endAction restores the performer saved at the end of doIt.
 */
package com.tf.thinkdroid.write.ni.action;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.freedraw.FreeDrawActionHelper;
import com.tf.thinkdroid.common.freedraw.LineColorAction;
import com.tf.thinkdroid.common.freedraw.LineThicknessAction;
import com.tf.thinkdroid.common.freedraw.PenTypeAction;
import com.tf.thinkdroid.common.spopup.PopupActionHandler;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.FormatToolbarManager;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.scribblepad.LineStyleable;
import com.tf.thinkdroid.spopup.ActionPopupListener;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.util.IEventControllerContainer;
import com.tf.thinkdroid.write.ni.view.IFreeDrawActionListener;
import com.tf.thinkdroid.write.ni.view.IPageChangedListener;
import com.tf.thinkdroid.write.ni.view.WriteCaretView;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.view.WriteScribblePadHandler;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.Hashtable;

/**
 * Action for inserting shapes with free drawing.
 */
public class InsertShapeWithFreeDrawingAction  extends FreeDrawActionHelper
												implements IFreeDrawActionListener, IPageChangedListener {
	
	/**
	 * Performer the activity held when doIt finished; endAction hands it back to the activity. It
	 * stays null until doIt has run.
	 */
	private PopupActionHandler mainActionPerformer;
	/**
	 * Built on the first openPenSPopup and reused afterwards, so its action map is filled once per
	 * instance.
	 */
	private PopupActionHandler freeDrawActionPerformer;
	
	public InsertShapeWithFreeDrawingAction(AbstractWriteActivity activity, int actionId) {
		super(activity, actionId);
	}

	/**
	 * The base class keeps the returned object as mScribblePad, so this returns the activity's own
	 * handler rather than creating a new pad.
	 */
	@Override
	protected LineStyleable createScribblePad() {
		return ((AbstractWriteActivity) getActivity()).getScribblePadHandler();
	}
	
	/**
	 * The cast holds only because createScribblePad supplies a WriteScribblePadHandler.
	 */
	final WriteScribblePadHandler getScribblePadHandler() {
		return (WriteScribblePadHandler) mScribblePad;
	}
	
    @Override
    protected void doIt(ActionParams params) {
        // The setup order matters: editing UI is hidden and the pad enters free-draw mode before
        // super.doIt runs, and the performer is read only after it.
        final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity(); 
        
        // Hide soft keyboard
        if (activity instanceof ActionFrameWorkActivity) {
        	((ActionFrameWorkActivity) activity).hanldeSoftKeyboard(false);
		}
        
        final IWriteUIManager uiManager = activity.getWriteUIManager();
        // Assumes the UI manager is a WriteEditorUIManager; the toolbar may be absent, hence the
        // null check.
        final FormatToolbarManager formatToolbarManager = 
            ((WriteEditorUIManager) uiManager).getFormatToolbarManager();
		if (formatToolbarManager != null) {
			formatToolbarManager.hide(View.GONE);
		}
        
        // Only touches the finder view when the UI manager reports one exists.
        if (uiManager.isFinderView()) {
            final FinderView finderView = uiManager.getFinderView();
            if (finderView.getVisibility() == View.VISIBLE) {
                finderView.setVisibility(View.GONE);
            }
        }
		
        // Registering this object lets shapeListChanged refresh the eraser buttons. Mode byte 3 is
        // the same value changePenMode passes when pen mode turns on.
        final WriteScribblePadHandler sPenHandler = activity.getScribblePadHandler();
        sPenHandler.startFreeDrawMode();
        sPenHandler.addFreeDrawViewListener(this);
        ((IEventControllerContainer) activity).getEventController().changeModeForScribblePadHandler((byte) 3, this);
        
        final WriteView writeView = activity.getWriteView();
        WriteCaretView writeCaretView = writeView.getCaretView();
        WriteInterface ni = activity.getWriteInterface();
		// The caret is stopped and hidden only when the interface reports it visible for this
		// document. endAction makes the caret view visible again without that check.
		if (ni.isCaretVisible(activity.getDocType(), activity.getDocId())) {
            if (writeView.getCaret().isActive()) {
                writeView.getCaret().stop();
            }
            if (writeCaretView.getVisibility() == View.VISIBLE) {
                writeCaretView.setVisibility(View.INVISIBLE);
            }
            writeCaretView.invalidate();
        }

		// Dismiss SPopup view
		final WriteEditorUIManager writeEditorUIManager = 
			(WriteEditorUIManager) activity.getWriteUIManager();
		// Any open popups are closed so they don't stay over the drawing surface.
		writeEditorUIManager.getSPopupManager().dismissAll();
        
        // Show toast message
        activity.getWriteUIManager().showToastMessage(activity.getResources().getString(R.string.msg_free_draw_start));
		
        // mainActionPerformer is read after the base call, so it captures whatever performer the
        // activity holds at that moment.
        super.doIt(params);

        // store the main action performer for future uses
        mainActionPerformer = activity.getActionPerformer();
    }
    
    /**
     * The base opens the pen popup, then the activity's performer is swapped so that popup item
     * clicks reach FreeDrawActionPerformer instead of the main performer.
     */
    @Override
    public void openPenSPopup() {
    	super.openPenSPopup();
    	final ActionFrameWorkActivity activity = (ActionFrameWorkActivity) getActivity();
    	if (freeDrawActionPerformer == null) {
    		freeDrawActionPerformer = new FreeDrawActionPerformer(this, activity);
    	}
        activity.setActionPerformer(freeDrawActionPerformer);
    }
    
    /**
     * Routes pen popup item ids to free-draw style actions bound to the outer action. After an
     * action runs, the first three callbacks insert the pad's strokes into the document and set
     * content draw mode 1 on the write view.
     */
    class FreeDrawActionPerformer extends ActionPopupListener {
    	final InsertShapeWithFreeDrawingAction insertAction;
    	private Hashtable actionMap = new Hashtable();

		public FreeDrawActionPerformer(InsertShapeWithFreeDrawingAction action, ActionFrameWorkActivity activity) {
			super();
			
			this.insertAction = action;
		    
			// Keys are boxed Integers, so lookups must build an equal Integer from the id. The
			// three pen ids share PenTypeAction and the three thickness ids share
			// LineThicknessAction; each instance is told apart only by its id.
			actionMap.put(new Integer(R.id.sp_act_freedraw_pen), new PenTypeAction(action, activity, R.id.sp_act_freedraw_pen));
			actionMap.put(new Integer(R.id.sp_act_freedraw_signpen), new PenTypeAction(action, activity, R.id.sp_act_freedraw_signpen));
			actionMap.put(new Integer(R.id.sp_act_freedraw_highlighter), new PenTypeAction(action, activity, R.id.sp_act_freedraw_highlighter));
			actionMap.put(new Integer(R.id.sp_act_freedraw_line_color), new LineColorAction(action, activity, R.id.sp_act_freedraw_line_color));

			actionMap.put(new Integer(R.id.sp_act_freedraw_line_thickness_decrease), new LineThicknessAction(action, activity, R.id.sp_act_freedraw_line_thickness_decrease));
			actionMap.put(new Integer(R.id.sp_act_freedraw_line_thickness), new LineThicknessAction(action, activity, R.id.sp_act_freedraw_line_thickness));
			actionMap.put(new Integer(R.id.sp_act_freedraw_line_thickness_increase), new LineThicknessAction(action, activity, R.id.sp_act_freedraw_line_thickness_increase));
		}
		
		/**
		 * An unknown id skips the action but still inserts shapes and resets the draw mode. A
		 * known action is run through onClick with a null view.
		 */
		@Override
		public void performAction(Activity activity, int actionId) {
			final Action2 actionItem = (Action2) actionMap.get(new Integer(actionId));
			if (actionItem != null) {
				actionItem.onClick(null);
			}
			
			final WriteScribblePadHandler scribblePadHandler = insertAction.getScribblePadHandler();
			if (scribblePadHandler != null && activity instanceof AbstractWriteActivity) {
				AbstractWriteActivity writeActivity = (AbstractWriteActivity) activity;
				scribblePadHandler.insertShape(writeActivity);
					 
				final WriteView writeView = writeActivity.getWriteView();
                if (writeView != null) {
                    writeView.setContentDrawMode(1);
                }
			}
		}

		@Override
		public void performActionWithExtras(Activity activity, Object extras, int actionId) {
			final Action2 actionItem = (Action2) actionMap.get(new Integer(actionId));
			if (actionItem != null) {
				ActionParams params = new ActionParams(1);
				Action2.setExtraSelected(params, extras);
				actionItem.action(params);
				
				final WriteScribblePadHandler scribblePadHandler = insertAction.getScribblePadHandler();
				if (scribblePadHandler != null && activity instanceof AbstractWriteActivity) {
					AbstractWriteActivity writeActivity = (AbstractWriteActivity) activity;
					scribblePadHandler.insertShape(writeActivity);
						 
					final WriteView writeView = writeActivity.getWriteView();
	                if (writeView != null) {
	                    writeView.setContentDrawMode(1);
	                }
				}
			}
		}

		@Override
		public void performActionWithExtras(Activity activity, int actionId, Intent intent) {
			final Action2 actionItem = (Action2) actionMap.get(new Integer(actionId));
			if (actionItem != null) {
				ActionParams params = new ActionParams();
				Action2.setExtraIntent(params, intent);
				Action2.setExtraResultCode(params, -1);
				actionItem.action(params);
				
				final WriteScribblePadHandler scribblePadHandler = insertAction.getScribblePadHandler();
				if (scribblePadHandler != null && activity instanceof AbstractWriteActivity) {
					AbstractWriteActivity writeActivity = (AbstractWriteActivity) activity;
					scribblePadHandler.insertShape(writeActivity);
						 
					final WriteView writeView = writeActivity.getWriteView();
	                if (writeView != null) {
	                    writeView.setContentDrawMode(1);
	                }
				}
			}
		}

		@Override
		public void performTableInputAction(Activity activity, int actionId, int[] ints) {
			final Action2 actionItem = (Action2) actionMap.get(new Integer(actionId));
			if (actionItem != null) {
				final ActionParams params = new ActionParams(1);
				
				Intent intent = new Intent();
				intent.putExtra("values", ints);
				
				params.put("thinkdroid.action.closepopup", Boolean.valueOf(true));
				Action2.setExtraIntent(params, intent);
				Action2.setExtraResultCode(params, -1);
				
				actionItem.action(params);
			}
		}
    }
    
    /**
     * Pending strokes are inserted before the base move handling and before the pad leaves drawing
     * mode through changePenMode(false).
     */
    @Override
    public void moveAction() {
        final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
        
        final WriteScribblePadHandler sPenHandler = getScribblePadHandler();
        if (sPenHandler != null && activity instanceof AbstractWriteActivity) {
            sPenHandler.insertShape(activity);
        }
        
        super.moveAction();
        
        boolean penMode = false;
        changePenMode(activity, sPenHandler, penMode);
    }

    /**
     * If the pad is already drawing, only the base pen handling runs; otherwise the pad switches
     * into pen mode.
     */
    @Override
    public void penAction() {
        final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
        
        final WriteScribblePadHandler sPenHandler = getScribblePadHandler();
        if (sPenHandler.isDrawingMode()) {
            super.penAction();
        } else {
        	boolean penMode = true;
            changePenMode(activity, sPenHandler, penMode);
        }
    }
    
    /**
     * Single toggle between pen and move states. True enables drawing, detect-shape and popup,
     * switches the controller to byte 3 and content draw mode 6, and resets the hover icon. False
     * switches to byte 2 and draw mode 1. Both branches clear erasing mode, and the eraser's
     * enable state is read last so it reflects the new pad state.
     */
    private void changePenMode(final AbstractWriteActivity activity, final WriteScribblePadHandler sPenHandler, boolean penMode) {
    	sPenHandler.setDrawingMode(penMode);
        changePenIcon(penMode);
        changeMoveIcon(!penMode);
        setEnable(DETECTSHAPE, penMode);
        setEnable(POPUP, penMode);
        
        final WriteEditorView writeView = (WriteEditorView) activity.getWriteView();
        if (penMode) {
            sPenHandler.setErasingMode(false);
            changeEraserIcon(false);
            ((IEventControllerContainer) activity).getEventController().changeModeForScribblePadHandler((byte) 3, this);
            writeView.setContentDrawMode(6);
			SamsungUtils.setHoverIcon(writeView, null);
			Log.d("PH", "FreedrawEventHandler.onGenericMotionEvent() : setHoverIcon : default");
        } else {
            sPenHandler.setErasingMode(false);
            ((IEventControllerContainer) activity).getEventController().changeModeForScribblePadHandler((byte) 2, this);
            writeView.setContentDrawMode(1);
        }
        setEnable(ERASER, sPenHandler.canErase());
    }
    
    /**
     * The stored preference defaults to false. The icon and menu text receive its inverse, while
     * the handler receives the stored value. For example, a stored false sets the icon and menu
     * with true and calls setToggleDetectMode(false).
     */
    @Override
    public void detectShapeAction() {
    	final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
    	final WriteScribblePadHandler scribblePadHandler = getScribblePadHandler();
    	final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    	boolean enableDetectShape = pref.getBoolean("write_pref_show_detect_shapes", false);
        changeDetectShapeIcon(!enableDetectShape);
        changeDetectShapeOptionMenuString(!enableDetectShape);
        scribblePadHandler.setToggleDetectMode(enableDetectShape);
    }

    /**
     * Erasing toggles only while the pad can erase. Turning it on inserts strokes and moves the UI
     * into move state, much like changePenMode(false). Turning it off only resets the controller
     * to byte 2, so pen mode is not restored. The base call and the eraser refresh run whether or
     * not anything toggled.
     */
    @Override
    public void eraserAction() {
        final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
        final WriteScribblePadHandler sPenHandler = getScribblePadHandler();
        if (sPenHandler.canErase()) {
        	boolean eraseMode = sPenHandler.isErasingMode() ? false : true;
            sPenHandler.setErasingMode(eraseMode);
            changeEraserIcon(eraseMode);
            
            if (eraseMode) {
                sPenHandler.insertShape(activity);
                
                sPenHandler.setDrawingMode(false);
                changePenIcon(false);
                changeMoveIcon(true);
                setEnable(DETECTSHAPE, false);
                setEnable(POPUP, false);
                
                final WriteEditorView writeView = (WriteEditorView) activity.getWriteView();
                ((IEventControllerContainer) activity).getEventController().changeModeForScribblePadHandler((byte) 2, this);
                writeView.setContentDrawMode(1);
            } else {
            	((IEventControllerContainer) activity).getEventController().changeModeForScribblePadHandler((byte) 2, this);
            }
        }
		super.eraserAction();
        updateControls(activity, false);
    }

    /**
     * The pad is cleared only if it reports something to erase, but the base call and control
     * refresh always run.
     */
    @Override
    public void eraserAllAction() {
        final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
        final WriteScribblePadHandler sPenHandler = getScribblePadHandler();
        if (sPenHandler.canEraseAll()) {
            sPenHandler.eraseAll(activity);
        }
		super.eraserAllAction();
        updateControls(activity, false);
    }

    /**
     * The page changes only when canPrev allows it; the page buttons are refreshed and draw mode 1
     * is set either way.
     */
    final void moveToPreviousPage(final AbstractWriteActivity activity, final WriteView writeView) {
        final int currentPage = activity.getWriteInterface().getCurrentPage(activity.getDocId());
        if (canPrev(activity, currentPage)) {
            activity.getWriteInterface().changePage(activity.getDocId(), currentPage - 1);
        }
        updateControls(activity, true);
        writeView.setContentDrawMode(1);
    }
    
    final void moveToNextPage(final AbstractWriteActivity activity, final WriteView writeView) {
        final int currentPage = activity.getWriteInterface().getCurrentPage(activity.getDocId());
        if (canNext(activity, currentPage)) {
            activity.getWriteInterface().changePage(activity.getDocId(), currentPage + 1);
        }
        updateControls(activity, true);
        writeView.setContentDrawMode(1);
    }
    
    /**
     * When the pad holds shapes, they are inserted first and the page change is posted 800 ms
     * later. A null or empty shape array moves at once.
     */
    @Override
    public void prevAction() {
        final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
        final WriteView writeView = activity.getWriteView();
        final WriteScribblePadHandler sPenHandler = activity.getScribblePadHandler();
        final ScribbleShape[] shapes = sPenHandler.getShapes();
        
	    if ((shapes != null) && (shapes.length > 0)) {
            sPenHandler.insertShape(activity);
            writeView.setContentDrawMode(1);
            writeView.postDelayed(new Runnable() {
                public void run() {
                    moveToPreviousPage(activity, writeView);
                }
            }, 800);
        } else {
            moveToPreviousPage(activity, writeView);
        }
    }

    /**
     * Mirrors prevAction: shapes are inserted and the move is posted after 800 ms, or it happens
     * immediately when nothing is drawn.
     */
    @Override
    public void nextAction() {
        final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
        final WriteView writeView = activity.getWriteView();
        final WriteScribblePadHandler sPenHandler = activity.getScribblePadHandler();
        final ScribbleShape[] shapes = sPenHandler.getShapes();
	    
	    if ((shapes != null) && (shapes.length > 0)) {
            sPenHandler.insertShape(activity);
            writeView.setContentDrawMode(1);
            writeView.postDelayed(new Runnable() {
                public void run() {
                    moveToNextPage(activity, writeView);
                }
            }, 800);
        } else {
            moveToNextPage(activity, writeView);
        }
    }

    /**
     * Pages are numbered from zero, so page 0 has no previous page.
     */
    public boolean canPrev(final AbstractWriteActivity activity, final int currentPage) {
        return (currentPage > 0);
    }

    /**
     * With 5 pages, the last index is 4 and 4 < 4 fails. With 0 pages the bound is -1, so no page
     * can move forward.
     */
    public boolean canNext(final AbstractWriteActivity activity, final int currentPage) {
        return (currentPage < activity.getTotalPageCount() - 1);
    }
    
    /**
     * Starts in pen state with both eraser buttons disabled until updateControls or
     * shapeListChanged enable them. The detect-shape icon gets the stored preference as is, where
     * detectShapeAction passes its inverse. The handler then reloads its own preferences.
     */
    @Override
    public void initAcitonModeStatus() {
        final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        boolean enabled = pref.getBoolean("write_pref_show_detect_shapes", false);
        setEnable(PEN, true);
        setEnable(MOVE, true);
        setEnable(DETECTSHAPE, true);
        setEnable(POPUP, true);
        setEnable(ERASER, false);
        setEnable(ERASERALL, false);
        updateControls(activity, true);
        changePenIcon(true);
        changeMoveIcon(false);
        changeDetectShapeIcon(enabled);
        changeDetectShapeOptionMenuString(enabled);
        
        final WriteScribblePadHandler scribblePadHandler = getScribblePadHandler();
        scribblePadHandler.updateWithPreferences();
    }
    
    /**
     * Teardown reverses doIt: the pad is ended, the caret view is shown, the controller goes to
     * byte 1, a status update and toast are issued, and the saved performer is restored.
     */
    @Override
    public void endAction() {
    	final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity(); 
    	final WriteScribblePadHandler sPenHandler = getScribblePadHandler();
        sPenHandler.end();
        activity.getWriteView().getCaretView().setVisibility(View.VISIBLE);
    
        ((IEventControllerContainer) activity).getEventController().changeModeForScribblePadHandler((byte) 1, this);

        activity.getWriteStatusManager().updateUIStatus(8888217);
        activity.getWriteUIManager().showToastMessage(activity.getResources().getString(R.string.msg_free_draw_end));
        
        activity.setActionPerformer(mainActionPerformer);
    }
    
    /**
     * True refreshes the previous/next buttons from the current page. False refreshes the eraser
     * buttons, and in erasing mode also sets the eraser icon from canErase, so it switches off
     * once nothing erasable is left.
     */
    public void updateControls(final AbstractWriteActivity activity, final boolean targetIsPage) {
        if (targetIsPage) {
            final int currentPage = activity.getWriteInterface().getCurrentPage(activity.getDocId());
            setEnable(PREVIOUS, canPrev(activity, currentPage));
            setEnable(NEXT, canNext(activity, currentPage));
        } else {
        	final WriteScribblePadHandler sPenHandler = getScribblePadHandler();
            if (sPenHandler.isErasingMode()) {
                changeEraserIcon(sPenHandler.canErase());
            }
            setEnable(ERASER, sPenHandler.canErase());
            setEnable(ERASERALL, sPenHandler.canEraseAll());
        }
    }
    
    /**
     * Uses the page number passed in rather than asking the interface.
     */
    @Override
    public void onPageChanged(int newPageNumber) {
        final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
        setEnable(PREVIOUS, canPrev(activity, newPageNumber));
        setEnable(NEXT, canNext(activity, newPageNumber));
    }

	/**
	 * Called by the pad handler this object registered with in doIt whenever its shape list
	 * changes.
	 */
	@Override
	public void shapeListChanged() {
		final AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
		updateControls(activity, false);
	}
}
