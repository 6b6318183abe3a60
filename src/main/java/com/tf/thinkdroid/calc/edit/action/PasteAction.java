/*
 * Pastes into the spreadsheet editor, but only while formula input is enabled. An internal clip
 * held in ClipHolder goes through PasteTask, which calls pasteClipData off the UI thread and then
 * afterPaste. Without such a clip, text from the system clipboard is pasted at once inside an
 * undo-manager update. pasteClipData either copies and places drawing shapes or hands cell pasting
 * to CcpCommandRunner or CellPasteHandler. It runs that work between bookView.undo() and
 * bookView.redo(), and getUnionBounds gives the combined cell anchor used to move pasted shapes.
 */
package com.tf.thinkdroid.calc.edit.action;

import javax.swing.undo.CompoundEdit;
import android.content.ClipboardManager;
import android.content.Context;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.util.CalcShapeUtils;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CcpCommandRunner;
import com.tf.thinkdroid.calc.edit.CellPasteHandler;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.calc.edit.ccp.PasteOptions;
import com.tf.thinkdroid.calc.edit.undo.CalcCompoundEditManager;
import com.tf.thinkdroid.calc.edit.undo.TextPasteUndoEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.awt.Rectangle;

public final class PasteAction extends EditorAction {
	public PasteAction(TFActivity in_activity, int id) {
		super(in_activity, id);
	}


	/**
	 * A non-null ClipHolder.instance always wins over the system clipboard. The task calls
	 * afterPaste itself when it finishes, so afterPaste is called here only on the clipboard
	 * branch, and there it runs even when the clipboard holds no text.
	 */
	@Override
	protected final void doIt(ActionParams in_params) {
		CalcEditorActivity activity = getEditorActivity();
		boolean isFormulaInputEnabled = activity.isFormulaInputEnabled();
		
		if (isFormulaInputEnabled) {
			ClipData2 clipData =  ClipHolder.instance;

			if (clipData != null) {
				new PasteTask(this).execute(clipData);
			} else {
				CalcEditorActivity context = getEditorActivity();
				// A null getText() leaves clipText null, which skips the paste and its undo update
				// entirely.
				ClipboardManager clipboardMgr = (ClipboardManager) getEditorActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		       String clipText = null;
		       if (clipboardMgr.getText() != null) {
		    	   clipText = clipboardMgr.getText().toString();
		       }
		       if (clipText != null) {
		       		
				   	CalcCompoundEditManager undoManager = context.getEditorBookView().getUndoManager();
					// beginUpdate and endUpdate bracket the text paste, and its undo edit is
					// posted inside that update only when the paste produced one.
					undoManager.beginUpdate();
		    	 	   
					CalcSheet sheet = (CalcSheet) context.getBook().getActiveSheet();
					SelectionRange selection = sheet.getSelection();
					
					PasteOptions options = new PasteOptions();
					// pasteClipData sets the same "sheet" and "ranges" properties, so both paste
					// paths receive the active sheet and its selected ranges the same way.
					options.setProperty("sheet", sheet);
					options.setProperty("ranges", RangeUtil.copyOf(selection.getRanges()));
	
					// The full name is needed because this class shares the simple name
					// PasteAction with the ccp class.
					com.tf.thinkdroid.calc.edit.ccp.PasteAction action = new com.tf.thinkdroid.calc.edit.ccp.PasteAction(context, clipText);
					action.paste(options);
	
					TextPasteUndoEdit undoEdit = action.undoEdit;
					if(undoEdit != null){
						undoManager.postEdit(undoEdit);
					}
					undoManager.endUpdate();
		       }			
			   afterPaste(activity);
			}
		}	
	}
	
	
	/**
	 * Shared end step for both paste paths; PasteTask calls it from onPostExecute, so on the clip
	 * path it runs on the UI thread. Listeners get a "paste" change with null old and new values,
	 * and the popup controller is hidden.
	 */
	void afterPaste(CalcEditorActivity activity) {
		showEditorPanel();
		firePropertyChange(this, "paste", null, null);
		activity.getEditorUiManager().spopupController.hide();
	}

