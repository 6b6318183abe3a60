/*
 * Shows the text of a slide shape or of one table cell in a SelectableRootView laid over the
 * slide, for selecting it or, after beginEdit, for typing. showEditor works out the text
 * rectangle, insets and anchor from the shape or the cell and passes them to showEditorAt.
 * showEditorAt builds the root view, places it with layout margins scaled by the current zoom, hit
 * tests any tap, turns vertical text and sets the selection. refreshPosition and resetPosition
 * recompute the placement later and need the rootView, editorContainer and cellInfo left by a
 * successful show. hideEditor releases them.
 */
package com.tf.thinkdroid.show.text;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import com.tf.thinkdroid.show.widget.SlideView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.table.ShowTableRegistry;

public class InlineTextEditor2 {

    /**
     * Supplies the views, zoom, mode flags and slide redraws used to place the editor; only the
     * one-argument constructor sets it.
     */
    protected ShowActivity activity;
    /**
     * Container that holds rootView: the flow-mode or normal inline-text layout, looked up on each
     * show and cleared by hideEditor.
     */
    protected LinearLayout editorContainer;
    /**
     * The view showing the document; a new one is made on each showEditorAt and it is null after
     * hideEditor.
     */
    protected SelectableRootView rootView;

    /**
     * Table cell whose text is shown; refreshPosition and resetPosition reuse it and look a cell
     * up only while it is null.
     */
    protected CellInfo cellInfo = null;

    /** true while the editor edits the text (beginEdit), false while it only selects it */
    protected boolean editing = false;

    /** whether a tap selects the whole word there (else the caret goes where it was tapped) */
    protected boolean wordSelect = true;

    /**
     * Leaves activity null, while the methods that place or redraw the editor read it.
     */
    public InlineTextEditor2() {

    }

    /**
     * Constructor
     * 
     * @param activity
     */
    public InlineTextEditor2(ShowActivity activity) {
        this.activity = activity;
    }

