/*
 * Holds the presentation screen's view state for the activity: an int mode, the bounds and text
 * selection flags with the selected shapes, and an inline text editor made on first use. Text
 * selection begins in startTextSelectMode or startGroupTextSelectMode, which find or create the
 * shape's styled document and open it in the editor. It ends in stopTextSelectMode, which leaving
 * select mode also reaches. As a document change listener, the class refreshes menus, thumbnails,
 * save and undo state after edits. Several toolbar and action state methods are empty or return
 * fixed values.
 */
package com.tf.thinkdroid.show;

import java.awt.Point;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.common.app.Action;
import com.tf.thinkdroid.common.app.ActionStateUpdater;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.table.SelectedCellInfos;
import com.tf.thinkdroid.show.text.InlineTextEditor2;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.widget.ContextMenuController;

public class ShowViewController implements ActionStateUpdater, DocumentChangeListener {
    
    /**
     * Values of mode. mode starts at 0, so a new controller is in MODE_NORMAL, and each value has
     * its own is...Mode test below.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DIRECTDRAW = 1;
    public static final int MODE_CROP = 2;
    public static final int MODE_SLIDESHOW = 3;
    public static final int MODE_TOUCHSPAN = 4;
    
    /**
     * Written only by setMode and setModeFlag in this class; because it is protected, subclasses
     * may also write it.
     */
    protected int mode;
    protected boolean selectMode = false;
    /**
     * True only while the inline editor shows a document: it is set after showEditor succeeds and
     * cleared first thing in stopTextSelectMode.
     */
    protected boolean textSelectMode = false;
    public boolean searchMode = false;
    
    /**
     * The shape text selection works on. startTextSelectMode takes it from the first active shape
     * and startGroupTextSelectMode from its argument; nothing in this class clears it.
     */
    protected IShape selectedShape = null;
    /**
     * The group child being edited, set only by startGroupTextSelectMode once the child's slide
     * has a view, and not cleared when selection stops.
     */
    protected IShape selectedChildShape = null;
    
    /**
     * Always true here: the constructor and setViewMode only ever store true, and isViewMode
     * returns true without reading it.
     */
    protected boolean viewMode = true;
    protected InlineTextEditor2 textWrapper;

    // For SlideShow 
    public boolean isSlideShowPenSPopupShown = false; 
    public boolean isSlideShowLaserSPopupShown = false;
    public int activeFreedrawActionId = -1;
    /**
     * This refers to a constant declared below, which works because static constants are set
     * before any instance field; the field therefore starts at 0.
     */
    public int currentSlideToolbarDepth = SLIDE_SHOW_CONTROL_DEPTH;
    public static final int SLIDE_SHOW_CONTROL_DEPTH = 0;
    public static final int SLIDE_SHOW_NOTEPAD_DEPTH = 1;
    public static final int SLIDE_SHOW_LASER_DEPTH = 2;
    
    /**
     * when set, starting group text selection does not redraw the active slide
     */
    public boolean isTextBoundsSelect = false;
    
    public boolean blinkTouchChecked;

    /** parent */
    protected ShowActivity activity;
    
    
    
    /**
     * constructor
     * @param activity
     */
    public ShowViewController(ShowActivity activity){
        this.activity = activity;
        // viewMode is already true from its initializer.
        this.viewMode = true;
    }
    
    
    /**
     * get mode for full screen
     */
    public int getMode(){
        return mode;
    }
    
    /**
     * get whether it is bounds select mode
     */
    public boolean isSelectMode() {
        return selectMode;
    }
    
    /**
     * get whether it is inner select mode
     */
    public boolean isTextSelectMode() {
        return textSelectMode;
    }

    /**
     * get current selected shape
     */
    public IShape getSelectedShape() {
        return selectedShape;
    }
    
    /**
     * get current selected child shape
     */
    public IShape getSelectedChildShape() {
        return selectedChildShape;
    }
    
    /**
     * set selected mode 
     */
    public void setSelectMode(boolean selectMode) {
        // Entering select mode only sets the flag and starts no text selection.
        this.selectMode = selectMode;
        // Leaving bounds selection also ends any text selection, because text selection depends on
        // it.
        if (!selectMode) {
            stopTextSelectMode();
        }
    }
    
    /**
     * get root view
     */
    public SelectableRootView getRootView() {
        // Returns null outside text-select mode even if an editor was already created.
        return (textWrapper != null && isTextSelectMode())? textWrapper.getRootView() : null;
    }
    
