/*
 * Builds and places the spreadsheet editor's context menus for shapes, cell ranges, row and column
 * headers, sheet tabs and the apply-data-to-chart prompt. dispatchMenuRequest reads the active
 * sheet, the selection and the request parameters. For each menu type it calls computeMenuPosition
 * to turn the pressed point into screen coordinates, then a show*Menu method to compute an int bit
 * mask of wanted entries, then showContextMenu. buildMenuItems is the only caller of addMenuItem:
 * it clears the shared EditorContextMenu and refills it from the mask, so each request replaces
 * the previous items. Cut, copy and paste bits are dropped whenever the document context reports
 * itself restricted.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.chart.doc.util.ChartDocUtils;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.formula.FormulaScanner;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.ChartShapeAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.common.widget.track.TrackEntry;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The context menu controller class
 * manage and load context menu.
 */
public final class ContextMenuController {
    
    /**
     * The parent activity 
     */
    private Context context;
    
    /**
     * Context menu
     */
    protected EditorContextMenu menu;
    
    /**
     * The current activity class.
     */
    private CalcEditorActivity activity;
    
    /**
     * Constructor 
     * 
     * @param context The parent activity.
     * @param menuType Not used.
     */
    public ContextMenuController(Context context, int menuType) {
        // The same object is kept twice: as a plain Context for resources and system services, and
        // cast below as the editor activity for book and view access.
        this.context = context;
        // The cast requires the context to be a CalcEditorActivity; any other Context throws
        // ClassCastException at construction.
        this.activity = (CalcEditorActivity) context;
        // One EditorContextMenu is created per controller and reused; buildMenuItems clears and
        // refills it on every request.
        this.menu = new EditorContextMenu(context, 7);
    }
    
    /**
     * Add the context menu item.
     * 
     * @param menuType The context menu type for context menu.
     * @param actionId The action id.
     * @param title The menu name.
     * @param iconId The id of the icon for this menu.
     */
    private void addMenuItem(int menuType, int actionId, String title, int iconId) {
        
        // Only buildMenuItems calls this, after clearing the menu, so items accumulate for the
        // current request only.
        menu.addItem(menuType, actionId, title, iconId);
    }
    
    /**
     * Show the context menu.
     * 
     * @param anchor
     *            The view that the menu will be attached to.
     * @param menuType
     *            The context menu type for context menu.
     * @param targetType
     *            The context menu target type.
     * @param x
     *            The x value for context menu. 
     * @param y
     *            The y value for context menu.
     */
    public final void showContextMenu(View anchor, int menuType, int targetType, int x, int y) {
        
        // Within this class, x and y come from computeMenuPosition and are already in screen
        // coordinates.
        if (DebugLog.isDebug()) {
            Log.i("Calcdroid", "Show Context Menu Location RawX : " + x + " RawY : " + y);
        }
        
        EditorContextMenu contextMenu = menu;
        
        // setCurrentMenu runs only when show reports success, so a failed show leaves the
        // previously recorded menu type in place.
        if (contextMenu.show(menuType, anchor, targetType, x, y)) {
            contextMenu.setCurrentMenu(menuType);
        }
        
    }
    
