/*
 * Keeps the show editor's view/edit modes, its sub-modes and the controls around the slide (action
 * bar, tabbed property popup, note field, quick buttons) in step with the current selection and
 * text caret. applyViewMode and setMode change modes and rebuild the UI for them.
 * updateToolbarState is the central refresh: it classifies the flattened selection as table,
 * chart, picture, ink, plain shape or mixed, shows the matching popup tabs and sets menuState. It
 * then calls updateTextEditControls, updateFontControls and updateShapeLineControls to show the
 * current text and line attributes. Inline text editing starts in startTextSelectMode or
 * startTextSelectForShape, which record selectedShape, selectedChildShape and savedSlideIndex
 * before handing a document to the text editor, and it ends in endTextSelect, which clears that
 * state. updateActionState and updateActionTypeState refresh single controls after an action has
 * run.
 */
package com.tf.thinkdroid.show;

import java.awt.Point;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.ClipboardManager;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.drawing.Cluster;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeList;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.text.BulletTypeUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.widget.ChartStyles;
import com.tf.thinkdroid.common.app.Action;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableSelectionManager;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.edit.EditableTextWrapper;
import com.tf.thinkdroid.show.text.InlineTextEditor2;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.text.TextPropertyHelper;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.widget.ContextMenuController;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Manages the edit/view state of the show editor and its toolbars.
 */
public final class ShowEditorStateController extends ShowViewController {
    /**
     * Slide view index saved when text editing starts, restored when it ends
     */
    private int savedSlideIndex = -1;

    /**
     * flag set while text is being selected/edited
     */
    public boolean selectingText = true;

    /**
     * whether the current text is bulleted, for the bullet/numbering icons
     */
    public boolean bulletMode = false;

    /**
     * Constructor with ShowEditorActivity
     * 
     * @param activity
     */
    public ShowEditorStateController(ShowEditorActivity activity) {
        // The base controller keeps the activity as this.activity; every method below casts it
        // back to ShowEditorActivity, which this constructor's parameter type guarantees.
        super(activity);
    }

    /**
     * @see com.tf.thinkdroid.show.ShowViewController#isEditMode()
     */
    @Override
    public final boolean isEditMode() {
        // Edit mode is just the negation of the inherited viewMode flag, so at any time exactly
        // one of isEditMode and isViewMode returns true.
        return !this.viewMode;
    }

    /**
     * @see com.tf.thinkdroid.show.ShowViewController#isViewMode()
     */
    @Override
    public final boolean isViewMode() {
        return this.viewMode;
    }

    /**
     * private implementation of setViewMode()
     * 
     * @param viewMode
     * @param dataChange
     * @param force
     */
    private void applyViewMode(boolean viewMode, boolean dataChange, boolean force) {
        // The mode is applied when it changes, or when force is set. setMode(MODE_NORMAL) uses force to
        // reapply edit mode without showing a toast.
        if (viewMode != this.viewMode || force) {
            // The flag is written before any UI work, so calls made further down
            // (isAlwaysShowActionBarMode, and isEditMode inside updateToolbarState) already see
            // the new mode.
            this.viewMode = viewMode;
            ShowEditorActivity activity = (ShowEditorActivity) this.activity;
            Resources res = activity.getResources();
            Slide active = activity.getActiveSlide();
            // noteData is null when there is no active slide; both branches below give a null note
            // the same empty text as an empty note.
            String noteData = (active == null ? null : active.getNoteText());
            // The same note field is set up in both branches: view mode fills it, clears the hint
            // and disables it, while edit mode restores the placeholder hint and enables it.
            EditText noteLayout = (EditText) activity.
                    findViewById(R.id.show_ui_note_contents);
            if (viewMode) {
                // Inline text editing is ended through stopTextSelectMode before the shape
                // selection is cleared, so the editor is closed while its shape is still selected.
                if (isTextSelectMode()) {
                    stopTextSelectMode();
                }
                activity.showToastMessage(res.getString(R.string.label_switch_edit_mode_exit));
                // Clearing the selected shapes means view mode starts with no shape selected.
                activity.core.setSelectedShapes(null, true);
                // Hiding and then showing the drawing tracker again refreshes it for the new mode;
                // the edit branch below repeats the same pair.
                activity.hideDrawingTracker();
                activity.showDrawingTracker();
                activity.getViewHandler().update();
                // Passing false hides the quick button bar and gives it zero size, so the slide
                // preview strip takes back the space the bar used.
                updateQuickButtonLayout(false);
                if (activity.getActiveSlideView() != null) {
                    activity.getActiveSlideView().invalidate();
                }
                // An empty note and a missing note both leave the field blank; otherwise the
                // slide's note text is shown.
                if (noteData == null || "".equals(noteData)) {
                    noteLayout.setText("");
                } else {
                    noteLayout.setText(noteData);
                }
                noteLayout.setHint("");
                // The note field is disabled so notes can be read but not changed in view mode.
                noteLayout.setEnabled(false);
                // viewMode is already true at this point, so isAlwaysShowActionBarMode returns
                // false and the action bar may hide in full screen.
                activity.fullScreener.setAlwaysShowActionBar(this.isAlwaysShowActionBarMode());
                activity.getActionBar().setBackgroundDrawable(res.getDrawable((
                        R.drawable.actionbar_solid_light_holo)));
                FinderView findreplaceView = ((ShowEditorActivity) this.activity).getFinderView();
                // An open find/replace bar is closed when edit mode ends, and the main layout
                // margins that made room for it are reset to zero.
                if (findreplaceView != null && findreplaceView.getVisibility() == View.VISIBLE) {
                    findreplaceView.setVisibility(View.GONE);
                    activity.setShowUiMainLayoutMargin(0, 0, 0, 0);
                }
                // Any open property popup is closed, since its formatting items only apply in edit
                // mode.
                activity.getSpopupView().closeMenu();
            } else {
                // Outside full screen, the system UI visibility flags are reset so the system bars
                // show while editing.
                if (!activity.fullScreener.isFullScreen()) {
                    Window window = activity.getWindow();
                    // Zero is the value of View.SYSTEM_UI_FLAG_VISIBLE, kept here as a local
                    // constant.
                    int SYSTEM_UI_FLAG_VISIBLE = 0;
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
                }
                
                activity.revealActionbar();
                updateQuickButtonLayout(true);
                activity.hideDrawingTracker();
                activity.showDrawingTracker();
                // A switch made together with a document change (dataChange true) skips both the
                // slide redraw and the toast; force only suppresses the toast and still redraws.
                if (!dataChange) {
                    if (activity.getActiveSlideView() != null) {
                    activity.getActiveSlideView().invalidate();
                }
                    if (!force) {
                        activity.showToastMessage(res.getString(
                                R.string.label_switch_edit_mode));
                    }
                }
                // The save button and the toolbar are refreshed after viewMode has turned false,
                // so updateToolbarState takes its edit-mode path.
                activity.updateToolbarSaveButtonState();
                updateToolbarState();
                noteLayout.setHint(R.string.show_virtualtext_note);
                if (noteData != null) {
                    noteLayout.setText(noteData);
                } else {
                    noteLayout.setText("");
                }
                noteLayout.setEnabled(true);
                // In edit mode the action bar is kept visible at all times, unlike in view mode.
                activity.fullScreener.setAlwaysShowActionBar(true);
                activity.getActionBar().setBackgroundDrawable(res.getDrawable((
                        R.drawable.actionbar_editor_bg)));
            }
        }
    }

    /** 
    * @see com.tf.thinkdroid.show.ShowViewController#setViewMode(boolean, boolean)
    */
    @Override
    public final void setViewMode(boolean viewMode, boolean dataChange) {
        // Without force, a call that asks for the current mode does nothing at all.
        applyViewMode(viewMode, dataChange, false);
    }

    /**
     * @see com.tf.thinkdroid.show.ShowViewController#setMode(int)
     */
    @Override
    public final void setMode(int mode) {
        // Only a real change of mode is handled; asking for the mode that is already active
        // returns at once, so nothing is redone.
        if (this.mode != mode) {
            ShowEditorActivity activity = (ShowEditorActivity) this.activity;
            switch (mode) {
                case MODE_NORMAL:
                    // MODE_TOUCHSPAN runs inside an action mode, which must end before leaving it.
                    if (this.mode == MODE_TOUCHSPAN) {
                        activity.endActionMode();
                    }
                    // When the editor is in edit mode, a forced applyViewMode(false) rebuilds the
                    // edit UI (quick buttons, tracker, toolbar) without a toast, and
                    // updateSlideNoteUI(true) lets the note button be enabled again.
                    this.mode = mode;
                    if (!this.viewMode) {
                        applyViewMode(false, false, true);
                        updateSlideNoteUI(true);
                    }
                    break;
                case MODE_DIRECTDRAW:
                    // MODE_DIRECTDRAW clears the selection and disables the editing actions, and closes the
                    // find/replace bar if it is open.
                    this.mode = mode;
                    // The shape selection is cleared and the tracker hidden, so free drawing
                    // starts with no shape handles on the slide.
                    activity.core.setSelectedShapes(null, true);
                    activity.hideDrawingTracker();
                    activity.revealActionbar();
                    ShowEditorActivity show = ((ShowEditorActivity) this.activity);
                    WidgetStateDelegator delegator = show.getWidgetStateDelegator();
                    View addSlide = show.findViewById(R.id.show_insert_slide_button);
                    if (addSlide != null) {
                        // The add-slide quick button is disabled while drawing; it is enabled
                        // again through updateInsertSlideButtons, not here.
                        addSlide.setEnabled(false);
                    }
                    // With no delegator, the action bar items keep their earlier states and only
                    // the note UI and find bar below are updated.
                    if (null != delegator) {
                        delegator.setEnabled(R.id.show_action_switch_flow_or_edit_mode, false);
                        delegator.setEnabled(R.id.show_action_undo, false);
                        delegator.setEnabled(R.id.show_action_redo, false);
                        delegator.setEnabled(R.id.show_action_insert_object_spopup, false);
                        delegator.setEnabled(R.id.show_action_properties_spopup, false);
                        delegator.setEnabled(R.id.show_action_slideshow, false);
                        delegator.setEnabled(R.id.show_action_slideshow_options_menu, false);
                        delegator.setEnabled(R.id.show_action_save, false);
                        // The action bar is invalidated so the disabled items are redrawn at once.
                        invalidateActionBar();
                    }
                    // Passing false disables the note handler button for as long as drawing lasts.
                    updateSlideNoteUI(false);

                    Action2 searchAction = this.activity.getAction(R.id.show_action_findreplace);
                    FinderView finder = this.activity.getFinderView();
                    // The finder view is created on demand from the find/replace action, so its
                    // visibility can be checked even if it was never opened.
                    if (finder == null) {
                        finder = this.activity.createFinderView(searchAction);
                    }
                    
                    if (finder.getVisibility() == View.VISIBLE) {
                        // Running the find/replace action again while its bar is visible is how
                        // the bar is closed here.
                        searchAction.action(null);
                    }
                    break;
                // Crop and slideshow modes only record the new mode; the UI for them is handled
                // elsewhere.
                case MODE_CROP:
                case MODE_SLIDESHOW:
                    this.mode = mode;
                    break;
                // Unknown mode values are ignored and leave this.mode as it was.
                default:
                    break;
            }
        }
    }

    /** update action bar, save button and toolbar state */
    public final void refreshEditState() {
        ((ShowEditorActivity) this.activity).revealActionbar();
        ((ShowEditorActivity) this.activity).updateToolbarSaveButtonState();
        // Order matters: the action bar is shown and the save button updated before
        // updateToolbarState recomputes every popup item.
        updateToolbarState();
    }

