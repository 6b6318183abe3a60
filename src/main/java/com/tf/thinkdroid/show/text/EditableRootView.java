/*
 * Editable root view of an inline text box. It listens to the styled document and sends each
 * insert or change to the affected paragraph box in the layout manager. It also grows or moves the
 * shape and shifts the view margins when the laid-out text changes size, and turns the length
 * change between beginBatchEdit and endBatchEdit into one undoable edit. The document callbacks
 * store the latest insert and remove events in fields that endBatchEdit reads later, so edits must
 * be bracketed by those two calls. The view keeps the Android Editable selection in step with the
 * document selection, runs the caret blinker, and maps keys and context-menu items to editor
 * actions.
 */
package com.tf.thinkdroid.show.text;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.DocumentListener;
import com.tf.show.doc.text.event.UndoableEditEvent;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.text.ComposingTextUtil;
import com.tf.thinkdroid.common.text.MetaKeyHelper;
import com.tf.thinkdroid.common.text.TFTextView;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.show.widget.ContextMenuController;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.table.TableSelectionManager;

import java.util.Timer;

/**
 * root view of the editable components. input method, undo/redo supporting are included.
 *
 */
public class EditableRootView extends SelectableRootView implements DocumentListener {



    /** modified state */
    int modifiedFlags = 0;
    /** paste mode */
    private boolean pasteMode = false;
    /** a length before possible document change (insert or delete). */
    private int lengthBeforeEdit = 0;
    /** last document event from document listener. */
    private DocumentEvent lastRemoveEvent = null;
    /** last document event from document listener. */
    private DocumentEvent lastInsertEvent = null;
    
    /** the caret blinker which controls blinking caret */
    CaretBlinker caretBlinker;



    /**
     * Constructor with application context.
     * 
     * @param context - The Context the view is running in, through which it can access
     *          the current theme, resources, etc.
     */
    public EditableRootView(final Context context){
        super(context);
    }

    /**
     * The superclass loads the layout first, then this view registers as the document's listener,
     * so insertUpdate, removeUpdate and changedUpdate fire for every later edit; release removes
     * the listener again. Being focusable in touch mode lets a tap give the view keyboard focus,
     * which onFocusChanged uses to bring up the soft keyboard.
     */
    @Override
    public final void loadDocument(final DefaultStyledDocument doc, final float width, final float height,
            final float ratio, final InlineTextEditor2 editor) {
        super.loadDocument(doc, width, height, ratio, editor);
        doc.addDocumentListener(this);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }



    @Override
    public final void resetElements() {
        super.resetElements();
    }



    /**
     * Measure the view and its content to determine the measured width and the measured height. And
     * double the actual size if it is FitToShapeOption.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        LayoutManager lm = layout;
        IShape shape = lm.document.getShapeObject();

        // For example, a default width of 200 from the spec is measured as 400; the height is
        // doubled the same way.
        if (shape.getTextFormat().isFitToShape()) {
            // double the actual size
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec) * 2,
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec) * 2);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    /**
     * Entering paste mode records the current length as the batch start, and insertUpdate then
     * stops routing each insert to the layout. Leaving paste mode routes a single type 2 event
     * that covers the whole document, resizes, marks the document modified and raises flag 4. Only
     * then does it close the batch, so the whole paste becomes one undoable edit.
     */
    public void setPasteMode(final boolean pasteMode) {
        if (!pasteMode) {
            // apply the whole pasted text at once
            routeEventToChild(new DocumentEvent(getDocument(), 0, getDocument().getLength(), 2));
            adjustLayoutForResize();
            markModified();
            setModifiedFlag((byte) 4);
        }
        this.pasteMode = pasteMode;
        if (pasteMode) {
            beginBatchEdit();
        } else {
            endBatchEdit();
        }
    }


    @Override
    public final void beginBatchEdit() {
        // Only the length is recorded here; lastInsertEvent and lastRemoveEvent keep whatever the
        // document callbacks last stored.
        lengthBeforeEdit = getDocument().getLength();
    }


