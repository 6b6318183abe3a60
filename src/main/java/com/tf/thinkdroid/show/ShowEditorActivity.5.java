package com.tf.thinkdroid.show;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import com.tf.chart.doc.util.ChartRangeUtil;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvcalc.doc.HostedDocument;
import com.tf.cvchart.doc.CVChartDoc;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.util.PlaceholderUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.view.ScribbleSlideView;

public class ShowEditorActivity extends ShowActivity implements 
	View.OnKeyListener ,CalcChartListener, WidgetListener, DocumentChangeListener
{
	
	/**
	 * Determine the type of context menu to be used by the input menu type and create it.
	 */
	@Override
	public void createContextMenu(int menuType,
			boolean hyperlink,boolean hyperlinkdelete)
	{
		// Cut, copy and paste items in most menus are added only on Honeycomb and later; older
		// platforms get a reduced menu or, for text, the text-specific actions.
		boolean honeycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		Resources resources = getResources();
		// The handler is refreshed on every call, and each case appends its items to it in display
		// order, so the order of the addItem calls is the order users see.
		mContextMenuHandler = getContextMenuHandler();

		// Read once before the switch so every paste item in one menu agrees on whether the
		// clipboard holds anything.
		boolean hasContents = hasClipboardContents();
		switch(menuType ) 
		{
			// shape with text
			case 1 :
			{
				IShape firstShape = null;
				// An empty selection leaves firstShape null, which the text lookup below receives
				// as is.
				if(getActiveShapes().size() > 0) {
					firstShape = getActiveShapes().get(0);
				}
				DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(firstShape);
				// The same action id is shown as Edit Text when the shape already holds text and
				// as Add Text when it is empty, missing or there is no active shape.
				int titleId = (doc != null && doc.getLength() > 0) ? R.string.show_label_edit_text : R.string.show_label_add_text;
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text), resources.getString(titleId), R.drawable.contextmenu_add_text);
				
				// With no active shape, firstShape is null and this result decides whether Copy
				// and Duplicate appear.
				boolean isPlaceHolderShape = PlaceholderUtil.isPlaceholder(firstShape);
								
				if (honeycombOrLater) {
					//copy and duplicate are not offered for placeholder shapes.
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					if(!isPlaceHolderShape) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					}
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				
				// Placeholder shapes are never duplicated, whatever the platform level.
				if(!isPlaceHolderShape) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);	
				}
				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);
				if(hyperlink)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_hyperlink), resources.getString(R.string.hyperlink), R.drawable.contextmenu_hyperlink);
				}
				if(hyperlinkdelete)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_hyperlink), resources.getString(R.string.delete_hyperlink), R.drawable.contextmenu_delete_hyperlink);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share);								
			} break;

			// shape without text, picture or media
			case 2 :
			{
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);
				
				if(hyperlink)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_hyperlink), resources.getString(R.string.hyperlink), R.drawable.contextmenu_hyperlink);	
				}
				if(hyperlinkdelete)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_hyperlink), resources.getString(R.string.delete_hyperlink), R.drawable.contextmenu_delete_hyperlink);
				}
				
				// Starts as true, so an empty selection is treated as a picture and still gets
				// Resize and Crop; only an actual first shape can turn these off.
				boolean bhaspicture = true;
				boolean bMediaShape = false;
				if(getActiveShapes().size() > 0) 
				{
					IShape curShape = getActiveShapes().get(0);
					// Only the first active shape decides the picture items, even when more shapes
					// are selected.
					bhaspicture = ShapeUtil.isPictureType(curShape.getShapeType());
					if(curShape instanceof ShowMediaShape)
					{
						bMediaShape = true;
					}
				}
				if(bhaspicture)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_picture_resize), resources.getString(R.string.resize), R.drawable.contextmenu_show_resize);
					// Media shapes share the picture items but never get Crop; Resize and Share
					// stay.
					if(!bMediaShape)
					{
						mContextMenuHandler.addItem(menuType, (R.id.show_action_picture_crop), resources.getString(R.string.crop), R.drawable.contextmenu_crop);	
					}
					mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share);							    	
				}else 
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share);
				}
			} break;

			// table shape
			case 3 :
			{	
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_edit_row_spopup), resources.getString(R.string.edit_rows_columns), R.drawable.contextmenu_show_edit_rows_columns);				
				
				// For a table, Duplicate is grouped with the clipboard items and so is offered
				// only on Honeycomb and later.
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share);				
			} break;

			// table cell
			case 4 :
			{		
				IShape firstShape = null;
				// An empty selection leaves firstShape null; the title then falls back to Add Text
				// and Select All Cells is skipped.
				if(getActiveShapes().size() > 0) {
					firstShape = getActiveShapes().get(0);
				}
				DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(firstShape);
				int titleId = (doc != null && doc.getLength() > 0) ? R.string.show_label_edit_text : R.string.show_label_add_text;
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text), resources.getString(titleId), R.drawable.contextmenu_add_text);

				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_edit_row_spopup), resources.getString(R.string.edit_rows_columns), R.drawable.contextmenu_show_edit_rows_columns);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_row), resources.getString(R.string.show_label_table_select_row), R.drawable.contextmenu_show_select_row);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_column), resources.getString(R.string.show_label_table_select_column), R.drawable.contextmenu_show_select_column);
				// The cast requires the first active shape to be a ShowTableShape whenever it is
				// not null; any other shape type here throws ClassCastException. Select All Cells
				// is hidden once every cell is already selected.
				if(firstShape != null && !ShowTableUtils.isAllCellsSelected((ShowTableShape)firstShape)) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_all_cells), resources.getString(R.string.show_label_table_select_all_cells), R.drawable.contextmenu_show_select_all_cell);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_table), resources.getString(R.string.show_label_table_select_table), R.drawable.contextmenu_select_table);					
				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_split_cells), resources.getString(R.string.show_label_table_split_cells), R.drawable.contextmenu_split_cells);				
			} break;

			// slide
			case 5 :
			{				 
				// Opening the slide menu ends any crop in progress, so the slide actions below
				// never run while a picture is still being cropped.
				if (getModeHandler().isCropMode()) {
					endCropAction();
				}
				// On Honeycomb and later, cut, copy and paste are offered in the context menu.
				if (honeycombOrLater) {
					// Slide cut and copy use their own action ids, distinct from the shape ones,
					// so they act on the slide and not on the selected shapes.
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut_slide), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy_slide), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_slide), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_slide), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_slide_background), resources.getString(R.string.show_label_background), R.drawable.contextmenu_show_background_color);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_slide_transition_spopup), resources.getString(R.string.show_label_slide_transition), R.drawable.contextmenu_show_trasition);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_share_slide), resources.getString(R.string.share), R.drawable.contextmenu_share);		    	
			} break;

			// selected text
			case 6 :
			{
				// Before Honeycomb, text uses the text-specific cut, copy and paste actions; from
				// Honeycomb on it uses the same shared ids as the shape menus.
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				} else {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);				
					mContextMenuHandler.addItem(menuType, (R.id.show_action_text_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_backward), resources.getString(R.string.delete), R.drawable.contextmenu_text_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_text_select_all), resources.getString(R.string.select_all), R.drawable.contextmenu_show_select_all);
					                    
				ShapeList shapes = getActiveShapes();
				boolean groupshape = false;
				
				// A group counts only when it is the sole selected shape; with two or more shapes,
				// groupshape stays false and the hyperlink item can still be added.
				if(shapes.size() ==1) 
				{
					if(shapes.get(0) instanceof GroupShape) groupshape = true;
				}
				// Inside a single group shape the Hyperlink item is withheld, while Delete
				// Hyperlink below is still offered when requested.
				if(!groupshape) 
				{
					if(hyperlink)
					{
						mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_hyperlink), resources.getString(R.string.hyperlink), R.drawable.contextmenu_hyperlink);
					}
				}
				if(hyperlinkdelete)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_hyperlink), resources.getString(R.string.delete_hyperlink), R.drawable.contextmenu_delete_hyperlink);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_text_share), resources.getString(R.string.share), R.drawable.contextmenu_share);

			} break;		

			// selected text, without select all
			case 7 :
			{
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				} else {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);				
					mContextMenuHandler.addItem(menuType, (R.id.show_action_text_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_backward), resources.getString(R.string.delete), R.drawable.contextmenu_text_delete);	
				
				ShapeList shapes = getActiveShapes();
				boolean groupshape = false;
				
				if(shapes.size() ==1) 
				{
					if(shapes.get(0) instanceof GroupShape) groupshape = true;
				}
				// Same group rule as for selected text with Select All: Hyperlink is withheld for
				// a lone group shape, Delete Hyperlink is not.
				if(!groupshape) 
				{
					if(hyperlink)
					{
						mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_hyperlink), resources.getString(R.string.hyperlink), R.drawable.contextmenu_hyperlink);
					}
				}
				if(hyperlinkdelete)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_hyperlink), resources.getString(R.string.delete_hyperlink), R.drawable.contextmenu_delete_hyperlink);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_text_share), resources.getString(R.string.share), R.drawable.contextmenu_share);
			} break;

			// text cursor, paste
			case 8 :
			{
				// With an empty clipboard no paste item is added, and the menu may then hold only
				// selection items or nothing at all.
				if(hasContents) {
					// The paste action id depends on the platform level, matching the split used
					// for selected text.
					if (honeycombOrLater) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					} else {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}
				}
				ShapeList shapes = getActiveShapes();
				if(shapes.size() > 0) {
					IShape firstShape = shapes.get(0);
					DefaultStyledDocument doc = DocumentTextUtils.getDocument(firstShape);
					// When a group shape has no document of its own, the text comes from the child
					// selected in the mode handler; firstShape is replaced so the table check
					// below also looks at that child.
					if(doc == null && firstShape instanceof GroupShape) {
						firstShape = getModeHandler().getSelectedChildShape();
						doc = DocumentTextUtils.getDocument(firstShape);
					}					

					// Select and Select All are only useful when there is text, so an empty or
					// missing document adds neither.
					if(doc != null && doc.getLength() > 0) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_text_select_word), resources.getString(R.string.select), R.drawable.contextmenu_show_select);
						mContextMenuHandler.addItem(menuType, (R.id.show_action_text_select_all), resources.getString(R.string.select_all), R.drawable.contextmenu_show_select_all);
					}
					
					// Checked on the possibly replaced shape, so a table inside a group also gets
					// Select Cell.
					if(firstShape instanceof ShowTableShape) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_cell), resources.getString(R.string.show_label_table_select_cell), R.drawable.contextmenu_select_cell);
					}
				}
			} break;

			// paste on slide
			case 9 :
			{		      		    			    				    	
	    		// Paste on a slide is offered only while a slide is active, and regardless of
	    		// clipboard contents or platform level.
	    		if (getActiveSlide() != null)
	    			mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);		    			    		
			} break;

			// chart
			case 10 :
			{
				CVHostControlShape cvShape = null;
				// Only the first active shape is examined; if it is not a hosted control shape,
				// the chart data items are skipped and only the general shape items appear.
				ShapeList nshape = getActiveShapes();
				if(nshape.size() > 0)
				{
					IShape cur = nshape.get(0);
					if(cur instanceof CVHostControlShape) {
						cvShape = (CVHostControlShape) cur;
					}
				}
				if(cvShape != null)
				{
					HostedDocument doc = cvShape.getHostedDocument();
					// Only chart documents get the chart data items; any other hosted document
					// skips them.
					if(cvShape.getHostedDocument() != null && doc instanceof CVChartDoc) 
					{
						CellRange range = ChartRangeUtil.getSourceRange((ChartDocument)doc);
						// Edit Data is offered when the chart is linked to a source range, or when
						// it has no chart data at all; a chart with its own data but no source
						// range gets neither Edit Data nor Switch Row/Column.
						if(range != null || ((ChartDocument)doc).getChartData() == null)
						{
							mContextMenuHandler.addItem(menuType, (R.id.act_chart_edit_data), resources.getString(R.string.chart_edit_data), R.drawable.contextmenu_chart_edit_data);
						}
						// Switching rows and columns needs a source range to swap, so it shows
						// only when the range was found.
						if(range != null)
						{
							mContextMenuHandler.addItem(menuType, (R.id.act_chart_switch_row_column), resources.getString(R.string.chart_switch_row_column), R.drawable.contextmenu_switch_row_column);
						} 
					}
				}

				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);
				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share);				
			} break;

			// several selected objects
			case 11 :
			{
				// Several selected objects get no Share item, unlike a single shape or a group.
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);				
			}break;

			// ungrouped shapes that can be grouped
			case 12 :
			{
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				// Group is offered only for this menu type; ungrouped selections from other types
				// never see it.
				mContextMenuHandler.addItem(menuType, (R.id.show_action_group_shape), resources.getString(R.string.group), R.drawable.contextmenu_show_group);	
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);	
			} break;

			// group shape
			case 13 :
			{
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				// Ungroup appears only for a group shape selection.
				mContextMenuHandler.addItem(menuType, (R.id.show_action_ungroup_shape), resources.getString(R.string.ungroup), R.drawable.contextmenu_show_ungroup);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share); 					
			} break;

			// direct drawing
			case 14 :
			{
				// Direct drawing ignores the hyperlink flags and the clipboard.
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete_drawnshape), R.drawable.contextmenu_show_delete);
				// The direct drawing panel must be present in the layout when this menu type is
				// requested, since its shapes are read without a null check.
				ScribbleSlideView scribbleView = ((ScribbleSlideView)findViewById(R.id.show_ui_directdraw_panel));				
				boolean multipleShape = false;
				ScribbleShape[] drawnshapes = scribbleView.getShapes();
				// More than one drawn shape is needed for Delete All; a null array or a single
				// shape shows only Delete and Exit.
				if(drawnshapes !=null &&  drawnshapes.length > 1) {					
					multipleShape = true;					
				}
				if(multipleShape) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_directdraw_delete_all), resources.getString(R.string.delete_drawnshape_all), R.drawable.contextmenu_show_delete_all);
				}				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_directdraw_exit), resources.getString(R.string.show_label_exit_drawnshape), R.drawable.contextmenu_show_exit);
			} break;

			// several table cells
			case 15 :
			{
				IShape firstShape = null;
				if(getActiveShapes().size() > 0) {
					firstShape = getActiveShapes().get(0);
				}
				DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(firstShape);
				if(doc != null) {
					doc.getLength();
				}
				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_edit_row_spopup), resources.getString(R.string.edit_rows_columns), R.drawable.contextmenu_show_edit_rows_columns);				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_row), resources.getString(R.string.show_label_table_select_row), R.drawable.contextmenu_show_select_row);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_column), resources.getString(R.string.show_label_table_select_column), R.drawable.contextmenu_show_select_column);
				// Same rule as for a single table cell: the first shape must be a ShowTableShape,
				// and the item is hidden when all cells are selected.
				if(firstShape != null && !ShowTableUtils.isAllCellsSelected((ShowTableShape)firstShape)) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_all_cells), resources.getString(R.string.show_label_table_select_all_cells), R.drawable.contextmenu_show_select_all_cell);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_table), resources.getString(R.string.show_label_table_select_table), R.drawable.contextmenu_select_table);					
				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_merge_cells), resources.getString(R.string.show_label_table_merge_cells), R.drawable.contextmenu_merge);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_split_cells), resources.getString(R.string.show_label_table_split_cells), R.drawable.contextmenu_split_cells);
			} break;

			// comment
			case 16 :
			{
				// Comment menus ignore the hyperlink flags and platform level and always show
				// these four items.
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_comment), resources.getString(R.string.show_label_edit_comment), R.drawable.contextmenu_add_text);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_copy_comment), resources.getString(R.string.show_label_copy_comment), R.drawable.contextmenu_copy);    
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_comment), resources.getString(R.string.show_label_delete_comment), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_insert_comment), resources.getString(R.string.show_label_insert_comment), R.drawable.contextmenu_show_new_comment);				    	
			}break;

			// multi selection mode
			case 17 :
			{
				// Multi selection mode offers only the item that ends it.
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_end_multi_selection_by_context), resources.getString(R.string.end_multi_selection), R.drawable.contextmenu_show_unmulti_selection);
			} break;

			// Unknown menu types add nothing, leaving the handler with whatever it already held.
			default :
				break;
		}
	}
			
}