    /**
     * This is the main method to show the text editor.
     * 
     * @param doc
     * @param cellInfo the table cell to edit. Ignored if the shape isn't a table. If this is null and if the
     *        shape is a table, cellInfo is initialized to focus cell.
     * @param tapPoint if not null, the hit test is performed
     * @return true if editor is shown, false otherwise
     */
    public final boolean showEditor(DefaultStyledDocument doc, CellInfo cellInfo, Point tapPoint) {
        // A null document returns false before any field changes.
        if (doc == null) {
            return false;
        }
        IShape shape = doc.getShapeObject();

        // For a table, the rectangle, insets and anchor come from the cell that holds the
        // document, not from the whole table shape.
        if (shape instanceof ShowTableShape) {
            if (cellInfo == null) {
                ShowTableShape tableShape = (ShowTableShape) shape;

                // Finds the cell whose text body is this very document, by identity.
                cellInfo = findCellInfo(activity, tableShape, doc);
            }

            // Stored so that later refreshPosition and resetPosition calls place the editor over
            // the same cell.
            this.cellInfo = cellInfo;

            TableCellProperties cProp = cellInfo.selectedCell.getTableCellProperties();
            STCoordinate left = cProp.getLeftMargin();
            STCoordinate right = cProp.getRightMargin();
            STCoordinate top = cProp.getTopMargin();
            STCoordinate bottom = cProp.getBottomMargin();

            Long leftVal, rightVal, topVal, bottomVal;

            // The cell's own margins are used only when all four are set; if any one is missing,
            // all four come from the shape's text insets instead.
            if (left != null && right != null && top != null && bottom != null) {
                leftVal = left.getValue();
                topVal = top.getValue();
                rightVal = right.getValue();
                bottomVal = bottom.getValue();
            } else {
                TextFormat textFormat = shape.getTextFormat();
                leftVal = (long) textFormat.getIntProperty(TextFormat.LEFT_INSET);
                topVal = (long) textFormat.getIntProperty(TextFormat.TOP_INSET);
                rightVal = (long) textFormat.getIntProperty(TextFormat.RIGHT_INSET);
                bottomVal = (long) textFormat.getIntProperty(TextFormat.BOTTOM_INSET);
            }

            // Insets takes (top, left, bottom, right), so the values are reordered from the
            // left/top/right/bottom reads above.
            Insets margins = new Insets(topVal.intValue(), leftVal.intValue(), bottomVal.intValue(), rightVal.intValue());
            Rectangle2D cellRect = cellInfo.cellBounds;

            // Cell bounds are scaled down so the rectangle is in the same units as the text
            // rectangle of the other branch; showEditorAt scales it back up.
            float x = ShowUtils.scaleDown((float) cellRect.getX());
            float y = ShowUtils.scaleDown((float) cellRect.getY());
            float width = ShowUtils.scaleDown((float) cellRect.getWidth());
            float height = ShowUtils.scaleDown((float) cellRect.getHeight());

            // The int casts drop fractions toward zero, e.g. a scaled width of 80.9 becomes 80.
            Rectangle boundRect = new Rectangle((int) x, (int) y, (int) width, (int) height);

            // The vertical anchor comes from the cell properties rather than from the shape's text
            // format.
            return showEditorAt(doc, boundRect, margins, cellInfo.selectedCell.getTableCellProperties().getAnchor(), tapPoint);
        } else {
            TextFormat textFormat = shape.getTextFormat();
            Insets margins = new Insets(textFormat.getIntProperty(TextFormat.TOP_INSET), textFormat.getIntProperty(TextFormat.LEFT_INSET), textFormat
                    .getIntProperty(TextFormat.BOTTOM_INSET), textFormat.getIntProperty(TextFormat.RIGHT_INSET));
            // If the shape bounds can't be turned into a rectangle, the empty rectangle at 0,0
            // stays.
            Rectangle bounds = new Rectangle();
            ShapeBounds shapeBounds = shape.getBounds();
            if (shapeBounds instanceof RectConvertible) {
                bounds = ((RectConvertible) shapeBounds).getBoundsInContainer(shape);
            }
            boolean b = false;
            // Inside a group, and unless the mode handler is in text-bounds select, the rotated
            // text rectangle is used; refreshPosition and resetPosition check the group alone.
            if (shape.getContainer() instanceof GroupShape && !activity.getModeHandler().isTextBoundsSelect) {
                b = true;
            }
            Rectangle boundRect;
            if (b) {
                boundRect = shape.getTextboxRect().getRotatedTextRect(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
            } else {
                boundRect = shape.getTextboxRect().getTextRect(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), false);
            }
            return showEditorAt(doc, boundRect, margins, textFormat.getIntProperty(TextFormat.ANCHOR), tapPoint);
        }
    }