    /**
     * get inline editor
     */
    public InlineTextEditor2 getTextWrapper() {
        // The editor is created lazily and reused for every later selection.
        if (textWrapper == null) {
            textWrapper = new InlineTextEditor2(activity);
        }
        return textWrapper;
    }

     /**
      * start text selection on the active shape
      * @param doc
      * @param cell
      * @param pt
      */
     public void startTextSelectMode(DefaultStyledDocument doc, CellInfo cell, Point pt, boolean forceStart) {
         // Does nothing while already selecting. Call stopTextSelectMode first to restart on
         // another shape.
         if (textSelectMode) {
             return;
         }

         // Active shapes are read again from the activity on every call, so the current selection
         // wins over an older selectedShape.
         ShapeList activeShapes = activity.getActiveShapes();
         // When there are no active shapes, selectedShape keeps its previous value and selection
         // can start on it.
         if ((activeShapes != null) && activeShapes.getShapeCount() > 0)
             selectedShape = activeShapes.getShape(0);
         // With no shape selected now or before, nothing starts and the flag stays false.
         if (selectedShape != null) {
             // A null doc is looked up from the first active shape, not from selectedShape. A
             // selectedShape kept from before therefore only starts selection when the caller
             // passes a document.
             if (doc == null) {
                 doc = getCurrentTextDocument();
             }

             if (doc == null) return;

             // The mode flag is set only if the editor accepted the document, so a failed start
             // leaves the painter out of text-select mode.
             if (getTextWrapper().showEditor(doc, cell, pt)) {
                 textSelectMode = true;
             }
         }
     }
     
        
        /**
         * startGroupTextSelectMode
         * @param doc
         * @param pt
         * @param selectedShape
         * @param selectedGroupShape
         */
        public void startGroupTextSelectMode(DefaultStyledDocument doc, Point pt, IShape selectedShape, IShape selectedGroupShape) {
            // As in startTextSelectMode, a running selection blocks a new start, and selectedShape
            // is left unchanged in that case.
            if (textSelectMode) {
                return;
            }
            
            // check page alive
            this.selectedShape = selectedShape;
            // Assumes the root shape's container is a Slide; the cast fails for any other
            // container.
            IShape rootShape = ShapeUtils.getRootShape(this.selectedShape);
            // The slide is found from the root of the shape's group, so a shape nested in groups
            // still maps to its slide.
            int slideIndex = activity.getCore().getDocumentHolder().session.document
                    .getSlideIndex((Slide) rootShape.getContainer());
            
            // Editing starts only when a view exists for the slide that owns the shape, so a shape
            // on a slide that is not loaded is left untouched.
            if (activity.getSlideView(slideIndex) != null) {
                this.selectedChildShape = selectedGroupShape;

                if (doc == null) {
                    // Looks in the group child, not in the active shapes as startTextSelectMode
                    // does; a table child still takes its text from the active slide view's
                    // selected cell.
                    doc = getCurrentGroupTextDocument(selectedGroupShape);

                    // if it's undefined shape && doc == null,
                    // create doc and set it to the shape
                    if (doc == null && ShapeUtil.containsPlainShape(selectedGroupShape)) {
                        doc = addBlankTextDocToActiveShape(activity, selectedGroupShape);
                    }
                }

                // create editor for the doc 
                if (doc != null) {
                    // No table cell is passed, so group text always starts without one, unlike
                    // startTextSelectMode.
                    if (getTextWrapper().showEditor(doc, null, pt)) {
                        textSelectMode = true;
                    }
                }
                
                // Redraws even when no document could be started, so the selection of the group
                // child is still shown.
                if (!isTextBoundsSelect) {
                    activity.invalidateActiveSlide(); // draw selected shapes
                }
            }
        }
        
    /**
     * Creates a blank document/null text string and put it on the active(selected) shape.
     * @param activity
     * @return blank(null string) document
     */
    public static final DefaultStyledDocument addBlankTextDocToActiveShape(ShowActivity activity, IShape currentShape) {
        // Returns null and leaves the shape untouched when there is no controller or no open
        // session; otherwise addBlankTextBox attaches the new textbox and format to the shape.
        SlideController core = activity.getCore();
        if (core == null) {
            return null;
        }

        ShowDocSession session = core.getDocumentHolder().session;
        if (session == null) {
            return null;
        }

        // The session's document is used only to create the new styled document.
        ShowDoc doc = session.document;
        ShowClientTextbox clientTextbox = addBlankTextBox(currentShape, doc);

        if(clientTextbox != null){
            return clientTextbox.textDoc;
        }else{
            return null;
        }
    }
    