    /**
     * @see com.tf.thinkdroid.show.ShowViewController#updateToolbarState()
     */
    @Override
    public final void updateToolbarState() {
        // shapeRange holds the top-level selection with groups kept whole; it is used for counts,
        // rotation and animation, while the flattened list below is used to classify shapes.
        ShapeList shapeRange = this.activity.getActiveShapes();
        if (this.activity != null) {
            // In view mode the popup is left alone; only the action bar icons and the final
            // invalidation run.
            if (this.isEditMode()) {
                ShowEditorActivity showActi = (ShowEditorActivity) this.activity;
                SPopupManager manager = showActi.getSpopupManager();
                TabbedPopup m = showActi.getSpopupView().menu;
                Slide currentSlide = showActi.getActiveSlide();
                boolean slideSelected = (currentSlide != null);
                if (m != null) {
                    // While the popup is open in menuState 2, the state this method sets when no
                    // shape is selected, the refresh stops after invalidating the action bar,
                    // skipping updateActionBarIcon and the undo state.
                    if (m.isShowing() && showActi.getSpopupView().menuState == 2) {
                        invalidateActionBar();
                        return;
                    }
                    // The second argument asks flattenShapesOpt for the flattened list that is
                    // classified one shape at a time in the loop below; rangeSelected is true when
                    // that list is not empty.
                    ShapeList flattened = ShapeUtils.flattenShapesOpt(shapeRange, true);
                    SlideController controller = showActi.getCore();
                    ShowDocSession session = null;
                    if (controller != null) {
                        session = controller.getDocumentHolder().session;
                    }
                    // slideIndex is the controller's current slide, and slideLoaded checks that
                    // this slide, not just the document, is loaded in the session.
                    int slideIndex = controller.currentSlide;
                    boolean slideLoaded = (session != null && session.isSlideLoaded(slideIndex)); 
                    boolean rangeSelected = flattened.getShapeCount() > 0;
                    boolean slideSelectedAvailable = slideLoaded && slideSelected;
                    boolean formatAvailable = slideLoaded && rangeSelected;
                    // multipleRangeSelected is true from two top-level shapes up and
                    // overThreeSelected from three up; they drive the extra sub-tabs set further
                    // down.
                    boolean multipleRangeSelected = shapeRange.getShapeCount() > 1;
                    boolean overThreeSelected = shapeRange.getShapeCount() > 2;
                    boolean allGroups = false;
                    IShape activeShape = null;
                    boolean tableSelected;
                    boolean inkSelected;
                    boolean textFormattable;
                    boolean canEditText;
                    boolean pictureSelected;
                    boolean noTextShapeType;
                    boolean hideRotateItems;
                    boolean chartSelected;
                    boolean shapeSelected;
                    boolean mixedSelected;
                    // Every kind flag starts true and is ANDed for each shape, so after the loop a
                    // flag is still true only if every shape looked at is of that kind; for
                    // example a table next to a picture clears both tableSelected and
                    // pictureSelected.
                    if (formatAvailable) {
                        tableSelected = true;
                        chartSelected = true;
                        textFormattable = true;
                        canEditText = true;
                        pictureSelected = true;
                        shapeSelected = true;
                        inkSelected = true;
                        noTextShapeType = true;
                        mixedSelected = false;
                        for (int i = 0; i < flattened.getShapeCount(); i++) {
                            activeShape = flattened.getShape(i);
                            // While editing text inside one group that flattens to several shapes,
                            // only the child being edited (or the group itself when none is
                            // recorded) is classified, and setting i to the count ends the loop
                            // after this pass.
                            if (isTextSelectMode() && shapeRange.getShapeCount() == 1 && shapeRange.getShape(0) instanceof GroupShape && flattened.getShapeCount() > 1) {
                                activeShape = this.selectedChildShape;
                                if (activeShape == null) {
                                    activeShape = shapeRange.getShape(0);
                                }
                                i = flattened.getShapeCount();
                            }
                            tableSelected &= (activeShape instanceof ShowTableShape);
                            pictureSelected &= (formatAvailable && ShapeUtil.isPictureType(activeShape.getShapeType()));
                            chartSelected &= (activeShape instanceof CVHostControlShape);
                            inkSelected &= activeShape.isInkType();
                            noTextShapeType &= !ShapeUtil.isTextBoxType(activeShape.getShapeType());
                            // shapeSelected stands for a plain drawing shape: not a table, not a
                            // picture, not a chart host and not ink.
                            shapeSelected &= (!(activeShape instanceof ShowTableShape) && !(formatAvailable && ShapeUtil.isPictureType(activeShape.getShapeType())) && !(activeShape instanceof CVHostControlShape) && !activeShape.isInkType());
                            // When all five kind flags have dropped to false the shapes differ in
                            // kind. For example, a rectangle followed by a picture: the rectangle
                            // clears every flag but shapeSelected, then the picture clears
                            // shapeSelected. The selection is then treated as mixed, and
                            // formatAvailable and rangeSelected are cleared so no single-kind tab
                            // opens.
                            if (!tableSelected && !pictureSelected && !chartSelected && !shapeSelected && !inkSelected) {
                                // shapes of different kinds are selected together
                                mixedSelected = true;
                                formatAvailable = false;
                                rangeSelected = false;
                                break;
                            }
                            // textFormattable needs every shape to contain a plain shape, and
                            // canEditText rules out clusters and tables; both are forced off below
                            // for mixed selections.
                            textFormattable &= ShapeUtil.containsPlainShape(activeShape);
                            canEditText &= !(activeShape instanceof Cluster) && !(activeShape instanceof ShowTableShape);
                        }
                        if (mixedSelected) {
                            textFormattable = false;
                            canEditText = false;
                        }
                        // allGroups and hideRotateItems start true here and are narrowed by the
                        // loop over the top-level shapes further down.
                        allGroups = true;
                        hideRotateItems = true;
                    } else {
                        chartSelected = false;
                        tableSelected = false;
                        textFormattable = false;
                        canEditText = false;
                        pictureSelected = false;
                        shapeSelected = false;
                        inkSelected = false;
                        noTextShapeType = false;
                        mixedSelected = false;
                        activeShape = null;
                        hideRotateItems = false;
                    }
                    // Clipboard, bullet and indent items are set first; they depend only on text
                    // editing, not on the shape kind.
                    updateTextEditControls(m, false);
                    boolean isTableCellFocus = false;
                    GestureTracker track;
                    // A table cell counts as focused only when exactly one table is selected and
                    // the first tracker of the active slide view carries a TableSelectionManager
                    // that has a primary selection.
                    if (tableSelected && flattened.getShapeCount() == 1 && (track = showActi.getActiveSlideView().getTracker(0)) != null) {
                        ShapeTracker tableTracker = (ShapeTracker) track;
                        TableSelectionManager tableSelectManager = (TableSelectionManager) tableTracker.getExtraData();
                        isTableCellFocus = (tableSelectManager.getPrimarySelection() != null);
                    }
                    // Every context tab is hidden first and the branches below show only the tabs
                    // that fit the selection, so no tab from an earlier selection stays visible.
                    m.setItemVisibility(R.id.show_action_format_text, View.GONE);
                    m.setItemVisibility(R.id.show_action_insert_shape, View.GONE);
                    m.setItemVisibility(R.id.show_action_format_shape, View.GONE);
                    m.setItemVisibility(R.id.show_action_format_shape_other, View.GONE);
                    m.setItemVisibility(R.id.show_action_format_shape_table, View.GONE);
                    m.setItemVisibility(R.id.show_action_format_shape_table_other, View.GONE);
                    m.setItemVisibility(R.id.act_chart_property_menu, View.GONE);
                    m.setItemVisibility(R.id.act_chart_property_menu_other, View.GONE);
                    m.setItemVisibility(R.id.show_action_format_multi_selection_tab, View.GONE);
                    // Line and style items are disabled for tables; for other shapes the fill and
                    // line block further down may narrow them again.
                    m.setEnabled(R.id.show_action_format_shape_line_color, !tableSelected);
                    m.setEnabled(R.id.show_action_format_shape_line_width_thinner, !tableSelected);
                    m.setEnabled(R.id.show_action_format_shape_line_width, !tableSelected);
                    m.setEnabled(R.id.show_action_format_shape_line_width_thicker, !tableSelected);
                    m.setEnabled(R.id.show_action_format_shape_line_dash, !tableSelected);
                    m.setEnabled(R.id.show_action_format_shape_line_end, !tableSelected);
                    m.setEnabled(R.id.show_action_format_shape_style, !tableSelected);
                    m.setEnabled(R.id.show_action_format_shape_image_style, !tableSelected);
                    // textSelectMode is the field set while inline editing; in that state only the
                    // text and shape format tabs are shown, whatever kind of shape is selected.
                    if (textSelectMode) {
                        m.setItemVisibility(R.id.show_action_format_text, View.VISIBLE);
                        m.setItemVisibility(R.id.show_action_format_shape, View.VISIBLE);
                        m.setEnabled(R.id.show_action_format_text, true);
                        m.setEnabled(R.id.show_action_format_shape, true);
                    } else {
                        // Insert and properties need a loaded current slide and no focused table
                        // cell.
                        m.setEnabled(R.id.show_action_insert_object_spopup, slideSelectedAvailable && !isTableCellFocus);
                        m.setEnabled(R.id.show_action_properties_spopup, slideSelectedAvailable && !isTableCellFocus);
                        // In read-only flow mode no format tab is shown, though the insert and
                        // properties items above are still set.
                        if (!showActi.getFlowModeManager().readOnly) {
                            if (mixedSelected) {
                                m.setItemVisibility(R.id.show_action_format_multi_selection_tab, View.VISIBLE);
                                m.setEnabled(R.id.show_action_format_multi_selection_tab, true);
                            } else if (rangeSelected && tableSelected) {
                                // For a table, the text and both table tabs are shown when the
                                // slide is available and no cell is focused; the shape format tab
                                // is shown only when a cell is focused.
                                int tableVisibility = (slideSelectedAvailable && !isTableCellFocus) ? View.VISIBLE : View.GONE;
                                m.setItemVisibility(R.id.show_action_format_text, tableVisibility);
                                m.setItemVisibility(R.id.show_action_format_shape, isTableCellFocus ? View.VISIBLE : View.GONE);
                                m.setItemVisibility(R.id.show_action_format_shape_table, tableVisibility);
                                m.setItemVisibility(R.id.show_action_format_shape_table_other, tableVisibility);
                                m.setEnabled(R.id.show_action_format_text, true);
                                m.setEnabled(R.id.show_action_format_shape, true);
                            } else if (chartSelected) {
                                // Charts get no text formatting; the chart style item is enabled
                                // only for one chart whose document has a type ChartStyles
                                // accepts, and with several charts the first chart property tab is
                                // hidden again.
                                textFormattable = false;
                                m.setItemVisibility(R.id.act_chart_property_menu, View.VISIBLE);
                                m.setItemVisibility(R.id.act_chart_property_menu_other, View.VISIBLE);
                                m.setEnabled(R.id.act_chart_property_menu, true);
                                m.setEnabled(R.id.act_chart_property_menu_other, true);
                                if (flattened.getShapeCount() == 1) {
                                    ChartDocument shapeContent = ((CVHostControlShape) activeShape).getChartDocument();
                                    if (shapeContent != null && ChartStyles.isValidChartType(ChartTypeUtil.getChartType(shapeContent))) {
                                        m.setEnabled(R.id.act_chart_style, true);
                                    } else {
                                        m.setEnabled(R.id.act_chart_style, false);
                                    }
                                } else {
                                    m.setItemVisibility(R.id.act_chart_property_menu, View.GONE);
                                }
                            } else {
                                // Plain shapes, pictures and ink land here; their text and shape
                                // tabs follow formatAvailable alone.
                                int formatVisibility = formatAvailable ? View.VISIBLE : View.GONE;
                                m.setItemVisibility(R.id.show_action_format_text, formatVisibility);
                                m.setItemVisibility(R.id.show_action_format_shape, formatVisibility);
                                m.setItemVisibility(R.id.show_action_format_shape_other, formatVisibility);
                                m.setEnabled(R.id.show_action_format_text, formatAvailable);
                                m.setEnabled(R.id.show_action_format_shape, formatAvailable);
                                m.setEnabled(R.id.show_action_format_shape_other, formatAvailable);
                                if (formatAvailable) {
                                    // popupItems and subTabContents are parallel arrays indexed by
                                    // sub-tab slot. Slot 0 shows when no picture is selected and
                                    // at least one shape is a text box type, and slot 1 when every
                                    // shape is a picture.
                                    showActi.popupItems[0].setVisibility(!pictureSelected && !noTextShapeType ? View.VISIBLE : View.GONE);
                                    showActi.subTabContents[0].setVisibility(!pictureSelected && !noTextShapeType ? View.VISIBLE : View.GONE);
                                    showActi.popupItems[1].setVisibility(pictureSelected ? View.VISIBLE : View.GONE);
                                    showActi.subTabContents[1].setVisibility(pictureSelected ? View.VISIBLE : View.GONE);
                                    // Slot 2 is only touched when the native image effects library
                                    // loads; it shows for shapes that are neither pictures nor ink
                                    // and not text boxes.
                                    if (ImageEffects.loadNative()) {
                                        showActi.popupItems[2].setVisibility(!pictureSelected && !inkSelected && noTextShapeType ? View.VISIBLE : View.GONE);
                                        showActi.subTabContents[2].setVisibility(!pictureSelected && !inkSelected && noTextShapeType ? View.VISIBLE : View.GONE);
                                    }
                                    // activeShape is the last shape the classification loop
                                    // reached, so the fill and line colour items are judged from
                                    // that one shape.
                                    if (!pictureSelected) {
                                        boolean fillColor = rangeSelected && ShapeUtil.canFill(activeShape);
                                        boolean lineColor = rangeSelected && ShapeUtil.canStroke(activeShape);
                                        m.setEnabled(R.id.show_action_format_shape_fill_color, fillColor);
                                        m.setEnabled(R.id.show_action_format_shape_line_color, lineColor);
                                        m.setEnabled(R.id.show_action_format_shape_line_width, lineColor);
                                        m.setEnabled(R.id.show_action_format_shape_line_dash, lineColor);
                                    }
                                }
                            }
                        }
                    }
                    // Animation Update...
                    int index = showActi.popupIds[7];
                    // The popup id kept in popupIds slot 7 is the animation popup, used only when
                    // it is above zero and the activity's animation list exists.
                    LinkedList<AnimationInfo> infos = showActi.itemList;
                    ArrayList<Integer> activateIndex = new ArrayList<Integer>();
                    // Each entry of itemList whose shape id matches a selected top-level shape
                    // adds its index; if entries 0 and 3 belong to selected shapes, activateIndex
                    // becomes [0, 3], and a shape with two animations adds both.
                    for (int i = 0; i < shapeRange.getShapeCount(); i++) {
                        IShape rangeShape = shapeRange.getShape(i);
                        allGroups &= rangeShape instanceof GroupShape;
                        // hideRotateItems stays true only if no top-level shape supports rotation;
                        // allGroups stays true only if every one is a group.
                        hideRotateItems &= !rangeShape.isRotateOK();
                        if (index > 0 && infos != null) {
                            for (int j = 0; j < infos.size(); j++) {
                                if (rangeShape.getShapeID() == infos.get(j).getShapeId()) {
                                    activateIndex.add(j);
                                }
                            }
                        }
                    }
                    // The animation list selection and its entrance and exit items are only
                    // updated when that popup is the one shown now.
                    if (index > 0 && manager.findShownPopupId() == index) {
                        TabbedPopup p = manager.getPopup(index);
                        p.setEnabled(R.id.show_action_format_shape_timing_entrance_text_item, rangeSelected);
                        p.setEnabled(R.id.show_action_format_shape_timing_exit_text_item, rangeSelected);
                        ListItemGroup group = (ListItemGroup) p.getItemByActionId(R.id.show_action_format_shape_timing_item);
                        if (group != null) {
                            group.setSelected(activateIndex);
                        }
                    }
                    // When every top-level shape is a group the rotate items are hidden whether or
                    // not the groups rotate.
                    if (allGroups) {
                        hideRotateItems = true;
                        for (int i = 0; i < flattened.getShapeCount(); i++) {
                            hideRotateItems |= flattened.getShape(i) instanceof CVHostControlShape;
                        }
                    }
                    // Reordering needs at least two shapes on the current slide; with no current
                    // slide canReorder stays false and the order item is left as it was.
                    boolean canReorder = false;
                    if (currentSlide != null) {
                        canReorder = currentSlide.getShapeList().getShapeCount() > 1;
                        m.setEnabled(R.id.show_ui_shape_order_list_item, canReorder);
                    }
                    int rotateVisibility = hideRotateItems ? View.GONE : View.VISIBLE;
                    int multipleVisibility = multipleRangeSelected ? View.VISIBLE : View.GONE;
                    int overThreeVisibility = overThreeSelected ? View.VISIBLE : View.GONE;
                    int picIndex = -1;
                    int extraIndex = -1;
                    int vectorExtraIndex = -1;
                    // Each kind uses its own order items and sub-tab slots: tables 8 and 9, charts
                    // 10 and 11, mixed 4, 12 and 13, plain shapes and pictures 3, 6 and 7. An
                    // ink-only selection matches none of these branches, so every slot is left
                    // unchanged.
                    if (!shapeSelected && !pictureSelected) {
                        if (tableSelected) {
                            m.setEnabled(R.id.show_action_format_table_order_bring_to_front, canReorder);
                            m.setEnabled(R.id.show_action_format_table_order_bring_forward, canReorder);
                            m.setEnabled(R.id.show_action_format_table_order_bring_backward, canReorder);
                            m.setEnabled(R.id.show_action_format_table_order_bring_to_back, canReorder);
                            extraIndex = 8;
                            vectorExtraIndex = 9;
                        } else if (chartSelected) {
                            m.setEnabled(R.id.show_action_format_chart_order_bring_to_front, canReorder);
                            m.setEnabled(R.id.show_action_format_chart_order_bring_forward, canReorder);
                            m.setEnabled(R.id.show_action_format_chart_order_bring_backward, canReorder);
                            m.setEnabled(R.id.show_action_format_chart_order_bring_to_back, canReorder);
                            extraIndex = 10;
                            vectorExtraIndex = 11;
                        } else if (mixedSelected) {
                            m.setEnabled(R.id.show_action_format_multi_order_bring_to_front, canReorder);
                            m.setEnabled(R.id.show_action_format_multi_order_bring_forward, canReorder);
                            m.setEnabled(R.id.show_action_format_multi_order_bring_backward, canReorder);
                            m.setEnabled(R.id.show_action_format_multi_order_bring_to_back, canReorder);
                            picIndex = 4;
                            extraIndex = 12;
                            vectorExtraIndex = 13;
                        }
                    } else {
                        m.setEnabled(R.id.show_action_format_shape_order_bring_to_front, canReorder);
                        m.setEnabled(R.id.show_action_format_shape_order_bring_forward, canReorder);
                        m.setEnabled(R.id.show_action_format_shape_order_bring_backward, canReorder);
                        m.setEnabled(R.id.show_action_format_shape_order_bring_to_back, canReorder);
                        picIndex = 3;
                        extraIndex = 6;
                        vectorExtraIndex = 7;
                    }
                    // The first slot follows rotate support, the second shows from two selected
                    // shapes up and the third from three up; a slot left at -1 is not touched.
                    if (picIndex != -1) {
                        showActi.popupItems[picIndex].setVisibility(rotateVisibility);
                        showActi.subTabContents[picIndex].setVisibility(rotateVisibility);
                    }
                    if (extraIndex != -1) {
                        showActi.popupItems[extraIndex].setVisibility(multipleVisibility);
                        showActi.subTabContents[extraIndex].setVisibility(multipleVisibility);
                    }
                    if (vectorExtraIndex != -1) {
                        showActi.popupItems[vectorExtraIndex].setVisibility(overThreeVisibility);
                        showActi.subTabContents[vectorExtraIndex].setVisibility(overThreeVisibility);
                    }
                    // textFormattable is also cleared when the last classified shape has no text
                    // document, or when a table is selected without a focused cell.
                    DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(activeShape);
                    if (tableSelected && !isTableCellFocus || doc == null) {
                        textFormattable = false;
                    }
                    // The edit-text action is titled for editing when the document holds text and
                    // for adding text when it is empty or missing.
                    if (canEditText) {
                        IActionbarManager actionbarManager = showActi.getActionbarManager();
                        if (doc != null && (doc == null || doc.getLength() > 0)) {
                            actionbarManager.setTitle(R.id.show_action_edit_text,
                                    showActi.getResources().getString(R.string.show_label_edit_text));
                        } else {
                            actionbarManager.setTitle(R.id.show_action_edit_text,
                                    showActi.getResources().getString(R.string.show_label_add_text));
                        }
                    }
                    // This is the final visibility of the text format tab, after the table, chart
                    // and document checks above.
                    m.setItemVisibility(R.id.show_action_format_text, textFormattable ? View.VISIBLE : View.GONE);
                    if (textFormattable) {
                        m.setEnabled(R.id.show_action_format_text_font_size, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_font_color, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_align_left, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_align_right, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_align_center, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_align_justify, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_font_bigger, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_font_smaller, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_font_bold, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_font_italic, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_font_sub, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_font_super, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_font_bullet, textFormattable);
                        m.setEnabled(R.id.show_action_format_text_font_numbering, textFormattable);
                        m.setEnabled(R.id.show_action_edit_text_flow_vertical, textFormattable && !tableSelected);
                        m.setEnabled(R.id.show_action_edit_text_flow_horizontal, textFormattable && !tableSelected);
                        updateFontControls(m, false);
                    }
                    // updateShapeLineControls does nothing unless rangeSelected, which mixed
                    // selections cleared earlier.
                    updateShapeLineControls(m, flattened, rangeSelected);
                    ShowSpopupMenu spopupView = showActi.getSpopupView();
                    // menuState picks the popup layout. Outside text editing: a focused table cell
                    // gives 1, a table without focus 5, one chart 7, several charts 8, shapes,
                    // pictures or ink 3 (or 1 when text can be formatted), mixed 9, nothing
                    // selected 2. While editing text it is 1 with a selection and 2 without.
                    if (!textSelectMode) {
                        if (rangeSelected) {
                            if (!shapeSelected && !pictureSelected && !inkSelected) {
                                if (tableSelected) {
                                    if (isTableCellFocus) {
                                        spopupView.menuState = 1;
                                    } else {
                                        spopupView.menuState = 5;
                                    }
                                } else if (chartSelected) {
                                    spopupView.menuState = 7;
                                    if (flattened.getShapeCount() > 1) {
                                        spopupView.menuState = 8;
                                    }
                                }
                            } else {
                                spopupView.menuState = 3;
                                if (textFormattable) {
                                    spopupView.menuState = 1;
                                }
                            }
                        } else if (mixedSelected) {
                            spopupView.menuState = 9;
                        } else {
                            spopupView.menuState = 2;
                        }
                    } else if (rangeSelected && textSelectMode) {
                        spopupView.menuState = 1;
                    } else {
                        spopupView.menuState = 2;
                    }
                    // A popup that stays open while the slide is worked on (docked, or pinned at the
                    // side) follows the selection.
                    if (m.isShowing() && (m.isDockedMode() || m.isSingle())) {
                        // A popup that stays open (docked or single) is rebuilt to match the new
                        // menuState: state 2 shows only the insert shape tab and switches the
                        // popup to the insert object mode.
                        ShowSpopupMenu shownMenu = showActi.getSpopupView();
                        if (shownMenu.menuState == 2) {
                            shownMenu.menu.setItemVisibility(R.id.show_action_format_text, View.GONE);
                            shownMenu.menu.setItemVisibility(R.id.show_action_insert_shape, View.VISIBLE);
                            shownMenu.menu.setItemVisibility(R.id.show_action_format_shape, View.GONE);
                            shownMenu.menu.setItemVisibility(R.id.show_action_format_shape_other, View.GONE);
                            shownMenu.menu.setItemVisibility(R.id.show_action_format_shape_table, View.GONE);
                            shownMenu.menu.setItemVisibility(R.id.show_action_format_shape_table_other, View.GONE);
                            shownMenu.menu.setItemVisibility(R.id.act_chart_property_menu, View.GONE);
                            shownMenu.menu.setItemVisibility(R.id.act_chart_property_menu_other, View.GONE);
                            shownMenu.menu.setItemVisibility(R.id.show_action_format_multi_selection_tab, View.GONE);
                            shownMenu.currentMode = R.id.show_action_insert_object_spopup;
                        } else {
                            shownMenu.currentMode = R.id.show_action_properties_spopup;
                        }
                        // popupIds[0] is taken as the content index for showContent.
                        shownMenu.contentManager.showPopup(shownMenu.activity.popupIds[0], shownMenu.menuState);
                    }
                }
                // Without a current slide every popup is dismissed, even in edit mode.
                if (!slideSelected) {
                    manager.dismissAll();
                }
                // The undo state is refreshed last, after all popup items have been set.
                showActi.updateUndoSupportState(false);
            }
            // Action bar icons are refreshed in both modes, after the edit-mode popup work.
            updateActionBarIcon();
        }
        invalidateActionBar();
    }