	// Pastes the clip data into the active sheet; called from the paste task.
	void pasteClipData(ClipData2 source) throws CloneNotSupportedException {
		CalcEditorActivity moduel = getEditorActivity();

		EditorBookView bookView = moduel.getEditorBookView();
		CalcSheet sheet = bookView.getWorkbook();
		SelectionRange selection = sheet.getSelection();
		// Whether the attribute under this key is a ShapeList decides both the protection
		// exception and the shape-versus-cell branch below.
		Object attr = source.getAttribute(2130706436);
		EditorControllerHub editorHub = moduel.getSheetTouchHandler();

		// The paste is refused with a toast only when the hub reports protection, the workbook's
		// protection is on, and the clip is not a shape list that the hub allows to be edited. A
		// null hub never blocks the paste.
		if (editorHub != null && editorHub.isProtected()&&
			getEditorActivity().getEditorBookView().getWorkbook().protection.isProtected() 
			&&!(editorHub.canEditObjects() && attr instanceof ShapeList)
			) {
			moduel.showToastMessage(moduel.getString(R.string.calc_msg_protected_alert_toast_message));
		} else {
			// Both branches run between this undo() and the redo() at the end of the block, with
			// the drawing undo manager attached before the branch and detached and committed after
			// it.
			bookView.undo();
			
			DrawingUndoManager drawingUndoManager = moduel.getDrawingUndoManager();
			drawingUndoManager.attachToCurrent();

			if (attr instanceof ShapeList) {
				ShapeList sheetShapeList = sheet.getShapes();
				ShapeList set = (ShapeList) attr;

				ShapeList destinations = null;
				ShapeList currentShapes = moduel.getSelectedShapes();

				// For origin 0 or 1, each clip shape is copied, unselected, given a new id from
				// the sheet and attached, so the clip's own shape objects are left untouched. Any
				// other origin adds the clip's shapes themselves.
				if (source.origin == 0 || source.origin == 1) {
					int shapeCnt = set.getShapeCount();
					destinations = new ShapeRange();
					
					for (int i = 0; i < shapeCnt; i++) {
						IShape shape = set.getShape(i);
						IShape newShape = shape.copy();
						newShape.setSelected(false);
						newShape.setShapeID(sheet.allocateShapeId());
						CalcShapeUtils.attach(sheet, newShape);
						
						destinations.addShape(newShape);
					}
					
				} else {
					destinations = set;
				}
				
				ShapeList addedDraw;
				
				// Each destination shape is appended to the sheet's shape list and given this
				// sheet as its container when it names a different one.
				for (int i = 0; i < destinations.getShapeCount(); i++) {
					IShape shape = destinations.getShape(i);
					sheetShapeList.addShape(shape);
					if(!sheet.equals(shape.getContainer())) {
						destinations.getShape(i).setContainer(sheet);
					}
				}
				addedDraw = destinations;
				
				EditorBookView view = getEditorActivity().getEditorBookView();
				SelectionRange selectionRange = sheet.getSelection();
				
				// There are three placements. With shapes already selected, the pasted group's
				// union is moved to the selection's union plus 40 in x and y. With no active cell
				// (row and column both negative), each shape is cascaded. Otherwise the group is
				// anchored at the active cell.
				if (currentShapes != null) {
					ShapeList selectGraphicItem = currentShapes;

					Rectangle gRect = view.toIntRect(getUnionBounds(sheet, addedDraw));
					
					Rectangle selectRect = view
							.toIntRect(getUnionBounds(sheet, selectGraphicItem));
					selectRect.x += 40;
					selectRect.y += 40;
					
					int drawCount = addedDraw.getShapeCount();
					for(int i = 0; i < drawCount; i++) {
						IShape shape = addedDraw.getShape(i);
						Rectangle rect = view.toIntRect((CellBounds2) shape.getBounds());
						// Example: a shape at x=120 in a group whose union starts at x=100, with
						// the selection union at x=300 (340 after the shift), lands at 120 - 100 +
						// 340 = 360, keeping its 20-unit offset inside the group.
						rect.x = rect.x - gRect.x + selectRect.x;
						rect.y = rect.y - gRect.y + selectRect.y;
						// update the selected shape's bound
						CellBounds2 ccBounds = view.toCellBounds(rect);
						shape.setBounds(ccBounds);
					}
				} else if (selectionRange.getActiveRow() < 0 && selectionRange.getActiveCol() < 0) {
					if (addedDraw != null) {
						int sels = addedDraw.getShapeCount();
						ShapeList list = sheet.getShapes();

						for (int i = 0; i < sels; i++) {
							IShape sel = addedDraw.getShape(i);

							int j;
							int count = 0;
							EditorBookView hndlview = getEditorActivity().getEditorBookView();

							int offset_x = 40;
							int offset_y = 40;
							int select = 0;

							// Finds the pasted shape's index in the sheet list by shape id; select
							// stays 0 when no id matches.
							for (j = 0; j < list.getShapeCount(); j++) {
								if (list.getShape(j).getShapeID() == sel
										.getShapeID()) {
									select = j;
									break;
								}
							}
							Rectangle temp = hndlview.toIntRect((CellBounds2) sel.getBounds());
							if (select >= 0) {
								// count the shapes already stacked at the same place with the same size
								for (j = select; j < list.getShapeCount(); j++) {
									Rectangle rt = hndlview
											.toIntRect((CellBounds2) list.getShape(j)
													.getBounds());
									boolean isX = false;
									boolean isY = false;
									boolean isWidth = false;
									boolean isHeight = false;
									// A shape counts when its position lies within 1 unit of the
									// start shifted by count steps of 40 and its size matches
									// within 1 unit. Example: the shape itself at (100,100)
									// matches with count 0, so count becomes 1; a later same-size
									// shape at (140,140) makes it 2, and the shape moves to
									// (180,180).
									if (rt.x >= temp.x + (count * offset_x) - 1
											&& rt.x <= temp.x + (count * offset_x) + 1) {
										isX = true;
									}
									if (rt.y >= temp.y + (count * offset_y) - 1
											&& rt.y <= temp.y + (count * offset_y) + 1) {
										isY = true;
									}
									if (rt.width >= temp.width - 1
											&& rt.width <= temp.width + 1) {
										isWidth = true;
									}
									if (rt.height >= temp.height - 1
											&& rt.height <= temp.height + 1) {
										isHeight = true;
									}

									if (isX && isY && isWidth && isHeight) {
										count++;
									}
								}
							}

							Rectangle rect = view.toIntRect((CellBounds2) sel.getBounds());
							rect.setLocation(rect.x + (count * offset_x), rect.y
									+ (count * offset_y));
							sel.setBounds(view.toCellBounds(rect));
						
						}
					}
				} else {
					ShapeList paste = addedDraw;
					// The group's union anchor gets the active cell as its top-left and is clamped
					// to the sheet, and the union's original row and column offsets are reused for
					// the new anchor.
					CellBounds2 sCB = getUnionBounds(sheet, paste);
					AnchorBounds anchor = sCB.anchor;
					CellRange range = new CellRange(anchor.firstRow, anchor.firstCol, anchor.lastRow, anchor.lastCol);

					range.setTopLeft(selectionRange.getActiveRow(), selectionRange.getActiveCol());
					range.clampTo(sheet);
					
					CellBounds2 newSCB = new CellBounds2(
							new AnchorBounds(range.firstRow, anchor.firstRowOffset,
									range.firstCol, anchor.firstColOffset,
									range.lastRow, anchor.lastRowOffset,
									range.lastCol, anchor.lastColOffset)
							);
					
					for (int i = 0; i < paste.getShapeCount(); i++) {
						IShape sel = paste.getShape(i);
						// Shapes carrying a FIXED_POSITION value keep their current bounds.
						if (sel.get(IShape.FIXED_POSITION) != null) {
							continue;
						}
						Rectangle shapeRect = view.toIntRect((CellBounds2) sel.getBounds());
						Rectangle oldRect = view.toIntRect(sCB);
						Rectangle newRect = view.toIntRect(newSCB);
						// Each shape keeps its offset from the old union's top-left, with negative
						// offsets clamped to 0, measured from the new union's top-left. Example: a
						// shape 30 units right of the old left edge ends 30 units right of the new
						// one.
						int y = shapeRect.y - oldRect.y;
						y = y < 0 ? 0 : y;
						int x = shapeRect.x - oldRect.x;
						x = x < 0 ? 0 : x;
						shapeRect.setLocation(x + newRect.x,	y + newRect.y);
						sel.setBounds(view.toCellBounds(shapeRect));
						
					}
					
				}
				// Selection moves from the previously selected shapes to the pasted ones, and
				// listeners get a "shapeSelectionUpdate" change.
				ShapeList selectedShapes = currentShapes;
				SelectionUtils.setShapesSelected(selectedShapes, false);
				SelectionUtils.setShapesSelected(addedDraw, true);

				firePropertyChange(this, "shapeSelectionUpdate", null, null);
				
			} else {
				PasteOptions options = new PasteOptions();
				options.setProperty("sheet", sheet);
				options.setProperty("ranges", RangeUtil.copyOf(selection.getRanges()));

				CompoundEdit undoRecord;
				// Origin 0 pastes through CcpCommandRunner and every other origin through
				// CellPasteHandler. Either way the returned compound edit, when not null, joins
				// the book view's undo history.
				if (source.origin == 0) {
					CcpCommandRunner runner = new CcpCommandRunner(moduel, source);
					runner.run(options);	
					undoRecord = runner.getUndoRecord();
				} else {
					CellPasteHandler cellPasteHandler = new CellPasteHandler(moduel, source);
					cellPasteHandler.paste(options);
					undoRecord = cellPasteHandler.getUndoEdit();
				}
				
				if (undoRecord != null) {
					bookView.addUndoableEdit(undoRecord);	
				}
			}
			drawingUndoManager.detach();
			drawingUndoManager.commitEdits();
			
			bookView.redo();
		}
	}
	