    /**
     * Add blank DefaultStyledDocument to the active(selected) shape
     * 
     * @param shape
     * @param doc
     * @return ShowClientTextbox
     */
    public static final ShowClientTextbox addBlankTextBox(IShape shape, ShowDoc doc){
        
        // The rotation is read from the shape here, so rotate the shape before calling this method
        // if its text should follow the new orientation.
        ShowClientTextbox clientTextbox = createBlankTextBox(doc, shape);
        
        TextFormat textFormat = createDefaultTextFormat(shape.getRotation());

        // Shape에 TextBox를 설정하고, Shape의 TextFormat도 기본값으로 설정한다.
        shape.setClientTextbox(clientTextbox);
        shape.setTextFormat(textFormat);
            
        // The returned textbox is the one now attached to the shape, so its textDoc is the shape's
        // new document.
        return clientTextbox;
    }
    
    /**
     * <p>새로 만들어진 TextBox의 TextFormat 값을 가지고 새로이
     * 만들어 지는 TextBox들의 TextFormat을 맞춘다.</p>
     *
     * @return TextFormat
     */
    private static final TextFormat createDefaultTextFormat( double rotation ) {
        // Every blank textbox gets wrap 0 and anchor 1; only rotated shapes also get a text
        // rotation.
        TextFormat textFormat = new TextFormat();
        
        // update text format
        textFormat.setWrap(0);
        // The rotation branch below overwrites this default only when the rotation is nonzero.
        textFormat.setAnchor(1);
        
        // A rotation of exactly 0.0 leaves the format with no rotation set.
        if (rotation != 0.0) {
            //round off to a quarter turn
            int rotate = (int) rotation;
            // Rounds the rotation to the nearest quarter turn and maps it to a reversed quarter
            // index. With 100 degrees, (100+45)/90 = 1 and (4-1)%4 = 3. With 300 degrees, 345/90 =
            // 3 and the result is 1. With 0 to 44 degrees the result is 0.
            rotate += 45;
            // The int cast drops the fraction first, and Java division truncates toward zero. So
            // -100 gives -55/90 = 0 and a result of 0, while -200 gives -155/90 = -1 and a result
            // of (4+1)%4 = 1.
            rotate = rotate / 90;
            rotate = (4 - rotate) % 4;
            textFormat.setRotation((double) rotate);
        }
        
        return textFormat;
    }
    
    /**
     * Create a TextBox.
     * 
     * @param doc
     * @return TextBox
     */
    private static final ShowClientTextbox createBlankTextBox(ShowDoc doc, IShape shape) {
        // create an empty styled doc
        DefaultStyledDocument styledDoc = ShowTextUtils.createStyledDocument(doc, true);

        // add paragraph alignment attribute
        SimpleAttributeSet sas = AttributeSetCache.obtain();
        TextAttributes.setAlignment(sas, 1);
        
        // Applies to the whole document, from offset 0 to its current length, so the blank
        // paragraph gets the alignment. The final false merges the attribute into the existing
        // paragraph attributes rather than replacing them.
        styledDoc.setParagraphAttributes(0, styledDoc.getLength(), sas, false);
        
        // Links the document back to its shape before the textbox wrapping it is attached.
        styledDoc.setShapeObject(shape);
        
        // Hands the attribute set back to the cache it came from. Apply it to the document before
        // this call, because sas is not used after it.
        AttributeSetCache.release(sas);
        
        // create TextBox
        return new ShowClientTextbox(styledDoc);
    }
    
    /**
     * stopTextSelectMode
     * stop text edit
     */
    public void stopTextSelectMode() {
        // Clears the flag before stopping the editor, so repeated calls stop the editor only once.
        if (textSelectMode) {
            textSelectMode = false;
            // The flag was set only after getTextWrapper().showEditor succeeded, so the editor
            // already exists and getTextWrapper makes no new one here.
            getTextWrapper().hideEditor();
            ContextMenuController popup = activity.getContextMenuHandler();
            // The activity may have no context menu handler, so a null one is skipped.
            if (popup != null) {
                popup.hideMenu();
            }
        }
    }
    
