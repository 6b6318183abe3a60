/*
 * Decides which context menu the editor shows, fills it with items, and works out where on screen
 * it appears for a text selection, a caret, a shape or chart, a table, or a table cell. The shape,
 * table and cell entry points first resolve the editor managers through checkMemberVariable and
 * return in viewer mode. They may close SPopup panels and the soft keyboard, then call a
 * showEditor* method either directly or after a short delay. Those methods ask the engine for
 * shape, handler or table-tracker bounds, shift them by the visible rectangle, and pass a menu ID,
 * a position code and an anchor point to the inherited five-argument showContextMenu. setMenuItems
 * later maps that menu ID to one of the set*MenuItems builders, which add items based on selection
 * type, clipboard, hyperlink, comment and text-to-speech state. Several methods share the
 * inherited mNativeBounds scratch object, and each engine query overwrites it.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import com.tf.drawing.util.ShapeUtil;
import com.tf.ni.Bounds;
import com.tf.ni.HyperlinkInfo;
import com.tf.ni.Range;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.common.widget.FormatToolbarManager;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.StatusBarUtils;
import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.IKeyboardStatusSPopup;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionManager;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.widget.WriteMultiShapeBoundsHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editor flavour of the Write context menu handler: overrides menu ID selection, item population,
 * and the shape, table, cell and text-selection placement logic.
 */
public class WriteEditorContextMenuHandler extends WriteContextMenuHandler {

    private static final boolean DEBUG = false;
    private static final String TAG = WriteEditorContextMenuHandler.class.getSimpleName();

    /**
     * Screen bounds of the start-side handler, captured by saveCaretBounds; it is allocated on
     * first save and reused afterwards.
     */
    private Bounds mPreSelCaretBounds = null;

    /**
     * The manager and view fields stay null until checkMemberVariable fills them, so every entry
     * point that reads them must call it first.
     */
    private WriteEditorStatusManager mWriteEditorStatusManager = null;
    private FormatToolbarManager mFormatToolbarManager = null;
    private WriteEditorUIManager mWriteEditorUIManager = null;
    private WriteEditorSPopupHandler mWriteEditorSPopupHandler = null;
    private SPopupManager mSPopupManager = null;
    private FinderView mFinderView = null;
    /**
     * Delay in milliseconds between asking the soft keyboard to hide and showing a menu, so the
     * menu is placed against the layout after the keyboard has gone.
     */
    private int mKeyboardCloseTime = 100;

    /**
     * Constructs the context menu handler of the editor.
     * 
     * @param writeActivity
     * @param docType
     */
    public WriteEditorContextMenuHandler(AbstractWriteActivity writeActivity, int docType) {
        super(writeActivity, docType);
    }

    /**
     * Lazily resolves each manager field once from the activity or the UI manager; later calls
     * skip any field that is already set. The casts require the activity to return the editor
     * variants of the status and UI managers, otherwise a ClassCastException is thrown. The UI
     * manager must be resolved before the SPopup handler and manager lookups, which read through
     * it.
     */
    private void checkMemberVariable() {
        if (mWriteEditorStatusManager == null) {
            mWriteEditorStatusManager = (WriteEditorStatusManager) mWriteActivity
                    .getWriteStatusManager();
        }

        if (mWriteEditorUIManager == null) {
            mWriteEditorUIManager = (WriteEditorUIManager) mWriteActivity.getWriteUIManager();
        }

        if (mFormatToolbarManager == null) {
            if (mWriteActivity.getFormatToolbarManager() == null) {
                mFormatToolbarManager = mWriteEditorUIManager.getFormatToolbarManager();
            }
            mFormatToolbarManager = mWriteActivity.getFormatToolbarManager();
        }

        if (mWriteEditorSPopupHandler == null) {
            mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();
        }

        if (mSPopupManager == null) {
            mSPopupManager = mWriteEditorUIManager.getSPopupManager();
        }

        // Read through the activity's UI manager getter rather than the cast field; both refer to
        // the same activity.
        if (mFinderView == null) {
            mFinderView = mWriteActivity.getWriteUIManager().getFinderView();
        }
    }

    @Override
    protected int getContextMenuID(final SelectionState selecionState) {
        // Menu 1 is the result when there is a text selection and the hyperlink exception test is
        // false.
        int menuID = 1;
        // An existing selection takes priority over the passed selection state, so a shape or
        // caret state is ignored whenever the engine reports a selection.
        if (mWriteInterface.hasSelection(mWriteActivity.getDocId())) {
            if (isHyperlinkExcepted()) {
                menuID = 2;
            }
        } else if (selecionState == SelectionState.ON_CARET) {
            menuID = 4;
        } else if (selecionState == SelectionState.ON_SHAPE) {
            // The engine fills the shared FormatStatus in place; without this refresh, shapeType
            // could still describe a previously selected shape.
            FormatStatus formatStatus = mWriteActivity.getWriteStatusManager().getFormatStatus();
            // update status first
            mWriteInterface.updateFormatStatus(mWriteActivity.getDocId(), formatStatus);
            // Shape type 201 is what the code names a chart; it gets menu 296, and every other
            // shape gets menu 50.
            boolean isChartType = formatStatus.shapeType == 201;

            if (isChartType) {
                menuID = 296;
            } else {
                menuID = 50;
            }
        } else {
            // Every remaining state, including table states, falls through to menu 100, which
            // setMenuItems builds as the table menu.
            menuID = 100;
        }
        return menuID;
    }

    @Override
    public void showContextMenuOnShape(MotionEvent e) {
        // A null event is turned into the (-1, -1) sentinel, which the shape path reads as "anchor
        // at the active shape's origin instead of a touch point".
        if (e == null) {
            showContextMenuOnShape(-1, -1);
        } else {
            showContextMenuOnShape((int) e.getX(), (int) e.getY());
        }
    }