    /**
     * Posts an undoable edit for the text inserted or removed since {@link #beginBatchEdit()}.
     */
    @Override
    public final void endBatchEdit() {
        // Nothing is posted when there is no document or no activity, or when the length is the
        // same as at beginBatchEdit.
        DefaultStyledDocument doc = getDocument();
        if (doc != null) {
            int length = doc.getLength();
            if (activity != null && lengthBeforeEdit != length) {
                int type;
                // A longer document is treated as an insertion (type 0) and a shorter one as a
                // removal (type 1).
                if (length > lengthBeforeEdit) {
                    type = 0;
                } else {
                    type = 1;
                }
                UndoableEditEvent event = null;
                if (type == 0 && lastInsertEvent != null) {
                    int insertedLength = length - lengthBeforeEdit;
                    // The inserted text is taken to end at the buffer's selection start. For
                    // example, a length going from 10 to 13 with the caret at 8 gives start 5 and
                    // inserted length 3. A last insert event at offset 5 with length 3 is posted
                    // as it is; otherwise a new type 0 event for offset 5 and length 3 is built.
                    int start = android.text.Selection.getSelectionStart(getTextBuffer()) - insertedLength;
                    int offset = lastInsertEvent.offset;
                    int eventLength = lastInsertEvent.length;
                    if (start == offset && eventLength == insertedLength) {
                        event = new UndoableEditEvent(this, lastInsertEvent);
                    } else {
                        DocumentEvent docEvent = new DocumentEvent(doc, start, insertedLength, 0);
                        event = new UndoableEditEvent(this, docEvent);
                    }
                } else if (lastRemoveEvent != null) {
                    int removedLength = lengthBeforeEdit - length;
                    int selectionStart = android.text.Selection.getSelectionStart(getTextBuffer());
                    int offset = lastRemoveEvent.offset;
                    int eventLength = lastRemoveEvent.length;
                    // A stored remove event that matches the caret and the removed length is
                    // posted unchanged. Otherwise a new type 1 event is built at the selection
                    // start, and its text is the stored removed text, or the part of it that
                    // starts at selectionStart minus the event offset. Example: offset 4, caret 6,
                    // removed length 2 and stored text abcdef give the substring from 2 to 4,
                    // which is cd.
                    if (selectionStart != offset || eventLength != removedLength) {
                        String text = lastRemoveEvent.text;
                        if (lastRemoveEvent.text != null && lastRemoveEvent.text.length() != removedLength) {
                            int start = selectionStart - offset;
                            // If the substring range falls outside the stored text, the exception
                            // is logged and the full stored text is kept for the event.
                            try {
                                text = lastRemoveEvent.text.substring(start, start + removedLength);
                            } catch (Exception ex) {
                                Log.e("EditorRootView onEndBatchEdit : ", ex.toString());
                            }
                        }
                        DocumentEvent docEvent = new DocumentEvent(doc, selectionStart, removedLength, type);
                        docEvent.text = text;
                        event = new UndoableEditEvent(this, docEvent);
                    } else {
                        event = new UndoableEditEvent(this, lastRemoveEvent);
                    }
                }
                if (event != null) {
                    // This is the only place in this class that hands a text edit to the
                    // activity's undo support.
                    activity.getUndoSupport().textUndo.undoableEditHappened(event);
                }
            }
        }
    }


    /**
     * Sets the size baselines that adjustLayoutForResize compares against, but only while they are
     * still 0, so later relayouts don't overwrite them here; adjustLayoutForResize keeps them
     * current afterwards.
     */
    @Override
    public final void updateLayout() {
        super.updateLayout();
        if (maxScrollX == 0.0F) {
            maxScrollX = layout.getBottom();
        }
        if (maxScrollY == 0.0F) {
            maxScrollY = layout.getRight();
        }
    }


