package com.tf.thinkdroid.calc.edit;
import android.view.SurfaceHolder;
import android.view.View;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.action.RefreshPreferencesAction;
import com.tf.thinkdroid.calc.action.ScrollKeyAction;
import com.tf.thinkdroid.calc.action.ShareAction2;
import com.tf.thinkdroid.calc.edit.action.AddCommentAction;
import com.tf.thinkdroid.calc.edit.action.AlignBottomAction;
import com.tf.thinkdroid.calc.edit.action.AlignHorizontalCenterAction;
import com.tf.thinkdroid.calc.edit.action.AlignLeftAction;
import com.tf.thinkdroid.calc.edit.action.AlignLeftAction2;
import com.tf.thinkdroid.calc.edit.action.AlignTopAction;
import com.tf.thinkdroid.calc.edit.action.AlignVerticalCenterAction;
import com.tf.thinkdroid.calc.edit.action.AlignmentAction;
import com.tf.thinkdroid.calc.edit.action.ArabicDirectionAction;
import com.tf.thinkdroid.calc.edit.action.AutoFillAction;
import com.tf.thinkdroid.calc.edit.action.AutoFilterAction;
import com.tf.thinkdroid.calc.edit.action.AutofitColumnAction;
import com.tf.thinkdroid.calc.edit.action.AutofitRowHeightAction;
import com.tf.thinkdroid.calc.edit.action.BorderAction;
import com.tf.thinkdroid.calc.edit.action.BorderStyleMenuAction;
import com.tf.thinkdroid.calc.edit.action.BringToFrontAction;
import com.tf.thinkdroid.calc.edit.action.CameraCaptureAction;
import com.tf.thinkdroid.calc.edit.action.CellFormatMenuAction;
import com.tf.thinkdroid.calc.edit.action.CellInputCommitAction;
import com.tf.thinkdroid.calc.edit.action.CellProtectionAction;
import com.tf.thinkdroid.calc.edit.action.ChangeViewerModeAction;
import com.tf.thinkdroid.calc.edit.action.ChartAxisTitleAction;
import com.tf.thinkdroid.calc.edit.action.ChartDataSelectionAction;
import com.tf.thinkdroid.calc.edit.action.ChartEditAction;
import com.tf.thinkdroid.calc.edit.action.ChartOptionsAction;
import com.tf.thinkdroid.calc.edit.action.ChartPropertyMenuAction;
import com.tf.thinkdroid.calc.edit.action.ChartShapeAction;
import com.tf.thinkdroid.calc.edit.action.ChartTitleEditAction;
import com.tf.thinkdroid.calc.edit.action.ClearContentAction;
import com.tf.thinkdroid.calc.edit.action.ClearFormatAction;
import com.tf.thinkdroid.calc.edit.action.ClearFormatWithCommentAction;
import com.tf.thinkdroid.calc.edit.action.ColorAction2;
import com.tf.thinkdroid.calc.edit.action.ColumnWidthAction;
import com.tf.thinkdroid.calc.edit.action.ColumnWidthAction2;
import com.tf.thinkdroid.calc.edit.action.ColumnWidthResizeAction;
import com.tf.thinkdroid.calc.edit.action.CommentMenuAction;
import com.tf.thinkdroid.calc.edit.action.ContextMenuAction;
import com.tf.thinkdroid.calc.edit.action.CopyAction2;
import com.tf.thinkdroid.calc.edit.action.CopyRangeAction;
import com.tf.thinkdroid.calc.edit.action.CopySheetAction;
import com.tf.thinkdroid.calc.edit.action.CurrencyAction;
import com.tf.thinkdroid.calc.edit.action.CutAction;
import com.tf.thinkdroid.calc.edit.action.DateFormatAction;
import com.tf.thinkdroid.calc.edit.action.DateTimeFormatAction;
import com.tf.thinkdroid.calc.edit.action.DelegatingAction;
import com.tf.thinkdroid.calc.edit.action.DeleteCellsAction;
import com.tf.thinkdroid.calc.edit.action.DeleteColumnsAction;
import com.tf.thinkdroid.calc.edit.action.DeleteRowsAction;
import com.tf.thinkdroid.calc.edit.action.DeleteSheetAction;
import com.tf.thinkdroid.calc.edit.action.DisabledAction;
import com.tf.thinkdroid.calc.edit.action.DistributeHorizontallyAction;
import com.tf.thinkdroid.calc.edit.action.DistributeVerticallyAction;
import com.tf.thinkdroid.calc.edit.action.DuplicateShapesAction;
import com.tf.thinkdroid.calc.edit.action.EditHyperlinkAction;
import com.tf.thinkdroid.calc.edit.action.EditModeToggleAction;
import com.tf.thinkdroid.calc.edit.action.EmptyAction;
import com.tf.thinkdroid.calc.edit.action.EmptyActionEdit;
import com.tf.thinkdroid.calc.edit.action.FilePickAction;
import com.tf.thinkdroid.calc.edit.action.FillColorAction;
import com.tf.thinkdroid.calc.edit.action.FlipHorizontalAction;
import com.tf.thinkdroid.calc.edit.action.FlipVerticalAction;
import com.tf.thinkdroid.calc.edit.action.FontAction;
import com.tf.thinkdroid.calc.edit.action.FontMenuAction;
import com.tf.thinkdroid.calc.edit.action.FormatCategoryDialogAction;
import com.tf.thinkdroid.calc.edit.action.FormatShapeAction;
import com.tf.thinkdroid.calc.edit.action.FreezePanesAction;
import com.tf.thinkdroid.calc.edit.action.FunctionInfoAction;
import com.tf.thinkdroid.calc.edit.action.GalleryPickAction;
import com.tf.thinkdroid.calc.edit.action.GeneralFormatAction;
import com.tf.thinkdroid.calc.edit.action.GroupShapesAction;
import com.tf.thinkdroid.calc.edit.action.HideColumnAction;
import com.tf.thinkdroid.calc.edit.action.HideRowAction;
import com.tf.thinkdroid.calc.edit.action.HideSheetAction;
import com.tf.thinkdroid.calc.edit.action.HyperlinkDeleteAction;
import com.tf.thinkdroid.calc.edit.action.ImageGridItemAction;
import com.tf.thinkdroid.calc.edit.action.ImageMenuAction;
import com.tf.thinkdroid.calc.edit.action.InputCellDataAction;
import com.tf.thinkdroid.calc.edit.action.InsertCellsAction;
import com.tf.thinkdroid.calc.edit.action.InsertCellsAction2;
import com.tf.thinkdroid.calc.edit.action.InsertChartAction;
import com.tf.thinkdroid.calc.edit.action.InsertNewlineAction;
import com.tf.thinkdroid.calc.edit.action.InsertRowsAction;
import com.tf.thinkdroid.calc.edit.action.InsertShapeAction;
import com.tf.thinkdroid.calc.edit.action.InsertSheetAction;
import com.tf.thinkdroid.calc.edit.action.KeyboardMenuAction;
import com.tf.thinkdroid.calc.edit.action.LineArrowAction;
import com.tf.thinkdroid.calc.edit.action.LineColorAction;
import com.tf.thinkdroid.calc.edit.action.LineStyleAction;
import com.tf.thinkdroid.calc.edit.action.LineStyleAction2;
import com.tf.thinkdroid.calc.edit.action.MergeCellsAction;
import com.tf.thinkdroid.calc.edit.action.MoveBackwardAction;
import com.tf.thinkdroid.calc.edit.action.MoveForwardAction;
import com.tf.thinkdroid.calc.edit.action.MoveSelectionAction;
import com.tf.thinkdroid.calc.edit.action.MultiSelectionMenuAction;
import com.tf.thinkdroid.calc.edit.action.NumAccountingAction;
import com.tf.thinkdroid.calc.edit.action.NumTextAction;
import com.tf.thinkdroid.calc.edit.action.NumTimeAction;
import com.tf.thinkdroid.calc.edit.action.NumberFormatAction;
import com.tf.thinkdroid.calc.edit.action.OpenHyperlinkAction;
import com.tf.thinkdroid.calc.edit.action.PasteAction;
import com.tf.thinkdroid.calc.edit.action.PasteFormatAction;
import com.tf.thinkdroid.calc.edit.action.PercentageFormatAction;
import com.tf.thinkdroid.calc.edit.action.PictureCropAction;
import com.tf.thinkdroid.calc.edit.action.PopupMenuAction;
import com.tf.thinkdroid.calc.edit.action.RangeDataAction;
import com.tf.thinkdroid.calc.edit.action.RedoAction;
import com.tf.thinkdroid.calc.edit.action.RemoveSelectedShapesAction;
import com.tf.thinkdroid.calc.edit.action.RotateLeftAction;
import com.tf.thinkdroid.calc.edit.action.RotateRightAction;
import com.tf.thinkdroid.calc.edit.action.RowHeightAction;
import com.tf.thinkdroid.calc.edit.action.RowHeightResizeAction;
import com.tf.thinkdroid.calc.edit.action.SavePdfAction;
import com.tf.thinkdroid.calc.edit.action.ScientificFormatAction;
import com.tf.thinkdroid.calc.edit.action.ScribblePadAction;
import com.tf.thinkdroid.calc.edit.action.ScrollToCellAction;
import com.tf.thinkdroid.calc.edit.action.SelectChartAction;
import com.tf.thinkdroid.calc.edit.action.SelectionAction2;
import com.tf.thinkdroid.calc.edit.action.SendToBackAction;
import com.tf.thinkdroid.calc.edit.action.SetChartLegendPositionAction;
import com.tf.thinkdroid.calc.edit.action.SetColorAction;
import com.tf.thinkdroid.calc.edit.action.ShapeDialogAction;
import com.tf.thinkdroid.calc.edit.action.ShapeGroupHelper;
import com.tf.thinkdroid.calc.edit.action.ShapeLineWidthAction;
import com.tf.thinkdroid.calc.edit.action.ShapeModeAction;
import com.tf.thinkdroid.calc.edit.action.ShapeStyleAction;
import com.tf.thinkdroid.calc.edit.action.ShapeTextAction;
import com.tf.thinkdroid.calc.edit.action.ShapeTextEditAction;
import com.tf.thinkdroid.calc.edit.action.SheetProtectAction;
import com.tf.thinkdroid.calc.edit.action.SheetProtectionAction;
import com.tf.thinkdroid.calc.edit.action.ShowAllRowsAction;
import com.tf.thinkdroid.calc.edit.action.ShowChartDialogAction;
import com.tf.thinkdroid.calc.edit.action.SizeResizeAction;
import com.tf.thinkdroid.calc.edit.action.SortAction;
import com.tf.thinkdroid.calc.edit.action.SortMenuAction;
import com.tf.thinkdroid.calc.edit.action.TabAction;
import com.tf.thinkdroid.calc.edit.action.ToggleAxisAction;
import com.tf.thinkdroid.calc.edit.action.ToggleCommentsAction;
import com.tf.thinkdroid.calc.edit.action.ToggleDataLabelAction;
import com.tf.thinkdroid.calc.edit.action.ToggleEditAction;
import com.tf.thinkdroid.calc.edit.action.ToggleGridlinesAction;
import com.tf.thinkdroid.calc.edit.action.ToggleLegendAction;
import com.tf.thinkdroid.calc.edit.action.ToggleMultiSelectAction;
import com.tf.thinkdroid.calc.edit.action.ToggleSheetTabsAction;
import com.tf.thinkdroid.calc.edit.action.TouchSelectionAction;
import com.tf.thinkdroid.calc.edit.action.UndoAction;
import com.tf.thinkdroid.calc.edit.action.UnhideSheetAction;
import com.tf.thinkdroid.calc.edit.action.UpdateViewAction;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;

