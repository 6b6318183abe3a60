/*
 * Attached to a ShapeGridView. On a tap, it hands the tapped cell's view, not its position or id,
 * to the grid's executeAction.
 */
package com.tf.thinkdroid.write.ni.view;

import android.view.View;
import android.widget.AdapterView;

/** A picked shape of a ShapeGridView is inserted. */
class GridOnItemClickListener implements AdapterView.OnItemClickListener {

	final ShapeGridView gridView;

	GridOnItemClickListener(ShapeGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		gridView.executeAction(view);
	}
}
