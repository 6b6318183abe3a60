/*
 * Gathers the presentation editor's edits into one bounded undo queue and groups runs of typing.
 * Text edits pile up in a pending group through addTextEdit. Any other postEdit, a
 * beginCompoundEdit or an explicit flushCompoundEdit ends that group and posts it first, so text
 * and non-text edits reach the queue in the order they happened. Edits pass through a Swing
 * UndoableEditSupport. At update level zero they reach the UndoQueue directly; between
 * beginCompoundEdit and endCompoundEdit they collect in one compound edit, which is posted on end.
 * Each call to postEdit marks the document session modified.
 */
package com.tf.thinkdroid.show.undo;

import java.awt.Insets;
import java.awt.Rectangle;
import javax.swing.event.UndoableEditListener;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.RectConvertible;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.findreplace.SlideTextCache;
import com.tf.thinkdroid.show.table.ShowTableRegistry;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.geom.Rectangle2D;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public final class ShowUndoManager {
	/**
	 * Text edits gathered since the last flush, or null when no group is pending. The first edit
	 * that arrives creates it, so that edit decides the group type.
	 */
	public ShowTextCompoundEdit compoundEdit;

	public boolean enabled = false;

	/**
	 * While true, addTextEdit drops incoming text edits instead of recording them.
	 */
	public boolean suspended = false;

	/**
	 * Set only while flushCompoundEdit posts the pending group, so the nested postEdit call does
	 * not try to flush that same group again.
	 */
	private boolean flushing = false;

	/**
	 * Its update level counts open compound edits, and beginCompoundEdit allows only one level.
	 */
	private UndoableEditSupport undoManager;

	public ShowActivity activity = null;

	public UndoQueue undoQueue = new UndoQueue();

	public ShowDrawingUndoManager tableUndo;

	public ShowUndoableEditListener textUndo;

	public ShowUndoManager(ShowActivity activity) {
		// UndoManager drops the oldest edits once it holds more than 30.
		undoQueue.setLimit( 30);
		undoManager = new UndoableEditSupport();
		// UndoManager is itself an UndoableEditListener, so edits posted at level zero are added
		// to the queue through undoableEditHappened.
		undoManager.addUndoableEditListener((UndoableEditListener)undoQueue);
		tableUndo = new ShowDrawingUndoManager(activity);
		textUndo = new ShowUndoableEditListener(activity);
		
		this.activity = activity;
	}

	/**
	 * Accepts a CompoundEdit only when canUndo is true, which is false while it is still in
	 * progress, so end() must come first. Accepts any SUndoableEdit at any time. Accepts other
	 * edits only between beginCompoundEdit and endCompoundEdit. Anything else throws
	 * IllegalStateException before anything is posted.
	 */
	public final void postEdit(UndoableEdit anEdit) {
	    if (anEdit instanceof CompoundEdit) {
	        // does nothing just be sure compound edit has been ended
	        if (!((CompoundEdit)anEdit).canUndo()) {
	            throw new IllegalStateException("Can't post SCompoundEidt is in progress : should call end");
	        }
	    } else if (!(anEdit instanceof SUndoableEdit)) {
            // check is post UndoableEdit thru undoManager
            if (undoManager.getUpdateLevel() <= 0) {
                throw new IllegalStateException("Can't post UndoableEdit");
            }
	    }

	    // Pending typing is flushed first so it lands in the queue ahead of this edit. This is
	    // skipped while flushing, because anEdit is then that very group.
	    if (!flushing) {
	        flushCompoundEdit();
	    }
	    // At update level zero this reaches undoQueue; inside a compound edit it is added to the
	    // open group instead.
	    undoManager.postEdit(anEdit);
	    // every edit leaves the document modified (after a save too)
	    activity.getCore().getDocumentHolder().session.setModified(true);
	}

	public final void beginCompoundEdit() {
	    // The pending text group is posted before the level check, so it goes straight to the
	    // queue and not into the new group.
	    flushCompoundEdit();
		// Nesting is refused: a second begin without an end throws.
		if (undoManager.getUpdateLevel() != 0) {
			throw new IllegalStateException("Compound edit is in progress");
		}
		undoManager.beginUpdate();
	}

	public final void endCompoundEdit() {
		if (undoManager.getUpdateLevel() == 0) {
			throw new IllegalStateException("Compound edit is not created");
		}
		// When this brings the level back to zero, UndoableEditSupport ends the group and posts it
		// to undoQueue.
		undoManager.endUpdate();
	}

	public void refreshFindReplace(String editClassName, RootView rootView) {
        // Only edit classes accepted by matchesEditClass cause a refresh. With a null rootView the
        // active slide is also invalidated in the view provider. In every matching case the
        // find/replace text cache, if there is one, re-reads the active slide.
        if (SUndoableEdit.matchesEditClass(editClassName)) {
            int slideNumber = activity.getActiveSlide().getSlideIndex();
            if (rootView == null) {
                // not visible
                activity.getViewProvider().invalidateSlide(slideNumber);
            }
            SlideTextCache slideTextCache = (SlideTextCache)activity.getFindReplaceManager();
            if (slideTextCache != null) {
                slideTextCache.updateSlideText(activity.getActiveSlide().getSlideIndex());
            }
        }
    }

	public final void addTextEdit(ShowTextUndoableEdit undoableEdit) {
		// Edits arriving while suspended are lost, not queued for later.
		if (!suspended) {
			if (compoundEdit == null) {
				// The first edit of a run builds the group and tells the activity that undo is not
				// yet available; flushCompoundEdit turns it back on.
				compoundEdit = undoableEdit.createCompoundEdit();
				activity.updateUndoSupportState(false);
			}
			compoundEdit.addEdit(undoableEdit);
		}
	}

	public final void flushCompoundEdit() {
		if (compoundEdit != null) {
			// The group is ended before posting, since postEdit refuses a CompoundEdit that is
			// still in progress.
			compoundEdit.end();
			flushing = true;
			postEdit(compoundEdit);
			flushing = false;
			// Cleared after posting so the next text edit starts a fresh group.
			compoundEdit = null;
			activity.updateUndoSupportState(true);
		}
	}

	/**
	 * Does something only when the selected shape is a ShowAutoShape; any other selection, or
	 * none, does nothing. For a table, it works out each selected cell's scaled-down rectangle and
	 * insets, then refreshes the slide once per selected cell. For any other shape, it works out
	 * the text rectangle, insets and text direction from the shape's TextFormat, then refreshes
	 * once.
	 */
	public void updateTextInsets() {
	    IShape shape = this.activity.getModeHandler().getSelectedShape();
        
        ShowAutoShape androidShape = null;
        if (shape != null && shape instanceof ShowAutoShape) {
            androidShape = (ShowAutoShape) shape;
        }

        if (androidShape != null) {
            androidShape.getAnchor();


            ShowTableShape tableShape = null;
            // for table shape
            if (androidShape instanceof ShowTableShape) {
                tableShape = (ShowTableShape) androidShape;
                
                // Rows and cells are walked by index because i and j are the row and column passed
                // to getShapeCellBounds.
                for (int i = 0; i < tableShape.getTableRowList().size(); i++) {
                
                    TableRow tableRow = (TableRow) tableShape.getTableRowList().get(i);
                    for (int j = 0; j < tableRow.getTableCellList().size(); j++) {
                        TableCell tableCell = (TableCell) tableRow.getTableCellList().get(j);
                        if (tableCell.isSelected()==true){
                            // Cell bounds come from the table registry entry for this shape ID.
                            // They are scaled down and then truncated to ints.
                            Rectangle2D cellRect = ShowTableRegistry.get(tableShape.getShapeID()).getShapeCellBounds(tableShape, i, j);
                            
                            float left = ShowUtils.scaleDown((float)cellRect.getX());
                            float top = ShowUtils.scaleDown((float)cellRect.getY());
                            float width = ShowUtils.scaleDown((float)cellRect.getWidth());
                            float height = ShowUtils.scaleDown((float)cellRect.getHeight());
                            
                            Rectangle cellTextRect = new Rectangle((int)left, 
                                                               (int)top, 
                                                               (int)width, 
                                                               (int)height);
                            
                            
                            
                            Long topInset, leftInset, bottomInset, rightInset;
                            
                            TableCellProperties tableCellProperties = tableCell.getTableCellProperties();
                            STCoordinate leftMargin = tableCellProperties.getLeftMargin();
                            STCoordinate rightMargin = tableCellProperties.getRightMargin();
                            STCoordinate topMargin = tableCellProperties.getTopMargin();
                            STCoordinate bottomMargin = tableCellProperties.getBottomMargin();

                            // Cell margins are used only when all four are set. If any one is
                            // null, all four insets come from the shape's TextFormat instead,
                            // never a mix of the two.
                            if (leftMargin== null || rightMargin== null || topMargin == null || bottomMargin == null){
                            TextFormat tf = androidShape.getTextFormat();
                                leftInset = (long) tf.getIntProperty(TextFormat.LEFT_INSET);
                                topInset = (long) tf.getIntProperty(TextFormat.TOP_INSET);
                                rightInset = (long) tf.getIntProperty(TextFormat.RIGHT_INSET);
                                bottomInset = (long) tf.getIntProperty(TextFormat.BOTTOM_INSET);
                            }else{
                                leftInset = leftMargin.getValue();
                                topInset = topMargin.getValue();
                                rightInset = rightMargin.getValue();
                                bottomInset = bottomMargin.getValue();
                            }
                            
                            Insets cellInsets = new Insets(topInset.intValue(), leftInset.intValue(), bottomInset.intValue(), rightInset.intValue());

                            // Runs inside the loop, so a table with three selected cells refreshes
                            // the slide three times.
                            refreshSlideView(this.activity);
                        }
                    }
                }
            }else{


                Rectangle textRect = new Rectangle();
                
                // Only bounds that are RectConvertible yield a text rectangle; other bounds leave
                // the empty new Rectangle.
                ShapeBounds bounds = androidShape.getBounds();
                if(bounds instanceof RectConvertible) {
                    textRect = ((RectConvertible)bounds).getBoundsInContainer(androidShape);
                }
                
                androidShape.getTextboxRect().getTextRect(androidShape, new Rectangle((int) (double) textRect.x, (int) (double) textRect.y, (int) (double) textRect.width,
                (int) (double) textRect.height), false);
                
                
                TextFormat tf = androidShape.getTextFormat();
                Insets zoomInset = new Insets(tf.getIntProperty(TextFormat.TOP_INSET), // top
                        tf.getIntProperty(TextFormat.LEFT_INSET), // left
                        tf.getIntProperty(TextFormat.BOTTOM_INSET), // bottom
                        tf.getIntProperty(TextFormat.RIGHT_INSET)); // right
    
                int textDir =  tf.getIntProperty(TextFormat.DIRECTION); 
                
                
                refreshSlideView(this.activity);
            }
            
        }
    
	}
	/**
	 * Redraws the active slide with -1 as the second argument, then, in text-select mode only,
	 * repositions the text wrapper after that redraw.
	 */
	private static void refreshSlideView(ShowActivity activity) {
	    Slide slide = activity.getActiveSlide();
	    activity.getCore().getDocumentHolder().refreshSlide(slide, -1);
	    if(activity.getModeHandler().isTextSelectMode()){
	        activity.getModeHandler().getTextWrapper().refreshPosition();

	    }
    }

	/** The undo queue: an UndoManager that also names the edit undo would take back. */
	public static final class UndoQueue extends UndoManager {

		/** The presentation name of the edit that undo would take back, or "" when there is none. */
		public String getUndoActionId() {
			// editToBeUndone skips insignificant edits, so this names the latest significant edit
			// before the queue's current position.
			UndoableEdit edit = editToBeUndone();
			return edit == null ? "" : edit.getPresentationName();
		}
	}
}
