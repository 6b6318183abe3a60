/*
 * Lets the user select, move, resize and rotate shapes on the active slide, and edit table cells,
 * by turning touch, scale and drag events into tracker modes. A gesture starts in onDown, which
 * picks a mode from the handle under the finger. For the move and corner-resize modes it also
 * fills snapHelpers with calculators. computeDelta, a base-tracker hook, then snaps each drag step
 * and records the guides to draw in snapLines. onUp clears them. touchX and touchY hold the last
 * drag or long-press point; draw uses them to float a position, size or angle label near the
 * finger. Table gestures go to a TableSelectionManager that every instance shares, and taps and
 * long presses open the context menu that fits the selection.
 */
package com.tf.thinkdroid.show.tracker;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.track.ShapeController;
import com.tf.thinkdroid.common.widget.track.TrackEntry;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableLayoutUtils;
import com.tf.thinkdroid.show.table.TableResizeHandle;
import com.tf.thinkdroid.show.table.TableSelectionManager;
import com.tf.thinkdroid.show.undo.edit.ShowTableCellSizeEdit;
import com.tf.thinkdroid.show.widget.ContextMenuController;
import com.tf.thinkdroid.show.widget.SlideShapeTracker;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.TouchListener;
import com.tf.thinkdroid.show.widget.snap.CenterSnap;
import com.tf.thinkdroid.show.widget.snap.EdgeSnap;
import com.tf.thinkdroid.show.widget.snap.ShapeSnap;
import com.tf.thinkdroid.show.widget.snap.SnapCalculator;
import com.tf.thinkdroid.show.widget.snap.SnapGuide;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.Rectangle;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 도형들에 핸들을 붙여 조작(이동/크기조작/회전/더블터치)할 수 있게 해주는 객체.
 */
@SuppressWarnings("deprecation")
public final class ShapeTracker extends com.tf.thinkdroid.common.widget.track.ShapeTracker implements TouchListener {
    /** 활성화된 슬라이드 뷰 */
    private SlideView slideView;
    /** 표 편집을 위한 객체 */
    private TableSelectionManager tableTracker;

    /**
     * Last touch point in view pixels, used only to place the info label; -1 in either coordinate
     * means no label. onScroll and onLongPress set it, and onDown, onUp and onPointerDown reset
     * it.
     */
    private float touchX = -1, touchY = -1;
    /**
     * Raw list of SnapCalculator objects that onDown fills for modes 1 to 5 and onUp clears;
     * computeDelta casts it back to ArrayList<SnapCalculator> while the drag runs.
     */
    private ArrayList snapHelpers = new ArrayList();
    /**
     * Guides chosen by the last computeDelta call. Their position, start and end are fractions of
     * the paper size, so draw multiplies them by the scaled paper width or height.
     */
    private ArrayList<SnapGuide> snapLines = new ArrayList();
    /**
     * Paint shared by the guide lines and the label box; every user calls reset first, because the
     * last user may have left a mask filter, style or text size on it.
     */
    private Paint paint = new Paint();
    /**
     * Menu anchor kind passed to the context menu controller; showContextMenu sets it to 2 before
     * each use.
     */
    private int anchorType;
    /**
     * True after a long press on an active tracker; draw then hides the label while touchX/touchY
     * still hold the press point, and the next down, up or second pointer clears it.
     */
    private boolean longPressActive = false;
    /**
     * Main-looper handler that carries a copy of a long-press event to TrackerMessageHandler, so
     * the context menu opens after the current gesture callback has returned.
     */
    private Handler handler = null;
    /**
     * When set, onSingleTapConfirmed resets it and ignores that one tap.
     */
    private boolean skipSingleTap = false;
    
    /**
     * Action of the previous drag event seen in normal mode; a DRAG_ENTERED that follows
     * DRAG_EXITED marks a drag that left the slide and came back.
     */
    int lastDragAction;
    
    /**
     * Hands out the current selection, which getSelection makes an empty ShapeRange rather than
     * null.
     */
    @Override
    public Object getTarget() {
        return getSelection();
    }

    /**
     * The cast means only ShapeList targets (or null) are accepted; any other type throws
     * ClassCastException.
     */
    @Override
    public void setTarget(Object target) {
        setTargetShapes((ShapeList) target);
    }

    /**
     * Rebuilds the trackers for the given list through refreshTrackers, so a single table still
     * gets its table-specific tracker.
     */
    @Override
    public void updateTracker(Object shape) {
        refreshTrackers((ShapeList) shape);
    }
    
    /**
     * The context must be a ShowEditorActivity, because the drag listener and most handlers cast
     * it.
     */
    public ShapeTracker(Context context, ShapeController controller, int id, SlideView slideView) {
        super(context, controller, id);
        
        this.slideView = slideView;
        // One TableSelectionManager serves every ShapeTracker. The first tracker built creates it
        // with its own context and controller, and later trackers reuse that instance.
        if (TableSelectionManager.instance == null) {
            TableSelectionManager.instance = new TableSelectionManager(context, controller);
        }
        this.tableTracker = TableSelectionManager.instance;
        
        // The handler runs on the main looper, so long-press messages are handled on the UI thread
        // whatever thread posts them.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new TrackerMessageHandler());
        }
        
