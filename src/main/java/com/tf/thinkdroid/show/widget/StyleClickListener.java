/*
 * Applies a table style when the user taps an entry in the style chooser. The tapped
 * TableStyleItemView supplies the new style ID and style object, and the style ID of the first
 * active shape, if there is one, is recorded as the old value. The chooser's current ID is updated
 * and its adapter notified so the grid redraws. Then both values are passed in ActionParams to the
 * action at the chooser's initialIndex.
 */
package com.tf.thinkdroid.show.widget;

import android.view.View;
import android.widget.AdapterView;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

import java.util.ArrayList;

final class StyleClickListener implements AdapterView.OnItemClickListener
{
    final TableStyleChooser chooser;
    StyleClickListener(TableStyleChooser chooser){
        this.chooser = chooser;
    }
    
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		
		ShowActivity activity = (ShowActivity) chooser.getContext();
		
		// Only style item views carry a style; a click on any other view does nothing.
		if (v instanceof TableStyleItemView) {
			
			TableStyleItemView itemView = (TableStyleItemView) v;
			
			TableStyleIDList tableStyleIDList = itemView.styleId;
			DefaultTableStyle defaultTableStyle = itemView.style;

			ArrayList paramList = new ArrayList();
		
			paramList.add(tableStyleIDList);
			paramList.add(defaultTableStyle);
			
			ArrayList selectedShapeStyleIDList = new ArrayList();
			
			IShape shape = null;
			ShapeList list = activity.getActiveShapes();
			if (list.getShapeCount() > 0) {
				shape = list.getShape(0);
			}
			
			if (shape != null) {
				// The first active shape is treated as a table, so the old value is its current
				// style ID index mapped back through TableStyleIDList.
				selectedShapeStyleIDList.add(TableStyleIDList.getTableStyleIDList(((ShowTableShape) shape)
						.getTableProperties().getTableStyleId().getTableStyleIDIndex()));
				
			}
		 
			chooser.styleIds = tableStyleIDList;
			chooser.adapter.notifyDataSetChanged();			
			
			ActionParams params = new ActionParams();
							
			Action2.setExtraResultCode(params, -1);
			Action2.setExtraOldValue(params, selectedShapeStyleIDList);
			Action2.setExtraNewValue(params, paramList);
			
			ShowAction action = (ShowAction) activity.getAction(chooser.initialIndex);
					
			action.action(params);			
		}

	}

}