    /**
     * It shows the editor.
     * 
     * @param doc
     * @param boundRect
     * @param margins
     * @param anchor
     * @param tapPoint
     * @return true if editor is shown, false otherwise
     */
    protected boolean showEditorAt(DefaultStyledDocument doc, Rectangle boundRect, Insets margins, int anchor, Point tapPoint) {
        // An empty document is shown only while editing; a select-only call with no text returns
        // false before any view is made.
        if (doc.getLength() == 0 && !editing) {
            return false;
        }
        // Width is reduced by margins.left plus margins.right and height by margins.top plus margins.bottom, so
        // both inset pairs must be in the units of boundRect before the scale up below.
        float botInset = margins.left + margins.right;
        // Worked case: a rectangle of width 100 and height 60 with left 5, right 5, top 4 and
        // bottom 4 leaves 90 by 52 before scaling up.
        float rightInset = margins.top + margins.bottom;

        float w = boundRect.width;
        float h = boundRect.height;

        float currZoom;

        // Portrait read-only flow mode: zoom is the flow view width over the paper width at scale
        // 1, e.g. 720 / 960 = 0.75.
        if (activity.isPortrait() && activity.getFlowModeManager().readOnly) {
            // calculate the zoom factor for flow mode(FlowSlideView).
            FlowSlideView slideView = (FlowSlideView) activity.findViewById(R.id.show_ui_flow);
            Dimension mediaSize = activity.getCore().getDocumentHolder().session.getScaledPaperSize(1.0f);
            currZoom = (float) slideView.getWidth() / mediaSize.width;
        } else {
            // In every other mode the view handler's zoom is used.
            currZoom = activity.getViewHandler().getZoom();
        }

        w = ShowUtils.scaleUp(w - botInset);
        h = ShowUtils.scaleUp(h - rightInset);

        // A new root view replaces the field on each call; only hideEditor takes one out of its
        // container.
        rootView = createRootView();
        // The document is loaded with the text area size, the zoom and this editor.
        rootView.loadDocument(doc, w, h, currZoom, this);
        // The view is laid out before computeTextPosition receives it below.
        rootView.updateLayout();

        DefaultStyledDocument doc2 = doc;
        TextFormat textFormat = doc2.getShapeObject().getTextFormat();

        // compute the position of the text.
        float[] arr = ShapeTextUtils.computeTextPosition(rootView, margins, anchor, w, h, textFormat.getIntProperty(TextFormat.VERTICAL_TYPE));
        // Editor origin in view pixels is the scaled-up rectangle origin plus the text offset,
        // times the zoom, e.g. (200 + 10) * 0.5 = 105.
        float startXOfEditor = (ShowUtils.scaleUp(boundRect.x) + arr[0]) * currZoom;
        float startYOfEditor = (ShowUtils.scaleUp(boundRect.y) + arr[1]) * currZoom;

        // shift left by the horizontal offset of the root view.
        startXOfEditor = startXOfEditor - getRootView().offsetX;

        // In flow mode the top of this shape's slide in the flow view, found by slide index, is
        // added to y.
        if (activity.isPortrait() && activity.getFlowModeManager().readOnly) {
            Slide slideContainer = com.tf.show.util.PaperSizeTable.getSlide(doc2.getShapeObject());
            startYOfEditor += activity.getFlowSlideView().getSlideTop(slideContainer.getSlideIndex());
        }

        // This first hit test only decides whether a tap that misses the text still shows the
        // editor.
        if (tapPoint != null) {
            float offsetX = startXOfEditor;
            float offsetY = startYOfEditor;

            // adjust the x,y by offsetX,Y.
            Point converted = new Point(Math.round(tapPoint.x - offsetX), Math.round(tapPoint.y - offsetY));
            // The tap is made relative to the editor origin before the test, e.g. a tap at x 130
            // with origin 105 tests x 25.
            SelectionRange range = rootView.hitTest(converted.x, converted.y, true);

            // Boolean which indicated hit or not.
            boolean isHit = (null != range) ? true : false;

            // Return false means the point which is tapped by user was not hit.
            if (!isHit && !editing) {
                // Outside editing, a tap that hits no text shows nothing.
                return false;
            }
        }
        // LayoutParams for editor.
        LinearLayout.LayoutParams params = null;
        // The container is chosen by the same portrait read-only flow test as the zoom.
        if (activity.isPortrait() && activity.getFlowModeManager().readOnly) {
            // The editor is shown in different layout due to flow mode.
            editorContainer = (LinearLayout) activity.findViewById(R.id.show_ui_inlinetextflow);
        } else {
            editorContainer = (LinearLayout) activity.findViewById(R.id.show_ui_inlinetext);
        }
        // The view wraps its content and is placed only by its left and top margins.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Margins are rounded to whole pixels, e.g. 105.4 gives 105 and 105.5 gives 106.
        params.setMargins(Math.round(startXOfEditor), Math.round(startYOfEditor), 0, 0);

        // rotate the view for vertical text.
        int vl = textFormat.getIntProperty(TextFormat.VERTICAL_TYPE);
        // Vertical text is turned about the point (offsetX, offsetY) of the root view.
        if (textFormat.isVertical()) {
            float angle = 0;
            float x = rootView.getX();
            float y = rootView.getY();
            switch (vl) {
                // Type 7 turns by 270 degrees and moves the view down by the text height at the
                // view's zoom, e.g. zoom 2 and h 50 move it 100.
                case 7:
                    angle = 270;
                    rootView.setY(y + rootView.getZoomFactor() * h);
                    break;
                // Types 1, 6, 8, 9 and 10 turn by 90 degrees and move the view right by the text
                // width at its zoom.
                case 1:
                case 6:
                case 8:
                case 9:
                case 10:
                    angle = 90;
                    rootView.setX(x + rootView.getZoomFactor() * w);
                    break;
            }

            rootView.setPivotX(rootView.offsetX);
            rootView.setPivotY(rootView.offsetY);
            // Any other vertical type leaves angle 0, so the pivot is set but nothing turns or
            // moves.
            rootView.setRotation(angle);
        }

        Selection selection = rootView.getSelection();
        // The tap is tested again, with the form of hitTest without the extra argument, to set the
        // selection.
        if (tapPoint != null) {
            // adjust the x,y by offsetX,Y.
            Point converted = new Point(Math.round(tapPoint.x - startXOfEditor), Math.round(tapPoint.y - startYOfEditor));

            // hit test
            SelectionRange range = rootView.hitTest(converted.x, converted.y);
            if (range != null) {
                // With wordSelect the hit is widened to the word; expandToWord can give null,
                // which leaves the selection as it was.
                range = wordSelect ? range.expandToWord(rootView.getDocument()) : range;
                if (range != null) {
                    // The selection is extended from its current range to the hit range.
                    selection.extendRange(selection.getRange(), range, true);
                }
            }
        }
        // Editing with no tap (Add text, Edit text) or a tap on no text (an empty one) puts the
        // caret at the text's start.
        if (editing && selection.getRange() == null) {
            // A collapsed range at offset 0 with default bias on both ends.
            selection.setRange(new SelectionRange(0, BiasType.DEFAULT, 0, BiasType.DEFAULT, 0, 0));
        }

        // show the editor.
        if (editorContainer != null && rootView != null) {
            // An exception while attaching is logged and swallowed.
            try {
                editorContainer.addView(rootView, params);
                editorContainer.setVisibility(View.VISIBLE);
                if (editing) {
                    // Input focus is taken only while editing; a select-only view stays unfocused.
                    rootView.requestFocus();
                }
            } catch (Throwable e) {
                ShowLog.logVerbose(e.getMessage());
            }
        }

        // True is returned even when no container was found or attaching threw.
        return true;
    }

