package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Applies a row, column, cell, all-cells or whole-table selection to the first active shape when
 * it is a table in the editor; otherwise only the base handling runs.
 */
public final class TableSelectAction extends com.tf.thinkdroid.show.action.ShowAction {
	public TableSelectAction(ShowActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	@Override
	protected final boolean handleWithoutIntent(com.tf.thinkdroid.common.app.ActionParams params) {
		ShowActivity activity = getShowActivity();
		if (activity instanceof com.tf.thinkdroid.show.ShowEditorActivity) {
			com.tf.drawing.ShapeList activeShapes = activity.getActiveShapes();
			// With no active shapes there is nothing to select, so only the base handling runs.
			if (activeShapes == null || activeShapes.getShapeCount() == 0)
				return super.handleWithoutIntent(params);
			// Only the first active shape is examined; further active shapes are ignored.
			IShape shape = activeShapes.getShape(0);
			if (shape instanceof com.tf.show.doc.table.ShowTableShape) {
				com.tf.show.doc.table.ShowTableShape tableShape = (com.tf.show.doc.table.ShowTableShape) shape;
		        com.tf.show.doc.table.TableSelectionModel model = 
		            com.tf.show.doc.table.TableSelectionModel.createSelectionModel((com.tf.show.doc.table.ShowTableShape)shape);				
		        com.tf.thinkdroid.show.widget.SlideView slide = activity.getActiveSlideView();
		        final int actionID = getActionID();
		        if (actionID == com.tf.thinkdroid.R.id.show_action_table_select_row) {
			        if (model.hasSelection()) {
			            int row = model.getRow();
			            // The row span is inclusive, so a selection at row 2 with height 3 covers
			            // rows 2 to 4.
			            int endRow = row + model.getHeight() - 1;
			            
						// Rows are counted by position in the row list, so the index matches the
						// model's row numbering only if both start at zero.
						int r = 0;
						for (com.tf.show.doc.table.TableRow tableRow : (Iterable<com.tf.show.doc.table.TableRow>) tableShape.getTableRowList()) {
							com.tf.show.doc.table.TableElementList cellList = tableRow.getTableCellList();
							// Cells outside the span are cleared explicitly, so any earlier cell
							// selection is replaced rather than extended.
							if (r >= row && r <= endRow) {
								for (com.tf.show.doc.table.TableCell cell : (Iterable<com.tf.show.doc.table.TableCell>) cellList) {
									cell.setSelected(true);
								}
							}
							else {
								for (com.tf.show.doc.table.TableCell cell : (Iterable<com.tf.show.doc.table.TableCell>) cellList) {
									cell.setSelected(false);
								}
							}
							r++;
						}
			        }
		        }
		        else if (actionID == com.tf.thinkdroid.R.id.show_action_table_select_column) {
			        if (model.hasSelection()) {
			            int colIndex = model.getCol();
			            // The column span is inclusive, so column 1 with width 2 covers columns 1
			            // and 2.
			            int endColIndex = colIndex + model.getWidth() - 1;
			            
						for (com.tf.show.doc.table.TableRow r : (Iterable<com.tf.show.doc.table.TableRow>) tableShape.getTableRowList()) {
							// The column counter restarts for each row because cells are counted
							// per row.
							int c = 0;
							for (com.tf.show.doc.table.TableCell cell : (Iterable<com.tf.show.doc.table.TableCell>) r.getTableCellList()) {
								if (c >= colIndex && c <= endColIndex) {
									cell.setSelected(true);
								}
								else {
									cell.setSelected(false);
								}
								c++;
							}
						}
			        }
		        }
		        else if (actionID == com.tf.thinkdroid.R.id.show_action_table_select_cell) {
		        	((com.tf.thinkdroid.show.ShowEditorStateController)getShowActivity().getModeHandler()).stopTextSelectMode();
		        }
		        else if (actionID == com.tf.thinkdroid.R.id.show_action_table_select_all_cells) {
			        // Nothing is selected unless the model already holds a selection inside the
			        // table.
			        if (model.hasSelection()) {
						for (com.tf.show.doc.table.TableRow r : (Iterable<com.tf.show.doc.table.TableRow>) tableShape.getTableRowList()) {
							for (com.tf.show.doc.table.TableCell cell : (Iterable<com.tf.show.doc.table.TableCell>) r.getTableCellList()) {
								cell.setSelected(true);
							}
						}
			        }
		        }
		        else if (actionID == com.tf.thinkdroid.R.id.show_action_table_select_table) {
		        	// The current shape selection is cleared before only the table's own id is
		        	// selected.
		        	getShowActivity().getCore().setSelectedShapes(null, true);
		        	java.util.ArrayList<Long> shapes = new java.util.ArrayList<Long>();
		        	shapes.add(tableShape.getShapeID());
		        	getShowActivity().getCore().setSelectedShapes(shapes);
		        	
			        // Cell flags are cleared so the table is shown as a selected shape, not as
			        // selected cells.
			        if (model.hasSelection()) {
						for (com.tf.show.doc.table.TableRow r : (Iterable<com.tf.show.doc.table.TableRow>) tableShape.getTableRowList()) {
							for (com.tf.show.doc.table.TableCell c : (Iterable<com.tf.show.doc.table.TableCell>) r.getTableCellList()) {
								c.setSelected(false);
							}
						}
			        }
			        
					// The shape tracker is pointed at the newly selected shapes so its handles
					// follow the table.
					final com.tf.thinkdroid.common.widget.track.GestureTracker tracker = 
							((com.tf.thinkdroid.show.ShowEditorActivity)getShowActivity()).getActiveSlideView().getTracker(0);
					if (tracker instanceof com.tf.thinkdroid.show.tracker.ShapeTracker) {
						((com.tf.thinkdroid.show.tracker.ShapeTracker) tracker).
							setTargetRange(getShowActivity().getCore().getSelectedShapeRange());
					}
			        showContextMenu(activity, 3, slide);
			        // This branch returns early and skips the cell-selection menu logic below.
			        return super.handleWithoutIntent(params);
		        }
		        // The tracker is refreshed before the menu is chosen, so the menu reflects the new
		        // cell flags.
		        slide.updateTrackSelection();
		        
		        // More than one selected cell gets menu type 15; a single cell gets menu type 4.
		        if (com.tf.thinkdroid.show.table.ShowTableUtils.hasMultipleSelectedCells(tableShape)) {
			        showContextMenu(activity, 15, slide);
		        } else {
			        showContextMenu(activity, 4, slide);
		        }
			}
		}
		return super.handleWithoutIntent(params);
	}
	
	/**
	 * Closes the popup menu, then shows the context menu at the raw touch point recorded by the
	 * selection manager on tracker 0.
	 */
	private void showContextMenu(final ShowActivity activity, 
			final int menuType, final com.tf.thinkdroid.show.widget.SlideView slideView) {

        final com.tf.thinkdroid.show.table.TableSelectionManager selectionManager = 
        		(com.tf.thinkdroid.show.table.TableSelectionManager) ((com.tf.thinkdroid.common.widget.track.HandleTracker) activity.getActiveSlideView().getTracker(0)).getExtraData();
        
        ((com.tf.thinkdroid.show.ShowEditorActivity)activity).getSpopupView().closeMenu();
        
        // show the menu on a later pass of the UI loop
		activity.post(new Runnable() {
			@Override
			public void run() {
		        com.tf.thinkdroid.show.widget.ContextMenuController contextMenuController = activity.getContextMenuHandler();
		        Float[] selectionTouchPoint = selectionManager.getRawTouchPoint();
		        Float x = selectionTouchPoint [0]; 
		        Float y = selectionTouchPoint [1];
		        contextMenuController.showMenu(
		        	menuType, slideView, 2,
		        	Math.round(x), Math.round(y), Integer.valueOf(0), Integer.valueOf(0));
		        // Set after showing so the hide that follows this action does not close the menu
		        // just opened.
		        contextMenuController.skipNextHide = true;
			}
		});
    }
}