    /**
     * Returns current drawing text document. 
     * @return null if shape is not selected. 
     */
    public DefaultStyledDocument getCurrentTextDocument() {
        DefaultStyledDocument doc = null;

        // getcurrent selected shape
        ShapeList activeShapes = activity.getActiveShapes();
        // Only the first active shape is used. A null activeShapes gives no document.
        IShape shape = (activeShapes != null && activeShapes.getShapeCount() > 0) ? activeShapes.getShape(0) : null;

        if (shape != null) {
            // For a table, the text comes from the first selected cell in the active slide view's
            // tracker 0, not from the shape; with no selected cell the result is null.
            if (shape instanceof ShowTableShape) {
                // check table draw state
                ShapeTracker tracker = (ShapeTracker) activity.getActiveSlideView().getTracker(0);
                // Requires tracker 0 to be a ShapeTracker whose extra data is SelectedCellInfos;
                // any other type makes these casts throw ClassCastException.
                SelectedCellInfos infos = (SelectedCellInfos) tracker.getExtraData();

                CellInfo cell = infos.getFirstCellInfo();
                if (cell != null) {
                    doc = cell.selectedCell.getTextBody().doc;
                }
            } else {
                // Other shapes must hold a ShowClientTextbox or no textbox at all; no textbox
                // gives null.
                ShowClientTextbox clientTextBox = (ShowClientTextbox) shape.getClientTextbox();
                if (clientTextBox != null) {
                    doc = clientTextBox.textDoc;
                }
            }
        }
        
        return doc;
    }
    
    /**
     * Returns current drawing text document. 
     * @return null if shape is not selected. 
     */
    private DefaultStyledDocument getCurrentGroupTextDocument(IShape selectedChildShape) {
        // Same lookup as getCurrentTextDocument, but on the given group child rather than the
        // first active shape; a null child gives null.
        DefaultStyledDocument doc = null;

        // getcurrent selected shape
        IShape shape = selectedChildShape;

        if (shape != null) {
            if (shape instanceof ShowTableShape) {
                // check table draw state
                ShapeTracker tracker = (ShapeTracker) activity.getActiveSlideView().getTracker(0);
                // Has the same cast requirements as in getCurrentTextDocument.
                SelectedCellInfos infos = (SelectedCellInfos) tracker.getExtraData();

                CellInfo cell = infos.getFirstCellInfo();
                if (cell != null) {
                    doc = cell.selectedCell.getTextBody().doc;
                }
            } else {
                ShowClientTextbox clientTextBox = (ShowClientTextbox) shape.getClientTextbox();
                if (clientTextBox != null) {
                    doc = clientTextBox.textDoc;
                }
            }
        }
        return doc;
    }

    /**
     * update toolbar state 
     */
    public void updateToolbarState(){
        
    }
    
    /**
     * Fixed at false, so this controller never reports edit mode.
     */
    public boolean isEditMode() {
        return false;
    }
    
    /**
     * get view mode state
     */
    public boolean isViewMode(){
        // Returns true whatever viewMode holds.
        return true;
    }
    
    /**
     * get whether it is search mode
     */
    public boolean isSearchMode(){
        return searchMode;
    }
    
    /**
     * getter
     */
    public DefaultStyledDocument getCurrentTextDocument(Activity viewActivity) {
        // Ignores its argument and always returns null, unlike the no-argument overload, which
        // reads the active shapes.
        return null;
    }

    /**
     * setter
     * @param mViewMode
     * @param rebuild
     */
    public void setViewMode(boolean mViewMode, boolean rebuild){
        // Ignores the arguments, so viewMode always stays true.
        this.viewMode = true;
    }
    
	/**
	 * setter for full screen
	 * @param modeType
	 */
    public void setModeFlag(int modeType){
        // Stores the mode directly, even when the value is unchanged, without the action mode,
        // menu, undo or view updates that setMode makes.
        this.mode = modeType;
	}
    