    /**
     * Places the shown editor again from the current shape or cell geometry, keeping the view's
     * size and zoom; it reads rootView, so a show must have come first.
     */
    public void refreshPosition() {
        DefaultStyledDocument doc = rootView.getDocument();

        if (doc == null) {
            return;
        }
        IShape shape = doc.getShapeObject();

        if (shape instanceof ShowTableShape) {
            // The cell from the last show is reused; a lookup runs only when none is stored.
            if (cellInfo == null) {
                ShowTableShape tableShape = (ShowTableShape) shape;

                cellInfo = findCellInfo(activity, tableShape, doc);
            }

            // Same margin choice as showEditor: all four cell margins, or else all four text
            // insets.
            TableCellProperties cProp = cellInfo.selectedCell.getTableCellProperties();
            STCoordinate left = cProp.getLeftMargin();
            STCoordinate right = cProp.getRightMargin();
            STCoordinate top = cProp.getTopMargin();
            STCoordinate bottom = cProp.getBottomMargin();

            Long leftVal, rightVal, topVal, bottomVal;

            if (left != null && right != null && top != null && bottom != null) {
                leftVal = left.getValue();
                topVal = top.getValue();
                rightVal = right.getValue();
                bottomVal = bottom.getValue();
            } else {
                TextFormat textFormat = shape.getTextFormat();
                leftVal = (long) textFormat.getIntProperty(TextFormat.LEFT_INSET);
                topVal = (long) textFormat.getIntProperty(TextFormat.TOP_INSET);
                rightVal = (long) textFormat.getIntProperty(TextFormat.RIGHT_INSET);
                bottomVal = (long) textFormat.getIntProperty(TextFormat.BOTTOM_INSET);
            }

            // Reordered to the (top, left, bottom, right) order of Insets.
            Insets margins = new Insets(topVal.intValue(), leftVal.intValue(), bottomVal.intValue(), rightVal.intValue());
            Rectangle2D cellRect = cellInfo.cellBounds;

            // Scaled down to the units updatePosition scales back up.
            float x = ShowUtils.scaleDown((float) cellRect.getX());
            float y = ShowUtils.scaleDown((float) cellRect.getY());
            float width = ShowUtils.scaleDown((float) cellRect.getWidth());
            float height = ShowUtils.scaleDown((float) cellRect.getHeight());

            Rectangle boundRect = new Rectangle((int) x, (int) y, (int) width, (int) height);

            updatePosition(doc, boundRect, margins, cellInfo.selectedCell.getTableCellProperties().getAnchor());
        } else {
            TextFormat textFormat = shape.getTextFormat();
            Insets margins = new Insets(textFormat.getIntProperty(TextFormat.TOP_INSET), textFormat.getIntProperty(TextFormat.LEFT_INSET), textFormat
                    .getIntProperty(TextFormat.BOTTOM_INSET), textFormat.getIntProperty(TextFormat.RIGHT_INSET));

            Rectangle bounds = new Rectangle();
            ShapeBounds shapeBounds = shape.getBounds();
            if (shapeBounds instanceof RectConvertible) {
                bounds = ((RectConvertible) shapeBounds).getBoundsInContainer(shape);
            }

            Rectangle boundRect;
            // Here any group container picks the rotated text rectangle, with no mode handler
            // check.
            if (shape.getContainer() instanceof GroupShape) {
                boundRect = shape.getTextboxRect().getRotatedTextRect(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
            } else {
                boundRect = shape.getTextboxRect().getTextRect(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), false);
            }
            updatePosition(doc, boundRect, margins, textFormat.getIntProperty(TextFormat.ANCHOR));
        }
    }