    @Override
    public final void onSelectionChanged(final Selection selection) {
        // the keys and the input method edit the buffer at its selection: the document's
        SelectionRange caret = selection.getRange();
        Editable text = getEditable();
        if (caret != null && text != null) {
            // Both ends are clamped to the buffer length, so a document selection that reaches
            // past the buffer's end still gives a valid buffer selection.
            android.text.Selection.setSelection(text, Math.min(caret.mark, text.length()), Math.min(caret.dot, text.length()));
        }
        if (activity != null) {
            ShowViewController modeHandler = activity.getModeHandler();
            // A touch handler mode other than 0 takes the short path: toolbar refresh, hidden
            // context menu, caret shown and onRangeChanged. Mode 0 runs the superclass handling,
            // makes the selection visible, refreshes the menu and the toolbar, and refreshes the
            // popup view.
            if (touchHandler != null && touchHandler.getMode() != 0) {
                modeHandler.updateToolbarState();
                hideSelectionMenu();
                updateCaret();
                SelectionRange range = getSelection().getRange();
                if (range != null) {
                    onRangeChanged(range);
                }
            } else {
                // In search mode the finder's replace button is enabled only while the selection
                // covers some text.
                if (modeHandler.isSearchMode()) {
                    FinderView finderView = activity.getFinderView();
                    if (finderView != null && finderView.isShown()) {
                        SelectionRange range = selection.getRange();
                        if (range != null) {
                            if (range.hasLength()) {
                                finderView.replaceButton.setEnabled(true);
                            } else {
                                finderView.replaceButton.setEnabled(false);
                            }
                        }
                    }
                }
                super.onSelectionChanged(selection);
                getSelection().setVisible(true);
                updateSelectionMenu();
                modeHandler.updateToolbarState();
                ((ShowEditorActivity) activity).getSpopupView().refresh();
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setModifiedFlag(final byte flag) {
        // Flags are ORed together and never cleared here. insertUpdate raises 1, removeUpdate 2,
        // and changes and the end of a paste raise 4, so an insert followed by a removal gives 3.
        // hasUndoableEdit stays true once any flag is set.
        this.modifiedFlags |= flag;
        hasUndoableEdit = this.modifiedFlags != 0;
    }


    /**
     * On document event.
     * 
     * @param e - a event
     */
    @Override
    public final void insertUpdate(final DocumentEvent e) {
        
    	// Without an activity the event is not even stored, so a following endBatchEdit works from
    	// the previous insert event.
    	if(activity == null)
        {
            return;
        }
        
        
        // keeps last event, because of endBatchEdit() called later
        lastInsertEvent = e;
    	
    	
        // While undo support is suspended, no layout or flag work is done, but the event has
        // already been stored. In paste mode the layout routing is left to setPasteMode(false),
        // yet the text-modified flag is still raised for each insert.
        if (!activity.getUndoSupport().suspended) {
            if (!pasteMode) {
                routeEventToChild(e);
                adjustLayoutForResize();
                markModified();
            }

            // raise text modified flag
            setModifiedFlag((byte) 1);
        }
    }


    /**
     * On document event.
     * 
     * @param e - a event
     */
    @Override
    public final void removeUpdate(final DocumentEvent e) {
    	
    	if(activity == null)
        {
            return;
        }


        // keeps last event, because of endBatchEdit() called later
        lastRemoveEvent = e;


        // A removal is laid out by a full updateLayout rather than by routing to a paragraph box.
        // It is skipped while an input method is composing and the document still holds more than
        // one character.
        if (!activity.getUndoSupport().suspended && !(composing && e.doc.getLength() > 1)) {

            updateLayout();
            adjustLayoutForResize();

            markModified();


            // raise text modified flag
            setModifiedFlag((byte) 2);
        }
    }


    /**
     * On document event.
     * 
     * @param e - a event
     */
    @Override
    public final void changedUpdate(final DocumentEvent e) {
        
    	if(activity == null)
        {
            return;
        }
        
    	
        // Attribute changes are ignored while composing and in paste mode; in paste mode the
        // whole-document event sent by setPasteMode(false) covers them.
        if (!activity.getUndoSupport().suspended && !composing && !pasteMode) {

            routeEventToChild(e);

            markModified();

            setModifiedFlag((byte) 4);
        }
    }
    
    
    /**
     * Set event to child.
     * 
     * @param e - a event
     */
    private void routeEventToChild(final DocumentEvent e) {
        // Searches backwards from the event offset for the first position that has a box, then
        // routes the event to that box's paragraph box. Example: offset 7 with a box found first
        // at 5 routes to the paragraph that holds position 5. If no box is found down to 0, the
        // first box's paragraph is used; with no layout or no boxes the event is dropped.
        if (layout != null) {
            LayoutManager lm = layout;
            TextBox target = null;
            final int offset = e.offset;
            for (int i = offset; i >= 0; i--) {
                target = lm.findBox(i);
                if (target != null) {
                    target = LayoutManager.findParagraphBox(target);
                    break;
                }
            }
            if (target == null && lm.getBoxCount() > 0) {
                target = lm.getBox(0);
                target = LayoutManager.findParagraphBox(target);

            }
            if (target != null) {
                lm.applyDocumentEvent(target, e);
            }
        }
    }

    /**
     * Compares the new laid-out extents with the baselines in maxScrollX and maxScrollY, grows or
     * moves the shape bounds by the difference according to the anchor or the paragraph alignment,
     * and shifts the view's left and top margins by the scaled difference. NaN in adjustX or
     * adjustY leaves that margin unchanged.
     */
    public final void adjustLayoutForResize() {

        // margin adjustments
        float adjustY = Float.NaN;
        float adjustX = Float.NaN;

        // new container Size (as in SelectableRootView.updateLayout: X follows the bottom, Y the right edge)
        final float newWidth = layout.getBottom();
        final float newHeight = layout.getRight();
        
        // Should we fit to the shape
        final boolean shouldFitToShape = layout.document.getShapeObject().getTextFormat().isFitToShape();

        //
        // check if the horizontal adjusting is ready
        //
        boolean readyForHAdjust = this.maxScrollX != 0 && this.maxScrollX != newWidth;

        // A baseline of 0 counts as not yet measured, so the first call only records the extent.
        if (readyForHAdjust) {

            // get anchor type
            int anchor = layout.document.getShapeObject().getTextFormat().getAnchor();

            // override the anchor type if layout is for table cell
            final boolean isTableCell = layout.isTableCell();
            // For a table cell, the anchor of the primary selected cell replaces the shape's text
            // anchor. The selection comes from the extra data of the active slide view's first
            // tracker, and it is read once for each table shape among the active shapes.
            if (isTableCell) {
                final ShapeList activeShapes = activity.getActiveShapes();
                for (int i = 0; i < activeShapes.getShapeCount(); i++) {
                    if (activeShapes.getShape(i) instanceof ShowTableShape) {
                        final CellInfo primarySelection = ((TableSelectionManager) ((ShapeTracker) activity.getActiveSlideView()
                                .getTracker(0)).getExtraData()).getPrimarySelection();
                        if (primarySelection != null) {
                            final TableCell selectedCell = primarySelection.selectedCell;
                            if (selectedCell != null) {
                                final TableCellProperties props = selectedCell.getTableCellProperties();
                                if (props != null) {
                                    anchor = props.getAnchor();
                                }
                            }
                        }
                    }
                }

                // In a table cell without fit-to-shape, anchors 1 and 4 shift the top margin by
                // half the scaled shrink and anchors 2 and 5 by all of it. Example: baseline 100,
                // new extent 80 and zoom 1 give scaleUp(20) times 0.5 for anchor 1 or 4; any other
                // anchor leaves the top margin alone.
                if (!shouldFitToShape) {
                    switch (anchor) {
                        case 1:
                        case 4:
                            adjustY = ShowUtils.scaleUp(this.maxScrollX - newWidth) * this.getZoomFactor() * 0.5f;
                            break;
                        case 2:
                        case 5:
                            adjustY = ShowUtils.scaleUp(this.maxScrollX - newWidth) * this.getZoomFactor();
                            break;
                        default:
                            adjustY = Float.NaN;
                            break;
                    }
                } else {
                    adjustY = Float.NaN;
                }

                //
                // adjust shape size
                //
                if (this.layout.canResizeShape()) {
                    final IShape sp = layout.document.getShapeObject();

                    final Rectangle bounds = PaperSizeTable.getShapeRect(sp);
                    // Positive when the text grew. For example, a width from 100 to 120 gives a
                    // delta of 20, and anchor 1 or 4 moves bounds.x by -10 and widens bounds.width by
                    // 20.
                    final float delta = newWidth - this.maxScrollX;

                    if (shouldFitToShape) {
                        switch (anchor) {
                            case 1:
                            case 4:
                                bounds.x = (int) (bounds.x - delta * 0.5f);
                                bounds.width = (int) (bounds.width + delta);
                                adjustX = -(ShowUtils.scaleUp(this.maxScrollX - newWidth) * this.getZoomFactor() * 0.5f);
                                break;
                            case 2:
                            case 5:
                                bounds.width = (int) (bounds.width + delta);
                                adjustX = -(ShowUtils.scaleUp(this.maxScrollX - newWidth) * this.getZoomFactor());
                                break;
                            default:
                                bounds.x = (int) (bounds.x - delta);
                                bounds.width = (int) (bounds.width + delta);
                                adjustX = Float.NaN;
                                break;
                        }
                    } else {
                        // Without fit-to-shape the change goes into the bounds height, and anchors
                        // 1/4 or 2/5 move y up by half or all of it. For example, delta 20 with
                        // anchor 2 moves y by -20 and adds 20 to the height.
                        switch (anchor) {
                            case 1:
                            case 4:
                                bounds.y = (int) (bounds.y - delta * 0.5f);
                                break;
                            case 2:
                            case 5:
                                bounds.y = (int) (bounds.y - delta);
                                break;
                            default:
                                break;
                        }
                        bounds.height = (int) (bounds.height + delta);
                        adjustX = Float.NaN;
                    }

                    // The changed bounds are written back to the shape and announced through the
                    // document holder with change code 2.
                    PaperSizeTable.applyBounds(sp, bounds);

                    activity.getCore().getDocumentHolder().fireShapeChanged(sp, 2);
                } else {
                    adjustX = Float.NaN;
                }
            } else if (shouldFitToShape) {
                switch (anchor) {
                    case 1:
                    case 4:
                        adjustX = -(ShowUtils.scaleUp(this.maxScrollX - newWidth) * this.getZoomFactor() * 0.5f);
                        break;
                    case 2:
                    case 5:
                        adjustX = -(ShowUtils.scaleUp(this.maxScrollX - newWidth) * this.getZoomFactor());
                        break;
                    default:
                        break;
                }
            }
        }
        // The baseline is updated even when no adjustment ran, so the next call measures the
        // change from this layout.
        this.maxScrollX = newWidth;



        //
        // check if the VERTICAL adjusting is ready
        //
        boolean readyForVAdjust = this.maxScrollY != 0 && this.maxScrollY != newHeight;

        // Vertical changes are never applied to table cells; for other boxes the alignment of the
        // first paragraph decides which side moves.
        if (readyForVAdjust && !layout.isTableCell()) {

            int align = TextAttributes.getAlignment(this.getDocument().getParagraphElement(0));

            // With fit-to-shape the alignment shifts the top margin, otherwise the left margin.
            // Alignment 1 shifts by half the scaled shrink, 2 by all of it, and other values by
            // nothing.
            if (shouldFitToShape) {
                if (align == 1) {
                    adjustY = ShowUtils.scaleUp(this.maxScrollY - newHeight) * this.zoomFactor * 0.5f;
                } else if (align == 2) {
                    adjustY = ShowUtils.scaleUp(this.maxScrollY - newHeight) * this.zoomFactor;
                }
            } else if (align == 1) {
                adjustX = ShowUtils.scaleUp(this.maxScrollY - newHeight) * this.zoomFactor * 0.5f;
            } else if (align == 2) {
                adjustX = ShowUtils.scaleUp(this.maxScrollY - newHeight) * this.zoomFactor;
            }


            //
            // adjust shape size
            //
            if (this.layout.canResizeShape()) {
                final IShape sp = layout.document.getShapeObject();

                final Rectangle bounds = PaperSizeTable.getShapeRect(sp);
                // Example: a baseline of 50 growing to 60 gives delta 10. With fit-to-shape and
                // alignment 1, y moves by -5 and the height grows by 10; without fit-to-shape and
                // with alignment 2, x moves by -10 and the width grows by 10.
                final float delta = newHeight - this.maxScrollY;

                if (shouldFitToShape) {
                    switch (align) {
                        case 1:
                            bounds.y = (int) (bounds.y - delta * 0.5f);
                            bounds.height = (int) (bounds.height + delta);
                            break;
                        case 2:
                            bounds.y = (int) (bounds.y - delta);
                            bounds.height = (int) (bounds.height + delta);
                            break;
                        default:
                            bounds.height = (int) (bounds.height + delta);
                            break;
                    }
                } else {
                    switch (align) {
                        case 1:
                            bounds.x = (int) (bounds.x - delta * 0.5f);
                            break;
                        case 2:
                            bounds.x = (int) (bounds.x - delta);
                            break;
                        default:
                            break;
                    }
                    bounds.width = (int) (bounds.width + delta);
                }

                PaperSizeTable.applyBounds(sp, bounds);

                activity.getCore().getDocumentHolder().fireShapeChanged(sp, 2);
            }
        }
        this.maxScrollY = newHeight;


        // assign new margin to avoid screen dragging
        if (!Float.isNaN(adjustX) || !Float.isNaN(adjustY)) {
            // The layout params are cast to LinearLayout.LayoutParams. The rounded offsets are
            // added to the current margins, so shifts from repeated calls build up.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            int left = lp.leftMargin;
            if (!Float.isNaN(adjustX))
                left += Math.round(adjustX);
            int top = lp.topMargin;
            if (!Float.isNaN(adjustY))
                top += Math.round(adjustY);
            lp.setMargins(left, top, lp.rightMargin, lp.bottomMargin);
        }
    }

    /**
     * mark the document modified.
     */
    private void markModified() {
        // raise document modified flag
        final ShowDocSession docSession = activity.getCore().getDocumentHolder().session;
        // Only the first modification sets the session's modified flag and refreshes the save
        // button; the core's dirty flag is set on every call.
        if (docSession != null && !docSession.isModified()) {
            docSession.setModified(true);
            activity.updateToolbarSaveButtonState();
        }

        activity.getCore().dirty = true;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    protected final boolean isEditable() {

        return true;
    }


    /** {@inheritDoc} */
    @Override
    protected final void createGestureDetector() {
        // The same SelectionGestureHandler receives the detector's gestures and supplies the mode
        // that onSelectionChanged checks.
        this.touchHandler = new SelectionGestureHandler(this);
        this.gestureDetector = new GestureDetector(getContext(), this.touchHandler);
    }

    @Override
    public void setText(final CharSequence text, final TFTextView.BufferType type) {
    	// The requested buffer type is ignored and the buffer is always made editable, which the
    	// cast in getEditable depends on.
    	super.setText(text, TFTextView.BufferType.EDITABLE);
    }


    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    public final Editable getEditable() {
        return (Editable) super.getTextBuffer();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Enter is acted on only at key-up. Its down and other actions are consumed, and the up
        // event is replaced by a new ACTION_DOWN, so the rest of this method and the superclass
        // see a key press.
        if(keyCode == KeyEvent.KEYCODE_ENTER){
            if(action != KeyEvent.ACTION_UP){
                return true;
            }
            event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        } else if(keyCode == KeyEvent.KEYCODE_BACK){
            // If user select BACK key, finish text edit mode but not finish editor mode.
            activity.getModeHandler().stopTextSelectMode();
            return true;
        }

        if(isFocused()){
            if(action == KeyEvent.ACTION_DOWN){

                final ActionParams params = new ActionParams(1);
                Action2.setExtraKeyEvent(params, event);

                switch(keyCode) {

                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MOVE_HOME:
                case KeyEvent.KEYCODE_MOVE_END:
                        // Arrow, Home and End presses go to the caret-move action with the key
                        // event attached. Without Shift, the spannable's meta state is adjusted
                        // and then cleared.
                        activity.getAction(R.id.show_action_text_move_caret).action(params);
                        if(!event.isShiftPressed()) {
                            MetaKeyHelper.adjustMetaAfterKeypress(getSpannable());
                            MetaKeyHelper.clearMetaKeyState(getSpannable());
                        }
                        return true;

                case KeyEvent.KEYCODE_TAB:
                    // Tab raises the paragraph indent only in bullet mode; otherwise it goes on to
                    // the superclass.
                    if(((ShowEditorStateController) activity.getModeHandler()).bulletMode){
                        activity.getAction(R.id.show_action_edit_text_paragraph_increase_indent).action(new ActionParams());
                        return true;
                    }
                    break;

                }
            } else if(event.getAction() == KeyEvent.ACTION_UP) {

                switch(keyCode) {

                    case KeyEvent.KEYCODE_PAGE_UP:
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                        // Page Up and Page Down are handled at key-up by the activity's input
                        // handler and consumed there.
                        activity.getInputHandler().onKey(null, keyCode, event);
                        return true;
                }
            }
            
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * used for dissmiss the soft keyboard when back key pressed
     * as this device.back key not be consumed <br>
     * at dispatchKeyEvent().
     * */
    @Override
    public boolean dispatchKeyEventPreIme(final KeyEvent event) {

        if (activity != null) {

            final InputMethodManager imeManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Back is intercepted before the input method only while the input method is active.
            // Composing spans are removed before the keyboard is hidden and the view position is
            // reset.
            if (imeManager.isActive()) {
                switch (event.getKeyCode()) {
                    // when backkey pressed, dispose keyboard
                    case KeyEvent.KEYCODE_BACK:
                        // remove composing state forcibly
                        ComposingTextUtil.removeComposingSpans(getSpannable());
                        // and hide
                        activity.getModeHandler().hideSoftKeyboard(this);
                        viewListener.resetPosition();
                        return true;
                }//~switch
            }//~check keyboard active

        }
        return super.dispatchKeyEventPreIme(event);
    }




    @Override
    public final void release() {
        // Cancels the blink task and the timer and drops the blinker, then unregisters the
        // document listener before the superclass release. A later startCaretBlink builds a new
        // blinker.
        if (caretBlinker != null) {
            CaretBlinker blinker = caretBlinker;
            if (blinker.task != null) {
                blinker.task.cancel();
                blinker.task = null;
            }

            if (blinker.timer != null) {
                blinker.timer.cancel();
                blinker.timer = null;
            }

            caretBlinker = null;
        }
        if (document != null) {
            document.removeDocumentListener(this);
        }
        super.release();
    }



    /** Shows the caret at once (its blink starts again from shown) and redraws the view. */
    public final void updateCaret() {
        if (caretBlinker != null) {
            // Forces the caret visible, which also makes isSelectionEnabled return true until the
            // blinker changes the flag again.
            caretBlinker.caretShown = true;
        }
        invalidateView();
    }

    /** Hides the selection's context menu (while a handle is dragged). */
    private void hideSelectionMenu() {
        ContextMenuController controller = activity.getContextMenuHandler();
        if (controller != null) {
            controller.hideMenu();
        }
    }

    /** A shown context menu no longer points at the changed selection: it closes (as on a relayout). */
    private void updateSelectionMenu() {
        ContextMenuController controller = activity.getContextMenuHandler();
        if (controller != null) {
            controller.updateLayout();
        }
    }

    /**
     * Creates the blinker, its timer and its task lazily, then schedules the task to run at once
     * and then every interval. When the blinker is disabled nothing is scheduled.
     */
    public final void startCaretBlink() {
        if (caretBlinker == null) {
            caretBlinker = new CaretBlinker(this);
        }

        // start blinker
        CaretBlinker blinker = caretBlinker;

        if (blinker.enabled) {
            if (blinker.timer == null) {
                // A daemon timer, so its thread does not keep the process running.
                blinker.timer = new Timer(true);
            }

            if (blinker.task == null) {
                blinker.task = new CaretBlinkTask(blinker);
            }

            blinker.timer.schedule(blinker.task, 0, blinker.interval);
        }
    }


    /**
     * Return the extra offset for scroller. most cases 0.
     * 
     * @return ScrollView scroll offset.
     */
    @Override
    public final int getExtraOffset() {

        // Returns the y of the mark's character bounds, truncated to an int, when a scroller and a
        // selection exist; it returns 0 without a scroller, without a selection or when the bounds
        // are null.
        if (getScroller() != null) {
            // get drawing rect
            Rectangle2D.Float rect = null;
            SelectionRange range = getSelection().getRange();
            if (range != null) {
                rect = getCharBounds(range.mark, range.markBias, range.markState);
                if (rect != null) {
                    return (int) rect.y;
                }
            }
        }

        return 0;
    }


    @Override
    public final boolean isSelectionEnabled() {
        // Selection drawing follows the caret blink, so it is false before startCaretBlink and
        // after release.
        return caretBlinker != null && caretBlinker.caretShown;
    }


    @Override
    protected void onFocusChanged(boolean focus, int direction,
    		Rect previouslyFocusedRect) {
    	super.onFocusChanged(focus, direction, previouslyFocusedRect);

    	ShowEditorActivity showActivity = (ShowEditorActivity) activity;
    	// While the popup view blocks the keyboard, focus changes do nothing more. Otherwise
    	// gaining focus with no selection or an empty one asks the input method to show the soft
    	// keyboard.
    	if (showActivity.getSpopupView().keyboardBlocked) {
    		return;
    	}

    	if (focus) {
    		if(getSelection().getRange() == null || !getSelection().getRange().hasLength()) {
    			InputMethodManager inputMgr =
    					(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    			inputMgr.showSoftInput(this, 0);
    		}
    	}
    }


	@Override
	public final boolean onTextContextMenuItem(int id) {
		// Maps the platform's cut, paste, copy and select-all ids to the editor's own actions. Any
		// other id returns false, which marks it as not handled.
		boolean isHandled = true;
		
		final int H_selAll = android.R.id.selectAll;
        final int H_cut = android.R.id.cut;
        final int H_copy = android.R.id.copy;
        final int H_paste = android.R.id.paste;
		
		switch (id) {
			case H_cut:
				activity.getAction(R.id.show_action_edit_text_cut).action(new ActionParams());
				break;
			case H_paste:
				activity.getAction(R.id.show_action_edit_text_paste).action(new ActionParams());
				break;
			case H_copy:
				activity.getAction(R.id.show_action_text_copy).action(new ActionParams());
				break;
			case H_selAll:
				activity.getAction(R.id.show_action_text_select_all).action(new ActionParams());
				break;
			default:
				isHandled = false;
				break;
		}
		
		return isHandled;
	}
}