    /**
     * Does nothing when the activity has no action bar manager, so callers need not check for one.
     */
    private void invalidateActionBar() {
        final IActionbarManager iActionbarManager = activity.getActionbarManager();
        if (null != iActionbarManager) {
            iActionbarManager.invalidate();
        }
    }
    
    /**
     * update actionbar icon state
     */
    @Override
    public final void updateActionBarIcon() {
        // Switching between flow and edit mode is enabled here every time; only its visibility
        // depends on the mode, at the end.
        ShowEditorActivity showActi = (ShowEditorActivity) this.activity;
        WidgetStateDelegator done = showActi.getWidgetStateDelegator();
        done.setEnabled(R.id.show_action_switch_flow_or_edit_mode, true);
        boolean slideLoaded = false;
        // slideLoaded here only needs the session to hold at least one slide, unlike
        // updateToolbarState, which checks the current slide.
        ShowDocSession session = showActi.core.getDocumentHolder().session;
        if (session != null) {
            slideLoaded = session.getSlideCount() > 0;
        }
        done.setEnabled(R.id.show_action_insert_textbox, slideLoaded);
        done.setEnabled(R.id.show_action_slideshow, slideLoaded);
        done.setEnabled(R.id.show_action_insert_object_spopup, slideLoaded);
        // Direct drawing is disabled during inline text editing even when slides exist.
        if (!isTextSelectMode()) {
            done.setEnabled(R.id.show_action_insert_shape_with_direct_drawing, slideLoaded);
        } else {
            done.setEnabled(R.id.show_action_insert_shape_with_direct_drawing, false);
        }
        // The properties popup is disabled while the comment window is showing, and otherwise
        // follows slideLoaded.
        boolean shapes = showActi.getCommentUIManager().commentWindow.isShowing();

        int actionId = R.id.show_action_properties_spopup;
        boolean enabled = !shapes ? slideLoaded : false; 
        done.setEnabled(actionId, enabled);

        // In edit mode the flow/edit switch is hidden. On small screens, portrait shows the
        // slideshow options menu in place of the slideshow button and landscape does the reverse.
        if (isEditMode()) {
            done.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.GONE);
            if (ShowUtils.isSmallScreen(showActi)) {
                done.setEnabled(R.id.show_action_slideshow_options_menu, slideLoaded);
                if (showActi.isPortrait()) {
                    done.setItemVisibility(R.id.show_action_slideshow, View.GONE);
                    done.setItemVisibility(R.id.show_action_slideshow_options_menu, View.VISIBLE);
                } else {
                    done.setItemVisibility(R.id.show_action_slideshow, View.VISIBLE);
                    done.setItemVisibility(R.id.show_action_slideshow_options_menu, View.GONE);
                }
            }
        } else {
            done.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.VISIBLE);
        }
    }

    /**
     * update font controls in the spopup: font name, size, color, style, bullet, numbering, alignment
     * 
     * @param m
     * @param updateToolbar
     */
    public final void updateFontControls(WidgetStateDelegator m, boolean updateToolbar) {
        // Only the non-null delegator is checked; every value found is pushed to the shown spopup
        // view, not to m.
        if (m != null) {
            ShowEditorActivity showActi = (ShowEditorActivity) this.activity;
            ShowDocSession session = showActi.getCore().getDocumentHolder().session;
            // The selection is flattened the same way as in updateToolbarState, so grouped shapes
            // give their own text.
            ShapeList shapeRange = ShapeUtils.flattenShapesOpt(showActi.getCore().getSelectedShapeRange(), true);
            boolean sessionSelected = false;
            if (session != null && session.isLoaded()) {
                sessionSelected = true;
            }
            if (sessionSelected) {
                // Integer fields start at -2, the "no value yet" marker for pickCommonInt, which
                // turns them into -1 once two shapes disagree. htmlContent starts at
                // Integer.MIN_VALUE, the marker for pickCommonColor, and the font name starts as
                // "-".
                int textAlign = -2;
                int flowAlign = -2;
                int bullet = -2;
                int numbering = -2;
                int style = -2;
                int txtFlow = -2;
                int htmlContent = Integer.MIN_VALUE;
                boolean orders = false;
                String fontToVector = "-";
                // Style flags start true and are ANDed over every range examined, so bold shows
                // only if all the text looked at is bold.
                boolean bold = true;
                boolean underline = true;
                boolean italic = true;
                boolean strikethrough = true;
                boolean contextMenu = true;
                String secondaryText = "";
                String totalSize = "";
                for (int i = 0; i < shapeRange.getShapeCount(); i++) {
                    IShape shape;
                    // While editing text with several flattened shapes, only selectedChildShape is
                    // examined, and setting i to the count makes this the loop's last pass.
                    if (isTextSelectMode() && shapeRange.getShapeCount() > 1) {
                        shape = this.selectedChildShape;
                        i = shapeRange.getShapeCount();
                    } else {
                        shape = shapeRange.getShape(i);
                    }
                    if (!(shape instanceof ShowTableShape)) {
                        DefaultStyledDocument doc = null;
                        
                        // The document comes from the shape itself, then from the current text
                        // document of the first active shape or focused cell, and last from a
                        // blank document added to the shape when it contains a plain shape.
                        doc = ShapeTextUtils.getTextDocument(shape);
                        // Shapes that contain no plain shape add nothing to the font state, even
                        // when a document was found for them.
                        boolean hasSelectedText = (shape != null && ShapeUtil.containsPlainShape(shape));
                        if (doc == null) {
                            doc = getCurrentTextDocument((ShowEditorActivity) this.activity);
                        }
                        if (doc == null && ShapeUtil.containsPlainShape(shape)) {
                            doc = addBlankTextDocToActiveShape((ShowEditorActivity) this.activity, shape);
                        }
                        SelectableRootView rootView = getRootView();
                        if (hasSelectedText) {
                            if (doc != null) {
                                // Without inline editing, the whole document from 0 to its length
                                // is summarised.
                                int end = doc.getLength();
                                int start = 0;
                                boolean canClick = false;
                                // While editing, the range comes from the editor selection. A
                                // collapsed selection with different ends widens to word bounds,
                                // and equal word bounds mean the caret reads properties directly.
                                // A caret after position 0 looks back one character, e.g. caret 5
                                // gives 4..5. A caret at 0 gives 0..0, and a real selection is
                                // used as it is.
                                if (isTextSelectMode() && rootView != null && rootView.getSelection().getRange() != null) {
                                    SelectionRange selectionRange = rootView.getSelection().getRange();
                                    int selectionBegin = selectionRange.getStart();
                                    int selectionEnd = selectionRange.getEnd();
                                    if (!rootView.getSelection().getRange().hasLength()) {
                                        if (selectionBegin != selectionEnd) {
                                            start = TextStyleUtils.findWordStart(doc, selectionBegin);
                                            end = TextStyleUtils.findWordEnd(doc, selectionEnd);
                                            canClick = start == end;
                                        } else if (selectionBegin > 0) {
                                            start = selectionBegin - 1;
                                            end = selectionEnd;
                                        } else {
                                            start = selectionBegin;
                                            end = selectionEnd;
                                        }
                                    } else {
                                        start = selectionBegin;
                                        end = selectionEnd;
                                    }
                                }
                                // Caret mode reads each property from TextPropertyHelper and
                                // overwrites, not merges, whatever earlier shapes gave.
                                if(canClick) {
                                    // take the properties at the caret
                                    int charset = TextPropertyHelper.getFontIndex(rootView);
                                    secondaryText = String.valueOf(TextPropertyHelper.getFontSize(rootView));
                                    htmlContent = TextPropertyHelper.getTextColor(rootView, shape);
                                    bold = TextPropertyHelper.isBold(rootView);
                                    italic = TextPropertyHelper.isItalic(rootView);
                                    strikethrough = TextPropertyHelper.isStrikethrough(rootView);
                                    underline = TextPropertyHelper.isUnderline(rootView);
                                    TextAttributeSet attributes = TextPropertyHelper.getParagraph(rootView).getAttributes();
                                    contextMenu = TextAttributes.isBulleted(attributes);
                                    style = BulletTypeUtils.getBulletType(attributes);
                                    numbering = TextAttributes.getAutoNumberScheme(attributes);
                                    bullet = TextAttributes.getBulletChar(attributes);
                                    textAlign = TextAttributes.getAlignment(attributes);
                                    // A font index of -1 means no single font applies, so the name
                                    // shown is "-".
                                    fontToVector = charset != -1 ? TextPropertyHelper.getFontName(rootView) : fontToVector;
                                    if (charset == -1) {
                                        fontToVector = "-";
                                    }
                                } else {
                                    // Otherwise TextAttributeSummary works out the attributes for
                                    // the start..end range.
                                    TextAttributeSummary textAttributeSummary = new TextAttributeSummary(doc, start, end);
                                    // pickCommonSize keeps the smallest rounded size seen; sizes
                                    // 18.4 then 12 give "18" and then "12".
                                    secondaryText = pickCommonSize(String.valueOf(textAttributeSummary.fontSize), secondaryText);
                                    // commonSize becomes "-" when this shape's size differs from
                                    // the size kept from the previous shape in totalSize.
                                    String commonSize = String.valueOf(textAttributeSummary.fontSize);
                                    if (!totalSize.equals("") && !totalSize.equals(commonSize)) {
                                        commonSize = "-";
                                    }
                                    // orders is true when the range itself has mixed sizes or
                                    // shapes differ; it later appends "+" to the size shown, so
                                    // shapes of 18 and 24 show "18+".
                                    orders = textAttributeSummary.getFontSizeText().equals("-") || commonSize.equals("-");
                                    // A summary colour of 0 sets htmlContent straight to
                                    // Integer.MAX_VALUE; any other colour goes through
                                    // pickCommonColor.
                                    htmlContent = textAttributeSummary.getColor().intValue() == 0 ? Integer.MAX_VALUE : pickCommonColor(textAttributeSummary.getColor().intValue(), htmlContent);
                                    bold &= textAttributeSummary.isBold();
                                    italic &= textAttributeSummary.isItalic();
                                    strikethrough &= textAttributeSummary.isStrikethrough();
                                    underline &= textAttributeSummary.isUnderline();
                                    contextMenu &= textAttributeSummary.isBulleted();
                                    style = pickCommonInt(textAttributeSummary.bulletType, style);
                                    numbering = pickCommonInt(textAttributeSummary.numberingScheme, numbering);
                                    bullet = pickCommonInt(textAttributeSummary.bulletChar, bullet);
                                    textAlign = pickCommonInt(textAttributeSummary.alignment, textAlign);
                                    // txtFlow gathers the text frame's ANCHOR property and is
                                    // later passed to selectVerticalAlign; flowAlign gathers
                                    // TEXT_FLOW and goes to selectTextFlow.
                                    txtFlow = pickCommonInt(shape.getTextFormat().getIntProperty(TextFormat.ANCHOR), txtFlow);
                                    fontToVector = textAttributeSummary.fontName;
                                    totalSize = commonSize;
                                }
                                // flowAlign is gathered even in caret mode, because it belongs to
                                // the shape rather than to the text.
                                flowAlign = pickCommonInt(shape.getTextFormat().getIntProperty(TextFormat.TEXT_FLOW), flowAlign);
                            }
                        }
                    } else {
                        //Case for a table
                        ArrayList<TableCell> selectedCellInfos = ShowTableUtils.getSelectedCells(((ShowTableShape)shape));
                        // Each selected cell of the table is handled like a separate text shape,
                        // using the same document lookup and selection rules as above.
                        for(TableCell tableCell : selectedCellInfos) {
                            DefaultStyledDocument doc = null;
                            TextBody textBody = tableCell.getTextBody();
                            doc = (textBody != null) ? textBody.doc : null;
                            if (doc == null) {
                                doc = getCurrentTextDocument((ShowEditorActivity) this.activity);
                            }
                            if (doc == null && (ShapeUtil.containsPlainShape(shape))) {
                                doc = addBlankTextDocToActiveShape((ShowEditorActivity) this.activity, shape);
                            }
                            SelectableRootView rootView = getRootView();
                            if (doc != null) {
                                SelectionRange selectionRange = null;
                                int end = doc.getLength();
                                int start = 0;
                                boolean canClick = false;
                                // The range is narrowed exactly as for plain shapes; without a
                                // selection range the whole cell document is used.
                                if (isTextSelectMode() && rootView != null) {
                                    if ((selectionRange = rootView.getSelection().getRange()) != null) {
                                        int selectionBegin = selectionRange.getStart();
                                        int selectionEnd = selectionRange.getEnd();
                                        if (!selectionRange.hasLength()) {
                                            if (selectionBegin != selectionEnd) {
                                                start = TextStyleUtils.findWordStart(doc, selectionBegin);
                                                end = TextStyleUtils.findWordEnd(doc, selectionEnd);
                                                canClick = start == end;
                                            } else if (selectionBegin > 0) {
                                                start = selectionBegin - 1;
                                                end = selectionEnd;
                                            } else {
                                                start = selectionBegin;
                                                end = selectionEnd;
                                            }
                                        } else {
                                            start = selectionBegin;
                                            end = selectionEnd;
                                        }
                                    }
                                }
                                // Caret mode reads from the editor root view, so in a multi-cell
                                // selection each cell repeats the same caret values.
                                if(canClick) {
                                    int charset = TextPropertyHelper.getFontIndex(rootView);
                                    secondaryText = String.valueOf(TextPropertyHelper.getFontSize(rootView));
                                    htmlContent = TextPropertyHelper.getTextColor(rootView, shape);
                                    bold = TextPropertyHelper.isBold(rootView);
                                    italic = TextPropertyHelper.isItalic(rootView);
                                    strikethrough = TextPropertyHelper.isStrikethrough(rootView);
                                    underline = TextPropertyHelper.isUnderline(rootView);
                                    TextAttributeSet attributes = TextPropertyHelper.getParagraph(rootView).getAttributes();
                                    contextMenu = TextAttributes.isBulleted(attributes);
                                    style = BulletTypeUtils.getBulletType(attributes);
                                    numbering = TextAttributes.getAutoNumberScheme(attributes);
                                    bullet = TextAttributes.getBulletChar(attributes);
                                    textAlign = TextAttributes.getAlignment(attributes);
                                    fontToVector = charset != -1 ? TextPropertyHelper.getFontName(rootView) : fontToVector;
                                    if (charset == -1) {
                                        fontToVector = "-";
                                    }
                                } else {
                                    TextAttributeSummary textAttributeSummary = new TextAttributeSummary(doc, start, end);
                                    secondaryText = pickCommonSize(String.valueOf(textAttributeSummary.fontSize), secondaryText);
                                    // For cells, orders follows only the summary's own mixed-size
                                    // text; there is no comparison across cells as there is across
                                    // shapes.
                                    orders = textAttributeSummary.getFontSizeText().equals("-");
                                    htmlContent = textAttributeSummary.getColor().intValue() == 0 ? Integer.MAX_VALUE : pickCommonColor(textAttributeSummary.getColor().intValue(), htmlContent);
                                    bold &= textAttributeSummary.isBold();
                                    italic &= textAttributeSummary.isItalic();
                                    strikethrough &= textAttributeSummary.isStrikethrough();
                                    underline &= textAttributeSummary.isUnderline();
                                    contextMenu &= textAttributeSummary.isBulleted();
                                    style = pickCommonInt(textAttributeSummary.bulletType, style);
                                    numbering = pickCommonInt(textAttributeSummary.numberingScheme, numbering);
                                    bullet = pickCommonInt(textAttributeSummary.bulletChar, bullet);
                                    textAlign = pickCommonInt(textAttributeSummary.alignment, textAlign);
                                    // Vertical alignment comes from the cell's own anchor, not
                                    // from the table shape's text format.
                                    txtFlow = pickCommonInt(tableCell.getTableCellProperties().getAnchor(), txtFlow);
                                    fontToVector = textAttributeSummary.fontName;
                                }
                                // With a lone table selected, flowAlign is reset to -2, so
                                // selectTextFlow receives the "no value yet" marker.
                                flowAlign = pickCommonInt(shape.getTextFormat().getIntProperty(TextFormat.TEXT_FLOW), flowAlign);
                                if (shapeRange.getShapeCount() == 1) {
                                    flowAlign = -2;
                                }
                            }
                        }
                        // The break leaves the shape loop after the first table, so shapes
                        // flattened after it add nothing to the font state.
                        break;
                    }
                }
                // The gathered values are pushed to the popup in one pass, after every shape has
                // been folded in.
                ShowSpopupMenu spopup = showActi.getSpopupView();
                spopup.selectFontName(fontToVector);
                updateFontSizeControls(spopup, secondaryText, orders);
                spopup.selectFontColor(htmlContent);
                spopup.selectFontStyle(bold, italic, underline, strikethrough);
                spopup.selectTextFlow(flowAlign);
                spopup.selectTextAlign(textAlign);
                spopup.selectVerticalAlign(txtFlow);
                // bulletMode is true only when every examined range is bulleted, or when the caret
                // paragraph is.
                this.bulletMode = contextMenu;
                // The numbering and bullet submenus are the depth contents for popupIds slots 11
                // and 8.
                DepthContent bulletAndNumberingsubMenu = spopup.contentManager.
                        getDepthContent(spopup.activity.popupIds[11]);
                DepthContent bulletSubMenu = spopup.contentManager.
                        getDepthContent(spopup.activity.popupIds[8]);
                // Both submenus are reset to "none" first; the switch below overrides only the
                // ones that match.
                bulletAndNumberingsubMenu.setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(R.string.show_label_none));
                bulletSubMenu.setSelected(R.id.show_action_format_text_font_bullet, Integer.valueOf(R.string.show_label_none));
                // style -1 means the bullet types differ, and both submenus then show -1. Types 0
                // and 1 choose a symbol picture by bullet character, and type 2 chooses a
                // numbering picture by scheme. Values are compared as they stand, and an unlisted
                // one keeps the "none" selection.
                if (contextMenu) {
                    switch (style) {
                        case -1:
                            bulletSubMenu.setSelected(R.id.show_action_format_text_font_bullet, Integer.valueOf(-1));
                            bulletAndNumberingsubMenu.setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(-1));
                            break;
                        case 0:
                        case 1:
                            // symbol bullets, by bullet character
                            if (bullet == 8226) {
                                bulletSubMenu.setSelected(R.id.show_action_format_text_font_bullet, Integer.valueOf(R.drawable.show_symbol_bullet_2));
                            } else if (bullet == 117) {
                                bulletSubMenu.setSelected(R.id.show_action_format_text_font_bullet, Integer.valueOf(R.drawable.show_symbol_bullet_3));
                            } else if (bullet == 167) {
                                bulletSubMenu.setSelected(R.id.show_action_format_text_font_bullet, Integer.valueOf(R.drawable.show_symbol_bullet_4));
                            } else if (bullet == 108) {
                                bulletSubMenu.setSelected(R.id.show_action_format_text_font_bullet, Integer.valueOf(R.drawable.show_symbol_bullet_5));
                            } else if (bullet == 118) {
                                bulletSubMenu.setSelected(R.id.show_action_format_text_font_bullet, Integer.valueOf(R.drawable.show_symbol_bullet_6));
                            } else if (bullet == 216) {
                                bulletSubMenu.setSelected(R.id.show_action_format_text_font_bullet, Integer.valueOf(R.drawable.show_symbol_bullet_7));
                            } else if (bullet == 252) {
                                bulletSubMenu.setSelected(R.id.show_action_format_text_font_bullet, Integer.valueOf(R.drawable.show_symbol_bullet_8));
                            }
                            break;
                        case 2:
                            // numbering, by numbering scheme
                            if (numbering == 196609) {
                                bulletAndNumberingsubMenu.setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(R.drawable.sp_btn_list_numbering_decimal_dot));
                            } else if (numbering == 131073) {
                                bulletAndNumberingsubMenu.setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(R.drawable.sp_btn_list_numbering_decimal_brace));
                            } else if (numbering == 65537) {
                                bulletAndNumberingsubMenu.setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(R.drawable.sp_btn_list_numbering_alpha_upper_dot));
                            } else if (numbering == 1) {
                                bulletAndNumberingsubMenu.setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(R.drawable.sp_btn_list_numbering_alpha_lower_dot));
                            } else if (numbering == 458753) {
                                bulletAndNumberingsubMenu.setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(R.drawable.sp_btn_list_numbering_roman_upper_dot));
                            } else if (numbering == 1769473) {
                                bulletAndNumberingsubMenu.setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(R.drawable.sp_btn_list_numbering_roman_lower_dot));
                            } else if (numbering == 1179649) {
                                bulletAndNumberingsubMenu.setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(R.drawable.sp_btn_list_numbering_decimal_enclosed));
                            }
                            break;
                        default:
                            bulletSubMenu.setSelected(R.id.show_action_format_text_font_bullet, Integer.valueOf(R.string.show_label_none));
                            bulletAndNumberingsubMenu.setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(R.string.show_label_none));
                            break;
                    }
                } else {
                    // For text that is not bulleted throughout, disagreeing types with disagreeing
                    // schemes mark the numbering submenu -1; otherwise a disagreeing bullet
                    // character marks the bullet submenu -1.
                    if (style == -1 && numbering == -1) {
                        bulletAndNumberingsubMenu.setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(-1));
                    } else if (bullet == -1) {
                        bulletSubMenu.setSelected(R.id.show_action_format_text_font_bullet, Integer.valueOf(-1));
                    }
                }
                // The action bar is redrawn only on request; updateToolbarState asks not to, since
                // it invalidates the bar itself at its end.
                if (updateToolbar) {
                    invalidateActionBar();
                } 
            }
        }
    }


    /**
     * meant to check same value between selected shapes, -1 when they differ
     */
    private static int pickCommonInt(int p, int real) {
        // real is the running value. When it is -2 (nothing yet) or equal to p, the result is p;
        // otherwise it is -1, and -1 then stays unless a later p is also -1. For example 0, 0, 1
        // gives 0, 0, -1.
        return ((real == -2 || real == p) ? p : -1);
    }

    /**
     * returns the smaller of the rounded size and the previously picked size
     */
    private static String pickCommonSize(String p, String orders) {
        // p is parsed as a float and rounded, then the smaller of it and the running size is kept;
        // "10.6" after "" gives "11", and then "9.2" after "11" gives "9". orders must be "" or an
        // integer string, as earlier calls produce.
        String pickedFont = p;
        int picked = Math.round(Float.parseFloat(pickedFont));
        return (orders.equals("")) ? String.valueOf(picked) : String
                .valueOf(Math.min(picked, Integer.parseInt(orders)));
    }

    /**
     * meant to check same value between selected shapes, Integer.MAX_VALUE when they differ
     */
    private static int pickCommonColor(int p, int htmlContent) {
        // Integer.MIN_VALUE marks "no colour yet"; the first colour or an equal one is kept, and a
        // different one yields Integer.MAX_VALUE, which stays unless p itself equals it.
        return ((htmlContent == Integer.MIN_VALUE || htmlContent == p) ? p : Integer.MAX_VALUE);
    }

    /**
     * update clipboard, bullet and indent controls for text editing
     */
    private void updateTextEditControls(WidgetStateDelegator m, boolean p) {
        //handling selected
        boolean enableTextEdit = isTextSelectMode();
        // The clipboard and bullet items are only usable during inline text editing.
        m.setEnabled(R.id.show_action_edit_text_clipboard, enableTextEdit);
        m.setEnabled(R.id.show_action_edit_text_paragraph_bullet, enableTextEdit);

        ShapeList range = activity.getCore().getSelectedShapeRange();
        // Only the first selected top-level shape decides whether the placeholder rules apply.
        IShape firstRange = (range.getShapeCount() > 0) ? range.getShape(0) : null;

        boolean isPlaceHolder = PlaceholderUtil.isPlaceholder(firstRange);

        boolean isIncreaseIndent;
        // Placeholders and non-editing states start with decrease indent off; for placeholders
        // both indent items end up disabled even while editing.
        boolean isDecreaseIndent = isPlaceHolder ? false : enableTextEdit;
        //gets the range text information
        if (enableTextEdit) {
            SelectionRange range1 = getRootView().getSelection().getRange();
            DefaultStyledDocument document = getCurrentTextDocument((ShowEditorActivity) activity);
            // Without a document or a selection range the method returns early, leaving the
            // bullet, indent and clipboard items as they were.
            if (document == null || range1 == null) {
                return;
            }
            // The summary covers exactly the editor selection, so the bullet toggle reflects the
            // selected paragraphs.
            TextAttributeSummary summary = new TextAttributeSummary(document, range1.getStart(), range1.getEnd());
            m.setSelected(R.id.show_action_edit_text_paragraph_bullet, summary.isBulleted());
            if(!isPlaceHolder) {
                // Outside placeholders the indent level bounds the items: increase while the level
                // is below 8, decrease while it is above 0. Level 0 allows only increase, and
                // level 8 only decrease.
                isIncreaseIndent = summary.level < 8;
                isDecreaseIndent = summary.level > 0 ? true : false;
            } else {
                isIncreaseIndent = isDecreaseIndent;
            }
            // Copy and cut need a selection with length; a plain caret disables both.
            m.setEnabled(R.id.show_action_text_copy, range1.hasLength());
            m.setEnabled(R.id.show_action_edit_text_cut, range1.hasLength());
            // Paste follows whether the system clipboard (the android.text ClipboardManager) holds
            // text.
            ClipboardManager clipboardManager = (ClipboardManager) getRootView().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            m.setEnabled(R.id.show_action_edit_text_paste, clipboardManager.hasText());
        } else {
            isIncreaseIndent = isDecreaseIndent;
        }
        
        //Code handles even there is no selected text. so always invoked.
        m.setEnabled(R.id.show_action_edit_text_paragraph_increase_indent, isIncreaseIndent);
        // Outside text editing both flags equal isDecreaseIndent, which is false there, so both
        // indent items are disabled.
        m.setEnabled(R.id.show_action_edit_text_paragraph_decrease_indent, isDecreaseIndent);
    }

    /**
     * update fill color, line color, width, dash and arrow controls
     * 
     * @param m
     * @param flattened
     */
    private void updateShapeLineControls(WidgetStateDelegator m, ShapeList flattened, boolean isSelectedAndMovable) {
        IShape activeShape;
        ShowEditorActivity showActi = (ShowEditorActivity) this.activity;
        // The whole refresh, including the table checkboxes, runs only when a range is selected;
        // otherwise every line and fill control keeps its state.
        if (isSelectedAndMovable) {
            boolean canFill = false;
            boolean useInk = false;
            boolean useEndLine = false;
            boolean useArrow = true;

            // Colours start at the Integer.MIN_VALUE marker for pickCommonColor. defaultWidth
            // starts at 32, the upper width limit, and is lowered to the minimum width found.
            // currentWidth uses -2 for "not yet" and -1 for "widths differ".
            Integer fillColor = Integer.MIN_VALUE;
            Integer strokeColor = Integer.MIN_VALUE;
            float defaultWidth = 32.0f;
            int end = -2;
            int arrow = -2;
            LineFormat lineFormat = null;
            float currentWidth = -2.0f;
            boolean canStroke = false;
            for (int i = 0; i < flattened.getShapeCount(); i++) {//check default shapes
                activeShape = flattened.getShape(i);
                // canFill and canStroke stay true once any shape qualifies, so every later shape's
                // fill or line is folded in from then on.
                canFill |= ShapeUtil.canFill(activeShape);
                canStroke |= ShapeUtil.canStroke(activeShape);
                if (canFill) {
                    FillFormat fillFormat = activeShape.getFillFormat();
                    // An unfilled shape, or one that cannot fill, counts as colour 0; a filled
                    // shape adds its colour with its opacity applied.
                    fillColor = activeShape.isFillOK() && fillFormat.getBooleanProperty(FillFormat.FILLED) ? pickCommonColor(ShapePathUtil.colorWithOpacity(fillFormat.getColor(), fillFormat.getDoubleProperty(FillFormat.OPACITY), activeShape), fillColor) : pickCommonColor(0, fillColor);
                }
                if (canStroke) {
                    lineFormat = activeShape.getLineFormat();
                    float real = (float) lineFormat.getDoubleProperty(LineFormat.widthKey);
                    // Widths 1.0 then 1.0 keep 1.0; a third width of 2.25 gives -1, and -1 is kept
                    // from then on.
                    currentWidth = (currentWidth != -2.0f && currentWidth != real) ? -1.0f : real;
                    // The minimum width is kept for the mixed-width display, which shows the
                    // smallest width followed by "+".
                    defaultWidth = Math.min(defaultWidth, (float) lineFormat.getDoubleProperty(LineFormat.widthKey));
                    useInk |= activeShape.isInkType();
                    useEndLine |= ShapeUtil.canShowArrow(activeShape);

                    // An invisible line counts as colour 0; a visible one adds its colour with its
                    // opacity applied.
                    strokeColor = lineFormat.getBooleanProperty(LineFormat.visibleKey) ? pickCommonColor(ShapePathUtil.colorWithOpacity(lineFormat.getColor(), lineFormat.getDoubleProperty(LineFormat.opacityKey), activeShape), strokeColor) : pickCommonColor(0, strokeColor);
                    // useArrow stays true only while the combined stroke colour is 0; once a
                    // non-zero or differing colour appears it turns false, which enables the
                    // width, dash and end items below.
                    useArrow &= strokeColor == 0;
                    if (lineFormat != null) {
                        int dashType = lineFormat.getIntProperty(LineFormat.DASH_STYLE);
                        int dashIndex = 0;
                        // Dash styles are matched to their submenu drawables; style 1 gives the -1
                        // marker and unlisted styles give 0, and all of them feed pickCommonInt.
                        switch (dashType) {
                            case 0:
                                dashIndex = R.drawable.sp_item_line_dash_solid;
                                break;
                            case 1:
                                dashIndex = -1;
                                break;
                            case 2:
                                // For dotted lines, cap style 0 picks the round dot drawable and
                                // any other cap style the square dot drawable.
                                int roundType = lineFormat.getIntProperty(LineFormat.capStyleKey);
                                if (roundType == 0x00) {
                                    dashIndex = R.drawable.sp_item_line_dash_round_dot;
                                } else {
                                    dashIndex = R.drawable.sp_item_line_dash_square_dot;
                                }
                                break;
                            case 6:
                                dashIndex = R.drawable.sp_item_line_dash_dash;
                                break;
                            case 7:
                                dashIndex = R.drawable.sp_item_line_dash_long_dash;
                                break;
                            case 8:
                                dashIndex = R.drawable.sp_item_line_dash_dash_dot;
                                break;
                            case 9:
                                dashIndex = R.drawable.sp_item_line_dash_long_dash_dot;
                                break;
                            case 10:
                                dashIndex = R.drawable.sp_item_line_dash_long_dash_dot_dot;
                                break;
                            default:
                                break;
                        }
                        // end becomes -1 as soon as two strokable shapes map to different dash
                        // entries.
                        end = pickCommonInt(dashIndex, end);

                        int arrowStyle = lineFormat.getIntProperty(LineFormat.START_ARROW_TYPE);
                        int arrowEnd = lineFormat.getIntProperty(LineFormat.END_ARROW_TYPE);
                        int arrowIndex = -1;

                        // Each start and end arrow pair is matched to one line-end drawable; an
                        // unlisted pair gives -1, the same marker used when shapes disagree.
                        switch (arrowStyle) {
                            case 0:
                                switch (arrowEnd) {
                                    case 0:
                                        arrowIndex = R.drawable.sp_item_line_end_01;
                                        break;
                                    case 1:
                                        arrowIndex = R.drawable.sp_item_line_end_05;
                                        break;
                                    case 5:
                                        arrowIndex = R.drawable.sp_item_line_end_02;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                switch (arrowEnd) {
                                    case 0:
                                        arrowIndex = R.drawable.sp_item_line_end_06;
                                        break;
                                    case 1:
                                        arrowIndex = R.drawable.sp_item_line_end_07;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 3:
                                switch (arrowEnd) {
                                    case 1:
                                        arrowIndex = R.drawable.sp_item_line_end_08;
                                        break;
                                    case 3:
                                        arrowIndex = R.drawable.sp_item_line_end_10;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                switch (arrowEnd) {
                                    case 1:
                                        arrowIndex = R.drawable.sp_item_line_end_09;
                                        break;
                                    case 4:
                                        arrowIndex = R.drawable.sp_item_line_end_11;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 5:
                                switch (arrowEnd) {
                                    case 0:
                                        arrowIndex = R.drawable.sp_item_line_end_03;
                                        break;
                                    case 5:
                                        arrowIndex = R.drawable.sp_item_line_end_04;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        arrow = pickCommonInt(arrowIndex, arrow);
                    }
                }
            }
            ShowSpopupMenu spopup = showActi.getSpopupView();
            // Fill colour is set for every selection, including a table with a focused cell.
            spopup.setFillColor(canFill, fillColor);
            boolean isCelSelect = false;
            GestureTracker track;
            // A focused table cell, found through the first tracker's TableSelectionManager, skips
            // every line control below.
            if (flattened.getShapeCount() == 1 && flattened.getShape(0) instanceof ShowTableShape && (track = showActi.getActiveSlideView().getTracker(0)) != null) {
                ShapeTracker tableTracker = (ShapeTracker) track;
                TableSelectionManager tableSelectManager = (TableSelectionManager) tableTracker.getExtraData();
                isCelSelect = (tableSelectManager.getPrimarySelection() != null);
            }
            if (!isCelSelect) {
                spopup.setLineColor(canStroke, strokeColor);
                if (canStroke) {
                    String lw;
                    boolean lt = true;
                    boolean lte = true;
                    // For a single width, thicker is enabled below 32 and thinner above 0.25. For
                    // mixed widths the minimum is shown, formatted by formatTwoDecimals and
                    // followed by "+", with thinner enabled above 0; for widths 0.75 and 3 the
                    // minimum 0.75 is shown.
                    if (currentWidth != -1.0f) {
                        lte = !(currentWidth >= 32.0f);
                        lt = !(currentWidth <= 0.25f);
                        lw = ShowSpopupMenu.formatTwoDecimals(currentWidth);
                    } else {
                        lte = !(defaultWidth >= 32.0f);
                        lt = !(defaultWidth <= 0.0f);
                        lw = ShowSpopupMenu.formatTwoDecimals(defaultWidth) + "+";
                    }
                    // The width, dash and arrow submenus are the depth contents for popupIds slots
                    // 13, 25 and 26.
                    DepthContent lineWithSubMenu = spopup.contentManager.
                            getDepthContent(spopup.activity.popupIds[13]);
                    DepthContent lineDashSubMenu = spopup.contentManager.
                            getDepthContent(spopup.activity.popupIds[25]);
                    DepthContent lineArrowSubMenu = spopup.contentManager.
                            getDepthContent(spopup.activity.popupIds[26]);
                    spopup.menu.setSelected(R.id.show_action_format_shape_line_width, lw);
                    lineWithSubMenu.setSelected(R.id.show_action_format_shape_line_width, lw);
                    // lineFormat is set only once a strokable shape has been read, so dash and
                    // arrow selections come from real line data.
                    if (lineFormat != null) {
                        // for line properties
                        if (end != -1) {
                            spopup.menu.setSelected(R.id.show_action_format_shape_line_dash, Integer.valueOf(end));
                            lineDashSubMenu.setSelected(R.id.show_action_format_shape_line_dash, Integer.valueOf(end));
                        } else {
                            spopup.menu.setSelected(R.id.show_action_format_shape_line_dash, Integer.valueOf(-1));
                            lineDashSubMenu.setSelected(R.id.show_action_format_shape_line_dash, Integer.valueOf(-1));
                        }
                        if (arrow != -1) {
                            spopup.menu.setSelected(R.id.show_action_format_shape_line_end, Integer.valueOf(arrow));
                            lineArrowSubMenu.setSelected(R.id.show_action_format_shape_line_end, Integer.valueOf(arrow));
                        } else {
                            spopup.menu.setSelected(R.id.show_action_format_shape_line_end, Integer.valueOf(-1));
                            lineArrowSubMenu.setSelected(R.id.show_action_format_shape_line_end, Integer.valueOf(-1));
                        }
                    }
                    // The line-end item also needs a shape that can show arrows; ink disables both
                    // the dash and end items.
                    spopup.menu.setEnabled(R.id.show_action_format_shape_line_end, useEndLine && !useArrow && !useInk);
                    spopup.menu.setEnabled(R.id.show_action_format_shape_line_dash, !useArrow && !useInk);
                    spopup.menu.setEnabled(R.id.show_action_format_shape_line_width, !useArrow);
                    spopup.menu.setEnabled(R.id.show_action_format_shape_line_width_thicker, !useArrow && lte);
                    spopup.menu.setEnabled(R.id.show_action_format_shape_line_width_thinner, !useArrow && lt);
                } else {
                    // With no strokable shape every line item is disabled.
                    spopup.menu.setEnabled(R.id.show_action_format_shape_line_end, canStroke);
                    spopup.menu.setEnabled(R.id.show_action_format_shape_line_dash, canStroke);
                    spopup.menu.setEnabled(R.id.show_action_format_shape_line_width, canStroke);
                    spopup.menu.setEnabled(R.id.show_action_format_shape_line_width_thicker, canStroke);
                    spopup.menu.setEnabled(R.id.show_action_format_shape_line_width_thinner, canStroke);
                }
            }
            // Table style checkboxes are refreshed for any selected range, even one with a focused
            // cell.
            updateTableStyleCheckboxes(m, flattened);
        }
    }

    /**
     * Update table style checkboxes depending on current table shape's properties.
     */
    public static void updateTableStyleCheckboxes(WidgetStateDelegator m, ShapeList flattened) {
        // Each flag starts true and is ANDed per table, so a box is checked only when every
        // selected table has that option; shapes that are not tables are skipped.
        Boolean isFirstRow = true;
        Boolean isFirstColumn = true;
        Boolean isBandCol = true;
        Boolean isBandRow = true;
        Boolean isLastColumn = true;
        Boolean isLastRow = true;
        
        // The boxes are written after each table with the running values, so after the last table
        // they show the combined state; with no table selected they keep their previous state.
        for (int i = 0; i < flattened.getShapeCount(); i ++) {
            IShape shape = flattened.getShape(i);
            if (shape instanceof ShowTableShape) {
                TableProperties tableProperties = ((ShowTableShape) shape).getTableProperties();
                isFirstRow &= tableProperties.isFirstRow();
                isFirstColumn &= tableProperties.isFirstColumn();
                isBandCol &= tableProperties.isBandedColumns();
                isBandRow &= tableProperties.isBandedRows();
                isLastColumn &= tableProperties.isLastColumn();
                isLastRow &= tableProperties.isLastRow();
                
                if (isFirstRow != null) {
                    m.setSelected(R.id.show_action_format_shape_table_firstrow, isFirstRow);
                }
                if (isFirstColumn != null) {
                    m.setSelected(R.id.show_action_format_shape_table_firstcol, isFirstColumn);
                }
                if (isBandCol != null) {
                    m.setSelected(R.id.show_action_format_shape_table_bandcol, isBandCol);
                }
                if (isBandRow != null) {
                    m.setSelected(R.id.show_action_format_shape_table_bandrow, isBandRow);
                }
                if (isLastColumn != null) {
                    m.setSelected(R.id.show_action_format_shape_table_lastcol, isLastColumn);
                }
                if (isLastRow != null) {
                    m.setSelected(R.id.show_action_format_shape_table_lastrow, isLastRow);
                }
            }
        }
    }


    /**
     * update font size controls of the spopup menu
     * 
     * @param m
     * @param textAttr
     * @param orders
     */
    private static void updateFontSizeControls(ShowSpopupMenu m, String textAttr, boolean orders) {
        // An empty size string changes nothing. "-" enables both bigger and smaller. A size from
        // 320 up disables bigger. A size of 1 or less allows only bigger, and other sizes below
        // 320 allow both.
        boolean increase = false;
        boolean decrese = true;
        if (!textAttr.equals("")) {
            if (!textAttr.equals("-")) {
                if (Integer.valueOf(textAttr).intValue() < 320) {
                    if (Integer.valueOf(textAttr).intValue() <= 1) {
                        increase = true;
                        decrese = false;
                    } else {
                        increase = true;
                    }
                }
            } else {
                increase = true;
            }
            // "+" is appended after the numeric checks, so "12" with mixed sizes is shown as
            // "12+".
            if (orders) {
                textAttr = textAttr + "+";
            }
            // The size is written both to the main menu item and to the font size submenu, the
            // depth content for popupIds slot 9.
            DepthContent fontWithSubMenu = m.contentManager.
                    getDepthContent(m.activity.popupIds[9]);
            m.menu.setSelected(R.id.show_action_format_text_font_size, textAttr);
            m.menu.setEnabled(R.id.show_action_format_text_font_bigger, increase);
            m.menu.setEnabled(R.id.show_action_format_text_font_smaller, decrese);
            fontWithSubMenu.setSelected(R.id.show_action_format_text_font_size, textAttr);
        }
    }

    /** start text select mode */
    @Override
    public final void startTextSelectMode(DefaultStyledDocument textDoc, CellInfo t, Point iPoint, boolean singleWord) {
        // A second call while already editing is ignored, so the shape recorded by the first call
        // is kept.
        if (!this.textSelectMode) {
            this.selectingText = true;
            // On non-tablet screens the popup is closed, and in portrait an open slide preview is
            // hidden and its saved opened state cleared.
            if (!this.activity.isTablet) {
                ShowEditorActivity activity = (ShowEditorActivity) this.activity;
                activity.getSpopupView().closeMenu();
                if (this.activity.isPortrait() && this.activity.mPreviousOpenedState) {
                    this.activity.mPreviousOpenedState = false;
                    activity.setVisibleSlidesPreview(false);
                }
            }

            /* Set the first active shape as the selected shape */
            ShapeList shapeRange = this.activity.getActiveShapes();
            // The first active shape becomes both the edited shape and the edited child; with no
            // active shape nothing below runs.
            if (shapeRange.getShapeCount() > 0) {
                this.selectedShape = shapeRange.getShape(0);
                this.selectedChildShape = this.selectedShape;
            }

            if (selectedShape != null) {
                // The root shape's container is taken to be a Slide, whose index in the document
                // locates the slide view.
                IShape rootShape = ShapeUtils.getRootShape(selectedShape);
                int slideIndex = this.activity.
                        getCore().getDocumentHolder().session.document.getSlideIndex((Slide) rootShape.getContainer());
                // The view provider's id for that slide is saved so stopTextSelectMode can pass it
                // to endEdit later.
                savedSlideIndex = this.activity.getViewProvider().
                        getSlideId(slideIndex);
                // Editing starts only when the slide view exists; textSelectMode is set before
                // beginEdit so updateToolbarState sees the editing state.
                if (this.activity.getSlideView(slideIndex) != null) {
                    this.textSelectMode = true;
                    DefaultStyledDocument textDocumentToEdit = null;
                    // Without a given document, the current text document is used, and failing
                    // that a blank document is added when the first active shape contains a plain
                    // shape.
                    if (textDoc == null) {
                        textDocumentToEdit = getCurrentTextDocument((ShowEditorActivity) this.activity);
                        if (textDocumentToEdit == null) {
                            IShape shape = null;
                            if (shapeRange.getShapeCount() > 0) {
                                shape = shapeRange.getShape(0);
                            }
                            if (ShapeUtil.containsPlainShape(shape)) {
                                textDocumentToEdit = addBlankTextDocToActiveShape((ShowEditorActivity) this.activity, shape);
                            }
                        }
                    } else {
                        textDocumentToEdit = textDoc;
                    }

                    // Only with a document is the inline editor started and the toolbar refreshed.
                    if (textDocumentToEdit != null) {
                        InlineTextEditor2 textWrapper = getTextWrapper();
                        textWrapper.beginEdit(textDocumentToEdit, t, iPoint, singleWord);
                        updateToolbarState();
                    }
                }
            }
        }
    }

    @Override
    public final void stopTextSelectMode() {
        // The slide id saved when editing started is handed back to the editor.
        endTextSelect(savedSlideIndex);
    }

    /** end text select */
    public final void endTextSelect(int restoreTrackerIndex) {
        // The flags are cleared before endEdit and the toolbar refresh, so the refresh takes its
        // non-editing path.
        if (textSelectMode) {
            textSelectMode = false;
            selectMode = false;
            selectingText = false;
            InlineTextEditor2 textWrapper = getTextWrapper();
            textWrapper.endEdit(restoreTrackerIndex);
            updateToolbarState();
            ShowEditorActivity activity = (ShowEditorActivity) this.activity;
            ContextMenuController contextMenuHandler = activity.getContextMenuHandler();
            if (contextMenuHandler != null) {
                contextMenuHandler.hideMenu();
            }
            // The edited shape and child are cleared only after the toolbar refresh and after the
            // context menu is hidden.
            this.selectedShape = null;
            this.selectedChildShape = null;
        }
    }

    /**
     * start text select mode for the given shape and child shape
     */
    public final void startTextSelectForShape(boolean begin, DefaultStyledDocument textDoc, CellInfo t, Point iPoint, IShape shape, IShape childShape) {
        // Unlike startTextSelectMode, the shape and child come from the caller, and no popup or
        // preview handling is done.
        if (!this.textSelectMode) {
            this.selectedShape = shape;
            this.selectedChildShape = childShape;
            // The slide is found from the root shape's container, just as in startTextSelectMode,
            // and its view id is saved for endTextSelect.
            IShape rootShape = ShapeUtils.getRootShape(this.selectedShape);
            int slideIndex = this.activity.
                    getCore().getDocumentHolder().session.document.getSlideIndex((Slide) rootShape.getContainer());
            this.savedSlideIndex = this.activity.getViewProvider().
                    getSlideId(slideIndex);
            if (this.activity.getSlideView(slideIndex) != null) {
                this.textSelectMode = true;
                DefaultStyledDocument textDocumentToEdit = null;
                // Without a given document, a table child gives the text of the focused cell found
                // through the first tracker, and any other child gives its client textbox
                // document.
                if (textDoc == null) {
                    textDocumentToEdit = null;
                    ShowEditorActivity showActi = (ShowEditorActivity) this.activity;
                    if (childShape != null) {
                        if (childShape instanceof ShowTableShape) {
                            GestureTracker track = showActi.getActiveSlideView().getTracker(0);
                            ShapeTracker tableTracker = (ShapeTracker) track;
                            TableSelectionManager tableSelectManager = (TableSelectionManager) tableTracker.getExtraData();
                            CellInfo cellInfo = tableSelectManager.getPrimarySelection();
                            textDocumentToEdit = (cellInfo != null) ? cellInfo.selectedCell.getTextBody().doc : null;
                        } else {
                            ShowClientTextbox showClientData = (ShowClientTextbox) childShape.
                                    getClientTextbox();
                            textDocumentToEdit = (showClientData != null) ? showClientData.textDoc : null;
                        }
                    }
                    // When no document is found, a blank one is added when the child contains a
                    // plain shape.
                    if (textDocumentToEdit == null) {
                        if (ShapeUtil.containsPlainShape(childShape)) {
                            textDocumentToEdit = addBlankTextDocToActiveShape((ShowEditorActivity) this.activity, childShape);
                        }
                    }
                } else {
                    textDocumentToEdit = textDoc;
                }

                if (textDocumentToEdit != null) {
                    InlineTextEditor2 textWrapper = getTextWrapper();
                    // Editing begins with no cell info and singleWord true, whatever was passed as
                    // t.
                    textWrapper.beginEdit(textDocumentToEdit, null, iPoint, true);
                    updateToolbarState();
                }
                // The active slide is redrawn whenever the slide view exists, even if no document
                // was found to edit.
                ShowEditorActivity showActi = (ShowEditorActivity) this.activity;
                showActi.invalidateActiveSlide();
            }
        }
    }

    /**
     * @see com.tf.thinkdroid.show.ShowViewController#getTextWrapper()
     */
    @Override
    public final InlineTextEditor2 getTextWrapper() {
        // The wrapper is created once, on first use, and reused by every later begin and end of
        // editing.
        if (textWrapper == null) {
            textWrapper = new EditableTextWrapper(activity);
        }
        return textWrapper;
    }

    @Override
    public final DefaultStyledDocument getCurrentTextDocument(Activity activity) {
        // Only the first active shape is considered: a table gives its focused cell's document,
        // found through the first tracker, and any other shape gives its client textbox document.
        ShowEditorActivity showActi = (ShowEditorActivity) activity;
        ShapeList shapeRange = showActi.getActiveShapes();
        IShape shape = null;
        if (shapeRange.getShapeCount() > 0) {
            shape = shapeRange.getShape(0);
        }
        if (shape != null) {
            // A table without a focused cell gives null, so callers fall back to adding a blank
            // document.
            if (shape instanceof ShowTableShape) {
                GestureTracker track = showActi.getActiveSlideView().getTracker(0);
                ShapeTracker tableTracker = (ShapeTracker) track;
                TableSelectionManager tableSelectManager = (TableSelectionManager) tableTracker.getExtraData();
                CellInfo cellInfo = tableSelectManager.getPrimarySelection();
                if (cellInfo != null) {
                    return cellInfo.selectedCell.getTextBody().doc;
                }
            } else {
                ShowClientTextbox showClientData = (ShowClientTextbox) shape.getClientTextbox();
                if (showClientData != null) {
                    return showClientData.textDoc;
                }
            }
            return null;
        }
        return null;
    }

    /** 
    * @see com.tf.thinkdroid.show.ShowViewController#updateActionState(IActionbarManager, Action)
    */
    @Override
    public final boolean updateActionState(IActionbarManager manager, Action action) {
        // Returns true when the action's control was refreshed; with no popup menu nothing is
        // touched and false is returned.
        ShowEditorActivity activity = ((ShowEditorActivity) this.activity);
        int actionId = action.id;
        Object update = action.data;
        ShowSpopupMenu spopup = activity.getSpopupView();
        WidgetStateDelegator menu = spopup.menu;
        boolean result = false;
        // Each action id refreshes only its own control, using action.data where the branch needs
        // a value.
        if (menu != null) {
            if (actionId == R.id.show_action_switch_flow_or_edit_mode) {
                if (update != null) {
                    menu.setSelected(actionId, (String)update);
                    result = true;
                }
            } else if (actionId == R.id.show_action_format_text_font_name) {
                if(update != null) {
                    spopup.selectFontName((String)update);
                    result = true;
                }
            } else if (actionId == R.id.show_action_format_shape_fill_color) {
                if (update != null) {
                    spopup.setFillColor(true, (Integer)update);
                    result = true;
                }
            } else if (actionId == R.id.show_action_format_shape_line_color) {
                if(update != null) {
                    spopup.setLineColor(true, (Integer)update);
                    result = true;
                }
            } else if (actionId == R.id.show_action_format_text_font_color) {
                if(update != null) {
                    spopup.selectFontColor(((Integer)update).intValue());
                    result = true;
                }
            } else if (actionId == R.id.show_action_format_slide_background) {
                // The slide background value is applied to the secondary menu, even when
                // action.data is null.
                spopup.secondaryMenu.setSelected(actionId, (Integer)update);
                result = true;
            } else if (actionId == R.id.show_action_format_text_align_center) {
                // Alignments are passed as 0 left, 1 center, 2 right and 3 justify, in line with
                // the order of the branches here.
                spopup.selectTextAlign(1);
                result = true;
            } else if (actionId == R.id.show_action_format_text_align_justify) {
                spopup.selectTextAlign(3);
                result = true;
            } else if (actionId == R.id.show_action_format_text_align_left) {
                spopup.selectTextAlign(0);
                result = true;
            } else if (actionId == R.id.show_action_format_text_align_right) {
                spopup.selectTextAlign(2);
                result = true;
            } else if (actionId == R.id.show_action_format_text_vertical_align_top) {
                // Vertical alignment uses 0 top, 1 center and 2 bottom.
                spopup.selectVerticalAlign(0);
                result = true;
            } else if (actionId == R.id.show_action_format_text_vertical_align_center) {
                spopup.selectVerticalAlign(1);
                result = true;
            } else if (actionId == R.id.show_action_format_text_vertical_align_bottom) {
                spopup.selectVerticalAlign(2);
                result = true;
            } else if (actionId == R.id.show_action_format_text_font_bullet) {
                // Bullet and numbering changes rerun the full font scan, so both submenus are
                // updated.
                updateFontControls(menu, false);
                result = true;
            } else if (actionId == R.id.show_action_format_text_font_numbering) {
                updateFontControls(menu, false);
                result = true;
            } else if (actionId == R.id.show_action_text_copy || actionId == R.id.show_action_format_shape_order_bring_to_front
                    || actionId == R.id.show_action_format_shape_order_bring_forward
                    || actionId == R.id.show_action_format_shape_order_bring_backward
                    || actionId == R.id.show_action_format_shape_order_bring_to_back
                    || actionId == R.id.show_action_format_table_order_bring_to_front
                    || actionId == R.id.show_action_format_table_order_bring_forward
                    || actionId == R.id.show_action_format_table_order_bring_backward
                    || actionId == R.id.show_action_format_table_order_bring_to_back
                    || actionId == R.id.show_action_format_chart_order_bring_to_front
                    || actionId == R.id.show_action_format_chart_order_bring_forward
                    || actionId == R.id.show_action_format_chart_order_bring_backward
                    || actionId == R.id.show_action_format_chart_order_bring_to_back
                    || actionId == R.id.show_action_format_multi_order_bring_to_front
                    || actionId == R.id.show_action_format_multi_order_bring_forward
                    || actionId == R.id.show_action_format_multi_order_bring_backward
                    || actionId == R.id.show_action_format_multi_order_bring_to_back
                    || actionId == R.id.show_action_format_shape_rotate_left_90
                    || actionId == R.id.show_action_format_shape_rotate_right_90
                    || actionId == R.id.show_action_format_shape_flip_horizontal
                    || actionId == R.id.show_action_format_shape_flip_vertical
                    || actionId == R.id.show_action_format_multi_shape_rotate_left_90
                    || actionId == R.id.show_action_format_multi_shape_rotate_right_90
                    || actionId == R.id.show_action_format_multi_shape_flip_horizontal
                    || actionId == R.id.show_action_format_multi_shape_flip_vertical) {
                // Copy, order, rotate and flip actions need no control refresh and only report
                // true.
                result = true;
            } else if (actionId == R.id.show_action_edit_text_flow_horizontal) {
                // Text flow uses 0 for horizontal and 1 for vertical.
                spopup.selectTextFlow(0);
                result = true;
            } else if (actionId == R.id.show_action_edit_text_flow_vertical) {
                spopup.selectTextFlow(1);
                result = true;
            } else if (actionId == R.id.show_action_edit_text_paragraph_decrease_indent) {
                // Indent changes refresh the indent items and then the font state, since an indent
                // change can alter the paragraph attributes shown.
                updateTextEditControls(menu, false);
                updateFontControls(menu, false);
                result = true;
            } else if (actionId == R.id.show_action_edit_text_paragraph_increase_indent) {
                updateTextEditControls(menu, false);
                updateFontControls(menu, false);
                result = true;
            }
            // The undo state is refreshed after any action once the menu exists, even an unmatched
            // one.
            activity.updateUndoSupportState(true);
        }
        return result;
    }

    /**
     * @see com.tf.thinkdroid.show.ShowViewController#updateActionTypeState(IActionbarManager,
     *      Action)
     */
    @Override
    public final boolean updateActionTypeState(IActionbarManager manager, Action action) {
        // Action types are matched through ShowActionType.fromType, and the return value tells the
        // caller whether the action bar was refreshed.
        String actionType = action.type;
        Object update = action.data;
        ShowEditorActivity showActi = ((ShowEditorActivity) activity);
        ShowSpopupMenu spopup = showActi.getSpopupView();
        TabbedPopup menu = spopup.menu;
        boolean invalidate = false;
        switch (ShowAction.ShowActionType.fromType(actionType)) {
            case FONT_SIZE:
            {
                // action.data carries the font size string to show; the code below only decides
                // whether it gets the mixed "+" mark.
                String unittedPrevFont = (String) update;
                EditableRootView root = (EditableRootView) getRootView();
                ShapeList activeShape = ShapeUtils.flattenShapesOpt(activity.getCore().getSelectedShapeRange(), true);
                boolean changedColor = false;
                // Outside inline editing, each selected shape's whole document is summarised, and
                // changedColor turns true at the first "-" or at a size different from the
                // previous shape's.
                if (!isTextSelectMode()) {
                    // previous font size text, to detect mixed sizes
                    String texts = "";
                    // For example, shapes showing "18" and then "24" set changedColor, so "18"
                    // would be shown as "18+".
                    for (int i = 0; i < activeShape.getShapeCount(); i++) {
                        IShape shape = activeShape.getShape(i);
                        DefaultStyledDocument doc = null;
                        if (shape instanceof ShowTableShape) {
                            ShowTableShape table = (ShowTableShape) shape;
                            ArrayList<TableCell> selectedCellInfos = ShowTableUtils.getSelectedCells(table);
                            for (int j = 0; j < selectedCellInfos.size(); j++) {
                                doc = selectedCellInfos.get(j).getTextBody().doc;
                                if (doc != null) {
                                    // The summary range runs to the length plus one, past the last
                                    // character.
                                    int end = doc.getLength() + 1;
                                    TextAttributeSummary summary = new TextAttributeSummary(doc, 0, end);
                                    String sizeText = summary.getFontSizeText();
                                    // Cells are compared with each other in the same way; sizes
                                    // from cells are not compared with other shapes.
                                    if (sizeText.equals("-") || (j > 0 && !sizeText.equals(texts))) {
                                        changedColor = true;
                                        break;
                                    }
                                    texts = sizeText;
                                }
                            }
                            // The outer loop stops after the first table, so shapes flattened
                            // after it are not checked.
                            break;
                        } else {
                            doc = ShapeTextUtils.getTextDocument(shape);
                            if (doc != null) {
                                int end = doc.getLength() + 1;
                                TextAttributeSummary summary = new TextAttributeSummary(doc, 0, end);
                                String sizeText = summary.getFontSizeText();
                                if (sizeText.equals("-") || (i > 0 && !sizeText.equals(texts))) {
                                    changedColor = true;
                                    break;
                                }
                                texts = sizeText;
                            }
                        }
                    }
                } else if (root != null) {
                    // While editing, the range is narrowed like the font scan: a collapsed
                    // selection with different ends widens to word bounds, and a caret after
                    // position 0 looks back one character.
                    SelectionRange range = root.getSelection().getRange();
                    if (range != null) {
                        DefaultStyledDocument td = root.getDocument();
                        int selStart = range.getStart();
                        int selEnd = range.getEnd();
                        boolean canClick = false;
                        if (!range.hasLength()) {
                            if (selStart != selEnd) {
                                int sub = ShowTextUtils.getWordStart(td, selStart);
                                int wordEnd = ShowTextUtils.getWordEnd(td, selEnd);
                                canClick = sub == wordEnd;
                                if (!canClick) {
                                    selStart = sub;
                                    selEnd = wordEnd;
                                }
                            } else if (selStart > 0) {
                                selStart = selStart - 1;
                            }
                        } else if (selEnd == td.getLength()) {
                            // A selection reaching the end of the document is extended by one,
                            // matching the length plus one ranges used outside editing.
                            selEnd = selEnd + 1;
                        }

                        // cursor position
                        String newFont = "";
                        // At a caret with no word the size comes straight from the editor, which
                        // never yields "-", so no "+" is added.
                        if (canClick) {
                            newFont = String.valueOf(TextPropertyHelper.getFontSize(root));
                        } else {
                            TextAttributeSummary summary = new TextAttributeSummary(td, selStart, selEnd);
                            newFont = summary.getFontSizeText();
                        }
                        changedColor = newFont.equals("-");
                    }
                }
                // The given size and the mixed flag go through the same bounds rules as
                // updateFontControls.
                updateFontSizeControls(spopup, unittedPrevFont, changedColor);
                invalidate = true;
            }
                break;
            case SHAPE_STYLE:
            {
                // Line and fill controls are refreshed as if a range were selected, even when the
                // selection is empty.
                ShapeList flattened = ShapeUtils.flattenShapesOpt(((ShowEditorActivity) activity).getActiveShapes(), true);
                updateShapeLineControls(menu, flattened, true);
                invalidate = true;
            }
                break;
            case FONT_STYLE:
            {
                // Each flattened shape with a document adds to the flags; shapes without text are
                // skipped.
                ShapeList flattened = ShapeUtils.flattenShapesOpt(((ShowEditorActivity) activity).getActiveShapes(), true);
                boolean focusBold = true;
                boolean focusItalic = true;
                boolean focusUnderline = true;
                boolean focusStrikethrough = true;
                for (int i = 0; i < flattened.getShapeCount(); i++) {
                    IShape shape = flattened.getShape(i);
                    DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(shape);
                    SelectableRootView root = getRootView();
                    if (doc != null) {
                        int end = doc.getLength();
                        int start = 0;
                        // During inline editing the range comes from the Editable's selection,
                        // through the android.text Selection helpers.
                        if (isTextSelectMode()) {
                            start = Selection.getSelectionStart(root.getEditable());
                            end = Selection.getSelectionEnd(root.getEditable());
                        }
                        // At a caret the style is read from the editor and overwrites the flags,
                        // so the last such shape decides them.
                        if (root != null && root.getSelection().getRange() != null && !root.getSelection().getRange().hasLength()) {
                            focusBold = TextPropertyHelper.isBold(root);
                            focusItalic = TextPropertyHelper.isItalic(root);
                            focusStrikethrough = TextPropertyHelper.isStrikethrough(root);
                            focusUnderline = TextPropertyHelper.isUnderline(root);
                        } else {
                            // Over a real range the summary flags are ANDed, so bold shows only if
                            // every range is bold.
                            TextAttributeSummary summary = new TextAttributeSummary(doc, start, end);
                            focusBold &= summary.isBold();
                            focusItalic &= summary.isItalic();
                            focusStrikethrough &= summary.isStrikethrough();
                            focusUnderline &= summary.isUnderline();
                        }
                    }
                }
                ((ShowEditorActivity) activity).getSpopupView().selectFontStyle(focusBold, focusItalic, focusUnderline, focusStrikethrough);
                // The action bar is invalidated here as well as being reported through the return
                // value.
                invalidateActionBar();
                invalidate = true;
            }
                break;
            // The previous button is disabled on the first slide, and the note button is enabled
            // only when the showing slide has non-empty notes.
            case SLIDE_SHOW_NAVIGATION:
                showActi = ((ShowEditorActivity) activity);
                SlideShowControls slideshow = showActi.getSlideShowControls();
                SlideController cn = activity.getCore();
                SlideShowControls.setButtonEnabled(slideshow.prevButton, !cn.isAtFirstSlide());
                boolean hasNotes = false;
                Slide slide = cn.getShowingSlide();
                if (slide != null) {
                    String slideNote = slide.getNoteText();
                    hasNotes = !(slideNote == null ? "" : slideNote).equals("");
                }
                SlideShowControls.setButtonEnabled(slideshow.noteButton, hasNotes);
                break;
            default:
                break;
        }
        // The undo state is refreshed for every action type, including unmatched ones.
        activity.updateUndoSupportState(true);
        return invalidate;
    }

    /**
     * Enables the add slide button and the slide layout button.
     * 
     * @param enabled is whether the add slide button is enabled or not.
     * @param layoutEnabled is whether the slide layout button is enabled or not.
     */
    public final void updateInsertSlideButtons(boolean enabled, boolean layoutEnabled) {
        // A missing add-slide button is skipped; the layout button below still follows the
        // combined flag.
        ImageButton addSlide = (ImageButton) activity.findViewById(R.id.show_insert_slide_button);
        if (addSlide != null) {
            addSlide.setEnabled(enabled);
        }

        /*
            The slide layout button is enabled only when the add slide button is enabled.
        */
        layoutEnabled = layoutEnabled & enabled;

        ImageButton layoutButton = (ImageButton) activity.findViewById(R.id.show_layout_slide_button);
        if (null != layoutButton) {
            layoutButton.setEnabled(layoutEnabled);
            // Besides being disabled, the layout icon is dimmed by dropping its alpha from 255 to
            // 64.
            layoutButton.getDrawable().setAlpha(layoutEnabled ? 255 : 64);
        }
    }

    /**
     * lays out the quick button bar next to the slides preview
     * 
     * @param updateAreaSize whether the quick buttons are shown
     */
    private void updateQuickButtonLayout(boolean updateAreaSize) {
        // Nothing happens when the layout has no quick button bar.
        LinearLayout quickButtonBar = (LinearLayout) activity.findViewById(R.id.show_ui_quick_button_view);
        if (quickButtonBar != null) {
            boolean openedState = activity.mPreviousOpenedState;
            FrameLayout drawerBar = (FrameLayout) activity.findViewById(R.id.show_drawer);
            FrameLayout scrollLayout = (FrameLayout) activity.findViewById(R.id.show_ui_scroller_layout_view);
            ImageButton addSlideButton = (ImageButton) activity.findViewById(R.id.show_insert_slide_button);
            ImageButton layoutSlideButton = (ImageButton) activity.findViewById(R.id.show_layout_slide_button);
            View dividerView = activity.findViewById(R.id.show_ui_quick_button_divider_view);
            FrameLayout.LayoutParams scrollLayoutParam = (FrameLayout.LayoutParams) scrollLayout.getLayoutParams();
            FrameLayout.LayoutParams quickButtonParam = (FrameLayout.LayoutParams) quickButtonBar.getLayoutParams();
            LinearLayout.LayoutParams addSlideParam = (LinearLayout.LayoutParams) addSlideButton.getLayoutParams();
            LinearLayout.LayoutParams layoutSlideParam = (LinearLayout.LayoutParams) layoutSlideButton.getLayoutParams();
            LinearLayout.LayoutParams dietpieParam = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            Resources res = activity.getResources();
            int slideWidth = (int) res.getDimension(R.dimen.show_slides_preview_layout_width);
            int slideHeightPortrait = (int) res.getDimension(R.dimen.show_slides_preview_layout_height_port);
            int quickWidth = 0;
            int quickHeight = 0;
            RelativeLayout.LayoutParams slidesParam = null;
            // The bar takes a fixed width in portrait or a fixed height in landscape when shown;
            // when hidden both sizes are 0, so the preview strip gets no margin for it.
            if (updateAreaSize) {
                if (activity.isPortrait()) {
                    quickWidth = (int) res.getDimension(R.dimen.show_slides_preview_quick_button_layout_width_port);
                } else {
                    quickHeight = (int) res.getDimension(R.dimen.show_slides_preview_quick_button_layout_height);
                }
                quickButtonBar.setVisibility(View.VISIBLE);
            } else {
                quickButtonBar.setVisibility(View.GONE);
                quickWidth = 0;
            }
            // In portrait the preview strip spans the full width at a fixed height, with a right
            // margin equal to the bar's width so the two do not overlap.
            if (activity.isPortrait()) {
                slidesParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, slideHeightPortrait);
                scrollLayoutParam.width = LayoutParams.MATCH_PARENT;
                scrollLayoutParam.height = slideHeightPortrait;
                scrollLayoutParam.leftMargin = 0;
                scrollLayoutParam.topMargin = 0;
                scrollLayoutParam.rightMargin = quickWidth;
                scrollLayoutParam.bottomMargin = 0;
                // When the preview is open in a right-to-left layout the margin moves to the left
                // side, and an open preview is anchored to the parent's bottom.
                if (openedState) {
                    if (activity.isRTL) {
                        PreviewSlideView slide = (PreviewSlideView) activity.
                                findViewById(R.id.show_ui_slidesview);
                        FrameLayout.LayoutParams slideViewParam = (FrameLayout.LayoutParams) slide.getLayoutParams();
                        slide.setLayoutParams(slideViewParam);
                        //RTL case, change margin value
                        scrollLayoutParam.leftMargin = quickWidth;
                        scrollLayoutParam.rightMargin = 0;
                    }
                    slidesParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                // The bar sits on the right (left when right-to-left) at the strip's height, with
                // the two buttons stacked vertically at the bar's width.
                quickButtonParam.width = quickWidth;
                quickButtonParam.height = slideHeightPortrait;
                if (activity.isRTL) {
                    quickButtonParam.gravity = Gravity.LEFT;
                } else {
                    quickButtonParam.gravity = Gravity.RIGHT;
                }
                quickButtonBar.setOrientation(LinearLayout.VERTICAL);
                addSlideParam.width = quickWidth;
                addSlideParam.height = (int) res.getDimension(R.dimen.show_slides_preview_quick_button_layout_height_port);
                addSlideParam.weight = 0.0f;
                addSlideParam.leftMargin = 0;
                addSlideParam.topMargin = addSlideParam.leftMargin;
                addSlideParam.rightMargin = addSlideParam.leftMargin;
                addSlideParam.bottomMargin = 0;
                layoutSlideParam.width = addSlideParam.width;
                layoutSlideParam.height = addSlideParam.height;
                layoutSlideParam.weight = 0.0f;
                layoutSlideParam.leftMargin = addSlideParam.leftMargin;
                layoutSlideParam.topMargin = 0;
                layoutSlideParam.rightMargin = addSlideParam.leftMargin;
                layoutSlideParam.bottomMargin = addSlideParam.leftMargin;
                dietpieParam.width = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_width_port);
                dietpieParam.height = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_height_port);
                dietpieParam.leftMargin = 0;
                dietpieParam.topMargin = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_margin_land);
                dietpieParam.rightMargin = 0;
                dietpieParam.bottomMargin = dietpieParam.topMargin;
            } else {
                // In landscape the strip has a fixed width and a bottom margin equal to the bar's
                // height, and an open preview is anchored left (right when right-to-left).
                slidesParam = new RelativeLayout.LayoutParams(slideWidth, LayoutParams.MATCH_PARENT);
                scrollLayoutParam.width = slideWidth;
                scrollLayoutParam.height = LayoutParams.MATCH_PARENT;
                scrollLayoutParam.leftMargin = 0;
                scrollLayoutParam.topMargin = 0;
                scrollLayoutParam.rightMargin = 0;
                scrollLayoutParam.bottomMargin = quickHeight;
                if (openedState) {
                    if (activity.isRTL) {
                        slidesParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        slidesParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    }
                }
                quickButtonParam.width = LayoutParams.MATCH_PARENT;
                quickButtonParam.height = quickHeight;
                quickButtonParam.gravity = Gravity.BOTTOM | Gravity.CENTER;
                quickButtonBar.setOrientation(LinearLayout.HORIZONTAL);
                // Zero width with weight 1 makes the two buttons share the bar's width equally.
                addSlideParam.width = 0;
                addSlideParam.height = LayoutParams.MATCH_PARENT;
                addSlideParam.weight = 1;
                addSlideParam.leftMargin = (int) res.getDimension(R.dimen.show_slides_preview_quick_button_margin_left);
                addSlideParam.topMargin = (int) res.getDimension(R.dimen.show_slides_preview_quick_button_margin_top);
                addSlideParam.rightMargin = 0;
                addSlideParam.bottomMargin = (int) res.getDimension(R.dimen.show_slides_preview_quick_button_margin_bottom);
                layoutSlideParam.width = 0;
                layoutSlideParam.height = LayoutParams.MATCH_PARENT;
                layoutSlideParam.weight = 1;
                layoutSlideParam.leftMargin = 0;
                layoutSlideParam.topMargin = addSlideParam.topMargin;
                layoutSlideParam.rightMargin = addSlideParam.leftMargin;
                layoutSlideParam.bottomMargin = addSlideParam.bottomMargin;
                dietpieParam.width = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_width);
                dietpieParam.height = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_height);
                dietpieParam.leftMargin = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_margin_land);
                dietpieParam.topMargin = 0;
                dietpieParam.rightMargin = dietpieParam.leftMargin;
                dietpieParam.bottomMargin = 0;
            }
            // The drawer gets new RelativeLayout params each time, so rules from an earlier call
            // are dropped.
            drawerBar.setLayoutParams(slidesParam);
            PreviewSlideView slidesLayout = (PreviewSlideView) activity.findViewById(R.id.show_ui_slidesview);
            // The preview view is asked for a new layout so the new sizes take effect at once.
            slidesLayout.requestLayout();
        }
    }

    /** updates tool bar for view mode */
    public final void updateViewModeToolbar() {
        ShowEditorActivity showActi = ((ShowEditorActivity) activity);
        WidgetStateDelegator done = showActi.getWidgetStateDelegator();
        // Without a delegator nothing is changed; otherwise editing items are disabled and the
        // slideshow items enabled.
        if (done != null) {
            done.setEnabled(R.id.show_action_undo, false);
            done.setEnabled(R.id.show_action_redo, false);
            done.setEnabled(R.id.show_action_format_text, false);
            done.setEnabled(R.id.show_action_insert_shape, false);
            done.setEnabled(R.id.show_action_format_shape, false);
            done.setEnabled(R.id.show_action_slideshow, true);
            done.setEnabled(R.id.show_action_slideshow_options_menu, true);
            invalidateActionBar();
        }
    }

    /**
     * update the slide note text and the note button for the active slide
     */
    @Override
    public final void updateSlideNoteUI(boolean changedSlideQuick) {
        // The note field and handler are looked up each time and may be missing from the layout;
        // each step checks for them.
        EditText noteEditText = (EditText) this.activity.findViewById(R.id.show_ui_note_contents);
        ImageButton slideNoteHandler = (ImageButton) this.activity.
                findViewById(R.id.show_ui_note_handler);
        boolean forTablet = this.activity.isTabletMode();
        Slide active = this.activity.getActiveSlide();
        // With no active slide the note handler is disabled with the empty-note icon and the note
        // panel is hidden.
        if (active == null) {
            if (slideNoteHandler != null) {
                slideNoteHandler.setEnabled(false);
                slideNoteHandler.setBackgroundResource(R.drawable.btn_slide_note_empty);
            }
            ((ShowEditorActivity) activity).hideNotePanel();
        } else {
            String noteData = active.getNoteText();
            boolean hasNote = noteData != null && !noteData.equals("");
            // The note text is refreshed only in tablet mode and only while the note field is
            // visible.
            if (noteEditText != null && noteEditText.getVisibility() == View.VISIBLE
                    && forTablet) {
                if (hasNote) {
                    noteEditText.setText(noteData);
                } else {
                    noteEditText.setText("");
                }
            }
            if (slideNoteHandler != null) {
                // The handler is enabled only when the caller allows it and free draw mode is off;
                // its icon shows whether the slide has a note.
                slideNoteHandler.setEnabled(changedSlideQuick && !isFreeDrawMode());
                slideNoteHandler.setBackgroundResource(hasNote ? R.drawable.show_icon_quick_button_slide_note : R.drawable.btn_slide_note_empty);
            }
        }
    }

    /** returns whether the find/replace view is shown */
    @Override
    public final boolean isSearchMode() {
        FinderView findreplaceView = this.activity.getFinderView();
        // Search mode means the finder view exists and is visible.
        return (findreplaceView != null && findreplaceView.getVisibility() == View.VISIBLE);
    }

    @Override
    public final void documentChanged(DocumentChangeEvent event) {
        // Only event type 2 relays out the quick buttons, according to whether the event's slide
        // is being edited.
        switch (event._nType) {
            case 2:
                updateQuickButtonLayout(event._slide.isEditing());
                break;
            default:
                break;
        }
        // Every document change refreshes the save button and the undo state.
        activity.updateToolbarSaveButtonState();
        activity.updateUndoSupportState(true);
    }

    /**
     * It always returns false, if viewMode is true and call super otherwise.
     */
    @Override
    public final boolean isAlwaysShowActionBarMode() {
        // In edit mode the answer comes from the base controller; applyViewMode relies on the
        // view-mode answer being false.
        if (this.viewMode) {
            return false;
        }
        return super.isAlwaysShowActionBarMode();
    }

    /**
     * update Actionbar with Comment UI
     */
    @Override
    public final void updateToolbarForComment(boolean showComment) {
        // The properties popup item follows the flag passed in, and the action bar is redrawn at
        // once.
        activity.getWidgetStateDelegator().setEnabled(R.id.show_action_properties_spopup, showComment);
        invalidateActionBar();
    }

    /** return Slide Pop-up Window whether it is active or not  */
    @Override
    public final boolean isSPopupShown() {
        // Reports only whether the popup manager is showing a popup.
        return ((ShowEditorActivity) this.activity).getSpopupManager().isShowing();
    }
}
