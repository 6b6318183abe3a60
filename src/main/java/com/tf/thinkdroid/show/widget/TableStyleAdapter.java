/*
 * Adapter for the table style chooser grid, with one entry per ID in the supplied list, each shown
 * as a TableStyleItemView that applies its style to the selected table. The slide master and the
 * first active shape are captured once, at construction. Styles are built against that master on
 * first request and reused afterwards. If the first active shape is not a table, every view
 * returned is null.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

final class TableStyleAdapter extends BaseAdapter {

	private Context context;
	private ArrayList styles = new ArrayList();
	private ArrayList styleIds = new ArrayList();
	/**
	 * Source of the entries; it may contain null, which getView maps to a fixed default location.
	 */
	private ArrayList idList = null;
	private ShowTableShape tableShape = null;
	private Master master = null;

	public TableStyleAdapter(TableStyleChooser chooser, Context context, ArrayList idList) {		
		this.chooser = chooser;
		this.context = context;
		this.idList = idList;
		Slide activeSlide = ((ShowActivity) context).getActiveSlide();
		master = activeSlide.doc.getMaster(activeSlide);
		
		ShapeList shapelist = ((ShowActivity) context).getActiveShapes();
		IShape shape = null;
		if (shapelist.getShapeCount() > 0) {
			shape = shapelist.getShape(0);
		}
		if (shape instanceof ShowTableShape) {
			this.tableShape = (ShowTableShape) shape;
		}
	}

	@Override
	public final int getCount() {
		return idList.size();
	}

	/**
	 * No item objects or stable IDs are exposed; each view carries its own style data, which
	 * StyleClickListener reads.
	 */
	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TableStyleItemView item = null;
		if (tableShape != null) {
			
			TableStyleIDList idList	= null;
			DefaultTableStyle style = null;
			
			// Styles are created on first request and cached by position.
			if (styles.size() <= position) {
							
				idList = (TableStyleIDList) TableStyleAdapter.this.idList.get(position);
				
				// styleIds and styles are appended together, so one index finds an ID and the
				// style built from it.
				styleIds.add(idList);
				
				style = TableStyleFactory.createTableStyle(idList == null ? TableStyleIDList.getLocation(7, false, 2, 0)
						: idList.getLocation(), master);
				styles.add(style);
			} else {
				
				idList = (TableStyleIDList) styleIds.get(position);
				style = (DefaultTableStyle) styles.get(position);
							
			}		
		
			item = new TableStyleItemView(chooser, context, idList, style, tableShape);
		}
		
		return item;
	}
	

	final TableStyleChooser chooser;

}
