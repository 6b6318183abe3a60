/*
 * Runs a free-drawing tool mode for an activity. doIt gets a drawing surface from the subclass,
 * starts an ActionMode whose menu items are held in fields, registers the popup's actions with the
 * activity and seeds default settings for each pen type. The pen-style popup is a tabbed popup
 * built once, on first open, with tabs for pen type, thickness, color and preview and two depth
 * contents. Its registered actions change the surface and call back into updateSPopup, which syncs
 * the popup's selections and the stored PenInfo. Boolean fields mirror each icon and label state
 * so that configurationChangeUI can start a new ActionMode and reapply visibility, enabled and
 * selected looks; the menu-item fields are only assigned in initializeActionMode, so the setters
 * below need it to have run first.
 */
package com.tf.thinkdroid.common.freedraw;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.scribblepad.LineStyleable;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.ColorButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.PickerButtonItem;
import com.tf.thinkdroid.spopup.v2.item.FontSizeItem;
import com.tf.thinkdroid.spopup.v2.item.NumberPickerItem;
import com.tf.thinkdroid.spopup.v2.item.ScribblePadItem;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonContainer;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

import java.util.ArrayList;

/**
 * Abstract: a subclass supplies the drawing surface through createScribblePad and may override the
 * empty erase-all hooks.
 */
abstract public class FreeDrawActionHelper extends Action2 implements FreeDrawListener {
    
    /**
     * Flags for updateSPopup, with the values 4, 2 and 1 so that a caller can add them, for
     * example 6 for color plus width. updateSPopup decodes them by comparison and subtraction, not
     * by bit masks.
     */
    static int UPDATE_COLOR = 4;
    static int UPDATE_WIDTH = 2;
    static int UPDATE_CAP = 1;
    /**
     * Key into mPenInfos that updateSPopup reads; being static, it is shared by every instance and
     * starts at TYPE_PEN.
     */
    static int SELECTED_PEN_TYPE = 0;
    /**
     * Thickness bounds: updateSPopup disables the decrease button at a width of 0.25 or less and
     * the increase button at 32 or more.
     */
    private static final float MINFONT = .25f;
    private static final float MAXFONT = 32f;
    
    /**
     * Keys of mPenInfos and the cases of updatePenType, one for each of the three pen-style
     * buttons.
     */
    private static final int TYPE_PEN = 0;
    private static final int TYPE_SIGN_PEN = 1;
    private static final int TYPE_HIGHLIGHTER = 2;
    
    private MenuItem pen;
    private MenuItem move;
    private MenuItem eraser;
    private MenuItem eraserAll;
    private MenuItem popup;
    /**
     * Package-private and not assigned in this class; initializeActionMode removes the
     * detect-shape item from the menu, so every use here first checks it for null.
     */
    MenuItem detectShape;
    private MenuItem prev;
    private MenuItem next;
    /**
     * Positions in the inflated menu_freedraw menu, used with menu.getItem and as switch cases, so
     * they must follow that menu's item order.
     */
    protected static final int PEN = 0;
    protected static final int MOVE = 1;
    @Deprecated
    protected static final int HANDORPAN = 2;
    protected static final int ERASER = 3;
    protected static final int ERASERALL = 4;
    protected static final int DETECTSHAPE = 5;
    protected static final int PREVIOUS = 6;
    protected static final int NEXT = 7;
    /**
     * Icon alpha: 128 draws a disabled item at about half opacity, and 255 draws an enabled item
     * fully opaque.
     */
    protected static final int ALPHAVALUE_DISABLE = 128;
    protected static final int ALPHAVALUE_ENABLE = 255;
    /**
     * Shares the value 2 with HANDORPAN, so the item at menu position 2 is the pen-style popup
     * button.
     */
    protected static final int POPUP = 2;
    
    /**
     * Ids assigned in openPenSPopup; updateSPopup and closeSpopup use them to look up the popup
     * and its depth contents through the manager.
     */
    protected int mSPopupID = 0;
    protected int mPenThicknessContentID = 0;
    protected int mPenColorContentID = 0;
    
    private Drawable penDrawable;
    private Drawable penSelectDrawable;
    private Drawable moveDrawable;
    private Drawable moveSelectDrawable;
    private Drawable eraserDrawable;
    private Drawable eraserSelectDrawable;
    private Drawable popupDrawable;
    private Drawable popupSelectDrawable;
    private Drawable eraserAllDrawable;
    private Drawable detectShapeDrawable;
    private Drawable detectShapeSelectDrawable;
    private Drawable prevDrawable;
    private Drawable nextDrawable;
    