	/**
	 * change mode
	 */
    public void setMode(int mode) {
        // Setting the current mode again does nothing. MODE_CROP and unknown values are also
        // ignored, so setModeFlag is the only way to enter crop mode.
        if (this.mode != mode) {
            switch (mode) {
            case MODE_NORMAL:
                // when touchSpan mode is ended, invoke actionmode finish method. 
                if (this.mode == MODE_TOUCHSPAN) {
                    activity.endActionMode();
                }                       
                // The previous mode is kept before overwriting it, because the menu and view
                // updates below depend on whether we are leaving direct draw.
                final int prevMode = this.mode;
                this.mode = MODE_NORMAL;
                activity.updateActionbarMenu(prevMode != MODE_DIRECTDRAW); // full update if it is different from directdraw mode
                // Undo support is refreshed on every switch to normal mode, whatever the previous
                // mode was.
                activity.updateUndoSupportState(true);
                if (prevMode != MODE_DIRECTDRAW) {
                    // Runs only when not coming from direct draw, the same case that got a full
                    // menu update just above.
                    activity.getViewHandler().update();
                }
                break;
                
            case MODE_DIRECTDRAW:
                this.mode = MODE_DIRECTDRAW;
                // Nothing in this class sets the always-shown flag back to false, not even the
                // MODE_NORMAL branch.
                activity.fullScreener.setAlwaysShowActionBar(true);
                break;

            case MODE_SLIDESHOW:
                // Slide show only records the mode; the activity is not updated here.
                this.mode = MODE_SLIDESHOW;
                break;

            case MODE_TOUCHSPAN:
                this.mode = MODE_TOUCHSPAN;
                // for the SpanHandle, we should show action bar anytime
                activity.fullScreener.setAlwaysShowActionBar(true);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Does nothing in this controller.
     */
    public void updateSlideNoteUI( boolean show ){}
    
    /**
     * get crop mode state
     */
    public boolean isCropMode(){
    	return this.mode == MODE_CROP;
    }

	/**
	 * get freedraw mode state
	 */
    public boolean isFreeDrawMode() {
        return this.mode == MODE_DIRECTDRAW;
    }
    
    /**
     * get show mode state
     */
    public boolean isSlideShowMode() {
        return this.mode == MODE_SLIDESHOW;
    }
    
    /**
     * normal mode state
     */
    public boolean isNormalMode(){
    	return this.mode == MODE_NORMAL;
    }
    
    /**
     * update action bar
     */
    public void updateActionBarIcon(){
        
    }

    /**
     * update actionbar menu state
     */
    @Override
    public boolean updateActionState(IActionbarManager actionManager, Action action) {
        // Both action state callbacks report false for every action.
        return false;
    }

    @Override
    public boolean updateActionTypeState(IActionbarManager actionManager, Action action) {
        return false;
    }

    /**
     * get whether document is changed
     */
    public boolean isModified(){
        // Reports false when there is no controller or no session.
        boolean result = false;
        SlideController core = activity.getCore();
        
        if(core != null){
            ShowDocSession session = core.getDocumentHolder().session;

            if(session != null){
                result = session.isModified();
            }
        }
        return result;
    }
    
    /**
     * document value changed
     * listener
     * @param event
     */
    @Override
    public void documentChanged(final DocumentChangeEvent event) {
        // Only event type 11 refreshes the menu, the comment UI and the drawing tracker. Every
        // event updates the save button and undo state.
        switch (event._nType) {
            case 11: {
                // These three refreshes happen only for type 11, before the thumbnail, save and
                // undo updates that follow the switch.
                activity.updateActionbarMenu();
                activity.getCommentUIManager().refresh();
                activity.showDrawingTracker();
            } break;
        }
        
        // Thumbnails are not updated during free drawing. Each significant change outside it
        // refreshes the thumbnail of the event's slide.
        if (event.isSignificantChange() && (!isFreeDrawMode())) {
            // update thumbnail
            activity.getViewProvider().refreshPicture(event._slide.slideId, false);
        }
        activity.updateToolbarSaveButtonState();
        activity.updateUndoSupportState(true);
    }

    /**
     * get touch span mode state 
     */
    public boolean isTouchSpanMode() {
        return this.mode == MODE_TOUCHSPAN;
    }

    /**
     * get state of always show actionbar
     */
    public boolean isAlwaysShowActionBarMode() {
        // Without an activity, every check is skipped and false is returned.
        boolean rValue = false;
        if ( activity != null ) {
            // isModified is false when no document session is open, so then only an open action
            // mode or free draw keeps the bar shown.
            boolean modified = isModified();
            boolean actionModeOn = activity.actionMode != null;
            boolean freedraw = isFreeDrawMode();
            // The action bar stays shown while the document has unsaved changes, an action mode is
            // open, or free draw is active.
            rValue = (modified || actionModeOn || freedraw);
        }
        return rValue;
    }
    
    /**
     * show comment toolbar
     * @param isShow
     */
    public void updateToolbarForComment(boolean isShow) {
        
    }    
    
    public void hideSoftKeyboard( View target ) {
        InputMethodManager hidingOn = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 puts no limit on how the keyboard was shown, so it is hidden either way; target
        // supplies the window token.
        hidingOn.hideSoftInputFromWindow(target.getWindowToken(), 0);
        
        //for keyboard event after managing ime panel
        activity.getFlowViewScroller().requestFocus();
    }

	/**
	 * get freedraw spopup state
	 */
    public boolean isSPopupShown() {
    	// Always false here, whatever the slide show popup fields hold.
    	return false;
	}
}
