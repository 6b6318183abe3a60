package com.tf.thinkdroid.show;

import android.view.View;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.common.action.FinishAction;
import com.tf.thinkdroid.common.app.AppAction;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.show.action.AddShapesAction;
import com.tf.thinkdroid.show.action.AlignBottomAction;
import com.tf.thinkdroid.show.action.AlignHorizontalCenterAction;
import com.tf.thinkdroid.show.action.AlignLeftAction;
import com.tf.thinkdroid.show.action.AlignRightAction;
import com.tf.thinkdroid.show.action.AlignTopAction;
import com.tf.thinkdroid.show.action.AlignVerticalCenterAction;
import com.tf.thinkdroid.show.action.AnimationAction;
import com.tf.thinkdroid.show.action.ChartEditDataAction;
import com.tf.thinkdroid.show.action.ChartStyleAction;
import com.tf.thinkdroid.show.action.ChartTypeAction;
import com.tf.thinkdroid.show.action.ClearSlideSelectionAction;
import com.tf.thinkdroid.show.action.CommentAction;
import com.tf.thinkdroid.show.action.CopyAction;
import com.tf.thinkdroid.show.action.CopySlideAction;
import com.tf.thinkdroid.show.action.CutShapeAction;
import com.tf.thinkdroid.show.action.CutSlideAction;
import com.tf.thinkdroid.show.action.DecreaseLineWidthAction;
import com.tf.thinkdroid.show.action.DeleteShapeAction;
import com.tf.thinkdroid.show.action.DeleteSlideAction;
import com.tf.thinkdroid.show.action.DeleteTableColumnAction;
import com.tf.thinkdroid.show.action.DeselectAllAction;
import com.tf.thinkdroid.show.action.DistributeHorizontalAction;
import com.tf.thinkdroid.show.action.DistributeVerticalAction;
import com.tf.thinkdroid.show.action.DuplicateShapeAction;
import com.tf.thinkdroid.show.action.DuplicateSlideAction;
import com.tf.thinkdroid.show.action.FinishDirectDrawingAction;
import com.tf.thinkdroid.show.action.FormatShapeLineDashAction;
import com.tf.thinkdroid.show.action.FormatShapeLineEndAction;
import com.tf.thinkdroid.show.action.HomeAction;
import com.tf.thinkdroid.show.action.SaveAsOneDriveAction;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.action.ApplyFillAction;
import com.tf.thinkdroid.show.action.FlipHorizontalAction;
import com.tf.thinkdroid.show.action.FlipVerticalAction;
import com.tf.thinkdroid.show.action.GroupShapesAction;
import com.tf.thinkdroid.show.action.LineDashAction;
import com.tf.thinkdroid.show.action.LineEndStyleAction;
import com.tf.thinkdroid.show.action.LineWidthInputAction;
import com.tf.thinkdroid.show.action.ShapeTextureAction;
import com.tf.thinkdroid.show.action.LineColorAction;
import com.tf.thinkdroid.show.action.LineWidthPickerAction;
import com.tf.thinkdroid.show.action.LineWidthIncreaseAction;
import com.tf.thinkdroid.show.action.RotateLeftAction;
import com.tf.thinkdroid.show.action.RotateRightAction;
import com.tf.thinkdroid.show.action.ApplyShapeStyleAction;
import com.tf.thinkdroid.show.action.ColumnBandingAction;
import com.tf.thinkdroid.show.action.RowBandingAction;
import com.tf.thinkdroid.show.action.DeleteTableRowAction;
import com.tf.thinkdroid.show.action.ApplyFirstColumnStyleAction;
import com.tf.thinkdroid.show.action.ApplyFirstRowStyleAction;
import com.tf.thinkdroid.show.action.InsertColumnLeftAction;
import com.tf.thinkdroid.show.action.InsertColumnRightAction;
import com.tf.thinkdroid.show.action.InsertRowBelowAction;
import com.tf.thinkdroid.show.action.InsertRowAboveAction;
import com.tf.thinkdroid.show.action.ApplyLastColumnStyleAction;
import com.tf.thinkdroid.show.action.ApplyLastRowStyleAction;
import com.tf.thinkdroid.show.action.TableMenuAction;
import com.tf.thinkdroid.show.action.TableStyleChooseAction;
import com.tf.thinkdroid.show.action.EntranceTimingAction;
import com.tf.thinkdroid.show.action.ExitTimingAction;
import com.tf.thinkdroid.show.action.SelectAnimationItemAction;
import com.tf.thinkdroid.show.action.TextSelectAction;
import com.tf.thinkdroid.show.action.UngroupAction;
import com.tf.thinkdroid.show.action.BackgroundAction;
import com.tf.thinkdroid.show.action.SlideLayoutAction;
import com.tf.thinkdroid.show.action.SlideTransitionApplyAction;
import com.tf.thinkdroid.show.action.SlideTransitionAction;
import com.tf.thinkdroid.show.action.TextAlignAction;
import com.tf.thinkdroid.show.action.TextAlignCenterAction;
import com.tf.thinkdroid.show.action.TextAlignJustifyAction;
import com.tf.thinkdroid.show.action.TextAlignLeftAction;
import com.tf.thinkdroid.show.action.TextAlignRightAction;
import com.tf.thinkdroid.show.action.TextFlowHorizontalAction;
import com.tf.thinkdroid.show.action.TextFlowVerticalAction;
import com.tf.thinkdroid.show.action.FontSizeIncreaseAction;
import com.tf.thinkdroid.show.action.FontBoldAction;
import com.tf.thinkdroid.show.action.BulletAction;
import com.tf.thinkdroid.show.action.FillColorAction;
import com.tf.thinkdroid.show.action.FontItalicAction;
import com.tf.thinkdroid.show.action.FontNameAction;
import com.tf.thinkdroid.show.action.FontSizeValueAction;
import com.tf.thinkdroid.show.action.FontSizeDecreaseAction;
import com.tf.thinkdroid.show.action.ToggleSubscriptAction;
import com.tf.thinkdroid.show.action.ToggleSuperscriptAction;
import com.tf.thinkdroid.show.action.ToggleUnderlineAction;
import com.tf.thinkdroid.show.action.ListNumberingAction;
import com.tf.thinkdroid.show.action.AlignCellBottomAction;
import com.tf.thinkdroid.show.action.AlignCellMiddleAction;
import com.tf.thinkdroid.show.action.AlignCellTopAction;
import com.tf.thinkdroid.show.action.HyperlinkAction;
import com.tf.thinkdroid.show.action.GridItemAction;
import com.tf.thinkdroid.show.action.ChartInsertAction;
import com.tf.thinkdroid.show.action.CameraInsertAction;
import com.tf.thinkdroid.show.action.ImagePickAction;
import com.tf.thinkdroid.show.action.GalleryPickAction;
import com.tf.thinkdroid.show.action.PictureInsertAction;
import com.tf.thinkdroid.show.action.FreeDrawAction;
import com.tf.thinkdroid.show.action.InsertSlideAction;
import com.tf.thinkdroid.show.action.InsertTableAction;
import com.tf.thinkdroid.show.action.InsertTextboxAction;
import com.tf.thinkdroid.show.action.InsertVideoAction;
import com.tf.thinkdroid.show.action.InsertPictureAction;
import com.tf.thinkdroid.show.action.TrackSelectAction;
import com.tf.thinkdroid.show.action.TogglePageScrollAction;
import com.tf.thinkdroid.show.action.PasteAction;
import com.tf.thinkdroid.show.action.CropPictureAction;
import com.tf.thinkdroid.show.action.ResizePictureAction;
import com.tf.thinkdroid.show.action.PreferencesAction;
import com.tf.thinkdroid.show.action.NoOpAction;
import com.tf.thinkdroid.show.action.SendDocumentAction;
import com.tf.thinkdroid.show.action.RedoAction;
import com.tf.thinkdroid.show.action.ClearTextFormatAction;
import com.tf.thinkdroid.show.action.FindReplaceAction;
import com.tf.thinkdroid.show.action.ShowSpopupAction;
import com.tf.thinkdroid.show.action.SaveAsAction;
import com.tf.thinkdroid.show.action.DefaultShowAction;
import com.tf.thinkdroid.show.action.SendBackwardAction;
import com.tf.thinkdroid.show.action.BringForwardAction;
import com.tf.thinkdroid.show.action.ReinsertShapesAction;
import com.tf.thinkdroid.show.action.ShapeThumbnailAction;
import com.tf.thinkdroid.show.action.SlideThumbnailAction;
import com.tf.thinkdroid.show.action.DelegatingShowAction;
import com.tf.thinkdroid.show.action.SlideShowDialogAction;
import com.tf.thinkdroid.show.action.PresenterModeAction;
import com.tf.thinkdroid.show.action.InkSlideShowExitAction;
import com.tf.thinkdroid.show.action.SlideShowLaserAction;
import com.tf.thinkdroid.show.action.SlideShowMenuAction;
import com.tf.thinkdroid.show.action.SlideNotePreviewAction;
import com.tf.thinkdroid.show.action.SlideShowNextAction;
import com.tf.thinkdroid.show.action.SlideShowControlsToggleAction;
import com.tf.thinkdroid.show.action.CalcChartAction;
import com.tf.thinkdroid.show.action.EditorFlowModeToggleAction;
import com.tf.thinkdroid.show.action.TableMergeCellsAction;
import com.tf.thinkdroid.show.action.TableSelectAction;
import com.tf.thinkdroid.show.action.SplitCellsAction;
import com.tf.thinkdroid.show.action.SlideDurationValueAction;
import com.tf.thinkdroid.show.action.DecreaseDurationAction;
import com.tf.thinkdroid.show.action.IncreaseDurationAction;
import com.tf.thinkdroid.show.action.UndoAction;
import com.tf.thinkdroid.show.action.EditNoteAction;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.text.action.BackspaceAction;
import com.tf.thinkdroid.show.text.action.CursorMoveAction;
import com.tf.thinkdroid.show.text.action.CutAction;
import com.tf.thinkdroid.show.text.action.DemoteParagraphAction;
import com.tf.thinkdroid.show.text.action.PromoteParagraphAction;
import com.tf.thinkdroid.show.text.action.ShareTextAction;
import com.tf.thinkdroid.show.text.action.TextCopyAction;
import com.tf.thinkdroid.show.text.action.TextPasteAction;
import com.tf.thinkdroid.show.text.action.TextSelectAllAction;
import com.tf.thinkdroid.show.text.action.TextSelectWordAction;