    ActionMode mActionMode;
    private ActionMode.Callback mActionModeCallback;
    /**
     * Created once in openPenSPopup and reused on every later open.
     */
    protected TabbedPopup spopup;
    /**
     * Set to true whenever startActionMode begins a new mode; popupAction then runs initSPopup
     * once after opening the popup and clears the flag.
     */
    public boolean mNeedInitSPopup = true;
    protected LineStyleable mScribblePad = null;
    /**
     * Mirrors of the current icon and label choices, written by the change* methods and replayed
     * by configurationChangeUI; at the start the pen and detect-shape items show as selected.
     */
    private boolean penIconState = true;
    private boolean moveIconState = false;
    private boolean detectShapeIconState = true;
    private boolean detectShapeStringState = true;
    private boolean eraserIconState = false;
    private boolean popupIconState = false;
    
    /**
     * Set to true when configurationChangeUI starts a replacement ActionMode.
     */
    boolean configurationChangeUI = false;
    protected int curruntUiMode = 0;
    
    public FreeDrawActionHelper(ActionFrameWorkActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    /**
     * Maps a type constant to its menu item. A type with no case, including POPUP, is ignored.
     * Only detectShape is checked for null, so the other items must already be assigned.
     */
    public void setVisible(int type, boolean visible) {
        switch (type) {
            case PEN:
                pen.setVisible(visible);
                break;
            case MOVE:
                move.setVisible(visible);
                break;
            case ERASER:
                eraser.setVisible(visible);
                break;
            case ERASERALL:
                eraserAll.setVisible(visible);
                break;
            case DETECTSHAPE:
                if (detectShape != null) {
                    detectShape.setVisible(visible);
                }
                break;
            case NEXT:
                next.setVisible(visible);
                break;
            case PREVIOUS:
                prev.setVisible(visible);
                break;
        }
    }
    
    /**
     * Dims the icon through its alpha and sets the enabled flag. For ERASER and DETECTSHAPE it
     * changes whatever icon the item currently shows, so a selected look is kept. The other cases
     * always put back the normal drawable: if the pen is showing as selected, setEnable(PEN, true)
     * switches it to penDrawable.
     */
    public void setEnable(int type, boolean enable) {
        switch (type) {
            case PEN:
                if (enable) {
                    penDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    penDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                pen.setIcon(penDrawable);
                pen.setEnabled(enable);
                break;
            case MOVE:
                if (enable) {
                    moveDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    moveDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                move.setIcon(moveDrawable);
                move.setEnabled(enable);
                break;
            case POPUP:
                if (enable) {
                    popupDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    popupDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                popup.setIcon(popupDrawable);
                popup.setEnabled(enable);
                break;
            case ERASER:
                // Uses the item's current icon, which may be eraserSelectDrawable, rather than the
                // stored normal drawable.
                Drawable d = eraser.getIcon();
                if (enable) {
                    d.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    d.setAlpha(ALPHAVALUE_DISABLE);
                }
                eraser.setIcon(d);
                eraser.setEnabled(enable);
                break;
            case ERASERALL:
                if (enable) {
                    eraserAllDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    eraserAllDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                eraserAll.setIcon(eraserAllDrawable);
                eraserAll.setEnabled(enable);
                break;
            case DETECTSHAPE:
                if (detectShape != null) {
                    Drawable d2 = detectShape.getIcon();
                    if (enable) {
                        d2.setAlpha(ALPHAVALUE_ENABLE);
                    } else {
                        d2.setAlpha(ALPHAVALUE_DISABLE);
                    }
                    detectShape.setIcon(d2);
                    detectShape.setEnabled(enable);
                }
                break;
            case PREVIOUS:
                if (enable) {
                    prevDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    prevDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                prev.setIcon(prevDrawable);
                prev.setEnabled(enable);
                break;
            case NEXT:
                if (enable) {
                    nextDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    nextDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                next.setIcon(nextDrawable);
                next.setEnabled(enable);
                break;
        }
    }
    
    /**
     * Swaps between the normal and selected drawables and records the choice so that
     * configurationChangeUI can reapply it.
     */
    public void changePenIcon(boolean selected) {
        if (selected) {
            pen.setIcon(penSelectDrawable);
        } else {
            pen.setIcon(penDrawable);
        }
        penIconState = selected;
    }
    
    public void changeMoveIcon(boolean selected) {
        if (selected) {
            move.setIcon(moveSelectDrawable);
        } else {
            move.setIcon(moveDrawable);
        }
        moveIconState = selected;
    }
    
    /**
     * The state is recorded even when the detect-shape item is absent.
     */
    public void changeDetectShapeIcon(boolean selected) {
        if (detectShape != null) {
            if (selected) {
                detectShape.setIcon(detectShapeSelectDrawable);
            } else {
                detectShape.setIcon(detectShapeDrawable);
            }
        }
        detectShapeIconState = selected;
    }
    
    /**
     * true shows the "undetect shapes" title and false shows "detect shapes";
     * invalidateOptionsMenu asks the activity to rebuild its options menu so the new title
     * appears.
     */
    public void changeDetectShapeOptionMenuString(boolean isDetectShape) {
        if (detectShape != null) {
            ActionFrameWorkActivity activity = (ActionFrameWorkActivity) getActivity();
            if (isDetectShape) {
                detectShape.setTitle(activity.getResources().getString(R.string.undetect_shapes));
            } else {
                detectShape.setTitle(activity.getResources().getString(R.string.detect_shapes));
            }
            activity.invalidateOptionsMenu(); 
        }
        detectShapeStringState = isDetectShape;
    }
    
    public void changeEraserIcon(boolean selected) {
        if (selected) {
            eraser.setIcon(eraserSelectDrawable);
        } else {
            eraser.setIcon(eraserDrawable);
        }
        eraserIconState = selected;
    }
    
    public void changePenStyleIcon(boolean selected) {
        if (selected) {
            popup.setIcon(popupSelectDrawable);
        } else {
            popup.setIcon(popupDrawable);
        }
        popupIconState = selected;
    }
    
    /**
     * Order matters: the surface must exist before openPenSPopup can build the popup, the callback
     * must exist before startActionMode passes it on, and the actions must be registered before
     * any popup button is tapped.
     */
    @Override
    protected void doIt(ActionParams actionparams) {
        mScribblePad = createScribblePad();
        createActionMode();
        startActionMode();
        initAcitonModeStatus();
        putAction();
        
        // create default penInfo
        PenInfo penInfo = new PenInfo(Color.BLACK, 5f, Paint.Cap.ROUND);
        // Defaults: pen is black at width 5, sign pen is red at 10, highlighter is yellow with
        // alpha 127 at 30, all with round caps. SparseArray.append acts like put when the key is
        // not above the largest key already stored, so a repeated doIt replaces these entries.
        mPenInfos.append(TYPE_PEN, penInfo);
        penInfo = new PenInfo(Color.RED, 10f, Paint.Cap.ROUND);
        mPenInfos.append(TYPE_SIGN_PEN, penInfo);
        penInfo = new PenInfo(Color.argb(127, 255, 255, 0), 30f, Paint.Cap.ROUND);
        mPenInfos.append(TYPE_HIGHLIGHTER, penInfo);
        
    }
    
    // start ActionMode
    protected void startActionMode() {
        // Does nothing if a mode is already running; a new mode sets the popup to be
        // re-initialized on its next open.
        if (!existActionMode()) {
            mActionMode = getActivity().startActionMode(mActionModeCallback);
            mNeedInitSPopup = true;
        }
    }
    
    /**
     * Items are fetched by position before the detect-shape item is removed, so PREVIOUS and NEXT
     * refer to positions in the full inflated menu. The normal and selected drawables are loaded
     * here for the setEnable and change* methods.
     */
    protected void initializeActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_freedraw, menu);
        pen = menu.getItem(PEN);
        move = menu.getItem(MOVE);
        eraser = menu.getItem(ERASER);
        popup = menu.getItem(POPUP);
        eraserAll = menu.getItem(ERASERALL);
        prev = menu.getItem(PREVIOUS);
        next = menu.getItem(NEXT);
        menu.removeItem(R.id.freedrawdetectshape);
        
        Resources r = getActivity().getResources();
        penDrawable = r.getDrawable(R.drawable.btn_freedraw_gesture_shape_pen);
        penSelectDrawable = r.getDrawable(R.drawable.btn_freedraw_gesture_shape_pen_selected);
        moveDrawable = r.getDrawable(R.drawable.btn_freedraw_gesture_shape_move);
        moveSelectDrawable = r.getDrawable(R.drawable.btn_freedraw_gesture_shape_move_selected);
        eraserDrawable = r.getDrawable(R.drawable.btn_freedraw_eraser);
        eraserSelectDrawable = r.getDrawable(R.drawable.btn_freedraw_eraser_selected);
        popupDrawable = r.getDrawable(R.drawable.btn_freedraw_penstyle);
        popupSelectDrawable = r.getDrawable(R.drawable.btn_freedraw_penstyle_selected);
        eraserAllDrawable = r.getDrawable(R.drawable.btn_freedraw_eraser_all);
        detectShapeDrawable = r.getDrawable(R.drawable.btn_freedraw_gesture_shape);
        detectShapeSelectDrawable = r.getDrawable(R.drawable.btn_freedraw_gesture_shape_selected);
        prevDrawable = r.getDrawable(R.drawable.fs_btn_freedraw_slide_preview);
        nextDrawable = r.getDrawable(R.drawable.fs_btn_freedraw_slide_next);
    }
    
    public void finishActionMode() {
        if (existActionMode()) {
            mActionMode.finish();
        }
    }
    
    public boolean existActionMode() {
        return mActionMode != null;
    }
    
    // Create the ActionMode callback.
    protected void createActionMode() {
        mActionModeCallback = new FreeDrawActionModeCallback(this);
    }
    
    // No-op by default; subclasses may override.
    public void eraserAllPreExecuteAction() {
    }
    
    // No-op by default; subclasses may override.
    public void eraserAllPostExecuteAction() {
    }
    
    /**
     * Switching to the eraser closes the pen popup if it is showing; penAction and moveAction do
     * the same for their tools.
     */
    public void eraserAction() {
        if (spopup != null) {
            if (spopup.isShowing()) {
                closeSpopup();
            }
        }
    }
    
    public void eraserAllAction() {
        
    }
    
    public void penAction() {
        if (spopup != null) {
            if (spopup.isShowing()) {
                closeSpopup();
            }
        }
    }
    
    public void moveAction() {
        if (spopup != null) {
            if (spopup.isShowing()) {
                closeSpopup();
            }
        }
    }
    
    /**
     * Toggles the popup, and only while the pen item is enabled. initSPopup runs after
     * openPenSPopup because it looks up items inside the popup that openPenSPopup creates on first
     * use.
     */
    public void popupAction() {
    	if (pen.isEnabled()) {
    		if (spopup != null) {
    			if (spopup.isShowing()) {
    				closeSpopup();
    			} else {
    				openPenSPopup();
    				
    				if (mNeedInitSPopup) {
    					initSPopup();
    					mNeedInitSPopup = false;
    				}
    			}
    		} else {
    			openPenSPopup();
    			
    			if (mNeedInitSPopup) {
    				initSPopup();
    				mNeedInitSPopup = false;
    			}
    		}
    	}
    }
    
    /**
     * The activity must be an ActionFrameWorkActivity that also implements
     * SPopupManagerV2Provider, since both casts are unchecked. If the manager or the surface is
     * null, nothing is built or shown.
     */
    public void openPenSPopup() {
        ActionFrameWorkActivity activity = (ActionFrameWorkActivity) getActivity();
        Resources r = activity.getResources();
        SPopupManager manager = (SPopupManager) ((SPopupManagerV2Provider) activity).getSPopupManagerV2();
        if (manager != null && mScribblePad != null) {
            if (spopup == null) {
                spopup = manager.createPopup(false);

                // 1. pen style tab
                spopup.addTab(r.getString(R.string.freedraw_pen_style), -1, 1);
                
                spopup.addSubTab(r.getString(R.string.freedraw_pen), R.drawable.sp_submenu_btn_pen_type);
                // The three pen-type buttons share the group id
                // R.id.sp_act_freedraw_pen_style_group; their action ids are the ones putAction
                // maps to PenTypeAction.
                GroupButtonContainer penStyleGroup = new GroupButtonContainer(activity, 3,
                        R.id.sp_act_freedraw_pen_style_group);
                penStyleGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_penstyle_pen, R.id.sp_act_freedraw_pen,
                        R.id.sp_act_freedraw_pen_style_group, r.getString(R.string.pen)));
                penStyleGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_penstyle_signpen,
                        R.id.sp_act_freedraw_signpen, R.id.sp_act_freedraw_pen_style_group, r.getString(R.string.sign_pen)));
                penStyleGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_penstyle_highlighter,
                        R.id.sp_act_freedraw_highlighter, R.id.sp_act_freedraw_pen_style_group, r
                                .getString(R.string.highlight)));
                spopup.addActionTab("Pen Style list", penStyleGroup);

                // 2. pen thickness tab
                spopup.addSubTab(r.getString(R.string.freedraw_pen_width), R.drawable.sp_submenu_btn_shape_line_width);

                // The decrease button, the number gallery and the increase button all use the
                // thickness action ids that putAction maps to LineThicknessAction.
                NumberPickerItem numberPickerItem = new NumberPickerItem(activity, 1);
                numberPickerItem.addItem((SPopupItem) new PickerButtonItem(activity, R.id.sp_act_freedraw_line_thickness_decrease, false));
                numberPickerItem.addItem((SPopupItem) new NumberGalleryItem(activity, NumberGalleryItem.LINE_THICKNESS, R.id.sp_act_freedraw_line_thickness));
                numberPickerItem.addItem((SPopupItem) new PickerButtonItem(activity, R.id.sp_act_freedraw_line_thickness_increase, true));
                spopup.addActionTab("Pen Thickness NumberPicker", numberPickerItem);

                // 3. pen color tab
                spopup.addSubTab(r.getString(R.string.freedraw_pen_color), R.drawable.sp_submenu_btn_shape_line_color);
                // The index of the color tab is kept for SubPopupItemListener, which gets it
                // together with both depth contents.
                int penColorIndex = spopup.addActionTab("Pen Color Item", new ColorButtonItem(activity,
                        R.id.sp_act_freedraw_line_color, r.getString(R.string.sp_pen_color)));

                // depth content for the thickness picker
                DepthContent depthContent = manager.createDepthContent();
                depthContent.addRow2();
                depthContent.addItemToRow(null, new FontSizeItem(activity, true, 4, R.id.sp_act_freedraw_line_thickness));
                // Saved so that updateSPopup can find this depth content and select the current
                // width in it.
                mPenThicknessContentID = depthContent.getId();
                depthContent.addListener(new PenThicknessBackListener(this, manager));

                // depth content for the color chooser
                DepthContent penColorContent = manager.createDepthContent();
                mPenColorContentID = penColorContent.getId();
                penColorContent.addRow2();
                penColorContent.addItemToRow("Color Chooser Item", new ColorChooserItem(activity, R.id.sp_act_freedraw_line_color, false));
                // The same value as mPenColorContentID, since both come from getId on the same
                // content.
                int penColorContentIndex = penColorContent.getId();
                penColorContent.addListener(new DepthContentBackListener(this, manager, penColorContentIndex));

                // 4. preview tab
                spopup.addSubTab(r.getString(R.string.freedraw_pen_preview), R.drawable.sp_submenu_btn_pen_preview);
                // The preview item wraps the drawing surface; updateSPopup refreshes it by
                // selecting it with the surface.
                spopup.addActionTab("Pen Preview Item", new ScribblePadItem(activity,
                        R.id.sp_act_freedraw_perview, mScribblePad, r.getString(R.string.sp_pen_preview)));

                // popup buttons
                spopup.setCancelButtonVisible(true);
                spopup.setOkButtonVisible(false);
                spopup.setGuideButtonType((byte) 0);

                spopup.addListener(new SubPopupItemListener(this, manager, depthContent, penColorIndex, penColorContent));
            }
            
            // Added every time the popup is shown, while SubPopupItemListener is added only when
            // the popup is created.
            spopup.addListener(new PenStylePopupListener(this));
            
            mSPopupID = spopup.getId();
            manager.showPopup(mSPopupID);
            
        }
    }
    
    /**
     * Marks the pen button as selected and fires its action as if it had been tapped, passing null
     * params. Needs spopup to be non-null and to contain the pen item.
     */
    public void initSPopup() {
        spopup.setSelected(R.id.sp_act_freedraw_pen, true);
        ActionItem item = (ActionItem) spopup.getItemByActionId(R.id.sp_act_freedraw_pen);
        item.onAction(null);
    }
    
    /**
     * Dismisses by the id saved in openPenSPopup.
     */
    public void closeSpopup() {
        SPopupManager manager = (SPopupManager) ((SPopupManagerV2Provider) getActivity()).getSPopupManagerV2();
        manager.dismissPopup(mSPopupID);
    }
    
    /**
     * Supplies the surface used by the preview tab and by every line action; openPenSPopup builds
     * nothing while it is null.
     */
    protected abstract LineStyleable createScribblePad();
    
    /**
     * Raw SparseArray keyed by TYPE_PEN, TYPE_SIGN_PEN and TYPE_HIGHLIGHTER, holding PenInfo
     * values.
     */
    SparseArray mPenInfos = new SparseArray(); 
    
    /**
     * Registers one action per popup action id: the three pen types share PenTypeAction and the
     * three thickness ids share LineThicknessAction, each told apart by the id passed in.
     */
    protected void putAction() {
        ActionFrameWorkActivity activity = (ActionFrameWorkActivity) getActivity();
        activity.putAction(R.id.sp_act_freedraw_pen, new PenTypeAction(this, activity, R.id.sp_act_freedraw_pen));
        activity.putAction(R.id.sp_act_freedraw_signpen, new PenTypeAction(this, activity, R.id.sp_act_freedraw_signpen));
        activity.putAction(R.id.sp_act_freedraw_highlighter, new PenTypeAction(this, activity,
                R.id.sp_act_freedraw_highlighter));
        activity.putAction(R.id.sp_act_freedraw_line_color, new LineColorAction(this, activity, R.id.sp_act_freedraw_line_color));
        activity.putAction(R.id.sp_act_freedraw_line_thickness_decrease, new LineThicknessAction(this, activity,
                R.id.sp_act_freedraw_line_thickness_decrease));
        activity.putAction(R.id.sp_act_freedraw_line_thickness, new LineThicknessAction(this, activity,
                R.id.sp_act_freedraw_line_thickness));
        activity.putAction(R.id.sp_act_freedraw_line_thickness_increase, new LineThicknessAction(this, activity,
                R.id.sp_act_freedraw_line_thickness_increase));
    }
    
    // notify LineInfo to sPopup
    protected void updateSPopup(int what) {
        SPopupManager manager = (SPopupManager) ((SPopupManagerV2Provider) getActivity()).getSPopupManagerV2();
        TabbedPopup tabbedPopup = manager.getPopup(mSPopupID);
        // Updated in place, so the entry for the selected pen type keeps the latest color and
        // width.
        PenInfo penInfo = (PenInfo) mPenInfos.get(SELECTED_PEN_TYPE);
        int remaining = what;
        if (what >= UPDATE_COLOR) {
            remaining = what - UPDATE_COLOR;
            tabbedPopup.setSelected(R.id.sp_act_freedraw_line_color, Integer.valueOf(mScribblePad.getLineColor()));
            manager.getDepthContent(mPenColorContentID).setSelected(R.id.sp_act_freedraw_line_color, Integer.valueOf(mScribblePad.getLineColor()));
            penInfo.color = mScribblePad.getLineColor();
        }
        
        if (remaining >= UPDATE_WIDTH) {
            tabbedPopup.setSelected(R.id.sp_act_freedraw_line_thickness, Float.valueOf(mScribblePad.getLineWidth()));
            manager.getDepthContent(mPenThicknessContentID).setSelected(R.id.sp_act_freedraw_line_thickness,
                    Float.valueOf(mScribblePad.getLineWidth()));
            penInfo.width = mScribblePad.getLineWidth();
        }
        
        // checked against the original value, so the preview also refreshes on color and width updates
        if (what >= UPDATE_CAP) {
            tabbedPopup.setSelected(R.id.sp_act_freedraw_perview, mScribblePad);
        }

        // modify each enable/disable of decrease and increase thickness button
        float lineWidth = mScribblePad.getLineWidth();
        // Width 0.25 disables decrease; width 32 disables increase; width 5 enables both.
        tabbedPopup.setEnabled(R.id.sp_act_freedraw_line_thickness_decrease, lineWidth <= MINFONT ? false : true);
        tabbedPopup.setEnabled(R.id.sp_act_freedraw_line_thickness_increase, lineWidth >= MAXFONT ? false : true);
    }
    
    /**
     * Clears all three pen-type buttons and then selects one; a type with no case leaves none of
     * them selected.
     */
    final void updatePenType(TabbedPopup popup, int penType) {
        popup.setSelected(R.id.sp_act_freedraw_pen, false);
        popup.setSelected(R.id.sp_act_freedraw_signpen, false);
        popup.setSelected(R.id.sp_act_freedraw_highlighter, false);
        switch (penType) {
            case TYPE_PEN:
                popup.setSelected(R.id.sp_act_freedraw_pen, true);
                break;
            case TYPE_SIGN_PEN:
                popup.setSelected(R.id.sp_act_freedraw_signpen, true);
                break;
            case TYPE_HIGHLIGHTER:
                popup.setSelected(R.id.sp_act_freedraw_highlighter, true);
        }
    }
    
    // UI change by Configuration Change.
    public void configurationChangeUI() {
        
        if (existActionMode()) {
            configurationChangeUI = true;
            
            // save the current items' visibility and enabled state.
            ArrayList<Boolean> actionList = new ArrayList<Boolean>(7);
            ArrayList<Boolean> enableList = new ArrayList<Boolean>(7);
            
            // add(index, value) only appends because the indices are added in the order 0 to 7;
            // adding out of order would shift entries or throw IndexOutOfBoundsException.
            actionList.add(PEN, pen.isVisible() ? true : false);
            actionList.add(MOVE, move.isVisible() ? true : false);
            actionList.add(POPUP, popup.isVisible() ? true : false);
            actionList.add(ERASER, eraser.isVisible() ? true : false);
            actionList.add(ERASERALL, eraserAll.isVisible() ? true : false);
            if (detectShape != null) {
                actionList.add(DETECTSHAPE, detectShape.isVisible() ? true : false);
            } else {
                actionList.add(DETECTSHAPE, false);
            }
            actionList.add(PREVIOUS, prev.isVisible() ? true : false);
            actionList.add(NEXT, next.isVisible() ? true : false);
            
            enableList.add(PEN, pen.isEnabled() ? true : false);
            enableList.add(MOVE, move.isEnabled() ? true : false);
            enableList.add(POPUP, popup.isEnabled() ? true : false);
            enableList.add(ERASER, eraser.isEnabled() ? true : false);
            enableList.add(ERASERALL, eraserAll.isEnabled() ? true : false);
            if (detectShape != null) {
                enableList.add(DETECTSHAPE, detectShape.isEnabled() ? true : false);
            } else {
                enableList.add(DETECTSHAPE, false);
            }
            enableList.add(PREVIOUS, prev.isEnabled() ? true : false);
            enableList.add(NEXT, next.isEnabled() ? true : false);
            
            createActionMode();
            // Starts the mode directly rather than through startActionMode, so mNeedInitSPopup is
            // not reset and the popup keeps its selection.
            mActionMode = getActivity().startActionMode(mActionModeCallback);
            
            // restore visibility & enabled status.
            setVisible(PEN, actionList.get(PEN));
            setVisible(MOVE, actionList.get(MOVE));
            // setVisible has no POPUP case, so this call leaves the popup item's visibility
            // unchanged.
            setVisible(POPUP, actionList.get(POPUP));
            setVisible(ERASER, actionList.get(ERASER));
            setVisible(ERASERALL, actionList.get(ERASERALL));
            if (detectShape != null) {
                setVisible(DETECTSHAPE, actionList.get(DETECTSHAPE));
            }
            setVisible(PREVIOUS, actionList.get(PREVIOUS));
            setVisible(NEXT, actionList.get(NEXT));
            
            setEnable(PEN, enableList.get(PEN));
            setEnable(MOVE, enableList.get(MOVE));
            setEnable(POPUP, enableList.get(POPUP));
            setEnable(ERASER, enableList.get(ERASER));
            setEnable(ERASERALL, enableList.get(ERASERALL));
            if (detectShape != null) {
                setEnable(DETECTSHAPE, enableList.get(DETECTSHAPE));
            }
            setEnable(PREVIOUS, enableList.get(PREVIOUS));
            setEnable(NEXT, enableList.get(NEXT));
            
            // Reapplied after setEnable, because setEnable puts back the normal icon for pen, move
            // and popup, and the saved selected looks would otherwise be lost.
            changePenIcon(penIconState);
            changeMoveIcon(moveIconState);
            changeDetectShapeIcon(detectShapeIconState);
            changeDetectShapeOptionMenuString(detectShapeStringState);
            changeEraserIcon(eraserIconState);
            changePenStyleIcon(popupIconState);
        }
    }
}
