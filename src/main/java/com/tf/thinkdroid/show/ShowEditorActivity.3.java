package com.tf.thinkdroid.show;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeAnchor;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.filter.export.ImageFilterHelper;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShapeTextUtil;
import com.tf.show.doc.text.TextStyleConstants;
import com.tf.show.util.ShowShapeUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.preference.AutoSavePreference;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.common.widget.track.DataTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.show.action.FindReplaceAction;
import com.tf.thinkdroid.show.action.HyperlinkAction;
import com.tf.thinkdroid.show.action.SlideShowNextAction;
import com.tf.thinkdroid.show.action.SlideShowPrevAction;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.table.TableSelectionManager;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Editor activity for show documents. It routes keyboard shortcuts to registered actions,
 * positions the shape and text context menus, and clears an internally placed clipboard when the
 * activity stops.
 */
public class ShowEditorActivity extends ShowActivity implements View.OnKeyListener, CalcChartListener, WidgetListener, DocumentChangeListener {
    public LinkedList itemList = null;
    
    @Override
    protected Action2 createSlideShowControlAction(int id) {
        Action2 action = null;
        
        if (id == R.id.show_action_slideshow_next) {
            action = new SlideShowNextAction(this, R.id.show_action_slideshow_next);
        } else if (id == R.id.show_action_slideshow_prev) {
            action = new SlideShowPrevAction(this, R.id.show_action_slideshow_prev);
        }
        
        return action;
    }

    @Override
    public int getSaveActionID() {
        return R.id.show_action_save;
    }

    @Override
    public int getSaveAsActionID() {
        return R.id.show_action_save_as;
    }

    @Override
    public int getSesameSaveActionID() {
        return R.id.show_action_sesame_save;
    }

    @Override
    public SaveAsRadioItem[] getSaveAsRadioItems() {
        // Assumes the file path is non-null. The extension is the text after the last dot, and
        // there is none when the path has no dot.
        String docTitle = getDocumentContext().getFilePath();
        String ext = "";
        int lastdot = docTitle.lastIndexOf(".");
        if (lastdot >= 0) {
            ext = docTitle.substring(lastdot + 1);
        }
        // The radio items below are fixed. This ext value does not affect what is returned.
        ext = ext.equals("show") ? "show" : "ppt";

        SaveAsRadioItem[] sitem = new SaveAsRadioItem[] {
                new SaveAsRadioItem(304, R.string.show_filetype_pptx, ".pptx"),
                new SaveAsRadioItem(301, R.string.show_filetype_ppt, ".ppt"),
                new SaveAsRadioItem(310, R.string.show_filetype_show, ".show")
        };
        
        return sitem;
    }

    @Override
    public int selectFilterType() {
        // Binary doc types 301 to 303 map to filter 301. Doc types 304 to 306 map to 310 when the
        // file ends in .show, and to 304 otherwise. Any other type falls back to 301.
        int type = 301;
        
        switch(getDocumentContext().getDocType()) {
            case 301:
            case 302:
            case 303:
                // The image helper is created lazily, only when it is missing.
                if (ImageFilterHelper.instance == null) {
                    initImageHelper();
                }
                type = 301;
                break;
            case 304:
            case 305:
            case 306:
                String docTitle = getDocumentContext().getFilePath();
                String ext = "";
                int lastdot = docTitle.lastIndexOf(".");
                if (lastdot >= 0) {
                    ext = docTitle.substring(lastdot + 1);
                }
                type = ext.equals("show") ? 
                            310 : 304;
                break;
        }
        
        return type;
    }

    @Override
    public javax.b.b.e getUndoManager() {
        ShowUndoManager undoSupport = getUndoSupport();
        
        return undoSupport.undoQueue;
    }

    @Override
    public int getAutoSaveTerm() {
        // Converts the preference's minutes to milliseconds. For example, 5 minutes gives 300000
        // ms.
        return AutoSavePreference.getMinutes(ShowPreferences.getAutosaveInterval(this)) * 60000;
    }