    /**
     * Load the context menu.
     * 
     * @param menuType The context menu type for context menu.
     * @param params The parameters for context menu.
     */
    public final void dispatchMenuRequest(final int menuType, final ActionParams params) {
        
        // Requests are dropped until the activity reports the load complete; nothing is shown or
        // queued for later.
        if (!activity.isLoadComplete()) {
            return;
        }

        // The book view, active sheet and selection are captured once and shared by every case;
        // the active sheet must be a CalcSheet or the cast throws.
        final EditorBookView bookView = activity.getEditorBookViewForEdit();
        final CalcSheet calcSheet = (CalcSheet) activity.getBook().getActiveSheet();
        final SelectionRange selectionRange = calcSheet.getSelection();
        // workbookCache is the same sheet object seen as a SheetModel, used for the comment
        // lookups below.
        final SheetModel workbookCache = calcSheet;
        hasMatchingCells(selectionRange, workbookCache);
        Point pos = null;
        // Each case reads its own keys from params; the values are unboxed without null checks, so
        // a missing key throws NullPointerException.
        switch (menuType) {
            
            case 1: {
                // The shape menu work is wrapped in a Runnable so it can run at once on the UI
                // thread or be posted from any other thread.
                Runnable runnable = new Runnable() {
                    
                    @Override
                    public final void run() {
                        
                        int pressedX = (Integer) params.get("pressedX");
                        int pressedY = (Integer) params.get("pressedY");
                        // The position is computed before the drag-mode check, so the
                        // multi-selection menu and the per-shape menu both use it.
                        Point point = computeMenuPosition(1, new Point(pressedX, pressedY), null);
                        
                        // The active pane's tracker is cast to ShapeSelectionTracker; this case
                        // relies on a shape selection being tracked.
                        ShapeSelectionTracker tracker = (ShapeSelectionTracker) bookView.getActivePane().getTracker();
                        
                        // With freeze panes, drag mode is read from the freeze-pane tracker
                        // instead of the active pane's tracker; when it is set, only the
                        // end-multi-selection entry is built and no shape target is examined.
                        if (bookView.getWorkbook().hasFreezePanes() ? bookView.freezePaneTracker.tracker.dragMode : tracker.dragMode) {
                            showShapeMenu(menuType, null, true);
                        } else {
                            // The tracker target is cast to ShapeRange; a null or empty selection
                            // ends the request with no menu shown.
                            ShapeRange selectedShapes = (ShapeRange) tracker.getTarget();
                            IShape targetShape = selectedShapes;
                            
                            if(targetShape == null || selectedShapes.getShapeCount() == 0) {
                                return;
                            }
                            
                            // A single selected shape is unwrapped, so the checks below see the
                            // shape itself rather than a one-element list.
                            if(((ShapeList)tracker.getTarget()).getShapeCount() == 1){
                                targetShape = selectedShapes.getShape(0);
                            }
                            
                            // shapeType counts the targets: the list size for a list, 1 for a
                            // single shape, and 0 otherwise.
                            int shapeType = 0;
                            ShapeList targetShapes = null;
                            if (targetShape instanceof ShapeList) {
                                targetShapes = (ShapeList) targetShape;
                                shapeType = targetShapes.getShapeCount();
                            } else if (targetShape instanceof IShape) {
                                shapeType = 1;
                            }
                            
                            // shapes that belong to a cell get no menu
                            if (shapeType == 1) {
                                if (targetShape instanceof CVAutoShape) {
                                    CVAutoShape shape = (CVAutoShape) targetShape;
                                    CalcCell owner = (CalcCell) shape.getObjectProperty(CVAutoShape.OWNER_CELL);
                                    if (owner != null) {
                                        return;
                                    }
                                }
                            } else {
                                // For a multi-shape selection, one cell-owned shape among them is
                                // enough to suppress the whole menu.
                                if (targetShapes != null && targetShapes.getShapeCount() > 0) {
                                    for (int i = 0; i < targetShapes.getShapeCount(); i++) {
                                        IShape shape = targetShapes.getShape(i);
                                        if (shape instanceof CVAutoShape) {
                                            CalcCell owner = (CalcCell) ((CVAutoShape) shape).getObjectProperty(CVAutoShape.OWNER_CELL);
                                            if (owner != null) {
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                            
                            // Reached only when no selected shape is cell-owned; the target passed
                            // is either a single IShape or the whole list.
                            showShapeMenu(menuType, targetShape, false);
                        }
                        
                        // Runs after either branch, so the menu is shown in drag mode and in
                        // normal selection alike, at the point computed at the start of run.
                        showContextMenu(bookView.getActivePane(), menuType, 2, point.x, point.y);
                    }
                    
                };
                
                // On the UI thread the runnable runs synchronously; from any other thread it is
                // posted to the activity handler with a 100 ms delay, so the menu then appears
                // asynchronously.
                if(activity.isUiThread()) {
                    runnable.run();
                } else {
                    activity.getHandler().postDelayed(runnable, 100);
                }
                return;
            }
            case 2: {
                int pressedX = (Integer) params.get("pressedX");
                int pressedY = (Integer) params.get("pressedY");
                // A pressed point of (-1, -1) makes computeMenuPosition anchor the menu to the
                // first selected range instead of the touch point.
                pos = computeMenuPosition(2, new Point(pressedX, pressedY), null);
                
                CellRange cellPosition = selectionRange.getActiveRange();
                // selectedSingleCell is true when the active range spans whole columns or whole
                // rows, which routes showRangeMenu to the row or column menu.
                boolean wholeColumn = cellPosition.isEntireColumn(calcSheet.getBook());
                boolean wholeRow = cellPosition.isEntireRow(calcSheet.getBook());
                boolean selectedSingleCell = wholeColumn || wholeRow;
                
                // If the active cell lies in a merged area, any comment in that area sets the
                // hyperlink flag; otherwise only a comment on the active cell itself does.
                CellRange hyperlinkCellRange = calcSheet.mergedCells.getAt(selectionRange.getActiveRow(), selectionRange.getActiveCol());
                boolean hyperlink = false;
                if (hyperlinkCellRange != null) {
                    Iterator<?> iter = workbookCache.getComments(hyperlinkCellRange).iterator();
                    hyperlink = iter.hasNext();
                } else {
                    hyperlink = (workbookCache.getComment(selectionRange.getActiveRow(), selectionRange.getActiveCol()) != null);
                }
                // comment is true when any range of the selection holds at least one comment.
                boolean comment = hasMatchingCells(selectionRange, calcSheet);
                
                
                showRangeMenu(menuType, calcSheet, selectionRange, selectedSingleCell, hyperlink, comment);
                showContextMenu(bookView.getActivePane(), menuType, 2, pos.x, pos.y);
                return;
            }
            
            case 4: {
                // hidden, row and col are unboxed directly, so callers of the header menus must
                // always supply them.
                boolean isHide = ((Boolean)params.get("hidden")).booleanValue();
                int pressedX = (Integer) params.get("pressedX");
                int pressedY = (Integer) params.get("pressedY");
                int row = (Integer) params.get("row");
                
                // The row index lets computeMenuPosition add the frozen pane height when the row
                // is at or below the frozen rows.
                pos = computeMenuPosition(4, new Point(pressedX, pressedY), row);
                // For header menus, only the active cell's own comment sets the hyperlink flag;
                // merged areas are not consulted here.
                boolean hyperlink = workbookCache.getComment(selectionRange.getActiveRow(), selectionRange.getActiveCol()) != null;
                boolean comment = hasMatchingCells(selectionRange, calcSheet);
                int targetType;
                                
                // The target type passed to showContextMenu depends on sheet direction: 4 for
                // right-to-left sheets, 3 otherwise.
                if (activity.getBook().getActiveSheet().isRightToLeft()) {
                    targetType = 4;
                } else {
                    targetType = 3;
                }
                
                // isRow is true here, so showCellMenu builds the row variant with target type 0.
                showCellMenu(menuType, isHide, true, hyperlink, comment);
                showContextMenu(bookView.getActivePane(), menuType, targetType, pos.x, pos.y);
                return;
            }
            case 8: {
                boolean isHide = ((Boolean)params.get("hidden")).booleanValue();
                int pressedX = (Integer) params.get("pressedX");
                int pressedY = (Integer) params.get("pressedY");
                int col = (Integer) params.get("col");
                
                pos = computeMenuPosition(8, new Point(pressedX, pressedY), col);
                
                boolean hyperlink = workbookCache.getComment(selectionRange.getActiveRow(), selectionRange.getActiveCol()) != null;
                boolean comment = hasMatchingCells(selectionRange, calcSheet);
                // isRow is false, so the column variant is built; this menu uses target type 1
                // regardless of sheet direction.
                showCellMenu(menuType, isHide, false, hyperlink, comment);
                showContextMenu(bookView.getActivePane(), menuType, 1, pos.x, pos.y);
                return;
            }
            
            case 16: {
                int pressedX = (Integer) params.get("pressedX");
                int pressedY = (Integer) params.get("pressedY");
                boolean existHidden = ((Boolean)params.get("existHidden")).booleanValue();
                boolean isTabHidden = ((Boolean)params.get("isTabHidden")).booleanValue();
                boolean existOneTab = ((Boolean)params.get("existOneTab")).booleanValue();
                
                pos = computeMenuPosition(16, new Point(pressedX, pressedY), null);
                
                // 32880 is 0x8070: with target type 3, bits 0x8000, 0x40, 0x20 and 0x10 add the
                // tab copy, hide, insert and delete entries. 33008 also sets 0x80 for unhide when
                // hidden sheets exist.
                int menuFlag = 32880;
                if (existHidden) {
                    menuFlag = 33008;
                }
                
                // XOR here clears bits known to be set. With a single tab, delete (0x10) and hide
                // (0x40) are removed; otherwise a hidden active tab loses only hide. Example:
                // 32880 ^ 0x10 ^ 0x40 = 32800, which leaves copy and insert.
                if (existOneTab) {
                    menuFlag = menuFlag ^ 0x10 ^ 0x40;
                } else if (isTabHidden) {
                    menuFlag ^= 0x40;
                }
                
                // The share bit 0x200000 is in neither start value, so XOR sets it; a sheet whose
                // shared index is -1 gets no share entry.
                int sheetType = ((CalcEditorActivity)context).getBook().getActiveSheet().getSharedIndex(); 
                if (sheetType != -1) {
                    menuFlag ^= 0x200000;
                }
                
                buildMenuItems(menuType, menuFlag, 3);            
                // The tab menu is anchored to the calc window view rather than to a sheet pane.
                showContextMenu(activity.findViewById(R.id.calc_window), menuType, 1, pos.x, pos.y);
                return;
            }
            
            case 32: {
                
                int pressedX = (Integer) params.get("pressedX");
                int pressedY = (Integer) params.get("pressedY");
                // currentRange is stored on the apply-data action before the menu shows, so
                // choosing the apply item acts on this range.
                CellRange currentRange = (CellRange) params.get("currentRange");
                
                pos = computeMenuPosition(32, new Point(pressedX, pressedY), null);
                // A mask of 0 with target type 5 still yields the apply and cancel pair, because
                // buildMenuItems ignores the mask for that type.
                buildMenuItems(menuType, 0, 5);
                // getAction must return a ChartShapeAction for this id, otherwise the cast throws.
                ChartShapeAction chartShapeAction = (ChartShapeAction)((CalcEditorActivity)context).getAction(R.id.calc_act_apply_data_to_chart);
                chartShapeAction.selectedRange = currentRange;
                
                this.showContextMenu(bookView.getActivePane(), menuType, 2, pos.x, pos.y);
                return;
            }
        }
    }
    
    /**
     * Compute the context menu location.
     * 
     * @param menuType The context menu type for context menu.
     * @param pos The current position to show a context menu. 
     * @param data The temporary data needed to compute.
     * @return The new position to show a context menu.
     */
    private Point computeMenuPosition(int menuType, Point pos, Object data) {
        // Each case turns the pressed point into screen coordinates by adding an anchor rect from
        // getAnchorRect or from the tab widget; the incoming Point is mutated and returned unless
        // a fallback replaces it.
        EditorBookView targetView = activity.getEditorBookViewForEdit();
        Rect rect = null;
        CellPosition position = null;
        
        switch (menuType) {
            case 1: {
                // (-1, -1) selects the fallback, which places the menu near the last track entry's
                // bounds; a missing book view, pane, tracker entry or bounds returns (0, 0).
                if (pos.x == -1 && pos.y == -1) {
                    
                    rect = getAnchorRect(true);
                    
                    EditorBookView bookView = activity.getEditorBookViewForEdit();
        
                    if (null == bookView) {
                        pos = new Point(0, 0);
                        return pos;
                    }
        
                    SheetView view = bookView.getActivePane();
        
                    if (null == view) {
                        pos = new Point(0, 0);
                        return pos;
                    }
        
                    ShapeSelectionTracker tracker = (ShapeSelectionTracker) view.getTracker();
                    if (null == tracker || tracker.getTrackItems().size() == 0) {
                        pos = new Point(0, 0);
                        return pos;
                    }
        
                    int offset = 5;
                    // The last entry in the tracker's list supplies the bounds.
                    TrackEntry t = (TrackEntry) tracker.getTrackItems().get(tracker.getTrackItems().size() - 1);
                    RectF r = t.bounds;
                    
                    if (null == r) {
                        pos = new Point(0, 0);
                        return pos;
                    }
        
                    // Example: anchor left 40 and top 100, entry bounds left 10 and top 20, and 5
                    // dip converting to 10 px give x = 40 + 10 + 10 = 60 and y = 100 + 20 - 10 =
                    // 110, just right of and above the shape's corner.
                    pos.x = rect.left + (int) r.left + (int) DisplayUtils.dipToPixel(activity, offset);
                    pos.y = rect.top + (int) r.top - (int) DisplayUtils.dipToPixel(activity, offset);
                    
                } else {
                    
                    // With a real touch point the whole sheet area is the anchor, and its offset
                    // is added only when panes are not frozen; with frozen panes this case leaves
                    // the point as given.
                    rect = getAnchorRect(false);
                    ViewportState vps = targetView.viewModel;
                    
                    if (!vps.frozenEnabled) {
                        pos.x += rect.left;
                        pos.y += rect.top;
                    }
                }
                
                break;
            }
            case 32 : {
                // Same fallback convention: anchor to the formula area held by the selection
                // overlay, or return (0, 0) when it is missing.
                if (pos.x == -1 && pos.y == -1) {
                    
                    rect = getAnchorRect(false);
                    EditorBookView bookView = activity.getEditorBookViewForEdit();
                    
                    if (null == bookView) {
                        pos = new Point(0, 0);
                        return pos;
                    }
                    
                    // selectionOverlay must be an EditorSelectionView; its formulaArea is the
                    // range whose bounds are measured.
                    EditorSelectionView view = (EditorSelectionView)bookView.selectionOverlay;
                    position = view.formulaArea;                    
                    
                    if (position == null) {
                        pos = new Point(0, 0);
                        return pos;
                    }
                    
                    Rect cr = new Rect();
                    ViewportState vps = bookView.viewModel;
                    // getRangeBounds fills cr with the range bounds in the view model's
                    // coordinates.
                    vps.getRangeBounds(position, cr);
                     
                    // For right-to-left workbooks the bounds are mirrored across the width left
                    // after the row header. Example: width 1000, header 50 and range 100 to 200
                    // give left 950 - 200 = 750 and right 950 - 100 = 850.
                    if (activity.getEditorBookViewForEdit().getWorkbook().isRightToLeft()) {
                        int left = cr.left;
                        int right = cr.right; 
                        cr.left = bookView.getWidth() - bookView.getRowHeaderWidth() - (0 + right);
                        cr.right = bookView.getWidth() - bookView.getRowHeaderWidth() - (0 + left);
                    }
                    
                    int offset = 5;
                    // x moves 15 dip in from the range's left edge and y 5 dip above its top.
                    pos.x = rect.left + cr.left + (int) DisplayUtils.dipToPixel(activity, offset * 3);
                    pos.y = rect.top + cr.top - (int) DisplayUtils.dipToPixel(activity, offset);
                    
                } else {
                    
                    // With a real touch point the active pane's rect is the anchor, so in frozen
                    // layouts the point is offset to that pane's corner.
                    rect = getAnchorRect(true);
                    pos.x += rect.left;
                    pos.y += rect.top;
                }
                
                break;
            }
            case 2: {
                // The fallback anchors to the first range of the selection, not the active range;
                // any null on the way returns (0, 0).
                if (pos.x == -1 && pos.y == -1) {
                    
                    rect = getAnchorRect(false);
                    SheetModel sheet = activity.getBook().getActiveSheet();
                    
                    if (null == sheet) {
                        pos = new Point(0, 0);
                        return pos;
                    }
                    
                    SelectionRange selectionRange = sheet.getSelection();
                    
                    if (null == selectionRange) {
                        pos = new Point(0, 0);
                        return pos;
                    }
                    
                    CellRange range = selectionRange.getRange(0);
                    
                    if (null == range) {
                        pos = new Point(0, 0);
                        return pos; 
                    }
                    
                    EditorBookView bookView = activity.getEditorBookViewForEdit();
                    
                    if (null == bookView) {
                        pos = new Point(0, 0);
                        return pos;
                    }
                    
                    Rect cr = new Rect();
                    ViewportState cvs = bookView.viewModel;
                    cvs.getRangeBounds(range, cr);
                    
                    // Same right-to-left mirroring and the same 15 dip and 5 dip offsets as the
                    // formula-area case.
                    if(activity.getEditorBookViewForEdit().getWorkbook().isRightToLeft()) {
                        int left = cr.left;
                        int right = cr.right; 
                        cr.left = bookView.getWidth() - bookView.getRowHeaderWidth() - (0 + right);
                        cr.right = bookView.getWidth() - bookView.getRowHeaderWidth() - (0 + left);
                    }
                    
                    int offset = 5;
                    pos.x = rect.left + cr.left + (int) DisplayUtils.dipToPixel(activity, offset * 3);
                    pos.y = rect.top + cr.top - (int) DisplayUtils.dipToPixel(activity, offset);
                    
                } else {
                    // As for the chart range, a real touch point is offset by the active pane's
                    // rect.
                    rect = getAnchorRect(true);
                    pos.x += rect.left;
                    pos.y += rect.top;
                }
                
                break;
            }
            case 16: {
                // The tab menu is measured against the tab widget's global rect: x shifts by its
                // left edge and y is pinned to its bottom edge, whatever the pressed y.
                rect = AutoFitUtils.getGlobalRect(activity.getEditorUiManager().getTabWidget(), null);
                pos.x = pos.x + rect.left;
                pos.y = rect.bottom;
                
                break;
            }
            case 4: {
                
                // Row header menus use the full sheet area; x is pinned to its left edge, or its
                // right edge on right-to-left sheets, so only the pressed y is kept.
                rect = getAnchorRect(false);
                
                if (!activity.getBook().getActiveSheet().isRightToLeft()) {
                    pos.x = rect.left;
                } else {
                    pos.x = rect.right;
                }
                
                ViewportState vps = targetView.viewModel;
                // data must be the Integer row index; null or any other type throws here.
                int row = ((Integer)data).intValue();
                
                // When rows are frozen and the row is at or past the frozen count, pane 0's height
                // is added. Example: 3 frozen rows, row 5 and pane 0 height 120 add 120 before the
                // anchor top.
                if (vps.frozenEnabled && vps.frozenRowCount <= row) {
                    SheetView unpaneView = targetView.getPane(0);
                    pos.y += unpaneView.getHeight();
                }
                
                pos.y = pos.y + rect.top;
                
                break;
            }
            case 8: {
                // Column header menus pin y to the sheet area's top and keep the pressed x.
                rect = getAnchorRect(false);
                ViewportState vps = targetView.viewModel;
                int col = ((Integer)data).intValue();
                
                // In a frozen layout, a column at or past the frozen count adds pane 0's width on
                // left-to-right sheets, and a column inside the frozen columns adds pane 1's width
                // on right-to-left sheets; other combinations add nothing.
                if (vps.frozenEnabled) {
                    if (vps.frozenColumnCount <= col) {
                        if (!targetView.getWorkbook().isRightToLeft()) {
                            SheetView unpaneView = targetView.getPane(0);
                            pos.x += unpaneView.getWidth();
                        }
                    } else if (targetView.getWorkbook().isRightToLeft()) {
                        SheetView unpaneView = targetView.getPane(1);
                        pos.x += unpaneView.getWidth();
                    }
                }
                
                pos.x += rect.left;
                pos.y = rect.top;
                
                break;
            }
        }
        
        // Adjust the position when the window does not cover the whole display
        if (DebugTrace.isEnabled()){
            // Uses display 0's real size; when only the width differs, x shifts left by the
            // visible frame's left inset, provided the menu still fits before the frame's right
            // edge.
            View rootView = activity.getWindow().getDecorView();
            Point mainDisplaySize = new Point();
            Display display = ((DisplayManager)activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0);
            display.getRealSize(mainDisplaySize);
            
            if( mainDisplaySize.x != rootView.getWidth() || mainDisplaySize.y != rootView.getHeight()){
                Rect visibleFrame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                
                if( mainDisplaySize.x != rootView.getWidth() ){
                    Log.d("SGTest", "mainDisplaySize.x="+mainDisplaySize.x+", decorView.getWidth()="+rootView.getWidth());
                    EditorContextMenu tfMenu = this.menu;
                    TFContextMenu contextMenu = null;
                    if(tfMenu != null){
                        contextMenu = tfMenu.getMenu(menuType); 
                    }
                    int menuWidth = 0;
                    if(contextMenu != null){
                        menuWidth = contextMenu.getMenuWidth();
                    }
                    if(visibleFrame.left != 0){
                        // Example: frame left 200 and right 1200, menu width 300, x 500: 1200 -
                        // 300 = 900 > 500, so x becomes 300. If getMenu gives no menu, its width
                        // counts as 0.
                        if(visibleFrame.right - menuWidth > pos.x){
                            pos.x = pos.x - visibleFrame.left;
                        }
                    }
                } else if( mainDisplaySize.y != rootView.getHeight() ){
                    Log.d("SGTest", "mainDisplaySize.y="+mainDisplaySize.y+", decorView.getHeight()="+rootView.getHeight());
                    // A width mismatch takes priority; only when widths match is height checked,
                    // and then y moves up by the full size difference when the visible frame has a
                    // top inset.
                    int padding = Math.abs(mainDisplaySize.y - rootView.getHeight());
                    if(visibleFrame.top != 0){
                        pos.y = pos.y - padding;
                    }
                }
            }
        }
        
        // The returned Point may be the caller's own object, mutated in place.
        return pos;
    }
    
    /**
     * Get the screen rect of the sheet area for context menu.
     * 
     * @param isNotFreeze Whether to move the rect to the active pane when the sheet is split.
     * @return The screen rect of the sheet area.
     */
    private Rect getAnchorRect(boolean isNotFreeze) {
        // Starts from the main content view's global rect and removes the sheet header strip: its
        // height from the top, and its width from the left, or from the right on right-to-left
        // sheets.
        EditorBookView bookView = activity.getEditorBookViewForEdit();
        Rect desktopClip = AutoFitUtils.getGlobalRect(activity.getMainContentView(), null);
        desktopClip.top += bookView.getSheetHeader().getHeight();
        
        if (!activity.getBook().getActiveSheet().isRightToLeft()) {
            desktopClip.left += bookView.getSheetHeader().getWidth();
        } else {
            desktopClip.right -= bookView.getSheetHeader().getWidth();
        }
        
        // With frozen panes and isNotFreeze set, the rect shrinks to the active pane's size,
        // keeping its right and bottom edges: pane index 1 moves the left edge, 2 the top, 3 both,
        // and 0 changes nothing. Example: rect width 1000 and pane width 600 move left by 400.
        if (isNotFreeze) {
            ViewportState vps = bookView.viewModel;
            if (vps.frozenEnabled) {
                SheetView sheetView = bookView.getActivePane();
                int origin = sheetView.getIndex();
                switch (origin) {
                    case 1: {
                        desktopClip.left += desktopClip.width() - sheetView.getWidth();
                        break;
                    }
                    case 2: {
                        desktopClip.top += desktopClip.height() - sheetView.getHeight();
                        break;
                    }
                    case 3: {
                        desktopClip.left += desktopClip.width() - sheetView.getWidth();
                        desktopClip.top += desktopClip.height() - sheetView.getHeight();
                        break;
                    }
                }
            }
        }
        return desktopClip;
    }
    
    /**
     * Check whether any range of the selectionRange has entries in the given cache. 
     * 
     * @param selectionRange The range to check.
     * @param workbookCache The spreadsheet data.
     * @return true if at least one range has an entry, false otherwise.
     */
    private static boolean hasMatchingCells(SelectionRange selectionRange, SheetModel workbookCache) {
        // Stops at the first range holding any comment; a selection with zero ranges returns
        // false.
        boolean result = false;
        
        for (int i = 0; i < selectionRange.getRangeCount(); i++) {
            // Comments are looked up per range, so a comment in any later range of a multi-range
            // selection still counts.
            Iterator<?> iter = workbookCache.getComments(selectionRange.getRange(i)).iterator();
            if (iter.hasNext()) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Load the cell menu on context menu.
     * 
     * @param menuType The context menu type for context menu.
     * @param isHide Whether the row or column is hidden.
     * @param isRow Whether the target is a row ? True : row, false : column.
     * @param hyperlink Whether the cell contains a hyperlink ?
     * @param comment Whether the cell contains comment ?
     */
    private void showCellMenu(int menuType, boolean isHide, boolean isRow, boolean hyperlink, boolean comment) {
        // Protection and per-operation permissions come from the sheet touch handler;
        // isBookStateActive holds whether the sheet is protected.
        EditorControllerHub handler = ((CalcEditorActivity)context).getSheetTouchHandler();
        boolean isBookStateActive = handler.isProtected();
        boolean allowsColumnFormat = handler.canFormatColumns();
        boolean allowsRowFormat = handler.canFormatRows();
        boolean allowsColumnInsert = handler.canInsertColumns();
        boolean allowsRowInsert = handler.canInsertRows();
        boolean allowsColumnDelete = handler.canDeleteColumns();
        boolean allowsRowDelete = handler.canDeleteRows();
        int flags = 0;
        
        // On a protected sheet the base is 1030 (0x406: cut, copy, clear); allowed formatting
        // switches to a fuller start value, and allowed insert or delete each set one more bit.
        if (isBookStateActive) {
            flags = 1030;
            
            if (isRow) {
                if (allowsRowFormat) {
                    // 132166 is 0x20446, the base plus hide (0x40) and row height (0x20000);
                    // 132294 also sets unhide (0x80).
                    flags = 132166;
                    if (isHide) {
                        flags = 132294;
                    }
                }
                
                if (allowsRowInsert) {
                    // 0x20 and 0x10 are in no protected start value, so XOR sets insert and
                    // delete; a protected row with no permissions keeps just 1030.
                    flags ^= 0x20;
                }
                
                if (allowsRowDelete) {
                    flags ^= 0x10;
                }   
            } else {
                if (allowsColumnFormat) {
                    // 394310 is 0x60446, the row value plus autofit (0x40000); 394438 also sets
                    // unhide.
                    flags = 394310;
                    if (isHide) {
                        flags = 394438;
                    }
                }
                
                if (allowsColumnInsert) {
                    flags ^= 0x20;
                }
                
                if (allowsColumnDelete) {
                    flags ^= 0x10;
                }
            }   
        } else {
            // Unprotected start 1443062 is 0x1604F6: cut, copy, clear, delete, insert, hide,
            // unhide, height or width, autofit and manage comment; 1442934 drops only unhide when
            // nothing is hidden.
            flags = 1443062;
            if (!isHide) {
                flags = 1442934;
            }
            
            if (!hyperlink && !comment) {
                // The manage-comment bit 0x100000 is set in both start values, so XOR clears it
                // when neither the comment flag nor the hyperlink flag is true.
                flags ^= 0x100000;
            }
            // Share is added only on unprotected sheets.
            flags = flags | 0x200000;
        }
        
        CalcSheet sheetModel = (CalcSheet)((CalcEditorActivity)context).getBook().getActiveSheet();
        CellRange cr = sheetModel.getSelection().getActiveRange();
        // whole is true only when the active range starts at row 0 and column 0 and ends at the
        // document's maximum row and column.
        boolean whole = (cr.firstCol == 0) && (cr.firstRow == 0) && sheetModel.getDocument().getMaxCol() == cr.lastCol && sheetModel.getDocument().getMaxRow() == cr.lastRow;
        
        if(whole){
            // For a whole-sheet selection, the mask clears hide (0x40), cut (2), copy (4) and
            // insert (0x20), and OR then sets unhide (0x80).
            flags = (flags & ~(0x40 | 2 | 4 | 0x20)) | 0x80;
        } else {
            // Otherwise paste (8) is added only when the internal clip exists with origin 0 or 1;
            // this method does not consult the system clipboard.
            if(ClipHolder.hasInstance()) {
                ClipData2 clipData = ClipHolder.instance;
                if(clipData != null && (clipData.origin == 0 || clipData.origin == 1)) {
                    flags = flags | 8;
                }
            }
        }
        
        // Target type 0 or 1 makes buildMenuItems pick the row or column action for bits shared
        // across targets, such as delete and insert.
        if (isRow) {            // Row
            buildMenuItems(menuType, flags, 0);
        } else {                // Column
            buildMenuItems(menuType, flags, 1);
        }
    }
    
    /**
     * Load the range menu on context menu.
     * 
     * @param menuType The context menu type for context menu.
     * @param sheet The sheet reference.
     * @param selectionRange The selection information.
     * @param onlyCell True : Whole rows or columns are selected. 
     *                 False : Otherwise.
     * @param hyperlink True : The Hyperlink exist in the selected cell. 
     *                 False : The Hyperlink does not exist in the selected cell.
     * @param comment True : Comment exist in the selection. 
     *                 False : Comment does not exist in the selection.
     */
    private void showRangeMenu(int menuType, SheetModel sheet, SelectionRange selectionRange, boolean onlyCell, boolean hyperlink, boolean comment) {
        // isHide stays false unless a whole-row or whole-column selection contains a hidden row or
        // column.
        boolean isHide = false;
        int areaCount = selectionRange.getRangeCount();
        int flags = 0;
        
        // Whole-row or whole-column selections go to showCellMenu; only other selections build the
        // cell-range menu here.
        if (onlyCell) {
            
            CellRange position = selectionRange.getActiveRange();
            CalcEditorActivity contextTarget = (CalcEditorActivity) this.context;
            EditorBookView bookView = contextTarget.getEditorBookViewForEdit();
            ViewportState vps = bookView.viewModel;
            
            if (position.isEntireRow(sheet.getBook())) {
                
                // The bound is inclusive, so the last row is checked as well.
                for (int i = selectionRange.getRange(0).firstRow; i <= selectionRange.getRange(0).lastRow; i++) {
                    // A null row info counts as visible; the scan covers the first range of the
                    // selection, which can differ from the active range used for the row or column
                    // decision.
                    RowInfo row = sheet.getRowInfo(i);
                    if(row != null) {
                        if(row.isHidden()) {
                            isHide = row.isHidden();
                            break;
                        }
                    }
                }
                
            } else {
                
                // Column info is read from the view model's sheet column model, not from the sheet
                // parameter.
                ColumnModel columnModel = vps.sheet.getColumnModel();
                // The bound is inclusive here too, so the last column is checked as well.
                for (int i = selectionRange.getRange(0).firstCol; i <= selectionRange.getRange(0).lastCol; i++) {
                    ColumnInfo columnInfo = columnModel.getColumnInfo(i);
                    if(columnInfo != null) {
                        if(columnInfo.isHidden()) {
                            isHide = columnInfo.isHidden();
                            break;
                        }
                    }
                }
            }
            
            // isEntireRow chooses the row or column menu; a range that is both whole rows and
            // whole columns is treated as rows.
            showCellMenu(menuType, isHide, position.isEntireRow(sheet.getBook()), hyperlink, comment);
        } else {
            
            // On a protected sheet only cut, copy and clear (1030) are offered, or 1038 with paste
            // when an internal clip from origin 0 or 1 exists.
            EditorControllerHub handler = ((CalcEditorActivity)this.context).getSheetTouchHandler();
            if(handler.isProtected()) {
                ClipboardManager clipboard = (ClipboardManager)((CalcEditorActivity)this.context).getSystemService(Context.CLIPBOARD_SERVICE);
                // Text on the system clipboard only opens this check; paste still needs
                // ClipHolder.instance to be non-null with origin 0 or 1.
                if (ClipHolder.hasInstance() || clipboard.hasText()) {
                    ClipData2 clipData = ClipHolder.instance;
                    if(clipData != null && (clipData.origin == 0 || clipData.origin == 1)) {
                        flags = 1038;
                    } else{
                        flags = 1030;
                    }
                } else{
                    flags = 1030;
                }
            } else {
                // 17827126 is 0x1100536: with target type 2, cut, copy, delete cells, insert
                // cells, clear, autofill, manage comment and insert hyperlink. 17826870 drops
                // autofill (0x100) for multi-area selections or when AutoFillHelper reports it
                // cannot fill.
                flags = 17827126;
                
                if (onlyCell || areaCount > 1 || !AutoFillHelper.canAutoFill(sheet)) {
                    flags = 17826870;
                }
                
                if (!hyperlink && !comment) {
                    // As in showCellMenu, XOR clears the manage-comment bit that both start values
                    // set.
                    flags ^= 0x100000;
                }
                
                ClipboardManager clipboard = (ClipboardManager)((CalcEditorActivity)this.context).getSystemService(Context.CLIPBOARD_SERVICE);
                if (ClipHolder.hasInstance() || clipboard.hasText()) {
                    ClipData2 clipData = ClipHolder.instance;
                    if(clipData != null && (clipData.origin == 0 || clipData.origin == 1)) {
                        flags = flags | 8;
                    }
                }
                
                // Share is set for every unprotected range menu.
                flags = 0x200000 | flags;
                
                // When the active cell has a hyperlink, open (0x2000000) and remove (0x4000000)
                // entries are added beside insert.
                if(sheet.hyperlinkStore.getHyperlink(selectionRange.getActiveRow(), selectionRange.getActiveCol()) != null ? true : isHide) {
                    flags = flags | 0x2000000 | 0x4000000;
                }
            }
            
            // Target type 2 selects the cell variants of delete, insert and share.
            buildMenuItems(menuType, flags, 2);
        }
    }
    
    /**
     * Load the shape menu on context menu.
     * 
     * @param menuType The context menu type for context menu.
     * @param objects The selected shape or shape list
     * @param fromDrawingTracker true if shape multi selection is active
     */
    public final void showShapeMenu(int menuType, Object objects, boolean fromDrawingTracker) {
        
        // 268468246 is 0x10008016: cut, copy, delete, duplicate and start multi-selection; single
        // plain shapes keep this base.
        int shapeFlags = 268468246;
        int shapeType = 0;
        int flags = 0;
        
        // shapeType is the list size, 1 for one shape, or 0; an empty list or a null object falls
        // to the multi-shape value below.
        if(objects instanceof ShapeList){
            shapeType = ((ShapeList)objects).getShapeCount();
        } else if(objects instanceof IShape){
            shapeType = 1;
        }
        
        if(fromDrawingTracker){
            // In drag mode only 0x20000000, the end-multi-selection entry, is set, and the paste
            // check is skipped.
            flags = 536870912;
                   
        } else {
            if (shapeType == 1) {
                IShape targetShape = (IShape) objects;
                // Shape has a Chart as host object
                if(objects instanceof CVHostControlShape && ((CVHostControlShape)objects).getHostControl() != null
                        && ((CVHostControlShape)objects).getHostControl() instanceof ActiveCellEdit){
                    ActiveCellEdit chartObject = (ActiveCellEdit)((CVHostControlShape)objects).getHostControl();
                    
                    RangeGroup rowDis = ChartDocUtils.getSourceRanges(chartObject);
                    
                    // A chart whose label formulas reference ranges keeps the base; otherwise
                    // 268470294 adds edit data (0x800), except when there are no source ranges but
                    // a data table exists.
                    if(!hasLabelFormula(chartObject)){
                        if (rowDis == null && chartObject.getDataTable() != null) {
                            shapeFlags = 268468246;
                        } else {
                            shapeFlags = 268470294;
                        }
                        if (rowDis != null) {
                            // Switch row/column (0x4000) is added only when the chart has source
                            // ranges.
                            shapeFlags = shapeFlags | 0x4000;
                        }
                    }
                } else if(objects instanceof GroupShape){
                    // 276856854 is 0x10808016, the base plus ungroup (0x800000).
                    shapeFlags = 276856854;
                } else {
                    if(ShapeUtil.isPictureType(targetShape.getShapeType())){
                        // 402685975 is 0x18008017, the base plus resize picture (0x8000000) and
                        // crop (1).
                        shapeFlags = 402685975;
                    }
                    
                    // A text box adds edit text (0x1000); otherwise, when
                    // ShapeUtil.containsPlainShape is true, add text (0x2000) is set.
                    if(targetShape.getClientTextbox() != null){
                        shapeFlags = shapeFlags | 0x1000;
                    } else if(ShapeUtil.containsPlainShape(targetShape)){
                        shapeFlags = shapeFlags | 0x2000;
                    }
                    
                    // A cell-owned shape clears every bit, so after the share XOR only share
                    // remains.
                    if(targetShape.get(IShape.OWNER_CELL) != null){
                        shapeFlags = 0;
                    }
                }
                
                // None of the single-shape values hold 0x200000, so XOR sets share.
                flags = shapeFlags ^ 0x200000;
            } else {
                // The multi-shape value 272662550 is 0x10408016: the base plus group (0x400000),
                // without share.
                flags = 272662550;
            }
            
            // paste
            if(ClipHolder.hasInstance()) {
                ClipData2 clipData = ClipHolder.instance;
                if(clipData != null){
                    // Paste is offered only when the clip holds a non-null attribute under this
                    // key; that value is cast to IShape, so any other type throws.
                    Object origin = clipData.getAttribute(2130706436);
                    if((origin != null ? (IShape) origin : null) != null) {
                        flags = flags | 8;
                    }
                }
            }
        }
        
        // Target type 4 selects the shape variants of delete, duplicate and share.
        buildMenuItems(menuType, flags, 4);
    }
    
    /**
     * Check that chartObject has labelFormula which has range reference information. 
     * If chartObject has at least one labelFormula, this method returns true.
     * Otherwise returns false.
     * @param chartObject A chartObject
     * @return Contain at least one labelFormula : true
     * No labelFormula information : false.
     */
    private static boolean hasLabelFormula(ActiveCellEdit chartObject) {
        // check the label formula has range ref
        boolean hasLabelFormula = false;
        byte[] labelFormula = null;
        // The chart's sheet document must be a CalcDocument; both the scanner and the label parser
        // read it.
        CalcDocument workbookCache = (CalcDocument) chartObject.sheet.getDocument();
        ArrayList<byte[]> labelAry = chartObject.getLabelFormulas();

      
        // An empty label list returns false.
        if (labelAry.size() > 0) {
            for (int i = 0; i < labelAry.size(); ++i) {
                labelFormula = labelAry.get(i);
                // Each formula gets two checks: the scanner's range-reference test first, then the
                // label parser's hasReference result; either one ends the loop with true.
                if (FormulaScanner.hasRangeReference(workbookCache, labelFormula)) {
                    hasLabelFormula = true;
                    break;
                }
                try {
                    if (workbookCache.formulaContext.labelParser.parse(null, labelFormula).hasReference) {
                        hasLabelFormula = true;
                        break;
                    }
                } catch (LabelFormulaException e) {
                    // A parse failure is logged and the loop moves on to the next formula, so one
                    // bad label does not stop the menu.
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                }
            }
        }
        return hasLabelFormula;
    }
    
    /**
     * Dismiss the context menu.
     */
    public final void dismiss() {
        menu.dismissMenu();
    }
    
    /**
     * Build the context menu items depending on target type.
     * 
     * @param menuType The context menu type for context menu.
     * @param flags The flags with menu item values.
     * @param targetType The target type: 0 row, 1 column, 2 cells, 3 tab, 4 shapes, 5 apply data to chart.
     */
    private void buildMenuItems(int menuType, int flags, int targetType) {
        // Each call clears the shared menu first, so only the items of the current mask remain.
        Resources resources = context.getResources();
        menu.clearMenu();
        CalcViewerActivity activity = (CalcViewerActivity)context;
        
        // isAuthorized is false when the document context is restricted; cut, copy and paste bits
        // are then cleared, each tested first because XOR on an unset bit would set it.
        boolean isAuthorized = !DocumentContext.getContext(activity.getBook()).isRestricted();
        if(!isAuthorized){
            if((flags & 2) == 2) { // cut
                flags = flags ^ 2;
            }
            if((flags & 4) == 4) { // copy
                flags = flags ^ 4;
            }
            if((flags & 8) == 8) { // paste
                flags = flags ^ 8;
            }
        }
        // Target type 5 ignores the mask and always adds apply and cancel.
        if(targetType == 5){
            addMenuItem(menuType, R.id.calc_act_apply_data_to_chart,  resources.getString(R.string.calc_apply_data_to_chart),  R.drawable.contextmenu_calc_apply);
            addMenuItem(menuType, R.id.calc_act_cancel_data_to_chart,  resources.getString(R.string.cancel),  R.drawable.contextmenu_calc_cancel);
            
        } else {
            
            // Each bit adds at most one item, tested in a fixed order; bits with per-target labels
            // check targetType and add nothing for unlisted types.
            if ((flags & 0x800) == 0x800) {
                addMenuItem(menuType, R.id.act_chart_edit_data, resources.getString(R.string.chart_edit_data), R.drawable.contextmenu_calc_edit_data); 
            }
            if ((flags & 0x2000) == 0x2000) {
                // 0x2000 and 0x1000 share one action id with different labels, add text versus
                // edit text.
                addMenuItem(menuType, R.id.calc_act_edit_shape_text,        resources.getString(R.string.calc_add_shape_text),      R.drawable.contextmenu_add_text); 
            }
            if ((flags & 0x1000) == 0x1000) {
                addMenuItem(menuType, R.id.calc_act_edit_shape_text,        resources.getString(R.string.calc_edit_shape_text),     R.drawable.contextmenu_add_text); 
            }
            if ((flags & 0x4000) == 0x4000) { 
                addMenuItem(menuType, R.id.act_chart_switch_row_column, resources.getString(R.string.chart_switch_row_column), R.drawable.contextmenu_switch_row_column); 
            }
            if ((flags & 2) == 2) {
                addMenuItem(menuType, R.id.calc_act_cut,  resources.getString(R.string.cut), R.drawable.contextmenu_cut);
            }
            if ((flags & 4) == 4) {
                addMenuItem(menuType, R.id.calc_act_copy, resources.getString(R.string.copy), R.drawable.contextmenu_copy);
            }
            if ((flags & 8) == 8) {
                addMenuItem(menuType, R.id.calc_act_paste, resources.getString(R.string.paste), R.drawable.contextmenu_paste);
            }
            if ((flags & 0x400) == 0x400) {
                addMenuItem(menuType, R.id.calc_act_clear_content, resources.getString(R.string.calc_clear), R.drawable.contextmenu_calc_clear);
            }
            
            // 0x8000 means duplicate for shapes and a sheet copy for tabs; other targets ignore
            // it.
            if ((flags & 0x8000) == 0x8000) {
                if (targetType == 4) {
                    addMenuItem(menuType, R.id.calc_act_duplicate_shape,    resources.getString(R.string.calc_duplicate_shape),R.drawable.contextmenu_duplicate);
                } else if (targetType == 3) {
                    addMenuItem(menuType, R.id.calc_act_tab_duplicate,      resources.getString(R.string.calc_copy),           R.drawable.contextmenu_copy);
                }
            }
            
            // 0x10 is delete, with the row, column, cell, tab or shape action chosen by
            // targetType.
            if ((flags & 0x10) == 0x10) {
                if (targetType == 0) {
                    addMenuItem(menuType, R.id.calc_act_delete_row, resources.getString(R.string.calc_delete_row), R.drawable.contextmenu_delete_row);
                } else if (targetType == 1) {
                    addMenuItem(menuType, R.id.calc_act_delete_column, resources.getString(R.string.calc_delete_col), R.drawable.contextmenu_delete_column);
                } else if (targetType == 2) {
                    addMenuItem(menuType, R.id.calc_act_delete_cells, resources.getString(R.string.calc_delete_cell), R.drawable.contextmenu_object_delete);
                } else if (targetType == 3) {
                    addMenuItem(menuType, R.id.calc_act_tab_delete, resources.getString(R.string.calc_delete), R.drawable.contextmenu_object_delete);
                } else if (targetType == 4) {
                    addMenuItem(menuType, R.id.calc_act_delete_shape, resources.getString(R.string.calc_delete), R.drawable.contextmenu_object_delete);
                }
            }
            
            // 0x10000000 and 0x20000000 map to the same multi-selection action, labeled to start
            // or to end it.
            if ((flags & 0x10000000) == 0x10000000) {
                addMenuItem(menuType, R.id.calc_act_shape_multi_selection, resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);
            }
            
            if ((flags & 0x20000000) == 0x20000000) {
                addMenuItem(menuType, R.id.calc_act_shape_multi_selection, resources.getString(R.string.end_multi_selection), R.drawable.contextmenu_show_unmulti_selection);
            }
            
            // Insert has no shape variant, so target type 4 adds nothing for 0x20.
            if ((flags & 0x20) == 0x20) {
                if (targetType == 0) {
                    addMenuItem(menuType, R.id.calc_act_insert_row,  resources.getString(R.string.calc_insert_row), R.drawable.contextmenu_insert);
                } else if (targetType == 1) {
                    addMenuItem(menuType, R.id.calc_act_insert_column, resources.getString(R.string.calc_insert_col), R.drawable.contextmenu_insert);
                } else if (targetType == 2) {
                    addMenuItem(menuType, R.id.calc_act_insert_cells, resources.getString(R.string.calc_insert_cell), R.drawable.contextmenu_insert);
                } else if (targetType == 3) {
                    addMenuItem(menuType, R.id.calc_act_tab_insert, resources.getString(R.string.calc_insert), R.drawable.contextmenu_insert);
                }
            }
            
            // Row height and column width exist only for row and column targets.
            if ((flags & 0x20000) == 0x20000) {
                if (targetType == 0) {
                    addMenuItem(menuType, R.id.calc_act_row_height, resources.getString(R.string.calc_row_height), R.drawable.contextmenu_calc_row_height);
                } else if (targetType == 1) {
                    addMenuItem(menuType, R.id.calc_act_column_width, resources.getString(R.string.calc_col_width), R.drawable.contextmenu_calc_column_width);
                }
            }
            
            if ((flags & 0x40000) == 0x40000) {
                if (targetType == 0) {
                    addMenuItem(menuType, R.id.calc_act_autofit_row,    resources.getString(R.string.calc_autofit_row), R.drawable.contextmenu_calc_autofit_rows);
                } else if (targetType == 1) {
                    addMenuItem(menuType, R.id.calc_act_autofit_col,    resources.getString(R.string.calc_autofit_col), R.drawable.contextmenu_calc_autofit_columns);
                }
            }
            
            // Hide and unhide cover rows, columns and tabs only.
            if ((flags & 0x40) == 0x40) {
                if (targetType == 0) {
                    addMenuItem(menuType, R.id.calc_act_hide_row,    resources.getString(R.string.calc_hide_row), R.drawable.contextmenu_calc_hide_row);
                } else if (targetType == 1) {
                    addMenuItem(menuType, R.id.calc_act_hide_column,    resources.getString(R.string.calc_hide_col), R.drawable.contextmenu_calc_hide_column);
                } else if (targetType == 3) {
                    addMenuItem(menuType, R.id.calc_act_tab_hide, resources.getString(R.string.calc_hide), R.drawable.contextmenu_calc_sheet_hide);
                }
            }
            
            if ((flags & 0x80) == 0x80) {
                if (targetType == 0) {
                    addMenuItem(menuType, R.id.calc_act_unhide_row,    resources.getString(R.string.calc_unhide_row), R.drawable.contextmenu_calc_unhide_row);
                } else if (targetType == 1) {
                    addMenuItem(menuType, R.id.calc_act_unhide_column,    resources.getString(R.string.calc_unhide_col), R.drawable.contextmenu_calc_unhide_column);
                } else if (targetType == 3) {
                    addMenuItem(menuType, R.id.calc_act_tab_unhide,    resources.getString(R.string.calc_unhide), R.drawable.contextmenu_calc_sheet_unhide);
                }
            }
            
            if ((flags & 0x100) == 0x100) {
                    addMenuItem(menuType, R.id.calc_act_autofill, resources.getString(R.string.calc_autofill), R.drawable.contextmenu_calc_autofill);
            }
            
            if ((flags & 0x200) == 0x200) {
                    // The merge label is fetched from the activity at build time instead of from a
                    // string resource.
                    addMenuItem(menuType, R.id.calc_act_merge, ((CalcEditorActivity)context).getMergeLabel(), R.drawable.contextmenu_merge);
            }
            
            if ((flags & 0x80000) == 0x80000) {
                    addMenuItem(menuType, R.id.calc_act_comment, resources.getString(R.string.calc_comment),
                            R.drawable.contextmenu_calc_comment);
            }
            // 0x100000 is the manage-comment action that showCellMenu and showRangeMenu clear when
            // there is no comment or hyperlink flag.
            if ((flags & 0x100000) == 0x100000) {
                    addMenuItem(menuType, R.id.calc_act_manage_comment, resources.getString(R.string.calc_manage_comment),
                            R.drawable.contextmenu_calc_manage_comment);
            }
            
            if ((flags & 0x8000000) == 0x8000000) {
                    addMenuItem(menuType, R.id.calc_act_resize_picture, resources.getString(R.string.resize), R.drawable.contextmenu_calc_resize);
            }
            
            if ((flags & 0x400000) == 0x400000) {
                    addMenuItem(menuType, R.id.calc_act_format_shape_group, resources.getString(R.string.format_shape_group), R.drawable.contextmenu_calc_group);
            }
            
            if ((flags & 0x800000) == 0x800000) {
                    addMenuItem(menuType, R.id.calc_act_format_shape_ungroup, resources.getString(R.string.format_shape_ungroup), R.drawable.contextmenu_calc_ungroup);
            }
            
            // hyperlink
            if ((flags & 0x1000000) == 0x1000000) {
                    // Insert, open and remove hyperlink each have their own bit.
                    addMenuItem(menuType, R.id.calc_act_insert_hyperlink, resources.getString(R.string.hyperlink), R.drawable.contextmenu_hyperlink);
            }
            if ((flags & 0x2000000) == 0x2000000) {
                    addMenuItem(menuType, R.id.calc_act_open_hyperlink, resources.getString(R.string.open_hyperlink), R.drawable.contextmenu_hyperlink);
            }
            if ((flags & 0x4000000) == 0x4000000) {
                    addMenuItem(menuType, R.id.calc_act_remove_hyperlink, resources.getString(R.string.delete_hyperlink), R.drawable.contextmenu_delete_hyperlink);
            }
            
            // crop
            if ((flags & 1) == 1) {
                    addMenuItem(menuType, R.id.calc_act_format_shape_crop, resources.getString(R.string.crop), R.drawable.contextmenu_crop);
            }
            
            // share
            if ((flags & 0x200000) == 0x200000) {
                
                // Share picks the cell, sheet or shape action by targetType.
                if (targetType == 2 || targetType == 0 || targetType == 1) {
                    addMenuItem(menuType, R.id.calc_act_shared_cell, resources.getString(R.string.share), R.drawable.contextmenu_share);
                } else if (targetType == 3) {
                    addMenuItem(menuType, R.id.calc_act_shared_sheet, resources.getString(R.string.share), R.drawable.contextmenu_share);
                } else if ((targetType == 4) || (targetType == 5)) {
                    addMenuItem(menuType, R.id.calc_act_shared_shape, resources.getString(R.string.share), R.drawable.contextmenu_share);
                }
            }
        }
    }
}