// Editor activity. Registers every menu, toolbar and shape command with its view id.
public class CalcEditorActivity extends CalcViewerActivity implements
		SurfaceHolder.Callback, View.OnTouchListener, CalcChartListener,
		SPopupManagerV2Provider {

	private EditorControllerHub editorViewHelper;
	protected CellEditTextView cellEditText;
	
	@Override
	protected void putActions() {
		// Runs the viewer's registrations first, so every editor registration below comes after
		// them.
		super.putActions();

		// Both popup entries use PopupMenuAction, and the id passed to each one is also its
		// registration key.
		putAction(R.id.calc_act_spopup_properties_edit, new PopupMenuAction(this,
				R.id.calc_act_spopup_properties_edit, uiStateManager));

		putAction(R.id.calc_act_spopup_insert, new PopupMenuAction(this,
				R.id.calc_act_spopup_insert, uiStateManager));

		// Menu actions that are created but not registered by id
		new TouchSelectionAction(this, R.id.calc_menu_file, uiStateManager);
		// These constructions are not stored or passed to putAction. Whatever each one does
		// happens inside its constructor, and the instance itself is not used here.
		new FontMenuAction(this, R.id.calc_act_font_menu, uiStateManager);
		new CellFormatMenuAction(this, R.id.calc_act_cell_format_menu, uiStateManager);
		new DisabledAction(this, R.id.calc_act_tools_menu, uiStateManager);
		new ImageMenuAction(this, R.id.calc_act_image_menu, uiStateManager);
		new FormatShapeAction(this, R.id.calc_act_format_shape, uiStateManager);
		new ChartPropertyMenuAction(this,
				R.id.act_chart_property_menu, uiStateManager);
		new MultiSelectionMenuAction(this, R.id.calc_act_multi_selection_menu,
				uiStateManager);
		new KeyboardMenuAction(this, R.id.calc_act_keyboard, uiStateManager);

		putAction(R.id.calc_menu_send, new DelegatingAction(this, R.id.calc_menu_send,
				R.string.sendwithsave, uiStateManager));
		putAction(R.id.calc_menu_goto, new RangeDataAction(this,
				R.id.calc_menu_goto));
		putAction(R.id.calc_menu_save_as_pdf, new SavePdfAction(this, R.id.calc_menu_save_as_pdf,
				R.string.save_as_pdf, uiStateManager));
		putAction(R.id.calc_menu_edit_mode, new EditModeToggleAction(this, R.id.calc_menu_edit_mode));
		// The same SaveAction class handles four ids, so any difference between saving and save-as
		// has to come from the id it is given.
		putAction(R.id.calc_menu_save_as, new SaveAction(this, R.id.calc_menu_save_as, uiStateManager));
		putAction(R.id.calc_menu_save, new SaveAction(this, R.id.calc_menu_save, uiStateManager));
		putAction(R.id.calc_act_save, new SaveAction(this, R.id.calc_act_save, uiStateManager));
		putAction(R.id.calc_menu_SesameSave, new SaveAction(this,
				R.id.calc_menu_SesameSave, uiStateManager));
		putAction(R.id.calc_menu_freeze_panes, new FreezePanesAction(this,
				R.id.calc_menu_freeze_panes));

		putAction(R.id.calc_menu_replace, new ToggleEditAction(this,
				 R.id.calc_menu_replace));

		putAction(R.id.calc_menu_arabic, new ArabicDirectionAction(this,
				R.id.calc_menu_arabic));

		putAction(R.id.calc_menu_sheet_hide_unhide, new ToggleSheetTabsAction(this,
				R.id.calc_menu_sheet_hide_unhide));
		putAction(R.id.calc_act_create_context_menu, new ContextMenuAction(this,
				R.id.calc_act_create_context_menu));
		putAction(R.id.calc_act_show_context_menu, new SelectionAction2(this,
				R.id.calc_act_show_context_menu));

		putAction(R.id.calc_act_update_preferences, new RefreshPreferencesAction(this,
				R.id.calc_act_update_preferences));
		putAction(R.id.calc_act_insert_cells, new InsertCellsAction(this,
				R.id.calc_act_insert_cells));
		putAction(R.id.calc_act_insert_row, new InsertCellsAction2(this,
				R.id.calc_act_insert_row));
		putAction(R.id.calc_act_insert_column, new InsertRowsAction(this,
				R.id.calc_act_insert_column));
		putAction(R.id.calc_act_delete_cells, new DeleteCellsAction(this,
				R.id.calc_act_delete_cells));
		putAction(R.id.calc_act_delete_row, new DeleteColumnsAction(this,
				R.id.calc_act_delete_row));
		putAction(R.id.calc_act_delete_column, new DeleteRowsAction(this,
				R.id.calc_act_delete_column));

		putAction(R.id.calc_act_undo, new UndoAction(this, R.id.calc_act_undo, uiStateManager));
		putAction(R.id.calc_act_redo, new RedoAction(this, R.id.calc_act_redo, uiStateManager));
		putAction(R.id.calc_act_keyboard, new ScrollToCellAction(this, R.id.calc_act_keyboard, uiStateManager));
		putAction(R.id.calc_act_copy, new CopyAction2(this, R.id.calc_act_copy));
		putAction(R.id.calc_act_cut, new CutAction(this, R.id.calc_act_cut));
		putAction(R.id.calc_act_paste, new PasteAction(this, R.id.calc_act_paste));

		putAction(R.id.calc_act_clear_content, new ClearContentAction(this,
				R.id.calc_act_clear_content));
		putAction(R.id.calc_act_clear_format, new ClearFormatAction(this,
				R.id.calc_act_clear_format));
		putAction(R.id.calc_act_clear_all, new ClearFormatWithCommentAction(this,
				R.id.calc_act_clear_all));
		putAction(R.id.calc_act_copy_format, new CopyRangeAction(this,
				R.id.calc_act_copy_format));
		putAction(R.id.calc_act_paste_format, new PasteFormatAction(this,
				R.id.calc_act_paste_format, uiStateManager));

		putAction(R.id.calc_act_hide_row, new HideRowAction(this, R.id.calc_act_hide_row));
		putAction(R.id.calc_act_hide_column, new HideColumnAction(this,
				R.id.calc_act_hide_column));
		putAction(R.id.calc_act_unhide_row, new RowHeightResizeAction(this,
				R.id.calc_act_unhide_row));

		putAction(R.id.calc_act_unhide_column, new ColumnWidthResizeAction(this,
				R.id.calc_act_unhide_column));

		// Each sheet operation receives a string resource along with its id, while the tab context
		// entries further down register separate TabAction instances for similar operations.
		putAction(R.id.calc_act_insert_sheet, new InsertSheetAction(this,
				R.id.calc_act_insert_sheet, R.string.calc_insert));
		putAction(R.id.calc_act_copy_sheet, new CopySheetAction(this,
				R.id.calc_act_copy_sheet, R.string.calc_copy));
		putAction(R.id.calc_act_delete_sheet, new DeleteSheetAction(this,
				R.id.calc_act_delete_sheet, R.string.calc_delete));
		putAction(R.id.calc_act_hide_sheet, new HideSheetAction(this,
				R.id.calc_act_hide_sheet, R.string.calc_hide));
		putAction(R.id.calc_act_unhide_sheet, new UnhideSheetAction(this,
				R.id.calc_act_unhide_sheet, R.string.calc_unhide));
		putAction(R.id.calc_act_func_wizard, new UpdateViewAction(this,
				R.id.calc_act_func_wizard));
		putAction(R.id.calc_act_handle_function_info, new FunctionInfoAction(this,
				R.id.calc_act_handle_function_info));
		putAction(R.id.calc_act_input_cell_data, new InputCellDataAction(this,
				R.id.calc_act_input_cell_data));
		putAction(R.id.calc_act_clear_editbox, new CellInputCommitAction(this, R.id.calc_act_clear_editbox));
		putAction(R.id.calc_act_move_selection, new MoveSelectionAction(this, R.id.calc_act_move_selection));
		putAction(R.id.calc_act_insert_pic_gallery, new FilePickAction(this, R.id.calc_act_insert_pic_gallery));
		putAction(R.id.calc_act_insert_pic_gallery_item, new GalleryPickAction(this, R.id.calc_act_insert_pic_gallery_item));
		putAction(R.id.calc_act_insert_autoshape, new InsertShapeAction(this, R.id.calc_act_insert_autoshape));
		putAction(R.id.calc_act_insert_textbox, new ShapeTextAction(this, R.id.calc_act_insert_textbox, uiStateManager));
		putAction(R.id.calc_act_insert_hyperlink, new EditHyperlinkAction(this, R.id.calc_act_insert_hyperlink));
		putAction(R.id.calc_act_open_hyperlink, new OpenHyperlinkAction(this, R.id.calc_act_open_hyperlink));
		putAction(R.id.calc_act_remove_hyperlink, new HyperlinkDeleteAction(this, R.id.calc_act_remove_hyperlink));
		putAction(R.id.calc_act_resize_picture, new ShapeDialogAction(this, R.id.calc_act_resize_picture));
		putAction(R.id.calc_act_free_draw, new ShapeModeAction(this, R.id.calc_act_free_draw));
		putAction(R.id.calc_act_insert_pic_camera, new CameraCaptureAction(this, R.id.calc_act_insert_pic_camera));
		
		// SortMenuAction is constructed for the sort group without an id registration, in the same
		// way as the other menu actions above.
		new SortMenuAction(this, R.id.calc_act_tools_menu_sort_group, uiStateManager);
		// The two flags run (vertical, ascending). Here true,true is vertical ascending,
		// true,false vertical descending, false,true horizontal ascending and false,false
		// horizontal descending, following the ids they are registered under.
		putAction(R.id.calc_act_sort_vertical_asc, new SortAction(this, R.id.calc_act_sort_vertical_asc, true, true, uiStateManager));
		putAction(R.id.calc_act_sort_vertical_desc, new SortAction(this, R.id.calc_act_sort_vertical_desc, true, false, uiStateManager));
		putAction(R.id.calc_act_sort_horizontal_asc, new SortAction(this, R.id.calc_act_sort_horizontal_asc, false, true, uiStateManager));
		putAction(R.id.calc_act_sort_horizontal_desc, new SortAction(this, R.id.calc_act_sort_horizontal_desc, false, false, uiStateManager));
		
		// The number format dialog takes a title string, while the individual format entries below
		// take only their ids.
		putAction(R.id.calc_act_num_format_menu, new FormatCategoryDialogAction(this, R.id.calc_act_num_format_menu, 
				R.string.calc_number_format, uiStateManager));
		putAction(R.id.calc_act_num_general, new GeneralFormatAction(this, R.id.calc_act_num_general));
		putAction(R.id.calc_act_num_number, new NumberFormatAction(this, R.id.calc_act_num_number));
		putAction(R.id.calc_act_num_currency, new CurrencyAction(this, R.id.calc_act_num_currency));
		putAction(R.id.calc_act_num_accounting, new NumAccountingAction(this, R.id.calc_act_num_accounting));
		putAction(R.id.calc_act_num_date, new DateFormatAction(this, R.id.calc_act_num_date));
		putAction(R.id.calc_act_num_time, new NumTimeAction(this, R.id.calc_act_num_time));
		putAction(R.id.calc_act_num_percentage, new PercentageFormatAction(this, R.id.calc_act_num_percentage));
		putAction(R.id.calc_act_num_fraction, new DateTimeFormatAction(this, R.id.calc_act_num_fraction));
		putAction(R.id.calc_act_num_scientific, new ScientificFormatAction(this, R.id.calc_act_num_scientific));
		putAction(R.id.calc_act_num_text, new NumTextAction(this, R.id.calc_act_num_text));
		
		// One FontAction class serves every font command, and the int selects the operation. The
		// codes are: size 0, color 1, bold 2, italic 3, superscript 4, subscript 5, plus 6, minus
		// 7, name 8, strike 9, underline 10. Each code appears once, so changing one moves a
		// command onto another operation.
		putAction(R.id.calc_act_font_name, new FontAction(this, R.id.calc_act_font_name, 8, uiStateManager));
		putAction(R.id.calc_act_font_size, new FontAction(this, R.id.calc_act_font_size, 0, uiStateManager));
		putAction(R.id.calc_act_font_plus, new FontAction(this, R.id.calc_act_font_plus, 6, uiStateManager));
		putAction(R.id.calc_act_font_minus, new FontAction(this, R.id.calc_act_font_minus, 7, uiStateManager));		
		putAction(R.id.calc_act_font_color, new FontAction(this, R.id.calc_act_font_color, 1, uiStateManager));
		putAction(R.id.calc_act_font_bold, new FontAction(this, R.id.calc_act_font_bold, 2, uiStateManager));
		putAction(R.id.calc_act_font_italic, new FontAction(this, R.id.calc_act_font_italic, 3, uiStateManager));
		putAction(R.id.calc_act_font_superscript, new FontAction(this, R.id.calc_act_font_superscript, 4, uiStateManager));
		putAction(R.id.calc_act_font_subscript, new FontAction(this, R.id.calc_act_font_subscript, 5, uiStateManager));
		putAction(R.id.calc_act_font_underline, new FontAction(this, R.id.calc_act_font_underline, 10, uiStateManager));
		putAction(R.id.calc_act_font_strike, new FontAction(this, R.id.calc_act_font_strike, 9, uiStateManager));
		// The border group and the cell protection group are built as EmptyAction and
		// EmptyActionEdit instances and are not registered.
		new EmptyAction(this, R.id.calc_act_cell_format_menu_border_group, uiStateManager);		
		// BorderAction receives only a border code, not a view id; the registration key alone ties
		// it to the menu item. The codes are: none 0, bottom 1, left 2, right 3, top and bottom 6,
		// all 9, outer 10, inner 12.
		putAction(R.id.calc_act_border_none, new BorderAction(this, 0, uiStateManager));
		putAction(R.id.calc_act_border_bottom, new BorderAction(this, 1, uiStateManager));
		putAction(R.id.calc_act_border_left, new BorderAction(this, 2, uiStateManager));
		putAction(R.id.calc_act_border_right, new BorderAction(this, 3, uiStateManager));
		putAction(R.id.calc_act_border_top_bottom, new BorderAction(this, 6, uiStateManager));
		putAction(R.id.calc_act_border_all, new BorderAction(this, 9, uiStateManager));
		putAction(R.id.calc_act_border_outer, new BorderAction(this, 10, uiStateManager));
		putAction(R.id.calc_act_border_inner, new BorderAction(this, 12, uiStateManager));

		
		// The AlignmentAction codes are: left 0, middle 1, right 2, top 3, center 4, bottom 5,
		// wrap 7. Code 6 is not registered here.
		putAction(R.id.calc_act_align_left, new AlignmentAction(this, R.id.calc_act_align_left, 0, uiStateManager));
		putAction(R.id.calc_act_align_middle, new AlignmentAction(this, R.id.calc_act_align_middle, 1, uiStateManager));
		putAction(R.id.calc_act_align_right, new AlignmentAction(this, R.id.calc_act_align_right, 2, uiStateManager));
		putAction(R.id.calc_act_align_top, new AlignmentAction(this, R.id.calc_act_align_top, 3, uiStateManager));
		putAction(R.id.calc_act_align_center, new AlignmentAction(this, R.id.calc_act_align_center, 4, uiStateManager));
		putAction(R.id.calc_act_align_bottom, new AlignmentAction(this, R.id.calc_act_align_bottom, 5, uiStateManager));
		putAction(R.id.calc_act_align_wrap, new AlignmentAction(this, R.id.calc_act_align_wrap, 7, uiStateManager));
		// The indent items share one class. The int picks the operation: 0 for indent, 1 for
		// decrease, 2 for increase.
		putAction(R.id.calc_act_align_indent, new ColumnWidthAction2(this, R.id.calc_act_align_indent, 0, uiStateManager));
		putAction(R.id.calc_act_align_indent_decrease, new ColumnWidthAction2(this, R.id.calc_act_align_indent_decrease, 1, uiStateManager));
		putAction(R.id.calc_act_align_indent_increase, new ColumnWidthAction2(this, R.id.calc_act_align_indent_increase, 2, uiStateManager));
		
		putAction(R.id.calc_act_pattern_bg, new SetColorAction(this, R.id.calc_act_pattern_bg, uiStateManager));
		putAction(R.id.calc_act_merge, new MergeCellsAction(this, R.id.calc_act_merge, uiStateManager));
		putAction(R.id.calc_act_resize_row, new RowHeightAction(this, R.id.calc_act_resize_row));
		putAction(R.id.calc_act_resize_col, new ColumnWidthAction(this, R.id.calc_act_resize_col));
		putAction(R.id.calc_act_autofit_row, new AutofitRowHeightAction(this, R.id.calc_act_autofit_row));
		putAction(R.id.calc_act_autofit_col, new AutofitColumnAction(this, R.id.calc_act_autofit_col));
		putAction(R.id.calc_act_scroll_view, new ScrollKeyAction(this, R.id.calc_act_scroll_view));
		
		putAction(R.id.calc_act_format_shape_fill_color, new FillColorAction(this, R.id.calc_act_format_shape_fill_color));
		putAction(R.id.calc_act_format_shape_line_color, new LineColorAction(this, R.id.calc_act_format_shape_line_color));
		// These three registrations all pass the same line-width view id to the action and differ
		// only by the byte: 0, 1 or 2. Only the registration key separates them.
		putAction(R.id.calc_act_format_shape_line_width, new ShapeLineWidthAction(this, R.id.calc_act_format_shape_line_width, (byte) 0));
		putAction(R.id.calc_act_format_shape_line_width_thinner, new ShapeLineWidthAction(this, R.id.calc_act_format_shape_line_width, (byte) 1));
		putAction(R.id.calc_act_format_shape_line_width_thicker, new ShapeLineWidthAction(this, R.id.calc_act_format_shape_line_width, (byte) 2));
		// All eight line styles pass the shared line-style id and differ by the style index 0 to
		// 7, in the order solid, round dot, square dot, dash, dash dot, long dash, long dash dot,
		// long dash dot dot.
		putAction(R.id.calc_act_format_shape_line_style_solid, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 0));
		putAction(R.id.calc_act_format_shape_line_style_round_dot, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 1));
		putAction(R.id.calc_act_format_shape_line_style_square_dot, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 2));
		putAction(R.id.calc_act_format_shape_line_style_dash, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 3));
		putAction(R.id.calc_act_format_shape_line_style_dash_dot, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 4));
		putAction(R.id.calc_act_format_shape_line_style_long_dash, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 5));
		putAction(R.id.calc_act_format_shape_line_style_long_dash_dot, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 6));
		putAction(R.id.calc_act_format_shape_line_style_long_dash_dot_dot, new LineArrowAction(this, R.id.calc_act_format_shape_line_style, 7));
		// The eleven line-end entries pass the shared line-end id with byte indexes 0 to 10,
		// matching the suffixes 01 to 11 minus one.
		putAction(R.id.calc_act_format_shape_line_end_style_01, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 0));
		putAction(R.id.calc_act_format_shape_line_end_style_02, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 1));
		putAction(R.id.calc_act_format_shape_line_end_style_03, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 2));
		putAction(R.id.calc_act_format_shape_line_end_style_04, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 3));
		putAction(R.id.calc_act_format_shape_line_end_style_05, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 4));
		putAction(R.id.calc_act_format_shape_line_end_style_06, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 5));
		putAction(R.id.calc_act_format_shape_line_end_style_07, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 6));
		putAction(R.id.calc_act_format_shape_line_end_style_08, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 7));
		putAction(R.id.calc_act_format_shape_line_end_style_09, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 8));
		putAction(R.id.calc_act_format_shape_line_end_style_10, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 9));
		putAction(R.id.calc_act_format_shape_line_end_style_11, new LineStyleAction(this, R.id.calc_act_format_shape_line_end, (byte) 10));
		putAction(R.id.calc_act_format_shape_group, new GroupShapesAction(this, R.id.calc_act_format_shape_group));
		putAction(R.id.calc_act_format_shape_ungroup, new ShapeGroupHelper(this, R.id.calc_act_format_shape_ungroup));
		putAction(R.id.calc_act_format_shape_crop, new PictureCropAction(this, R.id.calc_act_format_shape_crop));
		putAction(R.id.calc_act_duplicate_shape, new DuplicateShapesAction(this, R.id.calc_act_duplicate_shape));
		putAction(R.id.calc_act_delete_shape, new RemoveSelectedShapesAction(this, R.id.calc_act_delete_shape));
		putAction(R.id.calc_act_shape_multi_selection, new ToggleMultiSelectAction(this, R.id.calc_act_shape_multi_selection));
		putAction(R.id.calc_act_edit_shape_text, new ShapeTextEditAction(this, R.id.calc_act_edit_shape_text));
		// Both scribble entries use the same class and are told apart only by the id passed in.
		putAction(R.id.calc_act_free_draw_delete_shape, new ScribblePadAction(this, R.id.calc_act_free_draw_delete_shape));
		putAction(R.id.calc_act_free_draw_deleteAll, new ScribblePadAction(this, R.id.calc_act_free_draw_deleteAll));
		
		putAction(R.id.calc_act_format_shape_bring_to_front, new BringToFrontAction(this, R.id.calc_act_format_shape_bring_to_front));
		putAction(R.id.calc_act_format_shape_bring_forward, new MoveForwardAction(this, R.id.calc_act_format_shape_bring_forward));
		putAction(R.id.calc_act_format_shape_bring_backward, new MoveBackwardAction(this, R.id.calc_act_format_shape_bring_backward));
		putAction(R.id.calc_act_format_shape_bring_to_back, new SendToBackAction(this, R.id.calc_act_format_shape_bring_to_back));
		putAction(R.id.calc_act_format_shape_rotate_left_90, new RotateLeftAction(this, R.id.calc_act_format_shape_rotate_left_90));
		putAction(R.id.calc_act_format_shape_rotate_right_90, new RotateRightAction(this, R.id.calc_act_format_shape_rotate_right_90));
		putAction(R.id.calc_act_format_shape_flip_horizontal, new FlipHorizontalAction(this, R.id.calc_act_format_shape_flip_horizontal));
		putAction(R.id.calc_act_format_shape_flip_vertical, new FlipVerticalAction(this, R.id.calc_act_format_shape_flip_vertical));
		
		// Multi selection menu action
		putAction(R.id.calc_act_multi_selection_align_top_shape, new AlignTopAction(this, R.id.calc_act_multi_selection_align_top_shape, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_middle_shape, new AlignVerticalCenterAction(this, R.id.calc_act_multi_selection_align_middle_shape, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_bottom_shape, new AlignBottomAction(this, R.id.calc_act_multi_selection_align_bottom_shape, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_left_shape, new AlignLeftAction2(this, R.id.calc_act_multi_selection_align_left_shape, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_center_shape, new AlignHorizontalCenterAction(this, R.id.calc_act_multi_selection_align_center_shape, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_right_shape, new AlignLeftAction(this, R.id.calc_act_multi_selection_align_right_shape, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_horizontally_shape, new DistributeHorizontallyAction(this, R.id.calc_act_format_shape_distribute_horizontally_shape, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_vertically_shape, new DistributeVerticallyAction(this, R.id.calc_act_format_shape_distribute_vertically_shape, uiStateManager));
		
		// chart menu action
		putAction(R.id.calc_act_multi_selection_align_top_chart, new AlignTopAction(this, R.id.calc_act_multi_selection_align_top_chart, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_middle_chart, new AlignVerticalCenterAction(this, R.id.calc_act_multi_selection_align_middle_chart, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_bottom_chart, new AlignBottomAction(this, R.id.calc_act_multi_selection_align_bottom_chart, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_left_chart, new AlignLeftAction2(this, R.id.calc_act_multi_selection_align_left_chart, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_center_chart, new AlignHorizontalCenterAction(this, R.id.calc_act_multi_selection_align_center_chart, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_right_chart, new AlignLeftAction(this, R.id.calc_act_multi_selection_align_right_chart, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_horizontally_chart, new DistributeHorizontallyAction(this, R.id.calc_act_format_shape_distribute_horizontally_chart, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_vertically_chart, new DistributeVerticallyAction(this, R.id.calc_act_format_shape_distribute_vertically_chart, uiStateManager));
		
		// multi object menu action
		putAction(R.id.calc_act_multi_selection_align_top_multi_object, new AlignTopAction(this, R.id.calc_act_multi_selection_align_top_multi_object, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_middle_multi_object, new AlignVerticalCenterAction(this, R.id.calc_act_multi_selection_align_middle_multi_object, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_bottom_multi_object, new AlignBottomAction(this, R.id.calc_act_multi_selection_align_bottom_multi_object, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_left_multi_object, new AlignLeftAction2(this, R.id.calc_act_multi_selection_align_left_multi_object, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_center_multi_object, new AlignHorizontalCenterAction(this, R.id.calc_act_multi_selection_align_center_multi_object, uiStateManager));
		putAction(R.id.calc_act_multi_selection_align_right_multi_object, new AlignLeftAction(this, R.id.calc_act_multi_selection_align_right_multi_object, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_horizontally_multi_object, new DistributeHorizontallyAction(this, R.id.calc_act_format_shape_distribute_horizontally_multi_object, uiStateManager));
		putAction(R.id.calc_act_format_shape_distribute_vertically_multi_object, new DistributeVerticallyAction(this, R.id.calc_act_format_shape_distribute_vertically_multi_object, uiStateManager));
		
		putAction(R.id.calc_act_input_cell_data, new InputCellDataAction(this, R.id.calc_act_input_cell_data));
		putAction(R.id.calc_act_handle_function_info, new FunctionInfoAction(this, R.id.calc_act_handle_function_info));
		
		//Tab context menu
		putAction(R.id.calc_act_tab_duplicate, new TabAction(this, R.id.calc_act_tab_duplicate));
		putAction(R.id.calc_act_tab_delete, new TabAction(this, R.id.calc_act_tab_delete));
		putAction(R.id.calc_act_tab_insert, new TabAction(this, R.id.calc_act_tab_insert));
		putAction(R.id.calc_act_tab_hide, new TabAction(this, R.id.calc_act_tab_hide));
		putAction(R.id.calc_act_tab_unhide, new TabAction(this, R.id.calc_act_tab_unhide));
		
		putAction(R.id.calc_act_autofill, new AutoFillAction(this, R.id.calc_act_autofill));
		
		// chart editing menu action
		putAction(R.id.act_insert_chart, new InsertChartAction(this, R.id.act_insert_chart, uiStateManager));
		putAction(R.id.act_chart_type, new ChartOptionsAction(this , R.id.act_chart_type));
		putAction(R.id.act_chart_style, new ShowChartDialogAction(this, R.id.act_chart_style));
		putAction(R.id.act_chart_option_menu_title, new ChartTitleEditAction(this, R.id.act_chart_option_menu_title));
		// The six legend positions share one class, so the id passed in is the only thing that
		// selects the position.
		putAction(R.id.act_chart_option_menu_legend_none, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_none));
		putAction(R.id.act_chart_option_menu_legend_bottom, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_bottom));
		putAction(R.id.act_chart_option_menu_legend_corner, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_corner));
		putAction(R.id.act_chart_option_menu_legend_top, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_top));
		putAction(R.id.act_chart_option_menu_legend_right, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_right));
		putAction(R.id.act_chart_option_menu_legend_left, new SetChartLegendPositionAction(this, R.id.act_chart_option_menu_legend_left));
		putAction(R.id.act_chart_option_menu_show_border, new ToggleLegendAction(this, R.id.act_chart_option_menu_show_border));
		// The four data-label toggles share one class and are distinguished only by their ids.
		putAction(R.id.act_chart_option_menu_show_series_name, new ToggleDataLabelAction(this, R.id.act_chart_option_menu_show_series_name));
		putAction(R.id.act_chart_option_menu_show_x_value, new ToggleDataLabelAction(this, R.id.act_chart_option_menu_show_x_value));
		putAction(R.id.act_chart_option_menu_show_y_value, new ToggleDataLabelAction(this, R.id.act_chart_option_menu_show_y_value));
		putAction(R.id.act_chart_option_menu_show_percentage, new ToggleDataLabelAction(this, R.id.act_chart_option_menu_show_percentage));
		// Axis visibility, axis titles and gridlines each use one class per group, selected by id.
		putAction(R.id.act_axes_option_menu_show_horizontal_axis, new ToggleAxisAction(this, R.id.act_axes_option_menu_show_horizontal_axis));
		putAction(R.id.act_axes_option_menu_show_vertical_axis, new ToggleAxisAction(this, R.id.act_axes_option_menu_show_vertical_axis));
		putAction(R.id.act_axes_option_menu_horizontal_axis_title, new ChartAxisTitleAction(this, R.id.act_axes_option_menu_horizontal_axis_title));
		putAction(R.id.act_axes_option_menu_vertical_axis_title, new ChartAxisTitleAction(this, R.id.act_axes_option_menu_vertical_axis_title));
		
		putAction(R.id.act_axes_option_menu_show_horizontal_major_gridlines, new ToggleGridlinesAction(this, R.id.act_axes_option_menu_show_horizontal_major_gridlines));
		putAction(R.id.act_axes_option_menu_show_horizontal_minor_gridlines, new ToggleGridlinesAction(this, R.id.act_axes_option_menu_show_horizontal_minor_gridlines));
		putAction(R.id.act_axes_option_menu_show_vertical_major_gridlines, new ToggleGridlinesAction(this, R.id.act_axes_option_menu_show_vertical_major_gridlines));
		putAction(R.id.act_axes_option_menu_show_vertical_minor_gridlines, new ToggleGridlinesAction(this, R.id.act_axes_option_menu_show_vertical_minor_gridlines));
		
		// chart data editing
		putAction(R.id.act_chart_edit_data, new ChartDataSelectionAction(this, R.id.act_chart_edit_data));
		putAction(R.id.act_chart_switch_row_column, new ChartEditAction(this, R.id.act_chart_switch_row_column));
		
		// Chart Shape actions
		putAction(R.id.calc_act_apply_data_to_chart, new ChartShapeAction(this, R.id.calc_act_apply_data_to_chart));
		putAction(R.id.calc_act_cancel_data_to_chart, new SelectChartAction(this, R.id.calc_act_cancel_data_to_chart));
		
		putAction(R.id.calc_act_shape_style, new ShapeStyleAction(this, R.id.calc_act_shape_style));
		
		putAction(R.id.calc_act_shape_image_style, new ImageGridItemAction(this, R.id.calc_act_shape_image_style));
		
		// BorderStyleMenuAction is constructed for the border-style menu without a registration,
		// while the border color next to it is registered.
		new BorderStyleMenuAction(this, R.id.calc_act_border_style, uiStateManager);
		putAction(R.id.calc_act_border_color, new ColorAction2(this, R.id.calc_act_border_color, uiStateManager));
		
		// The LineStyleAction2 codes are: none 0, thin 1, medium 2, thick 3, double 10, dotted 17,
		// short dash 25, dash 33, long dash medium 42, dash dot thin 49, dash dot medium 50, dot
		// dot thin 57, dot dot medium 58, slant dash dot medium 66. The values are sparse and must
		// be kept exactly as written.
		putAction(R.id.calc_act_border_style_none, new LineStyleAction2(this, R.id.calc_act_border_style_none, 0));
		putAction(R.id.calc_act_border_style_thin, new LineStyleAction2(this, R.id.calc_act_border_style_thin, 1));
		putAction(R.id.calc_act_border_style_medium, new LineStyleAction2(this, R.id.calc_act_border_style_medium, 2));
		putAction(R.id.calc_act_border_style_thick, new LineStyleAction2(this, R.id.calc_act_border_style_thick, 3));
		putAction(R.id.calc_act_border_style_double, new LineStyleAction2(this, R.id.calc_act_border_style_double, 10));
		putAction(R.id.calc_act_border_style_dotted, new LineStyleAction2(this, R.id.calc_act_border_style_dotted, 17));
		putAction(R.id.calc_act_border_style_short_dash, new LineStyleAction2(this, R.id.calc_act_border_style_short_dash, 25));
		putAction(R.id.calc_act_border_style_dash, new LineStyleAction2(this, R.id.calc_act_border_style_dash, 33));
		putAction(R.id.calc_act_border_style_long_dash_medium, new LineStyleAction2(this, R.id.calc_act_border_style_long_dash_medium, 42));
		putAction(R.id.calc_act_border_style_dash_dot_thin, new LineStyleAction2(this, R.id.calc_act_border_style_dash_dot_thin, 49));
		putAction(R.id.calc_act_border_style_dash_dot_medium, new LineStyleAction2(this, R.id.calc_act_border_style_dash_dot_medium, 50));
		putAction(R.id.calc_act_border_style_dot_dot_thin, new LineStyleAction2(this, R.id.calc_act_border_style_dot_dot_thin, 57));
		putAction(R.id.calc_act_border_style_dot_dot_medium, new LineStyleAction2(this, R.id.calc_act_border_style_dot_dot_medium, 58));
		putAction(R.id.calc_act_border_style_slant_dash_dot_medium, new LineStyleAction2(this, R.id.calc_act_border_style_slant_dash_dot_medium, 66));
		
		// The sheet protection action gets mode 0 by default and mode 2 only when the book state
		// is active.
		int mode = 0;
		// Reads editorViewHelper without a null check, so it must be assigned before putActions
		// runs or registration stops with a NullPointerException. The state is read once here, and
		// the resulting mode is fixed into the SheetProtectAction at construction. Later changes
		// to the book state do not reach it unless putActions runs again.
		if(editorViewHelper.isBookStateActive()) {
			mode = 2;
		}
		// Receives the mode computed just above, so its behaviour depends on the book state at
		// registration time.
		putAction(R.id.calc_act_sheet_protection, new SheetProtectAction(this, R.id.calc_act_sheet_protection, mode));
		putAction(R.id.calc_act_sheet_protection_done, new SheetProtectionAction(this, R.id.calc_act_sheet_protection_done));
		putAction(R.id.calc_act_auto_filter, new AutoFilterAction( this, R.id.calc_act_auto_filter));
		putAction(R.id.calc_act_show_all, new ShowAllRowsAction( this, R.id.calc_act_show_all));
		
		
		// cell protection actions
		new EmptyActionEdit(this, R.id.calc_act_cell_protection, uiStateManager);		
		// The hidden and lock flags are 16384 (0x4000) and 32768 (0x8000). Each is a single
		// distinct bit, so the two can be combined without overlapping.
		putAction(R.id.calc_act_cell_hidden, new CellProtectionAction( this, R.id.calc_act_cell_hidden, 16384, uiStateManager));
		putAction(R.id.calc_act_cell_lock, new CellProtectionAction( this, R.id.calc_act_cell_lock, 32768, uiStateManager));
		
		// The boolean selects the dimension: true for row height, false for column width.
		putAction(R.id.calc_act_row_height,new SizeResizeAction(this, R.id.calc_act_row_height, true));
		putAction(R.id.calc_act_column_width,new SizeResizeAction(this, R.id.calc_act_column_width, false));
		putAction(R.id.calc_act_comment, new AddCommentAction(this, R.id.calc_act_comment));
		putAction(R.id.calc_act_manage_comment, new CommentMenuAction(this, R.id.calc_act_manage_comment));
		putAction(R.id.calc_act_show_hide_all_comments,
				new ToggleCommentsAction(this, R.id.calc_act_manage_comment));
		// The ShareAction2 scope is 0 for a cell, 1 for a sheet and 2 for a shape, following the
		// registration ids.
		putAction(R.id.calc_act_shared_cell, new ShareAction2(this, R.id.calc_act_shared_cell, 0));
		
		putAction(R.id.calc_act_shared_sheet, new ShareAction2(this, R.id.calc_act_shared_sheet, 1));
		putAction(R.id.calc_act_shared_shape, new ShareAction2(this, R.id.calc_act_shared_shape, 2));
		putAction(R.id.calc_act_soft_enter, new InsertNewlineAction(this, R.id.calc_act_soft_enter));
		putAction(R.id.calc_change_viewer_mode, new ChangeViewerModeAction(this, R.id.calc_change_viewer_mode, uiStateManager));
	}

}