/**
 * Editing activity for presentations. Besides the key, chart, widget and document-change callbacks
 * it implements, it maps each action resource id to the action object that performs it. The
 * mapping is created lazily and cached per id.
 */
public class ShowEditorActivity extends ShowActivity implements View.OnKeyListener,
        CalcChartListener, WidgetListener, DocumentChangeListener {

    /**
     * Instantiate a new action given the actionId
     */
    @Override
    public AppAction getAction(int id) {
        // Ask the base class first. An action already registered for this id is returned as is, so
        // each id maps to one shared instance and the chain below only runs on the first request.
        AppAction action = super.getAction(id);
        // A non-null result from the base class ends the lookup here. That keeps an already
        // registered instance from being replaced by a fresh one, which would lose any state the
        // first instance holds.
        if (action != null) {
            // resource was an action that is reused, return it
            return action;
        }
        // allocate new action for resource Id
        if (id == R.id.show_action_about) {
            // About
            action = new HomeAction(this, R.id.show_action_about);

        } else if (id == R.id.show_action_undo) {
            // Undo

            action = new UndoAction(this, R.id.show_action_undo);

        } else if (id == R.id.show_action_redo) {
            // Redo

            action = new RedoAction(this, R.id.show_action_redo);

        } else if (id == R.id.show_action_preferences) {
            // Preferences

            action = new PreferencesAction(this, R.id.show_action_preferences);

        } else if (id == R.id.show_action_page_scrolling) {

            // Page scrolling toggle, built with the fully qualified class name.
            action = new com.tf.thinkdroid.show.action.TogglePageScrollAction(this, R.id.show_action_page_scrolling);

        } else if (id == R.id.show_action_save) {
            // Save, save-as, the sesame save and the options menu save all wrap a
            // SaveAsOneDriveAction in a DelegatingShowAction. Each branch passes the same id to
            // the wrapper and to the wrapped action, so both report the id that was requested.
            action = new DelegatingShowAction(this, R.id.show_action_save,
                                                new SaveAsOneDriveAction(this, R.id.show_action_save));
            
        } else if (id == R.id.show_action_save_as) {
            // Same delegating wrapper as plain save, but keyed by the save-as id, so it is
            // registered as a separate instance.
            action = new DelegatingShowAction(this, R.id.show_action_save_as,
                                                new SaveAsOneDriveAction(this, R.id.show_action_save_as));

        } else if (id == R.id.show_action_save_as_onedrive) {
        	// Explicit save to the cloud drive, built the same way as the other save entries with
        	// the wrapper and the inner action sharing one id.
        	action = new DelegatingShowAction(this, R.id.show_action_save_as_onedrive,
        			new SaveAsOneDriveAction(this, R.id.show_action_save_as_onedrive));	
            
        } else if (id == R.id.show_action_save_options_menu) {
            // Save options menu item: reuse or create the delegating save action
            action = (ShowAction)super.getAction(R.id.show_action_save);
            // The save options menu item shares one action with the plain save id. The instance
            // already registered under show_action_save is reused when present, so both menu
            // entries act on the same object.
            if (action == null) {
                // No save action exists yet, so one is built under show_action_save. It is cached
                // under the options menu id, though, not under show_action_save, so a later
                // request for plain save still builds its own instance.
                action = new DelegatingShowAction(this, R.id.show_action_save,
                                                    new SaveAsOneDriveAction(this, R.id.show_action_save));
            }
        } else if (id == R.id.show_action_sesame_save) {

          // The sesame save id follows the same delegating pattern as the other save ids.
          action = new DelegatingShowAction(this, R.id.show_action_sesame_save, 
            new SaveAsOneDriveAction(this, R.id.show_action_sesame_save));

        } else if (id == R.id.show_action_save_as_pdf) {
           
            // PDF export is handled by SaveAsAction directly, without the delegating wrapper used
            // for the other save ids.
            action = new SaveAsAction(this, id);
            
        } else if (id == R.id.show_action_send) {        
            
            // Send wraps a DefaultShowAction in the delegating action, with the requested id
            // passed to both.
            action =  new DelegatingShowAction(this, id,
            			new DefaultShowAction(this, id));            
            
        } else if (id == R.id.show_action_properties) {
            // The properties id is served by SendDocumentAction.
            action = new SendDocumentAction(this, id);

        } else if (id == R.id.show_action_view_note) {
            // View notes
            action = new EditNoteAction(this, id);

        } else if (id == R.id.show_action_switch_flow_or_edit_mode) {
            action = new EditorFlowModeToggleAction(this, id);

        } else if (id == R.id.show_action_print) {

            // Print gets a NoOpAction, so the id still resolves to a registered, non-null action.
            action = new NoOpAction(this, id);

        } else if (id == R.id.show_action_slideshow
                || id == R.id.show_action_slideshow_options_menu) {
            // Start Slideshow
            action = new SlideShowDialogAction(this, id);

        } else if (id == R.id.show_action_format_shape_style) {
            action = new ApplyShapeStyleAction(this, id);

        } else if (id == R.id.show_action_edit_text) {

            action = new TextSelectAction(this, id);

        } else if (id == R.id.show_action_format_text_font_name) {
            action = new FontNameAction(this, id);

        } else if (id == R.id.show_action_format_text_font_size) {
            action = new FontSizeValueAction(this, id);

        } else if (id == R.id.show_action_format_text_font_bigger) {
            action = new FontSizeIncreaseAction(this, id);

        } else if (id == R.id.show_action_format_text_font_smaller) {
            action = new FontSizeDecreaseAction(this, id);

        } else if (id == R.id.show_action_format_text_font_color) {

            // Text font color is handled by FillColorAction, built with the font color id.
            action = new FillColorAction(this, R.id.show_action_format_text_font_color);

        } else if (id == R.id.show_action_format_text_font_bold) {

            action = new FontBoldAction(this, id);

        } else if (id == R.id.show_action_format_text_font_underline) {
            action = new ToggleUnderlineAction(this, id);

        } else if (id == R.id.show_action_format_text_font_bullet) {
            action = new BulletAction(this, id);

        } else if (id == R.id.show_action_format_text_font_italic) {
            action = new FontItalicAction(this, id);

        } else if (id == R.id.show_action_format_text_font_super) {
            action = new ToggleSuperscriptAction(this, id);

        } else if (id == R.id.show_action_format_text_font_sub) {
            action = new ToggleSubscriptAction(this, id);

        } else if (id == R.id.show_action_format_text_align) {
            action = new TextAlignAction(this, id);

        } else if (id == R.id.show_action_format_text_align_left) {
            action = new TextAlignLeftAction(this, id);

        } else if (id == R.id.show_action_format_text_align_center) {
            action = new TextAlignCenterAction(this, id);

        } else if (id == R.id.show_action_format_text_align_right) {
            action = new TextAlignRightAction(this, id);

        } else if (id == R.id.show_action_format_text_align_justify) {
            action = new TextAlignJustifyAction(this, id);

        } else if (id == R.id.show_action_format_text_vertical_align_top) {

            // The text vertical alignment ids use the cell alignment actions: top, middle and
            // bottom.
            action = new AlignCellTopAction(this, id);

        } else if (id == R.id.show_action_format_text_vertical_align_center) {

            action = new AlignCellMiddleAction(this, id);

        } else if (id == R.id.show_action_format_text_vertical_align_bottom) {
            action = new AlignCellBottomAction(this, id);

        } else if(id == R.id.show_action_insert_picture_from_gallery) {
            // Insert Picture Gallery
            action = new ImagePickAction(this, id);

        } else if(id == R.id.show_action_insert_picture_from_camera) {
            // Insert Picture Camera
            action = new CameraInsertAction(this, id);

        } else if(id == R.id.show_action_insert_picture_video_from_gallery) {
            // Insert picture or video from gallery
            action = new GalleryPickAction(this, id);

        } else if(id == R.id.show_action_insert_video_from_gallery) {
        	// Insert video from gallery
        	action = new InsertPictureAction(this, id);
        	
        } else if(id == R.id.show_action_insert_video_from_camera) {
        	// Insert video from camera
        	action = new InsertVideoAction(this, id);
        	
        } else if(id == R.id.show_action_insert_shape_from_scribble_pad) {
            // Insert shape from scribble pad
            action = new PictureInsertAction(this, id);

        } else if(id == R.id.show_action_insert_shape_with_direct_drawing) {
            // Insert shape by direct drawing
            action = new FreeDrawAction(this, id);

        } else if (id == R.id.show_action_duplicate_shape) {
            action = new DuplicateShapeAction(this, id);

        } else if (id == R.id.show_action_delete_shape) {

            // Delete Shape
            action = new DeleteShapeAction(this, id);

        } else if (id == R.id.show_action_format_shape_fill_color) {

            action = new ApplyFillAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_color) {

            action = new LineColorAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_width) {
            action = new LineWidthPickerAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_dash) {
        	
            action = new FormatShapeLineDashAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end) {
        	
            action = new FormatShapeLineEndAction(this, id);

        } else if (id == R.id.show_action_format_shape_image_style) {
            action = new ShapeTextureAction(this, id);

        } else if(id == R.id.show_action_insert_slide) {
            // Insert slide
            action = new  com.tf.thinkdroid.show.action.InsertSlideAction(this, id);


        } else if (id == R.id.show_action_duplicate_slide) {
            action = new DuplicateSlideAction(this, id);

        } else if (id == R.id.show_action_slide_transition) {
            // Applying a slide transition and opening its popup are separate classes under
            // separate ids.
            action = new SlideTransitionApplyAction(this, id);

        } else if (id == R.id.show_action_slide_transition_spopup) {
            action = new SlideTransitionAction(this, id);

        } else if (id == R.id.show_action_slide_transition_duration) {
            // Duration value, increase and decrease each have their own action class and id.
            action = new SlideDurationValueAction(this, id);

        } else if (id == R.id.show_action_slide_transition_duration_increase) {
            action = new IncreaseDurationAction(this, id);

        } else if (id == R.id.show_action_slide_transition_duration_decrease) {
            action = new DecreaseDurationAction(this, id);

        } else if (id == R.id.show_action_delete_slide) {

            // Delete slide
            action = new DeleteSlideAction(this, id);

        } else if (id == R.id.show_action_format_slide_layout) {
            action = new SlideLayoutAction(this, R.id.show_action_format_slide_layout);

        } else if (id == R.id.show_action_format_slide_background) {
            action = new BackgroundAction(this, R.id.show_action_format_slide_background);

        } else if (id == R.id.show_action_deselect_shape) {
            // deselect selected shape
            action = new DeselectAllAction(this, id);

        } else if (id == R.id.show_action_format_shape_order_bring_to_front
                || id == R.id.show_action_format_table_order_bring_to_front
                || id == R.id.show_action_format_chart_order_bring_to_front
                || id == R.id.show_action_format_multi_order_bring_to_front) {

            action = new AddShapesAction(this, id);

        } else if (id == R.id.show_action_format_shape_order_bring_forward
                || id == R.id.show_action_format_table_order_bring_forward
                || id == R.id.show_action_format_chart_order_bring_forward
                || id == R.id.show_action_format_multi_order_bring_forward) {

            action = new BringForwardAction(this, id);

        } else if (id == R.id.show_action_format_shape_order_bring_backward
                || id == R.id.show_action_format_table_order_bring_backward
                || id == R.id.show_action_format_chart_order_bring_backward
                || id == R.id.show_action_format_multi_order_bring_backward) {
            action = new SendBackwardAction(this, id);

        } else if (id == R.id.show_action_format_shape_order_bring_to_back
                || id == R.id.show_action_format_table_order_bring_to_back
                || id == R.id.show_action_format_chart_order_bring_to_back
                || id == R.id.show_action_format_multi_order_bring_to_back ) {
            action = new ReinsertShapesAction(this, id);

        } else if (id == R.id.show_action_format_shape_rotate_left_90
                || id == R.id.show_action_format_multi_shape_rotate_left_90) {

            action = new RotateLeftAction(this,id);

        } else if (id == R.id.show_action_format_shape_rotate_right_90
                || id == R.id.show_action_format_multi_shape_rotate_right_90) {

            action = new RotateRightAction(this,id);

        } else if (id == R.id.show_action_format_shape_flip_horizontal
                || id == R.id.show_action_format_multi_shape_flip_horizontal) {

            action = new FlipHorizontalAction(this,id);

        } else if (id == R.id.show_action_format_shape_flip_vertical
                || id == R.id.show_action_format_multi_shape_flip_vertical) {

            action = new FlipVerticalAction(this,id);

        } else if (id == R.id.show_action_edit_directdraw_delete_all){
            // Delete
            action = new DeleteShapeAction(this, id);

        } else if (id == R.id.show_action_edit_directdraw_exit) {
            // The exit action passes its fixed id, which equals the matched id.
            action = new FinishDirectDrawingAction(this, R.id.show_action_edit_directdraw_exit);

        } else if (id == R.id.show_action_text_select_all) {
            action = new TextSelectAllAction(this, id);

        } else if (id == R.id.show_action_text_select_word) {
            action = new TextSelectWordAction(this, id);

        } else if (id == R.id.show_action_edit_text_delete_backward) {
            action = new BackspaceAction(this, id);

        } else if (id == R.id.show_action_text_move_caret) {

            action = new CursorMoveAction(this, id);

        } else if (id == R.id.show_action_format_text_font_numbering) {

            action = new ListNumberingAction(this, id);

        } else if (id == R.id.show_action_edit_text_paragraph_increase_indent) {

            // Increase indent maps to PromoteParagraphAction.
            action = new PromoteParagraphAction(this, id);

        } else if (id == R.id.show_action_edit_text_paragraph_decrease_indent) {

            // Decrease indent maps to DemoteParagraphAction.
            action = new DemoteParagraphAction(this, id);

        } else if (id == R.id.show_action_edit_text_flow_vertical) {

            action = new TextFlowVerticalAction(this, id);

        } else if (id == R.id.show_action_edit_text_flow_horizontal) {

            action = new TextFlowHorizontalAction(this, id);

        } else if (id == R.id.show_action_text_copy) {
            action = new TextCopyAction(this, id);

        } else if (id == R.id.show_action_edit_text_cut) {
            action = new CutAction(this, id);

        } else if (id == R.id.show_action_edit_text_paste) {

            action = new TextPasteAction(this, id);

        } else if (id == R.id.show_action_edit_text_hyperlink) {

            action = new HyperlinkAction(this, id);

        } else if (id == R.id.show_action_edit_text_delete_hyperlink) {

            // Removing a hyperlink is handled by ClearTextFormatAction.
            action = new ClearTextFormatAction(this, id);

        } else if (id == R.id.show_action_slideshow_exit) {
            action = new InkSlideShowExitAction(this, id);

        } else if (id == R.id.show_action_slideshow_note) {

            action = new SlideNotePreviewAction(this, id);

        } else if (id == R.id.show_action_slideshow_dual) {
            action = new PresenterModeAction(this, id);

        } else if (id == R.id.show_action_slideshow_razer) {
            // The slideshow razer id toggles the slideshow controls.
            action = new SlideShowControlsToggleAction(this, id);

        } else if (id == R.id.show_action_slideshow_menu) {
            action = new SlideShowMenuAction(this, id);

        } else if (id == R.id.show_action_slideshow_pen) {
            // The slideshow pen id builds SlideShowNextAction.
            action = new SlideShowNextAction(this, id);

        } else if (id == R.id.show_action_insert_textbox) {
            action = new InsertTextboxAction(this, id);

        } else if (id == R.id.show_action_insert_autoshape) {
            // The action is constructed with show_action_insert_shape, but it is cached under the
            // requested id, show_action_insert_autoshape. Lookups must therefore use the autoshape
            // id.
            action = new GridItemAction(this, R.id.show_action_insert_shape);

        } else if(id == R.id.show_action_insert_table) {
            action = new InsertTableAction(this, id);

        } else if (id == R.id.show_action_table_select_row){
            action = new TableSelectAction(this, id);

        } else if (id == R.id.show_action_table_select_column){
            action = new TableSelectAction(this, id);

        } else if (id == R.id.show_action_table_select_cell) {
            action = new TableSelectAction(this, id);

        } else if (id == R.id.show_action_table_select_all_cells) {
            action = new TableSelectAction(this, id);

        } else if (id == R.id.show_action_table_select_table) {
            action = new TableSelectAction(this, id);

        } else if (id == R.id.show_action_table_merge_cells) {
            action = new TableMergeCellsAction(this, id);

        } else if (id == R.id.show_action_table_split_cells) {
            action = new SplitCellsAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_style) {
            action = new TableStyleChooseAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_lastcol) {

            action = new ApplyLastColumnStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_lastrow) {

            action = new ApplyLastRowStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_firstcol) {

            action = new ApplyFirstColumnStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_firstrow) {

            action = new ApplyFirstRowStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_bandrow) {

            action = new RowBandingAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_bandcol) {

            action = new ColumnBandingAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_insert_row_below) {

            action = new InsertRowBelowAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_insert_row_up) {

            action = new InsertRowAboveAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_insert_column_left) {

            action = new InsertColumnLeftAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_insert_column_right) {

            action = new InsertColumnRightAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_delete_row) {

            action = new DeleteTableRowAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_delete_column) {
            action = new DeleteTableColumnAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_width) {

            // The width input action is constructed with the thicker id, while the cache key is
            // the id that was matched.
            action = new LineWidthInputAction(this, R.id.show_action_format_shape_line_width_thicker);

        } else if (id == R.id.show_action_format_shape_line_width_thicker) {

            // Increase and decrease line width each pass their own fixed id. Because this equals
            // the matched id, the cache key and the action id agree.
            action = new LineWidthIncreaseAction(this, R.id.show_action_format_shape_line_width_thicker);

        } else if (id == R.id.show_action_format_shape_line_width_thinner) {

            action = new DecreaseLineWidthAction(this, R.id.show_action_format_shape_line_width_thinner);

        } else if (id == R.id.show_action_format_shape_line_dash) {
            // All dash styles share LineDashAction. The specific style is selected only by the id
            // passed in, so each style id gets its own cached instance.
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash);

        } else if (id == R.id.show_action_format_shape_line_dash_solid) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_solid);

        } else if (id == R.id.show_action_format_shape_line_dash_round_dot) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_round_dot);

        } else if (id == R.id.show_action_format_shape_line_dash_square_dot) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_square_dot);

        } else if (id == R.id.show_action_format_shape_line_dash_dash) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_dash);

        } else if (id == R.id.show_action_format_shape_line_dash_dash_dot) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_dash_dot);

        } else if (id == R.id.show_action_format_shape_line_dash_long_dash) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_long_dash);

        } else if (id == R.id.show_action_format_shape_line_dash_long_dash_dot) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_long_dash_dot);

        } else if (id == R.id.show_action_format_shape_line_dash_long_dash_dot_dot) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_long_dash_dot_dot);

        } else if (id == R.id.show_action_format_shape_line_end) {

            // Line end styles 01 to 11 share LineEndStyleAction and are told apart by id. Each
            // style id caches a separate instance.
            action = new LineEndStyleAction(this, R.id.show_action_format_shape_line_end);

        } else if (id == R.id.show_action_format_shape_line_end_style_01) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_02) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_03) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_04) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_05) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_06) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_07) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_08) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_09) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_10) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_11) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_copy) {
            // Shape copy, registered under show_action_copy.
            action = new CopyAction(this, R.id.show_action_copy);

        } else if (id == R.id.show_action_cut) {
            action = new CutShapeAction(this, id);

        } else if (id == R.id.show_action_copy_slide) {
            // Copy slide constructs CopySlideAction with the shape copy id, show_action_copy, yet
            // caches it under show_action_copy_slide. The object reports the shape copy id while
            // being looked up by the slide copy id.
            action = new CopySlideAction(this, R.id.show_action_copy);

        } else if (id == R.id.show_action_cut_slide) {
            // Cut slide is built with show_action_cut but cached under show_action_cut_slide. It
            // is a separate instance from the shape cut action registered under show_action_cut.
            action = new CutSlideAction(this, R.id.show_action_cut);

        } else if (id == R.id.show_action_paste) {
            action = new PasteAction(this, id);

        } else if (id == R.id.show_action_text_share) {
            action = new ShareTextAction(this, id);

        } else if (id == R.id.show_action_share) {
            // The shape share id builds a shape thumbnail action.
            action = new ShapeThumbnailAction(this, id);

        } else if (id == R.id.show_action_share_slide) {
            // The slide share id builds a slide thumbnail action.
            action = new SlideThumbnailAction(this, id);

        } else if (id == R.id.act_insert_chart) {
            action = new ChartInsertAction(this, id);

        } else if (id == R.id.act_chart_type) {
            action = new ChartTypeAction(this, id);

        } else if (id == R.id.act_chart_style) {
            action = new ChartStyleAction(this, id);

        } else if (id == R.id.act_chart_edit_data) {
            action = new ChartEditDataAction(this, id);

        } else if (id == R.id.act_chart_switch_row_column) {
            // Switching chart rows and columns goes through CalcChartAction.
            action = new CalcChartAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_top
                || id == R.id.show_action_multi_selection_table_align_top
                || id == R.id.show_action_multi_selection_chart_align_top
                || id == R.id.show_action_multi_selection_multi_align_top) {

            action = new AlignTopAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_middle
                || id == R.id.show_action_multi_selection_table_align_middle
                || id == R.id.show_action_multi_selection_chart_align_middle
                || id == R.id.show_action_multi_selection_multi_align_middle) {
            action = new AlignVerticalCenterAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_bottom
                || id == R.id.show_action_multi_selection_table_align_bottom
                || id == R.id.show_action_multi_selection_chart_align_bottom
                || id == R.id.show_action_multi_selection_multi_align_bottom ) {
            action = new AlignBottomAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_left
                || id == R.id.show_action_multi_selection_table_align_left
                || id == R.id.show_action_multi_selection_chart_align_left
                || id == R.id.show_action_multi_selection_multi_align_left) {
            action = new AlignLeftAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_center
                || id == R.id.show_action_multi_selection_table_align_center
                || id == R.id.show_action_multi_selection_chart_align_center
                || id == R.id.show_action_multi_selection_multi_align_center) {
            action = new AlignHorizontalCenterAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_right
                || id == R.id.show_action_multi_selection_table_align_right
                || id == R.id.show_action_multi_selection_chart_align_right
                || id == R.id.show_action_multi_selection_multi_align_right) {
            action = new AlignRightAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_distribute_horizontally
                || id == R.id.show_action_multi_selection_table_distribute_horizontally
                || id == R.id.show_action_multi_selection_chart_distribute_horizontally
                || id == R.id.show_action_multi_selection_multi_distribute_horizontally) {
            action = new DistributeHorizontalAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_distribute_vertically
                || id == R.id.show_action_multi_selection_table_distribute_vertically
                || id == R.id.show_action_multi_selection_chart_distribute_vertically
                || id == R.id.show_action_multi_selection_multi_distribute_vertically) {
            action = new DistributeVerticalAction(this, id);

        } else if (id == R.id.show_action_group_shape) {
            action = new GroupShapesAction(this, id);

        } else if (id == R.id.show_action_ungroup_shape) {
            action = new UngroupAction(this, id);

        } else if (id == R.id.common_action_preview_attach) {
            // Preview attach wraps the common FinishAction in a DelegatingShowAction under the
            // same id.
            action = new DelegatingShowAction(this, R.id.common_action_preview_attach, new FinishAction(this, R.id.common_action_preview_attach));

        } else if (id == R.id.show_action_insert_object_spopup
                || id == R.id.show_action_properties_spopup) {
            // Both spopup ids share ShowSpopupAction, each cached under its own id.
            action = new ShowSpopupAction(this, id);

        } else if (id == R.id.show_action_picture_crop) {
            action = new CropPictureAction(this, id);

        } else if (id == R.id.show_action_picture_resize) {
            action = new ResizePictureAction(this, id);

        } else if (id == R.id.show_action_insert_comment) {
            // Insert, delete, edit and copy comment all use CommentAction. The variant is chosen
            // by the fixed id, which equals the matched id.
            action = new CommentAction(this, R.id.show_action_insert_comment);

        } else if (id == R.id.show_action_delete_comment) {
            action = new CommentAction(this, R.id.show_action_delete_comment);

        } else if(id == R.id.show_action_edit_comment) {
            action = new CommentAction(this, R.id.show_action_edit_comment);

        } else if (id == R.id.show_action_copy_comment) {
            action = new CommentAction(this, R.id.show_action_copy_comment);

        } else if(id == R.id.show_action_format_shape_timing_list) {
            // The timing list, entrance and exit entries pass their own fixed ids, so the cache
            // key and the action id agree.
            action = new AnimationAction(this, R.id.show_action_format_shape_timing_list);

        } else if (id == R.id.show_action_format_shape_timing_item) {
            action = new SelectAnimationItemAction(this, id);

        } else if (id == R.id.show_action_format_shape_timing_entrance) {
            action = new EntranceTimingAction(this, R.id.show_action_format_shape_timing_entrance);

        } else if(id == R.id.show_action_format_shape_timing_exit) {
            action = new ExitTimingAction(this, R.id.show_action_format_shape_timing_exit);

        } else if (id == R.id.show_action_format_multi_selection_by_context) {
            action = new TrackSelectAction(this, id);

        } else if (id == R.id.show_action_findreplace) {
            action = new FindReplaceAction(this, id);

        } else if (id == R.id.show_action_iwss_menu
                || id == R.id.show_action_iwss_start
                || id == R.id.show_action_iwss_stop
                || id == R.id.show_action_iwss_client_mode
                || id == R.id.show_action_slideshow_share_option)   {
            // these ids get no action here

        } else if (id == R.id.show_action_format_end_multi_selection_by_context) {
            // Ending context multi selection clears the slide selection.
            action = new ClearSlideSelectionAction(this, id);

        } else if (id == R.id.show_action_slideshow_laser_toolbar) {

            action = new SlideShowLaserAction(this, id);

        } else if (id == R.id.show_action_table_edit_row_spopup) {
            // The table row spopup opens TableMenuAction. This is the last match, and any other id
            // leaves action null.
            action = new TableMenuAction(this, id);
        }

        // Only a non-null action is stored. The ids that fall through with no match stay
        // unregistered, so a later request for them walks the whole chain again and still yields
        // null.
        if (action != null) {
            // register it with the activity
            putAction(id, action);
        }
        // The result may be null, for an id that matches no branch or one of the ids that
        // deliberately get no action. Callers must handle that case.
        return action;
    }


}
