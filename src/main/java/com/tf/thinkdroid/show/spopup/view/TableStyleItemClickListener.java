/*
 * Applies a table style when a gallery preview is tapped. The tapped preview's style ID and style
 * object become the new value, and the first active table's current style becomes the old value.
 * It then marks the style as selected on the popup and refreshes the grid. Finally it runs the
 * ShowAction at the popup's actionIndex with a RESULT_OK code.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

import java.util.ArrayList;

final class TableStyleItemClickListener implements OnItemClickListener {

	final TableStyleGalleryPopup owner;
	TableStyleItemClickListener(TableStyleGalleryPopup popup) {
		owner = popup;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final ShowActivity activity = (ShowActivity)owner.mContext;
		// Taps are ignored for null views, which the adapter returns when no table is active, and
		// for any other view type.
		if(view instanceof TableStylePreview){
			final TableStylePreview styleView = (TableStylePreview)view;
			final TableStyleIDList styleId = styleView.styleId;
			final DefaultTableStyle tableStyle = styleView.tableStyle;
			
			final ArrayList newValue = new ArrayList();
			newValue.add(styleId);
			newValue.add(tableStyle);
			
			final ArrayList oldValue = new ArrayList();
			ShapeList shapes = activity.getActiveShapes();
			// oldValue stays empty when nothing is selected. Otherwise only the first shape's
			// style is recorded, and that shape is cast to ShowTableShape.
			IShape tableShape = (shapes.getShapeCount() > 0) ? shapes.getShape(0) : null;
			if(tableShape != null){
				oldValue.add(TableStyleIDList.getTableStyleIDList(((ShowTableShape)tableShape).getTableProperties()
						.getTableStyleId().getTableStyleIDIndex()));
			}
			
			// The popup's selection is overwritten with the tapped ID before the grid is redrawn
			// and the action is run.
			owner.selectedStyleId = styleId;
			owner.adapter.notifyDataSetChanged();
			
			final ActionParams actionParams = new ActionParams();
			Action2.setExtraResultCode(actionParams, Activity.RESULT_OK);
			Action2.setExtraOldValue(actionParams, oldValue);
			Action2.setExtraNewValue(actionParams, newValue);
			((ShowAction)activity.getAction(owner.actionIndex)).action(actionParams);
		}
	}
}