    /**
     * @param x
     *                - x coordinate of the shape
     * @param y
     *                - y coordinate of the shape
     */
    public void showContextMenuOnShape(final int x, final int y) {
    	// Check member variable
    	checkMemberVariable();
    	
    	// Skip the execution for viewer mode.
    	if (mWriteEditorStatusManager.editorViewerMode == WriteEditorStatusManager.EditorViewerMode.VIEWER) {
    		return;
    	}
    	
    	// Dismiss SPopup tabs
    	if (mWriteEditorUIManager.getSPopupManager().isTopPopupVisible() == true 
    			&& mWriteEditorUIManager.getSPopupManager().isShowing() == false
    			&& mWriteEditorUIManager.getSPopupManager().isSideDockVisible() == false) {
    		// Closes SPopup panels only when a top popup is visible while the popup itself is not
    		// showing and the side dock is hidden; a showing popup or docked panel is left open.
    		mWriteEditorUIManager.getSPopupManager().dismissAll();
    	}    	
    	
    	// Special handling of context menu on shape
    	if (((IKeyboardStatusSPopup) mWriteActivity).getShowingKeyboard() == true) {

    		// The keyboard is kept open only for an active shape with a textbox; with no active
    		// target, isTextShape stays false and the keyboard is hidden.
    		ShapeInfo activeShape = ((WriteEditorView) mWriteView).getMultiShapeBoundsHandler().getActiveTarget();
    		boolean isTextShape = false;
    		if ((activeShape != null) && (activeShape.mHasTextbox == true)) {
    			isTextShape = true;
    		}
    		if (isTextShape == false) {
    			mWriteActivity.hideSoftKeyboard();
    		}
    		// The delayed post runs even when the keyboard was kept open for a text shape, so the
    		// menu always appears mKeyboardCloseTime (100 ms) later whenever the keyboard was
    		// showing.
    		mWriteActivity.getHandler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				showEditorContextMenuOnShape(x, y);
    			}
    		}, mKeyboardCloseTime);
    	} else {
    		// With no keyboard on screen, the menu is built immediately on the calling thread.
    		showEditorContextMenuOnShape(x, y);
    	}
    }

    /**
     * Shows the shape or chart menu only if the active shape's padded tracker box touches the
     * visible area and either the sentinel is used or the touch lands on a tracker. Nothing is
     * shown when there is no active target. The menu ID is picked here from the shape type rather
     * than through getContextMenuID.
     */
    final void showEditorContextMenuOnShape(final int x, final int y) {
        
        // make variable local for method. for safe
        WriteInterface writeEngine = mWriteInterface;

        // The multi-shape handler's active target supplies the type and geometry; the engine is
        // queried separately in the sentinel branch below.
        ShapeInfo activeShapeInfo = ((WriteEditorView) mWriteView)
                .getMultiShapeBoundsHandler().getActiveTarget();
        if (activeShapeInfo != null) {
            // It does not show the popup if the shape is hidden
            Rect visibleRect = WriteUtils.getVisibleBounds(mWriteActivity);
            int drawX = 0;
            int drawY = 0;
            int drawWidth = 0;
            int drawHeight = 0;
            // Tracker bounds are in view coordinates; only the vertical edges are shifted by
            // visibleRect.top. drawWidth and drawHeight actually hold the right and bottom
            // coordinates, which is what Rect.intersects(left, top, right, bottom) expects.
            Bounds targetBounds = getTrackerBounds(activeShapeInfo);
            drawX = targetBounds.left;
            drawY = visibleRect.top + targetBounds.top;
            drawWidth = targetBounds.right;
            drawHeight = visibleRect.top + targetBounds.bottom;
            // Rect.intersects with coordinates needs a real overlap; a box that only touches the
            // visible edge does not count, and no menu is shown.
            if (visibleRect.intersects(drawX, drawY, drawWidth, drawHeight)) {
                List<ShapeInfo> trackerList = ((WriteEditorView) mWriteView)
                        .getMultiShapeBoundsHandler().getTargets();
                // Sentinel path: no touch point, so the anchor comes from the engine's active
                // shape rather than from the tracker list.
                if (x == -1 && y == -1) {
                    if (trackerList != null) {
                        // Takes the engine's active shape origin as the anchor. For example, mX
                        // 120.7 and mY 340.2 become 120 and 340 through the int casts, and then
                        // the action bar height (say 168) makes y 508.
                        ShapeInfo bodyTableShapeTest = writeEngine.getActiveShapeInfo(mWriteView
                                .getDocument().getDocId());
                        int xf = (int) bodyTableShapeTest.mX;
                        int yf = (int) bodyTableShapeTest.mY;
                        // shift y below the action bar.
                        yf += mWriteActivity.getActionBar().getHeight();
                        // Same 201 test as getContextMenuID, here applied to the tracker's type.
                        boolean isChartType = activeShapeInfo.mType == 201;
                        int menuId = isChartType ? 296 : 50;

                        // Position code 2 is used for every shape menu here; only the anchor
                        // differs between the two branches.
                        showContextMenu(menuId, mWriteView, 2, xf, yf);
                    }
                } else {
                    // Side of a square hit area grown from the touch point, scaled from 100 at a
                    // density of 160; for example, a density of 480 gives 100 × 3 = 300 px,
                    // spanning (x, y) to (x+300, y+300).
                    int density = (int) (100.0f * (AppDisplayConfig.density / 160.0f));
                    Bounds tmpRectF = new Bounds(x, y, x + density, y + density);
                    boolean isContains = false;
                    if (trackerList != null) {
                        // The loop does not stop at the first hit; any one tracker overlapping the
                        // square sets isContains. Null entries are skipped.
                        for (int i = 0; i < trackerList.size(); i++) {
                            if (trackerList.get(i) != null
                                    && getTrackerBounds(trackerList.get(i)).intersects(
                                            tmpRectF)) {
                                isContains = true;
                            }
                        }
                    }
                    // While multi-selection mode is on, the menu is shown even if the touch square
                    // misses every tracker.
                    if (isContains == true
                            || ((WriteEditorView) mWriteView).getMultiShapeBoundsHandler()
                                    .isOnMultiSelection()) {
                        int xf = x;
                        int yf = y;
                        // shift y below the action bar.
                        yf += mWriteActivity.getActionBar().getHeight();
                        boolean isChartType = activeShapeInfo.mType == 201;
                        int menuId = isChartType ? 296 : 50;

                        showContextMenu(menuId, mWriteView, 2, xf, yf);
                    }
                }
            }
        }
    }

    /**
     * Clamps the point in place so a width × height box starting at it fits inside visibleRect,
     * then returns the same Point. Right and bottom are checked first, so a box larger than the
     * rectangle ends up pinned to the left or top edge. Example: rect right 1080, x 1000, width
     * 200 gives x = 880.
     */
    private Point moveInScreenPoint(final Rect visibleRect, Point point, int width, int height) {
        if (point.x + width > visibleRect.right) {
            point.x = visibleRect.right - width;
        }
        if (point.x < visibleRect.left) {
            point.x = visibleRect.left;
        }

        if (point.y + height > visibleRect.bottom) {
            point.y = visibleRect.bottom - height;
        }
        if (point.y < visibleRect.top) {
            point.y = visibleRect.top;
        }

        return point;
    }

    /**
     * Returns the axis-aligned box around the shape's rotated frame, widened when the shape is
     * near an axis and not text-like, then padded by 10 dp on every side. The result is a new
     * Bounds; the ShapeInfo is not changed.
     */
    private Bounds getTrackerBounds(ShapeInfo targetShape) {
        PointF tl = new PointF(targetShape.mX, targetShape.mY);
        PointF tr = new PointF(targetShape.mX + targetShape.mW, targetShape.mY);
        PointF br = new PointF(targetShape.mX + targetShape.mW, targetShape.mY + targetShape.mH);
        PointF bl = new PointF(targetShape.mX, targetShape.mY + targetShape.mH);

        // Rotate
        final float deg = targetShape.mDeg;
        // Rotation pivot is the centre of the unrotated frame; for mX 100, mW 200 the centre x is
        // 200.
        float cx = (targetShape.mX + (targetShape.mW * 0.5f));
        float cy = (targetShape.mY + (targetShape.mH * 0.5f));

        tl = setRotate(tl, deg, cx, cy);
        tr = setRotate(tr, deg, cx, cy);
        br = setRotate(br, deg, cx, cy);
        bl = setRotate(bl, deg, cx, cy);

        // Min/max over the four rotated corners gives the enclosing box. For example, a 200×100
        // frame rotated 90° yields a 100-wide, 200-tall box around the same centre.
        float left = Math.min(Math.min(tl.x, tr.x), Math.min(br.x, bl.x));
        float right = Math.max(Math.max(tl.x, tr.x), Math.max(br.x, bl.x));
        float top = Math.min(Math.min(tl.y, tr.y), Math.min(br.y, bl.y));
        float bottom = Math.max(Math.max(tl.y, tr.y), Math.max(br.y, bl.y));
        Bounds targetBounds = new Bounds(Math.round(left), Math.round(top), Math.round(right),
                Math.round(bottom));

        boolean isChartType = targetShape.mType == 201;
        // Text-like types skip the near-axis widening below and only receive the fixed padding.
        boolean hasTextbox = ShapeUtil.isTextLikeType(targetShape.mType);

        // Near 90° or 270° the sides are widened; near 0° or 180° the top and bottom are extended.
        // The amount shrinks linearly from 30 at the exact axis to 0 at 15° away.
        if (hasTextbox == false) {
            // Example: deg 80 gives incSide = (15 − |90 − 80|) × 2 = 10, so left and right each
            // move out by dpToPx(10).
            if (deg > 75 && deg < 105) {
            	float incSide = ((15 - Math.abs(90 - deg)) * 2);
                targetBounds.left -= (int) DisplayUtils.dpToPx(incSide);
                targetBounds.right += (int) DisplayUtils.dpToPx(incSide);
            } else if (deg > 255 && deg < 285) {
            	float incSide = ((15 - Math.abs(270 - deg)) * 2);
                targetBounds.left -= (int) DisplayUtils.dpToPx(incSide);
                targetBounds.right += (int) DisplayUtils.dpToPx(incSide);
            } else if (deg > 345 || deg < 15) {
            	float incSide = 0.0f;
                if (deg < 15) {
                	incSide = ((15 - Math.abs(0 - deg)) * 2);
                } else if (deg > 345) {
                	incSide = ((15 - Math.abs(360 - deg)) * 2);
                }
                // For chart shapes (type 201) the top edge is left where it is in this branch and
                // in the 180° branch; only the bottom grows.
                if (isChartType == false) {
                    targetBounds.top -= (int) DisplayUtils.dpToPx(incSide);
                }
                targetBounds.bottom += incSide;
            } else if (deg > 165 && deg < 195) {
            	float incSide = ((15 - Math.abs(180 - deg)) * 2);
                if (isChartType == false) {
                    targetBounds.top -= (int) DisplayUtils.dpToPx(incSide);
                }
                targetBounds.bottom += (int) DisplayUtils.dpToPx(incSide);
            }
        }
        // Fixed 10 dp margin on all four sides, so small or thin shapes still give a usable target
        // for the intersect tests.
        final int incPx = (int) DisplayUtils.dpToPx(10);
        targetBounds.left -= incPx;
        targetBounds.top -= incPx;
        targetBounds.right += incPx;
        targetBounds.bottom += incPx;

        return targetBounds;
    }

    /**
     * Rotates the point in place about (cx, cy) with an android.graphics.Matrix and returns the
     * same object. A zero angle skips the matrix work and leaves the point unchanged.
     */
    private PointF setRotate(PointF point, float deg, float cx, float cy) {
        if (deg != 0.0f) {
            float pnts[] = { point.x, point.y };

            Matrix rmtx = new Matrix();
            rmtx.setRotate(deg, cx, cy);
            rmtx.mapPoints(pnts);

            point.x = pnts[0];
            point.y = pnts[1];
        }

        return point;
    }
    
    
    @Override
    public void showContextMenuOnTable(MotionEvent e) {
        // A null event becomes the (-1, -1) sentinel, which the table path replaces with the
        // table's own left/top anchor.
        if (e == null) {
            showContextMenuOnTable(-1, -1);
        } else {
            showContextMenuOnTable((int) e.getX(), (int) e.getY());
        }
    }

    /**
     * Table entry point. Unlike the shape path, it hides the keyboard whenever it is showing, then
     * waits mKeyboardCloseTime before placing the menu.
     */
    public void showContextMenuOnTable(final int x, final int y) {
    	// Check member variable
        checkMemberVariable();

        // Skip the execution for viewer mode.
    	if (mWriteEditorStatusManager.editorViewerMode == WriteEditorStatusManager.EditorViewerMode.VIEWER) {
    		return;
    	}
    	
    	// Dismiss SPopup tabs
    	if (mWriteEditorUIManager.getSPopupManager().isTopPopupVisible() == true 
    			&& mWriteEditorUIManager.getSPopupManager().isShowing() == false
    			&& mWriteEditorUIManager.getSPopupManager().isSideDockVisible() == false) {
    		mWriteEditorUIManager.getSPopupManager().dismissAll();
    	}
    	
    	// Hide the soft keyboard first when it is showing
    	if (((IKeyboardStatusSPopup) mWriteActivity).getShowingKeyboard() == true) {
    		// Hide is requested first and the menu is posted afterwards, so the delayed run sees
    		// the layout after the keyboard has closed.
    		mWriteActivity.hideSoftKeyboard();
    		mWriteActivity.getHandler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				showEditorContextMenuOnTableNEO(x, y);
    			}
    		}, mKeyboardCloseTime);
    	} else {
    		showEditorContextMenuOnTableNEO(x, y);
    	}
    }

    /**
     * Shows the context menu on the Table.
     * 
     * @param x
     * @param y
     */
    final void showEditorContextMenuOnTableNEO(int x, int y) {
    	
    	// make variable local for method. for safe
        final WriteInterface writeEngine = mWriteInterface;

        // It does not show the popup if the table is hidden
        final int statusBarHeight = StatusBarUtils.getStatusBarHeight(mWriteActivity);
        final Rect visibleRect = WriteUtils.getVisibleBounds(mWriteActivity);
        Bounds tableBounds = null;
        Bounds rowBounds = null;

        // Places the table menu from the engine's table tracker handlers. It takes the first
        // handler that is visible, then prefers a row handler (type 1) with room above it, then a
        // type 6 handler below. If neither is found it falls back to the table's corner or to the
        // touch point. Nothing is shown when the engine returns no handlers or none is visible.
        ArrayList<HandlerBound> tableByteHandlerBound = writeEngine
                .getTableTrackerInfos(mWriteView.getDocument().getDocId()).GetTableHandlerBounds();

        // A null or empty handler list means there is no table tracker, and no menu is shown.
        if (tableByteHandlerBound != null && tableByteHandlerBound.size() > 0) {
            // find the top table handler.
            int top = 0;
            // Only the first two handlers are compared; with tops 300 and 250, top becomes 250.
            // Later entries are ignored.
            if (tableByteHandlerBound.size() > 1) {
                if (tableByteHandlerBound.get(0).boundRect.getTop() > tableByteHandlerBound.get(1).boundRect
                        .getTop()) {
                    top = tableByteHandlerBound.get(1).boundRect.getTop();
                } else {
                    top = tableByteHandlerBound.get(0).boundRect.getTop();
                }
            } else {
                top = tableByteHandlerBound.get(0).boundRect.getTop();
            }

            // Fallback x always comes from the first handler, regardless of which one supplied
            // top.
            final int left = tableByteHandlerBound.get(0).boundRect.getLeft();

            // availRect is just another name for visibleRect; shifting by it converts view
            // coordinates into the visible window's coordinates.
            Rect availRect = visibleRect;
            for (Iterator<HandlerBound> iterator = tableByteHandlerBound.iterator(); iterator
                    .hasNext();) {
                Bounds boundRect = new Bounds();
                boundRect.set(iterator.next().boundRect);
                // A copy is shifted here, so the engine-provided bounds stay unshifted for the
                // later loops over the same list.
                boundRect.moveBy(availRect.left, availRect.top);
                if (availRect.intersects(boundRect.left, boundRect.top, boundRect.right,
                        boundRect.bottom)) {
                    // The first visible handler only acts as a gate here; its bounds are not used
                    // for placement.
                    tableBounds = boundRect;
                    break;
                }
            }
            if (tableBounds != null) {
                // Position 2 pairs with an anchor above the handler; the type 6 fallback switches
                // it to 1 with an anchor below.
                int menuPosition = 2;
                for (Iterator<HandlerBound> iterator2 = tableByteHandlerBound.iterator(); iterator2
                        .hasNext();) {
                    HandlerBound handlerBound = iterator2.next();
                    // check row select handler.
                    if (handlerBound.type == 1) {
                        // Unlike the first loop, this shifts the HandlerBound's own Bounds object,
                        // so the entry in the list now holds window coordinates.
                        Bounds boundRect = handlerBound.boundRect;
                        boundRect.moveBy(visibleRect.left, visibleRect.top);
                        // A row handler qualifies only if its top is at least the status bar
                        // height below the visible top. With visible top 200 and a status bar of
                        // 72, a handler top of 272 qualifies and 271 does not.
                        if (visibleRect.top <= boundRect.top - statusBarHeight) {
                            if (visibleRect.left > boundRect.left) {
                                // A handler scrolled past the left edge is moved so its left sits
                                // one handler width inside the visible area, keeping the anchor on
                                // screen.
                                boundRect.moveTo(visibleRect.left + boundRect.getWidth(), boundRect.top);
                            }
                            rowBounds = boundRect;
                            break;
                        }
                    }
                }

                // With no usable row handler, the type 6 handler is tried; it needs the visible
                // bottom to be at least the status bar height below the handler's top.
                if (rowBounds == null) {
                    // check whole table tracker handler.
                    for (Iterator<HandlerBound> iterator2 = tableByteHandlerBound.iterator(); iterator2
                            .hasNext();) {
                        HandlerBound handlerBound = iterator2.next();
                        // check bottom center handler.
                        if (handlerBound.type == 6) {
                            Bounds boundRect = handlerBound.boundRect;
                            boundRect.moveBy(visibleRect.left, visibleRect.top);
                            if (visibleRect.bottom >= boundRect.top + statusBarHeight) {
                                if (visibleRect.left > boundRect.left) {
                                    boundRect.moveTo(visibleRect.left + boundRect.getWidth(),
                                            boundRect.top);
                                }

                                // Position 1 pairs with the anchor computed below the handler.
                                menuPosition = 1;
                                rowBounds = boundRect;
                                break;
                            }
                        }
                    }
                }

                // Anchor is the handler's horizontal centre, placed half a height above it or one
                // and a half heights below. For top 400 and height 40, position 2 gives y 380 and
                // position 1 gives y 460.
                if (rowBounds != null) {
                    int xf = rowBounds.left + rowBounds.getWidth() / 2;
                    int yf = 0;
                    if (menuPosition == 2) {
                        yf = rowBounds.top + (-(rowBounds.getHeight() / 2));
                    } else {
                        yf = (int) (rowBounds.top + (rowBounds.getHeight() * 1.5f));
                    }

                    showContextMenu(100, mWriteView, menuPosition, xf,
                            yf);
                } else {
                    // No usable handler but a visible table. The sentinel call anchors at the
                    // first handler's left and the top found earlier, clamped to 0 and shifted by
                    // the visible top.
                    if (x == -1 && y == -1) {
                        int xf = left;
                        // A table starting above the view (negative top) is anchored at the
                        // visible top instead.
                        int yf = (top < 0 ? 0 : top) + visibleRect.top;
                        showContextMenu(100, mWriteView,
                                2, xf, yf);
                    } else {
                        int xf = 0;
                        int yf = 0;

                        xf = x;
                        // A touch y is in view coordinates, so only the visible top offset is
                        // added; x is used as it is.
                        yf = y + visibleRect.top;
                        showContextMenu(100, mWriteView,
                                2, xf, yf);
                    }
                }
            }

        }
    }

    /**
     * Shows the context menu on the Table using the table handler bounds list.
     * 
     * @param x
     * @param y
     */
    @SuppressWarnings("unused")
    private void showEditorContextMenuOnTableOld(int x, int y) {
        // make variable local for method. for safe

        final int docId = mWriteActivity.getDocId();
        // Same placement rules as the table method above, but handler bounds are fetched per type
        // through getTableHandlerBoundsList into one reusable list (9 for the table, then 1, then
        // 6), and each fetched Bounds is shifted in place.
        final WriteInterface writeEngine = mWriteInterface;

        // It does not show the popup if the table is hidden
        final int statusBarHeight = StatusBarUtils.getStatusBarHeight(mWriteActivity);
        final Rect visibleRect = WriteUtils.getVisibleBounds(mWriteActivity);

        // A single list is refilled for each handler type; it is cleared before every refill, so
        // the results of earlier types do not carry over.
        ArrayList<Bounds> trackerRectList = new ArrayList<Bounds>();
        Bounds tableBounds = null;
        Bounds rowBounds = null;

        // Type 9 handlers decide whether any part of the table is visible.
        writeEngine.getTableHandlerBoundsList(docId, 9,
                trackerRectList);
        if (trackerRectList.size() > 0) {

            // find the top table handler.
            int top = 0;
            if (trackerRectList.size() > 1) {
                if (trackerRectList.get(0).getTop() > trackerRectList.get(1).getTop()) {
                    top = trackerRectList.get(1).getTop();
                } else {
                    top = trackerRectList.get(0).getTop();
                }
            } else {
                top = trackerRectList.get(0).getTop();
            }

            final int left = trackerRectList.get(0).getLeft();

            Rect availRect = visibleRect;

            // Bounds in this list are shifted in place; the first one that intersects the visible
            // rectangle is kept as tableBounds.
            for (Iterator<Bounds> iterator = trackerRectList.iterator(); iterator.hasNext();) {
                Bounds boundRect = iterator.next();
                // modify rect to accommodate the screen
                boundRect.moveBy(availRect.left, availRect.top);
                if (availRect.intersects(boundRect.left, boundRect.top, boundRect.right,
                        boundRect.bottom)) {
                    tableBounds = boundRect;
                    break;
                }
            }

            if (tableBounds != null) {

                // check the row selector present on the visible Rect
                int menuPosition = 2;

                // Clearing before the refill matters because getTableHandlerBoundsList appends
                // into the passed list.
                trackerRectList.clear();
                writeEngine.getTableHandlerBoundsList(mWriteActivity.getDocId(),
                        1, trackerRectList);
                for (Iterator<Bounds> iterator = trackerRectList.iterator(); iterator.hasNext();) {
                    Bounds boundRect = iterator.next();
                    // modify rect to accommodate the screen
                    boundRect.moveBy(visibleRect.left, visibleRect.top);

                    // Skips row handlers with less than the status bar height of room above them,
                    // the same rule as the inclusive check in the newer method.
                    if (visibleRect.top > boundRect.top - statusBarHeight) {
                        continue;
                    }
                    if (visibleRect.left > boundRect.left) {
                        boundRect.moveTo(visibleRect.left + boundRect.getWidth(), boundRect.top);
                    }
                    rowBounds = boundRect;
                    break;
                }

                if (rowBounds == null) {
                    // check the bottom center.
                    trackerRectList.clear();
                    // Fallback to type 6 handlers, with position 1 below the handler.
                    writeEngine.getTableHandlerBoundsList(mWriteActivity.getDocId(),
                            6, trackerRectList);
                    for (Iterator<Bounds> iterator = trackerRectList.iterator(); iterator.hasNext();) {
                        Bounds boundRect = iterator.next();
                        // modify rect to accommodate the screen
                        boundRect.moveBy(visibleRect.left, visibleRect.top);

                        if (visibleRect.bottom >= boundRect.top + statusBarHeight) {
                            if (visibleRect.left > boundRect.left) {
                                boundRect.moveTo(visibleRect.left + boundRect.getWidth(), boundRect.top);
                            }
                            // Change the menu position.
                            menuPosition = 1;
                            rowBounds = boundRect;
                            break;
                        }
                    }
                }

                // Anchor arithmetic matches the newer method: centre x, then top − h/2 for
                // position 2 or top + 1.5·h for position 1.
                if (rowBounds != null) {

                    int xf = rowBounds.left + rowBounds.getWidth() / 2;
                    int yf = 0;
                    if (menuPosition == 2) {
                        yf = rowBounds.top + (-(rowBounds.getHeight() / 2));
                    } else {
                        yf = (int) (rowBounds.top + (rowBounds.getHeight() * 1.5f));
                    }

                    showContextMenu(100, mWriteView, menuPosition, xf,
                            yf);
                } else {
                    // Sentinel fallback anchors at the first type 9 bound's left and the smaller
                    // of the first two tops, clamped at 0.
                    if (x == -1 && y == -1) {
                        int xf = left;
                        int yf = (top < 0 ? 0 : top) + visibleRect.top;
                        showContextMenu(100, mWriteView,
                                2, xf, yf);
                    } else {
                        int xf = 0, yf = 0;

                        xf = x;
                        yf = y + visibleRect.top;

                        showContextMenu(100, mWriteView,
                                2, xf, yf);
                    }
                }
            }
        }
    }

    
    @Override
    public void showContextMenuOnCell(MotionEvent e, int cellType) {
        // A null event becomes the (-1, -1) sentinel. The cell path then tests that point against
        // table bounds, so a sentinel call only finds a table that contains (-1, -1).
        if (e == null) {
            showContextMenuOnCell(-1, -1, cellType);
        } else {
            showContextMenuOnCell((int) e.getX(), (int) e.getY(), cellType);
        }
    }

    /**
     * Cell entry point. It does not dismiss SPopup panels, but like the table path it hides a
     * showing keyboard and delays by mKeyboardCloseTime.
     */
    public void showContextMenuOnCell(final int x, final int y, final int cellType) {
    	// initialize member variables
        checkMemberVariable();
        
        // Skip the execution for viewer mode.
    	if (mWriteEditorStatusManager.editorViewerMode == WriteEditorStatusManager.EditorViewerMode.VIEWER) {
    		return;
    	}
    	
    	// Hide the soft keyboard first when it is showing
    	if (((IKeyboardStatusSPopup) mWriteActivity).getShowingKeyboard() == true) {
    		// The same posted Runnable pattern as the table path; the captured final x, y and
    		// cellType are used after the delay.
    		mWriteActivity.hideSoftKeyboard();
    		mWriteActivity.getHandler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				showEditorContextMenuOnCellNEO(x, y, cellType);
    			}
    		}, mKeyboardCloseTime);
    	} else {
    		showEditorContextMenuOnCellNEO(x, y, cellType);
    	}
    }

    /**
     * Shows the context menu on the cell.
     * 
     * @param x
     * @param y
     * @param cellType
     *                - cell handler type
     */
    final void showEditorContextMenuOnCellNEO(int x, int y, int cellType) {
    	
    	// make variable local for method. for safe
        final WriteInterface writeEngine = mWriteInterface;

        // It does not show the popup if the table is hidden
        final Rect availRect = WriteUtils.getVisibleBounds(mWriteActivity);
        
        // Finds the type 9 table bound that contains the touch point and is visible. It then takes
        // the first cell handler of the requested cellType overlapping that table and anchors the
        // menu on one of its four sides. Nothing is shown when either lookup fails.
        TableTrackerInfo tableTrackerInfo = writeEngine.getTableTrackerInfos(mWriteView.getDocument().getDocId());
        ArrayList<HandlerBound> trackerRectList = tableTrackerInfo.GetTableHandlerBounds();
        Bounds tableRect = null;
        
        // Only type 9 entries are examined; other handler types in the same list are skipped.
        for (HandlerBound handlerBound : trackerRectList) {
        	if (handlerBound.type == 9) {
        		Bounds boundRect = handlerBound.boundRect;
        		// Containment is tested before the shift, so x and y are compared in the engine's
        		// view coordinates. The visibility test after the shift uses window coordinates.
        		boolean isContains = boundRect.contains(x, y);
        		boundRect.moveBy(availRect.left, availRect.top);
                // Both the touch containment and the visibility overlap are required; a visible
                // table the touch did not hit is skipped.
                if (availRect.intersects(boundRect.left, boundRect.top, boundRect.right, boundRect.bottom) &&
                        isContains) {
                	tableRect = boundRect;
                	break;
                }
            }
        }

        if (tableRect != null) {

            // new List
    		Bounds tmpRect = null;
    		// Empties the table handler list before switching to the cell list. tableRect still
    		// refers to its own Bounds object, so it stays usable after the clear.
    		trackerRectList.clear();
            trackerRectList = tableTrackerInfo.GetCellHandlerBounds();
            
            for (HandlerBound handlerBound : trackerRectList) {
            	// Only handlers of the requested cellType are considered; the first one whose
            	// shifted box overlaps the chosen table wins.
            	if (handlerBound.type == cellType) {
            		Bounds boundRect = handlerBound.boundRect;
            		boundRect.moveBy(availRect.left, availRect.top);
            		if (tableRect.intersects(boundRect.left, boundRect.top, boundRect.right, boundRect.bottom)) {
            			tmpRect = boundRect;
            			break;
            		}
            	}
            }
            
            // Positions are tried vertically first, then horizontally, and -1 means no side has
            // been chosen yet.
            if (tmpRect != null) {

                int statusBarHeight = StatusBarUtils.getStatusBarHeight(mWriteActivity);
                int menuPosition = -1;

                // For cellType 12 the space above is tried first, then the space below; every
                // other type tries below first. Each side needs more than the status bar height of
                // clearance.
                if (cellType == 12) {
                    if (availRect.top < tmpRect.top - statusBarHeight) {
                        menuPosition = 2;
                    } else if (availRect.bottom > tmpRect.bottom + statusBarHeight) {
                        menuPosition = 1;
                    }
                } else {
                    if (availRect.bottom > tmpRect.bottom + statusBarHeight) {
                        menuPosition = 1;
                    } else if (availRect.top < tmpRect.top - statusBarHeight) {
                        menuPosition = 2;
                    }
                }
                // With no vertical room, the menu goes to position 4 when the visible left is left
                // of the cell, otherwise to 3 when the visible right is past the cell's left. Only
                // when neither holds does it return to the type's preferred vertical position.
                if (menuPosition == -1) {
                    if (availRect.left < tmpRect.left) {
                        menuPosition = 4;
                    } else if (availRect.right > tmpRect.left) {
                        menuPosition = 3;
                    } else {
                        if (cellType == 12) {
                            menuPosition = 2;
                        } else {
                            menuPosition = 1;
                        }
                    }
                }

                // Anchor from a cell box at left 100, top 200, 80×40: position 2 gives (140, 180),
                // 1 gives (140, 260), 4 gives (140, 220), 3 gives (220, 220).
                int xf = tmpRect.left;
                int yf = tmpRect.top;
                switch (menuPosition) {
                case 2:
                	xf = xf + (tmpRect.getWidth() / 2);
                    yf = yf + (-(tmpRect.getHeight() / 2));
                    break;
                case 1:
                	xf = xf + (tmpRect.getWidth() / 2);
                    yf = (int) (yf + (tmpRect.getHeight() * 1.5f));
                    break;
                case 4:
                	xf = xf + (tmpRect.getWidth() / 2);
                    yf = yf + (tmpRect.getHeight() / 2);
                    break;
                case 3:
                	xf = (int) (xf + (tmpRect.getWidth() * 1.5f));
                    yf = yf + (tmpRect.getHeight() / 2);
                    break;
                }

                // All cell menus use menu ID 100, so setMenuItems builds them with the table item
                // builder.
                showContextMenu(100, mWriteView, menuPosition, xf, yf);
            }
        }
        
    }

    /**
     * Per-type fetch version of the cell placement. It does not check that the touch point lies
     * inside the table, and the first visible type 9 bound is taken.
     */
    private void showEditorContextMenuOnCellOld(int x, int y, int cellType) {
    	// make variable local for method. for safe
        final int docId = mWriteActivity.getDocId();
        final WriteInterface writeEngine = mWriteInterface;

        // It does not show the popup if the table is hidden
        final Rect availRect = WriteUtils.getVisibleBounds(mWriteActivity);

        ArrayList<Bounds> trackerRectList = new ArrayList<Bounds>();
        Bounds tableRect = null;
        Bounds tmpRect = null;
        
        writeEngine.getTableHandlerBoundsList(docId,
                9, trackerRectList);

        // The loop variable is reset to null after each miss, so tableRect is non-null after the
        // loop only when some bound was visible.
        for (Iterator<Bounds> i = trackerRectList.iterator(); i.hasNext();) {
            tableRect = i.next();
            // modify rect to accommodate the screen
            tableRect.moveBy(availRect.left, availRect.top);
            if (availRect.intersects(tableRect.left, tableRect.top, tableRect.right, tableRect.bottom)) {
                break;
            }
            tableRect = null;
        }

        if (tableRect != null) {

            trackerRectList.clear();
            // The requested cellType is fetched into the same cleared list, and the first handler
            // overlapping the table is used.
            writeEngine.getTableHandlerBoundsList(docId, cellType, trackerRectList);
            for (Iterator<Bounds> i = trackerRectList.iterator(); i.hasNext();) {
                tmpRect = i.next();
                // modify rect to accommodate the screen
                tmpRect.moveBy(availRect.left, availRect.top);
                if (tableRect.intersects(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom)) {
                    break;
                }
                tmpRect = null;
            }

            // Side selection and anchor arithmetic below match the newer cell method.
            if (tmpRect != null) {

                int statusBarHeight = StatusBarUtils.getStatusBarHeight(mWriteActivity);
                int menuPosition = -1;

                if (cellType == 12) {
                    if (availRect.top < tmpRect.top - statusBarHeight) {
                        menuPosition = 2;
                    } else if (availRect.bottom > tmpRect.bottom + statusBarHeight) {
                        menuPosition = 1;
                    }
                } else {
                    if (availRect.bottom > tmpRect.bottom + statusBarHeight) {
                        menuPosition = 1;
                    } else if (availRect.top < tmpRect.top - statusBarHeight) {
                        menuPosition = 2;
                    }
                }
                if (menuPosition == -1) {
                    if (availRect.left < tmpRect.left) {
                        menuPosition = 4;
                    } else if (availRect.right > tmpRect.left) {
                        menuPosition = 3;
                    } else {
                        if (cellType == 12) {
                            menuPosition = 2;
                        } else {
                            menuPosition = 1;
                        }
                    }
                }

                int xf = tmpRect.left;
                int yf = tmpRect.top;
                switch (menuPosition) {
                case 2:
                    xf = xf + (tmpRect.getWidth() / 2);
                    yf = yf + (-(tmpRect.getHeight() / 2));
                    break;
                case 1:
                    xf = xf + (tmpRect.getWidth() / 2);
                    yf = (int) (yf + (tmpRect.getHeight() * 1.5f));
                    break;
                case 4:
                    xf = xf + (tmpRect.getWidth() / 2);
                    yf = yf + (tmpRect.getHeight() / 2);
                    break;
                case 3:
                    xf = (int) (xf + (tmpRect.getWidth() * 1.5f));
                    yf = yf + (tmpRect.getHeight() / 2);
                    break;
                }

                showContextMenu(100, mWriteView, menuPosition, xf, yf);
            }
        }
    }

    /**
     * Captures the current start-side handler position in screen coordinates into
     * mPreSelCaretBounds. It goes through the shared mNativeBounds scratch, so its value must be
     * copied out before another engine query overwrites it.
     */
    public void saveCaretBounds() {
        WriteInterface writeEngine = mWriteInterface;

        Bounds bounds = mNativeBounds;
        // The true flag selects the start side; the same call with false is used elsewhere for the
        // end side.
        writeEngine.modelToScreen(mWriteActivity.getDocId(), true, bounds);
        // The field is allocated once and then overwritten with set, so earlier references to it
        // see the new value.
        mPreSelCaretBounds = mPreSelCaretBounds == null ? new Bounds() : mPreSelCaretBounds;
        mPreSelCaretBounds.set(bounds);
    }

    /**
     * This method sets different menu items to different type of context menu
     * 
     * @param menuId
     * @param menu
     */
    @Override
    protected void setMenuItems(int menuId, ContextMenuContainer menu) {
        // Fills the container for a menu ID produced by getContextMenuID or passed by the
        // placement methods. IDs with no case add no items.
        AbstractWriteActivity editor = mWriteActivity;
        Resources res = editor.getResources();
        int docId = editor.getDocId();
        int docType = editor.getDocType();
        WriteInterface writeEngine = mWriteInterface;

        switch (menuId) {
            case 1:
                // For menus 1 and 4, the table builder replaces the text or caret builder whenever
                // the engine reports the table as editable.
                if (writeEngine.canEditTable(docId)) {
                    setTableMenuItems(menuId, menu, res, docId, docType, writeEngine);
                } else {
                    setTextMenuItems(menuId, menu, res, docId, docType, writeEngine);
                }
                break;

            case 2:
                setTextMenuWithoutHyperlinkItems(menuId, menu, res, docId, docType, writeEngine);
                break;

            case 4:
                if (writeEngine.canEditTable(docId)) {
                    setTableMenuItems(menuId, menu, res, docId, docType, writeEngine);
                } else {
                    setCaretMenuItems(menuId, menu, res, docId, docType, writeEngine);
                }
                break;

            // Menu 100 always uses the table builder, whether it came from a table handler, a cell
            // handler or the default in getContextMenuID.
            case 100:
                setTableMenuItems(menuId, menu, res, docId, docType, writeEngine);
                break;

            case 50:
                setShapeMenuItems(menuId, menu, res, docId, writeEngine);
                break;
            case 296:
                setChartMenuItems(menuId, menu);
                break;
        }
    }

    /**
     * Text selection menu for menu 2: the same items as setTextMenuItems minus the hyperlink
     * entries. Cut, copy, copy format, delete, share and dictionary are always added.
     */
    private void setTextMenuWithoutHyperlinkItems(int menuId, ContextMenuContainer menu,
            Resources res, int docId, int docType, WriteInterface writeEngine) {
        // Cut option
        menu.addItem(menuId, 8888023,
                res.getString(com.tf.thinkdroid.R.string.cut),
                com.tf.thinkdroid.R.drawable.contextmenu_cut);
        // Copy option
        menu.addItem(menuId, 8888022,
                res.getString(com.tf.thinkdroid.R.string.copy),
                com.tf.thinkdroid.R.drawable.contextmenu_copy);
        // Paste option
        if (hasClipContents(docId, writeEngine)) {
            // Paste appears if either the system clipboard or the engine's own clip has something
            // this editor can paste.
            menu.addItem(menuId, 8888024,
                    res.getString(com.tf.thinkdroid.R.string.paste),
                    com.tf.thinkdroid.R.drawable.contextmenu_paste);
        }
        // Copy Format option
        menu.addItem(menuId, 8888247,
                res.getString(com.tf.thinkdroid.R.string.copy_format),
                com.tf.thinkdroid.R.drawable.contextmenu_write_format_copy);
        // Paste Format option
        if (writeEngine.hasClipFormat(docId)) {
            // Paste Format depends only on whether the engine holds a copied format for this
            // document.
            menu.addItem(menuId, 8888248,
                    res.getString(com.tf.thinkdroid.R.string.paste_format),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_format_paste);
        }
        // Delete option
        menu.addItem(menuId, 8888017,
                res.getString(com.tf.thinkdroid.R.string.delete),
                com.tf.thinkdroid.R.drawable.contextmenu_delete_text);
        // Edit Comment option
        if (mWriteInterface.isComment(mWriteActivity.getDocId())) {
            // Comment presence here uses isComment, while the caret builder uses the comment count
            // from getCommentInfo.
            menu.addItem(menuId, 8888266,
                    res.getString(com.tf.thinkdroid.R.string.edit_comment),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_memo);
        }
        // add note menu
        addNoteMenus(menu, menuId, writeEngine, docId);
        
     // Share option
        menu.addItem(menuId, 9999059,
                res.getString(com.tf.thinkdroid.R.string.share),
                com.tf.thinkdroid.R.drawable.contextmenu_share); 

        // Dictionary option
        menu.addItem(menuId, 9999004,
                res.getString(com.tf.thinkdroid.R.string.dictionary),
                com.tf.thinkdroid.R.drawable.contextmenu_write_dictionary);
        // TextToSpeech option
        if (hasEnabledTTSEngine()) {
            // The text-to-speech item is added only if some installed engine package is not
            // explicitly disabled.
            menu.addItem(menuId, 9999029,
                    res.getString(com.tf.thinkdroid.R.string.texttospeech),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_text_to_speech);
        }
    }
    
    /**
     * Full text selection menu for menu 1 when the table is not editable, including the hyperlink
     * insert, open and delete entries.
     */
    private void setTextMenuItems(int menuId, ContextMenuContainer menu, Resources res, int docId,
            int docType, WriteInterface writeEngine) {
        // Cut option
        menu.addItem(menuId, 8888023, res.getString(com.tf.thinkdroid.R.string.cut),
                com.tf.thinkdroid.R.drawable.contextmenu_cut);
        // Copy option
        menu.addItem(menuId, 8888022, res.getString(com.tf.thinkdroid.R.string.copy),
                com.tf.thinkdroid.R.drawable.contextmenu_copy);
        // Paste option
        if (hasClipContents(docId, writeEngine)) {
            menu.addItem(menuId, 8888024,
                    res.getString(com.tf.thinkdroid.R.string.paste),
                    com.tf.thinkdroid.R.drawable.contextmenu_paste);
        }
        // Copy Format option
        menu.addItem(menuId, 8888247,
                res.getString(com.tf.thinkdroid.R.string.copy_format),
                com.tf.thinkdroid.R.drawable.contextmenu_write_format_copy);
        // Paste Format option
        if (writeEngine.hasClipFormat(docId)) {
            menu.addItem(menuId, 8888248,
                    res.getString(com.tf.thinkdroid.R.string.paste_format),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_format_paste);
        }
        // Delete option
        menu.addItem(menuId, 8888017,
                res.getString(com.tf.thinkdroid.R.string.delete),
                com.tf.thinkdroid.R.drawable.contextmenu_delete_text);
        // Edit Comment option
        if (mWriteInterface.isComment(mWriteActivity.getDocId())) {
            menu.addItem(menuId, 8888266,
                    res.getString(com.tf.thinkdroid.R.string.edit_comment),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_memo);
        }
        // add note menu
        addNoteMenus(menu, menuId, writeEngine, docId);
        // Hyperlink option
        boolean isHyperlink = writeEngine.isHyperlink(docType, docId);
        // Insert Hyperlink is hidden only when the current hyperlink's info type is 2. Type 0, or
        // any other type, keeps it, and with no hyperlink the engine info is not fetched.
        boolean isHyperlinkOption = false;
        if (isHyperlink) {
            HyperlinkInfo info = mWriteInterface.getHyperlinkInfo(mWriteActivity.getDocType(),
                    mWriteActivity.getDocId(), false);
            if (info.type != 0) {
                isHyperlinkOption = info.type == 2;
            }
        }
        // Open and Delete Hyperlink depend only on isHyperlink, so they can appear alongside
        // Insert Hyperlink.
        if (!isHyperlinkOption) {
            menu.addItem(menuId, 8888220,
                    res.getString(com.tf.thinkdroid.R.string.hyperlink),
                    com.tf.thinkdroid.R.drawable.contextmenu_hyperlink);
        }
        // Open Hyperlink option
        if (isHyperlink) {
            // Both hyperlink actions share the same icon.
            menu.addItem(menuId, 8888222,
                    res.getString(com.tf.thinkdroid.R.string.open_hyperlink),
                    com.tf.thinkdroid.R.drawable.contextmenu_hyperlink);
        }
        // Delete Hyperlink option
        if (isHyperlink) {
            menu.addItem(menuId, 8888221,
                    res.getString(com.tf.thinkdroid.R.string.delete_hyperlink),
                    com.tf.thinkdroid.R.drawable.contextmenu_delete_hyperlink);
        }

        // Share option
        menu.addItem(menuId, 9999059,
                res.getString(com.tf.thinkdroid.R.string.share),
                com.tf.thinkdroid.R.drawable.contextmenu_share);
        
        // Dictionary option
        menu.addItem(menuId, 9999004,
                res.getString(com.tf.thinkdroid.R.string.dictionary),
                com.tf.thinkdroid.R.drawable.contextmenu_write_dictionary);
        // TextToSpeech option
        if (hasEnabledTTSEngine()) {
        // Text-to-speech is the last item of the text menu.
        menu.addItem(menuId, 9999029,
                res.getString(com.tf.thinkdroid.R.string.texttospeech),
                com.tf.thinkdroid.R.drawable.contextmenu_write_text_to_speech);
        }

    }

    /**
     * Caret menu (menu 4 outside an editable table). It has no cut, copy, delete, share or
     * dictionary, and adds Select instead.
     */
    private void setCaretMenuItems(int menuId, ContextMenuContainer menu, Resources res, int docId,
            int docType, WriteInterface writeEngine) {
        // Paste option
        if (hasClipContents(docId, writeEngine)) {
            menu.addItem(menuId, 8888024,
                    res.getString(com.tf.thinkdroid.R.string.paste),
                    com.tf.thinkdroid.R.drawable.contextmenu_paste);
        }
        // Select option
        menu.addItem(menuId, 8888036,
                res.getString(com.tf.thinkdroid.R.string.select),
                com.tf.thinkdroid.R.drawable.contextmenu_write_select);
        // Copy Format option
        menu.addItem(menuId, 8888247,
                res.getString(com.tf.thinkdroid.R.string.copy_format),
                com.tf.thinkdroid.R.drawable.contextmenu_write_format_copy);
        // Paste Format option
        if (writeEngine.hasClipFormat(docId)) {
            menu.addItem(menuId, 8888248,
                    res.getString(com.tf.thinkdroid.R.string.paste_format),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_format_paste);
        }
        // Edit Comment option
        CommentInfo comment = new CommentInfo();
        // The engine fills CommentInfo for index 0; a total above zero shows Edit Comment.
        writeEngine.getCommentInfo(mWriteActivity.getDocId(), 0,
                comment);
        if (comment.total > 0) {
            menu.addItem(menuId, 8888266,
                    res.getString(com.tf.thinkdroid.R.string.edit_comment),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_memo);
        }
        // add note menu
        addNoteMenus(menu, menuId, writeEngine, docId);
        // Hyperlink option

        boolean isHyperlink = writeEngine.isHyperlink(docType, docId);
        boolean isHyperlinkOption = false;
        if (isHyperlink) {
            HyperlinkInfo info = mWriteInterface.getHyperlinkInfo(mWriteActivity.getDocType(),
                    mWriteActivity.getDocId(), false);
            if (info.type != 0) {
                isHyperlinkOption = info.type == 2;
            }
        }
        if (!isHyperlinkOption) {
            menu.addItem(menuId, 8888220,
                    res.getString(com.tf.thinkdroid.R.string.hyperlink),
                    com.tf.thinkdroid.R.drawable.contextmenu_hyperlink);
        }
        // Open Hyperlink option
        if (isHyperlink) {
            menu.addItem(menuId, 8888222,
                    res.getString(com.tf.thinkdroid.R.string.open_hyperlink),
                    com.tf.thinkdroid.R.drawable.contextmenu_hyperlink);
        }
        // Delete Hyperlink option
        if (isHyperlink) {
            menu.addItem(menuId, 8888221,
                    res.getString(com.tf.thinkdroid.R.string.delete_hyperlink),
                    com.tf.thinkdroid.R.drawable.contextmenu_delete_hyperlink);
        }
        // TextToSpeech option
        if (hasEnabledTTSEngine()) {
        menu.addItem(menuId, 9999029,
                res.getString(com.tf.thinkdroid.R.string.texttospeech),
                com.tf.thinkdroid.R.drawable.contextmenu_write_text_to_speech);
        }
    }

    /**
     * Table menu. The items depend on the engine's selection type (6 and 2 are the two cases
     * singled out) and on whether the text range is collapsed (mStart == mEnd). Example: type 6
     * with a collapsed range gets Select Cell, Select Table, Select and the format items, but not
     * Cut, Copy or Delete.
     */
    private void setTableMenuItems(int menuId, ContextMenuContainer menu, Resources res, int docId,
            int docType, WriteInterface writeEngine) {
        boolean option = false;
        // The selection type is read once and drives every branch below, so a change in the engine
        // after this point is not reflected in the menu.
        int selectionType = writeEngine.getSelectionType(docId);
        Range selectionRange = new Range();
        // The range is read for the activity's document; setMenuItems passes that same ID as
        // docId.
        writeEngine.getRange(mWriteActivity.getDocId(), selectionRange);

        // Edit Rows and Columns option
        if (selectionType != 6) {
            // Edit Rows and Columns and Delete Table are left out for selection type 6.
            menu.addItem(menuId, 8888161,
                    res.getString(com.tf.thinkdroid.R.string.edit_rows_columns),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_edit_rows_columns);
        }
        // Select option
        if ((selectionType != 2)) {
            // Select Cell option
            if (selectionType == 6) {
                // Select Cell is added only for type 6; Select Table is added for every type
                // except 2.
                menu.addItem(menuId, 8888040,
                        res.getString(com.tf.thinkdroid.R.string.select_cell),
                        com.tf.thinkdroid.R.drawable.contextmenu_select_cell);
            }
            // Select Table option
            menu.addItem(menuId, 8888039,
                    res.getString(com.tf.thinkdroid.R.string.select_table),
                    com.tf.thinkdroid.R.drawable.contextmenu_select_table);
        }

        // Delete Table option
        if (selectionType != 6) {
            menu.addItem(menuId, 8888160,
                    res.getString(com.tf.thinkdroid.R.string.delete_table),
                    com.tf.thinkdroid.R.drawable.contextmenu_object_delete);
        }
        // Split Cell(s)
        if (writeEngine.canCellsBeSplitted(docId)) {
            // The split item relies on the engine's own test for whether the current cells can be
            // split.
            menu.addItem(menuId, 8888203,
                    res.getString(com.tf.thinkdroid.R.string.split_cells),
                    com.tf.thinkdroid.R.drawable.contextmenu_split_cells);
        }

        // Select Option
        if (selectionType == 6
                && selectionRange.mStart == selectionRange.mEnd) {
            // Select is offered only for type 6 with an empty range.
            menu.addItem(menuId, 8888036,
                    res.getString(com.tf.thinkdroid.R.string.select),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_select);
        }
        // Cut option
        if ((selectionType == 2)
                || ((selectionType == 6) &&
                        (selectionRange.mStart != selectionRange.mEnd))) {
            // Cut is offered for type 2, or for type 6 when the range is non-empty.
            menu.addItem(menuId, 8888023, res.getString(com.tf.thinkdroid.R.string.cut),
                    com.tf.thinkdroid.R.drawable.contextmenu_cut);
        }
        // Copy option
        if (!((selectionType == 6) &&
                (selectionRange.mStart == selectionRange.mEnd))) {
            // Copy is offered in every case except type 6 with an empty range.
            menu.addItem(menuId, 8888022, res.getString(com.tf.thinkdroid.R.string.copy),
                    com.tf.thinkdroid.R.drawable.contextmenu_copy);
        }
        // Paste option
        if (hasClipContents(docId, writeEngine)) {
            menu.addItem(menuId, 8888024,
                    res.getString(com.tf.thinkdroid.R.string.paste),
                    com.tf.thinkdroid.R.drawable.contextmenu_paste);
        }
        // Copy Format option
        menu.addItem(menuId, 8888247,
                res.getString(com.tf.thinkdroid.R.string.copy_format),
                com.tf.thinkdroid.R.drawable.contextmenu_write_format_copy);
        // Paste Format option
        if (writeEngine.hasClipFormat(docId)) {
            menu.addItem(menuId, 8888248,
                    res.getString(com.tf.thinkdroid.R.string.paste_format),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_format_paste);
        }
        // Delete option
        if ((selectionType == 6)
                && (selectionRange.mStart != selectionRange.mEnd)) {

            // Delete, like Cut, requires type 6 with a non-empty range.
            menu.addItem(menuId, 8888017,
                    res.getString(com.tf.thinkdroid.R.string.delete),
                    com.tf.thinkdroid.R.drawable.contextmenu_delete_text);
        }

        // Comment, hyperlink, share and dictionary items are added only for selection type 6.
        if (selectionType == 6) {
            // Edit Comment option
            if (menuId == 4) {
                // Under the caret menu ID the comment count decides, as in setCaretMenuItems; for
                // other IDs isComment decides.
                CommentInfo comment = new CommentInfo();
                writeEngine.getCommentInfo(mWriteActivity.getDocId(), 0,
                        comment);
                if (comment.total > 0) {
                    menu.addItem(menuId, 8888266,
                            res.getString(com.tf.thinkdroid.R.string.edit_comment),
                            com.tf.thinkdroid.R.drawable.contextmenu_write_memo);
                }
            } else {
                // For menus 1 and 100 the comment test matches the text selection builders.
                if (writeEngine.isComment(mWriteActivity.getDocId())) {
                    menu.addItem(menuId, 8888266,
                            res.getString(com.tf.thinkdroid.R.string.edit_comment),
                            com.tf.thinkdroid.R.drawable.contextmenu_write_memo);
                }
            }

            // Hyperlink option
            boolean isHyperlink = writeEngine.isHyperlink(docType, docId);
            if (isHyperlink) {
                HyperlinkInfo info = mWriteInterface.getHyperlinkInfo(mWriteActivity.getDocType(),
                        mWriteActivity.getDocId(), false);
                if (info.type != 0) {
                    option = info.type == 2;
                }
            }
            if (!option) {
                menu.addItem(menuId, 8888220,
                        res.getString(com.tf.thinkdroid.R.string.hyperlink),
                        com.tf.thinkdroid.R.drawable.contextmenu_hyperlink);
            }
            // Open Hyperlink option
            if (isHyperlink) {
                menu.addItem(menuId, 8888222,
                        res.getString(com.tf.thinkdroid.R.string.open_hyperlink),
                        com.tf.thinkdroid.R.drawable.contextmenu_hyperlink);
            }
            // Delete Hyperlink option
            if (isHyperlink) {
                menu.addItem(menuId, 8888221,
                        res.getString(com.tf.thinkdroid.R.string.delete_hyperlink),
                        com.tf.thinkdroid.R.drawable.contextmenu_delete_hyperlink);
            }
            // Share and Dictionary need selected text, so they are skipped for an empty range.
            if ((selectionRange.mStart != selectionRange.mEnd)) {
            	
            	// Share option
            	menu.addItem(menuId, 9999059,
            			res.getString(com.tf.thinkdroid.R.string.share),
            			com.tf.thinkdroid.R.drawable.contextmenu_share);            	
            	
                // Dictionary option
                menu.addItem(menuId, 9999004,
                        res.getString(com.tf.thinkdroid.R.string.dictionary),
                        com.tf.thinkdroid.R.drawable.contextmenu_write_dictionary);
            }

        }

        // TextToSpeech option
        if (hasEnabledTTSEngine()) {
            // Text-to-speech is checked for every selection type, outside the type 6 block.
            menu.addItem(menuId, 9999029,
                    res.getString(com.tf.thinkdroid.R.string.texttospeech),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_text_to_speech);
        }
    }
    
    /**
     * Shape menu (menu 50). Multi-selection mode gets only the end item. Otherwise, type 75 gets
     * resize, crop and share when it is the only selection, and other types get add or edit text
     * and share. Both branches can add the multi-selection start item when the shape is not
     * inline.
     */
    private void setShapeMenuItems(int menuId, ContextMenuContainer menu, Resources res, int docId,
            WriteInterface writeEngine) {

        WriteMultiShapeBoundsHandler multiShapeBoundsHandler = ((WriteEditorView) mWriteView)
                .getMultiShapeBoundsHandler();
        // multSelected reflects more than one selected shape and suppresses the single-shape items
        // below.
        boolean multSelected = multiShapeBoundsHandler.isMultSelected();

        // While multi-selection mode is active, End Multi Selection is the only item.
        if (multiShapeBoundsHandler.isOnMultiSelection()) {
            menu.addItem(menuId, 8888271,
                    res.getString(com.tf.thinkdroid.R.string.end_multi_selection),
                    com.tf.thinkdroid.R.drawable.contextmenu_show_unmulti_selection);
        } else {
            // Add Text option
            ShapeInfo trackerInfo = multiShapeBoundsHandler.getActiveTarget();
            // Text items are skipped for type 75 and when several shapes are selected.
            if (trackerInfo.mType != 75 && multSelected == false) {
                // Add Text is chosen when the shape can take a textbox; Edit Text is chosen only
                // when it cannot and already has one.
                if (WriteUtils.canHasTextbox(trackerInfo)) {
                    menu.addItem(menuId, 8888241,
                            res.getString(com.tf.thinkdroid.R.string.add_text),
                            com.tf.thinkdroid.R.drawable.contextmenu_add_text);
                } else if (WriteUtils.hasTextbox(trackerInfo)) {
                    menu.addItem(menuId, 8888242,
                            res.getString(com.tf.thinkdroid.R.string.edit_text),
                            com.tf.thinkdroid.R.drawable.contextmenu_add_text);
                }
            }
            // Cut option
            menu.addItem(menuId, 8888023, res.getString(com.tf.thinkdroid.R.string.cut),
                    com.tf.thinkdroid.R.drawable.contextmenu_cut);
            // Copy option
            menu.addItem(menuId, 8888022, res.getString(com.tf.thinkdroid.R.string.copy),
                    com.tf.thinkdroid.R.drawable.contextmenu_copy);
            // Paste option
            if (hasClipContents(docId, writeEngine)) {
                menu.addItem(menuId, 8888024,
                        res.getString(com.tf.thinkdroid.R.string.paste),
                        com.tf.thinkdroid.R.drawable.contextmenu_paste);
            }
            // Delete option
            menu.addItem(menuId, 8888219,
                    res.getString(com.tf.thinkdroid.R.string.delete),
                    com.tf.thinkdroid.R.drawable.contextmenu_object_delete);
            // Resize, Crop and Share require type 75 and a single selection.
            if (trackerInfo.mType == 75) {
                if (multSelected == false && trackerInfo.mType == 75) {
                    menu.addItem(menuId, 8888246,
                            res.getString(com.tf.thinkdroid.R.string.resize),
                            com.tf.thinkdroid.R.drawable.contextmenu_write_resize);
                    menu.addItem(menuId, 8888265,
                            res.getString(com.tf.thinkdroid.R.string.crop),
                            com.tf.thinkdroid.R.drawable.contextmenu_crop);
                    // Share option
                    menu.addItem(menuId, 9999060,
                            res.getString(com.tf.thinkdroid.R.string.share),
                            com.tf.thinkdroid.R.drawable.contextmenu_share);
                }
                // Inline shapes never get the start multi-selection item, whatever their type.
                if (multiShapeBoundsHandler.isInlineShape() == false) {
                    menu.addItem(menuId, 8888270,
                            res.getString(com.tf.thinkdroid.R.string.multi_selection_context_text),
                            com.tf.thinkdroid.R.drawable.contextmenu_show_multi_selection);
                }
            } else {
                if (multiShapeBoundsHandler.isInlineShape() == false) {
                    menu.addItem(menuId, 8888270,
                            res.getString(com.tf.thinkdroid.R.string.multi_selection_context_text),
                            com.tf.thinkdroid.R.drawable.contextmenu_show_multi_selection);
                }
                // Share for other shape types also requires a single selection.
                if (!multSelected) {
                    // Share option
                    menu.addItem(menuId, 9999060,
                            res.getString(com.tf.thinkdroid.R.string.share),
                            com.tf.thinkdroid.R.drawable.contextmenu_share);
                }
            }

            // Add Edit Comment menu
            if (!multSelected && mWriteInterface.isComment(mWriteActivity.getDocId())) {
                // Edit Comment is added only for a single selected shape with a comment.
                menu.addItem(menuId, 8888266,
                        res.getString(com.tf.thinkdroid.R.string.edit_comment),
                        com.tf.thinkdroid.R.drawable.contextmenu_write_memo);
            }
        }
    }

   /**
     * Chart object menu items
     * 
     * @param menuId
     * @param menu
     */
    protected void setChartMenuItems(int menuId, ContextMenuContainer menu) {
        // Chart menu (menu 296): a fixed set of cut, copy, optional paste, delete and share, plus
        // Edit Comment when the engine reports a comment.
        AbstractWriteActivity editor = mWriteActivity;
        Resources res = editor.getResources();
        int docId = editor.getDocId();
        WriteInterface writeEngine = mWriteInterface;
        // Cut option
        menu.addItem(menuId, 8888023, res.getString(com.tf.thinkdroid.R.string.cut),
                com.tf.thinkdroid.R.drawable.contextmenu_cut);
        // Copy option
        menu.addItem(menuId, 8888022, res.getString(com.tf.thinkdroid.R.string.copy),
                com.tf.thinkdroid.R.drawable.contextmenu_copy);
        // Paste option
        if (hasClipContents(docId, writeEngine)) {
            menu.addItem(menuId, 8888024,
                    res.getString(com.tf.thinkdroid.R.string.paste),
                    com.tf.thinkdroid.R.drawable.contextmenu_paste);
        }
        // Delete option
        menu.addItem(menuId, 8888219,
                res.getString(com.tf.thinkdroid.R.string.delete),
                com.tf.thinkdroid.R.drawable.contextmenu_object_delete);
        // Share option
        menu.addItem(menuId, 9999060,
                res.getString(com.tf.thinkdroid.R.string.share),
                com.tf.thinkdroid.R.drawable.contextmenu_share);
        
        // Add Edit Comment menu
        boolean isComment = mWriteInterface.isComment(mWriteActivity.getDocId());

        // The comment test uses the activity's document ID, the same value as docId above.
        if (isComment == true) {
            menu.addItem(menuId, 8888266,
                    res.getString(com.tf.thinkdroid.R.string.edit_comment),
                    com.tf.thinkdroid.R.drawable.contextmenu_write_memo);
        }
    }

    // Add Note(footnote, endnote) to the context menu
    private void addNoteMenus(ContextMenuContainer menu, int menuId,
            WriteInterface writeEngine, int documentId) {

        // Footnote and Endnote are offered only when the engine reports the caret in the document
        // body.
        if (mWriteInterface.isCaretInBody(documentId)) {
            Resources res = mWriteActivity.getResources();

            menu.addItem(menuId, 8888107,
                    res.getString(com.tf.thinkdroid.R.string.footnote),
                    com.tf.thinkdroid.R.drawable.contextmenu_footnote);

            menu.addItem(menuId, 8888108,
                    res.getString(com.tf.thinkdroid.R.string.endnote),
                    com.tf.thinkdroid.R.drawable.contextmenu_endnote);
        }
    }

    /**
     * Returns true if the system clipboard holds plain text, an HTML item with content, or a URI
     * ending in an HTML, HTM, PNG, JPG or JPEG suffix. Otherwise it falls back to the engine's own
     * clip for this document.
     */
    private boolean hasClipContents(int docId, WriteInterface writeEngine) {

        boolean hasContents = false;
        ClipboardManager clipMngr = (ClipboardManager) mWriteActivity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // hasPrimaryClip avoids fetching a clip when the clipboard is empty.
        if (clipMngr.hasPrimaryClip()) {
            ClipData data = clipMngr.getPrimaryClip();
            if (data != null) {
                data.getDescription();
                if (data != null) {
                    int count = data.getItemCount();
                    for (int i = 0; i < count; i++) {
                        // Each item index is paired with the description's MIME type at the same
                        // index.
                        String MIMEType = data.getDescription().getMimeType(i);
                        if (ClipDescription.MIMETYPE_TEXT_PLAIN.equals(MIMEType)) {
                            ClipData.Item item = data.getItemAt(i);
                            if (item != null && item.getText() != null) {
                                hasContents = true;
                                break;
                            }
                        } else if (ClipDescription.MIMETYPE_TEXT_URILIST.equals(MIMEType)) {
                            Uri ui = data.getItemAt(i).getUri();
                            if (ui != null) {
                                String urstr = ui.toString().toUpperCase();
                                if (urstr.endsWith("HTML") || urstr.endsWith("HTM")
                                        || urstr.endsWith("PNG") || urstr.endsWith("JPG")
                                        || urstr.endsWith("JPEG")) {
                                    hasContents = true;
                                    break;
                                }
                            }
                        } else if (ClipDescription.MIMETYPE_TEXT_HTML.equals(MIMEType)) {
                            // An HTML item counts only if its HTML text is non-null and non-empty.
                            String textStr = data.getItemAt(i).getHtmlText();
                            if (textStr != null && textStr.length() > 0) {
                                hasContents = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // If nothing usable is found on the system clipboard, the engine's internal clip decides.
        if (!hasContents) {
            hasContents = writeEngine.hasClipContents(docId);
        }
        return hasContents;
    }

    /*
     * @see com.tf.thinkdroid.write.ni.ui.WriteContextMenuHandler#showContextMenuOnTextSelection(int,
     * com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState)
     */
    @Override
    public void showContextMenuOnTextSelection(int menuId, SelectionState selState) {
        // No menu is shown when the view has no selection handler.
        SelectionHandler selectionHandler = mWriteView.getSelectionHandler();
        if (selectionHandler != null) {
            showContextMenuOnlyRight(menuId, selState);
        }
    }

    /**
     * Scratch bounds reused by showContextMenuOnlyRight; each call overwrites them.
     */
    private Bounds mLeftHandlerBounds = new Bounds();
    private Bounds mRightHandlerBounds = new Bounds();

    /**
     * Places a selection menu at the end-side handler when it is visible, otherwise at the
     * start-side handler. The menu goes above the handler if there is room and below it if not. It
     * then corrects for a window that does not fill the screen. Nothing is shown when neither
     * handler is visible.
     */
    private void showContextMenuOnlyRight(int menuId, SelectionState state) {
        SelectionHandler selectionHandler = mWriteView.getSelectionHandler();
        AbstractWriteActivity editor = mWriteActivity;
        WriteInterface writeEngine = mWriteInterface;
        final Rect visibleRect = WriteUtils.getVisibleBounds(mWriteActivity);
        final int statusBarHeight = StatusBarUtils.getStatusBarHeight(mWriteActivity);
        // Start (true) and end (false) handler bounds come from the engine in view coordinates and
        // are shifted into window coordinates next.
        writeEngine.modelToScreen(mWriteActivity.getDocId(), true, mLeftHandlerBounds);
        writeEngine.modelToScreen(editor.getDocId(), false, mRightHandlerBounds);

        mLeftHandlerBounds.moveBy(visibleRect.left, visibleRect.top);
        mRightHandlerBounds.moveBy(visibleRect.left, visibleRect.top);

        // Visibility is judged with Rect.intersects, so a handler that only touches the edge
        // counts as hidden.
        boolean leftInVisibleRect = visibleRect.intersects(mLeftHandlerBounds.left,
                mLeftHandlerBounds.top, mLeftHandlerBounds.right, mLeftHandlerBounds.bottom);
        boolean rightInVisibleRect = visibleRect.intersects(mRightHandlerBounds.left,
                mRightHandlerBounds.top, mRightHandlerBounds.right, mRightHandlerBounds.bottom);

        // getWindowVisibleDisplayFrame fills this with the part of the screen the window can use;
        // a non-zero top or left marks an offset window.
        Rect nonContentRect = new Rect();
        // Current view's rect
        editor.getWindow().getDecorView().getWindowVisibleDisplayFrame(nonContentRect);

        // Full screen size compared with the decor view's measured size tells whether the window
        // is smaller than the screen.
        int realWidth = DisplayUtils.getScreenSize(mWriteActivity)[0];
        int realHeight = DisplayUtils.getScreenSize(mWriteActivity)[1];

        // The measured width & height of the window's decor view
        int smartWidth = mWriteActivity.getWindow().getDecorView().getMeasuredWidth();
        int smartHeight = mWriteActivity.getWindow().getDecorView().getMeasuredHeight();

        // Selection Handler is visible
        if (leftInVisibleRect || rightInVisibleRect) {
            // The end handler takes priority; the start handler is used only when the end one is
            // off screen.
            if (rightInVisibleRect) {
                int menuPosition = 2;
                // query the Handler position to screen
                Bounds rightBounds = mNativeBounds;
                // The end handler is queried again into mNativeBounds, so the placement uses a
                // fresh result and not mRightHandlerBounds.
                writeEngine.modelToScreen(editor.getDocId(), false, rightBounds);
                rightBounds.moveBy(visibleRect.left, visibleRect.top);

                int xf = rightBounds.left;
                int yf = 0;

                // Above the handler needs more than the status bar height between its top and the
                // visible top; otherwise the anchor moves below the handler plus the handler
                // view's height.
                if (rightBounds.top - statusBarHeight > visibleRect.top) {
                    menuPosition = 2;
                    yf = rightBounds.top;

                } else {
                    menuPosition = 1;
                    yf = rightBounds.bottom + selectionHandler.getHeight();

                }

                // For an offset window the frame origin is subtracted. For example, frame top 600,
                // screen height 2400 and decor height 1800 turn y 900 into 300.
                if (nonContentRect.top > 0 && realHeight > smartHeight) {
                    yf -= nonContentRect.top;
                }

                // The same correction is applied horizontally when the window is narrower than the
                // screen and starts right of zero.
                if (nonContentRect.left > 0 && realWidth > smartWidth) {
                    xf -= nonContentRect.left;
                }

                showContextMenu(menuId, mWriteView, menuPosition, xf, yf);
            } else if ((!rightInVisibleRect && leftInVisibleRect)) {
                // Start-handler fallback; it uses the same above/below rule and window correction
                // as the end-handler branch.
                int menuPosition = 1;
                // query the Handler position to screen
                Bounds leftBounds = mNativeBounds;
                writeEngine.modelToScreen(editor.getDocId(), true, leftBounds);
                leftBounds.moveBy(visibleRect.left, visibleRect.top);

                int xf = leftBounds.left;
                int yf = 0;

                if (leftBounds.top - statusBarHeight > visibleRect.top) {
                    menuPosition = 2;
                    yf = leftBounds.top;

                } else {
                    menuPosition = 1;
                    yf = leftBounds.bottom + selectionHandler.getHeight();

                }

                if (nonContentRect.top > 0 && realHeight > smartHeight) {
                    yf -= nonContentRect.top;
                }

                if (nonContentRect.left > 0 && realWidth > smartWidth) {
                    xf -= nonContentRect.left;
                }

                showContextMenu(menuId, mWriteView, menuPosition, xf, yf);
            }
        }
    }

    /**
     * Older selection placement keyed on SelectionState. For NONE, ON_CARET and ON_LEFT it anchors
     * at the visible start handler, else the visible end handler, else the centre of the visible
     * area when the selection overlaps it. Any other state anchors at the end handler.
     */
    private void showContextMenu(int menuId, SelectionState state) {
        int menuPosition = 2;
        int xf = 0;
        int yf = 0;
        SelectionHandler selectionHandler = mWriteView.getSelectionHandler();
        AbstractWriteActivity editor = mWriteActivity;
        WriteInterface writeEngine = mWriteInterface;

        final Rect visibleRect = WriteUtils.getVisibleBounds(mWriteActivity);
        final int statusBarHeight = StatusBarUtils.getStatusBarHeight(mWriteActivity);

        // These three states prefer the start handler; every other state goes to the branch that
        // uses the end handler.
        if (state == SelectionState.NONE
                || state == SelectionState.ON_CARET
                || state == SelectionState.ON_LEFT) {
            // Visibility here comes from the selection handler view, not from an intersect test
            // against the engine bounds.
            if (selectionHandler.isVisibleLeft()) {
                Bounds leftBounds = mNativeBounds;
                writeEngine.modelToScreen(editor.getDocId(), true, leftBounds);
                leftBounds.moveBy(visibleRect.left, visibleRect.top);
                xf = leftBounds.left;
                if (leftBounds.top - statusBarHeight > visibleRect.top) {
                    menuPosition = 2;
                    yf = leftBounds.top;

                } else {
                    menuPosition = 1;
                    yf = leftBounds.bottom + selectionHandler.getHeight();

                }
            } else if (selectionHandler.isVisibleRight()) {
                // End handler used when only it is visible; same above/below rule as the start
                // handler.
                Bounds rightBounds = mNativeBounds;
                writeEngine.modelToScreen(editor.getDocId(), false, rightBounds);
                rightBounds.moveBy(visibleRect.left, visibleRect.top);
                xf = rightBounds.left;
                if (rightBounds.top - statusBarHeight > visibleRect.top) {
                    menuPosition = 2;
                    yf = rightBounds.top;

                } else {
                    menuPosition = 1;
                    yf = rightBounds.bottom + selectionHandler.getHeight();

                }
            } else {
                // Neither handler view is visible, so the overall selection span is tested
                // instead.
                Bounds leftBounds = mNativeBounds;
                writeEngine.modelToScreen(editor.getDocId(), true, leftBounds);
                leftBounds.moveBy(visibleRect.left, visibleRect.top);
                int leftX = leftBounds.left;
                int leftY = leftBounds.top;
                // rightBounds is the same mNativeBounds object as leftBounds, which is why leftX
                // and leftY are read into ints before this second query overwrites it.
                Bounds rightBounds = mNativeBounds;
                writeEngine.modelToScreen(editor.getDocId(), false, rightBounds);
                rightBounds.moveBy(visibleRect.left, visibleRect.top);
                // The span runs from the start handler's top-left to the end handler's
                // bottom-right; if it overlaps the view, the menu is centred in the visible
                // rectangle.
                if (visibleRect.intersects(leftX, leftY, rightBounds.right, rightBounds.bottom)) {
                    menuPosition = 2;
                    xf = (visibleRect.left + (visibleRect.width() / 2));
                    yf = (visibleRect.top + (visibleRect.height() / 2));
                } else {
                    // -1 marks a span entirely off screen, and the check below then skips showing
                    // any menu.
                    menuPosition = -1;
                }
            }
            if (menuPosition != -1) {
                showContextMenu(menuId, mWriteView, menuPosition, xf, yf);
            }
        } else { // selection included
        	
            // Selection states outside the first group always anchor at the end handler, visible
            // or not.
            Bounds rightBounds = mNativeBounds;
            writeEngine.modelToScreen(editor.getDocId(), false, rightBounds);
            rightBounds.moveBy(visibleRect.left, visibleRect.top);
            xf = rightBounds.left;
            if (rightBounds.top - statusBarHeight > visibleRect.top) {
                menuPosition = 2;
                yf = rightBounds.top;
            } else {
                menuPosition = 1;
                yf = rightBounds.bottom + selectionHandler.getHeight();
            }
            showContextMenu(menuId, mWriteView, menuPosition, xf, yf);
        }
    }

    /**
     * Returns true as soon as one text-to-speech engine's package is not explicitly disabled. A
     * package in the default enabled state counts as enabled. A null or empty engine list returns
     * false.
     */
    private boolean hasEnabledTTSEngine() {

        WriteViewerActionManager mgr = (WriteViewerActionManager) mWriteActivity.getWriteActionManager();
        List<TextToSpeech.EngineInfo> enginList = mgr.getEngines();
        if (enginList != null && !enginList.isEmpty()) {
            PackageManager pm = mWriteActivity.getPackageManager();
            for (TextToSpeech.EngineInfo engine : enginList) {
                // getApplicationEnabledSetting reports the package's enabled setting; only
                // COMPONENT_ENABLED_STATE_DISABLED rules an engine out, so the default, enabled
                // and user-disabled states pass this check.
                int state = pm.getApplicationEnabledSetting(engine.name);
                if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED != state) {
                    return true;
                }
            }
        }

        return false;
    }
    
}