        // Drag-and-drop onto the slide. A drop whose isStartDragnDrop flag is clear runs the paste
        // action with the dropped clip. A drop with the flag set falls through to the exit case,
        // which only clears the flag.
        this.slideView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View dropee, DragEvent event) {
                ShowEditorActivity activity = (ShowEditorActivity) context;
                // Outside normal mode the listener still returns true, so it keeps receiving drag
                // events, but it ignores them and does not update lastDragAction.
                if (!activity.getModeHandler().isNormalMode()) {
                    return true;
                }
                
                int action = event.getAction();
                
                switch (action) {
                    case DragEvent.ACTION_DRAG_ENTERED :
                        // The flag is set only on re-entry, that is DRAG_ENTERED right after
                        // DRAG_EXITED; a first entry leaves it as it was.
                        if (lastDragAction == DragEvent.ACTION_DRAG_EXITED) {
                            activity.isStartDragnDrop = true;
                        }
                        break;
                    case DragEvent.ACTION_DROP :
                        if (!activity.isStartDragnDrop) {
                            // Only a drop with clip data pastes; the clip and its description
                            // travel to the paste action under the two parameter keys below.
                            ClipData data = event.getClipData();
                            if (data != null) {
                                ActionParams params = new ActionParams();
                                params.put("thinkdroid.action.paste.clipdata", data);
                                params.put("thinkdroid.action.paste.clipdescription",
                                        event.getClipDescription());
                                ((ShowEditorActivity) context).getAction(R.id.show_action_paste)
                                        .action(params);
                            }
                            // The break sits inside the if, so a drop with the flag set skips the
                            // paste and falls into the DRAG_EXITED case.
                            break;
                        }
                        // 슬라이드 안에서 시작한 드래그는 붙여넣지 않고 상태만 해제한다.
                    case DragEvent.ACTION_DRAG_EXITED :
                        // Also reached from ACTION_DROP when the flag was set, so every drop ends
                        // with the flag cleared.
                        activity.isStartDragnDrop = false;
                        break;
                    default :
                        break;
                }
                
                // Every handled action is remembered, including ones the switch ignores; the
                // DRAG_ENTERED check compares against it.
                lastDragAction = action;
                // Returning true for every action keeps this view registered for the rest of the
                // drag, including the drop.
                return true;
            }
        });
    }

    @Override
    public void setTargetShapes(ShapeList targets) {
        // Selection changes are ignored in free-draw and view modes, so the old tracker state
        // stays as it is.
        ShowEditorActivity editor = (ShowEditorActivity) context;
        ShowViewController mode = editor.getModeHandler();
        if (mode.isFreeDrawMode() || mode.isViewMode()) {
            return;
        }

        // 찾기 상태 해제
        if (editor.getModeHandler().isSearchMode() && targets == null) {
            // Clearing the selection during search disables the next-result button if there were
            // results and marks the finder as not found.
            FinderView finder = editor.getFinderView();
            if(finder != null) {
                if(finder.hasFindResult()){
                    finder.nextButton.setEnabled(false);
                }
                finder.setTextFinded(false);
            }
        }
        
        // The base tracker is updated only after the current slide has loaded; a null session or
        // an unloaded slide leaves the old selection in place.
        ShowDocSession docSession = ((ShowEditorActivity) context).getCore().getDocumentHolder().session;
        int activeSlideIndex = ((ShowEditorActivity) context).getCore().currentSlide;
        
        if (docSession != null && docSession.isSlideLoaded(activeSlideIndex)) {
            super.setTargetShapes(targets);
        }
    }

    /**
     * 현재 선택된 도형 목록을 반환한다. 선택이 없으면 빈 목록을 반환한다.
     */
    private ShapeList getSelection() {
    	
    	// The base target may be null; callers such as getSelectedShape and draw rely on receiving
    	// an empty list instead.
    	ShapeList target = (ShapeList) super.getTarget();
    	
        return (target != null) ? target : new ShapeRange();
    }
    
    @Override
    public void draw(Canvas canvas) {
        // Display density, used to turn the 1 dp guide stroke into pixels.
        float metric = ((ShowEditorActivity) context).getResources().getDisplayMetrics().density;
        
        // 이동/크기 조절 중 스냅 가이드 선 표시
        if (ShowPreferences.getShowCenterEdgeGuides(context)) {
            
            // Guides are drawn only in move mode and the four corner resize modes.
            // These are the same modes for which onDown installs snap helpers.
            switch (mode) {
            case MODE_MOVE:
            case MODE_RESIZE_NW:
            case MODE_RESIZE_NE:
            case MODE_RESIZE_SW:
            case MODE_RESIZE_SE:
                // Guide lines use a 1 dp stroke; reset clears anything drawLabel left on the
                // shared paint.
                paint.reset();
                paint.setColor(0xFF777777);
                paint.setStrokeWidth(1*metric);
                
                // Turns paper units into view pixels. For example, if this product is 0.5 and the
                // paper is 1000 wide, a guide at position 0.3 lands at x = 150.
                float scale = ShowUtils.scaleUp(1f) * slideView.scale;
                Dimension paperSize = ((ShowEditorActivity) context).getCore().getDocumentHolder().session.document
                        .getPageSetup()._paperSize;

                for (SnapGuide line : snapLines) {
                    int fscale1, fscale2, cscale1, cscale2;
                    double constant = line.position;

                    // Orientation 0 is a horizontal line: start and end span the width and
                    // position fixes y. Any other value is a vertical line at x = position × width
                    // spanning start to end of the height.
                    if (line.orientation == 0) {
                        fscale1 = (int) (paperSize.width * scale * line.start);
                        fscale2 = (int) (paperSize.width * scale * line.end);
                        cscale1 = (int) (constant * (paperSize.height * scale));
                        cscale2 = cscale1;
                    } else {
                        cscale1 = (int) (paperSize.height * scale * line.start);
                        cscale2 = (int) (paperSize.height * scale * line.end);
                        fscale2 = (int) (constant * (paperSize.width * scale));
                        fscale1 = fscale2;
                    }

                    canvas.drawLine(fscale1, cscale1, fscale2, cscale2, paint);
                }
                break;
            default:
            	break;
            }
        }
        
        // The base handles are drawn after the guides, so the guides lie under them; the table
        // overlay and the label follow on top.
        super.draw(canvas);
        
        // 표 격자/선택 영역/크기 조절 핸들 표시
        IShape immediateShape = getSelectedShape();
        if (immediateShape instanceof ShowTableShape) {
            TableSelectionManager tracker = tableTracker;
            float scale = slideView.scale;
            ShapeBounds bounds = ((ShowTableShape) immediateShape).getBounds();
            if (bounds instanceof RectConvertible) {
                RectangularBounds tableBounds = (RectangularBounds) bounds;
                Rectangle tableRect;
                // Without a layout hit tester there is no table rectangle, and none of the table
                // overlays (grid, selection, handles) are drawn.
                if (tracker.hitTester != null) {
                    RectangularBounds layoutBounds = tracker.hitTester.bounds;
                    // The origin comes from the table's own bounds scaled up and rounded. The size
                    // comes from the layout bounds without scaleUp, so the rectangle mixes the two
                    // sources.
                    int left = Math.round(ShowUtils.scaleUp((float) tableBounds.getX()));
                    int top = Math.round(ShowUtils.scaleUp((float) tableBounds.getY()));
                    int width = (int) Math.round(layoutBounds.getWidth());
                    int height = (int) Math.round(layoutBounds.getHeight());
                    tableRect = new Rectangle(left, top, width, height);
                } else {
                    tableRect = null;
                }
                if (tableRect != null) {
                    // The active shapes are read again from the activity behind the table widget,
                    // not from this tracker's selection; the grid is drawn only when that list
                    // also starts with a table.
                    ShapeList activeShapes = ((ShowActivity) tracker.tableWidget.slideView.getContext()).getActiveShapes();
                    if (activeShapes != null) {
                        IShape firstShape = null;
                        if (activeShapes.getShapeCount() > 0) {
                            firstShape = activeShapes.getShape(0);
                        }
                        if (firstShape instanceof ShowTableShape) {
                            ShowTableShape table = (ShowTableShape) firstShape;
                            ShowActivity showActivity = (ShowActivity) tracker.tableWidget.slideView.getContext();
                            ShapeList currentShapes = showActivity.getActiveShapes();
                            IShape styledShape = null;
                            if (currentShapes.getShapeCount() > 0) {
                                styledShape = currentShapes.getShape(0);
                            }
                            java.awt.Color verticalBorder;
                            java.awt.Color horizontalBorder;
                            // Inside horizontal and vertical border colours come from the
                            // whole-table style element; if neither is set, the table has no
                            // visible inner borders.
                            if (styledShape instanceof ShowTableShape) {
                                ShowTableShape styledTable = (ShowTableShape) styledShape;
                                TableStyleContext styleContext = TableStyleHandler.getTableStyle(styledTable)
                                        .getTableStyleContext(TableStyleElement.Whole_Table);
                                horizontalBorder = TableSelectionManager.getBorderLineColor(styledTable, styleContext,
                                        TableStyleContext.TableStyleBorderType.InsideHorizontalBorder);
                                verticalBorder = TableSelectionManager.getBorderLineColor(styledTable, styleContext,
                                        TableStyleContext.TableStyleBorderType.InsideVerticalBorder);
                            } else {
                                verticalBorder = null;
                                horizontalBorder = null;
                            }
                            // 내부 테두리가 없는 표에는 셀 경계선을 그려준다.
                            if (horizontalBorder == null && verticalBorder == null) {
                                // The grid uses the table tracker's handle paint as a 1-pixel
                                // stroke in its grid colour.
                                tracker.handlePaint.setStyle(Paint.Style.STROKE);
                                tracker.handlePaint.setColor(tracker.gridColor);
                                tracker.handlePaint.setStrokeWidth(1.0F);
                                canvas.save();
                                TableElementList rows = table.getTableRowList();
                                // Each cell draws its left edge unless horizontally merged and its
                                // top edge unless vertically merged. It adds right and bottom
                                // edges only when it spans one column or row and is unmerged, so
                                // shared edges between neighbours are usually drawn by the next
                                // cell's left or top.
                                for (int row = 0; row < rows.size(); row++) {
                                    TableElementList cells = ((TableRow) rows.get(row)).getTableCellList();
                                    for (int col = 0; col < cells.size(); col++) {
                                        TableCell cell = (TableCell) cells.get(col);
                                        Integer rowSpan = cell.getRowSpan();
                                        Integer gridSpan = cell.getGridSpan();
                                        Boolean verticalMerge = cell.isVerticalMerge();
                                        Boolean horizontalMerge = cell.isHorizontalMerge();
                                        // Cell bounds from the layout are in slide units; each
                                        // coordinate is multiplied by the view scale. A cell at
                                        // x=40, width 60, with scale 2 gives left 80 and right
                                        // 200.
                                        Rectangle2D cellRect = tracker.hitTester.getShapeCellBounds(table, row, col);
                                        float left = (float) cellRect.getX() * scale;
                                        float top = (float) cellRect.getY() * scale;
                                        float right = (float) cellRect.getMaxX() * scale;
                                        float bottom = (float) cellRect.getMaxY() * scale;
                                        if (!horizontalMerge) {
                                            canvas.drawLine(left, top, left, bottom, tracker.handlePaint);
                                        }
                                        if (!verticalMerge) {
                                            canvas.drawLine(left, top, right, top, tracker.handlePaint);
                                        }
                                        if (gridSpan.intValue() <= 1 && !horizontalMerge) {
                                            canvas.drawLine(right, top, right, bottom, tracker.handlePaint);
                                        }
                                        if (rowSpan.intValue() <= 1 && !verticalMerge) {
                                            canvas.drawLine(left, bottom, right, bottom, tracker.handlePaint);
                                        }
                                    }
                                }
                                canvas.restore();
                            }
                        }
                    }
                    // Cell selection frame: a 2 dp outline around the selection bounds, a
                    // highlight inside it, and the row and column resize handles placed against
                    // tableRect.
                    if (tracker.selectedCells.size() != 0) {
                        Rectangle2D selectionRect = ShowTableUtils.getSelectionBounds(tracker.selectedCells);
                        if (selectionRect != null) {
                            float strokeWidth = DisplayUtils.dpToPx(2.0F);
                            tracker.selectionPaint.setColor(tracker.touchColor);
                            tracker.selectionPaint.setStyle(Paint.Style.STROKE);
                            tracker.selectionPaint.setStrokeWidth(strokeWidth);
                            float left = Math.round(selectionRect.getX() * scale);
                            float top = Math.round(selectionRect.getY() * scale);
                            float width = Math.round(selectionRect.getWidth() * scale);
                            float height = Math.round(selectionRect.getHeight() * scale);
                            // Example: selection x=10, y=20, w=100, h=50, scale 2, stroke 4 gives
                            // outer (20,40)-(220,140) and inner (24,44)-(216,136), so the
                            // highlight stays inside the outline.
                            Rect outer = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
                            Rect inner = new Rect((int) (left + strokeWidth), (int) (top + strokeWidth),
                                    (int) (left + width - strokeWidth), (int) (height + top - strokeWidth));
                            canvas.save();
                            canvas.drawRect(outer, tracker.selectionPaint);
                            tracker.drawHighlight(canvas, inner);
                            tracker.rowResizeHandler.drawHandle(canvas, tableRect, scale);
                            tracker.columnResizeHandler.drawHandle(canvas, tableRect, scale);
                            canvas.restore();
                        }
                    }
                    // The resize bitmap is centred on the bottom-right corner of the cell
                    // selection, since half its width and height are subtracted from that corner.
                    TableResizeHandle resizeHandle = tracker.resizeHandle;
                    if (resizeHandle.owner.selectedCells.size() != 0) {
                        Rectangle2D selectionRect = ShowTableUtils.getSelectionBounds(resizeHandle.owner.selectedCells);
                        if (selectionRect != null) {
                            double x = selectionRect.getX();
                            double width = selectionRect.getWidth();
                            double y = selectionRect.getY();
                            double height = selectionRect.getHeight();
                            float left = Math.round(x * scale);
                            float scaledWidth = Math.round(scale * width);
                            float top = Math.round(scale * y);
                            float scaledHeight = Math.round(scale * height);
                            canvas.save();
                            // -1 in the handle's last touch means no handle drag is running;
                            // otherwise the cell under the drag point is updated with the canvas
                            // passed in.
                            if (resizeHandle.lastTouchX != -1.0F && resizeHandle.lastTouchY != -1.0F) {
                                TableSelectionManager.updateCellFromPoint(resizeHandle.owner, resizeHandle.lastTouchX,
                                        resizeHandle.lastTouchY, scale, canvas);
                            }
                            // The corner bitmap is hidden while the handle itself is being
                            // dragged.
                            if (!resizeHandle.owner.isHandleHit) {
                                canvas.drawBitmap(resizeHandle.handleBitmap, left + scaledWidth - resizeHandle.handleHalfWidth,
                                        top + scaledHeight - resizeHandle.handleHalfHeight, resizeHandle.paint);
                            }
                            canvas.restore();
                        }
                    }
                }
            }
        }
        
        // 모양 크기/위치 표시(size toast)
        if (touchX != -1 && touchY != -1) {
        	Resources res= context.getResources();
        	
            boolean drawLabels = !longPressActive  && ShowPreferences.getShowObjectLocationSize(context);
            String infoSize = null;
            if (drawLabels) {
            	int hitIdx = 0;
            	
                // With several shapes selected, the tracker entry and the shape under the finger
                // (activeIndex) set the label, not the first shape.
                if (getSelection().getShapeCount() > 1 && activeIndex != -1) {
                    hitIdx = activeIndex;
                    immediateShape = getSelection().getShape(activeIndex);
                }

                // Locale number format with exactly two decimals, so 3.5 prints as 3.50 with the
                // locale's separator.
                NumberFormat format = NumberFormat.getInstance();
                format.setMinimumFractionDigits(2);
                format.setMaximumFractionDigits(2);
                
                if (trackerInfos != null && trackerInfos.size() > 0) {
                	switch (mode) {
                    // Move mode shows the tracker's top-left corner. It divides by the view scale
                    // and scales down to slide units, then converts with CSS2UnitValue from twips
                    // and prints the result with a cm suffix.
                    case MODE_MOVE:
                        RectF trackRect = ((TrackEntry) trackerInfos.get(hitIdx)).bounds;
                        float hX = CSS2UnitValue.convert(
                                String.valueOf(ShowUtils.scaleDown(trackRect.left / slideView.scale)),
                                        CSS2UnitValue.Unit.twip);
                        float hY = CSS2UnitValue.convert(
                                String.valueOf(ShowUtils.scaleDown(trackRect.top / slideView.scale)),
                                        CSS2UnitValue.Unit.twip);
                        infoSize = res.getString(R.string.label_shape_horizontal)
                                + ": " + format.format(hX) + "cm, "
                                + res.getString(R.string.label_shape_vertical) + ": " + format.format(hY) + "cm";
                        break; 
                    // Resize modes show the tracker's width and height, converted the same way as
                    // the move position; text-like shapes and a null shape get no label.
                    case MODE_RESIZE_NW:
                    case MODE_RESIZE_NE:
                    case MODE_RESIZE_SW:
                    case MODE_RESIZE_SE:
                        if (immediateShape == null || ShapeUtil.isTextLikeType(immediateShape.getShapeType())) {
                            break;
                        }
                        trackRect = ((TrackEntry) trackerInfos.get(hitIdx)).bounds;
                        hX = CSS2UnitValue.convert(
                                String.valueOf(ShowUtils.scaleDown(trackRect.width() / slideView.scale)),
                                        CSS2UnitValue.Unit.twip);
                        hY = CSS2UnitValue.convert(
                                String.valueOf(ShowUtils.scaleDown(trackRect.height() / slideView.scale)),
                                        CSS2UnitValue.Unit.twip);
                        
                        infoSize = res.getString(R.string.label_shape_width)
                                + ": " + format.format(hX) + "cm, "
                                + res.getString(R.string.label_shape_height) + ": " + format.format(hY) + "cm";

                        break;
                    // Rotate mode shows the tracker entry's rotation with one decimal and a degree
                    // sign, for example 45.0°; text-like shapes are skipped as in resize.
                    case MODE_ROTATE:
                        if (immediateShape == null || ShapeUtil.isTextLikeType(immediateShape.getShapeType())) {
                            break;
                        }
                        float angle = ((TrackEntry) trackerInfos.get(hitIdx)).rotation;
                        format.setMinimumFractionDigits(1);
                        format.setMaximumFractionDigits(1);
                        
                        infoSize = format.format(angle) + "\u00b0";
                        break;
                    default:
                        break;
                    }
                }
            }
            
            if (infoSize != null) {
                    drawLabel(canvas, infoSize);
            }
        }
    }
    
    /**
     * Draws the info text in a shadowed box centred above touchX and about 80 px above touchY,
     * wrapping it when it would pass the right limit.
     */
    private void drawLabel(Canvas canvas, String infoSize) {
        Resources res= context.getResources();
        float metric = res.getDisplayMetrics().density;
        float fontSize = 0;
        // The label is 15 sp from API 11 on and 13 sp below it, in pixels for the current display.
        if (11 <= Build.VERSION.SDK_INT) {
            fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                    res.getDisplayMetrics());
        } else {
            fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                    res.getDisplayMetrics());
        }
        
        paint.reset();
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true); 
        // 6 dp of padding on each side of the text; each line is 20 dp tall.
        float padding = 6f*metric;
        
        float width = paint.measureText(infoSize) + 2 * padding;
        float height = 20f*metric;
        
        // The box starts centred on the finger but never left of 0: with touchX 50 and width 200,
        // left is 0 rather than -50.
        float left = Math.max(0f, touchX - width/2);
        // Right limit for the box: the slide view width, capped by the screen height in portrait
        // or the screen width in landscape. A landscape view narrower than the screen loses
        // another 50 px instead.
        float drawMargin = slideView.getWidth();
        // 화면 크기로 폭이 제한되었는지 여부
        boolean clamped = false;
        int[] displaySize = DisplayUtils.getScreenSize((ShowEditorActivity) context);
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	if (drawMargin>displaySize[1]) {
                drawMargin= displaySize[1];
                clamped = true;
        	} 
        } else {
        	if (drawMargin>displaySize[0]) {
                drawMargin = displaySize[0];
                clamped = true;
        	}else{
        		drawMargin -=50;
        	}
        }
        
        List<String> lines = new ArrayList<String>();
        String[] temp;
        int delimiter = 0 ;
        String tempStr="";
        
        // Wrapping happens only when the centred box would cross the limit; otherwise the text
        // stays on one line.
        if (left + width > drawMargin) {
            temp = infoSize.split(" ");
            width = 2 * padding;
            // Text with no spaces is cut into fixed-size chunks. Prefixes are measured from a
            // third of the length upward. The first prefix wider than the limit minus padding, at
            // length i, sets the chunk length to i - 2. If none is wider, delimiter ends at 0 and
            // the text stays on one line.
            if(temp.length==1){
            	delimiter = infoSize.length()/3;
            	
            	 for (int i = delimiter; i < infoSize.length(); i++) {
                     tempStr = infoSize.substring(0, i);
                     width = paint.measureText(tempStr);
                     if (width > drawMargin - padding) {
                         delimiter = i - 2;
                         tempStr = infoSize.substring(0, delimiter);
                         width = paint.measureText(tempStr);
                         break;
                     }else{
                    	 delimiter=0;
                     }
                 }
            	 
            	 if(delimiter==0){
            		 lines.add(infoSize);
            	 }else{
            		 // Example: 30 characters with a chunk length of 16 give lines of 16 and 14
            		 // characters; the last chunk is cut at the string end.
            		 for(int i=0;i<infoSize.length();i+=delimiter){
            			int end = i+ delimiter;
            			if(end> infoSize.length()){
            				end = infoSize.length();
            			}
            			lines.add(infoSize.substring(i, end));
            		 }
            	 }
            	
            	
            }else{
            	 // Spaced text is wrapped by words. Word widths are added up without the spaces.
            	 // When the sum passes the limit at word i, words from nextWord up to i - 2 form a
            	 // line, the next line starts at word i - 1, and the running width restarts with
            	 // word i plus padding.
            	 int nextWord = 0;
                 for(int i=0;i<temp.length;i++){
                	 width+= paint.measureText(temp[i]);

                     if(width>drawMargin){
                	   StringBuilder buffer = new StringBuilder();
                	   while(nextWord<i-1){
                		   buffer.append(temp[nextWord]);
                		   buffer.append(" ");
                		   nextWord++;
                	   }
                	   buffer.deleteCharAt(buffer.length()-1);
                	   lines.add(buffer.toString());
                	   nextWord=i-1;
                	   width =  paint.measureText(temp[i]) + 2 * padding;
                     }
                     
                     // At the last word, all words from nextWord to the end are joined into the
                     // final line.
                     if(i==temp.length-1){
                    	 StringBuilder buffer = new StringBuilder();
                    	 while(nextWord<=i){
                    		 buffer.append(temp[nextWord]);
                    		 buffer.append(" ");
                    		 nextWord++;
                    	 }
                    	 buffer.deleteCharAt(buffer.length()-1);
                    	 lines.add(buffer.toString()); 
                     }
                 }
            	
            	
            }
            // The box width becomes the widest wrapped line plus padding on both sides.
            width=0;
            for(int lineCount=0;lineCount<lines.size();lineCount++){
            	float lineDrawWidth = paint.measureText(lines.get(lineCount)) + 2 * padding;
            	if( lineDrawWidth > width){
            		width= lineDrawWidth;
            	}
            }
            // The box is centred on the finger again with the new width; if it still crosses the
            // limit it is right-aligned half a padding inside it, otherwise it moves right by half
            // a padding.
            left = Math.max(0f, touchX - width/2);

            if (left + width > drawMargin) {
                left = drawMargin - width - padding/2;
            } else {
                left += padding/2;
            }
            
            
        } else {
        	lines.add(infoSize);
        }
        
        // When the screen size capped the limit, the box goes to a fixed spot: the limit-wide band
        // centred in the slide view, plus half a padding.
        if (clamped) {
            left = slideView.getWidth() / 2f - drawMargin / 2 + padding / 2;
        }
        
        // The box sits 80 px plus its own height above the finger, not above 0. If its first line
        // would pass the view's bottom, top moves up by one line height.
        float top = Math.max(0, touchY - 80 - lines.size()*height);
        if (top+height > slideView.getHeight()) {
            top = slideView.getHeight() - height;
        }
        float boxHeight = height * lines.size();
        
        // draw content
        paint.reset();
        paint.setColor(0x26000000);
        paint.setStyle(Paint.Style.FILL);
        // Shadow: a translucent rectangle offset by 2 dp and blurred with a radius of 15, drawn
        // before the box so the box covers most of it.
        MaskFilter mf = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(mf);
        canvas.drawRect(left+2*metric, top+2*metric, left+width+2*metric, top+boxHeight+2*metric,
                paint);
        
        paint.reset();
        // Opaque box fill, then a 1 dp outline in a second colour, then the text in black.
        paint.setColor(0xFFF2EFE4);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, left + width, top + boxHeight, paint);

        paint.reset();
        paint.setColor(0xFFB3AD9B);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1*metric);
        canvas.drawRect(left, top, left + width, top + boxHeight, paint);

        paint.reset();
        paint.setColor(0xFF000000);
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true); 
        for(int i=0;i<lines.size();i++){
        	// Each line is centred in its 20 dp row. ascent is negative, so subtracting (ascent +
        	// descent) / 2 from the row middle gives the baseline.
        	canvas.drawText(lines.get(i), left + padding,
                      height/2 + top - (paint.ascent() + paint.descent()) / 2, paint);
        	top += height;
        }
    }
    
    
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        if (mode != MODE_NONE) {
            // The drag point is saved for the label on every scroll step in an active mode.
            touchX = e2.getX();
            touchY = e2.getY();
            
            IShape immediateShape = getSelectedShape();
            // 표의 행/열 크기 조절 핸들 드래그 처리
            if (immediateShape instanceof ShowTableShape) {
                boolean consumed = false;
                // Table drags are taken here only when the table manager has a primary selection;
                // otherwise the base tracker moves the table like any shape.
                if (tableTracker.getPrimarySelection() != null) {
                    TableResizeHandle resizeHandle = tableTracker.resizeHandle;
                    // While the resize bitmap is dragged, only the point is stored; draw and onUp
                    // read it to update the cell.
                    if (resizeHandle.owner.isHandleHit) {
                        resizeHandle.lastTouchX = e2.getX();
                        resizeHandle.lastTouchY = e2.getY();
                        consumed = true;
                    } else {
                        boolean moved = false;
                        // During a divider drag the row handler moves when isCellSelecting is
                        // false and the column handler when it is true; onUp reads the drag
                        // distance from the same handler.
                        if (tableTracker.isDragging) {
                            if (!tableTracker.isCellSelecting) {
                                moved = tableTracker.rowResizeHandler.moveDrag(e2);
                            } else {
                                moved = tableTracker.columnResizeHandler.moveDrag(e2);
                            }
                        }
                        // During text selection both handlers get the move, but their result is
                        // ignored, so the event still goes on to the base tracker.
                        if (!moved && tableTracker.isTextSelecting) {
                            tableTracker.rowResizeHandler.moveDrag(e2);
                            tableTracker.columnResizeHandler.moveDrag(e2);
                        }
                        if (moved) {
                            tableTracker.updateLastTouch(e2);
                            consumed = true;
                        }
                    }
                }
                // A consumed table drag redraws and stops here, so the base tracker does not also
                // move the table shape.
                if (consumed) {
                    invalidateSelf();
                    return true;
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        } else {
            // With no mode active the grandparent view may intercept touches again; onDown
            // disallowed that so it would not take the drag from a shape.
            if (slideView.getParent() != null && slideView.getParent().getParent() != null) {
                slideView.getParent().getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return true;
    }
    
    @Override
    public void computeDelta(MotionEvent down, MotionEvent move) {
        // Without the snap preference the base tracker computes the plain delta.
        if (!ShowPreferences.getSnapTo(context)) {
            super.computeDelta(down, move);
        } else {
            snapLines.clear();
            
            // Down and move points are turned into slide units and rounded. If scaleDown gives 400
            // for the x and the view scale is 0.5, scrollX is 800.
            int scrollX = Math.round(ShowUtils.scaleDown(down.getX()) / slideView.scale);
            int scrollY = Math.round(ShowUtils.scaleDown(down.getY()) / slideView.scale);
            int newScrollX = Math.round(ShowUtils.scaleDown(move.getX()) / slideView.scale);
            int newScrollY = Math.round(ShowUtils.scaleDown(move.getY()) / slideView.scale);
            
            IShape shape = null;
            // In a multi-selection the shape under the finger, activeIndex, drives the snap, not the
            // first selected shape.
            if (getSelection().getShapeCount() > 1 && activeIndex != -1) {
                shape = getSelection().getShape(activeIndex);
            }
            
            if (shape == null) {
                shape = getSelectedShape();
            }
            
            if (shape != null) {
                // bounding rect
                Rectangle shapeRect = PaperSizeTable.getShapeRect(shape);
                AffineTransform orientation = ShapeTransformUtil.createFlipAndRotation(shape, shapeRect.getCenterX(), shapeRect.getCenterY());
                Rectangle orientedBounds = orientation.createTransformedShape(shapeRect).getBounds();
                
                // Offset from that box's top-left to the finger. Down at (500,300) with the box at
                // (450,280) gives (50,20); a move to (520,310) then puts the box's top-left at
                // (470,290).
                int sx1 = scrollX - orientedBounds.x;
                int sy1 = scrollY - orientedBounds.y;

                Point shapeLeft = new Point(newScrollX - sx1, newScrollY - sy1);
                // Moves snap the box's top-left, bottom-right and centre, each computed from the
                // moved top-left and the box size.
                Point shapeRight = new Point(shapeLeft.x + orientedBounds.width, shapeLeft.y + orientedBounds.height);
                Point shapeCenter = new Point(shapeLeft.x + orientedBounds.width/2, shapeLeft.y + orientedBounds.height/2);
                
                Point scroll = new Point(newScrollX, newScrollY);

                // Resizes snap the dragged corner instead. Codes 2 to 5 map to the top-left,
                // top-right, bottom-left and bottom-right corners of the unrotated rectangle in
                // the switch below.
                if (mode != MODE_MOVE) {
                    int op = mode;
                    
                    boolean flipH = shape.isFlipH();
                    boolean flipV = shape.isFlipV();
                    
                    // flip에 의한 scroll op내용 변환
                    if (flipH ^ flipV) {
                        // With exactly one flip the shape is mirrored, so the left and right
                        // corner codes swap: 2 with 3 and 4 with 5.
                        switch (op) {
                        case 2:  op = 3;
                            break;
                        case 3:  op = 2;
                            break;
                        case 4:  op = 5;
                            break;
                        case 5:  op = 4;
                            break;
                        default :
                            break;
                        }
                    }
                    
                    switch (op) {
                    case 2 :
                        scroll.x = shapeRect.x;
                        scroll.y = shapeRect.y;
                        break;
                    case 3 :
                        scroll.x = shapeRect.x + shapeRect.width;
                        scroll.y = shapeRect.y;
                        break;
                    case 4 :
                        scroll.x = shapeRect.x;
                        scroll.y = shapeRect.y + shapeRect.height;
                        break;
                    case 5 :
                        scroll.x = shapeRect.x + shapeRect.width;
                        scroll.y = shapeRect.y + shapeRect.height;
                        break;
                    default :
                        break;
                    }

                    // 회전과 뒤집기가 반영된 도형의 위치 계산(고려안하면 제대로 snap표시 안됨)
                    orientation.transform(scroll, scroll);
                    // The finger's travel since the down event is added to the corner, giving
                    // where the corner would be if it followed the finger.
                    scroll.x += newScrollX- scrollX;
                    scroll.y += newScrollY- scrollY;
                }

                // 다양한 위치들에 대해 가장 적합한 스냅 결과를 취한다.
                ArrayList<Point> points = new ArrayList();
                HashMap<SnapGuide, Integer> lines = new HashMap();

                // Each calculator is tried on the three move points or the one corner. A snapped
                // bottom-right loses the box size and a snapped centre loses half of it, so every
                // move candidate is a top-left. The guides it matched go into lines, and a later
                // match for the same guide replaces the earlier distance.
                for (SnapCalculator cal : (ArrayList<SnapCalculator>)snapHelpers) {
                    Point snap;
                    
                    if (mode == MODE_MOVE) {
                        snap = cal.snap(shapeLeft);

                        if (snap != null) {
                            HashMap<SnapGuide, Integer> snapLines = cal.getSnapped();
                            
                            for (SnapGuide sl : snapLines.keySet()) {
                                lines.put(sl, snapLines.get(sl));
                            }

                            points.add(snap);
                        }

                        snap = cal.snap(shapeRight);

                        if (snap != null) {
                            HashMap<SnapGuide, Integer> snapLines = cal.getSnapped();
                            
                            for (SnapGuide sl : snapLines.keySet()) {
                                lines.put(sl, snapLines.get(sl));
                            }
                            
                            snap.x -= orientedBounds.width;
                            snap.y -= orientedBounds.height;
                            points.add(snap);
                        }

                        snap = cal.snap(shapeCenter);

                        if (snap != null) {
                            HashMap<SnapGuide, Integer> snapLines = cal.getSnapped();
                            
                            for (SnapGuide sl : snapLines.keySet()) {
                                lines.put(sl, snapLines.get(sl));
                            }
                            
                            snap.x -= orientedBounds.width/2;
                            snap.y -= orientedBounds.height/2;
                            points.add(snap);
                        }
                    } else {
                        snap = cal.snap(scroll);
                        
                        if (snap != null) {
                            HashMap<SnapGuide, Integer> snapLines = cal.getSnapped();
                            
                            for (SnapGuide sl : snapLines.keySet()) {
                                lines.put(sl, snapLines.get(sl));
                            }
                            
                            points.add(snap);
                        }
                    }
                }

                // 60 view pixels as slide units: at scale 0.5 the threshold is 120. Starting each
                // best distance one above it rejects any candidate farther than the threshold.
                int snapThreshold = Math.round(60.0F / slideView.scale);
                int horiSnap = snapThreshold + 1, vertSnap = snapThreshold + 1;
                Point base, original;

                if (mode == MODE_MOVE) {
                    base = new Point(shapeLeft);
                } else {
                    base = new Point(scroll);
                }

                original = new Point(base);
                // x and y snap on their own: each takes the nearest candidate that differs on that
                // axis. With base x 470 and candidates 480 and 465, x becomes 465 at distance 5.
                for (Point point : points) {
                    if (point != null) {
                        if (point.x != base.x) {
                            int dist = Math.abs(point.x - base.x);

                            if (dist < horiSnap) {
                                original.x = point.x;
                                horiSnap = dist;
                            }
                        }

                        if (point.y != base.y) {
                            int dist = Math.abs(point.y - base.y);

                            if (dist < vertSnap) {
                                original.y = point.y;
                                vertSnap = dist;
                            }
                        }
                    }
                }
                
                // horizon keeps the horizontal guides, and house the vertical ones, that share the
                // smallest distance within the threshold; ties are all kept.
                ArrayList<SnapGuide> horizon = new ArrayList();
                ArrayList<SnapGuide> house = new ArrayList();
                horiSnap = snapThreshold + 1;
                vertSnap = snapThreshold + 1;
                
                // 각 위치(축)별로 가장 근접한 것들만 측정한다.
                for (SnapGuide line : lines.keySet()) {
                    if (line.orientation == 0) {
                        if (lines.get(line) < horiSnap) {
                            horiSnap = lines.get(line);
                            horizon.clear();
                            horizon.add(line);
                        } else if (lines.get(line) == horiSnap) {
                            horizon.add(line);
                        }
                    } else {
                        if (lines.get(line) < vertSnap) {
                            vertSnap = lines.get(line);
                            house.clear();
                            house.add(line);
                        } else if (lines.get(line) == vertSnap) {
                            house.add(line);
                        }
                    }
                }
                
                // 측정값 보정 - 도형 길이만큼의 보정
                Dimension paper = slideView.getShowDoc().getPageSetup()._paperSize;
                
                // Only the winning guides go into snapLines, as new SnapGuide objects; the
                // calculators' own guides are not changed.
                for (SnapGuide line : lines.keySet()) {
                    if (horizon.contains(line) || house.contains(line)) {
                        double start = line.start;
                        double end = line.end;
                        
                        if (line.orientation == 0) {
                            start = Math.min(start, (double)original.x / paper.width);
                            
                            if (mode == MODE_MOVE) {
                                end = Math.max(end, (double)(original.x+orientedBounds.width) / paper.width);
                            } else {
                                end = Math.max(end, (double)original.x / paper.width);
                            }
                        } else {
                            start = Math.min(start, (double)original.y / paper.height);
                            
                            if (mode == MODE_MOVE) {
                                end = Math.max(end, (double)(original.y+orientedBounds.height) / paper.height);
                            } else {
                                end = Math.max(end, (double)original.y / paper.height);
                            }
                        }

                        SnapGuide sl = new SnapGuide(line.orientation, line.position, start, end);
                        snapLines.add(sl);
                    }
                }

                // For a move the snapped top-left is turned back into a finger position with the
                // saved offset. For a resize the finger moves by the same amount the corner was
                // corrected.
                if (mode == MODE_MOVE) {
                    newScrollX = original.x + sx1;
                    newScrollY = original.y + sy1;
                    
                } else {
                    newScrollX = original.x - scroll.x + newScrollX;
                    newScrollY = original.y - scroll.y + newScrollY;
                }

            }

            // The snapped finger travel goes back to view pixels for the base tracker. Because of
            // the rounding to slide units, the delta is quantised even when nothing snaps.
            deltaX = ShowUtils.scaleUp(newScrollX - scrollX) * slideView.scale;
            deltaY = ShowUtils.scaleUp(newScrollY - scrollY) * slideView.scale;
        }
    }

    
    @Override
    public boolean onUp(MotionEvent e) {
    	// A lifted finger ends any long-press display, snap session and label.
    	longPressActive = false;
        snapHelpers.clear();
        snapLines.clear();

        touchX = touchY = -1;

        // In mode 8 the mode is reset first and the context menu is shown for the release point.
        if(mode == 8) {
            setMode(MODE_NONE, e);
            showContextMenu(e);
        }

        // With no mode the event is not consumed, and neither the table finishing nor the base
        // tracker's onUp runs.
        if(mode == MODE_NONE) {
            return false;
        }
        boolean consumed = false;

        IShape shapeEx = getSelectedShape();
        if (shapeEx instanceof ShowTableShape) {
            ShowTableShape tableShape = (ShowTableShape) shapeEx;
            TableSelectionManager tracker = this.tableTracker;
            float scale = this.slideView.scale;
            // Table release: the divider drag ends, and the resize is applied at the selection's
            // bottom-right cell if there is one.
            tracker.isDragging = false;
            CellInfo info = ShowTableUtils.getBottomRightCellInfo(tracker.selectedCells);
            if (info != null) {
                // 행/열 크기 조절 결과 반영
                float offset;
                if (!tracker.isCellSelecting) {
                    offset = tracker.rowResizeHandler.getDragDistance();
                } else {
                    offset = tracker.columnResizeHandler.getDragDistance();
                }
                Boolean isRow = tracker.isCellSelecting;
                SlideShapeTracker editContext = tracker.tableWidget;
                TableLayout2 layout = tracker.hitTester;
                // The resize and its undo entry are one compound edit; the compound is also closed
                // when nothing changed, so no empty compound stays open.
                if (editContext.undoManager != null) {
                    editContext.undoManager.beginCompoundEdit();
                }
                // Resizes the cell row or column by the drag offset; isRow comes from
                // isCellSelecting, and the return value tells whether the table changed.
                boolean resized = TableLayoutUtils.resizeCellByDrag(editContext.slideView.getContext(), layout, tableShape, info,
                        scale, offset, isRow);
                ShowTableCellSizeEdit edit = null;
                if (resized) {
                    edit = new ShowTableCellSizeEdit((ShowEditorActivity) editContext.slideView.getContext(), info,
                            tableShape, offset, isRow);
                }
                ShapeList changed = new ShapeRange();
                changed.addShape(tableShape);
                if (editContext.undoManager != null) {
                    if (edit != null) {
                        editContext.undoManager.postEdit(edit);
                        editContext.undoManager.endCompoundEdit();
                        // Listeners hear about the changed table only when an undo entry was
                        // posted.
                        if (editContext.shapeChangeListener != null) {
                            editContext.shapeChangeListener.onShapesChanged(changed);
                        }
                    } else {
                        editContext.undoManager.endCompoundEdit();
                    }
                }
                // Both handlers end their drag whichever one moved.
                tracker.rowResizeHandler.endDrag(e);
                tracker.columnResizeHandler.endDrag(e);
                // After a resize the table is given to the manager again and the release counts as
                // consumed.
                if (resized) {
                    tracker.setShape(tableShape);
                    consumed = true;
                } else {
                    TableResizeHandle resizeHandle = tracker.resizeHandle;
                    boolean handled;
                    // Releasing the corner handle clears its drag state and then updates the cell
                    // one last time at the release point, with no canvas.
                    if (resizeHandle.owner.isHandleHit) {
                        resizeHandle.lastTouchX = -1.0F;
                        resizeHandle.lastTouchY = -1.0F;
                        resizeHandle.owner.isHandleHit = false;
                        handled = TableSelectionManager.updateCellFromPoint(resizeHandle.owner, e.getX(), e.getY(),
                                scale, null);
                    } else {
                        handled = false;
                    }
                    if (handled) {
                        tracker.editorActivity.getModeHandler().updateToolbarState();
                        consumed = true;
                    } else {
                        // If neither a resize nor a handle release happened, the merge-cells popup
                        // item is disabled.
                        SPopupItem mergeItem = tracker.editorActivity.getSpopupManager()
                                .getPopupItem(R.id.show_action_table_merge_cells);
                        if (mergeItem != null) {
                            mergeItem.setEnabled(false);
                        }
                    }
                }
            }
        }

        boolean result;
        // A consumed table release refreshes the trackers and returns false without calling the
        // base onUp, so smallMove is not reset on this path.
        if (consumed) {
            refreshTrackers(getSelection());
            result = false;
        } else {
            result = super.onUp(e);
            
            // With guides or the label preference on, a redraw removes them now that the snap and
            // touch state are cleared.
            if (ShowPreferences.getShowCenterEdgeGuides(context)
                        || ShowPreferences.getShowObjectLocationSize(context)) {
                invalidateSelf();
            }
            this.smallMove = false;
        }
        
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        ((ShowEditorActivity) context).resetFocus();
        
    	// Each new touch starts without a long-press label or stored point.
    	longPressActive = false;
        touchX = touchY = -1;
        
        if (slideView.getParent() != null && slideView.getParent().getParent() != null) {
            // Stops the grandparent from taking the gesture, so a shape drag is not turned into a
            // scroll; onScroll lifts this when no mode is active.
            slideView.getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }

        ShapeList selection = getSelection();
        IShape shape = getSelectedShape();

        if (shape instanceof ShowTableShape) {
            // The table manager sees the press first; if it claims it, the tracker enters mode 100
            // and the base handle logic is skipped.
            boolean consumed = this.tableTracker.handleTouchMove(e, (ShowTableShape) shape, 
                    slideView.scale);
            if (consumed) {
                setMode(100, null);
                return true;
            } else {
                setMode(MODE_NONE, null);
            }
        }

        if (selection.getShapeCount() > 0) {
            // 따라갈 대상 결정
            int marked = getTargetMode(e);
            if (marked != 0) {
                setMode(marked, e);

                switch (marked) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // Modes 1 to 5 start a snap session. It uses centre and edge calculators plus,
                    // when a slide is present, one for every shape of that slide with groups
                    // flattened.
                    snapHelpers.clear();
                    snapLines.clear();
                    snapHelpers.add(new CenterSnap(slideView));
                    snapHelpers.add(new EdgeSnap(slideView));

                    Slide slide = slideView.getSlide();
                    if (slide != null) {
                        ShapeSnap snap = new ShapeSnap(slideView);
                        snap.addShapeSnaps(ShapeUtils.flattenShapesOpt(slide.getShapeList(), true));
                        snapHelpers.add(snap);
                    }

                    break;
                default:
                    break;
                }
            }
        }

        // Always true, so the gesture detector keeps sending the rest of the gesture.
        return true;
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        ShowEditorActivity activity = (ShowEditorActivity) context;
        // 텍스트 입력 상태 벗어남
        if(activity.clearFocusView()){
            // A tap that ends text input does nothing else.
            return true;
        }

        if(activity.spopupView != null) {
            // Any tap clears the picture gallery's highlighted item in the popup.
            activity.spopupView.pictureGalleryItem.clearSelection();
            activity.spopupView.selectedIndex = -1;
        }

        // 단일 터치시 선택 모양/표 선택을 해제하고, 배경만 선택하게 해준다.
        if(getMode() == MODE_NONE || getMode() == 8 || dragMode)
        {
            // In these states the shape under the tap becomes the target and the mode goes back to
            // none before the base handling runs.
            setTarget(e.getX(), e.getY());
            setMode(MODE_NONE, e);
        }
        return super.onSingleTapUp(e);
    }

    @Override
    public void selectShapeAt(MotionEvent e, float mx, float my) {
        // Nothing happens when the point hits no shape.
        IShape hit = (IShape)host.findShapeAt(mx, my);

        if(hit != null)
        {
            // 모양 끄는 중/선택 해제된 대상일 경우 대상 재지정
            if (getMode() != MODE_NONE && getMode() != 8 && focusedShape != hit)
            {
                // Tapping a different shape during an active mode switches to mode 8 with
                // smallMove off before the target changes.
                this.smallMove = false;
                setMode(8, e);
            }

            setTarget(mx, my);

            if(focusedShape == null)
            {
                // If setTarget left no focused shape, the mode is cleared; the context menu then
                // shows, because the mode is none.
                setMode(MODE_NONE, null);
            }

            if (getMode() == MODE_NONE)
            {
                showContextMenu(e);
            }
        }
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean ret = false;

        if (skipSingleTap) {
            // A skipped tap returns false without showing a menu.
            skipSingleTap = false;
        } else {
            int tapMode = getTargetMode(e);

            // 회전 핸들을 터치한 경우에는 기본 처리를 해준다.
            if (tapMode == 6) {
                // Code 6 from getTargetMode is the rotation handle, per the comment above; any
                // other tap shows the menu, sets selectingText and toggles full screen.
                ret = super.onSingleTapConfirmed(e);
            }
            else {
                ret = showContextMenu(e);
                ((ShowEditorStateController)((ShowEditorActivity)context).getModeHandler()).selectingText = true;
                ((ShowEditorActivity) context).fullScreener.toggle();
            }
        }

        return ret;
    }

    /**
     * 선택 상태에 맞는 컨텍스트 메뉴를 보여준다.
     */
    @Override
    public boolean showContextMenu(MotionEvent e){
        ShowEditorActivity activity = (ShowEditorActivity) context;
        ContextMenuController contextMenuHander= activity.getContextMenuHandler();
        if (contextMenuHander != null) {
            // Empty selection outside drag mode: on API 11 and later, with clipboard contents, the
            // paste-only menu may open; with no clipboard contents or an older API,
            // blinkTouchChecked is cleared.
            ShapeList selection = getSelection();
            IShape shape = getSelectedShape();
            int[] location = { 0, 0 };
            ShowEditorStateController currentModeHandler = (ShowEditorStateController)activity.getModeHandler();
            if (selection.getShapeCount() == 0 && !dragMode) {
                if (contextMenuHander != null 
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                        && activity.hasClipboardContents()) {
                    boolean isInsideForBLink = true;
                    
                    // 슬라이드에 미포함된 터치일 경우는 슬라이드 붙여넣기 위한 메뉴 출력안함
                    View contentView = activity.findViewById(R.id.show_ui_screen);
                    int[] tmpLocation = { 0, 0 };
                    contentView.getLocationOnScreen(tmpLocation);
                    if (contentView != null) {
                        View slideInnerView = activity.findViewById(R.id.show_ui_slide);
                        slideInnerView.getLocationOnScreen(new int[] { 0, 0 });

                        // Screen rectangle from the content view's origin with the inner slide
                        // view's size; the tap is moved into the same origin before contains is
                        // checked.
                        int l = tmpLocation[0];
                        int t = tmpLocation[1];
                        int r = tmpLocation[0] + slideInnerView.getWidth();
                        int b = slideInnerView.getHeight() + tmpLocation[1];

                        Rect canvasRect = new Rect(l, t, r, b);
                        isInsideForBLink = canvasRect.contains((int) (tmpLocation[0] + e.getX()),
                                (int) (tmpLocation[1] + e.getY()));
                        
                    }

                    // The paste menu opens only on a tap when blinkTouchChecked is already set,
                    // outside view, slide-show and free-draw modes, and inside the slide.
                    // Otherwise the flag is set, so the first such tap arms it and the next one
                    // opens the menu.
                    if (currentModeHandler.blinkTouchChecked && !currentModeHandler.isViewMode()
                            && !currentModeHandler.isSlideShowMode()
                            && !currentModeHandler.isFreeDrawMode() && isInsideForBLink) {
                        
                        // Menu 9 is anchored to the container view with anchor kind 2 at the tap's
                        // screen point.
                        contextMenuHander.showMenu(9,
                                activity.getContainerView(),
                                2,
                                (int) (tmpLocation[0] + e.getX()),
                                (int) (tmpLocation[1] + e.getY()),
                                null,
                                null);
                        
                        currentModeHandler.blinkTouchChecked = false;
                    } else {
                        currentModeHandler.blinkTouchChecked = true;
                    }
                } else {
                    currentModeHandler.blinkTouchChecked = false;
                }
                // The empty-selection path returns false and skips the base tap handling.
                return false;
            }
            boolean canEditText = true;
            boolean isHyperlink = false;
            Integer[] selectedTablePosition = null;
            // Menu kind: 17 in drag mode; 12 for several shapes, or 11 if any is a table or
            // graphic frame; 4 or 3 for a single table; and for other single shapes 13 for groups,
            // 10 for host controls, 1 for plain non-empty shapes, else 2.
            int contextType;
            if(dragMode) {
                contextType = 17;
            }else if (selection.getShapeCount() > 1) {
                contextType = 12;
                for (int i = 0; i < selection.getShapeCount(); i++) {
                    IShape select = selection.getShape(i);
                    if (select instanceof ShowTableShape || PlaceholderUtil.isGraphicFrame(select)) {
                        contextType = 11;
                        break;
                    }
                }
            } else if (shape instanceof ShowTableShape) {
                selectedTablePosition = tableTracker.handleTouchDown(e, (ShowTableShape) shape,
                        slideView.scale);
                invalidateSelf();
                
                // A returned position of (-1,-1) skips the menu and uses the base tap handling;
                // any other position gives the cell menu, and null the table menu.
                if (selectedTablePosition != null) {
                    if (selectedTablePosition[0] == -1 && selectedTablePosition[1] == -1) {
                        return super.onSingleTapConfirmed(e);
                    }
                    contextType = 4;
                } else {
                    contextType = 3;
                }
                
            } else {
                if(shape instanceof GroupShape) {
                    contextType = 13;
                    canEditText = false;
                } else if (shape instanceof CVHostControlShape) {
                    contextType = 10;
                } else if(ShapeUtil.containsPlainShape(shape) && !PlaceholderUtil.isEmptyPlaceholder(shape)){
                    contextType = 1;
                } else {
                    contextType = 2;
                }
                
                if(!(shape instanceof ShowMediaShape)) {
    
                    // A placeholder allows text editing only when it has client data and a
                    // document with text; placeholders with neither lose the text items.
                    if(PlaceholderUtil.getPlaceholderType(shape) != 0){
                        DefaultStyledDocument doc = DocumentTextUtils.getDocument(shape);
    
                        if(doc != null &&
                                shape.getClientData() != null){
                            canEditText = doc.getLength() > 0;
                        }else{
                            canEditText = false;
                        }
                    }
                    
                    if(shape.isInkType()){
                        canEditText = false;
                    }
                    
                    // The hyperlink id comes from the client data, or for graphic frames from
                    // ShapeTextUtils; null or -1 means the shape has no link.
                    Integer hlinkClickID = -1;
                    if (!PlaceholderUtil.isGraphicFrame(shape)) {
                        ShowClientData clientData = (ShowClientData)shape.getClientData();
                        if (clientData != null) {
                            hlinkClickID = clientData.hlinkClickID;
                        }
                    } else {
                        hlinkClickID = ShapeTextUtils.getHyperlinkClickId(shape);
                    }
                    isHyperlink = hlinkClickID != null && hlinkClickID != -1;
                } else {
                    // Media shapes never allow text editing and never report a hyperlink.
                    canEditText = false;
                }
            }
            
            anchorType = 2;
            View contentView = slideView;
            // Menu coordinates are the tap point moved into screen space from the slide view's
            // origin.
            contentView.getLocationOnScreen(location);
            if (contextType == 4) {
                // The table cell menu gets the row and column from handleTouchDown.
                contextMenuHander.showMenu(contextType, contentView, anchorType, (int) (location[0] + e.getX()), (int) (location[1] + e.getY()), selectedTablePosition[0], selectedTablePosition[1]);
            } else {
                // Other menus open only outside text-select mode, with selectingText set and with
                // trackers present or drag mode on; selectingText is set to true afterwards
                // whether or not the menu opened.
                if(!currentModeHandler.isTextSelectMode() && currentModeHandler.selectingText
                        && (trackerInfos.size() > 0 || dragMode)) {
                    contextMenuHander.showMenuAt(contextType, contentView, anchorType, (int) (location[0] + e.getX()), (int) (location[1] + e.getY()), canEditText, isHyperlink);
                }
                currentModeHandler.selectingText = true;
            }
        }

        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        if(dragMode) {
            // A double tap ends multi-select drag mode and asks for a single selection.
            dragMode = false;
            forceSingleSelect = true;
        }

        ShowEditorActivity activity = (ShowEditorActivity) context;
        // The shape under the double tap becomes the target before the branches below check it.
        setTarget(e.getX(), e.getY());
        IShape hit = getSelectedShape();

        if (hit != null) {
            if (activity.getModeHandler().isSlideShowMode()) {
                // In slide-show mode a hit only consumes the event.
                return true;
            }

            boolean isPlaceholder = PlaceholderUtil.isEmptyPlaceholder(hit);
            if(hit instanceof GroupShape){
                ShapeList hittedShapeLists = getSelection();
                // Group double tap: the flattened children are tested from last to first, and the
                // first whose padded bounds hold the tap becomes the text target.
                ShapeList hittedShapeList = ShapeUtils.flattenShapesOpt(hittedShapeLists, true);
                IShape shape = null;
                if (hittedShapeList.getShapeCount() > 0) {
                    RectF shapeRect = new RectF();
                    for (int i = hittedShapeList.getShapeCount() - 1; i >= 0 ; i--) {
                        IShape hittedShape = hittedShapeList.getShape(i);
                        // Bounds in view pixels with 10 px of padding on each side, so taps near
                        // the edge still count.
                        ShowShapeUtils.getShapeRectWithPadding(context,
                                hittedShape, shapeRect, slideView.scale, 10, 10);

                        // touch coordinates.
                        Point2D.Double coordinatesPoint = 
                                new Point2D.Double((int)e.getX(), (int)e.getY());
                        Point2D transformedCoordinates = new Point2D.Double();
                        
                        // rectangular bounds.
                        Rectangle2D cellRect = new Rectangle2D.Float(shapeRect.left, shapeRect.top, 
                                shapeRect.right - shapeRect.left, shapeRect.bottom - shapeRect.top);

                        // applies shape rotation.
                        AffineTransform transformation = AffineTransform.getRotateInstance(
                                Math.toRadians(-hittedShape.getRotation()), cellRect.getCenterX(), cellRect.getCenterY());
                        // parents and ancestors of shape applies their rotation.
                        IShape parent = hittedShape;
                        // Each ancestor group's rotation around its own padded centre is undone
                        // too, up to the outermost group; shapeRect is reused for each parent.
                        while (parent.getContainer() instanceof GroupShape) {
                            parent = (IShape) parent.getContainer();

                            ShowShapeUtils.getShapeRectWithPadding(context, parent, 
                                    shapeRect, slideView.scale, 10, 10);
                            Rectangle2D parentRect = new Rectangle2D.Float(shapeRect.left, shapeRect.top,
                                    shapeRect.right-shapeRect.left, shapeRect.bottom-shapeRect.top);
                            transformation.concatenate(AffineTransform.getRotateInstance(Math.toRadians(-parent.getRotation()),
                                    parentRect.getCenterX(), parentRect.getCenterY()));
                        }

                        transformation.transform(coordinatesPoint, transformedCoordinates);
                        if (cellRect.contains(transformedCoordinates.getX(), transformedCoordinates.getY())) {
                            shape = hittedShape;
                            break;
                        }
                    }
                }

                // Text editing starts only on a plain child that is not a table or host control,
                // and only when the group itself is not an empty placeholder.
                boolean canEditText = false;
                if(shape != null && ShapeUtil.containsPlainShape(shape)
                        && !(shape instanceof ShowTableShape) && !isPlaceholder 
                        && !(shape instanceof CVHostControlShape)){
                    canEditText = true;
                }

                if (canEditText) {
                    DefaultStyledDocument doc = DocumentTextUtils.getDocument(shape);
                    ((ShowEditorStateController) activity.getModeHandler()).startTextSelectForShape(true, doc, null, new Point((int)e.getX(), (int)e.getY()), hit, shape);
                }
            }else if(hit instanceof CVHostControlShape){
                // Host control shapes take the double tap without further action.
                return true;
            }else if(ShapeUtil.containsPlainShape(hit)
                    && !(hit instanceof ShowTableShape)
                    && !isPlaceholder) {
                // A plain shape that is not a table or empty placeholder goes straight into
                // text-select mode on its document at the tap point.
                DefaultStyledDocument doc = DocumentTextUtils.getDocument(hit);

                ShowViewController modeHandler = activity.getModeHandler();
                modeHandler.startTextSelectMode(doc, null, new Point((int)e.getX(), (int)e.getY()), true);
            }else if(PlaceholderUtil.isPicturePlaceholder(hit) && isPlaceholder) {
                // An empty picture placeholder opens insertion from the gallery, with the
                // extra-selected parameter set.
                ShowAction action = (ShowAction) ((ShowEditorActivity) context)
                        .getAction(R.id.show_action_insert_picture_from_gallery);
                
                ActionParams params = new ActionParams(1);
                Action2.setExtraSelected(params, Boolean.TRUE);
                action.action(params);
            } else {
            	if (hit instanceof ShowTableShape) {
                    IShape shapeEx = getSelectedShape();
                    boolean consumed = true;
                    if(shapeEx != null && shapeEx instanceof ShowTableShape) {
                        float mx = e.getX();
                        float my = e.getY();

                        ShowTableShape tableShape = (ShowTableShape)shapeEx;
                        Integer rowCnt = tableShape.getRowSize();
                        Integer colCnt = tableShape.getColumnSize();
                        if(rowCnt != null && colCnt != null) {
                            // A new layout of the table finds the cell under the tap in view
                            // coordinates; a table without row or column counts is not consumed.
                            TableLayout2 layout = new TableLayout2();
                            ShowActivity showActivity = (ShowActivity)context;

                            layout.layoutTable(showActivity, tableShape);
                            CellInfo ci = layout.findCellAt(tableShape, this.slideView.scale, mx, my);
                            if(ci != null) {
                                if(ci.selectedCell != null) {
                                    DefaultStyledDocument doc = ci.selectedCell.getTextBody().doc;
                                    // The cell's document is tied to the table shape, any running
                                    // text selection stops, and text selection starts in that
                                    // cell.
                                    doc.setShapeObject(shapeEx);
                                    
                                    ShowViewController modeHandler = ((ShowEditorActivity)context).getModeHandler();
                                    tableTracker.setSelection(ci);
                                    
                                    if (modeHandler.isTextSelectMode()) {
                                        modeHandler.stopTextSelectMode();
                                    }
                                    
                                    // A table with no text document gets a textbox that wraps the
                                    // tapped cell's document, and the toolbar is refreshed.
                                    if (ShapeTextUtils.getTextDocument(tableShape) == null) {
                                        ShowEditorActivity showEditor = ((ShowEditorActivity)context);
                                        
                                        if (ci.selectedCell != null) {
                                            DefaultStyledDocument doc1 = ci.selectedCell.getTextBody().doc;
                                            tableShape.setClientTextbox(new ShowClientTextbox(doc1));
                                            showEditor.getModeHandler().updateToolbarState();
                                        }
                                    }
                                    
                                    modeHandler.startTextSelectMode(doc, ci, new Point((int) mx, (int) my), true);
                                }
                                
                            }
                        } else {
                            consumed = false;
                        }
                    }

                    if(consumed) {
                        // The manager takes the table, switches to selection mode 0 and handles
                        // the tap as a touch on it.
                        ShowTableShape tableShape = (ShowTableShape)hit;
                        tableTracker.tableShape = tableShape;
                        tableTracker.setSelectionMode(0);
                        tableTracker.handleTouchMove(e, tableShape, slideView.scale);
                        invalidateSelf();
                    }
                }
                // Every remaining hit, tables included, also goes to the base double-tap handling.
                return super.onDoubleTap(e);
            }
        } else {
            // With no shape hit the double tap goes to the activity's input handler.
            return activity.getInputHandler().onDoubleTap(e);
        }

        return true;
    }
    
    /**
     * LongClick Event Handler
     */
    @Override
    public void onLongPress(MotionEvent e) {
    	// smallMove and longPressActive together stop onScale from zooming while the press lasts,
    	// and the saved point places the label, which stays hidden until the next down.
    	super.onLongPress(e);
    	
    	if (mode != MODE_NONE) {
            smallMove = true;
            longPressActive = true;
            touchX = e.getX();
            touchY = e.getY();
            invalidateSelf();
        }
    	
    	// The delayed context menu is sent only when the pressed shape is one of the activity's
    	// active shapes.
    	IShape shape = (IShape)host.findShapeAt(e.getX(), e.getY());
    	if (shape != null) {
    		ShowEditorActivity activity = (ShowEditorActivity) context;
    		ShapeList activeShapes = activity.getActiveShapes();
    		
    		for (int i = 0, end = activeShapes.getShapeCount(); i < end; i++) {
    			IShape activeShape = activeShapes.getShape(i);
    		    if (activeShape.equals(shape)) {
    		    	if (handler != null) {
    		    		// MotionEvent.obtain makes a copy that stays valid after this callback
    		    		// returns and the system reuses the original event.
    		    		handler.sendMessage(handler.obtainMessage(0, MotionEvent.obtain(e)));
    		    	}
    		    	break;
    		    }
    		}
    	}
    }
    
    /**
     * 멀티 터치(Scale/Rotate # Pinch, Zoom, ...) 제스처가 시작될 때(제2손가락이 누루어 졌을때) 호출된다.
     */
	@Override
	public boolean onPointerDown(MotionEvent e) {
	    
	    // 한손가락인식 후 제 2손가락 인식시 롱프레스 상태 풀림
		if (longPressActive) {
		    
		    // 롱프레스 드로잉 정지, 대상 리셋
	        longPressActive = false;
	        touchX = touchY = -1;
	        
	        invalidateSelf();
		}
		
	    // The base tracker then handles the second pointer whether or not a long press was
	    // cleared.
	    return super.onPointerDown(e);
	}
	
    @Override
	public Object getExtraData() {
		// Other components get the shared table selection manager through this.
		return this.tableTracker;
	}
    
	@Override
	public void refreshTrackers(ShapeList target) {
	    // A single table is tracked by one entry built from its laid-out bounds. A selection
	    // headed by a non-table, or with several shapes, resets any table cell selection first and
	    // then uses the base trackers.
	    boolean isTableShapeSelected = false;
	    
	    if (target != null && target.getShapeCount() > 0) {
	        IShape shape = target.getShape(0);
	        if (shape instanceof ShowTableShape && target.getShapeCount() == 1) {
	                isTableShapeSelected = true;
	        } else {
	            if (tableTracker.selectedCells != null) {
	                tableTracker.reset();
	            }
	        }
	        
	        if (isTableShapeSelected) {
	            // Old entries are dropped before the table entry is added, so only one tracker is
	            // shown for the table.
	            trackerInfos.clear();
	            tableTracker.setShape(shape);
	            
	            RectF bounds = new RectF();
	            addTracker(shape,
	                    ShowShapeUtils.getTableShapeBounds(context, (ShowTableShape) shape,
	                            tableTracker.hitTester, bounds, slideView.scale), 0, false);
	        } else {
	            super.refreshTrackers(target);
	        }
	    } else {
	        // An empty or null target removes all trackers and redraws to erase their handles.
	        trackerInfos.clear();
	        invalidateSelf();
	    }
	}
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Pinch start goes to the activity's input handler, which does view zooming.
		return ((ShowEditorActivity) context).getInputHandler().onScaleBegin(detector);
	}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Mode 8 blocks zooming.
		if (getMode() == 8) {
		    return false;
		}
	    
	    float span = detector.getCurrentSpan() - detector.getPreviousSpan();
	    
	    // Span changes of 1 px or less are ignored; for larger ones an active press or drag
	    // consumes the event without zooming, and otherwise the mode is cancelled and the view
	    // zooms.
	    if(Math.abs(span) > 1.0f){
	        // 도형을 누르고 있거나 끄는 중에는 화면 확대/축소를 하지 않는다.
	        if (smallMove || dragMode) {
	            return true;
	        }
	    	setMode(MODE_NONE, null);
	    	return ((ShowEditorActivity) context).getInputHandler().onScale(detector);
	    }
	    
	    return false;
	}
	
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		((ShowEditorActivity) context).getInputHandler().onScaleEnd(detector);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings scroll the view only when no shape mode is active, and are reported as handled
		// either way.
		if(mode == MODE_NONE) {
			((ShowEditorActivity) context).getInputHandler().onFling(e1, e2, velocityX, velocityY);
		}
		return true;
	}
	
	// 현재 선택된(가장 첫번째 모양)을 얻는다.
	private IShape getSelectedShape() {
        // The first shape decides table handling; getSelection never returns null, so the null
        // test here is extra.
        ShapeList selection = getSelection();
        return selection != null && selection.getShapeCount() > 0 ? selection.getShape(0) : null;
	}
	
	@Override
	public boolean onTouchEnd(MotionEvent e) {
		boolean result = false;

        ShapeList selection = getSelection();
        IShape shape = getSelectedShape();

        // A table claims the touch end when its manager handles the touch or when the touch is on
        // the cell resize handle.
        if (shape instanceof ShowTableShape) {
        	float scale = slideView.scale;
        
        	if (tableTracker.handleTouch(e, scale)) {
        		return true;
        	}
        	
            if (tableTracker.resizeHandle.isTouchOnHandle(e, scale, tableTracker.selectedCells)) {
                return true;
            }
        }

        // The touch end is also claimed when it lands on a corner-resize or rotation handle of any
        // tracker entry; moves and plain hits are not claimed.
        if (selection.getShapeCount() > 0 && trackerInfos != null && trackerInfos.size() > 0) {
        	for (int i = 0; i < trackerInfos.size(); i++) {
            	TrackEntry entry = (TrackEntry) trackerInfos.get(i);
            	
            	int mode = getTargetMode(e, entry.bounds, entry.rotation, entry.rotatable);
            	if (mode == MODE_RESIZE_SE
            			|| mode == MODE_RESIZE_SW
            			|| mode == MODE_RESIZE_NE
            			|| mode == MODE_RESIZE_NW
            			|| mode == MODE_ROTATE) {
            		result = true;
            		break;
            	}
        	}
        }

        return result;
	}
	
	@Override
	public boolean onTouchStart(MotionEvent e) {
        boolean result = true;
        
        // The touch start is declined only when no shape is hit and the activity's view handler is
        // inactive.
        IShape hit = (IShape) host.findShapeAt(e.getX(), e.getY());
        if (hit == null) {
            if (((ShowEditorActivity) context).getViewHandler().isActive()) {
                result = true;
            } else {
                result = false;
            }
        }
        
        return result;
    }
	
	/**
	 * 메시지를 핸들링하는 객체.
	 */
	private class TrackerMessageHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// The long-press event copy carried by the message is passed to showContextMenu.
			MotionEvent event = (MotionEvent) msg.obj;
			if (event != null) {
				// Shows the menu for the copied long-press event. Any message is reported as
				// handled, even one with no event, and the copy is not recycled here.
				showContextMenu(event);
			}
	    	return true;
		}
		
	}
	
}