    /**
     * updates the position of InlineTextEditor2.
     */
    private void updatePosition(DefaultStyledDocument doc, Rectangle boundRect, Insets margins, int anchor) {
        // With no text the editor keeps its old place, even while editing.
        if (doc.getLength() == 0) {
            return;
        }
        float botInset = margins.left + margins.right;
        float rightInset = margins.top + margins.bottom;

        float w = boundRect.width;
        float h = boundRect.height;

        float currZoom;

        // Zoom is worked out the same way as in showEditorAt, including flow mode.
        if (activity.isPortrait() && activity.getFlowModeManager().readOnly) {
            // calculate the zoom factor for flow mode(FlowSlideView).
            FlowSlideView slideView = (FlowSlideView) activity.findViewById(R.id.show_ui_flow);
            Dimension mediaSize = activity.getCore().getDocumentHolder().session.getScaledPaperSize(1.0f);
            currZoom = (float) slideView.getWidth() / mediaSize.width;
        } else {
            currZoom = activity.getViewHandler().getZoom();
        }

        // Text area size without insets, scaled up, as in showEditorAt.
        w = ShowUtils.scaleUp(w - botInset);
        h = ShowUtils.scaleUp(h - rightInset);

        TextFormat textFormat = doc.getShapeObject().getTextFormat();

        // compute the position of the text.
        float[] arr = ShapeTextUtils.computeTextPosition(rootView, margins, anchor, w, h, textFormat.getIntProperty(TextFormat.VERTICAL_TYPE));
        // Origin is (scaled-up rect origin + text offset) * zoom, less offsetX below.
        float startXOfEditor = (ShowUtils.scaleUp(boundRect.x) + arr[0]) * currZoom;
        float startYOfEditor = (ShowUtils.scaleUp(boundRect.y) + arr[1]) * currZoom;

        // shift left by the horizontal offset of the root view.
        startXOfEditor = startXOfEditor - rootView.offsetX;

        // In flow mode the slide's top in the flow view is added, as at show time.
        if (activity.isPortrait() && activity.getFlowModeManager().readOnly) {
            Slide slideContainer = com.tf.show.util.PaperSizeTable.getSlide(doc.getShapeObject());
            startYOfEditor += activity.getFlowSlideView().getSlideTop(slideContainer.getSlideIndex());
        }

        // The params are those set when the view was added; with none, as for a view never
        // attached, nothing moves.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        if (params != null) {
            // resetting the position
            params.setMargins(Math.round(startXOfEditor), Math.round(startYOfEditor), 0, 0);
            // Setting the params again makes the view lay out at its new margins.
            rootView.setLayoutParams(params);
        }
    }

    /**
     * The view that shows the text: one that selects it. The editor's wrapper gives one that
     * edits it while editing.
     */
    protected SelectableRootView createRootView() {
        // Called once in each showEditorAt; an override's view is loaded, placed, rotated and
        // attached there.
        return new SelectableRootView(activity);
    }

    /**
     * Starts editing the text (the editor's form of showEditor): the document, even an empty one,
     * is shown in an editable root view over its shape (or the table cell) and takes the typing.
     * With a tap point the caret goes where it was tapped, or the word there is selected when
     * singleWord.
     *
     * @return true if the editor is shown
     */
    public final boolean beginEdit(DefaultStyledDocument doc, CellInfo cellInfo, Point tapPoint, boolean singleWord) {
        // Set before showing so that showEditorAt accepts an empty document or a missed tap and
        // puts the caret at 0.
        editing = true;
        wordSelect = singleWord;
        boolean shown = showEditor(doc, cellInfo, tapPoint);
        // When nothing is shown, both flags go back to their starting values so later select-only
        // calls behave as before.
        if (!shown) {
            editing = false;
            wordSelect = true;
        } else {
            // the slide is drawn again without the text that the editor shows
            activity.getViewProvider().updateEditingSlide(com.tf.show.util.PaperSizeTable.getSlide(doc.getShapeObject()).getSlideId(), true);
        }
        // True only when the editor is shown and the slide redraw was asked for.
        return shown;
    }

    /**
     * Ends the editing: the editor goes and the slide view of the id shows its trackers again.
     */
    public final void endEdit(int restoreTrackerIndex) {
        // The view is hidden and released before the flags are reset and the slide is drawn again.
        hideEditor();
        editing = false;
        wordSelect = true;
        // and again with the edited text
        activity.getViewProvider().updateEditingSlide(restoreTrackerIndex, false);
        // The slide view is taken from the cache by the same index; if it isn't cached, the
        // tracker refresh is skipped.
        SlideView view = activity.getViewProvider().getCachedSlideView(restoreTrackerIndex);
        if (view != null) {
            view.refreshTrackers();
        }
    }

    /**
     * Hides the editor and releases the root view.
     */
    public final void hideEditor() {
        // Does nothing unless both the view and its container are set, so a second call has no
        // effect.
        if (rootView != null && editorContainer != null) {
            // Hidden before removal, then its elements are reset and it is released.
            rootView.setVisibility(View.GONE);
            editorContainer.removeView(rootView);
            rootView.resetElements();
            rootView.release();
            // Cleared so getRootView returns null and the next show builds a new view.
            rootView = null;
            editorContainer.setVisibility(View.GONE);
            // Cleared; showEditorAt looks the container up again on the next show.
            editorContainer = null;
        }
    }

    /**
     * Getter method of rootview
     * 
     * @return rootView
     */
    public SelectableRootView getRootView() {
        return rootView;
    }

    /**
     * Returns CellInfo of the focus cell, in the specified table shape and document.
     * 
     * @param activity
     * @param tableShape
     * @param doc
     * @return the CellInfo, or null if no cell holds the document
     */
    public static CellInfo findCellInfo(ShowActivity activity, ShowTableShape tableShape, DefaultStyledDocument doc) {
        // Table layouts are cached in ShowTableRegistry by shape ID; the first request lays the
        // table out and stores it.
        TableLayout2 tableLayout = ShowTableRegistry.get(tableShape.getShapeID());
        if (tableLayout == null) {
            tableLayout = new TableLayout2();

            tableLayout.layoutTable(activity, tableShape);
            ShowTableRegistry.put(tableShape.getShapeID(), tableLayout);
        }

        // Returning CellInfo

        TableElementList trEList = tableShape.getTableRowList();

        int focusRow = -1;
        int focusCol = -1;
        // Every row and cell is scanned with no early exit, so if more than one cell held the
        // document the last one found would win.
        for (int r = 0; r < trEList.size(); r++) {
            TableRow tr = (TableRow) trEList.get(r);
            TableElementList tdEList = tr.getTableCellList();
            for (int c = 0; c < tdEList.size(); c++) {
                TableCell td = (TableCell) tdEList.get(c);

                // Match is by reference, so an equal but separate document does not count.
                if (td.getTextBody().doc == doc) {
                    // This is focus(=selected) cell
                    focusRow = r;
                    focusCol = c;
                }
            }
        }

        // Both indices are set together, so the two checks pass or fail as one.
        if (focusRow != -1 && focusCol != -1) {
            // The cell's bounds come from the cached layout for that row and column.
            CellInfo cInfo = TableLayout2.createCellInfo(trEList, focusRow, focusCol, 0, tableLayout.getShapeCellBounds(tableShape, focusRow, focusCol));

            return cInfo;
        }

        // Null when no cell's text body is this document.
        return null;
    }

    /**
     * It resets the position of InlineTextEditor2.
     */
    public final void resetPosition() {
        // No-op unless a view is shown and attached with layout params.
        if (rootView != null) {
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) rootView.getLayoutParams();
            if (params != null) {
                DefaultStyledDocument doc = rootView.getDocument();

                // get the shape which the RootView represents.

                IShape shape = doc.getShapeObject();
                Rectangle boundRect;
                Insets margins;
                int anchor;

                TextFormat textFormat = shape.getTextFormat();
                // The same table or shape geometry as refreshPosition, with the group test alone
                // deciding on the rotated rectangle.
                if (shape instanceof ShowTableShape) {
                    if (cellInfo == null) {
                        ShowTableShape tableShape = (ShowTableShape) shape;

                        cellInfo = findCellInfo(activity, tableShape, doc);
                    }

                    // Cell margins are used only when all four are set, else the text insets.
                    TableCellProperties cProp = cellInfo.selectedCell.getTableCellProperties();
                    STCoordinate left = cProp.getLeftMargin();
                    STCoordinate right = cProp.getRightMargin();
                    STCoordinate top = cProp.getTopMargin();
                    STCoordinate bottom = cProp.getBottomMargin();

                    Long leftVal, rightVal, topVal, bottomVal;

                    if (left != null && right != null && top != null && bottom != null) {
                        leftVal = left.getValue();
                        topVal = top.getValue();
                        rightVal = right.getValue();
                        bottomVal = bottom.getValue();
                    } else {
                        leftVal = (long) textFormat.getIntProperty(TextFormat.LEFT_INSET);
                        topVal = (long) textFormat.getIntProperty(TextFormat.TOP_INSET);
                        rightVal = (long) textFormat.getIntProperty(TextFormat.RIGHT_INSET);
                        bottomVal = (long) textFormat.getIntProperty(TextFormat.BOTTOM_INSET);
                    }

                    // Reordered into the (top, left, bottom, right) order of Insets.
                    margins = new Insets(topVal.intValue(), leftVal.intValue(), bottomVal.intValue(), rightVal.intValue());
                    Rectangle2D cellRect = cellInfo.cellBounds;

                    // Cell bounds scaled down, then scaled back up with the insets removed below.
                    float x = ShowUtils.scaleDown((float) cellRect.getX());
                    float y = ShowUtils.scaleDown((float) cellRect.getY());
                    float width = ShowUtils.scaleDown((float) cellRect.getWidth());
                    float height = ShowUtils.scaleDown((float) cellRect.getHeight());

                    boundRect = new Rectangle((int) x, (int) y, (int) width, (int) height);
                    anchor = cellInfo.selectedCell.getTableCellProperties().getAnchor();
                } else {
                    margins = new Insets(textFormat.getIntProperty(TextFormat.TOP_INSET), textFormat.getIntProperty(TextFormat.LEFT_INSET),
                            textFormat.getIntProperty(TextFormat.BOTTOM_INSET), textFormat.getIntProperty(TextFormat.RIGHT_INSET));

                    Rectangle bounds = new Rectangle();
                    ShapeBounds shapeBounds = shape.getBounds();
                    if (shapeBounds instanceof RectConvertible) {
                        bounds = ((RectConvertible) shapeBounds).getBoundsInContainer(shape);
                    }

                    // Any group container chooses the rotated text rectangle.
                    if (shape.getContainer() instanceof GroupShape) {
                        boundRect = shape.getTextboxRect().getRotatedTextRect(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
                    } else {
                        boundRect = shape.getTextboxRect().getTextRect(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), false);
                    }

                    anchor = textFormat.getIntProperty(TextFormat.ANCHOR);
                }
                float botInset = margins.left + margins.right;
                float rightInset = margins.top + margins.bottom;

                float w = boundRect.width;
                float h = boundRect.height;

                // Text area without insets, e.g. 100 wide with insets 5 and 5 gives scaleUp(90).
                w = ShowUtils.scaleUp(w - botInset);
                h = ShowUtils.scaleUp(h - rightInset);

                // Unlike updatePosition, the view is resized and given the current zoom, then laid
                // out again before its text position is taken.
                rootView.setSize(w, h);

                // The view handler zoom is used with no flow-mode branch, and no slide top is
                // added below.
                float currZoom = activity.getViewHandler().getZoom();

                rootView.setZoomFactor(currZoom);
                rootView.updateLayout();

                // compute the position of the text.
                float[] arr =
                        ShapeTextUtils.computeTextPosition(rootView, margins, anchor, w, h, textFormat.getIntProperty(TextFormat.VERTICAL_TYPE));

                // Origin is (scaled-up rect origin + text offset) * zoom, e.g. (200 + 10) * 1.5 =
                // 315.
                float startXOfEditor = (ShowUtils.scaleUp(boundRect.x) + arr[0]) * currZoom;
                float startYOfEditor = (ShowUtils.scaleUp(boundRect.y) + arr[1]) * currZoom;

                // shift left by the horizontal offset of the root view.
                startXOfEditor = startXOfEditor - rootView.offsetX;

                // The position of the frame that holds the slide screen is added, so the margins
                // are offset by where that frame sits.
                View screenLayout = activity.findViewById(R.id.show_ui_screen);

                startXOfEditor += ((FrameLayout) screenLayout.getParent()).getX();
                startYOfEditor += ((FrameLayout) screenLayout.getParent()).getY();

                // resetting the position
                params.setMargins(Math.round(startXOfEditor), Math.round(startYOfEditor), 0, 0);
                // New margins are applied, which makes the view lay out again.
                rootView.setLayoutParams(params);

            }
        }
    }
}