    @Override
    public boolean isAutoSaveEnabled() {
        // Auto-save is off only when the preference value is exactly "autosave_none".
        return !"autosave_none".equals(ShowPreferences.getAutosaveInterval(this));
    }
    
    @Override
    protected void findKeyword() {
        ((FindReplaceAction) getAction(R.id.show_action_findreplace)).action(
                new ActionParams());
        // The progress dialog is hidden after the find action has been started.
        findProgressDialog.hide();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SamsungUtils.showClipboardIfClipboardKey(this, keyCode, new Runnable() {
            public void run() {
                com.tf.thinkdroid.common.widget.PopupWindow popup = getContextMenuHandler().getPopupList();
                if(popup != null) {
                    popup.setReleaseWhenMovedViewIsGone(false);
                    popup.changeGrayBackground(true);
                }
            }
        })) {
            return true;
        }
        
        boolean processed = false;
        
        // Navigation keys go first to the input handler. When that consumes the key, none of the
        // shortcut handling below runs for it.
        processed = processed || forwardNavigationKey(keyCode, event);

        // flow-mode일 때는 아래 조작키를 처리하지 않음.
        if (!processed && !mFlowModeManager.enabled && getModeHandler().isNormalMode()) {
            int action = event.getAction();
            boolean isTextSelectMode = getModeHandler().isTextSelectMode();
            
            // Ctrl is checked before Alt, so a chord holding both is handled only as a Ctrl
            // shortcut.
            if (event.isCtrlPressed()) {
                switch(keyCode) {
                    case KeyEvent.KEYCODE_B: {
                        // Formatting shortcuts need either an active text selection or a selection
                        // made only of shapes that contain plain shapes. An empty shape selection
                        // also passes this test.
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_font_bold).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_C: {
                        // Copy, cut and paste here are text-only, so they act only in text select
                        // mode. Otherwise the key falls through to the superclass.
                        if (isTextSelectMode) {
                            getAction(R.id.show_action_text_copy).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_I: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_font_italic).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_U: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_font_underline).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_V: {
                        if (isTextSelectMode) {
                            getAction(R.id.show_action_edit_text_paste).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_X: {
                        if (isTextSelectMode) {
                            getAction(R.id.show_action_edit_text_cut).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_L: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_align_left).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_E: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_align_center).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_R: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_align_right).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_J: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_align_justify).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_F: {
                        // Ctrl+F opens find/replace only without Shift. With Shift the key is not
                        // consumed and reaches the superclass.
                        if (getModeHandler().isEditMode() && !event.isShiftPressed()) {
                            getAction(R.id.show_action_findreplace).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_H: {
                        // In edit mode Ctrl+H is always consumed, but the action runs only without
                        // Shift. Ctrl+Shift+H is therefore swallowed with no effect.
                        if (getModeHandler().isEditMode()) {
                            if (!event.isShiftPressed()) {
                                getAction(R.id.show_action_findreplace).action(
                                        new ActionParams());
                            }

                            processed = true;
                        }
                        break;
                    }
                    // Save, undo, redo and insert slide are always consumed, whatever the
                    // selection.
                    case KeyEvent.KEYCODE_S: {
                        getAction(R.id.show_action_save).action(
                                new ActionParams());

                        processed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_Z: {
                        getAction(R.id.show_action_undo).action(
                                new ActionParams());

                        processed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_Y: {
                        getAction(R.id.show_action_redo).action(
                                new ActionParams());

                        processed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_PERIOD: {
                        // Ctrl+Shift+period makes the font bigger and Ctrl+Shift+comma makes it
                        // smaller. These actions are started through onClick(null) rather than
                        // action(ActionParams).
                        if (event.isShiftPressed() && 
                                (isTextSelectMode || areAllSelectedShapesText())) {
                            getAction(R.id.show_action_format_text_font_bigger).onClick(null);
                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_COMMA: {
                        if (event.isShiftPressed() && 
                                (isTextSelectMode || areAllSelectedShapesText())) {
                            getAction(R.id.show_action_format_text_font_smaller).onClick(null);
                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_EQUALS: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            // With Shift this applies superscript, without Shift subscript.
                            if (event.isShiftPressed()) {
                                getAction(R.id.show_action_format_text_font_super).action(
                                        new ActionParams());
                            } else {
                                getAction(R.id.show_action_format_text_font_sub).action(
                                        new ActionParams());
                            }
                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_M: {
                        getAction(R.id.show_action_insert_slide).action(new ActionParams());
                        
                        processed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_A: {
                        if (isTextSelectMode) {
                            getAction(R.id.show_action_text_select_all).action(
                                    new ActionParams());

                            processed = true;
                        } else {
                            // Outside text mode, select-all picks every shape on the active slide
                            // by ID. A slide with no shapes leaves the key unconsumed.
                            Slide slide = core.getActiveSlide();

                            if (slide != null) {
                                ArrayList<Long> shapes = new ArrayList<Long>();
                                ShapeList container = slide.getShapeList();

                                int size = container.size();

                                for (int i = 0; i < size; i++) {
                                    IShape shape = container.get(i);
                                    long shapeId = shape.getShapeID();

                                    shapes.add(shapeId);
                                }

                                if (shapes.size() > 0) {
                                    // Text select mode is stopped before the shapes are selected.
                                    // The selection is then applied both before and after the
                                    // slide is invalidated, and that order is kept as is.
                                    getModeHandler().stopTextSelectMode();

                                    core.selectShapes(shapes);
                                    core.getSlideRenderer().invalidate(slide, -1);
                                    core.selectShapes(shapes);
                                    
                                    getContextMenuHandler().dismiss();

                                    processed = true;
                                }
                            }
                        }
                        break;
                    }
                }
            } else if (event.isAltPressed()) {
                switch(keyCode) {
                case KeyEvent.KEYCODE_D: {
                    ShapeList objects = core.getSelectedShapes();
                    // The context menu opens only on ACTION_DOWN and only when at least one shape
                    // is selected.
                    if (action == KeyEvent.ACTION_DOWN && objects != null && objects.size() != 0) {
                        getContextMenuHandler().dismiss();
                        showShapeContextMenu(objects, isTextSelectMode);
                        processed = true;
                    }
                    
                    break;
                }
                case KeyEvent.KEYCODE_P:
                    // From KitKat on, PDF export always runs. Below KitKat it runs only if the PDF
                    // library is loaded. In both cases the key is consumed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getAction(R.id.show_action_save_as_pdf).action(
                                new ActionParams());
                    } else if (TfPdfWriter.isLoadedPdfLib()) {
                        getAction(R.id.show_action_save_as_pdf).action(
                                new ActionParams());
                    }
                    processed = true;
                    break;
                }
            }
            
            switch (keyCode) {
                case KeyEvent.KEYCODE_WINDOW:
                {
                    ShapeList objects = core.getSelectedShapes();
                    // A null selection counts as empty, so the toolbar is refreshed only when
                    // shapes are selected.
                    if ((objects != null ? objects.size() : 0) != 0) {
                        getModeHandler().updateToolbarState();
                        processed = true;
                    }
                    break;
                }
            }
            // This Alt block can run only when the Alt block above left the key unconsumed. In
            // that case the same conditions fail again here.
            if (!processed && event.isAltPressed()) {
                switch(keyCode) {
                    case KeyEvent.KEYCODE_D: {
                        ShapeList objects = core.getSelectedShapes();
                        if (action == KeyEvent.ACTION_DOWN && objects != null && objects.size() != 0) {
                            showShapeContextMenu(objects, isTextSelectMode);
                            processed = true;
                        }
                        
                        break;
                    }
                    case KeyEvent.KEYCODE_P:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            getAction(R.id.show_action_save_as_pdf).action(
                                    new ActionParams());
                        } else if (TfPdfWriter.isLoadedPdfLib()) {
                            getAction(R.id.show_action_save_as_pdf).action(
                                    new ActionParams());
                        }
                        processed = true;
                        break;
                }
            }
        }
        
        if (!processed) {
            processed = super.onKeyDown(keyCode, event);
        }
        
        return processed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean processed = false;
        
        processed = processed || forwardNavigationKey(keyCode, event);

        // Key-up follows the same forwarding rule as key-down, so navigation keys reach the input
        // handler on both edges.
        return processed || super.onKeyUp(keyCode, event);
    }

    /**
     * 내비게이션 관련 키를 key event handler로 보냄.
     */
    private boolean forwardNavigationKey(int keyCode,
                KeyEvent event) {
        // Returns true only when the key was passed to the input handler, which lets the caller
        // skip its own handling.
        if (getInputHandler() == null) {
            return false;
        }
        
        if (!getModeHandler().isNormalMode()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_MOVE_HOME:
            case KeyEvent.KEYCODE_MOVE_END: {
                // handler가 있고 normal mode일 때만 이동.
                if (getModeHandler().isTextSelectMode()) {
                    return false;
                }
                SPopupManager popupManager = getSpopupManager();
                // Keys are forwarded only when no top popup is visible and the slide screen has
                // focus. Without a popup manager nothing is forwarded.
                if (popupManager != null && !popupManager.isTopPopupVisible()
                        && findViewById(R.id.show_ui_screen).isFocused()) {
                    getInputHandler().onKey(null, keyCode, event);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns true when every selected shape contains a plain shape, and true as well when nothing
     * is selected. Assumes getSelectedShapes does not return null here.
     */
    private boolean areAllSelectedShapesText() {
        boolean result = false;
        ShapeList objects = core.getSelectedShapes();
        int size = objects.size();

        for (int i = 0; i < size; i++) {
            IShape shape = objects.get(i);
            if (!ShapeUtil.containsPlainShape(shape)) {
                return result;
            }
        }
        
        result = true;
        
        return result;
    }
    
    /**
     * Chooses the quick-menu mode and screen position for the current selection, then shows the
     * menu. Text mode anchors the menu at the selection mark. Otherwise it is anchored at the
     * shape, using the last shape examined.
     */
    private void showShapeContextMenu(ShapeList objects, boolean textMode) {
        boolean isCopyEnabled = true;
        
        int qsMode = 0;
        boolean isHyperTextEnabled = false;
        
        IShape shape = null;
        EditableRootView rootView = null;
        
        // The 10 x 10 size is used only when a table cell is not selected. A selected cell
        // replaces it with the cell's bounds.
        int width = 10;
        int height = 10;
        
        int[] location = new int[2];
        
        SlideView viewer = getActiveSlideView();
        
        int size = objects.size();
        if (textMode) {
            rootView = (EditableRootView) getModeHandler().getRootView();
            SelectionRange selection = rootView.getSelection().getCurrentRange();
            rootView.getLocationOnScreen(location);
            awt.a.l start = rootView.findPosition(selection.mark, selection.markBias,
                    selection.markState);
            if (start != null) {
                location[0] = (int) (location[0] + start.n());
                location[1] = (int) (location[1] + start.o());
            }
            
            // A collapsed caret uses mode 8 and a ranged selection uses mode 6.
            if (!selection.hasLength()) {
                qsMode = 8;
            } else {
                qsMode = 6;
            }
            
            int linkId = -1;
            
            // Hyperlink items are enabled if any character in the selection carries a link ID. A
            // collapsed selection scans nothing and so leaves them disabled.
            for (int i = selection.getStart(); i < selection.getEnd(); i++) {
                linkId = TextStyleConstants.getHyperlinkId(
                        rootView.getDocument().getCharacterElement(i).getAttributes());
                if (linkId != -1) {
                    break;
                }
            }
            
            isHyperTextEnabled = linkId != -1;
            
        } else if (size > 1) {
            // Multiple selection uses mode 12. It switches to mode 11 as soon as any table or
            // group shape is found.
            qsMode = 12;

            getModeHandler().updateToolbarState();
            for (int i = 0; i < size; i++) {
                boolean containsGroupShape = false;
                shape = objects.get(i);

                if (shape instanceof ShowTableShape ||
                        ShowShapeUtils.isGroupShape(shape)) {
                    containsGroupShape = true;
                }

                if (containsGroupShape) {
                    qsMode = 11;
                    
                    break;
                }
            }
        } else {
            shape = objects.get(0);
            
            if (shape instanceof ShowTableShape) {
                qsMode = 3;
                
                // Assumes tracker 0 of the active slide view is a DataTracker holding a
                // TableSelectionManager while a table is selected.
                TableSelectionManager manager = (TableSelectionManager) ((DataTracker) getActiveSlideView().getTracker(0)).getExtraData();
                
                CellInfo cellInfo = manager.getPrimarySelection();
                if (cellInfo != null) {
                    qsMode = 4;
                    
                    awt.a.j cellBounds = cellInfo.cellBounds;
                    
                    width = (int) cellBounds.a();
                    height = (int) cellBounds.b();
                }
            } else {
                getModeHandler().updateToolbarState();
                
                boolean containsImage = false;
                if (shape instanceof GroupShape) {
                    qsMode = 13;
                } else {
                    if (shape instanceof CVHostControlShape) {
                        qsMode = 10;
                        containsImage = true;
                    } else if (ShapeUtil.containsPlainShape(shape) && !ShowShapeUtils.isExcludedFromTextInput(shape)) {
                        qsMode = 1;
                        containsImage = true;
                    } else {
                        qsMode = 2;
                        containsImage = true;
                    }
                }
                
                if (!(shape instanceof ShowMediaShape)) {
                    if (ShowShapeUtils.getTextType(shape) == 0) {
                        // For shapes without text, copy follows containsImage, which is true on
                        // every non-group path. Text shapes need a document, client data and at
                        // least one character. Ink shapes are never copyable.
                        isCopyEnabled = containsImage;
                    } else {
                        DefaultStyledDocument document = ShapeTextUtil.getDocument(shape);
                        isCopyEnabled = document != null && shape.getClientData() != null
                                && document.getLength() > 0;
                    }
                    if (shape.isInkType()) {
                        isCopyEnabled = false;
                    }
                    
                    // hyper link
                    Integer linkId = -1;
                    
                    // Plain shapes read the click link ID from their client data, while groups
                    // look it up through HyperlinkAction. A null or -1 ID means no link.
                    if (!ShowShapeUtils.isGroupShape(shape)) {
                        ShowClientData clientData = (ShowClientData) shape.getClientData();
                        if (clientData != null) {
                            linkId = clientData.hlinkClickID;
                        }
                    } else {
                        linkId = HyperlinkAction.getShapeHyperlinkId(shape);
                    }
                    if (linkId != null && linkId != -1) {
                        isHyperTextEnabled = true;
                    }
                } else {
                    isCopyEnabled = false;
                }
            }
        }

        // When a shape is set, this replaces the text-mode location too. In text mode shape stays
        // null, so the caret position is kept.
        if (shape != null) {
            ShapeBounds bounds = shape.getBounds();

            // Slide coordinates are scaled by the display scale times the bitmap zoom. For
            // example, a point at x=100 with factor 0.5 adds 50 px to the view's screen x.
            float zoomFactor = ShowUtils.scaleUp(1.0F) * getBitmapStorage().zoom;
            
            viewer.getLocationOnScreen(location);
            
            if (bounds instanceof ShapeAnchor) {
                ShapeAnchor anchor2D = (ShapeAnchor) bounds;
                
                awt.g point = anchor2D.getLocation(shape);
                
                int tX = (int)(point.n() * zoomFactor);
                int tY = (int)(point.o() * zoomFactor);
                
                location[0] += tX;
                location[1] = tY + location[1];
            } else {
                // Without an anchor position, show the menu at a default offset.
                location[0] += (int) (720.0F * zoomFactor);
                location[1] += (int) (zoomFactor * 720.0F);
            }
        }
        
        if (textMode) {
            getContextMenuHandler().show(qsMode,
                    rootView, 2, location[0], location[1],
                    true, isHyperTextEnabled);
        } else {
            // Mode 4 means a single table cell is selected. Its menu also takes the cell's width
            // and height.
            if (qsMode == 4) {
                getContextMenuHandler().showTableCellMenu(qsMode,
                        viewer, 2, location[0], location[1],
                        width, height);
            } else {
                getContextMenuHandler().show(qsMode,
                        viewer, 2, location[0], location[1],
                        isCopyEnabled, isHyperTextEnabled);
            }
        }
    }

    @Override
    protected void onStop() {
        // When the clipboard holds this app's internal content, any clip that is not plain text is
        // swapped for an empty plain-text clip. Plain-text clips are left as they are.
        if (ShowUtils.clipboardType == ShowUtils.TYPE_CLIPBOARD.INTERNAL) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            
            ClipData data = clipboard.getPrimaryClip();
            
            if (data != null) {
                ClipDescription description = data.getDescription();
                
                if (description != null) {
                    if (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        // Both label and text are null, so the clip replaces the previous primary
                        // clip with one that carries no content.
                        data = ClipData.newPlainText(null, null);
                        
                        clipboard.setPrimaryClip(data);
                    }
                }
            }
        }
        
        // Crop mode is ended before the activity stops, so the activity never stops while still in
        // crop mode.
        if (getModeHandler().isCropMode()) {
            endCropAction();
        }
        super.onStop();
    }

    @Override
    public void reLayout() {
        super.reLayout();

        View slidePanel;
        View normalPanelScroller = findViewById(R.id.show_ui_screen_scroller);
        View flowColorPanel = findViewById(R.id.show_ui_flow_scroller);
        View slideHandlerButton = findViewById(R.id.show_slides_handler_button);

        // In portrait with flow mode, the flow view replaces the slide panel and any text
        // selection is ended. Otherwise the normal slide scroller is used.
        if (portrait) {
            if (mFlowModeManager.enabled) {
                setVisibleFlowView(View.VISIBLE);
                setSlidePanelVisibility(View.GONE);
                if(getModeHandler().isTextSelectMode()) {
                    getModeHandler().stopTextSelectMode();
                }
                slidePanel = flowColorPanel;
            } else {
                slideHandlerButton.setVisibility(View.VISIBLE);
                setVisibleFlowView(View.GONE);
                setSlidePanelVisibility(View.VISIBLE);
                slidePanel = normalPanelScroller;
            }
        } else {
            // In landscape, the slide handler button is shown only once the document is ready.
            if (isStateDocReady) {
                slideHandlerButton.setVisibility(View.VISIBLE);
            }
            setVisibleFlowView(View.GONE);
            setSlidePanelVisibility(View.VISIBLE);
            slidePanel = normalPanelScroller;
        }

        setVisibleSlidesPreview(true);
        
        setContainerView(slidePanel);
        
        updateActionbarMenu();
        
        // The action mode is finished when flow mode is on or changing, and the tracker target on
        // the active view is cleared first.
        if((mFlowModeManager.enabled || mFlowModeManager.changing) && actionMode != null) {
            
            SlideView view = getActiveSlideView();
            
            if(view != null) {
                Tracker t = view.getTracker(0);
                
                if(t != null) {
                    t.setTarget(null);
                }
            }
            
            actionMode.finish();
            actionMode = null;
            
        }
        
        if(getModeHandler().isSearchMode()) {
            fullScreener.setAlwaysShowActionBar(true);
            // The search option refresh is posted so that it runs after this layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    getModeHandler().updateSearchOption();
                }
            });
        }
    }
}