	/**
	 * With one shape, this returns that shape's bounds cloned, offsets included; with no shapes it
	 * returns null. From the second shape on, the anchor's first row and column take the minimum
	 * and its last row and column the maximum, with first offsets 0, last row offset 256 and last
	 * column offset 1024.
	 */
	final CellBounds2 getUnionBounds(SheetModel sheetModel, ShapeList selectedShapes)
	throws CloneNotSupportedException 
	{
		int left = 0, right = 0, top = 0, bottom = 0;
		CellBounds2 unionBounds = null;

		for (int i = 0; i < selectedShapes.getShapeCount(); i++) {
			IShape shape = selectedShapes.getShape(i);
			CellBounds2 bounds;
			
			if (i == 0) {
				unionBounds = (CellBounds2) shape.getBounds().clone();
				continue;
			}
			
			bounds = (CellBounds2) shape.getBounds();

			// union of the cell anchors; the offsets are reset
			left = bounds.anchor.firstRow < unionBounds.anchor.firstRow ? bounds.anchor.firstRow : unionBounds.anchor.firstRow;
			right = bounds.anchor.lastRow > unionBounds.anchor.lastRow ? bounds.anchor.lastRow : unionBounds.anchor.lastRow;
			top = bounds.anchor.firstCol < unionBounds.anchor.firstCol ? bounds.anchor.firstCol : unionBounds.anchor.firstCol;
			bottom = bounds.anchor.lastCol > unionBounds.anchor.lastCol ? bounds.anchor.lastCol : unionBounds.anchor.lastCol;
			// Example: anchors spanning rows 2–5 and rows 4–9 give a union over rows 2–9.
			AnchorBounds anchor = new AnchorBounds(left, 0, top, 0, right, 256, bottom, 1024);
			unionBounds = new CellBounds2(anchor);
		}
		
		return unionBounds;
	}

}
