/*
 * Puts the editor into free-draw mode on a scribble panel found by view id, and handles that
 * mode's toolbar: pen, move, eraser, erase-all, shape detection and slide navigation. Each handler
 * looks the panel up again by the same id instead of keeping it in a field. Each handler keeps the
 * pen, move and eraser icons and enabled states in step with the panel's drawing and erase flags.
 * doIt shows the panel before handing on to the base helper, and endAction ends the panel and
 * hides it. Erase-all deletes inside a table-undo attach, detach and commit sequence, and its
 * post-execute step removes the selected shape and redraws.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.freedraw.FreeDrawActionHelper;
import com.tf.thinkdroid.scribblepad.LineStyleable;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.view.ScribbleSlideView;

public final class FreeDrawAction extends FreeDrawActionHelper
{

    @Override
    public final LineStyleable createScribblePad() {
        // The cast needs the layout to hold a ScribbleSlideView under this id; any other view type
        // throws ClassCastException.
        return (ScribbleSlideView)getActivity().findViewById(R.id.show_ui_directdraw_panel);
    }
    
    public FreeDrawAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    public final void doIt(final ActionParams params) {
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        final ScribbleSlideView dp = 
            (ScribbleSlideView)getActivity().findViewById(R.id.show_ui_directdraw_panel);

        ShowViewController vc = activity.getModeHandler();
        // The view controller is switched to direct-draw mode before the panel starts free
        // drawing, and an active text selection is then stopped so text editing does not go on
        // under the panel.
        vc.setMode(ShowViewController.MODE_DIRECTDRAW);
       
        dp.startFreeDrawMode();
        
        if (vc.isTextSelectMode()) {
            vc.stopTextSelectMode();
        }

        // Alpha 0 makes the panel background fully transparent, so the slide stays visible beneath
        // the strokes.
        dp.setBackgroundColor(Color.argb(0, 0, 0, 0));
        dp.setVisibility(View.VISIBLE);
        
        activity.getSpopupView().dismissMenu();
        
        // show notice in toast.        
        activity.showToastMessage(activity.getResources().getString(R.string.msg_free_draw_start));
        
        // The base helper runs last, after the panel is visible, the popup menu is closed and the
        // toast is shown.
        super.doIt(params);
    }
    
    @Override
    public final void penAction()
    {
        ScribbleSlideView dp = 
            (ScribbleSlideView)((ShowEditorActivity)getActivity()).
            findViewById(R.id.show_ui_directdraw_panel);
        
        // If the panel is already drawing, the base helper handles the press. Otherwise drawing is
        // turned on, the pen and move icons swap, the popup button is enabled and any active erase
        // mode is switched off.
        if (dp.isDrawingMode())
        {
            super.penAction();
        }
        else
        {
            dp.setDrawingMode(true);
            changePenIcon(true);
            changeMoveIcon(false);
            
            setEnable(POPUP, true);
            
            if (dp.eraseMode)
            {
                dp.toggleEraseMode();
                changeEraserIcon(false);
            }
        }
    }
    
    @Override
    public final void moveAction()
    {
        // Moving is the opposite of drawing: drawing is turned off, the move icon is shown, the
        // popup button is disabled and erase mode is cleared, so only one of pen, move or eraser
        // shows as active.
        super.moveAction();
        ScribbleSlideView dp = 
            (ScribbleSlideView)((ShowEditorActivity)getActivity()).
            findViewById(R.id.show_ui_directdraw_panel); 
        
        dp.setDrawingMode(false);
        
        changePenIcon(false);
        changeMoveIcon(true);
        
        setEnable(POPUP, false);
        
        if (dp.eraseMode)
        {
            dp.toggleEraseMode();
            changeEraserIcon(false);
        }
    }
    
    @Override
    public final void detectShapeAction()
    {
        Activity activity = getActivity();
        final ScribbleSlideView dp = 
            (ScribbleSlideView)activity.findViewById(R.id.show_ui_directdraw_panel);
        
        // The stored preference is read and its opposite is applied, so each press toggles
        // detection; for example, a stored true sets the icon, the menu text and the panel's
        // detect mode to false.
        boolean detect = ShowPreferences.getShowDetectShapes(activity);
        changeDetectShapeIcon(!detect);
        changeDetectShapeOptionMenuString(!detect);
        dp.setToggleDetectMode(!detect);
    }
    
    @Override
    public final void prevAction()
    {
        SlideController controller = ((ShowEditorActivity)getActivity()).getCore();
        // The target index is not clamped here, only the buttons are updated. count is the last
        // valid index, so with 5 slides and current slide 1 the target is 0, PREVIOUS is disabled
        // and NEXT stays enabled because 0 < 4.
        int targetIndex = controller.currentSlide - 1;
        final int count = controller.getDocumentHolder().session.document.getSlideCount() - 1;
        controller.goToSlide(targetIndex);
        
        setEnable(PREVIOUS, targetIndex > 0);
        setEnable(NEXT, targetIndex < count);
    }
    
    @Override
    public final void nextAction()
    {
        SlideController controller = ((ShowEditorActivity)getActivity()).getCore();
        // Mirrors prevAction. With 5 slides and current slide 3 the target is 4, and NEXT is
        // disabled because 4 is not below the last index 4.
        int targetIndex = controller.currentSlide + 1;
        final int count = controller.getDocumentHolder().session.document.getSlideCount() - 1;
        controller.goToSlide(targetIndex);
        
        setEnable(PREVIOUS, targetIndex > 0);
        setEnable(NEXT, targetIndex < count);
    }

    @Override
    public final void initAcitonModeStatus() {
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        SlideController core = activity.getCore();
        // Sets the toolbar state on entry: pen active, move inactive, navigation enabled by
        // position, and both eraser buttons disabled until updateButtonStates finds scribble
        // shapes on the slide.
        boolean detect = ShowPreferences.getShowDetectShapes(activity);
        int currentIndex = core.currentSlide;
        int slideCount = core.getDocumentHolder().session.document.getSlideCount();
        int last = slideCount - 1;

        // Set the detect shape icon.
        changeDetectShapeIcon(detect);
        changeDetectShapeOptionMenuString(detect);
        
        setEnable(PEN, true);
        setEnable(MOVE, true);
        setEnable(POPUP, true);
        setEnable(PREVIOUS, currentIndex > 0);
        setEnable(NEXT, currentIndex < last);
        setEnable(ERASER, false);
        setEnable(ERASERALL, false);
        changePenIcon(true);
        changeMoveIcon(false);
    }
    
    @Override
    public final void endAction()
    {
        ScribbleSlideView dp = 
            (ScribbleSlideView)((ShowEditorActivity)getActivity()).
            findViewById(R.id.show_ui_directdraw_panel);
        
        // The panel is ended first and only then hidden, so it finishes its work while still
        // attached and visible.
        dp.end();
        dp.setVisibility(View.GONE);
    }

    @Override
    public final void eraserAction()
    {
        // Leaving drawing mode also swaps the icons to move. toggleEraseMode returns the new erase
        // state, which drives the eraser icon, and the popup button is disabled either way.
        super.eraserAction();
        ScribbleSlideView dp = 
            (ScribbleSlideView)((ShowEditorActivity)getActivity()).
            findViewById(R.id.show_ui_directdraw_panel);
        
        if (dp.isDrawingMode())
        {
            changePenIcon(false);
            changeMoveIcon(true);
            dp.setDrawingMode(false);
        }
        
        boolean isEraseMode = dp.toggleEraseMode();
        changeEraserIcon(isEraseMode);
        setEnable(POPUP, false);
    }
    
    @Override
    public final void eraserAllAction() {
        super.eraserAllAction();
        ShowEditorActivity editorActivity = (ShowEditorActivity)getActivity();
        ShowUndoManager undoSupport = editorActivity.getUndoSupport();
        // The deletion runs between attach and detach on the table undo support, so it is
        // captured, and commitEdits then records it.
        undoSupport.tableUndo.attachToCurrent();
        editorActivity.deleteShapeInFreeDraw(true);
        undoSupport.tableUndo.detach();
        undoSupport.tableUndo.commitEdits();
    }
    
    @Override
    public final void eraserAllPostExecuteAction() {
        final ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        final ScribbleSlideView dp = 
            (ScribbleSlideView)
                    activity.findViewById(R.id.show_ui_directdraw_panel);
        // Removes the panel's selected shape, refreshes the editor UI for the active slide's id,
        // and repaints the panel.
        dp.removeShape(dp.getSelectedShape());
        activity.updateUIInFreeDraw(activity.getActiveSlide().slideId);
        dp.invalidate();
    }
    
    public final void updateButtonStates()
    {
        ShowEditorActivity editorActivity = (ShowEditorActivity)getActivity();
        SlideController controller = editorActivity.getCore();
        int targetIndex = controller.currentSlide;
        final int count = controller.getDocumentHolder().session.document.getSlideCount() - 1;

        setEnable(PREVIOUS, targetIndex > 0);
        setEnable(NEXT, targetIndex < count);
        
        // Update the eraser button state.
        ScribbleSlideView dp = 
            (ScribbleSlideView)((ShowEditorActivity)getActivity()).
            findViewById(R.id.show_ui_directdraw_panel);
        
        // The eraser state depends on the panel's scribble document for this slide id, not on the
        // slide index used for navigation.
        int currentSlideId = controller.getCurrentSlide().slideId;
        
        // Check whether the current slide has scribble shapes to erase.
        boolean isScribbleObjects = false;
        
        // Both eraser buttons are enabled only when the current slide has at least one scribble
        // shape. With none, the eraser icon is forced off even if the panel is still in erase
        // mode.
        if (dp.scribbleDoc.getSlideShapes(currentSlideId).size() > 0) {
            isScribbleObjects = true;
        }
        
        if (!isScribbleObjects) {
            changeEraserIcon(false);
        } else {
            changeEraserIcon(dp.eraseMode);
        }
        
        setEnable(ERASER, isScribbleObjects);
        setEnable(ERASERALL, isScribbleObjects);
    }
}
